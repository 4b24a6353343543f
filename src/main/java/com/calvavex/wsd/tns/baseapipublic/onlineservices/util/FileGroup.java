package com.calvavex.wsd.tns.baseapipublic.onlineservices.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains methods to run through and operate on a list of
 * objects added to the list which must be of type FileSelect.
 */
public class FileGroup extends ArrayList {
   private String m_groupName = null;

   private String m_groupDescription = null;

   /**
    * Creates an empty group with the given name and description.
    *
    * @param groupName
    *           The group name
    * @param groupDescription
    *           The group description
    */
   public FileGroup(String groupName, String groupDescription) {
      super();
      m_groupName = groupName;
      m_groupDescription = groupDescription;
   }

   /**
    * Gets the group name for the FileSelect objects in the group.
    *
    * @return The group name
    */
   public String getGroupName() {
      return m_groupName;
   }

   /**
    * Gets the group description for the FileSelect objects in the group.
    *
    * @return The group description
    */
   public String getGroupDescription() {
      return m_groupDescription;
   }

   /**
    * Sets the download status of every file in the group to
    * <tt>downloadState</tt>.
    *
    * @param downloadState
    *           The state of the files in the group, one of the FileSelect
    *           download status constants.
    */
   public void updateFileDownloadStates(int downloadState) {
      Iterator iter = iterator();
      while (iter.hasNext()) {
         FileSelect fileSelect = (FileSelect) iter.next();
         fileSelect.setDownloadStatus(downloadState);
      }
   }

   /**
    * Obtains the files that are scheduled for downloading.
    *
    * @return The list of files that requested downloading.
    */
   public List getFilesToBeDownloaded() {
      List filesToDownload = new ArrayList();
      Iterator iter = iterator();

      while (iter.hasNext()) {
         FileSelect fileSelect = (FileSelect) iter.next();
         if (fileSelect.getDownloadStatus() == FileSelect.REQUEST_DOWNLOAD) {
            filesToDownload.add(fileSelect);
         }
      }

      return filesToDownload;
   }

   /**
    * Gets the total number of files in this collection.
    *
    * @return The number of files in the collection.
    */
   public int getNumberOfFiles() {
      int numFiles = 0;
      Iterator iter = iterator();

      while (iter.hasNext()) {
         iter.next();
         ++numFiles;
      }

      return numFiles;
   }

   /**
    * Gets the total number of files selected for downloading.
    *
    * @return The number of files selected for downloading.
    */
   public int numberOfFilesSelectedForDownload() {
      int downloadCount = 0;
      Iterator iter = iterator();

      while (iter.hasNext()) {
         FileSelect fileSelect = (FileSelect) iter.next();
         if (fileSelect.getDownloadStatus() == FileSelect.REQUEST_DOWNLOAD)
            ++downloadCount;
      }

      return downloadCount;
   }

   /**
    * Totals together the file sizes for the entire collection of files. This is
    * the total number of bytes for all files combined not just for the files
    * marked for downloading.
    *
    * @return The total bytes for all files contained in the collection.
    */
   public long getTotalFileSize() {
      long totalFileSize = 0;
      Iterator iter = iterator();

      while (iter.hasNext()) {
         FileSelect fileSelect = (FileSelect) iter.next();
         totalFileSize += fileSelect.getFileSize();
      }

      return totalFileSize;
   }

   /**
    * Calls getDownloadRequestTotalFileSize(false) to get the total number of
    * bytes for files that are set to be downloaded i.e. the downloadStatus is
    * set to FileSelect.REQUEST_DOWNLOAD.
    *
    * @return The total number of bytes for all files set to be downloaded.
    */
   public long getDownloadRequestTotalFileSize() {
      return getDownloadRequestTotalFileSize(false);
   }

   /**
    * Totals together the file sizes for all files that are marked for
    * downloading i.e. the downloadStatus is set to FileSelect.REQUEST_DOWNLOAD.
    * If useZipSizes is true then the filesize for zip files that will be unzipped
    * during the download process is taken from getZippedFileSize(). If
    * useZipSizes is false or the file is not zipped then the size is taken from
    * getFileSize().
    *
    * @param useZipSizes Set to true if zipped file sizes are to be used.
    * @return The total number of bytes for all files set to be downloaded.
    */
   public long getDownloadRequestTotalFileSize(boolean useZipSizes) {
      long totalFileSize = 0;
      Iterator iter = iterator();

      while (iter.hasNext()) {
         FileSelect fileSelect = (FileSelect) iter.next();
         if (fileSelect.getDownloadStatus() == FileSelect.REQUEST_DOWNLOAD) {
            if (useZipSizes && fileSelect.expandZipContents()) {
               totalFileSize += fileSelect.getZippedFileSize();
            }
            else {
               totalFileSize += fileSelect.getFileSize();
            }
         }
      }
      return totalFileSize;
   }

}
