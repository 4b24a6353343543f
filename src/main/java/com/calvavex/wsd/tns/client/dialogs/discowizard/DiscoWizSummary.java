package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardIntroPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//////////////////////////////////////////////////////////////////////////////////////
//
// Panel with summary of what the discovery wizard is going to set up.
//
public class DiscoWizSummary extends WizardStep implements DiscoWizFlowIf, ServerEventHandler {
	private static Logger s_logger = Logger.getLogger(DiscoWizSummary.class.getName());
	
	protected ResourceHandler m_bundle;
	protected DiscoData m_wizardData;
	DiscoData m_dd;
	
	protected boolean m_done = false;

    // global dynamic discovery options, fetched from the server on demand
    protected OptionsDynamicDiscoveryHandler m_dynamicDiscoveryOptionsHandler = null;
	
	protected ServerSession m_server;
			
	/**
	 * m_wizardData and m_dd hold the same DiscoData object. The server session comes from the
	 * wizard frame, and the bundle is the one shared by the other discovery wizard dialogs.
	 */
	public DiscoWizSummary( DiscoData wizardData ) {
		super(1);
		
		m_wizardData = wizardData;
		m_server = wizardData.m_frame.getServer();
		
		m_dd = wizardData;
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
		
		setTitle (m_bundle.getString(  "IDS_TITLE_DISCOWIZ_Summary_Step"));
		setLeadin(SISystemInfo.getSystemInfo().formatFullAppName(m_bundle.getString("IDS_LABEL_DISCOWIZ_Summary_Leadin")) );
		setImage (m_bundle.getImage(   "IDS_IMG_DISCOWIZ_Summary_West"));
	}
		
