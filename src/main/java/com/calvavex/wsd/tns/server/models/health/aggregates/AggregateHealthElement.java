/*
 * Resolves and loads the health-monitoring config files and monitor classes for a device node. It
 * searches ordered lists of candidate directories, from the most specific (unit, port type,
 * interface family) to the node model's general directories, and takes the first hit.
 * getHealthElement hands out one instance per node item ID, and each instance holds the base
 * directories of that node's units. The public getters build a candidate list, consult a
 * key-to-path cache, and fall through to loadConfigFile or loadMonitor. All caches are static and
 * shared by every instance: parsed files, file-existence answers and the winning path per lookup
 * key. Every config parse reports activity to an inactivity timer that clears these caches, and a
 * database listener drops instances when the database closes or their items are removed.
 */
package com.calvavex.wsd.tns.server.models.health.aggregates;

import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.shelf.utils.PackageNameCreator;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigParser;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*******************************************************************************
 * This class represents the Health models of device. This object will cache the
 * model files so that the system doesn't keep reloading from the disk every time 
 * a monitoring command is run.  Resources are purged after some period of inactivity.
 * To see what we use for inactivity timeout see the constant defined for an 
 * inactivity timeout.
 */
public class AggregateHealthElement implements HealthElement {
   /**
    * Logging object 
    */
   private static Logger s_logger = Logger.getLogger(AggregateHealthElement.class.getName());

   /**
    *  Map of device node IDs to the instance for that device 
    */
   private static final Hashtable s_instances = new Hashtable(100);

   /**
    * Sub-directory constants.
    */
   private static String PORTS_DIR = "/ports/";
   /**
    * Fragments are joined without removing duplicate separators: a location ending in /health/
    * plus /links/Link.config gives health//links. formatFileName later collapses each such run to
    * one slash.
    */
   private static String HEALTH_DIR = "/health/";
   private static String PORTS_HEALTH_DIR = PORTS_DIR + "health/";

   /**
    * A monitor name plus this suffix gives the class file searched for, so a monitor named Cpu is
    * looked up as CpuMonitor.class. Its config file is the name plus .config, so Cpu.config sits
    * in the same directory.
    */
   private static String MONITOR_SUFFIX = "Monitor.class";
   private static String MONITOR_CONFIG_SUFFIX = ".config";
   private static String END_STATION_MONITORS = HEALTH_DIR + "endstations/monitors/";
   private static String LINK_MONITORS_DIR = "/links/monitors/";
   private static String LINK_MONITORS_BASE_DIR = "/health/links/monitors/";
    private static String MONITORS_DIR = "/monitors/";
   private static String MONITORS_BASE_DIR = "/health/monitors/";
   private static String PORT_MONITORS_BASE_DIR = "/ports/health/monitors/";
   private static String TRUNK_MONITORS_DIR = "/trunks/monitors/";
   private static String TRUNK_MONITORS_BASE_DIR = "/health/trunks/monitors/";
   
   /**
    * File name constants
    */
   private static String DEVICE_FILE = HEALTH_DIR + "Device.config";
   /**
    * These names are appended to a search location. The ones built from HEALTH_DIR are appended
    * only to a bare base directory; the rest follow locations that already end in /health/.
    */
   private static String END_STATION_FILE = "/endstations/EndStation.config";
   private static String LINK_FILE = "/links/Link.config";
   private static String PORT_FILE = "/Port.config";
   private static String TRUNK_FILE = "/trunks/Trunk.config";
   private static String MINIMALLY_MONITORED_DEVICE_FILE = HEALTH_DIR + "MinimallyMonitoredDevice.config";
   private static String MINIMALLY_MONITORED_LINK_FILE = HEALTH_DIR + "links/MinimallyMonitoredLink.config";
   private static String SNMP_TRAP_ONLY_DEVICE_FILE = HEALTH_DIR + "SnmpTrapOnlyDevice.config";
   private static String SNMP_TRAP_ONLY_LINK_FILE = HEALTH_DIR + "links/SnmpTrapOnlyLink.config";

   /**
    *  Error messages.
    */
   private static String DEVICE_ERRORS_BUNDLE = "com/calvavex/wsd/tns/server/models/health/aggregates/HealthErrorMessages";
   /**
    * Used to format the error messages logged when a monitor class cannot be loaded or a file name
    * is too short to trim.
    */
   private static ResourceBundle m_errBundle;

   /**
    * Cache of model files so we don't reload from the disk all the time
    */
   private static Hashtable s_hFiles;
   
