package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class is for use by CustomPanels that have a comment and a 'custom name' field
 * which correlates to a custom name for a map item.
 */
public class CustomCommentAndName extends CustomComment {

    private static Logger s_logger =
	Logger.getLogger(CustomCommentAndName.class.getName());

    protected String m_customName = null;
    protected String m_tabTitleForCustomName = null;
    protected JComponent m_customNameField = null;

    /**
     * A separate lock, because the superclass lock is private. doValidate here waits on this one,
     * and the overriding handleServerEvent notifies it.
     */
    protected Object m_setMapItemsLock = new Object();

    /** Set under m_setMapItemsLock when the server confirms the map items. */
    private boolean m_mapItemsConfirmed = false;

    /**
     * Sets new custom name.
     */
    public void setCustomName(String newName) {
        m_customName = newName;
    }//setCustomName

    /**
     * Returns custom name.
     */
    public String getCustomName() {
        return m_customName;
    }

    /**
     * This needs to be a member variable b/c when we get to
     * {@link #getPreValidationEventIfCustomNameNotValid}, the tab on
     * which the field resides may not be currently shown.
     * {@link #setTabTitleForCustomName} must be called prior to
     * {@link #preValidate}.
     */
    public void setTabTitleForCustomName(String title) {
        m_tabTitleForCustomName = title;
    }

    /**
     * Returns the above.
     * @see #setTabTitleForCustomName
     */
    public String getTabTitleForCustomName() {
        return m_tabTitleForCustomName;
    }

    /**
     * This needs to be a member variable b/c when we get to
     * {@link #getPreValidationEventIfCustomNameNotValid}, the tab on
     * which the field resides may not be currently shown.
     * {@link #setComponentForCustomName} must be called prior to
     * {@link #preValidate}.
     */
    public void setComponentForCustomName(JComponent field) {
        m_customNameField = field;
    }

    /**
     * Returns the above.
     * @see #setComponentForCustomName
     */
    public JComponent getComponentForCustomName() {
        return m_customNameField;
    }

    protected Vector getItemsToUpdate() {
        Vector itemsToUpdate = new Vector();
        for(int i = 0; i < m_itemInfos.length; i++) {
            // An item needs sending when either its comment or its custom name differs.
            if (
                isCommentUpdateRequiredFor(m_itemInfos[i])
                ||
                isCustomNameUpdateRequiredFor(m_itemInfos[i])
            ) {
                itemsToUpdate.add(m_itemInfos[i]);
            }
        }//for
        return itemsToUpdate;
    }

    protected boolean isCustomNameUpdateRequiredFor(DRItemInfo item) {

        boolean isCustomNameUpdateRequired = false;

        // Every item is cast to DRMapItemInfo once a custom name is set. A non-map item in the
        // list then throws ClassCastException. A null m_customName means no name change.
        if (m_customName != null) {
            //custom name is only available on map items
            String customName = ((DRMapItemInfo)item).getCustomName();

            isCustomNameUpdateRequired =
                (customName == null)
                ||
                !(customName.equals(m_customName));
        }

        return isCustomNameUpdateRequired;
    }

