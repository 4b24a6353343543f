package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel.State;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class updates a property relative to whether the ghost node is
 * shown in the UI or not.
 *
 */
public class CustomShowGhost extends CustomData implements ServerEventHandler {

    private static Logger s_logger = Logger.getLogger(CustomShowGhost.class.getName());

    /** Command string for SHOW UNDISCOVERED SUBNETS. */
    private static final String SHOW_UNDISCOVERED_SUBNETS_COMMAND = "SHOWUNDISCOVEREDSUBNETS"; //NON-NLS

    /**
     * The value of the tri-state check box that indicates whether
     * the ghost node should be shown in the map.
     */
    private State m_showGhost = null;
    /**
     * List of nodes (subclasses of DRNodeInfo) whose ghost property
     * was updated by the user and needs to be saved.
     */
    protected Vector m_nodesToUpdate;
    /** Lock Object associated to the server event. */
    private Object m_setItemLock = new Object();

    /**
     * Sets the selected state of the tri-state check box
     * @param show the state of the check box.
     */
    public void setShowGhost(State show) {
        m_showGhost = show;
    }

    /**
     * Returns the state of the tri-state check box.
     * @return the state of the tri-state check box.
     */
    public TristateCheckBoxModel.State getGhostNodeShown() {
        return m_showGhost;
    }

    /**
     * Build a list of the nodes whose ghost property needs to be updated.
     * @return the list of nodes whose ghost property needs to be updated.
     */
    protected Vector getNodesToUpdate() {
        Vector itemsToUpdate = new Vector();

        for (int i = 0; i < m_itemInfos.length; i++)
            if (isShowGhostUpdateRequiredFor(m_itemInfos[i]))
                itemsToUpdate.add(m_itemInfos[i]);

        return itemsToUpdate;
    }

    /**
     * Return true if the ghost node property of the <CODE>item</CODE> needs
     * to be updated.
     * @param item the item to be tested.
     * @return true if the ghost node property of the <CODE>item</CODE> needs
     * to be updated.
     */
    protected boolean isShowGhostUpdateRequiredFor(DRItemInfo item) {
        // TRISTATE is the mixed state, so no change is requested and no node is updated. Items
        // that are not DRNodeInfo are never updated.
        if (m_showGhost != State.TRISTATE && item instanceof DRNodeInfo) {
            // Anything other than SELECTED, including a null state, counts as hide.
            boolean show = (m_showGhost == State.SELECTED);
            DRNodeInfo node = (DRNodeInfo)item;
            // Only ghost nodes whose shown state differs from the requested one are updated. For
            // example, a node already shown with SELECTED requested gives true ^ true = false, so
            // it is skipped.
            return (node.isGhostNode() && (node.isShownInUi() ^ show));
        }

        return false;
    }

    /**
     * Build a list of only the nodes whose ghost property needs to be
     * updated and notifies other tabs that prevalidation has been performed.
     */
    protected void doPreValidate() {
        // doValidate reads this list, so doPreValidate must run first or m_nodesToUpdate is null.
        m_nodesToUpdate = getNodesToUpdate();

        // This tab always reports itself ready; there is nothing here that can fail prevalidation.
        PreValidationEvent e = new PreValidationEvent(true);
        m_cpi.customPropertyPreValidated(e);
    }

    /**
     * Saves the value of the tri-state check box for the collection of ghost nodes.
     */
    protected void doValidate() {
        for (int i = 0; i < m_nodesToUpdate.size(); i++) {
            DRItemInfo itemInfo = (DRItemInfo)m_nodesToUpdate.elementAt(i);

            if (itemInfo instanceof DRNodeInfo) {
                DRNodeID nodeID = (DRNodeID)itemInfo.getId();
                boolean bShow = m_showGhost == State.SELECTED;

                // Nodes are sent one at a time. The lock is held from the request until the server
                // event confirms it, so the notify in handleServerEvent cannot be lost before the
                // wait starts.
                synchronized (m_setItemLock) {
                    try {
                        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

                        if (dsi == null) {
                            if (s_logger.isEnabledFor(Level.ERROR))
                                s_logger.log(Level.ERROR, "Could not set the ghost node: no database command");
                            continue;
                        }
                        dsi.setMapItemShownInUi(nodeID, bShow, this);

                        // Blocks until handleServerEvent receives event type 70 and calls notify
                        // on this lock; wait releases the lock meanwhile.
                        m_setItemLock.wait();

                        // Subnets are updated only after the ghost node change has been confirmed,
                        // and only while the command's toggle is on.
                        Command cmd = m_cpi.getParentFrame().getCommand(SHOW_UNDISCOVERED_SUBNETS_COMMAND);
                        if (cmd.getIsToggleOn()) {
                            dsi = (DatabaseInterface)m_cpi.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                            dsi.setUndiscoveredLocalSubnetsShownInUi(nodeID, bShow);
                        }
                    } catch (InterruptedException ie) {
                        // A failure is logged and the loop moves on to the next node.
                        // customPropertyValidated is still called at the end.
                        if (s_logger.isEnabledFor(Level.ERROR))
                            s_logger.log(Level.ERROR, "Interrupted", ie);
                    } catch (ServerException se) {
                        if (s_logger.isEnabledFor(Level.ERROR))
                            s_logger.log(Level.ERROR, "Could not set the ghost node", se);
                    }
                }
            } else if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Unexpected item: " + itemInfo);
            }
        }

        m_cpi.customPropertyValidated();
    }

    /**
     * Handles <CODE>DatabaseEvents</CODE> relative to the modification of the
     * ghost node property.
     *
     * @param e the server event.
     */
    public synchronized void handleServerEvent(ServerEvent e) {
        DatabaseEvent de = (DatabaseEvent)e;

        // Ghost node property was updated
        if (de.getEventType() == DatabaseEvent.SET_SHOW_MAP_ITEM_IN_UI) {
            synchronized (m_setItemLock) {
                // notify must be called while holding the lock; it wakes the thread blocked in
                // doValidate.
                m_setItemLock.notify();
            }
        }
    }
}
