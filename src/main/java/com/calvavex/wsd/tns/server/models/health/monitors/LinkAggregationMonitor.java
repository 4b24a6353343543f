package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.sizing.DevicePortAggregations;
import com.calvavex.wsd.tns.server.device.sizing.PortAggregation;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.PollingMonitor;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A LinkAggregationMonitor is for monitoring whether any changes have happened to any link aggregations
 * on a link.
 */
public class LinkAggregationMonitor extends PollingMonitor
{
  /**
   * Objects to monitor each end of the link.
   */
  private AggregationEndMonitor m_end1Monitor;
  private AggregationEndMonitor m_end2Monitor;
  /**
   * Keep track of whether each end has reported an aggregation change that has not yet been passed on.
   */
  private boolean m_end1HasChanged = false;
  private boolean m_end2HasChanged = false;
  
  /**
   * As we use the SNMP & IP monitors of the device on the other end of our parent link,
   * we have to keep references to them ourselves.
   */
  private SNMPMonitorIfc m_snmpMonitor2 = null;
  private IPMonitorIfc m_ipMonitor2 = null;

  static Class snmpMonitorIfcClass;
  static Class ipMonitorIfcClass;
     
   
  /*
   * IMPLEMENTATION OF ABSTRACT METHODS OF PollingMonitor
   */
  /**
   * @return true as this monitor never actually monitors anything itself.
   * Instead it registers as a listener to two child monitors which really monitor port-status changes.
   */
  protected boolean isInitialised() { return true; }
  
  /**
   * Get the monitor sources ready.
   */
  protected void monitorStartSources() 
  {
    // Each end monitor is built only once. If a probe is missing or has no interfaces, that end
    // gets no monitor, and handleAggregationChange then treats the link as one-ended.
    if(m_end1Monitor == null && getParentLink().getProbe1() != null)
    {
      DRPortInfo[] ports = (DRPortInfo[])getParentLink().getProbe1Interfaces();
      if(ports != null)
      {
        m_end1Monitor = new AggregationEndMonitor(getParentLink().getProbe1(), ports);
      }
    }
    if(m_end2Monitor == null && getParentLink().getProbe2() != null)
    {
      DRPortInfo[] ports = (DRPortInfo[])getParentLink().getProbe2Interfaces();
      if(ports != null)
      {
        m_end2Monitor = new AggregationEndMonitor(getParentLink().getProbe2(), ports);
      }
    }
    // startMonitoring is called on existing end monitors as well, so a restart registers them
    // again with a freshly fetched DevicePortAggregations.
    if(m_end1Monitor != null) m_end1Monitor.startMonitoring();
    if(m_end2Monitor != null) m_end2Monitor.startMonitoring();
  }
  
  /**
   * Stop the monitoring sources.
   */
  protected void monitorStopSources() 
  { 
    if(m_end1Monitor != null) m_end1Monitor.stopMonitoring();
    if(m_end2Monitor != null) m_end2Monitor.stopMonitoring();
  }
  
  /**
   * Overridden so that we can stop listening to the monitors of the device at the other end of the link.
   * @param reason the reason why the monitor has been told to stop monitoring
   */
  public void stopMonitoring(int reason)
  {
    // Listeners on the other end's monitors are removed only for these reason codes. For any other
    // reason they stay registered and the references are kept, while the superclass is still told
    // to stop.
    if(reason == SHUTDOWN || reason == SHUTDOWN_TEMPORARY || reason == SHUTDOWN_SELF_DISABLE || reason == SHUTDOWN_NOT_CONNECTED)
    {
      if (m_snmpMonitor2 != null) m_snmpMonitor2.removeSNMPAvailabilityListener(this);
      if (m_ipMonitor2 != null) m_ipMonitor2.removeIPAvailabilityListener(this);
      // The references are cleared so the next registration looks up the other end's monitors
      // afresh.
      m_snmpMonitor2 = null;
      m_ipMonitor2 = null;
    }
    super.stopMonitoring(reason);
  }

