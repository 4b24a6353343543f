/*
 * Callback that receives the OptionsGeneralHandler whose update() broadcast through
 * OptionsGeneralMux.
 */
package com.calvavex.wsd.tns.server.commands.options;

public interface OptionsGeneralSinkIf
{
	public static final String OPTIONS_GENERAL_SINK = "OptionsGeneralSink";
    
	void generalOptionsChanged( OptionsGeneralHandler optionsHandler );
}
