/*
 * Produces summary text for a set of ports and delivers it to the caller's callback.
 * getPortSummaryText builds the strings with DRTools and wraps them in a GetPortSummaryTextEvent
 * marked SUCCESS. It then hands the event to a ClientCallbackCommand bound to this command's
 * m_queue, whose runCommand invokes the callback's handleServerEvent. Nothing is returned to the
 * caller directly.
 */
package com.calvavex.wsd.tns.server.commands.utils;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DRFormattingUtilitiesSrvCommand extends ServerCommand implements
        DRFormattingUtilitiesInterface {
    
    private static Logger s_logger = Logger.getLogger(DRFormattingUtilitiesSrvCommand.class);
            
    public void getPortSummaryText(DRPortID[] portIDs, 
            DRFormattingUtilitiesEventHandler cb) throws ServerException {
        
        String[] portSummaryText = DRTools.getPortsSummary(portIDs);
        
        GetPortSummaryTextEvent event = 
            new GetPortSummaryTextEvent(portSummaryText);
        // The result reaches the client only through the callback, never as a return value.
        returnResultsToClient(event, cb);
    }

    private void returnResultsToClient(ServerEvent resultsToReturnToClient, 
            DRFormattingUtilitiesEventHandler cb) {
        
        // The command is built with the inherited m_queue and executed at once; when runCommand
        // actually runs is decided by CMCommand, not here.
        ClientCallbackCommand command = 
            new ClientCallbackCommand(resultsToReturnToClient, cb, m_queue);
        command.execute();
    }

    private static class ClientCallbackCommand extends CMCommand {

        private ServerEvent m_resultsToReturnToClient;
        private DRFormattingUtilitiesEventHandler m_client;

        public ClientCallbackCommand(ServerEvent resultsToReturnToClient, 
                DRFormattingUtilitiesEventHandler cbObj, CMCommandQueue queue) {
            super(queue);
            m_resultsToReturnToClient = resultsToReturnToClient;
            m_client = cbObj;
        }

        public void runCommand() {
            // A ServerException from the client is caught and logged at FATAL instead of
            // propagating, so a delivery failure is not reported back as an exception.
            try {
                m_client.handleServerEvent(m_resultsToReturnToClient);
            } catch (ServerException e) {
                if (s_logger.isEnabledFor(Level.FATAL)) {
                    s_logger.log(Level.FATAL,
                            "Failed to send server event to client.", e);
               }
            }
        }
    }
}
