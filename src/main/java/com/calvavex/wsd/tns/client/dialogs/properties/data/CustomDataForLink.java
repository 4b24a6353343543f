/*
 * Applies a pending user comment and pending ports for the two connection ends to a set of links,
 * then sends each changed link to the database server command one at a time. getItemsToUpdate
 * picks the links whose comment or either end's port differs from the pending values. doValidate
 * first writes the pending values into the items already held in m_itemsToUpdate through
 * makeChangesToLinks. It then calls setLink for each one and waits on m_setLinksLock until
 * handleServerEvent receives a DatabaseSetConfirmEvent and notifies it.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseSetConfirmEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CustomDataForLink
    extends CustomComment {

  private static Logger s_logger = Logger.getLogger(CustomDataForLink.class.getName());

  /**
   * Pending port for connection end 1; null means this end's port is neither compared nor changed.
   */
  private DRPortID m_conn1PortId = null;
  private DRPortID m_conn2PortId = null;
  /**
   * Monitor shared by the wait in doValidate and the notify in handleServerEvent, pairing each set
   * request with its confirmation.
   */
  private Object m_setLinksLock = new Object();

  public CustomDataForLink() {
    super();
  }

  public void setConn1Port(final DRPortID newPort) {
    m_conn1PortId = newPort;
  }

  public DRPortID getConn1Port() {
    return m_conn1PortId;
  }

  public void setConn2Port(final DRPortID newPort) {
    m_conn2PortId = newPort;
  }

  public DRPortID getConn2Port() {
    return m_conn2PortId;
  }

  protected Vector getItemsToUpdate() {
    Vector itemsToUpdate = new Vector();
    for (int i = 0; i < m_itemInfos.length; i++) {
      // Every item info is cast to DRLinkInfo, so the items must all be links or a
      // ClassCastException is thrown; the comment check runs first and short-circuits the port
      // checks.
      if (isCommentUpdateRequiredFor(m_itemInfos[i])
          || isPort1UpdateRequiredFor( (DRLinkInfo) m_itemInfos[i])
          || isPort2UpdateRequiredFor( (DRLinkInfo) m_itemInfos[i])) {
        itemsToUpdate.add(m_itemInfos[i]);
      }
    }
    return itemsToUpdate;
  }

  protected boolean isPort1UpdateRequiredFor(final DRLinkInfo link) {
    boolean isPortUpdateRequired = false;

    if (m_conn1PortId != null) {
      DRPortID savedPort1 = link.getConnection1().getPortID();
      // A saved port of null counts as a change, e.g. pending port P with saved null gives true,
      // so an end without a port receives the pending one.
      if (savedPort1 == null || !m_conn1PortId.equals(savedPort1)) {
        isPortUpdateRequired = true;
      }
    }
    return isPortUpdateRequired;
  }

  protected boolean isPort2UpdateRequiredFor(final DRLinkInfo link) {
    boolean isPortUpdateRequired = false;

    if (m_conn2PortId != null) {
      DRPortID savedPort2 = link.getConnection2().getPortID();
      if (savedPort2 == null || !m_conn2PortId.equals(savedPort2)) {
        isPortUpdateRequired = true;
      }
    }
    return isPortUpdateRequired;
  }

  private void makeChangesToLinks() {
    for (int i = 0; i < m_itemsToUpdate.size(); i++) {
      DRLinkInfo link = (DRLinkInfo) m_itemsToUpdate.elementAt(i);

      // A null comment leaves the link's existing comment in place.
      if (m_comment != null) {
        link.setUserComment(m_comment);
      }

      if (m_conn1PortId != null) {
        link.getConnection1().setPortID(m_conn1PortId);
      }

      if (m_conn2PortId != null) {
        link.getConnection2().setPortID(m_conn2PortId);
      }
    }
    return;
  }

  protected void doValidate() {
    makeChangesToLinks();
    DatabaseInterface dsi = (DatabaseInterface) m_cpi.getServer()
        .getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
    if (dsi != null) {
      // wait may only be called while holding this monitor, so the whole send loop runs inside it.
      synchronized (m_setLinksLock) {
        // Each set request waits for its confirmation event before the next one is sent.
        for (int i = 0; i < m_itemsToUpdate.size(); i++) {
          DRLinkInfo link = (DRLinkInfo) m_itemsToUpdate.elementAt(i);
          try {
            dsi.setLink(link, this);
            m_setLinksLock.wait();
          } catch (InterruptedException ie) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
              s_logger.log(Level.ERROR, "Interrupted", ie);
            }
            // Restoring the interrupt flag and breaking stops sending the remaining links; links
            // already sent keep their changes.
            Thread.currentThread().interrupt();
            break;
          } catch (ServerException se) {
            // When setLink throws, wait is skipped and the loop goes on to the next link.
            if (s_logger.isEnabledFor(Level.ERROR)) {
              s_logger.log(Level.ERROR, "Could not set the map items", se);
            }
          }
        }
      }
    }
    // Reached even when no database command object is found or the loop was broken, so the caller
    // is always told validation ended.
    m_cpi.customPropertyValidated();
    return;
  }

  /**
   * Wakes the thread blocked in doValidate so it can send the next link.
   */
  public synchronized void handleServerEvent(final ServerEvent e) {
    if (e instanceof DatabaseSetConfirmEvent) {
      synchronized (m_setLinksLock) {
        m_setLinksLock.notify();
      }
    }
  }
}