    /**
     * Test whether the current data renders the custom name field invalid
     * and sets up and returns a prevalidation event if so.
     */
    protected PreValidationEvent getPreValidationEventIfCustomNameNotValid(
        DRMapItemInfo mapItem
    ) {

        PreValidationEvent event = null;

        if (m_customName != null) {
            // A blank name is rejected only for items whose label is the custom name alone. In
            // every other case null is returned, which the caller treats as valid.
            if (
                (m_customName.length() < 1)
                &&
                mapItem.isCustomNameOnlyLabel()
            )   {
                event = new PreValidationEvent(false);
                event.setOffender(m_customNameField);
                event.setTabTitle(m_tabTitleForCustomName);
                event.setItems(getItemInfos());

                // The warning goes to the event thread because this runs on the validation worker.
                // The failed event is returned at once, without waiting for the dialog to close.
                SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {

                            ResourceBundle bundle;
                            try {
                                bundle = ResourceHandler.getResourceHandler(
                                    "com.calvavex.wsd.tns.client.dialogs.properties.panels.GeneralPanel"
                                );
                            }
                            catch (MissingResourceException e) {
                                if (s_logger.isEnabledFor(Level.ERROR)) {
                                    s_logger.log(
                                        Level.ERROR,
                                        "Failed to load resource bundle - ",
                                        e
                                    );
                                }
                                // Falls back to FakeResourceHandler so the warning is still shown
                                // when the bundle is missing.
                                bundle = new FakeResourceHandler();
                            }

                            String msg = bundle.getString(
                                "IDS_MSG_BlankCustomNameNotAllowed"
                            );
                            OptionPane.showMessageDialog(
                                m_cpi.getParentFrame(),
                                msg,
                                javax.swing.JOptionPane.WARNING_MESSAGE
                            );
                        }
                    }
                );
            }
        }

        return event;
    }

    protected void doPreValidate() {

        PreValidationEvent e = null;

        m_itemsToUpdate = getItemsToUpdate();
        // The blank-name check runs on every item that needs updating and stops at the first
        // failure. Each element is cast to a map item.
        for (int i = 0; e == null && i < m_itemsToUpdate.size(); i++) {
            e = getPreValidationEventIfCustomNameNotValid(
                (DRMapItemInfo)m_itemsToUpdate.elementAt(i)
            );
        }
        if (e == null) {
            e = new PreValidationEvent(true);
        }
        m_cpi.customPropertyPreValidated( e );
    }//preValidate


    /**
     * Applies the comment and custom name to the map items to update and
     * sends them to the database in one confirmed set, waiting for the
     * server to confirm it.
     */
    protected void doValidate() {

        // Local changes come before the server lookup, so the items change even when no database
        // command object is found.
        makeChangesToMapItems();

        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer().
            getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"
            );
        if  (dsi != null) {
            // One call sends all items together, so there is a single wait instead of one per
            // item. The send and the wait share the lock, so a notify from another thread cannot
            // slip in between them.
            synchronized(m_setMapItemsLock) {
                try{
                    m_mapItemsConfirmed = false;
                    dsi.setMapItemsConfirmed(
                        m_itemsToUpdate, this
                    );
                    while (!m_mapItemsConfirmed) {
                        m_setMapItemsLock.wait();
                    }
                }
                catch(InterruptedException ie) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted", ie);
                    }
                }
                catch( ServerException se ) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(
                            Level.ERROR, "Could not set the map items", se
                        );
                    }
                }
            }
        }
        m_cpi.customPropertyValidated();

    }//doValidate


    /**
     * A null comment or name leaves that value on the item as it is. Every item must be a map item
     * for the cast.
     */
    protected void makeChangesToMapItems() {

        for (int i = 0; i < m_itemsToUpdate.size(); i++) {
            DRMapItemInfo mapItem =
                (DRMapItemInfo)m_itemsToUpdate.elementAt(i);
            if (m_comment != null) {
                mapItem.setUserComment(m_comment);
            }
            if (m_customName != null) {
                mapItem.setCustomName(m_customName);
            }
        }
    }

    /**
     * Overrides the superclass handler so the notify reaches m_setMapItemsLock, the lock this
     * class's doValidate waits on.
     */
    public synchronized void handleServerEvent(ServerEvent e) {
        DatabaseEvent de = (DatabaseEvent)e;
        //check whether it's the right event
        if(de.getEventType() == DatabaseEvent.SETCONFIRM) {
            //wake the thread waiting in doValidate
            synchronized (m_setMapItemsLock) {
                m_mapItemsConfirmed = true;
                m_setMapItemsLock.notify();
            }
        }
    }//handle

}//class
