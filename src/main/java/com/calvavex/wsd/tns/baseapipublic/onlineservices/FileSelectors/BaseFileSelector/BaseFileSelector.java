package com.calvavex.wsd.tns.baseapipublic.onlineservices.FileSelectors.BaseFileSelector;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectListener;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectionIfc;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_BaseUpdateListException;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_BaseUpdateListIOFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_BaseUpdateRecord;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;
import com.calvavex.wsd.tns.shelf.calc.VersionComparator;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The File Selector factory class implementation for Base Updates.
 * Used to create a FileSelect object from a BaseApi_BaseUpdateRecord
 */
public class BaseFileSelector implements FileSelectListener, FileSelectionIfc
{
    private static Logger s_logger = Logger.getLogger (BaseFileSelector.class.getName ());

    // Importance 
    private static final int MAIN_UPDATE              = 0;
    private static final int CRITICAL_UPDATE          = 1;
    private static final int SERVICE_PACK             = 2;
    private static final int UNKNOWN_TYPE             = -1;

    // Media
    private static final String EXECUTABLE_MEDIA = "executable";
    private static final String HTML_MEDIA = "html";

    // restart and launch flag constants
    private static final String YES_FLAG = "yes";

    // launcher install file entry format fields
    protected static final String FS_INSTALL_ENTRY_LEADER = "executable";
    protected static final char FS_INSTALL_ENTRY_FIELD_DELIMITER = ';';

    // localizable fields
    protected static String FILE_GROUP_TITLE;
    protected static String FILE_GROUP_DESCRIPTION;
    protected static String FILE_GROUP_DESCR_INTRO;
    protected static StringBuffer FILE_GROUP_DESCR_DELIM;
    protected static String FS_RULESFILE_PREFIX;
    protected static String FS_PATCH_FILE_DIR;
    protected static String FS_INSTALL_FILE_DIR;
    protected static String FS_INSTALL_FILE_NAME;
    protected static String FS_TYPE_MAIN_UPDATE;
    protected static String FS_TYPE_CRITICAL_UPDATE;
    protected static String FS_TYPE_SERVICE_PACK;
    protected static String FS_PATCH_FILE_EXT;

    protected static final String DOWNLOAD_TYPE;
    protected static final String[] APP_NAME;
    static
    {
       // Runs once per class load. APP_NAME is a one-element array so it can be passed as the
       // MessageFormat argument list, filling placeholder {0} in the bundle strings.
       BaseApi_SystemInterface si = BaseApi_SystemFactory.getSystemInterface ();
       APP_NAME = new String[] {si.getAppNameWithCopyright ()};
       DOWNLOAD_TYPE = si.getAppName (true);
    }

