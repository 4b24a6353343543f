package com.calvavex.wsd.tns.baseapipublic.onlineservices.util;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * This class describes all the information associated with a file that may be
 * selected for downloading.
 */
public class FileSelect {

   /* Constants for parameter downloadStatus */

   /** Don't download this file. */
   public static final int DONT_DOWNLOAD     = 0;

   /** Download this file. */
   public static final int REQUEST_DOWNLOAD  = 1;

   /** An error occurred while downloading this file. */
   public static final int DOWNLOAD_ERROR    = 2;

   /** This file could not be downloaded. */
   public static final int NOT_DOWNLOADED    = 3;

   /** This file has been successfully downloaded. */
   public static final int DOWNLOAD_COMPLETE = 4;

   /** The connection was broken with this file. */
   public static final int CONNECTION_LOST   = 5;

   /** The ApplicationHandler type of this file is not launchable */
   public static final int NOT_LAUNCHABLE    = -1;

   /** The ApplicationHandler type of this file is HTML */
   public static final int HTML              = 1;

   /** The ApplicationHandler file is of executable type */
   public static final int EXECUTABLE        = 2;

   /** Defines NA string */
   public static final String NA_STRING;

   /** The name of the file */
   private String  m_fileName = null;

   /** The address from where the file is to be downloaded */
   private String  m_fileLocation = null;

   /**
    * The textual description of the file which should be visible to the user
    */
   private String  m_fileDescription = null;

   /** The name of the release note to be associated with the file */
   private String  m_releaseNoteFileName = null;

   /** The size of the file in bytes */
   private Long    m_fileSize = null;

   /** The compressed size of the file in bytes */
   private Long    m_zippedFileSize = null;

   /**
    * A flag indicating if the file should be unzipped after it has been
    * downloaded.
    */
   private boolean m_expandZipContents = false;

   /** The version of the file */
   private String  m_fileVersion = null;

   /** The value of device to be associated to the file */
   private String  m_deviceType = null;

   /**
    * The name of the directory where the file should be downloaded to on the
    * file system of the machine
    */
   private String  m_destination = null;

   /**
    * The value of the dependent file that this file will use during execution
    * or otherwise.
    */
   private String  m_dependentValue = null;

   /** The title of the group to which the file belongs */
   private String  m_groupTitle = null;

   /** The downloading status of the file */
   private int     m_downloadStatus;

   /** Callback method to be called after downloading file */
   private FileSelectListener m_cbMethod;

   /**
    * A flag indicating if the device needs to be restarted after the file has
    * been downloaded.
    */
   private boolean m_bRestartRequired = false;

   /**
    * A flag indicating if the file should take the user to the directory when
    * the download has finished so that they can start the executable now.
    */
   private boolean m_bLaunchNow       = false;

   /** Contains the ApplicationHandler type for the file */
   private int     m_launchableType   = NOT_LAUNCHABLE;

   /** A flag indicating if the version is a EHyde version */
   private boolean m_hydeVersion       = false;

   /** A flag indicating whether the user selected this file to download. */
   private boolean m_bUserSelected = true;

   /** Message to be shown after download completion */
   private String  m_postDownloadMessage = null;

   /** ResourceHandler to get strings from the bundle */
   private static ResourceHandler s_bundle =
      ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect");

   static {
      NA_STRING = s_bundle.getString("IDS_LABEL_VERSION_NA");
   }

   /**
    * Default constructor.
    */
   public FileSelect() {}


   /**
    * A constructor that takes the <b>fileName</b> and <b>fileSize</b> and will
    * set the remaining parameters to null.
    *
    * @param fileName
    *            The name of the file to download
    * @param fileSize
    *            The size of the file.
    */
   public FileSelect(String fileName, Long fileSize) {
      this(fileName, fileSize, null, null, null, null);
   }


