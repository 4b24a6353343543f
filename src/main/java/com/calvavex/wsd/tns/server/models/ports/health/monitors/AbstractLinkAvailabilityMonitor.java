/*
 * Tracks whether a link or trunk between two devices is available by combining each end's IP and
 * SNMP reachability with per-port status read by datasource clients and by link up/down traps. Two
 * LinkEnd objects hold the state of each side: its probe, interfaces, clients and an up, IP-down,
 * SNMP-down or inactive state. IP and SNMP callbacks recompute those states through
 * setNewEndState, and then checkState passes the derived health to the link availability
 * listeners. monitorGetHealth and monitorCheckForEvents derive health from the end states and from
 * the port data in LinkAvailabilityData. The event generator is updated before the one-shot
 * availability listeners are answered. The m_end entries stay null until setParent runs, and
 * provideHealthDetails turns the same state into explanation text and remedy hints.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredTrunkIfc;
import com.calvavex.wsd.tns.server.events.LinkEventTools;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AvailabilityMonitorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AvailabilityMonitorOneShotListener;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc;
import com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.IfMauMediaAvailableDSClient;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.IfaceAvailabilityDSClient;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkAvailabilityListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkAvailabilityMonitorIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.PortAvailabilityDSClient;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.PortAvailabilityData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceOperStatus;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MauMediaAvailable;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDescriptor;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Serves both as a link availability source for LinkAvailabilityListenerIfc listeners and as an
 * AvailabilityMonitorIfc that answers one-shot polls and names a likely causing item for bad
 * availability.
 */
public abstract class AbstractLinkAvailabilityMonitor extends SimpleMonitorLayer implements LinkAvailabilityMonitorIfc, AvailabilityMonitorIfc
{
	private static Logger s_logger = Logger.getLogger(AbstractLinkAvailabilityMonitor.class.getName());

	/**
	 * Port status codes produced by getPortStatus; PORT_OK is returned only when none of the
	 * failure tests in that method match.
	 */
	private static final int PORT_OK = 0;
	private static final int PORT_AUTO_PARTITIONED = 1;
	private static final int PORT_MAU_UNAVAILABLE = 2;
	private static final int PORT_MAU_INVALID_SIGNAL = 3;
	private static final int PORT_MAU_REMOTE_FAULT = 4;
	private static final int PORT_MAU_UNKNOWN_PROBLEM = 5;
	private static final int PORT_DOWN = 6;
	private static final int PORT_DISABLED = 7;
	private static final int PORT_OPER_STATUS_UNKNOWN = 8;

	/**
	 * End states set by getNewEndState; an active LinkEnd starts as END_UP, and an end without a
	 * usable probe stays END_INACTIVE.
	 */
	private static final int END_UP = 1;
	private static final int END_IP_DOWN = 2;
	private static final int END_SNMP_DOWN = 3;
	private static final int END_INACTIVE = 4;
	
	/**
	 * Indexes into m_end and selectors for the per-end data; 1 minus an end gives the opposite
	 * end, as doIPCheck uses.
	 */
	private static final int END_1 = 0;
	private static final int END_2 = 1;

	/**
	 * trapReceived ignores a trap whose state is TRAP_OTHER; the getTrapState here only returns
	 * TRAP_UP or TRAP_DOWN.
	 */
	protected static final int TRAP_UP = 0;
	protected static final int TRAP_DOWN = 1;
	protected static final int TRAP_OTHER = -1;
	/**
	 * Notification names registered for every end with a node id; getTrapState compares a trap's
	 * notification name against LINK_UP_OID.
	 */
	private static final DRDotDecString LINK_UP_OID = new DRDotDecString("1.3.6.1.6.3.1.1.5.4");
	private static final DRDotDecString LINK_DOWN_OID = new DRDotDecString("1.3.6.1.6.3.1.1.5.3");

	/**
	 * Bit flags ORed into a mask while explanations are built, so each remedy text is appended
	 * once however many ports need it. Example: one disabled and one partitioned port give 0x2 |
	 * 0x4 = 0x6, which appends remedy.enable and then remedy.partition.
	 */
	private static final int REMEDY_CONFIG = 0x1;
	private static final int REMEDY_ENABLE = 0x2;
	private static final int REMEDY_PARTITION = 0x4;
	private static final int REMEDY_DOWN = 0x8;
	private static final int REMEDY_OPER_STATUS_UNKNOWN = 0x10;

	/**
	 * Resource key read once by getUpdateRate and cached in m_acceleratedPollTime.
	 */
	private static final String ACCELERATED_POLL_TIME = "acceleratedPollTime";
	/**
	 * Trunk-specific property that setProperty stores under STATE_UNITS when the parent is a
	 * trunk.
	 */
	private static final String STATE_UNITS_TRUNK = "STATE_UNITS_TRUNK";
	
	/**
	 * Ends indexed by END_1 and END_2, built in setParent from probe1 and probe2 of the parent
	 * connection.
	 */
	private LinkEnd[] m_end = new LinkEnd[2];
	/**
	 * Monitors for the second probe; the first probe's IP and SNMP monitors are the inherited
	 * m_ipMonitor and m_snmpMonitor fields.
	 */
	private SNMPMonitorIfc m_snmpMonitor2;
	private IPMonitorIfc m_ipMonitor2;
	/**
	 * Every registered link listener; listeners added since the last notification also sit in
	 * m_newLinkAvailabilityListeners so they hear the current state once even without a change.
	 */
	private Vector m_linkAvailabilityListeners = new Vector(10);
	private Vector m_newLinkAvailabilityListeners = new Vector(5);
	/**
	 * One-shot listeners; the whole list is swapped for an empty one at each notification, so each
	 * listener hears at most one callback.
	 */
	private Vector m_availabilityListeners = new Vector(5);
	/**
	 * Last up/down state given to all link listeners; listeners are re-notified only when this
	 * flips or while isInitialising() is true.
	 */
	private boolean m_linkUp = true;
	private TMTrapManagerInterface m_trapManager;
	/**
	 * Shared queue on which trap callbacks for every end are delivered.
	 */
	private static CMCommandQueue m_queue = SDToolkit.getMonitoringQueue();
	/**
	 * -1 means the accelerated poll time has not yet been read from resources.
	 */
	private long m_acceleratedPollTime = -1;
	/**
	 * Responses counted towards the total number of clients on up ends; checkState and
	 * monitorNewPolledData compare it with that total.
	 */
	private int m_dscResponseCount = 0;
	/**
	 * Set by monitorFindSources, cleared once every counted client has responded or both ends are
	 * not up.
	 */
	private boolean m_initializing = false;
	/**
	 * Last link state written into the monitor data; -1 never matches a computed state, so the
	 * first notification always writes one.
	 */
	private double m_linkState = -1;

	/**
	 * Creates the Abstract Link Availability Monitor.
	 * 
	 * @param resources are the resources for the particular type of Monitor
	 */
	public AbstractLinkAvailabilityMonitor(String resources)
	{
		super(resources, new String[] {""});
		// The trap manager is looked up once, and each LinkEnd uses it to register and deregister
		// its link traps.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_trapManager =
		(TMTrapManagerInterface)cf.getComponent("com.calvavex.wsd.tns.server.trapmgr.TMTrapManager", false);
	}
	
  /**
   * Get the monitor type; VPN-related links report a different type from ordinary links.
   */
  protected int getMonitorType()
  {
  	return isParentVPNRelated() ? 10 : 1;
  }

  public int getWarningHealth()
  {
  	return 75;
  }

  public boolean canBeDisabledByUser()
  {
  	return false;
  }
  
	/**
	 * Sets the parent link and creates the two link ends from its probes and interfaces.
	 * 
	 * @param parent is the MonitoredLinkIfc that this monitor is attached to
	 */
	public void setParent(BaseHealthObjectIfc parent)
	{
		// The superclass must store the parent first because getParentLink reads it back through
		// getParent.
		super.setParent(parent);		
		BaseMonitoredConnectionIfc link = getParentLink();		
		
		// A missing probe leaves its id null, and that end then skips trap registration.
		DRNodeID probeId1 = null;		
		ManagedDeviceIfc probe1 = link.getProbe1();
		if (probe1 != null)
		{
			probeId1 = (DRNodeID)probe1.getNodeInfo().getId();
		}
		
		DRNodeID probeId2 = null;		
		ManagedDeviceIfc probe2 = link.getProbe2();
		if (probe2 != null)
		{
			probeId2 = (DRNodeID)probe2.getNodeInfo().getId();
		}
		
		DRInterfaceIfc[] probe1ports = link.getProbe1Interfaces();
		DRInterfaceIfc[] probe2ports = link.getProbe2Interfaces();
		// The alwaysMonitor argument makes the link's own probe side active even when that device
		// is disabled; the other side is active only if its probe exists and is enabled.
		m_end[0] = new LinkEnd(probe1, probe1ports, probe1 == link.getProbe(), probeId1);
		m_end[1] = new LinkEnd(probe2, probe2ports, probe2 == link.getProbe(), probeId2);
		((LinkAvailabilityData)getData()).setNumPorts(END_1, probe1ports != null ? probe1ports.length : 0);
		((LinkAvailabilityData)getData()).setNumPorts(END_2, probe2ports != null ? probe2ports.length : 0);
	}
	
