package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.ras1500.health.calculators.ModemConnectionTimeCalculator;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPort;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.RouterModule;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.RouterModuleEntry;

import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This monitor handles the case of a user staying connected too long on an
 * interface.
 * 
 */
public class ModemConnectionTimeMonitor extends InterfaceMonitor {
  /**
   * The logger is named after the class loaded through monitorGetClass, which fills
   * monitorClassCache during static initialisation.
   */
  private static Logger s_logger = Logger.getLogger(monitorGetClass().getName());

  /**
   * Compared against the connection type reported by the modem port; a match puts the monitor into
   * state 14.
   */
  private static final int CONTINUOUS_CONN = 3;

  // Datasource columns required by this monitor
  private static final ColumnDesc[] s_cols = {
    UsrModemPortEntry.ConnectionStartTime, UsrModemPortEntry.ConnectionType };

  // Datasource columns required by this monitor
  private static final ColumnDesc[] s_routerCols = {
    RouterModuleEntry.SystemTime, RouterModuleEntry.TimeZone };

  // The units that this monitor measures
  private static final String[] S_UNITS = { "minutes" };

  // bundle name
  private static final String S_BUNDLE =
    "com/coms/wsd/tns/server/models/ras1500/health/monitors/ModemConnectionTime";

  /** The health calculator to be used by this monitor. */
  private MapMonitorHealthCalculatorIfc m_healthCalc;

  /** The connection time client used by this monitor. */
  private ModemConnectionTimeDSC m_connectionTimeClient;

  /**
   * Shared by every instance of this monitor, so all ports on all devices are tracked in one
   * collection.
   */
  private static ModemConnectionTimeSourceCollection m_dataSourceClients = null;

  /**
   * Creates the ModemConnectionTime monitor and sets up the monitor with the
   * resource bundle and units
   */
  public ModemConnectionTimeMonitor() {
    super(S_BUNDLE, S_UNITS);
    // Only the first monitor built creates the collection; later monitors register with that same
    // one.
    if (m_dataSourceClients == null)
      m_dataSourceClients = new ModemConnectionTimeSourceCollection();
  }

  public boolean isVisibleToClient(int version) {
    return true;
  }

  protected void monitorStartSources() {
    // Starts this port's client and, once per device, the router module client that supplies the
    // device clock.
    m_dataSourceClients.monitorStartSources(m_connectionTimeClient);
  }

  protected void monitorStopSources() {
    // Stops this port's client; the router module client is stopped only when its device has no
    // ports left.
    m_dataSourceClients.removeModemConnectionTimeMonitor(
      m_connectionTimeClient);
  }

  // --------------------------------------------------------------------------
  // Checks that the connection time client and its router module client are
  // initialised
  protected boolean isInitialised() {
    boolean isInitialised = true;

    if (m_connectionTimeClient == null)
      isInitialised = false;
    else if (m_connectionTimeClient.dscIsInitialised()) {
      RouterModuleDSC routerDsc =
        m_dataSourceClients.getRouterModuleDSC(
          m_connectionTimeClient.getInterafceInfo());

      // When no router module client is known for this port, only the port client's own state
      // decides.
      if (routerDsc != null)
        isInitialised = routerDsc.dscIsInitialised();
    }
    else
      isInitialised = false;

    return (isInitialised);
  }

  // --------------------------------------------------------------------------
  // Finds the data sources for this monitor.
  public void monitorFindSources() {
    m_connectionTimeClient.dscFindSource();

    RouterModuleDSC routerModuleDsc =
      m_dataSourceClients.getRouterModuleDSC(
        m_connectionTimeClient.getInterafceInfo());

    // A missing router module client means the device is not registered, so the port is registered
    // again and a new router module client is created and found.
    if (routerModuleDsc != null)
      routerModuleDsc.dscFindSource();
    else
      m_dataSourceClients.clientReenabled(
        m_connectionTimeClient, (ManagedDeviceIfc) getParentDevice(), this);
  }

