/*
 * Shows the last step of the device registration wizard: a read-only summary of the contact and
 * reseller details held in the wizard's registration data, and a pair of radio buttons that set
 * the user's consent choice. Each call to beforeDisplay builds a new SummaryStepPanel. Its
 * constructor loads the step's contactInfo from the registration data, swaps fresh buttons into
 * the step's shared button group, lays out the summary, and then calls setRadioButtons to set the
 * starting selection. Later clicks reach consentChoiceChanged through RadioListener, which writes
 * the consent flag back into contactInfo and stores it in the registration data. nextValid returns
 * false, so the wizard never goes to a step after this one.
 */
package com.calvavex.wsd.tns.client.dialogs.deviceregistration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.validation.ValidateText;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * Wizard step whose panel is rebuilt on every display, while the button group, listener and bundle
 * live as long as the step.
 */
public class DRSummaryStep extends WizardStep {
    /**
     * Bundle for this package's wizard strings; the panel reads all label text from it and
     * showHelp reads the help keys from it.
     */
    protected ResourceHandler m_bundle;
    private DeviceRegistrationWizardDlg m_wizard;
    /**
     * Panel built by the most recent beforeDisplay call.
     */
    SummaryStepPanel m_panel;
    /**
     * The radio buttons and their labels are replaced by each SummaryStepPanel constructor, so
     * these fields always refer to the pair on the current panel, which RadioListener relies on.
     */
    JRadioButton m_warrantyAndUpdateButton;
    JLabel m_warrantyAndUpdateLabel;
    JLabel m_warrantyAndUpdateLabel2;
    JRadioButton m_warrantyOnlyButton;
    JLabel m_warrantyOnlyLabel;
    /**
     * Created once per step and reused across displays, so the previous pair of buttons must be
     * taken out before the new pair is added.
     */
    ButtonGroup m_buttonGroup = new ButtonGroup();
    /**
     * One listener instance is attached to every pair of buttons this step creates.
     */
    private RadioListener myListener;
    /**
     * Filled by the panel constructor from the registration data, so setRadioButtons and
     * consentChoiceChanged may only run once a panel has been built.
     */
    DRContactInformation contactInfo;

    /**
     * Constructs the summary step with default values.
     *
     * @param wizard the owning device registration wizard
     */
    public DRSummaryStep(DeviceRegistrationWizardDlg wizard) {
        super(1);

        // The listener must exist before any panel is built, because the panel constructor
        // attaches it to the new buttons.
        myListener = new RadioListener();
        m_wizard = wizard;

        // Get reference to resource bundle for this class package.
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");

        // The application name is passed as a parameter into the lead-in string on the next lines.
        String appName = SISystemInfo.getSystemInfo().getFullAppName();

        // Initialize step data.
        setTitle(m_bundle.getString("IDS_TITLE_SUMMARYSTEP_Step"));
        setLeadin(m_bundle.get("IDS_LABEL_SUMMARYSTEP_Leadin", appName));
        setImage(m_bundle.getImage("IDS_IMG_SUMMARYSTEP_West"));
    }

    /**
     * Panel displaying the user details summary information.
     * <p>
     * Lists the contact and reseller details that need to be confirmed.
     */
    private static class SummaryStepPanel extends JPanel implements LayoutConstantsIfc {
        BVCFrame m_frame;
        JTextArea m_infoLabel;
        JScrollPane m_regInfoScrollPane;
        JLabel m_clickFinishLabel;
        JLabel m_userConsentLabel;
        JLabel m_contactDetailsTitleLabel;
        JLabel m_resellerDetailsTitleLabel;
        JLabel m_userFirstNameLabel;
        JLabel m_userLastNameLabel;
        JLabel m_userCompanyLabel;
        JLabel m_userAddressLineOneLabel;
        JLabel m_contactInfo;
        JLabel m_userTownLabel;
        JLabel m_userStateLabel;
        JLabel m_userZipCodeLabel;
        JLabel m_userCountryLabel;
        JLabel m_userEmailLabel;
        JLabel m_userTelephoneLabel;
        JLabel m_userConfidentialityLabel;
        JLabel m_resellerNameLabel;
        JLabel m_resellerEmailLabel;
        JLabel m_resellerTelephoneLabel;