   /**
    * Timeout values when the cache will clear. 
    * If within tolerance of the last access the time will not be reset.
    */
   private static int INACTIVITY_TIMEOUT = 1200000;
   /**
    * Both values are in milliseconds. The cache is cleared 1,200,000 ms (20 minutes) after the
    * timer is scheduled. A new access pushes that deadline back only when more than 30,000 ms (30
    * seconds) have passed since the previous access.
    */
   private static int INACTIVITY_TIMEOUT_TOLERANCE = 30000;
   /**
    * Time of the most recent config load; setCacheInactivityTimer updates it on every call while
    * holding the timer's lock.
    */
   private static long s_timeCacheLastAccessed = 0;
   /**
    * Scheduler callback that clears the caches. Its scheduled flag is read and changed only while
    * holding this object's monitor.
    */
   private static CacheInactivityTimer s_cacheInactivityTimer;
   private static SHSchedulerInterface s_scheduler;

   
   /**
    * Model directory and config file Hashtable 
    */
    private static String s_modelsDir;
   /**
    * Maps a lookup key built by the getters to the normalized path of the config file that
    * satisfied it, so a repeat lookup loads that path directly instead of probing every location.
    */
   private static Hashtable s_hConfigFiles;
   /**
    * Works like s_hConfigFiles, but for monitor classes: it maps a key to the normalized .class
    * path that loaded.
    */
   private static Hashtable s_hMonitorLocations;
   /**
    * Caches the Boolean outcome of FileFind.getURL per path, keyed by the path with its prefix
    * trimmed by checkFileExists. Negative answers are cached too, so a missing file is probed only
    * once until clearCache runs.
    */
   private static Hashtable s_hFilesCheckedForExistance;
   /**
    * Holds the same value as s_modelsDir. checkFileExists uses its length to trim paths, and the
    * search lists use it as the node-wide fallback directory.
    */
   private static String s_nodeModelBaseDir;

   
   static {
      // The error bundle is loaded first so that every later log call can format its messages;
      // result collects the loading outcome.
      TaskResult result = new TaskResult();
      m_errBundle = ResourceHandler.getResourceHandler(DEVICE_ERRORS_BUNDLE, result);
      // Parsed-file cache handed to ConfigParser.parseFile on every load. This class only creates
      // and clears it and never puts entries into it itself.
      s_hFiles = new Hashtable();
                  
      // Initialize the Hashtables with an estimated number of entries; they
      // grow when more entries are added.
      
      s_hConfigFiles = new Hashtable(10);
      s_hMonitorLocations = new Hashtable(10);
      s_modelsDir = SISystemInfo.getSystemInfo().getRelativePathToModelsDir();
      s_hFilesCheckedForExistance = new Hashtable(400);

      s_nodeModelBaseDir = SISystemInfo.getSystemInfo().getRelativePathToModelsDir();
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      // One listener object gets both the database-level events (closing) and the item events
      // (removal), so it is registered under both sink names with the monitoring queue.
      DatabaseListener listener = new DatabaseListener();
      cf.registerSink(listener,
         "DB Change Sink",
         SDToolkit.getMonitoringQueue());
      cf.registerSink(listener,
         "DB Item Change Sink",
         SDToolkit.getMonitoringQueue());

      // The scheduler and timer must exist before the first config load. setCacheInactivityTimer
      // locks on s_cacheInactivityTimer and calls s_scheduler, and a null timer there would throw
      // NullPointerException.
      s_scheduler = (SHSchedulerInterface)cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
      s_cacheInactivityTimer = new CacheInactivityTimer(SDToolkit.getMonitoringQueue());
               
   }
   
   /**
    * Returns the single instance for the node's item ID and creates it on the first request. The
    * unit list is read only when the instance is created; the entry is rebuilt only after
    * DatabaseListener removes it.
    */
   public static AggregateHealthElement getHealthElement(NMModel nodeModel) {
      DRItemID id = nodeModel.getNodeInfo().getId();
      AggregateHealthElement element = (AggregateHealthElement)s_instances.get(id);
      
      if (element == null) {
         element = new AggregateHealthElement(nodeModel);
         s_instances.put(id, element);
      }
      
      return element;
   }
   
   /**
    * Holds one entry per unit on the node, in the order the database returned them. It stays null
    * if the database gave no unit list, and then every base-directory lookup yields null.
    */
   private UnitBaseDir[] m_unitBaseDirs = null;
   
   /**
    * Constructor
    */
   private AggregateHealthElement(NMModel nodeModel) {
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)cf.getComponent(
         "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false); 
      
      // The node's ID is cast to DRNodeID here, so the node info must carry a node ID.
      Vector units = db.getUnitsOnNode((DRNodeID)nodeModel.getNodeInfo().getId());
      
      if (units != null){
         m_unitBaseDirs = new UnitBaseDir[units.size()];
         
         for (int i = 0; i< units.size(); i++) {
            // Each unit ID is resolved to its info record. The record supplies the unit number,
            // which getBaseDirectory matches later, and the index used to ask the node model for
            // that unit's base directory.
            DRUnitInfo unit = db.getUnit((DRUnitID)units.elementAt(i));
            m_unitBaseDirs[i] = new UnitBaseDir();
            m_unitBaseDirs[i].unitNum = unit.getUnitNum();
            m_unitBaseDirs[i].baseDir = nodeModel.getElementBaseDir(unit.getIndex());            
         }
      }
   }

   public boolean hasSubElements(){
      return true;
   }
   
   /**
    * Maps a unit number to its base directory. -1 selects the first unit's directory; any other
    * value must equal a stored unitNum, otherwise the result is null. With units numbered 3 and 5,
    * passing 5 gives the second directory, -1 gives the first, and 4 gives null.
    */
   private String getBaseDirectory(int unitNum) {
      String baseDir = null;
      
      if (m_unitBaseDirs != null && m_unitBaseDirs.length > 0) {
         if (unitNum != -1) {
            for (int i = 0; i< m_unitBaseDirs.length; i++) {
               if (m_unitBaseDirs[i].unitNum == unitNum) {
                  baseDir = m_unitBaseDirs[i].baseDir;
                  break;
               }
            }
         }
         else {
            baseDir = m_unitBaseDirs[0].baseDir;                           
         }
      }
      
      return baseDir;
   }
   
   /**
    * Picks the device config for the monitoring level and searches the unit's base directory
    * before the node model directory, so a unit-level file overrides the node-wide one. No cache
    * key is passed, so the winning path is not remembered and each call probes again, although the
    * existence checks themselves are cached.
    */
   public ConfigFileIfc getConfigFile(int unitIndex, MonitoringType monitoringType) {
      String fileName;

      if (monitoringType.equals(MonitoringType.FULL_MONITORING)) {
         fileName = DEVICE_FILE;
      }
      else if(monitoringType.equals(MonitoringType.RESPONSE_MONITORING)) {
         fileName = MINIMALLY_MONITORED_DEVICE_FILE;
      }
      else{
         // Any monitoring type other than full or response monitoring falls through to the
         // SNMP-trap-only file.
         fileName = SNMP_TRAP_ONLY_DEVICE_FILE;
      }

      String[] locations =
         {getBaseDirectory(unitIndex), s_nodeModelBaseDir};

      return loadConfigFile(locations, fileName);
   }
      
