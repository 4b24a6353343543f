/*
 * Receives trap events from the network component and routes them to consumers, either to global
 * consumers that see every trap or through one TrapProvider per device. A TrapProvider also asks
 * the node model factory to set a trap destination on its device. Registration, deregistration,
 * configuration and purge requests are wrapped as commands bound to the main queue. Node-model and
 * trap-destination callbacks use the config queue, and traps arrive on the trap queue. The
 * provider table and the global consumer list are shared across these paths, and each is guarded
 * by synchronizing on itself. Traps are ignored until a successful database open, and closing the
 * database disposes of every provider and waits, up to the purge timeout, for their disposal
 * callbacks.
 */
package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWTrapEvent;
import com.calvavex.wsd.tns.server.network.NWTrapEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The TMTrapManager manages all aspects of trap registration and
 * distribution.  Interested trap consumers will register with
 * TMTrapManager (through a TMTrapManagerWrapper). If necessary,
 * TMTrapManager will set up a destination for traps with the agent
 */
public class TMTrapManager extends DBItemChangeSinkAdapter implements TMTrapManagerInterface, NWTrapEventInterface, DBChangeSinkInterface {

  private static Logger s_logger = Logger.getLogger(TMTrapManager.class.getName());

  /**
   * Name of the resource bundle that the static initializer reads for PurgeTimeout and that the
   * constructor reads for ERROR_MESSAGE.
   */
  static final String PROPERTIES_NAME = "com.calvavex.wsd.tns.server.trapmgr.TrapManager";
  static final String PROPERTY_TRAP_SOURCE = "FixTrapSource";
  static final String PROPERTY_PURGE_TIMEOUT = "PurgeTimeout";

  /**
   * Purge timeout in seconds; every use multiplies it by 1000 to get the milliseconds passed to
   * wait.
   */
  private static int DEFAULT_PURGE_TIMEOUT = 10;
  private static int s_purgeTimeout = DEFAULT_PURGE_TIMEOUT;

  /**
   * Stays null if the bundle lookup throws, and in that case the constructor shows no error
   * dialog.
   */
  private static ResourceHandler m_rb = null;