        String m_colonString;
        /**
         * The panel is a static nested class, so it holds this explicit reference to read the
         * step's bundle, wizard, buttons and contact data.
         */
        private final DRSummaryStep summaryStep;

        /**
         * The order matters: contactInfo and the new buttons must be set on the step before
         * setRadioButtons is called at the end.
         */
        public SummaryStepPanel(final DRSummaryStep summaryStep) {
            this.summaryStep = summaryStep;

            m_clickFinishLabel = new JLabel();
            m_userConsentLabel = new JLabel();
            m_contactDetailsTitleLabel = new JLabel();
            m_resellerDetailsTitleLabel = new JLabel();
            m_userFirstNameLabel = new JLabel();
            m_userLastNameLabel = new JLabel();
            m_userCompanyLabel = new JLabel();
            m_userAddressLineOneLabel = new JLabel();
            m_contactInfo = new JLabel();
            m_userTownLabel = new JLabel();
            m_userStateLabel = new JLabel();
            m_userZipCodeLabel = new JLabel();
            m_userCountryLabel = new JLabel();
            m_userEmailLabel = new JLabel();
            m_userTelephoneLabel = new JLabel();
            m_userConfidentialityLabel = new JLabel();
            m_resellerNameLabel = new JLabel();
            m_resellerEmailLabel = new JLabel();
            m_resellerTelephoneLabel = new JLabel();

            // sumPanel stacks the scrolling details, the consent text, the radio options and the
            // finish hint; detailsPanel holds the caption and value grid that scrolls.
            JPanel sumPanel = new JPanel(new GridBagLayout());
            sumPanel.setBorder(null);

            JPanel detailsPanel = new JPanel(new GridBagLayout());
            detailsPanel.setBorder(null);

            m_frame = summaryStep.m_wizard.getDeviceRegistrationData().getFrame();

            setLayout(new GridBagLayout());

            // This replaces the empty label created above with one that carries the finish text.
            m_clickFinishLabel = new JLabel(summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_ClickFinish"));
            // Take the buttons of the previous display out of the step-long group.
            summaryStep.m_buttonGroup.remove(summaryStep.m_warrantyAndUpdateButton);
            summaryStep.m_buttonGroup.remove(summaryStep.m_warrantyOnlyButton);
            // Fresh buttons are made for every display, and the step's fields now point at them,
            // so the listener's identity checks match only this panel's buttons.
            summaryStep.m_warrantyAndUpdateButton = new JRadioButton();
            summaryStep.m_warrantyOnlyButton = new JRadioButton();
            summaryStep.m_warrantyAndUpdateLabel = new JLabel(summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_WarrantyUpdate"));
            summaryStep.m_warrantyAndUpdateLabel2 = new JLabel(summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_WarrantyUpdate1"));
            summaryStep.m_warrantyOnlyLabel = new JLabel(summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_WarrantyOnly"));

            // Being in one group makes the two options mutually exclusive.
            summaryStep.m_buttonGroup.add(summaryStep.m_warrantyAndUpdateButton);
            summaryStep.m_buttonGroup.add(summaryStep.m_warrantyOnlyButton);

            summaryStep.m_warrantyAndUpdateButton.addActionListener(summaryStep.myListener);
            summaryStep.m_warrantyOnlyButton.addActionListener(summaryStep.myListener);

            // Use the colon string several times.
            m_colonString = summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_Colon");

            // Configure all the labels with text.  These all end in colons.
            m_userFirstNameLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_firstName") + m_colonString);
            m_userLastNameLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_lastName") + m_colonString);
            m_userCompanyLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_company") + m_colonString);
            m_userAddressLineOneLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_addressLineOne") + m_colonString);
            m_userTownLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_city") + m_colonString);
            m_userStateLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_state") + m_colonString);
            m_userZipCodeLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_zipCode") + m_colonString);
            m_userCountryLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_country") + m_colonString);
            m_userEmailLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_email") + m_colonString);
            m_userTelephoneLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_telephone") + m_colonString);
            // This caption has no colon because its text becomes the prefix of the combined
            // confidentiality line built further down.
            m_userConfidentialityLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_confidentiality"));
            m_userConsentLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_Consent"));

            // Configure the reseller label details.
            m_resellerNameLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_RESELLERDETAILSSTEP_name") + m_colonString);
            m_resellerEmailLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_RESELLERDETAILSSTEP_email") + m_colonString);
            m_resellerTelephoneLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_RESELLERDETAILSSTEP_telephone") + m_colonString);

            // Configure the details panel titles.
            m_contactDetailsTitleLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_PerDetails"));
            m_resellerDetailsTitleLabel.setText(summaryStep.m_bundle.getString("IDS_LABEL_SUMMARYSTEP_ResDetails"));

                // Get the data to go in the panel.
            DRData regData = summaryStep.m_wizard.getDeviceRegistrationData();
            // Stored on the step, not only locally, because setRadioButtons and
            // consentChoiceChanged read and update this same object.
            summaryStep.contactInfo = regData.getContactInformation();

            // CONTACT DETAILS:
            // Start laying it all out.
            LayoutUtil.constrain(detailsPanel, m_contactDetailsTitleLabel, 0, 0, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userFirstNameLabel, 0, 2, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel fn = new JLabel(summaryStep.contactInfo.getUserFirstName());
            LayoutUtil.constrain(detailsPanel, fn, 1, 2, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userLastNameLabel, 0, 3, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel ln = new JLabel(summaryStep.contactInfo.getUserLastName());
            LayoutUtil.constrain(detailsPanel, ln, 1, 3, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userCompanyLabel, 0, 4, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel uc = new JLabel(summaryStep.contactInfo.getUserCompany());
            LayoutUtil.constrain(detailsPanel, uc, 1, 4, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userAddressLineOneLabel, 0, 5, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel ua1 = new JLabel(summaryStep.contactInfo.getUserAddress());
            LayoutUtil.constrain(detailsPanel, ua1, 1, 5, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            // The second address line has no caption of its own and sits in row 6, directly under
            // the first line's value.
            final JLabel ua2 = new JLabel(summaryStep.contactInfo.getUserAddress2());
            LayoutUtil.constrain(detailsPanel, ua2, 1, 6, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userTownLabel, 0, 7, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel ut = new JLabel(summaryStep.contactInfo.getUserTown());
            LayoutUtil.constrain(detailsPanel, ut, 1, 7, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userStateLabel, 0, 8, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel us = new JLabel(summaryStep.contactInfo.getUserState());
            LayoutUtil.constrain(detailsPanel, us, 1, 8, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userZipCodeLabel, 0, 9, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel uz = new JLabel(summaryStep.contactInfo.getUserZipCode());
            LayoutUtil.constrain(detailsPanel, uz, 1, 9, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userCountryLabel, 0, 10, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel ucntry = new JLabel(summaryStep.contactInfo.getUserCountry());
            LayoutUtil.constrain(detailsPanel, ucntry, 1, 10, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userEmailLabel, 0, 11, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            final JLabel um = new JLabel(summaryStep.contactInfo.getUserEmail());
            LayoutUtil.constrain(detailsPanel, um, 1, 11, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(detailsPanel, m_userTelephoneLabel, 0, 12, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            // Country code, area code and number are joined by single spaces with a trailing
            // space. With parts 44, 20, 5550100 and extension 12, the result is "44 20 5550100
            // ext.12", with two spaces before "ext.".
            String phoneNumber = summaryStep.contactInfo.getUserPhoneCountry() + " " + summaryStep.contactInfo.getUserPhoneArea()  + " " + summaryStep.contactInfo.getUserPhoneNumber() + " ";
            final String phoneExt = summaryStep.contactInfo.getUserPhoneExtension();
            // A null or empty extension adds nothing, so the text keeps its trailing space.
            if (phoneExt != null && !phoneExt.equals("")) {
                phoneNumber += " ext." + phoneExt;
            }
            final JLabel utp = new JLabel(phoneNumber);
            LayoutUtil.constrain(detailsPanel, utp, 1, 12, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            String confidStr = null;
            // A true user-specified flag shows the Individual wording; otherwise the details are
            // described as entered on behalf of someone else.
            if (summaryStep.contactInfo.getUserSpecified()) {
                confidStr = summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_Individual");
            } else {
                confidStr = summaryStep.m_bundle.getString("IDS_LABEL_CONTACTDETAILSSTEP_OnBehalf");
            }
            JLabel uconf = new JLabel(m_userConfidentialityLabel.getText() + " " + confidStr);
            // This line spans three columns because it joins caption and value into a single
            // label.
            LayoutUtil.constrain(detailsPanel, uconf,  0, 13, 3, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);

            // RESELLER DETAILS:
            int y = 14;
            // Lay out the reseller details if any information was entered for them.
            if (summaryStep.contactInfo.getResellerInformationEntered()) {
                LayoutUtil.constrain(detailsPanel, m_resellerDetailsTitleLabel, 0, ++y, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
                LayoutUtil.constrain(detailsPanel, m_resellerNameLabel, 0, ++y, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
                final JLabel rn = new JLabel(summaryStep.contactInfo.getResellerName());
                LayoutUtil.constrain(detailsPanel, rn, 1, y, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
                // The email and phone rows are only added when ValidateText reports their value as
                // non-empty, so no blank captions appear.
                if (!ValidateText.isEmptyField(summaryStep.contactInfo.getResellerEmail())) {
                    LayoutUtil.constrain(detailsPanel, m_resellerEmailLabel, 0, ++y, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
                    final JLabel rm = new JLabel(summaryStep.contactInfo.getResellerEmail());
                    LayoutUtil.constrain(detailsPanel, rm, 1, y, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
                }
                if (!ValidateText.isEmptyField(summaryStep.contactInfo.getResellerPhoneNumber())) {
                    LayoutUtil.constrain(detailsPanel, m_resellerTelephoneLabel, 0, ++y, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
                    // Built the same way as the user's phone text, including the double space
                    // before "ext.".
                    String resellerPhoneNumber = summaryStep.contactInfo.getResellerPhoneCountry() + " " + summaryStep.contactInfo.getResellerPhoneArea() + " " + summaryStep.contactInfo.getResellerPhoneNumber() + " ";
                    final String resellerPhoneExt = summaryStep.contactInfo.getResellerPhoneExtension();
                    if (resellerPhoneExt != null && !resellerPhoneExt.equals("")) {
                        resellerPhoneNumber += " ext." + resellerPhoneExt;
                    }
                    final JLabel rt = new JLabel(resellerPhoneNumber);
                    LayoutUtil.constrain(detailsPanel, rt, 1, y, 1, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
                }
            }

            // The scroll pane always shows a vertical scrollbar and never a horizontal one, so
            // long values are clipped rather than scrolled sideways.
            m_regInfoScrollPane = new JScrollPane(detailsPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            m_regInfoScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
            m_regInfoScrollPane.setPreferredSize(new Dimension(450, 120));
            // Setting the minimum equal to the preferred size of 450 by 120 keeps the grid layout
            // from shrinking the details box.
            m_regInfoScrollPane.setMinimumSize(m_regInfoScrollPane.getPreferredSize());

            LayoutUtil.constrain(sumPanel, m_regInfoScrollPane, 0, 0, 6, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(sumPanel, m_userConsentLabel, 0, 1, 6, 1, 0, 18, 1.0, 1.0, 10, 0, 10, 0);
            // The buttons sit in column 1 and their labels in column 2 of rows 3 to 5, with row 2
            // left empty. Row 4 holds only the second line of the update option's text and has no
            // button.
            LayoutUtil.constrain(sumPanel, summaryStep.m_warrantyAndUpdateButton, 1, 3, 6, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(sumPanel, summaryStep.m_warrantyAndUpdateLabel, 2, 3, 6, 1, 3, 18, 1.0, 1.0, 0, 20, 0, 0);
            LayoutUtil.constrain(sumPanel, summaryStep.m_warrantyAndUpdateLabel2, 2, 4, 6, 1, 0, 18, 1.0, 1.0, 0, 20, 5, 0);
            LayoutUtil.constrain(sumPanel, summaryStep.m_warrantyOnlyButton, 1, 5, 6, 1, 0, 18, 1.0, 1.0, 0, 0, 0, 0);
            LayoutUtil.constrain(sumPanel, summaryStep.m_warrantyOnlyLabel, 2, 5, 6, 1, 3, 18, 1.0, 1.0, 0, 20, 0, 0);
            LayoutUtil.constrain(sumPanel, m_clickFinishLabel, 0, 6, 6, 1, 0, 18, 1.0, 1.0, 10, 0, 0, 0);

            // This runs only after the new buttons exist and contactInfo is loaded, so the
            // starting selection matches the stored data.
            summaryStep.setRadioButtons();

            add(sumPanel);
        }

    }

    /**
     * Setup the wizard display and properties.
     * <p>
     * A new summary panel is built each time the step is displayed.
     */
    public void beforeDisplay() {
        // Set the summary panel as the action panel.
        m_panel = new SummaryStepPanel(this);
        // The empty top border of 10 pixels separates the panel from the step's lead-in above it.
        m_panel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
        // The new panel replaces whatever panel an earlier display installed.
        setActionPanel(m_panel);
    }

    /**
     * Shows help for this step.
     */
    public void showHelp() {
        // Both the help topic and its section come from the bundle and are handed to HelpUtil as a
        // pair.
        final String helpTopic = m_bundle.getString("IDS_HLP_SummaryStep");
        final String helpSection = m_bundle.getString("IDS_HLP_Section");

        HelpUtil.callHelp(helpSection, helpTopic);
    }

    /**
     * The summary step never allows moving on to a next step.
     *
     * @return always false
     */
    public boolean nextValid() {
        // Returning false marks this as the final step, so there is no Next move from here.
        return false;
    }

    /**
     * Sets the starting state of the options from contactInfo. When the details belong to an
     * individual, both options are enabled and the selection reflects the stored consent.
     * Otherwise the update option is disabled, warranty-only is forced, and a consent of false is
     * saved back into the registration data.
     */
    private void setRadioButtons() {

        if (contactInfo.getUserSpecified()) {

            m_warrantyAndUpdateButton.setEnabled(true);
            m_warrantyOnlyButton.setEnabled(true);

            // A stored consent of true preselects the warranty-and-update option; false preselects
            // warranty only.
            boolean warrantyAndUpdate = contactInfo.getUserConsent();
            if (warrantyAndUpdate) {
                m_warrantyAndUpdateButton.setSelected(true);
                m_warrantyOnlyButton.setSelected(false);
            } else {
                m_warrantyAndUpdateButton.setSelected(false);
                m_warrantyOnlyButton.setSelected(true);
            }
        } else {
            // User is not an individual. This means that the details the user
            // entered are being used on behalf of a customer.
            m_warrantyAndUpdateButton.setEnabled(false);
            m_warrantyOnlyButton.setEnabled(true);

            m_warrantyAndUpdateButton.setSelected(false);
            m_warrantyOnlyButton.setSelected(true);

            // The forced choice is also written to the data, so a stale consent of true cannot
            // survive once the user is not an individual.
            contactInfo.setUserConsent(false);
            m_wizard.getDeviceRegistrationData().setContactInformation(contactInfo);
        }
    }

    /**
     * Copies the selected option into contactInfo and stores the object back in the registration
     * data. Because both buttons share one group, at most one branch runs; if neither is selected,
     * nothing is written.
     */
    private void consentChoiceChanged() {

        if (m_warrantyAndUpdateButton.isSelected()) {
            contactInfo.setUserConsent(true);
            m_wizard.getDeviceRegistrationData().setContactInformation(contactInfo);
        }

        if (m_warrantyOnlyButton.isSelected()) {
            contactInfo.setUserConsent(false);
            m_wizard.getDeviceRegistrationData().setContactInformation(contactInfo);
        }
    }

    /**
     * A non-static inner class, so it reads the step's current button fields each time an event
     * arrives.
     */
    class RadioListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {

            final Object object = e.getSource();

            // Events from buttons of an earlier panel no longer match these fields and are
            // ignored.
            if (object == m_warrantyAndUpdateButton || object == m_warrantyOnlyButton) {
                consentChoiceChanged();
            }
        }
    }
}
