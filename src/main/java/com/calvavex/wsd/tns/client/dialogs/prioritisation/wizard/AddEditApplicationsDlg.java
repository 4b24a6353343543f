/*
 * Lets the user build an application definition, made of a name plus a list of classifiers (a
 * protocol type and a single numeric value), either from scratch, by editing an existing one, or
 * by copying a built-in one. The constructor and update keep an untouched snapshot of the incoming
 * ApplicationInfo and a working copy. Every change is made on the working copy, and the classifier
 * table is rebuilt from it through updateClassifierTable. Add and Edit open one shared
 * AddEditClassifierDlg and write its result back into the working copy. OK validates the name and
 * classifier count against the launching EditApplicationsDlg's application list, hides the dialog
 * and notifies that launcher, which then reads getApplication and isModified. The table sits
 * behind a TableSorter, so selected view rows are translated to model rows before the model data
 * is read.
 */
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
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
* The dialog to add/edit an application in the Prioritisation Wizard.
* 
* <code>AddEditApplicationsDlg</code> allows the adding an editing of
* an application within the Prioritisation Wizard. It has a number of
* different modes, used for adding, editing and copying built-in applications.
* 
* @see com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo
*/

public class AddEditApplicationsDlg extends PrioritisationDialog implements LayoutConstantsIfc, ActionListener, ListSelectionListener {

    // Public constants
    public static final int EDIT_APPLICATION_MODE = 1;
    /**
     * In this mode there is no snapshot: the working copy starts blank and m_originalApplication
     * stays null, which validateData relies on to check the name against every existing
     * application.
     */
    public static final int ADD_APPLICATION_MODE = 2;
    /**
     * In this mode both copies take the supplied name, and the working copy's priority level is
     * reset to NOT_PRIORITISED.
     */
    public static final int COPY_BUILT_IN_APPLICATION_MODE = 3;
    
    // Private constants
    private static final String HELP_TOPIC_ID =  "IDS_HLP_AddEditApplicationDlg";
    /**
     * Each error flag is a separate bit (1, 2, 4), so validateData can return several problems in
     * one code and doErrorDialog tests each with a bitwise and.
     */
    private static final int APPLICATION_NAME_BLANK = 1;
    private static final int APPLICATION_NAME_DUPLICATE = 2;
    private static final int NO_CLASSIFIERS_DEFINED = 4;
      
    // Private values
    private int m_mode;
    
    /**
     * Snapshot of the application as passed in, renamed in copy mode. doOk and validateData
     * compare its name with the text field to tell whether the name changed. It is null in add
     * mode.
     */
    private ApplicationInfo m_originalApplication;
    
    /**
     * Set to true by any accepted change and read by the launcher through isModified. doCancel
     * clears it, and so does each call to update.
     */
    private boolean m_modified= false;

    /**
     * Column indices shared by the model, the renderers and createClassifierFromRow. Every row
     * holds the type label in column 0 and the value string in column 1.
     */
    private static int CLASSIFIER_TYPE_COLUMN = 0;
    private static int VALUE_COLUMN = 1;
    private static int NUMBER_OF_COLUMNS = 2;
   
    /**
     * Holds the displayed rows as strings and is wrapped by m_sorter. Its row order follows the
     * working copy's classifier order, not the sorted view.
     */
    private ClassifierTableModel m_classifierTableModel;

    private JFrame m_frame;
    private JPanel m_dialogMainPanel;    
    private PrioritisationWizard m_wizard;
    /**
     * Supplies the existing applications for the duplicate-name check and the wizard whose
     * business-critical queue seeds new applications. It is told through
     * addEditApplicationsDlgOked when OK succeeds.
     */
    private EditApplicationsDlg m_launchedFrom;
    private PriorityAnalysisSrvCommand m_serverCommand = null;
    /**
     * Working copy that all edits go to and that getApplication returns. It is replaced by every
     * call to update.
     */
    private ApplicationInfo m_applicationInfo;
    /**
     * Created on the first Add or Edit and reused afterwards through update, so one classifier
     * dialog serves both actions.
     */
    private AddEditClassifierDlg m_addEditClassifierDlg = null;    
    /**
     * Both launch flags become true once the classifier dialog has been opened for that action and
     * are not reset in this class. doOk and doCancel use them so they only touch
     * m_addEditClassifierDlg after it exists.
     */
    private boolean m_classifierEditLaunched = false;
    private boolean m_classifierAddLaunched = false;
        
    /**
     * Maps between view rows and model rows: translateRow goes from view to model, and
     * translateRowFromOriginal goes from model back to view.
     */
    private TableSorter m_sorter;
    private JLabel m_applicationNameLabel;    
    /**
     * Built in setupDialog with a length argument of 255. Its trimmed text becomes the application
     * name in validateData.
     */
    private FixedLengthTextField m_applicationTextField;
    private JTableWithClickableHeader m_classifiersTable;
    private JButton m_addButton;
    private JButton m_editButton;
    private JButton m_deleteButton;
    private JButton m_okButton;
    private JButton m_cancelButton;
    private JButton m_helpButton;
    private JSeparator m_separator;
    private JScrollPane m_classifiersScrollPane;
        
