package com.calvavex.wsd.tns.baseapipublic.onlineservices.util;

import java.util.Vector;

/**
 * Provides a group of files available for download. Each file carries a
 * <b>int downloadStatus</b>. The downloadStatus can be either
 * <br>
 *
 * <pre>
 *               0: Don't download this file.
 *               1: Download this file.
 *               2: File could not be downloaded due to an error.
 *               3: File could not be downloaded.
 *               4: The file was downloaded successfully.
 *               5: The connection was lost while downloading the file.
 *  </pre>
 *
 */
public interface FileSelectionIfc {
    
   /**
    * Gets a list of files available for download and marks the download status
    * of each.
    *
    * @param httpConnMgr   The OsHTTPConnectionManager object to use to make HTTP connections.
    * @return  A Vector containing the the file list.
    */
   public Vector getFileList(OsHTTPConnectionManager httpConnMgr);
   
   /**
    * Gets the group title for this instance.
    *
    * @return The group title.
    */
   public String getGroupTitle();
   
   /**
    * Gets the group description for this instance.
    *
    * @return The group description.
    */
   public String getGroupDescription();
}
