/*
 * Polls slot environment rows and records a per-module temperature fault level on the 7700
 * hardware monitor's data. A row whose environment status is 2 is stored as 125 and any other
 * status as 0. The module is taken from the second index element. After the loop, the data's
 * overall value is set from its combined state.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMSlotEnvironmentEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMSlotEnvironmentTableHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

/**
 * This is a DatasourceClient that will provide slot environment status information
 *
 */
class HwdevMSlotEnvironmentTableDSC extends AbstractSimpleDSC {
    //Model attributes
    private static final ColumnDesc[] S_COLS =
            new ColumnDesc[] { HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentStatus, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentValue  };

    public HwdevMSlotEnvironmentTableDSC(DatasourceClientListenerIfc listener,
                               AbstractMonitorData data) {
        // Asks for both the status and value columns, although this method reads only the status.
        super(listener, null, null, data, S_COLS, true);
    }

    protected HomeIfc dscCreateHome() {
        return NetworkDataSourceFactory.getHwdevMSlotEnvironmentTable(getProbe());
    }

    public void dscFindSource() {
        ((HwdevMSlotEnvironmentTableHome)dscGetHome()).find(getNode(),
                                                 getMgmtInfo(),
                                                this);
    }

    public void dscNewPolledData(NetworkDataSet dataSet) {
    	NetworkDataRow row = dataSet.next();
        // The data cast happens before the loop, so it is reached even when the set is empty.
        Switch7700HardwareMonitor.HardwareMonitorData data = (Switch7700HardwareMonitor.HardwareMonitorData)getData();
        while (row != null) {
            HwdevMSlotEnvironmentEntry oneRow = (HwdevMSlotEnvironmentEntry)row;
            short getHeatState = oneRow.getHwDevMSlotEnvironmentStatus();
            // Example: a status of 2 with index [1, 5] stores 125 for module 5, and a status of 1
            // stores 0.
            if (getHeatState != 2) { 
            	// Uses the second index element, narrowed to short, unlike the fan and power
            	// clients, which use the first.
            	data.updateModuleTemperature((short)oneRow.getIndex().getLongArray()[1],0); 
            } else {
            	data.updateModuleTemperature((short)oneRow.getIndex().getLongArray()[1],125);
            }
            row = dataSet.next();
        }
	// Runs after all rows, including for an empty set, so the value follows the data's state after
	// each poll.
	data.setValue(data.getState());
    }
}