   /**
    * Under full monitoring the eight candidates run from most to least specific: port-type
    * directory, interface family type, family group, then plain health. These are tried first
    * under the unit's base directory and then under the node model directory; the other levels
    * look only in the node model directory. With base directory B and port type eth, the first
    * candidate formats to /B/ports/eth/health/links/Link.config.
    */
   public ConfigFileIfc getConnectionConfigFile(
      String portType, String portFamilyGroup,
      String portIfFamilyType, int unitIndex, MonitoringType monitoringType) {
         
      ConfigFileIfc file = null;
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGroup = PackageNameCreator.createJavaPackageName(portFamilyGroup);
      portIfFamilyType = PackageNameCreator.createJavaPackageName(portIfFamilyType);
      
      if (monitoringType.equals(MonitoringType.FULL_MONITORING)) {
         String[] locations =
         {
            baseDir + PORTS_DIR + portType + HEALTH_DIR,
            baseDir + PORTS_HEALTH_DIR + portIfFamilyType,
            baseDir + PORTS_HEALTH_DIR + portFamilyGroup,
            baseDir + HEALTH_DIR,
            s_nodeModelBaseDir + PORTS_DIR + portType + HEALTH_DIR,
            s_nodeModelBaseDir + PORTS_HEALTH_DIR + portIfFamilyType,
            s_nodeModelBaseDir + PORTS_HEALTH_DIR + portFamilyGroup,
            s_nodeModelBaseDir + HEALTH_DIR};
      
         file = loadConfigFile(locations, LINK_FILE);         
      }
      else if(monitoringType.equals(MonitoringType.RESPONSE_MONITORING)) {
         String[] locations = { s_nodeModelBaseDir };
         file = loadConfigFile(locations, MINIMALLY_MONITORED_LINK_FILE);
      }
      else {
         String[] locations = { s_nodeModelBaseDir };
         file = loadConfigFile(locations, SNMP_TRAP_ONLY_LINK_FILE);
      }
      
      return file;     
   }
   
   /**
    * Uses the same search order as getConnectionConfigFile, but for Trunk.config. The two reduced
    * levels share the link files, so under response or SNMP-trap-only monitoring a trunk gets the
    * same file as a link.
    */
   public ConfigFileIfc getTrunkConfigFile(
      String portType, String portFamilyGroup,
      String portIfFamilyType, int unitIndex, MonitoringType monitoringType) {
         
      ConfigFileIfc file = null;

      portFamilyGroup = PackageNameCreator.createJavaPackageName(portFamilyGroup);
      portIfFamilyType = PackageNameCreator.createJavaPackageName(portIfFamilyType);
            
      if (monitoringType.equals(MonitoringType.FULL_MONITORING)) {
         String baseDir = getBaseDirectory(unitIndex);
         String[] locations =
         {
            baseDir + PORTS_DIR + portType + HEALTH_DIR,
            baseDir + PORTS_HEALTH_DIR + portIfFamilyType,
            baseDir + PORTS_HEALTH_DIR + portFamilyGroup,
            baseDir + HEALTH_DIR,
            s_nodeModelBaseDir + PORTS_DIR + portType + HEALTH_DIR,
            s_nodeModelBaseDir + PORTS_HEALTH_DIR + portIfFamilyType,
            s_nodeModelBaseDir + PORTS_HEALTH_DIR + portFamilyGroup,
            s_nodeModelBaseDir + HEALTH_DIR};
      
         file = loadConfigFile(locations, TRUNK_FILE);         
      }
      else if(monitoringType.equals(MonitoringType.RESPONSE_MONITORING)) {
         String[] locations = { s_nodeModelBaseDir };
         file = loadConfigFile(locations, MINIMALLY_MONITORED_LINK_FILE);
      }
      else {
         String[] locations = { s_nodeModelBaseDir };
         file = loadConfigFile(locations, SNMP_TRAP_ONLY_LINK_FILE);
      }
      
      return file;     
   }
   
   /**
    * Full monitoring uses only the node model's health/endstations/EndStation.config, and portType
    * and unitIndex do not change which file is chosen. The reduced levels reuse the device files
    * rather than the link files.
    */
   public ConfigFileIfc getEndStationConfigFile(String portType, int unitIndex, MonitoringType monitoringType) {

      ConfigFileIfc file = null;
      
      if (monitoringType.equals(MonitoringType.FULL_MONITORING)) {
         String[] locations =
            {s_nodeModelBaseDir + HEALTH_DIR};
      
         file = loadConfigFile(locations, END_STATION_FILE);         
      }
      else if(monitoringType.equals(MonitoringType.RESPONSE_MONITORING)) {
         String[] locations = { s_nodeModelBaseDir };
         file = loadConfigFile(locations, MINIMALLY_MONITORED_DEVICE_FILE);
      }
      else {
         String[] locations = { s_nodeModelBaseDir };
         file = loadConfigFile(locations, SNMP_TRAP_ONLY_DEVICE_FILE);
      }
      
      return file;
   }
   
