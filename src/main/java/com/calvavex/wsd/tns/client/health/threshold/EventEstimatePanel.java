/*
 * Estimates, for a threshold dialog, how many high and warning events a health object's recorded
 * history would have produced at a given threshold, and suggests a new threshold. The constructor
 * loads the resource bundle, queries the event persister over the sample period, keeps only events
 * whose thresholds health object matches this one, and for service and ping monitors strips
 * timeout events before taking the event count. updateLabels and updateEstimate recount the cached
 * event vector against any threshold. getSuggestedThreshold either recommends a value from the
 * average of past event values or falls back to dialogs built around the stored and default
 * thresholds, and shows a cannot-recommend message for WAN and VPN items. The link and port
 * lookups that detect WAN links block on this object's monitor until handleServerEvent delivers
 * the matching database reply.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.models.health.monitors.PingMonitor;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;
import com.calvavex.wsd.tns.util.events.server.EventPersistanceFactory;
import com.calvavex.wsd.tns.util.events.server.EventPersister;
import com.calvavex.wsd.tns.util.events.server.EventPersisterException;
import com.calvavex.wsd.tns.util.events.server.TaskInfo;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel that displays number of high and warning events that have occured for the
 * threshold being edited, in the specified sample period. Provides suggested
 * threshold for monitors.
 */
public class EventEstimatePanel extends JPanel implements LayoutConstantsIfc,ServerEventHandler {

    /** Log4J logger: */
    private static Logger s_logger = Logger.getLogger(EventEstimatePanel.class.getName());

    /**
     * The health object used to generate events
     */
    private ClientHealthObjectIfc m_ho;

    /* The parent that constructed this panel */
    private Component m_parent;

    /**
     * Resource bundle holding the threshold dialog strings.
     */
    private ResourceBundle m_rb;

    /* The Threshold Dialog of which this is a panel. */
    private ThresholdDialog m_dialog;

    /**
    * Vector of all the events for the specified health object
    */
    private Vector m_eventVector;

    /**
    * Label showing how many high events detected.
    */
    private JLabel m_highLabel;

    /**
    * Label showing how many warning events detected.
    */
    private JLabel m_warningLabel;

    /**
    * Boolean sets to true if there is a warning event recorded for the default warning value
    * that would exceed the threshold being tested.
    */
    private boolean m_isWarningExcess;

    /**
    * Boolean sets to true if there is a high event recorded for the default threshold value
    * that would exceed the threshold being tested.
    */
    private boolean m_isHighExcess;

    /**
     * Number of warning events recorded without a data panel.
     */
    private int m_numberOldWarning;

    /**
     * Number of high events recorded without a data panel.
     */
    private int m_numberOldHigh;

    /**
     * Number of high events recorded.
     */
    private int m_numberHigh;

    /**
    * Number of warning events recorded.
    */
    private int m_numberWarning;

    /**
     * Number of timeout events
     */
    private int m_numberTimeout;

    /**
    * Number of events recorded.
    */
    private int m_numberEvents;

    /**
     * Indexes passed to the thresholdCannotRecommend message to pick its variant: WAN or VPN, and
     * single when the apply-to choice is 0, plural otherwise.
     */
    private static final int WAN_TYPE_SINGLE   = 0;
    private static final int WAN_TYPE_PLURAL   = 1;
    private static final int VPN_TYPE_SINGLE   = 2;
    private static final int VPN_TYPE_PLURAL   = 3;

    /**
     * Last database link or port reply, written by handleServerEvent and read by isWANLink and
     * isWANPort while each holds this object's monitor.
     */
    private ServerEvent m_event;

    /**
     * Creates an event estimate panel that shows the current number of
     * events for the data item being generated by the given monitor.
     *
     * @param parent the component that constructed this panel.
     * @param monitor the health object to generate the events that will be viewed.
     * @param d the threshold dialog of which this is a panel.
     */
    public EventEstimatePanel(Component parent, ClientHealthObjectIfc monitor, ThresholdDialog d) {

        m_parent = parent;
        m_ho = monitor;
        m_dialog = d;

        // The bundle has to be open before doGetEvents, because the sample period is read from it.
        openResourceBundle();

        doGetEvents();

        // Add panel with estimate.
        this.add(createEventEstimatePanel());
        // Taken after doGetEvents has already removed timeout events, so getSuggestedThreshold
        // compares only the remaining events with the minimumEvents resource.
        m_numberEvents = m_eventVector.size();
        // The labels exist by now, which updateLabels needs; the dialog's current setting gives
        // the first displayed counts.
        updateLabels(m_dialog.getThresholdSetting());
    }

