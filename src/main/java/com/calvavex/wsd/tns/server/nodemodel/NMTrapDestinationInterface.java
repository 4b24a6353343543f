package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Interface for dealing with setting up the forwarding of traps from the NMElement to the
 * local server.
 */
public interface NMTrapDestinationInterface extends NMInterface
{
	/**
	 * This is the fully qualified interface name, in the same form as the name string passed to
	 * getInterface in NMTopologyElement.
	 */
	public static final String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface";


	/**
	 * This function is called by a client to configure the forwarding of traps from the
	 * NMElement to the local server.
	 *
	 * @param targetObj Interface to the object to receive the event
	 * @param targetData Optional data to attach to the event response
	 * @param queue The command queue to notify for the actual event
	 */
	public void setTrapDestination(
			NMTrapDestinationEventInterface targetObj, 
			Object targetData, 
			CMCommandQueue queue);


	/**
	 * This function is called by a client to clear the forwarding of traps from the
	 * NMElement to the local server.
	 *
	 * @param targetObj Interface to the object to receive the event
	 * @param targetData Optional data to attach to the event response
	 * @param queue The command queue to notify for the actual event
	 */
	public void clearTrapDestination(
			NMTrapDestinationEventInterface targetObj, 
			Object targetData, 
			CMCommandQueue queue);
}
