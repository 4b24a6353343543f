package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStage;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.util.gui.dialogs.ItemListProgressDialog;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * VLANConfigurationProgressDialog extends ItemListProgressDialog. The VLAN configuration operation
 * works on multiple devices, and this dialog shows the progress of the operation on the various
 * devices.
 */
public class VLANConfigurationProgressDialog extends ItemListProgressDialog implements BaseApi_CommandLockoutInterface, BaseApi_ShutdownInterface, BaseApi_TaskInterface
{
	/**
	 * Shared by all instances; used only to log a failed server-side cancel.
	 */
	static Logger s_logger = Logger.getLogger(VLANConfigurationProgressDialog.class.getName());

	// the percentages of the overall progress bar at which each stage starts
	private static final int CONFIGURING_DEVICE_PROGRESS_PERCENTAGE = 30;
	private static final int UPDATING_DEVICE_PROGRESS_PERCENTAGE = 60;
	private static final int INFERRING_MEMBERSHIP_PROGRESS_PERCENTAGE = 90;

	/**
	 * Handle to ServerSession for use by the cancel operation.
	 */
	ServerSession m_serverSession;

	// whether the cancellation request came from the progress dialog or the task
	private int m_cancellationType = CANCELLED_FROM_PROGRESS_DIALOG;
	/**
	 * Values for m_cancellationType. The type decides whether onCancel asks the user to confirm.
	 */
	private static final int CANCELLED_FROM_PROGRESS_DIALOG = 1;
	private static final int CANCELLED_FROM_TASK_IN_PROGRESS = 2;
	
	//The extended resources
	private ResourceHandler m_extendedResources;

	/**
	 * These two flags let finished() and onCancel() coordinate while the modal cancel confirmation
	 * is open. finished() is deferred until onCancel can replay it.
	 */
	private boolean m_cancelDialogBeingDisplayed = false;
	private boolean m_finishedCalledWhileCancelDialogDisplayed = false;

	// the summary dialog
	private boolean m_displayingSummary = false;
	private VLANConfigurationSummaryDialog m_summaryDialog;

	// summary dialog data
	private VLANConfigurationSummaryData m_summaryDialogData;

	// the current stage of the VLAN configuration operation
	private VLANConfigurationStage m_currentStage;

	// CONSTRUCTOR
	/**
	 * The constructor for VLANConfigurationProgressDialog.
	 * @param frame Reference to the BVCFrame
	 * @param bundle The resource bundle holding the extended strings for the dialog
	 * @param items The items that will be configured using VLAN configuration
	 * @param minimizable boolean indicating if the dialog can be minimized
	 * @param startMinimised boolean determines whether this dialog is by default in minimized form
	 */
	VLANConfigurationProgressDialog(BVCFrame frame, String bundle, List items, boolean minimizable,
			boolean startMinimised)
	{
		// The dialog's own strings. getLocalString consults the extended bundle first and falls
		// back to this one.
		super(frame, frame, "com/calvavex/wsd/tns/client/dialogs/vlan/configuration/VLANConfigurationProgressDialogResources", items, minimizable, startMinimised);
		m_extendedResources = ResourceHandler.getResourceHandler(bundle);
		m_serverSession = frame.getServer();

		// Created up front so finished() can launch it and cancelTask() can dispose it.
		m_summaryDialog = new VLANConfigurationSummaryDialog(frame, this);
	}

	/**
	 * Register interfaces so that this dialog can be contacted by other dialogs.
	 */
	private void registerInterfaces()
	{
		BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
		ir.registerInterface(BaseApi_CommandLockoutInterface.class.getName(), this);
		ir.registerInterface(BaseApi_ShutdownInterface.class.getName(), this);
	}

	/**
	 * Deregister interfaces when the operation has finished.
	 */
	private void deregisterInterfaces()
	{
		BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
		ir.deregisterInterface(BaseApi_CommandLockoutInterface.class.getName(), this);
		ir.deregisterInterface(BaseApi_ShutdownInterface.class.getName(), this);
	}

	/**
	 * Replaces the list of items shown by the dialog.
	 * @param addPortsErrorInfoHolderList the new items list
	 */
	public void setItems(List addPortsErrorInfoHolderList)
	{
		m_items = addPortsErrorInfoHolderList;
	}

	/**
	 * Launch the dialog
	 */
	void launch()
	{
		// Registered before the work starts so lockout and shutdown checks apply for the whole
		// run. They are deregistered in releaseControl.
		registerInterfaces();
		initDialog();
		packDialog(true, false);
		start();

		show();
	}