   /**
    * A constructor that takes the <b>fileName</b>, <b>fileSize</b> and the
    * <b>destination</b> and will set the remaining parameters to null.
    *
    * @param fileName
    *            The name of the file to download.
    * @param fileSize
    *            The size of the file.
    * @param destination
    *            The name of the directory to download the file to.
    */
   public FileSelect(String fileName, Long fileSize, String destination) {
      this(fileName, fileSize, destination, null, null, null);
   }


   /**
    * A constructor that takes the file name, size, and the callback and will
    * set the remaining parameters to null.
    * 
    * @param fileName
    *            The name of the file to download.
    * @param fileSize
    *            The size of the file.
    * @param cb
    *            The callback method to pass the result to.
    */
   public FileSelect(String fileName, Long fileSize, FileSelectListener cb) {
      this(fileName, fileSize, null, null, null, cb);
   }


   /**
    * A constructor that takes the file name, description, size, and the
    * callback, sets the remaining parameters to null and marks the file for
    * downloading.
    * 
    * @param fileName
    *            The name of the file.
    * @param fileSize
    *            The size of the file.
    * @param fileDescription
    *            The description of the file.
    * @param cb
    *            The callback method to pass the result to.
    */
   public FileSelect(String fileName, String fileDescription, Long fileSize,
                     FileSelectListener cb) {

      this(fileName, fileSize, null, null, fileDescription, cb);

      setDownloadStatus(REQUEST_DOWNLOAD);
   }


   /**
    * Constructor which initializes all instance variables. Unset parameters
    * will be set to null or 0.
    * 
    * @param fileName
    *            Specifies a name for the file.
    * @param fileSize
    *            Specifies the file size.
    * @param destination
    *            Specifies the name of directory where file will be downloaded.
    * @param zippedFileSize
    *            Specifies the compressed size of the zipped file.
    * @param fileDescription
    *            Specifies the name to display for the file download.
    * @param cb
    *            The callback method to pass the result to.
    */
   public FileSelect(String fileName, Long fileSize, String destination,
                     Long zippedFileSize, String fileDescription,
                     FileSelectListener cb) {

      m_fileName = fileName;
      m_fileSize = fileSize;
      m_destination = destination;
      m_zippedFileSize = zippedFileSize;
      m_expandZipContents = m_zippedFileSize != null;
      m_fileDescription = fileDescription;
      m_cbMethod = cb;
   }


   /**
    * Returns true iff an attempt should be made to expand the file when it is
    * downloaded, which is the case when a zipped file size was given.
    *
    * @return Returns true iff this file is to be unzipped after downloading.
    */
   public boolean expandZipContents() {
      return m_expandZipContents;
   }


   // Mutator methods for this class

   public void setFileVersion(String version)  { m_fileVersion = version;  }
   public void setFileLocation(String location) { m_fileLocation = location; }
   public void setDeviceType(String type)     { m_deviceType    = type;     }
   public void setDestination(String dest)    { m_destination   = dest;     }
   public void setDependentValue(String dv)  { m_dependentValue = dv;     }
   public void setGroupTitle(String gt)      { m_groupTitle    = gt;       }
   public void setDownloadStatus(int s)      { m_downloadStatus  = s;    }
   public void setFileDescription(String s)      { m_fileDescription  = s;    }
   public void setReleaseNoteFileName(String s)  { this.m_releaseNoteFileName = s;    }
   // Accessor methods for this class

   public String getFileName()      { return m_fileName;        }
   public String getFileLocation()  { return m_fileLocation;    }
   public String getFileDescription()     { return m_fileDescription;       }
   public String getReleaseNoteFileName() { return m_releaseNoteFileName;   }
   public Long   getFileSize()      { return m_fileSize;        }
   public String getFileVersion()   { return m_fileVersion;     }
   public String getDeviceType()    { return m_deviceType;      }
   public String getDestination()   { return m_destination;     }
   public String getDependentValue(){ return m_dependentValue;  }
   public String getGroupTitle()    { return m_groupTitle;      }
   public int    getDownloadStatus(){ return m_downloadStatus; }

