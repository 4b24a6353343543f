package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;

/**
 * One class serves both the start-device and the end-device list steps, and the family passed in
 * picks which. The chosen node is checked against the other end and stored in the shared data.
 */
public class TPWizardDeviceListStep
	extends WizardStep
	{
	private static final int START_DEVICE_STEP = 1;
	private static final int END_DEVICE_STEP = 2;
	
	private int m_deviceStep; //will be set to one of the above constants

	ResourceHandler m_bundle;

	TPWizardDeviceListPanel m_panel;

	TPData m_tpd; //the TracePath Wizard data (data that spans wizard steps)

	/**
	 * Constructor.
	 *
	 * @param tpd The TracePath Wizard data.
	 * @param family The wizard family of this step.
	 */
	public TPWizardDeviceListStep(TPData tpd, int family)
		{
		super(family);

		// Any other family leaves m_deviceStep at 0, so no panel is registered in the shared data
		// and no title is set.
		if (family == TracePathWizardDlg.FAMILY1)
			m_deviceStep = START_DEVICE_STEP;
		else if (family == TracePathWizardDlg.FAMILY2)
			m_deviceStep = END_DEVICE_STEP;

		m_tpd = tpd;
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");

		m_panel = new TPWizardDeviceListPanel(m_tpd);

		if (m_deviceStep == START_DEVICE_STEP)
			m_tpd.m_startDeviceListPanel = m_panel;
		else if (m_deviceStep == END_DEVICE_STEP)
			m_tpd.m_endDeviceListPanel = m_panel;

		m_panel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		setActionPanel(m_panel);

		if (m_deviceStep == START_DEVICE_STEP)
			{
			setTitle(m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_Step"));
			setLeadin(m_bundle.getString("IDS_LABEL_TPWIZARDDLG_2_Leadin"));
			setImage(m_bundle.getImage("IDS_IMG_TPWIZARDDLG_2_West"));
			}
		else if (m_deviceStep == END_DEVICE_STEP)
			{
			setTitle(m_bundle.getString("IDS_TITLE_TPWIZARDDLG_4_Step"));
			setLeadin(m_bundle.getString("IDS_LABEL_TPWIZARDDLG_4_Leadin"));
			setImage(m_bundle.getImage("IDS_IMG_TPWIZARDDLG_4_West"));
			}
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
		DRNodeInfo ni = m_panel.getSelectedItem();

		// A missing selection, or a selected row that is not a node, keeps the wizard on this
		// step.
		if (ni == null)	
			{
			OptionPane.showMessageDialog(m_tpd.m_frame, 
				m_bundle.getString("IDS_LABEL_SelectText"),
				OptionPane.WARNING_MESSAGE);

			return false; //invalid input
			}

		// Each end is rejected if it equals the node already chosen for the other end. The end
		// step needs no null check because equals(null) is false.
		if (m_deviceStep == START_DEVICE_STEP)
			{
			//Check for duplicate
			if ((m_tpd.m_endNode != null) &&
				(ni.getId().equals(m_tpd.m_endNode)))
				{
				OptionPane.showMessageDialog(m_tpd.m_frame, 
					m_bundle.getString("IDS_LABEL_DupeText"),
					OptionPane.WARNING_MESSAGE);

				return false;
				}

			//store the data for rendering the final summary screen
			m_tpd.m_startNode = (DRNodeID)ni.getId();
			m_tpd.m_startNodeInfo = ni;
			}
		else if (m_deviceStep == END_DEVICE_STEP)
			{
			//Check for duplicate
			if (ni.getId().equals(m_tpd.m_startNode))
				{
				OptionPane.showMessageDialog(m_tpd.m_frame, 
					m_bundle.getString("IDS_LABEL_DupeText"),
					OptionPane.WARNING_MESSAGE);

				return false;
				}

			//store the data for rendering the final summary screen
			m_tpd.m_endNode = (DRNodeID)ni.getId();
			// preShow reads both the start and end node info, so it runs only here, after the end
			// device has been stored. The start step comes earlier in the wizard and has already
			// set the start info.
			m_tpd.m_endNodeInfo = ni;

			//render the final summary screen
			m_tpd.m_summaryStep.preShow();
			}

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
	 * Returns true when the user can choose to "finish" the wizard.
	 */
	public boolean finishValid() 
		{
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
		// Any step other than the start step gets the end-step topic, including one with an
		// unknown family.
		if (m_deviceStep == START_DEVICE_STEP)
			return m_bundle.getString("IDS_HLP_STEP2");
		else
			return m_bundle.getString("IDS_HLP_STEP4");
		}
	/**
	 * Show Help whenever "Help" key is pressed
	 */
	public void showHelp() 
		{
		String helpSection = getHelpSectionName();

		// Help opens only when both the section and the topic are non-empty.
		if (helpSection != null && helpSection.length() > 0) 
			{
			String helpTopic = getHelpTopicName();
			
			if (helpTopic != null && helpTopic.length() > 0)
				HelpUtil.callHelp(helpSection, helpTopic);
			}
		}
	}
