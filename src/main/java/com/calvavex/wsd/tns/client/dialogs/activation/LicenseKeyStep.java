/*
 * Wizard step that shows the license key panel, with title, lead-in and image from the resource
 * bundle; ActivationWizard puts it first when license key validation is used.
 */
package com.calvavex.wsd.tns.client.dialogs.activation;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;

public class LicenseKeyStep
extends WizardStep
{
   private ResourceHandler m_bundle;
   private LicenseKeyStepPanel m_panel;

   public LicenseKeyStep(BVCFrame parentFrame)
   {
      super(ActivationWizard.FAMILY);
      m_bundle =
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.activation.activationwizard");
      m_panel = new LicenseKeyStepPanel(parentFrame);
      m_panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      setActionPanel(m_panel);
      setTitle(m_bundle.getString("IDS_TITLE_LICENSEKEYSTEP_Step"));
      setLeadin(m_bundle.getString("IDS_LABEL_LICENSEKEYSTEP_Leadin"));
      setImage(m_bundle.getImage("IDS_IMG_LICENSEKEYSTEP_West"));
   }

   /**
    * Read by ActivationWizard both to send the key to the server and to add it to the registration
    * URL.
    */
   public String getLicenseKey()
   {
      return m_panel.getLicenseKeyFieldValue();
   }
   
   /**
    * Both navigation checks here return false: the wizard is not finished from this step, and as
    * the first step it has nothing before it.
    */
   public boolean finishValid()
   {
      return(false);
   }

   public boolean backValid()
   {
      return(false);
   }

   /**
    * Delegates to the panel's validateLicenseKey; a false result keeps the wizard on this step.
    */
   public boolean checkFields()
   {
      return(m_panel.validateLicenseKey());
   }

   public void showHelp()
   {
      String helpTopic =
         m_bundle.getString("IDS_HLP_LicenseKeyStep");
      String helpSection = m_bundle.getString("IDS_HLP_Section");
      HelpUtil.callHelp(helpSection,helpTopic);
   }
}
