package com.calvavex.wsd.tns.server.framework.compfactory;

/**
 * The method for this interface is intended to script as to take some action around the notification
 * that the thread has finished concerted data acquisition on some sort of source, the name of the source
 * of the multiplexer that this is monitoring.
 * There should be a one-one relationship between the name of the type of sink which the multiplexer is
 * multiplexing in a Component factory. Correct use of this class is when a client obtains a <code>CFSinkMultiplexer</code>
 * and registers a <code>CFFinishedInterface</code> so that when all requests have been satisfied
 * the request can perform some action either blocking or diverting to some other action.
 * 
 */
public interface CFFinishedInterface {
	
	/**
	 * This command is intended to be used by the callback type of CFMult... classes. The correct 
	 * function for such a command is for a client to be able to receive asynch notification that
	 * the requests have all been satisfied, and to stop blocking on that data, now all data has been
	 * received.
	 * @param name The name of the multiplexer as defined in the Component Factory.
	 */
	public void handleFinished(String name);
	
}
