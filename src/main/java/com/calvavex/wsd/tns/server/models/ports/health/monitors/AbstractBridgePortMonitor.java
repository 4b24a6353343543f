/*
 * Base for port health monitors that report how fast one bridge-port discard counter is rising.
 * setParent must run first: it builds the data source client from a copy of the port info, whose
 * port number may be remapped by device properties. After that, monitorFindSources asks the client
 * to locate the source. A successful fetch starts polling, while a failed fetch or an empty poll
 * self-disables the monitor. Each poll stores the counter's rate in the shared monitor data, which
 * the explain text later formats by health band.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.PortMonitor;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectConfigIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgePort;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

public abstract class AbstractBridgePortMonitor extends PortMonitor implements DatasourceClientListenerIfc {
    /**
     * Null until setParent runs; the find, start and stop calls dereference it directly, so they
     * need setParent first.
     */
    private DatasourceClientIfc m_client;
    /**
     * Given to every client this monitor builds; only the first entry is read as the counter.
     */
    private ColumnDesc[]        m_cols;

    public AbstractBridgePortMonitor(String bundle, String[] units, ColumnDesc[] cols) {
        super(bundle, units);
        m_cols = cols;
    }

    public DatasourceClientIfc constructDatasourceClient(DRPortInfo port,
                                                         AbstractMonitorData data) {
        // Hook that subclasses can override; setParent calls it with the remapped port info.
        return new BridgePortDSC(this, port, data, m_cols);
    }

    private final class BridgePortDSC extends AbstractSimpleDSC {
        public BridgePortDSC(DatasourceClientListenerIfc listener,
            DRPortInfo port, AbstractMonitorData data, ColumnDesc[] cols) {
            super(listener, null, port, data, cols);
        }

        /**
         * The first row's first column is a discard counter; its rate of change is the value.
         */
        protected void dscNewPolledData(NetworkDataSet dataSet) {
            // Only the first row of each poll is used; later rows are ignored.
            NetworkDataRow row = dataSet.next();
            if (row == null) {
                Debug.log(this, 2, "MonitorNoDataReturned", new Object[] { dscGetDataSourceName(), "", "" });
                // An empty poll reaches dataSourceNoDataReturned in the outer monitor, which
                // self-disables it.
                getListener().dataSourceNoDataReturned(this, null);
            }
            else if (row.getValue(dscGetColumns()[0]) instanceof Counter) {
                ((SimpleMonitorData) getData()).setValue(((Counter) row.getValue(dscGetColumns()[0])).getRateOfChange());
            }
        }

        protected HomeIfc dscCreateHome() {
            // The home comes from the outer monitor's parent, which must be a MonitoredObjectIfc
            // or the cast throws.
            return  NetworkDataSourceFactory.getBridgePort((MonitoredObjectIfc) getListener().getParent());
        }

        @Override
        public void dscFindSource() {
            ((BridgePort) dscGetHome()).find(getNode(), getMgmtInfo(), getPort(), this);
        }
    }

    @Override
    public void monitorFindSources() { m_client.dscFindSource(); }

    @Override
    public void monitorNewPolledData(DatasourceClientIfc caller) {}

    @Override
    public void dataSourceFetchComplete(DatasourceClientIfc caller, boolean res, Exception ex) {
        // A failed fetch disables the monitor instead of polling a source that was not found.
        if (res) monitorStartSources(); else setState(STATE_SELF_DISABLED);
    }

    @Override
    public void dataSourceNoDataReturned(DatasourceClientIfc caller, Exception ex) {
        setState(STATE_SELF_DISABLED);
    }

    @Override
    protected void monitorStartSources() { m_client.dscStartMonitoring(); }

    @Override
    protected void monitorStopSources() { m_client.dscStopMonitoring(); }

    @Override
    protected boolean isInitialised() { return m_client != null && m_client.dscIsInitialised(); }

    @Override
    public void setParent(BaseHealthObjectIfc parent) {
        super.setParent(parent);
        m_client = constructDatasourceClient(getBridgePortInfo(), getData());
    }

    private DRPortInfo getBridgePortInfo() {
        Boolean smaStyleBridgeMIBIndex = Boolean.FALSE;
        Boolean s2StyleBridgeMIBIndex  = Boolean.FALSE;

        // Cloned so the remapping below changes only this monitor's copy, not the port info held
        // by the base class.
        DRPortInfo myPortInfo =  (DRPortInfo) super.getPortInfo().clone();

        HealthObjectConfigIfc parent = (HealthObjectIfc) getParentDevice();
        String str = parent.getProperty("SMA_STYLE_BRIDGE_MIB_INDEX");
        // new Boolean gives true only for "true" in any letter case; any other text leaves the
        // flag false.
        if (str != null) smaStyleBridgeMIBIndex = new Boolean(str);
        if (smaStyleBridgeMIBIndex.equals(Boolean.TRUE)) {
            // Bridge port number counts 32 ports per unit
            myPortInfo.setPortNum( (myPortInfo.getUnitNum() - 1) * 32 + myPortInfo.getPortNum());
            return myPortInfo;
        }

        // Checked only when the SMA flag is not set, so the SMA style wins if both are true.
        str = parent.getProperty("S2_STYLE_BRIDGE_MIB_INDEX");
        if ( str != null) s2StyleBridgeMIBIndex = new Boolean(str);
        if (s2StyleBridgeMIBIndex.equals(Boolean.TRUE)) {
            // Bridge port number is the interface index
            myPortInfo.setPortNum(myPortInfo.getIfIndex());
            return myPortInfo;
        }

        // With neither flag set, the copy keeps the port number from the base port info.
        return myPortInfo;
    }

    /**
     * The explanation of an event or health query is the monitor's explain text, while health is
     * available.
     */
    protected void provideHealthDetails(MonitorHealthDetails details) {
        // When health is unavailable the text is null and the details keep their current
        // explanation.
        String text = monitorGetExplainText(monitorGetMonitorData());
        if (text != null)
            details.setExplanationText(text);
    }

    public String monitorGetExplainText(AbstractMonitorData data) {
        SimpleMonitorData model = (SimpleMonitorData) data;
        String ret = null;
        HealthValue value = monitorGetHealth(model);
        if (value.isAvailable()) {
            String fmt   = null;
            int health = value.getValue();
            // Bands by health: 100 or more is severe, at least the warning level is a warning, and
            // anything lower is ok; with a warning level of 60, a health of 75 picks
            // "explain.warning".
            if (health >= 100)
                fmt = "explain.severe";
            else if (health >= getWarningHealth(model))
                fmt = "explain.warning";
            else
                fmt = "explain.ok";

            // The chosen key's message gets the formatted rate from the monitor data.
            ret = ResUtil.get(getResourceBundle(), fmt, Formatter.format(model.getValue()));
        }
        return ret;
    }
}
