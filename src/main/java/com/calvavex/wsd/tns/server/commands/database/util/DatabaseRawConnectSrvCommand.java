/*
 * Creates a link between two devices in the database as a server command. rawDBConnect records
 * both endpoints (device, unit, port), the userAdded flag and the handler in fields, then calls
 * execute(). runCommand hands those fields to DBUtils.rawDBConnect and wraps the returned DRLinkID
 * in a DatabaseRawConnectEvent for the handler. The fields are shared state between the two
 * methods, so they must be assigned before execute().
 */
package com.calvavex.wsd.tns.server.commands.database.util;

import com.calvavex.wsd.tns.server.commands.database.DBUtils;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DatabaseRawConnectSrvCommand extends ServerCommand implements DatabaseRawConnectInterface {
    private static Logger s_logger = Logger.getLogger(DatabaseRawConnectSrvCommand.class.getName());

    private DRMapItemInfo m_device1;
    private int m_unitNum1;
    private int m_portNum1;
    private DRMapItemInfo m_device2;
    private int m_unitNum2;
    private int m_portNum2;
    private boolean m_userAdded;
    private DBDatabaseAccessInterface m_db;

    /**
     * The database component is fetched once per instance from the shared component factory and
     * reused by every run.
     */
    public DatabaseRawConnectSrvCommand() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }

    @Override
    public void runCommand() {
        super.runCommand();
        
        DRLinkID linkID = DBUtils.rawDBConnect(m_db, m_device1, m_unitNum1, m_portNum1, m_device2, m_unitNum2, m_portNum2, 
        m_userAdded);
        
        ServerCmdResult result;
        // Success is judged only by a non-null link ID; a null from DBUtils gives a failure result
        // and a null ID in the event.
        if (linkID != null){
            result = ServerCmdResult.getSuccessResult();
        } else {
            result = ServerCmdResult.getFailureResult();
        }
        DatabaseRawConnectEvent event = new DatabaseRawConnectEvent(linkID, result);
        // A handler that throws is only logged, so the failure never reaches the caller.
        try {
            m_cbObj.handleServerEvent(event);
        } catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, e);
            }
        }
    }

    public ServerCmdResult rawDBConnect(DRMapItemInfo device1, int unitNum1, int portNum1, DRMapItemInfo device2, 
            int unitNum2, int portNum2, boolean userAdded, ServerEventHandler cbObj) throws ServerException {
        
        // The handler is stored first so that runCommand can deliver its event to it.
        m_cbObj = cbObj;
        
        m_device1 = device1;
        m_unitNum1 = unitNum1;
        m_portNum1 = portNum1;
        m_device2 = device2;
        m_unitNum2 = unitNum2;
        m_portNum2 = portNum2;
        m_userAdded = userAdded;
        
        // The result is always success, because it only reports that the command was started; the
        // outcome of the link insert comes in the event.
        execute();
        return ServerCmdResult.getSuccessResult();
    }

}
