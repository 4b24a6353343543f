/*
 * Builds the context-menu entry for a link command on the network map. When several overlapping
 * links are selected, it builds a pull-right menu with an All Links entry plus one entry per link;
 * otherwise it builds a single menu item for the shared command. Each link's menu text comes from
 * port and VPN details fetched from the server database through getDatabaseItemInfo. That method
 * sends an asynchronous request, then blocks on this object's monitor until handleServerEvent
 * stores the reply in one of the m_ fields and calls notifyAll. Subclasses supply the shared
 * command, a per-link command factory, and whether logical links and VPN tunnels are supported,
 * which participateInPullRight uses to drop the command for selections it cannot act on.
 */
package com.calvavex.wsd.tns.client.commands.map.dynamic;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GConn;
import com.calvavex.wsd.tns.client.map.gui.CommandMenu;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class DynamicLinkCommand extends DynamicCommand implements ServerEventHandler
{
  private static Logger s_logger = Logger.getLogger(DynamicLinkCommand.class.getName());

  protected static final String SELECT_LINK_TEXT          = "Select Link...";
  /**
   * Request kinds passed to getDatabaseItemInfo; each one selects which database call is made and
   * which reply field is returned.
   */
  protected static final int    RETRIEVE_PORT             = 0;
  protected static final int    RETRIEVE_LINK             = 1;
  protected static final int    RETRIEVE_MAP_ITEM         = 2;
  protected static final int    RETRIEVE_VPN              = 3;

  /**
   * Bit flags combined with | into a mask for selectionContainsOnlyLinksOfType; each is a distinct
   * power of two, so for example LOGICAL_LINK | VPN_LINK is 12 and tests both kinds.
   */
  protected static       int    CLOUD_TO_CLOUD_LINK       = 1;
  protected static       int    WAN_LINK                  = 2;
  protected static       int    LOGICAL_LINK              = 4;
  protected static       int    VPN_LINK                  = 8;

  //////////////////////////////////////////////////////////////////////////////
  //  Data members
  //////////////////////////////////////////////////////////////////////////////

  DRLinkInfo       m_linkInfo = null;
  /**
   * Reply slots, together with m_linkInfo just above, written by handleServerEvent under this
   * object's lock and read by getDatabaseItemInfo once wait returns; m_deviceTypeInfo is read
   * directly by createPortString because the map-item request itself returns nothing.
   */
  DRVPNInfo        m_vpnInfo = null;
  DRPortInfo       m_portInfo = null;
  DRMapItemInfo    m_mapItemInfo = null;
   DTDeviceTypeInfo m_deviceTypeInfo = null;
  //////////////////////////////////////////////////////////////////////////////
  //  Constructor
  //////////////////////////////////////////////////////////////////////////////
  public DynamicLinkCommand(BVCFactory factory, BVCFrame parent)
  {
    super(factory, parent);
  }

  //////////////////////////////////////////////////////////////////////////////
  //  Abstract methods
  //////////////////////////////////////////////////////////////////////////////
  /**
   * Get the command object associated with this command
   */
  protected abstract Command getCommand();

  /**
   * Builds a command acting only on the one graph link in selection; getDynamicMenu calls it once
   * for each link in the pull-right menu.
   */
  protected abstract ClientCommand createNewCommand(Vector selection);

  //////////////////////////////////////////////////////////////////////////////
  //  Public methods
  //////////////////////////////////////////////////////////////////////////////
  /**
   * Overriding the create menu implementation since we need to do things a bit
   * differently in this case.
   */
  public Component[] getDynamicMenu()
  {
    // Always holds exactly one component: either the pull-right menu or a single menu item.
    Component []          menuArray = new Component[1];
    CommandMenu           menu = null;
    Command               command = getCommand();
    CommandMenuItem       menuItem = null;
    NetworkViewDirector   nvd = m_parentFrame.getActiveViewDirector();
    Vector                selectedObjectList = nvd.getSelection(false).getSelection();

    //////////
    //  Test to see if we can support a pull right
    //////////
    if(   (selectedObjectList != null)
       && (selectedObjectList.size() > 1)
       && (nvd.getSelection(false).selectionConsistsEntirelyOfOverlappingLinks(false) == true))
    {
      //////////
      //  We'll support a pull right menu, so let's create it.
      //////////

      String               linkText = null;
      PropertiesChangeHandler pch = null;
      DRItemID               end1 = null;

      // end1 is fixed from the first link whose first device has a database ID, and every link's
      // text is then oriented so that device appears on the left, keeping the entries consistent
      // across the overlapping links.
      for(int i = 0; i < selectedObjectList.size(); i++)
      {
        // The cast relies on the overlapping-links check above having admitted only point-to-point
        // links.
        GBTConnP2P link = (GBTConnP2P)selectedObjectList.get(i);
        if((end1 == null) && (link.getDevice1() != null) && (link.getDevice1().getDatabaseItemID() != null))
        {
          end1 = link.getDevice1().getDatabaseItemID();
        }
        linkText = getLinkText(link, end1);

        //////////
        //  Create the parent menu
        //////////
        if(menu == null)
        {
          //  This is the first item in the list, create the parent menu and
          //  add an 'All Links' entry as the first entry.
          menu = new CommandMenu(getName(), getTooltip(), null, m_parentFrame, getTooltip());

          // The All Links entry uses the shared command from getCommand, so it acts on the whole
          // selection rather than on one link.
          menuItem = new CommandMenuItem(command, "All Links", null, m_parentFrame);
          menu.add(menuItem.getMenuItem());
          menu.addSeparator();
        }

        //////////
        //  Create the PropertiesChangeHandler
        //////////
        if(pch == null)
        {
          pch = new PropertiesChangeHandler(menu);
        }

        // The menu item carries the link's database ID, while the per-link command is given the
        // graph object itself.
        Vector selection1 = new Vector(1);
        selection1.add(link.getDatabaseItemID());

        Vector selection2 = new Vector();
        selection2.add(link);

        ClientCommand cmd  = createNewCommand(selection2);
        // The enabled state is recorded and the listener attached before checkState, so any state
        // change reported while checking is already tracked.
        pch.add(cmd, new Boolean(cmd.isEnabled()));
        cmd.addPropertyChangeListener(pch);
        cmd.checkState();

        menuItem = new CommandMenuItem(cmd, linkText, selection1, m_parentFrame);
        menu.add(menuItem.getMenuItem());
      }
      // Sets the menu's initial enabled state, enabled when at least one per-link command is
      // enabled; the loop ran at least once, so pch is not null here.
      pch.updateMenuState();
      menuArray[0] = menu;
    }
    else
    {
      //////////
      //  We will not need to support a pull right menu, so we just return
      //  a menu item instead of a full menu, so let's do that
      //////////
      menuItem = new CommandMenuItem(command, m_parentFrame);
      // With one item, or links that do not all overlap, the shared command is offered as a plain
      // item with no pull-right.
      menuArray[0] = menuItem.getMenuItem();
    }

    return menuArray;
  }

  /**
   * Create the pull right menu text for a GBTConnP2P
   */
  protected String getLinkText(GBTConnP2P link, DRItemID end1)
  {
    StringBuffer linkText = new StringBuffer();

    // The result is an empty string when the item has no ID, its type is neither 2 nor 9, or the
    // database lookup fails.
    DRItemID itemID = link.getDatabaseItemID();
    if(itemID != null)
    {
     if(itemID.getType() == 2)
     {
      // getDatabaseItemInfo returns m_linkInfo itself, so the lines below that read m_linkInfo see
      // the same reply as linkInfo.
      DRLinkInfo linkInfo = (DRLinkInfo)getDatabaseItemInfo(itemID, RETRIEVE_LINK);
      if(linkInfo != null)
      {
        boolean swapEnds = false;

        if(end1 != null)
        {
          // Example: if end1 is device A and the link runs from B on connection 1 to A on
          // connection 2, swapEnds is true and the text reads A's port -> B's port.
          swapEnds = end1.equals(m_linkInfo.getConnection2().getMapItemID());
        }

        DRPortID   port1;
        DRMapItemID dev1;
        DRPortID   port2;
        DRMapItemID dev2;
        if( swapEnds == false )
        {
          port1 = m_linkInfo.getConnection1().getPortID();
          dev1  = m_linkInfo.getConnection1().getMapItemID();
          port2 = m_linkInfo.getConnection2().getPortID();
          dev2  = m_linkInfo.getConnection2().getMapItemID();
        }
        else
        {
          port1 = m_linkInfo.getConnection2().getPortID();
          dev1  = m_linkInfo.getConnection2().getMapItemID();
          port2 = m_linkInfo.getConnection1().getPortID();
          dev2  = m_linkInfo.getConnection1().getMapItemID();
        }

        linkText.append(createPortString(port1, dev1));
        linkText.append(" -> ");
        linkText.append(createPortString(port2, dev2));
      }
     }
     else if(itemID.getType() == 9)
     {
      // Type 9 items use the generic item-info request, whose reply handleServerEvent casts to
      // DRVPNInfo.
      DRVPNInfo vpnInfo = (DRVPNInfo)getDatabaseItemInfo(itemID, RETRIEVE_VPN);

      if(vpnInfo != null)
      {
        boolean swapEnds = false;

        if( (end1 != null) && (vpnInfo.getNode2ID() != null) )
        {
          swapEnds = end1.equals(vpnInfo.getNode2ID());
        }

        // Swapping only reorders the two configured ends; a missing end is shown as Unknown by
        // createVPNString.
        DRConfiguredVPNInfo vpn1 = ( swapEnds == false ) ? vpnInfo.getVPNInfo1() : vpnInfo.getVPNInfo2();
        DRConfiguredVPNInfo vpn2 = ( swapEnds == false ) ? vpnInfo.getVPNInfo2() : vpnInfo.getVPNInfo1();

        linkText.append(createVPNString(vpn1));
        linkText.append(" -> ");
        linkText.append(createVPNString(vpn2));
      }
     }
    }
    return linkText.toString();
  }

  /**
   * Describes one end of a link; with a null portID no lookup is made, and the unknown description
   * is built with isChassis false.
   */
  private String createPortString(DRPortID portID,
                                  DRMapItemID deviceID)
  {
    DRPortInfo  portInfo = null;
    boolean    isChassis = false;

    if(portID != null)
    {
      // The reply slots are cleared before each request, so a value from an earlier lookup is not
      // read as this one's.
      m_portInfo = null;
      portInfo = (DRPortInfo)getDatabaseItemInfo(portID, RETRIEVE_PORT);
      m_deviceTypeInfo = null;
      // The device type info is delivered into m_deviceTypeInfo by the event handler
      getDatabaseItemInfo(deviceID, RETRIEVE_MAP_ITEM);

      // The map-item request returns null; its result is read from m_deviceTypeInfo, which stays
      // null on failure and leaves isChassis false.
      if(m_deviceTypeInfo != null)
      {
        isChassis = (m_deviceTypeInfo.getIsChassis() == 0);
      }
    }

    String portDescription;
    if(portInfo != null)
    {
      // portInfo and m_portInfo refer to the same reply, since getDatabaseItemInfo returns that
      // field.
      portDescription = m_portInfo.getPortDescription(isChassis, false, false);
    }
    else
    {
      portDescription = DRPortInfo.getUnknownUnitOrSlotAndPortDescription(isChassis);
    }

    return portDescription;
  }

  private String createVPNString(DRConfiguredVPNInfo vpn)
  {
    // A null end yields the literal text Unknown.
    return (vpn != null) ? vpn.getName() : "Unknown";
  }

  protected void initialiseCommand(Command cmd)
  {
    // Gives each per-link command this dynamic command's name and tooltip, with empty strings and
    // null for the remaining settings.
    cmd.initCommand(getName(), getTooltip(), "", "", null);
  }

  /**
   * Get the specified item information.  If info is not found, null is returned.
   * This is a blocking call.
   */
  protected DRItemInfo getDatabaseItemInfo(DRItemID itemID, int type)
  {
      DRItemInfo itemInfo     = null;
      // The database command object is looked up by class name on each call; if the server has
      // none, no request is made and null is returned.
      DatabaseInterface db = (DatabaseInterface)m_parentFrame.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

      if(db != null)
      {
        try
        {
          // wait releases this lock, which lets handleServerEvent enter its own block synchronized
          // on this object, store the reply and call notifyAll.
          synchronized(this)
          {
            if(type == RETRIEVE_LINK)
            {
              db.getLink((DRLinkID)itemID, this);
              wait();
              itemInfo = m_linkInfo;
            }
            else if(type == RETRIEVE_VPN)
            {
              db.getItemInfo(itemID, this);
              wait();
              itemInfo = m_vpnInfo;
            }
            else if(type == RETRIEVE_PORT)
            {
              db.getPort((DRPortID)itemID, this);
              wait();
              itemInfo = m_portInfo;
            }
            else if(type == RETRIEVE_MAP_ITEM)
            {
              db.getMapItem((DRMapItemID)itemID, this);
              // No value is taken here: the reply lands in m_deviceTypeInfo and itemInfo stays
              // null.
              wait();
            }
          }
        }
        catch(ServerException se)
        {
          // A failed request or an interrupted wait is logged, and null is returned to the caller.
          if(s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR, "Exception thrown retrieving database information", se);
          }
        }
        catch(InterruptedException ie)
        {
          if(s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR, "Interrupted retrieving database information", ie);
          }
        }
      }

      return itemInfo;
  }

  public void handleServerEvent(ServerEvent e)
  {
    // Only successful results are stored; otherwise null is stored. Waiting callers are always woken.
    if(e instanceof DatabaseGetLinkEvent)
    {
      DatabaseGetLinkEvent le = (DatabaseGetLinkEvent)e;

      synchronized(this)
      {
        m_linkInfo = (le.m_result.getResultCode() == ServerCmdResult.SUCCESS) ? le.getInfo() : null;
        notifyAll();
      }
    }
    else if(e instanceof DatabaseGetItemInfoEvent)
    {
      DatabaseGetItemInfoEvent ie = (DatabaseGetItemInfoEvent)e;
      synchronized(this)
      {
        // A successful reply whose item is not type 9 is stored as null, so only type-9 items
        // reach m_vpnInfo.
        if((ie.m_result.getResultCode() == ServerCmdResult.SUCCESS) &&
           (ie.getItemInfo().getId().getType() == 9))
        {
          m_vpnInfo = (DRVPNInfo)ie.getItemInfo();
        }
        else
        {
          m_vpnInfo = null;
        }
        notifyAll();
      }
    }
    else if(e instanceof DatabaseGetPortEvent)
    {
      DatabaseGetPortEvent pe = (DatabaseGetPortEvent)e;
      synchronized(this)
      {
        m_portInfo = (pe.m_result.getResultCode() == ServerCmdResult.SUCCESS) ? pe.getInfo() : null;
        notifyAll();
      }
    }
    else if(e instanceof DatabaseGetMapItemEvent)
    {
      DatabaseGetMapItemEvent mie = (DatabaseGetMapItemEvent)e;
      synchronized(this)
      {
        m_deviceTypeInfo = (e.m_result.getResultCode() == ServerCmdResult.SUCCESS) ? mie.getDeviceTypeInfo() : null;
        notifyAll();
      }
    }
  }

  /**
   * If the selection consists only of link types this command does not
   * support, 1 is returned; otherwise the default behaviour applies.
   */
  public int participateInPullRight(Vector selObjList, boolean notInCommonSubset)
  {
    // Example, for a command that supports VPN tunnels but not logical links: the mask becomes
    // LOGICAL_LINK (4), so a selection made only of logical links returns
    // PULL_RIGHT_PARTICIPATE_NO, while a mix with any other link falls through to the inherited
    // rule.
    int invalidLinkTypes = 0;

    invalidLinkTypes |= (isValidCommandForLogicalLinks() == false) ? LOGICAL_LINK : 0;
    invalidLinkTypes |= (isValidCommandForVPNTunnels() == false) ? VPN_LINK : 0;

    int participateInPullRight;
    // A mask of 0 means every link type is supported, which skips the selection scan and its
    // blocking database lookups.
    if( (invalidLinkTypes != 0) && selectionContainsOnlyLinksOfType(selObjList, invalidLinkTypes) )
    {
      participateInPullRight = PULL_RIGHT_PARTICIPATE_NO;
    }
    else
    {
      participateInPullRight = super.participateInPullRight(selObjList, notInCommonSubset);
    }

    return participateInPullRight;
  }

  //////////////////////////////////////////////////////////////////////////////
  //  Protected methods
  //////////////////////////////////////////////////////////////////////////////
  /**
   * This should be overridden by the derived class to return true or false depending
   * upon whether the command allows logical links or not
   */
  protected abstract boolean isValidCommandForLogicalLinks();

  /**
   * Counterpart of the method above for VPN tunnels; returning false adds VPN_LINK to the mask in
   * participateInPullRight.
   */
  protected abstract boolean isValidCommandForVPNTunnels();

  /**
   * True only when each non-null item matches at least one type in the linkTypes mask; an empty
   * selection gives false, and null entries are skipped, so a selection holding only nulls gives
   * true.
   */
  protected boolean selectionContainsOnlyLinksOfType(Vector selection, int linkTypes)
  {
    boolean retVal    = true;
    ViewItem viewItem = null;

    if(selection.size() > 0)
    {
      Iterator        iterator = selection.iterator();

      while(iterator.hasNext())
      {
        viewItem = (ViewItem)iterator.next();
        if(viewItem != null)
        {
          boolean itemIsOfTargetLinkType = false;

          // Checks run from cloud-to-cloud through VPN and stop at the first match; the cloud and
          // WAN tests each make blocking database lookups.
          if( (linkTypes & CLOUD_TO_CLOUD_LINK) != 0 )
            itemIsOfTargetLinkType = itemIsCloudToCloudLink(viewItem);

          if( (itemIsOfTargetLinkType == false) && ((linkTypes & WAN_LINK) != 0) )
            itemIsOfTargetLinkType = itemIsWANLink(viewItem);

          if( (itemIsOfTargetLinkType == false) && ((linkTypes & LOGICAL_LINK) != 0) )
            itemIsOfTargetLinkType = itemIsLogicalLink(viewItem);

          if( (itemIsOfTargetLinkType == false) && ((linkTypes & VPN_LINK) != 0) )
            itemIsOfTargetLinkType = itemIsVPNLink(viewItem);

          if( itemIsOfTargetLinkType == false )
          {
            retVal = false;
            break;
          }
        }
      }
    }
    else
    {
      retVal = false;
    }

    return retVal;
  }


  //////////////////////////////////////////////////////////////////////////////
  //  Private methods
  //////////////////////////////////////////////////////////////////////////////
  private boolean itemIsLogicalLink(ViewItem item)
  {
    // A logical link here is a GConn with no database item ID.
    boolean   isLogicalLink = true;

    if( (item == null) || (item.getDatabaseItemID() != null) || !(item instanceof GConn))
      isLogicalLink = false;

    return isLogicalLink;
  }

  private boolean itemIsVPNLink(ViewItem item)
  {
    boolean    isVPNLink = false;

    if(item != null)
    {
      DRItemID     itemID = item.getDatabaseItemID();
      if(itemID != null)
        isVPNLink = (itemID.getType() == 9);
    }

    return isVPNLink;
  }

  /**
   * True when a type-2 link joins a type-5 item to a type-1 node and the node-side port's
   * interface type belongs to a WAN family; the item must be non-null, which
   * selectionContainsOnlyLinksOfType ensures.
   */
  private boolean itemIsWANLink(ViewItem item)
  {
    boolean    isWANLink = false;

    DRItemID     itemID = item.getDatabaseItemID();
    if((itemID != null) && (itemID.getType() == 2))
    {
      DRLinkInfo linkInfo = (DRLinkInfo)getDatabaseItemInfo(itemID, RETRIEVE_LINK);

      if( linkInfo != null)
      {
        DRConnectionInfo conn1 = linkInfo.getConnection1();
        DRConnectionInfo conn2 = linkInfo.getConnection2();

        DRItemID itemID1 = null;
        DRItemID itemID2 = null;

        if(conn1 != null)
          itemID1 = conn1.getMapItemID();

        if(conn2 != null)
          itemID2 = conn2.getMapItemID();

        if( (itemID1 != null) && (itemID2 != null) )
        {
          if( ((itemID1.getType() == 5) && (itemID2.getType() == 1)) ||
              ((itemID1.getType() == 1)  && (itemID2.getType() == 5)) )
          {
            // Exactly one end is type 1 here, so nodeID picks that end and portID takes the port
            // on the same connection.
            DRNodeID nodeID = ((itemID1.getType() == 1) ? (DRNodeID)itemID1 : (DRNodeID)itemID2);
            DRPortID portID = (nodeID.equals(itemID1) ? conn1.getPortID() : conn2.getPortID());

            if(portID != null)
            {
              DRPortInfo portInfo = (DRPortInfo)getDatabaseItemInfo(portID, RETRIEVE_PORT);
              if(portInfo != null)
                isWANLink = DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType()).isWANFamily();
            }
          }
        }
      }
    }
    return isWANLink;
  }

  /**
   * True only when both ends of a type-2 link are type-5 items; unlike the WAN test, no port
   * lookup is needed.
   */
  private boolean itemIsCloudToCloudLink(ViewItem item)
  {
    boolean    isCloudToCloudLink = false;

    DRItemID     itemID = item.getDatabaseItemID();
    if((itemID != null) && (itemID.getType() == 2))
    {
      DRLinkInfo linkInfo = (DRLinkInfo)getDatabaseItemInfo(itemID, RETRIEVE_LINK);

      if( linkInfo != null)
      {
        DRConnectionInfo conn1 = linkInfo.getConnection1();
        DRConnectionInfo conn2 = linkInfo.getConnection2();

        DRItemID itemID1 = null;
        DRItemID itemID2 = null;

        if(conn1 != null)
          itemID1 = conn1.getMapItemID();

        if(conn2 != null)
          itemID2 = conn2.getMapItemID();

        if( (itemID1 != null) && (itemID2 != null) )
        {
          if( (itemID1.getType() == 5) &&
              (itemID2.getType() == 5) )
          {
            isCloudToCloudLink = true;
          }

        }
      }
    }
    return isCloudToCloudLink;
  }

  //////////////////////////////////////////////////////////////////////////////
  //  PropertiesChangeHandler class
  //////////////////////////////////////////////////////////////////////////////
  private class PropertiesChangeHandler implements PropertyChangeListener
  {
    /**
     * Maps each per-link command to its last known enabled state.
     */
    Hashtable m_commandStateHash = new Hashtable();
    CommandMenu m_menu = null;

    public PropertiesChangeHandler(CommandMenu menu)
    {
      m_menu = menu;
    }

    void add(Command cmd, Boolean state)
    {
      m_commandStateHash.put((Object)cmd, (Object)state);
    }

    /**
     * Refreshes the source command's entry from isEnabled, then recomputes the state of the whole
     * menu.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
      Object o = evt.getSource();
      if(o instanceof Command)
      {
        Command cmd = (Command)o;
        m_commandStateHash.put((Object)cmd, new Boolean(cmd.isEnabled()));
      }

      updateMenuState();
    }

    /**
     * Enabled if any tracked command is enabled, and an empty table disables the menu; returns the
     * value that was set.
     */
    public boolean updateMenuState()
    {
      boolean showMenu = false;

      Enumeration e = m_commandStateHash.elements();
      while(e.hasMoreElements())
      {
        Boolean state = (Boolean)e.nextElement();
        if(state.booleanValue() == true)
        {
          showMenu = true;
          break;
        }
      }

      m_menu.setEnabled(showMenu);

      return showMenu;
    }
  }
}
