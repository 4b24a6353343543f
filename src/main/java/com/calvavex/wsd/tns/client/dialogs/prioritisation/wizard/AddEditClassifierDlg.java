package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleEscListener;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleWindowClose;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/***********************************************************************
 * The class of the dialogue used to add/edit a classifier
 */
public class AddEditClassifierDlg extends PrioritisationDialog implements
        LayoutConstantsIfc, ActionListener {

    /**
     * The id of the mode used to specify 'Edit classifier' mode
     */
    public static final int EDIT_CLASSIFIER_MODE = 1;

    /**
     * The id of the mode used to specify 'Add classifier' mode
     */
    public static final int ADD_CLASSIFIER_MODE = 2;

    // The local help topic id
    private static final String HELP_TOPIC_ID = "IDS_HLP_AddEditClassifierDlg";

    // The mode used to specify 'Edit' or 'Add'
    // classifier
    private int m_mode;

    // The classifier that was passed in
    private ApplicationClassifier m_storedClassifier;

    // The classifier that may get modified
    private ApplicationClassifier m_amendedClassifier;

    // Flag indicating whether the classifier
    // was modified or not
    private boolean m_modified;

    // The prioritisation wizard
    private PrioritisationWizard m_wizard;

    // The dialogue from which this dialogue
    // gets launched
    private AddEditApplicationsDlg m_launchedFrom;

    // The parent frame of this dialogue
    private JFrame m_frame;

    // The prioritisation analysis server command
    private PriorityAnalysisSrvCommand m_serverCommand = null;

    // Constants used to identify possible
    // validation errors in the dialogue
    private static final int NO_CLASSIFIER_VALUE = 1;
    /**
     * Together with NO_CLASSIFIER_VALUE and DUPLICATE_CLASSIFIER these are the non-zero results of
     * validateData(); 0 means the data is valid.
     */
    private static final int OUT_OF_RANGE_CLASSIFIER_VALUE = 2;
    private static final int DUPLICATE_CLASSIFIER = 3;

    // The GUI components of this dialogue
    private JLabel m_classifierTypeLabel;
    /**
     * The items are built in setupDialog() in display order (DSCP, Ethernet type, IP protocol,
     * TCP, TCP/UDP, UDP), which differs from the type ids 0 to 5, so a combo index is never a type
     * id; getClassifierType() and populateComponents() map between them by comparing strings.
     */
    private JComboBox m_classifierTypeCombo;
    private JLabel m_classifierValueLabel;
    private RestrictedLengthIntegerField m_classifierValueTextField;
    private JSeparator m_separator;
    private JButton m_okButton;
    private JButton m_cancelButton;
    private JButton m_helpButton;

    // The String identifiers for the potential
    // classifier strings in the 'type' combo
    private String m_tcpClassifierString;
    private String m_udpClassifierString;
    private String m_tcpUdpClassifierString;
    private String m_ethernetTypeClassifierString;
    private String m_dscpClassifierString;
    private String m_ipClassifierString;

    /**
     * Constructor
     *
     * @param parent
     *            the parent <code>JFrame</code> of this dialogue
     * @param wizard
     *            the prioritisation wizard
     * @param modal
     *            indicates whether dialog is modal
     * @param resizable
     *            indicates whether dialog is resisable */
    public AddEditClassifierDlg(PrioritisationWizard wizard,
                                AddEditApplicationsDlg launchedFrom,
                                JFrame parent, Component listener, String title,
                                String str, boolean modal, boolean resizable,
                                int mode, ApplicationClassifier classifier) {
        super(parent, listener, title, str, modal, resizable);
        // Store passed classifier if
        // mode is EDIT_CLASSIFIER_MODE
        if (EDIT_CLASSIFIER_MODE == mode) {
            // Two separate copies are kept so that validateData() can change the amended one while
            // the stored one keeps the original values for the comparison in doOk().
            m_storedClassifier = new ApplicationClassifier(classifier);
            m_amendedClassifier = new ApplicationClassifier(classifier);
        } else {
            // In add mode both start as fresh classifiers and are filled in only by
            // validateData().
            m_amendedClassifier = new ApplicationClassifier();
            m_storedClassifier = new ApplicationClassifier();
        }
        // Store prioritisation wizard
        m_wizard = wizard;
        // Store launching dialogue instance
        m_launchedFrom = launchedFrom;
        // Store the parent frame
        m_frame = parent;
        // Setup mode
        m_mode = mode;
        // Setup modified flag
        m_modified = false;
        // Set server command
        try {
            m_serverCommand = PriorityAnalysisSrvCommand.getCommand();
        } catch (OutOfMemoryError err) {
            // The dialogue is still built after this message, and m_serverCommand stays null.
            OptionPane
                    .showMessageDialog(
                            this,
                            SISystemInfo
                                    .getSystemInfo()
                                    .formatFullAppName(
                                            getLocalString("IDS_MSG_PRIOWIZARD_OutOfMemory")),
                            OptionPane.ERROR_MESSAGE);
        }
        // Setup the dialogue
        setupDialog();
        // Set classifier strings
        m_tcpClassifierString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPPort");
        m_udpClassifierString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsUDPPort");
        m_tcpUdpClassifierString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPUDPPort");
        m_ethernetTypeClassifierString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsEtherType");
        m_dscpClassifierString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsDSCP");
        m_ipClassifierString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsIPProtocol");

        // If we're in edit mode - populate the
        // components using passed classifier
        if (EDIT_CLASSIFIER_MODE == mode) {
            // This must follow the assignment of the classifier strings above, because
            // populateComponents() matches combo items against them.
            populateComponents(classifier);
        } else {
            // Start with an empty value field
            m_classifierValueTextField.setText("");
        }

        // Give the value field the initial focus
        m_classifierValueTextField.requestFocus();

        // Add escape key listener to dialogue
        addKeyListener(new SimpleEscListener(this));
        // Add window close listener to dialogue
        addWindowListener(new SimpleWindowClose(this));
    }

    /***********************************************************************
     * Method used to update the dialogue according to passed in mode and
     * classifier
     *
     * @param mode
     *            the mode used to specify Editing/Adding a classifier
     * @param classifier
     *            the classifier to use to populate the components
     */
    public void update(int mode, ApplicationClassifier classifier) {

        // Set mode
        m_mode = mode;
        // Setup local modified flag
        m_modified = false;
        // The same instance is reused for both modes; this resets the flag, both classifiers, the
        // fields and the title to match the new mode.
        if (EDIT_CLASSIFIER_MODE == m_mode) {
            // Store classifiers
            m_storedClassifier = new ApplicationClassifier(classifier);
            m_amendedClassifier = new ApplicationClassifier(classifier);
            // Populate the components
            populateComponents(classifier);
            // Update the title bar
            setTitle(getLocalString("IDS_TITLE_PRIOWIZARD_editClassifierDlgTitle"));
        } else {
            // Reset stored classifiers
            m_amendedClassifier = new ApplicationClassifier();
            m_storedClassifier = new ApplicationClassifier();
            // Clear text
            m_classifierValueTextField.setText("");
            // Reset combo
            m_classifierTypeCombo.setSelectedIndex(0);
            // Update the title bar
            setTitle(getLocalString("IDS_TITLE_PRIOWIZARD_addClassifierDlgTitle"));
        }
        // Set default buttons
        getRootPane().setDefaultButton(m_okButton);
        // Ensure value field has focus
        m_classifierValueTextField.requestFocus();
    }

    /***********************************************************************
     * @return the m_modified
     */
    public boolean isModified() {
        return m_modified;
    }

    /***********************************************************************
     * @param modified
     *            the modified to set
     */
    public void setModified(boolean modified) {
        this.m_modified = modified;
    }

    /***********************************************************************
     * @return the m_amendedClassifier
     */
    public ApplicationClassifier getClassifier() {
        // This returns the live amended object, so later calls to validateData() on this dialogue
        // change what the caller holds.
        return m_amendedClassifier;
    }

    /***********************************************************************
     * Method used to handle the button actions presented in the dialogue
     *
     * @param event
     *            the action event
     */
    public void actionPerformed(ActionEvent event) {
        // Sources are matched by identity against the three buttons; any other source is ignored.
        if (event.getSource() == m_okButton) { // Ok button
            // Do Ok pressed
            doOk();
        } else if (event.getSource() == m_cancelButton) { // Cancel
            // Do Cancel pressed
            doCancel();
        } else if (event.getSource() == m_helpButton) { // Help
            // Do help pressed
            doHelp();
        }
    }

    /***********************************************************************
     * Method used to perform the ok button action
     */
    public void doOk() {
        // Validate the entered classifier
        int errorCode = validateData();
        // 0 from validateData() means valid; any other code leaves the dialogue open through
        // doError().
        if (0 == errorCode) {
            // Only protocol and the two port bounds count as a change. If none changed, the
            // dialogue closes unmodified and the overlap checks below are skipped.
            if ((m_storedClassifier.getProtocol() == m_amendedClassifier
                    .getProtocol())
                    && (m_storedClassifier.getMinPort() == m_amendedClassifier
                            .getMinPort())
                    && (m_storedClassifier.getMaxPort() == m_amendedClassifier
                            .getMaxPort())) {
                m_modified = false;
                // The dialogue is hidden rather than disposed so that update() can reuse it.
                setVisible(false);
            } else {
                // Check for classifier overlap
                // (we have to cast to get at this method)
                int overlap = (((ApplicationsStep) (m_wizard
                        .getStep(7)))
                        .checkClassifierOverlap(m_amendedClassifier));
                // Flag indicating whether the
                // classifier is allowed
                boolean allowOk = true;
                // If we have an overlap and the
                // application's priority level is -1
                if ((overlap != 0)
                        && (m_launchedFrom.getApplication().getPriorityLevel() == PriorityLevelIfc.DROP)) {
                    // We block on the SNMP overlap unless
                    // this PC is prioritised
                    if (((overlap & 1) != 0)
                            && !(((ServersStep) (m_wizard.getStep(8)))
                                    .isThisPCPrioritized())) {
                        // This is reached when bit 1 of the overlap mask is set and step 8 reports
                        // this PC as not prioritised. The casts assume wizard step 7 is an
                        // ApplicationsStep and step 8 a ServersStep. An overlap is only checked at
                        // all when the application's priority level is -1; otherwise allowOk stays
                        // true.
                        allowOk = false;
                        OptionPane
                                .showMessageDialog(
                                        getOwner(),
                                        MessageFormat
                                                .format(
                                                        getLocalString("IDS_MSG_PRIOWIZARD_ClassifierBlockDisallowedText"),
                                                        new Object[] { (SISystemInfo.getSystemInfo().getAppName(0)) }),
                                        getLocalString("IDS_TITLE_PRIOWIZARD_ClassifierBlockDisallowedTitle"),
                                        OptionPane.WARNING_MESSAGE);
                    } else {
                        // Setup warn message
                        String warnMessageReplace = "";
                        // Only single-bit values 1, 2 and 4 match a case. A combined mask such as
                        // 6 (2 | 4) falls to default and leaves the replacement text empty. The
                        // confirm dialog that follows accepts only on a return of 0.
                        switch (overlap) {
                        case 1: // SNMP
                            warnMessageReplace = getLocalString("IDS_MSG_PRIOWIZARD_ClassifierBlockWarningSNMPText");
                            break;
                        case 2: // HTTP
                            warnMessageReplace = getLocalString("IDS_MSG_PRIOWIZARD_ClassifierBlockWarningHTTPText");
                            break;
                        case 4: // Telnet
                            warnMessageReplace = getLocalString("IDS_MSG_PRIOWIZARD_ClassifierBlockWarningTelnetText");
                            break;
                        default:
                            break;
                        }
                        // Warn user and let them decide
                        allowOk = OptionPane.showConfirmDialog(
                                getOwner(),
                                MessageFormat
                                        .format(
                                                getLocalString("IDS_MSG_PRIOWIZARD_ClassifierBlockWarningText"),
                                                new Object[] { warnMessageReplace }),
                                OptionPane.YES_NO_OPTION,
                                OptionPane.WARNING_MESSAGE) == OptionPane.YES_OPTION;
                    }
                }
                // If we can continue
                if (allowOk) {
                    // The modified flag is set only once the classifier has been accepted; a
                    // refused warning leaves the dialogue open with the flag unchanged.
                    m_modified = true;
                    setVisible(false);
                }
            }
        } else {
            // The dialogue stays visible so that the user can correct the value.
            doError(errorCode);
        }
    }

    /***********************************************************************
     * Method used to perform the cancel button action
     */
    public void doCancel() {
        // Cancel always clears the flag, even if an earlier validateData() already changed the
        // amended classifier.
        m_modified = false;
        setVisible(false);
    }

    /***********************************************************************
     * Method used to perform the help button action
     */
    public void doHelp() {
        showHelp();
    }

    /***********************************************************************
     * Returns the help topic name
     *
     * @return Help topic name, resource ID or a help key
     */
    public String getHelpTopicName() {
        return getLocalString(HELP_TOPIC_ID);
    }

    /***********************************************************************
     * Method used to setup the dialog
     */
    private void setupDialog() {
        // Create a panel to hold everything in this dialog
        JPanel dialogMainPanel = new JPanel(new GridBagLayout());
        // Create classifier type label
        m_classifierTypeLabel = new JLabel(
                getLocalString("IDS_LABEL_PRIOWIZARD_classifierDialogComboLabel"));
        // Attach it to the panel
        LayoutUtil.constrain(dialogMainPanel,
                m_classifierTypeLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.SOUTHEAST, 0.0, 0.0, 20, 10, 10, 10);
        // Create array for combo entries
        String[] classifierTypeStrings = {
                getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsDSCP"),
                getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsEtherType"),
                getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsIPProtocol"),
                getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPPort"),
                getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPUDPPort"),
                getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsUDPPort") };
        // Create classifier type combo
        m_classifierTypeCombo = new JComboBox(classifierTypeStrings);
        // Attach it to the panel
        LayoutUtil.constrain(dialogMainPanel,
                m_classifierTypeCombo, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.SOUTHEAST, 0.0, 0.0, 20, 20, 10,
                10);
        // Create classifier value label
        m_classifierValueLabel = new JLabel(
                getLocalString("IDS_LABEL_PRIOWIZARD_valueTextFieldLabel"));
        // Attach it to the panel
        LayoutUtil.constrain(dialogMainPanel,
                m_classifierValueLabel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.SOUTHEAST, 0.0, 0.0, 10, 10, 5, 10);
        // Create classifier value text field
        m_classifierValueTextField = new RestrictedLengthIntegerField(this, "",
                5);
        // Attach it to the panel
        LayoutUtil.constrain(dialogMainPanel,
                m_classifierValueTextField, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.SOUTHEAST, 0.0, 0.0, 10, 20, 5, 10);
        // Create separator along bottom of dialog box
        m_separator = new JSeparator();
        // Attach it to the panel
        LayoutUtil.constrain(dialogMainPanel,
                m_separator, 0, 2, 2, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.SOUTHWEST, 0.0, 0.0, 5, 5, 10, 5);
        // Create ok button
        m_okButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_okButtonText"));
        // Setup listener
        m_okButton.addActionListener(this);
        // Create cancel button
        m_cancelButton = new JButton(
                getLocalString("IDS_LABEL_PRIOWIZARD_cancelButtonText"));
        // Setup listener
        m_cancelButton.addActionListener(this);
        // Create help button
        m_helpButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_helpButtonText"));
        // Setup listener
        m_helpButton.addActionListener(this);
        // Create a panel to hold the buttons
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
        // Add ok button to panel
        buttonPanel.add(m_okButton);
        // Add cancel button to panel
        buttonPanel.add(m_cancelButton);
        // Add help button to panel
        buttonPanel.add(m_helpButton);
        // Attach button panel to main panel
        LayoutUtil.constrain(dialogMainPanel,
                buttonPanel, 0, 3, 2, 1, GridBagConstraints.NONE,
                GridBagConstraints.SOUTHEAST, 0.0, 0.0, 0, 5, 5, 5);
        // Set default for root pane
        this.getRootPane().setDefaultButton(m_okButton);
        // Add main panel to the dialogue
        getContentPane().add(dialogMainPanel);
    }

    /***********************************************************************
     * Class used to encapsulate RestrictedIntegerNumberDocument
     */
    static class RestrictedLengthIntegerField extends JTextField {

        private final AddEditClassifierDlg dialog;

        /***********************************************************************
         * Constructor that sets the document to be restricted integer number
         */
        RestrictedLengthIntegerField(AddEditClassifierDlg dialog,
                                     String initValue,
                                     int columns) {
            // columns is used both as the display width and as the maximum number of characters.
            // With 5, the largest value that can be typed is 99999, which is above every range
            // limit, so classifierOutOfRange() is still needed.
            super(initValue, columns);
            this.dialog = dialog;
            // The new document starts empty, so initValue given to the superclass is not carried
            // over; text has to be set after construction.
            setDocument(new RestrictedIntegerNumberDocument(this, columns));
        }

        /***********************************************************************
         * Method used to return the text of this field
         *
         * @return the value of this text field
         */
        private String getString() {
            return getText();
        }

        /***********************************************************************
         * Inner class used to define document for a restricted length text
         */
        private static class RestrictedIntegerNumberDocument extends PlainDocument {

            private int m_maxLength;
            private final RestrictedLengthIntegerField field;

            /***********************************************************************
             * Constructor
             *
             * @param field
             *            the field
             * @param length
             *            the maximum length allowed
             */
            RestrictedIntegerNumberDocument(RestrictedLengthIntegerField field,
                                            int length) {
                this.field = field;
                // Setup the max length
                m_maxLength = length;
            }

            /***********************************************************************
             * Method used to override default handler for insert string
             *
             * @param offset
             *            the offset used for inserting the string
             * @param insString
             *            the string to insert
             * @param attributes
             *            the attributes of the string being inserted
             */
            public void insertString(int offset,
                                     String insString,
                                     AttributeSet attributes)
                    throws BadLocationException {
                // The length test uses the raw inserted text, before non-digits are stripped. With
                // 4 characters present, pasting "1a" (2 characters) gives 6 > 5 and the whole
                // insert is dropped. An over-long insert is discarded silently rather than
                // truncated.
                if ((getLength() + insString.length()) <= m_maxLength) {
                    char[] chars = insString.toCharArray();
                    char[] numberChars = new char[chars.length];
                    int iNumberLength = 0;

                    // Exclude non-number characters
                    for (int i = 0; i < numberChars.length; i++) {
                        // Only digits survive, so the field never holds a sign. A parsed value is
                        // therefore never negative, and the lower bound of 0 in the range checks
                        // can never fail. Character.isDigit also admits other Unicode decimal
                        // digits, which Integer.parseInt accepts as well.
                        if (Character.isDigit(chars[i]))
                            numberChars[iNumberLength++] = chars[i];
                    }

                    // Insert number characters
                    super.insertString(offset, new String(numberChars, 0,
                            iNumberLength), attributes);
                }
            }
        }
    }

    /***********************************************************************
     * Method used to populate the dialogues components
     *
     * @param classifier
     *            the classifier to use to populate the components
     */
    private void populateComponents(ApplicationClassifier classifier) {
        // Setup classifier string
        String classifierString = "";
        // Setup combo based on classifier
        switch (classifier.getProtocol()) {
        // Protocol ids are 0 to 5, the same as those returned by getClassifierType(). An unknown
        // id leaves the string empty, which matches no item, so the combo keeps its current
        // selection.
        case 0: // TCP port
            classifierString = m_tcpClassifierString;
            break;
        case 1: // UDP port
            classifierString = m_udpClassifierString;
            break;
        case 2: // TCP/UDP port
            classifierString = m_tcpUdpClassifierString;
            break;
        case 3: // Ethernet type
            classifierString = m_ethernetTypeClassifierString;
            break;
        case 4: // DSCP
            classifierString = m_dscpClassifierString;
            break;
        case 5: // IP protocol
            classifierString = m_ipClassifierString;
            break;
        }
        // Set combo based on classifier string
        for (int i = 0; i < m_classifierTypeCombo.getItemCount(); i++) {
            // This relies on setupDialog() having filled the combo from the same resource keys as
            // the classifier strings, so equal text means the same type.
            String currentItem = ((String) (m_classifierTypeCombo.getItemAt(i)));
            // Check for match
            if (currentItem.equals(classifierString)) {
                m_classifierTypeCombo.setSelectedIndex(i);
                break;
            }
        }
        // Populate text field
        m_classifierValueTextField.setText("" + classifier.getMinPort());
    }

    /***********************************************************************
     * Method used to perform specific error action
     *
     * @param errorCode
     *            the error code
     */
    private void doError(int errorCode) {
        String errorMessage = "";
        String title = "";
        // rangeString is built for the selected type, e.g. Ethernet type gives "2048 - 65535" and
        // DSCP gives "0 - 63".
        int classifierType = getClassifierType();
        String rangeString = "" + getMinRange(classifierType) + " - "
                + getMaxRange(classifierType);
        String typeString = (String) (m_classifierTypeCombo.getSelectedItem());
        Object[] formatArgs = { rangeString, typeString };
        // Check type of error
        switch (errorCode) {
        // The empty-value and out-of-range errors share one message, which shows the allowed range
        // and the type; only their titles differ.
        case NO_CLASSIFIER_VALUE: // No value entered
            title = getLocalString("IDS_TITLE_PRIOWIZARD_noClassifierValue");
            errorMessage = MessageFormat
                    .format(
                            getLocalString("IDS_MSG_PRIOWIZARD_addEditClassifierDlgEnterClassifierValue"),
                            formatArgs);
            break;
        case OUT_OF_RANGE_CLASSIFIER_VALUE: // Value is out of range
            title = getLocalString("IDS_TITLE_PRIOWIZARD_outOfRangeClassifier");
            errorMessage = MessageFormat
                    .format(
                            getLocalString("IDS_MSG_PRIOWIZARD_addEditClassifierDlgEnterClassifierValue"),
                            formatArgs);
            break;
        case DUPLICATE_CLASSIFIER: // This classifier already exists
            title = getLocalString("IDS_TITLE_PRIOWIZARD_duplicateClassifier");
            errorMessage = getLocalString("IDS_MSG_PRIOWIZARD_duplicateClassifier");
            break;
        }
        // Display message
        OptionPane.showMessageDialog(this, errorMessage, title,
                OptionPane.ERROR_MESSAGE);
        // Set focus on classifier text field
        m_classifierValueTextField.requestFocus();
    }

    /***********************************************************************
     * Method used to validate the data in the dialogues components
     *
     * @return the error code for invalid data
     */
    private int validateData() {
        // This method also writes the protocol and ports into m_amendedClassifier before the
        // duplicate search, so the amended classifier holds the entered value even when
        // DUPLICATE_CLASSIFIER is returned.
        ApplicationInfo currentApplication = m_launchedFrom.getApplication();
        Vector currentClassifiers = currentApplication.getClassifiers();

        // Existing classifier in the list that
        // we compare to the amended classifier
        ApplicationClassifier currentClassifier = null;
        // Return value
        int retValue = 0;
        // Retrieve passed value from text field
        if (m_classifierValueTextField.getText().equals("")) {
            retValue = NO_CLASSIFIER_VALUE;
        } else {
            // Validate range
            if (classifierOutOfRange()) {
                // The empty check comes first because classifierOutOfRange() parses the text and
                // would fail on an empty string.
                retValue = OUT_OF_RANGE_CLASSIFIER_VALUE;
            } else {
                // Setup amended classifier
                m_amendedClassifier.setProtocol(getClassifierType());
                m_amendedClassifier.setMinPort(Integer
                        .parseInt((m_classifierValueTextField.getText())));
                // A classifier holds a single value here: the max port always equals the min port,
                // and only the min port is shown by populateComponents().
                m_amendedClassifier.setMaxPort(m_amendedClassifier.getMinPort());
                // If we're in add mode,
                // OR
                // if we're not the stored
                // one that we edited and we're
                // in edit mode
                if ((ADD_CLASSIFIER_MODE == m_mode)
                        || ((EDIT_CLASSIFIER_MODE == m_mode) && (!(m_storedClassifier
                                .equals(m_amendedClassifier))))) {
                    // Loop through to and check
                    // if it's in the list of
                    // current classifiers
                    for (int i = 0; i < currentClassifiers.size(); i++) {

                        // In edit mode the search runs only when the amended classifier differs
                        // from the stored one, so an unchanged classifier is never checked against
                        // the list. The first equal entry ends the search.
                        currentClassifier = ((ApplicationClassifier) (currentClassifiers
                                .elementAt(i)));

                        // If we've found a duplicate
                        if (currentClassifier.equals(m_amendedClassifier)) {
                            retValue = DUPLICATE_CLASSIFIER;
                            break;
                        }
                    }
                }
            }
        }
        return retValue;
    }

    /***********************************************************************
     * Method used to check whether a classifier is out of range
     *
     * @return whether classifier is out of range for type
     */
    private boolean classifierOutOfRange() {
        // The parse cannot fail here. validateData() has already rejected empty text, and the
        // document admits at most 5 digits, so the value lies between 0 and 99999.
        int classifierValue = Integer.parseInt(m_classifierValueTextField
                .getText());
        int classifierType = getClassifierType();
        // Flag indicating out of range
        boolean outOfRange = false;
        // Check type of
        // classifier for correct range
        switch (classifierType) {
        // These bounds must stay equal to getMinRange() and getMaxRange(), which supply the range
        // shown in error messages. An unknown type is never reported as out of range.
        case 0: // TCP port
            if ((classifierValue < 0) || (classifierValue > 65535))
                outOfRange = true;
            break;
        case 1: // UDP port
            if ((classifierValue < 0) || (classifierValue > 65535))
                outOfRange = true;
            break;
        case 2: // TCP/UDP port
            if ((classifierValue < 0) || (classifierValue > 65535))
                outOfRange = true;
            break;
        // Ethernet type values below 2048 are rejected, even though a 5-digit field could hold
        // them.
        case 3: // Ethernet type
            if ((classifierValue < 2048) || (classifierValue > 65535))
                outOfRange = true;
            break;
        // DSCP is a 6-bit field, so 63 is its largest value.
        case 4: // DSCP
            if ((classifierValue < 0) || (classifierValue > 63))
                outOfRange = true;
            break;
        case 5: // IP protocol
            if ((classifierValue < 1) || (classifierValue > 255)) {
                outOfRange = true;
            }
            break;
        }
        return outOfRange;
    }

    /***********************************************************************
     * Method used to convert the protocol selected in combo to its minimum
     * range value
     *
     * @return the minimum value allowed for the type
     */
    private int getMinRange(int classifierType) {
        // An unknown type keeps 0 here and 0 in getMaxRange(), so the message would show "0 - 0".
        int minRangeValue = 0;
        // Get range based upon type
        switch (classifierType) {
        case 0: // TCP port
            minRangeValue = 0;
            break;
        case 1: // UDP port
            minRangeValue = 0;
            break;
        case 2: // TCP/UDP port
            minRangeValue = 0;
            break;
        case 3: // Ethernet type
            minRangeValue = 2048;
            break;
        case 4: // DSCP
            minRangeValue = 0;
            break;
        case 5: // IP protocol
            minRangeValue = 1;
            break;
        }
        return minRangeValue;
    }

    /***********************************************************************
     * Method used to convert the protocol selected in combo to its maximum
     * range value
     *
     * @return the maximum value allowed for the type
     */
    private int getMaxRange(int classifierType) {
        int maxRangeValue = 0;
        // Get range based upon type
        switch (classifierType) {
        case 0: // TCP port
            maxRangeValue = 65535;
            break;
        case 1: // UDP port
            maxRangeValue = 65535;
            break;
        case 2: // TCP/UDP port
            maxRangeValue = 65535;
            break;
        case 3: // Ethernet type
            maxRangeValue = 65535;
            break;
        case 4: // DSCP
            maxRangeValue = 63;
            break;
        case 5: // IP protocol
            maxRangeValue = 255;
            break;
        }
        return maxRangeValue;
    }

    /***********************************************************************
     * Method used to convert the protocol selected in combo to an integer id
     * used to identify which type of classifier has been selected
     *
     * @return the classifier type
     */
    private int getClassifierType() {
        // Protocol selected from combo
        String classifierString = (String) (m_classifierTypeCombo
                .getSelectedItem());

        // Return value
        int classifierType = 0;
        // Match selected classifier string to
        // its type id
        if (classifierString.equals(m_tcpClassifierString)) {
            // If the selected text matches none of the strings, the type stays 0 (TCP port).
            classifierType = 0;
        } else if (classifierString.equals(m_udpClassifierString)) {
            classifierType = 1;
        } else if (classifierString.equals(m_tcpUdpClassifierString)) {
            classifierType = 2;
        } else if (classifierString.equals(m_ethernetTypeClassifierString)) {
            classifierType = 3;
        } else if (classifierString.equals(m_dscpClassifierString)) {
            classifierType = 4;
        } else if (classifierString.equals(m_ipClassifierString)) {
            classifierType = 5;
        }
        return classifierType;
    }
}
