/*
 * Polls utilization of one monitored interface from the MIB II interface table. The monitor builds
 * one UtilMibIIDSC, which locates its source through the probe's interface-table home. Each poll's
 * first row is converted into in/out utilization, octet rates and packet rates, which are pushed
 * into the shared UtilData. The client's getters read back from that same data object, and
 * isWorking stays false until a non-empty poll has been applied.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PortUtilization;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractUtilIfaceMibIIMonitor extends AbstractUtilMonitor {
    private static Logger s_logger = 
    Logger.getLogger(AbstractUtilIfaceMibIIMonitor.class.getName());

    /**
     * Every UtilMibIIDSC requests these columns through dscGetColumns. Each one is read back in
     * dscNewPolledData: utilization directly, the unicast and non-unicast pairs summed into packet
     * rates, and the octets passed through.
     */
    protected static final ColumnDesc[] S_COLS = 
    {
        InterfaceEntry.Utilization,
        InterfaceEntry.InNUcastPkts,
        InterfaceEntry.InUcastPkts,
        InterfaceEntry.InOctets,
        InterfaceEntry.OutNUcastPkts,
        InterfaceEntry.OutUcastPkts,
        InterfaceEntry.OutOctets
    };

    /**
     * Constructor for AbstractUtilIfaceMibIIMonitor.
     * @param resources
     */
    public AbstractUtilIfaceMibIIMonitor(String resources) {
        super(resources);
    }

    public boolean isDirectional()
    {
        return true;
    }

    /**
     * @see com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor#constructDatasourceClients(AbstractUtilMonitor.UtilData)
     */
    protected Vector constructDatasourceClients(AbstractUtilMonitor.UtilData data)
    {
        Vector v = new Vector(1, 1);

        // The duplex flag is read from the port once, here, and kept fixed in the client; later
        // calls to the client do not re-query it.
        v.addElement
        (new UtilMibIIDSC(this, getInterfaceInfo(), isPortFullDuplex(), data));

        return v;
    }



    /**
     * Data Source Client collects interface data from MIB II using network
     * data source home.
     */
    public class UtilMibIIDSC extends DatasourceClient {
        /**
         * Fixed at construction and passed on every UtilData.update call.
         */
        private boolean m_bFullDuplex;
        /**
         * Becomes true after the first row is applied. An empty poll never resets it, so once true
         * it stays true.
         */
        private boolean m_bWorking;

        public UtilMibIIDSC
        (DatasourceClientListenerIfc listener,
            DRInterfaceIfc monitoredInterface,
            boolean bFullDuplex,
            AbstractMonitorData data)
        {
            super(listener, null, monitoredInterface, data);
            m_bFullDuplex = bFullDuplex;
            m_bWorking = false;
        }

        public boolean isWorking()
        {
            return m_bWorking;
        }

        public DRInterfaceIfc getInterfaceInfo()
        {
            return super.getMonitoredInterface();
        }

        /**
         * These getters store nothing in the client; each one reads the shared UtilData, so it
         * returns the values from the latest applied poll.
         */
        public double getInUtil()
        {
            return getUtilData().getInUtil();
        }

        public double getOutUtil()
        {
            return getUtilData().getOutUtil();
        }

        public double getInPackets()
        {
            return getUtilData().getInPackets();
        }

        public double getOutPackets()
        {
            return getUtilData().getOutPackets();
        }

        public double getInOctets()
        {
            return getUtilData().getInOctets();
        }

        public double getOutOctets()
        {
            return getUtilData().getOutOctets();
        }

        /**
         * Get the required columns required for this datasource client
         * @return ColumnDesc[] columns of data that need to be polled
         */
        public ColumnDesc[] dscGetColumns() 
        {
            // Every client returns the same static column array.
            return S_COLS;
        }

        /**
         * Find the source of data for this datasource client.  Since there is
         * one for each monitored interface, we find the source for the
         * monitored interface.
         */
        public void dscFindSource() 
        {
            ((InterfaceHome)dscGetHome()).find(getNode(),
                getMgmtInfo(),
                getMonitoredInterface(),
                this);
        }

        /**
         * @see DatasourceClientIfc#dscCreateHome()
         */
        protected HomeIfc dscCreateHome() 
        {
            // dscFindSource casts this home to InterfaceHome, so the probe's interface-table home
            // must be of that type.
            return NetworkDataSourceFactory.getIfTable(getProbe());
        }

        /**
         * Notification of new poll data that is received from the data source
         * home
         */
        public void dscNewPolledData(NetworkDataSet dataSet) 
        {
            // Only the first row is read; the data set is expected to hold the single ifEntry row
            // for this interface.
            NetworkDataRow row = dataSet.next();

            // With no row, the method only logs, and only when ERROR is enabled. The data and
            // m_bWorking keep their previous values, so the last poll's numbers remain visible.
            if (row == null) {
                if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
                    Object[] params =
                    {
                        dscGetDataSourceName(),
                        AbstractUtilIfaceMibIIMonitor.this.getName(),
                        AbstractUtilIfaceMibIIMonitor.this.getItemName()
                    };
                    s_logger.log(org.apache.log4j.Level.ERROR,                                               
                    Debug.getDebugMessage("MonitorNoDataReturned", params));

                }
            } else {
                InterfaceEntry entry = (InterfaceEntry)row;
                PortUtilization util = entry.getUtilization();
                UtilData data = getUtilData();

                /* Packets include unicast and non-unicast */
                double inPackets = entry.getInUcastPkts().getRateOfChange() +
                                   entry.getInNUcastPkts().getRateOfChange();
                // Packet rates sum unicast and non-unicast counters, for example 100/s unicast
                // plus 5/s non-unicast gives 105/s.
                double outPackets = entry.getOutUcastPkts().getRateOfChange() +
                                    entry.getOutNUcastPkts().getRateOfChange();

                // Argument order: in and out utilization, in and out octet rates, in and out
                // packet rates, then the duplex flag fixed at construction.
                data.update
                (util.getInValue(),
                    util.getOutValue(),
                    entry.getInOctets().getRateOfChange(),
                    entry.getOutOctets().getRateOfChange(),
                    inPackets,
                    outPackets,
                    m_bFullDuplex);

                // Set only after update returns, so isWorking being true means the data holds at
                // least one applied poll.
                m_bWorking = true;
            }
        }

        /**
         * The cast requires the data passed at construction to be a UtilData.
         */
        private UtilData getUtilData()
        {
            return (UtilData)getData();
        }
    }
}
