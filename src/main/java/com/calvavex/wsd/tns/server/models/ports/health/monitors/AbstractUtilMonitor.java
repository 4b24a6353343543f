package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRDuplexMode;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.ports.health.calculators.UtilHealthCalculator;
import com.calvavex.wsd.tns.server.networkrules.LinkAnalysisDetails;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base class for a monitor dependent on its interface speed to calculate utilisation
 */
public abstract class AbstractUtilMonitor extends InterfaceMonitor implements RMONDatasourceClientListenerIfc, DRDuplexMode
{
    private static Logger s_logger = Logger.getLogger(AbstractUtilMonitor.class.getName());

    /**
     * The units to use for displaying and reporting the monitor's value in
     */
    protected static final String[] S_UNITS = { "% bandwidth" };

    /**
     * vector of datasource clients
     */
    private Vector m_vClients;

    /**
     * Construct instance with given resource, localised description resources
     */
    public AbstractUtilMonitor(String resources)
    {
        // S_UNITS[0] is also the unit text used in the smart raw value.
        super(resources, S_UNITS);
    }

    /**
     * Accessor of client attribute
     */
    protected Vector getClients()
    {
        return(m_vClients);
    }

    /**
     * Called where a new set of clients are required based upon the current data for the monitor
     * <br>Typically a monitor will construct a default set of clients here (rememebering that this method will be called more than once)
     * If for some reason the clients cannot be constructed, this method will return zero elements
     * @param data the current monitor data (possibly used to contruct clients)
     * @return the current set of clients
     */
    protected abstract Vector constructDatasourceClients(UtilData data);

    /**
     * Setter for the client attribute
     * @param vClients the new set of clients
     */
    protected void setClients(Vector vClients)
    {
        m_vClients = vClients;
    }

    /**
     * Assigns parent health object
     * <br>Use this notification to configure monitor probes
     */
    public void setParent(BaseHealthObjectIfc parent)
    {
        super.setParent(parent);
        // The clients are built after super.setParent so construction can use the new parent. Each
        // call replaces the whole client vector.
        m_vClients = constructDatasourceClients((UtilData)getData());
    }

    /**
     * Depends on interface speed
     */
    protected boolean dependsOnInterfaceSpeed()
    {
        return(true);
    }

    /**
     * Does nothing
     */
    public void monitorNewPolledData(DatasourceClientIfc dsc)
    {
    }

    /**
     * Delegates assignment of source to clients
     */
    public void monitorFindSources()
    {
        // This locks on the current vector, so setParent or setClients must have run first.
        // Synchronizing on a null vector throws NullPointerException.
        synchronized(m_vClients)
        {
            Enumeration e = m_vClients.elements();
            while (e.hasMoreElements())
            {
                DatasourceClientIfc dsc = (DatasourceClientIfc)e.nextElement();
                dsc.dscFindSource();
            } // each client in turn
        } // synchronized
    }

    /**
     * Delegates stopping of polling to clients
     */
    public void monitorStopSources()
    {
        synchronized(m_vClients)
        {
            Enumeration e = m_vClients.elements();
            while (e.hasMoreElements())
            {
                DatasourceClientIfc dsc = (DatasourceClientIfc)e.nextElement();
                dsc.dscStopMonitoring();
            } // each client in turn
        } // synchronized
    }

    /**
     * Delegates starting of polling to clients
     */
    public void monitorStartSources()
    {
        synchronized(m_vClients)
        {
            Enumeration e = m_vClients.elements();
            while (e.hasMoreElements())
            {
                DatasourceClientIfc dsc = (DatasourceClientIfc)e.nextElement();
                dsc.dscStartMonitoring();
            } // each client in turn
        } // synchronized
    }

    /**
     * Returns true only when there are clients and all of them are initialised
     */
    protected boolean isInitialised()
    {
        boolean init = true;

        // A missing vector, an empty vector or any client that is not initialised all give false.
        // The loop stops at the first client that is not ready.
        if (m_vClients == null )
        {
            init = false;
        } // if no clients
        else
        {
            synchronized(m_vClients)
            {
                if (m_vClients.size() != 0 )
                {
                    Enumeration e = m_vClients.elements();
                    while (e.hasMoreElements())
                    {
                        DatasourceClientIfc dsc = (DatasourceClientIfc)e.nextElement();
                        if (!dsc.dscIsInitialised())
                        {
                            init = false;
                            break;
                        } // if any client is not ready
                    } // each client in turn
                } // not empty
                else // empty
                {
                    init = false;
                }
            } // synchronized
        } // client available

        return(init);
    }

