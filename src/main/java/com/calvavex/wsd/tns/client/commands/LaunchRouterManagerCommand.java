package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsPlusDeviceTypeEvent;
import com.calvavex.wsd.tns.server.commands.options.AdminApplicationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**     
 *
 *  This command launches the Router Manager application 
 *  for the selected node.
 *
 */


public class LaunchRouterManagerCommand extends LaunchAdminAppCommand
implements ClientCommandCallbackIf {

    /* a logger object */
    private static Logger s_logger = Logger.getLogger(LaunchAdminAppCommand.class.getName());

        /**
         * List of containing launchable nodes.
         */
        private ArrayList m_launchableNodes;
            
        /**
         * Resource handler for internationalization
         */
        private ResourceHandler m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");

       /**
        *  Constructor of the LaunchRouterManagerCommand.
        *
        *  @param factory  the factory constructing this command
        *  @param frame a BVCFrame context for getting target list, etc.
        */
        public LaunchRouterManagerCommand(BVCFactory factory, BVCFrame frame) {
            super(factory, frame);
        }

       /**
        *  Create the LaunchRouterManagerCommand job.
        * @param atLocation where the mouse was when the command was triggered, etc
        */
        public void execute(Point atLocation)
        {
            callbackInThread(getClientCmdQ(), this);
        }
        
       /**
        *  Get the data and do the work in a callback on the event queue.
        */
        public void threadCallback()
        {
            getLaunchableNodes();
            ArrayList launchableNodes = m_launchableNodes;
        
            if (launchableNodes.size() != 0)
            {
                // Only the first selected node and its first IP address are used.
                DRNodeInfo info = ((DRNodeInfo) launchableNodes.get(0));
                
                String space = " ";
                String ipAddress = info.getIpAddressAt(0).toString();
                // The read and write SNMP community strings follow the address as the second and
                // third arguments.
                String readCommunity = info.getMgmtInfo().getSnmpRead();
                String writeCommunity = info.getMgmtInfo().getSnmpWrite();
                // The list can only be non-empty after getLaunchableNodes found getAdminApp(4)
                // non-null and installed.
                String commandPath = getAdminApp(4).m_commandLine;
                String command = m_rb.getString("IDS_ROUTER_MANAGER_LAUNCH_COMMAND");
    
                StringBuffer commandLine = new StringBuffer();
                commandLine.append(commandPath);
                // A backslash is added only when the path lacks one, so paths with or without a
                // trailing backslash give a single separator.
                if (!commandPath.endsWith("\\"))
                {
                    commandLine.append("\\");
                }
                commandLine.append(command);
                
                try
                {
                    Runtime r = Runtime.getRuntime();
                    // The program path, the address and both community strings are passed as
                    // separate arguments.
                    Process p = r.exec(new String[] { commandLine.toString(), ipAddress,
                                                      readCommunity, writeCommunity });
                    p.getOutputStream().close();
                    discardStream(p.getInputStream());
                    discardStream(p.getErrorStream());
                }
                catch(IOException ex)
                {
                    // Only a failure to start the process reaches this dialog. The program's exit
                    // status is never checked.
                    OptionPane.showMessageDialog(m_parentFrame, 
                                                 m_rb.getString("IDS_ROUTER_MANAGER_LAUNCH_ERROR"), 
                                                 OptionPane.ERROR_MESSAGE);
                }
            }
        }

    
 /**
   * Parameters:
   *   selection - data context from BVC.
   *   isPopup   - whether this participation is for a popup menu or
   *               for an extended menu.
   * Return:
   * INCLUDE - use this command in a popup.
   * INCLUDE|FOCUS_SELECTION - use this command in a popup and set the
   *                           command's focus to be the selection.
   * APPEND - use this command in a pull-right menu.
   * NOTINCLUDED - don't use in the given context.
   * DISABLE - use the command, but disable it (for making inactive toolbar
   *           buttons, etc).
   */
    public int participateInPullRight(Vector selection, boolean isPopup) 
    { 
        // Returns 2 when a launchable node is selected, otherwise 1. Every call queries the server
        // again.
        getLaunchableNodes();
    
        boolean bEnabled = (m_launchableNodes.size() != 0) ? true : false;
    
        return (bEnabled) ? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_NO;
    }


    /**
     * Read a stream to its end on a daemon thread and close it.
     */
    private static void discardStream(final InputStream in)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                byte[] buf = new byte[1024];
                try
                {
                    while (in.read(buf) != -1) { }
                }
                catch (IOException e) { }
                finally
                {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Check the state of this command.
     * @return true if enabled, false if not    
     */
    public boolean checkState()
    {
        getLaunchableNodes();
        
        boolean bEnabled = (m_launchableNodes.size() != 0) ? true : false;
        setEnabled(bEnabled);
        
        return bEnabled;
    }

   /**
    * Get a list of all of the launchable nodes.
    */
    protected void getLaunchableNodes()
    {
        // Reset on every call, so the result always reflects the current selection.
        m_launchableNodes = new ArrayList();

        if (m_optionsHandler == null)
        {
            getOptionsHandler(true);
        }

        AdminApplicationInfo appInfo = getAdminApp(4);
        
        if ( appInfo != null && appInfo.m_bInstalled)
        {
            DatabaseGetItemsPlusDeviceTypeEvent mapItemsEvent = null;
            // The database selection is read from getCurrentSelection() here.
            Vector v = getCurrentSelection().getDatabaseSelection();
    
            if (v.size() == 1)
            {
                Vector nodeIDs = getSelectedNodes(v);
                mapItemsEvent = getNodeDetails(nodeIDs);
                if (mapItemsEvent == null)
                    return;
    
                Vector mapItems = mapItemsEvent.getInfoList();
                Vector typeInfos = mapItemsEvent.getTypeInfoList();
    
                // Only one selected item qualifies, and the server must return exactly one map
                // item. The first type entry is taken to match it.
                if ( mapItems.size() == 1 )
                {
                    DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = (DatabaseGetItemsPlusDeviceTypeEvent.ItemDT)typeInfos.elementAt(0);
                    DTDeviceTypeInfo typeInfo = typeDetails.m_typeInfo;
    
                    // The node is launchable only when bit value 8 is set in its device type's
                    // admin tool flags.
                    if ((typeInfo.getDeviceAdminTool() & 
                        8) != 0)
                        m_launchableNodes.add(mapItems.elementAt(0));
                }
            }
        }
    }
}