   /**
    * This lookup is cached by key. The key joins the unit base directory with every input, so two
    * ports that differ in name, type or family get separate entries. A hit loads the stored path
    * without probing the other locations.
    */
   public ConfigFileIfc getInterfaceConfigFile(int unitIndex, String portName, String portType,
      String portFamilyGroup, String portIfFamilyType) {
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGroup = PackageNameCreator.createJavaPackageName(portFamilyGroup);
      portIfFamilyType = PackageNameCreator.createJavaPackageName(portIfFamilyType);
      String key = baseDir + "_" + portName + "_" + portType + "_" + portFamilyGroup 
         + "_" + portIfFamilyType + "_" + PORT_FILE;
      ConfigFileIfc file = loadConfigFileFromCache(key);
      
      if (file == null) {
         // The unit's generic ports/health directory is tried second, ahead of the unit's family
         // directories. The node model's generic port directory is tried last.
         String[] locations =
            {baseDir + PORTS_DIR + portType + HEALTH_DIR,
            baseDir + PORTS_DIR + HEALTH_DIR,
            baseDir + PORTS_HEALTH_DIR + portIfFamilyType,
            baseDir + PORTS_HEALTH_DIR + portFamilyGroup,
            s_nodeModelBaseDir + PORTS_DIR + portType + HEALTH_DIR,
            s_nodeModelBaseDir + PORTS_HEALTH_DIR + portIfFamilyType,
            s_nodeModelBaseDir + PORTS_HEALTH_DIR + portFamilyGroup,
            s_nodeModelBaseDir + PORTS_DIR + HEALTH_DIR};

         file = loadConfigFile(locations, PORT_FILE, key);
      }

      return file;
   }
   
   /**
    * Inherits Monitor parameters on the device level
    */
   public MonitorIfc getMonitor(int unitIndex, String className) {
      // Device-level monitors have no cache key, so every call probes the unit and node model
      // monitor directories again.
      return loadMonitor(getDeviceMonitorLocations(unitIndex, className));
   }
      
   /**
    * Inherits Monitor parameters on the port level
    */
   public MonitorIfc getMonitor(int unitIndex, String className, String portName, String portType,
      String portFamilyGrouping, String portFamilyType) {

      // Port monitors are cached under a key made of the unit base directory and all the inputs,
      // ending in _PORT_MONITOR. Only the class file path is cached, so a hit still creates a new
      // monitor instance.
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGrouping = PackageNameCreator.createJavaPackageName(portFamilyGrouping);
      portFamilyType = PackageNameCreator.createJavaPackageName(portFamilyType);
      String key = baseDir + "_" + className + "_" + portName + "_" + portType + "_"
         + portFamilyGrouping + "_" + portFamilyType + "_PORT_MONITOR";
      MonitorIfc mon = getMonitorFromCache(key);
   
      if (mon == null ) {
         mon = loadMonitor(
            getPortMonitorLocations(unitIndex, className, portName, portType, portFamilyGrouping,
               portFamilyType), key);
      }
      
      return mon;
   }
      
   public MonitorIfc getConnectionMonitor(String monName, String portType,
      String portFamilyGrouping, String portFamilyType, int unitIndex) {

      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGrouping = PackageNameCreator.createJavaPackageName(portFamilyGrouping);
      portFamilyType = PackageNameCreator.createJavaPackageName(portFamilyType);
      // The _LINK_MONITOR suffix keeps link entries apart from port and trunk entries built from
      // the same inputs. On a miss, the 18 link-then-port candidates are tried.
      String key = baseDir + "_" + portType + "_" + portFamilyGrouping + "_"
         + portFamilyType + "_" + monName + "_LINK_MONITOR";
      MonitorIfc mon = getMonitorFromCache(key);

      if (mon == null ) {
         mon = loadMonitor(
            getLinkMonitorLocations(monName, portType, portFamilyGrouping,
               portFamilyType, unitIndex), key);
      }

      return mon;

   }
   
   public MonitorIfc getTrunkMonitor(String monName, String portType,
      String portFamilyGrouping, String portFamilyType, int unitIndex) {
      
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGrouping = PackageNameCreator.createJavaPackageName(portFamilyGrouping);
      portFamilyType = PackageNameCreator.createJavaPackageName(portFamilyType);
      // Trunk monitors search 27 candidates: the trunk directories, then the link list, which
      // itself ends with the port list.
      String key = baseDir + "_" + portType + "_" + portFamilyGrouping + "_"
         + portFamilyType + "_" + monName + "_TRUNK_MONITOR";
      MonitorIfc mon = getMonitorFromCache(key);

      if (mon == null) {
         mon = loadMonitor(
            getTrunkMonitorLocations(monName, portType, portFamilyGrouping,
               portFamilyType, unitIndex), key);
      }

      return mon;
   }

   public MonitorIfc getEndStationMonitor(String monitorName, String portType,
      int unitIndex) {

       String baseDir = getBaseDirectory(unitIndex);
      // The key has no family fields, and the search covers only the two node model directories.
      String key = baseDir + "_" + portType + "_" + monitorName + "_TRUNK_MONITOR";

      MonitorIfc mon = getMonitorFromCache(key);

      if (mon == null) {
         String[] locations = getEndStationMonitorLocations(monitorName, portType, unitIndex);
         mon = loadMonitor(locations, key);
      }

      return mon;
   }
   
   /**
    * Gets a configuration file associated with a monitor
    */
   private ConfigFileIfc getMonitorConfigFile(String monitorName, String portType,
         int unitIndex, String[] locations, String suffix) {
            
      // Builds a key from the unit base directory, the type part, the monitor name and a tag for
      // the kind of monitor. The connection and trunk callers pass the combined port type and
      // family strings as portType, so those inputs also land in the key.
      String baseDir = getBaseDirectory(unitIndex);
      String key = baseDir + "_" + portType + "_" + monitorName + "_" + suffix;

      return getMonitorConfigFile(key, locations);
   }
      
   private ConfigFileIfc getMonitorConfigFile(String key, String[] locations) {

      // Check to see if file is already in the cache
      ConfigFileIfc file = loadConfigFileFromCache(key);

      // Load file if it is not in the cache
      if (file == null) {
         // Each location already ends with the monitor name, so appending .config gives that
         // monitor's config file: .../monitors/Cpu becomes .../monitors/Cpu.config.
         file = loadConfigFile(locations, MONITOR_CONFIG_SUFFIX, key);
      }
      
      return file;
   }
   
