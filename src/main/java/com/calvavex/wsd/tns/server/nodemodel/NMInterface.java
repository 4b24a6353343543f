package com.calvavex.wsd.tns.server.nodemodel;

/**
 * Implemented by an element-side handler. cancel removes a caller from its interested parties.
 */
public interface NMInterface
{
    //is the actual implementation the default one?
    public boolean isDefault();
   
	//cancel the caller from the list of interested parties.
	public void cancel(NMElementEventInterface caller);
}