  // --------------------------------------------------------------------------
  /**
   * @param managedDevice The managed device for which this monitor was created.
   * @param monitoredInterface The monitored interface.
   * @param mData The monitor data subclass to use.
   */
  public void constructDatasourceClient(
    ManagedDeviceIfc managedDevice,
    DRInterfaceIfc monitoredInterface,
    AbstractMonitorData mData) {
    m_connectionTimeClient =
      m_dataSourceClients.addModemConnectionTimeMonitor(
        this, managedDevice, monitoredInterface, mData);
  }

  public void setParent(BaseHealthObjectIfc parentIfc) {
    super.setParent(parentIfc);
    // Each call registers another port client with the shared collection. The parent's parent must
    // be a ManagedDeviceIfc or the cast fails.
    constructDatasourceClient(
      (ManagedDeviceIfc) parentIfc.getParent(),
      getInterfaceInfo(),
      getData());
    m_healthCalc =
      HealthCalculatorFactory.getMapMonitorHealthCalculator(
        this, ModemConnectionTimeCalculator.class);

  }

  /**
   * Creates the data object for this monitor.
   */
  public AbstractMonitorData monitorNewMonitorData() {
    ModemConnectionTimeData mctd = new ModemConnectionTimeData();
    mctd.setClientHealthObjectIfc(this);
    return mctd;
  }