   /**
    * Gets the version to display: NA_STRING for a Hyde version, otherwise the
    * file version.
    *
    * @return The displayable version string.
    */
   public String getFileVersionString()
   {
	   String version = NA_STRING;

	   if (!getHydeVersion())
	   {
		   version = getFileVersion();
	   }

	   return version;
   }


   /**
    * Gets the size of the zipped file.
    *
    * @return The size of the zipped file.
    */
   public Long getZippedFileSize() {
      return m_zippedFileSize;
   }


   /**
    * Gets a flag that suggests that the device should be restarted once it has
    * been downloaded.
    *
    * @return The value of the restart flag.
    */
   public boolean getRestartRequired() {
      return m_bRestartRequired;
   }


   /**
    * Gets the launch flag. If set to "true" it indicates that the user should
    * be taken to the directory where the file was unzipped so that they can run
    * the executable.
    *
    * @return The value of the launch flag.
    */
   public boolean getLaunchNow() {
      return m_bLaunchNow;
   }

   /**
    * Gets the Hyde flag. If set to "true" it indicates that the EHyde version 
    * was downloaded.
    *
    * @return The value of the Hyde flag.
    */
   public boolean getHydeVersion() {
      return m_hydeVersion;
   }

    /**
     * Gets the appHandlerType value.
     *
     * @return The ApplicationHandler type value associated with the file.
     */
    public int getLaunchableType() {
        return m_launchableType;
    }

    /**
     * Gets the post download message associated with a specific download item
     * to display after complete download.
     *
     * @return The post download message associated with a specific download item.
     */
    public String getPostDownloadMessage() {
      return m_postDownloadMessage;
    }


   /**
    * Notifies the application that the file has been downloaded.
    * 
    * @param failReason
    *            If the file could not be downloaded will return a textual
    *            description of the problem.
    * @return If the file was successfully linked.
    */
   public boolean notifyApp(StringBuffer failReason) {
      
      boolean retval = true;
      if (m_cbMethod != null) {
         retval = m_cbMethod.fileDownloadFinished(this, failReason);
      }
      
      return retval;
   }


   /**
    * Sets whether the user has selected this download.
    * @param b The state.
    */
   public void setUserSelected(boolean b) {
      m_bUserSelected = b;
   }


   /**
    * Gets whether the user selected this download.
    * @return <tt>true</tt> if the user selected this download, <tt>false</tt> otherwise.
    */
   public boolean isUserSelected() {
      return m_bUserSelected;
   }
   public void setRestartRequired(boolean b) {
	      m_bRestartRequired = b;
	   }
   public void setLaunchNow(boolean b) {
	      m_bLaunchNow = b;
	   }
   public void setHydeVersion(boolean b) {
	      m_hydeVersion = b;
	   }
   /**
    * Sets the appHandlerType of the file.
    */
   public void setLaunchableType(int type) {
       this.m_launchableType = type;
   }

   /**
    * Sets the post download message associated with downloading a specific download item.
    */
   public void setPostDownloadMessage(String msg) {
       this.m_postDownloadMessage = msg;
   }


   /**
    * Gets a string representation of this object.
    *
    * @return a string representation of this object.
    */
   public String toString() {
      return new StringBuffer()
         .append("FileSelect[ fileName=")        .append(m_fileName)
         .append(" fileDescription="       ).append(m_fileDescription)
         .append(" releaseNoteFileName=").append(m_releaseNoteFileName)
         .append(" fileSize=")               .append(m_fileSize)
         .append(" zippedFileSize")          .append(m_zippedFileSize)
         .append(" fileVersion=")            .append(m_fileVersion)
         .append(" grouptitle=")             .append(m_groupTitle)
         .append(" destination=")            .append(m_destination)
         .append(" dependentValue=")         .append(m_dependentValue)
         .append(" postDownloadMessage= ")   .append(m_postDownloadMessage)
         .append(" userSelected=")           .append(m_bUserSelected)
         .append("]")
         .toString();
   }
}
