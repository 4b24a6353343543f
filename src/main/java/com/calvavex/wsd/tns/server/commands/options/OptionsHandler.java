package com.calvavex.wsd.tns.server.commands.options;

/**
 * Base for option sets; update() writes the public field values back to the app info store.
 * The sets travel in OptionsEvents, so they are serializable as the events are.
 */
public abstract class OptionsHandler implements java.io.Serializable
{
	public abstract void update();
}
