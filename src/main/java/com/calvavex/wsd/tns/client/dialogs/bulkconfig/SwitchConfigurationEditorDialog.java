/*
 * Sets up the shared configuration editor dialog for switch-level templates. It passes the SWITCH
 * type and this dialog's resource paths to the superclass, and supplies a device selection dialog
 * as its selection editor.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig;

import com.calvavex.wsd.tns.client.dialogs.selection.AbstractSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;

public class SwitchConfigurationEditorDialog extends ConfigurationEditorDialog
{

	public SwitchConfigurationEditorDialog(BVCFrame parent, NodePortSelection selection)
	{
		super(parent, selection, ConfigurationTemplateType.SWITCH,
			  "com/calvavex/wsd/tns/client/dialogs/bulkconfig/SwitchConfigurationEditor",
			  "com/calvavex/wsd/tns/client/dialogs/bulkconfig/SwitchConfigurationFeaturePanes.resource");
	}

	/**
	 * Returns the same SWITCH type that the constructor passes to the superclass, so the two
	 * should stay in step.
	 */
	ConfigurationTemplateType getConfigurationType()
	{
		return ConfigurationTemplateType.SWITCH;
	}

	protected AbstractSelectionDlg getSelectionEditor()
	{
		// Create a device selection dialog
		DeviceSelectionDlg dlg = new DeviceSelectionDlg(
			(BVCFrame)m_frame,
			this,
			m_selection.getSelection(),
			new ConfigDeviceSupportGuide()
			);
		// initDialog runs before the dialog is returned, so callers receive it already set up.
		dlg.initDialog();
		return dlg;
	}
}