	/**
	 * Rebuilds the whole summary each time the step is shown, so it reflects the latest wizard
	 * choices and the latest server options.
	 */
	public void preShow() {
		String summary = "";
		String resourceKeySuffix = "";

		// determine user discovery type settings
        InheritedDiscoveryValues discoType;
        // The chosen discovery type only selects a suffix. Each Disco text key is looked up with
        // the suffix's bundle value (not its key name) appended, so all three suffix variants must
        // exist for every Disco1 to Disco6 key.
        discoType = m_dd.m_multipleSubnetsDiscoveryTypeOptions;
        if( discoType != null ) {
            // A step left on defaults takes the global server option instead, which costs a
            // blocking server round trip.
            if( discoType.isUsingDefaults() ) {
                discoType = getGlobalDiscoveryTypeOption();
            }
            if( discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY) ) {
                resourceKeySuffix = m_bundle.getString("IDS_DISCOWIZ_Summary_CoreSuffix");
            }
            else if( discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY) ) {
                resourceKeySuffix = m_bundle.getString("IDS_DISCOWIZ_Summary_IPSuffix");
            }
            else {
                resourceKeySuffix = m_bundle.getString("IDS_DISCOWIZ_Summary_AllSuffix");
            }
        }
        else {
            // With no per-wizard discovery type, the text reads as if all devices are discovered.
            resourceKeySuffix = m_bundle.getString("IDS_DISCOWIZ_Summary_AllSuffix");
        }
        
		// boolean that decides if we should display the disco setup description
		// if no schduled disco set up, we use different text describing it
		boolean isScheduledDiscovery = isScheduledDiscoverySetup();
		// Disco1 to Disco3 describe a one-off discovery and Disco4 to Disco6 a scheduled one. For
		// example, a local, one-off, core-only setup reads the Disco1 key plus the core suffix
		// value.
		if( ! isScheduledDiscovery) {
	        // disco setup description
			if( m_dd.m_isLocal )
				summary += "\n- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_Disco1" + resourceKeySuffix);
			else if( m_dd.m_isNHops )
				summary += "\n- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_Disco2" + resourceKeySuffix);
			else
				summary += "\n- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_Disco3" + resourceKeySuffix);
		}
		else {
			// disco setup description
			if( m_dd.m_isLocal )
				summary += "\n- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_Disco4" + resourceKeySuffix);
			else if( m_dd.m_isNHops )
				summary += "\n- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_Disco5" + resourceKeySuffix);
			else
				summary += "\n- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_Disco6" + resourceKeySuffix);
		}

		// scheduled discovery setup
		if(isScheduledDiscoverySetup()) {
			// Each call to isScheduledDiscoverySetup queries the server again.
			summary += "\n    " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_scheduledSetup");
				
			summary += "\n\n";
		}
		else {
			summary += "\n    " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_scheduledNone");
			summary += "\n\n";
		}
		
		// health
		if( m_dd.m_monitorHealth )
			summary += "- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_Health") + "\n\n";


		// community strings
		summary += "- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_ComStrings") + "\n";
		summary += "  - " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_ComStringsMap" ) + "\n";
		
		// current ones, if defined
		if( !m_dd.m_snmpDefault )  { 
			summary += "  - " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_ComStringsSpecify" ) + "\n";
		}
		
		// factory ones, always
		summary += "  - " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_ComStringsFactory" ) + "\n";

		// IP phones, if desired
		if( m_dd.m_isIpPhone )  {
			summary += "\n- " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_IpPhoneCommon" ) ;
			summary += "\n - " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_IpPhoneSpecificNCPs" ) ;
			
			// they're default or not?
			if( m_dd.m_isIpPhoneDefault )
				summary += "\n - " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_IpPhoneUseDefaults" ) ;
			else
				summary += "\n - " + m_bundle.getString( "IDS_LABEL_DISCOWIZ_Summary_IpPhoneUseCustom" ) ;
				
		}

		WizardIntroPanel intro = new WizardIntroPanel( summary );		
		JTextArea finishText = new JTextArea(m_bundle.getString("IDS_LABEL_DISCOWIZ_Summary_Finish"));
		finishText.setOpaque(false);
		finishText.setEditable(false);
		finishText.setWrapStyleWord(true);
		finishText.setLineWrap(true);
		// Borrows a label's font so the finish text matches the rest of the panel.
		finishText.setFont((new JLabel()).getFont());
		// We don't want the text field use the whole view area.
		JPanel finishPanel = new JPanel(new GridLayout(1,1));
		finishPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		finishPanel.add(finishText);
		intro.add(finishPanel, BorderLayout.SOUTH);
		setActionPanel( intro );
	}
	
    // check if they've chosen a discovery schedule other than "one off"
    protected boolean isScheduledDiscoverySetup() {
        boolean scheduleSetup = false;

        // the stored handler has scheduledDiscoveryFrequencyOverall == 1 when no scheduled discovery is set up
        // get the handler
        getOptionsHandler();
        if (m_dynamicDiscoveryOptionsHandler != null
                && m_dynamicDiscoveryOptionsHandler.scheduledDiscoveryFrequencyOverall != OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_NEVER) {
            scheduleSetup = true;
        }
		
        return scheduleSetup;
    }
	
    /**
     * Falls back to all devices when the server options could not be fetched.
     */
    protected InheritedDiscoveryValues getGlobalDiscoveryTypeOption() {
        InheritedDiscoveryValues result;
        // get the handler
        getOptionsHandler();
        if (m_dynamicDiscoveryOptionsHandler != null) {
            result = new InheritedDiscoveryValues(m_dynamicDiscoveryOptionsHandler.m_discoveryType, true);
        }
        else {
            result = new InheritedDiscoveryValues(DiscoveryType.DISCOVER_ALL_DEVICES, true);
        }

        return result;
    }
	
	/**
	 * Leaves m_dynamicDiscoveryOptionsHandler null if the request throws, so callers must
	 * null-check it. The calling thread blocks until handleServerEvent delivers the options.
	 */
	protected void getOptionsHandler() {
		try {			
			// call server to get the data
			synchronized( this ) {
				// Cleared first so a failed fetch never leaves an earlier result in place.
				m_dynamicDiscoveryOptionsHandler = null;
				// the sync is required to ensure only one in progress, and because the metod called is non 
				// blocking, will return before data retrieved
				OptionsInterface optionsInterface = (OptionsInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");			
				optionsInterface.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler",  this);       
				// wait() releases this monitor, which lets handleServerEvent enter its
				// synchronized block, store the handler and wake this thread.
				while (m_dynamicDiscoveryOptionsHandler == null) {
					wait();
				}
			}
		}			
		// handle server exception 
		catch(Exception e)  {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(org.apache.log4j.Level.ERROR,"DiscoWizSummary.getOptionsHandler()", e);
		}	
	}
	
	// ********************* ServerEventHandler implemented method ***********************************
	    
	public void handleServerEvent(ServerEvent serverEvent) {
		// This is for receiving option settings.
		if( serverEvent instanceof OptionsEvent )   {
			OptionsEvent optionsEvent = (OptionsEvent) serverEvent;

			// Other options handler types are ignored and do not wake the waiting thread.
			if( optionsEvent.m_oh instanceof OptionsDynamicDiscoveryHandler   ) {
				synchronized( this ) {
					m_dynamicDiscoveryOptionsHandler = (OptionsDynamicDiscoveryHandler)optionsEvent.m_oh;					
					// synchronised as may be accessed simultaneously by two threads, one calling server and one handling event
					notifyAll();
				}
			}		
		}
    }
	
		
	/**
	 * This is the last step, so only Finish is offered.
	 */
	public boolean nextValid() {
		return false;
	}
	public boolean finishValid() {
		return true;
	}
	public void makeChange() {
		// Only check if we haven't done so already.
		if(!m_done) {
			checkFields();
		}
	}
	/**
	 * Performs no validation. It only records that the step has been completed, so makeChange runs
	 * it at most once.
	 */
	public boolean checkFields() {
		m_done = true;
		return true;
	}
	public boolean familyComplete() {
		return false;
	}
	public int nextStep() {
		return 1;
	}
	
	public String getHelpSectionName() {
		return m_bundle.getString("IDS_HLP_Section");
	}
	
	public String getHelpTopicName() {
		return m_bundle.getString("IDS_HLP_Summary");
	}
	
	/**
	 * Does nothing if either the section or the topic name is null or empty.
	 */
	public void showHelp() {
		String helpSection;
		String helpTopic;
		// get section name
		helpSection = getHelpSectionName();
		
		if (helpSection == null || helpSection.length() == 0)
			return;
		
		// get topic name
		helpTopic = getHelpTopicName();
		if (helpTopic == null || helpTopic.length() == 0)
			return;
		
		HelpUtil.callHelp(helpSection, helpTopic);
	}
	
	
}