  /**
   * Returns the connection time, in minutes, for this monitor.
   */
  public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) {
    ModemConnectionTimeData d = (ModemConnectionTimeData) data;
    return new Double(d.getValue());
  }

  // --------------------------------------------------------------------------
  public void dataSourceFetchComplete(
    DatasourceClientIfc dsc,
    boolean success,
    Exception e) {
    if (success) {
      dsc.dscStartMonitoring();
      m_dataSourceClients.monitoringStartedForDevice(this.getID());
    }
    else {
      setState(STATE_SELF_DISABLED);
    }
  }

  public void dataSourceNoDataReturned(DatasourceClientIfc dsc, Exception e) {
    setState(STATE_SELF_DISABLED);
  }

  public void monitorNewPolledData(DatasourceClientIfc dsc) {
    ModemConnectionTimeData data =
      (ModemConnectionTimeData) getData();
    int state = getState();

    // State 3 is left for state 4 as soon as polled data arrives, before the connection type is
    // looked at.
    if (state == STATE_SELF_DISABLED) {
      setState(STATE_FORCED_DISABLED);
    }
    else if (data.m_connectionType == CONTINUOUS_CONN) {
      // Set only on change, so repeated polls of a continuous connection leave the state
      // untouched.
      if (state != STATE_CONTINUOUS)
        setState(STATE_CONTINUOUS);
    }
    else {
      setState(STATE_WORKING);
    }
  }

  //---------------------------------------------------------------------------
  /// Overriding new data.
  public void newData(DatasourceClientIfc dsc) {
    // Only port client updates pass through, and only when isDataValid holds. Router module
    // updates just store the clock, which is used on the next port poll or refresh.
    if (dsc instanceof ModemConnectionTimeDSC) {
      if (((ModemConnectionTimeData) getData()).isDataValid())
        super.newData(dsc);
    }
  }

  public HealthValue monitorGetHealth(AbstractMonitorData abstractData) {
    if (m_healthMap == null) {
      // The map is built once, so the threshold read on the first call stays in it. A threshold of
      // 60 gives "(0,0) (60, 125)".
      String tuples = "(0,0) (" + getMaximumThreshold() + ", " + 125 + ")";
      m_healthMap = new HealthMap(tuples);
    }

    HealthValue value = m_healthCalc.calculateHealth(abstractData, m_healthMap);

    return value;
  }
  
  //---------------------------------------------------------------------------
  protected void provideHealthDetails(MonitorHealthDetails mhd) {
    super.provideHealthDetails(mhd);

    mhd.setExplanationDefault(
      new Double(((ModemConnectionTimeData) getData()).getValue()));
  }

  static Class monitorClassCache;

  /**
   * Gets the monitor class.
   * @return The monitor class.
   */
  static Class monitorGetClass() {
    // The cache is filled on first use; later calls return the same Class.
    return monitorClassCache == null
      ? (monitorClassCache =
        loadClass("com.calvavex.wsd.tns.server.models.ras1500.health.monitors.ModemConnectionTimeMonitor"))
      : monitorClassCache;
  }
 
  /**
   * Load a class by name, re-throwing an exception
   * @param className The name of the class.
   * @return The class.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // The checked exception is turned into an Error so this can be called from a static field
      // initialiser.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // --------------------------------------------------------------------------
  /**
   * This class maintains the data sources for all modem monitors.
   */
  private final class ModemConnectionTimeSourceCollection {
    //monitor clients keyed to device id.
    private Hashtable m_connectionToDeviceHash;

    //router module data source clients keyed to device id
    private Hashtable m_routerModuleClientsHash;

    //port keyed to device id.
    private Hashtable m_portToDeviceHash;

    private Vector m_devicesStartedMonitoring;

    public ModemConnectionTimeSourceCollection() {
      m_connectionToDeviceHash = new Hashtable();
      m_routerModuleClientsHash = new Hashtable();
      m_portToDeviceHash = new Hashtable();
      m_devicesStartedMonitoring = new Vector();
    }

    // --------------------------------------------------------------------------
    /**
     * Add a new connection time monitor
     * @param dsc The monitor that wants to be registered.
     * @param device The managed device that is involved.
     * @param monitor The monitored interface
     * @param data The monitor data
     * @return The ModemConnectionTime data source client.
     */
    public ModemConnectionTimeDSC addModemConnectionTimeMonitor(
      DatasourceClientListenerIfc dsc,
      ManagedDeviceIfc device,
      DRInterfaceIfc monitor,
      AbstractMonitorData data) {
      // Construct the data source.
      ModemConnectionTimeDSC modemConnectionTimeClient =
        new ModemConnectionTimeDSC(dsc, device, monitor, data, s_cols);

      //Setup datasource for querying router module for time data
      Vector existingModemConnectionTimeSources =
        (Vector) m_connectionToDeviceHash.get(device.getID());

      // The first port on a device creates the one router module client that all ports on that
      // device share. It reports to the listener and data of this first monitor.
      if (existingModemConnectionTimeSources == null) {
        RouterModuleDSC routerModuleClient =
          new RouterModuleDSC(dsc, device, data, s_routerCols);

        Vector newModemConnectionTimeSources = new Vector();
        newModemConnectionTimeSources.add(modemConnectionTimeClient);
        m_connectionToDeviceHash.put(device.getID(), newModemConnectionTimeSources);

        m_routerModuleClientsHash.put(device.getID(), routerModuleClient);
        Vector ports = new Vector();
        ports.add(modemConnectionTimeClient.getInterafceInfo());
        m_portToDeviceHash.put(device.getID(), ports);

        Vector newModemConnectionTimeMonitors = new Vector();
        newModemConnectionTimeMonitors.add(dsc);
      }
      else {
        //this device's router module already being monitored
        existingModemConnectionTimeSources.add(modemConnectionTimeClient);
        Vector portsOnThisDevice =
          (Vector) m_portToDeviceHash.get(device.getID());
        portsOnThisDevice.add(modemConnectionTimeClient.getInterafceInfo());
      }
      return modemConnectionTimeClient;
    }

    // --------------------------------------------------------------------------
    /**
     * Remove a connection time monitor from the collection.  Perform clean up
     * of hashtables and remove data sources as necessary
     * @param connectionTimeClient The client that wants to unregister.
     */
    public void removeModemConnectionTimeMonitor(
      ModemConnectionTimeDSC connectionTimeClient) {

      // The client is stopped before the lookup, even when no matching entry is found.
      connectionTimeClient.dscStopMonitoring();
      Vector connectionTimeClientVector = null;

      Enumeration hashKeys = m_connectionToDeviceHash.keys();
      boolean located = false;
      while (hashKeys.hasMoreElements() && !located) {
        Object currentHashkey = hashKeys.nextElement();
        connectionTimeClientVector =
          (Vector) m_connectionToDeviceHash.get(currentHashkey);
        for (int i = 0; i < connectionTimeClientVector.size(); i++) {
          ModemConnectionTimeDSC thisConnectionTimeClient =
            (ModemConnectionTimeDSC) connectionTimeClientVector.elementAt(i);
          // Entries are matched by equal interface info, not by identity.
          if (thisConnectionTimeClient
            .getInterafceInfo()
            .equals(connectionTimeClient.getInterafceInfo())) {
            located = true;
            connectionTimeClientVector.remove(thisConnectionTimeClient);

            // The last port on a device takes the router module client with it. The device is also
            // dropped from the started list, so a later start begins monitoring again.
            if (connectionTimeClientVector.size() == 0) {
              m_connectionToDeviceHash.remove(currentHashkey);

              RouterModuleDSC routerDsc =
                (RouterModuleDSC) m_routerModuleClientsHash.get(currentHashkey);
              routerDsc.dscStopMonitoring();
              m_routerModuleClientsHash.remove(currentHashkey);
              m_devicesStartedMonitoring.remove(currentHashkey);
            }
            // The port list may already be gone, so null is tolerated here.
            Vector portsOnDevice = (Vector) m_portToDeviceHash.get(currentHashkey);
            if(portsOnDevice != null) {
              portsOnDevice.remove(thisConnectionTimeClient.getInterafceInfo());
              if(portsOnDevice.size() == 0)
                m_portToDeviceHash.remove(currentHashkey);
            }
          }// end if doing the proper one to remove
        }// end looping all modem connections on a router
      }// end looping all routers
    }

    private void monitorStartSources(ModemConnectionTimeDSC connectionTimeDsc) {
      connectionTimeDsc.dscStartMonitoring();
      DRItemID device = getDeviceForPort((DRPortInfo) connectionTimeDsc.getInterafceInfo());
      // The router module client is started at most once per device, however many ports start.
      if (!monitoringStartedForDevice(device)) {
        startMonitoringForDevice(device);
      }
    }

    /**
     * Records the device as started without starting any client; duplicates are never added.
     */
    private void deviceStartedMonitoring(DRItemID deviceID) {
      boolean deviceMonitoringStarted = false;
      for (int i = 0; i < m_devicesStartedMonitoring.size(); i++) {
        if (m_devicesStartedMonitoring.elementAt(i).equals(deviceID)) {
          deviceMonitoringStarted = true;
          break;
        }
      }
      if (!deviceMonitoringStarted)
        m_devicesStartedMonitoring.add(deviceID);
    }

    // starts monitoring for the router module running on the device
    private void startMonitoringForDevice(DRItemID device) {
      RouterModuleDSC routerModuleDsc =
        (RouterModuleDSC) m_routerModuleClientsHash.get(device);

      // Nothing is recorded when the device has no router module client.
      if (routerModuleDsc != null) {
        m_devicesStartedMonitoring.add(device);
        routerModuleDsc.dscStartMonitoring();
      }
    }
    private boolean monitoringStartedForDevice(DRItemID device) {
      boolean monitoringStarted = false;
      //check to see if we've already started monitoring for this device
      for (int i = 0; i < m_devicesStartedMonitoring.size(); i++)
        if (device.equals(m_devicesStartedMonitoring.elementAt(i))) {
          monitoringStarted = true;
          break;
        }
      return monitoringStarted;
    }
    /**
     * Linear search over all devices; returns the first device whose port list holds an equal
     * port, or null.
     */
    private DRItemID getDeviceForPort(DRPortInfo port) {
      DRItemID deviceOfPort = null;
      Enumeration deviceKeys = m_portToDeviceHash.keys();
      boolean portFound = false;
      while (deviceKeys.hasMoreElements() && !portFound) {
        DRItemID thisDevice = (DRItemID) deviceKeys.nextElement();
        Vector ports = (Vector) m_portToDeviceHash.get(thisDevice);
        // The outer loop stops once portFound is set.
        for (int i = 0; i < ports.size(); i++) {
          DRPortInfo thisPort = (DRPortInfo) ports.elementAt(i);
          if (port.equals(thisPort)) {
            deviceOfPort = thisDevice;
            portFound = true;
            break;
          }
        }
      }
      return deviceOfPort;
    }

    private RouterModuleDSC getRouterModuleDSC(DRInterfaceIfc monitoredInterface) {
      RouterModuleDSC routerModuleDsc = null;
      // The interface must be a DRPortInfo, or the cast fails.
      DRItemID deviceOfPort = getDeviceForPort((DRPortInfo) monitoredInterface);
      if (deviceOfPort != null) {
        routerModuleDsc =
          (RouterModuleDSC) m_routerModuleClientsHash.get(deviceOfPort);
      }
      return routerModuleDsc;
    }

    private void updateRouterModuleData(
      RouterModuleDSC routerModuleDsc,
      int hoursFromUTC,
      int minutesFromUTC,
      char directionFromUTC,
      long systemTime) {

      // Null when this router module client is no longer registered; then the update is dropped.
      DRItemID device = getDeviceForRouterModule(routerModuleDsc);
      if (device != null) {
        Vector connectionTimeClients =
          (Vector) m_connectionToDeviceHash.get(device);
        if (connectionTimeClients != null) {
          for (int i = 0; i < connectionTimeClients.size(); i++) {
            ModemConnectionTimeDSC connectionTimeClient =
              (ModemConnectionTimeDSC) connectionTimeClients.elementAt(i);

            ModemConnectionTimeData data =
              (ModemConnectionTimeData) connectionTimeClient.getData();

            // Only stores the router clock and time zone. Connection time is recalculated on the
            // next port poll or refresh.
            data.m_hoursFromUTC = hoursFromUTC;
            data.m_minutesFromUTC = minutesFromUTC;
            data.m_directionFromUTC = directionFromUTC;
            data.m_systemTime = systemTime;
          }
        }
      }
    }

    private void clientReenabled(
      ModemConnectionTimeDSC connectionMonitor,
      ManagedDeviceIfc device,
      DatasourceClientListenerIfc modemConnectionTimeMonitor) {
      //the router module needs to be set up and configured
      Vector portsOnThisDevice =
        (Vector) m_portToDeviceHash.get(device.getID());
      // No port list means the device was unregistered. The router module client is rebuilt and
      // its source found here, and the device is marked started.
      if (portsOnThisDevice == null) { //new router modem has come on
        Vector newPorts = new Vector();
        newPorts.add(connectionMonitor.getInterafceInfo());
        m_portToDeviceHash.put(device.getID(), newPorts);
        RouterModuleDSC routerModuleDsc =
          new RouterModuleDSC(
            modemConnectionTimeMonitor, device,
            ((ModemConnectionTimeMonitor) modemConnectionTimeMonitor).getData(), s_routerCols);
        m_routerModuleClientsHash.put(device.getID(), routerModuleDsc);
        Vector ports = new Vector();
        ports.add(connectionMonitor.getInterafceInfo());
        m_portToDeviceHash.put(device.getID(), ports);
        deviceStartedMonitoring(device.getID());
        routerModuleDsc.dscFindSource();
      }
      else //already found new router module that is configured
        //so we will just configure the monitor with it's new port data source.
        portsOnThisDevice.add(connectionMonitor.getInterafceInfo());

      //monitor must be added to the list
      Vector connectionsOnThisDevice =
        (Vector) m_connectionToDeviceHash.get(device.getID());
      // The port client is added to the connection list in both branches above.
      if (connectionsOnThisDevice == null) {
        Vector newConnections = new Vector();
        newConnections.add(connectionMonitor);
        m_connectionToDeviceHash.put(device.getID(), newConnections);
      }
      else {
        connectionsOnThisDevice.add(connectionMonitor);
      }
    }
    private DRItemID getDeviceForRouterModule(RouterModuleDSC routerModuleDsc) {
      DRItemID device = null;
      boolean deviceFound = false;
      Enumeration deviceKeys = m_routerModuleClientsHash.keys();
      while (deviceKeys.hasMoreElements() && !deviceFound) {
        DRItemID thisDevice = (DRItemID) deviceKeys.nextElement();
        // Matched by equals, so the first device mapped to an equal client wins.
        if (m_routerModuleClientsHash.get(thisDevice).equals(routerModuleDsc)) {
          device = thisDevice;
          deviceFound = true;
        }
      }
      return device;
    }
  }
  
  // --------------------------------------------------------------------------
  /**
   * This class handles the querying of the router module to get the system
   * time data. It processes the incomming data and sends it to the appropriate
   * ModemConnectionTime objects.
   */
  private final class RouterModuleDSC extends AbstractSimpleDSC {
    /**
     * @param monitor The monitor that is making the DSC.
     * @param device The device on which to perform datasource operations.
     * @param data The monitor data.
     * @param cols Columns to get data on.
     */
    public RouterModuleDSC(
      DatasourceClientListenerIfc monitor,
      ManagedDeviceIfc device,
      AbstractMonitorData data,
      ColumnDesc[] cols) {
      // A null interface makes this a device-level client rather than a per-port one.
      super(monitor, device, null, data, cols);
    }

    protected HomeIfc dscCreateHome() {
      return NetworkDataSourceFactory.getRouterModule(
        (MonitoredObjectIfc) getListener().getParent());
    }

    public void dscFindSource() {
      ((RouterModule) dscGetHome()).find(getNode(), getMgmtInfo(), this);

    }

    public void dscNewPolledData(NetworkDataSet dataSet) {
      // Only the first row is read; any further rows are ignored.
      NetworkDataRow row = dataSet.next();
      if (row == null) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          Object[] params = { dscGetDataSourceName(), "", "" };
          s_logger.log(Level.ERROR, Debug.getDebugMessage(
            "MonitorNoDataReturned", params));
        }
        // The listener is the monitor that created this client, which is the first one registered
        // for the device.
        getListener().dataSourceNoDataReturned(this, null);
      }
      else {
        RouterModuleEntry entry = (RouterModuleEntry) row;

        int hoursFromUTC = entry.getTimeZone().getHoursFromUTC();
        int minutesFromUTC = entry.getTimeZone().getMinutesFromUTC();
        char directionFromUTC = entry.getTimeZone().getDirectionFromUTC();
        GregorianCalendar systemTimeCalendar =
          entry.getSystemTime().getGregorianCalendarDate();
        java.util.Date systemTimeAsDate = systemTimeCalendar.getTime();
        // Milliseconds since the Java epoch; calculateConnectionTime divides this by 1000.
        long systemTime = systemTimeAsDate.getTime();

        //push system/time zone data to all connection time clients attached
        //to the router which is being monitor by this datasource.
        m_dataSourceClients.updateRouterModuleData(
          this,
          hoursFromUTC,
          minutesFromUTC,
          directionFromUTC,
          systemTime);
      }
    }
  }

  // --------------------------------------------------------------------------
  /**
   * This class handles the querying of the modem port for the connection
   * start time and connection type, and updates the monitor data with them.
   */
  private final class ModemConnectionTimeDSC extends AbstractSimpleDSC {
    private DRInterfaceIfc m_interfaceInfo;

    /**
     * Constructs a data source client for the modem port connection time.
     * @param monitor The monitor that is making the DSC.
     * @param device The device on which to perform datasource operations.
     * @param cols Columns to get data on.
     */
    public ModemConnectionTimeDSC(
      DatasourceClientListenerIfc monitor,
      ManagedDeviceIfc device,
      DRInterfaceIfc monitoredInterface,
      AbstractMonitorData data,
      ColumnDesc[] cols) {
      super(monitor, device, monitoredInterface, data, cols);
      m_interfaceInfo = monitoredInterface;
    }

    public DRInterfaceIfc getInterafceInfo() {
      return m_interfaceInfo;
    }
    protected HomeIfc dscCreateHome() {
      return NetworkDataSourceFactory.getUsrModemPort(
        (MonitoredObjectIfc) getListener().getParent());
    }

    public void dscFindSource() {
      ((UsrModemPort) dscGetHome()).find(
        getNode(), getMgmtInfo(), getMonitoredInterface(), this);
    }

    public void dscNewPolledData(NetworkDataSet dataSet) {
      // Only the first row is read; any further rows are ignored.
      NetworkDataRow row = dataSet.next();
      if (row == null) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          Object[] params = { dscGetDataSourceName(), "", "" };
          s_logger.log(Level.ERROR, Debug.getDebugMessage(
            "MonitorNoDataReturned", params));
        }
        getListener().dataSourceNoDataReturned(this, null);
      }
      else {
        UsrModemPortEntry entry = (UsrModemPortEntry) row;
        ModemConnectionTimeData data = (ModemConnectionTimeData) getData();

        data.m_connectionStartTime = entry.getConnectionTime();
        data.m_connectionType = entry.getConnectionType();
        // Recalculated here with the last clock received from the router module, which may be
        // older than this port data.
        data.calculateConnectionTime();
      }
    }
  }
  // --------------------------------------------------------------------------
  /**
   * Data object for the Modem Monitor.
   */
  public final class ModemConnectionTimeData extends SimpleMonitorData {
    /**
     * Connection type and start time are kept as doubles as received from the port entry.
     */
    public double m_connectionType = 0.0d;
    public double m_connectionStartTime = 0.0d;
    /**
     * Zero means no router clock has arrived yet; calculateConnectionTime then keeps the previous
     * value.
     */
    public long m_systemTime = 0l;
    public char m_directionFromUTC = '+';
    public int m_hoursFromUTC = 0;
    public int m_minutesFromUTC = 0;

    /**
     * Refreshes this datasource.
     */
    public void refresh() {
      super.refresh();
      // Recalculates from the stored data so the value follows the last known router clock.
      calculateConnectionTime();
    }

    public void calculateConnectionTime() {
      long currentGMTTime = m_systemTime;
      // With either input still zero the value is left unchanged, and isDataValid stays false.
      if (m_systemTime > 0 && m_connectionStartTime > 0) {
        currentGMTTime = currentGMTTime / 1000;
        
        //these are seconds from epoch for the year 1996
        long epochOffset = 820454400L;
        // The router clock moves to the same epoch as the port's start time before subtracting.
        long currentTimeFromEpoch = currentGMTTime - epochOffset;
        long connectionTimeTemp =
          currentTimeFromEpoch - (long) m_connectionStartTime;
        // Example: 2 hours 30 minutes with '+' gives 9000 seconds. A raw difference of 12600
        // seconds becomes 3600 seconds, or 60 minutes.
        double timezoneOffset = (3600 * (m_hoursFromUTC));
        timezoneOffset = (60 * m_minutesFromUTC) + timezoneOffset;
        if (m_directionFromUTC == '+') {
          connectionTimeTemp = connectionTimeTemp - (long)timezoneOffset;
        }
        else {
          connectionTimeTemp = connectionTimeTemp + (long)timezoneOffset;
        }
        // Integer division truncates, so 119 seconds gives 1 minute. A negative result is stored
        // but fails isDataValid.
        setValue(connectionTimeTemp/60l);
      }
    }

    /**
     * @return Returns true if the system time and connection start time are
     * known and the connection time is not negative.
     */
    public boolean isDataValid() {
      // Data is valid only when both times are known and the connection time is not negative.
      return    m_systemTime > 0
             && m_connectionStartTime > 0 
             && getValue() >= 0;
    }
  }
}// end ModemConnectionTimeMonitor
