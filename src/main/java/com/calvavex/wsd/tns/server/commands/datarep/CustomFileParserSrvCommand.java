/*
 * Loads the trap-event templates or the vendor MAC table as a server command. parseTrapFile and
 * parseMacFile record in m_type which load to run and store the handler in m_cbObj, then call
 * execute(). runCommand switches on m_type. Each load reads a primary resource and also reads a
 * default copy, and parse errors found in the primary are sent to the handler as an error event.
 * Both entry points return SUCCESS whatever the load finds.
 */
package com.calvavex.wsd.tns.server.commands.datarep;

import com.calvavex.wsd.tns.server.commands.traps.TrapErrorEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventLogger;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplateException;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplatesDatabase;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CustomFileParserSrvCommand extends ServerCommand implements CustomFileParserInterface {

    private static Logger s_logger = Logger.getLogger(CustomFileParserSrvCommand.class.getName());
    ServerEventHandler m_cbObj;
    protected int m_type;

    /**
     * These are the values of m_type; any other value, such as the default 0 when runCommand runs
     * before either entry point, only logs an error.
     */
    private static final int TRAP = 1;
    private static final int MAC = 2;

    private static final String TEMPLATE_FILE = "com/calvavex/wsd/tns/server/device/traplogger/templates.ini";
    private static final String TEMPLATE_BACKUP_FILE =
            "com/calvavex/wsd/tns/server/device/traplogger/templates_default.ini";

    public static final String VENDOR_MAC_FILE = "/com/calvavex/wsd/tns/server/framework/datarep/MAC_Addr.txt";
    public static final String VENDOR_MAC_FILE_BACKUP =
            "/com/calvavex/wsd/tns/server/framework/datarep/MAC_Addr_default.txt";

    public ServerCmdResult parseTrapFile(ServerEventHandler servHandler) {
        m_type = TRAP;
        m_cbObj = servHandler;
        execute();
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    public ServerCmdResult parseMacFile(ServerEventHandler serHandler) {
        m_type = MAC;
        m_cbObj = serHandler;
        execute();
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    public void runCommand() {
        ArrayList errors;
        MacErrorEvent macError;
        TrapErrorEvent trapError = null;
        TrapEventTemplatesDatabase trapDb;

        switch (m_type) {
        case TRAP:
            try {
                trapDb = new TrapEventTemplatesDatabase();
                trapDb.read(TEMPLATE_FILE);
                if (trapDb.getErrorList().size() > 0) {
                    // The error list is shallow-cloned so that the event's list stays independent
                    // of trapDb, which is cleared next.
                    trapError = new TrapErrorEvent((ArrayList) (trapDb.getErrorList().clone()));
                    trapDb.clear();
                }
                // The default template file is always read. It goes into an emptied database when
                // the primary had errors; otherwise it goes into the same database that still
                // holds the primary's templates.
                trapDb.read(TEMPLATE_BACKUP_FILE);
                DeviceTrapEventLogger.setTemplateDatabase(trapDb);
            } catch (TrapEventTemplateException e) {
                if (s_logger.isEnabledFor(Level.ERROR)){
                    s_logger.log(Level.ERROR,"Error in handling trap error",e);
                }
            }
            try {
                if (trapError != null){
                    m_cbObj.handleServerEvent(trapError);
                }
            } catch (ServerException e) {
                if (s_logger.isEnabledFor(Level.ERROR)){
                    s_logger.log(Level.ERROR,"Error in handling trap error", e);
                }
            }
            break;

        case MAC:
            errors = DRMacAddress
                    .createVendorHash(VENDOR_MAC_FILE);
            // The backup MAC file is loaded only when the primary produced errors; errors from the
            // backup itself are discarded.
            if (errors.size() > 0) {
                try {
                    macError = new MacErrorEvent(errors);
                    m_cbObj.handleServerEvent(macError);
                } catch (ServerException e) {
                    if (s_logger.isEnabledFor(Level.ERROR)){
                        s_logger.log(Level.ERROR,"Error in handling mac error", e);
                    }
                }
                DRMacAddress
                        .createVendorHash(VENDOR_MAC_FILE_BACKUP);
            }
            break;

        default:
            if (s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, "Unexpected command type " + m_type);
            }
            break;
        }
    }

}
