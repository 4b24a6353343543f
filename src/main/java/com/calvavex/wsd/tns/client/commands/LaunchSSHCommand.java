package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * LaunchSSHCommand launches the configured SSH client to the selected node.
 *
 */
public class LaunchSSHCommand extends LaunchCommand implements ServerEventHandler, ClientCommandCallbackIf
{
    /* a logger object */
    private static Logger s_logger = Logger.getLogger(LaunchSSHCommand.class.getName());

    private static final String SSH_CLIENT_PROPERTIES = "com/calvavex/wsd/tns/client/commands/SSHClient.properties";

    private static final String CLIENT_KEY = "SSHClient";

    /**
     * Loaded once, when the class is initialized. It stays null when the properties file is not
     * found or cannot be read.
     */
    private static String s_sshClient = null;

    private  DRNodeInfo m_info = null;
    private  DRIpAddress m_dip = null;      // address chosen in popup, may be null

    // Held for a whole node info request and its reply, so only one lookup uses m_info at a time.
    private final Object m_lookupLock = new Object();

    static
    {
        InputStream stream = FileUtils.findUserEditableFile(SSH_CLIENT_PROPERTIES);
        if (stream != null)
        {
            Properties properties = new Properties();
            try
            {
                properties.load(stream);
                s_sshClient = properties.getProperty(CLIENT_KEY);
            }
            catch (IOException e)
            {
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG, "Failed to read SSH properties", e);
                }
            }
            finally
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to close SSH properties", e);
                    }
                }
            }
        }
    }

    /**
     * Returns the ssh command line.
     *
     * @return The ssh command line.
     */
    public static String getSSHCommandLine()
    {
        return s_sshClient;
    }

    /**
     * Constructor.
     *
     * @param factory   The factory constructing this command
     * @param frame     A BVCFrame context for getting target list, etc.
     */
    public LaunchSSHCommand(BVCFactory factory, BVCFrame frame)
    {
        super(factory, frame, OPEN_DOCUMENT_COMMAND);
    }

    /**
     * Start the LaunchSSHCommand job.
     *
     * @param atLocation Where the mouse was when the command was triggered, etc.
     */
    public void execute(Point atLocation)
    {
        callbackInThread(getClientCmdQ(), this);
    }

    /**
     * Get the data and do the work in a callback on the event queue.
     */
    public void threadCallback()
    {
        // An address picked from the submenu takes priority. Otherwise every target item is
        // resolved and launched in turn.
        DRIpAddress ipAddr = m_dip;

        if (ipAddr == null)
        {
            Vector v = getTargetDatabaseItems();
            boolean infoLogging = s_logger.isEnabledFor(Level.INFO);
            for (int i=0; i<v.size(); i++)
            {
                DRItemID id = (DRItemID)v.get(i);
                // Items whose type is not 1 are logged and skipped. Only items of type 1 are cast
                // to DRNodeID below.
                if (id.getType() != 1)
                {
                    if (infoLogging)
                    {
                        s_logger.log(Level.INFO, "Tried to launch SSH on non node object (type=" + id.getType() + " id=" + id.getID() + ")");
                    }
                }
                else
                {
                    DRNodeInfo nodeInfo = getNodeInfo(id);

                    // A node is skipped without a message when its lookup threw or when it has no
                    // IP address.
                    if (nodeInfo != null &&
                        nodeInfo.getNumIpAddrs() > 0)
                    {
                        // handleCompounds picks the address to use, and a null result skips the
                        // node.
                        DRIpAddress dip = handleCompounds(nodeInfo, 0);
                        if (dip != null)
                        {
                            if (!invokeSSH(dip))
                            {
                                //  ssh is not installed or there was some other problem with invoking it.
                                //  No point trying this on the other items
                                break;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            invokeSSH(ipAddr);
        }

        // defensive
        synchronized (m_lookupLock)
        {
            m_info = null;
        }
        // Cleared so the next run does not reuse this run's submenu address or node info.
        m_dip = null;
    }

    /**
     * This is the implementation of the ServerEventHandler interface.
     *
     * @param e The server event.
     */
    public void handleServerEvent(ServerEvent e)
    {
        // Other event types are ignored and wake no waiting thread.
        if (e instanceof DatabaseGetNodeInfoEvent)
        {
            synchronized (this)
            {
                DatabaseGetNodeInfoEvent event = (DatabaseGetNodeInfoEvent)e;
                m_info = event.getNodeInfo();
                // Wakes the thread blocked in threadCallback or isSelectionValid.
                notifyAll();
            }
        }
    }

    /**
     * Parameters:
     *   selection - data context from BVC.
     *   isPopup   - whether this participation is for a popup menu or
     *               for an extended menu.
     *
     * @return
     *    INCLUDE - use this command in a popup.
     *    INCLUDE|FOCUS_SELECTION - use this command in a popup and set the
     *                           command's focus to be the selection.
     *    APPEND - use this command in a pull-right menu.
     *    NOTINCLUDED - don't use in the given context.
     *    DISABLE - use the command, but disable it (for making inactive toolbar
     *           buttons, etc).
     */
    public int participateInPullRight(Vector selection, boolean isPopup)
    {
        // Returns 2 for a valid selection, otherwise 3. Each call blocks on a server round trip.
        return isSelectionValid() ? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_DISABLED;
    }

    /**
     * Check the state of this command.
     *
     * @return true if enabled, false if not
     */
    public boolean checkState()
    {
        boolean bEnabled = isSelectionValid();
        setEnabled(bEnabled);
        return bEnabled;
    }

    private boolean isSelectionValid()
    {
        // The selection is valid only when exactly one item of type 1 is targeted and the server
        // reports at least one IP address for it.
        boolean ret = false;
        Vector itemIDs = getTargetDatabaseItems();
        if (itemIDs.size() == 1)
        {
            DRItemID id = (DRItemID)itemIDs.get(0);
            if (id.getType() == 1)
            {
                DRNodeInfo nodeInfo = getNodeInfo(id);

                if (nodeInfo != null)
                {
                    ret = nodeInfo.getNumIpAddrs() > 0;
                }
            }
        }
        return ret;
    }

    /**
     * Asks the server for a node's info and waits for the reply.
     *
     * @return the node's info, or null when the lookup failed
     */
    private DRNodeInfo getNodeInfo(DRItemID id)
    {
        DRNodeInfo nodeInfo = null;
        ServerSession server = m_parentFrame.getServer();
        try
        {
            // The lookup lock is held for the whole request, so only one lookup uses m_info at a
            // time. This object's lock is held from the request through wait(). handleServerEvent
            // needs the same lock, so it cannot set m_info and notify before this thread is
            // waiting. wait() releases the lock while blocked.
            synchronized (m_lookupLock)
            {
                synchronized (this)
                {
                    // Cleared first so that a value left from an earlier request is not read as
                    // this node's info.
                    m_info = null;
                    DatabaseInterface di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    di.getNodeInfo((DRNodeID)id, this);
                    wait();
                    nodeInfo = m_info;
                    // Cleared after reading so the value does not carry over into a later lookup.
                    m_info = null;
                }
            }
        }
        catch (ServerException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "LaunchSSHCommand.execute (Remote Exception): Unable to get IP.", e);
            }
        }
        catch (InterruptedException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "LaunchSSHCommand.execute (Interrupted Exception): Unable to get IP.", e);
            }
        }
        return nodeInfo;
    }

    private boolean invokeSSH(DRIpAddress dip)
    {
        try
        {
            // Runtime.exec(String) splits on whitespace, so the configured client line can carry
            // its own arguments ahead of the address.
            Runtime.getRuntime().exec(s_sshClient + " " + dip.toString());
            return true;
        }
        catch (IOException e)
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");
            // Returning false after the dialog makes threadCallback stop trying the remaining
            // items.
            OptionPane.showMessageDialog(getParentComponent(), rb.getString("IDS_LABEL_SSHLaunchError"), OptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Invoked when an action occurs
     * (In this case, the user has selected an item from the submenu)
     */
    public void actionPerformed(ActionEvent e)
    {
        // based on which item we selected from the submenu
        // the argument specified is the one to create the IP commands
        m_dip = null;
        // m_dip was cleared above, so a menu item without a DRIpAddress context falls back to the
        // target lookup in threadCallback.
        Object obj = e.getSource();
        if (obj instanceof CommandMenuItem.BTMenuItem)
        {
            obj = ((CommandMenuItem.BTMenuItem)obj).getContextData();
            if (obj instanceof DRIpAddress)
            {
                m_dip = (DRIpAddress)obj;
            }
        }
        // m_dip is set before delegating, because threadCallback reads it when the command runs.
        super.actionPerformed(e);
    }
}
