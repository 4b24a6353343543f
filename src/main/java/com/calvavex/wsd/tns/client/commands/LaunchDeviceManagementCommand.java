/*
 * Launches a management tool (web, telnet or an admin application) for each node in the current
 * Atlas selection. execute only queues threadCallback on the client command queue, because
 * threadCallback blocks while it waits for server replies. For each selected node it asks the
 * server for the node's map item and then for the device management options, waiting on this
 * object's monitor each time until handleServerEvent stores the reply in m_info or m_devoh and
 * calls notifyAll. Environment options (m_oh) are fetched once through getOptions, which waits on
 * the separate m_optionsLock monitor. The launch itself is delegated to the web, telnet or
 * admin-app commands looked up on the parent frame.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.AdminApplicationInfo;
import com.calvavex.wsd.tns.server.commands.options.OptionsDeviceManagementHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Launches the configured device management application (web, telnet or
 * admin application) for the selected nodes.
 */
public class LaunchDeviceManagementCommand extends ClientCommand implements ServerEventHandler, ClientCommandCallbackIf
{
    /** logger instance for this class */
    private static Logger s_logger = 
        Logger.getLogger(LaunchDeviceManagementCommand.class.getName());

    /** stores node information for currently selected node */
    private DRNodeInfo m_info;

    /**
     * Environment options set by handleServerEvent under m_optionsLock; null until the first
     * reply, and its admin application list drives the ADMIN_APP case.
     */
    private OptionsEnvHandler m_oh;
    
    /**
     * Device management choice, replaced under this object's monitor on every
     * OptionsDeviceManagementHandler reply; while it is null no tool is launched for a node that
     * is not phone-related.
     */
    private OptionsDeviceManagementHandler m_devoh = null;

    /**
     * Separate monitor for the environment-options request, so the wait in getOptions does not
     * share a monitor with the map-item and device-management replies.
     */
    private Object m_optionsLock = new Object();
    
    /**
     * Constructor.
     * @param factory
     * @param parentFrame
     */
    public LaunchDeviceManagementCommand(BVCFactory factory, BVCFrame parentFrame)
    {
        super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
    }
    
    /**
     * Enqueue a this as a callback to the client command queue to deal with interaction
     * with the server asynchronously.
     * @param atLocation the point in widget coordinates
     */
    public void execute(Point atLocation)
    {
        // The callback runs off the caller's thread because threadCallback waits for server
        // replies.
        this.callbackInThread(ClientCommand.getClientCmdQ(), this );
    }

