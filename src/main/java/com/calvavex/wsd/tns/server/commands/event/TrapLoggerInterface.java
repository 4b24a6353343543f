/*
 * Declares the command that reads and replaces trap filtering options. Reading returns nothing
 * directly; the options go to the given handler instead.
 */
package com.calvavex.wsd.tns.server.commands.event;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.device.traplogger.TrapFilterOptions;

public interface TrapLoggerInterface extends ServerCmdInterface
{
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.event.TrapLoggerSrvCommand";

    public void getFilteringOptions(ServerEventHandler handler);

    public void setFilteringOptions(TrapFilterOptions options);
}
