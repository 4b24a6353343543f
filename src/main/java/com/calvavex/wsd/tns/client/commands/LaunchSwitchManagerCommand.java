package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsPlusDeviceTypeEvent;
import com.calvavex.wsd.tns.server.commands.options.AdminApplicationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * LaunchSwitchManagerCommand.java
 
 * The LaunchSwitchManagerCommand command will launch the switch management 
 * application for a selected device/node.  The admin application for the 
 * selected node's device type must be installed 
 * for this command to be enabled and available for use via the node's 
 * context menu.
 *
 * NOTE: This command does not extend over multiple selection so that the launch
 *       will be enabled only in the context of a single item selection.
 *       This command also invokes a blocking server event in a synchronous
 *       fashion, thus this command utilizes a seperate client
 *       command thread to process its request so that the AWT event
 *       dispatch thread will not be blocked while requesting server data. 
 */
public class LaunchSwitchManagerCommand extends LaunchAdminAppCommand implements ClientCommandCallbackIf {

    /*
     * Configure logging for this class
     */
    private static Logger s_logger = Logger.getLogger(LaunchAdminAppCommand.class.getName());

    /*
     * List of nodes that have launchable switch management applications
     */
    private ArrayList m_launchableNodes;

    /*
     * ResourceHandler instance for retrieving string information.
     */
    private ResourceHandler m_rb;

    /**
     * The default constructor for LaunchSwitchManagerCommand instances.
     * 
     * @param factory The BVCFactory object to be utilized to get the resources
     *                required by this command.
     * @param parentFrame The parent frame associated with the receiver.
     */
    public LaunchSwitchManagerCommand(BVCFactory factory, BVCFrame parentFrame) {
        super(factory, parentFrame);

        /*
         * Instantiate the resource handler
         */
        m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");
    }

    /** 
     * Performs the launch of the specified switch management application for 
     *  the selected node.
     * 
     * @param atLocation The point, in screen coordinates, at which this command
     *        was strategically executed.
     */
    public void execute(Point atLocation) {

        /*
         * Execute requires processing that may block on server events 
         * invoke a seperate thread to handle the execution processing
         */
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }

    /**
     * This method is used to 
     *   launch the specified switch management application and 
     *   get and send along the appopriate replacement parameters.
     */
    public void threadCallback() {

        /*
         * Get the list of nodes that have launchable admin apps.
         */
        getLaunchableNodes();
        ArrayList launchableNodes = m_launchableNodes;

        /*
         * If the list contains an entry (the first one) 
         * prepare for launch
         */
        if (launchableNodes.size() != 0) {

            /*
             * Get the next node in the current sequence (the first)
             */
            DRNodeInfo nodeInfo = (DRNodeInfo) launchableNodes.get(0);

            /*
             * Set up local space constant
             */
            final String space = " ";

            /*
             * Get the replacement parameters for the path string
             */
            String ipAddress = nodeInfo.getIpAddressAt(0).toString();

            // getLaunchableNodes is run again here, not taken from checkState, because the
            // selection may have changed before this thread ran. Only the node's first address is
            // used, and the read and write community strings go into the quoted protocol argument
            // as they stand.
            String readCommunity = nodeInfo.getMgmtInfo().getSnmpRead();

            String writeCommunity = nodeInfo.getMgmtInfo().getSnmpWrite();

            /*
             * Gather the path and command line info needed from the
             * optionHandler
             */

            String commandPath = getAdminApp(3).m_commandLine;

            // The launch command name, the IP flag and the protocol flag all come from the
            // Commands resource bundle, so the command line's wording is set there.
            String command = m_rb.getString("IDS_DEVICE_MANAGER_LAUNCH_COMMAND");

            String ipParam = m_rb.getString("IDS_DEVICE_MANAGER_IP_PARAM");

            String protocolParam = m_rb.getString("IDS_DEVICE_MANAGER_PROTOCOL_PARAM");

            /*
             * Build the full command line
             */
            StringBuffer commandLine = new StringBuffer();

            commandLine.append(commandPath);

            /*
             * Insert the file.seperator at the end of the command path
             * only if a file.seperator character is not already present
             */
            if (!commandPath.endsWith("\\")) {

                // For example, a command path of C:\Tools gets a backslash added, giving
                // C:\Tools\. A path that already ends in a backslash is used as it is, so the
                // separator is never doubled.
                commandLine.append("\\");
            }

            // The program is <path>\<command>. The IP flag, the address, the protocol flag and
            // "v1 <read> <write>" follow it as separate arguments.
            commandLine.append(command);

            /*
             * Try to launch the command, but it may be invalid, which will
             * result in an IOException. Give the use some feedback in case
             * an exception is thrown.
             */
            try {

                Runtime r = Runtime.getRuntime();

                // exec returns without waiting for the launched program. Only a failure to start
                // it reaches the catch below; its exit status is never checked.
                r.exec(new String[] { commandLine.toString(), ipParam, ipAddress, protocolParam,
                        "v1" + space + readCommunity + space + writeCommunity });

            } catch (IOException ex) {

                OptionPane.showMessageDialog(m_parentFrame, m_rb.getString("IDS_DEVICE_MANAGER_LAUNCH_ERROR"),
                        OptionPane.ERROR_MESSAGE);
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
     * @return  2 if there is a launchable node in the current selection,
     *          1 otherwise.
     */
    public int participateInPullRight(Vector currentSelection, boolean fromDatabase) {

        /*
         * If there are any selections action requires a getcontext call 
         *  to determine if there are any launchable nodes in the group
         */
        getLaunchableNodes();

        // The list is rebuilt on every call, so the result matches the selection and installed app
        // at this moment: 2 when a launchable node is found, 1 otherwise.
        boolean bEnabled = m_launchableNodes.size() != 0;

        /*
         * Return the indicator the command should indicate in the menu
         */
        return bEnabled ? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_NO;
    }

    /**
     * Method to set whether or not this command's associated AbstractButton 
     *   Components (buttons, menu items, etc.) are enabled or disabled.
     *   This command is enabled if the ContextData includes 
     *   nodes with a switch management application for its device type 
     *   and is installed. 
     * 
     * @return  <code>true</code> if the command is enabled
     *          <code>false</code> if the command is not enabled.
     */
    public boolean checkState() {

        /*
         * If there are any selections action requires a getcontext call 
         * to determine if there are any launchable nodes in the
         * group
         */
        getLaunchableNodes();

        // This is the same test as participateInPullRight, so the menu entry and this enabled
        // state agree.
        boolean bEnabled = m_launchableNodes.size() != 0;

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
     * Routine that first gets the current selection context's node items, 
     *   if it is available, looks for any nodes that are of a device type 
     *   and have a launchable node for its device type
     */
    protected void getLaunchableNodes() {

        /*
         * Initialize the launchable nodes list
         */
        m_launchableNodes = new ArrayList();

        /*
         * Ensure the optionHandler is initialized
         */
        if (m_optionsHandler == null) {

            // getAdminApp below reads through the options handler, so the handler is created here
            // on first use.
            getOptionsHandler(true);
        }

        /*
         * Get the switch management application from the optionHandler
         */
        AdminApplicationInfo appInfo = getAdminApp(3);

        /*
         * Check to see if both the app is defined and installed, if not then 
         *  the m_launchableNodes should be left empty
         */
        if ((appInfo != null) && (appInfo.m_bInstalled == true)) {

            /*
             * Ok, the app is installed!
             */

            /*
             * Ensure that there is a context
             */
            Vector v = getCurrentSelection().getDatabaseSelection();

            /*
             * Check to see if there is only one item in the list, if not then
             * the m_launchableNodes should be left empty
             */
            if (v.size() == 1) {

                // This point is reached only with exactly one database selection. Anything else
                // leaves the list empty and the command disabled.
                Vector nodeIDs = getSelectedNodes(v);

                DatabaseGetItemsPlusDeviceTypeEvent mapItemsEvent = getNodeDetails(nodeIDs);
                if (mapItemsEvent == null) {
                    return;
                }

                // The info list and the type info list are read as parallel: element 0 of each is
                // taken to describe the same node.
                Vector mapItems = mapItemsEvent.getInfoList();

                Vector typeInfos = mapItemsEvent.getTypeInfoList();

                /*
                 * Check to see if there is exactly one element in the map items list
                 */
                if (mapItems.size() == 1) {

                    /*
                     * Get the desired item and type details
                     */
                    DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = (DatabaseGetItemsPlusDeviceTypeEvent.ItemDT) typeInfos.elementAt(0);

                    // The node is added only when the 4 bit of the type's admin tool flags is set.
                    // At most one node ever ends up in the list, so the get(0) in threadCallback
                    // takes the only entry.
                    DTDeviceTypeInfo typeInfo = typeDetails.m_typeInfo;

                    /*
                     * Check to see if this device type has a switch management 
                     * application, if not then it will not be
                     * put into the launchable nodes list and the 
                     * m_launchableNodes should be left empty
                     */
                    if ((typeInfo.getDeviceAdminTool() & 4) != 0) {

                        /*
                         * Ok, we have found a launchable node
                         */

                        /*
                         * Add the node to the list
                         */
                        m_launchableNodes.add(mapItems.elementAt(0));
                    }
                }
            }
        }
    }

}
