/*
 * Keeps an XML index of device backups, mapping each device (keyed by its physical ID) to the
 * backup files taken from it, held in memory as a DOM document and rewritten to disk after each
 * change. getTheManager lazily builds one shared instance whose index file, backups.xml, lives in
 * the backup archive directory. Building it reads that file, or creates an empty one, then drops
 * entries whose backup file has vanished. Lookups walk the root's child device elements and match
 * on the physicalID attribute. Removing a device moves every file sharing a backup's base name
 * into the lost-backups directory. Both m_mappingFilename and m_document must be set, via a
 * constructor or setMappingFilename plus openMappingFile, before any query.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;

/*****************************************************************************
 *  Records the device backups it is responsible for managing in an xml
 *  file which has the following structure:
 *
 *  <devicelist>
 *    <device physicalID="ddddddddd" ip="xxx.xxx.xxx.xxx" type="???" units="ddddddddddddddddddd">
 *      <backup filename="xxx.txt" label="xxxxx" name="ddddd" time="xxxxx">
 *      <backup filename="yyy.txt" label="xxxxx" name="ddddd" time="xxxxx">
 *      ...etc...
 *    </device>
 *  </devicelist>
 *****************************************************************************/
public class DeviceBackUpFileManager 
{
  /**
   * Failures in this class are logged only at DEBUG level, and each log call is guarded by
   * isEnabledFor.
   */
  private static Logger s_logger = Logger.getLogger( DeviceBackUpFileManager.class.getName() );

  /**
   * Name of the root element. Every method here treats each child of the root as a device element.
   */
  public static final String DEVICE_LIST_TAG    = "devicelist";

  public static final String DEVICE_TAG         = "device";
  /**
   * physicalID is the key compared by findDevice(BaseApi_DRPhysicalIDInterface); the ip value is
   * the key of the String overload.
   */
  public static final String PHYS_ID_TAG        = "physicalID";
  public static final String IP_TAG             = "ip";
  public static final String DEV_TYPE_TAG       = "type";
  public static final String UNIT_TYPE_TAG      = "units";

  public static final String BACKUP_TAG         = "backup";
  /**
   * Holds only the bare file name from getFilenameOnly; getBackupInfo prepends the archive path
   * again when reading it back.
   */
  public static final String FILENAME_TAG       = "filename";
  public static final String LABEL_TAG          = "label";
  public static final String DEVNAME_TAG        = "name";
  /**
   * Holds text from DateFormat.getInstance().format, and getBackupInfo reads it back with the same
   * default formatter.
   */
  public static final String OPTIME_TAG         = "time";

  /**
   * Path of the XML index; it is the empty string after the no-argument constructor until
   * setMappingFilename is called.
   */
  private String              m_mappingFilename;
  /**
   * In-memory index that every query reads and writeMappingFile serializes whole; it is null until
   * openMappingFile runs.
   */
  private Document            m_document;

  /**
   * Created on the first getTheManager call and returned by every later call.
   */
  private static DeviceBackUpFileManager    s_theManager        = null;
  /**
   * Both cached paths end in a file separator, so file names can be appended directly.
   */
  private static String                     s_backupFilePath    = null;
  private static String                     s_lostBackupsPath   = null;

  /**
   * Leaves m_document null, so setMappingFilename and then openMappingFile must run before any
   * other instance method.
   */
  public DeviceBackUpFileManager() {
    m_mappingFilename = new String( "" );
  }

  public DeviceBackUpFileManager( String filename ) {
    m_mappingFilename = filename;
    // Reads or creates the index at once, so the object is usable as soon as it is built.
    openMappingFile();
  }

  public static DeviceBackUpFileManager getTheManager() {
    if ( s_theManager == null ) {
      // For an archive path of /data/archive, the index is /data/archive/backups.xml on a system
      // whose separator is a slash.
      String mappingFile = getBackupArchivePath() + "backups.xml";
      s_theManager = new DeviceBackUpFileManager( mappingFile );
    }
    return s_theManager;
  }

