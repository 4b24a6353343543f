package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredTrunkIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.PortMonitor;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract base class for L2 Ethernet utilization monitors.
 */
abstract public class AbstractEtherUtilMonitor extends PortMonitor 
                                               implements RMONDatasourceClientListenerIfc
{        
    /**
     * The only unit label; monitorGetRawValue also builds the "< 1 % bandwidth" text from it.
     */
    private static final String[] S_UNITS = {"% bandwidth"};
    
    /**
     * Loaded by name on first use and shared by all instances, one per duplex mode. Access is
     * unsynchronized, so a race only repeats the Class.forName lookup.
     */
    private static Class fdCalculatorClass;
    private static Class hdCalculatorClass;
    
    /**
     * Stays null until setParent or setClients runs. The source start, stop and find methods
     * synchronize on it, so they must not be called before then.
     */
    private Vector m_vClients;
    
    public static class UtilData extends AbstractMonitorData
    {
        public double inUtil = 0;
        public double outUtil = 0;
        public double util = 0;
        
        /**
         * @param owner the monitor that owns this data object
         */
        public UtilData(Ifc owner)
        {
            super(owner);
        }
        
        /**
         * Calculate the overall utilization of the link. 
         * 
         * <p>In the case of a shared segment, this will be the sum of the input
         * and output utilizations. In the case of full duplex, it will be the
         * maximum of the two input and output utilizations.</p>
         * @param full true if full duplex, false for half duplex
         */
        public void calculateUtilization(boolean full)
        {
            // For example, in 30 and out 50 gives 50 on full duplex and 80 on half duplex. The
            // half duplex sum can exceed 100.
            util = full ? (inUtil > outUtil ? inUtil : outUtil) : inUtil + outUtil;
        }
        
        /**
         * Refresh the input and output utilizations and the overall
         * utilization from the given data.
         */
        public Enumeration refresh(Vector dscDatas)
        {
            // The base class consumes its own columns first. The next three must be in, out and
            // overall utilization, in that order. A non-numeric string throws
            // NumberFormatException, and a short row throws NoSuchElementException.
            Enumeration row = super.refresh(dscDatas);
                                                            
            //In/out utilizations:
            inUtil = Double.valueOf((String)row.nextElement()).doubleValue();
            outUtil = Double.valueOf((String)row.nextElement()).doubleValue();

            //The overall utilization:
            util = Double.valueOf((String)row.nextElement()).doubleValue();
            
            // The rest of the row is handed back so a subclass can read further columns after
            // these three.
            return row;
        }
        
        public Vector formExplainParams()
        {
            // Appends in, out and overall after the base parameters. Keep this order in step with
            // refresh.
            Vector params = super.formExplainParams();
            params.addElement(new Double(inUtil).toString());
            params.addElement(new Double(outUtil).toString());
            params.addElement(new Double(util).toString());
            return params;
        }
    }
    
    /**
     * Periodically check whether or not the monitor is in a warning or severe
     * state, and trigger the appropriate events if required.
     */
    public void monitorCheckForEvents()
    {
        AbstractMonitorData data = monitorGetMonitorData();
        
        // The health is checked before anything else; an unavailable health value never raises an
        // event.
        HealthValue health = monitorGetHealth(data);
        if (health.isAvailable())
        {
            int value = health.getValue();
            UtilData utilData = (UtilData)data;
            // A check result of 0 raises a level 2 event with the severe text and 1 raises a level
            // 1 warning. Any other result raises nothing.
            switch(getMOEvent().check(value, getWarningHealth(data)))
            {
                case 0:
                    eventTrigger(
                        getMOEvent(),
                        2,
                        ResUtil.get(
                            getResourceBundle(),
                            "eventDescr.severe",
                            Formatter.format(utilData.util)
                        ),
                        data.formExplainParams()
                    );
                    break;
                case 1:
                    eventTrigger(
                        getMOEvent(),
                        1,
                        ResUtil.get(
                            getResourceBundle(),
                            "eventDescr.warning",
                            Formatter.format(utilData.util)
                        ),
                        data.formExplainParams()
                    );
                    break;
                default:
                    break; //do nothing
            }
        }
    }
    
    /**
     * Check our own state in case it is currently unavailable, and if so
     * change it to avoid events until we're confident that everything is
     * working properly again.
     * @param client client that has new data
     */
    public void monitorNewPolledData(DatasourceClientIfc client)
    {
        //Check our state just in case:
        if (getState() == STATE_SELF_DISABLED)
            setState(STATE_WORKING);
    }
    
    /**
     * Set our state to unavailable so that we don't give any data (or trigger
     * any events) until we have managed to get some more data.
     */
    public void dataSourceNoDataReturned(DatasourceClientIfc client, Exception e)
    {
        // Stays at 3 until the next polled data arrives, when monitorNewPolledData returns the
        // monitor to 1.
        setState(STATE_SELF_DISABLED);
    }
    
    /**
     * Always refresh our clients when we get a new data object.
     * @param newParent new parent object
     */
    public void setParent(BaseHealthObjectIfc newParent)
    {
        super.setParent(newParent);
        // The clients are rebuilt after super.setParent so that they are built against the new
        // parent. getData must already hold a UtilData here.
        m_vClients = constructDatasourceClients((UtilData)getData());
    }
    
    /**
     * One of our clients has been deleted. All we can do is set ourselves to
     * unavailable and hope that under this new set of conditions we have more
     * success than we did with the previous set.
     * @param client Datasource that was deleted.
     */
    public void dataSourceDeleted(RMONDatasourceClientIfc client)
    {
        // Only state 1 drops to 3; every other state is left as it is.
        if (getState() == STATE_WORKING)
            setState(STATE_SELF_DISABLED);
    }
    
    /**
     * Construct an AbstractEtherUtilMonitor.
     */
    public AbstractEtherUtilMonitor()
    {
        super(
            "com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherUtil", 
            S_UNITS
        );
    }
    
    /**
     * Construct a new HealthCalculator.
     * @return the new HealthCalculator
     */
    protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
    {
        // Duplex mode is read on every call, so a port that changes mode gets the matching
        // calculator the next time one is built.
        if (isPortFullDuplex())
            return HealthCalculatorFactory.getMapMonitorHealthCalculator(
                this,
                fdCalculatorClass != null ? fdCalculatorClass : 
                        (fdCalculatorClass = classForName(
                            "com.calvavex.wsd.tns.server.models.ports.health." + 
                            "ethernet.calculators.EtherUtilFDHealthCalculator"
                        ))
            );
        else
            return HealthCalculatorFactory.getMapMonitorHealthCalculator(
                this, 
                hdCalculatorClass != null ? hdCalculatorClass : 
                        (hdCalculatorClass = classForName(
                            "com.calvavex.wsd.tns.server.models.ports.health." +
                            "ethernet.calculators.EtherUtilHDHealthCalculator"
                        ))
            );
    }
    
    /**
     * The returned Vector becomes m_vClients and must hold only DatasourceClientIfc elements that
     * fill in utilData.
     */
    protected abstract Vector constructDatasourceClients(UtilData utilData);

    protected void setClients(Vector newClients)
    {
        m_vClients = newClients;
    }
    
    /**
     * Ask the Datasource clients to locate their sources.
     */
    public void monitorFindSources()
    {
        // Iterates while holding the Vector's lock, so that setClients or setParent replacing the
        // list does not interleave with a half-finished pass.
        synchronized(m_vClients)
        {
            Enumeration vcEnum = m_vClients.elements();
            while (vcEnum.hasMoreElements())
                ((DatasourceClientIfc)vcEnum.nextElement()).dscFindSource();
        }
    }
    
    /**
     * Turn off the Datasource clients so they won't generate any network
     * activity.
     */
    public void monitorStopSources()
    {
        synchronized(m_vClients)
        {
            Enumeration vcEnum = m_vClients.elements();
            while (vcEnum.hasMoreElements())
                ((DatasourceClientIfc)vcEnum.nextElement()).dscStopMonitoring();
        }
    }
    
    /**
     * Turn on the Datasource clients so that they will fetch data.
     */
    public void monitorStartSources()
    {
        synchronized(m_vClients)
        {
            Enumeration vcEnum = m_vClients.elements();
            while (vcEnum.hasMoreElements())
                ((DatasourceClientIfc)vcEnum.nextElement()).dscStartMonitoring();
        }
    }
    
    /**
     * Returns the utilization figure of this monitor.
     * @return the utilization as a percentage, or the string "< 1 % bandwidth"
     * if formatForUser flag is set and the utilization is not at least 1%.
     */
    public Object monitorGetRawValue(
        AbstractMonitorData data, 
        boolean formatForUser
    ){
        UtilData utilData = (UtilData)data;
        Object v = null;
        
        // The test is negated so that NaN and negative values also show as "< 1 % bandwidth"
        // rather than as a number.
        if (formatForUser && !(utilData.util >= 1.0))
            v = "< 1 " + S_UNITS[0];
        else
            v = new Double(utilData.util);

        return v;
    }
    
    /**
     * Keep track of when the various connections to our datasource have been
     * initialised.
     * @return true if initialised, false if not
     */
    protected boolean isInitialised()
    {
        // Returns false for a null or empty client list. It returns true only when every client
        // reports itself initialised.
        boolean result = true;
        if (m_vClients != null)
        {
            synchronized(m_vClients)
            {
                if (m_vClients.size() != 0)
                {
                    Enumeration clientEnum = m_vClients.elements();
                    while (clientEnum.hasMoreElements())
                    {
                        DatasourceClientIfc client = (DatasourceClientIfc)
                                clientEnum.nextElement();
                        if (!client.dscIsInitialised())
                        {
                            result = false;
                            break;
                        }
                    }
                }
                else
                {
                    //clients are currently constructing themselves
                    result = false; 
                }
            }
        }
        else
            result = false;
        return result;
    }
    
    protected String getFDExplainText(UtilData data, int value)
    {
        String explain = null;
        String link;

        BaseHealthObjectIfc parent = getParentDevice();
        // The link name comes from the probe of a link or trunk parent. Any other parent type is
        // logged and gets no explanation.
        if (parent instanceof MonitoredLinkIfc)
        {
            link = ((MonitoredLinkIfc)parent).getProbe().getItemName();
        }
        else
        if (parent instanceof MonitoredTrunkIfc)
        {
            link = ((MonitoredTrunkIfc)parent).getProbe().getItemName();
        }
        else
        {
            Debug.log(
                this,
                2,
                "BadParentTypeForMonitor",
                parent.getName()
            );
            return null;
        }

        String dir;
        double val;
        // val takes the lower of the two directions, while util holds the higher. A tie reports
        // out and "towards". For example, in 20 and out 70 gives val 20 with "away".
        if (data.inUtil < data.outUtil)
        {
            val = data.inUtil;
            dir = ResUtil.get(getResourceBundle(), "explain.fd.away");
        }
        else
        {
            val = data.outUtil;
            dir = ResUtil.get(getResourceBundle(), "explain.fd.towards");
        }
        // Parameter order is direction, link, overall utilization, then the chosen direction's
        // utilization. It must match the placeholders of the explain.fd resources.
        Object[] params = { 
            dir, 
            link, 
            Formatter.format(data.util), 
            Formatter.format(val) 
        };
        
        // 100 or more is severe whatever the warning threshold. From the warning threshold up to
        // 99 the text is a warning, and below it the text is ok.
        if (value >= 100)
        {
            explain = ResUtil.get(
                getResourceBundle(),
                "explain.fd.severe",
                params
            );
        }
        else
        if (value >= getWarningHealth(data))
        {
            explain = ResUtil.get(
                getResourceBundle(),
                "explain.fd.warning",
                params
            );
        }
        else
        {
            explain = ResUtil.get(
                getResourceBundle(),
                "explain.fd.ok",
                params
            );
        }
        return explain;
    }
    
    protected String getHDExplainText(UtilData data, int value)
    {
        String explain = null;
        // Half duplex explanations use only the combined utilization; the per-direction figures
        // are not shown.
        String util = Formatter.format(data.util);
        
        if (value >= 100)
        {
            explain = ResUtil.get(
                getResourceBundle(),
                "explain.hd.severe",
                util
            );
        }
        else
        if (value >= getWarningHealth(data))
        {
            explain = ResUtil.get(
                getResourceBundle(),
                "explain.hd.warning",
                util
            );
        }
        else
        {
            explain = ResUtil.get(
                getResourceBundle(),
                "explain.hd.ok",
                util
            );
        }
        return explain;
    }
    
    /**
     * Generates human-readable textual explanations to accompany the output of
     * this monitor. 
     * @param data data object to generate explanation from
     * @return the generated explanation texts or null if no explanation can be 
     * generated
     */
    public String monitorGetExplainText(AbstractMonitorData data)
    {
        String result = null;
        UtilData utilData = (UtilData)data;
        HealthValue healthValue = monitorGetHealth(utilData);
        if (healthValue.isAvailable())
        {
            int value = healthValue.getValue();
            // Duplex mode is re-read here, so the text follows the port's mode at the moment of
            // the call.
            if (isPortFullDuplex())
            {
                result = getFDExplainText(utilData,value);
            }
            else
            {
                result = getHDExplainText(utilData,value);
            }
        }
        return result;
    }
    
    /**
     * The checked ClassNotFoundException is rethrown as NoClassDefFoundError so the lazy load can
     * sit inside an expression. A missing calculator class therefore surfaces as an Error.
     */
    private static Class classForName(String className)
    {
        Class c;
        try
        {
            c = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
    
    public AbstractMonitorData monitorNewMonitorData()
    {
        return new UtilData(this);
    }
    
    /**
     * Callback used when a list of Datasource clients is fetching their IDs.
     * 
     * <p>If called with true we can start monitoring. If called with false we
     * can't (as one of our clients could be inoperative).</p>
     */
    public void dataSourceFetchComplete(
        DatasourceClientIfc client, 
        boolean fetchedAllIds, 
        Exception e
    ){
        // Only the reporting client is restarted; the other clients are untouched. A single failed
        // fetch marks the whole monitor state 3.
        if (fetchedAllIds)
        {
            //If we are again ready to go start up again.
            client.dscStartMonitoring();
        }
        else
        {
            //this client is reporting itself unavailable
            setState(STATE_SELF_DISABLED);
        }
    }
}