  public void setProperty(String property, String value)
  {
		// For trunks the generic STATE_UNITS value is dropped and STATE_UNITS_TRUNK is stored
		// under STATE_UNITS, so the trunk units win whatever order the two arrive in; other
		// parents pass every property through unchanged.
		if (isParentATrunk()) // if this link has actually been created as a trunk, then...
		{
			if (property.equals("STATE_UNITS"))
			{
				return;
			}
			else if (property.equals(STATE_UNITS_TRUNK)) // because of subtype specific property.
			{
				property = "STATE_UNITS";
			}
		}
		super.setProperty(property, value);
	}

	/**
	 * Adds a new LinkAvailabilityListener for informing about link availability.
	 * This listener will then be informed whenever the link goes up or down.  If neither
	 * end is up upon registering with this monitor then the listener is informed of the
	 * current link state on the monitoring queue.
	 * 
	 * @param listener is the listener to be informed whenever the link goes up or down.
	 */
	public void addLinkAvailabilityListener(LinkAvailabilityListenerIfc listener)
	{
		// A listener already present is ignored, so it is never notified twice per change.
		if (!m_linkAvailabilityListeners.contains(listener))
		{
			m_linkAvailabilityListeners.addElement(listener);
			m_newLinkAvailabilityListeners.addElement(listener);
			// With neither end up, a notification carrying the current health is queued on the
			// monitoring queue, so the new listener learns the state without waiting for an
			// end-state change.
			if (!m_end[END_1].isUp() && !m_end[END_2].isUp())
			{
				informLinkAvailabilityListenersLater(monitorGetHealth(monitorGetMonitorData()));
			}
		}
	}

	public void removeLinkAvailabilityListener(LinkAvailabilityListenerIfc listener)
	{
		// Only the main list is changed, so a listener removed before the next notification still
		// sits on the new-listener list.
		m_linkAvailabilityListeners.removeElement(listener);
	}

	/**
	 * Checks to see if the link is currently available.
	 * 
	 * @return true unless the link health is down
	 */
	public boolean isLinkAvailable()
	{
		// Only 125 counts as unavailable, so a link with warning health 99 is still reported
		// available.
		HealthValue hv = monitorGetHealth(monitorGetMonitorData());
		return (hv.getValue() != 125); // link can still be unknown - up.
	}
	
	/**
	 * Informs the link availability listeners from a command on the monitoring queue.
	 */
	private void informLinkAvailabilityListenersLater(final HealthValue linkHealthValue)
	{
		// The command carries the health computed when it was queued, not when it runs.
		new CMCommand(SDToolkit.getMonitoringQueue())
		{
			public void runCommand()
			{
				informLinkAvailabilityListeners(linkHealthValue);
			}
		}.execute();
	}

	private void informLinkAvailabilityListeners(HealthValue linkHealthValue)
	{
		boolean linkUp = (linkHealthValue.getValue() != 125);

		// immediately inform the new ones
		informNewLinkAvailabilityListeners(linkUp);
		
		// Example: health 0 gives link state 2.0 for a trunk and 1.0 for a link, health 99 gives
		// 1.0 for both, and health 125 gives 0.0.
		double linkState = isParentATrunk() ? 2.0 : 1.0;
		if (linkUp)
		{
			if (linkHealthValue.getValue() != 0)
			{
				linkState = 1.0;
			}
		}
		else
		{
			linkState = 0.0;
		}
		// The monitor data value is only rewritten when the link state changes.
		if (m_linkState != linkState)
		{
		  m_linkState = linkState;
		  ((SimpleMonitorData)monitorGetMonitorData()).setValue(linkState);
		}
		
		// then check if we've just changed from up to down or vice-versa
		if (m_linkUp != linkUp || isInitialising())
		{
			// New listeners were already told above, so on a real change or while initialising
			// they hear the same state a second time in one call.
			m_linkUp = linkUp;
			// and inform all the link availability listeners
			Enumeration e = m_linkAvailabilityListeners.elements();
			while (e.hasMoreElements())
			{
				LinkAvailabilityListenerIfc listener = (LinkAvailabilityListenerIfc)e.nextElement();
				if (linkUp)
				{
					listener.linkAvailable(this);
				}
				else
				{
					listener.linkUnavailable(this);
				}
			}
		}
	}
	
	private void informNewLinkAvailabilityListeners(boolean linkUp)
	{
		// Each new listener gets the current state once, then the list is cleared; they stay on
		// the main list for later changes.
		Enumeration e = m_newLinkAvailabilityListeners.elements();
		while (e.hasMoreElements())
		{
			LinkAvailabilityListenerIfc listener = (LinkAvailabilityListenerIfc)e.nextElement();
			if (linkUp)
			{
				listener.linkAvailable(this);
			}
			else
			{
				listener.linkUnavailable(this);
			}
		}
		m_newLinkAvailabilityListeners.removeAllElements();
	}
	
	/**
	 * Adds a one-shot AvailabilityListener which is notified on the next availability check, or when
	 * polling stops.  If neither end is up, the listener is immediately told that polling has stopped.
	 * 
	 * @param l is the listener to be notified.
	 */
	public synchronized void addAvailabilityListener(AvailabilityMonitorOneShotListener l)
	{
		// With neither end up, the listener is answered at once with the current availability and
		// is not stored.
		if (!m_end[END_1].isUp() && !m_end[END_2].isUp())
		{
			l.availabilityStoppedPolling(getAvailabilityItem(), isLinkAvailable());
		}
		else
		{
			m_availabilityListeners.add(l);
		}
	}

	public synchronized void removeAvailabilityListener(AvailabilityMonitorOneShotListener l)
	{
		m_availabilityListeners.remove(l);
	}

  public void informPreviousStateWasBad()
	{
		// m_eventGenerator is the inherited generator that monitorCheckForEvents also drives.
		m_eventGenerator.resetToBad();
	}

	/**
	 * Tests run in order and the first match wins. An up end whose ports all look consistent with
	 * a dead far side blames the other end; failing that, an IP-down end is blamed when the
	 * opposite end is IP-down or inactive. Example: END_2 up with every port OK or down returns
	 * END_1's item. Null means no other monitored item is the likely cause.
	 */
	public DRItemID getItemWhichBadAvailabilityCouldBeCausedBy()
	{
		// find out if the possible cause is another monitor or not
		if (m_end[END_2].isUp() && isPortStatusConsistentWithOtherEndBeingDown(END_2))
		{
			return getAvailabilityItemIdOfEnd(END_1);
		}
		else if (m_end[END_1].isUp() && isPortStatusConsistentWithOtherEndBeingDown(END_1))
		{
			return getAvailabilityItemIdOfEnd(END_2);
		}
		else if (m_end[END_1].isIpDown() && m_end[END_2].isIpDownOrInactive())
		{
			return getAvailabilityItemIdOfEnd(END_1);
		}
		else if (m_end[END_2].isIpDown() && m_end[END_1].isIpDownOrInactive())
		{
			return getAvailabilityItemIdOfEnd(END_2);
		}
		// else the possible cause is not another monitor
		return null;
	}
	
  protected int getTrapState(TMTrapDataInterface trap)
  {
  	// Any notification name other than LINK_UP_OID, including the link-down name, is treated as
  	// down.
  	if (trap.getNotifName().equals(LINK_UP_OID))
  	{
  		return TRAP_UP;
  	}
  	else
  	{
  		return TRAP_DOWN;
  	}
  }
  
  protected int getIfIndex(TMTrapDataInterface trap)
  {
  	// A result of -1 is treated by trapReceived as a trap that matches none of the end's ports.
  	return LinkEventTools.getIfIndex(trap);
  }
  
  protected TMTrapDescriptor[] getAvailabilityTraps()
  {
		// A fresh two-entry array is built on each call; each LinkEnd with a node id registers for
		// both traps.
		TMTrapDescriptor linkUpDescr = new TMTrapDescriptor(LINK_UP_OID);
		TMTrapDescriptor linkDownDescr = new TMTrapDescriptor(LINK_DOWN_OID);
		TMTrapDescriptor trapDescrList[] =
		{
			linkUpDescr, linkDownDescr
		};

		return trapDescrList;
  }

	private boolean isPortStatusConsistentWithOtherEndBeingDown(int end)
	{
		// True when every port of the end is down, MAU-unavailable or OK, so nothing points to a
		// local cause such as disabled, partitioned, invalid signal, remote fault or unknown oper
		// status. An end with zero ports returns true.
		LinkAvailabilityData data = ((LinkAvailabilityData)monitorGetMonitorData());
		PortAvailabilityData[] portData = (end == END_1) ? data.getEnd1AvailabilityData().m_portAvailability : data.getEnd2AvailabilityData().m_portAvailability;
		boolean allConsistent = true;
		for (int i=0; i < portData.length; i++)
		{
			int status = getPortStatus(portData[i]);
			if (!(status == PORT_DOWN || status == PORT_MAU_UNAVAILABLE || status == PORT_OK))
			{
				allConsistent = false; // implied consistency only.
				break;
			}
		}

		return allConsistent;
	}

