/*
 * Holds the state of one live-update run: the frame, the list of FileGroup objects and a cached
 * free-disk-space figure. The two totals are added up over the groups on each call, so
 * setFileGroupList must be called first. The available space stays 0 until
 * calculateAvailableDiscSpace has run.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileGroup;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.winutils.NativeWinUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class LUData {
	
	private BVCFrame m_Frame;
	private ArrayList m_fileGroupList;
	private long m_AvailableDiskSpace;
	
	/**
	 * 	@param f BVCFrame f
	 */
	public void setFrame( BVCFrame f) {
		m_Frame = f;
	}
	
	/** 
	 * 	@return BVCFrame 
	 */
	public BVCFrame getFrame() {
		return m_Frame;
	}
	
	/** 
	 * 	@param fileGroupList ArrayList fileGroupList
	 */
	public void setFileGroupList( ArrayList fileGroupList ) {
		m_fileGroupList = fileGroupList;
	}
	
	/**
	 *  @return ArrayList 
	 */
	public ArrayList getFileGroupList() {
		return m_fileGroupList;
	}
	
	/** 
	 * @return long
	 */
	public long getTotalDiskNeeded() {
		// Adds each group's getDownloadRequestTotalFileSize(); a null list throws on iteration.
		long totalDiskSpaceNeeded = 0;
		FileGroup fileGroup;

		for (Iterator iter = m_fileGroupList.iterator(); iter.hasNext();) {
			fileGroup = (FileGroup) iter.next();
			totalDiskSpaceNeeded += fileGroup.getDownloadRequestTotalFileSize();
		}
		return totalDiskSpaceNeeded;
	}
	
	/**
	 * @return long
	 */
	public long getTotalDownloadSize() {
		// Same sum as getTotalDiskNeeded, but through the overload called with true.
		long totalDownloadSize = 0;
		FileGroup fileGroup;

		for (Iterator iter = m_fileGroupList.iterator(); iter.hasNext();) {
			fileGroup = (FileGroup) iter.next();
			totalDownloadSize += fileGroup.getDownloadRequestTotalFileSize( true );
		}
		return totalDownloadSize;
	}

	/**
	 * @return long
	 */
	public long getAvailableDiskSpace() {
		return m_AvailableDiskSpace;
	}
	
	/**
	 * A missing or empty install directory gives 0; otherwise the native utility asks how much
	 * disk space is free for that directory.
	 */
	public void calculateAvailableDiscSpace() {
		String d = null;
		BaseApi_SystemInterface sIfc = BaseApi_SystemFactory.getSystemInterface();
		d = sIfc.getInstallDir();

		if (d == null || d.length() == 0) {
			m_AvailableDiskSpace = 0;
		} else {
			NativeWinUtils nW = new NativeWinUtils();
			m_AvailableDiskSpace = nW.GetFreeDiskSpace(d);
		}

	}  // calculateAvailableDiscSpace

}
