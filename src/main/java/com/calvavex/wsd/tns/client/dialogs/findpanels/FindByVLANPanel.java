/*
 * Offers a find-by-VLAN panel whose combo box lists VLAN names fetched from the server's VLAN
 * utilities command. populateComboBox sends the request and waits on this object's monitor until
 * handleServerEvent stores the reply and calls notifyAll. The stored array, availability code and
 * filter options are then read by the combo population, canDoFind and getRequest. Each combo item
 * keeps its position in the stored array, so getRequest can map the selection back to the name,
 * VLAN ID and database ID. Subclasses decide which request to build in getFindByVLANIDRequest.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllVLANNamesAndIDsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.VLANNameAndIDs;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesEventHandler;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.Component;
import java.util.MissingResourceException;

import javax.swing.JComboBox;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class FindByVLANPanel extends FindByPanelWithSingleComboBox implements
        VLANUtilitiesEventHandler
{
    private static Logger s_logger = Logger.getLogger(FindByVLANPanel.class.getName());

    /**
     * Reply from the server, indexed by VLANComboItem.m_itemIndex; stays null until a reply is
     * stored.
     */
    private VLANNameAndIDs[]  m_VLANInfos;
    /**
     * Availability code from the reply; canDoFind blocks on 0 and 1 and accepts any other value.
     * Stays 0 if no reply was stored.
     */
    private int               m_vlanInformationAvailable;
    private OptionsVlanHandler m_vlanFilterOptions;

    public String toString()
    {
        try
        {
            return getResourceHandler()
                    .getString("IDS_LABEL_FINDBY_VLAN");
        }
        catch (MissingResourceException mrex)
        {
            return "VLAN";
        }
    }

    protected synchronized void populateComboBox(JComboBox comboBox,
                                                 ServerSession server)
    {
        try
        {
            // Looks up the server command object by its fully qualified class name; the cast
            // requires that object to implement VLANUtilitiesInterface.
            VLANUtilitiesInterface utilitiesServer = (VLANUtilitiesInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesSrvCommand");
            // Both this method and handleServerEvent are synchronized on the panel, and wait()
            // releases that monitor. That is what lets the reply handler run and set the fields
            // while this thread is blocked.
            utilitiesServer.getAllVLANNamesAndIDs(true, this);
            // block until reply received and appropriate combo item information
            // filled in..
            wait();

        }
        catch (Exception e)
        {
            // Any failure, including an interrupted wait, is only logged. Execution then falls
            // through to the checks below, which leave the combo box empty if no reply was stored.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,
                             "Unable to get all VLANs",
                             e);
            }
        }

        if (comboBox == null)
        {
            return;
        }

        if (m_VLANInfos == null)
        {
            return;
        }

        // add items to combo box
        VLANComboItem item = null;
        for (int i = 0; i < m_VLANInfos.length; i++)
        {
            // Items are added in array order and each records its array index; for example, the
            // third VLAN in the reply gets index 2, which getRequest later uses.
            item = new VLANComboItem(m_VLANInfos[i].getName(), i);
            comboBox.addItem(item);
        }
    }

    /**
     * Stores the VLAN names/IDs, availability state and filter options from
     * the reply and wakes up the thread waiting in populateComboBox.
     */
    public synchronized void handleServerEvent(ServerEvent event)
            throws ServerException
    {
        // Other event types are ignored and do not wake the waiting thread.
        if (event instanceof GetAllVLANNamesAndIDsEvent)
        {
            GetAllVLANNamesAndIDsEvent vlanInfoEvent = (GetAllVLANNamesAndIDsEvent) event;

            // transfer names/IDs structure from event to
            // combo population data..
            m_VLANInfos = vlanInfoEvent.getVLANNamesAndIDs();
            m_vlanInformationAvailable = vlanInfoEvent.getVlanInfoAvailable();
            m_vlanFilterOptions = vlanInfoEvent.getVlanFilterOptions();

            //
            // unblock any waiters waiting on this event..
            //
            notifyAll();
        }

    }

    public FindRequest getRequest()
    {
        if (getComboBox() == null)
        {
            return null;
        }

        // The selected item's stored index picks the entry in m_VLANInfos, so the array must stay
        // the one the combo box was filled from.
        int selectedVLAN = ((VLANComboItem) getComboBox().getSelectedItem()).m_itemIndex;
        return getFindByVLANIDRequest(m_VLANInfos[selectedVLAN].getName(),
                          m_VLANInfos[selectedVLAN].getVLANID(),
                          m_VLANInfos[selectedVLAN].getDBID(), m_vlanFilterOptions);
    }

    /**
     * Builds the find request for the selected VLAN.
     */
    protected abstract FindRequest getFindByVLANIDRequest(String vlanName,
                                                  DRDot1QVLANID vlanID,
                                                  DRVLANID dbID,
                                                  OptionsVlanHandler filterOptions);

    public boolean canDoFind(Component errorDialogParent)
    {
        String name = null;
        try
        {
            name = getResourceHandler().getString(
                "IDS_VLAN_FEATURE");
        }
        catch (MissingResourceException mrex)
        {
            name = "VLAN features";
        }

        // The feature check runs first; if it fails, this method does no availability check and
        // shows no message of its own.
        boolean featureEnabled = canDoFindBasedUponFeature(3,
                                                           name,
                                                           true,
                                                           errorDialogParent);
        if (featureEnabled == false)
        {
            return false;
        }

        String errorMessageKey = null;
        // Only codes 0 and 1 produce an error key; for example, a code of 2 reaches the default
        // branch and canDoFind returns true.
        switch (m_vlanInformationAvailable)
        {
            case 0:
                // no VLAN information is available...
                errorMessageKey = "IDS_NO_VLAN_INFORMATION_AVAILABLE";
            break;

            case 1:
                // the only VLAN information configured is the default VLAN info
                errorMessageKey = "IDS_ONLY_DEFAULT_VLAN_CONFIGURED";
            break;

            default:
                errorMessageKey = null;
            break;
        }

        if (errorMessageKey == null)
        {
            return true;
        }
        String errorMessage = null;

        try
        {
            errorMessage = getResourceHandler().getString(errorMessageKey);
        }
        catch (MissingResourceException mrex)
        {
            // Either error key falls back to this same text when its resource is missing.
            errorMessage = "There is no VLAN information available in this map.";
        }

        // The user is shown the reason the find cannot run before false is returned.
        OptionPane.showMessageDialog(errorDialogParent, errorMessage);
        return false;
    }

    /**
     * inner class representing items contained by the combo box (used when
     * populating combo box and for returning the VLAN name/ID representation of
     * an item when the getRequest method of the enclosing class is invoked.
     */
    private class VLANComboItem implements Comparable
    {

        public String m_itemName;
        public int    m_itemIndex;

        public VLANComboItem(String itemName, int itemIndex)
        {
            m_itemName = itemName;
            m_itemIndex = itemIndex;
        }

        /**
         * Orders items by name; comparing with an object of any other type returns 0.
         */
        public int compareTo(Object obj)
        {
            if (obj instanceof VLANComboItem)
            {
                return m_itemName.compareTo(((VLANComboItem) obj).m_itemName);
            }
            return 0;
        }

        public String toString()
        {
            return m_itemName;
        }
    }
}