	/**
	 * For trunks each end maps to its own probe's id, or null when that side has no probe. For
	 * links only the probe side is a managed device, and the other side maps to the link's end
	 * station, or null when none is known.
	 */
	private DRItemID getAvailabilityItemIdOfEnd(int end)
	{
		if (isParentATrunk())
		{
			if (end == END_1 && getParentLink().getProbe1() != null) // can be there are no connections made on the probe side.
			{
				return (getParentLink().getProbe1().getID());
			}
			else if (end == END_2 && getParentLink().getProbe2() != null)
			{
				return (getParentLink().getProbe2().getID());
			}
		}
		else
		{
			// The probe side is END_1 when the link's probe is probe1; otherwise END_2 is taken as
			// the probe side.
			int endOfProbe = (getParentLink().getProbe() == getParentLink().getProbe1()) ? END_1 : END_2;
			if (end == endOfProbe)
			{
				return (getParentLink().getProbe().getID());
			}
			else // opposite end
			{
				DRNodeInfo endStation = getLink().getEndStation();
				if(endStation != null)
				{
					return(endStation.getId());
				}
			}
		}
		return null;
	}

	private synchronized DRItemID getAvailabilityItem()
	{
		HealthObjectIfc parent = (HealthObjectIfc)getParent();
		return parent.getID();
	}

	private synchronized void informAvailabilityListenersPollingStopped()
	{
		if (m_availabilityListeners.size() > 0)
		{
			// swap in a fresh list, as listeners may remove themselves while being notified
			Vector availabilityListeners = m_availabilityListeners;
			m_availabilityListeners = new Vector(5);
			for (int i=0; i<availabilityListeners.size(); i++)
			{
				AvailabilityMonitorOneShotListener l = (AvailabilityMonitorOneShotListener)availabilityListeners.get(i);
				// isLinkAvailable recomputes health from the current data for each listener.
				l.availabilityStoppedPolling(getAvailabilityItem(), isLinkAvailable());
			}
		}
	}
	
	/**
	 * Each one-shot listener gets the parent's id, whether the event generator is not bad, and
	 * whether it is not reported bad; monitorCheckForEvents calls this after setting the
	 * generator's health value.
	 */
	private synchronized void informAvailabilityListeners()
	{
		if (m_availabilityListeners.size() > 0)
		{
			// swap in a fresh list, as listeners may remove themselves while being notified
			Vector availabilityListeners = m_availabilityListeners;
			m_availabilityListeners = new Vector(5);
			for (int i=0; i<availabilityListeners.size(); i++)
			{
				AvailabilityMonitorOneShotListener l = (AvailabilityMonitorOneShotListener)availabilityListeners.get(i);
				l.availabilityPollReceived(getAvailabilityItem(), !m_eventGenerator.isBad(), !m_eventGenerator.isReportedBad());
			}
		}
	}

	/**
	 * An end needs both its IP and its SNMP monitor, or it is inactive. IP is tested first, so an
	 * end with both IP and SNMP down reports END_IP_DOWN.
	 */
	private int getNewEndState(int end)
	{
		int ret = END_INACTIVE;
		IPMonitorIfc ipMonitor = (end == END_1) ? m_ipMonitor : m_ipMonitor2;
		SNMPMonitorIfc snmpMonitor = (end == END_1) ? m_snmpMonitor : m_snmpMonitor2;
		if (ipMonitor != null && snmpMonitor != null)
		{
			if (ipMonitor.isIPAvailable())
			{
				if (snmpMonitor.isSNMPAvailable())
				{
					ret = END_UP;
				}
				else
				{
					ret = END_SNMP_DOWN;
				}
			}
			else
			{
				ret = END_IP_DOWN;
			}
		}
		return ret;
	}
	
	private void setNewEndState(int end)
	{
		// The transition tests compare against the old state, so the new state is stored only at
		// the end. Coming up re-finds the end's sources, and its clients are built on first use;
		// leaving up stops its clients polling.
		int newEndState = getNewEndState(end);
		// just went up
		if (m_end[end].getState() != END_UP && newEndState == END_UP)
		{
			LinkEndAvailabilityData data = (end == END_1) ? ((LinkAvailabilityData)getData()).getEnd1AvailabilityData() : ((LinkAvailabilityData)getData()).getEnd2AvailabilityData();
			m_end[end].findSources(data);
			// An end that is up again no longer needs IP polls to drive data dispatch, so it stops
			// being the IP-based end.
			if (m_ipBasedEnd == end)
			{
				m_ipBasedEnd = -1;
			}
		}
		// just went down or inactive
		else if (m_end[end].getState() == END_UP && newEndState != END_UP)
		{
			m_end[end].stopMonitoring();
		}
		m_end[end].setState(newEndState);
	}
	
	private void updateEndState(int end)
	{
		setNewEndState(end);
		checkState();
	}
 	
	/**
	 * Used by SNMP changes, polling errors and traps, where the end that changed is not known.
	 */
	private void updateEndStates()
	{
		setNewEndState(END_1);
		setNewEndState(END_2);
		checkState();
	}
	
	private void checkState()
	{
		// The monitor is marked working on every recheck, and then listeners are told the health
		// derived from the new end states.
		setState(STATE_WORKING);
		// If both ends are down, then we cannot test whether the port is working fine,
		// so we are no longer initialising.
		if (!m_end[END_1].isUp() && !m_end[END_2].isUp())
		{
			// No client on a non-up end is polling, so initialising cannot complete by responses
			// and is ended here.
			m_initializing = false;
		}
		// Similarly, if the port status has completed initialising.
		if (m_initializing && m_dscResponseCount >= (m_end[END_1].getNumberOfDataSourceClients() + m_end[END_2].getNumberOfDataSourceClients()))
		{
			// Example: two clients at END_1 and one at END_2 give a target of 3; an end that is
			// not up contributes 0, so the target shrinks as ends go down.
			m_initializing = false;
		}
		informLinkAvailabilityListeners(monitorGetHealth(monitorGetMonitorData()));
	}

	/**
	 * For each enabled probe the SNMP monitor is taken from the device, or from the device's
	 * parent if the device has none, and this monitor is added as its listener. Probe1 overwrites
	 * m_snmpMonitor and probe2 overwrites m_snmpMonitor2; a missing or disabled probe leaves its
	 * field untouched.
	 */
	protected void registerAsSNMPAvailabilityListener()
	{
		ManagedDeviceIfc device = getParentLink().getProbe1();
		if (device != null && device.isEnabled())
		{
			m_snmpMonitor = (SNMPMonitorIfc)device.getMonitor(SNMPMonitorIfc.class);
			if (m_snmpMonitor == null)
			{
				MonitoredObjectIfc parent = (MonitoredObjectIfc)device.getParent();
				/* Now check if the device's parent has an SNMP monitor */
				if (parent != null) 
				{
					m_snmpMonitor = (SNMPMonitorIfc)parent.getMonitor(SNMPMonitorIfc.class);
				}
			}
			if (m_snmpMonitor != null)
			{
				m_snmpMonitor.addSNMPAvailabilityListener(this);
			}
		}

		device = getParentLink().getProbe2();
		if (device != null && device.isEnabled())
		{
			m_snmpMonitor2 = (SNMPMonitorIfc)device.getMonitor(SNMPMonitorIfc.class);
			if (m_snmpMonitor2 == null)
			{
				MonitoredObjectIfc parent = (MonitoredObjectIfc)device.getParent();
				/* Now check if the device's parent has an SNMP monitor */
				if (parent != null) 
				{
					m_snmpMonitor2 = (SNMPMonitorIfc)parent.getMonitor(SNMPMonitorIfc.class);
				}
			}
			if (m_snmpMonitor2 != null)
			{
				m_snmpMonitor2.addSNMPAvailabilityListener(this);
			}
		}
	}
	
	public void snmpAvailable(SNMPMonitorIfc snmpMonitor)
	{
		doSNMPCheck(snmpMonitor, false);
	}
	
	public void snmpUnavailable(SNMPMonitorIfc snmpMonitor)
	{
		doSNMPCheck(snmpMonitor, true);
	}
	