    /**
    * Creates new <code>AddEditApplicationsDlg</code>
    * @param wizard The <code>PrioritisationWizard</code> object
    *        that is handling the dialog.
    * @param launchedFrom The <code>EditApplicationsDlg</code> object
    *        that launched the dialog.
    * @param frame The <code>JFrame</code> parent of the dialog.
    * @param parent The <code>Component</code> parent of the dialog.
    * @param title The <code>String</code> title of the dialog.
    * @param bundle The <code>String</code> name of the resource bundle of the dialog.
    * @param modal Flag indicating whether the dialog is modal or not.
    * @param resizable Flag indicating whether the dialog is resizable or not.
    * @param mode The integer representing the mode of this dialog.
    * @param application The <code>ApplicationInfo</code> object holding the
    *        information of the application being added or edited.
    * @param applicationName The <code>String</code> name of the built-in application
    *        being copied if the dialog is in Copy Built-In Application mode.
    */

    public AddEditApplicationsDlg(PrioritisationWizard wizard, EditApplicationsDlg launchedFrom, JFrame frame, Component parent, String title, String bundle, boolean modal, boolean resizable, int mode, ApplicationInfo application, String applicationName) {
        // The superclass sets up the frame, resource bundle, modality and resizing before any
        // component is built here.
        super(frame, parent, title, bundle, modal, resizable);
        
        // Edit and copy modes work on two separate ApplicationInfo.copy results, so the caller's
        // object is not touched and the snapshot keeps the starting name for later comparison.
        if (mode != ADD_APPLICATION_MODE) {
            m_originalApplication = ApplicationInfo.copy(application);
            m_applicationInfo = ApplicationInfo.copy(application);
            if (mode == COPY_BUILT_IN_APPLICATION_MODE) {
                m_originalApplication.setName(applicationName);
                m_applicationInfo.setName(applicationName);
                // Only the working copy has its priority reset. The snapshot keeps the built-in's
                // level.
                m_applicationInfo.setPriorityLevel(PriorityLevelIfc.NOT_PRIORITISED);
            }
            // Every non-add mode marks the working copy editable, including a copy taken from a
            // built-in application.
            m_applicationInfo.setEditable(true);
        }
        else {
            // Add mode starts from a blank name, an empty classifier Vector and the launcher
            // wizard's business-critical queue. m_originalApplication is left null.
            m_applicationInfo = new ApplicationInfo("",new Vector(),0, true, true, launchedFrom.getWizard().getBusinessCriticalQueue());
        }
        m_wizard = wizard;
            
        m_launchedFrom = launchedFrom;            
        m_frame = frame;
        m_mode = mode;
        
        m_modified= false;
        
        try {
            // The server command is fetched once here. Running out of memory while fetching it is
            // reported in a message box, and construction then carries on.
            m_serverCommand = PriorityAnalysisSrvCommand.getCommand();
        }
        catch (OutOfMemoryError e) {
            OptionPane.showMessageDialog(this, SISystemInfo.getSystemInfo().formatFullAppName(getLocalString("IDS_MSG_PRIOWIZARD_OutOfMemory")), OptionPane.ERROR_MESSAGE);
        }
        // Must run before the lines below, because it creates m_applicationTextField and the table
        // they use.
        setupDialog();
        // setupDialog already filled the field from the working copy. These branches set it again
        // from the copy name or the edited name, and leave the empty name in add mode.
        if (m_mode == COPY_BUILT_IN_APPLICATION_MODE) {
            m_applicationTextField.setText(applicationName);
        }
        else if (m_mode == EDIT_APPLICATION_MODE) {
            m_applicationTextField.setText(m_applicationInfo.getName());
        }
        m_applicationTextField.requestFocus();
     
         // Sets the key listener to close the window
        addKeyListener(new SimpleEscListener(this));
        // Escape and closing the window are handed to helpers that receive this dialog.
        addWindowListener(new SimpleWindowClose(this));
    }
    
    /**
    * Updates <code>AddEditApplicationsDlg</code>.
    * Called when the dialog is to be reused.
    * @param mode The integer representing the mode of this dialog.
    * @param application The <code>ApplicationInfo</code> object holding the
    *        information of the application being added or edited.
    * @param applicationName The <code>String</code> name of the built-in application
    *        being copied if the dialog is in Copy Built-In Application mode.
    */
    
