package com.calvavex.wsd.tns.server.commands.options;

/**
 * Base for option sets; update() writes the public field values back to the app info store.
 */
public abstract class OptionsHandler
{
	public abstract void update();
}
