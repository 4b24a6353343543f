package com.calvavex.wsd.tns.baseapipublic.rulesfile;

/**
 * Holds the values of one BaseUpdateRecord element as text. No value is parsed or checked here,
 * and every getter maps a null field to "", so callers never get null.
 */
public class BaseApi_BaseUpdateRecord
{
	private String						m_updateType;
	private String						m_mediaType;
	private String						m_date;
	private String						m_fileName;
	private String						m_fileLocation;
	private String						m_version;
	private String						m_reqMainVersion;
	private String						m_reqSPVersion;
	private String						m_fileSize;
	private String						m_description;
	private String						m_restartApp;
	private String						m_launchNow;
	private String						m_fileGroupDescription;
	private String						m_releaseNoteFileName;	
	
	
	/**
	 *  This method get this File's UpdateType
	 *
	 *  @return String
	 */
	public String getUpdateType()
	{
		return( ( m_updateType == null? "": m_updateType));
	}


	/**
	 * This method gets the media type
	 *
	 * @return media type
	 */
	public String getMediaType()
	{
		return( m_mediaType == null? "": m_mediaType);
	}


	/**
	 *  This method get this File's Date
	 *
	 *  @return String
	 */
	public String getDate()
	{
		return( ( m_date == null? "": m_date));
	}
	
	
	/**
	 *  This method gets the BaseUpdate File Name
	 *
	 *  @return String
	 */
	public String getFileNameString()
	{
		// This getter is named getFileNameString while its setter is setFileName; both use
		// m_fileName.
		return( ( m_fileName == null? "": m_fileName));
	}
	
	/**
	 *  This method gets the name of the path to the file
	 *
	 *  @return String
	 */	
	public String getFileLocation()
	{
		return( ( m_fileLocation == null? "": m_fileLocation));
	}	
	

	/**
	 *  This method get this ver
	 *
	 *  @return String
	 */
	public String getVersion()
	{
		return( ( m_version == null? "": m_version));
	}

	/**
	 *  This method get this Required Main Version
	 *
	 *  @return String
	 */
	public String getReqMainVersion()
	{
		return( ( m_reqMainVersion == null? "": m_reqMainVersion));
	}
	/**
	 *  This method get this Required Service Pack Version
	 *
	 *  @return String
	 */
	public String getReqSPVersion()
	{
		return( ( m_reqSPVersion == null? "": m_reqSPVersion));
	}	


	/**
	 *  This method get this File's Size
	 *
	 *  @return String
	 */
	public String getFileSizeString()
	{
		// The size stays as the raw text that was read, so callers must convert it to a number
		// themselves.
		return( ( m_fileSize == null? "": m_fileSize));
	}
	
	
	/**
	 *  This method get this description
	 *
	 *  @return String
	 */
	public String getDescription()
	{
		return( ( m_description == null? "": m_description));
	}
	
	/**
	 *  This method get this File/Group Description
	 *
	 *  @return String
	 */
	public String getFileGroupDescription()
	{
		// The list parser fills this field from a child element rather than from an attribute.
		return( ( m_fileGroupDescription == null? "": m_fileGroupDescription));
	}		
	
	/**
	 *  This method gets restart string to indicate if after update, called application shall restart
	 * 
	 *  @return String
	 */
	public String getRestartApp()
	{
		// This is kept exactly as read; how it is taken as a yes or no is left to the caller.
		return( m_restartApp == null? "": m_restartApp);
	}
	
	/**
	 *  This method gets launch application string to indicate if after update, autoupdate application shall restart
	 * 
	 *  @return String
	 */
	public String getLaunchNow()
	{
		return( m_launchNow == null? "": m_launchNow);
	}
	
	/**
	 *  This method get the Release Notes File name
	 *
	 *  @return String
	 */
	public String getReleaseNoteFileName()
	{
		return( m_releaseNoteFileName == null? "": m_releaseNoteFileName);
	}	
	

	/**
	 *  This method updates the file information
	 *
	 *  @param ud String
	 */
	public void setUpdateType( String ud)
	{
		// Setters store the value as given, including null, which the getter then reports as "".
		m_updateType = ud;
	}

	/**
	 * This method sets the media type
	 *
	 * @param String containing media type value
	 */
	public void setMediaType( String mediaType)
	{
		m_mediaType = mediaType;
	}

	/**
	 *  This method updates the file information
	 *
	 *  @param String date
	 */
	public void setDate( String date)
	{
		m_date = date;
	}
	
	/**
	 *  This method updates the file information
	 *
	 *  @param name String
	 */
	public void setFileName( String name)
	{
		m_fileName = name;
	}
	
	/**
	 *  This method sets the full path to the file
	 *
	 *  @param String
	 */
	public void setFileLocation( String location )
	{ 
		m_fileLocation  = location;
	}	


	/**
	 *  This method updates the file information
	 *
	 *  @param ver String
	 */
	public void setVersion( String ver)
	{
		m_version = ver;
	}
	
	/**
	 *  This method updates the file information
	 *
	 *  @param reqMainVer String
	 */
	public void setReqMainVersion( String reqMainVer)
	{
		m_reqMainVersion = reqMainVer;
	}
	
	/**
	 *  This method updates the file information
	 *
	 *  @param reqSPVer String
	 */
	public void setReqSPVersion( String reqSPVer)
	{
		m_reqSPVersion = reqSPVer;
	}	

	/**
	 *  This method updates the file information
	 *
	 *  @param size String
	 */
	public void setFileSize( String size)
	{
		m_fileSize = size;
	}

	/**
	 *  This method updates the file information
	 *
	 *  @param descr String
	 */
	public void setDescription( String descr)
	{
		m_description = descr;
	}
	
	/**
	 *  This method updates the file information
	 *
	 *  @param descr String
	 */
	public void setFileGroupDescription( String descr)
	{
		m_fileGroupDescription = descr;
	}	
	
	/**
	 *  This method sets the restartApp string
	 * 
	 * @param String
	 */
	public void setRestartApp ( String restart)
	{
		m_restartApp = restart;
	}
	
	/**
	 *  This method sets if launch now variable is true
	 * 
	 *  @param String
	 */
	public void setLaunchNow ( String launchNow )
	{
		m_launchNow = launchNow;
	}
	
	/**
	 *  This method sets the Release Notes file name
	 * 
	 *  @param String
	 */
	public void setReleaseNoteFileName ( String fileName)
	{
		m_releaseNoteFileName = fileName;
	}
}
