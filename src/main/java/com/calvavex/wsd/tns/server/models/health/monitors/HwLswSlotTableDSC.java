/*
 * Polls the slot table for admin status on the 7700 hardware monitor's data. Each returned row
 * marks one module as faulty (125) when its admin status is 3, and as not faulty (0) otherwise.
 * The module number is taken from the second element of the row index. Unlike the fan, power and
 * environment clients, it records only per-module faults and does not call setValue on the data.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwLswSlotEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HwLswSlotTableHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

/**
 * This is a DatasourceClient that will provide administrative status information
 *
 */
class HwLswSlotTableDSC extends AbstractSimpleDSC {
    //Model attributes
    private static final ColumnDesc[] S_COLS =
            new ColumnDesc[] { HwLswSlotEntry.hwLswSlotAdminStatus };

    public HwLswSlotTableDSC(DatasourceClientListenerIfc listener,
                               AbstractMonitorData data) {
        // Asks for just the admin status column.
        super(listener, null, null, data, S_COLS, true);
    }

    protected HomeIfc dscCreateHome() {
        return NetworkDataSourceFactory.getHwLswSlotTable(getProbe());
    }

    public void dscFindSource() {
        ((HwLswSlotTableHome)dscGetHome()).find(getNode(),
                                                 getMgmtInfo(),
                                                this);
    }

    public void dscNewPolledData(NetworkDataSet dataSet) {
    	// For LswSlotTable, we will only be interested in the state of the
    	// blades/modules themselves.
        NetworkDataRow row = dataSet.next();
        // Every row in the set is processed; an empty set changes nothing.
        while (row != null) {
            HwLswSlotEntry oneRow = (HwLswSlotEntry)row;
            // The listener's data must be the 7700 monitor data, or this cast fails.
            Switch7700HardwareMonitor.HardwareMonitorData data = (Switch7700HardwareMonitor.HardwareMonitorData)getData();
            short getModuleState = oneRow.getHwLswSlotAdminStatus();
            // Example: an index of [1, 4] refers to module 4; the long is narrowed to short.
            short module = (short)oneRow.getIndex().getLongArray()[1];
            
            // Status 3 maps to 125, and every other value, including unknown codes, maps to 0.
            if (getModuleState == 3) {
            	data.updateModuleFault(module,125);
            } else {
            	data.updateModuleFault(module, 0);
            }
            row = dataSet.next();
        }
    }
}
