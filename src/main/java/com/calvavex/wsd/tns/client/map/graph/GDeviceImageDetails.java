/*
 * Holds what a device image needs: a file name, an optional title and a title position. All three
 * are set only in the constructor and read back through getters, since there are no setters.
 */
package com.calvavex.wsd.tns.client.map.graph;

/**
 * Contains the information necessary to display a device image
 */
public class GDeviceImageDetails {

	private String m_imageFileName;
	private String m_imageTitle = null;
	private int m_imageTitlePosition;
	
	public GDeviceImageDetails(String imageFileName, String imageTitle, int imageTitlePosition) {
		m_imageFileName = imageFileName;
		m_imageTitle = imageTitle;
		m_imageTitlePosition = imageTitlePosition;
	}
	
	public String getImageFileName() {
		return m_imageFileName;
	}

	public String getImageTitle() {
		return m_imageTitle;
	}

	public int getImageTitlePosition() {
		return(m_imageTitlePosition);
	}
}
