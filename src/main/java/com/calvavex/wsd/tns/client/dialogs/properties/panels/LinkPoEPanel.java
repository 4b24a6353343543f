/*
 * Shows Power-over-Ethernet details for one or more selected links. For each end of each link it
 * loads the ports of the aggregation that end belongs to, or else just that one port, and passes
 * the collected arrays to DataStringizer to fill the panel's fields. Each database request replies
 * asynchronously through handleServerEvent. getInfoFromDB waits on the panel's monitor after every
 * request, and the handler stores the reply and wakes it, so only one request is outstanding at a
 * time. The other methods read the arrays getInfoFromDB fills, and canShowDetailedInfo sets the
 * message type and help key used by updateErrorFrame and getHelpID.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LinkPoEPanel extends PoEPanel implements ServerEventHandler{
    private static Logger s_logger =
        Logger.getLogger(LinkPoEPanel.class.getName());

    // constants for link type.
    private static final int LINK_IS_AGGREGATED = 0;

    private static final int MULTI_SELECTION_LINK_IS_AGGREGATED = 1;

    /**
     * Only canShowDetailedInfo changes this, when it finds an aggregated link.
     */
    private int m_messageType = MULTI_SELECTION_LINK_IS_AGGREGATED;

    /**
     * Indexed as [link][end 0 or 1][port]. An end entry is null when that connection has no port
     * ID. The whole array is null before loading, when no links are given, or after an interrupt.
     */
    DRPortInfo [][][]         m_ports;
    /**
     * True when either end of the link belongs to a port aggregation.
     */
    boolean []     m_areAggregated;
    /**
     * Reply handed over by handleServerEvent, read right after wait() returns.
     */
    ServerEvent             m_event;
    // temp variable.
    int m_index;
    private String          m_helpID = "IDS_HLP_TOPIC_PoELink";

    public LinkPoEPanel(PropertiesDialog parent) {
        super(parent);
    }

    protected void getInfoFromDB(DRItemInfo[] links) {
        m_ports = null;
        ServerSession server = m_parentDialog.getServer();
        DatabaseInterface dsi = (DatabaseInterface)server.
            getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        if ((links != null) && (links.length > 0)) {
            int initialSize = 1;
            // The one-slot third dimension is a placeholder replaced per end below. If a
            // ServerException strikes first, the placeholder, holding a null, stays.
            m_ports = new DRPortInfo[links.length][2][initialSize];
            m_areAggregated = new boolean[links.length];

            // wait() needs this monitor. handleServerEvent is synchronized on the same object, so
            // a reply delivered on another thread can only be stored and notified once this thread
            // has released the monitor inside wait().
            synchronized (this) {
                for (int i = 0; i < links.length; i++) {
                    DRLinkInfo link = (DRLinkInfo)links[i];

                    DRPortID port1 = link.getConnection1().getPortID();
                    DRPortID port2 = link.getConnection2().getPortID();

                    m_areAggregated[i] = false;

                    try {
                        if (port1 != null) {
                            dsi.getPortAggregationForPort(port1, this);
                            wait();
                            DatabaseGetPortAggregationForPortEvent e =
                                (DatabaseGetPortAggregationForPortEvent)m_event;

                            // An aggregated end is represented by all member ports of its
                            // aggregation, not just the linked port.
                            if (e.getPortAggregation() != null) {
                                m_ports[i][0] = e.getPortAggregation().getPorts();
                                m_areAggregated[i] = true;
                            } else {
                                // Not aggregated, so a second request fetches the single port,
                                // which is wrapped in a one-element array so both cases share one
                                // shape.
                                dsi.getPort(port1, this);
                                wait();
                                DatabaseGetPortEvent pe = (DatabaseGetPortEvent)m_event;
                                m_ports[i][0] = new DRPortInfo [] {pe.getInfo()};
                            }
                        } else {
                            // The link has no port1
                            m_ports[i][0] = null;
                        }

                        if (port2 != null) {
                            dsi.getPortAggregationForPort(port2, this);
                            wait();
                            DatabaseGetPortAggregationForPortEvent e =
                                (DatabaseGetPortAggregationForPortEvent)m_event;

                            if (e.getPortAggregation() != null) {
                                m_ports[i][1] = e.getPortAggregation().getPorts();
                                m_areAggregated[i] = true;
                            } else {
                                dsi.getPort(port2, this);
                                wait();
                                DatabaseGetPortEvent pe = (DatabaseGetPortEvent)m_event;
                                m_ports[i][1] = new DRPortInfo [] {pe.getInfo()};
                            }
                        } else {
                            // The link has no port2
                            m_ports[i][1] = null;
                        }
                    } catch (InterruptedException ie) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Interrupted", ie);
                        }
                        // Restores the interrupt flag for callers. Clearing m_ports makes
                        // shouldShowPoETab return false.
                        Thread.currentThread().interrupt();
                        m_ports = null;
                        return;
                    } catch (ServerException se) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Can't get the device type for this link's parent node",
                                se);
                        }
                    }
                }
            }
        }
    }

    protected void updatePoEFrame() {
        // Each getter reduces the ports of all selected links to one string. A field showing
        // DataStringizer.s_multipleString is disabled.
        String s = DataStringizer.getPOEMode(m_ports);
        m_powerModeField.setText(s);
        m_powerModeField.setEnabled(!s.equals(DataStringizer
                .s_multipleString));

        s = DataStringizer.getPOEProfileName(m_ports);
        m_profileNameField.setText(s);
        m_profileNameField
        .setEnabled(!s.equals(DataStringizer.s_multipleString));

        s = DataStringizer.getPOEState(m_ports);
        m_stateField.setText(s);
        m_stateField
        .setEnabled(!s.equals(DataStringizer.s_multipleString));

        s = DataStringizer.getPOEAveragePower(m_ports);
        m_averagePowerField.setText(s);
        m_averagePowerField.setEnabled(!s
                .equals(DataStringizer.s_multipleString));

        s = DataStringizer.getPOEPeakPower(m_ports);
        m_peakPowerField.setText(s);
        m_peakPowerField.setEnabled(!s
                .equals(DataStringizer.s_multipleString));

        s = DataStringizer.getPOECurrentPower(m_ports);
        m_currentPowerField.setText(s);
        m_currentPowerField.setEnabled(!s
                .equals(DataStringizer.s_multipleString));
    }

    protected void updateErrorFrame() {
        String msg;
        String[] params = new String[1];
        // The application name fills placeholder {0} in either localized message.
        params[0] = SISystemInfo.getSystemInfo().getFullAppName();
        switch (m_messageType) {
        case MULTI_SELECTION_LINK_IS_AGGREGATED:
            msg = getLocalString("IDS_MSG_AggregatedLinkWithinSelection");
            msg = MessageFormat.format(msg, params);
            break;

        case LINK_IS_AGGREGATED:
        default:
            msg = getLocalString("IDS_MSG_AggregatedLink");
            msg = MessageFormat.format(msg, params);
            break;
        }

        m_errorMsg.setText(msg);
    }

    /**
     * True only when every link passes supportsPOE for both its ends. One failing link hides the
     * tab for the whole selection.
     */
    protected boolean shouldShowPoETab() {
        if (m_ports == null) {
            return false;
        }

        boolean supportsPoE = false;

        for (int i = 0; i < m_ports.length; i++) {
            // If any one of the end doesn't belong to a device that
            // does support PoE, the PoE Tab doesn't show up.
            if (!DataStringizer.supportsPOE(m_ports[i][0], m_ports[i][1])) {
                return false;
            } else {
                // Records that at least one link was checked, so a result of true needs a
                // non-empty m_ports.
                supportsPoE = true;
            }
        }

        return supportsPoE;
    }

    /**
     * m_ports must be non-null here. The first aggregated link decides the outcome. For example,
     * if three links are selected and the second is aggregated, the loop stops there with
     * MULTI_SELECTION_LINK_IS_AGGREGATED and the multi-link help key, and returns false.
     */
    protected boolean canShowDetailedInfo() {
        for (int i = 0; i < m_ports.length; i++) {
            if (m_areAggregated[i]) {
                if (m_ports.length == 1) {
                    m_messageType = LINK_IS_AGGREGATED;
                    m_helpID = "IDS_HLP_TOPIC_PoEAggLink";
                } else {
                    m_messageType = MULTI_SELECTION_LINK_IS_AGGREGATED;
                    m_helpID = "IDS_HLP_TOPIC_PoEMultiAggLink";
                }
                return false;
            }
        }

        // Restores the default key so an earlier aggregated result does not linger.
        m_helpID = "IDS_HLP_TOPIC_PoELink";
        return true;
    }

    public String getHelpID() {
        // m_helpID holds a key, which is resolved to localized text on each call.
        return getLocalString(m_helpID);
    }

    /**
     * Only the two reply types that getInfoFromDB casts m_event to are accepted. Any other event
     * is logged and leaves the waiting thread blocked.
     */
    public synchronized void handleServerEvent(ServerEvent e) {
        if ((e instanceof DatabaseGetPortEvent) ||
            (e instanceof DatabaseGetPortAggregationForPortEvent)) {
            m_event = e;
            notify();
        }else{
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,"Unexpected event type " + e);
            }
        }
    }
}
