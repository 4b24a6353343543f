package com.calvavex.wsd.tns.server.tools.reporter.filters;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.ReportFilterIfc;

import java.util.Vector;

/**
 * This filter requires nodes whose device type supports a port speed above
 * the given minimum and that have at least one free port.
 */
public class PortSpeedFilter implements ReportFilterIfc
{

	private int m_minSpeed=0;
	
  
  /**
   * With null args every object is included. With args, non-node objects are always included.
   * Nodes must clear the speed check and have a free port.
   */
  public boolean includeObject(Object obj, String tableId, String[] args)
  {
  	boolean includeObject=false;
  	if(args!=null)
  	{
    	// args[0] must exist and parse as an integer. Otherwise an exception is thrown. The field
    	// is overwritten on every call.
    	m_minSpeed =Integer.parseInt(args[0]);
      if (obj instanceof DRNodeInfo)
      {
        DRNodeInfo node = (DRNodeInfo) obj;
        Vector ports = DRTools.getPortsOnNode((DRNodeID) node.getId());
        int freePorts = 0;
	    	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
	      DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

	      int maxSpeed = dt.getDeviceType(node.getSysObjectID()).getMaxPortSpeed();
	      // The comparison is strict. With a minimum of 100, a device whose maximum is 100 is
	      // excluded, and one at 1000 is checked further.
	      if ( maxSpeed > m_minSpeed)
	      {
	        for (int i = 0; i < ports.size(); i++)
	        {
	          DRPortInfo pi = (DRPortInfo) ports.elementAt(i);
	          // link state 0: port is free
	          if (pi != null && pi.getLinkState() == DRLinkStates.ABSENT)
	          {
	            freePorts++;
	          }
	        }
	
	        // A node that clears the speed check but has no free port is still excluded.
	        if (freePorts > 0)
	          // this device complies.
	          includeObject = true;
	        else
	          includeObject = false;
	      }
      }
      else
      {
      	// always include tunnels etc.
      	includeObject=true;
      }
  	}
  	else 
  	{
  		// filter criteria not specified, always include.
  		includeObject=true;
  	}
    return includeObject;
  }

}
