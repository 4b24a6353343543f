package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MauMediaAvailable;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortHome;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * A monitor to determine the availability of a Link.
 * You don't actually monitor the physical link between the objects at each end of the link, 
 * but we can infer this by looking at both ends.
 */
public class LinkAvailabilityMonitor extends SimpleMonitorLayer 
{
	static final String IS_REPEATER = "IS_REPEATER";
	/**
	 * These codes only choose the explanation text. They do not affect the health value.
	 */
	private static final int PORT_OK = 0;
	private static final int PORT_AUTO_PARTITIONED = 1;
	private static final int PORT_MAU_UNAVAILABLE = 2;
	private static final int PORT_MAU_INVALID_SIGNAL = 3;
	private static final int PORT_MAU_REMOTE_FAULT = 4;
	private static final int PORT_MAU_UNKNOWN_PROBLEM = 5;	// This is as a result of the mauMediaAvailable col, but doesnt match any of the defined MauMediaAvailable enum
	private static final int PORT_DOWN = 6;
	private static final int PORT_DISABLED = 7;
	private static final int PORT_UNKNOWN_STATUS = 8;

	/**
	 * Device properties stating whether the mau media available status is read from
	 * the Interface table or from the Repeater Port table.
	 */
	private static final String SUPPORTS_ifMauMediaAvailable = "SUPPORTS_IFMAUMEDIAAVAILABLE";
	private static final String SUPPORTS_rpMauMediaAvailable = "SUPPORTS_RPMAUMEDIAAVAILABLE";
	
	static final ColumnDesc M_RPTR_COLS_RP_MAU[] = {
		RepeaterPortEntry.AutoPartitioned,
		RepeaterPortEntry.Enabled,
		RepeaterPortEntry.MauMediaAvailable
	};
	
	static final ColumnDesc M_RPTR_COLS_IF_MAU[] = {
		RepeaterPortEntry.AutoPartitioned,
		RepeaterPortEntry.Enabled
	};
	
	static final ColumnDesc M_RPTR_COLS_ALTERNATIVE[] = {
		RepeaterPortEntry.AutoPartitioned,
		RepeaterPortEntry.Enabled,
		RepeaterPortEntry.Operational
	};

	static final ColumnDesc M_IFACE_COLS[] = {
		InterfaceEntry.MauMediaAvailable
	};
	
	/**
	 * We have two ends of the link. Each is either a probed port or an interface. 
	 */
	private LinkEnd m_end[] = new LinkEnd[2];

	/**
	 * Create a link availability monitor.
	 */
	public LinkAvailabilityMonitor() {
		super("com/calvavex/wsd/tns/server/models/ports/health/ethernet/monitors/LinkAvailability", 
				new String[] {""});
	}

	/**
	 * Mark the monitor state as unknown when a data source is deleted.
	 */
	public void dataSourceDeleted(DatasourceClientIfc ds) {
		// State 3 is also used when no data is returned, so a deleted source and a silent source
		// look the same.
		setState(STATE_SELF_DISABLED);
	}

	/**
	 * Set up the link ends associated with this monitor.
	 * Each end determines whether it is a repeater port or an interface when it is created.
	 */
	public void setParent(BaseHealthObjectIfc parent)
	{
		super.setParent(parent);
		
		MonitoredLinkIfc parentLink = getParentLink();
		
		// Index 0 is always probe 1 and index 1 is always probe 2. The same indices select the
		// PortAvailabilityData entries.
		m_end[0] = new LinkEnd(parentLink.getProbe1(), parentLink.getProbe1Port(), this);
		m_end[1] = new LinkEnd(parentLink.getProbe2(), parentLink.getProbe2Port(), this);
	}
    
	/** 
	 * Do not construct a HealthCalculator as we are effectively implementing it.
	 */
	protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
	{
		// Health is computed directly in monitorGetHealth, so no separate calculator is needed.
		return null;
	}

	/**
	 * @return the monitor type.
	 */
	protected int getMonitorType()
	{
		return 1;
	}


	/**
	 * @return true as this monitor actually returns a boolean health.
	 */
	public boolean isBooleanHealthSource() 
	{
		return true;
	}

