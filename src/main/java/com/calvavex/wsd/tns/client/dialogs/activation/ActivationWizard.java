/*
 * Runs activation as a chain of server requests whose replies arrive through handleServerEvent.
 * Without package information the constructor requests it; once it is known, an evaluation version
 * triggers auto-activation and that reply opens the wizard, while an activated package only gets a
 * confirmation message. When the wizard finishes, the license key goes to the server first if
 * license key validation is used, and its reply leads to registering and confirming; otherwise
 * that happens directly. m_packageInfo must be set before any of these stages run, since each
 * reads it.
 */
package com.calvavex.wsd.tns.client.dialogs.activation;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombAutoActivateEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombLicenseKeyEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class controls the activation wizard.
 * <p>
 * If license key validation is used, the first step is the license key step
 * and the second step is the activation key step; otherwise the activation
 * key step is the only step.
 */
public class ActivationWizard
extends WizardStepController
implements ServerEventHandler
{
   private static Logger s_logger = Logger.getLogger(ActivationWizard.class.getName());

   /**
    * Step family that both step classes pass to WizardStep.
    */
   public static final int FAMILY = 1;

   private BVCFrame m_parentFrame;
   private ResourceHandler m_bundle;
   private TimeBombEvent m_packageInfo;
   /**
    * Created only when license key validation is used and null otherwise, so getLicenseKey must
    * not be called in that case.
    */
   private LicenseKeyStep m_licenseKeyStep = null;

   /**
    * Create a new instance of this object.
    *
    * @param parent The BVCFrame instance.
    */
   public ActivationWizard(BVCFrame parent)
   {
      this(parent,null);
   }

   public ActivationWizard(BVCFrame parent, TimeBombEvent packageInfo)
   {
      super();
      m_parentFrame = parent;
      m_bundle =
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.activation.activationwizard");
      // With package information given, processing starts at once; otherwise it starts when the
      // server replies with a TimeBombEvent. A ServerException from the request is only logged,
      // and no wizard is then shown.
      if (packageInfo != null)
      {
         m_packageInfo = packageInfo;
         handleGotPackageInfo();
      }
      else
      { 
         try
         {
            TimeBombInterface tbi = (TimeBombInterface)m_parentFrame.getServer()
              .getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
            tbi.getTimeBombInfo(this);
         }
         catch (ServerException se)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,"Unable to get the registration information",se);
            }
         }
      }
   }

   private void updateGui()
   {
      // An already activated package only gets the confirmation message and no wizard is built.
      if (!m_packageInfo.isEvalVersion(TimeBombInterface.BASE_PACKAGE_ID))
      {
        String[] args = { m_packageInfo.getPackageDescription(TimeBombInterface.BASE_PACKAGE_ID) };
        String msg = MessageFormat.format(m_bundle.getString("IDS_MSG_ACTIVATIONWIZARD_ACTIVATED"), args);

        JOptionPane.showMessageDialog(m_parentFrame, msg);
      }
      else
      {
         // Activation Key Step
         ActivationKeyStep activationKeyStep = new ActivationKeyStep(m_packageInfo,this);

         // The activation key step is always last: index 1 after the license key step, or index 0
         // as the only step with Back turned off.
         if (m_packageInfo.usesLicenseKeyValidation(TimeBombInterface.BASE_PACKAGE_ID))
         {
            setStepCount(2);
            m_licenseKeyStep = new LicenseKeyStep(getParentFrame());
            setStep(0,m_licenseKeyStep);
            setStep(1,activationKeyStep);
         }
         else
         {
            // Not using license key validation, so force only one step (activationKeyStep)
            setStepCount(1);
            activationKeyStep.setBackEnabled(false);
            setStep(0, activationKeyStep);
         }
         
         // The GUI receives this controller twice, as the owning ActivationWizard and as its step
         // controller.
         new ActivationWizardGUI(this, m_parentFrame, 10,
                             m_bundle.getString("IDS_TITLE_ACTIVATIONWIZARD_Frame"),this);
      }
   }

   private void handleGotPackageInfo()
   {  
      // Evaluation versions are auto-activated first; updateGui runs later, when the
      // TimeBombAutoActivateEvent arrives.
      if (m_packageInfo.isEvalVersion(TimeBombInterface.BASE_PACKAGE_ID))
      {
         if(s_logger.isEnabledFor( Level.DEBUG )) s_logger.log( Level.DEBUG, "Evaluation version - do auto-activation" );
         try
         {
            TimeBombInterface tbi = (TimeBombInterface)m_parentFrame.getServer()
              .getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
            tbi.autoActivate(this);
         }
         catch (ServerException se)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,"Unable to do auto-activation",se);
            }
         }
      }
      else
      {
        updateGui();
      }
   }

   /**
    * Get the application's parent frame.
    *
    * @return The application's parent frame.
    */
   public BVCFrame getParentFrame()
   {
      return(m_parentFrame);
   }

   public String getLicenseKey()
   {
      // Throws NullPointerException when license key validation is off, because m_licenseKeyStep
      // is then null.
      return m_licenseKeyStep.getLicenseKey();
   }

   /**
    * Registers the base package with the server, then calls deactivateCommands(false) on the frame
    * and shows the confirmation.
    */
   private void setActivationKeyAndShowConfirmation()
   {
      try
      {
         TimeBombInterface tbi = (TimeBombInterface)m_parentFrame.getServer()
           .getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
         tbi.setRegistered(TimeBombInterface.BASE_PACKAGE_ID);
      }
      catch (ServerException se)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,"Unable to activate application",se);
         }
      }
      // A ServerException above is only logged, so these lines run whether or not registration
      // reached the server.
      m_parentFrame.deactivateCommands(false);
      String[] args = { m_packageInfo.getPackageDescription(TimeBombInterface.BASE_PACKAGE_ID) };
      String msg = MessageFormat.format(m_bundle.getString("IDS_MSG_ACTIVATIONWIZARD_ACTIVATED"), args);
      JOptionPane.showMessageDialog(m_parentFrame,msg);
   }
   
   public void wizardFinished()
   {
      // With license key validation the key is sent to the server first, and registration waits
      // for the TimeBombLicenseKeyEvent reply.
      if (m_packageInfo.usesLicenseKeyValidation(TimeBombInterface.BASE_PACKAGE_ID))
      {
         try
         {
            TimeBombInterface tbi = (TimeBombInterface)m_parentFrame.getServer()
              .getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
            tbi.setLicenseKey(this,TimeBombInterface.BASE_PACKAGE_ID,m_licenseKeyStep.getLicenseKey());
         }
         catch (ServerException se)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,"Unable to set the license key",se);
            }
         }
      } 
      else
      {
        // The activation key step just finished
        setActivationKeyAndShowConfirmation();
      }
   }

   /**
    * Wizard window whose Next action validates the current step before moving on.
    */
   static class ActivationWizardGUI
   extends WizardGUI
   {
      private final ActivationWizard wizard;

      public ActivationWizardGUI(ActivationWizard wizard, Frame parent, int position, String title,
                                 WizardStepController stepControl)
      {
         super(parent, position, title, stepControl);
         this.wizard = wizard;
      }

      public void doNext()
      {
         setBusy(true);
         // Validate the current step off the event thread, then advance if valid
         SwingWorker worker = new SwingWorker()
         {
            public Object construct()
            {
               // A false checkFields result returns null, which leaves the wizard on the current
               // step; the step's panel has already shown the reason.
               if (m_stepControl.getStep(m_currentStep).checkFields())
               {
                  int nextStep = m_stepControl.nextStep(m_currentStep);
                  return(new Integer(nextStep));
               }
               else return(null);
            }
   
            public void finished()
            {
               setBusy(false);
               // get() returns the value construct produced; setBusy(false) runs first, so the
               // wizard is usable again whether or not the step changes.
               Integer currentStep = (Integer)get();
   
               if (currentStep != null)
               {
                  m_currentStep = (Integer)get();
                  handleCurrentStep();
               }
            }
         };
         worker.startWorking();
      }
   }
   
   public void handleServerEvent(ServerEvent e)
   {  
      // Each reply type advances the flow one stage, and its work is queued with invokeLater, so
      // it runs on the Swing event thread whichever thread delivers the event.
      if ( e instanceof TimeBombEvent)
      {
         // Stored before queuing so that handleGotPackageInfo and the later stages read this
         // reply.
         m_packageInfo = (TimeBombEvent)e;
         SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
               handleGotPackageInfo();
            }
         });
      }
      else if (e instanceof TimeBombAutoActivateEvent)
      {
         SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
               updateGui();
            }
         });
      }
      else if (e instanceof TimeBombLicenseKeyEvent)
      {
         SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
               setActivationKeyAndShowConfirmation();
            }
         });
      }
      else
      {
         // Any other event is logged at WARN level and otherwise ignored.
         if (s_logger.isEnabledFor(Level.WARN))
         {
            s_logger.log(Level.WARN,"Unhandled event: " + e.getClass());
         }
      }
   }
}
