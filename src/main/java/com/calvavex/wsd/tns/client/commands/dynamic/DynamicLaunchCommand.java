package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.LaunchCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.client.map.gui.CommandMenu;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base class for defining pull right commands which launch a command for a
 * node. The node and each of its compound components are tested for the
 * launch capability; components with that capability get their own menu
 * item. Dependent capabilities of the components are checked as well.
 * <p>
 * This is a dynamic command for the main menu.
 */
public abstract class DynamicLaunchCommand extends DynamicCommand
{
    /************************************************************************
     * Private 'constants'
     ************************************************************************/
    
    // Logger class.
    private static Logger s_logger = Logger.getLogger(DynamicLaunchCommand.class.getName());


    /************************************************************************
     * Construction
     ************************************************************************/

    /**
     * Create a new dynamic launch command.
     */
    public DynamicLaunchCommand(BVCFactory factory, BVCFrame parentFrame)
    {
        // Nothing to set up beyond the base class; subclasses supply the capability and the
        // command.
        super(factory, parentFrame);
    }


    /************************************************************************
     * Protected methods
     ************************************************************************/
    
    /**
     * Get the test capability of this launch command.
     */
    protected abstract int getTestCapability();


    /**
     * Gets an array of capabilities that are checked on the compound
     * components of the node. If any component has one of them, the
     * command is shown as a sub menu.
     * <p>
     * If this method is not overridden it will return an empty int array.
     */
    protected int[] getDependentCapabilities()
    {
        // A new empty array means no component can trigger the sub menu through dependent
        // capabilities.
        return new int[0];
    }


    /**
     * Get the launch command.
     */
    protected abstract LaunchCommand getLaunchCommand();

    /************************************************************************
     * From class DynamicCommand
     ************************************************************************/

    /**
     * Builds the menu entry for the launch command, with a sub menu of
     * compound components when any of them support the command.
     */
    public Component[] getDynamicMenu()
    {
        // Always returns exactly one component: either a plain menu item or a sub menu.
        Component[] menuArray = new Component[1];
        CommandMenu newMenu = null;
        // When set, a sub menu is built even if no component produced its own entry.
        boolean dependentCapabilityFound = false;
        
        LaunchCommand lc = getLaunchCommand();
        // Default entry, labelled with the command name and carrying no address.
        CommandMenuItem newItem = new CommandMenuItem(lc, getName(), null, m_parentFrame);
        if (m_parentFrame != null)
        {
            Vector selObjList = m_parentFrame.getActiveViewDirector().getSelectionList();
            // Only a selection of exactly one item is examined. Any other selection yields the
            // plain item.
            if (selObjList != null && selObjList.size() == 1)
            {
                NodeInfoProvider nip = new NodeInfoProvider();
                DRNodeInfo ni = nip.getNodeInfo(((ViewItem) selObjList.elementAt(0)).getDatabaseItemID());
                int testCapability = getTestCapability();
                if (ni != null)
                {
                    // All bits of the test capability must be present. For example, capabilities
                    // 0x6 match test 0x2 (0x6 & 0x2 = 0x2) but not test 0x3 (0x6 & 0x3 = 0x2). A
                    // test capability of 0 always matches.
                    if ((ni.getCapabilities() & testCapability) == testCapability)
                    {
                        // The node qualifies, so its entry uses the node's first address.
                        newItem = new CommandMenuItem(lc, ni.getName(), ni.getIpAddressAt(0), m_parentFrame);
                    }
                    Vector compounds = ni.getCompounds();
                    if (compounds != null)
                    {
                        int numCompounds = compounds.size();
                        int numIpAddrs = ni.getNumIpAddrs();
                        // Check for dependent capabilities of this command.
                        for (int i = 0; i < numCompounds & ! dependentCapabilityFound; i++)
                        {
                            DRCompoundComponentInfo cci = (DRCompoundComponentInfo)compounds.elementAt(i);
                            int [] dependentCapabilities = getDependentCapabilities();
                            for(int j = 0; j < dependentCapabilities.length && ! dependentCapabilityFound; j++)
                            {
                                int dependantCapability = dependentCapabilities[j];
                                if ((cci.getCapabilities() & dependantCapability) == dependantCapability)
                                {
                                    dependentCapabilityFound = true;
                                }
                            }
                        }
                        
                        // Each qualifying component gets at most one entry, using the first
                        // address from index 1 mapped to it. Address 0 is skipped because it
                        // belongs to the node entry. For example, a component at index 2 with
                        // addresses 3 and 5 mapped to it gets address 3.
                        for (int i = 0; i < numCompounds; i++)
                        {
                            DRCompoundComponentInfo cci = (DRCompoundComponentInfo)compounds.elementAt(i);
                            if ((cci.getCapabilities() & testCapability) == testCapability)
                            {
                                for (int j = 1; j < numIpAddrs; j++)
                                {
                                    DRIpAddressInfo ipInfo = ni.getIpInfoAt(j);
                                    if (ipInfo.getCompoundComponentIndex() == i)
                                    {
                                        if (newMenu == null)
                                        {
                                            newMenu = new CommandMenu(getName(), getTooltip(), null, m_parentFrame, getTooltip());
                                        }
                                        CommandMenuItem item = new CommandMenuItem(lc, cci.getName(), ipInfo.getIpAddress(), m_parentFrame);
                                        newMenu.add(item.getMenuItem());
                                        // Stops at the first matching address, so a component
                                        // never appears twice.
                                        break;
                                    }
                                }
                            }
                        }
                        // Overwritten by the final step in every case.
                        menuArray[0] = newMenu;
                    }
                }
            }
        }
        // A plain item is used only when no component produced an entry and no dependent
        // capability was found. Its text is reset to the command name.
        if (newMenu == null && dependentCapabilityFound == false)
        {
            JMenuItem menuItem = newItem.getMenuItem();
            menuItem.setText(getName());
            menuArray[0] = menuItem;
        }
        else
        {
            if (newMenu == null)
            {
                // A dependent capability alone still yields a sub menu, holding just the node
                // entry.
                newMenu = new CommandMenu(getName(), getTooltip(), null, m_parentFrame, getTooltip());
            }
            // Position 0 keeps the node's own entry above the component entries.
            newMenu.add(newItem.getMenuItem(),0);
            menuArray[0] = newMenu;
        }
        return menuArray;
    }

