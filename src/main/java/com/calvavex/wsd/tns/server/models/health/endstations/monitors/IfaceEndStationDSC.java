package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.device.sizing.InterfaceInfo;
import com.calvavex.wsd.tns.server.device.sizing.InterfaceInfoFetcher;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataValue;

import java.util.Enumeration;

/**
 * The datasource only moves forward: port host table, then VLAN host table, then if table. Once
 * the type is NONE it stays NONE.
 */
public class IfaceEndStationDSC extends AbstractEndStationDSC {
    protected static final int DATA_SOURCE_UNDEFINED = -1; // we haven't yet
                                                           // determined where
                                                           // we get our data

    protected static final int DATA_SOURCE_RMON_HOST_TABLE_ON_PORT = 1; // the
                                                                        // rmon
                                                                        // host
                                                                        // table
                                                                        // on
                                                                        // this
                                                                        // interface

    protected static final int DATA_SOURCE_RMON_HOST_TABLE_ON_VLAN = 2; // the
                                                                        // rmon
                                                                        // host
                                                                        // table
                                                                        // on
                                                                        // vlan
                                                                        // 1

    protected static final int DATA_SOURCE_IF_TABLE = 3; // if table counters
                                                         // for an interface

    protected static final int DATA_SOURCE_NONE = 4; // No datasource is
                                                     // available

    private int m_datasource = DATA_SOURCE_UNDEFINED; // indicates where to get
                                                      // our data from
    boolean m_bFoundVLAN1 = false; // This flag is used when trying to find the
                                   // host table for VLAN1
    private DRPortInfo m_vlanDummyPort = null; // used when we fetch data from
                                               // the rmon host table on
                                               // vlan1: the port is cloned
                                               // and given the vlan if index

    private ColumnDesc[] m_hostCols;
    private ColumnDesc[] m_ifCols;

    /**
     * @return the current datasource type
     */
    protected int getDatasourceType() {
        return (m_datasource);
    }

    public ColumnDesc[] dscGetColumns() {
        // Columns are null while the type is UNDEFINED or NONE, so getValueColumn needs a host or
        // if table type first.
        ColumnDesc[] cols = null;
        if ((m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_PORT) ||
                (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_VLAN)) {
            cols = m_hostCols;
        } else if (m_datasource == DATA_SOURCE_IF_TABLE) {
            cols = m_ifCols;
        }
        return (cols);
    }

    protected ColumnDesc getValueColumn() {
        return (dscGetColumns()[0]);
    }

    protected HomeIfc dscCreateHome() {
        HomeIfc home = null;
        // Any other type, including UNDEFINED and NONE, gets the if table home.
        if ((m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_PORT) ||
                (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_VLAN)) {
            home = NetworkDataSourceFactory.getHostTable(getEndStation());
        } else // must be a ifTable fetch
         {
            home = NetworkDataSourceFactory.getIfTable(getEndStation());
        }

        return (home);
    }

    /**
     * Stores the rate of change of the value column from the polled data.
     *
     * @param dataSet
     *            The dataset to parse
     */
    public void dscNewPolledData(NetworkDataSet dataSet) {
        NetworkDataValue dataValue;
        // Only the first row is read.
        NetworkDataRow dataRow = dataSet.next();
        if (dataRow == null) {
            Object[] args = new Object[3];
            args[0] = dscGetDataSourceName();
            args[1] = "";
            args[2] = "";
            // log to error log that no data was returned
            Debug.log(this, 2, "MonitorNoDataReturned", args);
            getListener().dataSourceNoDataReturned(this, null);
        } else {
            // The value column is the first column of the current set.
            dataValue = dataRow.getValue(getValueColumn());

            // the value may be an object id or a counter
            if (dataValue instanceof Counter) {
                ((SimpleMonitorData) getData()).setValue(((Counter) dataValue).getRateOfChange());
            }
        }
    }

    private class InfoFetcherClient implements InterfaceInfoFetcher.Client {
        public void interfaceInfoFetched(Enumeration ifEnum) {
            // The flag is reset for each fetch. The first VLAN 1 interface wins.
            m_bFoundVLAN1 = false;
            while (ifEnum.hasMoreElements()) {
                // look for the vlan 1 interface in the returned data
                InterfaceInfo info = (InterfaceInfo) ifEnum.nextElement();
                if (info.isVLAN1()) {
                    // must now create a clone of the port
                    generateDummyVLANPort(info.getIndex());
                    m_bFoundVLAN1 = true;
                    // Retries the find, now that the VLAN port exists.
                    dscFindSource();
                    break;
                }
            }
            // If no VLAN 1 interface was found, the fetch is reported as failed with no exception.
            if (!m_bFoundVLAN1)
                dscDataSourceFetchComplete(false, null);
        }
    }

