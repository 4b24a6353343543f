/*
 * Swing panel for the activation key step: it explains the two steps, offers a button that opens
 * the registration page in a browser, and holds the field where the key is typed. The registration
 * URL is built from the TimeBombEvent passed in, plus the license key from the owning
 * ActivationWizard when license key validation is on. validateActivationKey checks the typed key
 * against the key the same event reports and shows a warning for each failure, so callers only see
 * the boolean.
 */
package com.calvavex.wsd.tns.client.dialogs.activation;

import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombUtils;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.textFields.RegistrationKeyFieldSingle;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ActivationKeyStepPanel extends JPanel
{
   private static Logger s_logger = Logger.getLogger(ActivationKeyStepPanel.class.getName());

   /**
    * Exact number of characters a key must have; it is also passed to the key field as its limit
    * and inserted into the too-many-characters message.
    */
   private static final int ACTIVATION_KEY_LENGTH = 19;

   private ResourceHandler m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.activation.activationwizard");
   private ActivationWizard m_wizard;
   private TimeBombEvent m_packageInformation;
   private RegistrationKeyFieldSingle m_activationKeyField;

   public ActivationKeyStepPanel(TimeBombEvent packageInformation,
                                 ActivationWizard wizard)
   {
      super(new GridBagLayout());
      m_wizard = wizard;
      m_packageInformation = packageInformation;
      DisplayOnlyTextArea introText = new DisplayOnlyTextArea(m_bundle.getString("IDS_LABEL_ACTIVATIONKEYSTEP_Intro"));
      // The step 1 text gets the button caption as {0} and the registration URL text as {1}, so it
      // names the caption the button shows.
      String[] args = {m_bundle.getString("IDS_BTN_ACTIVATIONKEYSTEP_GetActivationKey"),
                                  m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_RegistrationURL")};
      String text1Str =
        MessageFormat.format(m_bundle.getString("IDS_LABEL_ACTIVATIONKEYSTEP_Step1"),args);
      DisplayOnlyTextArea step1Text = new DisplayOnlyTextArea(text1Str);
      final JButton activateBtn =
        new JButton(m_bundle.getString("IDS_BTN_ACTIVATIONKEYSTEP_GetActivationKey"));
      activateBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Disabled while onGetActivationKey runs and enabled again once it returns, whether
            // the browser opened or a warning was shown.
            activateBtn.setEnabled(false);
            onGetActivationKey();
            activateBtn.setEnabled(true);
         }
      });
      DisplayOnlyTextArea step2Text = new DisplayOnlyTextArea(m_bundle.getString("IDS_LABEL_ACTIVATIONKEYSTEP_Step2"));
      JLabel activationKeylabel = new JLabel(m_bundle.getString("IDS_LABEL_ACTIVATIONKEYSTEP_ActivationKey"));
      String[] args2 = { Integer.toString(ACTIVATION_KEY_LENGTH) };
      String errMsg = MessageFormat.format(m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_TooManyChars"),args2);
      m_activationKeyField = new RegistrationKeyFieldSingle(30, ACTIVATION_KEY_LENGTH, errMsg);

      // The first four components each take a full-width row, and the key label and field share
      // the last row side by side.
      LayoutUtil.constrain(this,introText,0,0,2,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST, 1,1,10,5,5,5);
      LayoutUtil.constrain(this,step1Text,0,1,2,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST, 1,1,5,5,5,5);
      LayoutUtil.constrain(this,activateBtn,0,2,2,1,GridBagConstraints.NONE,GridBagConstraints.CENTER, 1,1,5,5,5,5);
      LayoutUtil.constrain(this,step2Text,0,3,2,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST, 1,1,5,5,5,5);
      LayoutUtil.constrain(this,activationKeylabel,0,4,1,1,GridBagConstraints.NONE,GridBagConstraints.EAST, 1,1,10,20,5,5);
      LayoutUtil.constrain(this,m_activationKeyField,1,4,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST, 1,1,10,5,5,20);
   }

   public String getActivationKeyFieldValue()
   {
      return(m_activationKeyField.getText());
   }

   private void onGetActivationKey()
   {
      if (URLHandler.isBrowserInstalled())
      {
         // Construct and display the registration URL
         StringBuffer url = new StringBuffer();
         // Base URL, '?', then the parameters joined by '&'; with params {"a=1","b=2"} the result
         // is base?a=1&b=2, since no separator follows the last one.
         url.append(m_packageInformation.getRegistrationURL(TimeBombInterface.BASE_PACKAGE_ID)).append("?");
         String[] params = m_packageInformation.getRegistrationURLParams(TimeBombInterface.BASE_PACKAGE_ID);
         for (int i = 0; i < params.length; i++)
         {
            url.append(params[i]);
            if (i != params.length-1)
            {
               url.append('&');
            }
         }
          
         // The license key is added only in this branch because ActivationWizard.getLicenseKey
         // reads the license key step, which exists only when license key validation is used.
         if (m_packageInformation.usesLicenseKeyValidation(TimeBombInterface.BASE_PACKAGE_ID))
         {
            url.append('&');
            url.append(TimeBombUtils.getResourceString("IDS_URL_PARAM_LicenseKey"))
               .append("=")
               .append(m_wizard.getLicenseKey());
         }
         
         if(s_logger.isEnabledFor( Level.DEBUG )) s_logger.log( Level.DEBUG, "URL:  "+url.toString() );
         // On a failed launch the warning is formatted with the application name and the bare
         // registration URL, without the query parameters.
         if (!URLHandler.displayURL(url.toString()))
         {
            String msg = m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_ErrorBrowser");
            String[] args = {SISystemInfo.getSystemInfo().getFullAppName(),
                            m_packageInformation.getRegistrationURL(TimeBombInterface.BASE_PACKAGE_ID)};
            msg = MessageFormat.format(msg,args);
            OptionPane.showMessageDialog(m_wizard.getParentFrame(),msg,
              JOptionPane.WARNING_MESSAGE);
         }
      }
      else
      {
         // No browser available: formatted with the same two arguments as the failed-launch
         // warning but from a different message.
         String msg = m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_NoBrowser");
         String[] args = {SISystemInfo.getSystemInfo().getFullAppName(),
                          m_packageInformation.getRegistrationURL(TimeBombInterface.BASE_PACKAGE_ID)};
         msg = MessageFormat.format(msg,args);
         OptionPane.showMessageDialog(m_wizard.getParentFrame(),msg,
           JOptionPane.WARNING_MESSAGE);
      }
   }

   public boolean validateActivationKey()
   {
      boolean isValid = false;
      String errMsg = null;
      String activationKey = m_activationKeyField.getText();
      // Upper-casing makes the comparisons below independent of the letter case the user typed.
      activationKey = activationKey.toUpperCase();

      // Checks run in order and stop at the first failure: empty, wrong length, missing base
      // package prefix, then mismatch with the stored key; only a key passing all four sets
      // isValid.
      if (activationKey == null || activationKey.length() == 0)
      {
         errMsg = m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_NoKey");
      }
      else if (activationKey.length() != ACTIVATION_KEY_LENGTH)
      {
         errMsg = m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_CharMissing");
      }
      else if (!activationKey.startsWith(TimeBombInterface.BASE_PACKAGE_ID))
      {
         Object[] args = { SISystemInfo.getSystemInfo().getFullAppName() };
         errMsg = MessageFormat.format(m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_WrongProduct"), args);
      }
      else
      {
         // For example, a 19-character key that starts with the base package ID but differs from
         // this stored key in one character fails here with the wrong-key message.
         String realActivationKey = m_packageInformation.getActivationKey(TimeBombInterface.BASE_PACKAGE_ID);
         if (!realActivationKey.equals(activationKey))
         {
            errMsg = m_bundle.getString("IDS_MSG_ACTIVATIONKEYSTEP_WrongKey");
         }
         else
         {
            isValid = true;
         }
      }

      // Exactly one warning is shown per failed call, and focus returns to the key field for
      // correction.
      if (errMsg != null)
      {
         OptionPane.showMessageDialog(m_wizard.getParentFrame(),errMsg,
           JOptionPane.WARNING_MESSAGE);
         m_activationKeyField.requestFocus();
      }
      
      return(isValid);
   }
}
