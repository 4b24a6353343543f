package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredEndstationIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredItemIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredUnitIfc;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AvailabilityMonitorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AvailabilityMonitorOneShotListener;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.ServiceMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.ServiceMonConstantsIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.health.calculators.DefaultServiceHealthCalculator;
import com.calvavex.wsd.tns.server.models.health.calculators.ServiceHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonEntryIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonPingImplementor;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * PingMonitor monitors a node by pinging its IP addresses and reports
 * the availability of the preferred IP address to listeners.
 */
public class PingMonitor extends SimpleMonitorLayer
    implements DatasourceClientListenerIfc, IPMonitorIfc,
       AvailabilityMonitorIfc, ClientHealthObjectConstsIfc, ServiceMonConstantsIfc {
    private static Logger s_logger = Logger.getLogger(PingMonitor.class.getName());

    public static final String TIMEOUT_EVENT_TYPE = "eventDescr.timeout";
    private static final String TIMEOUT_EVENT_HEG =   ".timeout";
    private static final String ACCELERATED_POLL_TIME = "acceleratedPollTime";

    /**
     * number of times a ping address must succeed in a row to 'lock on' to it
     * and stop other pings.
     */
    private static final int POLLS_TO_CHANGE_CURR = 3;

    // Polling modes
    /** Don't poll any ping clients */
    private static final int PM_NONE = 1;
    /** Poll all ping clients */
    private static final int PM_ALL = 2;
    /** Poll the currently used and default ping clients */
    private static final int PM_CURRANDDEFAULT = 3;

    private long m_acceleratedPollTime = -1;

    /** The list of PingDSC's we receive from */
    private PingDSC[] m_clients;

    private int m_pollingMode = PM_NONE;

    /**
     * Address 0 is both current and default until another address locks on.
     */
    private int m_currClientIndex = 0;
    private int m_defaultClientIndex = 0;
    private int m_usedThisCurrCount = 0;
    /**
     * -1 means no result has been received yet.
     */
    private int m_lastResultReceived = -1;

    /**
     * The list of listeners that want to know when the IP
     * address becomes available/unavailable from the preferred IP address  used
     * by the monitored object.
     * Note on multi-threading: the list of new listeners is replaced with a
     * new copy rather than being locked.
     */
    private Vector m_ipAvailabilityListeners = new Vector(10);
    /**
     * This list is replaced rather than locked when it is drained.
     */
    private Vector m_newIpAvailabilityListeners = new Vector(5);

    private Vector m_availabilityListeners = new Vector(5);

    /** have we reported that the IP address was up? */
    private boolean m_reportedGood = true;

    /** is this monitor for a type of monitored unit (as opposed to a device or
     * end-station)? units report status completely differently */
    private boolean m_isUnitMonitor = false;

    private HealthEventGenerator m_timeoutHeg;


    /**
     * These are node counts; units use the pair below.
     */
    private int m_timeoutEventSuppressPolls = 2;
    private int m_timeoutEventRearmPolls = 2;

    // units use their own suppression and rearm counts
    private int m_unitTimeoutEventSuppressPolls = 3;
    private int m_unitTimeoutEventRearmPolls = 3;

    private static final DependentServiceManagerInterface s_dsm;
    static {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        s_dsm = (DependentServiceManagerInterface) cf.getComponent(
                 "com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManager", false);
    }

    /** Creates a new instance of PingMonitor */
    public PingMonitor() {
        super("com/calvavex/wsd/tns/server/models/health/monitors/Ping", new String[] {"ms"}, "event.responseTime");
        m_timeoutHeg = new TimeoutHealthEventGenerator(this);
        registerEventGenerator(m_timeoutHeg);
        m_dependsOnSNMP = false;
    }

    public boolean canBeDisabledByUser() {
        return false;
    }

    /**
     * The ping monitor creates a DSC for each address this node has. These
     * clients, at any one time, can be passive (not polling) or active
     * (are polling). From time to time pings will try ping a new address to
     * see if it responds. If it does, it is adopted and the others are made
     * passive.
     */
    public void setParent(BaseHealthObjectIfc parent) {
        super.setParent(parent);
        DRIpAddressInfo[] addrs = getAddressInfos();
        m_clients = new PingDSC[addrs.length];
        // Client i is stored at index i, and m_currClientIndex and m_defaultClientIndex refer to
        // these positions. All clients share this monitor's data object, but only the current
        // client writes to it.
        for (int i = 0; i < addrs.length; i++) {
            m_clients[i] = new PingDSC(addrs[i], i, getData());
        }
    }

    public boolean isValidParentForMonitor(MonitoredObjectIfc parent) {
        // Only parents with at least one IP address can be pinged.
        return parent.getNodeInfo().getNumIpAddrs() > 0;
    }

    protected void monitorStopSources() {
        // -1 keeps the current client index.
        setPollingMode(PM_NONE, -1);
    }


    protected void monitorStartSources() {
        // Polling resumes on the default address, and on the current one if they differ.
        setPollingMode(PM_CURRANDDEFAULT, m_defaultClientIndex);
    }

    public void monitorFindSources() {
        setPollingMode(PM_CURRANDDEFAULT, m_defaultClientIndex);
    }

    protected boolean isInitialised() {
        // we can only service requests if there is an IP address to
        // ping
        return m_clients != null && m_clients.length > 0
            && m_clients[0].dscIsInitialised();
     }

    /**
     * Called to do certain operations that must be done when the default IP
     *  index changes. This is done when a new default client is chosen.
     */
    private void defaultClientIndexChanged() {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "Changing to IP address "
                    + m_clients[m_defaultClientIndex].m_ipAddr.getIpAddress());
        }

        // The preferred address is saved in the database, then pushed into every MonitoredItemIfc
        // up the parent chain.
        DRNodeInfo ni = (DRNodeInfo)SDToolkit.getDB().getMapItem((DRMapItemID)getID());
        ni.setPreferredIpAddress(m_clients[m_defaultClientIndex].m_ipAddr);
        SDToolkit.getDB().setMapItem(ni);
        // set the new node info on this monitor and all of its parent
        // MonitoredItemIfc objects
        BaseHealthObjectIfc parent = this;
        while (parent != null) {
            if (parent instanceof MonitoredItemIfc) {
                ((MonitoredItemIfc)parent).setNodeInfo(ni);
            }
            parent = parent.getParent();
        }
        // Informing down and then up means every registered listener gets an ipAvailable call for
        // the newly preferred address, even if the IP was already reported up. The first call
        // reaches all listeners only when up had been reported.
        informIPAvailabiltyListeners(false);
        informIPAvailabiltyListeners(true);
    }


    // --------- DatasourceClientListenerIfc methods --------
    public void dataSourceNoDataReturned(DatasourceClientIfc client, Exception e) {
        // errors are ignored
    }

    // ---------- monitorXXX methods required by SimpleMonitorLayer ------

    public MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator() {
        return
            HealthCalculatorFactory.getServiceHealthCalculator(this,
                DefaultServiceHealthCalculator.class);
    }

    protected ServiceMonitorData getServiceData() {
        return (ServiceMonitorData)getData();
    }


    public String getTimeoutRawValueString() {
        return ResourceFormatter.get(getResourceBundle(), "raw.timeout");
    }

    public AbstractMonitorData monitorNewMonitorData() {
        return new ServiceMonitorData();
    }

    public synchronized HealthValue monitorGetHealth(
            AbstractMonitorData data) {
        return ((ServiceHealthCalculatorIfc)getHealthCalculator()).
                calculateHealth((ServiceMonitorData) data);
    }


    public void monitorNewPolledData(DatasourceClientIfc dsc) {
        // pass all new polled data to the dependent service manager
        s_dsm.newDataAvailable(this, getServiceData());
    }

    public Object monitorGetRawValue(AbstractMonitorData data,
                                     boolean smart) {
        ServiceMonitorData d = (ServiceMonitorData)data;

        Object o = null;
        // status 2 is a timeout
        if (d.status == 2) {
            o = getTimeoutRawValueString();
        } else {
            if (smart && d.getValue() < 10d) {
                o = "< 10ms";
            } else {
                o = new Double(d.getValue());
            }
        }
        return o;
    }

    /** Overridden to add whether the event affects the voice network */
    protected Event createEvent(MonitorHealthDetails eventDetails,
            HealthEventGenerator h, boolean resolved,
            boolean ignoreHistoricalData) {
        Event e = super.createEvent(eventDetails, h, resolved,
                ignoreHistoricalData);
        // The voice-network flag comes from the parent's device ID.
        e.getSource().setEventAffectsVoiceNetwork(
            VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(
                getParentHealthObjectID().getDeviceID()));
        return e;
    }

    // ----------------- MonitorLayer overrides ------------------------------


    protected void provideHealthDetails(MonitorHealthDetails details) {
        super.provideHealthDetails(details);
        Object[] params = new Object[5];
        params[0] = SISystemInfo.getSystemInfo().getFullAppName();


        // Unit monitors fill only params 0 to 2; params 3 and 4 are used only for devices and
        // end-stations.
        if (m_isUnitMonitor) {
            params[1] = getUnitDescription();
            params[2] = "" + getUnitIndex();
            details.setHelpResource("help.unit");
            if (details.isOk()) {
                details.setExplanationResource("explain.ok.unit");
            } else {
                if (details.getHeg() == m_timeoutHeg) {
                    details.setTitleResource("title.timeout.unit", params);
                    details.setDescriptionResource(
                            "eventDescr.timeout.unit", params);
                    details.setExplanationResource(
                            "explain.timeout.unit", params);
                } else {
                    details.setTitleResource("title.unit", params);
                    details.setDescriptionResource("eventDescr.unit", params);
                    details.setExplanationResource("explain.unit", params);
                }
            }
        } else {
            String additionalRemediesResource = null;

            StringBuffer voiceText = new StringBuffer();

            if (!details.isOk()) {
                if (getParent() instanceof ManagedDeviceIfc) {
                    if (VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(
                        getNodeInfo().getId()) ) {
                        voiceText.append("\n\n");
                        voiceText.append(getResourceBundle().getString(
                                "effectOnVoiceNetwork.voiceQuality") );
                    }
                    additionalRemediesResource = "remedy.core";
                } else if (getParent() instanceof MonitoredEndstationIfc) {
                    additionalRemediesResource = "remedy.end";
                }
            }

            // part of the explanation comes from the dependent service manager
            params[3] = s_dsm.getExplanation(this, details);
            params[4] = voiceText.toString();
            details.setExplanationDefault(params);
            if (additionalRemediesResource != null) {
                details.appendExplanationResource(additionalRemediesResource);
            }
        }
        // An additional remedy is appended for both kinds of monitor.
        String additionalRemedy = getAdditionalRemedy();
        if (!additionalRemedy.equals("")) {
            details.appendExplanationText(additionalRemedy);
        }
    }

    protected void provideNotWorkingDetails(MonitorHealthDetails details) {
        super.provideNotWorkingDetails(details);
        // The no-address text is given only in state 3 with no ping clients.
        if (getState() == STATE_SELF_DISABLED) {
            if ( (m_clients == null) || (m_clients.length == 0) ) {
                // display appropriate message when there is no possible IP Address
                details.setExplanationText(ResourceFormatter.get(getStateResources(),
                                "noIpAddress", SISystemInfo.getSystemInfo().getFullAppName() ));
            }
        }
    }


    // ------------------ local helper methods ------------------------------
    private int getUnitIndex() {
        return getUnitInfo().getUnitNum();
    }

    private String getUnitDescription() {
        return getUnitInfo().getUnitDescription(false, true);
    }

    private DRUnitInfo getUnitInfo() {
        return ((MonitoredUnitIfc)getParent()).getUnitInfo();
    }


    // ------------------ IP Availability methods (IPMonitorIfc) --------------
    /**
     * Adds the listener to the new listeners, which are told the IP status
     * the next time listeners are informed.
     */
    public void addIPAvailabilityListener(IPAvailabilityListenerIfc l) {
        // The listener is first told its status the next time listeners are informed. In state 3
        // that is forced soon through the monitoring queue, and in state 10 the parent IP monitor
        // is asked.
        if (!m_newIpAvailabilityListeners.contains(l)) {
            m_newIpAvailabilityListeners.addElement(l);
        }
        switch (getState()) {
        case 3:
            informIPAvailabiltyListenersLater(false);
            break;
        case 10:
            recheckStatusUsingParentIpPingMonitor();
            break;
        default:
            break;
        }
    }


    /* indicate this object no longer wants notifications of availability of
       the IP address of the monitored object */
     public void removeIPAvailabilityListener(IPAvailabilityListenerIfc l) {
        m_ipAvailabilityListeners.removeElement(l);
        m_newIpAvailabilityListeners.removeElement(l);
     }

     /** This is called by listeners that want to find out NOW whether the
        ip address of the monitored object is available */
     public boolean isIPAvailable() {
        return m_reportedGood;
     }

     /** Informs the IP availability listeners from the monitoring queue. */
    private void informIPAvailabiltyListenersLater(final boolean ipUp) {

        new CMCommand(SDToolkit.getMonitoringQueue()) {
            public void runCommand() {
                PingMonitor.this.informIPAvailabiltyListeners(ipUp);
            }
        }.execute();
    }

    /** all listeners are informed if there has been a change */
    private void informIPAvailabiltyListeners(boolean ipUp) {
        // only inform if there is a change
        if (ipUp != m_reportedGood) {
            m_reportedGood = ipUp;

            Enumeration e = m_ipAvailabilityListeners.elements();
            while (e.hasMoreElements()) {
                IPAvailabilityListenerIfc l = (IPAvailabilityListenerIfc)
                                                   e.nextElement();
                if (ipUp) {
                    l.ipAvailable(this);
                } else {
                    l.ipUnavailable(this);
                }
            }
        } else {
            // no change: only inform listeners that want every notification
            Enumeration e = m_ipAvailabilityListeners.elements();
            while (e.hasMoreElements()) {
                IPAvailabilityListenerIfc l = (IPAvailabilityListenerIfc)
                                                e.nextElement();
                if (l.listenToAllIPNotifications()) {
                    if (ipUp) {
                        l.ipAvailable(this);
                    } else {
                        l.ipUnavailable(this);
                    }
                }
            }
        }

        // newly added listeners are always told the current status
        if (m_newIpAvailabilityListeners.size() > 0) {
            // swap the m_newIpAvailabilityListeners so that listeners added
            // meanwhile are kept for the next time
            Vector newListeners = m_newIpAvailabilityListeners;
            m_newIpAvailabilityListeners = new Vector(5);

            Enumeration e = newListeners.elements();
            while (e.hasMoreElements()) {
                IPAvailabilityListenerIfc l = (IPAvailabilityListenerIfc)
                                                e.nextElement();
                if (!m_ipAvailabilityListeners.contains(l)) {
                    // A listener is moved into the main list before it is told, so later changes
                    // reach it.
                    m_ipAvailabilityListeners.add(l);
                }
            }

            e = newListeners.elements();
            while (e.hasMoreElements()) {
                IPAvailabilityListenerIfc l =
                    (IPAvailabilityListenerIfc)e.nextElement();
                    if (ipUp) {
                        l.ipAvailable(PingMonitor.this);
                    } else {
                        l.ipUnavailable(PingMonitor.this);
                    }
            }
        }
    }

    public void startMonitoring() {
        s_dsm.monitorInitialising(this);
        // This is set before the base monitoring starts, so the timeout generator's poll counts
        // and the health details already use the unit values.
        m_isUnitMonitor = getParent() instanceof MonitoredUnitIfc &&
            getParent().getParent() != null;
        super.startMonitoring();


        // if there is no IP for this, then we tell folks now that
        // the IP Address is busted
        if (m_clients == null || m_clients.length == 0) {
            stopMonitoring(SHUTDOWN_SELF_DISABLE);
            informIPAvailabiltyListenersLater(false);
        }
    }

    public void stopMonitoring(int reason) {
        super.stopMonitoring(reason);
        // Only reason 2 tells listeners that the IP and the availability are down.
        if (reason == SHUTDOWN_IP_DOWN) {
            informIPAvailabiltyListeners(false);
            informAvailabilityListeners(false, !m_timeoutHeg.isReportedBad());
        }
    }


    private void recheckStatusUsingParentIpPingMonitor() {
        // Without a parent availability monitor, unavailability is reported at once.
        if (m_ipMonitor == null ||
                !(m_ipMonitor instanceof AvailabilityMonitorIfc)) {
            informIPAvailabiltyListenersLater(false);
            informAvailabilityListeners(false, false);
        } else {
            // ask the parent IP monitor once for its availability and report
            // unavailability if it is down
            ((AvailabilityMonitorIfc)m_ipMonitor).addAvailabilityListener(
                new AvailabilityMonitorOneShotListener() {
                    public void availabilityPollReceived(DRItemID item,
                            boolean isAvailable,
                            boolean isAvailableAfterSuppression) {
                        // Only an unavailable answer is passed on; an available one leaves our own
                        // reports as they are.
                        if (!isAvailable) {
                            PingMonitor.this.informIPAvailabiltyListeners(false);
                            PingMonitor.this.informAvailabilityListeners(false,
                                isAvailableAfterSuppression &&
                                    !m_timeoutHeg.isReportedBad());
                        }
                    }

                    public void availabilityStoppedPolling(DRItemID item,
                            boolean usable) {
                    }
                }
            );
        }
    }

    // ---------------------- Availability implementation ------------------

    /** Adds a one-shot listener that is informed of the availability at the
        next poll. */
    public synchronized void addAvailabilityListener(
            AvailabilityMonitorOneShotListener l) {
        // The listener is added before informing, so in state 3 it gets its one-shot callback
        // (false, false) straight away.
        m_availabilityListeners.add(l);
        switch (getState()) {
        case 3:
            // cause immediate one-shot callback
            informAvailabilityListeners(false, false);
            break;
        case 10:
            recheckStatusUsingParentIpPingMonitor();
            break;
        default:
            break;
        }
    }

    public synchronized void removeAvailabilityListener(
            AvailabilityMonitorOneShotListener l) {
        m_availabilityListeners.remove(l);
    }

    public void informPreviousStateWasBad() {
        m_timeoutHeg.resetToBad();
    }

    public DRItemID getItemWhichBadAvailabilityCouldBeCausedBy() {
        return null;
    }


    public DRItemID getMonitoredDRItemID() {
        return getID();
    }

    private synchronized void informAvailabilityListeners(
            boolean currentlyAvailable,
            boolean isAvailableAfterSuppression) {
        // The list is swapped before the callbacks, so each one-shot listener is called once. Any
        // listener added during a callback waits for the next poll.
        if (m_availabilityListeners.size() > 0) {
            // one-shot listeners: replace the list before informing them
            Vector availabilityListeners = m_availabilityListeners;
            m_availabilityListeners = new Vector();

            for (int i = 0; i < availabilityListeners.size(); i++) {
                AvailabilityMonitorOneShotListener l =
                    (AvailabilityMonitorOneShotListener)
                            availabilityListeners.get(i);
                l.availabilityPollReceived(getMonitoredDRItemID(),
                        currentlyAvailable, isAvailableAfterSuppression);
            }
        }
    }

    public synchronized long getUpdateRate() {
        // normal rate unless there are one-shot listeners or the current
        // client is not the default one
        if (m_availabilityListeners.size() == 0 &&
                m_currClientIndex == m_defaultClientIndex) {
            return super.getUpdateRate();
        } else {
            // time for accelerated polling
            if (m_acceleratedPollTime == -1) {
                m_acceleratedPollTime = ResourceFormatter.getInteger(
                    getResourceBundle(), ACCELERATED_POLL_TIME);
            }
            long ret = super.getUpdateRate();
            // The accelerated time only caps the rate and never slows it. For example, a normal
            // rate of 60 with an accelerated time of 10 gives 10, while a normal rate of 5 stays
            // 5.
            if (ret > m_acceleratedPollTime) {
                ret = m_acceleratedPollTime;
            }
            return ret;
        }
    }

    //----------- implement SimpleMonitorLayer abstract methods-----------

    protected HealthEventGenerator getWhatsWrongEventGenerator() {
        if (m_timeoutHeg.isntGood()) {
            return m_timeoutHeg;
        } else {
            return super.getWhatsWrongEventGenerator();
        }
    }

    public void monitorCheckForEvents() {
        // only events from the currently monitored PingDSC are processed
        // events from other pings are discarded
        if (m_lastResultReceived != m_currClientIndex) {
            return;
        }

        // update the generators that have newly updated health values
        HealthValue hv =
            monitorGetHealth(monitorGetMonitorData());
        if (hv.isAvailable()) { //only process health values if available
            int health = hv.getValue();
            // check for timeout errors (status 2)
            if (m_timeoutHeg.isReportedBad()) {
                m_timeoutHeg.setErrorState(
                    getServiceData().status != 2);
               m_eventGenerator.disableEventGeneration(
                            m_timeoutHeg.isReportedBad());
               m_eventGenerator.setHealthValue(health);
            } else {
                m_timeoutHeg.setErrorState(
                    getServiceData().status != 2);
                m_eventGenerator.disableEventGeneration(
                        m_timeoutHeg.isBad());
                m_eventGenerator.setHealthValue(health);
            }
        }

        // inform IP and one-shot listeners
        boolean isAvailableAfterSuppression =
            !m_timeoutHeg.isReportedBad();

        boolean currentlyAvailable =
            !m_timeoutHeg.isBad();

        informAvailabilityListeners(currentlyAvailable,
                isAvailableAfterSuppression);


        // the IP is only claimed to be up when the current client is the
        // default one
        boolean claimIpIsUp = currentlyAvailable &&
            (m_currClientIndex == m_defaultClientIndex);

        informIPAvailabiltyListeners(claimIpIsUp);

    }


    // ---------- implementation methods ----------------

    /**
     * Decide whether to change our polling mode
     * Called when:
     * 1) the sources are started, stopped or found
     * 2) a new result is received
     */
    private void setPollingMode(int newMode, int newCurr) {
        // param check
        if (newCurr == -1) {
            newCurr = m_currClientIndex;
        }
        int newDefault = m_defaultClientIndex;

        // The lock-on counter only grows while we stay in PM_CURRANDDEFAULT on the same current
        // client; any change of mode or of current client resets it to 0. For example, with
        // default 0: a timeout on 0 switches to PM_ALL, the first good reply from client 1 makes
        // it current with the count at 0, and the next three good replies from 1 take the count to
        // 3, which makes 1 the default.
        if (m_pollingMode == PM_CURRANDDEFAULT && newMode == PM_CURRANDDEFAULT
                    && newCurr == m_currClientIndex) {
            m_usedThisCurrCount++;
        } else {
            m_usedThisCurrCount = 0;
        }

        if (m_usedThisCurrCount >= POLLS_TO_CHANGE_CURR) {
            // time for the current one to be locked on as the default
            newDefault = newCurr;
        }
        // check for no change
        if (newMode == m_pollingMode && newCurr == m_currClientIndex &&
                newDefault == m_defaultClientIndex) {
            return;
        }

        // This must be worked out before m_defaultClientIndex is overwritten below.
        boolean defChange = newDefault != m_defaultClientIndex;

        // stop / start numbers which have changed
        // think of it this way:
        // 1) if we WERE polling but don't want to be, we should stop
        // 2) if we want to poll but weren't, we should start
        for (int i = 0; i < m_clients.length; i++) {
            boolean arePolling = m_pollingMode == PM_ALL ||
                (m_pollingMode == PM_CURRANDDEFAULT &&
                    (m_currClientIndex == i || m_defaultClientIndex == i));
            boolean wantToPoll = newMode == PM_ALL ||
                (newMode == PM_CURRANDDEFAULT &&
                    (newCurr == i || newDefault == i));



            if (arePolling && !wantToPoll) {
                m_clients[i].dscStopMonitoring();

            } else if (!arePolling && wantToPoll) {

                // A client that has never found its source is asked to find it rather than
                // started.
                if (m_clients[i].dscIsInitialised()) {
                    m_clients[i].dscStartMonitoring();
                } else {
                    m_clients[i].dscFindSource();
                }
            }

        }
        m_pollingMode = newMode;
        m_currClientIndex = newCurr;
        m_defaultClientIndex = newDefault;

        // get children to update when default client index changes, NOT
        // when the currently monitored client changes
        if (defChange) {
            defaultClientIndexChanged();
        }
    }



    /**
     * This helper class receives ping service results from a single
     * ip address.
     */
    private class PingDSC extends DatasourceClient {
        DRIpAddressInfo m_ipAddr;
        int m_clientIndex;

        public PingDSC(DRIpAddressInfo addr, int clientIndex,
                       AbstractMonitorData data) {
            super(PingMonitor.this, null, null, data);
            m_ipAddr = addr;
            m_clientIndex = clientIndex;
        }

        public ColumnDesc[] dscGetColumns() {
            return null;
        }

        protected HomeIfc dscCreateHome() {
            return NetworkDataSourceFactory.getPingServiceMon(getProbe());
        }

        public void dscFindSource() {
            ((ServiceMonHome)dscGetHome()).find(
                m_ipAddr.getIpAddress(),
                0,
                this);
        }

        public void dscNewPolledData(NetworkDataSet dataSet) {
            NetworkDataRow row = dataSet.next();
            // An empty data set is passed on as no data, which this monitor ignores.
            if (row == null) {
                getListener().dataSourceNoDataReturned(this, null);
            } else {
                ServiceMonEntryIfc entry = (ServiceMonEntryIfc)row;
                int status = entry.getStatus();
                if (status == 2) {
                    // timeout, so change state so all addresses are polled
                    if (m_pollingMode == PM_CURRANDDEFAULT
                            && m_currClientIndex == m_clientIndex) {

                        setPollingMode(PM_ALL, -1);
                    }
                } else if (m_pollingMode == PM_ALL || (m_pollingMode ==
                        PM_CURRANDDEFAULT && (m_currClientIndex ==
                        m_clientIndex || m_defaultClientIndex == m_clientIndex))) {
                    // a good response: use this address
                    setPollingMode(PM_CURRANDDEFAULT, m_clientIndex);

                }
                // if this update was from the current client, tell the
                // network monitor and health calculator about the update
                if (m_clientIndex == m_currClientIndex) {
                    // update our numbers
                    ServiceMonitorData data = getServiceData();
                    data.status = status;
                    if (status == 2) {
                        HomeIfc h = dscGetHome();
                        // On a timeout the recorded value is the ping timeout itself. If the home
                        // cannot supply it, the previous value stays in place.
                        if (h instanceof ServiceMonPingImplementor) {
                            data.setValue(
                                ((ServiceMonPingImplementor)h).getTimeout());
                        } else {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR,
                                "Unable to obtain ping timeout from dsc home " +
                                h.getClass());
                            }
                        }

                    } else {
                        data.setValue(entry.getTime());
                    }
                     // inform our children
                    data.refresh();
                }
            }

            // monitorCheckForEvents acts only when this matches the current client, so results
            // from the other addresses never raise events.
            m_lastResultReceived = m_clientIndex;
        }

        private ServiceMonitorData getServiceData() {
            return (ServiceMonitorData)getData();
        }
    }

    static class TimeoutHealthEventGenerator extends HealthEventGenerator {
        private final PingMonitor pingMonitor;

        TimeoutHealthEventGenerator(PingMonitor pingMonitor) {
            super(pingMonitor, Severity.EVENT, TIMEOUT_EVENT_HEG, true);
            this.pingMonitor = pingMonitor;
        }

        /**
         * The node and unit suppression and rearm counts are 2 and 3 polls.
         */
        protected int getEventSuppressPolls() {
            if (pingMonitor.m_isUnitMonitor) {
                return pingMonitor.m_unitTimeoutEventSuppressPolls;
            } else {
                return pingMonitor.m_timeoutEventSuppressPolls;
            }
        }
        /**
         * Only poll counts are given; the time-based values return -1.
         */
        protected long getEventSuppressTime() {
            return -1;
        }

        protected int getEventRearmPolls() {
            if (pingMonitor.m_isUnitMonitor) {
                return pingMonitor.m_unitTimeoutEventRearmPolls;
            } else {
                return pingMonitor.m_timeoutEventRearmPolls;
            }
        }
        protected long getEventRearmTime() {
            return -1;
        }
    }
}
