/*
 * Holds one marketing update record as strings that default to "" and are filled by the list
 * parser. getFileName and getFileSize split their stored text at commas into a Vector, while the
 * matching String getters return the raw text.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.Vector;

public class BaseApi_MarketingUpdateRecordFactory
{
	private String 		m_mediaType		= "";
	private String 		m_date				= "";
	private String 		m_fileName			= "";
	private String 		m_fileLocation		= "";
	private String 		m_version			= "";
	private String 		m_fileSize			= "";	
	private String 		m_description		= "";
	private String 		m_fileGroupDescription = "";
	private String 		m_releaseNoteFileName = "";
	private String 		m_launchNow		= "";
	
	public  String getMediaType()
	{
		return m_mediaType;
	}
	
	public  String getDate()
	{
		return m_date;
	}
	
	/**
	 * Walks the text with temp holding the character before j. When a comma is seen at j-1, the
	 * piece from i up to it is added and i moves past it, and the rest after the last comma is
	 * added at the end. For example, "a.zip,b.zip" gives ["a.zip", "b.zip"]. Spaces are kept, and
	 * a null or empty value gives an empty Vector.
	 */
	public  Vector getFileName()
	{
		Vector v=new Vector();
		String strFile="";
		int i=0;
		int j=0;
		if(hasValue(m_fileName))
		{	
			char temp = m_fileName.charAt(i);
			for(j=0;j<m_fileName.length();j++)
			{	
				if(temp==',')
				{
						strFile=m_fileName.substring(i,j-1);
						v.add(new String(strFile));
						i=j;
				}
				temp = m_fileName.charAt(j);				
			}
			
			strFile=m_fileName.substring(i,j);
			v.add(new String(strFile));
			
			return v;
		}
		return v;
	}
	public  String getFileNameString()
	{
		return m_fileName;
	}
	
	public  String getFileLocation()
	{
		return m_fileLocation;
	}
	
	public  String getVersion()
	{
		return m_version;
	}
	
	/**
	 * Splits the stored size text at commas exactly as getFileName does, so "10,20" gives ["10",
	 * "20"] as strings.
	 */
	public  Vector getFileSize()
	{
		Vector v=new Vector();
		String strFile="";
		int i=0;
		int j=0;
		if(hasValue(m_fileSize))
		{	
			char temp = m_fileSize.charAt(i);
			for(j=0;j<m_fileSize.length();j++)
			{	
				if(temp==',')
				{
						strFile=m_fileSize.substring(i,j-1);
						v.add(new String(strFile));
						i=j;
				}
				temp = m_fileSize.charAt(j);				
			}
			
			strFile=m_fileSize.substring(i,j);
			v.add(new String(strFile));
			
			return v;
		}
		return v;
	}
	public  String getFileSizeString()
	{
		return m_fileSize;
	}
	
	
	public  String getDescription()
	{
		return m_description;
	}
	
	public  String getFileGroupDescription()
	{
		return m_fileGroupDescription;
	}
	
	public  String getReleaseNoteFileName()
	{
		return m_releaseNoteFileName;
	}
	
	public  String getLaunchNow()
	{
		return m_launchNow;
	}
	
	public void setMediaType(String arg)
	{
		m_mediaType = arg;
	}
		
	public void setDate(String arg)
	{
		m_date = arg;
	}
	
	public void setFileName(String arg)
	{
		m_fileName = arg;
	}
		
	public void setFileLocation(String location)
	{
		m_fileLocation =  location;
	}	
	
	public void setVersion(String arg)
	{
		// The value is stored upper-cased, so "v1.2b" reads back as "V1.2B".
		m_version = arg.toUpperCase();
	}
		
	public void setFileSize(String arg)
	{
		m_fileSize = arg;
	}	
	
	public void setDescription(String arg)
	{
		m_description = arg;
	}
		
	public void setFileGroupDescription(String arg)
	{
		m_fileGroupDescription = arg;
	}	
	
	public void setReleaseNoteFileName(String fileName)
	{
		m_releaseNoteFileName = fileName;
	}	
	
	public void setLaunchNow(String launchNow)
	{
		m_launchNow = launchNow;	
	}

	/**
	 * Returns true for any non-null, non-empty string, including one of only whitespace; the
	 * parser uses it to leave fields at their "" default.
	 */
	public boolean hasValue(String arg)
	{
		if(arg !=null && arg.length()> 0)
			return true;
		
		return false;
		
	}
}
