/*
 * Base for monitored health objects that own an array of monitors and pass lifecycle calls down to
 * unit, port and monitor children. Starting marks the object working, then starts units, ports and
 * monitors in that order; a monitor also has to pass the monitoring-type check. Stopping maps the
 * shutdown reason to a state and then stops the same three groups. Applying a monitoring type
 * records it at the root, starts or stops monitors, recurses into units and ports and tells the
 * health client once. Client views sort ports by port number and filter monitors, then order them
 * by rank.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.device.config.settings.MOVolatileSettings;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.AbstractClientHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.models.health.monitors.PingMonitor;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.algorithms.Sorting;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractMonitoredObject extends AbstractClientHealthObject implements MonitoredObjectIfc
{
    /**
     * Starts with an empty monitor array rather than null, so getDump can read its length before
     * setMonitors is called; the state stays initialising until startMonitoring runs.
     */
    public AbstractMonitoredObject()
    {
        super();
        setVolatileSettings(new MOVolatileSettings());
        m_aMonitors = new MonitorIfc[0];
        setState(STATE_INITIALISING);
    }

    /**
     * Monitor children come from this object's own array; every other child type is resolved by
     * the superclass.
     */
    public BaseHealthObjectIfc[] getChildren(byte childType)
    {
        BaseHealthObjectIfc[] children = null;
        switch (childType)
        {
            case CHILD_MONITOR:
                children = getMonitors();
                break;
            default:
                children = super.getChildren(childType);
                break;
        }
        return children;
    }

    /**
     * Joins units, then ports, then monitors into one array in that order, skipping any group that
     * is null. The static s_tempVector is shared by all instances, so it stays locked for the
     * whole clear, fill and copy; callers get a fresh array, never the vector.
     */
    public BaseHealthObjectIfc[] getChildren()
    {
        BaseHealthObjectIfc[] units = getChildren(CHILD_UNIT);
        BaseHealthObjectIfc[] ports = getChildren(CHILD_PORT);
        BaseHealthObjectIfc[] monitors = getChildren(CHILD_MONITOR);
        BaseHealthObjectIfc[] ret = null;
        synchronized(s_tempVector)
        {
            s_tempVector.clear();
            if (units != null)
            {
                for (int i = 0; i < units.length; i++)
                {
                    s_tempVector.addElement(units[i]);
                }
            }
            if (ports != null)
            {
                for (int i = 0; i < ports.length; i++)
                {
                    s_tempVector.addElement(ports[i]);
                }
            }
            if (monitors != null)
            {
                for (int i = 0; i < monitors.length; i++)
                {
                    s_tempVector.addElement(monitors[i]);
                }
            }
            ret = new BaseHealthObjectIfc[s_tempVector.size()];
            s_tempVector.copyInto(ret);
        }
        return ret;
    }

    protected void startMonitoring(byte childType)
    {
        HealthObjectIfc[] children = (HealthObjectIfc[]) getChildren(childType);
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                HealthObjectIfc child = children[i];
                // Units and ports are gated only by their own shouldStartMonitoring; monitors must
                // also pass useThisMonitor.
                MonitorIfc monitor = child instanceof MonitorIfc ? (MonitorIfc)child : null;
                boolean bStart = child.shouldStartMonitoring();
                if (bStart && monitor != null)
                {
                    bStart = useThisMonitor(monitor);
                }
                if (bStart) child.startMonitoring();
            }
        }
    }

    /**
     * Marks this object working before starting any child.
     */
    public void startMonitoring()
    {
        super.startMonitoring();
        setState(STATE_WORKING);
        startMonitoring(CHILD_UNIT);
        startMonitoring(CHILD_PORT);
        startMonitoring(CHILD_MONITOR);
    }

    private void stopMonitoring(byte childType, int reason)
    {
        HealthObjectIfc[] children = (HealthObjectIfc[]) getChildren(childType);
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                children[i].stopMonitoring(reason);
            }
        }
    }

    /**
     * Sets the state from the reason first, then stops all three child groups with that same
     * reason. SNMP-down and not-connected change the state only on ports; other objects keep their
     * current state. An unknown reason is logged and ends in forced-disabled, like SHUTDOWN.
     */
    public void stopMonitoring(int reason)
    {
        switch (reason)
        {
            case SHUTDOWN_SNMP_DOWN:
                if (this instanceof MonitoredPortIfc){
                    setState(STATE_SNMP_DOWN);
                }
                break;
            case SHUTDOWN:
            case SHUTDOWN_TEMPORARY:
                setState(STATE_FORCED_DISABLED);
                break;
            case SHUTDOWN_NOT_CONNECTED:
                if (this instanceof MonitoredPortIfc){
                    setState(STATE_NO_CONNECTION);
                }
                break;
            case SHUTDOWN_IP_DOWN:
                setState(STATE_IP_DOWN);
                break;
            case SHUTDOWN_SELF_DISABLE:
                setState(STATE_SELF_DISABLED);
                break;
            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "UnrecognizedShutdownReason");
                }
                setState(STATE_FORCED_DISABLED);
        }
        stopMonitoring(CHILD_UNIT, reason);
        stopMonitoring(CHILD_PORT, reason);
        stopMonitoring(CHILD_MONITOR, reason);
    }

    public void applyMonitoringType(int newType)
    {
        applyMonitoringType(newType, true);
    }

    /**
     * Only the root, which has no parent, compares against its current type and stores the new
     * one, through a cast that requires it to implement MonitoredItemIfc; nested objects always
     * count as changed. Example: a root at type 0 given type 1 is changed, so its monitors are
     * re-checked and non-ping monitors stop. Given 1 again, nothing is re-checked, yet the client
     * is still told when updateClient is true. Units and ports receive the one-argument form,
     * which passes updateClient true.
     */
    protected void applyMonitoringType(int newType, boolean updateClient)
    {
        boolean isChanged = true;
        if (getParent() == null)
        {
            isChanged = newType != getMonitoringType();
            ((MonitoredItemIfc)this).setMonitoringType(newType);
        }
        if (isChanged)
        {
            HealthObjectIfc[] children = (HealthObjectIfc[])getChildren(CHILD_MONITOR);
            MonitorIfc child = null;
            if (children != null)
            {
                for (int i = 0; i < children.length; i++)
                {
                    child = (MonitorIfc) children[i];
                    boolean bUse = useThisMonitor(child);
                    if (bUse)
                    {
                        child.startMonitoring();
                    }
                    else
                    {
                        child.stopMonitoring(SHUTDOWN);
                    }
                }
            }
            applyMonitoringType(CHILD_UNIT, newType);
            applyMonitoringType(CHILD_PORT, newType);
        }
        // Nested objects have parents, so only the root notifies the health client, if there is
        // one, once, after the whole subtree is updated.
        if (updateClient && getParent() == null && SDToolkit.getHealthClient() != null)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Apply - TELLING CLIENT ABOUT MONITOR CHANGES!");
            }
            SDToolkit.getHealthClient().itemMonitorsChanged(this);
        }
    }

    /**
     * Pushes the new type to every child of one group; each child must implement
     * ClientHealthObjectIfc, or the cast throws.
     */
    private void applyMonitoringType(byte childType, int newType)
    {
        HealthObjectIfc[] children = (HealthObjectIfc[]) getChildren(childType);
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                ((ClientHealthObjectIfc)children[i]).applyMonitoringType(newType);
            }
        }
    }

    /**
     * Monitoring type 0 uses every monitor. Example: at type 1, a port holding a ping monitor and
     * one other monitor keeps only the ping, while a connection keeps both.
     */
    protected final boolean useThisMonitor(MonitorIfc monitor)
    {
        boolean bUse = getMonitoringType() == 0;
        // otherwise only ping monitors are used, except on connections
        if (!bUse && !(this instanceof BaseMonitoredConnectionIfc))
        {
            bUse = monitor instanceof PingMonitor;
        }
        return bUse;
    }

    /**
     * A null result from the superclass becomes an empty array, so callers never get null.
     * Monitors are filtered and ranked and ports sorted; other child types are returned as the
     * superclass gave them.
     */
    public ClientHealthObjectIfc[] getClientVisibleChildren(byte childType, int mode)
    {
        ClientHealthObjectIfc[] children = super.getClientVisibleChildren(childType, mode);
        if (children == null)
        {
            children = new ClientHealthObjectIfc[0];
        }
        else
        {
            if (childType == CHILD_MONITOR)
            {
                children = getClientVisibleMonitors(children, mode);
            }
            else if (childType == CHILD_PORT)
            {
                children = getClientVisiblePorts(children);
            }
        }
        return children;
    }

    /**
     * Sorts the given array in place and returns it; every element must be a MonitoredPort. Ports
     * without interface info come first, and two of them compare equal. Example: port numbers 5,
     * none, 2 end up as none, 2, 5. The object sort is stable, so ports with equal numbers keep
     * their order.
     */
    private ClientHealthObjectIfc[] getClientVisiblePorts(ClientHealthObjectIfc[] ports)
    {
        // sort ports by portnum ascending
        Arrays.sort(ports, new Comparator<Object>(){
            public int compare(Object o1, Object o2)
            {
                MonitoredPort mp1 = (MonitoredPort)o1;
                MonitoredPort mp2 = (MonitoredPort)o2;
                DRPortInfo p1 = (DRPortInfo) mp1.getInterfaceInfo();
                DRPortInfo p2 = (DRPortInfo) mp2.getInterfaceInfo();
                if(p1 == null || p2 == null)
                {
                    return p1 == p2 ? 0 : (p1 == null ? -1 : 1);
                }
                if(p1.getPortNum() ==  p2.getPortNum())
                {
                    return 0;
                }
                return p1.getPortNum() < p2.getPortNum() ? -1 : 1;
            }
        });
        return ports;
    }

    /**
     * Keeps each monitor that useThisMonitor accepts, or all of them when mode is
     * ALL_PLUS_NON_MONITORED, then orders the kept ones by rank. The result is a new array of
     * exactly nVis entries. Example: three monitors, two in use, another mode: the result has
     * length 2.
     */
    private ClientHealthObjectIfc[] getClientVisibleMonitors(ClientHealthObjectIfc[] monitors, int mode)
    {
        ClientHealthObjectIfc[] processedMonitors = monitors;
        int nChildren = monitors.length;
        ClientHealthObjectIfc[] vis = new ClientHealthObjectIfc[nChildren];
        HealthObjectIfc[] visHoi = new HealthObjectIfc[nChildren];

        // First we get the visible items
        int c = 0, nVis = 0;
        for (c = 0; c < monitors.length; c++)
        {
            if ((useThisMonitor((MonitorIfc)monitors[c])) || (mode == ALL_PLUS_NON_MONITORED))
            {
                visHoi[nVis++] = (HealthObjectIfc) monitors[c];
            }
        }
        // Lists and Arrays allow me to easily sort data
        HealthObjectIfc[] visHoiTemp = new HealthObjectIfc[nVis];
        for (c = 0; c < nVis; c++)
        {
            visHoiTemp[c] = visHoi[c];
        }

        // Sort the data in ascending rank order.
        Array a = new Array(visHoiTemp);
        Sorting.sort(a, new rankComparator());
        a.copyTo(visHoiTemp);

        // Convert the visHoi array elements into vis array elements
        for (c = 0; c < nVis; c++)
        {
            vis[c] = (ClientHealthObjectIfc) visHoiTemp[c];
        }

        processedMonitors = new ClientHealthObjectIfc[nVis];

        java.lang.System.arraycopy(vis, 0, processedMonitors, 0, nVis);
        return processedMonitors;
    }

    protected MOVolatileSettings getSettings()
    {
        return (MOVolatileSettings)getVolatileSettings();

    }

    /**
     * Keeps the volatile settings' monitoring-enabled value in step with the config the superclass
     * records.
     */
    protected void setEnabledConfig(int config)
    {
        super.setEnabledConfig(config);
        getSettings().setMonitoringEnabled(config);
    }

    // placeholder implementations returning fixed defaults
    public int getDataType()
    {
        return 0;
    }

    public Vector getStateUnits()
    {
        return null;
    }

    public double getThreshold()
    {
        return 100.00;
    }

    /**
     * Mirrors getThreshold, 100.00, because setCustomThreshold stores nothing.
     */
    public double getCustomThreshold()
    {
        return getThreshold();
    }

    public int getWarningThreshold()
    {
        return 75;
    }

    public int getWarningHealth()
    {
        return getWarningThreshold();
    }

    public String formExplainParams()
    {
        return null;
    }

    public double getDefaultThreshold()
    {
        return 0.00;
    }

    public void setWarningThreshold(int t)
    {
    }

    public String[] getSupportedUnits()
    {
        return null;
    }


    public int getUnitsIndex()
    {
        return 0;
    }

    public String getUnitsString()
    {
        return null;
    }

    public void setUnitsIndex(int i)
    {
    }

    public int getThresholdConfiguration()
    {
        return 0;
    }

    public void setThresholdConfiguration(int n)
    {
    }

    public double getPeakRawValue()
    {
        return 0.00;
    }

    public void setCustomThreshold(double t)
    {
    }

    public double getMaximumThreshold()
    {
        return 0.00;
    }

    public double getMinimumThreshold()
    {
        return 0.00;
    }

    /**
     * Logs an error naming this object, using the HistoricGetHealthOnItem debug message; nothing
     * is thrown.
     */
    private void handleIllegalHistoricCall()
    {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
            Object[] params = {getName()};
            s_logger.log(Level.ERROR, Debug.getDebugMessage("HistoricGetHealthOnItem", params));
        }
    }

    /**
     * Logs that error and returns null, whatever returnNullIfNotStressed is.
     */
    public ClientHealthExplainerIfc getHealthExplainer(boolean returnNullIfNotStressed)
    {
        handleIllegalHistoricCall();
        return null;
    }

    public MonitorIfc[] getMonitors()
    {
        return m_aMonitors;
    }

    /**
     * Returns the first monitor in array order that is an instance of monitorClass, subclasses
     * included, or null when none matches.
     */
    public MonitorIfc getMonitor(Class monitorClass)
    {
        MonitorIfc monitor = null;
        MonitorIfc[] monitors =  getMonitors();

        if (monitors != null)
        {
            for (int i=0; i < monitors.length; i++)
            {
                if (monitorClass.isInstance(monitors[i]))
                {
                    monitor = monitors[i];
                    break;
                }
            }
        }
        return monitor;
    }

    /**
     * Stores the array without copying; getMonitors returns this same reference.
     */
    public void setMonitors(MonitorIfc[] aMonitors)
    {
        m_aMonitors = aMonitors;
    }

    public boolean isDependentOn(MonitoredObjectIfc mo)
    {
        return false;
    }

    public String toString()
    {
        return getDump("");
    }

    /**
     * Writes a Monitors header, then one line per monitor with its index and toString, or (none)
     * when the array is empty. Example: two monitors and indent "" give Monitors, [0] ..., [1] ...
     * on three lines.
     */
    public String getDump(String indent)
    {
        // Start with monitors
        String s = indent;

        int i,n;
        s += indent+"Monitors\n";
        n = m_aMonitors.length;
        if (n == 0)
        {
            s += indent+"(none)\n";
        }
        else
        {
            for (i=0;i<n;i++)
            {
                s += indent+"[" + i + "] " + m_aMonitors[i] + "\n";
            }
        }
        return s;
    }

    private static Logger s_logger = Logger.getLogger(AbstractMonitoredObject.class.getName());
    /**
     * Answers whether the first monitor's integer MONITOR_RANK is strictly lower than the
     * second's. A missing rank counts as 9999, and a non-numeric rank makes parseInt throw
     * NumberFormatException. Example: ranks 2, missing, 1 sort as 1, 2, missing.
     */
    private class rankComparator implements BinaryPredicate
    {
        public boolean execute(Object obj1, Object obj2)
        {
            String rank1 = ((HealthObjectIfc)obj1).getProperty("MONITOR_RANK");
            // we want to put monitors that do not have ranks at the end
            if(rank1 == null)
            {
                rank1 = "9999";
            }

            String rank2 = ((HealthObjectIfc)obj2).getProperty("MONITOR_RANK");
            if(rank2 == null)
            {
                rank2 = "9999";
            }

            int numRank1 = Integer.parseInt(rank1);
            int numRank2 = Integer.parseInt(rank2);
            return (numRank1 < numRank2);
        }
    }

    /**
     * Protected, so subclasses can replace it directly; the constructor sets it to an empty array.
     */
    protected MonitorIfc[] m_aMonitors;

    /**
     * One buffer for every instance; getChildren() locks it for each use.
     */
    private static Vector s_tempVector = new Vector();
}