    /**
     *
     * @param ifIndex
     *            which interface index the vlan returns their stats under
     */
    void generateDummyVLANPort(int ifIndex) {
        // Works on a clone so the real port keeps its own ifIndex.
        m_vlanDummyPort = (DRPortInfo) getPort().clone();
        m_vlanDummyPort.setIfIndex(ifIndex);
    }

    /**
     * Creates the host table source for the current datasource type.
     */
    public void dscCreateSource() {
        // may be a host table
        if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_PORT) {
            ((HostTableHome) (dscGetHome())).create(getNode(), getMgmtInfo(),
                getPort(), this);
        } else if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_VLAN) {
            // Nothing is created until the VLAN port has been built. Nothing is created here for
            // the if table either.
            if (m_vlanDummyPort != null) {
                // we can create the dummy vlan port now a valid index has been
                // found
                ((HostTableHome) (dscGetHome())).create(getNode(),
                    getMgmtInfo(), m_vlanDummyPort, this);
            }
        }
    }

    /**
     * This method is used to try to determine whether a different table can be
     * used to to fetch the data.
     *
     *
     * @return boolean value representing whether or not an alternative datasouce
     *         was found
     */
    public boolean findAlternateDatasource() {
        boolean bRet = false;

        // if we are currently using the host table, then determine if we are
        // able to use the vlan host table
        if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_PORT) {
            // Returns true before the VLAN interface is known. The fetcher client later either
            // finds the source or reports failure.
            m_datasource = DATA_SOURCE_RMON_HOST_TABLE_ON_VLAN;
            bRet = true; // set return flag to indicate that alternative data
                         // series to be retrieved
            // this will be done with the help of the InterfaceInfoFetcher
            InfoFetcherClient infoClient = new InfoFetcherClient();
            new InterfaceInfoFetcher(getNode(), getMgmtInfo(), infoClient);
        } else if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_VLAN) {
            // Since we are already using the vlan host table, find the data on
            // the if Table
            if (getEndStation().isPointToPointLink()) {
                m_datasource = DATA_SOURCE_IF_TABLE;
                bRet = true; // set the return flag to indicate that an
                             // alternative data series is to be retrieved
                // find the right table
                dscClearHome();
                dscFindSource();
            }
        }

        return (bRet);
    }

    public IfaceEndStationDSC(RMONDatasourceClientListenerIfc listener,
        DRIpAddress probeAddress, DRMgmtInfo mgmtInfo, DRPortInfo port,
        AbstractMonitorData data, ColumnDesc[] hostCols, ColumnDesc[] ifCols) {
        super(listener, probeAddress, mgmtInfo, port, data);
        this.m_hostCols = hostCols;
        this.m_ifCols = ifCols;
    }

    public boolean initialiseDatasourceType() {
        // use the end station (parent object) to determine which data sources
        // are available

        if (m_datasource == DATA_SOURCE_UNDEFINED) // start with rmon host table
         {
            m_datasource = DATA_SOURCE_NONE;
            // use the rmon host table if the node supports rmon host and has
            // at least one mac address
            if (getManagedDevice().supportsRmonHost() &&
                    (getEndStationInfo().getNumMacAddrs() != 0)) {
                // use the host table
                m_datasource = DATA_SOURCE_RMON_HOST_TABLE_ON_PORT;
            } else if (getEndStation().isPointToPointLink() == true) {
                m_datasource = DATA_SOURCE_IF_TABLE;
            }
        }

        if (m_datasource == DATA_SOURCE_NONE) {
            return (false);
        } else {
            return (true);
        }
    }

    public void dscFindSource() {
        if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_PORT) {
            ((HostTableHome) (dscGetHome())).find(getNode(), getMgmtInfo(),
                getPort(), this);
        } else if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE_ON_VLAN) {
            // Does nothing until the VLAN port exists. InfoFetcherClient calls this again once the
            // port has been built.
            if (m_vlanDummyPort != null) {
                ((HostTableHome) (dscGetHome())).find(getNode(), getMgmtInfo(),
                    m_vlanDummyPort, this);
            }
        } else {
            ((InterfaceHome) (dscGetHome())).find(getNode(), getMgmtInfo(),
                getPort(), this);
        }
    }
}