    /**
     * Constructs the utilisation health calculator for this monitor
     */
    protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
    {
        return(HealthCalculatorFactory.getMapMonitorHealthCalculator(this,UtilHealthCalculator.class));
    }

    /**
     * implemented as per requirements interface to get complex monitor data object
     */
    public AbstractMonitorData monitorNewMonitorData()
    {
        return(new UtilData());
    }

    /**
     * implemented as per requirements interface to get monitor raw value
     */
    public Object monitorGetRawValue(AbstractMonitorData data, boolean smart)
    {
        UtilData d = (UtilData)data;

        Object o = null;
        // Callers can get either a Double or a String. In smart mode any utilisation below 1.0
        // becomes the text "< 1 % bandwidth". For example, 0.4 gives that text in smart mode and
        // 0.4 otherwise.
        if (!smart || (d.getUtil() >= 1.0))
        {
            o = new Double(d.getUtil());
        } // normal operation
        else
        {
            o = new StringBuffer().append("< 1 ").append(S_UNITS[0]).toString();
        } // 'nice' units
        return(o);
    }

    /**
     * Overriden to set whether or not event affects voice network
     */
    protected Event createEvent(MonitorHealthDetails eventDetails, HealthEventGenerator h, boolean resolved, boolean ignoreHistoricalData)
    {
        Event e = super.createEvent(eventDetails,h,resolved, ignoreHistoricalData);
        // Voice network membership is checked against the parent device ID. The remedy text below
        // checks it against the link ID instead.
        e.getSource().setEventAffectsVoiceNetwork(VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(getParentHealthObjectID().getDeviceID()));
        return(e);
    }

