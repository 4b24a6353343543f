package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisAnalyseNetworkProgressEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisAreConfigClassesLoadedEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetUnlicensedInfoEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetUnsupportedAgentInfoEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisIsAnalysisClassLoadedEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnlicensedInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.EOSDeviceConfig;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.NBXDeviceAnalysis;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *	This step commands the server to analyse the network in order to discover and interrogate
 *	the devices found on the network.
 *
 *	All of the device discovery and interrogation is performed by the server.
 */

public class NetworkAnalysisStep extends PrioritisationWizardStep
						implements LayoutConstantsIfc, PrioritisationEventHandler
{
	private static Logger s_logger = Logger.getLogger (NetworkAnalysisStep.class.getName ());

	/** The help topic id for the dialog help key itself. */
	private static final String HELP_TOPIC_ID = "IDS_HLP_NetworkAnalysisStep";

	PrioritisationWizard m_wizard;
        private JProgressBar m_progress;
	private PriorityAnalysisSrvCommand m_serverBuffer = null;
	private boolean m_NBXChecked = false;
	private boolean m_pathBuildersChecked = false;
	private boolean m_NBXDevicesPresent = false;
	private boolean m_pathBuildersPresent = false;
	private boolean m_configDevicesChecked = false;
	private boolean m_configDevicesPresent = false;
	private boolean m_unsupportedAgentsChecked = false;
	private boolean m_unlicensedChecked = false;
	private UnsupportedAgentInfo[] m_unsupportedAgentInfos;
	private UnlicensedInfo[] m_unlicensedInfos;
	private boolean m_somethingToReport = false;


/**
 *	Constructor. Initialises the step.
 *
 *	@param wizard The owning wizard.
 *	@param bundle The resource bundle from which we should read strings.
 *	@param title The name to be given to this step.
 *	@param leadin The text that appears in the lead in for the step.
 *	@param image The image that should appear in the lead in for the step.
 */

public NetworkAnalysisStep( PrioritisationWizard wizard, ResourceBundle bundle,
                            String title, String leadin, ImageIcon image)
{
	super(bundle, title, leadin, image, 1);

	m_wizard = wizard;

	try
		{
		// If this runs out of memory the user is told and m_serverBuffer stays null; the step is
		// still built.
		m_serverBuffer = PriorityAnalysisSrvCommand.getCommand();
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
 */

private void setupPanel()
		{
	    JPanel panel = new JPanel( new GridBagLayout());
	    m_progress = new JProgressBar();
	    m_progress.setStringPainted( true);
	    m_progress.setMinimum(0);
	    m_progress.setMaximum(100);
	    // The bar starts at 1% of 0 to 100. A reported 1 is not re-applied unless complete, so the
	    // bar stays at 1% until the server reports 2% or more.
	    m_progress.setValue(1);
	    m_progress.setString("1%");

		LayoutUtil.constrain( panel,
					  		  m_progress,
					  		  0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
					  		  1.0, 1.0, 20, 0, 0, 0);

		setActionPanel( panel);
		}


/**
 * Please let the user know if there's anything to report.
 */

public boolean isSomethingToReport()
		{
		// True only when the last completed round found no config classes loaded; false until a
		// round completes.
		return m_somethingToReport;
		}

/**
 * Are NBXs present?
 */

public boolean	areNBXDevicesPresent()
		{
		return m_NBXDevicesPresent;
		}


/**
 * Are Path builders present?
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
 * Should it be possible to transition from this step to the NEXT step.
 */

public boolean	nextValid()
		{
		// NEXT is never enabled for the user. The step leaves only through forceNext once the
		// analysis and all five checks finish, or through a cancel.
		return false;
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

public void handleServerEvent( ServerEvent ev)
		{

		if ( ev instanceof PriorityAnalysisAnalyseNetworkProgressEvent )
			{
			int progressValue =  ((PriorityAnalysisAnalyseNetworkProgressEvent) ev).getCompletionPercentage();

			if ( s_logger.isEnabledFor(Level.DEBUG) )
				s_logger.log( Level.DEBUG, "progressValue = " + progressValue);

			// Only values 2 to 99 update the bar directly. 1, 100 and anything outside that range
			// are applied only when the event is marked complete, so a 100 without completion is
			// ignored.
			if ( progressValue > 1 && progressValue < 100 )
				{
				m_progress.setValue(progressValue);
				m_progress.setString("" + progressValue + "%");
				}
			else if ( ((PriorityAnalysisAnalyseNetworkProgressEvent) ev).isComplete() )
				{
				m_progress.setValue(progressValue);
				m_progress.setString("" + progressValue + "%");

				// On completion five follow-up queries are sent. realCheckCallbacks acts only
				// after all five replies have set their flags.
				m_serverBuffer.areConfigClassesLoaded( this);
				m_serverBuffer.isAnalysisClassLoaded( this, EOSDeviceConfig.NAME);
				m_serverBuffer.isAnalysisClassLoaded( this, NBXDeviceAnalysis.NAME);
				m_serverBuffer.getUnsupportedAgentInfo( this);
				m_serverBuffer.getUnlicensedInfo( this);
				}
			}

        else if ( ev instanceof PriorityAnalysisAreConfigClassesLoadedEvent)
			{
			if( s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log (Level.DEBUG, "Got callback checking whether config classes are loaded.");

			m_configDevicesChecked = true;
			m_configDevicesPresent = ((PriorityAnalysisAreConfigClassesLoadedEvent) ev).areConfigClassesLoaded();
			checkCallbacks();
			}
		else if (ev instanceof PriorityAnalysisIsAnalysisClassLoadedEvent)
			{
			if (s_logger.isEnabledFor(Level.DEBUG))
        	        	s_logger.log (Level.DEBUG, "Got callback checking whether an analysis class is loaded.");

			PriorityAnalysisIsAnalysisClassLoadedEvent rev = (PriorityAnalysisIsAnalysisClassLoadedEvent) ev;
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
			checkCallbacks();
			}


		else if (ev instanceof PriorityAnalysisGetUnsupportedAgentInfoEvent)
			{
			if (s_logger.isEnabledFor(Level.DEBUG))
        	        	s_logger.log (Level.DEBUG, "Got callback returning unsupported agent info.");

			m_unsupportedAgentsChecked = true;
			m_unsupportedAgentInfos = ((PriorityAnalysisGetUnsupportedAgentInfoEvent) ev).getUnsupportedAgentInfo();
			checkCallbacks();
			}


		else if (ev instanceof PriorityAnalysisGetUnlicensedInfoEvent)
			{
			if (s_logger.isEnabledFor(Level.DEBUG))
        	        	s_logger.log (Level.DEBUG, "Got callback returning unlicensed info.");

			m_unlicensedChecked = true;
			m_unlicensedInfos = ((PriorityAnalysisGetUnlicensedInfoEvent) ev).getUnlicensedInfo();
			checkCallbacks();
			}
		}


/**
 * Checks the callback replies received so far on the Swing event thread.
 */

protected void checkCallbacks()
		{
		// Each reply queues one check on the Swing event thread, so the dialog and forceNext
		// always run there rather than on the thread that delivered the reply.
		SwingUtilities.invokeLater( new Runnable()
			{
			public void run()
				{
				realCheckCallbacks();
				}
			});
		}


/**
 * Work out what to do based on the callback replies received.
 */

protected synchronized void realCheckCallbacks()
		{
		if (m_configDevicesChecked && m_NBXChecked && m_pathBuildersChecked && m_unsupportedAgentsChecked && m_unlicensedChecked)
			{
			// This is a bit weird. We want something to report if there *are not* some configuration classes. Ok?

			m_somethingToReport = ( !m_configDevicesPresent );

			// The flags are cleared before acting, so a later queued check finds them false.
			// Neither the dialog nor forceNext then runs twice for one analysis.
			m_configDevicesChecked = false;
			m_NBXChecked = false;
			m_pathBuildersChecked = false;
			m_unsupportedAgentsChecked = false;
			m_unlicensedChecked = false;

			// Either non-empty list stops the automatic advance and asks the user. With both empty
			// the wizard moves on directly. Both arrays must be non-null by this point.
			if (m_unsupportedAgentInfos.length > 0 || m_unlicensedInfos.length > 0)
				{
				// There are devices using unsupported agents or unlicenced agents on the
				// network. Notify the user and let them decide to continue or cancel.
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log (Level.DEBUG, "Oops! Found an unsupported agent.");

				// Make a dialog listing the unsupported agents.
				UnsupportedAgentsDlg dlg = new UnsupportedAgentsDlg(this,
										m_wizard.getFrame(),
										getActionPanel(),
										m_bundle.getString( "IDS_TITLE_PRIOWIZARD_UnsupportedAgentsTitle"),
										"com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties",
										true,
										true);

				// Show the "modal" dialog.
				dlg.packDialog();
				dlg.show();
				}
			else
				{
				forceNext();
				}
			}
		}


/**
 * The desired action that has to be taken depending on the what the user decided in the
 * dialog for dealing with devices using unsupported agents.
 * <p>
 * If the user wanted to cancel, cancel the wizard.
 */

protected void uaDone(boolean cont)
		{
		// true carries on as if nothing had been found; false cancels the whole wizard.
		if (cont)
			{
			forceNext();
			}
		else
			{
			getWizardGUI().doCancel();
			}
		}


/**
 * Commission the server to analyse the network.
 */

public void startActions()
		{
                // Restarting resets the bar to 1% and three of the five flags. The unsupported
                // agent and unlicensed flags are cleared only in realCheckCallbacks after a full
                // round.
                m_progress.setValue(1);
		m_progress.setString("1%");
		m_configDevicesChecked = false;
		m_NBXChecked = false;
		m_pathBuildersChecked = false;

		if ( s_logger.isEnabledFor(Level.DEBUG) )
			s_logger.log( Level.DEBUG, "NetworkAnalysis:startActions - start analysing the network");

		if ( m_serverBuffer != null )
			m_serverBuffer.analyseNetwork( this);
		}

/**
 * Cancel the server from performing its network analysis.
 */

public void cancel()
		{
		// This only stops the server side; the progress bar and the flags are left as they are.
		if ( m_serverBuffer != null )
			m_serverBuffer.cancelDeviceAnalysis();
		}

}