	/**
	 * finished is called when all devices have been processed. Unless the cancel confirmation
	 * dialog is being displayed, the summary dialog is launched and this dialog is released.
	 */
	public void finished()
	{
		// change the status of each device from Pending to Finished because
		// it's hard to track whether a device shows as Finished or Error if
		// the stages are failed
		setStatusOfAllItemsToFinished();

		// If the user is answering the cancel question, do nothing yet. onCancel calls finished()
		// again once the question is dismissed.
		if (m_cancelDialogBeingDisplayed == false)
		{
			// Cleared so a later onCancel does not replay finished() a second time.
			m_finishedCalledWhileCancelDialogDisplayed = false;
			super.finished();

			// launch the summary dialog
			m_summaryDialog.launch(m_summaryDialogData);
			// Lets cancelTask know a summary is on screen and must be disposed.
			m_displayingSummary = true;
			// allow other command lockouts to be acquired
			releaseControl();
			// don't display the progress dialog
			dispose();
		}
		else
		{
			// remember that finished was called so that the dialog can be
			// released when
			// the cancel dialog is dismissed
			m_finishedCalledWhileCancelDialogDisplayed = true;
		}
	}

	/**
	 * The data is stored before finished() launches the summary. The no-argument finished() uses
	 * whatever was last stored here.
	 */
	public void finished(VLANConfigurationSummaryData summaryDialogData)
	{
		m_summaryDialogData = summaryDialogData;
		finished();
	}

	/**
	 * Called when a new stage of the VLAN configuration operation is starting
	 * @param stage The new stage of the VLAN configuration operation
	 */
	void newStageStarting(VLANConfigurationStage stage)
	{
		// Each stage restarts the per-device bar and marks every device Pending, because every
		// stage walks the full device list again.
		m_currentStage = stage;
		setCurrentItem(0);
		setItemProgress(0);
		setStatusOfAllItemsToPending();
		// Only the inferring stage changes the label, since it is not reported per device.
		if (stage.equals(VLANConfigurationStage.INFERRING_VLAN_MEMBERSHIP))
		{
			super.m_itemProgLabel.setText(getLocalString("IDS_PROGRESS_INFERRING_VLAN_MEMBERSHIP"));
		}
	}

	/**
	 * Set the status of all devices back to pending at the beginning of each stage.
	 */
	private void setStatusOfAllItemsToPending()
	{
		for (int i = 0; i < m_items.size(); i++)
		{
			m_dataModel.updateStatus(i, getLocalString("IDS_STATUS_Pending"));
		}
	}

	/**
	 * Set the status of all devices to Finished at the end of the operation because it's hard to track
	 * whether a device shows as Finished or Error if the stages are failed.
	 */
	private void setStatusOfAllItemsToFinished()
	{
		for (int i = 0; i < m_items.size(); i++)
		{
			m_dataModel.updateStatus(i, getLocalString("IDS_PROGRESS_FINISHED"));
		}
	}

	/**
	 * Called when the next device is being acted upon
	 */
	void nextDevice()
	{
		// Keeps m_currentItem a valid index; calls after the last device are ignored. Example:
		// with 4 items, moving to item 2 gives an item progress of 2*100/4 = 50. The highest value
		// reached this way is 75.
		if (m_currentItem < (m_items.size() - 1))
		{
			setCurrentItem(m_currentItem + 1);
			int progress = (m_currentItem * 100) / m_items.size();
			setItemProgress(progress);
		}
	}

	/**
	 * Called when a stage is starting on a device
	 */
	void stageStartingOnDevice()
	{
		// A stage with no branch here, such as INFERRING_VLAN_MEMBERSHIP, keeps its current status
		// text. The overall bar is still moved.
		if (m_currentStage.equals(VLANConfigurationStage.RESIZING_DEVICE))
		{
			setItemStatus(getLocalString("IDS_PROGRESS_RESIZING_DEVICE"));
		}
		else if (m_currentStage.equals(VLANConfigurationStage.CONFIGURING_DEVICE))
		{
			setItemStatus(getLocalString("IDS_PROGRESS_CONFIGURING_DEVICE"));
		}
		else if (m_currentStage.equals(VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE))
		{
			setItemStatus(getLocalString("IDS_PROGRESS_UPDATING_DEVICE"));
		}

		updateOverallProgress();
	}