    /**
     * Appends remedy policy advice to the html monitor details string.<br>
     * Override to supply your own explanation and remedy text.
     */
    protected void provideHealthDetails(MonitorHealthDetails details)
    {
        UtilData d = (UtilData)monitorGetMonitorData();
        if (isPortFullDuplex())
        {
            // In and out both exactly zero is taken to mean the source gave only a combined
            // figure, so the ".fdrmon" explanation reports just the total.
            if (d.getInUtil() == 0 && d.getOutUtil() == 0)
            {
                details.setExplanationResource(details.getDefaultExplainTextKey() + ".fdrmon",Formatter.format(d.getUtil()));
            } // rmon does not distinguish in and out 
            else
            {
                double lowUtil;
                ComplexString direction;
                // This picks the quieter direction to report. When the two are equal, out is
                // chosen and worded as "towards".
                if (d.getInUtil() < d.getOutUtil())
                {
                    lowUtil = d.getInUtil();
                    direction = new ComplexString(getResourceBundleName(),"away",null);
                } // then the low util is in util		
                else
                {
                    lowUtil = d.getOutUtil();
                    direction = new ComplexString(getResourceBundleName(),"towards",null);
                } // then the low util is out util
                details.setExplanationResource(details.getDefaultExplainTextKey() + ".fd",direction,getProbeName(),Formatter.format(d.getUtil()),Formatter.format(lowUtil));
            }
        } // explain for full duplex
        else
        {
            details.setExplanationResource(details.getDefaultExplainTextKey() + ".hd", Formatter.format(d.getUtil()));
        } // explain for half duplex

        // The explanation is already set at this point. Link analysis and remedy advice are built
        // only for a monitor that is not ok.
        if (details.isOk()) 
        {
            return; // nothing to add
        } // monitor is ok - end of story

        // construct the link analysis based on our port + 1 more port from next node
        LinkAnalysisDetails link = getLinkAnalysis();

        // standard voice network policy line appended
        if (VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(link.getLink().getId())) 
        {
            details.appendExplanationText("\n\n");
            details.appendExplanationResource("effectOnVoiceNetwork.voiceQuality");
        }// on voice network

        if (link.hasMisconfigurations())
        {
            details.appendExplanationResource("remedy.config");
        } // misconfigurations found

        // append "in general"
        details.appendExplanationResource("remedy.common");

        // end stations and must move to another node
        if (link.isNode1EndStation())
        {
            // so swap ends to exactly one end station setup
            link = link.getDetailsWithEndsSwapped();
        } // swap
        // end station and a shared node
        else if (link.isNode1Shared() && link.isNode2SwitchOrRouter())
        {
            // so swap so that switch etc on port 1
            link = link.getDetailsWithEndsSwapped();
        } // swap

        // do the approp advice
        // switch and end station
        if (link.isNode1SwitchOrRouter() && link.isNode2EndStation()) // re-purpose, upgrade switch or server
        {
            // replace switch (on port 1) or add new server if a server or router?
            {
                boolean suggestedSomething = false; // whether repurposing appropriate or not suggested
                // Move advice is given only for a known speed below 1,000,000,000. Speeds up to
                // 10,000,000 get "move100" and faster ones get "move1000". For example,
                // 100,000,000 gives "move1000". The "newserver" advice below is added in every
                // case.
                if (!suggestedSomething && link.getSpeed() != -1 && link.getSpeed() < 1000000000L)
                {
                    if (link.getSpeed() <= 10000000L)
                    {
                        details.appendExplanationResource("remedy.move100",link.getNode2TypeName());
                    } // move to 100Mb
                    else
                    {
                        details.appendExplanationResource("remedy.move1000",link.getNode2TypeName());
                    } // move to 1Gb
                    suggestedSomething = true;
                }
                details.appendExplanationResource("remedy.newserver");
            }
        } // adjust end station port to shared
        else if (link.isNode1Shared() && link.isNode2EndStation())
        {
            // A shared node facing an end station gets both hub advice and 100Mb move advice.
            details.appendExplanationResource("remedy.hub",link.getNode1TypeName());
            details.appendExplanationResource("remedy.move100",link.getNode2TypeName());
        } // swap ports round
        else if (link.isNode1SwitchOrRouter() && (link.isNode2SwitchOrRouter() || link.getDuplex() == 0))
        {
            // trunk if can and there is a limited amount of trunks
            if (link.isTrunk() == 1)
            {
                details.appendExplanationResource("remedy.trunkmore");
            } // already trunked
            else
                // suggest trunking if can
            {
                // Trunking is suggested only when both ports report 1. Any other value on either
                // end adds nothing here.
                if (link.canPort1DoTrunking() == 1 && link.canPort2DoTrunking() == 1)
                {
                    details.appendExplanationResource("remedy.trunk");
                }
            }
            // Core upgrade advice depends on speed. Up to 10,000,000 gives "core100", up to
            // 100,000,000 gives "core1000", and faster links get no upgrade line.
            // "remedy.organize" always comes last.
            boolean recommendCoreUpgrade = true;
            if (recommendCoreUpgrade)
            {
                // core upgrade to 100 from 10 or 1000 from 100
                if (link.getSpeed() <= 10000000L)
                {
                    details.appendExplanationResource("remedy.core100");
                } // to 100Mb
                else if (link.getSpeed() <= 100000000L)
                {
                    details.appendExplanationResource("remedy.core1000");
                } // to gig
            }
            details.appendExplanationResource("remedy.organize");
        } // reorganise switches
        else if (link.isNode1SwitchOrRouter() && link.isNode2Shared())
        {
            // replace shared hub with switch
            if (link.getSpeed() == 10000000L)
            {
                // This branch runs only for a speed of exactly 10,000,000. Every other speed,
                // including -1, takes "hubreplace100".
                details.appendExplanationResource("remedy.hubreplace10",link.getNode1TypeName(),link.getNode2TypeName());
            } // swap 10Mb hub for 100
            else
            {
                details.appendExplanationResource("remedy.hubreplace100",link.getNode2TypeName());
            } // swap 100Mb hub for whatever this can take
            details.appendExplanationResource("remedy.organize");
        } // upgrade hubs
        else if (link.isNode1Shared() && link.isNode2Shared())
        {
            // remove intervening hubs
            details.appendExplanationResource("remedy.scraphubs");
        } // remove hubs
        else // all else
        {
            // organize
            details.appendExplanationResource("remedy.organize");
        }

        // Any extra remedy from the superclass is always appended after the built-in advice.
        String additionalRemedy = super.getAdditionalRemedy();
        if (!additionalRemedy.equals(""))
        {
            details.appendExplanationText(additionalRemedy);
        } // additionalRemedy specified

    }

    /**
     * Convenience method to return the probe name if available
     * @return the name of the RMON probe involved, "?" if none
     */
    protected String getProbeName()
    {
        String probe = "?";
        BaseHealthObjectIfc parent = getParentDevice();

        if (parent instanceof BaseMonitoredConnectionIfc)
        {

            // A probe name is available only when the parent is a monitored connection. Otherwise
            // "?" is returned, and an error is logged only if ERROR is enabled.
            probe = ((BaseMonitoredConnectionIfc)parent).getProbe().getItemName();
        } // get probe details from parent connection
        else if (s_logger.isEnabledFor( Level.ERROR ))
        {
            Object[] params = { parent.getName() };
            s_logger.log(Level.ERROR,Debug.getDebugMessage("BadParentTypeForMonitor",params));
        } // invalid so log error
        return(probe);
    }

