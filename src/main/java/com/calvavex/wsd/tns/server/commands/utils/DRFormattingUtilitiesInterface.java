/*
 * Client-facing contract for formatting utilities: callers pass port IDs and a callback, and
 * results arrive as an event on that callback rather than as a return value.
 */
package com.calvavex.wsd.tns.server.commands.utils;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

public interface DRFormattingUtilitiesInterface extends ServerCmdInterface {
    public static final String IMPL_NAME = 
        "com.calvavex.wsd.tns.server.commands.utils.DRFormattingUtilitiesSrvCommand";

    public void getPortSummaryText(DRPortID[] portIDs, DRFormattingUtilitiesEventHandler cb) throws ServerException;

}
