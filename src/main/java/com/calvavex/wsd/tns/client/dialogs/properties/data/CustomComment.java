/*
 * Applies one user comment to several items in two passes run by CustomData's worker thread.
 * doPreValidate collects the items whose comment differs from the new one into m_itemsToUpdate and
 * always reports a valid result. doValidate, which depends on that list, writes the comment and
 * sends each item to the database service. Each send passes this object as the event handler and
 * blocks the worker on m_setItemLock until handleServerEvent gets a SETCONFIRM event and notifies
 * it, so items are stored one at a time in list order.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CustomComment extends CustomData
implements ServerEventHandler {

    private static Logger s_logger =
        Logger.getLogger(CustomComment.class.getName());

    protected String m_comment = null;
    /**
     * Filled by doPreValidate and read by doValidate; if doValidate runs before any doPreValidate,
     * it finds this null.
     */
    protected Vector m_itemsToUpdate;
    /**
     * Monitor shared by doValidate, which waits on it after each send, and handleServerEvent,
     * which notifies it on confirmation.
     */
    private Object m_setItemLock = new Object();


    /**
     * Sets new comment.
     */
    public void setComment(String newComment) {
        m_comment = newComment;
    }//setComment

    /**
     * Returns comment.
     */
    public String getComment() {
        return m_comment;
    }

    /**
     * Builds a fresh Vector, in m_itemInfos order, of the items isCommentUpdateRequiredFor
     * accepts. m_itemInfos must be set, and with a null comment the result is empty.
     */
    protected Vector getItemsToUpdate() {
        Vector itemsToUpdate = new Vector();
        for(int i = 0; i < m_itemInfos.length; i++) {
            if (isCommentUpdateRequiredFor(m_itemInfos[i])) {
                    itemsToUpdate.add(m_itemInfos[i]);
            }
        }//for
        return itemsToUpdate;
    }


    /**
     * A null m_comment means no comment was entered, so nothing needs updating. Otherwise an item
     * qualifies when its comment is null or differs: with m_comment "a", an item holding "a" is
     * skipped, one holding "b" or null is kept, and an empty m_comment still replaces a null
     * comment.
     */
    protected boolean isCommentUpdateRequiredFor(DRItemInfo item) {

        boolean isCommentUpdateRequired = false;

        if (m_comment != null) {
            isCommentUpdateRequired =
                (item.getUserComment() == null)
                ||
                !(item.getUserComment().equals(m_comment));
        }

        return isCommentUpdateRequired;
    }

    /**
     * Nothing here can fail, so the event is always valid; the dialog learns the result only
     * through customPropertyPreValidated.
     */
    protected void doPreValidate() {

        m_itemsToUpdate = getItemsToUpdate();
        PreValidationEvent e = new PreValidationEvent(true);
        m_cpi.customPropertyPreValidated( e );
    }

    /**
     * Sets the comment on each item to update and sends each item to the
     * database with the call matching its type, waiting for the server
     * to confirm each set before going on.
     */
    protected void doValidate() {


        // The comment is set on every item before the database lookup, so the local infos change
        // even when the service is missing or a send fails.
        for(int i = 0; i < m_itemsToUpdate.size(); i++) {
            ((DRItemInfo)m_itemsToUpdate.elementAt(i)).setUserComment(m_comment);
        }

        // Looks the database command object up by class name; when it is null no item is sent, but
        // customPropertyValidated is still called below.
        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer().
            getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"
            );
        if  (dsi != null) {
            for (int i = 0; i < m_itemsToUpdate.size(); i++) {
                DRItemInfo itemInfo = (DRItemInfo) m_itemsToUpdate.elementAt(i);
                // The first matching type, in the order map item, link, port, unit, VPN, picks the
                // set call; an item of none of these types is only logged.
                if (itemInfo instanceof DRMapItemInfo) {
                    // Holding the lock across the set call means a confirmation from another
                    // thread blocks in handleServerEvent until wait releases the lock, so it
                    // cannot arrive before the wait starts.
                    synchronized(m_setItemLock) {
                        try{
                            dsi.setMapItemConfirmed(
                                (DRMapItemInfo)itemInfo, this
                            );
                            // Returns once handleServerEvent notifies. If the set call throws a
                            // ServerException this wait is skipped, and after that or an
                            // interruption the error is logged and the loop moves on to the next
                            // item.
                            m_setItemLock.wait();
                        }
                        catch(InterruptedException ie) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "Interrupted", ie);
                            }
                        }
                        catch( ServerException se ) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(
                                    Level.ERROR, "Could not set the map item", se
                                );
                            }
                        }
                    }
                }
                else if (itemInfo instanceof DRLinkInfo) {
                    synchronized(m_setItemLock) {
                        try{
                            dsi.setLink(
                                (DRLinkInfo)itemInfo, this
                            );
                            m_setItemLock.wait();
                        }
                        catch(InterruptedException ie) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "Interrupted", ie);
                            }
                        }
                        catch( ServerException se ) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(
                                    Level.ERROR, "Could not set the link", se
                                );
                            }
                        }
                    }
                }
                else if (itemInfo instanceof DRPortInfo) {
                    synchronized(m_setItemLock) {
                        try{
                            dsi.setPort(
                                (DRPortInfo)itemInfo, this
                            );
                            m_setItemLock.wait();
                        }
                        catch(InterruptedException ie) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "Interrupted", ie);
                            }
                        }
                        catch( ServerException se ) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(
                                    Level.ERROR, "Could not set the port", se
                                );
                            }
                        }
                    }
                }
                else if (itemInfo instanceof DRUnitInfo) {
                    synchronized(m_setItemLock) {
                        try{
                            dsi.setUnit(
                                (DRUnitInfo)itemInfo, this
                            );
                            m_setItemLock.wait();
                        }
                        catch(InterruptedException ie) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "Interrupted", ie);
                            }
                        }
                        catch( ServerException se ) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(
                                    Level.ERROR, "Could not set the unit", se
                                );
                            }
                        }
                    }
                }
                else if (itemInfo instanceof DRVPNInfo) {
                    synchronized(m_setItemLock) {
                        try{
                            dsi.setVPN(
                                (DRVPNInfo)itemInfo, this
                            );
                            m_setItemLock.wait();
                        }
                        catch(InterruptedException ie) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "Interrupted", ie);
                            }
                        }
                        catch( ServerException se ) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(
                                    Level.ERROR, "Could not set the VPN", se
                                );
                            }
                        }
                    }
                }
                else {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Unexpected item: " + itemInfo);
                    }
                }
            }//for
        }
        // Reached on every path through the loop, found service or not, so the caller hears that
        // validation was attempted.
        m_cpi.customPropertyValidated();

    }//doValidate

    /**
     * Events must be DatabaseEvent instances for the cast to succeed. Only SETCONFIRM wakes the
     * waiter, and notify releases one thread waiting in doValidate; other event types are ignored.
     */
    public synchronized void handleServerEvent(ServerEvent e) {
        DatabaseEvent de = (DatabaseEvent)e;
        //check whether it's the right event
        if(de.getEventType() == DatabaseEvent.SETCONFIRM) {
            //wake the thread waiting in doValidate
            synchronized (m_setItemLock) {
                m_setItemLock.notify();
            }
        }
    }//handle

}//class
