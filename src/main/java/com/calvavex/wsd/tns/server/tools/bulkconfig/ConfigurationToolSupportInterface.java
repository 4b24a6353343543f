package com.calvavex.wsd.tns.server.tools.bulkconfig;

/**
 * ConfigurationToolSupportInterface is the listener interface that components
 * should implement to receive ConfigurationToolSupportEvent results.  When
 * a ConfigurationToolSupportEvent is run, this method is called.
 */

public interface ConfigurationToolSupportInterface
{
	/**
	 * Handle the event that was raised.  This method must not block for
	 * any length of time, or the component will not respond to any
	 * other requests.  Callers should not hold module locks when calling this
	 * method.
	 */
	void handleConfigurationToolSupportEvent(ConfigurationToolSupportEvent eventData);
}