    public void update(int mode, ApplicationInfo application, String applicationName) {
        // Reuses the components built by the constructor, so it must only be called on a dialog
        // that has already been constructed. The mode and modified flag are reset first.
        m_mode = mode;
        m_modified= false;
        
        if (mode != ADD_APPLICATION_MODE) {
            m_originalApplication = ApplicationInfo.copy(application);
            m_applicationInfo = ApplicationInfo.copy(application);
            if (mode == COPY_BUILT_IN_APPLICATION_MODE) {
                m_originalApplication.setName(applicationName);
                m_applicationInfo.setName(applicationName);
                m_applicationInfo.setPriorityLevel(PriorityLevelIfc.NOT_PRIORITISED);
                // Copying a built-in is titled as an add, while editing keeps the edit title.
                setTitle(getLocalString("IDS_TITLE_PRIOWIZARD_AddApplicationDlg"));
            }
            else {
                setTitle(getLocalString("IDS_TITLE_PRIOWIZARD_EditApplicationDlg"));
            }
            // In non-add modes Edit and Delete start enabled. valueChanged then keeps them in step
            // with the table selection.
            m_deleteButton.setEnabled(true);
            m_editButton.setEnabled(true);                        
            m_applicationInfo.setEditable(true);
        }
        else {
            m_applicationInfo = new ApplicationInfo("",new Vector(),0, true, true, m_launchedFrom.getWizard().getBusinessCriticalQueue());
            setTitle(getLocalString("IDS_TITLE_PRIOWIZARD_AddApplicationDlg"));
            // Clearing the snapshot makes validateData check the new name against every existing
            // application, as it does for a dialog constructed in add mode.
            m_originalApplication = null;
            m_applicationTextField.setText("");
            m_editButton.setEnabled(false);
            m_deleteButton.setEnabled(false);
        }
        
        if (m_mode == COPY_BUILT_IN_APPLICATION_MODE) {
            m_applicationTextField.setText(applicationName);
        }
        else if (m_mode == EDIT_APPLICATION_MODE) {
            m_applicationTextField.setText(m_applicationInfo.getName());
        }
        // Rebuilds the model rows from the replaced working copy so the table no longer shows the
        // previous application.
        updateClassifierTable();

        // Selects the first row when classifiers exist, so Edit and Delete have a row to act on
        // straight away.
        if (m_applicationInfo.getClassifiers().size() != 0) {
            m_classifiersTable.setRowSelectionInterval(0,0);
        }        
        m_applicationTextField.requestFocus();
        // Makes Enter trigger OK again whenever the dialog is reused.
        getRootPane().setDefaultButton(m_okButton);
    }
    
    /**
    * Gets the mode of this dialog.
    * @return The integer value of the mode of this dialog.
    */
    
    public int getMode() {
        return m_mode;
    }

    /**
    * Gets the modified status of this dialog.
    * @return <code>true</code> if the dialog has been modified
    *         by the user.
    */
    
    public boolean isModified() {
        return m_modified;
    }
        
    /**
    * Sets the modified status of this dialog.
    * @param modified The boolean used to set the modified
    *        status.
    */
    
    public void setModified(boolean modified) {
        m_modified = modified;
    }
            
    /**
    * Gets the <code>ApplicationInfo</code> of this dialog.
    * @return The <code>ApplicationInfo</code> object handled by this dialog.
    */
    
    public ApplicationInfo getApplication() {
        return m_applicationInfo;
    }
    
    /**
    * Handles events when the Cancel button is pressed.
    */
    
    public void doCancel() {
        // The flags guard against a null classifier dialog, since it only exists after Add or Edit
        // has been pressed. Clearing its modified flag stops a stale result from being read later.
        if (m_classifierEditLaunched || m_classifierAddLaunched) {
            m_addEditClassifierDlg.setModified(false);
        }
        // Do not need to restore values - always work on a copy
        m_modified = false;        
        // Only hides the dialog. The working copy is left as it is until the next update replaces
        // it, and the launcher is not notified.
        setVisible(false);
    }
    
    /**
    * Handles events when the OK button is pressed.
    */
    
    public void doOk() {        
        // Add mode is skipped because there is no snapshot to compare with. For example, an
        // original name "Web" and field text "Web2 " trim to "Web2", which differs, so the dialog
        // counts as modified.
        if (!(m_mode == ADD_APPLICATION_MODE || m_originalApplication.getName().equals(m_applicationTextField.getText().trim()))) {
            m_modified = true;
        }
        
        // A pending change in the classifier dialog also counts as a modification, whichever
        // action opened it.
        if (m_classifierEditLaunched && m_addEditClassifierDlg.isModified()) {
            m_modified = true;
        }
        if (m_classifierAddLaunched && m_addEditClassifierDlg.isModified()) {
            m_modified = true;
        }
        
        // validateData also writes the trimmed name into the working copy, even when it then
        // reports an error.
        int errorCode = validateData();
        if (errorCode != 0) {
            // On error the dialog stays open so the user can correct the name or the classifiers.
            doErrorDialog(errorCode);
        }
        else {
            if (m_classifierAddLaunched || m_classifierEditLaunched) {
                m_addEditClassifierDlg.setModified(false);
            }
            // The dialog is hidden before the launcher is told, so the launcher can read
            // getApplication and isModified once the dialog is closed.
            setVisible(false);
            m_launchedFrom.addEditApplicationsDlgOked();
        }
    }

    /**
    * Handles events when the Add button is pressed.
    */
    
