package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPort;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.format.Formatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Percentage variant of the discards monitor: health is the combined in and out discard rate as a
 * share of all unicast and non-unicast packets.
 */
public class AbstractIfaceMibIIDiscardsPercentageMonitor 
    extends AbstractIfaceMibIIDiscardsMonitor
{
    private static Logger s_logger = 
        Logger.getLogger(AbstractIfaceMibIIDiscardsMonitor.class.getName());

    private static final String[] S_UNITS           = {"% packets"};
    /**
     * Polled columns: both discard counters plus the two packet counters used as the shared
     * denominator.
     */
    private static final ColumnDesc[] S_COLS =
        {
            InterfaceEntry.InDiscards,
            InterfaceEntry.OutDiscards,
            InterfaceEntry.UcastPkts,
            InterfaceEntry.NUcastPkts,
        };

    /**
     * Constructor for AbstractIfaceMibIIDiscardsPercentageMonitor.
     */
    public AbstractIfaceMibIIDiscardsPercentageMonitor(String resources) {
        super(resources, S_UNITS, S_COLS);
    }


    /**
     * instantiate a new discards data object
     * @return AbstractMonitorData returned monitor data object
     */
    public AbstractMonitorData monitorNewMonitorData()
    {
        // Must return the percentage-based data type, because every cast to
        // PercentageBasedDiscardsData in this class depends on it.
        return new PercentageBasedDiscardsData();
    }

    /**
     * set the parent health object of this object and rebuild the
     * datasource client for the monitored interface.
     * @param parent BaseHealthObjectIfc instance
     */
    public void setParent(BaseHealthObjectIfc parent) 
    {
        // The client is rebuilt only after the parent is set, so it is created with the interface
        // info and data current at that point.
        super.setParent(parent);

        m_client = 
            constructDatasourceClient(getInterfaceInfo(), getData());
    }

    /**
     * Constructs the datasource client to be polled by this monitor.
     * the datasource client is polled to retreive the data to be monitored.
     * @return DatasourceClientIfc datasource client that lets
     * this monitor monitor the discards on certain network interface.
     */
    public DatasourceClientIfc constructDatasourceClient(DRInterfaceIfc interfaceInfo, 
                                                         AbstractMonitorData data)
    {
        // m_cols is handed on from the monitor rather than S_COLS being named here.
        return new PercentageBasedIfaceDiscardsDSC(this, interfaceInfo, data, m_cols);
    }

    /**
     * Extracts the overall discards percentage of all packets from the
     * supplied data.
     * @param data DiscardsData object to get raw discards value from
     * @param smart boolean flag, not used here
     * @return Object raw value stored in the data
     */
    public Object monitorGetRawValue(AbstractMonitorData data, boolean smart)
    {
        // The raw value is the combined in+out percentage, the same figure the health calculator
        // maps.
        return new Double(((PercentageBasedDiscardsData)data).
                                  getDiscardsPercentageOfAllPackets(PercentageBasedDiscardsData.DIRECTION_BOTH));
    }

    /**
     * Constructs the default monitor health calculator
     * this monitor
     * @return MapMonitorHealthCalculatorIfc instance of 
     * map audit monitor health calculator.
     */
    protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
    {
        return HealthCalculatorFactory.getMapMonitorHealthCalculator(this, 
                             IfaceDiscardsPercentageHealthCalculator.class);
    }


    /**
     * provide the default set of health details, appending discards
     * explanations, voice network effect and remedy when not ok.
     */
    protected void provideHealthDetails(MonitorHealthDetails details)
    {
        super.provideHealthDetails(details);

        // Cast holds because monitorNewMonitorData creates PercentageBasedDiscardsData.
        PercentageBasedDiscardsData data = (PercentageBasedDiscardsData) 
                                            monitorGetMonitorData();

        // We provide this as the default explanation
        details.setExplanationDefault(Formatter.format(data.getDiscardsInPacketsPerSecond()));

        // The extra explanation and remedy are added only when health is not ok.
        if (!details.isOk()) {
            double percentageOfInDiscards = data.getInDiscardsPercentage();
            // Each direction gets its own note only above 20%, so both notes can appear together.
            if (percentageOfInDiscards > 20.0) {
                details.appendExplanationText("\n");
                details.appendExplanationResource("explain.highInDiscards",
                                                  Formatter.format(percentageOfInDiscards));
            }
            double percentageOfOutDiscards = data.getOutDiscardsPercentage();
            if (percentageOfOutDiscards > 20.0) {
                details.appendExplanationText("\n");
                details.appendExplanationResource("explain.highOutDiscards",
                                                  Formatter.format(percentageOfOutDiscards));
            }
            // linkId stays null when the parent is not a MonitoredPort, which then also logs the
            // no-link warning below.
            DRLinkID linkId = null;
            if (getParent() instanceof MonitoredPort) {
                linkId = ((MonitoredPort)getParent()).getLinkID();
            } else {
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(Level.WARN, "This monitor's parent is not a port");
                }
            }

            if (linkId == null) {
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(Level.WARN, "There is no link associated with the port");
                }
            } else {
                // The voice-quality note needs a link ID, so it is skipped whenever the link is
                // unknown.
                if (VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(linkId)) {
                    // Append effect on Voice line
                    details.appendExplanationText("\n\n");
                    details.appendExplanationResource("effectOnVoiceNetwork.voiceQuality");
                }
            }

            // Append remedy depending on percentage
            if (percentageOfInDiscards < 20.0) {
                // The remedy depends only on the inbound share: below 20% gives remedy.general,
                // 20% or more gives remedy.util.
                details.appendExplanationResource("remedy.general");
            } else {
                details.appendExplanationResource("remedy.util");
            }
        }
    } 


    /**
     * monitor health calculator implementation for discards
     * based on discards percentage of all packets.
     */
    public static class IfaceDiscardsPercentageHealthCalculator
        implements MapMonitorHealthCalculatorIfc
    {
        /**
         * Maps the combined in+out discard percentage against the data's threshold; per-direction
         * values play no part here.
         */
        public HealthValue calculateHealth(AbstractMonitorData data,
                                           HealthMap healthMap)
        {
            PercentageBasedDiscardsData d = 
                (PercentageBasedDiscardsData)data;
            
            int health = healthMap.map(d.getDiscardsPercentageOfAllPackets(PercentageBasedDiscardsData.DIRECTION_BOTH),
                                       data.threshold);

            return new HealthValue(health);
        }
    }

    /**
     * Interface Discard data requires the storage of inbound and outbound
     * discards percentage of all packets.
     */
    private class PercentageBasedDiscardsData
        extends AbstractDiscardsData
    {
        /**
         * Bit flags: DIRECTION_BOTH is 0x03. Any other value makes
         * getDiscardsPercentageOfAllPackets return 0.0.
         */
        public static final int DIRECTION_IN = 0x01;
        public static final int DIRECTION_OUT = 0x02;
        public static final int DIRECTION_BOTH = DIRECTION_IN | DIRECTION_OUT;

        /**
         * Sum of unicast and non-unicast packet rates, shared by both directions as the
         * denominator.
         */
        protected double   m_totalPackets;

        /**
         * set discards
         * @param inDiscards double in bound discards per second
         * @param outDiscards double out bound discards per second
         * @param totalPackets double total of all packets
         */
        public void setDiscards( double inDiscards, 
                                 double outDiscards,
                                 double totalPackets )
        {
            // All three fields must be set before the percentages below are computed from them.
            m_inDiscards   = inDiscards;
            m_outDiscards  = outDiscards;
            m_totalPackets = totalPackets;
            
            double inDiscardsPercentOfAllPackets  = 
                 getDiscardsPercentageOfAllPackets(DIRECTION_IN);

            double outDiscardsPercentOfAllPackets = 
                 getDiscardsPercentageOfAllPackets(DIRECTION_OUT);

            // put disacrds in the map. Put the discards that are bad.
            setValue("IN_DISCARDS", inDiscardsPercentOfAllPackets);
            // Keys IN_DISCARDS, OUT_DISCARDS and DISCARDS hold percentages, not raw rates.
            setValue("OUT_DISCARDS", outDiscardsPercentOfAllPackets);
            setValue("DISCARDS", getDiscardsPercentageOfAllPackets(DIRECTION_BOTH));
        }

        /**
         * Example: in 5, out 3, total 200 gives IN 2.5, OUT 1.5 and BOTH 4.0.
         */
        public double getDiscardsPercentageOfAllPackets(int direction)
        {
            double percent = 0.0;

            if (direction == DIRECTION_IN) {
                percent = m_inDiscards / m_totalPackets * 100.0;
            } else if (direction == DIRECTION_OUT) {
                percent = m_outDiscards / m_totalPackets * 100.0;
            } else if (direction == DIRECTION_BOTH) {
                percent = (m_inDiscards + m_outDiscards) / m_totalPackets * 100.0;
            }

            // With no packets and no discards the division is 0/0, giving NaN, and that case
            // reports 0.0.
            return (Double.isNaN(percent))?0.0:percent;
        }
    }


    /**
     * Data Source Client collects interface data from MIB II using network
     * data source home.
     *
     */
    private class PercentageBasedIfaceDiscardsDSC
        extends AbstractIfaceDiscardsDSC
    {
        /**
         * constructor
         * @param listener DatasourceClientListenerIfc instance
         * @param data AbstractMonitorData instance
         * @param cols ColumnDesc array containing columns of data
         *        retrieved from the network home source
         */
        public PercentageBasedIfaceDiscardsDSC(DatasourceClientListenerIfc listener,
                                               DRInterfaceIfc monitoredInterface,
                                               AbstractMonitorData data,
                                               ColumnDesc[] cols)
        {
            super(listener, monitoredInterface, data, cols);
        }


        /**
         * receive a new set of polled data. Actually, the first element,
         * from the table that represents the ifEntry table.  Parses
         * out the info that is required and notifies the listener.
         * @param dataSet NetworkDataSet data set from the polled source
         */
        public void dscNewPolledData(NetworkDataSet dataSet) 
        {
            // Only the first row is read; any further rows in the set are ignored.
            NetworkDataRow row = dataSet.next();

            // With no row, only an error is logged and the previous poll's values stay in the
            // data.
            if (row == null) {
                if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
                    Object[] params =
                    {
                        dscGetDataSourceName(),
                        AbstractIfaceMibIIDiscardsPercentageMonitor.this.getName(),
                        AbstractIfaceMibIIDiscardsPercentageMonitor.this.getItemName()
                    };
                    s_logger.log(org.apache.log4j.Level.ERROR,                                               
                                 Debug.getDebugMessage("MonitorNoDataReturned", params));
                }
            } else {
                InterfaceEntry entry = (InterfaceEntry)row;
                PercentageBasedDiscardsData data = (PercentageBasedDiscardsData)getDiscardsData();

                // The packet total is the per-interval change of both counters, so it lines up
                // with the discard rates.
                double totalPackets = 
                    entry.getUcastPkts().getRateOfChange() + entry.getNUcastPkts().getRateOfChange();
                data.setDiscards( entry.getInDiscards().getRateOfChange(), 
                                  entry.getOutDiscards().getRateOfChange(),
                                  totalPackets );
            }
        }

        // Provides access to the discards data object
        protected AbstractDiscardsData getDiscardsData() 
        {
            return (AbstractDiscardsData)getData();
        }
    }

}
