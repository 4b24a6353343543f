/*
 * Turns the duplex modes of one link end's ports into a single label: the shared mode when all
 * ports agree, a various label when any differ, and an unknown label for a null or empty array.
 * LinkInfoColumn adds the end's description and calls getPortValue for each end.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

public class LinkDuplexColumn extends LinkInfoColumn
{
	public LinkDuplexColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	public LinkDuplexColumn(LinkDuplexColumn col)
	{
		super(col.getAttributes());
	}
	
	public String getPortValue(DRPortInfo[] ports)
	{
		String mode = getString("IDS_Unknown");
		int cmode = -99;
		
		if(ports != null)
		{
			for(int i=0;i<ports.length;i++)
    		{
    			// -99 means no mode has been seen yet, so the first port is never compared; with
    			// modes 1, 1, 2 the loop breaks at the third port.
    			if(cmode != -99 && ports[i].getDuplexMode() != cmode)
    			{
    				mode = getString("IDS_Various");
    				cmode = -99;
    				break;
    			}
    			
    			cmode = ports[i].getDuplexMode();
    		}
		}
		
		if(cmode != -99)
			mode = DRTools.duplexToString(cmode);
		
		return mode;
	}
	
	public String getName()
	{
		return getString("IDS_Duplex_Mode");
	}
	
	public Object clone()
	{
		return new LinkDuplexColumn(this);
	}

	public void reset() {}
	
}