    private ResourceHandler m_bundle = ResourceHandler.getResourceHandler ("com.calvavex.wsd.tns.baseapipublic.onlineservices.FileSelectors.BaseFileSelector.BaseFileSelector");
    private StringBuffer m_fileGroupDescription;
    private String m_installedMainVersion = "";
    private String m_installedSPVersion   = "";
    private String m_installedCUVersion   = "";
    private String m_defaultLiveUpdateDirectory;

public BaseFileSelector() {

    // Each construction reassigns these shared statics from the bundle, so every instance and
    // subclass sees the values from the most recent constructor. getFileList and getUpdateType
    // read them, so they are only set once an instance exists.
    FS_TYPE_MAIN_UPDATE = m_bundle.getString ("IDS_TYPE_MainUpdate");
    FS_TYPE_CRITICAL_UPDATE = m_bundle.getString ("IDS_TYPE_CriticalUpdate");
    FS_TYPE_SERVICE_PACK = m_bundle.getString ("IDS_TYPE_ServicePack");
    FILE_GROUP_TITLE = MessageFormat.format (m_bundle.getString ("IDS_FS_Group_Title"), APP_NAME);    
    FILE_GROUP_DESCRIPTION = MessageFormat.format (m_bundle.getString ("IDS_FS_Group_Description"), APP_NAME);
    FILE_GROUP_DESCR_INTRO = MessageFormat.format (m_bundle.getString ("IDS_FS_Group_DescrIntro"), APP_NAME);
    FILE_GROUP_DESCR_DELIM = new StringBuffer (m_bundle.getString ("IDS_FS_Group_DescrDelim"));
    FS_RULESFILE_PREFIX = m_bundle.getString ("IDS_FS_Rulesfile_Prefix");
    FS_INSTALL_FILE_DIR = m_bundle.getString ("IDS_FS_Installfile_Dir");
    FS_INSTALL_FILE_NAME = m_bundle.getString ("IDS_FS_Installfile_Name");
    FS_PATCH_FILE_EXT = m_bundle.getString ("IDS_FS_Patchfile_Extension");

    // save the live update patch directory for later.
    BaseApi_SystemInterface systemInfo = BaseApi_SystemFactory.getSystemInterface ();
    m_defaultLiveUpdateDirectory = systemInfo.getDefaultLiveUpdateDirectory ();
}
/**
 * Returns the list of FileSelect objects.
 * @return java.util.Vector of FileSelect objects, or null if the update list could not be read
 */
public Vector getFileList (OsHTTPConnectionManager connectionManager) 
{
    Vector selectedFiles = new Vector (10, 2);
    m_fileGroupDescription = null;
    BaseApi_BaseUpdateRecord[] baseUpdateRecords;
    try
    {
        // 1) get the list of base update records available
        baseUpdateRecords = BaseApi_BaseUpdateListIOFactory.getBaseUpdates (FS_RULESFILE_PREFIX, connectionManager);
    }
    catch (BaseApi_BaseUpdateListException e)
    {
        if (s_logger.isEnabledFor (Level.ERROR))
            s_logger.log (Level.ERROR, e.toString (), e);
        
        // Null here means the update list could not be read. An empty vector means it was read but
        // nothing applies, so callers must tell the two apart.
        return null;
    }

    // 2) get what version of main software is installed
    if (!getInstalledVersionsFromRegistry ()) 
    {
        // Without an installed main version there is no baseline for any version check, so no
        // record is offered.
        if (s_logger.isEnabledFor (Level.ERROR))
            s_logger.log (Level.ERROR, "Cannot get the main version installed");
        
        // return empty vector of file selections
        return selectedFiles;
    }
    
    // 3) now check which records are applicable    
    int rowCount = baseUpdateRecords.length;
    // Cancellation is checked before each record. A cancel keeps the files already collected and
    // returns them instead of null.
    for (int r = 0; r < rowCount; r++)
    {
        // check for the user hitting the cancel button to exit the busy dialog
        if (connectionManager.wasLastSuccessfulOperationCloseAllConnections ())
            break;

        BaseApi_BaseUpdateRecord record = baseUpdateRecords[r]; 
        
        // if the required version or service pack is installed, and
        // the version of this update is greater than whats installed, 
        // then create the file selection, and add it to the list
        if (areRequiredVersionsInstalled (record) &&
            isUpdateMoreRecent (record)) 
        {
            FileSelect update = createFileSelect (record);
            selectedFiles.add (update);
            // The intro is added once, before the first accepted record. Each accepted record then
            // adds the delimiter and its own text, so two records give intro + delim + A + delim +
            // B.
            if (m_fileGroupDescription == null)
                m_fileGroupDescription = new StringBuffer (FILE_GROUP_DESCR_INTRO);
            m_fileGroupDescription.append (FILE_GROUP_DESCR_DELIM);
            String fileGroupDescr = record.getFileGroupDescription ();
            // An empty file group description falls back to the record description.
            // getFileGroupDescription must not return null, or equals throws.
            if (!fileGroupDescr.equals (""))
            {
                m_fileGroupDescription.append (fileGroupDescr);
            }
            else
            {
                m_fileGroupDescription.append (record.getDescription ());
            }            
        }
    }
    
    return selectedFiles;
}
/**
 * file selection group title for this selection set.
 * @return java.lang.String
 */
public String getGroupTitle ()
{
    return FILE_GROUP_TITLE;
}
/**
 * file selection group description for this selection set.
 * @return java.lang.String
 */
public String getGroupDescription ()
{
    // Until getFileList accepts a record, the generic group description is returned.
    if (m_fileGroupDescription != null)
        return m_fileGroupDescription.toString ();
    
    return FILE_GROUP_DESCRIPTION;
}
/**
 * This method is used to notify listeners that the file download has finished.
 * @param fileSelect the file selection whose download has finished
 * @param failReason The reason why this method failed. No reason indicates a file succeeded.
 * @return true if the download sequencer is to continue, false if the operation should fail. 
 */
public boolean fileDownloadFinished (FileSelect fileSelect, StringBuffer failReason)
{
    boolean retval = true;
    if (fileSelect == null)
    {
        if (s_logger.isEnabledFor (Level.WARN))
            s_logger.log (Level.WARN, "BaseFileSelector.fileDownloadFinished(...): null file selection.");
        
        // A null selection is logged but still returns true, so the download sequencer carries on.
        return retval;
    }

    // don't add anything to the install list if no restart or if not selected.
    if ((fileSelect.getRestartRequired ()) &&
        (fileSelect.isUserSelected ()) &&
        (fileSelect.getDownloadStatus () == 4))
    {
        // Only files that need a restart, are user-selected and have download status 4 get here.
        // Of those, only names ending in .exe are queued, ignoring case and surrounding spaces.
        String fileName = fileSelect.getFileName ();
        if (fileName.trim ().toLowerCase ().endsWith (".exe"))
        {
            // The path is the live update directory captured in the constructor, a separator, then
            // the file name.
            StringBuffer fullPath = new StringBuffer (m_defaultLiveUpdateDirectory);
            fullPath.append (File.separatorChar);
            fullPath.append (fileName);
            appendToInstallList (fullPath.toString (), fileSelect.getFileDescription ());
        }
    }
    
    return retval;
}
/**
 * Returns the integer representation of the passed in string.
 * @return int media type
 * @param mediaType java.lang.String
 * If the passed in media string is not one of the values listed below (media descriptors
 * are case sensitive), then a ERROR level logging message will be issued if it is enabled
 * for Level.ERROR.
 *
 * media descriptors
 *      executable
 *      html
 */
private int getMediaType (String mediaType) 
{
    // Matching is case-sensitive, so "Executable" gives UNKNOWN_TYPE. mediaType must not be null.
    if (mediaType.equals (EXECUTABLE_MEDIA))
    {
        if (s_logger.isEnabledFor (Level.DEBUG))
            s_logger.log (Level.DEBUG, "Media is executable");
            
        // this is a type match, this is an exe 
        return FileSelect.EXECUTABLE;
    }
    else if (mediaType.equals (HTML_MEDIA))
    {
        if (s_logger.isEnabledFor (Level.DEBUG))
            s_logger.log (Level.DEBUG, "Media is HTML");

        // this is a type match, this is html
        return FileSelect.HTML;
    }
    else
    {
        if (s_logger.isEnabledFor (Level.ERROR))
            s_logger.log (Level.ERROR, "Unknown media: " + mediaType);
    }
    
    return UNKNOWN_TYPE;
}
/*
 * Creates a FileSelect object from a base update record.
 * @param record BaseApi_BaseUpdateRecord
 * @return a FileSelect object
 */
private FileSelect createFileSelect (BaseApi_BaseUpdateRecord record)
{
    // create the file selection object
    FileSelect fileSelect = new FileSelect (
        record.getFileNameString (), 
        record.getDescription (),
        new Long (record.getFileSizeString ()),
        this);

    // Fill in values from the record
    fileSelect.setLaunchableType (getMediaType (record.getMediaType ()));
    fileSelect.setFileLocation (record.getFileLocation ());
    fileSelect.setGroupTitle (FILE_GROUP_TITLE);
    fileSelect.setDeviceType (DOWNLOAD_TYPE);
    fileSelect.setFileVersion (getVersionString (record));
    // Restart and launch flags are true only for "yes" in any case; any other text gives false.
    // Both getters must return non-null.
    fileSelect.setRestartRequired (record.getRestartApp().equalsIgnoreCase (YES_FLAG));
    fileSelect.setLaunchNow (record.getLaunchNow ().equalsIgnoreCase (YES_FLAG));
    fileSelect.setReleaseNoteFileName (record.getReleaseNoteFileName ());    

    return fileSelect;
}
/*
 * Verifies that the current installed versions are the versions required by the
 * update.
 * @param record BaseApi_BaseUpdateRecord
 * @return true if all versions required by the update are installed on this PC.
 */
private boolean areRequiredVersionsInstalled (BaseApi_BaseUpdateRecord record)
{
    // An empty required main version means no requirement. Any required SP version is then ignored
    // as well.
    String reqMainVersion = record.getReqMainVersion ();    
    // if an installed version is required, check it
    if (!reqMainVersion.equals (""))
    {
        // return false if the base software versions don't match
        if (VersionComparator.compareVersions (reqMainVersion, m_installedMainVersion) != 0)
            return false;
        
        // main installed versions match, check SP installed versions
        String reqSPVersion = record.getReqSPVersion ();
        // An empty required SP version accepts whatever SP is installed, including none.
        if (!reqSPVersion.equals (""))
        {
            // required SP version is none, therefore there should be no SP installed
            if (reqSPVersion.equals ("0"))
            {
                // A required SP of "0" means no SP may be installed. Any installed SP value, for
                // example "1", rejects the record.
                if (m_installedSPVersion.equals (""))
                    return true;
                
                return false;
            }
            
            // return false if a SP is required but it's not installed or 
            // the required SP isn't the same as what's installed
            if (VersionComparator.compareVersions (reqSPVersion, m_installedSPVersion) != 0)
                return false;
        }
    }
    
    // return true, record has no required versions or they match what's installed
    return true;
}
/*
 * Returns a version string for the update.
 * @param record BaseApi_BaseUpdateRecord
 * @return a version string for the update
 */
private String getVersionString (BaseApi_BaseUpdateRecord record)
{
    // Example: a critical update with version 3, required main 5.0 and required SP 2 gives "<CU> 3
    // <open> 5.0 <SP> 2<close>". There is a space before the open text but none before the close
    // text. A required SP of "0" or "" is left out, and types other than CU and SP get no prefix.
    StringBuffer versionString = new StringBuffer ();

    // initialize string with CU or SP
    switch (getUpdateType (record.getUpdateType ()))
    {
        case CRITICAL_UPDATE:
            versionString.append (m_bundle.getString ("IDS_FS_CUString"));
            versionString.append (' ');
            break;
            
        case SERVICE_PACK:
            versionString.append (m_bundle.getString ("IDS_FS_SPString"));
            versionString.append (' ');
            break;
    }
    
    // add the version
    versionString.append (record.getVersion ());
    versionString.append (' ');

    // append the required version and service pack
    String reqMainVersion = record.getReqMainVersion ();
    if (!reqMainVersion.equals (""))
    {
        versionString.append (m_bundle.getString ("IDS_FS_VersionOpen"));
        versionString.append (' ');
        versionString.append (reqMainVersion);
        
        String reqSPVersion = record.getReqSPVersion ();
        if (!reqSPVersion.equals ("") && !reqSPVersion.equals ("0"))
        {
            versionString.append (' ');
            versionString.append (m_bundle.getString ("IDS_FS_SPString"));
            versionString.append (' ');
            versionString.append (reqSPVersion);
        }
        
        versionString.append (m_bundle.getString ("IDS_FS_VersionClose"));
    }
    
    return versionString.toString ();
}
/*
 * Returns true if this record is more recent that what's currently installed.
 * @param record BaseApi_BaseUpdateRecord
 * @return true or false
 */
private boolean isUpdateMoreRecent (BaseApi_BaseUpdateRecord record) 
{
    boolean bAdd = false;
    String newVersion = record.getVersion ();
            
    // check for newer version, depending on type
    switch (getUpdateType (record.getUpdateType ()))
    {
        case MAIN_UPDATE:
            // return true if the new version is greater than the installed version
            bAdd = (VersionComparator.compareVersions (newVersion, m_installedMainVersion) == 1);
            break;
            
        case CRITICAL_UPDATE:
            // return true if no installed CU version, or
            // the new version is greater than the installed CU version
            bAdd = m_installedCUVersion.equals ("") ||
                    (VersionComparator.compareVersions (newVersion, m_installedCUVersion) == 1);
            break;
            
        case SERVICE_PACK:
            // return true if no installed SP version, or
            // the new version is greater than the installed SP version
            bAdd = m_installedSPVersion.equals ("") ||
                    (VersionComparator.compareVersions (newVersion, m_installedSPVersion) == 1);
            break;
    
        // unknown type, then assume not to add
        default:
            // Unknown types, including a null type string, are never added.
            if (s_logger.isEnabledFor (Level.ERROR))
                s_logger.log (Level.ERROR, "Unknown type - ignore record");
            break;
    }
    
    return bAdd;
}
/*
 * Get the installed versions of software from the registry.
 * @return true if got the installed software versions 
 */
private boolean getInstalledVersionsFromRegistry () 
{
    // The value names come from the bundle. The registry values are cast to String, so a
    // non-string value throws ClassCastException. Missing values become "".
    String installedBaseVersion 
        = (String)SIRegistry.getCurrentVersionKey ().getValue (m_bundle.getString ("IDS_KEY_BASE_Version"));
    String installedSPVersion 
        = (String)SIRegistry.getCurrentVersionKey ().getValue (m_bundle.getString ("IDS_KEY_BASE_ServicePack"));
    String installedCUVersion 
        = (String)SIRegistry.getCurrentVersionKey ().getValue (m_bundle.getString ("IDS_KEY_BASE_CriticalUpdate"));

    m_installedMainVersion = (installedBaseVersion == null) ? "" : installedBaseVersion;
    m_installedSPVersion = (installedSPVersion == null) ? "" : installedSPVersion;
    m_installedCUVersion = (installedCUVersion == null) ? "" : installedCUVersion;

    // Only the main version decides success. A missing SP or CU is normal and stays "".
    return (!m_installedMainVersion.equals (""));
}
/*
 * Returns an integer,  representing the type of the passed in string.
 * @return int constant
 */
private int getUpdateType (String updateTypeString)
{
    // quick check for null value in type
    if (updateTypeString == null)
    {
        if (s_logger.isEnabledFor (Level.ERROR))
            s_logger.log (Level.ERROR, "No update type string");

        return UNKNOWN_TYPE;
    }

    // This is an exact, case-sensitive match against the bundle strings. The type text in the
    // rules file must equal the bundle text for the current locale.
    if (updateTypeString.equals (FS_TYPE_CRITICAL_UPDATE))
    {
        return CRITICAL_UPDATE;
    }
    else if (updateTypeString.equals (FS_TYPE_SERVICE_PACK))
    {
        return SERVICE_PACK;
    }
    else if (updateTypeString.equals (FS_TYPE_MAIN_UPDATE))
    {
        return MAIN_UPDATE;
    }
    else if (s_logger.isEnabledFor (Level.WARN))
    {
        s_logger.log (Level.WARN, "Unrecognized update type: " + updateTypeString);
    }

    return UNKNOWN_TYPE;
}
/*
 * This method will add to a file that tracks which files need to be launched
 * when this application is restarted.
 * @param file String The fully qualified path and filename to be launched on a restart.
 * @param description  The file description.
 * @return true if the entry was added, false if there was a problem adding it.
 */
private boolean appendToInstallList (String file, String description)
{
    boolean fileExisted = true;
    String msgPrefix = "";
    // Get the base install directory.
    String baseAppDir = BaseApi_SystemFactory.getSystemInterface().getInstallDir ();
    // A null or blank install directory falls back to the process working directory.
    if (baseAppDir == null || baseAppDir.trim ().length () == 0)
        baseAppDir = System.getProperty ("user.dir");

    // Check if the base install directory exists.
    File baseDirFile = new File (baseAppDir + File.separatorChar + FS_INSTALL_FILE_DIR);
    if (!baseDirFile.exists ())
    {
        // mkdir creates only the last directory level. If baseAppDir itself does not exist, this
        // fails and nothing is written.
        if (!baseDirFile.mkdir ())
        {
            if (s_logger.isEnabledFor (Level.DEBUG))
                s_logger.log (Level.DEBUG, "BaseFileSelector error: Unable to create startup command directory.");

            return false;
        }
        else
            fileExisted = false;
    }

    // Create a File object representing the install data file.
    String fullFilePath = baseAppDir + File.separatorChar + FS_INSTALL_FILE_DIR + File.separatorChar + FS_INSTALL_FILE_NAME;
    File baseInstallFile = new File (fullFilePath);
    
    // Check if the base install data file exists.
    fileExisted = baseInstallFile.exists ();
    
    // The entry format is leader;description;path, for example "executable;Patch 1;<dir>/p.exe". A
    // description containing ';' adds extra fields to the line.
    String newEntry = FS_INSTALL_ENTRY_LEADER +
                      FS_INSTALL_ENTRY_FIELD_DELIMITER +
                      description +
                      FS_INSTALL_ENTRY_FIELD_DELIMITER +
                      file;

    // If the file exists, search through the file to ensure that 
    // this is not a duplicate entry.  If it is a duplicate, don't add it.
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try
    {
        // The duplicate search is a substring match of the whole entry within each 4096-byte chunk
        // read, joined with the tail of the chunk before it.
        if (fileExisted)
        {
            // Read the launcher cmd file.
            int bytesRead = 0;
            byte[] buffer = new byte[4096];  // allocate a byte array to hold the bytes read
            byte lastByte = 0;
            String carry = "";
            fis = new FileInputStream (baseInstallFile.getAbsolutePath ());
            
            // Look for the full name (path + filename) of the entry in the install file.
            while((bytesRead = fis.read (buffer)) != -1)
            {
                // remember the last byte read so far
                lastByte = buffer[bytesRead - 1];

                // Bytes are decoded with the platform default charset, the same one getBytes uses
                // when writing below.
                String installEntries = carry + new String (buffer, 0, bytesRead);
                if (installEntries.indexOf (newEntry) != -1)
                {
                    if (s_logger.isEnabledFor (Level.DEBUG))
                        s_logger.log (Level.DEBUG, "BaseFileSelector: Duplicate entry found in launcher install file.");
                    
                    // Found a duplicate entry - close file and exit.
                    fis.close ();
                    return false;
                }
                // keep enough of the tail to match an entry that spans two chunks
                carry = installEntries.substring (Math.max (0, installEntries.length () - newEntry.length () + 1));
            }

            // start the new entry on its own line if the file doesn't end with a newline
            String newline = System.getProperty ("line.separator");
            // The last byte is compared with the end of line.separator, so for "\r\n" it is
            // checked against '\n'. For an empty file no bytes are read, lastByte stays 0, and a
            // separator is prepended.
            String lastRead = new String (new byte[] {lastByte});
            if (!newline.endsWith (lastRead))            
                msgPrefix = newline;

            fis.close ();
        }

        // No duplicate entry in launcher file - open the output stream  and 
        // add the new entry to the file.
        fos = new FileOutputStream (baseInstallFile.getAbsolutePath (), true);
        // The file is opened in append mode. No newline follows the entry, so the next append
        // relies on the prefix check above to start on a new line.
        fos.write (msgPrefix.getBytes ());
        fos.write (newEntry.getBytes ());
        fos.flush ();
        fos.close ();
    }
    catch (IOException ioe)
    {
        if (s_logger.isEnabledFor (Level.ERROR))
            s_logger.log (Level.ERROR, "Base File Selector error: Exception thrown accessing startup command file.", ioe);
        return false;
    }
    finally
    {
        try { if (fis != null) fis.close (); } catch (IOException e) { }
        try { if (fos != null) fos.close (); } catch (IOException e) { }
    }

    return true;
}
}