  /**
   * Get various properties
   */
  static {
    // A MissingResourceException, from the bundle or from the PurgeTimeout key, is swallowed and
    // the 10-second default stays; if only the key is missing, m_rb is still set.
    try {
      m_rb = ResourceHandler.getResourceHandler(PROPERTIES_NAME);

      // Purge Timeout
      String timeoutStr = m_rb.getString(PROPERTY_PURGE_TIMEOUT);
      try {
        // A non-numeric value such as "ten" is logged and the previous default of 10 seconds is
        // kept.
        int timeout = Integer.parseInt(timeoutStr);
        s_purgeTimeout = timeout;
      } catch (NumberFormatException e) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "Invalid value for PurgeTimeout property", e);
        }
      }
    } catch (MissingResourceException e) {
      // Do nothing.
    }
  }

  /**
   * Passed to every wrapper created by getComponent, so all wrappers share this one reference.
   */
  public CFRef m_ref = new CFRef();
  /**
   * Runs the internal commands and receives both database change sink notifications, so those
   * notifications are handled one after another with registration and purge work.
   */
  private CMCommandQueue m_mainQueue      = new CMCommandQueue("Trap Manager Main");
  /**
   * Queue on which node-model and trap-destination callbacks are delivered, for both configuring
   * and clearing a device.
   */
  private CMCommandQueue m_configQueue    = new CMCommandQueue("Trap Manager Config");
  /**
   * Queue handed to the network component when registering, so handleTrapEvent is driven from it.
   */
  private CMCommandQueue m_trapQueue      = new CMCommandQueue("Trap Manager Traps");

  /**
   * Maps each DRNodeID to its TrapProvider, with at most one provider per device; it is also the
   * monitor that disposal callbacks notify and waitForTrapProviderDisposal waits on.
   */
  private Hashtable m_trapProviders  = new Hashtable();
  /**
   * TrapConsumers that are offered every trap regardless of node; duplicates are rejected through
   * TrapConsumer.equals, which compares the wrapped consumer interfaces.
   */
  private ArrayList m_globalConsumers = new ArrayList();

  private DBDatabaseAccessInterface m_db;
  private NWNetworkAccessInterface  m_nw;
  private NMNodeModelFactoryInterface m_nm;

  /**
   * Set on the first successful open, cleared when the database starts closing, and checked before
   * every trap is handled.
   */
  private boolean m_databaseOpen = false;
  /**
   * Becomes true only after all three components are found, trap registration succeeds and both
   * sinks are registered; otherwise getComponent returns null.
   */
  private boolean m_operational = false;

  public TMTrapManager() {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    m_nw = (NWNetworkAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    m_nm = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);

    // All three components are needed; if any is missing, the else branch logs each missing one
    // and the manager stays non-operational.
    if (m_db != null && m_nw != null && m_nm != null) {
      // we have access to the components we require
      // register for traps with network access - if false returned then
      // registration failed

      if (!m_nw.registerForTraps(this, m_trapQueue)) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "Failed to register for traps");
        }

        // Falls back to the exception's message when the localized text cannot be formatted.
        String errorString = "";

        if (m_rb != null) {
          try {
            SISystemInfo sys = SISystemInfo.getSystemInfo();
            errorString = sys.formatAppName(0, m_rb.getString("ERROR_MESSAGE"));
          } catch (Exception ex) {
            errorString = ex.getMessage();
          }

          OptionPane.showMessageDialog(null, errorString, 2);
        }
        // Returning here leaves m_operational false and skips the database sink registration, so
        // this instance never learns of an open database.
        return;
      }

      // register for database change notifications

      cf.registerSink(this, "DB Change Sink", m_mainQueue);
      cf.registerSink(this, "DB Item Change Sink", m_mainQueue);

      m_operational = true;
    } else {
      if (m_db == null && s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to get Database component");
      if (m_nw == null && s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to get Network component");
      if (m_nm == null && s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to get Node Model component");
    }
  }

  /**
   * Creates a fresh wrapper on each call while operational, and returns null otherwise.
   */
  public CFComponent getComponent() {
    CFComponent result = null;
    if(m_operational) result = new TMTrapManagerWrapper(m_ref, this);
    return result;
  }

  /**
   * Only the main queue is stopped here; the config and trap queues are left running.
   */
  public void zeroRef() {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    cf.dereferenceComponent("com.calvavex.wsd.tns.server.trapmgr.TMTrapManager", this);
    m_mainQueue.stopCommandQueue();
  }


  /**
   * Only waits; it does not dispose of providers itself, so it returns at once when the table is
   * empty and otherwise blocks for up to the purge timeout.
   */
  public void shutdown() {
    // perform last tasks before app exits

    waitForTrapProviderDisposal();
  }

  /**
   * Null descriptors make the consumer accept every trap; the registration itself runs as a
   * command, not inside this call.
   */
  public void registerForAllTraps(TMTrapConsumerInterface consumerIfc, CMCommandQueue queue) {
    TrapConsumer consumer = new TrapConsumer(null, consumerIfc, queue, true);
    new CmdRegisterForTraps(consumer).execute();
  }

  /**
   * Register for traps from a particular node.  The consumer is sent
   * the configuration status of the device and, once registered, the
   * traps from it that match the given descriptors.
   */
  public void registerForTraps(DRNodeID device, TMTrapDescriptor[] traps, TMTrapConsumerInterface consumerIfc, CMCommandQueue queue) {
    // adding device to get the correct consumers
    TrapConsumer consumer = new TrapConsumer(traps.clone(), consumerIfc, queue, true);
    // The clone means later changes to the caller's array do not alter which traps match; the
    // clone is shallow, so the descriptor objects are shared.
    new CmdRegisterForTraps(consumer, device).execute();
  }

  /**
   * The consumer is built with notifyIfTrapReceived false, which keeps it out of a provider's trap
   * list when that provider is already OK; a null consumerIfc sends a null consumer, which
   * configures the device without telling anyone.
   */
  public void addToTrapDestinationTable(DRNodeID device, TMTrapConsumerInterface consumerIfc, CMCommandQueue queue) {
    TrapConsumer consumer;
    if (consumerIfc != null)
      consumer = new TrapConsumer(null, consumerIfc, queue, false);
    else
      consumer = null;

    new CmdRegisterForTraps(consumer, device).execute();
  }

  /**
   * The listener type is stored on the provider and reported to SDToolkit when that provider's
   * next configuration leaves the in-progress state.
   */
  public void addToTrapDestinationTable(DRNodeID device, int listenerType) {
    new CmdRegisterForTraps(listenerType, device).execute();
  }

  /**
   * Removes the consumer from the global list and, when a device is given, from that device's
   * provider; a provider left with no consumers is then disposed.
   */
  public void deregisterForTraps(DRNodeID device, TMTrapConsumerInterface consumerIfc) {
    new CmdUnregisterForTraps(consumerIfc, device).execute();
  }

  /**
   * Builds a snapshot under the table lock. Any status other than OK or IN_PROGRESS counts as
   * failed, including UNKNOWN and CANCELLED.
   */
  public DRNodeID[] getFailedDevices() {
    Vector v = new Vector();

    synchronized(m_trapProviders) {
      Enumeration devices = m_trapProviders.keys();
      while (devices.hasMoreElements()) {
        DRNodeID device = (DRNodeID)devices.nextElement();
        TrapProvider provider = (TrapProvider)m_trapProviders.get(device);

        if (provider.configFailed()) {
          v.addElement(device);
        }
      }
    }

    DRNodeID[] result = new DRNodeID[v.size()];
    v.copyInto(result);
    return result;
  }

  /**
   * Returns STATUS_UNKNOWN for a device with no provider; OK_EXISTING is reported as OK through
   * getStatus.
   */
  public int getConfigStatus(DRNodeID device) {
    int result = STATUS_UNKNOWN;
    TrapProvider provider = (TrapProvider)m_trapProviders.get(device);

    if (provider != null) {
      result = provider.getStatus();
    }

    return result;
  }

  public void handleTrapEvent(NWTrapEvent event) {
    // Traps that arrive while no database is open are dropped, not queued.
    if (!m_databaseOpen) {
      return;
    }

    TMTrapData trapData = new TMTrapData(event);

    // First, offer the trap to the provider of its node, if there is one.

    if (trapData.getNodeID() != null) {
      // A trap without a node ID skips the providers and reaches only global consumers.
      TrapProvider provider = (TrapProvider)m_trapProviders.get(trapData.getNodeID());

      if (provider != null) {
        provider.offerTrap(trapData);
      }
    }

    // next, distribute the trap to all global consumers

    synchronized(m_globalConsumers) {
      // Each global consumer applies its own descriptor filter in considerTrap.
      Iterator consumers = m_globalConsumers.iterator();
      while (consumers.hasNext()) {
        ((TrapConsumer)consumers.next()).considerTrap(trapData);
      }
    }

  }

  /**
   * Results other than OPEN_DB_SUCCESS are ignored. On a second successful open, the flag stays
   * true and the providers are purged through the no-argument CmdPurge.
   */
  public void databaseOpened(DBChangeSinkMux mux, boolean created, int resultCode, String filename) {
    if (resultCode == DatabaseControlResultCode.OPEN_DB_SUCCESS) {
      if (m_databaseOpen) {
        // database reopened while already open; dispose of the existing trap providers
        new CmdPurge().execute();
      } else {
        m_databaseOpen = true;
      }
    }
  }

  public void databaseSaved(DBChangeSinkMux mux, int resultCode) {
    // no action
  }

  /**
   * The flag is cleared before the purge is queued, so traps that arrive during disposal are
   * already dropped; the closing database handle is passed through to each disposal.
   */
  public void databaseClosing(DBChangeSinkMux mux, DBDatabaseAccessInterface db) {
    // on this notification, we dispose of any trap providers, then
    // disable access to the database

    m_databaseOpen = false;
    new CmdPurge(db).execute();
  }

  public void databaseNameChanged(DBChangeSinkMux mux, String oldFilename, String newFilename) {
    // no action
  }

  /**
   * Only a provider whose last result was STATUS_SNMP_ERROR is reconfigured. CmdConfigure then
   * reaches the default branch of configure because that status is not IN_PROGRESS, OK or
   * CANCELLED.
   */
  public void nodeCommStrChanged(DBItemChangeSinkMux mux, DRNodeID nid) {
    // Get the corresponding tracker and reconfigure the node if necessary
    TrapProvider provider = (TrapProvider)m_trapProviders.get(nid);
    if(provider != null) {
      if (provider.getStatus() == STATUS_SNMP_ERROR) {
        new CmdConfigure(nid).execute();
      }
    }

  }

  /**
   * Disposes using the manager's own database handle; unregisterConsumer uses this path.
   */
  private void disposeOfTrapProvider(TrapProvider provider) {
    disposeOfTrapProvider(provider, m_db);
  }

  /**
   * Disposal finishes asynchronously. The callback removes the provider from the table and calls
   * notifyAll so that waitForTrapProviderDisposal checks again.
   */
  private void disposeOfTrapProvider(TrapProvider provider, DBDatabaseAccessInterface db) {

    provider.dispose(db,  new TrapProviderEventInterface() {
      public void disposed(TrapProvider deadProvider) {
        synchronized(m_trapProviders) {
          m_trapProviders.remove(deadProvider.getNodeId());
          m_trapProviders.notifyAll();
        }
      }
    });
  }

  /**
   * Exits when the table is empty, when the total time since entry reaches the timeout, or on
   * interrupt. With a timeout of 10, each wait lasts at most 10000 ms; if one notify wakes it
   * after 3000 ms with providers still present, it loops and waits again until 10000 ms have
   * passed in total.
   */
  private void waitForTrapProviderDisposal() {
    boolean done = false;
    long timeStamp = System.currentTimeMillis();

    while (!done) {
      if (!m_trapProviders.isEmpty()) {
        try {
          synchronized(m_trapProviders) {
            m_trapProviders.wait(s_purgeTimeout * 1000);
          }

          if (System.currentTimeMillis() - timeStamp >= (s_purgeTimeout * 1000)) {
            // timeout
            if (s_logger.isEnabledFor(Level.ERROR)) {
              s_logger.log(Level.ERROR, "Timed out waiting for trap provider disposal");
            }

            done = true;
          }
        } catch (InterruptedException e) {
          // Exit loop
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "Interrupted while waiting for trap provider shutdown", e);
          }
          done = true;
        }
      } else {
        done = true;
      }
    }
  }

  /**
   * Returns the display name, an empty string when no item is found, and "?" when the lookup
   * throws anything.
   */
  private String getItemName(DRMapItemID id) {
    try {
      String name = "";

      DRNodeInfo nodeInfo = (DRNodeInfo)m_db.getMapItem(id);
      if (nodeInfo != null) {
        name = nodeInfo.getDisplayName();
      }

      return name;
    } catch (Exception e) {
      return "?";
    }
  }

  /**
   * Reads the top-level monitoring setting each time; it decides whether an unconfigured provider
   * may start configuring.
   */
  private boolean shouldRegisterForTraps() {
    InheritedMonitoringValueForTopLevel topLevelMonitoringValue = (InheritedMonitoringValueForTopLevel) MonitoringTypeFactory.getInstance().getTopLevelMonitoringType();
    return topLevelMonitoringValue.isRegisteringForTraps();
  }

  // -------------------------------------------------------------------
  // The Commands
  // -------------------------------------------------------------------

  abstract private class InternalCommand extends CMCommand {
    /**
     * Binds every internal command to the main queue.
     */
    InternalCommand() {
      super(m_mainQueue);
    }
  }

  private class CmdConfigure extends InternalCommand {
    CmdConfigure(DRNodeID device) {
      setData(device);
    }

    /**
     * Gets or creates the provider under the table lock, then calls configure outside that lock,
     * holding only the provider's own monitor.
     */
    public void runCommand() {
      DRNodeID nodeId = (DRNodeID)getData();
      TrapProvider provider;

      synchronized(m_trapProviders) {
        provider = (TrapProvider)m_trapProviders.get(nodeId);
        if (provider == null) {
          provider = new TrapProvider(nodeId);
          m_trapProviders.put(nodeId, provider);
        }
      }

      provider.configure();
    }
  }

  private class CmdPurge extends InternalCommand {
    /**
     * This field shadows the manager's m_db inside the command; it stays null when the no-argument
     * constructor is used, and that null is what each disposal receives.
     */
    private DBDatabaseAccessInterface m_db = null;

    CmdPurge() {
    }

    CmdPurge(DBDatabaseAccessInterface db) {
      m_db = db;
    }

    public void runCommand() {
      // Providers already CANCELLED are skipped so that each one is disposed only once; the others
      // are marked CANCELLED inside dispose.
      if (!m_trapProviders.isEmpty()) {
        synchronized(m_trapProviders) {
          Enumeration providers = m_trapProviders.elements();
          while (providers.hasMoreElements()) {
            TrapProvider prov = (TrapProvider)providers.nextElement();
            if (prov.getStatus() != STATUS_CANCELLED) {
              disposeOfTrapProvider(prov, m_db);
            }
          }
        }

        // Blocks the main-queue thread until the disposal callbacks have emptied the table or the
        // timeout passes.
        waitForTrapProviderDisposal();
      }
    }
  }

  private class CmdRegisterForTraps extends InternalCommand {
    private DRNodeID m_device;

    CmdRegisterForTraps(TrapConsumer consumer) {
      this(consumer, null);
    }

    CmdRegisterForTraps(TrapConsumer consumer, DRNodeID device) {
      setData(consumer);
      m_device = device;
    }

    CmdRegisterForTraps(int listenerType, DRNodeID device) {
      setData(new Integer(listenerType));
      m_device = device;
    }

    /**
     * A null device means a global registration. Otherwise the provider is fetched or created, and
     * the registration is applied while the table lock is held.
     */
    public void runCommand() {
      if (m_device == null) {
        Object consumer = getData();
        synchronized(m_globalConsumers) {
          if (!m_globalConsumers.contains(consumer)) {
            m_globalConsumers.add(consumer);
          }
        }
      } else {
        synchronized(m_trapProviders) {
          TrapProvider provider = (TrapProvider)m_trapProviders.get(m_device);
          if (provider == null) {
            provider = new TrapProvider(m_device);
            m_trapProviders.put(m_device, provider);
          }

          // An Integer payload comes only from the listener-type constructor; any other payload is
          // a TrapConsumer, possibly null.
          if (getData() instanceof Integer) {
            provider.register(((Integer)getData()).intValue());
          } else {
            provider.registerConsumer((TrapConsumer)getData());
          }
        }
      }
    }
  }

  private class CmdUnregisterForTraps extends InternalCommand {
    private DRNodeID m_device;

    CmdUnregisterForTraps(TMTrapConsumerInterface consumerIfc, DRNodeID device) {
      setData(consumerIfc);
      m_device = device;
    }

    /**
     * Runs on the main queue; the device argument is optional and limits only the provider step.
     */
    public void runCommand() {
      TMTrapConsumerInterface consumerIfc = (TMTrapConsumerInterface)getData();

      // TrapConsumer.equals matches the consumer interface it wraps
      synchronized(m_globalConsumers) {
        Iterator iter = m_globalConsumers.iterator();
        while (iter.hasNext()) {
          // With an interface argument, TrapConsumer.equals compares through the interface's own
          // equals, so every global entry wrapping it is removed.
          if (((TrapConsumer)iter.next()).equals(consumerIfc)) {
            iter.remove();
          }
        }
      }

      if (m_device != null) {
        TrapProvider provider = (TrapProvider)m_trapProviders.get(m_device);

        if (provider != null) {
          // The provider matches by reference (==) on the wrapped interface, not by equals as the
          // global list does.
          provider.unregisterConsumer((TMTrapConsumerInterface)getData());
        }
      }
    }
  }

  /**
   * Pairs a consumer interface with the queue its events go to and an optional descriptor filter.
   */
  private class TrapConsumer {
    private TMTrapDescriptor[]        m_traps;
    private TMTrapConsumerInterface m_consumerIfc;
    private CMCommandQueue            m_consumerQueue;
    private boolean                   m_notifyIfTrapReceived;

    TrapConsumer(TMTrapDescriptor[] traps, TMTrapConsumerInterface consumerIfc, CMCommandQueue queue, boolean notifyIfTrapReceived) {
      m_traps = traps;
      m_consumerIfc = consumerIfc;
      m_consumerQueue = queue;
      m_notifyIfTrapReceived = notifyIfTrapReceived;
    }

    boolean notifyIfTrapReceived() {
      return m_notifyIfTrapReceived;
    }

    TMTrapConsumerInterface getConsumerIfc() {
      return m_consumerIfc;
    }

    /**
     * Each delivery is wrapped in a TMTrapConsumerEvent and executed against the consumer's own
     * queue.
     */
    void sendTrap(TMTrapDataInterface trapData) {
      TMTrapConsumerEvent consumerEvt = new TMTrapConsumerEvent(m_consumerIfc, trapData, m_consumerQueue);
      consumerEvt.execute();
    }

    /**
     * A null filter passes every trap, and an empty array passes none. With descriptors A and B, a
     * trap matching both is sent once, on A.
     */
    void considerTrap(TMTrapDataInterface trapData) {
      if (m_traps != null) {
        for (int i = 0; i < m_traps.length; i++) {
          if (m_traps[i].matches(trapData)) {
            sendTrap(trapData);
            return;
          }
        }
      } else {
        // send all traps received
        sendTrap(trapData);
      }
    }

    /**
     * Status reports travel the same queued event path as traps, carrying the device and the
     * status code.
     */
    void sendStatus(DRNodeID device, int status) {
      TMTrapConsumerEvent event = new TMTrapConsumerEvent(m_consumerIfc, device, status, m_consumerQueue);
      event.execute();
    }

    /**
     * Equality depends only on the wrapped interface and also accepts a bare
     * TMTrapConsumerInterface, which lets contains and remove work with either form.
     */
    public boolean equals(Object o) {
      boolean result = false;

      if (o instanceof TrapConsumer) {
        TrapConsumer otherConsumer = (TrapConsumer)o;
        if (otherConsumer.m_consumerIfc.equals(m_consumerIfc)) {
          result = true;
        }
      } else if (o instanceof TMTrapConsumerInterface) {
        TMTrapConsumerInterface otherConsumerIfc = (TMTrapConsumerInterface)o;
        if (otherConsumerIfc.equals(m_consumerIfc)) {
          result = true;
        }
      }

      return result;
    }
  }

  /**
   * Per-device state. m_waitingList holds consumers awaiting the configuration outcome,
   * m_consumers holds those that receive the device's traps, and m_types holds listener types to
   * report when configuration ends.
   */
  private class TrapProvider implements NMNodeModelFactoryEventInterface, NMTrapDestinationEventInterface {
    private DRNodeID m_nodeId;
    private DRNodeInfo       m_nodeInfo;
    private int              m_status;
    private Vector           m_waitingList;
    private Vector           m_consumers;
    private ArrayList        m_types;

    TrapProvider(DRNodeID nodeId) {
      m_nodeId = nodeId;
      m_status = STATUS_UNKNOWN;
      m_waitingList  = new Vector();
      m_consumers = new Vector();
      m_types = new ArrayList(2);

      // Node info is read once; if it is null, configure goes straight to STATUS_NO_NODE_MODEL.
      m_nodeInfo = (DRNodeInfo)m_db.getMapItem(m_nodeId);
    }

    DRNodeID getNodeId() {
      return m_nodeId;
    }

    /**
     * Folds OK_EXISTING into OK for every caller, while m_status keeps the distinction for
     * dispose.
     */
    int getStatus() {
      int result;
      switch (m_status) {
        case STATUS_OK_EXISTING :
          result = STATUS_OK;
          break;

        default:
          result = m_status;
          break;
      }

      return result;
    }

    /**
     * Starts only from UNKNOWN or a failure status, so failed devices can be retried; IN_PROGRESS,
     * OK and CANCELLED do nothing.
     */
    synchronized void configure() {
      switch (getStatus()) {
        case STATUS_IN_PROGRESS:
          // already configuring
          break;

        case STATUS_OK:
          // already running
          break;

        case STATUS_CANCELLED:
          // trap provider in process of being disposed; ignore configure
          break;

        default:
          // The status is set before the asynchronous request, so configure or registerConsumer
          // calls that arrive in the meantime take the in-progress path.
          changeStatus(STATUS_IN_PROGRESS);

          if (m_nodeInfo != null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
              s_logger.debug(new StringBuffer().append("Registering device at ").append(m_nodeInfo.getIpAddressAt(0)).toString());
            }
            // The reply arrives in this provider's handleGetNodeModelEvent on the config queue.
            m_nm.getNodeModel(this, null, m_configQueue, m_db, m_nodeInfo, false);
          } else {
            // Leaving IN_PROGRESS here notifies the waiting consumers at once through
            // changeStatus.
            changeStatus(STATUS_NO_NODE_MODEL);
          }
          break;
      }
    }

    /**
     * Passes a null consumer, so only the status decides whether configuration starts. The type
     * waits in m_types until a configuration leaves IN_PROGRESS, so on an already-OK provider it
     * stays until the next one.
     */
    synchronized void register(int listenerType) {
      m_types.add(new Integer(listenerType));
      registerConsumer(null);
    }

    synchronized void registerConsumer(TrapConsumer consumer) {
      switch (getStatus()) {
        case STATUS_OK:
          if (consumer != null) {
            // A consumer queued earlier is removed from the waiting list, and it still gets
            // STATUS_OK even when notifyIfTrapReceived keeps it out of m_consumers.
            if (!m_consumers.contains(consumer) && consumer.notifyIfTrapReceived()) {
              // Add to traps destined for this consumer
              m_consumers.addElement(consumer);
            }

            m_waitingList.remove(consumer);

            consumer.sendStatus(m_nodeId, STATUS_OK); // success!
          }
          break;

        case STATUS_CANCELLED:
          if (consumer != null) {
            consumer.sendStatus(m_nodeId, STATUS_CANCELLED);
          }
          break;

        case STATUS_IN_PROGRESS:
          if (consumer != null && !m_waitingList.contains(consumer)) {
            m_waitingList.addElement(consumer);
          }
          break;

        default:
          // Covers UNKNOWN and failure statuses. If monitoring forbids trap registration, the
          // consumer receives STATUS_NOT_ALLOWED and no configuration starts.
          if (shouldRegisterForTraps()) {
            // If new consumer arrives while we are not registered, we add
            // it to the waiting list. After configuration is complete,
            // notification will go out to all consumers in the waiting list
            if (consumer != null && !m_waitingList.contains(consumer)) {
              m_waitingList.addElement(consumer);
            }

            // configure sees the same non-in-progress status and moves the provider to
            // IN_PROGRESS.
            configure();
          } else {
            if (consumer != null) {
              consumer.sendStatus(m_nodeId, STATUS_NOT_ALLOWED); // failure!
            }
          }
          break;
      }
    }

    /**
     * The provider is disposed whenever both lists end up empty, even when consumerIfc matched
     * nothing.
     */
    synchronized void unregisterConsumer(TMTrapConsumerInterface consumerIfc) {
      // Remove from both consumers and wait lists
      Iterator iter = m_consumers.iterator();
      while (iter.hasNext()) {
        TrapConsumer consumer = (TrapConsumer)iter.next();
        if (consumer.getConsumerIfc() == consumerIfc) {
          iter.remove();
        }
      }

      iter = m_waitingList.iterator();
      while (iter.hasNext()) {
        TrapConsumer consumer = (TrapConsumer)iter.next();
        if (consumer.getConsumerIfc() == consumerIfc) {
          iter.remove();
        }
      }

      if (m_consumers.size() == 0 && m_waitingList.size() == 0) {
        disposeOfTrapProvider(this);
      }
    }

    /**
     * Holds the provider monitor, so registration changes cannot alter m_consumers during
     * delivery.
     */
    synchronized void offerTrap(TMTrapDataInterface trapData) {
     for (Iterator consumers= m_consumers.iterator(); consumers.hasNext();) {
       ((TrapConsumer)consumers.next()).considerTrap(trapData);
     }
    }

    boolean configFailed() {
      boolean result;

      switch (getStatus()) {
        case STATUS_OK:
        case STATUS_IN_PROGRESS:
          result = false;
          break;

        default:
          result = true;
          break;
      }

      return result;
    }

    /**
     * The raw m_status is saved before cancelling, so a provider in STATUS_OK_EXISTING does not
     * match the clearing condition and is disposed without a clear request.
     */
    synchronized void dispose(DBDatabaseAccessInterface db, final TrapProviderEventInterface eventIfc) {
      final int oldStatus = m_status;
      // Cancelling first makes later node-model and destination callbacks ignore their results; if
      // configuration was in progress, waiting consumers get STATUS_CANCELLED and are not added to
      // m_consumers.
      changeStatus(STATUS_CANCELLED);

      m_consumers.removeAllElements();

      // Attempt to clear the trap destination configuration on the device, but only
      // if a destination was configured or was being configured.
      if ((oldStatus == STATUS_OK || oldStatus == STATUS_IN_PROGRESS) && m_nodeInfo != null) {
        NMNodeModelFactoryEventInterface nodeModelCallback = new  NMNodeModelFactoryEventInterface() {
          public void handleGetNodeModelEvent(NMGetNodeModelEvent nodeModelEvent) {
            clearTrapDestination(nodeModelEvent, eventIfc);
          }
        };

        // Disposal completes later, in clearTrapDestination, when the node model arrives on the
        // config queue.
        m_nm.getNodeModel(nodeModelCallback, null, m_configQueue, db, m_nodeInfo, false);
      } else if (eventIfc != null) {
        // we are disposing without clearing the node model, so have to notify factory that disposal is complete
        eventIfc.disposed(this);
      }
    }

    /**
     * Every path ends by calling disposed when eventIfc is non-null: after the clear reply, or at
     * once when there is no model or no trap-destination interface.
     */
    private void clearTrapDestination(NMGetNodeModelEvent nodeModelEvent, final TrapProviderEventInterface eventIfc) {
      if (nodeModelEvent.getNodeModelState() == NMModel.NO_ERROR) {
        // got node model - get the trap destination interface
        NMModel model = nodeModelEvent.getNodeModel();
        NMTrapDestinationInterface trapDestIfc = (NMTrapDestinationInterface)model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface", null);

        if (trapDestIfc != null) {
          // call clear
          trapDestIfc.clearTrapDestination(new NMTrapDestinationEventInterface() {
            public void handleTrapDestinationEvent(NMTrapDestinationEvent event) {
              // The event interface travels as the clear request's data and is read back here, not
              // captured from the enclosing method.
              TrapProviderEventInterface eventIfc = (TrapProviderEventInterface)event.getData();
              if (eventIfc != null) {
                eventIfc.disposed(TrapProvider.this);
              }
            }
          }, eventIfc, m_configQueue);
        } else if (eventIfc != null) {
          // we are disposing without clearing the node model, so have to notify factory that disposal is complete
          eventIfc.disposed(this);
        }
      } else if (eventIfc != null) {
        // we are disposing without clearing the node model, so have to notify factory that disposal is complete
        eventIfc.disposed(this);
      }
    }

    /**
     * Consumers are notified only on a transition out of IN_PROGRESS. If consumer A is waiting and
     * the result is TABLE_FULL, A receives TABLE_FULL, is still added to m_consumers because the
     * status is not CANCELLED, and every stored listener type is reported and cleared.
     */
    private synchronized void changeStatus(int newStatus) {
      int oldStatus = m_status;
      m_status = newStatus;

      if (oldStatus == STATUS_IN_PROGRESS) {
        // configuration has finished, so we notify the consumers
        // waiting for its outcome

        if (m_waitingList.size() > 0) {
          for( Enumeration e = m_waitingList.elements(); e.hasMoreElements(); ) {
            TrapConsumer consumer = (TrapConsumer)e.nextElement();
            consumer.sendStatus(m_nodeId, getStatus());
            if (getStatus() != STATUS_CANCELLED) {
              // Add to traps destined for this consumer
              if (!m_consumers.contains(consumer)) {
                m_consumers.addElement(consumer);
              }
            }
          }
          m_waitingList.removeAllElements();
        }

        // check to see if trap destination was configured on device
        for(Iterator iter = m_types.iterator(); iter.hasNext();) {
          // Each listener type is reported with the folded status, so OK_EXISTING is reported as
          // OK.
          SDToolkit.checkForTrapNotification(m_nodeId, getStatus(), (Integer)iter.next());
        }
        m_types.clear();
      }
    }

    // -------------------------------------------------------------------
    // The node model callback
    // -------------------------------------------------------------------


    public synchronized void handleGetNodeModelEvent(NMGetNodeModelEvent event) {
      // If the provider is in the process of being disposed, make sure we
      // don't change the status.

      if (getStatus() != STATUS_CANCELLED) {
        // Results are dropped once the provider is CANCELLED, which keeps a disposal from being
        // overwritten by a late reply.
        if (event.getNodeModelState() == NMModel.NO_ERROR) {
          // got node model - get the trap destination interface
          NMModel model = event.getNodeModel();
          NMTrapDestinationInterface ifc = (NMTrapDestinationInterface)model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface", null);

          // The set request replies to this provider's handleTrapDestinationEvent on the config
          // queue; a model without the interface ends as UNSUPPORTED.
          if (ifc != null) {
            // call set
            ifc.setTrapDestination(this, null, m_configQueue);
          } else {
            changeStatus(STATUS_UNSUPPORTED);
          }
        } else {
          changeStatus(STATUS_NO_NODE_MODEL);
          // ERR_NOT_SUPPORTED still ends in NO_NODE_MODEL but is not logged; every other error is
          // logged with the device's display name.
          if (event.getNodeModelState() != NMModel.ERR_NOT_SUPPORTED) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
              s_logger.log(Level.ERROR, new StringBuffer().append("Node model error ").append(event.getNodeModelState()).append(" for ").append(getItemName(m_nodeId)).toString());
            }
          }
        }
      }
    }

    // -------------------------------------------------------------------
    // The trap destination callback
    // -------------------------------------------------------------------

    public synchronized void handleTrapDestinationEvent(NMTrapDestinationEvent event) {
      // If the provider is in the process of being disposed, make sure we
      // don't change the status.

      if (getStatus() != STATUS_CANCELLED) {
        // Result 0 maps to OK, 1 to OK_EXISTING, 2 to SNMP_WRITE_ERROR, 4 to TABLE_FULL and 5 to
        // UNSUPPORTED. Anything else, including 3, becomes SNMP_ERROR, the one status that
        // nodeCommStrChanged retries.
        switch(event.getResult()) {
          case 0:
            changeStatus(STATUS_OK);
            break;

          case 1:
            changeStatus(STATUS_OK_EXISTING);
            break;

          case 2:
            changeStatus(STATUS_SNMP_WRITE_ERROR);
            break;

          case 4:
            changeStatus(STATUS_TABLE_FULL);
            break;

          case 5:
            changeStatus(STATUS_UNSUPPORTED);
            break;

          default:
            changeStatus(STATUS_SNMP_ERROR);
            break;
        } // end switch
      }
    }
  }


  /**
   * Callback through which a provider reports that disposal is complete, so the manager can drop
   * it from the table.
   */
  interface TrapProviderEventInterface {
    void disposed(TrapProvider trapProvider);
  }

}
