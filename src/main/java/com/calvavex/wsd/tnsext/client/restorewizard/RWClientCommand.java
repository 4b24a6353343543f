package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tnsext.client.restorewizard.progress.RWProgressDlg;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCClientCommand;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCProgressDlg;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCTaskListenerInterface;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;

import java.util.List;
import java.util.Vector;

/**
 * Client command that's launched to execute the Restore Wizard.
 */
public class RWClientCommand extends WCClientCommand implements WCTaskListenerInterface {

	/** Member: resource handler, used to retrieve information from the wizard's .properties file */
	protected BaseApi_ResourceHandlerInterface m_rb;
	/** Member: currently selected device (procedurally not to be confused with device selected from the list of
	 *          possible source devices, when the replacement method has been selected) */
	protected WCDeviceInfo m_currDevInfo;


	/**
	 * Helper function for obtaining a string from the wizard's .properties file via this command's local resource
	 * handler. If the resource handler is not available then it's retrieved via the <code>BaseApi_ResourceHandlerFactory</code>
	 * class.
	 *
	 * @param key  the String identifier, e.g. "IDS_WIZ_TITLE".
	 * @return     the text value of the string, or an empty string if it can't be retrieved.
	 */
	public String getString(String key) {
		// Callers always get a String back, never null: "" when the handler or the key can't be
		// found.
		String s = "";
		if (m_rb == null) {		// Only need to get the resource handler once.
			try {
				// If this lookup fails, m_rb stays null and the next call tries again.
				m_rb = BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.client.restorewizard.restorewizard");
			} catch (Exception rbe) {}
		}
		if (m_rb != null) {
			try {
				s = m_rb.getString(key);
			} catch (Exception ex) {}
		}
		return s;
	}


	// Used by superclass to create a fully constructed instance of the wizard. Includes the data/controller model and the individual wizard steps.
	protected WCWizardMain createWizard() {
		RWRestoreWizard wizard = null;
		String errorMessage = null;
		Vector	selectedDevs = new Vector();	// Selection is restricted to one device.
		List devices = m_helper.getCurrSelection();
		// Items of other types are left out, so a mixed selection with exactly one type-1 item
		// still passes the single-selection test below.
		for (int i = 0; i < devices.size(); i++) {
			BaseApi_DRItemIDInterface itemID =  (BaseApi_DRItemIDInterface) devices.get(i);
			if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE) {
				selectedDevs.add(itemID);
			}
		}

		// Test to see if the selection is actually on a supported device.
		if (selectedDevs.size() == 1) {
			// Kept even when the device isn't fully supported, so m_currDevInfo holds the last
			// device tested.
			m_currDevInfo = new WCDeviceInfo((BaseApi_DRItemIDInterface) selectedDevs.get(0));
			if (m_currDevInfo.isFullySupported()) {
				wizard = new RWRestoreWizard(this, selectedDevs);
			} else
				errorMessage = getString("IDS_UNSUPPORTED_DEVICE_SELECTION");
		} else
			errorMessage = getString("IDS_MUST_BE_SINGLE_SELECTION");

		// errorMessage is non-null on both failure paths, even if the lookup gave "", so the
		// dialog is shown whenever null is returned.
		if (errorMessage != null)
			OptionPane.showMessageDialog(m_helper.getParentFrame().getJFrame(), errorMessage, OptionPane.INFORMATION_MESSAGE);

		return wizard;
	}


	/**
	 * Shows the command if the selection holds at least one type-1 item. This is looser than
	 * createWizard, which then rejects selections with more than one.
	 */
	public boolean participateInPullRight(BaseApi_ClientCommandHelperInterface helper, boolean bNotInCommonSubset) {
		boolean bParticipate = false;

		List devices = helper.getCurrSelection(true);
		for (int i = 0; i < devices.size(); i++) {
			BaseApi_DRItemIDInterface itemID =  (BaseApi_DRItemIDInterface) devices.get(i);
			if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE) {
				bParticipate = true;
				break;
			}
		}
		return bParticipate;
	}



	/**
	 * Creates the progress dialog and starts it once control has been obtained from the package coordinator.
	 */
	protected void startProgress() {

		RWRestoreWizardData wizardData = (RWRestoreWizardData) m_wizard.getWizardData();
		BaseApi_BVCFrameInterface  parentFrame = getClientCommandHelper().getParentFrame();
		RWProgressDlg progressDlg = new RWProgressDlg(parentFrame, wizardData, m_wizard.getHelpUtil(), this, false);

		BaseApi_PackageCoordinationInterface pci = BaseApi_PackageCoordinationFactory.getPackageCoordinator(parentFrame.getJFrame());
		// The dialog only starts once control is granted for the restore task list; otherwise
		// nothing runs and there's no control to release.
		boolean bGotControl = pci.getControl(m_wizard.getString("IDS_OPERATION_NAME"), progressDlg, BaseApi_TaskCompatibilityList.RESTORE_LIST, getString("IDS_WIZ_TITLE"), m_wizard.getHelpUtil(), m_wizard.getString("IDS_HELP_PACKAGE"), m_wizard.getString("IDS_HLP_TASK_IN_PROGRESS"));

		if (bGotControl) {
			progressDlg.start();
		}
	}


	/**
	 * Callback function used when the progress dlg that's running the restore task has completed; releases the
	 * control obtained from the package coordinator.
	 */
	public void taskCompleted(WCProgressDlg dlg) {
		BaseApi_BVCFrameInterface  parentFrame = getClientCommandHelper().getParentFrame();
		BaseApi_PackageCoordinationInterface pci = BaseApi_PackageCoordinationFactory.getPackageCoordinator(parentFrame.getJFrame());
		// Must be passed the same dialog that was registered with getControl in startProgress, so
		// the control obtained there is released.
		pci.releaseControl((BaseApi_TaskInterface) dlg);
	}

}
