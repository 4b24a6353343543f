package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoverySinkIf;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DiscoWizScheduledDiscovery extends WizardStep implements
	DiscoWizFlowIf,
	ServerEventHandler,
	LayoutConstantsIfc,
	OptionsDynamicDiscoverySinkIf,
	ActionListener
{
	/** Logger category for this class */
	private static Logger s_logger = Logger.getLogger(DiscoWizScheduledDiscovery.class.getName());

	/** Constant strings from resource bundle */
	protected ResourceHandler 	m_bundle;
	
	/** components for wizard */
	protected JButton			m_configureScheduleButton;

	protected static final int MODIFY_SCHEDULE_MODE = 1;
	protected static final int CREATE_SCHEDULE_MODE = 2;
	
	/** Wizard data and controller */
	protected DiscoData			m_wizardData;

	/** String that will be used as the title in the options dialog */
	protected String m_dynamicDiscoveryTitle;

	/** OptionsHandler instance for dynamic discovery options */
	protected OptionsDynamicDiscoveryHandler m_dynamicDiscoveryOptionsHandler;


	/** Used when there is NO scheduled discovery set up */
	protected String					m_setupScheduleText;
	protected JLabel					m_setupScheduleLabel;
	protected String					m_alsoRegularlyRediscoverText;
	protected DisplayOnlyTextArea		m_alsoRegularlyRediscoverTextArea;


	/** Used when there IS a scheduled discovery set up */
	protected String					m_currentDiscoveryString;
	protected String					m_startString;
	protected String					m_illuminateString;
	protected String					m_repeatString;
	protected JLabel					m_currentDiscoveryLabel;
	protected JLabel					m_startLabel;
	protected JLabel					m_illuminateLabel;
	protected JLabel					m_repeatLabel;
	protected JLabel					m_modifyLabel;

	/** Main panel for wizard */
	protected JPanel m_mainPanel;

	protected ServerSession m_server;

	public DiscoWizScheduledDiscovery(DiscoData wizardData)
	{
		super(1);
		//store instance variables
		m_wizardData = wizardData;

		m_server =  m_wizardData.m_frame.getServer();

		// Load resource bundle
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");//$NON-NLS-1$
		m_dynamicDiscoveryTitle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.options.Options").getString("dynamicTitle");

		setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_ScheduledDiscovery_Step"));
		String leadinText = m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_Leadin");		
		leadinText += "\n\n";
		
		String appNameString = SISystemInfo.getSystemInfo().getAppName(0);
		Object[] textArgs = new Object[] { appNameString };
		leadinText += MessageFormat.format(m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_alsoDiscover"),textArgs);

		if(!isFeatureEnabled())
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionDynamicDiscovery");
            String featureDisabledMessage = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(rb.getString("IDS_LABEL_feature"));        
			leadinText += "\n\n";
			leadinText += featureDisabledMessage;
        }
			
		setLeadin(leadinText);

		setImage( m_bundle.getImage("IDS_IMG_DISCOWIZ_ScheduledDiscovery_West") );

		// handle Options dialog changes
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// Registers for options changes, which arrive through dynamicDiscoveryOptionsChanged and
		// rebuild this step.
		cf.registerSink(this, "OptionsDynamicDiscoverySink", CRController.getController().getSystemQueue());
		//get the initial dynamic discovery handler
		getOptionsHandler();
		//create GUI components
		createGuiComponents();
		// create main panel
		m_mainPanel = new JPanel(new GridBagLayout());

		// With the feature disabled the panel stays empty and the leadin carries the disabled
		// message.
		if(isFeatureEnabled())
		{
			getCentrePanel(false);
		}

		setActionPanel(m_mainPanel);

	}
	/**
	 * Method to get the initial scheduled discovery data
	 */
	protected void getOptionsHandler()
	{
		// Cleared first so an earlier handler is never reused. If the request throws, the error is
		// logged and the handler stays null.
		m_dynamicDiscoveryOptionsHandler = null;
		try
		{
			synchronized(this)
			{
				// Reply arrives through handleServerEvent, which needs this monitor to store the
				// handler; wait() releases it, so the reply can only be stored once this thread is
				// waiting.
				OptionsInterface optionsInterface = (OptionsInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				optionsInterface.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler", this);
				// handleServerEvent supplies the handler and wakes this thread
				while (m_dynamicDiscoveryOptionsHandler == null)
				{
					wait();
				}
			}
		}
		catch (Exception serverException)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "DiscoWizScheduledDiscovery.getMode()", serverException);
			}
		}
	}
	/** 
	 * Method that will determine whether the essential feature is enabled
	 * @return true if the feature is enabled
	 */
	protected boolean isFeatureEnabled()
	{
		BaseApi_FeatureInterface feature = BaseApi_FeatureInventoryFactory.getInventory().getFeature(2);
		return feature.isEnabled();
	}
	/** 
	 * Method used to create the components
	 */
	protected void createGuiComponents()
	{
		// create area for when there is NO schedule set up
		m_setupScheduleText = m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_SetUpSchedule");
		m_setupScheduleLabel = new JLabel(m_setupScheduleText);

		// create area for when there IS a schedule set up
		m_currentDiscoveryString = m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_ScheduleDetails");
		m_startString = m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_StartTime");
		m_illuminateString = m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_illuminate");
		m_repeatString = m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_Repeat");

		// Builds "<start label> <day>, <time>". A null time gives an empty part, so the label ends
		// in ", ". A null day string is appended as "null".
		m_startString += (" " + m_dynamicDiscoveryOptionsHandler.scheduledDiscoveryDayString);
		String timeString = m_dynamicDiscoveryOptionsHandler.scheduledDiscoveryTimeString;
		String convertedTimeString;
		if (timeString == null)
		{
			convertedTimeString = "";
		}
		else
		{
			convertedTimeString = OptionsDynamicDiscoveryHandler.convert24HourTimeToAmPm(timeString);
		}
		m_startString += (", " + convertedTimeString);

		m_repeatString += (" "+m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_Every")+" "); 
		m_repeatString += m_dynamicDiscoveryOptionsHandler.scheduledDiscoveryRepeatString;

		m_currentDiscoveryLabel = new JLabel(m_currentDiscoveryString);
		m_startLabel = new JLabel(m_startString);
		m_repeatLabel = new JLabel(m_repeatString);
		m_illuminateLabel = new JLabel(m_illuminateString);
		m_modifyLabel = new JLabel(m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_ModifySchedule"));

		m_configureScheduleButton = new JButton(m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_ConfigureButtonText"));

		m_configureScheduleButton.addActionListener(this);
	}
	/** 
	 * method to get the centre panel to show the information on the dialog.
	 */
	protected void getCentrePanel(boolean redraw)
	{
		// The mode depends only on the handler's current overall frequency, so it is recomputed on
		// every redraw.
		int mode = getMode(); // MODIFY_SCHEDULE_MODE or CREATE_SCHEDULE_MODE

		// LayoutUtil.constrain adds components, so a redraw must clear the old ones or they would
		// appear twice.
		if (redraw == true)
		{
			//need to remove all components from main panel
			m_mainPanel.removeAll();
		}

		// With no schedule, only the setup label and the configure button are shown. Otherwise the
		// schedule details, the modify label and the same button are shown.
		if (mode == CREATE_SCHEDULE_MODE)
		{
			LayoutUtil.constrain(m_mainPanel, m_setupScheduleLabel, 0,0, 1,1, 2, 18, 1.0D, 0.0D, 20,0,0,0);
			LayoutUtil.constrain(m_mainPanel, m_configureScheduleButton, 0,1, 1,1, 0, 18, 1.0D, 1.0D, 5,0,0,0);
		} 
		else
		{
			LayoutUtil.constrain(m_mainPanel, m_currentDiscoveryLabel, 0,0, 1,1, 2, 18, 1.0D, 0.0D, 15,0,0,0);

			LayoutUtil.constrain(m_mainPanel, m_startLabel, 0,1, 1,1, 2, 18, 1.0D, 0.0D, 5,0,0,0);
			LayoutUtil.constrain(m_mainPanel, m_repeatLabel, 0,2, 1,1, 2, 18, 1.0D, 0.0D, 5,0,0,0);
			LayoutUtil.constrain(m_mainPanel, m_illuminateLabel, 0,3, 1,1, 2, 18, 1.0D, 0.0D, 5,0,0,0);
			LayoutUtil.constrain(m_mainPanel, m_modifyLabel, 0,4, 1,1, 2, 18, 1.0D, 0.0D, 40,0,0,0);
			LayoutUtil.constrain(m_mainPanel, m_configureScheduleButton, 0,5, 1,1, 0, 18, 1.0D, 1.0D, 5,0,0,0);
		}

		m_mainPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

		// Walks up to the enclosing WizardGUI and packs it so the dialog resizes to the new
		// layout. If no WizardGUI is found, nothing is packed.
		if (redraw == true)
		{
			// store reference to components in order to call pack when components are added
			Component parentComponent = m_mainPanel;

			while ((!(parentComponent instanceof WizardGUI)) && (parentComponent != null))
			{
				if (parentComponent != null)
				{
					parentComponent = parentComponent.getParent();
				}
			}

			if (parentComponent != null)
			{
				((WizardGUI) parentComponent).pack();
			}
		}
	}
	/**
	 * Method which will determine the mode for the wizard form based on whether there is a scheduled
	 * discovery set up.
	 * @return int MODIFY_SCHEDULE_MODE or CREATE_SCHEDULE_MODE
	 */
	protected int getMode()
	{
		int mode = CREATE_SCHEDULE_MODE;

		// An overall frequency of 1 keeps create mode. Any other value switches to modify mode.
		if (m_dynamicDiscoveryOptionsHandler.scheduledDiscoveryFrequencyOverall != OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_NEVER)
		{
			mode = MODIFY_SCHEDULE_MODE;
		}


		return mode;
	}
	/**
	 * Stores the dynamic discovery options handler delivered by the server and wakes the waiting thread.
	 */
	public void handleServerEvent(ServerEvent serverEvent) 
	{
		// Only a dynamic discovery handler is stored. Other events are ignored, and the waiting
		// thread is not woken by them.
		if (serverEvent instanceof OptionsEvent)
		{
			OptionsEvent optionsEvent = (OptionsEvent)serverEvent;

			if (optionsEvent.m_oh instanceof OptionsDynamicDiscoveryHandler)
			{
				synchronized(this)
				{
					m_dynamicDiscoveryOptionsHandler = (OptionsDynamicDiscoveryHandler)optionsEvent.m_oh;
					notifyAll();
				}
			}
		}	
	}
	/**
	 * Method to ensure that all fields in the step are valid.
	 * @return boolean - true if all fields are valid, otherwise false.
	 */
	public boolean checkFields()
	{
		// Lets the summary step prepare itself before it is shown. This step has no fields, so it
		// is always valid.
		m_wizardData.m_summary.preShow();

		return true;
	}
	public void makeChange()
	{
	}
	public boolean familyComplete()
	{
		return false;
	}
	public boolean  finishValid()
	{
		return true;
	}
	public String getHelpSectionName()
	{
		return m_bundle.getString("IDS_HLP_Section");//$NON-NLS-1$
	}
	public String getHelpTopicName()
	{
		return m_bundle.getString("IDS_HLP_Schedule");//$NON-NLS-1$
	}
	public void showHelp()
	{
		String key = getHelpSectionName();
		// Help opens only when both the section and the topic are non-empty.
		if(key != null && key.length() > 0)
		{
			String value = getHelpTopicName();
			if(value != null && value.length() > 0)
			{
				HelpUtil.callHelp(key,value);
			}
		}
	}
	public int nextStep()
	{
		return 1;
	}
	public void actionPerformed(ActionEvent event)
	{
		if	(event.getSource() ==  m_configureScheduleButton)
		{
			// The feature is checked on each click. When it is disabled, a message is shown
			// instead of the options dialog.
			if(isFeatureEnabled())
			{
				OptionsDlg od = new OptionsDlg(m_wizardData.m_frame, m_wizardData.m_frame);
				// Opens the options dialog on the tab whose name matches the dynamic discovery
				// title loaded in the constructor.
				od.setSelectedTab(od.getTabIndexByName(m_dynamicDiscoveryTitle));
				od.show();
			}
			else
			{
			    String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(m_bundle.getString("IDS_LABEL_DISCOWIZ_ScheduledDiscovery_feature"));
			    OptionPane.showMessageDialog(m_wizardData.m_frame, msg);
			}
    	}
	}
	/**
	 * Rebuilds all labels and the button from the new handler, then redraws and repacks the panel
	 * in place.
	 */
	public void dynamicDiscoveryOptionsChanged(OptionsDynamicDiscoveryHandler handler)
	{
		m_dynamicDiscoveryOptionsHandler = handler;
		// A new button is created and given this listener, so clicks keep reaching
		// actionPerformed.
		createGuiComponents();
		getCentrePanel(true);
	}
}