    public void doAdd() {
        if (m_addEditClassifierDlg == null) {
            // The first Add creates the dialog with a null classifier and the add-classifier
            // title. Later presses reuse it through update with the same mode argument.
            m_addEditClassifierDlg = new AddEditClassifierDlg(m_wizard, this, m_frame, getContentPane(), getLocalString("IDS_TITLE_PRIOWIZARD_addClassifierDlgTitle"), "com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties", true, true, 2, null);
        }
        else {
            m_addEditClassifierDlg.update(2, null);
        }
        m_classifierAddLaunched = true;
        m_addEditClassifierDlg.packDialog();
        // The result is read right after setVisible, so this relies on the classifier dialog
        // blocking until the user closes it.
        m_addEditClassifierDlg.setVisible(true);
        if (m_addEditClassifierDlg.isModified()) {
            // The new classifier is appended to the working copy's Vector, so it becomes the last
            // model row once the table is rebuilt.
            Vector currentClassifiers = m_applicationInfo.getClassifiers();
            currentClassifiers.addElement(m_addEditClassifierDlg.getClassifier());
            m_applicationInfo.setClassifiers(currentClassifiers);
            updateClassifierTable();
            // Selects and scrolls to the last table row. getCellRect is checked for null before
            // scrolling.
            m_classifiersTable.setRowSelectionInterval(m_classifiersTable.getRowCount()-1,m_classifiersTable.getRowCount()-1);
            Rectangle classifierCell = m_classifiersTable.getCellRect(m_classifiersTable.getRowCount()-1,0,false);
            if (classifierCell != null) {
                m_classifiersTable.scrollRectToVisible(classifierCell);
            }
            m_modified = true;            
            // After an add there is at least one row, so Edit and Delete are turned on.
            m_deleteButton.setEnabled(true);
            m_editButton.setEnabled(true);
        }
    }

    /**
    * Handles events when the Edit button is pressed.
    */
    
    public void doEdit() {
        Vector classifierData = m_classifierTableModel.getData();
        // The selected view row is turned into a model row because the sorter may have reordered
        // the display. Edit is only enabled while a row is selected.
        int origRow = m_sorter.translateRow(m_classifiersTable.getSelectedRow());
        Vector currentRow = (Vector)classifierData.elementAt(origRow);
        // The table holds only display strings, so a classifier is rebuilt from them with the same
        // value as minimum and maximum. The search below depends on ApplicationClassifier.equals
        // treating this rebuilt object as equal to the stored one.
        ApplicationClassifier classifier = createClassifierFromRow(currentRow);
        if (m_addEditClassifierDlg == null) {
            m_addEditClassifierDlg = new AddEditClassifierDlg(m_wizard, this, m_frame, getContentPane(), getLocalString("IDS_TITLE_PRIOWIZARD_editClassifierDlgTitle"), "com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties", true, true, 1, classifier);
        }
        else {
            m_addEditClassifierDlg.update(1, classifier);
        }
        m_classifierEditLaunched = true;
        m_addEditClassifierDlg.packDialog();
        m_addEditClassifierDlg.setVisible(true);    
    
        if (m_addEditClassifierDlg.isModified()) {
            Vector currentClassifiers = m_applicationInfo.getClassifiers();
            int classifierIndex = 0;         
            // Finds the position of the stored classifier so the edited one can be put back at the
            // same index, which keeps the working copy's order and therefore the model row order.
            while ((classifierIndex < currentClassifiers.size()) && (!((ApplicationClassifier)(currentClassifiers.elementAt(classifierIndex))).equals(classifier))) {
                classifierIndex++;
            }
            currentClassifiers.removeElementAt(classifierIndex);
            currentClassifiers.insertElementAt(m_addEditClassifierDlg.getClassifier(), classifierIndex);
            m_applicationInfo.setClassifiers(currentClassifiers);
            updateClassifierTable();
            // Need to update the selected row
            int selectedRow = m_sorter.translateRowFromOriginal(origRow);
            m_classifiersTable.setRowSelectionInterval(selectedRow,selectedRow);
            m_modified = true;
        }
    }
    
    /**
    * Handles events when the Delete button is pressed.
    */
    
    public void doDelete() {
        int origRow;
        int selectedRow = m_classifiersTable.getSelectedRow();
        // Reads the row through the model, after translating the selected view row, and builds the
        // classifier before the row is removed.
        origRow = m_sorter.translateRow(selectedRow);
        Vector classifierData = m_classifierTableModel.getData();
        ApplicationClassifier classifierToDelete = createClassifierFromRow((Vector)classifierData.elementAt(origRow));

        String classifierType = (String)m_classifierTableModel.getValueAt(origRow, CLASSIFIER_TYPE_COLUMN);
        String classifierValue = (String)m_classifierTableModel.getValueAt(origRow, VALUE_COLUMN);
        
        // Builds the text for the confirmation prompt from the trimmed type label and value joined
        // by a space, for example a type label followed by "80".
        String classifierString = new StringBuffer().append(classifierType.trim()).append(" ").append(classifierValue.trim()).toString();
        if (getDeleteConfirmation(classifierString) == JOptionPane.YES_OPTION) {
            // The model row is removed only when a real row was translated, that is, not -1.
            if (origRow != -1) {
                m_classifierTableModel.removeRow(origRow);
                m_modified = true;
            }
            // With no rows left there is nothing to edit or delete, so both buttons are disabled.
            if (m_classifiersTable.getRowCount() == 0) {
                m_deleteButton.setEnabled(false);
                m_editButton.setEnabled(false);
            }
            
            // Removes only the first equal classifier from the working copy's Vector. The break
            // stops a second, identical entry from also being removed.
            for (int i=0; i<m_applicationInfo.getClassifiers().size(); i++) {
                ApplicationClassifier thisClassifier = (ApplicationClassifier)m_applicationInfo.getClassifiers().elementAt(i);
                if (thisClassifier.equals(classifierToDelete)) {
                    m_applicationInfo.getClassifiers().removeElementAt(i);
                    break;
                }
            }
            
            // Keeps the selection at the same view position, or moves it to the new last row when
            // the last row was deleted. For example, with 3 rows and view row 2 deleted, 2 rows
            // remain and row 1 is selected.
            if (m_classifiersTable.getRowCount() > 0) {
                if (selectedRow < m_classifiersTable.getRowCount()) {
                    m_classifiersTable.setRowSelectionInterval(selectedRow, selectedRow);
                }
                else {
                    m_classifiersTable.setRowSelectionInterval(m_classifiersTable.getRowCount()-1, m_classifiersTable.getRowCount()-1);
                }
            }
        }
    }

