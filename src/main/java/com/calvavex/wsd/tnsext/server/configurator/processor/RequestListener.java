/*
 * Callbacks a Request fires when its processing starts and completes.
 */
package com.calvavex.wsd.tnsext.server.configurator.processor;

public interface RequestListener {
	public void requestStarted(Request r);
	public void requestCompleted(Request r);
}
