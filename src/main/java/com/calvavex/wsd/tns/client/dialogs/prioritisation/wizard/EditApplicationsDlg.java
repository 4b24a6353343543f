package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleEscListener;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleWindowClose;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.RTSPApplicationInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog that lists the launching step's applications by name and shows the classifiers of the
 * selected one. Add, edit and delete work on m_amendedAppInfo, which is handed back to the step in
 * doOk only when something changed.
 */
public class EditApplicationsDlg extends PrioritisationDialog implements
		ActionListener, LayoutConstantsIfc, ListSelectionListener {

	private static final String HELP_TOPIC_ID = "IDS_HLP_EditApplicationsDlg";

	// Launched from
	private JFrame m_frame;
	private ApplicationsStep m_launchedFrom;

	// Supporting classes
	private ClassifierRangeManipulator m_manipulator;

	// Gui items
	private JList m_applicationList;
	private JScrollPane m_applicationScrollPane;
	private JScrollPane m_classifierScrollPane;

	private JButton m_addButton;
	private JButton m_editButton;
	private JButton m_deleteButton;
	private JButton m_okButton;
	private JButton m_cancelButton;
	private JButton m_helpButton;

	private JSeparator m_separatorLine;

	private JPanel m_applicationDetailsPanel;
	private TitledBorder m_titledBorder;

	private JTableWithClickableHeader m_classifierTable;

	private JPanel m_dialogMainPanel;

	// Supporting bits
	private ClassifiersTableModel m_classifierTableModel;
	private Vector m_storedAppInfo;
	/**
	 * Working copy that add, edit and delete change. It is given to the step only on Ok with a
	 * modification.
	 */
	private Vector m_amendedAppInfo;
	/**
	 * Set by add, delete and modifying edits. Cleared by update and doCancel.
	 */
	private boolean m_modified;
	private Component m_parent;
	private String m_bundle;
	/**
	 * The application matching the list selection, or null when nothing is selected.
	 */
	private ApplicationInfo m_currentlySelectedApplication;
	/**
	 * The edited application's name before editing. It is used as the key when replacing the
	 * entry.
	 */
	private String m_nameOfApplicationBeingEdited;

	// Column indices of the classifier table
	private static int CLASSIFIER_TYPE_COLUMN = 0;
	private static int VALUE_COLUMN = 1;

	// Number of columns in classifier table
	private static int NUMBER_OF_COLUMNS = 2;

	// Commands used by this class
	private PriorityAnalysisSrvCommand m_serverCommand = null;

	// Dialogs used by this class
	private AddEditApplicationsDlg m_addEditApplicationsDlg = null;

	/** Creates a new instance of EditApplicationsDlg */
	public EditApplicationsDlg(ApplicationsStep launchedFrom, JFrame frame,
			Component parent, String title, String bundle, boolean modal,
			boolean resizable) {
		// Call base method
		super(frame, parent, title, bundle, modal, resizable);

		// Store reference to step on panel that launched this dialogue
		m_launchedFrom = launchedFrom;

		// Store various info
		m_frame = frame;
		m_parent = parent;
		m_bundle = bundle;
		m_modified = false;

		// Create instance of ClassifierRange manipulator
		m_manipulator = new ClassifierRangeManipulator();

		// Get wizard command object
		try {
			// On OutOfMemoryError a message is shown and construction continues, leaving
			// m_serverCommand null.
			m_serverCommand = PriorityAnalysisSrvCommand.getCommand();
		} catch (OutOfMemoryError e) {
			OptionPane.showMessageDialog(this, SISystemInfo.getSystemInfo()
					.formatFullAppName(
							getLocalString("IDS_MSG_PRIOWIZARD_OutOfMemory")),
					JOptionPane.ERROR_MESSAGE);
		}

		// Expand applications discovered from previous step, or prior step
		Vector retrievedApplications = m_launchedFrom.getApplications();
		// The step's own ApplicationInfo objects are expanded in place before the copy. Vector's
		// copy constructor copies references, so the step sees the expanded classifiers too.
		for (int i = 0; i < retrievedApplications.size(); i++)
			m_manipulator
					.expandClassifiers((ApplicationInfo) retrievedApplications
							.elementAt(i));

		// Store copy of applications vector
		m_storedAppInfo = new Vector(retrievedApplications);
		// A second vector lets add and delete change m_amendedAppInfo without touching
		// m_storedAppInfo or the step's vector. The elements themselves are shared.
		m_amendedAppInfo = new Vector(m_storedAppInfo);

		// Setup dialog
		setupDialog();

		// With no applications, the constructor starts with Edit and Delete disabled.
		if (m_amendedAppInfo.size() == 0) {
			m_editButton.setEnabled(false);
			m_deleteButton.setEnabled(false);
		}

		// Add an escape key listener (generates cancel if ESC key clicked
		addKeyListener(new SimpleEscListener(this));

		// Add window close listener (generates cancel if exits)
		addWindowListener(new SimpleWindowClose(this));
	}

	/* Update fields in dialog with the applications of the launching step */
	public void update() {
		// Not modified yet
		m_modified = false;

		// Expand applications discovered from previous step, or prior step
		Vector retrievedApplications = m_launchedFrom.getApplications();
		for (int i = 0; i < retrievedApplications.size(); i++) {
			ApplicationInfo currentApp = (ApplicationInfo) retrievedApplications
					.elementAt(i);
			m_manipulator
					.expandClassifiers((ApplicationInfo) retrievedApplications
							.elementAt(i));
		}

		// Store copy of applications vector
		m_storedAppInfo = new Vector(retrievedApplications);
		m_amendedAppInfo = new Vector(m_storedAppInfo);

		// Update application list
		updateApplicationList();

		// Update classifier table
		updateClassifierTable();

		// Set ok button as default button
		getRootPane().setDefaultButton(m_okButton);
	}

	public PrioritisationWizard getWizard() {
		return m_launchedFrom.getWizard();
	}

	/**
	 * Method launches a "Add Applications" dialog for the user to enter a new
	 * definition. If user completes the dialogue with 'ok', then definition
	 * added to the list
	 * 
	 */
	public void doAdd() {
		if (m_addEditApplicationsDlg == null) {
			m_addEditApplicationsDlg = new AddEditApplicationsDlg(getWizard(),
					this, m_frame, getContentPane(), //
					getLocalString("IDS_TITLE_PRIOWIZARD_AddApplicationDlg"), //
					m_bundle, true, true, //
					2, //
					null, null);
		} else {
			m_addEditApplicationsDlg.update(2, null, null);
		}

		m_addEditApplicationsDlg.packDialog();
		m_addEditApplicationsDlg.setVisible(true);
	}

	/**
	 * Method launches a "Edit Applications" dialog for the user to edit a
	 * definition. If user completes the dialogue with 'ok', then definition
	 * changed in the list
	 * 
	 */
	public void doEdit() {
		// Requires a selected application. Edit is only enabled while the list has a selection
		// (see updateClassifierTable).
		if (m_currentlySelectedApplication instanceof RTSPApplicationInfo) {
			// Tell the user that we can't edit Streaming media applications
			// yet.
			String baseMsg = getLocalString("IDS_LABEL_PRIOWIZARD_AppEditStreamingMediaText");
			String[] params = new String[2];
			params[0] = m_currentlySelectedApplication.getName();
			params[1] = SISystemInfo.getSystemInfo().getAppName(0);
			String message = MessageFormat.format(baseMsg, params);
			OptionPane.showMessageDialog(this, message,
					getLocalString("IDS_LABEL_PRIOWIZARD_AppEditStreamingMediaTitle"),
					JOptionPane.WARNING_MESSAGE);
		} else if (!m_currentlySelectedApplication.isEditable()) {
			// Can't edit this, offer to edit a copy instead
			String newApplicationName = getCopyName(m_currentlySelectedApplication
					.getName());
			Object[] params = new Object[2];
			params[0] = m_currentlySelectedApplication.getName();
			params[1] = newApplicationName;
			int userChoice = OptionPane
					.showConfirmDialog(
							this,
							MessageFormat
									.format(getLocalString("IDS_LABEL_PRIOWIZARD_AppEditDisallowedText"),
											params),
							getLocalString("IDS_TITLE_PRIOWIZARD_AppEditDisallowedTitle"),
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.INFORMATION_MESSAGE);
			if (userChoice == JOptionPane.OK_OPTION) {
				// The sub-dialog is created once and reused through update(mode, app, name). The
				// parent component passed here only takes effect if this branch creates it first.
				// Later calls keep whatever parent the first creation used.
				if (m_addEditApplicationsDlg == null) {
					m_addEditApplicationsDlg = new AddEditApplicationsDlg(
							getWizard(),
							this,
							m_frame,
							m_launchedFrom.getWizardGUI(),
							getLocalString("IDS_TITLE_PRIOWIZARD_AddApplicationDlg"),
							m_bundle, true, true,
							3,
							m_currentlySelectedApplication, newApplicationName);
				} else {
					m_addEditApplicationsDlg
							.update(
									3,
									m_currentlySelectedApplication,
									newApplicationName);
				}
				m_addEditApplicationsDlg.packDialog();
				m_addEditApplicationsDlg.setVisible(true);
			}
		} else {
			// Keep the pre-edit name. addEditApplicationsDlgOked finds the entry to replace by
			// this name, because the user may rename the application in the sub-dialog.
			m_nameOfApplicationBeingEdited = m_currentlySelectedApplication
					.getName();
			if (m_addEditApplicationsDlg == null) {
				m_addEditApplicationsDlg = new AddEditApplicationsDlg(
						getWizard(),
						this,
						m_frame,
						getContentPane(),
						getLocalString("IDS_TITLE_PRIOWIZARD_EditApplicationDlg"),
						m_bundle, true, true,
						1,
						m_currentlySelectedApplication,
						m_nameOfApplicationBeingEdited);
			} else {
				m_addEditApplicationsDlg
						.update(1,
								m_currentlySelectedApplication,
								m_nameOfApplicationBeingEdited);
			}
			m_addEditApplicationsDlg.packDialog();
			m_addEditApplicationsDlg.setVisible(true);
		}
	}

	/**
	 * Method deletes the selected application after asking the user for
	 * confirmation. Applications that are not editable cannot be deleted.
	 * 
	 */
	public void doDelete() {
		// Requires a selected application. Non-editable applications are refused with a warning
		// rather than removed.
		if (!m_currentlySelectedApplication.isEditable()) {
			// Display a warning
			Object[] params = new Object[1];
			params[0] = m_currentlySelectedApplication.getName();
			OptionPane
					.showMessageDialog(
							m_frame,
							MessageFormat
									.format(getLocalString("IDS_LABEL_PRIOWIZARD_AppDeleteDisallowedText"),
											params),
							getLocalString("IDS_TITLE_PRIOWIZARD_AppDeleteDisallowedTitle"),
							JOptionPane.WARNING_MESSAGE);
		} else {
			// Get confirmation from the user that the want to delete the
			// definition
			if (getDeleteConfirmation(m_currentlySelectedApplication.getName()) == JOptionPane.YES_OPTION) {
				// Delete definition
				m_amendedAppInfo.remove(m_currentlySelectedApplication);

				// Update application list, try and keep the same item in the
				// list selected after removal
				int removedItemListIndex = ((DefaultListModel) m_applicationList
						.getModel()).indexOf(m_currentlySelectedApplication
						.getName());
				((DefaultListModel) m_applicationList.getModel())
						.removeElement(m_currentlySelectedApplication.getName());

				// Make sure this list is not empty
				if (m_applicationList.getModel().getSize() > 0) {
					// Select the item now at the removed index; if the removed
					// index is now off the end of the list then select the last
					// item in the list
					if (removedItemListIndex < m_applicationList.getModel()
							.getSize()) {
						// The index was taken before removal, so this selects the item that moved
						// up into the removed slot.
						m_applicationList.getSelectionModel()
								.setSelectionInterval(removedItemListIndex,
										removedItemListIndex);
					} else {
						// Example: deleting index 2 of three items leaves size 2, so index 1 is
						// selected.
						m_applicationList.getSelectionModel()
								.setSelectionInterval(
										m_applicationList.getModel().getSize() - 1,
										m_applicationList.getModel().getSize() - 1);
					}
				}

				// Make sure disable the edit & delete buttons
				if (m_applicationList.getModel().getSize() == 0) {
					m_editButton.setEnabled(false);
					m_deleteButton.setEnabled(false);
				}

				// Modification made
				m_modified = true;
			}
		}
	}

	/**
	 * User has pressed 'Ok' to accept amended application information this
	 * method updates the wizard data to include this information
	 */
	public void doOk() {
		// Edits made through the sub-dialog count as modifications even if this dialog changed
		// nothing itself.
		if (m_addEditApplicationsDlg != null) {
			if (!m_modified) {
				m_modified = m_addEditApplicationsDlg.isModified();
			}
		}
		if (m_modified) {
			// The amended vector is handed to the step only when something changed. Otherwise the
			// step keeps its own vector.
			m_launchedFrom.setApplications(m_amendedAppInfo);
		}
		// Reset the sub-dialog's flag so the next session starts unmodified.
		if (m_addEditApplicationsDlg != null) {
			m_addEditApplicationsDlg.setModified(false);
		}
		setVisible(false);
	}

	/**
	 * Cancel button pressed code. Amended application information is
	 * discarded.
	 */
	public void doCancel() {
		if (m_addEditApplicationsDlg != null) {
			if (!m_modified) {
				m_modified = m_addEditApplicationsDlg.isModified();
			}
		}
		// Reset the sub-dialog's flag so edits discarded here don't count at a later Ok. The
		// amended vector is never passed to the step on cancel.
		if (m_addEditApplicationsDlg != null) {
			m_addEditApplicationsDlg.setModified(false);
		}
		m_modified = false;
		setVisible(false);
	}

	/* Show online help for Edit Applications dialog */
	public void doHelp() {
		showHelp();
	}

	/* Get the Help topic name */
	public String getHelpTopicName() {
		return getLocalString(HELP_TOPIC_ID);
	}

	public Vector getApplications() {
		return m_amendedAppInfo;
	}

	/**
	 * Called when valueChanged in application list. Updates classifier table
	 * with application selected in application list.
	 * 
	 * @param e
	 *            List selection event
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Adjusting events are skipped so the table is rebuilt once per final selection.
		if (!e.getValueIsAdjusting()) {
			updateClassifierTable();
		}
	}

	/* Click handler for Edit Applications dialog buttons */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_addButton) {
			doAdd();
		} else if (event.getSource() == m_editButton) {
			doEdit();
		} else if (event.getSource() == m_deleteButton) {
			doDelete();
		} else if (event.getSource() == m_okButton) {
			doOk();
		} else if (event.getSource() == m_cancelButton) {
			doCancel();
		} else if (event.getSource() == m_helpButton) {
			doHelp();
		}
	}

	public boolean isModified() {
		return m_modified;
	}

	/**
	 * Callback from AddEditApplicationsDlg when the user presses Ok. Modes 2 (add) and 3 (copy of
	 * a non-editable application) append a new entry. Otherwise the entry named
	 * m_nameOfApplicationBeingEdited is replaced, but only if the sub-dialog reports a
	 * modification.
	 */
	public void addEditApplicationsDlgOked() {
		// Get resulting application from dialogue to ensure consistancy is
		// maintained
		ApplicationInfo retrievedApp = m_addEditApplicationsDlg
				.getApplication();
		if ((m_addEditApplicationsDlg.getMode() == AddEditApplicationsDlg.COPY_BUILT_IN_APPLICATION_MODE)
				|| (m_addEditApplicationsDlg.getMode() == AddEditApplicationsDlg.ADD_APPLICATION_MODE)) {
			// Add new application and select it in the list
			m_amendedAppInfo.addElement(retrievedApp);
			m_modified = true;
			boolean inserted = false;
			for (int i = 0; i < ((DefaultListModel) m_applicationList
					.getModel()).size(); i++) {
				String currentListItem = (String) ((DefaultListModel) m_applicationList
						.getModel()).elementAt(i);
				// Strict "< 0" places a name after any existing names that compare equal ignoring
				// case. Example: with [alpha, Delta], "beta" is inserted at index 1.
				if (retrievedApp.getName().compareToIgnoreCase(currentListItem) < 0) {
					((DefaultListModel) m_applicationList.getModel())
							.insertElementAt(retrievedApp.getName(), i);
					inserted = true;
					break;
				}
			}
			if (!inserted)
				((DefaultListModel) m_applicationList.getModel())
						.addElement(retrievedApp.getName());
			// indexOf returns the first equal name. If the name already existed, the earlier entry
			// is the one selected.
			int addedIndex = ((DefaultListModel) m_applicationList.getModel())
					.indexOf(retrievedApp.getName());
			m_applicationList.getSelectionModel().setSelectionInterval(
					addedIndex, addedIndex);
			m_applicationList.ensureIndexIsVisible(addedIndex);

			// Update classifier table
			updateClassifierTable();
		} else {
			// Check if object has been modified
			if (m_addEditApplicationsDlg.isModified()) {
				// Replace application in list & select it
				// If name has changed, then reorder in list
				for (int i = 0; i < m_amendedAppInfo.size(); i++) {
					ApplicationInfo currentApplication = (ApplicationInfo) m_amendedAppInfo
							.elementAt(i);

					// Determine if this is the correct application to replace
					if (currentApplication.getName().equals(
							m_nameOfApplicationBeingEdited)) {
						// Delete old application at this index
						m_amendedAppInfo.removeElementAt(i);
						// Replacement happens at the same index, so the vector order is unchanged.
						// Only the list is re-sorted, and only when the name changed.
						m_amendedAppInfo.insertElementAt(retrievedApp, i);

						// If name changed, reorder in list & select new app
						if (!retrievedApp.getName().equals(
								m_nameOfApplicationBeingEdited)) {
							// Remove old application in list (at this index)
							DefaultListModel dlm = (DefaultListModel) m_applicationList
									.getModel();
							boolean inserted = false;
							// Remove the first list entry with the old name before re-inserting
							// the new name in sorted position.
							for (int j = 0; j < m_applicationList.getModel()
									.getSize(); j++) {
								if (((String) m_applicationList.getModel()
										.getElementAt(j))
										.equals(m_nameOfApplicationBeingEdited)) {
									dlm.removeElementAt(j);
									break;
								}
							}

							// Insert new application in correct position in
							// list
							inserted = false;
							for (int k = 0; k < m_applicationList.getModel()
									.getSize(); k++) {
								String listItemName = (String) m_applicationList
										.getModel().getElementAt(k);
								if (retrievedApp.getName().compareToIgnoreCase(
										listItemName) < 0) {
									dlm.insertElementAt(retrievedApp.getName(),
											k);
									inserted = true;
									m_applicationList.getSelectionModel()
											.setSelectionInterval(k, k);
									m_applicationList.ensureIndexIsVisible(k);
									break;
								}
							}

							// The new name sorts after every entry, so append it and select the
							// last row.
							if (!inserted) {
								dlm.addElement(retrievedApp.getName());
								m_applicationList
										.getSelectionModel()
										.setSelectionInterval(
												m_applicationList.getModel()
														.getSize() - 1,
												m_applicationList.getModel()
														.getSize() - 1);
								m_applicationList
										.ensureIndexIsVisible(m_applicationList
												.getModel().getSize() - 1);
							}
						}

						// Update classifier table
						updateClassifierTable();
						break;
					}
				}
				m_modified = true;
			}
		}
	}

	/**
	 * Returns the first copy name not already used by any application in m_amendedAppInfo,
	 * compared case-sensitively. With name "Web", the candidates are <CopyOf> Web, then <Copy> 2
	 * <Of> Web, <Copy> 3 <Of> Web, and so on. The number 1 is never used. The loop ends because
	 * the set of existing names is finite.
	 */
	private String getCopyName(String currentName) {
		int copyNumber = 0;
		String potentialName = "";
		boolean uniqueNameFound = false;
		Vector applicationNameList = getApplicationNames();

		while (!uniqueNameFound) {
			if (copyNumber == 0) {
				potentialName = getLocalString("IDS_MSG_PRIOWIZARD_EditApplicationsDlgCopyOfString")
						+ " " + currentName;
			} else {
				potentialName = getLocalString("IDS_MSG_PRIOWIZARD_EditApplicationsDlgCopyString");
				potentialName = potentialName + " " + copyNumber + " "
						+ getLocalString("IDS_MSG_PRIOWIZARD_EditApplicationsDlgOfString");
				potentialName = potentialName + " " + currentName;
			}
			// Check that we have not got a name already existing
			int i;
			for (i = 0; i < applicationNameList.size(); i++) {
				if (((String) applicationNameList.elementAt(i))
						.equals(potentialName))
					break;
			}
			// i only reaches size when no existing name matched the candidate.
			if (i == applicationNameList.size()) {
				uniqueNameFound = true;
			}
			// Move copy number to next number
			if (copyNumber == 0)
				copyNumber = 2;
			else
				copyNumber++;
		}

		return potentialName;
	}

	private int getDeleteConfirmation(String appName) {
		Object[] params = new Object[1];
		params[0] = appName;
		return OptionPane.showConfirmDialog(m_frame, MessageFormat
				.format(getLocalString("IDS_MSG_PRIOWIZARD_ApplicationDeleteConfirm"),
						params), JOptionPane.YES_NO_OPTION, OptionPane.CONFIRMATION_MESSAGE);
	}

	/** Creates and lays out the components of the dialog box */
	private void setupDialog() {

		// Create main panel in dialog box
		m_dialogMainPanel = new JPanel(new GridBagLayout());

		// Setup application list
		m_applicationList = new JList(new DefaultListModel());

		// Sort application list
		Vector applicationNames = getApplicationNames();
		// Insertion sort by compareToIgnoreCase. Each name goes before the first entry that sorts
		// after it, otherwise at the end. Equal names keep their vector order.
		for (int i = 0; i < applicationNames.size(); i++) {
			boolean inserted = false;
			for (int j = 0; j < ((DefaultListModel) m_applicationList
					.getModel()).size(); j++) {
				if (((String) applicationNames.elementAt(i))
						.compareToIgnoreCase((String) ((DefaultListModel) m_applicationList
								.getModel()).elementAt(j)) < 0) {
					((DefaultListModel) m_applicationList.getModel())
							.insertElementAt(applicationNames.elementAt(i), j);
					inserted = true;
					break;
				}
			}
			if (!inserted)
				((DefaultListModel) m_applicationList.getModel())
						.addElement(applicationNames.elementAt(i));
		}
		m_applicationScrollPane = new JScrollPane(m_applicationList);

		// Setup buttons
		m_okButton = new JButton(getDialogString("IDS_BTN_OK"));
		m_okButton.addActionListener(this);
		m_cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_cancelButton.addActionListener(this);
		m_helpButton = new JButton(getDialogString("IDS_BTN_Help"));
		m_helpButton.addActionListener(this);
		m_addButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsAdd"));
		m_addButton.addActionListener(this);
		m_editButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsEdit"));
		m_editButton.addActionListener(this);
		m_deleteButton = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsDelete"));
		m_deleteButton.addActionListener(this);
		m_applicationDetailsPanel = new JPanel();

		m_separatorLine = new JSeparator();

		// Setup Tab order for the dialog box
		m_addButton.requestFocus();
		m_addButton.setNextFocusableComponent(m_editButton);
		m_editButton.setNextFocusableComponent(m_deleteButton);
		m_deleteButton.setNextFocusableComponent(m_okButton);
		m_okButton.setNextFocusableComponent(m_cancelButton);
		m_cancelButton.setNextFocusableComponent(m_helpButton);
		m_helpButton.setNextFocusableComponent(m_applicationList);
		m_applicationList.setNextFocusableComponent(m_addButton);

		// Setup basic column being shown for application list
		m_applicationList
				.getSelectionModel()
				.setSelectionMode(
						ListSelectionModel.SINGLE_SELECTION);
		m_applicationList.setCellRenderer(new CustomListCellRenderer(this));
		m_applicationList.addListSelectionListener(this);

		// Add application list and its buttons to the top of the dialog box
		LayoutUtil.constrain(m_dialogMainPanel, m_applicationScrollPane, 0, 0,
				2, 4, GridBagConstraints.BOTH, GridBagConstraints.NORTHEAST,
				1.0, 1.0, 5, 5, 0, 5);
		LayoutUtil.constrain(m_dialogMainPanel, m_addButton, 2, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHEAST, 0.0,
				0.0, 5, 5, 0, 5);
		LayoutUtil.constrain(m_dialogMainPanel, m_editButton, 2, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHEAST, 0.0,
				0.0, 5, 5, 0, 5);
		LayoutUtil.constrain(m_dialogMainPanel, m_deleteButton, 2, 2, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHEAST, 0.0,
				0.0, 5, 5, 0, 5);

		// Setup classifier table
		m_classifierTableModel = new ClassifiersTableModel(this);

		// Make sure that we have something in the list before we attempt to
		// select the
		// first item
		if (getApplicationNames().size() != 0) {
			// This fires valueChanged (the listener is registered above), which calls
			// updateClassifierTable. The buttons and m_classifierTableModel must therefore already
			// exist. The selection is skipped on an empty list.
			m_applicationList.setSelectedIndex(0);
		}

		// column headings for classifier table
		String[] titles = { //
		getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsClassifierTypeHeader"), //
		getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsClassifierValueHeader") //
		}; //
		m_classifierTableModel.setColumnNames(titles);

		// create dummy table sorter to enable clickable header
		TableSorter sorter = new TableSorter(m_classifierTableModel);

		// Create JTable from table model and format
		m_classifierTable = new JTableWithClickableHeader(sorter);
		m_classifierTable.setCellSelectionEnabled(false);
		m_classifierTable.setColumnSelectionAllowed(false);
		m_classifierTable.setRowSelectionAllowed(false);
		m_classifierTable.setShowGrid(false);
		m_classifierTable.setIntercellSpacing(new Dimension(0, 0));
		m_classifierTable.getTableHeader().setReorderingAllowed(false);

		// Create scrollable pane
		m_classifierScrollPane = new JScrollPane(m_classifierTable);

		// Setup renderer for classifier table
		CustomTableCellRenderer customTableCellRenderer = new CustomTableCellRenderer(
				this);
		customTableCellRenderer.setBackground(getBackground());
		// Both columns share one renderer, with the dialog's background and no focus border.
		m_classifierTable.getColumnModel().getColumn(CLASSIFIER_TYPE_COLUMN)
				.setCellRenderer(customTableCellRenderer);
		m_classifierTable.getColumnModel().getColumn(VALUE_COLUMN)
				.setCellRenderer(customTableCellRenderer);

		// Add classifier table below the application list
		Border etchedBorder = BorderFactory.createEtchedBorder();
		TitledBorder titledBorder = BorderFactory
				.createTitledBorder(etchedBorder,
						getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsApplicationDetails"));
		Border loweredBevelBorder = BorderFactory.createLoweredBevelBorder();
		Border compoundBorder = BorderFactory.createCompoundBorder(
				titledBorder, loweredBevelBorder);
		LayoutUtil.constrain(m_dialogMainPanel, m_classifierScrollPane, 0, 4,
				2, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHEAST,
				1.0, 1.0, 5, 5, 0, 5);
		m_classifierScrollPane.setBorder(compoundBorder);

		// Add split line partitioning button from data fields
		m_separatorLine = new JSeparator();
		LayoutUtil.constrain(m_dialogMainPanel, m_separatorLine, 0, 5, 3, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0,
				0.0, 5, 5, 0, 5);

		// Add buttons to panel at bottom of the dialog box
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		buttonPanel.add(m_okButton);
		buttonPanel.add(m_cancelButton);
		buttonPanel.add(m_helpButton);
		LayoutUtil.constrain(m_dialogMainPanel, buttonPanel, 1, 6, 2, 1,
				GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST, 1.0, 0.0,
				10, 0, 5, 5);

		// Add main panel to dialog
		getContentPane().add(m_dialogMainPanel);

		// Make OK button default button
		getRootPane().setDefaultButton(m_okButton);

		// Setup preferred sizes for classifier table and application list
		m_classifierTable.setPreferredScrollableViewportSize(new Dimension(250,
				(m_classifierTable.getRowHeight() * 3)));
		m_applicationScrollPane.setPreferredSize(new Dimension(//
				m_classifierTable.getPreferredScrollableViewportSize().width,
				m_applicationScrollPane.getPreferredSize().height));
	} // End method setupDialog

	private void updateApplicationList() {
		// Sort application list
		Vector applicationNames = getApplicationNames();
		((DefaultListModel) m_applicationList.getModel()).clear();
		for (int i = 0; i < applicationNames.size(); i++) {
			boolean inserted = false;
			for (int j = 0; j < ((DefaultListModel) m_applicationList
					.getModel()).size(); j++) {
				if (((String) applicationNames.elementAt(i))
						.compareToIgnoreCase((String) ((DefaultListModel) m_applicationList
								.getModel()).elementAt(j)) < 0) {
					((DefaultListModel) m_applicationList.getModel())
							.insertElementAt(applicationNames.elementAt(i), j);
					inserted = true;
					break;
				}
			}
			if (!inserted)
				((DefaultListModel) m_applicationList.getModel())
						.addElement(applicationNames.elementAt(i));
		}

		// The list is rebuilt from scratch, so select and show the first entry when there is one.
		// This fires valueChanged.
		if (((DefaultListModel) m_applicationList.getModel()).size() > 0) {
			m_applicationList.getSelectionModel().setSelectionInterval(0, 0);
			m_applicationList.ensureIndexIsVisible(0);
		}
	}

	private Vector getApplicationNames() {
		Vector retVect = new Vector();
		for (int i = 0; i < m_amendedAppInfo.size(); i++) {
			retVect.addElement(((ApplicationInfo) m_amendedAppInfo.elementAt(i))
					.getName());
		}
		return retVect;
	}

	/**
	 * Rebuilds the classifier rows for the selected application and sets
	 * m_currentlySelectedApplication. Edit and Delete are enabled exactly when the list has a
	 * selection.
	 */
	private void updateClassifierTable() {
		String classifierTypeString = "";
		String valueString = "";
		Vector tableData = new Vector();
		String appName = (String) m_applicationList.getSelectedValue();
		if (appName != null) {
			for (int i = 0; i < m_amendedAppInfo.size(); i++) {
				ApplicationInfo thisApplication = (ApplicationInfo) m_amendedAppInfo
						.elementAt(i);
				// The list holds names, not objects, so the selection is mapped back by name. The
				// first application with an equal (case-sensitive) name wins, so names in
				// m_amendedAppInfo are expected to be unique.
				if (thisApplication.getName().equals(appName)) {
					m_currentlySelectedApplication = thisApplication;
					break;
				}
			}
			m_editButton.setEnabled(true);
			m_deleteButton.setEnabled(true);
		} else {
			m_currentlySelectedApplication = null;
			m_editButton.setEnabled(false);
			m_deleteButton.setEnabled(false);
		}
		if (m_currentlySelectedApplication != null) {
			// If this is a number classifier table
			if (!(m_currentlySelectedApplication instanceof RTSPApplicationInfo)) {
				for (int j = 0; j < m_currentlySelectedApplication
						.getClassifiers().size(); j++) {
					ApplicationClassifier thisClassifier = (ApplicationClassifier) m_currentlySelectedApplication
							.getClassifiers().elementAt(j);
					Vector currentRow = new Vector();

					// Convert to application textual description for the
					// current classifier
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
					}

					// Only getMinPort is shown as the value, whatever the protocol.
					valueString = "" + thisClassifier.getMinPort();

					// Add to the table
					currentRow.addElement(classifierTypeString);
					currentRow.addElement(valueString);
					tableData.addElement(currentRow);
				}
			} else {
				// Handle streaming media descriptor rows.
				RTSPApplicationInfo app = (RTSPApplicationInfo) m_currentlySelectedApplication;
				// Streaming applications get one row per non-empty field, so the table can end up
				// with no rows.
				if (app.getUserAgent() != null
						&& app.getUserAgent().length() > 0) {
					Vector row = new Vector();
					row
							.addElement(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsUserAgent"));
					row.addElement(app.getUserAgent());
					tableData.addElement(row);
				}
				if (app.getFileExtensions() != null
						&& app.getFileExtensions().length() > 0) {
					Vector row = new Vector();
					row
							.addElement(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsFileExtensions"));
					row.addElement(app.getFileExtensions());
					tableData.addElement(row);
				}
				if (app.getServer() != null && app.getServer().length() > 0) {
					Vector row = new Vector();
					row
							.addElement(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsServer"));
					row.addElement(app.getServer());
					tableData.addElement(row);
				}
				String value = null;
				// 80 and 554 are the well-known HTTP and RTSP ports, shown by name. Any other
				// value adds no encapsulation row.
				switch (app.getEncapsulation()) {
				case 80:
					value = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsHTTP");
					break;
				case 554:
					value = getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsRTSP");
					break;
				default:
					break;
				}
				if (value != null) {
					Vector row = new Vector();
					row
							.addElement(getLocalString("IDS_LABEL_PRIOWIZARD_EditAppsEncapsulation"));
					row.addElement(value);
					tableData.addElement(row);
				}
			}
		}
		// Guards calls made before setupDialog has created the table model.
		if (m_classifierTableModel != null)
			m_classifierTableModel.setData(tableData);
	}

	// Inner class
	static class CustomListCellRenderer extends DefaultListCellRenderer {
		/**
		 * Kept only to reference the owning dialog. The renderer does not read it.
		 */
		private final EditApplicationsDlg dialog;

		CustomListCellRenderer(EditApplicationsDlg dialog) {
			this.dialog = dialog;
		}

		/** Render the cell without the focus border */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Return cell renderer, with parent settings
			return super.getListCellRendererComponent(list, value, index,
					isSelected, false);
		}
	}

	// Inner class
	static class CustomTableCellRenderer extends DefaultTableCellRenderer {
		private final EditApplicationsDlg dialog;

		CustomTableCellRenderer(EditApplicationsDlg dialog) {
			this.dialog = dialog;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Return cell renderer, with parent settings
			return super.getTableCellRendererComponent(table, value,
					isSelected, false, row, column);
		}
	}

	// Inner classes
	static class ClassifiersTableModel extends AbstractTableModel {
		String[] columnNames;
		Object[][] data;
		private final EditApplicationsDlg dialog;

		ClassifiersTableModel(EditApplicationsDlg dialog) {
			this.dialog = dialog;
			columnNames = new String[NUMBER_OF_COLUMNS];
		}

		/**
		 * Each element of tableData is one row Vector, with values in column order from 0.
		 */
		public void setData(Vector tableData) {
			// Report the old rows as deleted before replacing the array, so listeners such as the
			// sorter drop stale rows.
			if (data != null && data.length > 0)
				fireTableRowsDeleted(0, data.length - 1);
			data = new Object[tableData.size()][3];
			int i;
			for (i = 0; i < tableData.size(); i++) {
				Vector currentRow = (Vector) tableData.elementAt(i);
				for (int j = 0; j < currentRow.size(); j++) {
					setValueAt(currentRow.elementAt(j), i, j);
				}
			}
			fireTableRowsInserted(0, i - 1);
		}

		public int getColumnCount() {
			return NUMBER_OF_COLUMNS;
		}

		public int getRowCount() {
			// No data has been set yet when there are no applications
			return data == null ? 0 : data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * names must have no more than NUMBER_OF_COLUMNS entries.
		 */
		public void setColumnNames(String[] names) {
			for (int i = 0; i < names.length; i++)
				columnNames[i] = names[i];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		/**
		 * JTable uses this method to determine the default renderer\editor for
		 * each cell. The class is taken from the value in the first row.
		 */
		public Class getColumnClass(int col) {
			// Requires row 0 to exist and hold a non-null value in this column.
			return getValueAt(0, col).getClass();
		}

		/** Set value of particular cell in table data */
		public void setValueAt(Object value, int row, int col) {
			data[row][col] = value;
			fireTableCellUpdated(row, col);
		}

	}
}
