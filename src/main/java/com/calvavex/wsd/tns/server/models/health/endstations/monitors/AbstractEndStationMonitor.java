/*
 * Base health monitor for an end station whose readings come through a datasource client that a
 * subclass builds. setParent must run before monitoring. It stores the parent, which must be a
 * monitored end station, and builds the client from the station's probe address, management info
 * and probe port, sharing the monitor's data object. The client then calls back here: a successful
 * fetch starts monitoring, while deletion, a failed fetch or an empty poll self-disables the
 * monitor. The explain title, icon and text all rank the same health value against 100 and the
 * warning threshold.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredEndstationIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import javax.swing.ImageIcon;

public abstract class AbstractEndStationMonitor extends SimpleMonitorLayer
    implements RMONDatasourceClientListenerIfc {
    /**
     * Null until setParent runs. monitorFindSources, monitorStartSources and monitorStopSources
     * use it without a check, while isInitialised tests for null.
     */
    private DatasourceClientIfc m_client;

    public AbstractEndStationMonitor(String name, String[] resNames) {
        super(name, resNames);
    }

    public void setParent(BaseHealthObjectIfc parent) {
        super.setParent(parent);

        // m_parent was set by super.setParent just above; a parent that is not a
        // MonitoredEndstationIfc throws ClassCastException here.
        MonitoredEndstationIfc endStation = (MonitoredEndstationIfc) m_parent;
        // Each call to setParent builds a new client and replaces the earlier one.
        m_client = constructDatasourceClient(endStation.getProbeInfo()
                                                       .getAddress(),
                endStation.getProbeInfo().getMgmtInfo(),
                endStation.getProbePort(), getData());
    }

    /**
     * Subclasses pick the client type; it gets getData(), the monitor's own data object, so the
     * client and monitor share it.
     */
    public abstract DatasourceClientIfc constructDatasourceClient(
        DRIpAddress probeAddress, DRMgmtInfo mgmtInfo, DRPortInfo port,
        AbstractMonitorData data);

    public void monitorFindSources() {
        m_client.dscFindSource();
    }

    public void dataSourceDeleted(RMONDatasourceClientIfc dsc) {
        setState(STATE_SELF_DISABLED);
    }

    public void dataSourceFetchComplete(DatasourceClientIfc dsc,
        boolean successFlag, Exception e) {
        // On success, monitoring of the client starts at once; on failure the monitor disables
        // itself, whatever the exception was.
        if (successFlag) {
            monitorStartSources();
        } else {
            setState(STATE_SELF_DISABLED);
        }
    }

    /**
     * Left empty: in the shown clients, polled values are written straight into the data object
     * passed at construction.
     */
    public void monitorNewPolledData(DatasourceClientIfc dsc) {
    }

    public void dataSourceNoDataReturned(DatasourceClientIfc dsc, Exception e) {
        setState(STATE_SELF_DISABLED);
    }

    protected void monitorStartSources() {
        m_client.dscStartMonitoring();
    }

    protected void monitorStopSources() {
        m_client.dscStopMonitoring();
    }

    /**
     * The explanation of an event or health query is the monitor's explain text, while health is
     * available.
     */
    protected void provideHealthDetails(MonitorHealthDetails details) {
        String text = monitorGetExplainText(monitorGetMonitorData());
        // Text is null when health is unavailable, and the details' explanation is then left
        // untouched.
        if (text != null)
            details.setExplanationText(text);
    }

    public String monitorGetExplainTitle(AbstractMonitorData data) {
        HealthValue health;
        String title = null;

        health = monitorGetHealth(data);

        // The 100 test comes first, so a value of 100 or more is severe even if the warning level
        // is lower; for example, with a warning level of 60, 75 gives warning, 100 gives severe
        // and 40 gives ok. Unavailable health gives null.
        if (health.isAvailable()) {
            if (health.getValue() >= 100)
                title = ResUtil.get(getResourceBundle(), "title.severe");
            else if (health.getValue() >= getWarningHealth(data))
                title = ResUtil.get(getResourceBundle(), "title.warning");
            else
                title = ResUtil.get(getResourceBundle(), "title.ok");
        }

        return title;
    }

    public ImageIcon monitorGetExplainIcon(AbstractMonitorData data) {
        ImageIcon icon = null;
        HealthValue health;

        health = monitorGetHealth(data);

        // Uses the same bands and tests as the title, so the icon follows the same ranking for the
        // same data.
        if (health.isAvailable()) {
            if (health.getValue() >= 100)
                icon = ResUtil.getImage(getResourceBundle(), "icon.severe");
            else if (health.getValue() >= getWarningHealth(data))
                icon = ResUtil.getImage(getResourceBundle(), "icon.warning");
            else
                icon = ResUtil.getImage(getResourceBundle(), "icon.ok");
        }

        return icon;
    }

    public String monitorGetExplainText(AbstractMonitorData data) {
        HealthValue health;
        String explanation = null;

        health = monitorGetHealth(data);

        if (health.isAvailable()) {
            // The data must be a SimpleMonitorData. Its raw value, formatted, fills the message,
            // while the health value chooses which message is used.
            String ad = Formatter.format(((SimpleMonitorData) data).getValue());

            if (health.getValue() >= 100)
                explanation = ResUtil.get(getResourceBundle(), "explain.severe",
                        ad);
            else if (health.getValue() >= getWarningHealth(data))
                explanation = ResUtil.get(getResourceBundle(),
                        "explain.warning", ad);
            else
                explanation = ResUtil.get(getResourceBundle(), "explain.ok", ad);
        }

        return explanation;
    }

    protected DatasourceClientIfc getDSC() {
        return m_client;
    }

    public Object monitorGetRawValue(AbstractMonitorData data,
        boolean convertFlag) {
        return getRawValue(data.getValue(), convertFlag);
    }

    protected boolean isInitialised() {
        // Tests for null first, so it returns false instead of failing when called before
        // setParent.
        return (m_client != null) && (m_client.dscIsInitialised());
    }

    public void stopMonitoring(int reason) {
        // Reason SHUTDOWN_IP_DOWN is ignored, so monitoring keeps running.
        if (reason != SHUTDOWN_IP_DOWN) {
            super.stopMonitoring(reason);
        }
    }
}