   /**
    * Uses the same two candidate directories as getEndStationMonitor, so the config is looked for
    * where the monitor class is searched.
    */
   public ConfigFileIfc getEndStationMonitorConfigFile(String monitorName, String portType,
      int unitIndex) {

      String[] locations = getEndStationMonitorLocations(monitorName, portType, unitIndex);
      return getMonitorConfigFile(monitorName, portType, unitIndex, locations,
         "ENDSTATION_MONITOR");
   }
   
   public ConfigFileIfc getConnectionMonitorConfigFile(String monitorName, String portType,
      String portFamilyGrouping, String portFamilyType, int unitIndex){
         
         String[] locations = getLinkMonitorLocations(monitorName, portType, 
            portFamilyGrouping, portFamilyType, unitIndex);
         
         return getMonitorConfigFile(monitorName,
            portType + "_" + portFamilyGrouping + "_" + portFamilyType, unitIndex, locations,
            "LINK_MONITOR");
   }
   
   public ConfigFileIfc getTrunkMonitorConfigFile(String monitorName, String portType,
      String portFamilyGrouping, String portFamilyName, int unitIndex) {

      String[] locations = getTrunkMonitorLocations(monitorName, portType,
         portFamilyGrouping, portFamilyName, unitIndex);
      return getMonitorConfigFile(monitorName,
         portType + "_" + portFamilyGrouping + "_" + portFamilyName, unitIndex, locations,
         "TRUNK_MONITOR");
   }

   /**
    * Candidates come from getPortMonitorLocations, the same list the port-level getMonitor uses,
    * so a monitor and its config are searched in the same directories and order.
    */
   public ConfigFileIfc getMonitorConfigFile(int unitIndex, String monitorName,
         String portName, String portType, String portFamilyGrouping,
         String portFamilyType) {
            
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGrouping = PackageNameCreator.createJavaPackageName(portFamilyGrouping);
      portFamilyType = PackageNameCreator.createJavaPackageName(portFamilyType);
      String key = baseDir + "_" + portName + "_" + portType + "_" + portFamilyGrouping 
         + "_" + portFamilyType + "_" + monitorName + "_" + "PORT_MONITOR";
      String[] locations = getPortMonitorLocations(unitIndex, monitorName, portName,
         portType, portFamilyGrouping, portFamilyType);
      
      return getMonitorConfigFile(key, locations);
   }

   /**
    * Device-level monitor config, cached under the unit base directory and the monitor name.
    */
   public ConfigFileIfc getMonitorConfigFile(int unitIndex, String monitorName) {
      String baseDir = getBaseDirectory(unitIndex);
      String key = baseDir + "_" + monitorName + "_DEVICE_MONITOR";
      String[] locations = getDeviceMonitorLocations(unitIndex, monitorName);
    
      return getMonitorConfigFile(key, locations);
   }
   
   /**
    * Returns array of possible locations for a monitor to be associated with a
    * port
    */
   public String[] getPortMonitorLocations(int unitIndex, String monitorName, String portName,
         String portType, String portFamilyGroup, String portIfFamilyType) {

      String[] locations;
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGroup = PackageNameCreator.createJavaPackageName(portFamilyGroup);
      portIfFamilyType = PackageNameCreator.createJavaPackageName(portIfFamilyType);
      
      // Builds nine candidates, most specific first. The unit's port-type, interface family,
      // family group and general monitor directories come first, then the node model's
      // equivalents, where a generic ports/health/monitors entry sits before the family entries.
      // With base B, port type eth and monitor Cpu, the first candidate is
      // B/ports/eth/health/monitors/Cpu.
      locations = new String[]
         {baseDir + PORTS_DIR + portType + MONITORS_BASE_DIR + monitorName,
          baseDir + PORTS_HEALTH_DIR + portIfFamilyType + MONITORS_DIR + monitorName,
          baseDir + PORTS_HEALTH_DIR + portFamilyGroup + MONITORS_DIR + monitorName,
          baseDir + MONITORS_BASE_DIR + monitorName,
          s_nodeModelBaseDir + PORTS_DIR + portType + MONITORS_BASE_DIR + monitorName,
          s_nodeModelBaseDir + PORT_MONITORS_BASE_DIR + monitorName,
          s_nodeModelBaseDir + PORTS_HEALTH_DIR + portIfFamilyType + MONITORS_DIR + monitorName,
          s_nodeModelBaseDir + PORTS_HEALTH_DIR + portFamilyGroup + MONITORS_DIR + monitorName,
          s_nodeModelBaseDir + MONITORS_BASE_DIR + monitorName};
   
      return locations;
   }

