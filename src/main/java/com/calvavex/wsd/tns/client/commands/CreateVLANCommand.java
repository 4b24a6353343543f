package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create.CreateVLANWizard;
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

//****************************************************************************
//
//Purpose:              Opens the Create VLAN wizard for the selected devices.
//
//****************************************************************************
public class CreateVLANCommand extends ClientCommand
{

	/**
	 * The resource bundle constant
	 */
	private static final String RESOURCE_BUNDLE = "com/calvavex/wsd/tns/client/commands/Commands";

	/**
	 * The feature name constant
	 */
	private static final String FEATURE_NAME = "IDS_VLAN_CONFIG_FEATURE";

	/**
	 * Null unless constructed with a fixed selection. getSelection falls back to the live
	 * selection in that case.
	 */
	protected SelectionInfo m_selection;

	/**
	 * Constructor.
	 */
	public CreateVLANCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}

	/**
	 * Constructor.
	 */
	public CreateVLANCommand(BVCFactory factory, BVCFrame receiver, Vector selection)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
		m_selection = new SelectionInfo(selection);
	}

	/**
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#execute
	 *
	 * Creates and displays a Create VLAN wizard for the current selection.
	 */
	public void execute(Point atLocation)
	{
		// Make sure the VLAN configuration feature is enabled.
		BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface vlanFeature = inventory.getFeature(1);
		// When the VLAN feature is disabled, a message is shown and neither the lockout check nor
		// the wizard runs.
		if (!vlanFeature.isEnabled())
		{
			// Create and show a dialog indicating that this feature is disabled.
			ResourceHandler rb = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE);
			String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(rb.getString(FEATURE_NAME));
			OptionPane.showMessageDialog(m_parentFrame, msg);
			return;
		}

		//check command lockout
		if(checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_VLAN_CONFIGURATION))
			return;

		// Queue the dialog creation on the AWT event dispatch thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The selection is read when this runs on the event thread, not when execute was
				// called. For a live selection, it reflects the state at that later time.
				DRItemID selectedItems[] = (DRItemID[])getSelection().getDatabaseSelection().toArray(new DRItemID[0]);
				new CreateVLANWizard(m_parentFrame, selectedItems);
			}
		});
	}

	private SelectionInfo getSelection()
	{
		if (m_selection == null) return getCurrentSelection();
		else return m_selection;
	}

	/**
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#checkState
	 *
	 * When items are selected, the command is enabled only if at least
	 * one selected item is a device or node.
	 */
	public boolean checkState()
	{
		// With nothing selected, the command stays enabled. For example, a selection of types 5
		// and 3 disables it, and adding one type 2 item enables it again.
		boolean retVal = true;
		if (getSelection().areItemsSelected())
		{
			retVal = false;
			// Loop through the selection looking for an item of type 1 or 2.
			Vector items = getSelection().getDatabaseSelection();
			for (Iterator it = items.iterator(); it.hasNext();)
			{
				DRItemID itemID = (DRItemID)it.next();
				// Null entries are skipped and do not affect the result.
				if (itemID != null)
				{
					if ( (itemID.getType() == 1)
						|| (itemID.getType() == 2) )
					{
						retVal = true;
						break;
					}
				}
			}
		}

		this.setEnabled(retVal);
		return retVal;
	}
}
