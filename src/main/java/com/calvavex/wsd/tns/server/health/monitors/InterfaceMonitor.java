/*
 * Watches the interfaces of a parent port, link, trunk, VPN tunnel or VPN tunnel interface.
 * setParent copies the parent's interface descriptors into an array, and slot 0 of that array
 * backs the no-argument accessors. Before each start the monitor looks up the link availability
 * and spanning tree monitors of the related link and subscribes to them, so link loss or blocking
 * stops it with a matching reason and recovery restarts it from that state. Only the SHUTDOWN,
 * SHUTDOWN_TEMPORARY, SHUTDOWN_SELF_DISABLE and SHUTDOWN_NOT_CONNECTED reasons drop those
 * subscriptions. Monitors that need interface speed disable themselves when no interface reports
 * one.
 */
package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPortIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredTrunkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDuplexMode;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkAvailabilityListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkAvailabilityMonitorIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.SpanningTreeLinkListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.SpanningTreeLinkMonitorIfc;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
   Base class for monitors that watch one or more interfaces of a port, link,
   trunk, VPN tunnel or VPN tunnel interface.

   The monitor registers for link availability and spanning tree link state
   events on the related link, starting and stopping itself as the link comes
   and goes. The listener registrations are released when the monitor is
   stopped for good.
*/