    /**
     * Initiates asynchronous communications with the server and enqueues this as a server callback
     */
    public void threadCallback()
    {
        // Environment options are requested only while m_oh is null; getOptions(true) returns once
        // handleServerEvent has stored them or the request has failed.
        if (m_oh == null)
        {
            this.getOptions(true);
        }
        
        // can only get details within an open Atlas
        // ignore all selections except nodes
        if (!m_parentFrame.isAtlasOpen()) {
            return;
        }
        
        // Every item in the database selection is examined; a node that is not type 1 is only
        // logged.
        Vector v = this.getCurrentSelection().getDatabaseSelection();
        for (int i = 0; i < v.size(); i++)
        {
            DRItemID id = (DRItemID) v.get(i);
            // Only items of type 1 are treated as nodes; anything else is logged at INFO and
            // skipped.
            if (id.getType()!=1) {
                if (s_logger.isEnabledFor(Level.INFO)) s_logger.log(Level.INFO, "Tried to launch web on non node object (type=" + id.getType() + " id=" + id.getID() + ")");
                continue;
            }
            ServerSession server = m_parentFrame.getServer();
            // The request is made while this monitor is held, so a reply delivered on another
            // thread cannot run its notifyAll before wait() releases the monitor.
            synchronized (this)
            {
                try
                {
                    DatabaseInterface di =
                        (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    di.getMapItem((DRMapItemID)id, this);
                    // wait() releases the monitor until handleServerEvent has set m_info from the
                    // DatabaseGetMapItemEvent and called notifyAll.
                    this.wait();
                }
                catch (ServerException ex)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "LaunchWebCommand.execute (Remote Exception): Unable to get IP.", ex);
                    // If the map item cannot be fetched, this node is skipped and the options
                    // request is not made.
                    continue;
                }
                catch (InterruptedException ex)
                {
                     if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "LaunchWebCommand.execute (Interrupted Exception): Unable to get IP.", ex);
                    continue;
                }
                
                try
                {
                    OptionsInterface oi =
                        (OptionsInterface) server.getServerCmdObj(
                            "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");

                    // Device management options are requested again for every node; if the request
                    // fails, m_devoh keeps its previous value, or stays null.
                    oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsDeviceManagementHandler",this);
                    this.wait();
                }
                catch (ServerException ex)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get properties from server.", ex);
                }
                catch (InterruptedException ex)
                {
                     if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "OptionsGeneral.init (Interrupted Exception): Unable to get properties from server.", ex);
                }
            }
            
            // decide which application to launch
            if (m_info.isPhoneRelated() || m_info.getFamily() == DTDeviceTypeInfo.CALL_PROCESSOR) {
                // Always launch Web Interface for phone related devices and
                // devices of family 12
                LaunchWebCommand lwc = (LaunchWebCommand) m_parentFrame.getCommand("WEBCOMMAND");
                // Phone-related devices and call processors always get the web command, whatever
                // the device management setting; continue skips the switch below.
                lwc.execute(null);
                continue;
            }
            // Capability bits of the node; bit value 4 marks web support in the WEB case.
            int cap = m_info.getCapabilities(); 
            if (m_devoh != null) {
                // select the appropriate application to launch
                LaunchTelnetCommand ltc;
                LaunchWebCommand lwc;
                switch (m_devoh.m_deviceManagement) {
                    case OptionsDeviceManagementHandler.WEB:
                    // Web is used only if bit 4 is set and a browser is installed; for example,
                    // with cap = 3 the test (3 & 4) is 0, so the command falls through to telnet
                    // below.
                    if ((cap & 4) != 0 && URLHandler.isBrowserInstalled()) {
                        // device supports web
                        lwc = (LaunchWebCommand) m_parentFrame.getCommand("WEBCOMMAND");
                        lwc.execute(null);
                        break;
                    }
                    // fall back to telnet if not web
                    ltc = (LaunchTelnetCommand) m_parentFrame.getCommand("TELNETCOMMAND");
                    ltc.execute(null);
                    break;
                    case OptionsDeviceManagementHandler.TELNET:
                        // must support telnet
                        ltc = (LaunchTelnetCommand) m_parentFrame.getCommand("TELNETCOMMAND");
                        ltc.execute(null);
                    break;
                    case OptionsDeviceManagementHandler.ADMIN_APP:
                        // A null m_oh gives an empty list, so the loop runs no times and telnet is
                        // used.
                        AdminApplicationInfo[] adminApps = (m_oh != null) ? m_oh.getAdminApps() : new AdminApplicationInfo[0];
                        boolean bLaunchedAdminApp = false;
                        for (int appNum = 0; appNum < adminApps.length; appNum++) {
                            // Entries that are null or not installed are never launched.
                            if (adminApps[appNum] == null || !adminApps[appNum].m_bInstalled)
                                continue;

                            Command command = m_parentFrame.getCommand(adminApps[appNum].m_commandName);
                            // The first installed admin app whose command reports checkState()
                            // true is executed, and the loop stops there.
                            if(command.checkState()) {// check the command be able to launch app now.
                                command.execute(null);
                                bLaunchedAdminApp = true;
                                break;
                            }
                        }
                        // use telnet if no admin launched
                        if (!bLaunchedAdminApp) {
                            // Telnet is the fallback when no installed admin app could launch.
                            ltc = (LaunchTelnetCommand) m_parentFrame.getCommand("TELNETCOMMAND");
                            ltc.execute(null);
                        }
                    // The ADMIN_APP case falls through to here, which only leaves the switch.
                    default:
                    break;
                }
            }
        }
    }
    
    /**
     * returns whether command should be enabled; always enabled
     */
    public boolean checkState()
    {
        // The command is enabled regardless of the current selection.
        setEnabled(true);
        return true;
    }
    
    /**
     * Event Handler implementation
     */
    public void handleServerEvent(ServerEvent e)
    {
        if (e instanceof DatabaseGetMapItemEvent)
        {
            synchronized (this)
            {
                DatabaseGetMapItemEvent de = (DatabaseGetMapItemEvent) e;
                // m_info is stored before notifyAll, so the thread waiting in threadCallback reads
                // the new node once it wakes.
                m_info = (DRNodeInfo)de.getInfo();
                this.notifyAll();
            }
        }
        else if (e instanceof OptionsEvent)
        {
            OptionsEvent oe = (OptionsEvent) e;
            // Environment options answer the request made in getOptions and release its wait on
            // m_optionsLock.
            if (oe.m_oh instanceof OptionsEnvHandler) {
                synchronized (m_optionsLock)
                {
                    m_oh = (OptionsEnvHandler) oe.m_oh;
                    m_optionsLock.notifyAll();
                }
                // An empty or null m_dv disables this command; setEnabled is run on the Swing
                // event thread through invokeLater.
                if (m_oh.m_dv == null || m_oh.m_dv.equals(""))
                {
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                LaunchDeviceManagementCommand.this.setEnabled(false);
                            }
                        });
                }
            } else if (oe.m_oh instanceof OptionsDeviceManagementHandler) {
                synchronized (this)
                {
                    // Stored under this monitor and followed by notifyAll, which wakes the second
                    // wait in threadCallback.
                    m_devoh = (OptionsDeviceManagementHandler) oe.m_oh;
                    this.notifyAll();
                }                
            }
        }
    }
    
    /**
     * get options
     * @param wait
     */
    protected void getOptions(boolean wait)
    {
        ServerSession server = m_parentFrame.getServer();
        try
        {
            // The request and the wait share m_optionsLock, the lock handleServerEvent takes to
            // store m_oh and notify, so the reply's notify cannot be missed before the wait
            // starts.
            synchronized (m_optionsLock)
            {
                OptionsInterface oi =
                    (OptionsInterface) server.getServerCmdObj(
                        "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");

                oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
                // With wait false this returns at once and m_oh is filled in later by
                // handleServerEvent.
                if (wait)
                {
                    m_optionsLock.wait();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including an interrupted wait, is logged and m_oh keeps its previous
            // value.
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "launchDVCommand.init (Remote Exception): Unable to get option handler.", e);
        }
    }

    /**
     * Static method to load the class from string value.
     * @param theClassName The string name of class.
     */
    static Class loadClass(String theClassName) {
        Class result;

        try {
            // A missing class becomes a NoClassDefFoundError with the same message, so callers
            // need no checked exception handling.
            result = Class.forName(theClassName);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
        return result;
    } // loadClass


}