  public static String getBackupArchivePath() {
    if ( s_backupFilePath == null ) {
      // Pathnames is asked only once; later calls return the cached value.
      s_backupFilePath = Pathnames.getBackupArchivePath() + File.separator;
    }
    return s_backupFilePath;
  }

  public static String getLostBackupsPath() {
    if ( s_lostBackupsPath == null ) {
      s_lostBackupsPath = Pathnames.getLostBackupsPath() + File.separator;
    }
    return s_lostBackupsPath;
  }

  /*---------------------------------------------------------------------------
   *  Set the name of the mapping file.
   *---------------------------------------------------------------------------
   */
  public void setMappingFilename( String filename ) { m_mappingFilename = filename; }

  /*---------------------------------------------------------------------------
   * Open the mapping file, creating it if it cannot be read.
   *---------------------------------------------------------------------------
   */
  public void openMappingFile() {
    // readMappingFile returns null on any read or parse failure, a missing file included, so an
    // unreadable index is replaced by a new empty one. Only an index that was read is pruned.
    m_document = readMappingFile();
    if ( m_document == null )
      m_document = createMappingFile();
    else
      checkFileList();
  }

  public boolean deleteBackup( BRBackupInfo backupFile ) {
    // Stays true unless some existing file fails to delete, so a backup with no matching files
    // also gives true. The index itself is not changed here.
    boolean bOK = true;
    // Every file in the backup's directory with the same base name goes, so a backup dev1.txt also
    // takes dev1.xml.
    Vector files = getAssociatedFiles( backupFile.getBackupFile() );
    for ( int i = 0; i < files.size(); i++ ) {
      File currFile = new File( (String)files.elementAt( i ) );
      if ( currFile.isFile() ) {
        if ( !currFile.delete() )
          bOK = false;
      }
    }
    return bOK;
  }

  protected void moveToLost( BRBackupInfo backupFile ) {
    Vector files = getAssociatedFiles( backupFile.getBackupFile() );
    for ( int i = 0; i < files.size(); i++ ) {
      File oldFile = new File( (String)files.elementAt( i ) );
      String filename = oldFile.getName();
      // The file keeps its name in the lost-backups directory. A file that cannot be renamed stays
      // where it is, and the loop goes on.
      File newFile = new File( getLostBackupsPath() + filename );
      boolean bSuccess = false;
      try {
        bSuccess = oldFile.renameTo( newFile );
      }
      catch( Exception e ) {}
    }
  }

  /**
   * Collects the absolute paths of all regular files in the given file's directory whose base
   * name, without extension, equals its own. Directories with a matching name are left out.
   */
  protected Vector getAssociatedFiles( String filename ) {
    File file = new File( filename );
    // The filename must contain a directory part; getBackupInfo always supplies one by prefixing
    // the archive path.
    File parent = file.getParentFile();
    Vector files = new Vector();
    // File.list gives null when the directory cannot be read, and the result is then an empty
    // Vector.
    String[] list = parent.list( new BackupFileFilter( file.getName() ) );
    if ( list != null ) {
      for ( int i = 0; i < list.length; i++ ) {
        File currFile = new File( parent.getAbsolutePath() + File.separator + list[i] );
        if ( currFile.isFile() )
          files.add( currFile.getAbsolutePath() );
      }
    }
    return files;
  }

  public ArrayList getAllBackedUpDevs() {
    ArrayList physIdList = new ArrayList();
    // Each child of the root is taken as a device element, and its stored ID is rebuilt through
    // the factory in document order.
    Node rootNode = m_document.getDocumentElement();
    NodeList deviceNodeList = rootNode.getChildNodes();
    for ( int i = 0; i < deviceNodeList.getLength(); i++ ) {
      Node deviceNode = deviceNodeList.item( i );
      NamedNodeMap deviceAttributes = deviceNode.getAttributes();

      Node physicalIDNode = deviceAttributes.getNamedItem( PHYS_ID_TAG );
      String strValue = physicalIDNode.getNodeValue();
      BaseApi_DRPhysicalIDInterface physicalID = BaseApi_DRPhysicalIDFactory.getPhysicalID( strValue );
      physIdList.add( physicalID );
    }
    return physIdList;
  }