	/**
	 * Determine whether the mau media available status should be read from the interface table.
	 * We determine that by reading a property of the parent device.
	 */
	boolean supportsIfMauMediaAvailable(ManagedDeviceIfc port)
	{
		boolean supports = false;
			
		String supportsStr = ((HealthObjectIfc)port.getParentDevice()).getProperty(SUPPORTS_ifMauMediaAvailable);
		if (supportsStr != null) {
			// Only the text "true", in any case, gives true. Any other value, or a missing
			// property, means the feature is not supported.
			supports = new Boolean(supportsStr).booleanValue();
		}
		
		return supports;
	}
	
	/**
	 * Determine whether the mau media available status should be read from the repeater port table.
	 * We determine that by reading a property of the parent device.
	 */
	boolean supportsRpMauMediaAvailable(ManagedDeviceIfc port)
	{
		boolean supports = false;
			
		String supportsStr = ((HealthObjectIfc)port.getParentDevice()).getProperty(SUPPORTS_rpMauMediaAvailable);
		if (supportsStr != null) {
			supports = new Boolean(supportsStr).booleanValue();
		}
		
		return supports;
	}

	/**
	 * Instruct each active end of the link to locate its datasources.
	 */
	public void monitorFindSources()
	{
		LinkAvailabilityData d = (LinkAvailabilityData)getData();
		PortAvailabilityData port[] = d.getPortData();
		
		for (int i = 0; i < m_end.length; i++) {
			if (m_end[i].isActive()) {
				m_end[i].findSources(port[i]);
			}
		}
	}

	/**
	 * @return true if all ends have initialised properly otherwise return false.
	 */
	protected boolean isInitialised()
	{
		// Both ends are created together in setParent, so checking end 0 shows whether setParent
		// has run.
		boolean init = (m_end[0] != null);
		
		// If the ends have been created then check whether the active ones are initialised.
		if (init) {
			for (int i = 0; i < m_end.length; i++) {
				// Inactive ends are skipped. Once the ends exist, a link with no probes is
				// initialised.
				if (m_end[i].isActive() && !m_end[i].isInitialised()) {
					return false;
				}
			}
		}
		
		return init;
	}
	
	/**
	 * Mark the monitor state as unknown; we don't care which end of the link returned no data.
	 */
	public void dataSourceNoDataReturned(DatasourceClientIfc ds, Exception ex)
	{
		setState(STATE_SELF_DISABLED);
	}

