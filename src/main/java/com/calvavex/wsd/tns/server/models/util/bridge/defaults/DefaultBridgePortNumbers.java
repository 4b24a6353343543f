package com.calvavex.wsd.tns.server.models.util.bridge.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMDefaultElement;

/**
 * Fallback for elements without bridge port support. It always answers unsuccessful with a null
 * map, so inside an aggregate it makes the whole result unsuccessful.
 */
public class DefaultBridgePortNumbers extends NMDefaultElement implements NMBridgePortNumbersInterface
{
	// ---------------------------------------------------------------------------
	// ---- Ctors / Dtors
	// ---------------------------------------------------------------------------
	/**
	 *	Construct a DefaultBridgePortNumbers object.
	 */
	public DefaultBridgePortNumbers()
	{
	}

	// ---------------------------------------------------------------------------
	// ---- NMBridgePortNumberInterface Implementation
	// ---------------------------------------------------------------------------
	/**
	 *	Default implementation: no bridge port numbers are retrieved.  An
	 *	unsuccessful event with no port map is delivered to the client.
	 *
	 *	@param ports Array of DRPortInfo objects.  Ignored by this default
	 *	method.
	 *	@param targetObj Interface used to receive subsequent callback.
	 *	@param queue The CMCommandQueue context in which the callback should occur.
	 */
	public void getBridgePortNumbers(DRPortInfo[] ports, NMBridgePortNumbersEventInterface targetObj, CMCommandQueue queue)
	{
		// The null map is skipped by AggregatedResponses.addBridgePorts.
		NMBridgePortNumbersEvent event = new NMBridgePortNumbersEvent(null, queue, targetObj, false);
		event.execute();
	}
}