  /**
   * Counts the child nodes of the device element; an unknown device gives 0.
   */
  public int getNumBackups( BaseApi_DRPhysicalIDInterface physicalID ) {
    int num = 0;
    Node deviceNode = findDevice( physicalID );
    if ( deviceNode != null )
      num = deviceNode.getChildNodes().getLength();
    return num;
  }

  /**
   * index is zero-based into the device's child list. The result is null when the device is
   * unknown or the index is not below the count.
   */
  public BRBackupInfo getBackupAt( BaseApi_DRPhysicalIDInterface physicalID, int index ) {
    BRBackupInfo backupInfo = null;
    Node deviceNode = findDevice( physicalID );
    if ( deviceNode != null ) {
      NodeList nodeList = deviceNode.getChildNodes();
      if ( nodeList.getLength() > index ) {
        Node backupNode = nodeList.item( index );
        backupInfo = getBackupInfo( backupNode );
      }
    }
    return backupInfo;
  }

  /*---------------------------------------------------------------------------
   *  Drops entries whose backup file no longer exists, and devices left
   *  without backups.
   *---------------------------------------------------------------------------
   */
  public void checkFileList() {
    // The index is rewritten only when at least one backup entry was dropped.
    boolean bChanged = false;
    Node rootNode = m_document.getDocumentElement();
    NodeList deviceNodeList = rootNode.getChildNodes();
    for ( int i = 0; i < deviceNodeList.getLength(); i++ ) {
      Node deviceNode = deviceNodeList.item( i );
      // getChildNodes is a live list, so removeChild shrinks it at once. n-- makes the loop
      // revisit the slot: removing item 1 of 3 moves the old item 2 to index 1, and n-- then n++
      // checks index 1 again.
      NodeList fileList = deviceNode.getChildNodes();
      for ( int n = 0; n < fileList.getLength(); n++ ) {
        Node backupNode = fileList.item( n );
        BRBackupInfo backupInfo = getBackupInfo( backupNode );
        // Existence is checked against the full path that getBackupInfo builds from the archive
        // path and the stored name.
        File file = new File( backupInfo.getBackupFile() );
        if ( !file.exists() ) {
          deviceNode.removeChild( backupNode );
          n--;
          bChanged = true;
        }
      }
      // The live list already reflects the removals above. i-- revisits the slot just as n-- does
      // for backups.
      if ( fileList.getLength() == 0 ) {
        rootNode.removeChild( deviceNode );
        i--;
      }
    }
    if ( bChanged )
      writeMappingFile();
  }

  /**
   * Returns null rather than an empty list when no device has this physical ID.
   */
  public ArrayList getBackupFiles( BaseApi_DRPhysicalIDInterface physicalID ) {
    ArrayList backupList = null;
    Node deviceNode = findDevice( physicalID );
    if ( deviceNode != null ) {
      backupList = getBackupList( deviceNode );
    }
    return backupList;
  }

  private ArrayList getBackupList( Node deviceNode ) {
    ArrayList backupList = new ArrayList();
    NodeList nodeList = deviceNode.getChildNodes();
    for( int n = 0; n < nodeList.getLength(); n++ ) {
      Node backupNode = nodeList.item( n );
      BRBackupInfo backupInfo = getBackupInfo( backupNode );
      backupList.add( backupInfo );
    }
    return backupList;
  }

  /**
   * Builds a BRBackupInfo from the filename, label, name and time attributes, all of which must be
   * present on the node.
   */
  private BRBackupInfo getBackupInfo( Node backupNode ) {
    NamedNodeMap attrs = backupNode.getAttributes();
    Node filenameNode = attrs.getNamedItem( FILENAME_TAG );
    String filename = getBackupArchivePath() + filenameNode.getNodeValue();
    Node labelNode = attrs.getNamedItem( LABEL_TAG );
    Node devnameNode = attrs.getNamedItem( DEVNAME_TAG );
    Node optimeNode = attrs.getNamedItem( OPTIME_TAG );
    Date optime;
    try {
      // The same default formatter wrote the value in createBackupNode, so it parses back under
      // the same locale. Unparsable text yields Date(0), the epoch.
      optime = DateFormat.getInstance().parse( optimeNode.getNodeValue() );
    }
    catch ( ParseException e ) {
      optime = new Date( 0 );
    }
    return new BRBackupInfo( devnameNode.getNodeValue(), labelNode.getNodeValue(), optime, filename );
  }