    /**
     * Delta-based monitor can sensibly do null data comparisons
     */
    protected boolean isDataDeltaBased()
    {
        // Returning true marks this monitor's data as delta based, so null data comparisons are
        // allowed.
        return(true);
    }

    /**
     * Simple class which encapsulates monitor data for this class
     */
    public static class UtilData extends AbstractMonitorData
    {

        private static final String UTIL = "UTIL";
        private static final String IN_UTIL = "IN_UTIL";
        private static final String OUT_UTIL = "OUT_UTIL";
        private static final String OCTETS = "OCTETS";
        private static final String PACKETS = "PACKETS";
        private static final String IN_OCTETS = "IN_OCTETS";
        private static final String OUT_OCTETS = "OUT_OCTETS";
        private static final String IN_PACKETS = "IN_PACKETS";
        private static final String OUT_PACKETS = "OUT_PACKETS";

        /**
         * Internal store of in util when taken from probe
         */
        private double m_inUtil = 0.0;

        /**
         * Internal store of out util when taken from probe
         */
        private double m_outUtil = 0.0;

        /**
         * Construct instance with zero values
         */
        public UtilData()
        {
        }

        /**
         * Construct instance which copies the data from the supplied instance (used in passing around and restoring)
         */
        public UtilData(UtilData d)
        {
            super(d);
            // The direction values held in plain fields are not part of the base data, so they are
            // copied here explicitly.
            m_inUtil = d.m_inUtil;
            m_outUtil = d.m_outUtil;
        }

        public double getUtil()
        {
            return(getValue(UTIL));
        }

        public double getInUtil()
        {
            // A value held in the map takes priority over the plain field. The update method
            // writes to whichever store already holds the key, so the two never disagree.
            return((containsValue(IN_UTIL)) ? getValue(IN_UTIL) : m_inUtil);
        }

        public double getOutUtil()
        {
            return((containsValue(OUT_UTIL)) ? getValue(OUT_UTIL) : m_outUtil);
        }

        public double getInOctets()
        {
            return(getValue(IN_OCTETS));
        }

        public double getOutOctets()
        {
            return(getValue(OUT_OCTETS));
        }

        public double getOctets()
        {
            return(getValue(OCTETS));
        }

        public double getInPackets()
        {
            return(getValue(IN_PACKETS));
        }

        public double getOutPackets()
        {
            return(getValue(OUT_PACKETS));
        }

        public double getPackets()
        {
            return(getValue(PACKETS));
        }

        /**
         * Method for setting constructed/derived values not supplied by probe
         * <br>Note real util data will be obtained from probe
         */
        public void update(double utilization, double octets, double packets)
        {
            // This form sets only the totals. The stored directional octets, packets and
            // utilisation keep their previous values.
            setValue(UTIL,utilization);
            setValue(OCTETS,octets);
            setValue(PACKETS,packets);
        }

        /**
         * Method for setting UtilData from probe data
         * <br>Note utilization is derived from in and out util since RMON probes gives us in and out util for full dup
         */
        public void update(double inUtil,double outUtil,double inOctets, double outOctets, double inPackets, double outPackets, boolean isFullDuplex)
        {
            // Full duplex reports the busier direction and half duplex the sum of both, because in
            // half duplex both directions share one medium. For example, in 30 and out 45 give 45
            // when full duplex and 75 when half duplex.
            double util = (isFullDuplex) ? Math.max(inUtil,outUtil) : inUtil + outUtil;
            update(util,inUtil,outUtil,inOctets,outOctets,inPackets,outPackets);
        }

        public void update(double utilization,double inUtil, double outUtil, double inOctets, double outOctets, double inPackets, double outPackets)
        {
            setValue(IN_OCTETS,inOctets);
            setValue(OUT_OCTETS,outOctets);
            // Totals are always the sum of the two directions. For example, 1200 in and 800 out
            // give 2000 octets.
            setValue(OCTETS,inOctets + outOctets);

            setValue(IN_PACKETS,inPackets);
            setValue(OUT_PACKETS,outPackets);
            setValue(PACKETS,inPackets + outPackets);

            // The utilisation is stored as given. The seven-argument form does not recompute it
            // from inUtil and outUtil.
            setValue(UTIL,utilization);
            if (containsValue(IN_UTIL))
            {
                setValue(IN_UTIL,inUtil);
            } // set as map data
            else
            {
                m_inUtil = inUtil;
            } // set as simple data

            if (containsValue(OUT_UTIL))
            {
                setValue(OUT_UTIL,outUtil);
            } // set as map data
            else
            {
                m_outUtil = outUtil;
            } // set as simple data

        }

    }
}
