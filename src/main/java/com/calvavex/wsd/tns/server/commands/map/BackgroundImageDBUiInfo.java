package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;

import java.io.Serializable;

/**
 * The class containing all the information for a Background Image
 */
public class BackgroundImageDBUiInfo implements DRCloneable, Serializable
{
	// The Background Image filename
	private String m_backgroundImageFilename;

	// If we should scale the Background Image to fit the window
	private boolean m_scaleBackgroundImageToWindow;

	// If we should keep the Background Image the correct aspect ratio
	private boolean m_keepAspectRatioOfBackgroundImage;

	// The bounding box in device coordinates
	private BoundRect m_backgroundImageBoundRect;


	// Default values for Background Image
	public BackgroundImageDBUiInfo()
	{
		// call default constructor with default values
		this(null, true, true, null);
	}
	
	/**
	 * Constructor taking the filename, the scale to fit window,
	 * the keep aspect ratio, and the bounding box rectangle
	 */
	public BackgroundImageDBUiInfo(String backgroundImageFilename,
								   boolean scaleBackgroundImageToWindow,
								   boolean keepAspectRatioOfBackgroundImage,
								   BoundRect backgroundImageBoundRect)
	{
		// Each value is stored as given, with no null check. The no-arg constructor passes a null
		// filename and bound rect with both flags true.
		setBackgroundImageFilename(backgroundImageFilename);
		setScaleBackgroundImageToWindow(scaleBackgroundImageToWindow);
		setKeepAspectRatioOfBackgroundImage(keepAspectRatioOfBackgroundImage);
		setBackgroundImageBoundRect(backgroundImageBoundRect);
	}
	
	/**
	 * Constructor taking the UiInfo to clone
	 */
	public BackgroundImageDBUiInfo(BackgroundImageDBUiInfo old)
	{
		// The bound rect is passed by reference, so the copy and the original share one BoundRect
		// object. Changing its fields shows in both.
		this(old.getBackgroundImageFilename(),
				old.isScaleBackgroundImageToWindow(),
				old.isKeepAspectRatioOfBackgroundImage(),
				old.getBackgroundImageBoundRect());
	}
	
	/**
	 * Implementation for the clone interface
	 */
	public Object clone()
	{
		// Goes through the copy constructor, so the clone is only as deep as that constructor.
		return new BackgroundImageDBUiInfo(this);
	}

	/**
	 * @return Returns the backgroundImageBoundRect.
	 */
	public BoundRect getBackgroundImageBoundRect() {
		return m_backgroundImageBoundRect;
	}

	/**
	 * @param backgroundImageBoundRect The backgroundImageBoundRect to set.
	 */
	public void setBackgroundImageBoundRect(BoundRect backgroundImageBoundRect) {
		// Keeps the caller's reference; later changes to that BoundRect show here.
		m_backgroundImageBoundRect = backgroundImageBoundRect;
	}

	/**
	 * @return Returns the backgroundImageFilename.
	 */
	public String getBackgroundImageFilename() {
		return m_backgroundImageFilename;
	}

	/**
	 * @param backgroundImageFilename The backgroundImageFilename to set.
	 */
	public void setBackgroundImageFilename(String backgroundImageFilename) {
		m_backgroundImageFilename = backgroundImageFilename;
	}

	/**
	 * @return Returns the keepAspectRatioOfBackgroundImage.
	 */
	public boolean isKeepAspectRatioOfBackgroundImage() {
		return m_keepAspectRatioOfBackgroundImage;
	}

	/**
	 * @param keepAspectRatioOfBackgroundImage The keepAspectRatioOfBackgroundImage to set.
	 */
	public void setKeepAspectRatioOfBackgroundImage(
			boolean keepAspectRatioOfBackgroundImage) {
		m_keepAspectRatioOfBackgroundImage = keepAspectRatioOfBackgroundImage;
	}

	/**
	 * @return Returns the scaleBackgroundImageToWindow.
	 */
	public boolean isScaleBackgroundImageToWindow() {
		return m_scaleBackgroundImageToWindow;
	}

	/**
	 * @param scaleBackgroundImageToWindow The scaleBackgroundImageToWindow to set.
	 */
	public void setScaleBackgroundImageToWindow(boolean scaleBackgroundImageToWindow) {
		m_scaleBackgroundImageToWindow = scaleBackgroundImageToWindow;
	}
}
