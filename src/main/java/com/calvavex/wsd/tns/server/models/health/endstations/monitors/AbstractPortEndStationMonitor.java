/*
 * Monitors an end station port through a PortEndStationDSC built from the host and repeater column
 * sets given at construction. Before monitoring starts, the client picks its data source type, and
 * the monitor disables itself if none fits. Whenever the monitor ends up self-disabled without
 * having been forced disabled, it asks the client for an alternate source. If one is found, the
 * monitor goes back to initialising.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;

public abstract class AbstractPortEndStationMonitor
    extends AbstractEndStationMonitor {
    private final ColumnDesc[] m_hostCols;
    private final ColumnDesc[] m_rptrCols;
    public AbstractPortEndStationMonitor(String name, String[] resNames,
        ColumnDesc[] hostCols, ColumnDesc[] rptrCols) {
        super(name, resNames);
        m_hostCols = hostCols;
        m_rptrCols = rptrCols;
    }

    public void setState(int newState) {
        // Read before super.setState changes the state, so a monitor that was already forced
        // disabled is never retried on another source.
        boolean forced = isForcedDisabled();

        super.setState(newState);

        if (isSelfDisabled() && !forced &&
                getPortDSC().findAlternateDatasource()) {
            // Re-enters setState; recursion goes on only if this leaves the monitor self-disabled
            // and yet another alternate is found.
            setState(STATE_INITIALISING);
        }
    }

    public DatasourceClientIfc constructDatasourceClient(
        DRIpAddress probeAddress, DRMgmtInfo mgmtInfo, DRPortInfo port,
        AbstractMonitorData data) {
        return new PortEndStationDSC(this, probeAddress, mgmtInfo, port, data,
            m_hostCols, m_rptrCols);
    }

    /**
     * Overrides startMonitoring so that the datasource can first determine
     * which table to gather data from.
     **/
    public void startMonitoring() {
        // Returns without changing state when disabled or when shouldStartMonitoring refuses.
        if (!isEnabled() || !shouldStartMonitoring())
            return;
        // we should determine which data source that we should be using:
        if (getPortDSC().initialiseDatasourceType()) {
            // start monitoring as originally would occur
            super.startMonitoring();
        } else {
            // Goes through the overridden setState, so an alternate datasource may be tried
            // straight away.
            setState(STATE_SELF_DISABLED);
        }
    }

    protected PortEndStationDSC getPortDSC() {
        // The cast holds as long as constructDatasourceClient returns a PortEndStationDSC, as it
        // does in this class.
        return (PortEndStationDSC) super.getDSC();
    }
}
