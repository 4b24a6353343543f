/*
 * A discovery-wizard step that asks whether IP phones should be discovered, offering a yes option
 * and a no option. All state is shared through the DiscoData object passed in. On the first
 * display, beforeDisplay preselects an option from DiscoData flags or a saved setting. Then
 * checkFields records the answer and refreshes the summary, and makeChange saves it and copies it
 * onto every subnet. Finally, nextStep turns the answer and a feature flag into how far the wizard
 * moves.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.events.ExplainDocument;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;

public class DiscoWizIpPhone extends WizardStep implements DiscoWizFlowIf
{

	protected ResourceHandler m_bundle;

	protected boolean m_stepVisited;
	protected WizardOptionListPanel m_eventOptionListPanel;
	protected WizardOptionList m_eventOptionList;
	protected WizardOption[] m_eventOption;
	private static final int EVENT_YES = 1;
	private static final int EVENT_NO = 2;
	
	private static final String DISCO_IP_PHONE = "NBXPhoneSystem";
	
	DiscoData m_dd;
	
	protected boolean m_done = false;



	public DiscoWizIpPhone(DiscoData dd)
	{
		super(1);
		m_dd = dd;
		
		// Retrieve the wizard string resources from the file.
		m_bundle = ResourceHandler
				.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");

		setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_IpPhone_Step"));
		setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhone_Leadin"));

		setImage(m_bundle.getImage("IDS_IMG_DISCOWIZ_IpPhone_West"));

		// Build the list of yes/no options for IP phone discovery.
		m_eventOptionList = new WizardOptionList(1);

		// Index 0 is always yes and index 1 is always no; later methods read the answer by these
		// indices.
		m_eventOption = new WizardOption[2];
		m_eventOption[0] = new WizardOption(m_bundle
				.getString("IDS_BTN_DISCOWIZ_IpPhone_Yes"), m_bundle
				.getString("IDS_LABEL_DISCOWIZ_IpPhone_Yes"),
				EVENT_YES, false);

		m_eventOption[1] = new WizardOption(m_bundle
				.getString("IDS_BTN_DISCOWIZ_IpPhone_No"), m_bundle
				.getString("IDS_LABEL_DISCOWIZ_IpPhone_No"),
				EVENT_NO, false, null,
				new ExplainDocument());

		for ( int i = 0; i < 2; i++ )
		{
			m_eventOptionList.addOption(m_eventOption[i]);
		}

		// This panel is responsible for managing the list of event options.
		m_eventOptionListPanel = new WizardOptionListPanel(
				m_eventOptionList);
		m_eventOptionListPanel.setBorder(BorderFactory
				.createEmptyBorder(20, 20, 0, 0));

		setActionPanel(m_eventOptionListPanel);
		m_stepVisited = false;     
	}

	/** {@inheritDoc} */
	public void beforeDisplay()
	{

		// Only the first display picks a default, so returning to this step keeps whatever the
		// user last chose.
		if ( !m_stepVisited )
		{
			// For a non-local, non-hop discovery with preselected subnets, the default follows the
			// shared flag that makeChange writes. Otherwise the saved integer, or 0 when none is
			// saved, is used directly as the option index.
			if ( ! m_dd.m_isLocal && ! m_dd.m_isNHops && m_dd.m_hadPreselectedSubnets )
			{
				if (m_dd.m_multipleSubnetsHaveNbxPhones)
				{	
					m_eventOptionListPanel.setSelected(0, true);
				}
				else
				{
					m_eventOptionListPanel.setSelected(1, true);
				}
			}
			else
				m_eventOptionListPanel.setSelected(m_dd.m_appGuiSet.getIntegerValue(
						DiscoWizIpPhone.class, DISCO_IP_PHONE, 0), true);
		}	

		m_stepVisited = true;
	}

	/** {@inheritDoc} */
	public boolean checkFields()
	{
				
		// The yes option at index 0 decides the flag.
		m_dd.m_isIpPhone = m_eventOption[0].isSelected();
		
		// build the string for the wizSummary
		m_dd.m_summary.preShow();
		// Marks the answer as recorded so makeChange does not run checkFields again.
		m_done = true;
		
		return true;
	}

	/** {@inheritDoc} */
	public void makeChange()
	{
		if ( ! m_done )
		{
			checkFields();
		}

		if ( m_eventOption[0].isSelected() )
		{
			// Saving 0 for yes and 1 for no makes the stored value equal the option index that
			// beforeDisplay reads back.
			m_dd.m_appGuiSet.setIntegerValue(DiscoWizIpPhone.class,
					DISCO_IP_PHONE, 0);
		}
		else
		{
			m_dd.m_appGuiSet.setIntegerValue(DiscoWizIpPhone.class,
					DISCO_IP_PHONE, 1);
		}
		
		// Keeps the shared flag in step with the answer, since beforeDisplay reads it for the
		// preselected-subnet case.
		m_dd.m_multipleSubnetsHaveNbxPhones = m_eventOption[0].isSelected();
          
		/*
		 * Iterate through populated DRSubnetInfo objects
		 */
		for ( int i = 0; i < m_dd.m_subnets.size(); i++ )
		{
			DRSubnetInfo currentSubnet = (DRSubnetInfo) m_dd.m_subnets
					.elementAt(i);

			// Every subnet gets the same setting; with no subnets the loop does nothing.
			currentSubnet.setDoNbx(m_eventOption[0].isSelected());
		}
	}

	/** {@inheritDoc} */
	public boolean familyComplete()
	{
		return false;
	}

	public boolean finishValid()
	{
		return true;
	}


	public String getHelpSectionName() {
		return m_bundle.getString("IDS_HLP_Section");
	}


	public String getHelpTopicName() {
		return m_bundle.getString("IDS_HLP_IpPhone");
	}


	public void showHelp()
	{
		String section = this.getHelpSectionName();
		// Help opens only when both the section and the topic resolve to non-empty strings.
		if(section != null && section.length() > 0)
		{
			String topic = this.getHelpTopicName();
			if(topic != null && topic.length() > 0)
			{
				HelpUtil.callHelp(section, topic);
			}
		}
	}
	
	public int nextStep()
	{		
		// Yes returns 1. No returns 2, or 3 when feature 0 is disabled; for example, answering no
		// with the feature off skips one more step.
		int retVal = 2;
		if ( m_eventOption[0].isSelected() )
		{
			retVal = 1;
		}
		else
		{
	    	BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
	    	BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature(0);

	    	// Skip one more step when the scalability feature is not enabled.
	    	if ( !scalabilityFeature.isEnabled() )
	    	{
	    		retVal++;
	    	}
		}
		return retVal;
	}
	
}
