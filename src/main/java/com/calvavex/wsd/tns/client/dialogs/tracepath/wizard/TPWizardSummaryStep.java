package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardIntroPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;

/**
 * Final step of the wizard. Its content can only be built once both devices are chosen, and the
 * wizard can only be finished from here, not moved past.
 */
public class TPWizardSummaryStep
	extends WizardStep
	{
	/** Localized text from bundles */
	protected ResourceHandler m_bundle;

	TPData m_tpd; //the TracePath Wizard data (data that spans wizard steps)

	/**
	 * Constructor.
	 */
	public TPWizardSummaryStep(TPData tpd)
		{
		super(TracePathWizardDlg.FAMILY3);

		m_tpd = tpd;

		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");

		setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZARDDLG_5_Step"));
		setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_Leadin"));
		setImage(m_bundle.getImage("IDS_IMG_DISCOWIZARDDLG_5_West"));

		//We can't display the summary stuff yet b/c we haven't
		//chosen the source and destination devices yet.
		}
	/**
	 * Called just prior to this step being shown, so we can render
	 * final summary stuff.
	 */
	public void preShow()
		{
		//Create the summaryText so it can be used in the Introstep
		String summaryText = "\n";

		// Missing addresses or user details leave empty strings, so each summary line still prints
		// its label.
		String sStartIp = "";
		String sStartMac = "";
		// Both m_startNodeInfo and m_endNodeInfo must be set before this runs. The device list
		// step calls it only after storing the end device.
		String sStartName = m_tpd.m_startNodeInfo.getName();
		String sStartLoginName = "";

		//Get the device's IP address
		DRIpAddress startIp = m_tpd.m_startNodeInfo.getIpAddressAt(0);
		// Only the first IP address and the first MAC address are shown.
		if (startIp != null)
			sStartIp = startIp.toString();

		//Get the device's MAC address
		DRMacAddress startMac = m_tpd.m_startNodeInfo.getMacAddressAt(0);
		if (startMac != null)
			sStartMac = startMac.toString();

		//Get the device's login name
		DRNetworkLoginInfo startNetLoginInfo = m_tpd.m_startNodeInfo.getNetworkLoginInfo();
		// A network login's session user name takes priority. Phone user names are used only when
		// there is no login info.
		if (startNetLoginInfo != null)
			{
			sStartLoginName = startNetLoginInfo.getSessionUserName();
			}
		else
			{
			DRPhoneInfo phoneInfo = m_tpd.m_startNodeInfo.getPhoneInfo();
			if (phoneInfo != null)
				{
				String firstName = phoneInfo.getUserFirstName();
				String lastName = phoneInfo.getUserLastName();
				// A missing first or last name becomes empty. A phone entry with only a last name
				// yields a leading space, and one with neither yields a single space.
				sStartLoginName = ((firstName != null) ? firstName : "")
					+ " " + ((lastName != null) ? lastName : "");
				}
			}
		
	//add Start Device info to the summary text
	summaryText += m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_StartDevice") + "\n";

	//add Name label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_Name") + 
			sStartName + "\n";

	//add Username label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_LoginName") + 
			sStartLoginName + "\n";

	//add IP label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_IP") + 
			sStartIp + "\n";

	//add MAC label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_MAC") + 
			sStartMac + "\n";

		// Each label is joined straight to its value, so the bundle text must carry its own
		// separator. The end section follows the start section's last line after two blank lines.
		String sEndIp = "";
		String sEndMac = "";
		String sEndName = m_tpd.m_endNodeInfo.getName();
		String sEndLoginName = "";

		//Get the device's IP address
		DRIpAddress endIp = m_tpd.m_endNodeInfo.getIpAddressAt(0);
		if (endIp != null)
			sEndIp = endIp.toString();

		//Get the device's MAC address
		DRMacAddress endMac = m_tpd.m_endNodeInfo.getMacAddressAt(0);
		if (endMac != null)
			sEndMac = endMac.toString();

		//Get the device's login name
		DRNetworkLoginInfo endNetLoginInfo = m_tpd.m_endNodeInfo.getNetworkLoginInfo();
		if (endNetLoginInfo != null)
			{
			sEndLoginName = endNetLoginInfo.getSessionUserName();
			}
		else
			{
			DRPhoneInfo endPhoneInfo = m_tpd.m_endNodeInfo.getPhoneInfo();
			if (endPhoneInfo != null)
				{
				String firstName = endPhoneInfo.getUserFirstName();
				String lastName = endPhoneInfo.getUserLastName();
				sEndLoginName = ((firstName != null) ? firstName : "")
					+ " " + ((lastName != null) ? lastName : "");
				}
			}
		
	//add End Device info to the summary text
	summaryText += "\n\n" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_EndDevice") + "\n";

	//add Name label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_Name") + 
			sEndName + "\n";

	//add Username label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_LoginName") + 
			sEndLoginName + "\n";

	//add IP label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_IP") + 
			sEndIp + "\n";

	//add MAC label and value to the summary text
	summaryText += "\t" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_MAC") + 
			sEndMac + "\n";

		// Each call builds a new panel and replaces the previous one. Choosing a different end
		// device and continuing again rebuilds the summary.
		WizardIntroPanel introPanel = new WizardIntroPanel(summaryText);
		introPanel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		setActionPanel(introPanel);
		}
	/**
	 * Make field changes after the values have been reset (Page changing)
	 */
	public void makeChange() 
		{
		}
	/**
	 * Check Fields

	 * @return true if step valid else false
	 */
	public boolean checkFields()	
		{
		return true;
		}
	/**
	 * Returns true if this step indicates the end of a family of steps
	 */
	public boolean familyComplete()
		{
		return false;
		}
	/**
	 * Returns true since the wizard can be finished from this step
	 */
	public boolean finishValid()
		{
		return true;
		}
	/**
	 * Returns false since we need the user to hit FINISH button instead
	 */
	public boolean nextValid()
		{
		// Next stays disabled, so the user leaves this step only through Finish.
		return false;
		}
	/**
	 * Get the help section name (URL)
	*/
	public String getHelpSectionName() 
		{
		return m_bundle.getString("IDS_HLP_Section");
		}
	/**
	 * Get Help section anchor for each step in dialog
	 */
	public String getHelpTopicName() 
		{
		return m_bundle.getString("IDS_HLP_STEP5");
		}
	/**
	 * Show Help whenever "Help" key is pressed
	 */
	public void showHelp() 
		{
		String helpSection = getHelpSectionName();

		if (helpSection != null && helpSection.length() > 0) 
			{
			String helpTopic = getHelpTopicName();
			
			if (helpTopic != null && helpTopic.length() > 0)
				HelpUtil.callHelp(helpSection, helpTopic);
			}
		}
	}
