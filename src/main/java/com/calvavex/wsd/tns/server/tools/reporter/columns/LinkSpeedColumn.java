/*
 * Summarises the egress speeds of one link end's ports for LinkInfoColumn: one formatted speed
 * when all ports match, a various label when any differ, and an unknown label when there are no
 * ports.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed;

import java.util.Hashtable;

public class LinkSpeedColumn extends LinkInfoColumn
{
	public LinkSpeedColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	public LinkSpeedColumn(LinkSpeedColumn col)
	{
		super(col.getAttributes());
	}	
	
	public String getName()
	{
		return getString("IDS_Speed");
	}
	
	public String getPortValue(DRPortInfo[] ports)
	{
		String result = getString("IDS_Unknown");
		// -1 means no speed has been seen yet; with speeds 100, 100, 1000 the loop stops at the
		// third port and the result is the various label.
		long speed = -1;
		
		if(ports != null)
		{
			for(int i=0;i<ports.length;i++)
    		{
    			if(speed != -1 && ports[i].getEgressSpeed() != speed)
    			{
    				result = getString("IDS_Various");
    				speed = -1;
    				break;
    			}
    			
    			speed = ports[i].getEgressSpeed();
    		}
		}
		
		if(speed != -1)
		{
			result = DRPortSpeed.formatPortSpeed(speed);
		}
		
		return result;
	}
	
	public Object clone()
	{
		return new LinkSpeedColumn(this);
	}	

	public void reset() {}
}
