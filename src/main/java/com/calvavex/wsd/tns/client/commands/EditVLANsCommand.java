/*
 * Opens the VLAN editing wizard for a selection of database items, but only after the feature
 * inventory reports the feature enabled and the command is not locked out. A selection passed to
 * the three-argument constructor replaces the frame's current selection, both for the enabled
 * check and for the wizard. Otherwise each call reads the current selection afresh. checkState
 * enables the command when nothing is selected, or when at least one selected item has type 1 or
 * 2. execute shows a feature-disabled message instead of the wizard when the feature is off.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit.EditVLANsWizard;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class encapsulates the necessary changes that need to
 * be made in order to send a request to view VLANs, or create
 * new ones.
 */
public class EditVLANsCommand extends ClientCommand
{

    /**
     * The bundle path and key give the localized feature name that is inserted into the
     * disabled-feature message.
     */
    private static final String RESOURCE_BUNDLE = "com/calvavex/wsd/tns/client/commands/Commands";
    private static final String FEATURE_NAME = "IDS_VLAN_CONFIG_FEATURE";

    /**
     * Fixed selection from the three-argument constructor; null means getSelection falls back to
     * the frame's current selection.
     */
    protected SelectionInfo m_selection = null;

    /**
     * Constructor for EditVLANsCommand.
     * @param p_factory
     * @param p_parentFrame
     */
    public EditVLANsCommand(BVCFactory p_factory, BVCFrame p_parentFrame)
    {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    public EditVLANsCommand(BVCFactory p_factory, BVCFrame p_parentFrame, Vector selection)
    {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
        m_selection = new SelectionInfo(selection);
    }

    /**
     * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#execute(Point)
     */
    public void execute(Point p_atLocation)
    {
        BaseApi_FeatureInventoryInterface m_inventory
                = BaseApi_FeatureInventoryFactory.getInventory();

        BaseApi_FeatureInterface vlanFeature =
        m_inventory.getFeature(1);

        // The feature check comes first: when the feature is disabled, only the message dialog
        // appears and the lockout check is never reached.
        if (!vlanFeature.isEnabled())
        {
            // Show Dlg "feature not enabled"
            ResourceHandler rb = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE);
            String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(rb.getString(FEATURE_NAME));
            OptionPane.showMessageDialog(m_parentFrame, msg);
            return;
        }

        // The wizard opens only when checkForCommandLockout returns false; a locked-out command
        // does nothing further here.
        boolean itemLkdOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_VLAN_CONFIGURATION);
        if (!itemLkdOut)
        {
            // The wizard is built on the Swing event thread, and the selection is read when the
            // runnable runs, not at the time execute was called.
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        DRItemID[] selectedItems = (DRItemID[]) getSelection().getDatabaseSelection().toArray(new DRItemID[0]);
                        new EditVLANsWizard(m_parentFrame, selectedItems);
                    }
                });
        }
    }

    private SelectionInfo getSelection()
    {
        SelectionInfo selection;
        if (m_selection == null)
            selection = getCurrentSelection();
        else
            selection = m_selection;
        return selection;
    }

    /**
     * 
     *	Check to see if VLAN edit items are selected.
     * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#checkState()
     */
    public boolean checkState()
    {
        // Starts true, so an empty selection leaves the command enabled. With a selection it drops
        // to false until an item of type 1 or 2 is found: types {3, 1} enable it at the second
        // item, while {3} alone disables it. Null entries are skipped.
        boolean retVal = true;        

        if (getSelection().areItemsSelected())
        {
            retVal = false;
            Vector items = getSelection().getDatabaseSelection();

            Iterator it = items.iterator();
            while (it.hasNext())
            {
                DRItemID itemID = (DRItemID) it.next();
                if (itemID != null)
                {
                    if (itemID.getType() == 1 || itemID.getType() == 2)
                    {
                        retVal = true;
                        break;
                    }
                }
            }
        }
           
        setEnabled(retVal);
        return retVal;
    }

}