	/**
	 * Called when a stage completes on a device
	 * @param status Status of the stage (i.e. success, error)
	 */
	void stageCompleteOnDevice(VLANConfigurationStatus status)
	{
		// Any status other than SUCCESS shows the same error text, whatever the stage.
		if (status.equals(VLANConfigurationStatus.SUCCESS))
		{
			if (m_currentStage.equals(VLANConfigurationStage.RESIZING_DEVICE))
			{
				setItemStatus(getLocalString("IDS_PROGRESS_DEVICE_RESIZED"));
			}
			else if (m_currentStage.equals(VLANConfigurationStage.CONFIGURING_DEVICE))
			{
				setItemStatus(getLocalString("IDS_PROGRESS_DEVICE_CONFIGURED"));
			}
			else if (m_currentStage.equals(VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE))
			{
				setItemStatus(getLocalString("IDS_PROGRESS_DEVICE_UPDATED"));
			}
		}
		else
		{
			setItemStatus(getLocalString("IDS_PROGRESS_DEVICE_ERROR"));
		}
	}

	/**
	 * Updates the overall operation progress bar
	 */
	private void updateOverallProgress()
	{
		// Stage bands are RESIZING 0-30, CONFIGURING 30-60, UPDATING 60-90 and INFERRING 90-100.
		// An unrecognised stage leaves both values 0, so the progress is 0.
		int stageStartPercentage = 0;
		int stageEndPercentage = 0;

		if (m_currentStage.equals(VLANConfigurationStage.RESIZING_DEVICE))
		{
			stageEndPercentage = CONFIGURING_DEVICE_PROGRESS_PERCENTAGE;
		}
		else if (m_currentStage.equals(VLANConfigurationStage.CONFIGURING_DEVICE))
		{
			stageStartPercentage = CONFIGURING_DEVICE_PROGRESS_PERCENTAGE;
			stageEndPercentage = UPDATING_DEVICE_PROGRESS_PERCENTAGE;
		}
		else if (m_currentStage.equals(VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE))
		{
			stageStartPercentage = UPDATING_DEVICE_PROGRESS_PERCENTAGE;
			stageEndPercentage = INFERRING_MEMBERSHIP_PROGRESS_PERCENTAGE;
		}
		else if (m_currentStage.equals(VLANConfigurationStage.INFERRING_VLAN_MEMBERSHIP))
		{
			stageStartPercentage = INFERRING_MEMBERSHIP_PROGRESS_PERCENTAGE;
			stageEndPercentage = 100;
		}

		int stageDuration = stageEndPercentage - stageStartPercentage;
		// Integer arithmetic, and m_items must be non-empty because its size is the divisor.
		// Example: CONFIGURING with 4 items at item 2 gives 30*2/4 = 15, so the overall progress
		// is 30+15 = 45.
		int amountOfStageDone = (stageDuration * m_currentItem) / m_items.size();
		int progress = stageStartPercentage + amountOfStageDone;

		setOverallProgress(progress);
	}

	/**
	 * Gets local strings
	 * @param id key of the string to get
	 * @return The local string
	 */
	public String getLocalString(String id)
	{
		String value = null;

		// Lookup order is the extended bundle first, then this dialog's own bundle. The fallback
		// also applies when the key is missing from the extended bundle.
		if (m_extendedResources != null)
		{
			try
			{
				value = m_extendedResources.getString(id);
			}
			catch (MissingResourceException e)
			{
				// try resources for this class
				value = super.getLocalString(id);				
			}
		}
		//Use default resources
		else
		{
			value = super.getLocalString(id);
		}
		return value;
	}

