package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.util.gui.dialogs.SummaryDialog;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;

import javax.swing.JDialog;

/**
 * A specialisation of SummaryDialog for displaying the summary report of the VLAN configuration operation. It
 * specialises the text/messages that are displayed to show the number of devices that the operation was
 * performed on.
 */
public class VLANConfigurationSummaryDialog extends SummaryDialog
{

	// CONSTRUCTOR
	/**
	 * Constructor - Builds GUI.
	 */
	VLANConfigurationSummaryDialog(BVCFrame bvcFrame, JDialog parent)
	{
		super(bvcFrame, parent,
		"com/calvavex/wsd/tns/client/dialogs/vlan/configuration/VLANConfigurationSummaryDialogResources",
		true);
	}

	/**
	 * Builds the summary text from the summary data.
	 */
	protected String getSummaryText()
	{
		// Build the summary text
		StringBuffer summaryText = new StringBuffer();
		// The cancelled branch leaves args null, so that message is formatted with no arguments.
		Object[] args = null; 

		// The summary data passed to launch must be a VLANConfigurationSummaryData, or this cast
		// fails.
		VLANConfigurationSummaryData summaryData = (VLANConfigurationSummaryData)getSummaryData();

		// Cancellation is checked first, so it overrides success.
		if (summaryData.operationCancelled() )
		{
			summaryText.append(getLocalString("IDS_LABEL_CANCELLED"));
		}
		else if(summaryData.isSuccess() == true)
		{
			summaryText.append(getLocalString("IDS_LABEL_SUCCESS"));
			args = new Object[2];
			// Set the app name into the arguments .
			args[0] = SISystemInfo.getSystemInfo().getAppName(0);
			// total number of devices
			args[1] = Integer.toString(summaryData.getTotalNumberOfDevices());
		}
		else
		{
			summaryText.append(getLocalString("IDS_LABEL_FAIL"));
			if (summaryData.getNumberOfSuccessfulDevices() == 0)
			{
				summaryText.append(getLocalString("IDS_LABEL_FAIL_NO_DEVICES_CONFIGURED"));
				args = new Object[1];
				// Set the app name into the arguments .
				args[0] = SISystemInfo.getSystemInfo().getAppName(0);				
			}
			else
			{
				summaryText.append(getLocalString("IDS_LABEL_FAIL_SOME_DEVICES_CONFIGURED"));
				args = new Object[3];
				// Set the app name into the arguments .
				args[0] = SISystemInfo.getSystemInfo().getAppName(0);
				// number of successfully configured devices
				args[1] = Integer.toString(summaryData.getNumberOfSuccessfulDevices());
				// total number of devices
				args[2] = Integer.toString(summaryData.getTotalNumberOfDevices());				
			}
		}
		
		// Append the remainder of the message .
		summaryText.append(getLocalString("IDS_LABEL_SUMMARY_REPORT"));

		// All appended strings, including the summary report text, are formatted as one
		// MessageFormat pattern. Placeholders therefore index into the same args array, and
		// apostrophes in the resources act as MessageFormat quotes. Example: 3 of 5 devices
		// configured gives args {app name, "3", "5"}.
		return MessageFormat.format(summaryText.toString(), args);
	}
}