    /**
    * Handles events when the Help button is pressed.
    */
    
    public void doHelp() {
        showHelp();
    }
    
    /**
    * Gets the help topic name of this dialog.
    * @return The help topic name.
    */
    
    public String getHelpTopicName() {
        // The topic name is looked up through the dialog's localized strings.
        return getLocalString("IDS_HLP_AddEditApplicationDlg");
    }
        
    private void doErrorDialog(int errorCode) {
        // Builds one message: a header formatted with the Add or Edit label, followed by one text
        // for each flag set, in this order: no classifiers, blank name, duplicate name. For
        // example, code 5 appends the no-classifiers and blank-name texts.
        String errorMessage = "";
        Object[] formatArgs = new Object[1];
        // Copy mode uses the Edit wording here, even though update titles that mode as an add.
        if (m_mode == EDIT_APPLICATION_MODE || m_mode == COPY_BUILT_IN_APPLICATION_MODE) {
            formatArgs[0] = getLocalString("IDS_LABEL_PRIOWIZARD_EditLabel");      
        }
        else {
            formatArgs[0] = getLocalString("IDS_LABEL_PRIOWIZARD_AddLabel");
        }
        errorMessage = MessageFormat.format(getLocalString("IDS_MSG_PRIOWIZARD_InvalidDefinitionMessage"), formatArgs);
        if ((errorCode & NO_CLASSIFIERS_DEFINED) != 0) {
            errorMessage = new StringBuffer().append(errorMessage).append(getLocalString("IDS_MSG_PRIOWIZARD_NoClassifiersDefined")).toString();
        }
        if ((errorCode & APPLICATION_NAME_BLANK) != 0) {
            errorMessage = new StringBuffer().append(errorMessage).append(getLocalString("IDS_MSG_PRIOWIZARD_BlankApplicationName")).toString();
        }
        if ((errorCode & APPLICATION_NAME_DUPLICATE) != 0) {
            errorMessage = new StringBuffer().append(errorMessage).append(getLocalString("IDS_MSG_PRIOWIZARD_DuplicateApplicationName")).toString();
        }
        String title = getLocalString("IDS_TITLE_PRIOWIZARD_InvalidDefinition");
        OptionPane.showMessageDialog(this, errorMessage, title, OptionPane.ERROR_MESSAGE);
    }
        
    // Checks the entered data and returns the combined error flags
    private int validateData() {
        // Counts rows in the table, not in the working copy. The two match because every change
        // updates both.
        int errorCode = 0;
        if (m_classifiersTable.getRowCount() == 0) {
            errorCode += NO_CLASSIFIERS_DEFINED;
        }
        if (m_applicationTextField.getText().trim().equals("")) {
            errorCode += APPLICATION_NAME_BLANK;
        }
        String currentName = m_applicationTextField.getText().trim();
        // Storing the trimmed name here means the launcher reads the cleaned name after a
        // successful OK.
        m_applicationInfo.setName(currentName);
        Vector existingApps = m_launchedFrom.getApplications();
        int i;
        ApplicationInfo thisApp;
        // With no snapshot, every existing application is checked. With a snapshot, the check only
        // runs when the name has changed, so keeping an application's own name is not reported as
        // a duplicate.
        if (m_originalApplication == null) {
            for (i=0; i<existingApps.size(); i++) {
                thisApp = (ApplicationInfo)existingApps.elementAt(i);
                if (thisApp.getName().equals(currentName)) {
                    errorCode += APPLICATION_NAME_DUPLICATE;
                }
            }
        }
        else if (!m_originalApplication.getName().equals(currentName)) {
            for (i=0; i<existingApps.size(); i++) {
                thisApp = (ApplicationInfo)existingApps.elementAt(i);
                if (thisApp.getName().equals(currentName)) {
                    errorCode += APPLICATION_NAME_DUPLICATE;
                    // In the renamed case the search stops at the first clash found.
                    return errorCode;
                }
            }
        }
        return errorCode;
    }
    