  //------------------------------------------------------------------------------------------------------------------
  /* 
   * IMPLEMENTATION OF ABSTRACT METHODS OF AbstractMonitor
   */
  //------------------------------------------------------------------------------------------------------------------

  public Object monitorGetRawValue(AbstractMonitorData data, boolean polledValueInRaw) { return null; } 
  public void monitorNewPolledData(DatasourceClientIfc data) { } // Not applicable
  public void monitorCheckForEvents() { }  // Not applicable
  public AbstractMonitorData monitorGetMonitorData()  { return null; } // Not applicable
  public boolean isVisibleToClient(int connectionType) { return false; } // Not applicable
  protected HealthEventGenerator getWhatsWrongEventGenerator() { return null; }
  /**
   * Only links are accepted. A link with both ends set needs switches at both ends.
   */
  public boolean isValidParentForMonitor(MonitoredObjectIfc parent)
  { 
    if (!(parent instanceof BaseMonitoredConnectionIfc))
    {
      return false;
    }
    BaseMonitoredConnectionIfc theLink = (BaseMonitoredConnectionIfc)parent;
    // a link with only one probe end set is always accepted
    if(theLink.getProbe1() == null || theLink.getProbe2() == null) return true;
    // otherwise both ends must be switches
    if(theLink.getProbe1().isDeviceSwitch() && theLink.getProbe2().isDeviceSwitch())
    {
      return true;  
    }
    return false;
  }
  
  private boolean deviceSupportsLACP(ManagedDeviceIfc d)
  {
    boolean supportsLACP = false;
    String supportsLACPStr = d.getProperty("SUPPORTS_LACP");
    if(supportsLACPStr != null)
    {
      // Only the text "true", with case ignored, gives true. Any other value, or an absent
      // property, gives false.
      supportsLACP = new Boolean(supportsLACPStr).booleanValue();
    }
    return supportsLACP;
  }
  
  public void monitorFindSources()
  {
  }

  /**
   * No resource bundle is used by this monitor.
   */
  protected ResourceBundle getResourceBundle()
  {
    return null;
  }

  protected String getResourceBundleName()
  {
    return null;
  }

  public AbstractMonitorData monitorNewMonitorData()
  { 
    return null;
  }
   
 /**
   * @see AbstractMonitor#monitorGetHealth(AbstractMonitorData)
   */
  public HealthValue monitorGetHealth(AbstractMonitorData data)
  {
    return null;
  }