	/**
	 * Log polling errors.
	 */
	public void dataPollingError(DatasourceClientIfc ds, Exception e)
	{
		Debug.log(this, 2, "DataPollingError", false, e);	
	}

	
	/**
	 * Check whether the event should be triggered for this monitor.
	 * Just see whether the link is available based on the information
	 * we received from both ends, and if it isnt then trigger the event.
	 */
	public void monitorCheckForEvents()
	{
		AbstractMonitorData data = monitorGetMonitorData();
		HealthValue hv = monitorGetHealth(data);
		// No event is raised when no health value is available.
		if (!hv.isAvailable()) {
			return;
		}
		int newHealth = hv.getValue();
		
		// Only a check result of 0 raises an event. Every other result, including a return to
		// normal, is ignored.
		switch (getMOEvent().check(newHealth, getWarningHealth(data))) {
		case 0:
			// Only interested in the status onset.
			eventTrigger(getMOEvent(),
						 2,
						 ResUtil.get(getResourceBundle(), "eventDescr", getParentLink().getName()),
						 data.formExplainParams());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only pass the request on for reason SHUTDOWN.
	 */
	public void stopMonitoring(int reason)
	{
		// Any other reason is ignored. If the parent's stop with reason 2, made below when the link
		// goes down, reaches this monitor, its own data source clients keep polling, so the link
		// coming back can still be seen.
		if (reason == SHUTDOWN) {
			super.stopMonitoring(reason);
		}
	}
	
	/** 
	 * Stop all our data source clients monitoring.
	 */
	public void monitorStopSources()
	{
		for (int i = 0; i < m_end.length; i++) {
			if (m_end[i].isActive()) {
				m_end[i].stopMonitoring();
			}
		}
	}

	/**
	 * Start all our data source clients polling.
	 */
	public void monitorStartSources()
	{
		for (int i = 0; i < m_end.length; i++) {
			if (m_end[i].isActive()) {
				m_end[i].startMonitoring();
			}
		}
	}
	
	public void monitorNewPolledData(DatasourceClientIfc ds)
	{
		AbstractHealthObject parent = (AbstractHealthObject)getParent();
		int state = parent.getState();
		
		// State 10 marks the link as gone. The check against the current state means stop and
		// start requests go to the parent only when availability actually changes, not on every
		// poll.
		if (!isLinkAvailable((LinkAvailabilityData)getData())) {
			// Link has gone down - mark us as unavailable.
			if (state != 10) {
				// Just stop everything and mark the link as gone.
				parent.stopMonitoring(2);
				// The parent is stopped before its state is set to 10. When the link comes back,
				// the restart below runs before the state returns to 1.
				parent.setState(10);
			}
		}
		else if (state == 10) {
			// Link has gone up - we must now restart all of the monitors.
			parent.startMonitoring(((ClientHealthObjectIfc)parent).getRefreshRate());
			parent.setState(STATE_WORKING);
		}
	}
	
	/**
	 * Determine whether the link is available based on the port availability data
	 * of each active end.
	 */
	private boolean isLinkAvailable(LinkAvailabilityData d)
	{
		// An end with no probe counts as available. A link with no probe at either end is
		// therefore always reported available.
		boolean linkAvailable = true;
		
		if (m_end[0].isActive()) {
			linkAvailable = isPortOk(d.getPortData()[0], m_end[0].m_bIsPort);
		}
		// End 1 is checked only when end 0 passed, so a failure at end 0 alone decides the result.
		if (linkAvailable && m_end[1].isActive()) {
			linkAvailable = isPortOk(d.getPortData()[1], m_end[1].m_bIsPort);
		}
		return linkAvailable;
	}
	
	/**
	 * Is this particular link end ok?
	 */
	private boolean isPortOk(PortAvailabilityData data, boolean portIsRepeater)
	{
		boolean bAvailable = data.linkEndAvailable;
		if (bAvailable) {
			if (portIsRepeater) {
				bAvailable = data.enabled && 
							 !data.autoPartitioned && 
							 (data.mauMediaAvailable == MauMediaAvailable.AVAILABLE) && 
							 data.operational;
			} else {
				/* An interface is only checked for its enabled and operational states. */
				bAvailable = data.enabled && data.operational;
			}
		}
		return bAvailable;
	}
	
	
	/*--------------------------------------------------------------
| M O N I T O R   E X P L A N A T I O N   R E L A T E D   I T E M S |
  --------------------------------------------------------------*/

	/**
	 * Create the data holder for this monitor.
	 */
	public AbstractMonitorData monitorNewMonitorData()
	{
		return new LinkAvailabilityData(this, this);
	}
	
	/**
	 * There is no raw value for this monitor; always return zero.
	 */
	public Object monitorGetRawValue(AbstractMonitorData data, boolean fast)
	{
		// A constant value is returned, because availability is derived from flags and has no
		// measured quantity.
		return new Double(0);	
	}

	/**
	 * Full health if the link is available, otherwise critical.
	 */
	public HealthValue monitorGetHealth(AbstractMonitorData data)
	{
		HealthValue hv = null;
		if (isLinkAvailable((LinkAvailabilityData)data)) {
			// Health 0 for an available link and 125 otherwise. There are no intermediate values,
			// which is why this is a boolean health source.
			hv = new HealthValue(0);
		} else {
			hv = new HealthValue(125);
		}
		return hv;
	}
	
	/**
	 * All is OK if the link is up as the explanation alludes to.
	 */
	public ImageIcon monitorGetExplainIcon(AbstractMonitorData data)
	{
		ImageIcon anImage = null;
		
		if (isLinkAvailable((LinkAvailabilityData)data)) {
			anImage = ResUtil.getImage(getResourceBundle(), "icon.available");
		} else {
			anImage = ResUtil.getImage(getResourceBundle(), "icon.unavailable");
		}
		return anImage;
	}

	/**
	 * "OK" if all is ok and "Unavailable" if not.
	 */ 
	public String monitorGetExplainTitle(AbstractMonitorData data)
	{
		String title;
		
		if (isLinkAvailable((LinkAvailabilityData)data)) {
			title = ResUtil.get(getResourceBundle(), "title.good");
		} else {
			title = ResUtil.get(getResourceBundle(), "title.bad");
		}
		return title;
	}

	/**
	 * Explain where the link is available or unavailable.
	 */
	public String monitorGetExplainText(AbstractMonitorData data)
	{
		StringBuffer explain = new StringBuffer();
		
		LinkAvailabilityData d = (LinkAvailabilityData)data;
		if (isLinkAvailable(d)) {
			explain.append(ResUtil.get(getResourceBundle(), "explain.link.ok"));
		} else {
			PortAvailabilityData[] la = d.getPortData();
			boolean bEnd0Reachable = true;
			boolean bEnd1Reachable = true;
			int end0Status = PORT_OK;
			int end1Status = PORT_OK;
			
			// An end whose linkEndAvailable flag is false is reported as unreachable. Its port
			// fields are not used for the explanation.
			if (!isPortOk(la[0], m_end[0].m_bIsPort)) {
				// End 0 isn't ok. Is it because we can't reach it or is it because it's port status wasn't okay?
				if (!la[0].linkEndAvailable) {
					bEnd0Reachable = false;
				} else {
					// It is reachable but it's link is broken.
					// Lets explain exactly why this is so.
					end0Status = getPortStatus(la[0]);
				}
			}
			if (!isPortOk(la[1], m_end[1].m_bIsPort)) {
				// End 1 isn't ok. Is it because we can't reach it or is it because it's port status wasn't okay?
				if (!la[1].linkEndAvailable) {
					bEnd1Reachable = false;
				} else {
					// It is reachable but it's link is broken.
					// Lets explain exactly why this is so.
					end1Status = getPortStatus(la[1]);
				}
			}
			
			// When both ends are unreachable, a single message replaces all per-end detail.
			if ((bEnd0Reachable == false) && (bEnd1Reachable == false)) {
				explain.append(ResUtil.get(getResourceBundle(), "explain.cannotReachEither"));
			} else if (!bEnd0Reachable) {
				// The reachable end's status is still appended. If its status is PORT_OK, this
				// adds only a newline.
				addUnreachableExplanation(explain, 0);
				addPortStatusExplanation(explain, 1, end1Status);
			} else if (!bEnd1Reachable) {
				addUnreachableExplanation(explain, 1);
				addPortStatusExplanation(explain, 0, end0Status);
			} else {
				// With both ends reachable, only ends that have a fault produce a line.
				if (end0Status != PORT_OK) {
					addPortStatusExplanation(explain, 0, end0Status);
				}
				if (end1Status != PORT_OK) {
					addPortStatusExplanation(explain, 1, end1Status);
				}
			}
		}
		
		return explain.toString();
	}
	
	/**
	 * Add a line stating that the device at the given end cannot be reached.
	 */
	private StringBuffer addUnreachableExplanation(StringBuffer explain, int endIdx)
	{
		String deviceName = getDeviceName(endIdx);
		if (deviceName != null) {
			explain.append(ResUtil.get(getResourceBundle(), "explain.cannotReach", deviceName));
		} else {
			explain.append(ResUtil.get(getResourceBundle(), "explain.cannotReachUnknown"));
		}
		return explain.append("\n");
	}


	/**
	 * Add another line explaining why the port is unavailable.
	 */
	private StringBuffer addPortStatusExplanation(StringBuffer explain, int endIdx, int status)
	{
		// If we don't know about this port then just carry on.
		if (m_end[endIdx].m_port == null) {
			// With no port information nothing can be named, so only the line break is added.
			return explain.append("\n");
		}
		if (status == PORT_OK) {
			return explain.append("\n");
		}
		String explainText = null;
		switch (status) {
		case PORT_OK:
			explainText = "explain.ok";
			break;
		case PORT_AUTO_PARTITIONED:
			explainText = "explain.autoPartioned";
			break;
		case PORT_MAU_UNAVAILABLE:
			explainText = "explain.notAvailable";
			break;
		case PORT_MAU_INVALID_SIGNAL:
			explainText = "explain.invalidSignal";
			break;
		case PORT_MAU_REMOTE_FAULT:
			explainText = "explain.remoteFault";
			break;
		case PORT_MAU_UNKNOWN_PROBLEM:
			explainText = "explain.unknown";
			break;
		case PORT_DOWN:
			explainText = "explain.down";
			break;
		case PORT_DISABLED:
			explainText = "explain.disabled";
			break;
		default:
			break;
		}
		
		String deviceName = getDeviceName(endIdx);
		if (deviceName != null) {
			explain.append(ResUtil.get(getResourceBundle(), "explain.device", deviceName))
				.append(", ");
		}
		// Once the port line has been added, the device name, when known, prefixes it.
		explain.append(ResUtil.get(getResourceBundle(), explainText, getPortNumName(endIdx)));
		return explain.append("\n");
	}
	
	/**
	 * @return a name for the particular port. Usually 'port <number> on unit <number>'. 
	 * If the port number is unknown the link name is used instead.
	 */
	private String getPortNumName(int endIdx)
	{
		String location = "";
		
		if (m_end[endIdx].m_port != null) {
			// The port number is boxed and the unit number turned into a string, so both can be
			// passed as resource parameters.
			Integer portNum = new Integer(m_end[endIdx].m_port.getPortNum());
			int unitNum = m_end[endIdx].m_port.getUnitNum();
			
			// A negative port number means the port is unknown. The link name is shown instead,
			// alongside the unit number.
			if (portNum.intValue() >= 0) {
				location = ResUtil.get(getResourceBundle(), "location", portNum, "" + unitNum);
			} else {
				// We do not know this port but we do know the unit number.
				// Alter the explanation to explain what we know.
				String linkName = getParentLink().getName();
				location = ResUtil.get(getResourceBundle(), "locationUnknownPort", linkName, "" + unitNum);
			}
		}
		// This stays empty when the end has no port information.
		return location;
	}
	/**
	 * @return the name of the device at the selected end.
	 */
	private String getDeviceName(int end)
	{
		String deviceName = null;
		if (m_end[end].isActive()) {
			// m_nodeInfo is set only for active ends. An inactive end returns null, which selects
			// the "unknown device" wording.
			deviceName = m_end[end].m_nodeInfo.getName();
		}
		return deviceName;
	}
	
	/**
	 * @return the parent link.
	 */
	private MonitoredLinkIfc getParentLink()
	{
		MonitoredLinkIfc link = null;
		
		try {
			link = (MonitoredLinkIfc)getParent();
		} catch (ClassCastException e) {
			Debug.log(this, 1, "Parent of LinkAvailabilityMonitor is not Link! - "
														    + getParent().getClass().getName(),
														    e);
		}
		return link;
	}
	
	/**
	 * @return the port status.
	 */
	private int getPortStatus(PortAvailabilityData pad)
	{
		// Causes are tested in a fixed priority order: disabled, then auto partitioned, then mau
		// media, then operational. For example, a port that is both disabled and auto partitioned
		// reports PORT_DISABLED. The operational flag is only consulted when mau media is
		// AVAILABLE.
		int explainText = PORT_OK;
		if (!pad.enabled) {
			// Port is disabled. Explain that.
			explainText = PORT_DISABLED;
		} else if (pad.autoPartitioned) {
			explainText = PORT_AUTO_PARTITIONED;
		} else if (pad.mauMediaAvailable != MauMediaAvailable.AVAILABLE) {
			if (pad.mauMediaAvailable == MauMediaAvailable.NOTAVAILABLE) {
				explainText = PORT_MAU_UNAVAILABLE;
			} else if (pad.mauMediaAvailable == MauMediaAvailable.INVALIDSIGNAL) {
				explainText = PORT_MAU_INVALID_SIGNAL;
			} else if (pad.mauMediaAvailable == MauMediaAvailable.REMOTEFAULT) {
				explainText = PORT_MAU_REMOTE_FAULT;
			} else {
				// Any mau media value other than AVAILABLE, NOTAVAILABLE, INVALIDSIGNAL or
				// REMOTEFAULT falls here.
				explainText = PORT_MAU_UNKNOWN_PROBLEM;
			}
		} else if (!pad.operational) {
			// Port is down.
			explainText = PORT_DOWN;
		}
		return explainText;
	}
	
	/****************************************************************************************************************************
	------------------------------------ AN INNER CLASS FOR MAINTAINING THE STATE OF THE LINK AVAILABILITY MONITOR -----------------
	****************************************************************************************************************************/
	
	/**
	 * An inner class which contains all the information this monitor will generate,
	 * holding the port availability data of both ends of the link.
	 */
	private static class LinkAvailabilityData extends AbstractMonitorData
	{
		PortAvailabilityData[] m_data = null;
		final LinkAvailabilityMonitor owner;
		
		public LinkAvailabilityData(LinkAvailabilityMonitor owner, LinkAvailabilityMonitor ensure)
		{
		    super(ensure);
			this.owner = owner;
			// This fails with a NullPointerException at construction if owner is null.
			owner.getClass();
			// Exactly two entries are created, indexed like m_end, so getPortData()[i] always
			// exists.
			m_data = new PortAvailabilityData[] { new PortAvailabilityData(ensure), new PortAvailabilityData(ensure) };
		}
		
		public PortAvailabilityData[] getPortData()
		{
			return m_data;
		}

		/**
		 * Go through all of the monitor data and request the data source
		 * clients to update it.
		 */
		public Enumeration refresh(Vector dataVector)
		{
			Enumeration result = super.refresh(dataVector);
			
			// Ends are refreshed from index 1 down to 0, and both receive the enumeration returned
			// by the superclass.
			int i = m_data.length;
			while (--i >= 0) {
				if (m_data[i] != null) {
					m_data[i].refresh(result);
				}
			}
			
			return result;
		}
		
		/**
		 * Explain the common items in all monitors and add the parameters
		 * of each end's port data too.
		 */
		public Vector formExplainParams()
		{
			Vector vector = super.formExplainParams();
			
			// Parameters for end 1 are appended before those for end 0.
			int i = m_data.length;
			while (--i >= 0) {
				if (m_data[i] != null) {
					m_data[i].addExplainParams(vector);
				}
			}
			return vector;
		}
	}

	/**
	 * One end of the link and the data source clients that monitor it.
	 */
	private class LinkEnd
	{
		/**
		 * Set to true when a probe exists for this end.
		 */
		private boolean m_active = false;
		
		public LinkEnd(ManagedDeviceIfc probe, DRPortInfo port, LinkAvailabilityMonitor ser)
		{
			m_monitor = ser;
			
			// If no probe is found for this end of a link then
			// just ignore this thing.
			if (probe != null) {
				m_active = true;
				m_probe = probe;
				// The address is looked up for this end's port, so each end polls the address tied
				// to its own port.
				m_address = probe.getAddress(port);
				m_mgmtInfo = probe.getMgmtInfo();
				m_nodeInfo = probe.getNodeInfo();
				m_port = port;
				m_bIsPort = calculatePortType();
			}
		}
		/**
		 * Whether this end is a repeater port (true) or an interface (false).
		 */
		public boolean m_bIsPort = false;
		public DatasourceClient m_dscPort = null;
		public DatasourceClient m_dscIP = null;
		public DRPortInfo m_port = null;
		private LinkAvailabilityMonitor m_monitor = null;
		
		public DRIpAddress m_address = null;
		public DRMgmtInfo m_mgmtInfo = null;
		public DRNodeInfo m_nodeInfo = null;
		/**
		 * There are at most three clients: the port or interface client, the optional interface
		 * mau client, and the IP state client.
		 */
		private Vector m_dataSourceClients = new Vector(3);
		private ManagedDeviceIfc m_probe = null;

		/**
		 * @return true if we have been set to active
		 */
		public boolean isActive()
		{
			return m_active;
		}
		
		/**
		 * Determine if the state of this port is within a repeater or interface table.
		 * This is so we know whether to look for status information in the interface table
		 * or in the repeater ports table.
		 */
		private boolean calculatePortType()
		{
			boolean bIsPort = false;
			ManagedDeviceIfc parentDev = m_probe;
			String isRepeaterS = ((HealthObjectIfc)parentDev.getParentDevice()).getProperty(IS_REPEATER);
			// A missing IS_REPEATER property leaves the end treated as an interface.
			if (isRepeaterS != null) {
				bIsPort = new Boolean(isRepeaterS).booleanValue();
			} else {
				System.out.println("IS_REPEATER NOT DEFINED!!!!");
			}
			return bIsPort;
		}
		
		/**
		 * Create the data source clients for this end and tell them to find their sources.
		 */
		public void findSources(PortAvailabilityData availData)
		{
			if (isActive()) {
				// Clients are created only on the first call. Later calls reuse them but still ask
				// every client to find its source again.
				if (m_dscPort == null) {
					if (m_bIsPort) {
						// This is a repeater port.
						m_dscPort = new PortAvailabilityDSClient(m_monitor, m_address, m_mgmtInfo, m_port, availData, m_probe);

						// The interface mau client is added to the list ahead of the port client.
						// All clients share the same availData, so each writes its own fields into
						// one record.
						if (supportsIfMauMediaAvailable(m_probe)) {
							// ifMauMediaAvailable should be used for the repeater port.
							m_dataSourceClients.addElement(new IfMauMediaAvailableDSClient(m_monitor, m_address, m_mgmtInfo, m_port, availData));
						}
					} else {
						// This is an interface of some kind.
						m_dscPort = new IfaceAvailabilityDSClient(m_monitor, m_address, m_mgmtInfo, m_port, availData);
					}
			
					m_dataSourceClients.addElement(m_dscPort);
				}
				if (m_dscIP == null) {
					// And finally make sure this address is okay.
					m_dscIP = new LinkAvailabilityIPStateDSC(m_monitor, m_address, m_mgmtInfo, availData);
					m_dataSourceClients.addElement(m_dscIP);
				}

				// Now cycle through all of the elements and tell them to find their sources.
				Enumeration clients = m_dataSourceClients.elements();
				while (clients.hasMoreElements()) {
					((DatasourceClient)clients.nextElement()).dscFindSource();
				}
			}
		}

		/**
		 * @return if all of the data source clients in this end are initialised
		 */
		public boolean isInitialised()
		{
			// Has anything been initialised at all?
			if (m_dataSourceClients.size() == 0) {
				// An end with no clients has not had findSources run. Inactive ends never get
				// clients, but callers skip them via isActive.
				return false;
			}
			
			// Initialised if each of the clients are all initialised.
			Enumeration clients = m_dataSourceClients.elements();
			while (clients.hasMoreElements()) {
				DatasourceClient ds = (DatasourceClient) clients.nextElement();
				if (!ds.dscIsInitialised()) {
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * Start up all of the datasource clients again.
		 */
		public void startMonitoring()
		{
			Enumeration clients = m_dataSourceClients.elements();
			while (clients.hasMoreElements()) {
				((DatasourceClient)clients.nextElement()).dscStartMonitoring();
			}
		}
		
		/**
		 * Stop all of the datasource clients of this end.
		 */
		public void stopMonitoring()
		{
			Enumeration clients = m_dataSourceClients.elements();
			while (clients.hasMoreElements()) {
				((DatasourceClient)clients.nextElement()).dscStopMonitoring();
			}
		}
	}

    /**
     * Gets the port availability data for repeater ports.
     */
    private class PortAvailabilityDSClient extends DatasourceClient
    {
	    private boolean m_bRpMauMediaAvailable;
		/**
		 * Set to true if the mau media available status is found in the interface
		 * table, so we don't look for it in the repeater table.
		 */
		private boolean m_bIfMauMediaAvailable;
    	
		public PortAvailabilityDSClient(DatasourceClientListenerIfc listener,
							     DRIpAddress address,
							     DRMgmtInfo mgmtInfo,
							     DRPortInfo portInfo,
								 PortAvailabilityData availData,
								 ManagedDeviceIfc device) {
			super(listener, address, mgmtInfo, portInfo, availData);
			m_bRpMauMediaAvailable = supportsRpMauMediaAvailable(device);
			m_bIfMauMediaAvailable = supportsIfMauMediaAvailable(device);
		}

	    /* (non-Javadoc)
         * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc#dscGetColumns()
         */
        public ColumnDesc[] dscGetColumns()
        {
        	// The repeater port table's own mau column takes precedence. With ifMauMediaAvailable
        	// the mau status is polled by a separate interface client. With neither, the
        	// Operational column is read instead.
        	if (m_bRpMauMediaAvailable) {
        		return M_RPTR_COLS_RP_MAU;
        	} else if (m_bIfMauMediaAvailable) {
        		return M_RPTR_COLS_IF_MAU;
        	} else {
        		return M_RPTR_COLS_ALTERNATIVE;
        	}
        }
        
        /* (non-Javadoc)
         * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscCreateHome()
         */
        protected HomeIfc dscCreateHome()
        {
            // The data source home is looked up for the listener's parent, which is the link, not
            // the probe.
            return NetworkDataSourceFactory.getRepeaterPort((MonitoredObjectIfc)getListener().getParent());
        }

        /* (non-Javadoc)
         * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscNewPolledData(com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet)
         */
        public void dscNewPolledData(NetworkDataSet dataSet)
        {
            // Only the first row of the data set is used.
            NetworkDataRow entry = dataSet.next();
            if (entry == null) {
                Debug.log(this, 2, "MonitorNoDataReturned", 
                	new Object[]{dscGetDataSourceName(),
                				 LinkAvailabilityMonitor.this.getName(), 
                				 LinkAvailabilityMonitor.this.getItemName()
		        });
                // A null exception is passed on. The monitor sets state 3 whichever end or client
                // reported no data.
                getListener().dataSourceNoDataReturned(this, null);
            } else {
				PortAvailabilityData data = (PortAvailabilityData)getData();
                RepeaterPortEntry entryEx = (RepeaterPortEntry) entry;
                
                data.enabled = entryEx.getEnabled();
                data.autoPartitioned = entryEx.getAutoPartitioned();
                // When ifMauMediaAvailable is supported, this client sets neither
                // mauMediaAvailable nor operational; the interface client fills in the mau status.
                // When the repeater table supplies mau, operational is not read here.
                if (m_bRpMauMediaAvailable) {
                	// MauMediaAvailable was extracted from the repeater port table.
                	data.mauMediaAvailable = entryEx.getMauMediaAvailable();
                } else if (!m_bIfMauMediaAvailable) {
					// Without a mau media available status use the operational state.
					data.operational = entryEx.getOperational();
				}
			}
        }

        /**
         * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc#dscFindSource()
         */
        public void dscFindSource()
        {
            ((RepeaterPortHome)dscGetHome()).find(getNode(), getMgmtInfo(), getPort(), this);
        }
    }
    
    /**
     * Holds the mau media available member of the interface table as
     * an indicator of the port status.
     */
    private class IfMauMediaAvailableDSClient extends DatasourceClient
    {
    
		public IfMauMediaAvailableDSClient(DatasourceClientListenerIfc listener, 
											DRIpAddress address, DRMgmtInfo mgmtInfo, DRPortInfo portInfo,
											PortAvailabilityData data) {
			super(listener, address, mgmtInfo, portInfo, data);
		}
		
		/* (non-Javadoc)
         * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc#dscGetColumns()
         */
        public ColumnDesc[] dscGetColumns()
        {
	    	return M_IFACE_COLS;
        }
        
	    /* (non-Javadoc)
         * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscCreateHome()
         */
        protected HomeIfc dscCreateHome()
        {
            return NetworkDataSourceFactory.getIfTable((MonitoredObjectIfc)getListener().getParent());
        }
        

		/* (non-Javadoc)
		 * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscNewPolledData(com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet)
		 */
		public void dscNewPolledData(NetworkDataSet dataSet)
		{
			NetworkDataRow entry = dataSet.next();
			if (entry == null) {
				Debug.log(this, 2, "MonitorNoDataReturned", 
					new Object[]{dscGetDataSourceName(),
								 getListener().getName(), 
								 getListener().getItemName()
				});
				getListener().dataSourceNoDataReturned(this, null);
			} else {
				InterfaceEntry entryEx = (InterfaceEntry) entry;
				PortAvailabilityData data = (PortAvailabilityData)getData();

				data.mauMediaAvailable = entryEx.getMauMediaAvailable();
			}
		}

		/**
		 * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc#dscFindSource()
		 */
		public void dscFindSource()
		{
			((InterfaceHome)dscGetHome()).find(getNode(), getMgmtInfo(), getPort(), this);
		}
    }
}
