package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerRequestHandler;

/**
 * Interface for performing configuration task events and sinks commands.
 */
public interface ConfigurationProgressSinkHandlerInterface extends ServerCmdInterface
{
    /**
     * Implementing class of this interface defined by this implementation
     * name.
     * 
     * Same as ConfigurationProgressSrvCommand.IMPL_NAME.
     */
    public static final String  IMPL_NAME =
        "com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationProgressSrvCommand";

    /**
     * Register a sink for progress notifications from the server.
     * 
     * @param   sink    New sink object.
     */
    public void registerSink( ServerRequestHandler sink )
    throws ServerException;
}
