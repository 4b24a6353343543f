package com.calvavex.wsd.tns.server.framework.compfactory;

/**
 * Interface that classes should implement to be used by the component factory.
 * 
 *
 */
public interface CFComponent {
	
	/**
	 * Implemented by component wrapper objects.
	 * @return A reference decrementing wrapper object for the underlying type.
	 */
	CFComponent getComponent();
	
	/**
	 * Called by the wrapper objects on programmed loop exit.
	 * NOT user accessible, this allows the wrapper itself to notify it has finished.
	 */
	void zeroRef();
	
	/**
	 * Shuts down the component; called by the component factory on shutdown.
	 */
	void shutdown();
}
