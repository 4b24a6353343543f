package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * Base class for error counting monitors that get their data from the MIB II stats MIB.
 */

abstract public class AbstractErrorIfaceMibIIMonitor extends AbstractErrorMonitor {

    /**
     * Filled on first use by the logger initialiser below, through the static classForName
     * inherited from AbstractErrorMonitor.
     */
    static Class s_etherErrorIfaceMibIIMonitorClass;

    /**
     * logger
    */
    private static Logger s_logger = Logger.getLogger((s_etherErrorIfaceMibIIMonitorClass==null?
                (s_etherErrorIfaceMibIIMonitorClass=classForName("com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.AbstractEtherErrorIfaceMibIIMonitor")):s_etherErrorIfaceMibIIMonitorClass)
        .getName());

    /**
     * Interface table columns requested on each poll. dscNewPolledData reads every one of them, so
     * keep the list and that method in step.
     */
    private static final ColumnDesc [] S_COLS = new ColumnDesc[] {
        InterfaceEntry.Errors,
        InterfaceEntry.InErrors,
        InterfaceEntry.OutErrors,
        InterfaceEntry.NUcastPkts,
        InterfaceEntry.UcastPkts,
        InterfaceEntry.InNUcastPkts,
        InterfaceEntry.OutNUcastPkts,
        InterfaceEntry.InUcastPkts,
        InterfaceEntry.OutUcastPkts
    };

    /**
     * @param resources the name of the resources file, together with the
     * path to it as needed. This is all as per
     * PropertyResourceBundle.getBundle().
     *
     */
    public AbstractErrorIfaceMibIIMonitor(String resources) {
        super(resources);
    }

    protected DatasourceClientIfc constructDatasourceClient(
                    DRInterfaceIfc monitoredInterface, ErrorData data) {
        // The monitor itself is the listener, and the client writes into the monitor's own
        // ErrorData.
        return new MibIIErrorDSC(this, monitoredInterface, data);
    }

    /**
     * Provide an implementation of <code>DatasourceClient</code> for this
     * monitor.
     *
     */

    protected class MibIIErrorDSC extends DatasourceClient {

        /**
         * Constructor: the parent interface isn't supplied here.
         *
         * To provide the parent, you must call the
         * dscFindSource() method.
         *
         */
        public MibIIErrorDSC(DatasourceClientListenerIfc listener,
                              DRInterfaceIfc monitoredInterface,
                              AbstractMonitorData data) {
            // No parent is passed here. dscFindSource must run before the client has a source.
            super(listener, null, monitoredInterface, data);
        }

        /**
         * @see DatasourceClient
         */
        public ColumnDesc[] dscGetColumns() {
            return S_COLS;
        }

        /**
         * Looks up this client's interface in the table home, passing the client itself as the
         * final argument.
         */
        public void dscFindSource() {
            ((InterfaceHome) dscGetHome()).find(getNode(), getMgmtInfo(),
                getMonitoredInterface(), this);
        }


        protected HomeIfc dscCreateHome() {
            // The home is the MIB II interface table for this monitor's probe.
            return NetworkDataSourceFactory.getIfTable(getProbe());
        }


        /**
         * Process new Polled Data.
         *
         * <b>NOTE:</b> You may assume that you will always get a completed
         * DataSet by this method.
         *
         * This method is called with the data that has been polled.
         *
         * @param dataSet - containing some data you asked for in cols.
         */
        public void dscNewPolledData(NetworkDataSet dataSet) {

            // Only the first row is read; any further rows in the set are ignored.
            NetworkDataRow dr = dataSet.next();
            // With no row, the error is logged and the error data keeps its previous values.
            if (dr == null) {
                // The guard skips building the message parameters when ERROR logging is off.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    Object [] params = new Object[3];
                    params[0] = dscGetDataSourceName();
                    params[1] = AbstractErrorIfaceMibIIMonitor.this.getName();
                    params[2] = AbstractErrorIfaceMibIIMonitor.this.getItemName();
                    s_logger.log(Level.ERROR, Debug.getDebugMessage(
                                    "MonitorNoDataReturned", params));
                }
            }
            else {
                InterfaceEntry ie = (InterfaceEntry) dr;
                ErrorData data = getErrorData();
                // All three totals are rates, not counts. For example, 900 unicast/s + 80
                // non-unicast/s + 20 errors/s gives a total of 1000.
                double total = ie.getUcastPkts().getRateOfChange() +
                               ie.getNUcastPkts().getRateOfChange() +
                               ie.getErrors().getRateOfChange();
                double totalIn = ie.getInUcastPkts().getRateOfChange() +
                                 ie.getInNUcastPkts().getRateOfChange() +
                                 ie.getInErrors().getRateOfChange();
                double totalOut = ie.getOutUcastPkts().getRateOfChange() +
                                  ie.getOutNUcastPkts().getRateOfChange() +
                                  ie.getOutErrors().getRateOfChange();
                // Argument order is all, in, out totals, followed by all, in, out error rates.
                data.update(total, totalIn, totalOut,
                            ie.getErrors().getRateOfChange(),
                            ie.getInErrors().getRateOfChange(),
                            ie.getOutErrors().getRateOfChange());
            } // else
        } // method

        private ErrorData getErrorData() {
            // The cast holds when the client comes from constructDatasourceClient, which only
            // receives ErrorData.
            return (ErrorData) getData();
        }
    } // class
}
