package com.calvavex.wsd.tns.client.dialogs.bulkconfig;

import com.calvavex.wsd.tns.client.dialogs.selection.AbstractSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodeItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.PortItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.UnitItem;

import java.util.List;

/**
 * Editor for SWITCH_PORT templates. Ports are chosen through a PortSelectionDlg.
 */
public class SwitchPortConfigurationEditorDialog extends ConfigurationEditorDialog
{

	public SwitchPortConfigurationEditorDialog(BVCFrame parent,NodePortSelection selection)
	{
		super(parent, selection, ConfigurationTemplateType.SWITCH_PORT,
			  "com/calvavex/wsd/tns/client/dialogs/bulkconfig/SwitchPortConfigurationEditor",
			  "com/calvavex/wsd/tns/client/dialogs/bulkconfig/SwitchPortConfigurationFeaturePanes.resource");
	}

	ConfigurationTemplateType getConfigurationType()
	{
		return ConfigurationTemplateType.SWITCH_PORT;
	}

	protected AbstractSelectionDlg getSelectionEditor()
	{
		PortSelectionDlg dlg = 
			new PortSelectionDlg(
				(BVCFrame)m_frame,
				this,
				m_selection.getSelection(),
				new ConfigDeviceSupportGuide()
				);
		dlg.initDialog();
		return dlg;
	}

	/**
	 * If there are port items in the selection whose devices
	 * haven't been flagged as unsupported, the selection is valid.
	 * <br>
	 * The method assumes that <code>unsupportedDevices</code> is not
	 * <code>null</code>.
	 *
	 * @param unsupportedDevices The list of unsupported devices.
	 * @return true if there are supported port items in the selection.
	 */
	protected boolean validateSelection(List unsupportedDevices)
	{
		// The base check runs first, and this method can only narrow its result.
		boolean bValid = super.validateSelection(unsupportedDevices);
		if(bValid)
		{
			// Check for a supported port which hasn't been filtered out
			bValid = false;
			PortItem[] portItems = m_selection.getPortItems();
			for(int i = 0; i < portItems.length; i++)
			{
				PortItem portItem = portItems[i];
				DRPortID portId = (DRPortID)portItem.getItemID();
				// Ports without an ID are ignored.
				if(portId != null)
				{
					// Look up the device owning the port
					UnitItem unitItem = m_selection.getParent(portItem);
					NodeItem nodeItem = m_selection.getParent(unitItem);
					DRNodeID nodeId = (DRNodeID)nodeItem.getItemID();

					// Do not admit unsupported Items
					if(nodeId != null && !unsupportedDevices.contains(nodeId))
					{
						bValid = true;
						// One supported port is enough for the whole selection to be valid.
						break;
					}
				}
			}
		}

		return bValid;
	}
}
