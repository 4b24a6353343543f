/*
 * Declares the options server command. setOptions and setOptionsConfirmed take an OptionsHandler
 * subclass, and getOptions takes an options name. Each also gets a ServerEventHandler, returns a
 * ServerCmdResult and may throw ServerException. IMPL_NAME holds the OptionsSrvCommand class name.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

public interface OptionsInterface extends ServerCmdInterface
{
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand";

    ServerCmdResult setOptions( OptionsHandler optionsHandler, ServerEventHandler eventHandler ) throws ServerException;
    ServerCmdResult setOptionsConfirmed( OptionsHandler optionsHandler, ServerEventHandler eventHandler ) throws ServerException;
    ServerCmdResult getOptions( String optionsName, ServerEventHandler eventHandler ) throws ServerException;
}