   /**
    * Returns array of possible locations for a monitor to be associated with a
    * link
    */
   public String[] getLinkMonitorLocations(String monitorName, String portType, String portFamilyGroup,
         String portIfFamilyType, int unitIndex) {

      String[] locations;
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGroup = PackageNameCreator.createJavaPackageName(portFamilyGroup);
      portIfFamilyType = PackageNameCreator.createJavaPackageName(portIfFamilyType);
      
      // Builds nine link candidates in the same order as the port ones, under
      // health/links/monitors, with the node model's general monitors directory ninth.
      locations = new String[]
         {baseDir + PORTS_DIR + portType + LINK_MONITORS_BASE_DIR + monitorName,
         baseDir + PORTS_HEALTH_DIR + portIfFamilyType + LINK_MONITORS_DIR + monitorName,
         baseDir + PORTS_HEALTH_DIR + portFamilyGroup + LINK_MONITORS_DIR + monitorName,
         baseDir + LINK_MONITORS_BASE_DIR + monitorName,
         s_nodeModelBaseDir + PORTS_DIR + portType + LINK_MONITORS_BASE_DIR + monitorName,
         s_nodeModelBaseDir + PORTS_HEALTH_DIR + portIfFamilyType + LINK_MONITORS_DIR + monitorName,
         s_nodeModelBaseDir + PORTS_HEALTH_DIR + portFamilyGroup + LINK_MONITORS_DIR + monitorName,
         s_nodeModelBaseDir + LINK_MONITORS_BASE_DIR + monitorName,
         s_nodeModelBaseDir + MONITORS_BASE_DIR + monitorName};

      // The port candidates are appended after the link ones, so a link-specific monitor wins over
      // a port monitor of the same name; the result has 9 + 9 = 18 entries.
      String[] portLocations = getPortMonitorLocations(unitIndex, monitorName, portType, portType, portFamilyGroup,
         portIfFamilyType);
      String[] allLocations = new String[locations.length + portLocations.length];

      System.arraycopy(locations, 0, allLocations, 0, locations.length);
      System.arraycopy(portLocations, 0, allLocations, locations.length, portLocations.length);

      return allLocations;
   }
   
   /**
    * Returns array of possible locations for a monitor to be associated with a
    * trunk
    */
   public String[] getTrunkMonitorLocations(String monitorName, String portType, String portFamilyGroup,
         String portIfFamilyType, int unitIndex) {

      String[] locations = null;
      String baseDir = getBaseDirectory(unitIndex);
      portFamilyGroup = PackageNameCreator.createJavaPackageName(portFamilyGroup);
      portIfFamilyType = PackageNameCreator.createJavaPackageName(portIfFamilyType);
      
      locations = new String[]
         {baseDir + PORTS_DIR + portType + TRUNK_MONITORS_BASE_DIR + monitorName,
          baseDir + PORTS_HEALTH_DIR + portIfFamilyType + TRUNK_MONITORS_DIR + monitorName,
          baseDir + PORTS_HEALTH_DIR + portFamilyGroup + TRUNK_MONITORS_DIR + monitorName,
          baseDir + TRUNK_MONITORS_BASE_DIR + monitorName,
          s_nodeModelBaseDir + PORTS_DIR + portType + TRUNK_MONITORS_BASE_DIR + monitorName,
          s_nodeModelBaseDir + PORTS_HEALTH_DIR + portIfFamilyType + TRUNK_MONITORS_DIR + monitorName,
          s_nodeModelBaseDir + PORTS_HEALTH_DIR + portFamilyGroup + TRUNK_MONITORS_DIR + monitorName,
          s_nodeModelBaseDir + TRUNK_MONITORS_BASE_DIR + monitorName,
          s_nodeModelBaseDir + MONITORS_BASE_DIR + monitorName};

      // The link list already contains the port list, so the result is 9 trunk + 9 link + 9 port =
      // 27 candidates, searched in that order.
      String[] linkAndPortLocations = getLinkMonitorLocations(monitorName, portType, portFamilyGroup,
         portIfFamilyType, unitIndex);
      String[] allLocations = new String[locations.length + linkAndPortLocations.length];

      System.arraycopy(locations, 0, allLocations, 0, locations.length);
      System.arraycopy(linkAndPortLocations, 0, allLocations, locations.length,
         linkAndPortLocations.length);

      return allLocations;
   }
   
   /**
    * Returns array of possible locations for an end station monitor 
    */
   public String[] getEndStationMonitorLocations(String monitorName, String portType, int unitIndex) {
      // Only the node model directory is used: first its end station monitors directory, then its
      // general monitors directory.
      String[] locations =
         {s_nodeModelBaseDir + END_STATION_MONITORS + monitorName,
          s_nodeModelBaseDir + MONITORS_BASE_DIR + monitorName};
      return locations; 
   }
   
   /**
    * Returns array of possible locations for a monitor to be associated with a
    * device
    */
   public String[] getDeviceMonitorLocations(int unitIndex, String monitorName) {
      // The unit-specific directory comes first, so a unit can override a node-wide monitor of the
      // same name.
      String[] locations = 
         {getBaseDirectory(unitIndex) + MONITORS_BASE_DIR + monitorName,
         s_nodeModelBaseDir + MONITORS_BASE_DIR + monitorName};
      return locations;
   }
   
   /**
    * Gets the path to the monitor that is associated with a key
    */
   private static MonitorIfc getMonitorFromCache(String key) {
      MonitorIfc mon = null;
      // A cached path is loaded without the existence check, because it passed that check when it
      // was first found.
      String location = (String) s_hMonitorLocations.get(key);
      if (location != null) {
         mon = loadMonitor(location, false);
      }
      return mon;
   }
   
   /**
    * This method will take in an array of directories. It will go and
    * try to load the monitor in the first directory where it finds a
    * match.
    */
   public static MonitorIfc loadMonitor(String[] locations) {
      return loadMonitor(locations, null);
   }

   /**
    * This method will take in an array of directories. It will go and
    * try to load the monitor in the first directory where it finds a
    * match.
    */
   public static MonitorIfc loadMonitor(String[] locations, String key) {
      MonitorIfc mon = null;
      String fileName = null;
      
      // Candidates are tried in array order, and the loop stops at the first class that both
      // exists and instantiates. An empty array or no success returns null; unlike loadConfigFile,
      // no summary of the candidates is logged.
      for ( int i = 0; i < locations.length; i++) {
         fileName = locations[i] + MONITOR_SUFFIX;
         // Normalizing happens before the existence check and before caching, so the stored path
         // already has the leading slash that loadMonitor(String, boolean) strips.
         fileName = formatFileName(fileName);
         mon = loadMonitor(fileName, true);
         if (mon != null) {
            if (key != null) {
               // Only the path is remembered, not the instance, so each later hit instantiates the
               // class again.
               s_hMonitorLocations.put(key, fileName);
            }
            break;
         }
      }

      return mon;
   }
   
