package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tnsext.client.setupwizard.progress.SWProgressDlg;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCClientCommand;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCProgressDlg;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCTaskListenerInterface;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;

import java.util.Vector;

// Client Command for Setup Wizard.
public class SWClientCommand extends WCClientCommand
implements WCTaskListenerInterface
{

	// Returns the wizard.
	protected WCWizardMain createWizard()
	{
		// First, get the list of currently selected devices from the helper.

		Vector selectedDevs = m_helper.getCurrSelection();

		// Create the main wizard panel:

		SWSetupWizard retPanel =
				new SWSetupWizard ( this, selectedDevs );

		// Return the panel.

		return retPanel;
	}

	// Starts up to do our work
	protected void startProgress()
	{
		// Get the setup wizard data.

		SWSetupWizardData wizardData = (SWSetupWizardData)m_wizard.getWizardData();


		// Create our progress dialog.

		BaseApi_BVCFrameInterface parentFrame = getClientCommandHelper().getParentFrame();
		// The dialog is built before control is asked for because it is the task object handed to
		// the package coordinator.
		SWProgressDlg progressDlg =
				new SWProgressDlg (
				parentFrame,
				wizardData,
				m_wizard.getHelpUtil(),
				this, // We are the listener dude.
				false ); // We don't want a pop-up report right now...

		// Set up the progress dialog as the task with the package cordinator.
		// Note: if for some reason, we did not get control, then we abort.

		BaseApi_PackageCoordinationInterface pci = BaseApi_PackageCoordinationFactory.getPackageCoordinator(parentFrame.getJFrame());

		// When control is refused, the dialog is never started.
		boolean bGotControl =
				pci.getControl (
				m_wizard.getString ( "IDS_OPERATION_NAME" ),
				progressDlg,
				// Setup Package:
				BaseApi_TaskCompatibilityList.SETUP_LIST,
				m_wizard.getString ( "IDS_WIZ_TITLE" ),
				m_wizard.getHelpUtil(),
				m_wizard.getString ( "IDS_HELP_PACKAGE" ),
				m_wizard.getString ( "IDS_HLP_TASK_IN_PROGRESS" ) );

		// If we got control, then do the task.

		if ( bGotControl )
		{
			// Do it dude.

			progressDlg.start();
		}
	}

	// Implementation of WCTaskListenerInterface interface method.
	public void taskCompleted ( WCProgressDlg dlg )
	{
		// Release our control from the task.

		BaseApi_BVCFrameInterface parentFrame = getClientCommandHelper().getParentFrame();
		// The coordinator is looked up from the same frame as in startProgress, where control was
		// taken for this dialog.
		BaseApi_PackageCoordinationInterface pci = BaseApi_PackageCoordinationFactory.getPackageCoordinator(parentFrame.getJFrame());

		// The cast throws ClassCastException unless dlg is a BaseApi_TaskInterface, as the
		// SWProgressDlg registered in startProgress is.
		pci.releaseControl (( BaseApi_TaskInterface)dlg );
	}

}