  /**
   * Get hold of the current database.
   */
  private static DBDatabaseAccessInterface getCurrDB()
  {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    return (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
  }
  
  /**
   * Conveniance method to save casting our parent to a BaseMonitoredConnection all the time.
   */
  private BaseMonitoredConnectionIfc getParentLink()
  {
    return (BaseMonitoredConnectionIfc)getParent();
  }

  /**
   * Register as a SNMP availability listener on the device at the other end of our link.
   */
  protected void registerAsSNMPAvailabilityListener()
  {
    super.registerAsSNMPAvailabilityListener();
    
    // The other end is chosen by identity. If getProbe() is not probe1, probe1 is taken, even when
    // getProbe() matches neither end.
    ManagedDeviceIfc d = getParentLink().getProbe();
    if(d == getParentLink().getProbe1())
    {
      d = getParentLink().getProbe2();
    }
    else
    {
      d = getParentLink().getProbe1();
    }
    if(d == null)
    {
      return;  // only one probe
    }
    
    // The Class is loaded on first use and cached in a static field shared by all instances.
    m_snmpMonitor2 = (SNMPMonitorIfc) d.getMonitor(
        snmpMonitorIfcClass == null ? snmpMonitorIfcClass = classForName("com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc") : snmpMonitorIfcClass);
    if (m_snmpMonitor2 != null) 
    {                                                                    
      m_snmpMonitor2.addSNMPAvailabilityListener(this);
    }  
  }
  
  /**
   * Register as an IP availability listener on the device at the other end of our link.
   */
  protected void registerAsIPAvailabilityListener()
  {
    super.registerAsIPAvailabilityListener();
    
    ManagedDeviceIfc d = getParentLink().getProbe();
    if(d == getParentLink().getProbe1())
    {
      d = getParentLink().getProbe2();
    }
    else
    {
      d = getParentLink().getProbe1();
    }
    if(d == null)
    {
      return;  // only one probe to monitor
    }
    
    // The Class is loaded on first use and cached in a static field shared by all instances.
    m_ipMonitor2 = (IPMonitorIfc) d.getMonitor(
        ipMonitorIfcClass == null ? ipMonitorIfcClass = classForName("com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc") : ipMonitorIfcClass);
    if (m_ipMonitor2 != null) 
    {                                                                    
      m_ipMonitor2.addIPAvailabilityListener(this);
    }  
  }  

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an unchecked error, so callers need not handle a checked
      // exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /*
   * This is called by both of our AggregationEndMonitors to tell us that their aggregation
   * details may have changed.
   */
  private void handleAggregationChange(AggregationEndMonitor end)
  {
    // The MOM is only told once every end of the link that is present has reported a change.
    if(end == m_end1Monitor)
    {
      m_end1HasChanged = true;
      if(m_end2Monitor != null)
      {
        if(m_end2HasChanged)
        {
          informMOMOfAggregationChange(getParentLink());
          m_end1HasChanged = m_end2HasChanged = false;
        }
      }
      else
      {
        // only one end
        informMOMOfAggregationChange(getParentLink());
        m_end1HasChanged = false;
      }
    }
    else
    {
      // Any end other than m_end1Monitor is treated as end 2.
      m_end2HasChanged = true;
      if(m_end1Monitor != null)
      {
        if(m_end1HasChanged)
        {
          informMOMOfAggregationChange(getParentLink());
          m_end1HasChanged = m_end2HasChanged = false;
        }
      }
      else
      {
        // only end 2
        informMOMOfAggregationChange(getParentLink());
        m_end2HasChanged = false;
      }
    }
  }
  
  private void informMOMOfAggregationChange(BaseMonitoredConnectionIfc link)
  {
    // The database is updated before the MOM is told, so anything reacting to the structure change
    // reads the new port details.
    updateLinkDetailsInDatabase();
    
    SDToolkit.getMOM().linkStructureChanged(link);
  }
  
  private void updateLinkDetailsInDatabase()
  {
    getCurrDB().setPortDetailsOnLinkChanged((DRLinkID)getParentLink().getID());    
  }
  
  /*---------------------------------------------------------------------------------------------------------------*/
  /*---------------------------------------------------------------------------------------------------------------*/
  /*---------------------------------------------------------------------------------------------------------------*/
  /**
   * an object which manages the port aggregations at one end of the link being managed
   */
  private class AggregationEndMonitor implements DevicePortAggregations.UpdateDoneIfc
  {
    private ManagedDeviceIfc m_parentDevice;
    private DevicePortAggregations m_devicePortAggregations;
    /**
     * The ports at the end of the link being managed by this object.
     */
    private DRPortInfo[] m_aggregationPorts;
    /**
     * All the ports on the device at the end of the link being managed, as recorded in the database.
     */
    private DRPortInfo[] m_devicePorts;
    /**
     * Information we keep to check for whether anything has changed to do with the aggregations.
     */
    private boolean m_aggregationChanged = false;
    /**
     * The ifIndex of the aggregation to which our ports are contributing, or -1 while not yet known.
     */
    private int m_aggregationIfIndex = -1;
    /**
     * The number of up ports in the aggregation last time we checked.  This has to be initialised to -1.
     */
    private int m_numUpPorts = -1;
    
    AggregationEndMonitor(ManagedDeviceIfc d, DRPortInfo[] drps)
    {
      m_parentDevice = d;
      m_aggregationPorts = drps;
    }

    void startMonitoring()
    {
      if(m_devicePortAggregations == null)
      {
        m_devicePortAggregations = DevicePortAggregations.get((DRNodeID)m_parentDevice.getNodeInfo().getId(), m_parentDevice.getAddress(), m_parentDevice.getMgmtInfo());
      }
      m_devicePortAggregations.addDevicePortAggregationListener(this);
    }
    
    /**
     * Resetting the ifIndex and up-port count lets a restart rediscover the aggregation and treat
     * its first status report as new.
     */
    void stopMonitoring()
    {
      m_devicePortAggregations.removeDevicePortAggregationListener(this);
      m_devicePortAggregations = null;
      m_aggregationChanged = false;
      m_aggregationIfIndex = -1;
      m_numUpPorts = -1;
    }

    public void devicePortAggregationsUpdated(DevicePortAggregations aggs, 
      PortAggregation[] changedAggs)
    {
      // A null or empty change list is ignored.
      if(changedAggs == null || changedAggs.length == 0) 
      {
        return;
      }
      for(int i=0;i<changedAggs.length;i++)
      {
        processChangedAggregation(changedAggs[i]);
      }
    }
    
    /*
     * Check for a set of changes to the aggregation being monitored.
     */
    private void processChangedAggregation(PortAggregation aggregation)
    {
      // Changes to other aggregations on the same device are ignored.
      if(!isThisAggregation(aggregation)) return;
      
      // the ports now in the aggregation
      int[] childIfIndices = aggregation.getChildIfIndices();
      // first get rid of any of the ports that have been removed
      for(int p=0;p<m_aggregationPorts.length;p++)
      {
        DRPortInfo port = m_aggregationPorts[p];
        boolean found = false;
        for(int i=0;i<childIfIndices.length;i++)
        {
          if(childIfIndices[i] == port.getIfIndex())
          {
            found = true;
            break;
          }
        }
        if(!found && port.getTrunkID() != -1)
        {
          // A trunk ID of -1 marks the port as no longer in the aggregation. Each write also sets
          // the change flag.
          port.setTrunkID(-1);
          updatePortDetailsInDatabase(port);  
        }
      }
      
      // then add any of the ports that have been added
      DRPortInfo[] ports = getDevicePorts();
      // The inner loop does not break, so every device port with a matching ifIndex is updated.
      for(int i=0;i<childIfIndices.length;i++)
      {
        for(int p=0;p<ports.length;p++)
        {
          if(ports[p].getIfIndex() == childIfIndices[i])
          {
            // Only ports whose trunk ID differs are written, so an unchanged aggregation does not
            // set the change flag.
            if(ports[p].getTrunkID() != m_aggregationIfIndex)
            {
              ports[p].setTrunkID(m_aggregationIfIndex);
              updatePortDetailsInDatabase(ports[p]);
            }
          }
        }
      }
      
      // Refresh the port statuses and check whether the aggregation's bandwidth has changed
      // once they are back.
      checkIfAggregationBandwidthHasChanged(aggregation);  
    }
    
    private boolean isThisAggregation(PortAggregation aggregation)
    {
      int aggregationIfIndex = aggregation.getIfIndex();
      // Once an aggregation ifIndex has been latched, only that aggregation is accepted.
      if(m_aggregationIfIndex != -1 && m_aggregationIfIndex != aggregationIfIndex)
      {
        return false;
      }
      // The first aggregation containing any of our ports is latched. If none does, the result
      // stays false and the index stays -1.
      if(m_aggregationIfIndex == -1)
      {
        for(int i=0;i<m_aggregationPorts.length;i++)
        {
          if(aggregation.contains(m_aggregationPorts[i].getIfIndex()))
          {
            // got it
            m_aggregationIfIndex = aggregationIfIndex;
            break;
          }
        }
      }
      return m_aggregationIfIndex != -1;
    }
    
    private DRPortInfo[] getDevicePorts()
    {
      // The device ports are read from the database once and kept for the life of this end
      // monitor, including across stop and start.
      if(m_devicePorts != null)
      {
        return m_devicePorts;
      }
      // get them from the database
      Vector ports = new Vector();
      Enumeration units = getCurrDB().getUnitsOnNode((DRNodeID)m_parentDevice.getNodeInfo().getId()).elements();
      Enumeration portsOnUnit;
      while(units.hasMoreElements())
      {
        portsOnUnit = getCurrDB().getPortsOnUnit((DRUnitID)units.nextElement()).elements();
        while(portsOnUnit.hasMoreElements())
        {
          DRPortID portID = (DRPortID)portsOnUnit.nextElement(); 
          ports.addElement(getCurrDB().getPort(portID));
        }
      }
      m_devicePorts = (DRPortInfo[])ports.toArray(new DRPortInfo[0]);
      return m_devicePorts;
    }
    
    private void updatePortDetailsInDatabase(DRPortInfo portInfo)
    {
      getCurrDB().setPortDetails(portInfo);
      setAggregationChanged(true);
    }

    /*
     * Do the check for whether the bandwidth available on the managed device
     * for the aggregation of ports that we are monitoring has changed.
     * The check is made in the callback once the port statuses have been refreshed.
     */
    private void checkIfAggregationBandwidthHasChanged(PortAggregation aggregation)
    {
      // The bandwidth check runs later, in the callback, once the statuses come back.
      aggregation.refreshPortStatuses(new PortAggregation.PortStatusesRefreshedIfc() 
      {
        /*
         * Called when the statuses for the ports in the Aggregation have been returned.
         */
        public void portStatusesRefreshed(PortAggregation agg)
        {
          // skipped only while no up-port count has been recorded and none is reported
          if(m_numUpPorts != -1 || agg.getNumUpPorts() != m_numUpPorts)
          {
            // if the ports of the aggregation have changed, update their speeds
            if(havePortsChanged(aggregation))
            {
              updatePortSpeeds(aggregation);
            }
          }
          // The count is recorded after the comparison, so the next callback compares against this
          // value.
          m_numUpPorts = agg.getNumUpPorts();
          
          // check if any of the statuses have changed.
          if(hasAggregationChanged())
          {
            // yes, something has changed, tell the link monitor
            handleAggregationChange(AggregationEndMonitor.this);
            setAggregationChanged(false);
          }
        }
      });
    }
    
    /*
     * Accessors for our change flag.
     */
    private boolean hasAggregationChanged() { return m_aggregationChanged; }
    private void setAggregationChanged(boolean ps) { m_aggregationChanged = ps; }
    
    /**
     * Compare the ports in this aggregation with the ones from last time
     * to see if they have changed.
     */
    private boolean havePortsChanged(PortAggregation psa)
    {
      boolean changed = false;
      if(m_aggregationPorts != null)
      {
        // Both the count and the membership must match. For example, ports {1,2} against children
        // {1,3} have the same count, but 2 is missing, so this counts as changed. When there are
        // no aggregation ports, the answer is always false.
        if(m_aggregationPorts.length == psa.getNumChildren())
        {
          for(int i=0;i<m_aggregationPorts.length;i++)
          {
            if(!psa.contains(m_aggregationPorts[i].getIfIndex()))
            {
              changed = true;
              break;
            }
          }          
        }
        else
        {
          changed = true;
        }
      }
      return changed;
    }
    
    /*
     * update the stored speeds of the ports in the underlying database
     * the ports in this Aggregation of ports
     */
    private void updatePortSpeeds(PortAggregation aggregation)
    {
      int[] children = aggregation.getChildIfIndices();
      for(int i=0;i<children.length;i++)
      {
        long currentSpeed = aggregation.getChildSpeed(children[i]);
        // find out the port 
        DRPortInfo[] devicePorts = getDevicePorts();
        for(int j=0;j<devicePorts.length;j++)
        {
          if(devicePorts[j].getIfIndex() != children[i]) continue;
          // Only changed speeds are written, and only the first device port with a matching
          // ifIndex is considered.
          if(devicePorts[j].getEgressSpeed() != currentSpeed)
          {
            devicePorts[j].setEgressSpeed(currentSpeed);
            updatePortDetailsInDatabase(devicePorts[j]);
          }
          break;
        }
      }
    }
    
    public String toString()
    {
      StringBuffer descr = new StringBuffer();
      descr.append(m_parentDevice.getItemName()).append(" ports ");
      for(int i=0;i<m_aggregationPorts.length;i++)
      {
        descr.append(m_aggregationPorts[i].getPortNum()).append(" ");
      }
      return descr.toString();
    }
  }
}
