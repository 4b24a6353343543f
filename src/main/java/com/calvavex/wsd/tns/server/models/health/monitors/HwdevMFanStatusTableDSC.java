/*
 * Polls fan status rows and records a per-fan fault level on the 7700 hardware monitor's data. A
 * row with status 2 is stored as 125 and any other status as 0, keyed by the first index element.
 * After all rows are stored, the data's overall value is set from its combined state.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMFanStatusEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMFanStatusTableHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

/**
 * This is a DatasourceClient that will provide fan status information
 *
 */
class HwdevMFanStatusTableDSC extends AbstractSimpleDSC {
    //Model attributes
    private static final ColumnDesc[] S_COLS =
            new ColumnDesc[] { HwdevMFanStatusEntry.hwDevMFanStatus };

    public HwdevMFanStatusTableDSC(DatasourceClientListenerIfc listener,
                               AbstractMonitorData data) {
        // Asks for just the fan status column.
        super(listener, null, null, data, S_COLS, true);
    }

    protected HomeIfc dscCreateHome() {
        return NetworkDataSourceFactory.getHwdevMFanStatusTable(getProbe());
    }

    public void dscFindSource() {
        ((HwdevMFanStatusTableHome)dscGetHome()).find(getNode(),
                                                 getMgmtInfo(),
                                                this);
    }

    public void dscNewPolledData(NetworkDataSet dataSet) {
        NetworkDataRow row = dataSet.next();
        // The cast is done once, before the loop, so it is reached even when the set is empty.
        Switch7700HardwareMonitor.HardwareMonitorData data = (Switch7700HardwareMonitor.HardwareMonitorData)getData();
        while (row != null) {
            HwdevMFanStatusEntry oneRow = (HwdevMFanStatusEntry)row;
            short getModuleState = oneRow.getHwDevMFanStatus();
            // Example: a status of 2 at index [3] stores 125 for fan 3, while status 1 stores 0.
            if (getModuleState != 2) {
            	// The first index element, narrowed to short, names the fan.
            	data.updateFanModule((short)oneRow.getIndex().getLongArray()[0],0);
            } else {
            	data.updateFanModule((short)oneRow.getIndex().getLongArray()[0],125);
            }
            row = dataSet.next();
        }
	// Runs even for an empty set, so the value is refreshed from the data's current state on every
	// poll.
	data.setValue(data.getState());
    }
}
