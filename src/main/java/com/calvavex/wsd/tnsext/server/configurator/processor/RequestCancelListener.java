/*
 * Callback that a Request invokes when it is first cancelled.
 */
package com.calvavex.wsd.tnsext.server.configurator.processor;

public interface RequestCancelListener {
	public void requestCancelled(Request r);
}