public abstract class InterfaceMonitor
   extends SimpleMonitorLayer
   implements InterfaceMonitorIfc, LinkAvailabilityListenerIfc,
      SpanningTreeLinkListenerIfc, DRDuplexMode
{

   public InterfaceMonitor(String groupID, String[] types)
   {
      super(groupID, types);
      // Clears the inherited m_dependsOnIP flag for every interface monitor.
      m_dependsOnIP = false;
   }

   // HealthObjectIfc Interface Implementations

   public void setParent(BaseHealthObjectIfc parent)
   {
      super.setParent(parent);
      // The first matching type wins. A port stores its own interface, and links and tunnels store
      // one probe-side interface. A trunk stores its whole probe-port array. Any other parent is
      // only logged and leaves m_interfaceInfo as it was.
      if (parent instanceof MonitoredPortIfc)
      {
         final MonitoredPortIfc port = (MonitoredPortIfc)parent;
         m_interfaceInfo = new DRInterfaceIfc[] {port.getInterfaceInfo()};
      }
      else if (parent instanceof MonitoredLinkIfc)
      {
         final MonitoredLinkIfc link = (MonitoredLinkIfc)parent;
         m_interfaceInfo = new DRInterfaceIfc[] {link.getProbePort()};
      }
      else if (parent instanceof MonitoredTrunkIfc)
      {
         final MonitoredTrunkIfc trunk = (MonitoredTrunkIfc)parent;
         // The trunk's array is stored as returned, so its length decides how many interfaces are
         // checked, and setInterfaceInfo writes into slot 0 of it.
         m_interfaceInfo = trunk.getProbePorts();
      }
      else if (parent instanceof MonitoredVPNTunnelIfc)
      {
         final MonitoredVPNTunnelIfc tunnel = (MonitoredVPNTunnelIfc)parent;
         m_interfaceInfo = new DRInterfaceIfc[] {
            tunnel.getProbeConfiguredVPNInterface() };
      }
      else if (parent instanceof MonitoredVPNTunnelInterfaceIfc)
      {
         final MonitoredVPNTunnelInterfaceIfc tunnelInterface =
            (MonitoredVPNTunnelInterfaceIfc)parent;
         m_interfaceInfo = new DRInterfaceIfc[] {
            tunnelInterface.getConfiguredVPNInfo() };
      }
      else
      {
         if (s_logger.isEnabledFor(Level.ERROR) == true)
         {
            final Object[] params = {
               "MonitoredPort/MonitoredLink/MonitoredTrunk"
            };
            s_logger.log(Level.ERROR, Debug.getDebugMessage("BadParentType",
               params));
         }
      }
   }

   public void snmpUnavailable(SNMPMonitorIfc monitor)
   {
      // Does not stop again when the monitor is already down for SNMP or link loss, so a link-down
      // state is not overwritten and linkAvailable can still recognize it.
      if (getState() != STATE_SNMP_DOWN
         && getState() != STATE_LINK_DOWN)
      {
         stopMonitoring(SHUTDOWN_SNMP_DOWN);
      }
   }

   // SimpleMonitorLayer Method Overrides

   protected void preStartMonitoringInitialization()
   {
      // Runs on every start, so both listeners are added again each time the monitor starts.
      super.preStartMonitoringInitialization();
      registerAsLinkAvailabilityListener();
      registerAsSpanningTreeLinkListener();
   }

   protected void registerAsLinkAvailabilityListener()
   {
      // The lookup result is cached in m_linkMonitor. With no related link nothing is registered,
      // and the lookup is retried on the next start.
      if (m_linkMonitor == null)
      {
         final BaseMonitoredConnectionIfc link = getLink();
         if (link == null) return;
         m_linkMonitor = (LinkAvailabilityMonitorIfc)link.getMonitor(
            LinkAvailabilityMonitorIfc.class);
      }
      if (m_linkMonitor != null) m_linkMonitor.addLinkAvailabilityListener(this);
   }

   // LinkAvailabilityListenerIfc Interface Implementation

   public void linkAvailable(LinkAvailabilityMonitorIfc monitor)
   {
      // Restarts only a monitor that was stopped for link loss; monitors stopped for any other
      // reason stay stopped.
      if (getState() == STATE_LINK_DOWN) startMonitoring();
   }

   public void linkUnavailable(LinkAvailabilityMonitorIfc monitor)
   {
      // The guard keeps a repeated unavailable event from stopping the monitor a second time.
      if (getState() != STATE_LINK_DOWN) stopMonitoring(SHUTDOWN_LINK_DOWN);
   }

   protected void registerAsSpanningTreeLinkListener()
   {
      if (m_spanningTreeMonitor == null)
      {
         final BaseMonitoredConnectionIfc link = getLink();
         if (link == null) return;
         m_spanningTreeMonitor = (SpanningTreeLinkMonitorIfc)link.getMonitor(
            SpanningTreeLinkMonitorIfc.class);
      }
      if (m_spanningTreeMonitor != null)
         m_spanningTreeMonitor.addSpanningTreeLinkListener(this);
   }

   // SpanningTreeLinkListenerIfc Interface Implementation

   public void spanningTreeLinkForwarding(SpanningTreeLinkMonitorIfc monitor)
   {
      // Restarts only a monitor that was stopped because spanning tree blocked the link.
      if (getState() == STATE_LINK_BLOCKED_BY_SPANNING_TREE)
         startMonitoring();
   }

   public void spanningTreeLinkBlocking(SpanningTreeLinkMonitorIfc monitor)
   {
      // The guard keeps a repeated blocking event from stopping the monitor a second time.
      if (getState() != STATE_LINK_BLOCKED_BY_SPANNING_TREE)
         stopMonitoring(SHUTDOWN_LINK_BLOCKED_BY_SPANNING_TREE);
   }

   // Monitor Method Overrides

   public void stopMonitoring(int reason)
   {
      // These reasons remove both listeners and clear the cached monitors, so the next start looks
      // them up again. Link-down, spanning-tree and SNMP-down stops keep the listeners so the
      // recovery callbacks can restart this monitor.
      final boolean doCleanupMonitors = reason == SHUTDOWN || reason == SHUTDOWN_TEMPORARY ||
         reason == SHUTDOWN_SELF_DISABLE || reason == SHUTDOWN_NOT_CONNECTED;
      if (doCleanupMonitors == true)
      {
         if (m_linkMonitor != null)
            m_linkMonitor.removeLinkAvailabilityListener(this);
         m_linkMonitor = null;
         if (m_spanningTreeMonitor != null)
            m_spanningTreeMonitor.removeSpanningTreeLinkListener(this);
         m_spanningTreeMonitor = null;
      }
      // The superclass stop runs only after the listener cleanup.
      super.stopMonitoring(reason);
   }

   protected int getMonitorType()
   {
      // VPN-related parents report INTERFACE_MONITOR and every other parent reports PORT_MONITOR.
      return isParentVPNRelated() == true ? INTERFACE_MONITOR : PORT_MONITOR;
   }

   // InterfaceMonitorIfc Interface Implementation

   public DRInterfaceIfc[] getInterfaceInfoList()
   {
      return m_interfaceInfo;
   }

   public DRInterfaceIfc getInterfaceInfo(int interfaceIndex)
   {
      // There is no bounds check, so an index at or past the array length throws
      // ArrayIndexOutOfBoundsException.
      return m_interfaceInfo[interfaceIndex];
   }

   public void setInterfaceInfo(DRInterfaceIfc monitoredInterface)
   {
      // Replaces only slot 0 of the stored array; for a trunk that is the array returned by
      // getProbePorts.
      m_interfaceInfo[0] = monitoredInterface;
   }

   public boolean isPortHalfDuplex(DRInterfaceIfc monitoredInterface)
   {
      return monitoredInterface.getDuplexMode() == DRDuplexMode.DUPLEX_MODE_HALF;
   }

   public boolean isPortFullDuplex(DRInterfaceIfc monitoredInterface)
   {
      return monitoredInterface.getDuplexMode() == DRDuplexMode.DUPLEX_MODE_FULL;
   }

   public long getSpeed(DRInterfaceIfc monitoredInterface)
   {
      return monitoredInterface.getEgressSpeed();
   }

   public boolean isPortSpeed10M(DRInterfaceIfc monitoredInterface)
   {
      // Compares the egress speed in bits per second exactly: 10000000 matches, while 10000001
      // does not.
      return getSpeed(monitoredInterface) == 10000000L;
   }

   public boolean isPortSpeed100M(DRInterfaceIfc monitoredInterface)
   {
      return getSpeed(monitoredInterface) == 100000000L;
   }

   public boolean isPortSpeed1G(DRInterfaceIfc monitoredInterface)
   {
      return getSpeed(monitoredInterface) == 1000000000L;
   }

   protected boolean dependsOnInterfaceSpeed()
   {
      return false;
   }

   public void monitorCheckForEvents()
   {
      super.monitorCheckForEvents();

      // Runs after the superclass check. Stopping with SHUTDOWN_SELF_DISABLE also drops the link
      // listeners, and provideNotWorkingDetails then shows the no-speed text.
      if (dependsOnInterfaceSpeed() == true && isSpeedDefinedForInterfaces() == false)
         stopMonitoring(SHUTDOWN_SELF_DISABLE);
   }

   protected boolean isSpeedDefinedForInterfaces()
   {
      DRInterfaceIfc[] interfaces = getInterfaceInfoList();
      if (interfaces == null)
      {
         if (s_logger.isEnabledFor(Level.ERROR) == true)
            s_logger.log(Level.ERROR, "No interface for this monitor: " + this);
         return false;
      }
      // One interface with both speeds is enough. For example, if a trunk has one port with
      // ingress speed 0 and another at 100000000 both ways, the result is true. Null entries are
      // skipped.
      for (int i = 0; i < interfaces.length; i++)
      {
         // An interface counts as having a speed only if both its ingress and
         // egress speeds are above zero.
         if (interfaces[i] != null && interfaces[i].getIngressSpeed() > 0 &&
            interfaces[i].getEgressSpeed() > 0) return true;
      }
      return false;
   }

   protected void provideNotWorkingDetails(MonitorHealthDetails details)
   {
      // All three conditions are checked, so a monitor that disabled itself for another reason
      // gets the superclass explanation instead.
      if (getState() == STATE_SELF_DISABLED &&
         dependsOnInterfaceSpeed() == true &&
         isSpeedDefinedForInterfaces() == false)
      {
         details.setTitleResource(NO_SPEED_SET_TITLE);
         details.setExplanationResource(NO_SPEED_SET_TEXT);
      }
      else
      {
         super.provideNotWorkingDetails(details);
      }
      // The default help key is set in both branches.
      details.setHelpResource(details.getDefaultHelpTextKey(), APP_NAME);
   }

   // Methods For Quick Access To InterfaceInfo 0

   public DRInterfaceIfc getInterfaceInfo()
   {
      // These shortcuts all read slot 0, so they need setParent to have stored a non-empty array.
      return getInterfaceInfo(0);
   }

   public boolean isPortHalfDuplex()
   {
      return isPortHalfDuplex(getInterfaceInfo());
   }

   public boolean isPortFullDuplex()
   {
      return isPortFullDuplex(getInterfaceInfo());
   }

   public long getSpeed()
   {
      return getSpeed(getInterfaceInfo());
   }

   public boolean isPortSpeed10M()
   {
      return isPortSpeed10M(getInterfaceInfo());
   }

   public boolean isPortSpeed100M()
   {
      return isPortSpeed100M(getInterfaceInfo());
   }

   public boolean isPortSpeed1G()
   {
      return isPortSpeed1G(getInterfaceInfo());
   }

   // Public Methods

   public BaseMonitoredConnectionIfc getLink()
   {
      // A connection parent is returned directly, a port gives the link it belongs to, and any
      // other parent gives null, which means no link listeners are registered.
      BaseHealthObjectIfc parent = getParent();
      if (parent instanceof BaseMonitoredConnectionIfc) return
         (BaseMonitoredConnectionIfc)parent;
      if (!(parent instanceof MonitoredPortIfc))
         return null;
      MonitoredPortIfc port = (MonitoredPortIfc)parent;
      return port.getLink();
   }

   public MonitoredVPNTunnelIfc getVPNTunnel()
   {
      // A tunnel parent is returned directly, a tunnel interface gives its tunnel, and any other
      // parent gives null.
      BaseHealthObjectIfc parent = getParent();
      if (parent instanceof MonitoredVPNTunnelIfc)
         return (MonitoredVPNTunnelIfc)parent;
      if (!(parent instanceof MonitoredVPNTunnelInterfaceIfc))
         return null;
      MonitoredVPNTunnelInterfaceIfc monitoredInterface =
         (MonitoredVPNTunnelInterfaceIfc)parent;
      return monitoredInterface.getTunnel();
   }

   // Protected Instance Data

   protected LinkAvailabilityMonitorIfc m_linkMonitor = null;
   /**
    * Stays null until registration finds a monitor, and is reset to null by the listener-dropping
    * shutdown reasons.
    */
   protected SpanningTreeLinkMonitorIfc m_spanningTreeMonitor = null;

   // Private Instance Data

   private DRInterfaceIfc[] m_interfaceInfo = null;

   // Constants

   protected static final String NO_SPEED_SET_TITLE =
      "IDS_TITLE_NoSpeed";
   /**
    * Resource keys shown when the monitor has disabled itself because no interface speed is set.
    */
   protected static final String NO_SPEED_SET_TEXT =
      "IDS_LABEL_NoSpeed";
   /**
    * Read once, when the class loads, from the system info.
    */
   protected static final String APP_NAME =
      SISystemInfo.getSystemInfo().getFullAppName();

   // Class Data

   private static Logger s_logger = Logger.getLogger(
      InterfaceMonitor.class.getName());
   /**
    * Fetched once, when the class loads, from the component factory.
    */
   protected static final DBDatabaseAccessInterface s_db = (
      DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().
      getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

}
