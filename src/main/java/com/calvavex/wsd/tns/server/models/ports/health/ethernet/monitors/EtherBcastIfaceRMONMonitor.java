/*
 * Measures broadcast and multicast traffic on one interface through an RMON EtherStats entry at a
 * probe. The monitor only builds the data-source client, RMONBcastDSC, which it binds to the
 * monitored interface and the shared BcastData, and it passes itself as that client's listener.
 * The client finds or creates the EtherStats entry through the EtherStats home fetched for the
 * probe. On each poll it reads one row and pushes the total, broadcast and multicast packet rates
 * into BcastData. An empty poll is logged and reported to the listener, and BcastData is not
 * updated.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastIfaceRMONMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastMonitor;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** Interface Broadcast and Multicast rate monitor.

 *  <p>Measures the number of broadcasts and multicasts (as a single value)
 *         being seen on an interface in packets per second.
 *     It does this by locating the appropriate EtherStats object for the
 *         specified interface at the specified remote monitoring node.  Then,
 *         by repeatedly polling this EtherStats object, it computes the
 *         rate of change of (broadcasts + multicasts) thereby obtaining
 *         the (broadcasts + multicasts) per second statistic.
 */
public class EtherBcastIfaceRMONMonitor extends AbstractBcastIfaceRMONMonitor {

    //	Class members.
    private static Logger s_logger = Logger.getLogger(EtherBcastIfaceRMONMonitor.class.getName());

    //	Static methods and constants.
    private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherBcast";

    //	Public methods.

    public EtherBcastIfaceRMONMonitor() {

        // The resource base path is passed to the superclass as is, and the repeater variant
        // passes the same path.
        super(m_resources);
    }

    protected DatasourceClientIfc constructDatasourceClient(
            DRInterfaceIfc monitoredInterface, AbstractBcastMonitor.BcastData data) {

        // Creating the client as an inner instance ties it to this monitor, which is how its
        // methods reach getLink, getInterfaceInfo, getName and getItemName.
        return this.new RMONBcastDSC(this, monitoredInterface, data);
    }

    //	Private classes.

    private class RMONBcastDSC extends RMONDatasourceClient {

        //	Public methods.

        public RMONBcastDSC(RMONDatasourceClientListenerIfc listener,
                            DRInterfaceIfc monitoredInterface, AbstractMonitorData data) {

            super(listener, monitoredInterface, data);
        }

        //	Overridden methods.

        public ColumnDesc[] dscGetColumns() {

            return S_COLS;
        }

        /**
         * Looks up an existing entry for the node, management info and monitored interface, and
         * passes this client as the callback. The SUPPORTS_HCRMON_ETHERSTATS flag is read again
         * from the link's probe properties on every call. The cast throws ClassCastException if
         * the home is any other type.
         */
        public void dscFindSource() {

            ((EtherStatsHome) dscGetHome()).find(
                    getNode(),
                    getMgmtInfo(),
                    getMonitoredInterface(),
                    LinkMonitorUtils.getProbeBooleanProperty(EtherBcastIfaceRMONMonitor.this.getLink(), "SUPPORTS_HCRMON_ETHERSTATS"),
                    this);
        }

        /**
         * Creates the entry using the same node, management info and flag as dscFindSource. The
         * interface, however, comes from the enclosing monitor's getInterfaceInfo and not from the
         * client's monitored interface.
         */
        public void dscCreateSource() {

            ((EtherStatsHome) dscGetHome()).create(
                    getNode(),
                    getMgmtInfo(),
                    EtherBcastIfaceRMONMonitor.this.getInterfaceInfo(),
                    LinkMonitorUtils.getProbeBooleanProperty(EtherBcastIfaceRMONMonitor.this.getLink(), "SUPPORTS_HCRMON_ETHERSTATS"),
                    this);
        }

        protected HomeIfc dscCreateHome() {

            // Asks the factory for the EtherStats home of this client's probe, and both
            // dscFindSource and dscCreateSource cast that home to EtherStatsHome.
            return NetworkDataSourceFactory.getEtherStats(getProbe());
        }

        public void dscNewPolledData(NetworkDataSet data) {

            // Only the first row of the set is read, and any later rows are ignored.
            NetworkDataRow row = data.next();
            EtherStatsEntry entry;

            if (row == null) {
                // When ERROR logging is off, the guard skips building the parameter array and the
                // formatted message.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    Object[] params = new Object[]{
                            dscGetDataSourceName(),
                            EtherBcastIfaceRMONMonitor.this.getName(),
                            EtherBcastIfaceRMONMonitor.this.getItemName()
                    };
                    s_logger.log(Level.ERROR,
                            Debug.getDebugMessage("MonitorNoDataReturned", params));
                }
                // Notifies the listener, which this file's construction path sets to the enclosing
                // monitor, and returns before BcastData is touched, so its earlier values stay in
                // place.
                getListener().dataSourceNoDataReturned(this, null);
                return;
            }

            // Throws ClassCastException if the data source returns a row that is not an
            // EtherStatsEntry.
            entry = (EtherStatsEntry) row;
            AbstractBcastMonitor.BcastData bData = getBcastData();
            // The arguments go in the order total packets, broadcasts, multicasts, and each is the
            // rate of change of the entry's counter. BcastData decides how the three are combined.
            bData.update(
                    entry.getPkts().getRateOfChange(),
                    entry.getBroadcastPkts().getRateOfChange(),
                    entry.getMulticastPkts().getRateOfChange()
            );
        }

        //	Private methods.

        private AbstractBcastMonitor.BcastData getBcastData() {

            // The cast holds because constructDatasourceClient passes a BcastData into the
            // constructor.
            return (AbstractBcastMonitor.BcastData) getData();
        }
    }
}
