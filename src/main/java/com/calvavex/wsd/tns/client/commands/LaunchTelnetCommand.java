package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsPlusDeviceTypeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.registry.NativeRegistry;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * LaunchTelnetCommand is a class that defines the command that launches
 * a telnet windows based command with the selected IP address.
 */
public class LaunchTelnetCommand extends LaunchCommand implements ServerEventHandler, ClientCommandCallbackIf {

    /*
     * Configure logging for this class
     */
    private static Logger s_logger = Logger.getLogger((LaunchTelnetCommand.telnetCommandClass == null ? (telnetCommandClass = classForName("com.calvavex.wsd.tns.client.commands.LaunchTelnetCommand")) : LaunchTelnetCommand.telnetCommandClass)
            .getName());

    /*
     * The name of the Application to launch
     */
    private static final String TELNET_APPLICATION = "puttytel";

    /*
     * A saved instance of the NodeInfo when the server returns it from the
     * node id
     */
    private DRNodeInfo m_info;

    /*
     * A saved instance of the DeviceTypeInfo when it is returned from the
     * server
     */
    private DTDeviceTypeInfo m_typeInfo;

    /*
     * The DRIpAddress object that was passed to the menu item when the
     * associated pull-right was built, this can and will be null;
     */
    private DRIpAddress m_dip = null;

    /*
     * Held for the whole of each server request so only one is pending at a time
     */
    private final Object m_requestLock = new Object();

