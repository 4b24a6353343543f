package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * Base class for interface discards monitors
 *
 */

public abstract class AbstractIfaceMibIIDiscardsMonitor extends InterfaceMonitor
    implements DatasourceClientListenerIfc {

    /**
     * Filled on first use by the logger initialiser below.
     */
    static Class s_ifaceMibIIDiscardsMonitorClass;

    /**
     * logger
    */
    private static Logger s_logger = Logger.getLogger((s_ifaceMibIIDiscardsMonitorClass==null?
    (s_ifaceMibIIDiscardsMonitorClass = classForName("com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractIfaceMibIIDiscardsMonitor")):s_ifaceMibIIDiscardsMonitorClass)
                        .getName());

    /**
     * Client which fills our data structures.
     *
     *
     */

    protected DatasourceClientIfc m_client;

    /**
     * Interface fields to measure on. Provided by subclasses.
     *
     *
     */

    protected ColumnDesc [] m_cols;



    /**
     *
     * Construct The monitor, you'll need to define the resources file
     * for the measures. Also the units of measure and the ColumnDesc's
     * for the measures.
     *
     * @param resources the name of the resources file, together with the
     * path to it as needed. This is all as per
     * PropertyResourceBundle.getBundle().
     *
     */

    public AbstractIfaceMibIIDiscardsMonitor(String resources,
                                             String [] units,
                                             ColumnDesc [] cols) {
        super(resources, units);
        // Stored for subclasses; this class never reads it.
        m_cols = cols;
    }


    /**
     * Construct and return the data source client to be used by this monitor.
     *
     *
     */

    abstract protected DatasourceClientIfc constructDatasourceClient(
                    DRInterfaceIfc monitoredInterface, AbstractMonitorData data);


    /**
     * Holds the in and out discard rates from the last poll.
     */
    abstract protected class AbstractDiscardsData extends AbstractMonitorData {

        protected double m_inDiscards;
        protected double m_outDiscards;

        protected final String DISCARDS = "DISCARDS";
        protected final String IN_DISCARDS = "IN_DISCARDS";
        protected final String OUT_DISCARDS = "OUT_DISCARDS";

        /**
         * Return the percentage of frames measured by this description that
         * were Inbound discards
         *
         */

        public double getInDiscardsPercentage() {
            // With 3 in and 1 out, this gives 75. When both are zero, 0/0 is NaN and the result
            // becomes 0.0.
            double d = m_inDiscards /
                        (m_outDiscards +m_inDiscards)* 100.0;
            if (Double.isNaN(d))
                d = 0.0;
            return d;
        }

        /**
         * Return the percentage of frames measured by this description that
         * were Outbound discards
         *
         */

         public double getOutDiscardsPercentage() {
             // Together with the in percentage this sums to 100, unless both rates are zero, in
             // which case both are 0.0.
             double d = m_outDiscards /
                        (m_outDiscards +m_inDiscards)* 100.0;
             if (Double.isNaN(d))
                 d = 0.0;
             return d;
         }


        /**
         * Get the discards per second in packets
         *
         *
         */

        public double getDiscardsInPacketsPerSecond() {
            // Per second only because the values stored are rates of change.
            return m_inDiscards + m_outDiscards;
        }

    } // class


    public class PacketsPerSecondBasedDiscardsData extends AbstractDiscardsData {

        public PacketsPerSecondBasedDiscardsData() {
        }


       /**
         * Set the in and out Discards
         *
         * @param inDiscards the Number of Discards on the inbound side in
         * the measurement period
         * @param outDiscards the Number of Discards on the outbound side in
         * the measurement period
         */

        public void setDiscards(double inDiscards, double outDiscards) {
            // Fields and named values are kept in step. DISCARDS is the sum, so 3 in and 1 out
            // stores 4.
            m_inDiscards = inDiscards;
            m_outDiscards = outDiscards;
            setValue(IN_DISCARDS, inDiscards);
            setValue(OUT_DISCARDS, outDiscards);
            setValue(DISCARDS, inDiscards + outDiscards);
        }

    } // class

    /**
     * Base client reading discards from the MIB II interface table.
     */
    protected abstract class AbstractIfaceDiscardsDSC extends AbstractSimpleDSC {

        public AbstractIfaceDiscardsDSC(DatasourceClientListenerIfc listener,
                              DRInterfaceIfc monitoredInterface,
                              AbstractMonitorData data,
                              ColumnDesc [] cols) {
            // No parent is passed here. dscFindSource must run before the client has a source.
            super(listener, null, monitoredInterface, data, cols);
        }

        protected HomeIfc dscCreateHome() {
            return NetworkDataSourceFactory.getIfTable(getProbe());
        }


        public void dscFindSource() {
            ((InterfaceHome) dscGetHome()).find(getNode(), getMgmtInfo(),
                getMonitoredInterface(), this);
        }


        abstract protected void dscNewPolledData(NetworkDataSet d);

        abstract protected AbstractDiscardsData  getDiscardsData();

        } // class


        /**
         * Non-static inner class, so each instance belongs to a monitor instance.
         */
        public class PacketsPerSecondBasedIfaceDiscardsDSC
                extends AbstractIfaceDiscardsDSC {

            public PacketsPerSecondBasedIfaceDiscardsDSC(DatasourceClientListenerIfc listener,
                                                         DRInterfaceIfc monitoredInterface,
                                                         AbstractMonitorData data,
                                                         ColumnDesc [] cols)  {
                super(listener, monitoredInterface, data, cols);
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
                // With no row, the error is logged and the discard data keeps its previous values.
                if (dr == null) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        Object [] params = new Object[3];
                        params[0] = dscGetDataSourceName();
                        params[1] = AbstractIfaceMibIIDiscardsMonitor.this.getName();
                        params[2] = AbstractIfaceMibIIDiscardsMonitor.this.getItemName();
                        s_logger.log(Level.ERROR, Debug.getDebugMessage(
                                        "MonitorNoDataReturned", params));
                    }
                }
                else {
                    InterfaceEntry ie = (InterfaceEntry) dr;
                    // The client must have been given PacketsPerSecondBasedDiscardsData, or this
                    // cast throws ClassCastException.
                    PacketsPerSecondBasedDiscardsData data =
                    (PacketsPerSecondBasedDiscardsData) getDiscardsData();
                    data.setDiscards(ie.getInDiscards().getRateOfChange(),
                                     ie.getOutDiscards().getRateOfChange());
                } // else
            } // method


            protected AbstractDiscardsData getDiscardsData() {
                return (AbstractDiscardsData) getData();
            }

    } // class



    protected Event createEvent(MonitorHealthDetails eventDetails,
                                HealthEventGenerator h,boolean resolved,
                                boolean ignoreHistoricalData) {
                                Event e = super.createEvent(eventDetails,h,resolved,ignoreHistoricalData);

                                // The voice flag is keyed on the parent's device ID.
                                e.getSource().setEventAffectsVoiceNetwork(VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(getParentHealthObjectID().getDeviceID()));
                                return e;
    }

    protected void monitorStartSources() {
        m_client.dscStartMonitoring();
    }

    protected void monitorStopSources() {
        m_client.dscStopMonitoring();
    }

    protected boolean isInitialised() {
        // False until a subclass assigns m_client.
        return m_client != null && m_client.dscIsInitialised();
    }


    public void monitorFindSources() {
        m_client.dscFindSource();
    }


    public void monitorNewPolledData(DatasourceClientIfc dsc) {
    }

    /**
     * Data holds rates between polls, not absolute counters.
     */
    protected boolean isDataDeltaBased() {
        return true;
    }


    /**
     * Turns the checked exception into an Error, so the static logger initialiser can call this
     * without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
