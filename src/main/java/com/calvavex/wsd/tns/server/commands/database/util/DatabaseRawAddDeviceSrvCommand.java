/*
 * Runs a raw device insert as a server command. rawDBAddDeviceDetails stores its arguments and
 * handler in fields and calls execute(). runCommand then reads those fields and passes them, with
 * the database and device-types components, to DBUtils.rawDBAddDeviceDetails. It reports the
 * outcome in a DatabaseRawAddDeviceEvent sent to the stored handler. The fields must be set before
 * execute(), and each call overwrites the arguments of the previous call on the same instance.
 */
package com.calvavex.wsd.tns.server.commands.database.util;

import com.calvavex.wsd.tns.server.commands.database.DBUtils;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DatabaseRawAddDeviceSrvCommand extends ServerCommand implements DatabaseRawAddDeviceInterface {
    private static Logger s_logger = Logger.getLogger(DatabaseRawAddDeviceSrvCommand.class.getName());
    private String m_name;
    private String m_sysOid;
    private String m_readCommunity;
    private String m_writeCommunity;
    private boolean m_userAdded;
    private DBDatabaseAccessInterface m_db;
    private DTDeviceTypesInterface m_dt;
    
    /**
     * Looks up the database-access and device-types components once, when the command is built, so
     * every run on this instance uses the same ones.
     */
    public DatabaseRawAddDeviceSrvCommand() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        m_dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
                false);
    }
    
    @Override
    public void runCommand() {
        super.runCommand();
        
        DRNodeID nodeID = DBUtils.rawDBAddDeviceDetails(m_db, m_dt, m_name, m_sysOid, m_readCommunity, 
                m_writeCommunity, m_userAdded);
        
        ServerCmdResult result;
        
        // A non-null node ID is the only sign of success; a null from DBUtils becomes a failure
        // result, and the event then carries a null ID.
        if (nodeID != null){
            result = ServerCmdResult.getSuccessResult();
        } else {
            result = ServerCmdResult.getFailureResult();
        }
        
        DatabaseRawAddDeviceEvent event = new DatabaseRawAddDeviceEvent(nodeID, result);
        
        // If delivering the event fails, the error is only logged, so neither the handler nor the
        // caller hears of it.
        try {
            m_cbObj.handleServerEvent(event);
        } catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, e);
            }
        }
    }

    public ServerCmdResult rawDBAddDeviceDetails(String name, String sysOid, String readCommunity, String writeCommunity, 
            boolean userAdded, ServerEventHandler cbObj) throws ServerException {
        m_cbObj = cbObj;
        m_name = name;
        m_sysOid = sysOid;
        m_readCommunity = readCommunity;
        m_writeCommunity = writeCommunity;
        m_userAdded = userAdded;
        
        // This success only means the command was started; the real outcome of the insert reaches
        // cbObj in the event.
        execute();
        return ServerCmdResult.getSuccessResult();
    }

}
