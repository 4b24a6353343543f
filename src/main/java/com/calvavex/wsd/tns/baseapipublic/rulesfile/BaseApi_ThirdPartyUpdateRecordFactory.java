/*
 * Holds the text fields of one third-party update record, filled by
 * BaseApi_ThirdPartyUpdateListIOFactory.parseUpdateList, which calls hasValue before each setter.
 * Every field starts as the empty string, so getters return "" for anything the XML left out, and
 * setVersion stores its argument in upper case.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

/**
 * It holds the fields of a third-party update record.
 */

public class BaseApi_ThirdPartyUpdateRecordFactory {
	
	private String m_date = "";
	private String m_fileName = "";
    private String m_fileLocation = "";
    private String m_version = "";
	private String m_fileSize = "";
	private String m_description = "";
    private String m_fileGroupDescription = "";
    private String m_releaseNoteFileName ="";
    private String m_postDownloadMessage = "";
	

	public String getDate() {
		return m_date;
	}

	public String getFileNameString() {
		return m_fileName;
	}
    
    public String getFileLocation() {
        return m_fileLocation;
    }

	public String getVersion() {
		return m_version;
	}

	public String getFileSizeString() {
		return m_fileSize;
	}

	public String getDescription() {
		return m_description;
	}

    public String getFileGroupDescription() {
        return m_fileGroupDescription;
    }

    public String getReleaseNoteFileName() {
        return m_releaseNoteFileName;
    }

    public String getPostDownloadMessage() {
        return m_postDownloadMessage;
    }


	public void setDate(String arg) {
		m_date = arg;
	}

	public void setFileName(String arg) {
		m_fileName = arg;
	}
    
    public void setFileLocation(String location) {
        m_fileLocation = location;
    }

	public void setVersion(String arg) {
		// toUpperCase uses the default locale and throws NullPointerException on null;
		// parseUpdateList passes only non-empty values.
		m_version = arg.toUpperCase();
	}

	public void setFileSize(String arg) {
		m_fileSize = arg;
	}

	public void setDescription(String arg) {
		m_description = arg;
	}

    public void setFileGroupDescription(String arg) {
        m_fileGroupDescription = arg;
    }

    public void setReleaseNoteFileName(String fileName) {
        m_releaseNoteFileName = fileName;
    }

    public void setPostDownloadMessage(String msg) {
        m_postDownloadMessage = msg;
    }

	/**
	 * Reads no field. It returns true for any non-null string of length one or more, so " " counts
	 * as a value while null and "" do not.
	 */
	public boolean hasValue(String arg) {
		if (arg != null && arg.length() > 0) return true;
		return false;
	}
}
