/*
 * Tracks how busy the network port serving an end station is, reading utilization from either a
 * host table or a repeater port table. The datasource client takes each polled row, stores its in
 * and out percentages in the monitor's Data object, and sets the health value from the inbound
 * figure. monitorGetExplainText later reads those stored percentages and picks a severe, warning
 * or ok message. Message keys get a ".rptr" suffix when the repeater source is in use.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PortUtilization;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortEntry;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

public class PortEndStationUtilizationMonitor 
extends AbstractPortEndStationMonitor {

    public static class Data extends SimpleMonitorData {
        /**
         * These hold the latest polled percentages and stay 0 until a row arrives.
         */
        double                       inUtil, outUtil;
        final PortEndStationUtilizationMonitor owner;

        public Data(PortEndStationUtilizationMonitor _owner) {
            owner = _owner;
            inUtil = outUtil = 0;
        }

    }

    private class PortESUtilDSC extends PortEndStationDSC {

        public PortESUtilDSC(RMONDatasourceClientListenerIfc owner, 
                 DRIpAddress addr, 
                 DRMgmtInfo info, 
                 DRPortInfo pi, 
                 AbstractMonitorData deid) {
            // Only the utilization column of either table is requested, because HOST_COLS and
            // RPTR_COLS each hold that one column.
            super(owner, addr, info, pi, deid, HOST_COLS, RPTR_COLS);
        }

        public void dscNewPolledData(NetworkDataSet newdata) {
            // Only the first row is read, and any further rows in the set are ignored.
            NetworkDataRow row = newdata.next();

            if (row == null) {
                Debug.log(this, 2, "MonitorNoDataReturned", 
                    new Object[] { dscGetDataSourceName(), PortEndStationUtilizationMonitor.this.getName(),
                    PortEndStationUtilizationMonitor.this.getItemName()});
                // This returns before touching Data, so the values from the previous poll stay in
                // place.
                getListener().dataSourceNoDataReturned(this, null);
                return;
            }
            // The cast depends on the monitor data being a Data instance, which
            // monitorNewMonitorData creates.
            Data data = getUtilData();
            if (row instanceof HostTableEntry) {
                PortUtilization util = ((HostTableEntry)row).getUtilization();

                // Connection Endstation utilization is only interested in expected 'InUtilization'
                data.inUtil  = util.getInValue();
                data.outUtil = util.getOutValue();
            } else if (row instanceof RepeaterPortEntry) {
                // A repeater row gives a single utilization figure, which is treated as inbound.
                data.inUtil  = ((RepeaterPortEntry)row).getUtilization();
                // there is no OUT value, so set to 0
                data.outUtil = 0;
            }

            // there exists only one single datasource: Host / Rptr
            data.setValue(data.inUtil);
        }

        private Data getUtilData() {
            return (Data)getData();
        }

        // datasource type 2 is the repeater source
        public String getDatasourceString() {
            return (getDatasourceType() == 2) ? ".rptr" : "";
        }
    } // class PortESutilDSC

    static final ColumnDesc[] HOST_COLS;
    static final ColumnDesc[] RPTR_COLS;
    static {
        HOST_COLS = new ColumnDesc[] { HostTableEntry.Utilization };
        RPTR_COLS = new ColumnDesc[] { RepeaterPortEntry.Utilization };
    }

    private static final String[] s_units = { "% bandwidth" };
    public PortEndStationUtilizationMonitor() {
        // The single unit label matches the one value that setValue reports.
        super("com/calvavex/wsd/tns/server/models/health/endstations/monitors/EndStationUtilization", s_units, HOST_COLS, RPTR_COLS);
    }

    public DatasourceClientIfc constructDatasourceClient(DRIpAddress addr, DRMgmtInfo mi, DRPortInfo pi, AbstractMonitorData deid) {
        return new PortESUtilDSC(this, addr, mi, pi, deid);
    }

    public AbstractMonitorData  monitorNewMonitorData() { 
        return new Data(this);
    }

    public String monitorGetExplainText(AbstractMonitorData mdeid) {
        // This stays null when health is unavailable, so callers get no text.
        String text = null;
        HealthValue health = monitorGetHealth(mdeid);
        
        if (health.isAvailable()) { 
            int hvalue = health.getValue();
            Data data = (Data)mdeid;

            // The cast relies on getDSC returning the client built by constructDatasourceClient.
            String sourceName = ((PortESUtilDSC)getDSC()).getDatasourceString();
            Object[] params = { Formatter.format(data.inUtil), Formatter.format(data.outUtil)};
            
            // For example, with a warning level of 80, a health of 85 on the repeater source picks
            // "explain.warning.rptr", while a health of 100 or more always picks the severe key.
            if (hvalue >= 100) {
                text = ResUtil.get(getResourceBundle(), "explain.severe" + sourceName, params);
            } else if (hvalue >= getWarningHealth(mdeid)) {
                text = ResUtil.get(getResourceBundle(), "explain.warning" + sourceName, params);
            } else {
                text = ResUtil.get(getResourceBundle(), "explain.ok" + sourceName, params);
            }
        }
        return text;
    }

}
