package com.calvavex.wsd.tns.server.tools.logging;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class maps node or link information to file names.
 * It creates the file names according to a fixed format
 * and allocates file directories by heuristic.
 */

public class RRDMapper
{
  /**
   * The database access interface.
   */
  private static DBDatabaseAccessInterface s_db =
    (DBDatabaseAccessInterface)
    CFComponentFactory.getComponentFactory()
    .getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                  false);

  /**
   * The character sequence used to separate the headers.
   */
  private static final char[] CSV_SEP = { ',', ' ' };

  /**
   * The map of file names to directories.
   */
  private static HashMap s_dirs;

  /**
   * The directory where the logs are.
   */
  private static String s_dataDir = SIAppInfo
    .getAppInfo("bt")
    .getProperty("options.logging.loggingDir");

  /**
   * The file suffix.
   */
  private static final String EXT = ".rrd";

  /**
   * Where the persistent directory mapping file for the mapper is.
   */
  private static final String PERSIST_DIR =
    "com/calvavex/wsd/tns/server/tools/logging";

  /**
   * The persistent directory mapping file.
   */
  private static final String PERSIST_FILE = "dirs.dat";

  /**
   * The cache of file names for items.
   * Obviously the first time a needed file name is found it is placed here,
   * as it is the same for a given item.
   */
  private static HashMap s_files;

  /**
   * When (in seconds) the map was "dirtied". We should try to flush it after
   * a while.
   */
  private static long s_dirtied = 0;

  /**
   * The buffer size for the date in the mapping files.
   */
  private static final int DATE_WIDTH = 50;

  /**
   * The offset of the date field in the map file.
   */
  private static int s_dateOffset;

  /**
   * The name of the mapping file.
   */
  private static final String MAPPING_NAME = "mapping.txt";

  /**
   * The mapping file.
   * We maintain this file, so that we can link the strange naming
   * convention back to something meaningful.
   */
  private static final File MAP_FILE = new File
    (FileFind.findFile(PERSIST_DIR), MAPPING_NAME);

  /**
   * The usual static logger set-up.
   */
  private static Logger s_logger = Logger.getLogger(RRDMapper.class);

  /**
   * Check initial data directory and set up map reading from file.
   */
  static {
    // The default is written back to the "bt" properties so that other readers of that property
    // see the same directory.
    if (s_dataDir == null) {
      s_dataDir = SISystemInfo.getSystemInfo().getDefaultLoggingDir();
      SIAppInfo.getAppInfo("bt").setProperty("options.logging.loggingDir",
                                             s_dataDir);
    }
    // Static initialisers run in textual order, so this block must stay after s_db, s_dataDir,
    // MAP_FILE and s_logger, which init and its callees use.
    init();
  }

  /**
   * A method to get a File for a given {@link DRItemID}.
   * It stores the data for this {@link DRItemID}
   *
   * @param id the id for whom to get the File
   *
   * @return the File coresponding to the {@link DRItemID}. If no valid
   * file name can be generated, a null is returned.
   */
  public static synchronized File getFile(DRItemID id) {
    String file;
    // Only non-null names are cached, so an item whose name cannot be built is looked up again on
    // every call.
    if (s_files.containsKey(id))
      file = (String)s_files.get(id);
    else {
      file = getFileName(id);
      if (file != null)
        s_files.put(id, file);
    }
    if (file == null)
      return null;
    File dir = (File)s_dirs.get(file);
    // A new slot is assigned the first time a name is seen, and whenever its stored directory no
    // longer lies under the logging directory. Only then are the mapping files appended to.
    if (dir == null ||
        !validDirectoryLocation(dir)) {
      if (dir != null)
	s_dirs.remove(dir);
      dir = getDirectory(file);
      updateMappings(id, dir, file);
    }
    return new File(dir, file);
  }

  /**
   * This method is used by the logger to get the base logging directory.
   */
  protected static String getLoggingDirectory() {
    return s_dataDir;
  }

  /**
   * A cleaner can call this, so that we free up memory. As the cache should
   * never be very large, it isn't really a problem to clear it.
   */
  protected static synchronized void clearCache() {
    s_files.clear();
  }

  /**
   * Update the mappings.
   * This method takes an ItemID Dir File and updates the 2 mapping files.
   * It is overkill to edit the master file every time, but it is expensive
   * to calculate the mapping from the real file, so it should only be done
   * if there is a doubt about it.
   */
  private static void updateMappings(DRItemID id,
                                     File dir,
                                     String file) {
    File f = new File(s_dataDir, MAPPING_NAME);
    // This is decided before the master file grows. If the local copy is missing or its length
    // already differs, it is replaced by a full copy after the master is updated. Otherwise the
    // same date and line go to both, keeping them equal in length.
    boolean copy = !f.exists() || MAP_FILE.length() != f.length();
    StringBuffer sb = getMappingString(id, dir, file);
    byte[] datePadded = new byte[DATE_WIDTH];
    byte[] date = new Date().toString().getBytes();
    // Date.toString() gives about 28 ASCII bytes, well inside DATE_WIDTH. The space padding
    // overwrites any longer date left in the field.
    System.arraycopy(date, 0, datePadded, 0, date.length);
    Arrays.fill(datePadded, date.length, datePadded.length, (byte)' ');
    updateFile(MAP_FILE, sb, datePadded);
    if (copy)
      copyMappingFile(f);
    else
      updateFile(f, sb, datePadded);
  }

  /**
   * Edit the given RandomAccess file, and write the given StringBuffer,
   * along with the byte array containing the date.
   */
  private static void updateFile(File f,
                                 StringBuffer sb,
                                 byte[] date) {
    // canWrite is also false for a missing file, so this relies on init having created the master
    // file.
    if (!f.canWrite()) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR,
                     new StringBuffer()
                     .append("Mapping file ")
                     .append(f.getName())
                     .append(" not writable")
                     .toString());
      return;
    }
    RandomAccessFile out = null;
    try {
      out = new RandomAccessFile(f, "rw");
      // The date is overwritten in place, leaving the length unchanged, and then the new line is
      // appended at the end.
      out.seek(s_dateOffset);
      out.write(date);
      out.seek(out.length());
      out.write(sb.toString().getBytes());
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR,
		     new StringBuffer()
		     .append("Error updating file ")
		     .append(f.getName())
		     .toString(),
		     e);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {}
      }
    }
  }

  /**
   * Get the String that would be appended to the mapping file.
   */
  private static StringBuffer getMappingString(DRItemID id,
                                               File dir,
                                               String filename) {
    StringBuffer sb = new StringBuffer(64);
    // Only the last segment of the parent is kept, so the entry reads "thous/huns/name, details",
    // relative to the logging directory.
    sb.append(dir.getParent()
              .substring(dir.getParent()
                         .lastIndexOf(File.separator) + 1));
    sb.append('/');
    sb.append(dir.getName());
    sb.append('/');
    sb.append(filename);
    sb.append(", ");
    addItemDetails(sb, id, filename);
    sb.append(System.getProperty("line.separator"));
    return sb;
  }

  /**
   * This method copies the master mapping file to the file mapping file,
   * that lives with the data files.
   */
  private static void copyMappingFile(File f) {
    if (!MAP_FILE.canRead()) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR,
                     "Master file not readable");
      return;
    }
    if (!f.exists()) {
      try {
        f.createNewFile();
      } catch (IOException e) {
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR,
                       "Could not create mapping file", e);
      }
    }
    if (!f.canWrite()) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR,
                     "Target file not writable");
      return;
    }
    FileInputStream in = null;
    FileOutputStream out = null;
    try {
      in = new FileInputStream(MAP_FILE);
      // The target is overwritten rather than appended to, so the copy mirrors the master.
      out = new FileOutputStream(f, false);
      byte[] buf = new byte[4096];
      int read;
      while ((read = in.read(buf)) != -1)
        out.write(buf, 0, read);
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR,
                     "Error copying mapping file", e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {}
      }
      if (out != null) {
        try {
          out.close();
        } catch (Exception e) {}
      }
    }
  }

  /**
   * Creates the master mapping file with its header and a blank date field.
   */
  private static void createMappingFile() {
    try {
      MAP_FILE.createNewFile();
      FileWriter fw = new FileWriter(MAP_FILE);
      try {
      StringBuffer s = new StringBuffer(getMappingFileHeader());
      s.ensureCapacity(s.length() + DATE_WIDTH + 8);
      // One space separates the header from the date slot, and DATE_WIDTH more hold the date;
      // s_dateOffset relies on this layout.
      for (int i = 0; i < DATE_WIDTH + 1; i++)
        s.append(' ');
      s.append(System.getProperty("line.separator"));
      s.append('#');
      s.append(System.getProperty("line.separator"));
      fw.write(s.toString());
      } finally {
        fw.close();
      }
    } catch (IOException e) {
      Logger l = Logger.getLogger(RRDMapper.class);
      if (l.isEnabledFor(Level.ERROR))
        l.log(Level.ERROR, "Error creating mapping file", e);
    }
  }

  /**
   * Adds the details to the mapping file.
   */
  private static void addItemDetails(StringBuffer sb,
                                     DRItemID id,
				     String f) {
    int ind;
    switch (id.getType()) {
      case 0: // port
      case 2: // link
        // Two-end names such as "A=B.rrd" give "A, B". Port names such as "A;U3;P4.rrd" skip the
        // 'U' and 'P' and give "A, 3, 4". Both parsers rely on the formats built by getFileName
        // and addPortName.
        if ((ind = f.indexOf("=")) > 0) {
          sb.append(f.substring(0, ind));
          sb.append(CSV_SEP);
          ind++;
          sb.append(f.substring(ind, f.length() - EXT.length()));
        }
        else {
          ind = 0;
          char ch;
          while ((ch = f.charAt(ind++)) != ';')
            sb.append(ch);
          sb.append(CSV_SEP);
          ind++;
          char c;
          while ((c = f.charAt(ind++)) != ';')
            sb.append(c);
          sb.append(CSV_SEP);
          ind++;
          while ((c = f.charAt(ind++)) != '.')
            sb.append(c);
        }
        break;
      case 1: // node
        DRNodeInfo node = s_db.getNodeInfo((DRNodeID)id);
        if (node.getNumMacAddrs() > 0)
          sb.append(node.getMacAddressAt(0));
        else
          sb.append('?');
        break;
      case 9: // VPN
        DRVPNInfo vpn = s_db.getVPN((DRVPNID)id);
        if (vpn != null) {
          DRConfiguredVPNInfo end = vpn.getVPNInfo1();
          sb.append(end.getLocalIPAddress());
          sb.append(CSV_SEP);
          sb.append(end.getRemoteIPAddress());
          sb.append(CSV_SEP);
          sb.append(end.getProtocolDescription());
          if (end.getSecurityZoneIfIndex() != -1)
            sb.append(CSV_SEP).append(end.getSecurityZoneIfIndex());
          if (end.getARPProxiedAddress() != null)
            sb.append(CSV_SEP).append(end.getARPProxiedAddress());
        }
        break;
      default:
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.error(new StringBuffer()
                         .append("Unexpected DRItemID type ")
                         .append(id.getType())
                         .append(" for mapping file")
                         .toString());
        break;
    }
  }

  /**
   * This method flushes the directory map to a persistent file.
   * We do this automatically if the difference between the 'dirtied' and
   * the current time is greater than one minute.
   */
  protected static synchronized void flush(boolean force) {
    // s_dirtied is in seconds and marks the first unsaved change. Unless forced, the map is
    // written only once that change is over 60 seconds old. s_dirtied is reset only after a
    // successful write, so a failed write is retried on the next call.
    if (s_dirtied > 0 &&
        (force ||
         ((new Date().getTime() / 1000) - s_dirtied) > 60)) {
      File f = new File(FileFind.findFile(PERSIST_DIR), PERSIST_FILE);
      try {
        if (!f.exists())
          f.createNewFile();
        FileOutputStream ostream = new FileOutputStream(f);
        try {
        ObjectOutputStream p = new ObjectOutputStream(ostream);
        p.writeObject(s_dirs);
        p.flush();
        } finally {
          ostream.close();
        }
        s_dirtied = 0;
      } catch (Exception e) {
        Logger l = Logger.getLogger(RRDMapper.class);
        if (l.isEnabledFor(Level.ERROR))
          l.log(Level.ERROR, "Could not write file to persist file mappings", e);
      }
    }
  }

  /**
   * This method inits the mapper and bring it into an operational state.
   */
  private static void init() {
    FileInputStream istream = null;
    File f = new File(FileFind.findFile(PERSIST_DIR), PERSIST_FILE);
    if (!f.exists())
      s_dirs = new HashMap(128);
    else {
      try {
	istream = new FileInputStream(f);
	ObjectInputStream p = new ObjectInputStream(istream);
	// Any failure reading or casting the saved map starts over with an empty map, so existing
	// files get new slots when next requested.
	s_dirs = (HashMap)p.readObject();
      } catch (Exception e) {
	s_dirs = new HashMap(128);
        Logger l = Logger.getLogger(RRDMapper.class);
	if (l.isEnabledFor(Level.ERROR))
          l.log(Level.ERROR, "Error loading file mappings", e);
      } finally {
	try {
          istream.close();
        } catch (Exception e) {
          Logger l = Logger.getLogger(RRDMapper.class);
          if (l.isEnabledFor(Level.ERROR))
            l.log(Level.ERROR, "Exception closing stream", e);
        }
      }
    }
    // The id-to-name cache starts empty. clearCache may empty it at any time, since names are
    // rebuilt on demand.
    s_files = new HashMap(s_dirs.size());
    if (!MAP_FILE.exists())
      createMappingFile();
    // The header is followed by DATE_WIDTH + 1 spaces, so the date starts one space after the
    // header and fills the remaining 50. The offset counts characters, so it matches the byte
    // position only while the header encodes one byte per character.
    s_dateOffset = getMappingFileHeader().length() + 1;
  }

  /**
   * Get the directory to put the file in.
   * This method assumes that the Link/Node is new. A new directory is
   * created for every hundred files.
   */
  private static File getDirectory(String filename) {
    // The slot comes from the count of mapped files. With 1234 mappings, thous is 1 and huns is 2,
    // so the file goes in <dataDir>/1/2, and each directory holds 100 files.
    int num = s_dirs.size();
    int thous = num / 1000;
    int huns = num / 100 % 10;
    File f = new File(s_dataDir, new StringBuffer()
      .append(thous)
      .append(File.separator)
      .append(huns)
      .toString());
    // The directory is created when it is missing.
    if (!f.isDirectory())
      f.mkdirs();
    // The size must be read before this put, because the put advances the count for the next file.
    s_dirs.put(filename, f);
    if (s_dirtied == 0)
      s_dirtied = new Date().getTime() / 1000;
    // This runs right after the map is marked dirty, so the write normally happens only on a later
    // new mapping or a forced flush.
    flush(false);
    return f;
  }

  /**
   * Get the name of the file using {@link DRItemID}.
   */
  private static String getFileName(DRItemID id) {
    DRNodeInfo node;
    StringBuffer buf = new StringBuffer(32);
    DRMapItemInfo[] items;
    int chosenEnd;
    switch(id.getType()) {
      case 0: // port
	DRPortID pid = (DRPortID)id;
	DRPortInfo port = s_db.getPort(pid);
	node = s_db.getNodeOfPort(pid);
	if (node == null || port == null)
	  return null;
        return addNodeEndName(buf, node, port).append(EXT).toString();
      case 1: // node
	node = s_db.getNodeInfo((DRNodeID)id);
	return node == null ? null :
	  new StringBuffer()
	  .append(getNodeName(node))
	  .append(EXT)
	  .toString();
      case 2: // link
	DRLinkInfo link = s_db.getLink((DRLinkID)id);
        if (link == null)
          return null;
	DRConnectionInfo[] cons = new DRConnectionInfo[]
					     { link.getConnection1(),
					       link.getConnection2() };
	items = new DRMapItemInfo[] { s_db.getMapItem(cons[0].getMapItemID()),
				      s_db.getMapItem(cons[1].getMapItemID()) };
	// -1 means one end's map item is missing; otherwise the result is 0 to 3.
	chosenEnd = getPreferredNode(items, cons);
	if (chosenEnd == -1)
	  return null;
	if (chosenEnd < 2) {
	  addEndName(buf, items[chosenEnd], null);
	  buf.append("=");
	  addEndName(buf, items[1-chosenEnd], null);
	} else {
	  // Values 2 and 3 select end 0 or 1 together with its port.
	  chosenEnd = chosenEnd - 2;
	  addEndName(buf,
		     items[chosenEnd],
		     s_db.getPort(cons[chosenEnd].getPortID()));
	}
	return buf.append(EXT).toString();
      case 9: // VPN
        DRVPNInfo vpn = s_db.getVPN((DRVPNID)id);
        if (vpn == null)
          return null;
        DRConfiguredVPNInfo end = vpn.getVPNInfo1();
        // The addresses are ordered as strings, so both ends of the same VPN produce the same file
        // name whichever side is local.
        if (end.getLocalIPAddress()
            .compareTo(end.getRemoteIPAddress()) > 0) {
          buf.append(end.getRemoteIPAddress());
          buf.append("==");
          buf.append(end.getLocalIPAddress());
        } else {
          buf.append(end.getLocalIPAddress());
          buf.append("==");
          buf.append(end.getRemoteIPAddress());
        }
        return buf.append(';').append(getUID(end)).append(EXT).toString();
      default:
	return null;
    }
  }

  /**
   * Determine which of the DRConnectionInfos is the prefered end-point
   * of the DRLinkID.
   *
   * The index returned is controlled by the DRConnectionInfos passed
   * in. It is one of '0', '1', '2(0)' '3(1)' in order to signify the
   * chosen Node or Port, or -1 if a map item is missing.
   * If entry '0' is chosen, then the MacAddress
   * should be filled with the one on entry '1'. If entry '1' is chosen
   * then entry '0' should be filled with. If entry '2(0)', then the
   * port should be taken from the connection in '0' and if '3(1)' is
   * returned, then the port should be taken from the connection in '1'.
   */
  public static int getPreferredNode(DRConnectionInfo[] cons) {
    DRMapItemInfo[] items = new DRMapItemInfo[]
      {
        s_db.getMapItem(cons[0].getMapItemID()),
        s_db.getMapItem(cons[1].getMapItemID())
      };
    return getPreferredNode(items, cons);
  }

  /**
   * Determine which of the DRConnectionInfos is the prefered end-point
   * of the DRLinkID.
   *
   * The index returned is controlled by the DRMapItemIDS. A single core
   * Node with a port is given precedence, but otherwise the lower of 2 MACS
   * or in the case of fallback, the names are chosen, lowest first.
   * The indexes returned are as normal.
   */
  protected static int getPreferredNode(DRMapItemInfo[] items,
                                        DRConnectionInfo[] cons) {
    // Results 0 and 1 name both ends, with that item first. Results 2 and 3 name only end 0 or 1,
    // plus its port.
    int end = 0;
    int backup = 0;
    DRMapItemID mid;
    for (int i = 0; i < 2; i++) {
      if (items[i] == null)
        return -1;
      mid = cons[i].getMapItemID();
      if (cons[i].getPortID() != null) {
        if (mid.getType() == 1 &&
            s_db.isCoreNode((DRNodeID)mid))
          end += (i + 1);
        else
          backup += (i + 1);
      }
    }
    // end sums i + 1 over core-node ends that have a port, and backup does the same over other
    // ends with a port, so each is 0 to 3. Both core (end 3), or no core but both ported (backup
    // 3), go to the MAC comparison. No core end with backup 0, 1 or 2 gives 1, 2 or 3. A single
    // core end 1 or 2 gives 2 or 3.
    if (end == 3 ||
        (end == 0 && backup == 3))
      end = getLowestMAC(items);
    else if (end == 0)
      end = backup + 1;
    else
      end++;
    return end;
  }

  /**
   * Get the lowest MAC address of 2 DRMapItemIDs.
   *
   * The order of preference moves from MAC to the object
   * name; on a draw the second entry is chosen. It is possible
   * to get a non-Node and MAC object on one or more of the array
   * entries, if this is the case then the method falls back on
   * comparing names.
   */
  private static int getLowestMAC(DRMapItemInfo[] items) {
    DRMacAddress[] mac = new DRMacAddress[2];
    String[] names = new String[2];
    for (int i = 0; i < 2; i++)
      try {
        mac[i] = ((DRNodeInfo)items[i]).getMacAddressAt(0);
      } catch (Exception e) {
        mac[i] = null;
        names[i] = items[i].getDisplayName();
      }
    // Any exception from the cast or the MAC lookup falls back to the display name. An item with a
    // MAC wins over one without. Names are compared only when both lack one, and a tie picks entry
    // 1.
    if (mac[0] == null) {
      if (mac[1] == null)
        return names[0].compareTo(names[1]) < 0 ? 0 : 1;
      else
        return 1;
    }
    else if (mac[1] == null)
      return 0;
    return mac[0].compareTo(mac[1]) < 0 ? 0 : 1;
  }

  /**
   * Get a proposed logger name for the node. The order of priority is
   * MAC address, IPAddress, Name.
   */
  private static String getNodeName(DRNodeInfo node) {
    if (node.getNumMacAddrs() > 0)
      return node.getMacAddressAt(0).toString();
    else if (node.getNumIpAddrs() > 0)
      return node.getIpAddressAt(0).toString();
    else
      return node.getDisplayName();
  }

  private static StringBuffer addEndName(StringBuffer buf,
                                         DRMapItemInfo item,
					 DRPortInfo port) {
    if (item instanceof DRNodeInfo)
      buf.append(getNodeName((DRNodeInfo)item));
    else
      buf.append(item.getDisplayName());
    if (port == null)
      return buf;
    return addPortName(buf, port);
  }

  private static StringBuffer addNodeEndName(StringBuffer buf,
					     DRNodeInfo node,
					     DRPortInfo port) {
    buf.append(getNodeName(node));
    return addPortName(buf, port);
  }

  private static StringBuffer addPortName(StringBuffer buf,
					  DRPortInfo port) {
    // addItemDetails parses this ";U<unit>;P<port>" suffix back out of file names, so the two must
    // change together.
    return buf.append(";U")
      .append(port.getUnitNum())
      .append(";P")
      .append(port.getPortNum());
  }

  /**
   * Returns the header of the mapping file.
   */
  private static String getMappingFileHeader() {
    ResourceHandler rb =
      ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.logging.RRDLogger");
    return SISystemInfo
      .getSystemInfo()
      .formatAppName(2,
		     rb.getString("MapperHeader"));
  }

  /**
   * Get a unique identifier for the VPN.
   */
  private static String getUID(DRConfiguredVPNInfo vpn) {
    StringBuffer sb = new StringBuffer();
    sb.append(vpn.isStaticVPN() ? 'S' : 'D');
    sb.append(vpn.isManagementVPN() ? 'M' : 'D');
    // Keying mode plus one fills the low two bits and protocol plus one the bits above. Keying
    // mode 0 and protocol 1 give 1 | 8 = 9, appended as 'J'. Values of 26 and up map to lowercase,
    // so 30 gives 'e'.
    int prot = vpn.getKeyingMode() + 1;
    prot |= ((vpn.getProtocol() + 1) << 2);
    if (prot < 26)
      sb.append((char)('A' + prot));
    else
      sb.append((char)('a' + (prot - 26)));
    if (vpn.getSecurityZoneIfIndex() != -1)
      sb.append(vpn.getSecurityZoneIfIndex());
    if (vpn.getARPProxiedAddress() == null)
      return sb.toString();
    sb.append("ARP");
    sb.append(vpn.getARPProxiedAddress());
    return sb.toString();
  }

  /**
   * Return the path of a file relative to the basedir of the logging
   * directory.
   */
  protected static String getRelativePath(File f) {
    String path = f.getAbsolutePath();
    // This walks back three separators from the end of the path, so <dataDir>/1/2/x.rrd gives
    // "1/2/x.rrd". With fewer than three separators the error is logged and the whole path comes
    // back, less any leading separator.
    int ind = path.length();
    int i = 0;
    while (i < 3 &&
           (ind = path.lastIndexOf(File.separatorChar, ind - 1)) > 0) {
      i++;
      continue;
    }
    if (i < 3)
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.error(new StringBuffer().append("Could not make file relative ")
                       .append(path)
                       .toString());
    return path.substring(ind + 1);
  }

  /**
   * Check the location of a returned directory and make sure it is in a valid
   * path.
   */
  private static boolean validDirectoryLocation(File dir) {
    // dir is expected to be <dataDir>/thous/huns, so its grandparent must match the current
    // logging directory, ignoring case. Directories stored under another logging directory fail
    // this, and the file is given a new slot.
    return dir
      .getParentFile()
      .getParentFile()
      .getAbsolutePath()
      .equalsIgnoreCase(new File(s_dataDir).getAbsolutePath());
  }
}
