/*
 * Builds the contact-details page of the device registration wizard, a form for a user's name,
 * company, address, country, email, phone and a confidentiality choice. The step creates a
 * ContactDetailsPanel that fills its fields from a DRContactInformation. When the wizard calls
 * checkFields, the panel validates the entries; if they pass, it writes them into a new
 * DRContactInformation that replaces the one held in the wizard's registration data. Validation
 * runs in a fixed order: required fields, email format, non-ASCII text, then a confirmation if the
 * stored zip code, country or company would change. Countries are loaded from a resource bundle,
 * and choosing one fills the phone country code; a main method shows the panel in a plain dialog
 * with every text value set to TEST.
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

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard page whose only interactive content is the nested panel; it owns the resource bundle and
 * wizard reference that the panel reads through its step field.
 */
public class DRContactDetailsStep   
    extends WizardStep
{
        /**
         * Bundle of the wizard's strings and images; it must be assigned before the panel is
         * built, because the panel constructor and its helpers read step.m_bundle.
         */
        private ResourceHandler m_bundle;
        /**
         * The form shown as this step's action panel; checkFields hands validation and data
         * extraction to it, and main uses it directly as a dialog's content pane.
         */
        private ContactDetailsPanel m_panel;

        /**
         * Set only by the no-argument constructor, which builds its own contact record instead of
         * reading one from a wizard.
         */
        private DRContactInformation m_contactInformation;

        /**
         * Set only by the wizard constructor; checkFields and the panel's validateData reach the
         * shared registration data, its frame and the current contact information through it.
         */
        private DeviceRegistrationWizardDlg m_wizard;


    /**
    * Construct the contact details step for the given wizard.
    * @param wizard the device registration wizard owning this step
    */
    public DRContactDetailsStep( DeviceRegistrationWizardDlg wizard )
    {
        super(1);
        
        m_wizard = wizard;

        // The record read here is the one shown in the form and kept by the panel as
        // m_contactDetails; checkFields may later replace the wizard's record, so validateData
        // looks at both.
        DRContactInformation contactInformation = m_wizard.getDeviceRegistrationData().getContactInformation();

        // Loaded before the panel is created because the panel constructor reads step.m_bundle for
        // every label, combo entry and warning text.
        m_bundle = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");

        m_panel = new ContactDetailsPanel( this, contactInformation);
        
        // An empty border here, while the no-argument constructor uses a blue line border.
        m_panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

        // Title, lead-in text and side image come from the same bundle keys in both constructors.
        setActionPanel(m_panel);

        setTitle(m_bundle.getString("IDS_TITLE_CONTACTDETAILSSTEP_Step"));
        setLeadin(m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Leadin"));
        setImage(m_bundle.getImage("IDS_IMG_CONTACTDETAILSSTEP_West"));
    }

    /**
     * Standalone constructor used by main: it has no wizard, so m_wizard is left unset, and it
     * builds a DRContactInformation with every text value set to TEST and every flag true.
     */
    public DRContactDetailsStep( )
    {
        super(1);

        m_bundle = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");

        m_contactInformation = new DRContactInformation();

        m_contactInformation.setResellerEmail( "TEST" );
        m_contactInformation.setResellerInformationEntered( true );
        m_contactInformation.setResellerName( "TEST" );
        m_contactInformation.setResellerPhoneCountry( "TEST" );
        m_contactInformation.setResellerPhoneArea( "TEST" );
        m_contactInformation.setResellerPhoneNumber( "TEST" );
        m_contactInformation.setResellerPhoneExtension( "TEST" );
        m_contactInformation.setUserAddress( "TEST" );
        m_contactInformation.setUserAddress2( "TEST" );
        m_contactInformation.setUserCompany( "TEST" );
        m_contactInformation.setUserConsent( true );
        m_contactInformation.setUserCountry( "TEST" );
        m_contactInformation.setUserEmail( "TEST" );
        m_contactInformation.setUserLastName( "TEST" );
        m_contactInformation.setUserFirstName( "TEST" );
        m_contactInformation.setUserSpecified( true );
        m_contactInformation.setUserState( "TEST" );
        m_contactInformation.setUserPhoneCountry( "TEST" );
        m_contactInformation.setUserPhoneArea( "TEST" );
        m_contactInformation.setUserPhoneNumber( "TEST" );
        m_contactInformation.setUserPhoneExtension( "TEST" );
        m_contactInformation.setUserTown( "TEST" );
        m_contactInformation.setUserZipCode( "TEST" );

        // With this record the first name is non-empty and userSpecified is true, so setTextFields
        // picks the second confidentiality entry; the country combo shows the prompt entry unless
        // the countries bundle has a name equal to TEST ignoring case.
        m_panel = new ContactDetailsPanel( this, m_contactInformation);
        
        m_panel.setBorder(BorderFactory.createLineBorder(Color.blue));

        setActionPanel(m_panel);

        setTitle(m_bundle.getString("IDS_TITLE_CONTACTDETAILSSTEP_Step"));
        setLeadin(m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Leadin"));
        setImage(m_bundle.getImage("IDS_IMG_CONTACTDETAILSSTEP_West"));
    }

    /**
     * Left empty, so a call has no effect on this step.
     */
    public void makeChange()
    {

    }

    /**
     * Decides whether the step's entries are accepted: it returns false when validateData rejects
     * them; otherwise it builds an updated record from the wizard's current contact information
     * and stores it back before returning true.
     */
    public boolean checkFields()
    {
        boolean retval = true ;

        if (m_panel.validateData())
        {
            // Fetched again rather than reusing the record shown at construction, so the update
            // starts from whatever record the wizard holds now.
            DRContactInformation currentContactInformation = m_wizard.getDeviceRegistrationData().getContactInformation();

            DRContactInformation updatedInformation = m_panel.updateContactInformation( currentContactInformation );
            m_wizard.getDeviceRegistrationData().setContactInformation(updatedInformation);
            
        }
        else
        {
            retval = false ;
        }

        return retval;
    }

    /**
     * Returns false unconditionally; no check of the form is made here.
     */
    public boolean finishValid()
    {
        return false;
    }

        /**
    * called when context sensitive help is required by the user.
    */
    public void showHelp()
    {
        // Both the topic and the section come from the bundle and are passed to HelpUtil in
        // section, topic order.
        String helpTopic   = m_bundle.getString("IDS_HLP_ContactDetailsStep");
        String helpSection = m_bundle.getString("IDS_HLP_Section");

        HelpUtil.callHelp( helpSection, helpTopic );
    }

    /**
     * Shows the form alone in a JDialog, built with the no-argument constructor so that no wizard
     * is needed to display it.
     */
    static public void main(String args[])
    {
        DRContactDetailsStep cds = new DRContactDetailsStep();

        JDialog jd = new JDialog();
        // Only the panel becomes the content pane, so the step's title, lead-in and image do not
        // appear in this dialog.
        jd.setContentPane( cds.m_panel);
        jd.pack();

        jd.show();

    }

    /**
     * Static nested form, so it has no implicit outer instance and reaches the step's bundle and
     * wizard through the explicit step field; it also listens to its own country combo to fill in
     * the phone country code.
     */
    private static class ContactDetailsPanel
        extends JPanel
        implements LayoutConstantsIfc, ItemListener
    {
        /**
         * Each text field is built with the same number that createWarningText reports as its
         * maximum length, and validateData checks these fields for blanks and non-ASCII data.
         */
        private FixedLengthTextField    m_firstNameTextField;
        private FixedLengthTextField    m_lastNameTextField;
        private FixedLengthTextField    m_addressLineOneTextField;
        private FixedLengthTextField    m_addressLineTwoTextField;
        private FixedLengthTextField    m_cityTextField;
        private FixedLengthTextField    m_stateTextField;
        private FixedLengthTextField    m_zipCodeTextField;
        private FixedLengthTextField    m_companyTextField;
        private FixedLengthTextField    m_emailTextField;
        private FixedLengthTextField    m_phoneCountryTextField;
        private FixedLengthTextField    m_phoneAreaTextField;
        private FixedLengthTextField    m_phoneNumberTextField;
        private FixedLengthTextField    m_phoneExtensionTextField;

        /**
         * Labels for the form rows; those for required entries get the bundle's asterix text
         * appended, while the second address line and the compulsory legend do not.
         */
        private JLabel                  m_firstNameLabel;
        private JLabel                  m_lastNameLabel;
        private JLabel                  m_companyLabel;
        private JLabel                  m_addressLineOneLabel;
        private JLabel                  m_addressLineTwoLabel;
        private JLabel                  m_cityLabel;
        private JLabel                  m_stateLabel;
        private JLabel                  m_zipCodeLabel;
        private JLabel                  m_countryLabel;
        private JLabel                  m_emailLabel;
        private JLabel                  m_phoneNumberLabel;
        private JLabel                  m_confidentialityLabel;
        private JLabel                  m_compulsoryLabel;

        /**
         * The country combo lists Country objects from m_countries; the confidentiality combo
         * lists the three strings from createConfidentialityVector, and code elsewhere relies on
         * their order by index.
         */
        private JComboBox               m_countryComboBox;
        private JComboBox               m_confidentialityComboBox;

        /**
         * Character that stands for a space in the country bundle keys; populateCountryVector
         * turns each one back into a space, so a key New%Zealand becomes the name New Zealand.
         */
        public static final char        SPACE_CHAR = '%';
        /**
         * Vector of Country; after populateCountryVector, index 0 holds m_pleaseSpecify and the
         * rest are in case-insensitive name order.
         */
        private Vector                  m_countries;

        /**
         * The record passed in at construction; setTextFields displays it, and validateData uses
         * it to tell whether zip code, country or company values existed before.
         */
        private DRContactInformation    m_contactDetails;
        /**
         * First entry of the country combo, named from the bundle's specify text with a null phone
         * code, so its getPhoneCode returns an empty string; validation treats selecting it as a
         * missing country.
         */
        private Country                 m_pleaseSpecify;

        /**
         * Explicit link to the owning step, needed because this class is static.
         */
        private final DRContactDetailsStep step;

        /**
         * Construct the contact details panel.
         */
        private ContactDetailsPanel(DRContactDetailsStep step, DRContactInformation contactDetails)
        {
            this.step = step;
            // Created before populateCountryVector, which inserts this object at the head of the
            // country list; step.new is required because Country is an inner class of the step.
            m_pleaseSpecify = step.new Country(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Specify"), null);

            populateCountryVector();  
            Vector  conf = createConfidentialityVector();
            // Suffix appended to each required label; it also ends up in the warning texts,
            // because those are built from the label text.
            String  asterix = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_asterix");

            // Stored before setTextFields runs at the end of the constructor, which reads every
            // value from it.
            m_contactDetails = contactDetails;

            // Create Labels which contain the text to the left of each text field that
            // the user can enter details such as phone number and address.
            m_firstNameLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_firstName")).append(asterix).toString());
            m_lastNameLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_lastName")).append(asterix).toString());
            m_companyLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_company")).append(asterix).toString());
            m_addressLineOneLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_addressLineOne")).append(asterix).toString());
            m_addressLineTwoLabel = new JLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_addressLineOne"));
            m_cityLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_city")).append(asterix).toString());
            m_stateLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_state")).append(asterix).toString());
            m_zipCodeLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_zipCode")).append(asterix).toString());
            m_countryLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_country")).append(asterix).toString());
            m_emailLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_email")).append(asterix).toString());
            m_phoneNumberLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_telephone")).append(asterix).toString());
            m_confidentialityLabel = new JLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_confidentiality")).append(asterix).toString());
            m_compulsoryLabel = new JLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_compulsory"));

            // Captions for the four phone parts, used only in those fields' warning texts; the
            // visible phone captions are built separately in createPhoneDetailsPanel.
            String  countryCode = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_CountryCode");
            String  areaCode = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_AreaCode");
            String  phoneNumber = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_PhoneNumber");
            String  extension = step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Extension");


            // Create text fields where user can enter details such as phone number and address.
            m_firstNameTextField = new FixedLengthTextField("", 30, 
                                                             8, createWarningText(m_firstNameLabel.getText(), 30));
            // In every call here the number passed to createWarningText equals the field's second
            // constructor argument, so the warning names the same limit, for example 30 for the
            // last name.
            m_lastNameTextField = new FixedLengthTextField("", 30, 
                                                             12, createWarningText(m_lastNameLabel.getText(), 30));
            m_companyTextField = new FixedLengthTextField("", 80, 
                                                             8, createWarningText(m_companyLabel.getText(), 80));
            m_addressLineOneTextField = new FixedLengthTextField("", 40, 
                                                             28, createWarningText(m_addressLineOneLabel.getText(), 40));
            m_addressLineTwoTextField = new FixedLengthTextField("", 40, 
                                                             28, createWarningText(m_addressLineTwoLabel.getText(), 40));
            m_cityTextField = new FixedLengthTextField("", 30, 
                                                             8, createWarningText(m_cityLabel.getText(), 30));
            m_stateTextField = new FixedLengthTextField("", 40, 
                                                             10, createWarningText(m_stateLabel.getText(), 40));
            m_zipCodeTextField = new FixedLengthTextField("", 20, 
                                                             8, createWarningText(m_zipCodeLabel.getText(), 20));
            m_emailTextField = new FixedLengthTextField("", 80, 
                                                             12, createWarningText(m_emailLabel.getText(), 80));


            // Phone parts use the short captions rather than a label's text, so the number field's
            // warning uses the bundle's PhoneNumber text and the limit 10.
            m_phoneCountryTextField = new FixedLengthTextField("", 4, 
                                                             4, createWarningText(countryCode, 4));
            m_phoneAreaTextField = new FixedLengthTextField("", 4, 
                                                             4, createWarningText(areaCode, 4));
            m_phoneNumberTextField = new FixedLengthTextField("", 10, 
                                                             6, createWarningText(phoneNumber, 10));
            m_phoneExtensionTextField = new FixedLengthTextField("", 6, 
                                                             4, createWarningText(extension, 6));

            // The listener is added before any selection is made, so choosing a country, including
            // the one set later by setTextFields, fills the phone country code.
            m_countryComboBox = new JComboBox(m_countries);
            m_countryComboBox.addItemListener(this);
            m_countryComboBox.setEditable(false);
            // The prompt entry is already at index 0; this selects it explicitly before
            // setTextFields may choose a stored country.
            m_countryComboBox.setSelectedItem(m_pleaseSpecify);

            m_confidentialityComboBox = new JComboBox(conf);
            m_confidentialityComboBox.setEditable(false);
            // Selects by the same bundle string that createConfidentialityVector put at index 0;
            // setTextFields then chooses the final index from the contact record.
            m_confidentialityComboBox.setSelectedItem(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Specify"));

            // The form is a GridBagLayout panel filled by one LayoutUtil.constrain call per
            // component, row by row in the order the form reads, and is then added inside this
            // panel.
            JPanel detailsPanel = new JPanel(new GridBagLayout());
            detailsPanel.setBorder(null); 

            // First and last names.
            LayoutUtil.constrain(detailsPanel, m_firstNameLabel, 0, 0, 1, 1, 1, 18, 1.0, 1.0, 5, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_firstNameTextField, 1, 0, 1, 1, 0, 18, 3.0, 1.0, 5, 5, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_lastNameLabel, 2, 0, 1, 1, 0, 12, 1.0, 1.0, 5, 0, 3, 3);
            LayoutUtil.constrain(detailsPanel, m_lastNameTextField, 3, 0, 1, 1, 2, 18, 0.5, 1.0, 5, 0, 3, 0);
                    
            // Company.
            LayoutUtil.constrain(detailsPanel, m_companyLabel, 0, 1, 1, 1, 1, 18, 1.0, 1.0, 0, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_companyTextField, 1, 1, 0, 1, 2, 18, 1.0, 1.0, 0, 5, 3, 0);
                    
            // Address line one.
            LayoutUtil.constrain(detailsPanel, m_addressLineOneLabel, 0, 2, 1, 1, 1, 18, 1.0, 1.0, 0, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_addressLineOneTextField, 1, 2, 3, 1, 1, 18, 1.0, 1.0, 0, 5, 3, 0);
                    
            // Address line two.
            LayoutUtil.constrain(detailsPanel, m_addressLineTwoLabel, 0, 3, 1, 1, 1, 18, 1.0, 1.0, 0, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_addressLineTwoTextField, 1, 3, 3, 1, 1, 18, 1.0, 1.0, 0, 5, 3, 0);
                    
            // City and state.
            LayoutUtil.constrain(detailsPanel, m_cityLabel, 0, 4, 1, 1, 1, 18, 1.0, 1.0, 0, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_cityTextField, 1, 4, 1, 1, 0, 18, 1.0, 1.0, 0, 5, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_stateLabel, 2, 4, 1, 1, 0, 12, 1.0, 1.0, 0, 0, 3, 3);
            LayoutUtil.constrain(detailsPanel, m_stateTextField, 3, 4, 1, 1, 1, 18, 1.0, 1.0, 0, 0, 3, 0);
                    
            // Zip code.
            LayoutUtil.constrain(detailsPanel, m_zipCodeLabel, 0, 5, 1, 1, 1, 18, 1.0, 1.0, 0, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_zipCodeTextField, 1, 5, 1, 1, 0, 18, 1.0, 1.0, 0, 5, 3, 0);
                
            // Country.
            LayoutUtil.constrain(detailsPanel, m_countryLabel, 2, 5, 1, 1, 0, 13, 1.0, 1.0, 0, 0, 3, 3);
            LayoutUtil.constrain(detailsPanel, m_countryComboBox, 3, 5, 1, 1, 2, 18, 0.0, 1.0, 0, 0, 3, 3);
            
            // Email.
            LayoutUtil.constrain(detailsPanel, m_emailLabel, 0, 6, 1, 1, 1, 18, 1.0, 1.0, 0, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_emailTextField, 1, 6, 0, 1, 2, 18, 1.0, 1.0, 0, 5, 3, 2);                       
            
            // Telephone.
            LayoutUtil.constrain(detailsPanel, m_phoneNumberLabel, 0, 7, 1, 1, 2, 16, 1.0, 1.0, 0, 7, 3, 3);
            // Phone details.
            JPanel  phoneDetails = createPhoneDetailsPanel();            
            // The four phone parts sit in their own nested grid, so their captions and fields line
            // up in columns within the single cell of the telephone row.
            LayoutUtil.constrain(detailsPanel, phoneDetails, 1, 7, 0, 1, 0, 16, 1.0, 1.0, 0, 5, 3, 0);            

            // Confidentiality.
            LayoutUtil.constrain(detailsPanel, m_confidentialityLabel, 0, 8, 1, 1, 1, 18, 1.0, 1.0, 0, 7, 3, 0);
            LayoutUtil.constrain(detailsPanel, m_confidentialityComboBox, 1, 8, 3, 1, 1, 18, 1.0, 1.0, 0, 5, 3, 0);

            // Compulsory legend for user.
            LayoutUtil.constrain(detailsPanel, m_compulsoryLabel, 0, 9, 4, 1, 0, 18, 1.0, 1.0, 10, 7, 3, 0);

            // Horizontal strut giving the panel its minimum width.
            Component  filler = Box.createHorizontalStrut(450);
            LayoutUtil.constrain(detailsPanel, filler, 0, 10, 4, 1, 2, 18, 1.0, 0.0, 0, 0, 0, 0);

            // Runs after all fields and combos exist, because it fills every one of them and
            // selects the combo entries.
            setTextFields();
            
            // Add the entire panel to this panel.
            add(detailsPanel);
            m_firstNameLabel.requestFocus();
        }

        
        /** Create phone details panel */
        private JPanel  createPhoneDetailsPanel()
        {
            // Each column has up to three rows: a small caption, a second caption ending in the
            // asterix for the three required parts, and the field. The extension column has only a
            // second-row caption with no asterix, matching validateData, which never requires it.
            JPanel  phoneDetails = new JPanel(new GridBagLayout());
            // Country.
            LayoutUtil.constrain(phoneDetails, createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_country")), 0, 0, 1, 1, 0, 18, 0.0, 1.0, 0,0,0,0);            
            LayoutUtil.constrain(phoneDetails, createPhoneLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Code")).append(" ").append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_asterix")).toString()), 0, 1, 1, 1, 0, 18, 0.0, 1.0, 0,0,0,0);            
            LayoutUtil.constrain(phoneDetails, m_phoneCountryTextField, 0, 2, 1, 1, 2, 18, 0.0, 1.0, 0,0,0,0);

            // Area.
            LayoutUtil.constrain(phoneDetails, createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Area")), 1, 0, 1, 1, 0, 18, 0.0, 1.0, 0,0,0,0);            
            LayoutUtil.constrain(phoneDetails, createPhoneLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Code")).append(" ").append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_asterix")).toString()), 1, 1, 1, 1, 0, 18, 0.0, 1.0, 0,0,0,0);            
            LayoutUtil.constrain(phoneDetails, m_phoneAreaTextField, 1, 2, 1, 1, 2, 18, 0.0, 1.0, 0,0,0,0);

            // Phone number.
            LayoutUtil.constrain(phoneDetails, createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_telephone")), 2, 0, 1, 1, 0, 18, 1.0, 1.0, 0,0,0,0);            
            LayoutUtil.constrain(phoneDetails, createPhoneLabel(new StringBuffer().append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Number")).append(" ").append(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_asterix")).toString()), 2, 1, 1, 1, 0, 18, 1.0, 1.0, 0,0,0,0);            
            LayoutUtil.constrain(phoneDetails, m_phoneNumberTextField, 2, 2, 1, 1, 2, 18, 1.0, 1.0, 0,0,0,0);
            // Extension.
            LayoutUtil.constrain(phoneDetails, createPhoneLabel(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Extension")), 3, 1, 1, 1, 0, 18, 0.0, 1.0, 0,0,0,0);            
            LayoutUtil.constrain(phoneDetails, m_phoneExtensionTextField, 3, 2, 1, 1, 2, 18, 0.0, 1.0, 0,0,0,0);
            return phoneDetails;
        }

        /**
         * Makes a caption two points smaller than the default label font, with an empty border of
         * -2 at top and bottom that trims its preferred height so the stacked captions sit close
         * together.
         */
        private JLabel  createPhoneLabel(String text)
        {
            JLabel  label = new JLabel(text);
            Font    f = label.getFont();
            f = new Font(f.getName(), f.getStyle(), f.getSize()-2);
            label.setFont(f);
            label.setBorder(BorderFactory.createEmptyBorder(-2,0,-2,0));
            return label;
        }

        /** Vector to store the individual confidentiality strings. 
         *  @return The vector
         */
        private Vector  createConfidentialityVector()
        {
            // Order matters: index 0 is the specify prompt that validateData rejects, index 1 is
            // the entry that sets userSpecified true, and index 2 sets it false.
            Vector  c_vector = new Vector();
            c_vector.addElement(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Specify"));
            c_vector.addElement(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Individual"));
            c_vector.addElement(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_OnBehalf"));
            return c_vector;
        }
        
        /**  Fill the country vector from the countries resource bundle. */
        private void  populateCountryVector()
        {
            String  country;
            String  countryName;
            String  countryPhone;
            
            m_countries = new Vector();
            // Create resource handler containing country/phone number details.
            try
            {
                ResourceHandler countriesBundle = 
                    ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.CountriesList");
                // Each key is a country name and its value the phone prefix; keys arrive in the
                // bundle's own order, so the sort below is what makes the list alphabetical.
                Enumeration     e = countriesBundle.getKeys();
                while (e.hasMoreElements())
                {
                    // Extract the country name and phone code from the resource handler.
                    //
                    country = (String)e.nextElement();
                    countryName = country.replace(SPACE_CHAR, ' ');
                    countryPhone = countriesBundle.getString(country);

                    // Store in vector of country objects.
                    m_countries.addElement(step.new Country(countryName, countryPhone));
                }
            }
            catch (MissingResourceException  mre)
            {
            }

            // Sort the vector in alphabetical order of country.
            //
            Collections.sort(m_countries);
            // Inserted only after sorting, so the prompt stays first whatever its text; if loading
            // the countries throws MissingResourceException, the exception is swallowed and the
            // list keeps what was added before it, which may be only this entry.
            m_countries.insertElementAt(m_pleaseSpecify,0);     
        }
        

        /**  Set the details in each text field to the value supplied in the m_contactDetails.
         */
        private void setTextFields()
        {
            // Set the text field containing phone details.
            m_firstNameTextField.setText(m_contactDetails.getUserFirstName());
            m_lastNameTextField.setText(m_contactDetails.getUserLastName());
            m_companyTextField.setText(m_contactDetails.getUserCompany());
            m_addressLineOneTextField.setText(m_contactDetails.getUserAddress());
            m_addressLineTwoTextField.setText(m_contactDetails.getUserAddress2());
            m_cityTextField.setText(m_contactDetails.getUserTown());
            m_stateTextField.setText(m_contactDetails.getUserState());
            m_zipCodeTextField.setText(m_contactDetails.getUserZipCode());
            // Set the combo box for selecting country and confidentiality.
            int     countryIndex = -1;
            // The lookup probe has an empty phone code, but Country.equals compares names only and
            // ignores case, so a stored country france still selects France; a null or unknown
            // country leaves the index at -1 and the prompt is selected.
            if (m_contactDetails.getUserCountry() != null) 
            {
                countryIndex = m_countries.indexOf(step.new Country(m_contactDetails.getUserCountry(), ""));
            }
            if (countryIndex != -1)
            {
                // Selecting a country here fires itemStateChanged, which writes that country's
                // phone code into the phone country field.
                m_countryComboBox.setSelectedIndex(countryIndex);
            }
            else
            {
                m_countryComboBox.setSelectedItem(m_pleaseSpecify);
            }

            m_emailTextField.setText(m_contactDetails.getUserEmail());
            // The phone fields are set after the country combo, so a stored phone country code
            // replaces the one itemStateChanged has just filled in.
            m_phoneCountryTextField.setText(m_contactDetails.getUserPhoneCountry());
            m_phoneAreaTextField.setText(m_contactDetails.getUserPhoneArea());
            m_phoneNumberTextField.setText(m_contactDetails.getUserPhoneNumber());	
            m_phoneExtensionTextField.setText(m_contactDetails.getUserPhoneExtension());

            // Default option if empty -- "Please Specify".
            if ((m_contactDetails.getUserFirstName() == null) || 
                (m_contactDetails.getUserFirstName().equals("")))
            {
                // An empty or null first name is taken as a record never filled in, so the prompt
                // entry is selected whatever the userSpecified flag says.
                m_confidentialityComboBox.setSelectedIndex(0);
            }
            // Otherwise select the option matching the user specified flag.
            else if(m_contactDetails.getUserSpecified())
            {
                // userSpecified true maps to index 1 and false to index 2, mirroring
                // updateContactInformation.
                m_confidentialityComboBox.setSelectedIndex(1);
            }
            else
            {
                m_confidentialityComboBox.setSelectedIndex(2);
            }   
        }
    
    
        /**
         * Returns a new DRContactInformation built from currentInfo, with every user field shown
         * in this form overwritten by the current entries; the setters act only on the new object,
         * and values this form does not show, such as the reseller details and the consent flag,
         * are not set here.
         */
        private DRContactInformation updateContactInformation(DRContactInformation currentInfo)
        {
            DRContactInformation updatedInformation = new DRContactInformation(currentInfo);

            // Take the value entered into the GUI text fields and set they
            // into the contact information data structure

            updatedInformation.setUserFirstName(m_firstNameTextField.getText());
            updatedInformation.setUserLastName(m_lastNameTextField.getText());
            updatedInformation.setUserCompany(m_companyTextField.getText());
            updatedInformation.setUserEmail(m_emailTextField.getText());

            updatedInformation.setUserPhoneCountry(m_phoneCountryTextField.getText());
            updatedInformation.setUserPhoneArea(m_phoneAreaTextField.getText());
            updatedInformation.setUserPhoneNumber(m_phoneNumberTextField.getText());
            updatedInformation.setUserPhoneExtension(m_phoneExtensionTextField.getText());

            updatedInformation.setUserAddress(m_addressLineOneTextField.getText());
            updatedInformation.setUserAddress2(m_addressLineTwoTextField.getText());
            updatedInformation.setUserTown(m_cityTextField.getText());
            updatedInformation.setUserState(m_stateTextField.getText());
            updatedInformation.setUserZipCode(m_zipCodeTextField.getText());

            // The cast holds because the combo contains only Country objects; the only caller,
            // checkFields, runs this after validateData has rejected the prompt entry, so a real
            // country name is stored.
            updatedInformation.setUserCountry(((Country)m_countryComboBox.getSelectedItem()).getName());

            // Index 1 is the individual entry; the on-behalf entry and the prompt both give false.
            if (m_confidentialityComboBox.getSelectedIndex() == 1)
            {
                updatedInformation.setUserSpecified(true);
            }
            else
            {
                // Any other selection sets the user specified field to false.
                updatedInformation.setUserSpecified(false);
            }

            return updatedInformation;
        }


        /** Check that all compulsory contact details have been entered by
         *  the user and contain valid data.
         *  If not, return false and focus the first entry box requiring additional
         *  details from the user.
         *  @return the state of the contact data
         */
        private boolean validateData()
        {
            // valid stays true until the first failure, so each check focuses its field only if no
            // earlier check has failed; the first failing field in form order gets the focus.
            boolean        valid = true;
            String         blankFields;
            
            // Parent frame for every dialog this method shows.
            BVCFrame        frame = step.m_wizard.getDeviceRegistrationData().getFrame();

            // Initialise the blank fields error message.
            blankFields = new StringBuffer().append(step.m_bundle.getString("IDS_WARN_BLANK_FIELDS")).append("\n\n").toString();

           // First Name.
            if (ValidateText.isEmptyField(m_firstNameTextField.getText()))
            {
                // Each blank field appends its own warning line, so one dialog lists all of them;
                // for example, a blank first name and city give the header, an empty line, then
                // the first-name and town warnings on separate lines.
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOUSERFIRSTNAME")).append("\n").toString();
                if (valid) 
                    {
                        m_firstNameTextField.requestFocus();
                    }
                valid = false;
            }

           // Last Name.
            if (ValidateText.isEmptyField(m_lastNameTextField.getText()))
            {
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOUSERLASTNAME")).append("\n").toString();
                if (valid) 
                { 
                    m_lastNameTextField.requestFocus();
                }
                valid = false;
            }
            // Company.
            if (ValidateText.isEmptyField(m_companyTextField.getText()))
            {
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOCOMPANY")).append("\n").toString();
                if (valid) 
                    {
                        m_companyTextField.requestFocus();
                    }
                valid = false;
            }

             // Address line 1.
            if (ValidateText.isEmptyField(m_addressLineOneTextField.getText()))
            {
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOADDRESS")).append("\n").toString();
                if (valid) 
                    {
                        m_addressLineOneTextField.requestFocus();
                    }
                valid = false;
            }

           // Town.
            if (ValidateText.isEmptyField(m_cityTextField.getText()))
            {
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOTOWN")).append("\n").toString();
                if (valid) 
                {
                    m_cityTextField.requestFocus();
                }
                valid = false;
            }

           // State.
            if (ValidateText.isEmptyField(m_stateTextField.getText()))
            {
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOSTATE")).append("\n").toString();
                if (valid) 
                {
                    m_stateTextField.requestFocus();
                }
                valid = false;
            }

           // Zip code.
            if (ValidateText.isEmptyField(m_zipCodeTextField.getText()))
            {
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOZIPCODE")).append("\n").toString();
                if (valid) 
                {
                    m_zipCodeTextField.requestFocus();
                }
                valid = false;
            }
            // Country.
            if (m_countryComboBox.getSelectedItem().equals(m_pleaseSpecify))
            {
               // The country counts as missing when the selected Country equals the prompt entry,
               // compared by name ignoring case.
               blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOCOUNTRY")).append("\n").toString();
                if (valid) 
                {
                    m_countryComboBox.requestFocus();
                }
                valid = false;
            }
            // Email.
            if (ValidateText.isEmptyField(m_emailTextField.getText()))
            {
               blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOEMAIL")).append("\n").toString();
                if (valid) 
                {
                    m_emailTextField.requestFocus();
                }
                valid = false;
            }
            // Telephone country, area and number details.
            if (ValidateText.isEmptyField(m_phoneCountryTextField.getText()))
            {
               blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOTELEPHONECOUNTRY")).append("\n").toString();
                if (valid) 
                {
                    m_phoneCountryTextField.requestFocus();
                }
                valid = false;
            }
            // Only the country, area and number parts of the phone are required; the extension is
            // never checked for blanks.
            if (ValidateText.isEmptyField(m_phoneAreaTextField.getText()))
            {
               blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOTELEPHONEAREA")).append("\n").toString();
                if (valid) 
                {
                    m_phoneAreaTextField.requestFocus();
                }
                valid = false;
            }
            if (ValidateText.isEmptyField(m_phoneNumberTextField.getText()))
            {
               blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOTELEPHONENUMBER")).append("\n").toString();
                if (valid) 
                {
                    m_phoneNumberTextField.requestFocus();
                }
                valid = false;
            }
            // Confidentiality flag.
            if (((String)(m_confidentialityComboBox.getSelectedItem())).compareTo(step.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Specify")) == 0)
            {
                // The confidentiality combo holds Strings, so the prompt is detected by comparing
                // the selected text with the bundle's specify string.
                blankFields = new StringBuffer().append(blankFields).append(step.m_bundle.getString("IDS_WARN_NOCONFIDENTIALITY")).append("\n").toString();
                if (valid) 
                {
                    m_confidentialityComboBox.requestFocus();
                }
                valid = false;
            }


            // Blank fields end the checks here; the email format and character checks run only
            // when every required entry is present.
            if (!valid)
            {
                //
                // Show error if mandatory fields are missing.
                //
                OptionPane.showMessageDialog(frame, blankFields, 2);
            }
            else
            {
                // If mandatory fields are filled in, check email address is valid.
                //
                if (!ValidateText.isValidMailAddress(m_emailTextField.getText()))
                {
                    // An invalid address returns false without running the non-ASCII checks, and
                    // the address is selected for correction.
                    OptionPane.showMessageDialog(frame, step.m_bundle.getString("IDS_WARN_INVALIDEMAIL"), 2);
                    m_emailTextField.requestFocus();
                    m_emailTextField.selectAll();

                    valid = false;
                }
                else
                {
               //
               // Just in case any of the entered data contains non-ASCII characters, check all text entries.
               //
                    if (ValidateText.containsNonASCIIData(m_firstNameTextField.getText()))
                    {
                        // The non-ASCII checks follow the same rule as the blank checks: the first
                        // offending field gets focus and selection, and one shared warning is
                        // shown after all fields are checked. The second address line is checked
                        // here although it is not required.
                        if (valid)
                        {
                            m_firstNameTextField.requestFocus();
                            m_firstNameTextField.selectAll();
                        }
			            valid = false;			
                    }
                    if (ValidateText.containsNonASCIIData(m_lastNameTextField.getText()))
                    {
                        if (valid)
                        {
                            m_lastNameTextField.requestFocus();
                            m_lastNameTextField.selectAll();
                        }
			            valid = false;			
                    }
                    if (ValidateText.containsNonASCIIData(m_companyTextField.getText()))
                    {
                        if (valid)
                        {
                            m_companyTextField.requestFocus();
                            m_companyTextField.selectAll();
                        }
			            valid = false;			
                    }
                    if (ValidateText.containsNonASCIIData(m_addressLineOneTextField.getText()))
                    {
                        if (valid)
                        {
                            m_addressLineOneTextField.requestFocus();
                            m_addressLineOneTextField.selectAll();
                        }
			            valid = false;			
                    }
                    if (ValidateText.containsNonASCIIData(m_addressLineTwoTextField.getText()))
                    {
                        if (valid)
                        {
                            m_addressLineTwoTextField.requestFocus();
                            m_addressLineTwoTextField.selectAll();
                        }
			            valid = false;			
                    }	
                    if (ValidateText.containsNonASCIIData(m_cityTextField.getText()))
                    {
                        if (valid)
                        {
                            m_cityTextField.requestFocus();
                            m_cityTextField.selectAll();
                        }
                        valid = false;			
                    }	
                    if (ValidateText.containsNonASCIIData(m_stateTextField.getText()))
                    {
                        if (valid)
                        {
                            m_stateTextField.requestFocus();
                            m_stateTextField.selectAll();
                        }
                        valid = false;			
                    }
                    if (ValidateText.containsNonASCIIData(m_zipCodeTextField.getText()))
                    {
                        if (valid)
                        {
                            m_zipCodeTextField.requestFocus();
                            m_zipCodeTextField.selectAll();
                        }
			            valid = false;			
                    }
                    if (ValidateText.containsNonASCIIData(m_emailTextField.getText()))
                    {
                        if (valid)
                        {	
                            m_emailTextField.requestFocus();        
                            m_emailTextField.selectAll();           
                        }
                        valid = false;	
                    }	
                    if (ValidateText.containsNonASCIIData(m_phoneCountryTextField.getText()))
                    {
                        if (valid)
                        {
                            m_phoneCountryTextField.requestFocus();
                            m_phoneCountryTextField.selectAll();   
                        }
						valid = false;
                    }
                    if (ValidateText.containsNonASCIIData(m_phoneAreaTextField.getText()))
                    {
                        if (valid)
                        {
                            m_phoneAreaTextField.requestFocus();
                            m_phoneAreaTextField.selectAll(); 
                        }
						valid = false;	 		 					
                    }
                    if (ValidateText.containsNonASCIIData(m_phoneNumberTextField.getText()))
                    {
                        if (valid)
                        {
                            m_phoneNumberTextField.requestFocus();   
                            m_phoneNumberTextField.selectAll();     
                        }
						valid = false;						
                    }
                    // The extension is checked only when it has text, since it may be left empty.
                    if (!ValidateText.isEmptyField(m_phoneExtensionTextField.getText()))
                    {
                        if (ValidateText.containsNonASCIIData(m_phoneExtensionTextField.getText()))
                        {
                            if (valid)
                            {
                                m_phoneExtensionTextField.requestFocus();  
                                m_phoneExtensionTextField.selectAll();            
                            }
							valid = false;
                        }
                    }
                    if (!valid)
                    {
                        // A single warning covers every field with non-ASCII data; it does not
                        // name the field, and the focused one is the first offender.
                        OptionPane.showMessageDialog(frame, step.m_bundle.getString("IDS_WARN_INVALIDCHAR"), 2);
                    }
                }
            }

            // If no errors found yet, check whether the site information
            // differs from the current contact information.
            // If changed, display a confirmation dialog box offering the user
            // the chance to correct/verify the data.
            //
            if (valid)
            {
                // The record the wizard holds now, which checkFields may have replaced since this
                // panel was built.
                DRContactInformation currentContactInformation = step.m_wizard.getDeviceRegistrationData().getContactInformation();

                // A change counts only if the wizard's record has a value that differs from the
                // entry and the record shown at construction had a non-empty value; for example, a
                // stored zip 12345 with entry 54321 prompts, but a record with no zip never does.
                boolean  zipCodeChanged =
                    (currentContactInformation.getUserZipCode() != null) &&
                    (!currentContactInformation.getUserZipCode().equals(m_zipCodeTextField.getText())) &&
                    (m_contactDetails.getUserZipCode() != null) &&
                    (m_contactDetails.getUserZipCode().length() > 0);

                // Compares against the selected Country's name, which is the bundle key with
                // percent signs turned into spaces.
                boolean  countryChanged = 
                    (currentContactInformation.getUserCountry() != null) &&
                    (!currentContactInformation.getUserCountry().equals(((Country)m_countryComboBox.getSelectedItem()).getName())) &&
                    (m_contactDetails.getUserCountry() != null) &&
                    (m_contactDetails.getUserCountry().length() > 0);

                boolean  companyChanged = 
                    (currentContactInformation.getUserCompany() != null) &&
                    (!currentContactInformation.getUserCompany().equals(m_companyTextField.getText())) &&
                    (m_contactDetails.getUserCompany() != null) &&
                    (m_contactDetails.getUserCompany().length() > 0);

                if (zipCodeChanged || countryChanged || companyChanged)
                {
                    int             result;

                    // Only a result of 0 accepts the change; any other result sets valid to false
                    // and keeps the user on this step.
                    result = OptionPane.showConfirmDialog(frame, 
                            step.m_bundle.getString("IDS_WARN_SITEINFORMATION_CHANGED"), 
                            0, 
                            2);
                    if (result != 0)
                    {
                        // User wants to go back and amend site information. Set
                        // focus on invalid field.
                        valid = false;
                        // When several values changed, focus goes to the zip code first, then the
                        // company, then the country.
                        if (zipCodeChanged)
                        {
                            m_zipCodeTextField.requestFocus();
                            m_zipCodeTextField.selectAll();
                        }
                        else if (companyChanged)
                        {
                            m_companyTextField.requestFocus();
                            m_companyTextField.selectAll();
                        }
                        else
                        {
                            m_countryComboBox.requestFocus();
                        }
                    }
                }
            }

            return valid;
        }
        
        /** Create a warning text for a text field stating its maximum length.
         *@param labelText  String containing the corresponding tag text
         *@param maxLength  the maximum length of text permitted
         *@return the formatted warning text, or null if it could not be created
         */
        private String  createWarningText(String labelText, int maxLength)
        {
            String  warningText = null;
            try{
               // Fetches the wizard bundle by name rather than through step.m_bundle; any
               // exception, including a missing IDS_LABEL_TextLimit key, leaves the result null.
               ResourceHandler bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");
                Object insertedText[] = new Object[2];
                insertedText[0] = labelText;
                // The pattern receives the label text as argument 0 and the limit as argument 1,
                // for example the first-name label with its asterix and 30; passing the limit as a
                // String keeps MessageFormat from applying number formatting.
                insertedText[1] = String.valueOf(maxLength);
                warningText = MessageFormat.format(bundle.getString("IDS_LABEL_TextLimit"),insertedText);
            }catch (Exception e)
            { }
          
            return warningText;
                        
        }
        /**  ItemStateChanged. This is implemented to enable the auto changing
         *   of the country phone code when the country is selected from the
         *   combo box.
         *   @param e the event class which caused this method to be called
         */
        public void itemStateChanged(ItemEvent e) 
        {
            // Only SELECTED events act; the DESELECTED event fired for the previous item is
            // ignored.
            switch(e.getStateChange())
            {
                case ItemEvent.SELECTED:
                    Country  country = (Country)e.getItem();
                    // Choosing the prompt leaves the phone country field as it is; a real country
                    // overwrites whatever was typed there with its code, or with an empty string
                    // if it has none.
                    if ((country != null) && (!country.equals(m_pleaseSpecify)))
                    {
                        m_phoneCountryTextField.setText(country.getPhoneCode());
                    }
                    break;
            }
        }
    }

    //  Define the class to store country information (name and international phone number prefix).
    //
    private class Country
        implements Comparable
    {
        /**
         * Display limit for the combo: names longer than 25 characters are cut to 22 and followed
         * by the three-character ellipsis, so the shown text is 25 characters long.
         */
        private static final int    MAX_NUM_CHAR = 25;
        private static final String ELLIPSES     = "...";
        private static final String BLANK        = "";

        /**
         * Name used for sorting, equality, display and storage in the contact record; compareTo
         * and equals ignore the phone code.
         */
        private String  m_name;
        private String  m_phoneCode;

        /**
         * Constructor to create Country class.
         */
        public Country(String  name,
                       String  phoneCode)
        {
            m_name         = name;
            m_phoneCode    = phoneCode;
        }

        public String getPhoneCode()
        {
            // A null phone code, as on the prompt entry, is returned as the empty string.
            return (m_phoneCode==null) ? BLANK : m_phoneCode;
        }

        public String getName()
        {
            return (m_name==null) ? BLANK : m_name;
        }

        /**
         * Case-insensitive name comparison used by the sort in populateCountryVector and, through
         * equals, by indexOf and the prompt checks; the argument is cast to Country.
         */
        public int compareTo(Object obj)
            throws NullPointerException, ClassCastException
        {
            Country  country;
            country  = (Country) obj;

            return m_name.compareToIgnoreCase(country.m_name);
        }

        public boolean equals(Object obj)
        {
            // Equality follows compareTo, so two countries whose names differ only in case, or
            // whose phone codes differ, are equal.
            return (compareTo(obj) == 0);
        }

        /** Overridden toString() */
        public String  toString()
        {
            String  countryString;

            if (m_name == null)
            {
                countryString = BLANK;
            }
            else if (m_name.length() <= MAX_NUM_CHAR) 
            {
                countryString = m_name;
            }
            else
            {
                // Example: a 30-character name shows its first 22 characters plus the ellipsis,
                // while a name of exactly 25 characters is shown whole.
                countryString = m_name.substring(0, MAX_NUM_CHAR-3);
                countryString = new StringBuffer().append(countryString).append(ELLIPSES).toString();
            }

            return countryString;
        }
    }


}