    /**
     * Builds a two-row grid of caption and count labels; the counts are still zero here and are
     * replaced by the constructor's updateLabels call.
     */
    private JPanel createEventEstimatePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        m_highLabel = new JLabel(String.valueOf(m_numberHigh));
        m_warningLabel = new JLabel(String.valueOf(m_numberWarning));
        LayoutUtil.constrain(panel,new JLabel(ResourceFormatter.get(m_rb,"highEventsLabel")),0,0,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.WEST,
                                   0.0,0.0,2,2,2,7);
        LayoutUtil.constrain(panel,m_highLabel,1,0,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.WEST,
                                   0.0,0.0,2,2,2,2);
        LayoutUtil.constrain(panel,new JLabel(ResourceFormatter.get(m_rb,"warningEventsLabel")),0,1,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.WEST,
                                   0.0,0.0,2,2,2,7);
        LayoutUtil.constrain(panel,m_warningLabel,1,1,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.WEST,
                                   0.0,0.0,2,2,2,2);
        // The strut in the third row keeps the value column at least 250 pixels wide regardless of
        // the label text.
        LayoutUtil.constrain(panel,Box.createHorizontalStrut(250),1,2,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.WEST,
                                   0.0,0.0,0,2,0,2);
        return panel;
    }

    /**
     * Helper function to obtain the necessary event data for a given threshold.
     */
    private void doGetEvents() {

        // The object's own ID is kept so that events from other thresholds health objects can be
        // discarded below.
        HealthObjectID sourceId = m_ho.getHealthObjectID();
        BasicEventFilter eventFilter = new BasicEventFilter();       // Creates a BasicEventFilter.
        eventFilter.setEventSourceFilter(new MonitoredObjectEventSourceFilter());// Specifies the source to monitor
        m_eventVector = new Vector();

        // Clear previous NULL time filters.
        eventFilter.clear();

        // Initialize and set calendar object
        Calendar start = Calendar.getInstance();
        // samplePeriod is a day count; if it does not parse, daysWorth stays 0 and the start time
        // stays at the current moment. Example: "7" gives subDays -7 and a start time one week
        // back.
        String period = ResourceFormatter.get(m_rb,"samplePeriod");
        int daysWorth = 0;
        try {
            daysWorth = Integer.parseInt(period);
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,e.getMessage(),e);
            }
        }
        int subDays = 0 - daysWorth;

        // Subtract "daysWorth" number of days from the calendar time
        start.add(Calendar.DATE,subDays);
        eventFilter.setStartTime(start.getTime());

        // Grab the event source filter object
        // that is part of the event filter.
        MonitoredObjectEventSourceFilter srcFilter = (MonitoredObjectEventSourceFilter)
                                            eventFilter.getEventSourceFilter();

        // Set the filter source item to this device id, or filter by item name otherwise
        DRItemID id = sourceId.getDeviceID();
        // With a device ID the source filter is set to mode 1 on that item; without one it is set
        // to mode 4 and matches on the health object's item name instead.
        if( id != null ){
            srcFilter.setFilterMode(1);
            srcFilter.setItem(id);
        } else {
            srcFilter.setFilterMode(4);
            srcFilter.setItemName(m_ho.getItemName());
        }

        Vector events = new Vector();
        try {
            // Results are drained from the TaskInfo after getEvents returns; a persister error is
            // only logged at debug level, and the events gathered so far, possibly none, are used.
            TaskInfo queryTask = new TaskInfo();
            EventPersister eventPersister = EventPersistanceFactory.getEventPersister();
            eventPersister.getEvents(eventFilter, new SortBy(), queryTask);
            while (queryTask.hasResultData()) {
                events.addElement(queryTask.popResultData());
            }
        } catch (EventPersisterException e) {
            if ( s_logger.isEnabledFor(Level.DEBUG) ){
                s_logger.log(Level.DEBUG, e.getMessage(), e);
            }
        }

        // Get event data for particular event source only
        if (events.size() > 0) {
            // An event whose thresholds health object cannot be read is treated like one from a
            // different source and dropped; only events with an equal ID reach m_eventVector.
            for (int i=0;i<events.size();i++) {
                Event event = (Event)events.elementAt(i);
                HealthObjectID eventSourceName = null;
                try {
                    eventSourceName = event.getSource().getEventThresholdsHealthObject();
                } catch (Exception e) {
                    if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG))
                        s_logger.log(org.apache.log4j.Level.DEBUG, "Couldn't retrieve monitor name for this event");
                }
                if (eventSourceName != null && eventSourceName.equals(sourceId) ) {
                   m_eventVector.add(event);
                }
                else if ( s_logger.isEnabledFor(Level.DEBUG) ){
                    s_logger.log(Level.DEBUG, "Different source ; event deleted.");
                }
            }
        }

        // Timeout removal applies only to these two monitor types; for any other type
        // m_numberTimeout stays 0.
        if (m_ho instanceof DeviceServiceMonitor || m_ho instanceof PingMonitor) {
            handleTimeouts();
        }
    }

    /**
     * This function performs the necessary updates to the labels
     */
    public void updateLabels(double threshold) {
        // Recomputes the counts and excess flags for this threshold first, because all the text
        // set below depends on them.
        updateEstimate(threshold);
        // The moreThan wording is applied to the high count only when the warning count also gets
        // it; updateEstimate never sets the high flag without the warning flag.
        if (m_isWarningExcess) {
            m_warningLabel.setText(ResourceFormatter.get(m_rb,"moreThan",String.valueOf(m_numberWarning)));
            if (m_isHighExcess) {
                m_highLabel.setText(ResourceFormatter.get(m_rb,"moreThan",String.valueOf(m_numberHigh)));
            } else {
                m_highLabel.setText(String.valueOf(m_numberHigh));
            }
        } else {
            m_warningLabel.setText(String.valueOf(m_numberWarning));
            m_highLabel.setText(String.valueOf(m_numberHigh));
        }
        // Timeouts and high events from before data panels are appended to the high label as a
        // note; old warning events are not shown. Example: 2 timeouts use timeoutsLabel, 1 timeout
        // uses timeoutLabel, and any old high events alongside timeouts use
        // timeoutAndOldEventsLabel.
        String labelString = m_highLabel.getText();
        if (m_numberTimeout > 0) {
            if (m_numberOldHigh > 0) {
                labelString = labelString+" "+ResourceFormatter.get(m_rb,"timeoutAndOldEventsLabel",String.valueOf(m_numberTimeout),String.valueOf(m_numberOldHigh));
            } else if (m_numberTimeout > 1) {
                labelString = labelString+" "+ResourceFormatter.get(m_rb,"timeoutsLabel",String.valueOf(m_numberTimeout));
            } else {
                labelString = labelString+" "+ResourceFormatter.get(m_rb,"timeoutLabel",String.valueOf(m_numberTimeout));
            }
        } else if (m_numberOldHigh > 0) {
            if (m_numberOldHigh > 1) {
                labelString = labelString+" "+ResourceFormatter.get(m_rb,"oldEventsLabel",String.valueOf(m_numberOldHigh));
            } else {
                labelString = labelString+" "+ResourceFormatter.get(m_rb,"oldEventLabel",String.valueOf(m_numberOldHigh));
            }
        }
        m_highLabel.setText(labelString);
        m_highLabel.repaint();
        m_warningLabel.repaint();
    }

    /**
     * This function updates information regarding high or warning events based on the given threshold.
     */
    public void updateEstimate(double threshold) {
        ClientHealthExplainerIfc che;
        ClientDataExplainerPanelIfc cdep;
        Event event;
        // The monitor's warning threshold is applied as a percentage of the tested threshold.
        // Example: threshold 100 and warning percentage 80 give 80, so a value of 90 counts as a
        // warning, 120 as high, and 50 is not counted.
        double warningThreshold = (threshold*m_ho.getWarningThreshold())/100;
        // All counters and flags are reset so that repeated calls with different thresholds never
        // accumulate.
        m_isHighExcess = false;
        m_isWarningExcess = false;
        m_numberHigh = 0;
        m_numberWarning = 0;
        m_numberOldHigh = 0;
        m_numberOldWarning = 0;
        boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

        // For each event, find the value of the event and add the corresponding number
        // if it exceeds the threshold.
        for (int i=0;i<m_eventVector.size();i++) {
            event = (Event)m_eventVector.elementAt(i);
            // Events whose explainer has a data panel carry a raw value and are measured against
            // the threshold; those without one are only tallied by their recorded severity.
            che = event.getSource().getClientHealthExplainer();
            cdep = che.getDataPanel();
            // New event generated after data panel added in client.
            if(cdep != null){
                String valueStr = cdep.getRawValue(false).toString(); // returns a string.
                // thresholdEvent is the threshold recorded with the event's data panel, compared
                // with the tested threshold below.
                double thresholdEvent = che.getDataPanel().getThreshold();
                double value = 0;
                try {
                    // If parsing fails, the event is counted by its recorded severity instead, and
                    // value stays 0 for the comparison that follows.
                    value = Double.valueOf(valueStr).doubleValue();
                } catch (NumberFormatException nbe) {
                    if (loggingDebug) {
                        s_logger.log(Level.DEBUG,"can't convert value to double.",nbe);
                    }
                    // For special cases of values no longer parseable as double, just accept whatever event type it was
                    // rather than check against the threshold.
                    if (event.getSeverity() == Severity.EVENT) {
                        m_numberHigh++;
                        if (loggingDebug) {
                            s_logger.log(Level.DEBUG,"Added special high event");
                        }
                    } else if (event.getSeverity() == Severity.WARNING) {
                        m_numberWarning++;
                        if (loggingDebug) {
                            s_logger.log(Level.DEBUG,"Added special warning event");
                        }
                    }
                }
                // Update corresponding label if there are events that exceed the current threshold
                // being tested.
                if (threshold <  (thresholdEvent*m_ho.getWarningThreshold())/100) {
                    m_isHighExcess = true;
                    m_isWarningExcess = true;
                } else if (threshold < thresholdEvent) {
                    m_isWarningExcess = true;
                }
                // Values from the warning level up to, but not including, the threshold are
                // warnings; values at or above the threshold are high.
                if (value >= warningThreshold) {
                    if (value < threshold) {
                        m_numberWarning++;
                    } else {
                        m_numberHigh++;
                    }
                }
            } else { // Event from before the implementation of data panels.
                // Old events keep the severity they were raised with; severities other than EVENT
                // and WARNING are not counted.
                if (event.getSeverity() == Severity.EVENT) {
                    m_numberOldHigh++;
                } else if (event.getSeverity() == Severity.WARNING) {
                    m_numberOldWarning++;
                }
            }
        }
    }

    /**
     * This is a helper function used in getSuggestedThreshold() to assess events.
     * @param threshold The threshold being tested.
     * @return int the number of events resulting from the test.
     */
    private int getEventEstimate(double threshold) {
        // Counts data-panel events whose value reaches the warning level for the given threshold,
        // so warnings and highs together. Old events are skipped, and an unparseable value counts
        // as 0, which matches only when the warning level is 0 or below. Example: threshold 200
        // and warning percentage 75 count every value from 150 up.
        ClientHealthExplainerIfc che;
        ClientDataExplainerPanelIfc cdep;
        Event event;
        double warningThreshold = (threshold*m_ho.getWarningThreshold())/100;
        int numberEvents = 0;
        for (int i=0;i<m_eventVector.size();i++) {
            event = (Event)m_eventVector.elementAt(i);
            che = event.getSource().getClientHealthExplainer();
            cdep = che.getDataPanel();
            // New event generated after data panel added in client.
            if(cdep != null){
                String valueStr = cdep.getRawValue(false).toString(); // returns a string.
                double value = 0;
                try {
                    value = Double.valueOf(valueStr).doubleValue();
                } catch (NumberFormatException nbe) {
                }
                if(value >= warningThreshold)
                    numberEvents++;
            }
        }
        return numberEvents;
    }

    /**
     * this is a helper function that returns the string that discribes the number of events expected
     * when setting a threshold.  This is used in getSuggestedThreshold().
     * @param threshold The threshold being tested.
     * @return String the string describing how many events will be adjusted using the threshold.
     */
    private String getEstimateString(double threshold) {
        // Runs updateEstimate, which overwrites the count fields and excess flags, so afterwards
        // they hold the values for the tested threshold until updateLabels runs again.
        updateEstimate(threshold);
        String msg = new String();
        // Warnings and highs are reported as one event count, and old events of both severities as
        // another. Unlike updateLabels, timeouts here always use the plural timeoutsLabel.
        int currNumberEvents = m_numberWarning+m_numberHigh;
        int numberOldEvents = m_numberOldHigh+m_numberOldWarning;

        msg = String.valueOf(currNumberEvents)+" "+ResourceFormatter.get(m_rb,"eventsString");
        if (m_numberTimeout > 0) {
            if (numberOldEvents > 0) {
                msg = msg+" "+ResourceFormatter.get(m_rb,"timeoutAndOldEventsLabel",String.valueOf(m_numberTimeout),String.valueOf(numberOldEvents));
            } else {
                msg = msg+" "+ResourceFormatter.get(m_rb,"timeoutsLabel",String.valueOf(m_numberTimeout));
            }
        } else if (numberOldEvents > 0) {
            msg = msg+" "+ResourceFormatter.get(m_rb,"oldEventsLabel",String.valueOf(numberOldEvents));
        }
        return msg;
    }

    /** Counts the events whose raw value equals the monitor's timeout value
      * and removes them from the event vector.
      */
    private void handleTimeouts() {
        // Reset first so that a second call does not add to an earlier count.
        m_numberTimeout = 0;
        if (m_eventVector.size() > 0) {
            // timeoutStr stays empty for other monitor types, though doGetEvents calls this only
            // for these two.
            String timeoutStr = new String();
            if (m_ho instanceof DeviceServiceMonitor) {
                DeviceServiceMonitor dcm = (DeviceServiceMonitor) m_ho;
                timeoutStr = dcm.getTimeoutRawValueString();
            } else if (m_ho instanceof PingMonitor){
                PingMonitor pm = (PingMonitor) m_ho;
                timeoutStr = pm.getTimeoutRawValueString();
            }
            // Walks backwards so that removing element i does not shift the indexes still to be
            // visited.
            for(int i=m_eventVector.size()-1;i>-1;i--) {
                Event event = (Event)m_eventVector.elementAt(i);
                ClientHealthExplainerIfc che = event.getSource().getClientHealthExplainer();
                ClientDataExplainerPanelIfc cdep = che.getDataPanel();
                if(cdep != null){
                    String valueStr = cdep.getRawValue(false).toString(); // returns a string.
                    // Matching is exact string equality on the raw value; events without a data
                    // panel are never treated as timeouts.
                    if (valueStr.equals(timeoutStr)) {
                        m_numberTimeout++;
                        m_eventVector.removeElementAt(i);
                    }
                }
            }
        }
    }

    /**
     * Returns the threshold the user accepted through the dialogs shown below, or 0 when none is
     * recommended or the user declines.
     */
    public double getSuggestedThreshold() {
        boolean processAsNormal = true; // not WAN or VPN
        boolean processAsWAN = false;
        
        // The application name is passed into each message shown below.
        String appName = SISystemInfo.getSystemInfo().getFullAppName();
        DRItemID itemID = m_ho.getHealthObjectID().getDeviceID();
       
        // Items are classified by type code. No device ID is handled normally. Type 9 goes
        // straight to the cannot-recommend message with the VPN variants. Type 2 is looked up as a
        // link, and type 1 is checked through the monitor's interface list. Any other type is
        // handled normally.
        if (itemID == null) {
            processAsNormal = true;
        }
        else if (itemID.getType() == 9) {
            processAsNormal = false;
        }
        else if (itemID.getType() == 2) {
            // Blocks on database lookups for the link and its ports; a lookup error returns false,
            // so the item is handled normally.
            processAsWAN = isWANLink((DRLinkID)itemID);
            processAsNormal = !processAsWAN;
        }
        else if (itemID.getType() == 1 &&
                 m_ho instanceof InterfaceMonitorIfc) {
        
            // The first interface whose ifType is in the WAN family makes the whole item WAN; a
            // null list leaves it normal.
            DRInterfaceIfc[] interfaces = ((InterfaceMonitorIfc)m_ho).getInterfaceInfoList();
            if (interfaces != null) {
                for (int i=0; i<interfaces.length; i++) {
                    if (DRIfTypeFamily.isIfTypeInWANFamily(interfaces[i].getIfType())) {
                        processAsWAN = true;
                        processAsNormal = false;
                        break;
                    }
                }
            }
        }

        // Example: default threshold 200 and minPercent 10 give a minimumTolerated of 20.
        if (processAsNormal){ // normal way
            int minPercentage = ResourceFormatter.getInteger(m_rb, "minPercent");
            double minimumTolerated = (m_ho.getDefaultThreshold()*minPercentage)/100;
            double initialThreshold = m_ho.getThreshold();
            double currentThreshold =  m_dialog.getThresholdSetting();
            double defaultThreshold = m_ho.getDefaultThreshold();

            // minimumEvents is parsed on each call and compared with the event count taken after
            // timeouts were removed.
            if(m_numberEvents >= Integer.parseInt(ResourceFormatter.get(m_rb,"minimumEvents"))){
                return processMoreThan5Events(appName,defaultThreshold);
            } else { // fewer than the minimum number of events generated
                return processLessThan5Events(initialThreshold, minimumTolerated, currentThreshold,defaultThreshold,appName);
            }
        } else {// view messages appropriate for WAN and VPN
            String msg = new String();
            // Choice 0 selects the single variants; any other choice selects the plural ones.
            int choice = m_dialog.getApplyToPanel().getApplyToChoice();
            Integer type = new Integer (processAsWAN ? (choice==0 ? WAN_TYPE_SINGLE : WAN_TYPE_PLURAL) :
                                                   (choice==0 ? VPN_TYPE_SINGLE : VPN_TYPE_PLURAL));
            Object[] params = new Object[2];
            params[0] = appName;
            params[1] = type;
            msg = MessageFormat.format(m_rb.getString("thresholdCannotRecommend"),params);
            OptionPane.showMessageDialog(m_parent,msg);
            // 0 signals that no threshold is returned, the same value every helper below returns
            // when the user does not answer OK.
            return 0;
        }
    }
    
    private boolean isWANLink(DRLinkID linkID) {
        DRLinkInfo linkInfo;
        try {
            DatabaseInterface dsi = getDatabaseInterface();

            // The request is sent while this object's monitor is held, and handleServerEvent is
            // synchronized, so the reply cannot be stored and notified before wait releases the
            // monitor.
            synchronized (this) {
                dsi.getLink(linkID, this);
                wait();
                linkInfo = ((DatabaseGetLinkEvent)m_event).getInfo();
            }        
            // A missing link is not WAN; otherwise the link is WAN if the port at either end has a
            // WAN-family ifType.
            if (linkInfo == null) {
                return false;
            }
            
            return isConnectionPartOfWANLink(linkInfo.getConnection1()) ||
                   isConnectionPartOfWANLink(linkInfo.getConnection2());
        } catch (ServerException se) {

            // Log an error message
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Error retrieving link info. " + 
                                          se.getMessage(), se);
            }
            // Lookup failures and interruptions are logged and count as not WAN, so the item falls
            // back to normal processing.
            return false;
        } catch (InterruptedException ie) {
        
            // Log an error message
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Interrupted while waiting for link info. " + 
                                          ie.getMessage(), ie);
            }
            return false;        
        }
    }
    
    private boolean isConnectionPartOfWANLink(DRConnectionInfo connection) {
        // A null connection end is not WAN.
        return (connection != null && isWANPort(connection.getPortID()));    
    }
    

    private boolean isWANPort(DRPortID portID) {
        try {
            if (portID == null) {
                return false;
            }
            
            DRPortInfo port;
            
            DatabaseInterface dsi = getDatabaseInterface();

            // Same request-and-wait handshake as isWANLink, but using the port reply.
            synchronized (this) {
                dsi.getPort(portID, this);
                wait();
                port = ((DatabaseGetPortEvent)m_event).getInfo();
            }
            
            // A missing port counts as not WAN, as does a port whose ifType is outside the WAN
            // family.
            if (port == null || !DRIfTypeFamily.isIfTypeInWANFamily(port.getIfType())) {
                return false;
            }
    
            return true;
        } catch (ServerException se) {

            // Log an error message
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Error retrieving port info. " + 
                                          se.getMessage(), se);
            }
            return false;
        } catch (InterruptedException ie) {
        
            // Log an error message
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Interrupted while waiting for port info. " + 
                                          ie.getMessage(), ie);
            }
            return false;        
        }    
    }

    private DatabaseInterface getDatabaseInterface() {
        
        // Looks up the database command object by its class name on the server session of the
        // health client's map frame.
        ServerSession server = HealthClientManager.getInstance().getMapFrame().getServer();
        return (DatabaseInterface) server.getServerCmdObj
            ("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
    }

    /**
     * Chooses by where the stored threshold sits: below minimumTolerated, above the default, or in
     * between inclusive. Example: default 200 and minimumTolerated 20 send a stored 10 to
     * processThresholdTooLow, 250 to processThresholdTooHigh and 150 to processThresholdOK.
     */
    private double processLessThan5Events(double initialThreshold, double minimumTolerated, double currentThreshold,double defaultThreshold,String appName){
        double result = 0;
        if(initialThreshold < minimumTolerated) {
           result = processThresholdTooLow(currentThreshold, minimumTolerated, defaultThreshold, appName);
        } else if (initialThreshold > defaultThreshold) { // Default < initial threshold
           result = processThresholdTooHigh(initialThreshold, currentThreshold, appName, defaultThreshold);
        } else {// minimumTolerated <= initialThreshold <= default
           result = processThresholdOK(initialThreshold, currentThreshold, appName);
        }
        return result;
    }

    private double processThresholdOK(double initialThreshold, double currentThreshold, String appName){
        String msg;
        int result;
        // If the dialog still shows the stored threshold, it is confirmed with a plain message;
        // otherwise the user is asked to move back to the stored value.
        if (initialThreshold == currentThreshold) {
            msg = ResourceFormatter.get(m_rb,"thresholdOkNoEvent",appName);
            OptionPane.showMessageDialog(m_parent,msg);
            return initialThreshold;
        } else {
            msg = ResourceFormatter.get(m_rb,"thresholdMoveBack",Formatter.format(initialThreshold),m_ho.getUnitsString(),appName);
            // Any answer other than OK returns 0.
            result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
            if (result == OptionPane.OK_OPTION)
                return initialThreshold;
            else
                return 0;
        }
    }
    
    private double processThresholdTooHigh(double initialThreshold, double currentThreshold, String appName,double defaultThreshold){
        // Counts events at or above the warning level for the stored threshold; if there are any,
        // the stored threshold is kept, otherwise the dialog value is compared with the default.
        int eventEstimate = getEventEstimate(initialThreshold);
        String msg;
        int result;
        if(eventEstimate > 0) {// At least one event above initial threshold
            if (currentThreshold == initialThreshold) {
                msg = ResourceFormatter.get(m_rb,"thresholdOk",appName,Integer.toString(eventEstimate));
                OptionPane.showMessageDialog(m_parent,msg);
                return initialThreshold;
            } else {
                Object[] params = new Object[4];
                params[0] = Formatter.format(initialThreshold);
                params[1] = m_ho.getUnitsString();
                params[2] = Integer.toString(eventEstimate);
                params[3] = appName;
                msg = ResourceFormatter.get(m_rb,"thresholdOk2",params);
                result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
                if (result == OptionPane.OK_OPTION)
                    return initialThreshold;
                else
                    return 0;
            }
        } else {// Checking if original threshold was tooHigh
            // With no events at the stored threshold, a dialog value above the default is offered
            // the default, a value equal to the default is confirmed, and a lower value is asked
            // to move back to the default.
            if (currentThreshold > defaultThreshold) {
                msg = ResourceFormatter.get(m_rb,"thresholdTooHigh",Formatter.format(defaultThreshold),m_ho.getUnitsString(),appName);
                result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
                if (result == OptionPane.OK_OPTION)
                    return defaultThreshold;
                else
                    return 0;
            } else if (currentThreshold == defaultThreshold) { // Default threshold is OK
                msg = ResourceFormatter.get(m_rb,"thresholdOkNoEvent",appName);
                OptionPane.showMessageDialog(m_parent,msg);
                return defaultThreshold;
            } else { // Threshold not at the default, but no events above.
                msg = ResourceFormatter.get(m_rb,"thresholdMoveBack",Formatter.format(defaultThreshold),m_ho.getUnitsString(),appName);
                result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
                if (result == OptionPane.OK_OPTION)
                    return defaultThreshold;
                else
                    return 0;
            }
        }
    }

    private double processThresholdTooLow(double currentThreshold, double minimumTolerated, double defaultThreshold, String appName){
        int result;
        String msg;
        // Only the dialog value is tested here. Below minimumTolerated the default is offered. At
        // or above it, the value is confirmed if it equals the default, and otherwise the default
        // is offered.
        if(currentThreshold < minimumTolerated) {
            msg = ResourceFormatter.get(m_rb,"thresholdTooLow",Formatter.format(defaultThreshold),m_ho.getUnitsString(),appName);
            result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
            if (result == OptionPane.OK_OPTION)
                return defaultThreshold;
            else
                return 0;
        } else if (currentThreshold == defaultThreshold) { // Default threshold OK
            msg = ResourceFormatter.get(m_rb,"thresholdOkNoEvent",appName);
            OptionPane.showMessageDialog(m_parent,msg);
            return defaultThreshold;
        } else { // Not at the default threshold.
            msg = ResourceFormatter.get(m_rb,"thresholdMoveBack",Formatter.format(defaultThreshold),m_ho.getUnitsString(),appName);
            result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
            if (result == OptionPane.OK_OPTION)
                return defaultThreshold;
            else
                return 0;
        }
    }

    private double processMoreThan5Events(String appName, double defaultThreshold){
        // A zero average, including when no data-panel event has a parseable value, leads to
        // offering the default instead of a computed value.
        double average = getPeakAverage();
        String msg;
        int result;
        if (average != 0) {
            double suggestedThreshold = getSuggestedThreshold(average);
            Object[] params = new Object[4];
            params[0] = Formatter.format(suggestedThreshold);
            params[1] = m_ho.getUnitsString();
            // getEstimateString reruns updateEstimate at the suggested threshold to describe how
            // many events that threshold would have produced.
            params[2] = getEstimateString(suggestedThreshold);  //numerous events and # old events
            params[3] = appName;
            msg = ResourceFormatter.get(m_rb,"thresholdRecommended",params);
            result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
            if (result == OptionPane.OK_OPTION)
                return suggestedThreshold;
            else
                return 0;
        } else {
            msg = ResourceFormatter.get(m_rb,"thresholdMoveBack",Formatter.format(defaultThreshold),m_ho.getUnitsString(),appName);
            result = OptionPane.showConfirmDialog(m_parent,msg,OptionPane.OK_CANCEL_OPTION);
            if (result == OptionPane.OK_OPTION)
                return defaultThreshold;
            else
                return 0;
        }
    }

    private double getPeakAverage(){
        ClientHealthExplainerIfc che;
        ClientDataExplainerPanelIfc cdep;
        Event event;
        double average = 0;
        double sum = 0;
        int index = 0;
        // For each event, find the value of the event and add the corresponding number.
        for (int i=0;i<m_eventVector.size();i++) {
            event = (Event)m_eventVector.elementAt(i);
            che = event.getSource().getClientHealthExplainer();
            cdep = che.getDataPanel();
            // New event generated after data panel added in client.
            if(cdep != null){
                String valueStr = cdep.getRawValue(false).toString(); // returns a string.

                double value = 0;
                try {
                    value = Double.valueOf(valueStr).doubleValue();
                    sum += value;
                    index++;
                } catch (NumberFormatException nbe) {
                    if (s_logger.isEnabledFor(Level.DEBUG)) {
                        s_logger.log(Level.DEBUG,nbe.toString(),nbe);
                    }
                }
            }
        }
        if (index != 0) {
            average = sum/(double)index;
        }
        return average;
    }

    private double getSuggestedThreshold(double average) {
        double suggestedThreshold = 0;
        AbstractHealthObject ho = null;
        int tolerance = 0;
        // The margin is percentAverage percent of the average, and it is added on top of the
        // average.
        double margin = average*ResourceFormatter.getInteger(m_rb,"percentAverage")/100;
        int defaultTolerance = ResourceFormatter.getInteger(m_rb,"minPercent");
        double minimumTolerated = (m_ho.getDefaultThreshold()*defaultTolerance)/100;
        // Health objects that are not an AbstractHealthObject get tolerance 0, so their cap is
        // exactly the default threshold.
        try{
            ho = (AbstractHealthObject) m_ho;
        } catch (ClassCastException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,e.toString(),e);
            }
        }
        if (ho != null) {
            tolerance = ho.getThresholdTolerance();
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,"Tolerance: "+String.valueOf(tolerance));
            }
        } else if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG,"Abstract ho is null");
        }

        // Example: default 100 and tolerance 10 give a cap of 110. Average 50 with percentAverage
        // 20 gives 60, which is kept, while average 100 gives 120, which is replaced by 110 and
        // then limited to the monitor's maximum.
        if ((average+margin) > ((m_ho.getDefaultThreshold()*(100+tolerance))/100)) { // more than the tolerated threshold
            suggestedThreshold = (m_ho.getDefaultThreshold()*(100+tolerance))/100;   // set to toleration threshold
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,"Average + margin("+Formatter.format(average+margin)+") exceeds the tolerated threshold ("+Formatter.format(suggestedThreshold)+").");
            }
            if (suggestedThreshold > m_ho.getMaximumThreshold())
                suggestedThreshold = m_ho.getMaximumThreshold();
        } else { // within tolerance. Keep average.
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,"Average within bounds, keep the average.");
            }
            suggestedThreshold = average+margin;
        }
        // The minimumTolerated floor is applied last, so it wins over the maximum cap if the two
        // conflict. Example: default 100 and minPercent 10 give a floor of 10.
        if (suggestedThreshold < minimumTolerated)
            suggestedThreshold = minimumTolerated;
        return suggestedThreshold;
    }

   private void openResourceBundle() {
        TaskResult r = new TaskResult();
        // Loads the threshold dialog resources that supply every label, message and tuning number
        // used here, including samplePeriod, minPercent, minimumEvents and percentAverage.
        m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources",r);
    }

    /**
     * Only link and port replies are stored, and notifyAll then wakes the thread waiting in
     * isWANLink or isWANPort; other server events are ignored.
     */
    public synchronized void handleServerEvent(ServerEvent ev) throws ServerException {
        if (ev instanceof DatabaseGetLinkEvent
            || ev instanceof DatabaseGetPortEvent) {
        
            // Save the server event in this class.
            m_event = ev;

            // Notify the thread.
            notifyAll();
        }
    }
}
