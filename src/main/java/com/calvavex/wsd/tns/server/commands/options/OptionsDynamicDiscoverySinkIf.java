package com.calvavex.wsd.tns.server.commands.options;

/**
 * This interface belongs to all objects that want to know about dynamic
 * discovery option changes. Listeners are reached through the
 * CFSinkMultiplexer by way of interface methods.
 */
public interface OptionsDynamicDiscoverySinkIf 
{
	/**
	 * Sink name for this interface; OptionsDynamicDiscoveryMux passes it to its superclass, so
	 * both must stay in step.
	 */
	static final String OPTIONS_DYNAMIC_DISCOVERY_SINK = "OptionsDynamicDiscoverySink";
	
	/**
	 * called by the SinkMultiplexer to inform a listener that the
	 * dynamic discovery options changed
	 * 
	 * @param optionsInfo
	 *            the handler holding the new dynamic discovery options
	 */
	public void dynamicDiscoveryOptionsChanged(OptionsDynamicDiscoveryHandler optionsInfo);
}