	/**
	 * onCancel is called when cancel is called by the user or by the cancellable task.
	 * If the cancel request originated from the progress dialog, the user is given a chance to
	 * confirm the cancellation; if finished was called while the confirmation was shown, the
	 * dialog is finished instead. If the cancel request originated from the cancellable task,
	 * then it isn't confirmed.
	 * If the cancellation does occur, then cancelConfigOperation is called which calls
	 * VLANConfiguration to cancel the operation.
	 * @return boolean indicating whether the config operation is to be cancelled
	 */
	protected boolean onCancel()
	{
		boolean cancel = false;

		// if the cancel request originated from the progress dialog then force
		// the user to confirm
		if (m_cancellationType == CANCELLED_FROM_PROGRESS_DIALOG)
		{
			// Set around the modal question so that a finished() arriving meanwhile is deferred
			// rather than disposing this dialog.
			m_cancelDialogBeingDisplayed = true;
			int result = WrappingOptionPane.showConfirmDialog(this, getLocalString("IDS_LABEL_CancelQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			m_cancelDialogBeingDisplayed = false;

			// When the operation finished during the question, the user's answer is ignored and
			// false is returned.
			if (m_finishedCalledWhileCancelDialogDisplayed)
			{
				// the cancel could have been initiated after the overall
				// process completed but before the dialog was closed, so
				// finished could have been called while the user was
				// confirming the
				// cancellation
				finished();
			}
			else
			{
				// NO, or closing the question, leaves the operation running.
				if (result == JOptionPane.YES_OPTION)
				{
					// cancel operation
					cancelConfigOperation();
					cancel = true;
				}
			}
		}
		else if (m_cancellationType == CANCELLED_FROM_TASK_IN_PROGRESS)
		{
			// cancel operation, don't confirm
			cancelConfigOperation();
			// A task-initiated cancel skips confirmation.
			cancel = true;
		}
		return cancel;
	}

	/**
	 * The cancel method is called when the user cancels the operation from the progress dialog.
	 * A confirmation dialog is shown asking the user whether they really want to cancel.
	 */
	public void cancel()
	{
		// Reset here because cancelTask may have left the type set to task-initiated.
		m_cancellationType = CANCELLED_FROM_PROGRESS_DIALOG;
		onCancel();
	}

	/**
	 * Cancel the VLAN configuration operation on the server
	 */
	private void cancelConfigOperation()
	{
		// The server call runs on a worker rather than the Swing thread, so the dialog stays
		// responsive while the server cancels.
		new SwingWorker()
		{
			public Object construct()
			{	
				VLANConfigurationInterface vlanConfigServer = (VLANConfigurationInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationSrvCommand");
				
				try
				{
					vlanConfigServer.cancelCurrentVLANConfigurationOperation();
				}
				catch (ServerException e)
				{
					// A failure is only logged. The dialog's state and the return value of
					// onCancel are unaffected.
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, "Unable to cancel VLAN operation", e);
					}
				}

				return null;
			}

			public void finished()
			{
			}
		}.startWorking();
	}

	/**
	 * Called on cancellable task to cancel the task
	 */
	public void cancelTask()
	{
		// Set before onCancel so that no confirmation is shown.
		m_cancellationType = CANCELLED_FROM_TASK_IN_PROGRESS;
		
		// A summary on screen means the run already finished, so it is closed before onCancel
		// still sends the cancel to the server.
		if (m_displayingSummary)
		{
			if (m_summaryDialog != null)
			{
				m_summaryDialog.dispose();
			}
			m_displayingSummary = false;
		}
		
		onCancel();
	}

	/**
	 * Release the control lockout on the BVCFrame.
	 */
	protected void releaseControl()
	{
		// Interfaces are deregistered before control is released, so lockout and shutdown checks
		// stop consulting this dialog.
		deregisterInterfaces();

		BaseApi_PackageCoordinationInterface packageCoordination = BaseApi_PackageCoordinationFactory
				.getPackageCoordinator(m_frame);
		packageCoordination.releaseControl(this);
	}

	/**
	 * The PackageCoordination system calls isCommandLockedOut to see whether to allow the command.
	 * @param commandID ID of the command being checked
	 * @param failReason description of why the command is blocked
	 * @return true if the command cannot occur
	 */
	public boolean isCommandLockedOut(int commandID, StringBuffer failReason)
	{
		boolean isLockedOut = false;
		// Only the listed command IDs are blocked; every other ID is allowed. The reason is
		// appended to failReason, not substituted.
		switch (commandID)
		{
		// commands that must not run while VLAN configuration is in progress
		case COMMAND_NEW_MAP:
		case COMMAND_OPEN_MAP:	
		case COMMAND_LIVE_UPDATE:
		case COMMAND_DELETE_MAP_ITEM:
		case COMMAND_VLAN_CONFIGURATION:

			String failFormatString = getLocalString("IDS_MESSAGE_VLANConfiguration_CommandLockout");
			String[] replacements = new String[1];
			replacements[0] = getLocalString("IDS_MESSAGE_VLANConfiguration_OperationName");
			// {0} in the lockout format is replaced by the operation name.
			failReason.append(MessageFormat.format(failFormatString, replacements));
			isLockedOut = true;
			break;
		}

		return isLockedOut;
	}

	/**
	 * Called by the shutdown process to ask whether shutdown should be allowed.
	 * @param failReason If shutdown is disallowed, then an explanation should be appended to this
	 * @return boolean whether shutdown should continue
	 */
	public boolean allowShutdown(StringBuffer failReason)
	{
		String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
		String opName = getLocalString("IDS_MESSAGE_VLANConfiguration_OperationName");
		String[] failArgs =
		{ opName, appName };
		String failFormatString = getLocalString("IDS_MESSAGE_VLANConfiguration_ShutdownPrevention");
		failReason.append(MessageFormat.format(failFormatString, failArgs));
		// Shutdown is always refused while this dialog is registered, which is from launch() until
		// releaseControl().
		return false;
	}

	/**
	 * This method is called by the shutdown process to inform this object that shutdown is about to
	 * occur. This doesn't need to do anything.
	 * @param failReason If shutdown was disallowed, then an explanation should be appended to this
	 */
	public void shutdown(StringBuffer failReason)
	{
	}
}
