/*
 * Connects an end station monitor to an RMON data source that is read through the station's probe
 * device. The listener's parent is cast to the monitored end station, which supplies the probe
 * info, node info and MAC addresses. When the data source is created, the station's first IP
 * address is pinged with a callback that does nothing, and then normal handling continues. A
 * failed creation is reported as an unsuccessful fetch.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredEndstationIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.PingTester;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.ServiceMonResult;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.TesterCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableListener;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RMONDataSource;

/**
 * Datasource client for a monitored end station. The RMON source is read from the station's probe
 * device, whose own address and management info are used.
 */
public abstract class AbstractEndStationDSC extends RMONDatasourceClient
    implements HostTableListener {
    public AbstractEndStationDSC(RMONDatasourceClientListenerIfc listener,
        DRIpAddress probeAddress, DRMgmtInfo mgmtInfo, DRPortInfo port,
        AbstractMonitorData data) {
        // The listener's parent must be a MonitoredEndstationIfc, or this cast throws
        // ClassCastException; its probe info is handed to the superclass as the device to read
        // from.
        super(listener, ((MonitoredEndstationIfc) listener.getParent()).getProbeInfo(), port, data);
    }

    protected ManagedDeviceIfc getManagedDevice() {
        return getEndStation().getProbeInfo();
    }

    public void dataSourceCreated(RMONDataSource frame, Exception e) {
        // Success needs both a non-null frame and no exception; a frame that arrives with an
        // exception still takes the failure path.
        if ((frame != null) && (e == null)) {
            // Ping the node
            DRNodeInfo info = getEndStationInfo();

            // Needed because getIpAddressAt(0) needs at least one address; a station with no
            // addresses is not pinged, but creation still goes on.
            if (info.getIpAddresses().size() != 0) {
                new PingTester(info.getIpAddressAt(0).toString(),
                    new DummyTesterCallback()).test();
            }

            super.dataSourceCreated(frame, e);
        } else {
            // Passes the exception along, which is null when only the frame was missing.
            dscDataSourceFetchComplete(false, e);
        }
    }

    protected DRNodeInfo getEndStationInfo() {
        return getEndStation().getNodeInfo();
    }

    /**
     * Only index 0 is read, so the array always has exactly one element.
     */
    public DRMacAddress[] getMACAddresses() {
        // Obtain first MAC Address
        return new DRMacAddress[] { getEndStationInfo().getMacAddressAt(0) };
    }

    protected MonitoredEndstationIfc getEndStation() {
        return (MonitoredEndstationIfc) getListener().getParent();
    }

    /**
     * Ignores ping results, so the ping in dataSourceCreated runs without its outcome being used.
     */
    private class DummyTesterCallback implements TesterCallback {
        public void serviceMonTestFinished(ServiceMonResult result) {
        }
    }
}
