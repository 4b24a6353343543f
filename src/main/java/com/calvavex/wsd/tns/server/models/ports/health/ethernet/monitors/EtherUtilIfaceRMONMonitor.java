/*
 * Polls RMON etherStats utilization for one Ethernet port and feeds it into the shared utilization
 * data that the inherited monitor logic turns into health. constructDatasourceClients builds a
 * single UtilRMONDSC around the monitor's UtilData. That client finds or creates the etherStats
 * source, choosing the high-capacity variant when the parent device supports it, and copies each
 * polled utilization value into the same UtilData object. If the source is deleted the monitor
 * disables itself, and getFDExplainText picks severe, warning or ok wording from the computed
 * health.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.Vector;

public class EtherUtilIfaceRMONMonitor extends AbstractEtherUtilMonitor implements RMONDatasourceClientListenerIfc {

    /**
     * The only column requested from the etherStats source; the same static array is returned by
     * every client's dscGetColumns.
     */
    static final ColumnDesc[] S_COLS = { EtherStatsEntry.Utilization };

    /**
     * An inner class, so the client can reach the enclosing monitor's parent device, name and item
     * name.
     */
    public class UtilRMONDSC extends RMONDatasourceClient {
        public UtilRMONDSC(RMONDatasourceClientListenerIfc rdsl, DRIpAddress ipAddress, DRMgmtInfo mgmtInfo, DRPortInfo portInfo, boolean fullDuplex, AbstractMonitorData data) {
            super(rdsl, ipAddress, mgmtInfo, portInfo, data);
            m_bFullDuplex = fullDuplex;
            m_bWorking = false;
        }

        /**
         * Asks the etherStats home to create a source for this node, management info and port,
         * passing this client as the callback that later receives polled data.
         */
        public void dscCreateSource() {
            DRIpAddress ipAddress = getNode();
            DRMgmtInfo mgmtInfo = getMgmtInfo();
            DRPortInfo portInfo = getPort();
            // Evaluated on each call, so the high-capacity choice follows the parent device's
            // current support.
            boolean isHighCapacity = LinkMonitorUtils.deviceSupportsHCRMONEtherStats(EtherUtilIfaceRMONMonitor.this.getParentDevice());
            EtherStatsHome home = (EtherStatsHome) dscGetHome();
            home.create(ipAddress, mgmtInfo, portInfo, isHighCapacity, this);
        }

        public double getOutUtil() {
            return getUtilData().outUtil;
        }

        public ColumnDesc[] dscGetColumns() {
            return S_COLS;
        }

        protected HomeIfc dscCreateHome() {
            return NetworkDataSourceFactory.getEtherStats((MonitoredObjectIfc) getListener().getParent());
        }

        /**
         * Only the first row of the dataset is read.
         */
        public void dscNewPolledData(NetworkDataSet dataset) {
            NetworkDataRow row = dataset.next();

            if (row == null) {
                // With no row, the utilization keeps its previous value and m_bWorking is left as
                // it was.
                Debug.log(this, 2, "MonitorNoDataReturned", new Object[] {dscGetDataSourceName(), EtherUtilIfaceRMONMonitor.this.getName(), EtherUtilIfaceRMONMonitor.this.getItemName()});
            } else {
                EtherStatsEntry stats = (EtherStatsEntry) row;
                
                // The UtilData object is the one handed to the constructor, so the enclosing
                // monitor sees this value directly.
                getUtilData().util = stats.getUtilization();
                // Becomes true on the first row received and is not reset anywhere in this class.
                m_bWorking = true;
            }
        }

        private UtilData getUtilData() {
            return (UtilData) getData();
        }

        public double getUtil() {
            double util = getUtilData().util;
            return util;
        }

        public DRPortInfo getPortInfo() {
            return super.getPort();
        }

        public boolean isWorking() {
            return m_bWorking;
        }

        public double getInUtil() {
            return getUtilData().inUtil;
        }

        /**
         * Mirrors dscCreateSource, but locates an existing etherStats source instead of creating
         * one.
         */
        public void dscFindSource() {
            DRIpAddress ipAddress = getNode();
            DRMgmtInfo mgmtInfo = getMgmtInfo();
            DRPortInfo portInfo = getPort();
            boolean isHighCapacity = LinkMonitorUtils.deviceSupportsHCRMONEtherStats(EtherUtilIfaceRMONMonitor.this.getParentDevice());
            EtherStatsHome home = (EtherStatsHome) dscGetHome();
            home.find(ipAddress, mgmtInfo, portInfo, isHighCapacity, this);
        }

        private boolean m_bFullDuplex;
        private boolean m_bWorking;
    }

    /**
     * Once the RMON source is gone, no further utilization can arrive, so the monitor moves to the
     * self-disabled state.
     */
    public void dataSourceDeleted(RMONDatasourceClientIfc ds) {
        setState(STATE_SELF_DISABLED);
    }

    /**
     * Returns exactly one client, built from this monitor's port address, management info, port
     * and duplex setting, sharing the caller's UtilData.
     */
    protected Vector constructDatasourceClients(UtilData data) {
        Vector v = new Vector(1, 1);

        v.addElement(new UtilRMONDSC(this, getAddress(getPortInfo()), getMgmtInfo(), getPortInfo(), isPortFullDuplex(), data));

        return v;
    }
    /**
     * A health of 100 or more selects the severe text, health at or above the warning level
     * selects warning, and anything lower selects ok. For example, with a warning level of 70, a
     * health of 85 gives the warning text. Each message receives the formatted utilization.
     */
    protected String getFDExplainText(UtilData data, int health) {
        String formattedUtil = Formatter.format(data.util);
        String ret;
        
        if (health >= 100) {
            ret = ResUtil.get(getResourceBundle(), "explain.fd.rmon.severe", formattedUtil);
        } else if (health >= getWarningHealth(data)) {
            ret = ResUtil.get(getResourceBundle(), "explain.fd.rmon.warning", formattedUtil);
        } else {
            ret = ResUtil.get(getResourceBundle(), "explain.fd.rmon.ok", formattedUtil);
        }
        
        return ret;
    }
}
