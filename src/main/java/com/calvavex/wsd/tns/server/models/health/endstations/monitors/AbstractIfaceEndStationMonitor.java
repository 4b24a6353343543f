package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;

/**
 * End station monitor whose data comes from the RMON host table or from interface table counters.
 */
public abstract class AbstractIfaceEndStationMonitor
    extends AbstractEndStationMonitor {
    private final ColumnDesc[] m_hostCols;
    private final ColumnDesc[] m_ifCols;
    public AbstractIfaceEndStationMonitor(String name, String[] resNames,
        ColumnDesc[] hostCols, ColumnDesc[] ifCols) {
        super(name, resNames);
        m_hostCols = hostCols;
        m_ifCols = ifCols;
    }

    public void setState(int newState) {
        // The forced flag is read before the state changes, so only a self-disable that was not
        // forced triggers the fallback.
        boolean forced = isForcedDisabled();

        super.setState(newState);

        // Tries the next datasource and re-enables the monitor. The nested setState can repeat
        // this, but the datasource only moves forward from port to VLAN host table to if table,
        // and the if table has no alternate, so the recursion stops.
        if (isSelfDisabled() && !forced &&
                getIfaceDSC().findAlternateDatasource()) {
            setState(STATE_INITIALISING);
        }
    }

    public DatasourceClientIfc constructDatasourceClient(
        DRIpAddress probeAddress, DRMgmtInfo mgmtInfo, DRPortInfo port,
        AbstractMonitorData data) {
        return new IfaceEndStationDSC(this, probeAddress, mgmtInfo, port, data,
            m_hostCols, m_ifCols);
    }

    /**
     * Overrides startMonitoring so that the datasource can first determine
     * which table to gather data from: the RMON host table or the if table.
     **/
    public void startMonitoring() {
        if (!isEnabled() || !shouldStartMonitoring())
            return;
        // we should determine which data source that we should be using:
        if (getIfaceDSC().initialiseDatasourceType()) {
            // start monitoring as originally would occur
            super.startMonitoring();
        } else {
            setState(STATE_SELF_DISABLED);
        }
    }

    protected IfaceEndStationDSC getIfaceDSC() {
        // The client is always an IfaceEndStationDSC, because constructDatasourceClient builds
        // one.
        return (IfaceEndStationDSC) super.getDSC();
    }
}
