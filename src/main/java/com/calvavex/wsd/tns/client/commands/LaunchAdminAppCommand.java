package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsPlusDeviceTypeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.AdminApplicationInfo;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Any commands that launch the Admin Applications should extend this class.
 * 
 * 
 */
public abstract class LaunchAdminAppCommand extends ClientCommand implements ServerEventHandler {
    private static Logger s_logger = Logger.getLogger(LaunchAdminAppCommand.class.getName());

    /**
     * Separate locks let a node details request and an options request wait without waking each
     * other.
     */
    private Object m_nodeDetailsLock = new Object();

    private Object m_optionsLock = new Object();

    private DatabaseGetItemsPlusDeviceTypeEvent m_detailsEvent;

    protected OptionsEnvHandler m_optionsHandler;

    public int m_getid = 1;

    public LaunchAdminAppCommand(BVCFactory factory, BVCFrame receiver) {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    }

    /**
     * Get a list of DRItemDeviceTypes details for the selected items.
     * 
     * @param nodeIDs
     * @return The details of the selected items.
     */
    public DatabaseGetItemsPlusDeviceTypeEvent getNodeDetails(Vector nodeIDs) {
        ServerSession server = m_parentFrame.getServer();
        try {
            // The request is sent while holding the lock, so the reply's notifyAll cannot run
            // before wait releases it.
            synchronized (m_nodeDetailsLock) {
                DatabaseInterface di = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                di.getItemsPlusDeviceType(nodeIDs, this);
                m_nodeDetailsLock.wait();
            }
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "LaunchAdminAppCommand - failed to get node details.", e);
            }
            return null;
        }
        return m_detailsEvent;
    }

    /**
     * Get all the admin application information
     * 
     * @param bWait
     *            If true - wait for the information. If false will not wait.
     *            This gives the user the option of sending the request and
     *            getting the information later via <B>handleServerEvent</B>.
     * @return The admin application information.
     */
    public OptionsEnvHandler getOptionsHandler(boolean bWait) {
        ServerSession server = m_parentFrame.getServer();
        try {
            synchronized (m_optionsLock) {
                OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
                // With bWait false this returns m_optionsHandler as it stands, which may be null
                // or from an earlier reply. The new one arrives later through handleServerEvent.
                if (bWait) {
                    m_optionsLock.wait();
                }
            }
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "launchAdminAppCommand (Remote Exception): Unable to get option handler.", e);
            }
        }
        return m_optionsHandler;
    }

    /**
     * Finds all the node IDs (item type 1) in a selection vector.
     * 
     * @param selection
     * @return A vector of nodeID(s)
     */
    public Vector getSelectedNodes(Vector selection) {
        Vector nodes = new Vector();
        for (int i = 0; i < selection.size(); i++) {
            DRItemID id = (DRItemID) selection.get(i);
            // Keeps only IDs of type 1, in selection order. An empty selection gives an empty
            // vector.
            if (id.getType() == 1) {
                nodes.addElement(id);
            }
        }
        return nodes;
    }

    /**
     * Loads the application info from the options handler
     * 
     * @param id
     * @return a loaded Admin Application or null
     */
    public AdminApplicationInfo getAdminApp(int id) {
        AdminApplicationInfo appInfo = null;

        // Null until an options reply has been handled, and then the result is null.
        if (m_optionsHandler != null) {
            appInfo = m_optionsHandler.getAdminApp(id);
        }

        return appInfo;
    }

    /**
     * Each reply is stored under its own lock, and all threads waiting on that lock are woken.
     */
    public void handleServerEvent(ServerEvent event) {
        if (event instanceof DatabaseGetItemsPlusDeviceTypeEvent) {
            synchronized (m_nodeDetailsLock) {
                m_detailsEvent = (DatabaseGetItemsPlusDeviceTypeEvent) event;
                m_nodeDetailsLock.notifyAll();
            }
        } else if (event instanceof OptionsEvent) {
            OptionsEvent oe = (OptionsEvent) event;
            synchronized (m_optionsLock) {
                m_optionsHandler = (OptionsEnvHandler) oe.m_oh;
                m_optionsLock.notifyAll();
            }
        }
    }
}
