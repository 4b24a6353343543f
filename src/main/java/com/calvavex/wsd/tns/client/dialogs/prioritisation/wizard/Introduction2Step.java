package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisAreConfigClassesLoadedEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisIsAnalysisClassLoadedEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.EOSDeviceConfig;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.NBXDeviceAnalysis;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *	This step has the user answer the RE-ANALYSE question.
 */
public class Introduction2Step extends PrioritisationWizardStep
						implements LayoutConstantsIfc, PrioritisationEventHandler
{
	private static Logger s_logger = Logger.getLogger(Introduction2Step.class.getName());

	/** The help topic id for the dialog help key itself. */
	private static final String HELP_TOPIC_ID = "IDS_HLP_Introduction2Step";

	private JCheckBox m_reanalyse;
	private DisplayOnlyTextArea m_explainText;
	private PriorityAnalysisSrvCommand m_command;
	private PrioritisationWizard m_wizard;
	private boolean m_configDevicesChecked = false;
	private boolean m_configDevicesPresent;
	private boolean m_NBXChecked = false;
	private boolean m_NBXDevicesPresent;
	private boolean m_pathBuildersChecked = false;
	private boolean m_pathBuildersPresent;


/**
 *	Constructor. Initialises the step.
 *
 *	@param wizard The owning wizard.
 *	@param bundle The resource bundle from which we should read strings.
 *	@param title The name to be given to this step.
 *	@param leadin The text that appears in the lead in for the step.
 *	@param image The image that should appear in the lead in for the step.
 */

public Introduction2Step(	PrioritisationWizard wizard, ResourceBundle bundle,
                                String title, String leadin, ImageIcon image)
{
	super(bundle, title, leadin, image, 1);

	m_wizard = wizard;

	try
		{
		// If this runs out of memory the user is told and m_command stays null; the step is still
		// built.
		m_command = PriorityAnalysisSrvCommand.getCommand();
		}
	catch (OutOfMemoryError e)
		{
		OptionPane.showMessageDialog( m_wizard.getFrame(),
									  SISystemInfo.getSystemInfo().formatFullAppName( m_bundle.getString( "IDS_MSG_PRIOWIZARD_OutOfMemory")),
									  OptionPane.ERROR_MESSAGE);
		}

	setupPanel();
	}


/**
 * Returns the help topic id associated with the help key.
 *
 * @return	The help topic id.
 */

public String getHelpTopicName()
		{
       return m_bundle.getString(HELP_TOPIC_ID);
		}


/**
 * Set up the panel for the step.
 *
 * LAYOUT:
 *
 *         |--------------------------------------------------|
 *Paragraph:  Some text describing...
 *(for next check box):( ) Re-analyse the network, even if details of
 *                         it has been previously collected and
 *                         analysed.
 *         |--------------------------------------------------|
 */

private void setupPanel()
		{
	    JPanel panel = new JPanel( new GridBagLayout());
	    // The checkbox starts unticked; its state is read later through isReanalyseTicked.
	    m_reanalyse = new JCheckBox( m_bundle.getString( "IDS_LABEL_PRIOWIZARD_ReanalyseOption"));
	    m_explainText = new DisplayOnlyTextArea( SISystemInfo.getSystemInfo().formatAppName( 0, m_bundle.getString ("IDS_LABEL_PRIOWIZARD_ReanalyseExplanation")));

		LayoutUtil.constrain( panel,
					  		  m_explainText,
					  		  0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
					  		  1.0, 0.0, 20, 0, 0, 0);

		LayoutUtil.constrain( panel,
					  		  m_reanalyse,
					  		  0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
					  		  1.0, 1.0, 5, 20, 0, 0);

		setActionPanel( panel);
		}


/**
 * Asks the server which device classes are loaded and waits for all the replies.
 */

public synchronized void beforeDisplay()
		{
	  	m_configDevicesChecked = false;
	  	m_NBXChecked = false;
	  	m_pathBuildersChecked = false;
	  	// These three requests are answered through handleServerEvent. They are sent while this
	  	// object's lock is held, so a reply arriving on another thread cannot be handled until
	  	// wait releases the lock, and none is missed.
	  	m_command.areConfigClassesLoaded( this);
		m_command.isAnalysisClassLoaded( this, EOSDeviceConfig.NAME);
		m_command.isAnalysisClassLoaded( this, NBXDeviceAnalysis.NAME);

	    try
               {
			   // Blocks the caller until handleServerEvent has seen all three replies and calls
			   // notify. wait releases this object's lock, which lets the synchronized
			   // handleServerEvent run in the meantime. If a reply never comes, this never
			   // returns. An interrupt returns early with the flags possibly still unset.
			   wait();
	       	   }
       catch (InterruptedException e)
               {}
		}


/**
 * Has the user requested the re-analysis of the network be done?
 */

public boolean	isReanalyseTicked()
		{
		return m_reanalyse.isSelected();
		}


/**
 *   Are there any NBX devices present?
 */

public boolean	areNBXDevicesPresent()
		{
		return m_NBXDevicesPresent;
		}

/**
 *   Are there any path builders present?
 */

public boolean	arePathBuildersPresent()
		{
		return m_pathBuildersPresent;
		}


/**
 * Should it be possible to transition from this step to the BACK step.
 */

public boolean	backValid()
		{
		return false;
		}

/**
 * Should the NEXT button get the focus.
 */

public boolean	nextWantsFocus()
		{
		return true;
		}

/**
 *	Should it be possible to force a transition from this step to the FINISH step.
 */

public boolean	finishValid()
		{
		return false;
		}


/**
 * Handle replies from server.
 */

public synchronized void handleServerEvent( ServerEvent ev)
		{
        if ( ev instanceof PriorityAnalysisAreConfigClassesLoadedEvent)
			{
			if( s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log (Level.DEBUG, "Got callback checking whether config classes are loaded.");

			m_configDevicesChecked = true;
			m_configDevicesPresent = ((PriorityAnalysisAreConfigClassesLoadedEvent) ev).areConfigClassesLoaded();
			}
		else if (ev instanceof PriorityAnalysisIsAnalysisClassLoadedEvent)
			{
			if (s_logger.isEnabledFor(Level.DEBUG))
        	        	s_logger.log (Level.DEBUG, "Got callback checking whether an analysis class is loaded.");

			PriorityAnalysisIsAnalysisClassLoadedEvent rev = (PriorityAnalysisIsAnalysisClassLoadedEvent) ev;
			// Replies are told apart by class name. The NBX name sets the NBX flags, the
			// EOSDeviceConfig name sets the path builder flags, and any other name sets neither.
			if (rev.getName().equals( NBXDeviceAnalysis.NAME))
				{
				m_NBXChecked = true;
				m_NBXDevicesPresent = rev.isAnalysisClassLoaded();
				}
			else if (rev.getName().equals( EOSDeviceConfig.NAME))
				{
				m_pathBuildersChecked = true;
				m_pathBuildersPresent = rev.isAnalysisClassLoaded();
				}
			}

		// Wakes beforeDisplay only once all three replies are in. The flags are cleared by
		// beforeDisplay at the start of each round.
		if (m_configDevicesChecked && m_NBXChecked && m_pathBuildersChecked)
                	notify();
        }
}
