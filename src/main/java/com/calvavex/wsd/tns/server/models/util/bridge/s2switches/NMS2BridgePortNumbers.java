/*
 * Builds a table from each given port's id to its ifIndex, which serves directly as the bridge
 * port number, and hands it to the client through an NMBridgePortNumbersEvent that reports
 * success. The device is never queried, so the callback runs before getBridgePortNumbers returns.
 */
package com.calvavex.wsd.tns.server.models.util.bridge.s2switches;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;

import java.util.Hashtable;

public class NMS2BridgePortNumbers extends NMBaseElement implements NMBridgePortNumbersInterface
{	
	public void getBridgePortNumbers(DRPortInfo[] ports,
			NMBridgePortNumbersEventInterface client,
			CMCommandQueue queue)
	{
		Hashtable portIdToBridgePortMap = new Hashtable();	
		for (int i = 0; i < ports.length; i++)
			portIdToBridgePortMap.put(ports[i].getId(), new Integer(ports[i].getIfIndex()));
			
		NMBridgePortNumbersEvent cbEvent = new NMBridgePortNumbersEvent(portIdToBridgePortMap, queue, client, true);
		cbEvent.execute();
		
		portIdToBridgePortMap = null;		
	}
}