    /************************************************************************
     * Private classes.
     ************************************************************************/
    
    /**
     * Provides node info for the selected network object.
     * 
     * This class will issue a synchronous request for node info.
     */
    private class NodeInfoProvider implements ServerEventHandler
    {
        /**
         * The info for our request.
         */
        private DRNodeInfo nodeInfo;

        /**
         * Get the info for the specified node info. If no info can be obtained
         * for any reason (including a null id) a null object will be returned.
         */
        public DRNodeInfo getNodeInfo(DRItemID id)
        {
            
            // Stays null for a null id or a non-node item.
            DRNodeInfo result = null;

            // Only node items carry node info.
            if ((id != null) && (id.getType() == 1))
            {
                ServerSession server = m_parentFrame.getServer();
                synchronized (this)
                {
                    // Cleared under the lock before each request, so a result from an earlier
                    // lookup is never returned.
                    nodeInfo = null;

                    try
                    {
                        DatabaseInterface di = (DatabaseInterface) server
                                .getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                        // The reply arrives through handleServerEvent, which needs this monitor.
                        // wait() releases it while blocked.
                        di.getMapItem((DRMapItemID)id, this);
                        // Blocks until notifyAll. Whatever nodeInfo holds after an interrupt or an
                        // exception is returned.
                        wait();
                    }
                    catch (InterruptedException iex)
                    {
                    }
                    catch (Exception e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(
                                        Level.ERROR,
                                        "PullRightFactory$NodeInfoProvider.getNodeInfo"
                                                + " (Remote Exception): "
                                                + "unable to get map item", e);
                        }
                    }
                }
                result = nodeInfo;
            }
            return result;
                
        }

        // Implement ServerEventHandler.
        public void handleServerEvent(ServerEvent e)
        {

            if (e instanceof DatabaseGetMapItemEvent)
            {
                DatabaseGetMapItemEvent de = (DatabaseGetMapItemEvent) e;
                synchronized (this)
                {
                    // The reply is stored and the thread waiting in getNodeInfo is woken.
                    nodeInfo = (DRNodeInfo) de.getInfo();
                    notifyAll();
                }
            }
        }
    }
}
