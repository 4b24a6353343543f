package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.client.map.gui.CommandMenu;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base class for defining pull right commands which make use of the console.
 * 
 * This is a dynamic command for the main menu.
 */
public abstract class DynamicConsoleCommand extends DynamicCommand
{
    /************************************************************************
     * Private 'constants'
     ************************************************************************/
    
    // Logger class.
    private static Logger s_logger = Logger.getLogger(DynamicConsoleCommand.class.getName());

    /************************************************************************
     * Construction
     ************************************************************************/

    /**
     * Create a new dynamic console command.
     */
    public DynamicConsoleCommand(BVCFactory factory, BVCFrame parentFrame)
    {
        
        // Nothing to set up beyond the base class; subclasses supply the command through
        // getConsoleCommand.
        super(factory, parentFrame);

    }

    /************************************************************************
     * Protected methods
     ************************************************************************/
    
    /**
     * Create a new and initialised console command.
     */
    protected abstract ClientCommand getConsoleCommand();

    /************************************************************************
     * From class DynamicCommand
     ************************************************************************/

    /**
     * Builds the menu entry for the console command. If the single selected
     * node has more than one IP address, a sub menu with one item per
     * address is returned.
     */
    public Component[] getDynamicMenu()
    {
        
        // Always returns exactly one component: either a plain menu item or a sub menu.
        Component[] menuArray = new Component[1];
        CommandMenu newMenu = null;
        ClientCommand cc = getConsoleCommand();
        // Default entry carries no address. It is used as is unless a single node with addresses
        // is selected.
        CommandMenuItem managementIpItem = new CommandMenuItem(cc, getName(), null, m_parentFrame);
        DRIpAddress interfaceIpAddress = null;
        if (m_parentFrame != null && m_parentFrame.getActiveViewDirector() != null)
        {
            // Only a selection of exactly one item leads to per-address entries. An empty, null or
            // multiple selection yields the plain item, as does a frame without a view director
            // (3RMA, 3RMC), which has nothing selected.
            Vector selObjList = m_parentFrame.getActiveViewDirector().getSelectionList();
            if (selObjList != null && selObjList.size() == 1)
            {
                NodeInfoProvider nip = new NodeInfoProvider();
                // Every selected element is taken to be a ViewItem. The lookup blocks until the
                // server replies.
                DRNodeInfo ni = nip.getNodeInfo(((ViewItem) selObjList.elementAt(0)).getDatabaseItemID());
                if (ni != null)
                {
                    // The first address becomes the top entry, labelled with the address itself.
                    interfaceIpAddress = ni.getIpAddressAt(0);
                    if(interfaceIpAddress != null)
                    {
                        managementIpItem = new CommandMenuItem(cc, interfaceIpAddress.toString(),
                                interfaceIpAddress, m_parentFrame );
                    }
                    
                    // Addresses from index 1 onwards go into a sub menu. For example, a node with
                    // three addresses gives a sub menu of three entries, with address 0 first.
                    for(int j = 1; j < ni.getIpAddresses().size(); j ++)
                    {
                        interfaceIpAddress = ni.getIpAddressAt(j);
                        if(interfaceIpAddress != null)
                        {
                            // The sub menu is only created once a second, non-null address exists.
                            // A node with a single address keeps a plain item.
                            if (newMenu == null)
                            {
                                newMenu = new CommandMenu(getName(), getTooltip(), null, m_parentFrame, getTooltip());
                            }
                            
                            CommandMenuItem interfaceIpAddressItem = new CommandMenuItem(cc, interfaceIpAddress.toString(),
                                    interfaceIpAddress, m_parentFrame );
                            
                            newMenu.add(interfaceIpAddressItem.getMenuItem());
                            
                        }
                    }
                    
                }
            }
        }
        // The single item was labelled with its address above, so its text is reset to the command
        // name.
        if (newMenu == null)
        {
            JMenuItem menuItem = managementIpItem.getMenuItem();
            menuItem.setText(getName());
            menuArray[0] = menuItem;
        }
        else
        {
            // Inserted at position 0 so the first address stays at the top of the sub menu.
            newMenu.add(managementIpItem.getMenuItem(), 0);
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
        // The info for our request.
        private DRNodeInfo m_nodeInfo;
        
        /**
         * Get the info for the specified node info. If no info can be
         * obtained for any reason (including a null id) a null object will
         * be returned.
         */
        public DRNodeInfo getNodeInfo(DRItemID id)
        {
            
            // Only node items carry node info.
            if (id != null && id.getType() == 1)
            {
                // Only reached from getDynamicMenu after m_parentFrame has been checked for null.
                ServerSession server = m_parentFrame.getServer();
                synchronized (this)
                {
                    // Cleared under the lock before each request, so a result from an earlier
                    // lookup is never returned.
                    m_nodeInfo = null;
                    
                    try
                    {
                        DatabaseInterface di = (DatabaseInterface)
                            server.getServerCmdObj(
                                           "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                        // The reply arrives through handleServerEvent, which needs this monitor.
                        // wait() releases it while blocked.
                        di.getMapItem((DRMapItemID)id, this);
                        // Blocks the calling thread until notifyAll. If interrupted, whatever
                        // m_nodeInfo holds at that moment is returned, null unless a reply
                        // arrived.
                        wait();
                    }
                    catch (InterruptedException iex) {}
                    catch (Exception e)
                    {
                        // A failed request is logged and null is returned.
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR, "PullRightFactory$NodeInfoProvider"
                                + ".getNodeInfo (Remote Exception): "
                                + "unable to get map item", e);
                        }
                    }
                }
            }
            return m_nodeInfo;
            
        }


        // Implement ServerEventHandler.
        public void handleServerEvent(ServerEvent e)
        {
            
            if (e instanceof DatabaseGetMapItemEvent)
            {
                DatabaseGetMapItemEvent de = (DatabaseGetMapItemEvent)e;
                synchronized (this)
                {
                    DRMapItemInfo info = de.getInfo();
                    // Info of any other kind leaves m_nodeInfo null. The waiter is still woken
                    // below, so it returns null rather than blocking.
                    if (info instanceof DRNodeInfo)
                    {
                        m_nodeInfo = (DRNodeInfo)info;
                    }
                    notifyAll();
                }
            }
        }
    }
}
