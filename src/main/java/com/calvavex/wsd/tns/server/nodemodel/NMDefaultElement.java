package com.calvavex.wsd.tns.server.nodemodel;

/**
 * Subclasses are always built as default configurations, since no constructor here takes the flag.
 */
public abstract class NMDefaultElement extends NMElement {

	public NMDefaultElement() {
		
		// NOTE: the "true" value passed to super is to say 
		// that this is a "default" configuration.
		
		super(true);
		
	} // end constructor
	

} // end class
