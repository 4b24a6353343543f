/*
 * Maps each port id to a bridge port number without querying the device: trunk members take their
 * trunk ID, other ports take their ifIndex, and the client is called at once with success true.
 */
package com.calvavex.wsd.tns.server.models.util.bridge.switch38XX;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;

import java.util.Hashtable;

public class NMSwitch38XXBridgePortNumbers extends NMBaseElement implements NMBridgePortNumbersInterface
{
	public void getBridgePortNumbers(DRPortInfo[] ports,
			NMBridgePortNumbersEventInterface client,
			CMCommandQueue queue)
	{
		Hashtable portIdToBridgePortMap = new Hashtable();
		for (int i = 0; i < ports.length; i++)
		{
			DRPortInfo port = ports[i];
			
			// For trunk ports, use the trunk id as the bridge port number.
			
			int bridgePortNumber = port.getTrunkID();
			// -1 means no trunk. For example, trunk ID 3 gives 3, while a non-trunk port with
			// ifIndex 12 gives 12, so all ports of one trunk share a number.
			if (bridgePortNumber == -1)
				bridgePortNumber = port.getIfIndex();
			
			portIdToBridgePortMap.put(port.getId(), new Integer(bridgePortNumber));
		}
		
		NMBridgePortNumbersEvent cbEvent = new NMBridgePortNumbersEvent(portIdToBridgePortMap, queue, client, true);
		cbEvent.execute();
		
		portIdToBridgePortMap = null;
	}
}
