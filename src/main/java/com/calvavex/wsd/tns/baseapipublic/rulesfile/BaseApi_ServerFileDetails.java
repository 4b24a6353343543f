/*
 * Holds a server file's name and size, whether its zip contents should be expanded, and optional
 * details for those contents. The shorter constructors leave the flag false and the details null,
 * and since there are no setters, the values are fixed at construction.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.List;

public class BaseApi_ServerFileDetails {

	private String m_fileName = null;
	private long m_fileSize = 0;
	private boolean m_expandZipContents = false;
	
	/**
	 * Stays null unless the four-argument constructor was used; getZipFileDetails returns this
	 * reference, not a copy.
	 */
	private List m_zipFileDetails = null;

	public BaseApi_ServerFileDetails(String fileName, long fileSize) {
		m_fileName = fileName;
		m_fileSize = fileSize;
	}
	
	public BaseApi_ServerFileDetails(String fileName, long fileSize, boolean expandZipContents) {
		m_fileName = fileName;
		m_fileSize = fileSize;
		m_expandZipContents = expandZipContents;
	}
	
	public BaseApi_ServerFileDetails(String fileName, long fileSize, boolean expandZipContents, 
								List zipFileDetails) {
		m_fileName = fileName;
		m_fileSize = fileSize;
		m_expandZipContents = expandZipContents;
		m_zipFileDetails = zipFileDetails;
	}

	public String getFileName() {
		return m_fileName;
	}
	
	public long getFileSize() {
		return m_fileSize;
	}
	
	public boolean expandZipContents() {
		return m_expandZipContents;
	}

	public List getZipFileDetails() {
		return m_zipFileDetails;
	}
}
