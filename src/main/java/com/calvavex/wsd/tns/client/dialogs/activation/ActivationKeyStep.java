/*
 * Wizard step that shows the activation key panel, with title, lead-in text and image taken from
 * the activation wizard resource bundle. Navigation answers come from its own flag and from the
 * panel's key check.
 */
package com.calvavex.wsd.tns.client.dialogs.activation;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;

public class ActivationKeyStep
   extends WizardStep
{
   private ResourceHandler m_bundle;
   private ActivationKeyStepPanel m_panel;
   private boolean m_backEnabled = true;

   public ActivationKeyStep(TimeBombEvent packageInformation,
                    ActivationWizard wizard)
   {
      super(ActivationWizard.FAMILY);
      m_bundle =
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.activation.activationwizard");
      m_panel = new ActivationKeyStepPanel(packageInformation, wizard);
      m_panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      setActionPanel(m_panel);
      setTitle(m_bundle.getString("IDS_TITLE_ACTIVATIONKEYSTEP_Step"));
      setLeadin(m_bundle.getString("IDS_LABEL_ACTIVATIONKEYSTEP_Leadin"));
      setImage(m_bundle.getImage("IDS_IMG_ACTIVATIONKEYSTEP_West"));
   }

   public void setBackEnabled(boolean enabled)
   {
      m_backEnabled = enabled;
   }

   /**
    * Always false: ActivationWizard puts this step last in both layouts it builds.
    */
   public boolean nextValid()
   {
      return(false);
   }

   /**
    * True unless setBackEnabled(false) was called, which ActivationWizard does when no license key
    * step comes before this one.
    */
   public boolean backValid()
   {
      return(m_backEnabled);
   }

   /**
    * Delegates to the panel, which shows its own warning dialog before returning false for an
    * invalid key.
    */
   public boolean checkFields()
   {
      return(m_panel.validateActivationKey());
   }

   public void showHelp()
   {
      String helpTopic =
         m_bundle.getString("IDS_HLP_ActivationKeyStep");
      String helpSection = m_bundle.getString("IDS_HLP_Section");
      HelpUtil.callHelp(helpSection,helpTopic);
   }
}
