package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 * Interface for Acknowledge Event commands
 */
public interface AcknowledgeEventInterface extends ServerCmdInterface
{
    /**
     * Acknowledge task event.
     *
     * @throws ServerException Server exception.
     */
    public void acknowledgeEvent( )
    throws ServerException;  
}