    /**
     * The only constructor for LaunchTelnetCommand instances
     * 
     * @param factory The BVCFactory object to be utilized to get the resources
     *                required by this command.
     * @param parentFrame The parent frame associated with the receiver.
     */
    public LaunchTelnetCommand(BVCFactory factory, BVCFrame parentFrame) {
        super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    /* 
    * Execute requires processing that may block on server events 
    * invoke a seperate thread to handle the execution processing
    */
    public void execute(Point atLocation) {
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }

    /**
     * This method takes the specified command's processing outside of the AWT
     * thread context.  This processing requires server events that 
     * require waitevents, which are, of course, blocking.  This command
     * is invoke via the callbackInThread method, specifying the client 
     * command queue to be used for this processing.  The supplied callback
     * is this object.
     */
    public void threadCallback() {

        /*
         * Get the IP address from the context menu if available
         */
        DRIpAddress ipAddr = m_dip;

        /*
         * If the IP is not available from the context look it up from
         * the target database items
         */
        if (ipAddr == null) {

            /*
             * Get the target database items for this command
             */
            Vector v = getTargetDatabaseItems();

            /*
             * Get and save the enabled-for state of this logger for use
             * this will be used for all subsequent logging checks inside
             * the for loop. This is a temporary, local copy so there
             * really isn't a need to worry about thread safety (i.e., this
             * doesn't need to be synchronized.)
             */
            boolean infoLogging = s_logger.isEnabledFor(Level.INFO);

            /*
             * Loop through the items to see if there are any node items
             */
            for (int i = 0; i < v.size(); i++) {

                /*
                 * Get the type of item to insure that it is a node
                 */
                DRItemID id = (DRItemID) v.get(i);

                // Type 1 is what this loop treats as a node. Other items are only logged and
                // skipped; the user is not told.
                if (id.getType() != 1) {

                    /*
                     * Log that an attempt was made to send telnet to a
                     * non-node type item
                     */
                    if (infoLogging) {

                        s_logger.log(Level.INFO,
                                "Tried to launch telnet on non node object (type=" + id.getType() + " id=" + id.getID()
                                        + ")");
                    }

                } else {

                    /*
                     * Ok, We have found a node ID, use it to get more info
                     * about the node, so first - get a handle to the
                     * server
                     */
                    ServerSession server = m_parentFrame.getServer();

                    /*
                     * A place to receive pertinent info
                     */
                    DRNodeInfo nodeInfo = null;

                    DTDeviceTypeInfo typeInfo = null;

                    // The request is issued while holding this object's lock. handleServerEvent
                    // also locks this object, so it cannot call notifyAll until wait() has
                    // released the monitor, and the reply cannot slip in before this thread is
                    // waiting.
                    try {

                        /*
                         * Using this as the event handler blocks for the
                         * returned info - these methods are blocking, and
                         * we can only have one pending event at a time, so
                         * we have to synchronize it
                         */
                        synchronized (m_requestLock) {
                        synchronized (this) {

                            // m_info is cleared first so that a reply with no items leaves
                            // nodeInfo null and the node is skipped, instead of reusing an earlier
                            // node's info.
                            m_info = null;

                            /*
                             * Get access to the database interface
                             */
                            DatabaseInterface di = (DatabaseInterface) server
                                    .getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

                            /*
                             * The getItemsPlusDeviceType method requires a vector of
                             * node IDs so build one with this node
                             */
                            Vector nodeIDs = new Vector();

                            nodeIDs.addElement(id);

                            /*
                             * Invoke the server event to get the node and
                             * device type info, the event handler is this instance
                             */
                            di.getItemsPlusDeviceType(nodeIDs, this);

                            /*
                             * Wait for the handler when it returns the
                             * info we are waiting for...
                             */
                            wait();

                            // The node info and type info are copied under the same lock, so when
                            // a reply has items both come from that one reply.
                            nodeInfo = m_info;

                            typeInfo = m_typeInfo;
                        }
                        }

                    } catch (ServerException e) {

                        // After a server or interrupt failure nodeInfo stays null, so the node is
                        // skipped after logging and no dialog is shown.
                        if (s_logger.isEnabledFor(Level.ERROR)) {

                            s_logger.log(Level.ERROR,
                                    "LaunchTelnetCommand.execute (Remote Exception): Unable to get IP.", e);
                        }

                    } catch (InterruptedException e) {

                        if (s_logger.isEnabledFor(Level.ERROR)) {

                            s_logger.log(Level.ERROR,
                                    "LaunchTelnetCommand.execute (Interrupted Exception): Unable to get IP.", e);
                        }

                    }

                    if (nodeInfo != null) {

                        /*
                         * Check to see if the device supports telnet
                         */
                        int cap = nodeInfo.getCapabilities();

                        // This is the same capability bit that isSelectionValid tests. It is
                        // tested again here because that check ran earlier against separately
                        // fetched data.
                        if ((cap & 2) == 0) {

                            /*
                             * Tell the user that the device does not support
                             * telnet
                             */
                            ResourceHandler rb = ResourceHandler
                                    .getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");

                            String message = rb.getString("IDS_LABEL_TelnetNotSupportedError");

                            String[] device = { nodeInfo.getName() };

                            // The node's name fills placeholder {0} of the resource message.
                            message = MessageFormat.format(message, device);

                            OptionPane.showMessageDialog(getParentComponent(), message, OptionPane.WARNING_MESSAGE);

                        } else {

                            /*
                             * Invoke the handleCompounds method to see if the node had
                             * no, one, or multiple ips, if there are
                             * multiple a dialog will be presented to the
                             * user allowing him to select one
                             */
                            DRIpAddress dip = handleCompounds(nodeInfo, 2);

                            // A null address from handleCompounds means nothing is launched for
                            // this node.
                            if (dip != null) {

                                /*
                                 * Invoke the telnet
                                 */
                                if (!invokeTelnet(dip, typeInfo)) {

                                    // After a failed launch the loop stops, so the user sees one
                                    // error dialog, not one per remaining item.
                                    break;
                                }

                            }
                        }
                    }

                }

            }

        } else {

            /*
             * Ok, we have a DRIpAddress object from the context -
             * just invoke the telnet
             */
            invokeTelnet(ipAddr, m_typeInfo);
        }

        /*
         * All done - clean up
         */
        synchronized (m_requestLock) { m_info = null; }

        // m_dip is cleared so a later run started without a pull-right address looks the node up
        // again instead of reusing this one.
        m_dip = null;

    }

    /**
     * This method is called by the server when a server event has
     * completed and the event needs to be processed.
     * 
     * @param e The server event that needs to be processed
     */
    public void handleServerEvent(ServerEvent e) {

        /*
         * Insure this is something that we can handle
         */
        if (e instanceof DatabaseGetItemsPlusDeviceTypeEvent) {

            /*
             * Insure the waiting thread remains blocked until this 
             * handler has been completed, return anything provided by 
             * the server back to the handler as well..
             */
            synchronized (this) {

                /*
                 * Get a type cast to the event instance 
                 */
                DatabaseGetItemsPlusDeviceTypeEvent event = (DatabaseGetItemsPlusDeviceTypeEvent) e;

                /*
                 * Retrieve the info from the event object
                 */
                Vector items = event.getInfoList();

                Vector typeInfos = event.getTypeInfoList();

                // An empty reply leaves m_info unchanged, but notifyAll below still runs, so the
                // waiting thread is always released.
                if (items.size() > 0) {

                    /*
                     * Get the desired item and type details
                     */
                    DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = (DatabaseGetItemsPlusDeviceTypeEvent.ItemDT) typeInfos.elementAt(0);

                    /*
                     * The only element in the list is the DRNodeInfo instance
                     */
                    m_typeInfo = typeDetails.m_typeInfo;

                    // Element 0 of the type info list is taken as the type of element 0 of the
                    // item list; the two lists are read as parallel.
                    m_info = (DRNodeInfo) items.elementAt(0);
                }

                /*
                 * Inform the waiting thread an event has completed
                 */
                notifyAll();
            }
        }
    }

    /**
     * Method that will determine if this command should participate in the 
     * given current selection and indicate how it should be launched.
     * 
     * @param currentSelection The current selection AT THE TIME OF THIS CALL.
     * @param fromDatabase Indication of whether or not the selection is
     *                     from a Database.
     * @return  1 if more than one item is targeted,
     *          2 if the single targeted node supports telnet,
     *          3 otherwise.
     */
    public int participateInPullRight(Vector currentSelection, boolean fromDatabase) {

        /*
         * Initialize the return value to the no participation case.
         */
        int iRetval = PULL_RIGHT_PARTICIPATE_NO;

        /*
         * Get the selected nodes for telnet
         */
        Vector v = getTargetDatabaseItems();

        /*
         * More than one item in the list means no participation
         */
        if (v.size() > 1) {

            // This returns 1 without any server request when more than one item is targeted.
            return iRetval;
        }

        // Zero items also lands here and gives 3, since isSelectionValid needs exactly one item.
        // One node with the telnet capability gives 2.
        iRetval = (isSelectionValid() ? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_DISABLED);

        return iRetval;
    }

    /*
     * Method to set whether or not this command's associated AbstractButton 
     * Components (buttons, menu items, etc.) are enabled or disabled.
     * 
     * @return  <code>true</code> if the command is enabled
     *          <code>false</code> if the command is not enabled.
     */
    public boolean checkState() {

        /*
         * Unless exactly one item is targeted, this command is disabled
         */
        if (getTargetDatabaseItems().size() != 1) {

            /*
             * Disable the command and report that it is disabled
             */
            setEnabled(false);

            // Returning early skips the blocking server request in isSelectionValid.
            return false;
        }

        /*
         * Check to see if the selection is valid
         */
        boolean bEnabled = isSelectionValid();

        /*
         * Set the command's enabled indicator to the needed state
         */
        setEnabled(bEnabled);

        /*
         * Return the indicator to the caller
         */
        return bEnabled;
    }

    /**
     * This blocks the calling thread on a server round trip. It is true only for exactly one node
     * item whose capabilities have the 2 bit set; a failed or empty lookup counts as not valid.
     */
    private boolean isSelectionValid() {

        /*
         * Assume the selection is not valid
         */
        boolean ret = false;

        /*
         * Get the selected nodes for telnet
         */
        Vector itemIDs = getTargetDatabaseItems();

        /*
         * Only a single selected item can be valid
         */
        if (itemIDs.size() == 1) {

            /*
             * Get the type of item to insure that it is a node
             */
            DRItemID id = (DRItemID) itemIDs.get(0);

            if (id.getType() != 1) {

                /*
                 * Return that the selection is not valid
                 */
                return ret;
            }

            /*
             * Ok, We have a node ID, use it to get more info about the node, 
             * so first - get a handle to the server
             */
            ServerSession server = m_parentFrame.getServer();

            /*
             * A place to receive pertinent info
             */
            DRNodeInfo nodeInfo = null;

            try {

                /*
                 * Using this as the event handler blocks for the
                 * returned info - these methods are blocking, and
                 * we can only have one pending event at a time, so
                 * we have to synchronize it
                 */
                synchronized (m_requestLock) {
                synchronized (this) {

                    m_info = null;

                    /*
                     * Get access to the database interface
                     */
                    DatabaseInterface di = (DatabaseInterface) server
                            .getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

                    /*
                     * The getItemsPlusDeviceType method requires a vector of
                     * node IDs so build one with this node
                     */
                    Vector nodeIDs = new Vector();

                    nodeIDs.addElement(id);

                    /*
                     * Invoke the server event to get the node and
                     * device type info, the event handler is this instance
                     */
                    di.getItemsPlusDeviceType(nodeIDs, this);

                    /*
                     * Wait for the handler when it returns the
                     * info we are waiting for...
                     */
                    wait();

                    nodeInfo = m_info;
                }
                }

            } catch (ServerException e) {

                if (s_logger.isEnabledFor(Level.ERROR)) {

                    s_logger.log(Level.ERROR, "LaunchTelnetCommand.execute (Remote Exception): Unable to get IP.", e);
                }

            } catch (InterruptedException e) {

                if (s_logger.isEnabledFor(Level.ERROR)) {

                    s_logger.log(Level.ERROR,
                            "LaunchTelnetCommand.execute (Interrupted Exception): Unable to get IP.", e);
                }
            }
            if (nodeInfo != null) {

                ret = ((nodeInfo.getCapabilities() & 2) != 0);
            }

            synchronized (m_requestLock) { m_info = null; }
        }

        return ret;
    }

    /**
     * This returns false, after showing an error dialog, when the registry write checked below
     * fails or the program cannot be started. threadCallback stops its loop on false.
     */
    private boolean invokeTelnet(DRIpAddress dip, DTDeviceTypeInfo typeInfo) {

        boolean result = true;
        boolean bBackspaceZero = false;

        if (typeInfo != null) {
            // Either the 8 or the 4 bit of the type's admin tool flags selects the saved-session
            // launch. With no type info the address is passed on the command line instead.
            bBackspaceZero = (((typeInfo.getDeviceAdminTool() & 8) != 0) || ((typeInfo
                    .getDeviceAdminTool() & 4) != 0));
        }

        if (bBackspaceZero) {
            // The host and a BackspaceIsDelete value of 0 are written to a saved session named
            // NetworkSupervisor under the current user's key. The launch below loads that session
            // by name.
            NativeRegistry regObj = new NativeRegistry();
            String rootKey = new String("HKEY_CURRENT_USER");
            String subKey = new String("Software\\SimonTatham\\PuTTY\\Sessions\\NetworkSupervisor");

            // The subkey is created before any value is set so the writes have a key to go into.
            regObj.createRegistrySubKey(rootKey, subKey);

            regObj.setRegistryStringValue(rootKey, subKey, "Hostname", dip.toString());

            // Only this write's result is kept. If it is false, the program is not started and the
            // error dialog is shown.
            result = regObj.setRegistryLongValue(rootKey, subKey, "BackspaceIsDelete", (long) 0);
        }

        /*
         * Invoke the telnet program with the appropriate argument
         */

        if (result) {
            try {

                if (!bBackspaceZero) {

                    // The plain launch is the program name and the address, separated by one
                    // space.
                    Runtime.getRuntime().exec(TELNET_APPLICATION + " " + dip.toString());

                } else {
                    // This command line carries no address. The host comes from the Hostname value
                    // written above, so both registry writes must happen before this call.
                    Runtime.getRuntime().exec(new String(TELNET_APPLICATION + " -load NetworkSupervisor"));

                }

            } catch (IOException e) {

                /*
                 * If an error occured then notify the user
                 */
                result = false;
            }
        }

        if (!result) {

            ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");

            OptionPane.showMessageDialog(getParentComponent(), rb.getString("IDS_LABEL_TelnetLaunchError"),
                    OptionPane.ERROR_MESSAGE);
        }

        return result;

    }

    /*
     * Override the base class's implementation so we can save the context
     * information if the menu item was invoked from a pull-right, then
     * we can invoke the telnet
     */
    public void actionPerformed(ActionEvent e) {

        /*
         * Just in case the DRIpAddress is no longer present (i.e., the
         * ip was changed since the last pull-right was built) set the
         * instance member to null
         */
        m_dip = null;

        /*
         * Get the source object from the action event
         */
        Object obj = e.getSource();

        /*
         * Check to see if this is one of the BTMenuItems that were given
         * to the context menu when it was built - if not, the DRIpAddress
         * is not there so let the command execute itself
         */
        if (obj instanceof CommandMenuItem.BTMenuItem) {

            /*
             * Get the context object from the menu item - this
             * may or may not be present, but if so it will
             * be the DRIp object of the ip that was telnetted
             */
            obj = ((CommandMenuItem.BTMenuItem) obj).getContextData();

            /*
             * If the context is there and it is of the correct type - save it
             */
            if (obj instanceof DRIpAddress) {

                // threadCallback uses this address, when set, instead of looking the node up. It
                // was reset to null above, so a click from any other source never reuses an old
                // address.
                m_dip = (DRIpAddress) obj;
            }

        }

        /*
         * Invoke the baseclass's actionPerformed
         */
        super.actionPerformed(e);
    }

    /**
     * This caches the result of classForName. It is filled on first use by the s_logger
     * initializer.
     */
    static Class telnetCommandClass;

    static Class classForName(String promisedClassName) {
        try {
            return Class.forName(promisedClassName);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException becomes an unchecked error, so classForName can
            // be called from a static field initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
