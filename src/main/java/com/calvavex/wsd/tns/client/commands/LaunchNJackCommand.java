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
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**     
 *
 *  This command launches the NJack application 
 *  that is being used for configuration management (CCM).
 *
 *  @see BVCFrame
 */

public class LaunchNJackCommand extends LaunchAdminAppCommand implements ClientCommandCallbackIf
{
    /* a logger object */
    private static Logger s_logger = Logger.getLogger(LaunchNJackCommand.class.getName());
   /**
    * List of containing launchable nodes.
    */
    protected ArrayList m_launchableNodes;
   /**
    * LaunchNJackCommand constructor comment.
    *
    *  @param factory  the factory constructing this command
    *  @param frame a BVCFrame context for getting target list, etc.
    */
    public LaunchNJackCommand(BVCFactory factory, BVCFrame frame) {
        super(factory, frame);
    }
   /**
    *  Create the LaunchNJackCommand job.
    * @param atLocation where the mouse was when the command was triggered, etc
    */
    public void execute(Point atLocation)
    {
        // Hands the work to threadCallback through the client command queue instead of doing it
        // here.
        callbackInThread(getClientCmdQ(), this);
    }
   /**
    *  Get the data and do the work in a callback on the event queue.
    */
    public void threadCallback()
    {
        // The node list is rebuilt here instead of reusing the list from checkState, so the launch
        // follows the selection as it is now.
        getLaunchableNodes();
        ArrayList launchableNodes = m_launchableNodes;

        if (launchableNodes.size() != 0)
        {
            // Only the first launchable node and its first IP address are used, and
            // getLaunchableNodes adds at most one node.
            DRNodeInfo info = ((DRNodeInfo) launchableNodes.get(0));
            String ip = info.getIpAddressAt(0).toString();


            AdminApplicationInfo appInfo = getAdminApp(2);
            String ccmInstallPath = appInfo.m_commandLine;
            String ccmVersion = appInfo.m_version;
            
            ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");

            if ((ccmInstallPath == null) ||
                (ccmInstallPath.equals("")))
            {
                OptionPane.showMessageDialog(m_parentFrame, rb.getString("IDS_LABEL_NJackAppLaunchError"), OptionPane.ERROR_MESSAGE);
            }
            else if ((ccmVersion == null) ||
                     (ccmVersion.equals("")))
            {
                OptionPane.showMessageDialog(getParentComponent(), rb.getString("IDS_LABEL_NJackAppVersionError"), OptionPane.ERROR_MESSAGE);
            }
            else
            {
                String[] pattern = new String[1];
                pattern[0] = "{0}.{1}.{2}";
                // The version needs three dot-separated numeric parts. For example, "1.5.0" gives
                // 1*100 + 5*10 + 0 = 150, and "1.0.2" gives 102.
                MessageFormat mf = new MessageFormat(pattern[0]);
                boolean parseException = false;
                int version = 0;

                try
                {
                    // A missing part raises ParseException and a non-numeric part raises
                    // NumberFormatException. Either one ends in the version error dialog below.
                    Object[] obj = mf.parse(ccmVersion);
                    version = ((Integer.parseInt(obj[0].toString()) * 100) +
                               (Integer.parseInt(obj[1].toString()) * 10) +
                               Integer.parseInt(obj[2].toString()));
                }
                catch(NumberFormatException nfe)
                {
                    parseException = true;
                }
                catch(ParseException e)
                {
                    parseException = true;
                }

                if (parseException)
                {
                    OptionPane.showMessageDialog(m_parentFrame, rb.getString("IDS_LABEL_NJackAppVersionError"), OptionPane.ERROR_MESSAGE);
                    return;
                }

                // This stays true unless an exec call returns without an IOException, so a failed
                // launch reaches the launch error dialog at the end.
                boolean launchError = true;
                
                // Versions of 150 and above use the NJ2xx executable, and 102 to 149 use the NJ200
                // one. The ranges do not overlap, so at most one exec is tried.
                if (version >= 150)
                {
                    try
                    {
                        Runtime r = Runtime.getRuntime();
                        // Runtime.exec(String) splits this line on whitespace, so -p and the
                        // address arrive as separate arguments.
                        r.exec(ccmInstallPath + "\\"+ rb.getString("IDS_LABEL_NJ2xxAppName") + " -p " + ip);
                        launchError = false;
                    }
                    catch(IOException e)
                    {
                    }
                }

                if (version >= 102  &&
                    version < 150   &&
                    launchError)
                {
                    try
                    {
                        Runtime r = Runtime.getRuntime();
                        r.exec(ccmInstallPath + "\\"+ rb.getString("IDS_LABEL_NJ200AppName") + " -p " + ip);
                        launchError = false;
                    }
                    catch(IOException e)
                    {
                    }
                }

                // Below 102 nothing has been launched. This returns before the launch error check,
                // so only the version message is shown.
                if (version < 102)
                {
                    OptionPane.showMessageDialog(m_parentFrame, rb.getString("IDS_LABEL_NJackAppVersionError"), OptionPane.ERROR_MESSAGE);
                    return;
                }

                if (launchError)
                    OptionPane.showMessageDialog(m_parentFrame, rb.getString("IDS_LABEL_NJackAppLaunchError"), OptionPane.ERROR_MESSAGE);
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

        // Runs the full node lookup, including a server query, on every call. Returns 2 when a
        // launchable node is selected, otherwise 1.
        getLaunchableNodes();

        boolean bEnabled = (m_launchableNodes.size() != 0) ? true : false;

        return (bEnabled) ? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_NO;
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
        // The list is always reset first, so a selection that no longer qualifies leaves it empty.
        m_launchableNodes = new ArrayList();
        if (m_optionsHandler == null)
        {
            getOptionsHandler(true);
        }

        AdminApplicationInfo appInfo = getAdminApp(2);

        if (appInfo != null &&
            appInfo.m_bInstalled)
        {
            DatabaseGetItemsPlusDeviceTypeEvent mapItemsEvent = null;
            Vector v = getTargetDatabaseItems();
            // Only a single selected item qualifies, and the server must return exactly one map
            // item for it.
            if (v.size() == 1)
            {
                Vector nodeIDs = getSelectedNodes(v);
                mapItemsEvent = getNodeDetails(nodeIDs);
                if (mapItemsEvent == null)
                    return;

                Vector mapItems = mapItemsEvent.getInfoList();
                Vector typeInfos = mapItemsEvent.getTypeInfoList();
                if (mapItems.size() == 1)
                {
                    // The first type entry is taken to belong to the first map item.
                    DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = (DatabaseGetItemsPlusDeviceTypeEvent.ItemDT) typeInfos.elementAt(0);
                    DTDeviceTypeInfo typeInfo = typeDetails.m_typeInfo;
                    // The node is launchable only when bit value 2 is set in its device type's
                    // admin tool flags.
                    if ((typeInfo.getDeviceAdminTool() & 2) != 0)
                        m_launchableNodes.add(mapItems.elementAt(0));
                }
            }
        }
    }
}
