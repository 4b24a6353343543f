/*
 * Fetches a list of third party updates and turns each accepted record into a FileSelect.
 * Subclasses supply the group text, rules file prefix, update type and download directory, plus
 * the per-record filter showUpdate. getFileList passes every fetched record to showUpdate. For
 * each accepted record, it builds a FileSelect and appends to a description buffer that
 * getGroupDescription reads afterward. No version is compared, and nothing is stored when a
 * download finishes.
 */
package com.calvavex.wsd.tns.baseapipublic.onlineservices.FileSelectors.ThirdPartyUpdateSelector;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectListener;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectionIfc;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_ThirdPartyUpdateListException;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_ThirdPartyUpdateListFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_ThirdPartyUpdateListIOFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_ThirdPartyUpdateRecordFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class obtains the list of third party updates from BaseApi_ThirdPartyUpdateListIOFactory.getUpdates().
 * It creates a FileSelect object for each third party update that is selected
 */
public abstract class ThirdPartyUpdateSelector
    implements FileSelectListener, FileSelectionIfc
{
  private static Logger   s_logger                         = Logger.getLogger(ThirdPartyUpdateSelector.class.getName());

  /**
   * Rebuilt on each getFileList call; it stays null while no record has been accepted, and in that
   * case getGroupDescription returns the default text.
   */
  private StringBuffer    m_fileGroupDescription;

	// constructor
  public ThirdPartyUpdateSelector()
  {
  }
  
  // derived classes must implement these methods
  protected abstract String getTitle();
  protected abstract String getDefaultGroupDescription();
  protected abstract String getGroupDescriptionIntro();
  protected abstract StringBuffer getDelimiter();
  protected abstract String getRulesFilesPrefix();
  protected abstract String getUpdateType();
  protected abstract String getDownloadDir();
  protected abstract boolean showUpdate(BaseApi_ThirdPartyUpdateRecordFactory record);
  
  
  /*
   * Fetches the list of updates, then selects each update record
   * that the derived class wants to show.
  */
  public Vector getFileList(OsHTTPConnectionManager connectionManager)
  {
    Vector selectedFiles = new Vector(10, 2); // initial capacity with a growth increment
    m_fileGroupDescription = null;

    BaseApi_ThirdPartyUpdateListFactory updateList;
    try
    {
      updateList = BaseApi_ThirdPartyUpdateListIOFactory.getUpdates(getRulesFilesPrefix(), connectionManager);
    }
    catch(BaseApi_ThirdPartyUpdateListException e)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, "Caught exception", e);
      }
      // Null signals that the list could not be fetched; an empty vector means the list was
      // fetched but no record was accepted.
      return null;
    }

    int rowCount = updateList.size();
    // Stops early once the connection manager reports that its last successful operation closed
    // all connections; records processed before that point stay in the result.
    for (int r = 0; r < rowCount && !connectionManager.wasLastSuccessfulOperationCloseAllConnections(); ++r)
    {
      BaseApi_ThirdPartyUpdateRecordFactory record = updateList.get(r);
      selectUpdates(record, selectedFiles);
    }
    
    // No closing text is appended, so the description ends with the last accepted record's entry.
    return selectedFiles;
  }


  public String getGroupTitle()
  {
    return getTitle();
  }

  public String getGroupDescription()
  {
    if (m_fileGroupDescription != null)
      return m_fileGroupDescription.toString();
    return getDefaultGroupDescription();
  }

  /**
   * Only logs a null selection; every path returns true, and failReason is never written.
   */
  public boolean fileDownloadFinished(FileSelect fileSelect, StringBuffer failReason)
  {
    boolean retval = true;
    if (fileSelect == null)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, "ThirdPartyUpdateSelector.fileDownloadFinished(...): null file selection.");
      }
      return retval;
    }
    return retval;
  }

  private int selectUpdates(BaseApi_ThirdPartyUpdateRecordFactory record, Vector v)
  {
   	int nAdded = 0;
   	if (showUpdate(record))
   	{
	    FileSelect fs = createThirdPartyUpdateFileSelect(record);
	    v.addElement(fs);
	    nAdded++;
	    String fileGroupDescr = record.getFileGroupDescription();
	    if (m_fileGroupDescription == null)
	    {
	      // The first accepted record seeds the buffer with the intro. Each accepted record then
	      // adds the delimiter, followed by its group description, or by its plain description
	      // when that is null or empty. With intro I, delimiter ; and descriptions A and B, the
	      // text is I;A;B.
	      m_fileGroupDescription = new StringBuffer(getGroupDescriptionIntro());
	    }
	    m_fileGroupDescription.append(getDelimiter());
	    if ((fileGroupDescr != null) && !(fileGroupDescr.equals("")))
	    {
	      m_fileGroupDescription.append(fileGroupDescr);
	    }
	    else
	    {
	      m_fileGroupDescription.append(record.getDescription());
	    }
    }
    
    return(nAdded);
  }

  private FileSelect createThirdPartyUpdateFileSelect(BaseApi_ThirdPartyUpdateRecordFactory record)
  {
    String fileName = record.getFileNameString();
    String fileDescription = record.getDescription();
    String fileSize = record.getFileSizeString();

    // Throws NumberFormatException unless the size string parses as a decimal long.
    Long fileSizeD = new Long(fileSize);

    FileSelect fS = new FileSelect(fileName, fileDescription, fileSizeD, this);
    fS.setFileLocation(record.getFileLocation());
    fS.setGroupTitle(getGroupTitle());
    fS.setDeviceType(getUpdateType());
    fS.setFileVersion(record.getVersion());
    fS.setReleaseNoteFileName(record.getReleaseNoteFileName());

    // The destination is the subclass download directory, which is also the path embedded in the
    // post-download message.
    fS.setDestination(getDownloadDir());

	String msg = record.getPostDownloadMessage();
	
	// A null or empty message is handed to the FileSelect unchanged.
	if ((msg != null) && (msg.length() > 0))
	{
		// embed the download path into the message
		StringBuffer fullPath = new StringBuffer(getDownloadDir());
		fullPath.append(File.separator);
		fullPath.append(fileName);
		// The full path is argument 0 of the pattern. For example, Saved to {0} with directory D
		// and file f.exe becomes Saved to D/f.exe where the separator is /. Single quotes in the
		// message follow MessageFormat quoting rules.
		msg = MessageFormat.format( msg,
				                    fullPath);
	}
	fS.setPostDownloadMessage(msg);
    fS.setHydeVersion(true);
    // Each FileSelect built here starts in the DONT_DOWNLOAD status.
    fS.setDownloadStatus(FileSelect.DONT_DOWNLOAD);

    return fS;
  }

  

}
