/*
 * Appends an extra remedy text, read from a resource bundle, to one ping monitor of a device whose
 * system object ID starts with the prefix stored under COREBUILDER_9000_SYSOID. The constructor
 * captures the device and its monitor list, and getAdditionalRemedy runs the sysoid test first and
 * only then scans the monitors.
 */
package com.calvavex.wsd.tns.server.models.switch4007.health;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredStack;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.models.health.monitors.PingMonitor;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

/**
 * Adds CoreBuilder 9000 specific remedy text to the ping monitors of a device.
 */
public class CorebuilderExplanationHelper
{
  private Vector m_monitors = null;
  private MonitoredStack m_device;
  private DBDatabaseAccessInterface m_db;
  private ResourceHandler m_resourceBundle;

  public CorebuilderExplanationHelper(ClientHealthObjectIfc device, Vector monitors)
  { 
    m_db = SDToolkit.getDB();
    // The cast requires the device to be a MonitoredStack; any other ClientHealthObjectIfc fails
    // here with a ClassCastException, before the later instanceof test is ever reached.
    m_device = (MonitoredStack) device;
    m_monitors = monitors; 
    m_resourceBundle = ResourceHandler.getResourceHandler("com/coms/wsd/tns/server/models/health/monitors/Switch4007LinksMonitor");
  }

  public void getAdditionalRemedy()
  {
    if(clientHealthObjectRepresentsCb9000(m_device)) {
      checkEme(m_monitors);
    }
  }

  protected boolean clientHealthObjectRepresentsCb9000(ClientHealthObjectIfc device)
  {
    boolean retval = false;    

    String cb9000Sysoid = m_resourceBundle.getString("COREBUILDER_9000_SYSOID");
    if(device instanceof MonitoredStack)
    {
      MonitoredStack ms = (MonitoredStack) device;

      String deviceSysoid = ms.getNodeInfo().getSysObjectID();	
      // This is a prefix match, so any device sysoid that extends the configured value also counts
      // as a match.
      if(deviceSysoid.startsWith(cb9000Sysoid))
      {
        retval = true;
      }
    }
    return retval;
  }

  protected boolean checkEme(Vector monitors)
  {	
    for(int i = 0;i < monitors.size();i++) {
      Object obj = monitors.elementAt(i);
      if(obj instanceof PingMonitor) {
        PingMonitor ping = (PingMonitor)obj;
        int unit = ping.getUnitsIndex();
        // Only the first PingMonitor whose units index is 0 gets the remedy, because the method
        // returns at once; later monitors stay unchanged, and the return value tells whether such
        // a monitor was found.
        if(unit == 0) {
          ping.appendRemedy(m_resourceBundle.getString("emeStressed"));
          return true;
        }
      }
    }
    return false;
  }
}
