/*
 * Opens a web page for selected map nodes, running on the client command queue so that its
 * blocking database lookups stay off the caller's thread. For each node it fetches the node's info
 * and then picks one of three routes. Phone-related nodes go through the NCP-to-phone map to find
 * their NCP and open a page on that NCP. Call processors open the NetSet main page on their own
 * address. Other nodes open a browser on an address chosen from the menu or resolved here. Lookup
 * replies land in shared fields through handleServerEvent, and threadCallback clears those fields
 * when it finishes.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNcpToPhoneMapEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeIDEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Opens a browser on the selected node. Each database lookup of a launch posts a request with this
 * object as the callback, then blocks in wait() on this object until handleServerEvent stores the
 * reply and calls notifyAll().
 */
public class LaunchWebCommand extends LaunchCommand
  implements ServerEventHandler, ClientCommandCallbackIf {

  private static Logger s_logger =
                          Logger.getLogger(LaunchWebCommand.class.getName());

  private static final boolean ADD_NCP_LOGIN_INFO = false;

  /**
   * Node info for the item being launched, written by handleGetMapItemEvent. It is null when the
   * reply carries no info or the lookup threw, and then threadCallback skips the item.
   */
  private DRNodeInfo m_info;
  /**
   * NCP node info that matches a phone, assigned only by a non-null reply, so it keeps its value
   * until threadCallback clears it.
   */
  private DRNodeInfo m_correspondingNCPInfo = null;

  /**
   * Device type info from the same map-item reply as m_info; invokeHTTP reads its HTTP port.
   */
  private DTDeviceTypeInfo m_deviceTypeInfo;
  /**
   * Address taken from the menu item's context data in actionPerformed. When it is set,
   * threadCallback opens it directly and skips the capability check and handleCompounds.
   */
  private DRIpAddress m_dip = null;
  private DRNcpToPhoneMap m_phoneMap = null;
  private DRNodeID m_nodeID = null;
  /**
   * Loop guard for getMapItem's wait(). The monitor is reentrant, so a handler called back on the
   * same thread can store the reply before wait() is reached; the flag also covers spurious
   * wakeups.
   */
  private boolean m_mapItemReplied = false;

  /**
   * Constructor.
   *
   * @param a_factory the client command factory
   * @param a_receiver the client GUI receiver
   */
  public LaunchWebCommand(BVCFactory a_factory, BVCFrame a_receiver) {
    super(a_factory, a_receiver, OPEN_DOCUMENT_COMMAND);
  }

  /**
   * Executes the command.
   *
   * @param a_atPoint If non-null, the location at which the command
   *                  should be performed (original mouse click location).
   */
  public void execute( Point a_atPoint ) {
    // a_atPoint is ignored; the work runs later in threadCallback on the client command queue
    // thread.
    callbackInThread(ClientCommand.getClientCmdQ(), this);
  }

  public void threadCallback() {
    Vector v = getTargetDatabaseItems();

    boolean infoLogging = s_logger.isEnabledFor(Level.INFO);
    DRItemID id;
    for (int i = 0; i < v.size(); i++) {
      id = (DRItemID)v.get(i);
      // Only items of type 1 are launched; every other item is logged at INFO and skipped.
      if (id.getType() != 1) {
        if (infoLogging) {
          s_logger.log(Level.INFO, "Tried to launch web on non node object " +
                       "(type=" + id.getType() + " id=" + id.getID() + ")");
          }
        continue;
      }
      ServerSession server = m_parentFrame.getServer();
      DatabaseInterface di = (DatabaseInterface)server.getServerCmdObj(
              "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
      // Blocks until the map-item reply arrives, leaving the node in m_info and its device type in
      // m_deviceTypeInfo.
      getMapItem(di, id);
      if(m_info != null) {
        // Front loaded NetSet invocation depends on node type
        if(m_info.isPhoneRelated()) {
          handlePhoneWebManagement(di);
        }
        else if( m_info.getFamily() == DTDeviceTypeInfo.CALL_PROCESSOR) {
          launchNetSetForNcp(m_info);
        }
        else {
          if(m_dip == null) {
            boolean mustContinue = true;

            // Bit value 4 of the capabilities marks web support: capabilities 6 (binary 110) pass,
            // 3 (binary 011) fail.
            if ((m_info.getCapabilities() & 4) == 0) {
              handleNoWebSupportError();
            }
            else {
              // Handle compounds.
              DRIpAddress dip = handleCompounds(m_info, 4);
              if(dip != null) {
                // invokeHTTP returns false when no browser could be shown; the break then stops
                // the remaining items. The no-web-support path leaves mustContinue true, so the
                // loop continues after that warning.
                mustContinue = invokeHTTP(dip);
              }
            }
            if(!mustContinue) {
              break;
            }
          }
          else {
            invokeHTTP(m_dip);
          }
        }
      }
    }
    // The reply handlers store only non-null results, so these fields are cleared here to keep one
    // run's values out of the next.
    m_info = null;
    m_dip = null;
    m_phoneMap = null;
    m_nodeID = null;
    m_correspondingNCPInfo = null;
  }

  /**
   * Formats the warning text with the current node's name as argument {0}. It reads m_info, so it
   * must run before threadCallback clears that field.
   */
  private void handleNoWebSupportError() {
    ResourceHandler rb = ResourceHandler.getResourceHandler(
            "com/calvavex/wsd/tns/client/commands/Commands");
    String message = rb.getString("IDS_LABEL_WebNotSupportedError");
    String[] device = new String[1];

    // No Web Support for this node
    device[0] = m_info.getName();
    // The cast passes the array itself as the argument list, so {0} gets device[0].
    message = MessageFormat.format(message, (Object[]) device);

    OptionPane.showMessageDialog(getParentComponent(), message, OptionPane.WARNING_MESSAGE);
  }

  /**
   * The request is sent while holding this monitor, and wait() releases it so the reply handler
   * can enter. m_info is cleared first, so a thrown exception leaves it null.
   */
  private void getMapItem(DatabaseInterface di, DRItemID id) {
    try {
      synchronized(this) {
        m_info = null;
        m_mapItemReplied = false;
        di.getMapItem( (DRMapItemID)id, this);
        while (!m_mapItemReplied) {
          wait();
        }
      }
    }
    catch (Exception e) {
      handleException(e, "getMapItem", "(Remote Exception): Unable to get IP.");
    }
  }

  /**
   * Chains three lookups, each run only if the one before produced a value. The phone's first MAC
   * address is the key that finds its NCP's address in the map.
   */
  private void handlePhoneWebManagement(DatabaseInterface di) {
    getNcpToPhoneMapping(di);
    if(m_phoneMap != null) {
      DRIpAddress ncpIp = m_phoneMap.getServer(m_info.getMacAddressAt(0));
      if(ncpIp != null) {
        getNodeIDUsingIpAddress(di, ncpIp);
        if(m_nodeID != null) {
          getTheNcpNodeInfo(di);
          if (m_correspondingNCPInfo != null) {
            launchNetSetForClient(m_info, m_correspondingNCPInfo.getNcpInfo());
          }
        }
      }
      else
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            ResourceHandler rb = ResourceHandler.getResourceHandler(
                    "com/calvavex/wsd/tns/client/commands/Commands");
            OptionPane.showMessageDialog(
                    getParentComponent(),
                    rb.getString("IDS_LABEL_NoRelatedNCP"),
                    OptionPane.WARNING_MESSAGE);
          }
        });
    }
  }

  /**
   * Unlike getMapItem, this waits once with no reply flag, so returning only means a notify or
   * wakeup occurred. The caller must test m_correspondingNCPInfo for null.
   */
  private void getTheNcpNodeInfo(DatabaseInterface di) {
    try {
      synchronized(this) {
        di.getNodeInfo(m_nodeID, this);
        wait();
      }
    }
    catch (ServerException e) {
      handleException(e, "getTheNcpNodeInfo",
                      "(Server Exception): Unable to get NCP/Phone map.");
    }
    catch (InterruptedException e) {
      handleException(e, "getTheNcpNodeInfo",
                      "(Interuppted Exception): Unable to get NCP/Phone map.");
    }
  }

  /**
   * Waits once with no reply flag, like getTheNcpNodeInfo, so the caller tests m_nodeID for null
   * afterwards.
   */
  private void getNodeIDUsingIpAddress(DatabaseInterface di, DRIpAddress ncpIp) {
    try {
      synchronized(this) {
      di.getNodeIdFromIpAddress(ncpIp, this);
      wait();
      }
    }
    catch (ServerException e) {
      handleException(e, "getNodeIdUsingIpAddress",
                      "(Server Exception): Unable to get NCP/Phone map.");
    }
    catch (InterruptedException e) {
      handleException(e, "getNodeIdUsingIpAddress",
                      "(Interuppted Exception): Unable to get NCP/Phone map.");
    }
  }

  /**
   * Waits once with no reply flag; m_phoneMap stays null unless a non-null map came back.
   */
  private void getNcpToPhoneMapping(DatabaseInterface di) {
    try {
      synchronized(this) {
        di.getNcpToPhoneMapping(this);
        wait();
      }
    }
    catch (ServerException e) {
      handleException(e, "getNcpToPhoneMapping",
                      "(Server Exception): Unable to get NCP/Phone map.");
    }
    catch (InterruptedException e) {
      handleException(e, "getNcpToPhoneMapping",
                      "(Interuppted Exception): Unable to get NCP/Phone map.");
    }
  }

  /**
   * Logs at ERROR with the method name and a message text, which the caller passes as
   * exceptionType.
   */
  private void handleException(Exception e,
                               String methodName,
                               String exceptionType) {
    if (s_logger.isEnabledFor(Level.ERROR)) {
      s_logger.log(Level.ERROR, "LaunchWebCommand." + methodName +
                   " " + exceptionType, e);
    }
  }

  private boolean launchNetSetForNcp(DRNodeInfo ncp) {
    boolean result = false;
    DRNcpInfo ncpInfo = ncp.getNcpInfo();
    if (ncpInfo == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "The NCP info for the node specified is null");
      }
    }
    else {
      StringBuffer url = new StringBuffer("http://");
      url.append(ncpInfo.getIpAddress());
      ResourceHandler rb = ResourceHandler.getResourceHandler(
              "com/calvavex/wsd/tns/client/commands/Commands");
      url.append(rb.getString("IDS_STRING_NetSetMain"));
      if (URLHandler.displayURL(url.toString())) {
        result   = true;
      }
      else {
        URLHandler.displayValidBrowserMessage(getParentComponent());
      }
    }
    return result;
  }

  /**
   * The host is always the NCP's address, and the page path depends on the node's family and
   * sysObjectID.
   */
  private boolean launchNetSetForClient(DRNodeInfo node, DRNcpInfo ncpInfo) {
    boolean result = false;

    StringBuffer url = new StringBuffer("http://");
    // Server is the ncp
    url.append(ncpInfo.getIpAddress());

    ResourceHandler rb = ResourceHandler.getResourceHandler(
            "com/calvavex/wsd/tns/client/commands/Commands");

    String urlEnd = null;
    int family = node.getFamily();
    String deviceType = node.getSysObjectID();

    // Trace: family 10 with "0.20" gives IDS_STRING_Ata, and family 14 with "0.25" gives
    // IDS_STRING_LineCardPorts. Any other family matches only "0.21". Unmatched types are logged
    // and later fall back to the main page.
    switch (family) {

      case 10:
        if(deviceType.equals("0.24") ||
           deviceType.equals("0.20")) {
          urlEnd = rb.getString("IDS_STRING_Ata");
        }
        else if(deviceType.equals("0.19")) {
          urlEnd = rb.getString("IDS_STRING_Adjunct");
        }
        else if(deviceType.equals("0.22")) {
            urlEnd = rb.getString("IDS_STRING_DeviceConf");
        }
        else if(deviceType.equals("0.4") ||
                deviceType.equals("0.23")) {
          urlEnd = rb.getString("IDS_STRING_DeviceConf");
        }
        else {
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                         "Unexpected phone type: " + deviceType);
          }
        }
        break;
        // End case telephone

      case 14:
        if(deviceType.equals("0.27") ||
           deviceType.equals("0.26") ||
           deviceType.equals("0.28")) {
          urlEnd = rb.getString("IDS_STRING_DigitalLineCards");
        }
        else if(deviceType.equals("0.25")) {
          urlEnd = rb.getString("IDS_STRING_LineCardPorts");
        }
        else {
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                         "Unexpected Line card type: " + deviceType);
          }
        }
        break;
        // End case Line Card

      default:
        if(deviceType.equals("0.21")) {
          urlEnd = rb.getString("IDS_STRING_LineCardPorts");
        }
        else {
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                         "Unexpected device type: " + deviceType);
          }
        }
    }

    // No specific page found, use the main page.
    if(urlEnd == null) {
        urlEnd = rb.getString("IDS_STRING_NetSetMain");
    }

    url.append(urlEnd);


    // Bring up browser on destination url
    if (URLHandler.displayURL(url.toString())) {
      result   = true;
    }
    else {
      URLHandler.displayValidBrowserMessage(m_parentFrame);
    }

    return result;
  }

  /**
   * The checks are independent ifs, and events of other types are ignored. Each handler takes this
   * object's monitor, which the waiting thread gives up inside wait().
   */
  public void handleServerEvent(ServerEvent e) {
    if(e instanceof DatabaseGetMapItemEvent) {
        handleGetMapItemEvent(e);
    }
    if (e instanceof DatabaseGetNodeInfoEvent) {
      handleDatabaseGetNodeInfoEvent(e);
    }
    if (e instanceof DatabaseGetNcpToPhoneMapEvent) {
      handleDatabaseGetNcpToPhoneMapEvent(e);
    }
    if (e instanceof DatabaseGetNodeIDEvent) {
      handleDatabaseGetNodeIDEvent(e);
    }
  }

  /**
   * Assigns even a null info and always sets the flag, so getMapItem's loop ends on any reply.
   */
  private void handleGetMapItemEvent(ServerEvent e) {
    DatabaseGetMapItemEvent de = (DatabaseGetMapItemEvent) e;
    synchronized(this) {
        m_info = (DRNodeInfo)de.getInfo();
        m_deviceTypeInfo = de.getDeviceTypeInfo();
        m_mapItemReplied = true;
        notifyAll();
    }
  }

  /**
   * A null map keeps the earlier value, but notifyAll still runs so the waiter wakes.
   */
  private void handleDatabaseGetNcpToPhoneMapEvent(ServerEvent ev) {
    DatabaseGetNcpToPhoneMapEvent de = (DatabaseGetNcpToPhoneMapEvent) ev;
    synchronized (this) {
      if (de.getNcpToPhoneMap() != null) {
        m_phoneMap = de.getNcpToPhoneMap();
      }
      notifyAll();
    }
  }

  private void handleDatabaseGetNodeInfoEvent(ServerEvent ev) {
    DatabaseGetNodeInfoEvent de = (DatabaseGetNodeInfoEvent) ev;
    synchronized (this) {
      if (de.getNodeInfo() != null) {
        m_correspondingNCPInfo = de.getNodeInfo();
      }
      notifyAll();
    }
  }

  private void handleDatabaseGetNodeIDEvent(ServerEvent ev) {
    DatabaseGetNodeIDEvent de = (DatabaseGetNodeIDEvent) ev;
    synchronized (this) {
      if (de.getNodeID() != null) {
        m_nodeID = de.getNodeID();
      }
      notifyAll();
    }
  }

  /**
   * More than one selected item, or no installed browser, gives PARTICIPATE_NO. Otherwise the
   * result is ENABLED or DISABLED depending on isSelectionValid; for example, one phone node with
   * a browser installed gives ENABLED.
   */
  public int participateInPullRight(Vector selection, boolean targetable) {
    int iRetval = PULL_RIGHT_PARTICIPATE_NO;

    if(selection.size() > 1) {
      return iRetval;
    }

    if(URLHandler.isBrowserInstalled()) {
      if(isSelectionValid()) {
        iRetval = PULL_RIGHT_PARTICIPATE_ENABLED;
      }
      else {
        iRetval = PULL_RIGHT_PARTICIPATE_DISABLED;
      }
    }
    return iRetval;
  }

  /**
   * Enables the command if exactly one valid item is selected and a
   * browser is installed.
   * @return if the command is enabled.
   */
  public boolean checkState( ) {
    boolean bEnabled = false;

    if(getTargetDatabaseItems().size() == 1 &&
       URLHandler.isBrowserInstalled()) {
      bEnabled =  isSelectionValid();
    }
    // Sets the enabled state and returns the same value.
    setEnabled(bEnabled);
    return bEnabled;
  }

  /**
   * Valid means exactly one type-1 item whose node is phone-related or has capability bit 4. The
   * node is fetched with the same wait/notify handshake as getMapItem, but into a reply holder of
   * its own, so a check on the GUI thread leaves the fields of a launch on the command queue
   * thread alone.
   */
  private boolean isSelectionValid() {
    boolean ret      = false;
    Vector itemIDs = getTargetDatabaseItems();
    if(itemIDs.size() != 1) {
      return ret;
    }

    DRItemID id = (DRItemID)itemIDs.get(0);
    if(id == null || id.getType() != 1) {
      return ret;
    }

    // A one-element final array lets the anonymous handler store the reply and gives both threads
    // one object to lock and wait on.
    final DatabaseGetMapItemEvent[] reply = new DatabaseGetMapItemEvent[1];
    ServerEventHandler handler = new ServerEventHandler() {
      public void handleServerEvent(ServerEvent e) {
        if (e instanceof DatabaseGetMapItemEvent) {
          synchronized(reply) {
            reply[0] = (DatabaseGetMapItemEvent)e;
            reply.notifyAll();
          }
        }
      }
    };
    ServerSession server = m_parentFrame.getServer();
    try {
      synchronized(reply) {
        DatabaseInterface di = (DatabaseInterface) server.getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        di.getMapItem( (DRMapItemID)id, handler);
        // If the request throws, the synchronized block is left with reply[0] still null, and the
        // code below returns false.
        while (reply[0] == null) {
          reply.wait();
        }
      }
    }
    catch (ServerException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "LaunchTelnetCommand.execute " +
                     "(Remote Exception): Unable to get IP.", e);
      }
    }
    catch (InterruptedException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(
            Level.ERROR,
            "LaunchTelnetCommand.execute " +
            "(Interrupted Exception): Unable to get IP.", e);
      }
    }

    DRNodeInfo info = (reply[0] != null) ? (DRNodeInfo)reply[0].getInfo() : null;
    if(info != null &&
       (info.isPhoneRelated() ||
        ((info.getCapabilities() & 4) != 0))) {
      ret = true;
    }

    return ret;
  }

  /**
   * Opens a browser on the given device address.
   */
  private boolean invokeHTTP(DRIpAddress dip) {
    // Uses m_deviceTypeInfo from the latest map-item reply, so getMapItem must have run first.
    boolean ret = false;

    StringBuffer deviceURL = new StringBuffer(dip.toString());

    // Device is not on the default port,
    // so include the port information in the URL
    int httpPort = m_deviceTypeInfo.getHttpPort();
    if (httpPort != 80) {
      deviceURL.insert(0, "http://");
      deviceURL.append(":");
      deviceURL.append(httpPort);
    }

    // Bring up browser on destination url
    if (URLHandler.displayURL(deviceURL.toString())) {
      ret   = true;
    }
    else {
      URLHandler.displayValidBrowserMessage(getParentComponent());
    }

    return ret;
  }

  /**
   * m_dip is cleared first so an address chosen from an earlier menu does not carry over. Context
   * data that is not a DRIpAddress leaves it null, and threadCallback then resolves the address
   * itself.
   */
  public void actionPerformed(ActionEvent e) {
    m_dip    = null;
    Object obj = e.getSource();
    if(obj instanceof CommandMenuItem.BTMenuItem) {
      obj = ((CommandMenuItem.BTMenuItem)obj).getContextData();
      if(obj instanceof DRIpAddress) {
        m_dip = (DRIpAddress)obj;
      }
    }
    execute(null);
  }
}