    /**
     * Returns the option chosen in the confirmation box. doDelete goes ahead only on
     * JOptionPane.YES_OPTION.
     */
    private int getDeleteConfirmation(String classifierString){
        Object[] params =  new Object[1];
        params[0] = classifierString;
        return OptionPane.showConfirmDialog(this, MessageFormat.format(getLocalString("IDS_MSG_PRIOWIZARD_ClassifierDeleteConfirm"), params), OptionPane.YES_NO_OPTION, OptionPane.CONFIRMATION_MESSAGE);
    }
    
    /**
    * Handles action events.
    * @param e The <code>ActionEvent</code>.
    */
    
    public void actionPerformed(ActionEvent e) {
        // All six buttons share this listener, and the event source decides which handler runs.
        if (e.getSource() == m_cancelButton) {
            doCancel();
        }
        else if (e.getSource() == m_okButton) {
            doOk();
        }
        else if (e.getSource() == m_deleteButton) {
            doDelete();
        }
        else if (e.getSource() == m_addButton) {
            doAdd();
        }
        else if (e.getSource() == m_editButton) {
            doEdit();
        }
        else if (e.getSource() == m_helpButton) {
            doHelp();
        }
    }
    
    /**
    * Handles list selection events.
    * @param event The <code>ListSelectionEvent</code>.
    */
    
    public void valueChanged(ListSelectionEvent event) {
        // Edit and Delete are enabled only when the table has rows and one of them is selected.
        // This also covers selection being cleared while the model rebuilds.
        if (m_classifiersTable.getRowCount() > 0) {
            if (m_classifiersTable.getSelectedRowCount() == 0) {
                m_deleteButton.setEnabled(false);
                m_editButton.setEnabled(false);
            }
            else {
                m_deleteButton.setEnabled(true);
                m_editButton.setEnabled(true);
            }
        }
        else {
            m_deleteButton.setEnabled(false);
            m_editButton.setEnabled(false);
        }
    }

    /**
     * Builds every component, wires the listeners and lays them out. It runs once from the
     * constructor, before any other method touches the components.
     */
    private void setupDialog() {
        m_applicationNameLabel = new JLabel(getLocalString("IDS_LABEL_PRIOWIZARD_ApplicationName"));
        m_applicationTextField = new FixedLengthTextField(255);
        m_addButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_AddEditAdd"));
        m_editButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_AddEditEdit"));
        m_deleteButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_AddEditDelete"));
        m_separator = new JSeparator();
        m_okButton = new JButton(getDialogString("IDS_BTN_OK"));
        m_cancelButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_AddEditAppsCancel"));
        m_helpButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_AddEditAppsHelp"));
        
        m_addButton.addActionListener(this);
        m_editButton.addActionListener(this);
        m_deleteButton.addActionListener(this);
        m_okButton.addActionListener(this);
        m_cancelButton.addActionListener(this);
        m_helpButton.addActionListener(this);
        
        getRootPane().setDefaultButton(m_okButton);
        
        // A new application starts with no classifiers, so there is nothing to edit or delete yet.
        if (m_mode == ADD_APPLICATION_MODE) {
            m_editButton.setEnabled(false);
            m_deleteButton.setEnabled(false);
        }
                
        m_dialogMainPanel =  new JPanel(new GridBagLayout());
    
        // The constraints
        LayoutUtil.constrain(m_dialogMainPanel, m_applicationNameLabel, 0, 0, 1, 1, 2, 14, 0.0, 0.0, 5, 20, 5, 10);
        LayoutUtil.constrain(m_dialogMainPanel, m_applicationTextField, 0, 0, 2, 1, 2, 18, 1.0, 1.0, 5, 70, 5, 10);
        
        JPanel classifiersPanel = new JPanel(new GridBagLayout());
        
        // The model is created before updateClassifierTable runs. Otherwise that method would skip
        // setData through its null check and the table would start empty.
        m_classifierTableModel = new ClassifierTableModel(this);
        updateClassifierTable();
                
        String[] titles = { getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsClassifierTypeHeader"), getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsClassifierValueHeader") } ;
        m_classifierTableModel.setColumnNames(titles);
    
        // The table is built on the sorter rather than the model, so the clickable headers can
        // reorder rows while the model keeps its own order.
        m_sorter = new TableSorter(m_classifierTableModel);
        
        m_classifiersTable = new JTableWithClickableHeader(m_sorter);
        m_classifiersTable.getSelectionModel().addListSelectionListener(this);

