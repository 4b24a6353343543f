package com.calvavex.wsd.tns.client.view;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;
import com.calvavex.wsd.tns.client.status.ItemStatusSinkMux;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Abstract base class for view items
 */
public abstract class ViewItem
{
    private static Logger s_logger = Logger.getLogger(ViewItem.class.getName());
    protected DRItemID m_databaseItemId;
    protected ViewItemID m_viewItemId;

    /**
     * Status of the item as a whole
     */
    protected ObjectStatus assignedStatus = null;

    /**
     * Status of the items subcomponents rolled up
     */
    protected int derivedStatus = 0;

    /**
     * 
     * The color to set the background of the this item to in the view
     */
    // default value;
    protected Color statusColor = Status.COLOR_NONE;

    protected static ResourceBundle s_bundle;

    /**
     * Falls back to FakeResourceHandler so a missing bundle does not fail class loading and
     * getLocalString still has a bundle to query.
     */
    static
    {
        try
        {
            s_bundle = ResourceHandler.getResourceHandler(ViewItem.class.getName());
        }
        catch (MissingResourceException mre)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to load resource bundle for ViewItem", mre);
            s_bundle = new FakeResourceHandler();
        }
    }

    public ViewItem()
    {
        m_databaseItemId = null;
        m_viewItemId = new ViewItemID();
        // Every default-constructed item has id -1. Since ViewItemID equality uses only the id,
        // such items compare equal until setId is called.
        m_viewItemId.setId(-1);
    }

    public ViewItem(ViewItem viewItem)
    {
        m_databaseItemId = viewItem.m_databaseItemId;
        // Shares the same ViewItemID object, so setId through either item changes both. Status and
        // color are not copied and start at their defaults.
        m_viewItemId = viewItem.m_viewItemId;
    }

    // Accessor methods

    /**
     * This method returns the unique identifier of the database item refernced by this item. If this view item has no
     * database reference then null is returned.
     * 
     * @return the unique identifier of the database item refernced by this item.
     */
    public DRItemID getDatabaseItemID()
    {
        return m_databaseItemId;
    }

    public void setDatabaseItemID(DRItemID databaseItemId)
    {
        m_databaseItemId = databaseItemId;
    }

    /**
     * This method returns the unique application wide identifier for this item. All items in a view should return a
     * valid, non-null application ID.
     * 
     * @return the unique application wide identifier for this item.
     */
    public ViewItemID getViewItemID()
    {
        return m_viewItemId;
    }

    public void setViewItemID(ViewItemID viewItemId)
    {
        m_viewItemId = viewItemId;
    }

    /**
     * Gets the assignedStatus attribute of an item
     * @return ObjectStatus
     */
    public ObjectStatus getAssignedStatus()
    {
        return assignedStatus;
    }

    /**
     * Gets the color used to fill the backgroud of the item in the views when showStatus is on
     * @return Color
     */
    public Color getStatusColor()
    {
        return statusColor;
    }

    public void setStatusColor(Color color)
    {
        statusColor = color;
    }

    /**
     * Sets the derived status and the matching status color, unless a status has been assigned
     */
    public void setDerivedStatus(int status)
    {
        // While a status is assigned, derived updates are ignored entirely: no value, color or
        // notification changes.
        if (assignedStatus == null)
        {
            int oldStatus = derivedStatus;
            derivedStatus = status;
            statusColor = statusToColor(status);

            if (hasStatusChanged(oldStatus, status))
                ItemStatusSinkMux.getInstance().statusChanged(getDatabaseItemID(), status);
        }
    }

    // statuses 0 and 6 are not reported as a change between each other
    private boolean hasStatusChanged(int oldStatus, int status)
    {
        return (((oldStatus == 0) && (status != 6))
                || ((oldStatus == 6) && (status != 0)) || ((oldStatus != 0) && (oldStatus != 6)))
                && (oldStatus != status);
    }

    /**
     * This method updates the current status information for an item. A null status can be used to clear the existing
     * status information.
     * 
     *
     * @param status
     *
     * @see ObjectStatus
     */
    public void setAssignedStatus(ObjectStatus status)
    {
        // Capture the value before replacing so propagation and notification see the transition.
        int oldStatus = getCurrentStatusValue();
        assignedStatus = status;
        if (assignedStatus != null)
        {
            statusColor = statusToColor(assignedStatus.getCurrentStatusValue());
            // Assigning resets the derived value to 0. Because setDerivedStatus is ignored while
            // assigned, clearing the assignment later reads 0.
            derivedStatus = 0;
        }
        else
        {
            statusColor = statusToColor(derivedStatus);
        }
        
        int newStatus = getCurrentStatusValue();

        // Propagation runs even when the value is unchanged. Unlike setDerivedStatus, notification
        // here fires on any difference, including 0↔6.
        propogateStatus(oldStatus, newStatus);
        if (newStatus != oldStatus)
            ItemStatusSinkMux.getInstance().statusChanged(getDatabaseItemID(), newStatus);
    }
    
    public void setAssignedStatus(int statusCategory, int statusVal)
    {
       ObjectStatus objStatus = ObjectStatus.getObjectStatusForHealthStatus(statusVal);
       setAssignedStatus(objStatus);
    }

    // by default, we always propogate
    public boolean shouldPropogate()
    {
        return true;
    }

    /**
     * Sets the status attribute which determines the status color to use
     * 
     * @param category
     */
    public void setStatusCategory(int category)
    {
        if (assignedStatus != null)
        {
            assignedStatus.setStatusCategory(category);
            statusColor = statusToColor(assignedStatus.getCurrentStatusValue());
        }
        else
        {
            // Without an assigned status, the derived value is reset to 0 and no change
            // notification is sent.
            derivedStatus = 0;
            statusColor = statusToColor(derivedStatus);
        }
    }

    /**
     * Passes status value to the Status class and returns appropriate Color matching status
     * 
     * @param status
     * @return
     */
    public Color statusToColor(int status)
    {
        return Status.statusToColor(status);
    }

    /**
     * Gets the status value which the status color was based on
     * 
     * @param category
     * @return
     */
    public int getAssignedStatusValue(int category)
    {
        if (assignedStatus != null)
            return assignedStatus.getStatusValue(category);
        else
            return 0;
    }

    /**
     * This method returns the status information for the item.
     * 
     * @return the current status value of the item.
     */
    public int getCurrentStatusValue()
    {
        return (assignedStatus != null) ? assignedStatus.getCurrentStatusValue() : derivedStatus;
    }

    public int deriveStatus()
    {
        return getCurrentStatusValue();
    }

    /**
     * @param newStatus
     * @param oldStatus
     */
    protected abstract void propogateStatus(int oldStatus, int newStatus);

    /**
     * Never throws for a missing key. It logs the failure and returns "ERROR" when debug logging
     * is enabled, otherwise an empty string.
     */
    public static String getLocalString(String resourceName)
    {
        String resourceStr = null;
        try
        {
            resourceStr = s_bundle.getString(resourceName);
        }
        catch (MissingResourceException mre)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to get string for resource named \"" + resourceName + "\" in bundle",
                        mre);

            if (s_logger.isEnabledFor(Level.DEBUG))
                resourceStr = "ERROR";
            else
                resourceStr = "";
        }
        return resourceStr;
    }

}