  /**
   * Returns null for an unknown device; otherwise all four device attributes must be present.
   */
  public BackupDeviceInfo getMappingInfo( BaseApi_DRPhysicalIDInterface physicalID ) {
    BackupDeviceInfo devInfo = null;
    Node deviceNode = findDevice( physicalID );
    if ( deviceNode != null ) {
      NamedNodeMap deviceAttributes = deviceNode.getAttributes();
      Node physicalIDNode = deviceAttributes.getNamedItem( PHYS_ID_TAG );
      Node ipAddressNode = deviceAttributes.getNamedItem( IP_TAG );
      Node typeNode = deviceAttributes.getNamedItem( DEV_TYPE_TAG );
      Node unitNode = deviceAttributes.getNamedItem( UNIT_TYPE_TAG );
      devInfo = new BackupDeviceInfo( BaseApi_DRPhysicalIDFactory.getPhysicalID( physicalIDNode.getNodeValue() ),
                                      ipAddressNode.getNodeValue(),
                                      typeNode.getNodeValue(),
                                      unitNode.getNodeValue() );
    }
    return devInfo;
  }

  /**
   * Files are moved to the lost directory before the node is removed and the index rewritten. The
   * returned entries still carry their archive paths, and the result is null when the device is
   * unknown.
   */
  public ArrayList removeDevice( BaseApi_DRPhysicalIDInterface physicalID ) {
    ArrayList backupList = null;
    Node deviceNode = findDevice( physicalID );
    if ( deviceNode != null ) {
      backupList = getBackupList( deviceNode );
      for ( int i = 0; i < backupList.size(); i++ ) {
        BRBackupInfo backupInfo = (BRBackupInfo)backupList.get( i );
        moveToLost( backupInfo );
      }
      deviceNode.getParentNode().removeChild( deviceNode );
      writeMappingFile();
      return backupList;
    }
    return backupList;
  }

  /**
   * Only the first device with oldPhysicalID changes. Its ID is replaced when the IDs differ, and
   * its IP only when newIPAddress is non-empty and differs, so an empty string keeps the old IP.
   * Nothing is written when the device is unknown or nothing changed.
   */
  public void reassociateBackups( BaseApi_DRPhysicalIDInterface oldPhysicalID, String oldIPAddress,
                                  BaseApi_DRPhysicalIDInterface newPhysicalID, String newIPAddress ) {
    boolean nodeAttributesUpdated = false;
    Node deviceNode = findDevice( oldPhysicalID );
    if ( deviceNode != null ) {
      NamedNodeMap deviceAttributes = deviceNode.getAttributes();
      Node physicalIDNode = deviceAttributes.getNamedItem( PHYS_ID_TAG );
      Node ipAddressNode = deviceAttributes.getNamedItem( IP_TAG );

      if ( ! newPhysicalID.equals( oldPhysicalID ) ) {
        physicalIDNode.setNodeValue( newPhysicalID.getID() );
        nodeAttributesUpdated = true;
      }
      if ( (newIPAddress.length() > 0 ) &&
           (! newIPAddress.equals( oldIPAddress )) ) {
        ipAddressNode.setNodeValue( newIPAddress );
        nodeAttributesUpdated = true;
      }
    }
    if ( nodeAttributesUpdated )
      writeMappingFile();
  }

  /*---------------------------------------------------------------------------
   *  Adds/modifies a device and its backup info.
   *---------------------------------------------------------------------------
   */
  public void addBackupFile( BackupDeviceInfo devInfo, BRBackupInfo backupFile ) {
    // A known device gets the backup appended last, and its ip, type and units attributes stay as
    // they were. No check is made for an entry that already names the same file.
    Node deviceNode = findDevice( devInfo.getPhysID() );
    if ( deviceNode != null ) {
      Element backupFileNode = createBackupNode( backupFile );
      deviceNode.appendChild( backupFileNode );
    }
    else {
      addDevice( devInfo, backupFile );
    }
    writeMappingFile();
  }