        m_classifiersScrollPane = new JScrollPane(m_classifiersTable);
        m_classifiersTable.setCellSelectionEnabled(false);
        m_classifiersTable.setColumnSelectionAllowed(false);
        m_classifiersTable.setRowSelectionAllowed(true);
        m_classifiersTable.setShowGrid(false);
        m_classifiersTable.setIntercellSpacing(new Dimension(0,0));
        // Single selection keeps Edit and Delete acting on one row, which is what getSelectedRow
        // returns.
        m_classifiersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        m_classifiersTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        // Tab in the focused table is rebound to the action the table has for Enter, rather than
        // its own Tab handling.
        m_classifiersTable.registerKeyboardAction(m_classifiersTable.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),JComponent.WHEN_FOCUSED);        

        // Set up rendering so that cells are drawn without the focus border
        CustomTableCellRenderer customTableCellRenderer = new CustomTableCellRenderer(this);
        // Gives the empty viewport area below the rows the same background as a rendered cell,
        // using an unselected, unfocused sample cell.
        m_classifiersScrollPane.getViewport().setBackground(customTableCellRenderer.getTableCellRendererComponent(m_classifiersTable,null,false,false,0,0).getBackground());
        m_classifiersTable.getColumnModel().getColumn(CLASSIFIER_TYPE_COLUMN).setCellRenderer(customTableCellRenderer);
        m_classifiersTable.getColumnModel().getColumn(VALUE_COLUMN).setCellRenderer(customTableCellRenderer);
        
         // Set up focus traversal order
        m_applicationTextField.setNextFocusableComponent(m_classifiersTable);
        // The focus order runs from the name field through the table, the three table buttons,
        // then OK, Cancel and Help.
        m_classifiersTable.setNextFocusableComponent(m_addButton);
        m_addButton.setNextFocusableComponent(m_editButton);
        m_editButton.setNextFocusableComponent(m_deleteButton);
        m_deleteButton.setNextFocusableComponent(m_okButton);
        m_okButton.setNextFocusableComponent(m_cancelButton);
        m_cancelButton.setNextFocusableComponent(m_helpButton);
        // Help links back to the name field, closing the focus cycle.
        m_helpButton.setNextFocusableComponent(m_applicationTextField);
        
        // Selects the first classifier when one exists, so Edit and Delete start in step with the
        // selection.
        if (m_applicationInfo.getClassifiers().size() != 0) {
            m_classifiersTable.setRowSelectionInterval(0,0);
        }
        
        Border etchedBorder = BorderFactory.createEtchedBorder();
        TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder, getLocalString("IDS_LABEL_PRIOWIZARD_ClassifiersTitle"));
        Border loweredBevelBorder = BorderFactory.createLoweredBevelBorder();
        // The classifier area combines a titled etched border on the outside with a lowered bevel
        // inside.
        Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, loweredBevelBorder);
                
        LayoutUtil.constrain(classifiersPanel, m_classifiersScrollPane, 0, 0, 1, 3, 1, 12, 1.0, 1.0, 5, 5, 5, 5);
        LayoutUtil.constrain(classifiersPanel, m_addButton, 1, 0, 1, 1, 2, 14, 0.0, 0.0, 5, 5, 5, 5);
        LayoutUtil.constrain(classifiersPanel, m_editButton, 1, 1, 1, 1, 2, 14, 0.0, 0.0, 5, 5, 5, 5);
        LayoutUtil.constrain(classifiersPanel, m_deleteButton, 1, 2, 1, 1, 2, 14, 0.0, 0.0, 5, 5, 5, 5);
        
        LayoutUtil.constrain(m_dialogMainPanel, classifiersPanel, 0, 1, 2, 1, 1, 12, 1.0, 1.0, 5, 5, 5, 5);
        classifiersPanel.setBorder(compoundBorder);
         
        LayoutUtil.constrain(m_dialogMainPanel, m_separator, 0, 2, 3, 1, 2, 14, 0.0, 0.0, 5, 5, 5, 5);
         
        // A one-row grid gives OK, Cancel and Help equal widths with a 5 pixel gap between them.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
        buttonPanel.add(m_okButton);
        buttonPanel.add(m_cancelButton);
        buttonPanel.add(m_helpButton);
        
        LayoutUtil.constrain(m_dialogMainPanel, buttonPanel, 1, 3, 2, 1, 0, 14, 1.0, 0.0, 10, 0, 5, 5);
        
        getContentPane().add(m_dialogMainPanel);
        // Fills the name from the working copy, which is empty in add mode.
        m_applicationTextField.setText(m_applicationInfo.getName());
        m_applicationTextField.setPreferredSize(new Dimension(240, m_applicationTextField.getPreferredSize().height));
        // The table's preferred viewport is 250 pixels wide and five rows high.
        m_classifiersTable.setPreferredScrollableViewportSize(new Dimension(250, m_classifiersTable.getRowHeight()*5));        
    }
    
    /**
     * Reverses the label mapping in updateClassifierTable by comparing the row's type string with
     * each localized label, turning it into protocol codes 0 to 5. A label that matches none keeps
     * 0. For example, the UDP label with "53" gives type 1 with minimum and maximum 53.
     */
    private ApplicationClassifier createClassifierFromRow(Vector tableRow) {
        String typeString = (String)tableRow.elementAt(CLASSIFIER_TYPE_COLUMN);
        String valueString = (String)tableRow.elementAt(VALUE_COLUMN);
                
        int classifierType = 0;
            
        if (typeString.equals(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPPort"))) {
            classifierType = 0;
        }
        else if (typeString.equals(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsUDPPort"))) {
            classifierType = 1;
        }
        else if (typeString.equals(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPUDPPort"))) {
            classifierType = 2;
        }
        else if (typeString.equals(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsEtherType"))) {
            classifierType = 3;
        }
        else if (typeString.equals(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsDSCP"))) {
            classifierType = 4;
        }
        else if (typeString.equals(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsIPProtocol"))) {
            classifierType = 5;
        }
        
        // The value string comes from updateClassifierTable's decimal rendering of getMinPort, so
        // it parses back to the same integer.
        int classifierValue = Integer.parseInt(valueString);
        return new ApplicationClassifier(classifierType, classifierValue, classifierValue);
    }
    
    /**
     * Rebuilds every model row from the working copy, one row for each classifier in its stored
     * order. The row holds the label for its protocol code and its minimum port as a decimal
     * string.
     */
    private void updateClassifierTable() {
        String classifierTypeString = "";
        String valueString = "";
        Vector tableData = new Vector();
        for (int i=0; i<m_applicationInfo.getClassifiers().size(); i++) {
            ApplicationClassifier thisClassifier = (ApplicationClassifier)m_applicationInfo.getClassifiers().elementAt(i);
            Vector currentRow = new Vector();
            switch (thisClassifier.getProtocol()) {
                case 0:
                    classifierTypeString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPPort");
                    break;
                case 1:
                    classifierTypeString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsUDPPort");
                    break;
                case 2:
                    classifierTypeString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsTCPUDPPort");
                    break;
                case 3:
                    classifierTypeString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsEtherType");
                    break;
                case 4:
                    classifierTypeString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsDSCP");
                    break;
                case 5:
                    classifierTypeString = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsIPProtocol");
                    break;
                default:
                    break;
            }
            
            // Only getMinPort is shown, so a classifier whose minimum and maximum differ appears
            // with its lower bound alone.
            valueString = new StringBuffer().append("").append(thisClassifier.getMinPort()).toString();

            currentRow.addElement(classifierTypeString);
            currentRow.addElement(valueString);
            tableData.addElement(currentRow);
        }
        // Guards calls made before the model exists and leaves the table unchanged in that case.
        if (m_classifierTableModel != null) {
            m_classifierTableModel.setData(tableData);
        }
    }
    
      // Define a standard table cell renderer that renders the cell with no active focus
    static class CustomTableCellRenderer extends DefaultTableCellRenderer {
        private final AddEditApplicationsDlg owner;
        
        CustomTableCellRenderer(AddEditApplicationsDlg owner) {
            this.owner = owner;
        }
        
        /**
         * Passes false for hasFocus whatever the table reports, so no focused cell gets a focus
         * border.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }
    }
    
    /**
     * Keeps rows in a plain two-dimensional array. setData replaces them all, and removeRow
     * rebuilds the array one row shorter, with each change fired to listeners such as the sorter.
     */
    static class ClassifierTableModel extends AbstractTableModel {
        
        String[] columnNames;
        Object[][] data;
        private final AddEditApplicationsDlg owner;
        
        ClassifierTableModel(AddEditApplicationsDlg owner) {
            this.owner = owner;
            columnNames = new String[NUMBER_OF_COLUMNS];
            data = new Object[0][];
        }
        
        public void setData(Vector tableData) {
            if (data.length > 0) {
                // Announces removal of all old rows before the array is replaced, so listeners
                // never see the old indices against the new data.
                fireTableRowsDeleted(0, data.length-1);
            }
            data = new Object[tableData.size()][NUMBER_OF_COLUMNS];
            int i;
            for (i=0; i<tableData.size(); i++) {
                Vector currentRow = (Vector)tableData.elementAt(i);
                for (int j=0; j<currentRow.size(); j++) {
                    // Each cell is stored through setValueAt, which fires an update for that cell,
                    // and the whole block of new rows is then announced as inserted.
                    setValueAt(currentRow.elementAt(j), i, j);
                }
            }
            fireTableRowsInserted(0, i-1);
        }
        
        /**
         * Returns new Vectors holding the current cell values in model order. Callers index it
         * with model rows, not view rows.
         */
        public Vector getData() {
            Vector retVector = new Vector();
            for (int i=0; i<data.length; i++) {
                Vector currentRow = new Vector();
                for (int j=0; j<NUMBER_OF_COLUMNS; j++) {
                    currentRow.addElement(getValueAt(i, j));
                }
                retVector.addElement(currentRow);
            }
            return retVector;
        }
        
        public int getColumnCount() {
            return NUMBER_OF_COLUMNS;
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }
        
        public void setColumnNames(String[] names) {
            for (int i=0; i<names.length; i++) {
                columnNames[i] = names[i];
            } 
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }
        
        public Class getColumnClass(int col) {
            // Takes the class from the value in row 0 of that column, which is String for rows
            // built by updateClassifierTable.
            return getValueAt(0, col).getClass();
        }

        public void setValueAt(Object value, int row, int col) {
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
        
        public void removeRow(int row) {
            // Copies every row except the removed one into an array one shorter. For example,
            // removing row 1 of 3 moves rows 0 and 2 into positions 0 and 1.
            Object[][] dataCopy = new Object[data.length-1][NUMBER_OF_COLUMNS];
            int rowCount = 0;
            for (int i=0; i<data.length; i++) {
                if (i != row) {
                    for (int j=0; j<NUMBER_OF_COLUMNS; j++) {
                        dataCopy[rowCount][j] = data[i][j];
                    }
                    rowCount++;
                }
            }
            data = dataCopy;
            // Only the removed index is announced, so listeners drop that row and shift the rows
            // after it.
            fireTableRowsDeleted(row, row);
        }
    }
}
