/*
 * Records a zip download's entry names, total uncompressed size and its FileSelect, so a finished
 * download can be matched back by identity.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.fileselector;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;

import java.util.ArrayList;
import java.util.List;

public class ZipFileDetails
{

	/**
	 * Starts at zero; callers add each entry's size through the setter, so entries of 100 and 250
	 * bytes give 350.
	 */
	private long m_zipFileSize;
	private List m_zipFileNameList;
	private FileSelect m_fileSelect;

	
	public ZipFileDetails()
	{
		m_zipFileSize = 0;
		// Callers append entry names straight to the list that getZipFileNameList returns.
		m_zipFileNameList = new ArrayList( 2 );
		m_fileSelect = null;
	}
	
	/**
	 * @return Returns the zipFileNameList.
	 */
	public List getZipFileNameList()
	{
		return m_zipFileNameList;
	}

	/**
	 * @param zipFileNameList The zipFileNameList to set.
	 */
	public void setZipFileNameList(List zipFileNameList)
	{
		m_zipFileNameList = zipFileNameList;
	}

	/**
	 * @return Returns the zipFileSize.
	 */
	public long getZipFileUncompressedSize()
	{
		return m_zipFileSize;
	}

	/**
	 * @param zipFileUncompressedSize The zipFileSize to set.
	 */
	public void setZipFileUncompressedSize(long zipFileUncompressedSize)
	{
		m_zipFileSize = zipFileUncompressedSize;
	}

	public FileSelect getFileSelect()
	{
		return m_fileSelect;
	}

	public void setFileSelect( FileSelect fileSelect )
	{
		m_fileSelect = fileSelect;
	}

	
}