  private Element createBackupNode( BRBackupInfo backupFile ) {
    // Created through m_document so the element can be appended within that same document.
    Element backupFileNode = m_document.createElement( BACKUP_TAG );
    String filename = backupFile.getFilenameOnly();
    backupFileNode.setAttribute( FILENAME_TAG, filename );
    backupFileNode.setAttribute( LABEL_TAG, backupFile.getLabel() );
    backupFileNode.setAttribute( DEVNAME_TAG, backupFile.getDevname() );
    backupFileNode.setAttribute( OPTIME_TAG, DateFormat.getInstance().format( backupFile.getOptime() ) );
    return backupFileNode;
  }

  private Element createEmptyNode( Document doc ) {
    return doc.createElement( DEVICE_LIST_TAG );
  }

  private void addDevice( BackupDeviceInfo devInfo, BRBackupInfo backupFile ) {
    Node rootNode = m_document.getDocumentElement();
    // New devices go after existing ones, so getAllBackedUpDevs lists them in the order they were
    // added.
    Element deviceNode = m_document.createElement( DEVICE_TAG );
    deviceNode.setAttribute( PHYS_ID_TAG, devInfo.getPhysID().getID() );
    deviceNode.setAttribute( IP_TAG, devInfo.getIpAddr() );
    deviceNode.setAttribute( DEV_TYPE_TAG, devInfo.getDeviceType() );
    deviceNode.setAttribute( UNIT_TYPE_TAG, devInfo.getUnitString() );

    Element backupFileNode = createBackupNode( backupFile );
    deviceNode.appendChild( backupFileNode );
    rootNode.appendChild( deviceNode );
  }

  /**
   * Linear scan comparing each stored physicalID string with physicalID.getID(). The first match
   * wins, and null means no device matched.
   */
  private Node findDevice( BaseApi_DRPhysicalIDInterface physicalID ) {
    Node deviceNode = null;
    Node rootNode = m_document.getDocumentElement();
    NodeList deviceNodeList = rootNode.getChildNodes();
    for ( int i = 0; i < deviceNodeList.getLength(); i++ ) {
      Node currentDeviceNode = deviceNodeList.item( i );
      NamedNodeMap deviceAttributes = currentDeviceNode.getAttributes();
      Node physicalIDNode = deviceAttributes.getNamedItem( PHYS_ID_TAG );
      String currentPhysicalID = physicalIDNode.getNodeValue();
      if ( currentPhysicalID.equals( physicalID.getID() ) ) {
        deviceNode = currentDeviceNode;
        break;
      }
    }
    return deviceNode;
  }

  /**
   * Same scan keyed on the ip attribute, using exact string equality.
   */
  private Node findDevice( String ipAddress ) {
    Node deviceNode = null;
    Node rootNode = m_document.getDocumentElement();
    NodeList deviceNodeList = rootNode.getChildNodes();
    for ( int i = 0; i < deviceNodeList.getLength(); i++ ) {
      Node currentDeviceNode = deviceNodeList.item( i );
      NamedNodeMap deviceAttributes = currentDeviceNode.getAttributes();
      Node ipAddressNode = deviceAttributes.getNamedItem( IP_TAG );
      String currentIPAddress = ipAddressNode.getNodeValue();
      if ( currentIPAddress.equals( ipAddress ) ) {
        deviceNode = currentDeviceNode;
        break;
      }
    }
    return deviceNode;
  }

