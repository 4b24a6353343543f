/*
 * Builds the list of marketing updates offered for download, along with text that describes them
 * as a group. getFileList fetches the update list through the connection manager. It keeps records
 * whose media type matches the HTML type and whose version is newer than the one stored in the
 * registry, wraps each in a FileSelect, and grows a description buffer as it goes.
 * getGroupDescription reads that buffer afterward, so it reflects the most recent getFileList
 * call. fileDownloadFinished stores the version of a completed, user-selected download in the
 * registry, and the next getFileList compares against that version.
 */
package com.calvavex.wsd.tns.baseapipublic.onlineservices.FileSelectors.MarketingUpdateSelector;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectListener;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectionIfc;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_MarketingUpdateListException;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_MarketingUpdateListFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_MarketingUpdateListIOFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_MarketingUpdateRecordFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;
import com.calvavex.wsd.tns.shelf.calc.VersionComparator;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistry;

import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class obtains the list of marketing updates from BaseApi_MarketingUpdateListIOFactory.getMarketingUpdates().
 * It creates a FileSelect object for each marketing update that is selected
 */
public class MarketingUpdateSelector
    implements FileSelectListener, FileSelectionIfc
{
  private static Logger   s_logger                         = Logger.getLogger(MarketingUpdateSelector.class.getName());

  /**
   * These are static but assigned in the constructor, so every new instance rereads them from the
   * bundle and overwrites the values seen by all instances.
   */
  protected static String m_fileSelectGroupTitle;
  protected static String m_defaultGroupDescription;
  protected static String m_groupDescrIntro;
  protected static StringBuffer  m_entryDelimiter;
  protected static String m_groupDescrEnd;
  protected static String m_rulesFilePrefix;
  protected static String m_htmlMediaType;
  protected static String m_marketingUpdateType;

  private ResourceHandler m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.baseapipublic.onlineservices.FileSelectors.MarketingUpdateSelector.MarketingUpdateSelector");

  /**
   * Null until a record is selected during the current getFileList call; while it is null,
   * getGroupDescription returns the default text instead.
   */
  private StringBuffer    m_fileGroupDescription;
  /**
   * Read from the registry at the start of each getFileList; null means no marketing update
   * version is recorded, so every HTML record is selected.
   */
  private String          m_lastDownloadedUpdate           = null;
  private String          m_defaultLiveUpdateDirectory;

  public MarketingUpdateSelector()
  {
	//need to get system interface factory to get the default live update directory
	BaseApi_SystemInterface si = BaseApi_SystemFactory.getSystemInterface();
	m_defaultLiveUpdateDirectory = si.getDefaultLiveUpdateDirectory();
    m_fileSelectGroupTitle = m_bundle.getString("IDS_FS_Group_Title");
    m_defaultGroupDescription = m_bundle.getString("IDS_FS_Group_Description");
    m_groupDescrIntro = m_bundle.getString("IDS_FS_Group_DescrIntro");
    m_entryDelimiter = new StringBuffer(m_bundle.getString("IDS_FS_Group_DescrDelim"));
    Object[] params = {si.getAppName(true), m_defaultLiveUpdateDirectory};
    // The end text is formatted with the application name and the default live update directory as
    // its two arguments.
    m_groupDescrEnd = MessageFormat.format(m_bundle.getString("IDS_FS_Group_DescrEnd"), params);
    m_rulesFilePrefix = m_bundle.getString("IDS_FS_Rulesfile_Prefix");
    m_htmlMediaType = m_bundle.getString("IDS_FS_TYPE_HTML");
    m_marketingUpdateType = m_bundle.getString("IDS_FS_Marketing_Type");
  }

  /*
   * Fetches the list of marketing updates, then selects each HTML update record
   * that is newer than the last downloaded version.
  */
  public Vector getFileList(OsHTTPConnectionManager connectionManager)
  {
    Vector selectedFiles = new Vector(10, 2); // initial capacity with a growth increment
    // Reset so that a description built by a previous call does not carry over into this one.
    m_fileGroupDescription = null;
    BaseApi_MarketingUpdateListFactory marketingUpdateList;
    try
    {
      marketingUpdateList = BaseApi_MarketingUpdateListIOFactory.getMarketingUpdates(m_rulesFilePrefix, connectionManager);
    }
    catch(BaseApi_MarketingUpdateListException e)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, "Caught exception", e);
      }
      // Null, not an empty vector, signals that the list itself could not be fetched.
      return null;
    }

    m_lastDownloadedUpdate = getLastDownloadedVersion();

    int rowCount = marketingUpdateList.size();
    int numUpdates = 0;
    // Stops early once the connection manager reports that its last successful operation closed
    // all connections; files selected before that point are still returned.
    for (int r = 0; r < rowCount && !connectionManager.wasLastSuccessfulOperationCloseAllConnections(); ++r)
    {
      BaseApi_MarketingUpdateRecordFactory record = marketingUpdateList.get(r);
      String mediaType = record.getMediaType();
      // A record with no media type is logged with its index and skipped.
      if (mediaType == null)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, new StringBuffer().append("Marketing File Selector: no media type for marketing update record number ").append(r).toString());
        }
      }
      else
      {
        // Only HTML records are considered, and the media type match ignores case.
        if (mediaType.equalsIgnoreCase(m_htmlMediaType))
          numUpdates = selectMarketingUpdates(record, selectedFiles);
      }
    }

    // The closing text is added only when at least one record was selected. With intro I,
    // delimiter ;, end E and selected descriptions A and B, the result is I;A;B;E.
    if (m_fileGroupDescription != null)
    {
      m_fileGroupDescription.append(m_entryDelimiter).append(m_groupDescrEnd);
    }
    return selectedFiles;
  }


  public String getGroupTitle()
  {
    return m_fileSelectGroupTitle;
  }

  public String getGroupDescription()
  {
    if (m_fileGroupDescription != null)
      return m_fileGroupDescription.toString();
    return m_defaultGroupDescription;
  }

  /**
   * Returns true on every path and never writes to failReason.
   */
  public boolean fileDownloadFinished(FileSelect fileSelect, StringBuffer failReason)
  {
    boolean retval = true;
    if (fileSelect == null)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, "MarketingUpdateSelector.fileDownloadFinished(...): null file selection.");
      }
      return retval;
    }
    if (fileSelect.isUserSelected())
    {
      int st = fileSelect.getDownloadStatus();
      // status 4: download finished
      if (st == FileSelect.DOWNLOAD_COMPLETE)
      {
        // Once this version is stored, a later getFileList offers only records whose version
        // compares as newer than it.
        SIRegistry.getCurrentVersionKey().setValue(m_bundle.getString("IDS_KEY_BASE_MarketingUpdateVersion"), fileSelect.getFileVersion());
      }
    }
    return retval;
  }

  private int selectMarketingUpdates(BaseApi_MarketingUpdateRecordFactory record, Vector v)
  {
    int nAdded = 0;
    String newVersion = record.getVersion();
    if (newVersion == null)
      newVersion = "";
    // A missing version becomes the empty string before the comparison. The record is selected
    // when no version is recorded or when compareVersions of the new version against the stored
    // one returns 1; any other result skips it.
    boolean bUpdate = (m_lastDownloadedUpdate == null) || (VersionComparator.compareVersions(newVersion, m_lastDownloadedUpdate) == 1);
    if (bUpdate)
    {
      FileSelect fs = createMarketingUpdateFileSelect(record);
      v.addElement(fs);
      nAdded++;
      String fileGroupDescr = record.getFileGroupDescription();
      if (m_fileGroupDescription == null)
      {
        // The first selected record starts the buffer with the intro. Each selected record then
        // adds the delimiter, followed by its group description, or by its plain description when
        // the group description is null or empty.
        m_fileGroupDescription = new StringBuffer(m_groupDescrIntro);
      }
      m_fileGroupDescription.append(m_entryDelimiter);
      if ((fileGroupDescr != null) && !(fileGroupDescr.equals("")))
      {
        m_fileGroupDescription.append(fileGroupDescr);
      }
      else
      {
        m_fileGroupDescription.append(record.getDescription());
      }
    }
    return (nAdded);
  }

  private FileSelect createMarketingUpdateFileSelect(BaseApi_MarketingUpdateRecordFactory record)
  {
    String fileName = record.getFileNameString();
    String fileDescription = record.getDescription();
    String fileSize = record.getFileSizeString();
    String fileGroupDescription = record.getFileGroupDescription();
    String releaseNote = record.getReleaseNoteFileName();
    String launchNow = record.getLaunchNow();

    // This method is reached only for records whose media type matched the HTML type, so on that
    // path the branch below yields FileSelect.HTML.
    String launchableType = record.getMediaType();
    int nLaunchableType;

    // 1: HTML launchable, -1: not launchable
    if (launchableType.equalsIgnoreCase(m_htmlMediaType))
      nLaunchableType = FileSelect.HTML;
    else
      nLaunchableType = FileSelect.NOT_LAUNCHABLE;

    // Launch now is requested only when the field reads true, ignoring case.
    boolean wantLNow = launchNow.equalsIgnoreCase("true");

    // The size string must parse as a decimal long; otherwise new Long throws
    // NumberFormatException.
    Long fileSizeD = new Long(fileSize);

    // This selector is passed as the FileSelectListener for the new selection.
    FileSelect fS = new FileSelect(fileName, fileDescription, fileSizeD, this);
    fS.setFileLocation(record.getFileLocation());
    fS.setGroupTitle(m_fileSelectGroupTitle);
    fS.setDeviceType(m_marketingUpdateType);

    fS.setFileVersion(record.getVersion());
    fS.setReleaseNoteFileName(releaseNote);
    fS.setLaunchableType(nLaunchableType);

    fS.setHydeVersion(true);
    fS.setLaunchNow(wantLNow);

    return fS;
  }

  private String getLastDownloadedVersion()
  {
    return (String)SIRegistry.getCurrentVersionKey().getValue(m_bundle.getString("IDS_KEY_BASE_MarketingUpdateVersion"));
  }
}
