package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;

import java.util.Hashtable;

/**
 * A Class which will determine how NCP Services on a network path perform.
 */
public class NCPService implements DependentServiceIfc
{
  /**
   * Ping monitors are keyed by address string. A later monitor with the same address replaces the
   * earlier one, and no entry is removed here.
   */
  private Hashtable m_monitors = new Hashtable();
  
  /*----------------------------------------------------------------------------*/
  /* Methods called from the NCPServiceMonitor
   /*----------------------------------------------------------------------------*/
  
  public void initialiseMonitor(NCPServiceMonitor monitor)
  {
    // An existing source monitor is never replaced. If no ping monitor has yet registered for the
    // address, the source stays unset until one does.
    if(!monitor.isSourceMonitorSet())
    {
      PingMonitor ipMon = getIPMonitor(monitor.getAddress().toString());
      if(ipMon != null)
      {
        monitor.setSourceMonitor(ipMon);
      }
    }
  }
  
  private PingMonitor getIPMonitor(String addr)
  {
    return (PingMonitor)m_monitors.get(addr);
  }
  
  
  /*----------------------------------------------------------------------------*/
  /* Methods called from the IP monitors
   /*----------------------------------------------------------------------------*/
   
  /**
   * Called when a ping monitor starts monitoring.
   */
  public void monitorInitialising(PingMonitor monitor)
  {
    // Together with initialiseMonitor, this links the two monitors whichever of them starts first.
    addIPMonitor(monitor);
    initialiseServiceMonitor(monitor);
  }
  
  /**
   * Set the ping monitor as the source monitor of the NCP service monitor on the same
   * monitored object, if there is one.
   */
  private void initialiseServiceMonitor(PingMonitor monitor)
  {
    MonitoredObjectIfc mo = SDToolkit.getMOM().getMonitoredObject(monitor.getMonitoredDRItemID());
    if(mo != null)
    {
      // The Class is loaded on first use and cached in a static field shared by all instances.
      NCPServiceMonitor ncpServiceMonitor = (NCPServiceMonitor)mo.getMonitor(ncpServiceMonitorClass == null ? ncpServiceMonitorClass = classForName("com.calvavex.wsd.tns.server.models.health.monitors.NCPServiceMonitor") : ncpServiceMonitorClass);
      if(ncpServiceMonitor != null)
      {
        ncpServiceMonitor.setSourceMonitor(monitor);
      }
    }
  }
  
  /**
   * Add an ip monitor to our hash table, keyed by its address.
   */
  private void addIPMonitor(PingMonitor monitor)
  {
    m_monitors.put(monitor.getAddress().toString(), monitor);
  }
  
  /**
   * Called when new data is returned from the backend polling mechanism.
   */
  public void newDataAvailable(PingMonitor monitor, AbstractMonitorData data)
  {
    // Pass the data on to the NCP service monitor on the same monitored object.
    MonitoredObjectIfc mo = SDToolkit.getMOM().getMonitoredObject(monitor.getMonitoredDRItemID());
    // If there is no monitored object or no NCP service monitor on it, the data is dropped.
    if(mo != null)
    {
      NCPServiceMonitor cd = (NCPServiceMonitor)mo.getMonitor(ncpServiceMonitorClass == null ? ncpServiceMonitorClass = classForName("com.calvavex.wsd.tns.server.models.health.monitors.NCPServiceMonitor") : ncpServiceMonitorClass);
      if(cd != null)
      {
        cd.newDataAvailable(data);
      }
    }
  }
  
  /**
   * No explanation is given; an empty string is returned.
   */
  public String getExplanation(PingMonitor monitor, MonitorHealthDetails details) 
  {
    return "";
  }



  static Class classForName(String className) {
 		try {
 			return Class.forName(className);
 		}
 		catch (ClassNotFoundException e) {
 			// A missing class becomes an unchecked error, so callers need not handle a checked
 			// exception.
 			throw new NoClassDefFoundError(e.getMessage());
 		}
  }

  static Class ncpServiceMonitorClass;
}