  private Document createMappingFile() {
    Document doc = null;
    File mappingFile = new File( m_mappingFilename );
    try{
      // On a parser configuration failure null is returned, so openMappingFile leaves m_document
      // null.
      DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      doc = db.newDocument();
    }
    catch( ParserConfigurationException e ) {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
        s_logger.log( Level.DEBUG, "DeviceBackUpFileManager - getNewDocument() ParserConfigurationException", e );
      return null;
    }

    // The new document holds only the empty root element, and it is written out at once so the
    // index file exists from then on.
    doc.appendChild( createEmptyNode( doc ) );

    FileWriter out = null;
    try {
      // FileWriter truncates any existing file, so an unreadable index is overwritten by the empty
      // one.
      out = new FileWriter( m_mappingFilename );
      OutputFormat of = new OutputFormat( doc );
      of.setEncoding( XMLUtils.getDefaultEncoding() );
      XMLSerializer serial = new XMLSerializer( out, of );
      serial.serialize( doc );
    }
    catch (IOException e ) {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
        s_logger.log( Level.DEBUG, "Error writing report to file: " + m_mappingFilename, e );
    }
    finally {
      // Closed in finally whether or not serialization succeeded.
      closeWriter( out );
    }
    return doc;
  }

  /**
   * A failure on close is only logged at DEBUG.
   */
  private static void closeWriter( FileWriter out ) {
    if ( out != null ) {
      try {
        out.close();
      }
      catch ( IOException e ) {
        if ( s_logger.isEnabledFor( Level.DEBUG ) )
          s_logger.log( Level.DEBUG, "Error closing mapping file", e );
      }
    }
  }

  /**
   * Serializes the whole document over the index file after each change. An IOException is only
   * logged, and the in-memory document keeps the change.
   */
  private void writeMappingFile() {
    FileWriter out = null;
    try {
      out = new FileWriter( m_mappingFilename );
      OutputFormat of = new OutputFormat( m_document );
      of.setEncoding( XMLUtils.getDefaultEncoding() );
      XMLSerializer serial = new XMLSerializer( out, of );
      serial.serialize( m_document );
    }
    catch (IOException e ) {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
        s_logger.log( Level.DEBUG, "Error writing report to file: " + m_mappingFilename, e );
    }
    finally {
      closeWriter( out );
    }
  }

  /**
   * Parses the index with a Xerces DOMParser with validation turned off. Every failure yields
   * null, which openMappingFile takes as a reason to create a new index.
   */
  private Document readMappingFile() {
    Document doc = null;
    FileInputStream in = null;
    try {
      DOMParser domParser = new DOMParser();
      domParser.setFeature( "http://xml.org/sax/features/validation", false );
      in = new FileInputStream( m_mappingFilename );
      domParser.parse(new InputSource( in ) );
      doc = domParser.getDocument();
      // The finally block still runs after this return, so the stream is closed on success as
      // well.
      return doc;
    }
    catch ( SAXNotRecognizedException e ) {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
        s_logger.log( Level.DEBUG, "SAXNotRecognizedException in DeviceBackUpFileManager.readMappingFile()", e );
      return null;
    }
    catch ( FileNotFoundException e ) {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
        s_logger.log( Level.DEBUG, "FileNotFoundException in DeviceBackUpFileManager.readMappingFile()", e );
      return null;
    }
    catch ( SAXException e ) {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
        s_logger.log( Level.DEBUG, "SAXException in DeviceBackUpFileManager.readMappingFile()", e );
      return null;
    }
    catch ( IOException e ) {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
        s_logger.log( Level.DEBUG, "IOException in DeviceBackUpFileManager.readMappingFile()", e );
      return null;
    }
    finally {
      if ( in != null ) {
        try {
          in.close();
        }
        catch ( IOException e ) {}
      }
    }
  }

/*****************************************************************************
 * Accepts files whose name, without extension, matches the given root name.
 *****************************************************************************/
  public class BackupFileFilter implements FilenameFilter
  {
    /**
     * Base name, without extension, that candidate files must equal exactly, case included.
     */
    protected String m_rootname;

    public BackupFileFilter( String rootname ) {
      // The extension is stripped once here; accept strips each candidate's extension before
      // comparing.
      m_rootname = BRBackupInfo.removeFileExtn( rootname );
    }
    public boolean accept( File dir, String name ) {
      return m_rootname.equals( BRBackupInfo.removeFileExtn( name ) );
    }
  }
}