	/**
	 * The callback does not say which end changed, so both ends are recomputed; the down flag only
	 * feeds the debug log.
	 */
	private void doSNMPCheck(SNMPMonitorIfc snmpMonitor, boolean down)
	{
		// update the end states immediately on the SNMP change.
		updateEndStates();
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug("SNMP "+ (down ? "down" : "up") + " for " + snmpMonitor.getItemName());
			s_logger.debug("- " + getStateDescription());
		}
	}

	/**
	 * Unlike the SNMP lookup, an IP monitor already set is kept and is only looked up while still
	 * null; in both cases this monitor is added as its listener.
	 */
	protected void registerAsIPAvailabilityListener()
	{
		ManagedDeviceIfc device = getParentLink().getProbe1();
		if (device != null && device.isEnabled())
		{
			if (m_ipMonitor == null) // if not already defined
			{
				m_ipMonitor = (IPMonitorIfc)device.getMonitor(IPMonitorIfc.class);
			}
			if (m_ipMonitor == null)
			{
				MonitoredObjectIfc parent = (MonitoredObjectIfc)device.getParent();
				/* Now check if the device's parent has an IP monitor */
				if (parent != null) 
				{
					m_ipMonitor = (IPMonitorIfc)parent.getMonitor(IPMonitorIfc.class);
				}
			}
			if (m_ipMonitor != null)
			{
				m_ipMonitor.addIPAvailabilityListener(this);
			}
		}

		device = getParentLink().getProbe2();
		if (device != null && device.isEnabled())
		{
			if (m_ipMonitor2 == null) // if not already defined
			{
				m_ipMonitor2 = (IPMonitorIfc)device.getMonitor(IPMonitorIfc.class);
			}
			if (m_ipMonitor2 == null)
			{
				MonitoredObjectIfc parent = (MonitoredObjectIfc)device.getParent();
				/* Now check if the device's parent has an IP monitor */
				if (parent != null) 
				{
					m_ipMonitor2 = (IPMonitorIfc)parent.getMonitor(IPMonitorIfc.class);
				}
			}
			if (m_ipMonitor2 != null)
			{
				m_ipMonitor2.addIPAvailabilityListener(this);
			}
		}
	}
	
	public void ipAvailable(IPMonitorIfc ipMonitor)
	{
		doIPCheck(ipMonitor, false);
	}
	
	public void ipUnavailable(IPMonitorIfc ipMonitor)
	{
		doIPCheck(ipMonitor, true);
	}

	/**
	 * End whose IP polls drive data dispatch while neither end is up, or -1 for none;
	 * startMonitoring clears it, and so does an end coming up or either end being up at an IP
	 * callback.
	 */
	private int m_ipBasedEnd = -1;

	private void doIPCheck(IPMonitorIfc ipMonitor, boolean down)
	{
		// Any IP monitor other than m_ipMonitor is taken to belong to END_2.
		int end = ipMonitor.equals(m_ipMonitor) ? END_1 : END_2;
		// update the end state immediately in reaction to the IP polling.
		updateEndState(end);
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug("IP " + (down ? "down" : "up") + ", end " +  end + ", "  + ipMonitor.getParentDevice().getItemName());
			s_logger.debug("- " + getStateDescription());
		}
		if (!m_end[END_1].isUp() && !m_end[END_2].isUp())
		{
			// With neither end up, no datasource client is polling, so IP polls stand in: the
			// initial poll counts as received and data is dispatched from here.
			m_initialPollReceived = true;
			// if we don't have ip-based information, or the other end is inactive,
			// this becomes the ip-based end.
			if (m_ipBasedEnd == -1 || m_end[1-end].isInactive())
			{
				// Example: END_1 is IP-based and END_2's poll arrives while END_1 is IP-down;
				// END_2 does not take over, so dispatch for it passes false. If END_1 were
				// inactive, END_2 would become the IP-based end.
				m_ipBasedEnd = end;
			}
			dispatchDataAndCheckForEvents(end == m_ipBasedEnd);
		}
		else
		{
			// Once either end is up its datasource clients supply data, so the IP-based end is
			// dropped.
			m_ipBasedEnd = -1;
		}
	}

	public boolean listenToAllIPNotifications()
	{
		// True while at least one end is not up, so this monitor asks for every IP notification
		// until both ends are up.
		return (!m_end[END_1].isUp() || !m_end[END_2].isUp());
	}

	public void monitorFindSources()
	{
		// The response count and the initialising flag are reset before any source is found, so
		// later responses count against a fresh target; inactive ends are skipped.
		m_dscResponseCount = 0;
		m_initializing = true;
		LinkEndAvailabilityData data = ((LinkAvailabilityData)getData()).getEnd1AvailabilityData();
		if (m_end[END_1].isActive())
		{
			m_end[END_1].findSources(data);
		}
		data = ((LinkAvailabilityData)getData()).getEnd2AvailabilityData();
		if (m_end[END_2].isActive())
		{
			m_end[END_2].findSources(data);
		}
	}
	
	public void monitorStartSources()
	{
		for (int e=0; e< m_end.length; e++)
		{
			if (m_end[e].isActive())
			{
				// Inactive ends never create clients, so only active ends are started.
				m_end[e].startSources();
			}
		}
	}
	
	public void dataPollingError(DatasourceClientIfc dsc, Exception e)
	{
		// Both end states are recomputed first; the error then goes through monitorNewPolledData
		// and counts towards m_dscResponseCount like a normal response.
		updateEndStates();
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug("dataPollingError " + getItemName() + ": end " + getLinkEnd(dsc).getDescription());
			s_logger.debug("- " + getStateDescription());
		}
		monitorNewPolledData(dsc);
	}
	
	public void monitorStopSources()
	{
		for (int e=0; e< m_end.length; e++)
		{
			if (m_end[e].isActive())
			{
				// Stops the clients of each active end without changing its recorded state.
				m_end[e].stopMonitoring();
			}
		}
	}
	
	protected boolean isInitialised()
	{
		// False until setParent has built the ends. An active end with no clients, or with any
		// client not yet initialised, also makes the result false; inactive ends never block it.
		boolean init = (m_end[END_1] != null);
		if (init)
		{
			for (int e=0; e< m_end.length; e++)
			{
				// if any active end has datasource clients not yet initialised
				if (m_end[e].isActive() && !m_end[e].isInitialised())
				{
					init = false;
					break;
				}
			}
		}

		return init;
	}	
	
	/**
	 * No health calculator is used by this monitor.
	 */
	protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
	{
		return null;
	}
	
	private BaseMonitoredConnectionIfc getParentLink()
	{
		return (BaseMonitoredConnectionIfc)getParent();
	}

	private MonitoredLinkIfc getLink()
	{
		return (MonitoredLinkIfc)getParent();
	}

	private boolean isParentATrunk()
	{
		return getParent() instanceof MonitoredTrunkIfc ? true : false;
	}

	private String getStateDescription()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getItemName() + ": ");
		// Produces debug text such as "name: probeA:up probeB:down - DOWN", where the second end
		// appears only when it has a probe.
		sb.append(m_end[0].getDescription());
		if (m_end[1].m_probe != null)
		{
			sb.append(' ');
			sb.append(m_end[1].getDescription());
		}
		sb.append( m_linkUp ? " - UP" : " - DOWN");
		
		return sb.toString();
	}
	
  /**
   * While availability listeners are waiting, the update rate is capped at the accelerated poll time.
   */
  public synchronized long getUpdateRate()
  {
		// If no-one is listening, we should return the usual update rate
		if (m_availabilityListeners.size() == 0)
		{
			return super.getUpdateRate();
		}
		// else ...
		
	  if (m_acceleratedPollTime == -1)
		{
			// Read once and cached, because -1 is only seen before the first read.
			m_acceleratedPollTime = ResourceFormatter.getInteger(getResourceBundle(),ACCELERATED_POLL_TIME);
		}

		// Keep the usual update rate if it's faster.
		long ret = super.getUpdateRate();
	  // Example: a usual rate of 60000 with an accelerated time of 10000 returns 10000, while a
	  // usual rate of 5000 stays 5000.
	  if (ret > m_acceleratedPollTime)
	  {
			ret = m_acceleratedPollTime;
	  }

		return ret;
	}
	
	private LinkEnd getLinkEnd(DatasourceClientIfc dsc)
	{
		// A client not held by END_1 is assumed to belong to END_2.
		return m_end[m_end[END_1].m_dataSourceClients.contains(dsc) ? END_1 : END_2];
	}
	
	private boolean arePortsOK(LinkAvailabilityData lData)
	{
		// Inactive ends are skipped, and END_2 is only checked if END_1 passed; with no active
		// ends the result is true.
		boolean bAvail= true;
		if (m_end[0].isActive())
		{
			bAvail = arePortsOk(lData.getEnd1AvailabilityData().m_portAvailability, m_end[END_1].m_bIsPort);
		}
		if (bAvail && m_end[1].isActive())
		{
			bAvail = arePortsOk(lData.getEnd2AvailabilityData().m_portAvailability, m_end[END_2].m_bIsPort);
		}

		return bAvail;
	}

	/**
	 * Repeater ends need the port enabled, not partitioned, MAU media available and the repeater
	 * port operational; interface ends need it enabled with oper status UP or DORMANT. The loop
	 * stops at the first failing port, and an empty array gives true.
	 */
	private boolean arePortsOk(PortAvailabilityData[] pData, boolean isPort)
	{
		boolean bAvail= true;
		for (int i=0; i<pData.length; i++)
		{
			if (isPort)
			{
				bAvail = pData[i].isEnabled() && 
				!pData[i].isAutoPartitioned() && 
				pData[i].getMauMediaAvailable() == MauMediaAvailable.AVAILABLE && 
				pData[i].isRptrPortOperational();
			}
			else
			{
				bAvail = pData[i].isEnabled() && isIfOperStatusOK(pData[i].getIfOperStatus());
			}
			if (!bAvail)
			{
				break;
			}
		}

		return bAvail;
	}

	private boolean isIfOperStatusOK(InterfaceOperStatus ifOperStatus)
	{
		// DORMANT counts as a working oper status, as UP does.
		return ifOperStatus == InterfaceOperStatus.UP || ifOperStatus == InterfaceOperStatus.DORMANT;
	}
	
	/**
	 * One status is returned and the first failing test wins; for example a disabled port with
	 * UNKNOWN oper status reports PORT_OPER_STATUS_UNKNOWN, not PORT_DISABLED. Every port goes
	 * through both the repeater-operational and the oper-status tests, whatever kind of end it
	 * belongs to.
	 */
	private int getPortStatus(PortAvailabilityData data)
	{
		int status = PORT_OK;
		if (data.getIfOperStatus() == InterfaceOperStatus.UNKNOWN)
		{
			status = PORT_OPER_STATUS_UNKNOWN;
		}
		else if (!data.isEnabled())
		{
			status = PORT_DISABLED;
		}
		else if (data.isAutoPartitioned())
		{
			status = PORT_AUTO_PARTITIONED;
		}
		else if (data.getMauMediaAvailable() != MauMediaAvailable.AVAILABLE)
		{
			// Any MAU value other than the three named ones maps to PORT_MAU_UNKNOWN_PROBLEM.
			if (data.getMauMediaAvailable() == MauMediaAvailable.NOTAVAILABLE)
			{
				status = PORT_MAU_UNAVAILABLE;
			}
			else if (data.getMauMediaAvailable() == MauMediaAvailable.INVALIDSIGNAL)
			{
				status = PORT_MAU_INVALID_SIGNAL;
			}
			else if (data.getMauMediaAvailable() == MauMediaAvailable.REMOTEFAULT)
			{
				status = PORT_MAU_REMOTE_FAULT;
			}
			else
			{
				status = PORT_MAU_UNKNOWN_PROBLEM;
			}
		}
		else if (!data.isRptrPortOperational())
		{
			// A repeater port that isn't operational and an interface whose oper status isn't UP
			// or DORMANT both count as PORT_DOWN.
			status = PORT_DOWN;
		}
		else if (!isIfOperStatusOK(data.getIfOperStatus()))
		{
			status = PORT_DOWN;
		}
		return status;
	}
	
	private String getDeviceName(int index)
	{
		String name = null;
		// An inactive end has no name, so callers fall back to text without a device.
		if (m_end[index].isActive())
		{
			name = m_end[index].m_probe.getNodeInfo().getName();
		}
		return name;
	}
	
  protected HealthEventGenerator getWhatsWrongEventGenerator()
  {
  	// If either end's IP address has gone down, use this monitor's own event generator
  	if (m_end[END_1].isIpDown() || m_end[END_2].isIpDown())
  	{
  		return m_eventGenerator;
  	}
  	// otherwise, super-class behaviour
  	return super.getWhatsWrongEventGenerator();
  }
  
	protected Event createEvent(MonitorHealthDetails eventDetails, HealthEventGenerator h, boolean resolved, boolean ignoreHistoricalData)
	{
		Event e = super.createEvent(eventDetails, h, resolved, ignoreHistoricalData);
		// add in the voice network attribute on top of the super-class event.
		e.getSource().setEventAffectsVoiceNetwork(VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(getParentHealthObjectID().getDeviceID()));
		return e;
	}
	
	protected void provideHealthDetails(MonitorHealthDetails details)
	{
		super.provideHealthDetails(details);
		// VPN-related parents take their own path with no remedies. When one end has no
		// interfaces, only the other end, and only if IP-down, is named unreachable. Both ends
		// IP-down gives cannotReachEither, and anything else gets the generic explanation.
		if (isParentVPNRelated())
		{
			details.setTitleResource("title");
			details.setDescriptionResource("eventDescr");
			if (m_end[END_1].m_interfaces == null)
			{
				if (m_end[END_2].isIpDown())
				{
					details.setExplanationText("");
					addUnreachableExplanation(details, END_2);
				}
			}
			else if (m_end[END_2].m_interfaces == null)
			{
				if (m_end[END_1].isIpDown())
				{
					details.setExplanationText("");
					addUnreachableExplanation(details, END_1);
				}
			}
			else if (m_end[END_1].isIpDown() && m_end[END_2].isIpDown())
			{
				details.setExplanationResource("explain.cannotReachEither");
			}
			else
			{
				details.setExplanationResource("explain.other");
			}
			return;
		}
		if (details.isOk())
		{
			// A healthy non-VPN link only gets extra text when spanning tree blocks it; otherwise
			// the superclass details stand.
			if (isSpanningTreeBlockingLink())
			{
				details.setExplanationResource("explain.ok.spanningTreeBlocking");
			}
			return;
		}
		else
		{
			details.setTitleResource("title");
			details.setDescriptionResource("eventDescr");
		}
		LinkAvailabilityData data = (LinkAvailabilityData)monitorGetMonitorData();
		LinkEndAvailabilityData end1Data = data.getEnd1AvailabilityData();
		LinkEndAvailabilityData end2Data = data.getEnd2AvailabilityData();
	
		// Each kind of problem found below sets one bit here, and the matching remedy texts are
		// appended once after all explanations.
		int remedyMask = 0;
		if (getLinkAnalysis().hasMisconfigurations())
		{
			remedyMask |= REMEDY_CONFIG;
		}

		// Case order matters: both ends IP-down is tested first, then a single IP-down end, then
		// port analysis when neither end is IP-down.
		if (m_end[END_1].isIpDown() && m_end[END_2].isIpDown())
		{
			details.setExplanationResource("explain.cannotReachEither");
		}	
		else if (m_end[END_1].isIpDown())
		{
			details.setExplanationText("");
			// If the far end is inactive or its ports are consistent with this end being down, the
			// IP-down end is reported unreachable; otherwise the far end's failing ports are
			// listed.
			if (m_end[END_2].isInactive() || isPortStatusConsistentWithOtherEndBeingDown(END_2))
			{
				remedyMask |= addUnreachableExplanation(details, END_1);
			}
			else
			{
				remedyMask |= addPortExplanations(details, END_2, end2Data.m_portAvailability);
			}
		}
		else if (m_end[END_2].isIpDown())
		{
			details.setExplanationText("");
			if (m_end[END_1].isInactive() || isPortStatusConsistentWithOtherEndBeingDown(END_1))
			{
				remedyMask |= addUnreachableExplanation(details, END_2);
			}
			else
			{
				remedyMask |= addPortExplanations(details, END_1, end1Data.m_portAvailability);
			}
		}
		else
		{
			// Example: END_1 with one OK and one disabled port and END_2 with every port down
			// gives allPortsDownOnEnd2 only, so only END_2's ports are explained.
			boolean allPortsDownOnEnd1 = allPortsDown(END_1);
			boolean allPortsDownOnEnd2 = allPortsDown(END_2);

			details.setExplanationText("");
			if (allPortsDownOnEnd1 && allPortsDownOnEnd2) // both ends definitely gone
			{
				if (isParentATrunk())
				{
					// Trunks get an extra heading line before the ports of both ends are listed.
					details.appendExplanationResource("explain.allPortsDownBoth");
					details.appendExplanationText("\n");
				}
				remedyMask |= addPortExplanations(details, END_1, end1Data.m_portAvailability);
				remedyMask |= addPortExplanations(details, END_2, end2Data.m_portAvailability);
			}
			else if (allPortsDownOnEnd1 || allPortsDownOnEnd2) // one or other end gone completely
			{
				int end;
				LinkEndAvailabilityData endData;
				if (allPortsDown(END_1))
				{
					end = END_1;
					endData = end1Data;
				}
				else
				{
					end = END_2;
					endData = end2Data;
				}
				if (isParentATrunk())
				{
					// For trunks the device name is given once in the heading, so the per-port
					// lines leave it out.
					String name = getDeviceName(end);
					if (name != null)
					{
						details.appendExplanationResource("explain.allPortsDown", name);
					}
					details.appendExplanationText("\n");
					remedyMask |= addPortExplanations(details, end, endData.m_portAvailability, false); // We've already added in the name ...
				}
				else
				{
					remedyMask |= addPortExplanations(details, end, endData.m_portAvailability);
				}
			}
			else // only some ports down, cannot specify which end.
			{
				// Failing ports exist but no end is fully down, so the title switches to link-down
				// and the total across both ends is shown. Example: 1 port down at END_1 and 2 at
				// END_2 shows 3.
				details.setTitleResource("title.linkDown");
				details.setDescriptionResource("eventDescr.linkDown");
				int numOfPortsDown = getNumberOfPortsDown(END_1);
				numOfPortsDown += getNumberOfPortsDown(END_2);
				details.appendExplanationResource("explain.portsDownOnTrunk", new Integer(numOfPortsDown));
				remedyMask |= addPortExplanations(details, END_1, end1Data.m_portAvailability);
				remedyMask |= addPortExplanations(details, END_2, end2Data.m_portAvailability);
				// The partially-available note depends only on both probes being present and
				// enabled, not on the end states.
				if (bothEndsBeingMonitored())
				{
					details.appendExplanationResource("explain.trunkPartiallyAvailable");
				}
			}
		}
		
		// Remedies are always appended in the fixed order config, enable, partition, down, oper
		// status unknown.
		if ((remedyMask & REMEDY_CONFIG) != 0)
		{
			details.appendExplanationResource("remedy.config");
		}
		if ((remedyMask & REMEDY_ENABLE) != 0)
		{
			details.appendExplanationResource("remedy.enable");
		}
		if ((remedyMask & REMEDY_PARTITION) != 0)
		{
			details.appendExplanationResource("remedy.partition");
		}
		if ((remedyMask & REMEDY_DOWN) != 0)
		{
			details.appendExplanationResource("remedy.down");
		}
		if ((remedyMask & REMEDY_OPER_STATUS_UNKNOWN) != 0)
		{
			details.appendExplanationResource("remedy.operStatusUnknown");
		}
	}
	
	/**
	 * Any status other than PORT_OK counts as down. An end with null or zero ports is never
	 * all-down, so it never triggers the all-ports-down rules. Example: statuses PORT_DISABLED and
	 * PORT_DOWN give true; adding one OK port gives false.
	 */
	private boolean allPortsDown(int end)
	{
		LinkAvailabilityData data = ((LinkAvailabilityData)monitorGetMonitorData());
		PortAvailabilityData[] portData = (end == END_1) ? data.getEnd1AvailabilityData().m_portAvailability : data.getEnd2AvailabilityData().m_portAvailability;
		boolean allDown = true;
		if (portData == null || portData.length == 0)
		{
			allDown = false;
		}
		else
		{
			for (int i=0; i < portData.length; i++)
			{
				int portStatus = getPortStatus(portData[i]);
				if (portStatus == PORT_OK)
				{
					allDown = false;
					break;
				}
			}
		}
		
		return allDown;
	}
	
	/**
	 * Counts every non-OK port of the end; null or empty port data gives 0.
	 */
	private int getNumberOfPortsDown(int end)
	{
		LinkAvailabilityData data = ((LinkAvailabilityData)monitorGetMonitorData());
		PortAvailabilityData[] portData = (end == END_1) ? data.getEnd1AvailabilityData().m_portAvailability : data.getEnd2AvailabilityData().m_portAvailability;
		int numPortsDown = 0;
		if (portData == null || portData.length == 0)
		{
			numPortsDown = 0;
		}
		else
		{
			for (int i=0; i < portData.length; i++)
			{
				int portStatus = getPortStatus(portData[i]);
				if (portStatus != PORT_OK)
				{
					numPortsDown++;
				}
			}
		}
		
		return numPortsDown;
	}
	
	private boolean bothEndsBeingMonitored()
	{
		// Checks the probes themselves rather than the end states, so an enabled probe whose end
		// is IP-down still counts as monitored.
		boolean end1Monitored = false;
		boolean end2Monitored = false;
		ManagedDeviceIfc end = getParentLink().getProbe1();
		if (end != null && end.isEnabled())
		{
			end1Monitored = true;
		}
		end = getParentLink().getProbe2();
		if (end != null && end.isEnabled())
		{
			end2Monitored = true;
		}
		
		return end1Monitored && end2Monitored;
	}
	
	private boolean isSpanningTreeBlockingLink()
	{
		boolean isBlocking = false;
		// False when the link has no spanning tree monitor.
		SpanningTreeLinkMonitorIfc monitor = (SpanningTreeLinkMonitorIfc)getParentLink().getMonitor(SpanningTreeLinkMonitorIfc.class);
		if (monitor != null)
		{
			isBlocking = monitor.isSpanningTreeLinkBlocking();
		}
		return isBlocking;
	}
	
	private int addPortExplanations(MonitorHealthDetails details, int end, PortAvailabilityData[] portData)
	{
		// Default form that names the device on every port line.
		return addPortExplanations(details, end, portData, true);
	}
	
	/**
	 * Adds one explanation line per non-OK port. The returned mask holds REMEDY_PARTITION,
	 * REMEDY_ENABLE or REMEDY_OPER_STATUS_UNKNOWN for those statuses, and REMEDY_DOWN for every
	 * other failure, including all MAU problems.
	 */
	private int addPortExplanations(MonitorHealthDetails details, int end, PortAvailabilityData[] portData, boolean useDeviceName)
	{
		int ret = 0;
		for (int i=0; i < portData.length; i++)
		{
			int portStatus = getPortStatus(portData[i]);
			if (portStatus != PORT_OK)
			{
				addPortStatusExplanation(details, end, i, portStatus, useDeviceName);
				switch (portStatus)
				{
					case PORT_AUTO_PARTITIONED:	ret |= REMEDY_PARTITION;
																			break;
					case PORT_DISABLED:	ret |= REMEDY_ENABLE;
															break;
					case PORT_OPER_STATUS_UNKNOWN: ret |= REMEDY_OPER_STATUS_UNKNOWN;
																					break;
					default:							ret |= REMEDY_DOWN;
																	break;
				}
			}
		}

		return ret;
	}
	
	private int addUnreachableExplanation(MonitorHealthDetails details, int index)
	{
		// Always returns REMEDY_DOWN; an inactive end has no name, so the unnamed text is used.
		String name = getDeviceName(index);
		if (name != null)
		{
			details.appendExplanationResource("explain.cannotReach", name);
		}
		else
		{
			details.appendExplanationResource("explain.cannotReachUnknown");
		}
		
		return REMEDY_DOWN;
	}
	
	private void addPortStatusExplanation(MonitorHealthDetails details, int linkEnd, int port, int status, boolean useDeviceName)
	{
		// An end with no interface data cannot describe a port, so only a line break is written.
		// The port argument indexes m_interfaces, which has the same length as the port data built
		// from those interfaces in setParent.
		if (m_end[linkEnd].m_interfaces == null)
		{
			details.appendExplanationText("\n");
			return;
		}
		else if (status == PORT_OK)
		{
			details.appendExplanationText("\n");
			return;
		}

		String explainKey = null;
		switch (status)
		{
			case PORT_OK:	explainKey = "explain.port.ok";
										break;
	
			case PORT_AUTO_PARTITIONED:	explainKey = "explain.autoPartioned";
											break;
	
			case PORT_MAU_UNAVAILABLE:	explainKey = "explain.notAvailable";
											break;
	
			case PORT_MAU_INVALID_SIGNAL:	explainKey = "explain.invalidSignal";
											break;
	
			case PORT_MAU_REMOTE_FAULT:	explainKey = "explain.remoteFault";
											break;
	
			case PORT_MAU_UNKNOWN_PROBLEM:	explainKey = "explain.unknown";
											break;
	
			case PORT_DOWN:	explainKey = "explain.down";
											break;
			
			case PORT_DISABLED:	explainKey = "explain.disabled";
											break;
			
			case PORT_OPER_STATUS_UNKNOWN: explainKey = "explain.operStatusUnknown";
											break;
			
			// Unrecognised status codes fall back to a generic port-status text.
			default:	explainKey = "explain.portStatusUnknown";
		}

		String deviceName = getDeviceName(linkEnd);
		ComplexString portNumName = getPortNumName(m_end[linkEnd].m_interfaces[port]);
		// With a known device name and useDeviceName set, the port text is nested inside the
		// device resource; otherwise the bare port text is appended.
		if (deviceName != null && useDeviceName)
		{
			details.appendExplanationResource("explain.device", deviceName, new ComplexString(getResourceBundleName(), explainKey, portNumName));
		}
		else
		{
			details.appendExplanationResource(explainKey, portNumName);	
		}
		details.appendExplanationText("\n");
	}
	
	/**
	 * Returns 125 if either end is IP-down, 0 when every active end's ports pass, 125 if every
	 * port at either end is non-OK, and 99 otherwise. The argument d only feeds the port check;
	 * allPortsDown reads the monitor's own data. Example: END_1 with one of two ports disabled and
	 * END_2 all OK gives 99, while both END_1 ports disabled gives 125.
	 */
	public HealthValue monitorGetHealth(AbstractMonitorData d)
	{
  	// If either end's IP address has gone down, then the link is DOWN
  	if (m_end[END_1].isIpDown() || m_end[END_2].isIpDown())
  	{
  		return new HealthValue(125);
  	}
  	// else ...
  	
		LinkAvailabilityData data = ((LinkAvailabilityData)d);
		boolean portsOK = arePortsOK(data);
		if (portsOK)
		{
			return new HealthValue(0);
		}
		
		// at least one port isn't OK
		if (allPortsDown(END_1) || allPortsDown(END_2))
		{
			return new HealthValue(125);
		}
		// else ...
		return new HealthValue(99);
	}
	
	public int getDataType()
	{
		return isParentATrunk() ? 4 : 3;
	}
	
	public void monitorCheckForEvents()
	{
		// Nothing is reported while the health value isn't available.
		HealthValue hv = monitorGetHealth(monitorGetMonitorData());
		if (!hv.isAvailable())
		{
			return;
		}
		int health;
		if (hv.getValue() == 125)
		{
			health = 125;
		}
		else
		{
			health = 0;
			LinkAvailabilityData data = ((LinkAvailabilityData)monitorGetMonitorData());
			boolean portsOK = arePortsOK(data);
			if (!portsOK)
			{
				// Determine if at either end all ports are down.  If they are, then health is DOWN,
				// else is just WARNING
				if (allPortsDown(END_1) || allPortsDown(END_2))
				{
					health = 125;
				}
				// If either end's IP address is down, the health is DOWN as well.
				else if (m_end[END_1].isIpDown() || m_end[END_2].isIpDown())
				{
					health = 125;
				}
				else
				{
					health = 99;
				}
			}
		}
		// The generator is updated before the one-shot listeners are answered, because they read
		// its bad and reported-bad flags.
		m_eventGenerator.setHealthValue(health);
		informAvailabilityListeners();
	}

	public AbstractMonitorData monitorNewMonitorData()
	{
		LinkAvailabilityData d = new LinkAvailabilityData();
		// This is the link_state when polling is initially started.
		d.setValue(isParentATrunk() ? 2 : 1);
		return d;
	}
	
	private void registerForTraps()
	{
		// Each end registers on its own and skips registration when it has no node id.
		m_end[END_1].registerForTraps();
		m_end[END_2].registerForTraps();
	}
																								
	private void deregisterForTraps()
	{
		m_end[END_1].deregisterForTraps();
		m_end[END_2].deregisterForTraps();
	}
	
	public void startMonitoring()
	{
		// Traps are registered and the IP-based end cleared before the superclass starts polling.
		registerForTraps();
		m_ipBasedEnd = -1;
		super.startMonitoring();
	}

	public void stopMonitoring()
	{
		deregisterForTraps();
		super.stopMonitoring();
	}
	
	public void stopMonitoring(int reason)
	{
		// second SNMP listener
		if (m_snmpMonitor2 != null && reason != SHUTDOWN_IP_DOWN && reason != SHUTDOWN_SNMP_DOWN)
		{
  		m_snmpMonitor2.removeSNMPAvailabilityListener(this);
  		m_snmpMonitor2 = null;
		}
		
		// second ip listener
		if (m_ipMonitor2 != null && reason != SHUTDOWN_IP_DOWN && reason != SHUTDOWN_SNMP_DOWN)
		{
			m_ipMonitor2.removeIPAvailabilityListener(this);
			m_ipMonitor2 = null;
		}
		
		if (reason != SHUTDOWN_IP_DOWN && reason != SHUTDOWN_SNMP_DOWN)
		{
			deregisterForTraps();
			informAvailabilityListenersPollingStopped();
		}

		super.stopMonitoring(reason);
	}

	public void monitorNewPolledData(DatasourceClientIfc dsc)
	{
		// Every response re-notifies link listeners before it is counted.
		informLinkAvailabilityListeners(monitorGetHealth(monitorGetMonitorData()));
		m_dscResponseCount++;
		// Example: with 3 clients on up ends, the third response resets the count and, if still
		// initialising, ends initialising and refreshes the cached health later.
		if (m_dscResponseCount >= (m_end[END_1].getNumberOfDataSourceClients() + m_end[END_2].getNumberOfDataSourceClients()))
		{
			m_dscResponseCount = 0;
			if (m_initializing)
			{
				m_initializing = false;
				updateCachedHealthLater();
			}
		}
	}

	public Object monitorGetRawValue(AbstractMonitorData data, boolean smart)
	{
		return new Double(0);
	}
	
	/**
	 * @param probe is the ServerManagedDevice to determine whether its parent supports IfMauMediaAvailable or not
	 * @return true if the parent device supports the IfMauMediaAvailable SNMP object.
	 */
	private boolean supportsIfMauMediaAvailable(ManagedDeviceIfc probe)
	{
		// Reads the property from the probe's parent device; a missing value gives false, and only
		// "true" in any letter case parses as true.
		boolean isSupported = false;
		HealthObjectIfc ho = (HealthObjectIfc)probe.getParentDevice();
		String value = ho.getProperty("SUPPORTS_IFMAUMEDIAAVAILABLE");
		if (value != null) 
		{
			isSupported = new Boolean(value).booleanValue();
		}
		
		return isSupported;
	}
	
  /**
   * LinkAvailability-specific procedure for providing problem details in the
   * event that the monitor cannot function.
   * 
   * @param details The details object to be filled in with problem information.
   */
  protected void provideNotWorkingDetails(MonitorHealthDetails details)
  {
    String explanation = null;
    switch ( getState())
    {
      // For state 11 the device named is probe1's when its SNMP monitor exists and is unavailable;
      // otherwise it is the second SNMP monitor's device, or empty when that monitor is null.
      // Every other state uses the superclass text.
      case 11:
        MonitorIfc downMonitor = m_snmpMonitor;
        if(m_snmpMonitor == null || m_snmpMonitor.isSNMPAvailable())
        {
          downMonitor = m_snmpMonitor2;
        }
        String deviceName = downMonitor == null ? "" 
          : downMonitor.getParentItem().getItemName();
        explanation = ResourceFormatter.get( 
          getStateResources(),"snmpDownText",
          "", deviceName, SISystemInfo.getSystemInfo().getFullAppName());
      break;
      default:
        break;
    }
    
    if (explanation != null)
    {
      details.setExplanationText(explanation);
    }
    else
    {
      super.provideNotWorkingDetails(details);
    }
  }

	private ComplexString getPortNumName(DRInterfaceIfc monitoredInterface)
	{
  	// Gives an empty string when there is no interface; otherwise the device type of m_nodeInfo's
  	// sysObjectID supplies the chassis flag passed to the port description.
  	ComplexString portNumName = new ComplexString("");
		if (monitoredInterface != null)
		{
			DTDeviceTypeInfo dti = getDt().getDeviceType(m_nodeInfo.getSysObjectID());
			boolean isChassis = (dti != null && dti.getIsChassis() == 0);
			portNumName = new ComplexString(getResourceBundleName(),"location", 
			  new Object[] {monitoredInterface.getPortDescription(isChassis, false, false)});
		}
  	return portNumName;
	}
  
  private DTDeviceTypesInterface getDt()
  {
    // Looked up through the component factory on every call.
    return (DTDeviceTypesInterface)
      CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
  }

  /**
   * One side of the link, which decides at construction whether it is active, owns that side's
   * datasource clients and consumes link traps for its node. Its state starts as END_UP when
   * active and END_INACTIVE otherwise, and setNewEndState drives it after that.
   */
  private class LinkEnd implements TMTrapConsumerInterface
  {
		private boolean m_active = false;
		/**
		 * True means a repeater end that polls only its first interface through port-based clients
		 * instead of one client per interface.
		 */
		public boolean m_bIsPort = false;
		public DatasourceClient m_dscPort= null;
	    public DRInterfaceIfc[] m_interfaces = null; // Depending on m_bIsPort, will either be 1 port (isRepeater) or list of interfaces
	    public DRMapItemID m_itemId = null; // possibly a DRNodeID
		/**
		 * Filled on the first findSources call and never cleared.
		 */
		private Vector m_dataSourceClients = new Vector(3);
	    private ManagedDeviceIfc m_probe = null;
		private boolean m_dscPortsCreated = false;
		private int m_state = END_INACTIVE;

		public LinkEnd(ManagedDeviceIfc probe, DRInterfaceIfc[] interfaces, boolean alwaysMonitor, DRMapItemID itemId)
		{
			// An end needs a probe, and it is active when the probe is enabled or when it is the
			// link's own probe.
			if (probe!= null && (alwaysMonitor || probe.isEnabled()))
			{
				m_active = true;
				m_probe = probe;
				m_interfaces = interfaces;
				m_itemId = itemId;
				m_bIsPort = calculatePortType();
				m_state = END_UP;
			}
		}
		
		public boolean isActive()
		{
			return m_active;
		}
		
		public String getDescription()
		{
			return ((m_probe == null ? "?" : m_probe.getItemName()) + ":" + (isUp() ? "up" : "down"));
		}

		public int getNumberOfDataSourceClients()
		{
			// Clients of an end that is not up don't count towards the response target, because
			// their polling is stopped.
			return m_state == END_UP ? m_dataSourceClients.size() : 0;
		}

		/**
		 * @param ifIndex is the index of the port we are looking for
		 * @return the index in the active list of ifindexes of this port or -1 if not found
		 */
		public int getPortIndexInGroup(int ifIndex)
		{
			// Example: interfaces with ifIndex 5 and 9 map ifIndex 9 to 1 and ifIndex 7 to -1.
			if ( m_interfaces == null || m_interfaces.length < 1)
			{
				return -1;
			}

			for (int i=0; i<m_interfaces.length; i++)
			{
				if (m_interfaces[i].getIfIndex() == ifIndex)
				{
					return i;
				}
			}
			return -1;
		}

		public boolean isInitialised()
		{
			// An end whose clients have not yet been created is not initialised.
			if ( m_dataSourceClients.size() == 0 )
			{
				return false;
			}
			
			Enumeration e = m_dataSourceClients.elements();
			while(e.hasMoreElements() )
			{
				DatasourceClient dsc = (DatasourceClient)e.nextElement();
				if (!dsc.dscIsInitialised())
				{
					return false;
				}
			}
			
			return true;
		}

		public void findSources(LinkEndAvailabilityData endData)
		{
			// Clients are built once: an interface end gets one IfaceAvailabilityDSClient per
			// interface, and a repeater end gets a PortAvailabilityDSClient on its first interface
			// plus an IfMauMediaAvailableDSClient when its parent supports it. Later calls only
			// re-find sources on the existing clients, and each client writes into the port data
			// entry at the same index.
			if (isActive())
			{
				// the datasource clients are only created on the first call
				if (!m_dscPortsCreated)
				{
					// A repeater end with no interfaces also takes this branch, where the loop
					// runs zero times and no client is made; endData must have at least as many
					// ports as there are interfaces.
					if (!m_bIsPort || m_interfaces == null || m_interfaces.length <= 0)
					{
						for (int i=0; m_interfaces != null && i<m_interfaces.length; i++)
						{	
							endData.m_portAvailability[i].setIsRepeaterPort(false);
							m_dataSourceClients.addElement( 
							  new IfaceAvailabilityDSClient( AbstractLinkAvailabilityMonitor.this, m_probe, 
							  m_interfaces[i], endData.m_portAvailability[i]) );
						}
					}
					else // create a port-based datasource client.
					{
						// Only port entry 0 is marked as a repeater port and monitored.
						endData.m_portAvailability[0].setIsRepeaterPort(true);
						m_dataSourceClients.addElement( 
						  new PortAvailabilityDSClient(AbstractLinkAvailabilityMonitor.this, m_probe, 
						  m_interfaces[0], endData.m_portAvailability[0]) );

						if (supportsIfMauMediaAvailable(m_probe))
						{
							m_dataSourceClients.addElement( 
							  new IfMauMediaAvailableDSClient( AbstractLinkAvailabilityMonitor.this, m_probe, 
							  m_interfaces[0], endData.m_portAvailability[0]) );
						}
					}
					m_dscPortsCreated = true;
				}
				// find the sources of all the datasource clients
				Enumeration e = m_dataSourceClients.elements();
				while (e.hasMoreElements())
				{
					DatasourceClient dsc = (DatasourceClient) e.nextElement();
					dsc.dscFindSource();
				}
			}
		}
		
		public void startSources()
		{
			Enumeration e = m_dataSourceClients.elements();
			while(e.hasMoreElements())
			{
				DatasourceClient dsc = (DatasourceClient)e.nextElement();
				dsc.dscStartMonitoring();
			}
		}
		
		public void stopMonitoring()
		{
			Enumeration e = m_dataSourceClients.elements();
			while (e.hasMoreElements())
			{
				DatasourceClient dsc = (DatasourceClient)e.nextElement();
				dsc.dscStopMonitoring();
			}
		}
			
		private boolean calculatePortType()
		{
			// IS_REPEATER is read from the probe's parent device; a missing value means not a
			// repeater and is logged at debug level.
			boolean bIsPort = false;
			HealthObjectIfc ho = (HealthObjectIfc)m_probe.getParentDevice();
			String value = ho.getProperty("IS_REPEATER");
			if (value != null) 
			{
				bIsPort = new Boolean(value).booleanValue();
			}
			else
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG, "IS_REPEATER NOT DEFINED!!!!");
				}
			}
			
			return bIsPort;
		}
		
		public int getState()
		{
			return m_state;
		}
		
		public void setState(int state)
		{
			m_state = state;
		}
		
		public boolean isUp()
		{
			return (m_state == END_UP) ? true : false;
		}
		
		public boolean isUpOrInactive()
		{
			return (m_state == END_UP || m_state == END_INACTIVE) ? true : false;
		}
		
		public boolean isInactive()
		{
			return (m_state == END_INACTIVE) ? true : false;
		}
		
		public boolean isIpDown()
		{
			return (m_state == END_IP_DOWN) ? true : false;
		}
	
		public boolean isIpDownOrInactive()
		{
			return (m_state == END_IP_DOWN || m_state == END_INACTIVE) ? true : false;
		}

		public boolean isSnmpDownOrInactive()
		{
			return (m_state == END_SNMP_DOWN || m_state == END_INACTIVE) ? true : false;
		}

		private void registerForTraps()
		{
			// Only node ids can register, and traps arrive on the shared monitoring queue with
			// this end as consumer.
			if (m_itemId != null && m_itemId instanceof DRNodeID)
			{
				m_trapManager.registerForTraps((DRNodeID)m_itemId, getAvailabilityTraps(), this, m_queue);   
			}
		}
		
		private void deregisterForTraps()
		{
			if (m_itemId != null && m_itemId instanceof DRNodeID)
			{
				m_trapManager.deregisterForTraps((DRNodeID)m_itemId, this); 
			}
		}

		private boolean isSamePortCollection(DRInterfaceIfc[] ports)
		{
			// Order-insensitive comparison of equal-length arrays, where two null arrays are
			// equal. Example: interfaces [a, b] match [b, a] but not [a] or [a, c].
			if (m_interfaces == null || ports == null)
			{
				if (m_interfaces == null && ports == null)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			if (ports.length != m_interfaces.length)
			{
				return false;
			}
			// populate a List with just the ports from this monitor
			List lPorts = Arrays.asList(m_interfaces);
			for (int i=0; i<ports.length; i++)
			{
				if (!lPorts.contains(ports[i]))
				{
					return false;
				}
			}
			
			return true;
		}

		public void trapRegistrationStatus(DRNodeID nodeId, int status)
		{
	 		SDToolkit.checkForTrapNotification(nodeId, status, TRAP_REG_MONITORING);
		}
		
		public void trapReceived(TMTrapDataInterface trapData)
		{
	  	// Only traps whose ifIndex matches one of this end's interfaces change data; the matching
	  	// port's enabled flag follows the trap.
	  	int state = getTrapState(trapData);
	  	if (state == TRAP_OTHER)
	  	{
	  		return;
	  	}
	  	int ifIndex =  getIfIndex(trapData);
		int portIndex = ( ifIndex == -1 ? -1 : getPortIndexInGroup(ifIndex) );
		if ( portIndex != -1 )
		{
			// Determine which end this is
			LinkAvailabilityData linkData = ((LinkAvailabilityData)getData());
			// The static type picks the LinkEnd overload of equals below, which compares probe and
			// ports to find which end received the trap.
			boolean isEnd1 = equals(m_end[END_1]);
			LinkEndAvailabilityData endData;
			if (isEnd1)
			{
				endData = linkData.getEnd1AvailabilityData();
			}
			else
			{
				endData = linkData.getEnd2AvailabilityData();
			}
			// then set the port state
			endData.m_portAvailability[portIndex].setIsEnabled(state == TRAP_UP);
			// After the port flag changes, both end states and listeners are rechecked.
			updateEndStates();
			// While this self-removing listener is waiting, getUpdateRate uses the accelerated
			// poll time until the next availability poll; if neither end is up it is answered at
			// once instead.
			addAvailabilityListener(new AvailabilityMonitorOneShotListener()
			{
				public void availabilityPollReceived(DRItemID item, boolean isAvailable, boolean isAvailableAfterSuppression)
				{
					removeAvailabilityListener(this);
				}
				
				public void availabilityStoppedPolling(DRItemID item, boolean isAvailable)
				{
				}
			});
		}
	}
		
	public boolean equals(TMTrapConsumerInterface tci)
	{
		// Two ends match when their probes are equal and they hold the same interfaces in any
		// order; another consumer type, or a null probe, raises an exception that is caught and
		// gives false.
		boolean ret = false;
		try
		{
			LinkEnd linkEnd = (LinkEnd)tci;
			ret = (m_probe.equals(linkEnd.m_probe) && isSamePortCollection(linkEnd.m_interfaces));
		}
		catch (Exception e)
		{
			// not of the same class, so not the same object.
		}
		
		return ret;
	}
		
	}
	
  /**
   * Class which stores the data about link availability.
   */
	private static class LinkAvailabilityData extends SimpleMonitorData
	{	
		/**
		 * Each end's data stays null until setNumPorts runs for that end.
		 */
		LinkEndAvailabilityData m_end1Availability;
		LinkEndAvailabilityData m_end2Availability;

		public LinkAvailabilityData()
		{	
		}
		
		/**
		 * Replaces the end's data with fresh port entries, dropping any earlier port state, and
		 * passes this data's client health object to each port.
		 */
		public void setNumPorts(int linkEnd, int numPorts)
		{
			if (linkEnd == END_1)
			{
				m_end1Availability = new LinkEndAvailabilityData(numPorts);
				m_end1Availability.setClientHealthObjectIfc(getClientHealthObject());
			}
			else // END2
			{
				m_end2Availability = new LinkEndAvailabilityData(numPorts);
				m_end2Availability.setClientHealthObjectIfc(getClientHealthObject());
			}
		}

		public LinkEndAvailabilityData getEnd1AvailabilityData()
		{
			return m_end1Availability;
		}

		public LinkEndAvailabilityData getEnd2AvailabilityData()
		{
			return m_end2Availability;
		}	
	}

	/**
	 * Holds the port availability data of one end of the link.
	 */
	private static class LinkEndAvailabilityData extends AbstractMonitorData
	{	
		/**
		 * One entry per interface of the end, indexed like LinkEnd.m_interfaces.
		 */
		PortAvailabilityData[] m_portAvailability;

		public LinkEndAvailabilityData(int numPorts)
		{	
			// Zero ports gives an empty array rather than null.
			m_portAvailability = new PortAvailabilityData[numPorts];
			for (int i=0; i<numPorts; i++)
			{
				m_portAvailability[i] = new PortAvailabilityData();
			}
		}
		
		public void setClientHealthObjectIfc(ClientHealthObjectIfc am)
		{
			// The same client health object is handed on to every port entry.
			super.setClientHealthObjectIfc(am);
			for (int i=0; i<m_portAvailability.length; i++)
			{
				m_portAvailability[i].setClientHealthObjectIfc(am);
			}
		}
	}

}
