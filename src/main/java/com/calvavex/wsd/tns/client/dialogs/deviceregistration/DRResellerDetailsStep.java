/*
 * Collects optional reseller contact details (name, email and a four-part phone number) as one
 * step of the device registration wizard. The constructor builds a nested panel and fills it from
 * the wizard's current contact information. Two radio buttons set the wizard's m_drd flag to 0 (no
 * reseller) or 1 (reseller given), and enable or disable every control in m_panelControls to
 * match. checkFields asks the panel to validate, which depends on that flag, and only on success
 * stores an updated contact object back in the wizard's registration data.
 */
package com.calvavex.wsd.tns.client.dialogs.deviceregistration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.validation.ValidateText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DRResellerDetailsStep extends WizardStep
{
  /**
   * Nested panel that owns the text fields; checkFields hands both validation and the copy of
   * field values to it.
   */
  private ResellerDetailsPanel m_panel;

  private ResourceHandler m_bundle;

  /**
   * Supplies the contact information at construction and receives the updated copy in checkFields;
   * its m_drd flag records the reseller choice between the radio listener, validation and the
   * update.
   */
  private DeviceRegistrationWizardDlg m_wizard;

  /**
   * Created and added to m_buttonGroup by the ResellerDetailsPanel constructor, so both stay null
   * until m_panel has been built.
   */
  JRadioButton m_noResellerButton, m_resellerButton;
  
  /**
   * Lets at most one of the two buttons be selected at a time.
   */
  ButtonGroup m_buttonGroup = new ButtonGroup();
  
  /**
   * Both radio buttons share this one listener, which routes either click to
   * resellerChoiceChanged.
   */
  private RadioListener myListener = new RadioListener();
  
  /**
   * Every component in this list is enabled or disabled as a unit by the reseller choice. The
   * panel constructor and createPhoneLabel fill it, so it must be created before the panel; field
   * initializers run after super(1) and before the constructor body, which ensures this.
   */
  Vector m_panelControls = new Vector();

  public DRResellerDetailsStep(DeviceRegistrationWizardDlg wizard)
  {
    super(1);
    m_wizard = wizard;
    // Read before the panel is built because the panel fills its fields from this object in
    // setTextFields.
    DRContactInformation currentInfo = m_wizard
        .getDeviceRegistrationData().getContactInformation();
    m_bundle = ResourceHandler
        .getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");
    // Must come after m_bundle is assigned, since the panel constructor reads step.m_bundle for
    // every label, warning and button text.
    m_panel = new ResellerDetailsPanel(this, currentInfo);
    // Adds a 30-pixel gap above the panel's content and none on the other sides.
    m_panel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
    setActionPanel(m_panel);
    setTitle(m_bundle
        .getString("IDS_TITLE_RESELLERDETAILSSTEP_Step"));
    setLeadin(m_bundle
        .getString("IDS_LABEL_RESELLERDETAILSSTEP_Leadin"));
    setImage(m_bundle
        .getImage("IDS_IMG_RESELLERDETAILSSTEP_West"));            
  }

  public void makeChange()
  {
  }

  /**
   * Returns true only when the panel validates, after replacing the wizard's contact information
   * with a new object built from the fields. On failure the wizard data is left unchanged and the
   * panel has already shown its warning. With "no reseller" chosen, validation passes at once, so
   * any text still in the disabled fields is copied too, with the entered flag set to false.
   */
  public boolean checkFields()
  {
    boolean retval = true;
    if (m_panel.validateData())
    {
      DRContactInformation currentInfo = m_wizard
          .getDeviceRegistrationData().getContactInformation();
      DRContactInformation updatedInfo = m_panel.updateContactInformation(currentInfo);
      m_wizard.getDeviceRegistrationData()
          .setContactInformation(updatedInfo);
    }
    else
    {
      retval = false;
    }
    return retval;

  }

  private static class ResellerDetailsPanel extends JPanel
      implements LayoutConstantsIfc
  {
    private FixedLengthTextField m_nameTextField;

    private FixedLengthTextField m_emailTextField;
    
    private FixedLengthTextField m_phoneCountryTextField;

    private FixedLengthTextField m_phoneAreaTextField;

    private FixedLengthTextField m_phoneNumberTextField;

    private FixedLengthTextField m_phoneExtensionTextField;

    private JLabel m_nameLabel, m_emailLabel, m_telephoneLabel;
    
    /**
     * The contact information passed in at construction; only setTextFields reads it, to seed the
     * fields and the radio choice.
     */
    private DRContactInformation m_contactDetails;

    /**
     * Back-reference used to reach the outer step's bundle, button group, control list and wizard.
     */
    private final DRResellerDetailsStep step;

    public ResellerDetailsPanel(DRResellerDetailsStep step, DRContactInformation currentInfo)
    {
      this.step = step;
      m_contactDetails = currentInfo;
      m_nameLabel = new JLabel(step.m_bundle
              .getString("IDS_LABEL_RESELLERDETAILSSTEP_name"));
  
      m_emailLabel = new JLabel(step.m_bundle
              .getString("IDS_LABEL_RESELLERDETAILSSTEP_email"));

      m_telephoneLabel = new JLabel(step.m_bundle.getString("IDS_LABEL_RESELLERDETAILSSTEP_telephone"));

  
      // These phone-part captions are used only to build the length warnings below; the visible
      // phone captions are made separately in createPhoneDetailsPanel.
      String countryCode = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_CountryCode");
      String areaCode = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_AreaCode");
      String phoneNumber = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_PhoneNumber");
      String extension = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Extension");

            // create the text fields
      m_nameTextField = new FixedLengthTextField("", 80, 30, createWarningText(m_nameLabel.getText(), 80));
      // Each field receives a maximum length and a warning text from createWarningText. For the
      // email field the warning is the IDS_LABEL_TextLimit pattern with the label text as the
      // first argument and "80" as the second.
      m_emailTextField = new FixedLengthTextField("", 80, 30, createWarningText(m_emailLabel.getText(), 80));

      m_phoneCountryTextField = new FixedLengthTextField("", 4, 4, createWarningText(countryCode, 4));
      m_phoneAreaTextField = new FixedLengthTextField("", 4, 4, createWarningText(areaCode, 4));
      m_phoneNumberTextField = new FixedLengthTextField("", 10, 6, createWarningText(phoneNumber, 10));
      m_phoneExtensionTextField = new FixedLengthTextField("", 6, 4, createWarningText(extension, 6));

      // Adding the phone number field more than once only repeats the same setEnabled call, so the
      // final enabled state is unaffected.
      step.m_panelControls.addElement(m_nameLabel);
      step.m_panelControls.addElement(m_emailLabel);
      step.m_panelControls.addElement(m_telephoneLabel);
      step.m_panelControls.addElement(m_phoneNumberTextField);
      step.m_panelControls.addElement(m_phoneNumberTextField);
      step.m_panelControls.addElement(m_phoneNumberTextField);

      step.m_panelControls.addElement(m_nameTextField);
      step.m_panelControls.addElement(m_emailTextField);
      step.m_panelControls.addElement(m_phoneAreaTextField);
      step.m_panelControls.addElement(m_phoneCountryTextField);
      step.m_panelControls.addElement(m_phoneExtensionTextField);
      step.m_panelControls.addElement(m_phoneNumberTextField);

      // Starts with the reseller button selected; setTextFields later sets the real selection from
      // the contact information.
      step.m_noResellerButton = new JRadioButton(step.m_bundle.getString("IDS_LABEL_RESELLERDETAILSSTEP_NoPreferred"), false);
      step.m_resellerButton = new JRadioButton(step.m_bundle.getString("IDS_LABEL_RESELLERDETAILSSTEP_Preferred"), true);
      step.m_buttonGroup.add(step.m_noResellerButton);
      step.m_buttonGroup.add(step.m_resellerButton);
      step.m_noResellerButton.addActionListener(step.myListener);
      step.m_resellerButton.addActionListener(step.myListener);   

      // detailsPanel stacks the two radio buttons above resPanel, which holds the label and field
      // grid for name, email and telephone.
      JPanel detailsPanel = new JPanel(new GridBagLayout());
      detailsPanel.setBorder(null);
      JPanel resPanel = new JPanel(new GridBagLayout());
      resPanel.setBorder(null);

      LayoutUtil.constrain(resPanel, m_nameLabel, 0, 0, 
                              1, 1, 1, 18, 
                               1.0, 1.0, 5, 40, 3, 0);

      LayoutUtil.constrain(resPanel, m_nameTextField, 1, 0, 
                              3, 1, 2, 18, 
                              3.0, 1.0, 5, 5, 3, 10);

      LayoutUtil.constrain(resPanel, m_emailLabel, 0, 1, 
                              1, 1, 1, 18, 
                              1.0, 1.0, 0, 40, 3, 0);

      LayoutUtil.constrain(resPanel, m_emailTextField, 1, 1, 
                              3, 1, 1, 18, 
                              0.5, 1.0, 0, 5, 3, 10);

      LayoutUtil.constrain(resPanel, m_telephoneLabel, 0, 2, 
                              1, 1, 1, 18, 
                              1.0, 1.0, 0, 40, 5, 0);

      

      // Building the phone panel here also adds its caption labels to m_panelControls, so they are
      // already in the list when setTextFields sets enablement.
      LayoutUtil.constrain(resPanel, createPhoneDetailsPanel(), 1, 2, 
                              3, 1, 0, 18, 
                              1.0, 1.0, 0, 5, 5, 10);

      LayoutUtil.constrain(detailsPanel, step.m_noResellerButton, 0, 0, 
                              4, 1, 1, 18, 
                              1.0, 1.0, 0, 0, 5, 10);
      LayoutUtil.constrain(detailsPanel, step.m_resellerButton, 0, 1, 
                               4, 1, 1, 18, 
                              1.0, 1.0, 0, 0, 5, 10);                      
      LayoutUtil.constrain(detailsPanel, resPanel, 0, 2, 
                              4, 1, 1, 18, 
                              1.0, 1.0, 0, 0, 5, 10);                       

      // A 450-pixel horizontal strut placed below the other rows keeps the details panel at least
      // that wide.
      Component filler = javax.swing.Box.createHorizontalStrut(450);
      LayoutUtil.constrain(detailsPanel, filler, 0, 9, 
                              4, 1, 2, 18, 
                              1.0, 0.0, 0, 0, 0, 0);

      // Must run after the buttons exist and m_panelControls is filled, because it selects a
      // button and enables or disables every control in the list.
      setTextFields();
      add(detailsPanel, BorderLayout.CENTER);

      m_nameLabel.requestFocus();
    }

    /**
     * Builds the telephone grid with one column for each part: country, area, number and
     * extension. The first two rows hold small captions and the third holds the text field. The
     * extension column has a caption only in the second row.
     */
    private JPanel createPhoneDetailsPanel()
    {
      JPanel phoneDetails = new JPanel(new GridBagLayout());

      LayoutUtil.constrain(phoneDetails, 
              createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_country")), 
              0, 0, 1, 1, 0, 18, 0.0, 1.0, 0, 0, 0, 0);

      LayoutUtil.constrain(phoneDetails, 
              createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Code")), 
              0, 1, 1, 1, 0, 18, 0.0, 1.0, 0, 0, 0, 0);

      LayoutUtil.constrain(phoneDetails, m_phoneCountryTextField, 
              0, 2, 1, 1, 2, 18, 0.0, 1.0, 0, 0, 0, 0);

      // area
      LayoutUtil.constrain(phoneDetails, 
              createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Area")), 
              1, 0, 1, 1, 0, 18, 0.0, 1.0, 0, 0, 0, 0);

      LayoutUtil.constrain(phoneDetails, 
              createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Code")), 
              1, 1, 1, 1, 0, 18, 0.0, 1.0, 0, 0, 0, 0);

      LayoutUtil.constrain(phoneDetails, m_phoneAreaTextField, 
              1, 2, 1, 1, 2, 18, 0.0, 1.0, 0, 0, 0, 0);

      // number
      LayoutUtil.constrain(phoneDetails, 
              createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_telephone")), 
              2, 0, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);

      LayoutUtil.constrain(phoneDetails, 
              createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Number")), 
              2, 1, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);

      LayoutUtil.constrain(phoneDetails, m_phoneNumberTextField, 
              2, 2, 1, 1, 2, 18, 1.0, 1.0, 0, 0, 0, 0);

      // extension
      LayoutUtil.constrain(phoneDetails, 
              createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Extension")), 
              3, 1, 1, 1, 0, 18, 0.0, 1.0, 0, 0, 0, 0);

      LayoutUtil.constrain(phoneDetails, m_phoneExtensionTextField, 
              3, 2, 1, 1, 2, 18, 0.0, 1.0, 0, 0, 0, 0);

      return phoneDetails;

    }

    
    /**
     * Makes a caption two points smaller than the default label font, with negative top and bottom
     * border insets so the caption rows sit closer together. Each caption is registered in
     * m_panelControls so it greys out along with the fields.
     */
    private JLabel createPhoneLabel(String text)
    {
      JLabel label = new JLabel(text);
      Font f = label.getFont();
      f = new Font(f.getName(), f.getStyle(), f.getSize()-2);
      label.setFont(f);
      label.setBorder(BorderFactory.createEmptyBorder(-2, 0, -2, 0));
      step.m_panelControls.add(label);
  
      return label;
    }

    /**
     * Copies the stored reseller values into the fields, then matches the m_drd flag, the radio
     * buttons and control enablement to getResellerInformationEntered. Enablement is set directly
     * here because calling setSelected in code does not fire the buttons' ActionListener.
     */
    private void setTextFields()
    {
      m_nameTextField.setText(m_contactDetails.getResellerName());

      m_emailTextField.setText(m_contactDetails.getResellerEmail());

      m_phoneCountryTextField.setText(m_contactDetails.getResellerPhoneCountry());
      
      m_phoneAreaTextField.setText(m_contactDetails.getResellerPhoneArea());
      m_phoneNumberTextField.setText(m_contactDetails.getResellerPhoneNumber());
      m_phoneExtensionTextField.setText(m_contactDetails.getResellerPhoneExtension());
      
      // 1 = reseller details entered, 0 = no reseller
      if (m_contactDetails.getResellerInformationEntered())
      {
         step.m_wizard.m_drd.setResellerDataEntered(1);
         step.m_noResellerButton.setSelected(false);
         step.m_resellerButton.setSelected(true);
         for (int i = 0; i < step.m_panelControls.size(); i++)
         {
            ((Component)step.m_panelControls.elementAt(i)).setEnabled(true);
         }
      }
      else
      {
        step.m_wizard.m_drd.setResellerDataEntered(0);
        step.m_noResellerButton.setSelected(true);
        step.m_resellerButton.setSelected(false);
        for (int i = 0; i < step.m_panelControls.size(); i++)
        {
           ((Component)step.m_panelControls.elementAt(i)).setEnabled(false);
        }
      }
    }


    /**
     * Builds a new contact object from currentInfo and sets the six reseller text values from the
     * fields, whether or not reseller data was chosen. The entered flag is set to true only when
     * m_drd holds 1.
     */
    private DRContactInformation updateContactInformation(DRContactInformation currentInfo)
    {
      DRContactInformation updatedInfo = new DRContactInformation(currentInfo);
      updatedInfo.setResellerName(m_nameTextField.getText());
      updatedInfo.setResellerEmail(m_emailTextField.getText());
      updatedInfo.setResellerPhoneCountry(m_phoneCountryTextField.getText());
      updatedInfo.setResellerPhoneArea(m_phoneAreaTextField.getText());
      updatedInfo.setResellerPhoneNumber(m_phoneNumberTextField.getText());
      updatedInfo.setResellerPhoneExtension(m_phoneExtensionTextField.getText());
      if (step.m_wizard.m_drd.getResellerDataEntered() == 1)
      {
        updatedInfo.setResellerInformationEntered(true);
      }
      else
      {
        updatedInfo.setResellerInformationEntered(false);
      }
      return updatedInfo;
    }

    /**
     * With "no reseller" chosen this returns true at once. Otherwise only the first failing check
     * in this order runs: empty name, then an invalid non-empty email, then the phone check. A
     * missing name therefore hides email and phone problems until it is filled in. Each failing
     * branch shows one message and moves focus to the first field at fault.
     */
    private boolean validateData()
    {
      // if no was selected, then allow to pass
      if (step.m_wizard.m_drd.getResellerDataEntered() == 0)
      {
        return true;
      }

      boolean valid = true;
      BVCFrame frame = step.m_wizard.getDeviceRegistrationData()
          .getFrame();
      String message;

      // This blank-field message, with its two trailing newlines, is shown only when the name is
      // empty.
      message = step.m_bundle.getString("IDS_WARN_BLANK_FIELDS_RESELLER")
          + "\n\n";

      // if its a yes, make sure the reseller name is filled in
      if ((step.m_wizard.m_drd.getResellerDataEntered() == 1) && 
          ValidateText.isEmptyField(m_nameTextField.getText()))
      {
        OptionPane.showMessageDialog(frame, message,
            2);
        if (valid)
        {
          m_nameTextField.requestFocus();
        }
        valid = false;
      }

      else if (!ValidateText.isEmptyField(m_emailTextField.getText()) && !ValidateText.isValidMailAddress(m_emailTextField.getText()))
      {
        OptionPane.showMessageDialog(frame, step.m_bundle
            .getString("IDS_WARN_INVALIDEMAIL"),
            2);
        if (valid)
        {
          m_emailTextField.requestFocus();
          m_emailTextField.selectAll();
        }
        valid = false;
      }
      else if (!(ValidateText.isEmptyField(m_phoneCountryTextField.getText()) || ValidateText.isEmptyField(m_phoneAreaTextField.getText()) || ValidateText
              .isEmptyField(m_phoneNumberTextField.getText())) ||
              ValidateText.isEmptyField(m_phoneCountryTextField.getText()) && ValidateText.isEmptyField(m_phoneAreaTextField.getText())
              && ValidateText.isEmptyField(m_phoneNumberTextField.getText()) && ValidateText.isEmptyField(m_phoneExtensionTextField.getText()))
      {
        // The name needs no emptiness test here, because the first branch has already rejected an
        // empty name.
        if (ValidateText.containsNonASCIIData(m_nameTextField.getText()))
        {
          if (valid)
          {
            m_nameTextField.requestFocus();
            m_nameTextField.selectAll();
          }
          valid = false;
        }

        if (!ValidateText.isEmptyField(m_emailTextField.getText()) && ValidateText.containsNonASCIIData(m_emailTextField.getText()))
        {
          if (valid)
          {
            m_emailTextField.requestFocus();
            m_emailTextField.selectAll();
          }
          valid = false;
        }

        if (!ValidateText.isEmptyField(m_phoneCountryTextField.getText()) && ValidateText.containsNonASCIIData(m_phoneCountryTextField.getText()))
        {
          if (valid)
          {
            m_phoneCountryTextField.requestFocus();
            m_phoneCountryTextField.selectAll();
          }
          valid = false;
        }

        if (!ValidateText.isEmptyField(m_phoneAreaTextField.getText()) && ValidateText.containsNonASCIIData(m_phoneAreaTextField.getText()))
        {
          if (valid)
          {
            m_phoneAreaTextField.requestFocus();
            m_phoneAreaTextField.selectAll();
          }
          valid = false;
        }

        if (!ValidateText.isEmptyField(m_phoneNumberTextField.getText()) && ValidateText.containsNonASCIIData(m_phoneNumberTextField.getText()))
        {
          if (valid)
          {
            m_phoneNumberTextField.requestFocus();
            m_phoneNumberTextField.selectAll();
          }
          valid = false;
        }

        if (!ValidateText.isEmptyField(m_phoneExtensionTextField.getText()) && ValidateText.containsNonASCIIData(m_phoneExtensionTextField.getText()))
        {
          if (valid)
          {
            m_phoneExtensionTextField.requestFocus();
            m_phoneExtensionTextField.selectAll();
          }
          valid = false;
        }

        if (!valid)
        {
          //the warning pane will not appear unless at least one of the fields
          //is invalid.
          OptionPane.showMessageDialog(frame, step.m_bundle
                  .getString("IDS_WARN_INVALIDCHAR"),
                  2);

        }

      }
      else
      {
        // Reached for a partial phone entry. The message lists each empty part among country, area
        // and number, between the two general phone warnings. For example, country "44", an empty
        // area and number "1234" produce INVALIDPHONE1, NOTELEPHONEAREA and INVALIDPHONE2, with
        // focus on the area field. If only the extension is filled, all three parts are listed.
        message = "";
        message += step.m_bundle.getString("IDS_WARN_INVALIDPHONE1") + "\n";

        if (ValidateText.isEmptyField(m_phoneCountryTextField.getText()))
        {
          message += step.m_bundle.getString("IDS_WARN_NOTELEPHONECOUNTRY") + "\n";
        if (valid)
        {
          m_phoneCountryTextField.requestFocus();
        }
        valid = false;
      }
      if (ValidateText.isEmptyField(m_phoneAreaTextField.getText()))
      {
        message += step.m_bundle.getString("IDS_WARN_NOTELEPHONEAREA") + "\n";
        if (valid)
        {
          m_phoneAreaTextField.requestFocus();
        }
        valid = false;
      }
      if (ValidateText.isEmptyField(m_phoneNumberTextField.getText()))
      {
        message += step.m_bundle.getString("IDS_WARN_NOTELEPHONENUMBER") + "\n";
        if (valid)
        {
          m_phoneNumberTextField.requestFocus();
        }
          valid = false;
        }

        message += step.m_bundle.getString("IDS_WARN_INVALIDPHONE2");
        OptionPane.showMessageDialog(frame, message,
            2);
       }
      return valid;
    }

      /**
       * Loads the wizard bundle again and fills the text-limit pattern with the label and the
       * maximum length. Any exception is swallowed, so the field then receives a null warning.
       */
      private String createWarningText(String labelText, int maxLength)
      {
        String warningText = null;
        try                    
        {                    
          ResourceHandler bundle = 
            ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");
        
          Object[] insertedText = new Object[]{labelText, String.valueOf(maxLength)};
          warningText = MessageFormat.format(bundle.getString("IDS_LABEL_TextLimit"), insertedText);
        }                    
        catch(Exception e)
        {
        }
      return warningText;
      }  

  }

  /**
   * This step never reports that the wizard may finish from here.
   */
  public boolean finishValid()
  {
    return false;    
  }

  /**
   * Both the help topic and the help section come from the bundle and are passed to HelpUtil.
   */
  public void showHelp()
  {
    String helpTopic = m_bundle.getString("IDS_HLP_ResellerDetailsStep");
    String helpSection = m_bundle.getString("IDS_HLP_Section");
    HelpUtil.callHelp(helpSection, helpTopic);
  }


  /**
   * Declared as an inner, non-static class so it can compare the event source against the step's
   * own buttons.
   */
  class RadioListener implements ActionListener 
  {
    public void actionPerformed(ActionEvent e)
    {
      Object object = e.getSource();
      if (object ==  m_noResellerButton || object == m_resellerButton)
         resellerChoiceChanged();
    }
  }

  /**
   * Sets the m_drd flag to 0 or 1 and enables or disables every registered control to match. The
   * button group lets at most one of the two tests succeed. Disabling a field does not clear its
   * text, so checkFields still copies what is typed there.
   */
  private void resellerChoiceChanged()
  {
    if (m_noResellerButton.isSelected())
    {
      m_wizard.m_drd.setResellerDataEntered(0);
      for (int i = 0; i < m_panelControls.size(); i++)
      {
         ((Component)m_panelControls.elementAt(i)).setEnabled(false);
      }
    }
    if (m_resellerButton.isSelected())
    {
      m_wizard.m_drd.setResellerDataEntered(1);
      for (int i = 0; i < m_panelControls.size(); i++)
      {
         ((Component)m_panelControls.elementAt(i)).setEnabled(true);
      }
    }
  }

}