   /**
    * The method takes a file name in the format of
    * ".../.../.../fileName.class" it will return the instance
    * of it or null if not found.
    */
   public static MonitorIfc loadMonitor(String lookFor, boolean checkIfExists) {
      
      if (s_logger.isEnabledFor(Level.DEBUG)) {
         s_logger.log(Level.DEBUG, "Looking for '" + lookFor + "'");
      }
      MonitorIfc mon = null;
      // With checkIfExists false, the file check is skipped and the class is loaded straight away.
      boolean found = !checkIfExists || checkFileExists(lookFor);
      
      if (found) {
         
         Class newClass = null;
         //chop off leading '/' and trailing ".class"
         lookFor = lookFor.substring(1, lookFor.length()-6);
         lookFor = lookFor.replace('/', '.');
      
         try {         
            // The whole remaining path, base directory included, is treated as a fully qualified
            // class name. newInstance needs an accessible no-argument constructor. The four caught
            // failures are logged and leave mon null.
            newClass     = Class.forName(lookFor);
            mon = (MonitorIfc)newClass.newInstance();
         }
         catch(ClassNotFoundException classNotFound) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.log(Level.ERROR, ResourceFormatter.get(m_errBundle,
                  "LoadClass",
                   lookFor, "Monitor"), classNotFound);
            }
      }
         catch(ClassCastException castFailure) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.log(Level.ERROR, ResourceFormatter.get(m_errBundle, "CannotCast",
                           newClass, lookFor, "MonitorIfc"), castFailure);
      }
         }
         catch(IllegalAccessException illegalAccess) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.log(Level.ERROR, ResourceFormatter.get(m_errBundle, "CannotInstantiate",
                  newClass, lookFor), illegalAccess);
            }
      }
         catch (InstantiationException instantiation) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.log(Level.ERROR, ResourceFormatter.get(m_errBundle, "CannotInstantiate",
                  newClass, lookFor), instantiation);
            }
         }
      }
      return mon;
   }

   /**
    * Normalizes a file name: adds a leading '/', turns '\' into '/' and
    * collapses repeated separators.
    */
   private static String formatFileName(String fileName) {
      // An empty name is returned unchanged, without the leading slash.
      if (fileName.length() == 0) {
         return fileName;
      }
      StringBuffer ret = new StringBuffer(fileName.length() + 1);
   
      // Starting as if a slash had just been written drops any leading separators, since the
      // output already begins with one. For example, a\b//c becomes /a/b/c and //x/ becomes /x/.
      boolean lastCharWasSlash = true;
      ret.append('/');
      
      for (int i=0; i<fileName.length(); i++) {
         char c = fileName.charAt(i);
         if (c != '\\' && c != '/') {
            ret.append(c);
            lastCharWasSlash = false;
         }
         else if (!lastCharWasSlash) {
            ret.append('/');
            lastCharWasSlash = true;
         }
      }
      return ret.toString();
   }

   /**
    * This method checks if a file exists.
    */
   private static boolean checkFileExists(String fileName) {
      Boolean exists = null;
      
      // Both the file name and the base directory must be appended to each other
      // as well as a leading slash
      int fileNameOffset = s_nodeModelBaseDir.length() + 2;
      
      // For a base with no surrounding separators, a normalized path is '/' + base + '/' + rest,
      // so skipping the base length plus 2 leaves the rest. With a 6-character base the offset is
      // 8, so /models/health/Device.config yields health/Device.config. The same offset is applied
      // to paths under a unit's base directory. Paths no longer than the offset count as missing
      // and are not cached.
      if (fileName.length() > fileNameOffset) {
         
         // Remove the base directory information leaving just the foldername and filename
         String fileNameSmall = fileName.substring(fileNameOffset);
         
         exists = (Boolean)s_hFilesCheckedForExistance.get(fileNameSmall);
                  
         if (exists == null) {
            // A non-null URL from FileFind.getURL counts as existing. The answer, true or false,
            // stays cached under the trimmed name until clearCache.
            exists = new Boolean(FileFind.getURL(fileName) != null);
            s_hFilesCheckedForExistance.put(fileNameSmall, exists);
   }
      }
      else {
         exists = new Boolean(false);
         if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, ResourceFormatter.get(m_errBundle, "InvalidConfigFileName",
               fileName, s_nodeModelBaseDir));
         } 
      }
      
      return exists.booleanValue();
}
   
   /**
    * Get a config file out of the cache
    */
   private static ConfigFileIfc loadConfigFileFromCache(String key) {
      ConfigFileIfc file = null;
      String fileName = (String) s_hConfigFiles.get(key);
   
      // A cached path skips the existence check and goes straight to parsing.
      if (fileName != null) {
         file = loadConfigFile(fileName, false);
      }
   
      return file;
   }
   
   /**
    * This method will take in an array of directories. It will go and
    * try to load the config file in the first directory where it finds a
    * match.
    */
   
   public static ConfigFileIfc loadConfigFile(String[] locations, String suffix) {
   
      return loadConfigFile(locations, suffix, null);
   }
   
   /**
    * This method will take in an array of directories. It will go and
    * try to load the config file in the first directory where it finds a
    * match.
    */
   public static ConfigFileIfc loadConfigFile(String[] locations, String suffix, String key) {
      ConfigFileIfc file = null;
      String fileName = null;
      
      // Uses the same first-match search as loadMonitor. The path stored under key is the
      // normalized one, so a later cache hit loads exactly the file that was found.
      for ( int i = 0; i < locations.length; i++) {
         fileName = locations[i] + suffix;
         fileName = formatFileName(fileName);
         file = loadConfigFile(fileName, true);
         if (file != null) {
            if (key != null) {
               s_hConfigFiles.put(key, fileName);
            }
            break;
         }
      }

      // When no candidate exists, every normalized candidate is logged at FATAL level, numbered
      // from 0 in search order, and null is returned to the caller.
      if (file == null) {
         if (s_logger.isEnabledFor(Level.FATAL)) {
            String s = "";
            for (int l = 0; l < locations.length; l++) {
               fileName = locations[l] + suffix;
               fileName = formatFileName(fileName);
               s += "Location[" + l + "] = '" + fileName + "'\n";
            }
            s_logger.log(Level.FATAL, "Cannot load config file with suffix '" + suffix
                  + "'! - locations:\n" + s);
         }
      }

      return file;
   }
   
   /**
    * The method takes a file name in the format of
    * ".../.../.../fileName.config" and returns a ConfigFile or null
    * if not found.
    */
   public static ConfigFileIfc loadConfigFile(String lookFor, boolean checkIfExists) {
      ConfigFileIfc file = null;
      // Within this class, false is passed only for paths read back from s_hConfigFiles.
      boolean found = !checkIfExists || checkFileExists(lookFor);

      if (found) {
         // s_hFiles is passed as the parser's cache and s_modelsDir as its base. A fresh
         // TaskResult is used for each call and is not examined afterwards.
         file = ConfigParser.parseFile(lookFor, s_modelsDir,
            s_hFiles, new TaskResult());
         // The timer is notified on every parse attempt, including those whose result is null.
         setCacheInactivityTimer();
      }

      return file;
   }
   
   /**
    * This will reset the scheduler to clear the cache.
    */
   private static void setCacheInactivityTimer() {
      // Scheduled at t=0, an access at t=10,000 ms is within the 30,000 ms tolerance, so the
      // deadline stays at 1,200,000. A later access at t=50,000 comes 40,000 ms after the last
      // one, so the callback is unscheduled and set again 1,200,000 ms ahead, at t=1,250,000.
      long time = System.currentTimeMillis();
      
      // Locking on the timer object keeps this check-and-reschedule from interleaving with
      // runCommand clearing the scheduled flag.
      synchronized (s_cacheInactivityTimer) {
         if (s_cacheInactivityTimer.isScheduled()){
            if ((time - s_timeCacheLastAccessed) > INACTIVITY_TIMEOUT_TOLERANCE) {
               // The last access is outside the tolerance, so drop the pending
               // callback and schedule it again below.
               s_scheduler.unscheduleCallback(s_cacheInactivityTimer);
               s_cacheInactivityTimer.setScheduled(false);
            }
         }
         
         // This is reached on the first access and after an unschedule above. The flag stops a
         // second callback from being queued while one is pending.
         if (!s_cacheInactivityTimer.isScheduled()) {
            s_scheduler.scheduleCallback(s_cacheInactivityTimer, INACTIVITY_TIMEOUT, false);
            s_cacheInactivityTimer.setScheduled(true);
         }            
         
         s_timeCacheLastAccessed = time;
      }
   }
   
   /**
    * Clear the model cache
    */
   public static void clearCache(){
      // Empties the parsed-file cache, the existence answers and both key-to-path maps, so the
      // next lookups probe and parse from disk again. s_instances and their unit directories are
      // kept.
      s_hFiles.clear();
      s_hFilesCheckedForExistance.clear();
      s_hConfigFiles.clear();
      s_hMonitorLocations.clear();
      s_hFilesCheckedForExistance.clear();
   }
   
   /**
    * Command bound to the monitoring queue and scheduled by setCacheInactivityTimer; its flag
    * records whether a callback is pending.
    */
   private static class CacheInactivityTimer extends CMCommand {
      private boolean m_isScheduled = false;
      
      public CacheInactivityTimer(CMCommandQueue queue) {
         super(queue);
      }
   
      /**
       * The flag is cleared first, under the same lock setCacheInactivityTimer uses, so the next
       * config load schedules a new callback.
       */
      public void runCommand() {
         synchronized (this) {
            setScheduled(false);
         }
         // Clearing and the collection request are skipped when no parsed files are cached;
         // System.gc only asks the JVM to reclaim the released entries.
         if (s_hFiles.size() > 0) {
            clearCache();
            System.gc();
         }
      }
   
      public boolean isScheduled() {
         return m_isScheduled;
      }
   
      public void setScheduled(boolean isScheduled) {
         m_isScheduled = isScheduled;
      }
   }
   
   /**
    * Keeps s_instances in step with the database. A closing database discards every instance, and
    * removed items discard the instance under each removed ID; name-change, open and save events
    * are ignored.
    */
   private static class DatabaseListener extends DBItemChangeSinkAdapter
   implements DBChangeSinkInterface {

      public void databaseClosing(DBChangeSinkMux mux,
         DBDatabaseAccessInterface dbAccess) {
            s_instances.clear();
      }

      public void databaseNameChanged(DBChangeSinkMux mux, String oldFilename,
         String newFilename) {
      }

      public void databaseOpened(DBChangeSinkMux mux, boolean created, int resultCode,
         String filename) {
      }

      public void databaseSaved(DBChangeSinkMux mux, int resultCode) {
      }

      /**
       * IDs with no instance find no entry, and removing them has no effect.
       */
      public void itemsRemoved(DBItemChangeSinkMux mux, Vector itemIDList) {
         Iterator itemIter = itemIDList.iterator();
         
         while (itemIter.hasNext()) {
            s_instances.remove(itemIter.next());
         }         
      }
      
   }
   
   /**
    * Pairs a unit number with the base directory the node model reported for that unit's index.
    */
   private static class UnitBaseDir {
      public int unitNum;
      public String baseDir;
   }   
}
