package com.calvavex.wsd.tns.client.commands.development;

import com.calvavex.wsd.tns.client.commands.map.CreateAtlasCommand;
import com.calvavex.wsd.tns.client.dialogs.vpnmeshgenerator.VPNMeshGeneratorDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * Wrapper to CreateAtlasCommand. Same function, with slightly different wizard.
 */
public class GenerateVPNMeshCommand
	extends CreateAtlasCommand
{
	/**
	 * Constructor
	 */
	public GenerateVPNMeshCommand (BVCFactory creator, BVCFrame parentFrame)
	{
		super(creator, parentFrame);
	}

	/**
	 * Launch the VPN mesh generator dialog, disabling this command while it is shown.
	 */
	protected void launchDiscoveryWizard ()
	{
		// Keeps the command from being launched again while the dialog is open. This holds only if
		// show() blocks until the dialog closes.
		setEnabled(false);
		VPNMeshGeneratorDlg dlg = new VPNMeshGeneratorDlg (m_parentFrame, m_parentFrame);
		dlg.show();
		setEnabled(true);
	}
}
