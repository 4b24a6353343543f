package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.ConfiguringDlg;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizard;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.ServersStep;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSetApplicationListEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSetClassDataEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSetServerListEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs in two phases chosen by m_bShowWizardState. The first shows the wizard. The second starts
 * once the server has reported every list the wizard needs, then takes control and configures.
 */
public class PrioritisationWizardCommand extends ClientCommand implements ClientCommandCallbackIf,
                                                                          PrioritisationEventHandler
{
   private static Logger s_logger = Logger.getLogger(PrioritisationWizardCommand.class.getName());

   private ResourceHandler m_bundle;
   private PrioritisationWizard m_wizard;
   private ConfiguringDlg m_configuringDlg;
   private boolean m_appListSet = false;
   private boolean m_serverListSet = false;
   private boolean m_cliLoginsSet = false;
   /**
    * If true, the next threadCallback shows the wizard; if false, it starts configuration. It is
    * set before each callbackInThread because threadCallback reads it when it runs.
    */
   private boolean m_bShowWizardState;

   public PrioritisationWizardCommand(BVCFactory factory, BVCFrame receiver)
   {
      super(factory, receiver, OPEN_DOCUMENT_COMMAND);
      m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties");
   }

   public void execute(Point atLocation)
   {
      // Show the wizard from the command thread
      m_bShowWizardState = true;
      callbackInThread(ClientCommand.getClientCmdQ(), this);
   }

   /**
    * The three events may arrive in any order. Each one sets its flag and rechecks, so whichever
    * arrives last starts configuration. Other event types are ignored.
    */
   public void handleServerEvent(ServerEvent ev)
   {
      boolean debugEnabled = s_logger.isEnabledFor(Level.DEBUG);
      if (ev instanceof PriorityAnalysisSetApplicationListEvent)
      {
         if (debugEnabled)
         {
            s_logger.log(Level.DEBUG, "PriorisitaionWizardCommand:handleServerEvent - app list set");
         }

         m_appListSet = true;
         checkCallbacks();
      }
      else if (ev instanceof PriorityAnalysisSetServerListEvent)
      {
         if (debugEnabled)
         {
            s_logger.log(Level.DEBUG, "PriorisitaionWizardCommand:handleServerEvent - server list set");
         }
         m_serverListSet = true;
         checkCallbacks();
      }
      else if (ev instanceof PriorityAnalysisSetClassDataEvent)
      {
         if (debugEnabled)
         {
            s_logger.log(Level.DEBUG, "PrioritisationWizardCommand:handleServerEvent - login info set");
         }
         m_cliLoginsSet = true;
         checkCallbacks();
      }
   }

   /**
    * Check to see if all the callbacks have been received. If they have then release the wizard
    * and start the configuration.
    */
   protected void checkCallbacks()
   {
      // Requires m_wizard to be set, and step 8 must be a ServersStep or the cast throws. m_wizard
      // is null once the configuration phase has begun.
      ServersStep serversStep = (ServersStep) m_wizard.getStep(8);
      // If the servers step was never visited, no server list event is expected, so it counts as
      // received.
      if (serversStep.isVisited() == false)
      {
         m_serverListSet = true;
      }

      // Login information is only expected when path builders are selected. Otherwise it counts as
      // received.
      if (m_wizard.arePathBuildersSelected() == false)
      {
         m_cliLoginsSet = true;
      }

      // The configuration phase is queued only when all three are set.
      if ((m_appListSet == true) && (m_serverListSet == true) && (m_cliLoginsSet == true))
      {
         m_bShowWizardState = false;
         callbackInThread(ClientCommand.getClientCmdQ(), this);
      }

   }

   public void threadCallback()
   {
      if (m_bShowWizardState)
      {
         boolean isLockedOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_PRIORITISE_TRAFFIC);
         // Only launch the wizard if the command is not locked out.
         if (isLockedOut == false)
         {
            // Clears the flags so that events from an earlier run do not count toward this one.
            m_appListSet = false;
            m_serverListSet = false;
            m_cliLoginsSet = false;
            // Restrict the selection to core nodes that are not routing devices.
            Vector selectionList = getCurrentSelection().getDatabaseSelection();
            SDCommandToolkit.restrictToCoreNodes(selectionList);
            SDCommandToolkit.removeRoutingDevices(selectionList);

            // Add the active view's top-level selection as well
            Vector topIDs = m_parentFrame.getActiveViewDirector().getSelection(false).getDatabaseSelection();
            // Adds the top-level IDs without duplicates. They bypass the core-node and
            // routing-device filters above, so only the 3Com IP filter below applies to them.
            for (int i = 0; i < topIDs.size(); i++)
            {
               if (!selectionList.contains(topIDs.get(i)))
               {
                  selectionList.add(topIDs.get(i));
               }
            }

            // Trim it down to 3Com IP devices only
            SDCommandToolkit.restrictTo3ComIPDevices(selectionList);

            // Launch the wizard
            m_wizard = new PrioritisationWizard(m_parentFrame, this, m_bundle, selectionList);
         }
      }
      else
      {
         m_wizard = null;
         // Try to get control of the system for the configuration task
         BaseApi_PackageCoordinationInterface packageCoordination = BaseApi_PackageCoordinationFactory.getPackageCoordinator(m_parentFrame);
         // The configuring dialog is created here, before control is known. startConfiguration
         // relies on m_configuringDlg having been set by that call. If control is refused,
         // configuration does not start.
         boolean gotControl = packageCoordination.getControl(
               m_bundle.getString("IDS_MESSAGE_PRIOWIZARD_OperationName"), getConfiguringDialog(),
               BaseApi_TaskCompatibilityList.PRIORITIZATION_LIST, m_bundle.getString("IDS_TITLE_PRIOWIZARD_DialogTitle"), null,
               m_bundle.getString("IDS_HLP_Section"), m_bundle.getString("IDS_HLP_TaskInProgress"));
         if (gotControl)
         {
            // Start up the configuration.
            startConfiguration();
         }
      }
   }

   /**
    * Get the dialog that should be used during configuration of the Console and devices for prioritisation.
    * @return The non-blocking dialog used for showing configuration progress.
    */
   protected ConfiguringDlg getConfiguringDialog()
   {
      // Each call creates a new dialog and replaces the stored one.
      m_configuringDlg = new ConfiguringDlg(m_parentFrame, m_parentFrame,
            m_bundle.getString("IDS_TITLE_PRIOWIZARD_ConfiguringDlgTitle"),
            "com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties", false, true);
      return m_configuringDlg;

   }

   /**
    * Show the wait dialog and start the configuration process.
    */
   protected void startConfiguration()
   {
      // This method is called from the command thread, so the dialog work is posted to the Swing
      // event thread. It is packed and started before it is made visible.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            m_configuringDlg.packDialog();
            m_configuringDlg.startConfiguringDevices();
            m_configuringDlg.setVisible(true);
         }
      });
   }

   public boolean requiresExpandedSelectionList()
   {
      return true;
   }

   /**
    * Enabled when nothing is selected. With a selection, at least one item must be a 3Com IP
    * device. A remote client does not offer it, as its analysis reads the map of this process, away
    * from the server's.
    */
   public boolean checkState()
   {
      // Enabled when nothing is selected
      boolean bIsEnabled = true;
      if (getCurrentSelection().areItemsSelected())
      {
         // If there are items selected, at least one of them must be a 3Com IP device
         bIsEnabled = getCurrentSelection().contains3ComIPDevice(m_parentFrame.getServer());
      }

      bIsEnabled = bIsEnabled && !App.GetInstance().remoteClientOpEnabled();
      setEnabled(bIsEnabled);

      return bIsEnabled;
   }
}
