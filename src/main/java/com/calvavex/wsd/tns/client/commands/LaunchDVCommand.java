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
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Launch command used to start the Device View program for the selected
 * device/node.
 */
public class LaunchDVCommand extends LaunchAdminAppCommand implements ClientCommandCallbackIf
{
    /** logger instance for this class */
    private static Logger s_logger = 
        Logger.getLogger(LaunchDVCommand.class.getName());

    /**
     * Rebuilt on every call to getLaunchableNodes and holds at most one node, since exactly one
     * selected item is required.
     */
    private ArrayList m_launchableNodes;
    
    public LaunchDVCommand (BVCFactory factory, BVCFrame reciever)
    {
        super (factory, reciever);
    }
    
    public void execute(Point atLocation)
    {
        // Runs threadCallback on the shared client command queue, so server lookups and the
        // process start stay off the calling thread.
        this.callbackInThread(ClientCommand.getClientCmdQ(), this);
    }
    
    public void threadCallback()
    {
        String[] cmd;
        
        // Checked again here because the selection may have changed since the menu item was
        // enabled.
        this.getLaunchableNodes();
        ArrayList launchableNodes = m_launchableNodes;
        if (launchableNodes.size() != 0) {
            // start the device view command for the first launchable item from
            // menu click or first item selected in Atlas frame.
            
            DRNodeInfo nodeInfo = (DRNodeInfo) launchableNodes.get(0);
            // Always the default address (index 0), even for devices with compounds.
            String ips = nodeInfo.getIpAddressAt(0).toString();
            String community = nodeInfo.getMgmtInfo().getSnmpWrite();
            String dv = getAdminApp (1).m_commandLine;
            ArrayList args = new ArrayList();
            StringTokenizer st = new StringTokenizer(dv);
            while (st.hasMoreTokens()) {
                args.add(st.nextToken());
            }
            args.add("-form");
            args.add("DV");
            args.add("-community");
            args.add(community);
            args.add("-device");
            args.add(ips);
            // Passing an array to exec keeps each element as one argument, so the community string
            // is not split again.
            cmd = (String[]) args.toArray(new String[args.size()]);

            // Bring up as a separate process
            try {
                Runtime r = Runtime.getRuntime();
                // The child process is neither waited on nor read; only a failure to start it is
                // reported.
                r.exec(cmd);
            } catch (IOException ex) {
                ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");
                String errorMessage = rb.getString("IDS_LABEL_DvLaunchError");
                OptionPane.showMessageDialog(
                                         getParentComponent(),
                                         errorMessage,
                                         OptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Since the DV command changes its state depending on the 
     * selection, this tells whether or not it should be enabled.
     * @param selection
     * @param isVisible
     * @return 2 if the command should be enabled, 1 if it should be disabled
     */
    public int participateInPullRight(Vector selection, boolean isVisible)
    {
        this.getLaunchableNodes();
        boolean bEnabled = (m_launchableNodes.size() != 0);

        // selection and isVisible are ignored. The state depends only on the current target items,
        // giving 2 for enabled and 1 for disabled.
        return bEnabled ? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_NO;
    }

    /**
     * Since the DV command changes its state depending on the selection,
     * checkState() finds out whether or not it should be enabled.
     * @return true if the command can be enabled, else false
     */
    public boolean checkState()
    {
        this.getLaunchableNodes();
        boolean bEnabled = (m_launchableNodes.size() != 0);
        this.setEnabled(bEnabled);

        return bEnabled;
    }

    /**
     * Checks to see which, of the nodes selected from Atlas, if any, are suitable for
     * launching the Device Viewer and puts the suitable ones in a list for further processing
     */
    protected void getLaunchableNodes()
    {
        // Indicate there are no nodes that can launch Device Viewer
        m_launchableNodes = new ArrayList();

        // Is the Device Viewer installed?
        if (m_optionsHandler == null)
        {
            getOptionsHandler(true);
        }
        AdminApplicationInfo appInfo = getAdminApp (1);
        // With no installed entry, nothing is launchable and the command stays disabled.
        if (appInfo == null || !appInfo.m_bInstalled)
        {
            // No, Device Viewer is not installed
            return;
        }
        
        // Is exactly one item selected from Atlas?
        Vector v = this.getTargetDatabaseItems();
        // Zero or several selected items disable the command.
        if (v.size() != 1)
        {
            // No, the selection from Atlas does not contain exactly 1 item
            return;
        }
        Vector nodeIDs = this.getSelectedNodes(v);

        DatabaseGetItemsPlusDeviceTypeEvent mapItemsEvent = this.getNodeDetails(nodeIDs);
        if (mapItemsEvent == null)
        {
            return;
        }
        Vector mapItems = mapItemsEvent.getInfoList();
        Vector typeInfos = mapItemsEvent.getTypeInfoList();

        if (mapItems.size() == 1)
        {
            // The type info at index 0 is taken to belong to the single returned map item.
            DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = (DatabaseGetItemsPlusDeviceTypeEvent.ItemDT) typeInfos.elementAt(0);
            DTDeviceTypeInfo typeInfo = typeDetails.m_typeInfo;

            // Check to see if the item (device, node) corresponding to this ID has the capability
            // to launch the device viewer
            if ((typeInfo.getDeviceAdminTool() & 1) != 0)
            {
                m_launchableNodes.add(mapItems.elementAt(0));
            }
        }
    }
    
    /**
     * Static method to load the class from string value.
     * @param theClassName The string name of class.
     */
    static Class loadClass(String theClassName) {
        // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
        // keeps the message, so callers need no try block.
        Class result;

        try {
            result = Class.forName(theClassName);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
        return result;
    } // loadClass


}
