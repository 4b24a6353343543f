package com.calvavex.wsd.tns.server.tools.prioritisation;

/**
 * Callers who wish to be notified of the progress of the prioritisation should
 * create an object implementing this interface.
 */
public interface ProgressHandler{
	/**
	 * Receives progress as activity text, a phase number, and a scope that comes with a scopeValid
	 * flag.
	 */
	public void reportProgress (String activity, int phase, int scope, boolean scopeValid);
}
