/*
 * Polls power supply status rows and records a per-supply fault level on the 7700 hardware
 * monitor's data. A row with status 2 is stored as 125 and any other status as 0, keyed by the
 * first index element. After the loop, the data's overall value is set from its combined state, so
 * one poll covers every supply in the table.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMPowerStatusEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMPowerStatusTableHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

/**
 * This is a DatasourceClient that will provide power supply status information
 *
 */
class HwdevMPowerStatusTableDSC extends AbstractSimpleDSC {
    //Model attributes
    private static final ColumnDesc[] S_COLS =
            new ColumnDesc[] { HwdevMPowerStatusEntry.hwDevMPowerStatus };

    public HwdevMPowerStatusTableDSC(DatasourceClientListenerIfc listener,
                               AbstractMonitorData data) {
        // Asks for just the power status column.
        super(listener, null, null, data, S_COLS, true);
    }

    protected HomeIfc dscCreateHome() {
        return NetworkDataSourceFactory.getHwdevMPowerStatusTable(getProbe());
    }

    public void dscFindSource() {
        ((HwdevMPowerStatusTableHome)dscGetHome()).find(getNode(),
                                                 getMgmtInfo(),
                                                this);
    }

    public void dscNewPolledData(NetworkDataSet dataSet) {
    	NetworkDataRow row = dataSet.next();
        // The data cast happens before the loop, so a wrong data type fails even when no rows come
        // back.
        Switch7700HardwareMonitor.HardwareMonitorData data = (Switch7700HardwareMonitor.HardwareMonitorData)getData();
        while (row != null) {
            HwdevMPowerStatusEntry oneRow = (HwdevMPowerStatusEntry)row;
            short getModuleState = oneRow.getHwDevMPowerStatus();
            // Example: a status of 2 at index [1] stores 125 for supply 1, and status 3 at index
            // [2] stores 0 for supply 2.
            if (getModuleState != 2) {
            	// The first index element, narrowed to short, names the power module.
            	data.updatePowerModule((short)oneRow.getIndex().getLongArray()[0],0);
            } else {
            	data.updatePowerModule((short)oneRow.getIndex().getLongArray()[0],125);
            }
            row = dataSet.next();
        }
	// Runs after all rows, including when the set is empty, so the value always mirrors the data's
	// state after this poll.
	data.setValue(data.getState());
    }
}
