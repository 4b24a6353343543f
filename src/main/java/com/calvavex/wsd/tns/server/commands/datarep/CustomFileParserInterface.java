/*
 * Declares two entry points of one server command, each taking the handler that receives its
 * events and returning a ServerCmdResult; NAME holds the implementing class's full name.
 */
package com.calvavex.wsd.tns.server.commands.datarep;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;

public interface CustomFileParserInterface extends ServerCmdInterface {
    public final static String NAME =
            "com.calvavex.wsd.tns.server.commands.datarep.CustomFileParserSrvCommand";
    
    public ServerCmdResult parseTrapFile(ServerEventHandler servHandler);
    public ServerCmdResult parseMacFile(ServerEventHandler serHandler);
}
