package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.server.events.TestVariableProvider;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxEditor;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxRenderer;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog that allows the user to attach specific alerts to selected client health
 * objects.
 */
public class AttachAlertDialog extends BTDialog implements ButtonPanelListener, EditListener
{

	ResourceBundle m_resBundle = AlertUtil.getResBundle();
	private Vector m_clientHealthObjects;
	private JTableWithClickableHeader m_attachTable;
	private AttachAlertTableModel m_alertTableModel;
	private TableSorter m_sorter;
	private List m_preSetupattachedAlertDetails;
	private Action m_setupAlertsAction;
	ButtonPanel m_buttonPanel = new ButtonPanel(this);
	private AlertManager m_alertManager;
	
	/**
	 * Creates a dialog for attaching or performing other functions
	 * on a set of alerts.
	 */
	public AttachAlertDialog(Frame parentFrame, Vector clientHealthObjects, AlertManager alertManager)
	{
		super((JFrame) parentFrame, parentFrame, AlertUtil.RESOURCEFILE, true);
		
		 addKeyListener( new KeyAdapter()
		 {
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_F1)
				{
					// Consuming F1 keeps it from reaching other key handlers once help has been
					// shown.
					e.consume();
					showHelp();
				}
			}
		 });
		// populateTable replaces this title with one that adds the selected object's name or the
		// multiple-item text.
		setTitle(ResourceFormatter.get(m_resBundle, "AttachAlert"));
		m_alertManager = alertManager;
		m_clientHealthObjects = clientHealthObjects;
		buildComponents();
		// The table model only exists once buildComponents has run, so this order must hold;
		// populateTable also needs m_alertManager, which is set above.
		populateTable(clientHealthObjects);
	}

	/**
	 * Build the dialog componenets. This method will not display the 
	 * dialog to the user.
	 */
	private void buildComponents()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		Container pane = getContentPane();
		
		pane.setLayout(layout);
		
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets = defaultInsets;
		cons.weightx = 0;
		cons.gridx = 0;
		cons.gridy = 0;
		
		
		// add the icon and text
		
		JLabel imageLabel = new JLabel(ResourceFormatter.getImage(m_resBundle, "ManagerIcon"));
		layout.setConstraints(imageLabel, cons);
		pane.add(imageLabel);
		
		cons.gridx = 1;
		cons.gridy = 0;
		cons.gridwidth = 3;
		cons.weightx = 1;
		
		// A read-only, transparent JTextArea looks like a label but wraps long header text by
		// word.
		JTextArea headerLabel = new JTextArea(ResourceFormatter.get(m_resBundle, "AttachHeader"));
		headerLabel.setMinimumSize( new Dimension( 350, 60) );
		headerLabel.setEditable(false);
		headerLabel.setLineWrap(true);
		headerLabel.setWrapStyleWord(true);
		headerLabel.setOpaque(false);
		layout.setConstraints(headerLabel, cons);
		pane.add(headerLabel);
		
		// gridwidth stays 3 from the header, so the table title spans the same columns. The zero
		// bottom inset keeps it close to the table.
		cons.gridx = 0;
		cons.gridy = 1;
		cons.insets = new Insets(5,5,0,5);
		
		JLabel tableTitleLabel = new JLabel(ResourceFormatter.get(m_resBundle, "AttachListTitle"));
		layout.setConstraints(tableTitleLabel, cons);
		pane.add(tableTitleLabel);
		
		cons.insets = defaultInsets;
		cons.gridx = 0;
		cons.gridy = 2;
		cons.weightx = 1;
		// Of all the rows, only the table has weighty 1, so it takes all extra height when the
		// dialog is resized.
		cons.weighty = 1;
		cons.gridwidth = 4;
		
		Component tableHolder = buildTable();
		layout.setConstraints(tableHolder, cons);
		pane.add(tableHolder);
		
		// This filler at column 2 pushes the setup button into column 3.
		cons.gridx = 2;
		cons.gridy = 3;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.gridwidth = 1;
		Component setupGlue = Box.createHorizontalBox();
		layout.setConstraints(setupGlue, cons);
		pane.add(setupGlue);

		m_setupAlertsAction = new AbstractAction(ResourceFormatter.get(m_resBundle, "SetUpAlerts"))
								{
									public void actionPerformed(ActionEvent e)
									{
										setupAlerts();
									}
								};
		JButton setupAlertsButton = new JButton(m_setupAlertsAction);
		cons.gridx = 3;
		cons.gridy = 3;
		cons.gridwidth = 1;
		cons.weightx = 0;
		layout.setConstraints(setupAlertsButton, cons);
		pane.add(setupAlertsButton);
		
		cons.gridx = 1;
		cons.gridy = 4;
		cons.weightx = 1;
		Component glue = Box.createHorizontalGlue();
		layout.setConstraints(glue, cons);
		pane.add(glue);

		
		cons.insets = new Insets(5,5,5,0);
		cons.gridx = 2;
		cons.gridy = 4;
		cons.weightx = 1;
		cons.gridwidth = 2;
		layout.setConstraints(m_buttonPanel, cons);
		pane.add(m_buttonPanel);

		pack();
	}

	/**
	 * Builds a table for alert attaching.
	 */
	private Component buildTable()
	{
		String[] columnNames = new String[3];
		
		columnNames[0] = ResourceFormatter.get(m_resBundle, "AttachTableHeaderAttachColumn");
		columnNames[1] = ResourceFormatter.get(m_resBundle, "AttachTableHeaderNameColumn");
		columnNames[2] = ResourceFormatter.get(m_resBundle, "AttachTableHeaderTypeColumn");
		
		m_alertTableModel = new AttachAlertTableModel(this, columnNames);
		
		m_sorter = new TableSorter(m_alertTableModel);
		m_attachTable = new JTableWithClickableHeader(m_sorter);
		m_attachTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		m_attachTable.setRowSelectionAllowed(false);
		// getColumn looks up the header text here, which again depends on the header strings being
		// distinct.
		TableColumn checkBoxColumn = m_attachTable.getColumn( columnNames[0]);
		checkBoxColumn.setCellRenderer( new MultiStateCheckBoxRenderer());
		checkBoxColumn.setMaxWidth( 50 );
		checkBoxColumn.setCellEditor( new MultiStateCheckBoxEditor(m_sorter) );
		
		TextCellRenderer textRenderer = new TextCellRenderer();
		TableColumn nameColumn = m_attachTable.getColumn( columnNames[1]);
		nameColumn.setCellRenderer( textRenderer );
		TableColumn typeColumn = m_attachTable.getColumn( columnNames[2]);
		typeColumn.setCellRenderer( textRenderer );
		
		JScrollPane scrollPane = new JScrollPane(m_attachTable);
		scrollPane.setPreferredSize(new Dimension(450, 200));
		scrollPane.setMinimumSize(new Dimension(250, 150));
		return scrollPane;
	}

	/**
	 * Used to perform notification of a pressed button.
	 */
	public void buttonFired(int button)
	{
		switch (button)
		{
			// OK applies the table before disposing; Cancel disposes without applying anything.
			case 0 : // OK
				attachAlertsToObjects();
				dispose();
				break;
			case 1 : // Cancel
				dispose();
				break;
			case 2 : // Help
				showHelp();
				break;
		}
	}

	/**
	 * Shows help for this dialog.
	 */
	public void showHelp()
	{
		AlertUtil.helpClicked("AttachDialogHelp");
	}

	/**
	 * Populates the table with all known alerts and their attached state for the
	 * client health objects passed in.
	 *
	 * @param clientHealthObjects
	 */
	private void populateTable(List clientHealthObjects)
	{
		String title = ResourceFormatter.get(m_resBundle, "AttachAlert");
		String separator = ResourceFormatter.get(m_resBundle, "AttachAlertSeparator");
		
		// Any count other than one, including zero, gets the multiple-item title.
		if (clientHealthObjects.size() == 1)
		{
			ClientHealthObject cho = (ClientHealthObject) clientHealthObjects.get(0);
			setTitle(new StringBuffer()
					.append(title)
					.append(' ')
					.append(separator)
					.append(' ')
					.append(cho.getServerObject().getName()).toString());
		}
		else
		{
			setTitle(
				new StringBuffer().append(title).append(' ')
					.append(separator)
					.append(' ')
					.append(ResourceFormatter.get(m_resBundle,"MultipleItemTitle")).toString());
		}
		
		List attachAlertDetails = new ArrayList();
		
		List alertList = m_alertManager.getAlertList();
		for (Iterator alertIter = alertList.iterator(); alertIter.hasNext(); )
		{
			// A new AttachDetails is built for every alert, so each table load replaces all
			// earlier state.
			String[] alert = (String[]) alertIter.next();
			
			AttachDetails details = new AttachDetails(alert);
			
			details.determineAttachedAlerts(clientHealthObjects);
			
			attachAlertDetails.add(details);
		}
		
		m_alertTableModel.updateAlertData(attachAlertDetails);
	}

	/**
	 * Inspects the table data for all alerts and attaches or removes the alerts
	 * depending on the selected check box state. If an alert is shown as undetermined
	 * (i.e., neither checked nor unchecked) it is ignored.
	 */
	private void attachAlertsToObjects()
	{
		List attachedAlertDetails = m_alertTableModel.getAlertData();
		Vector listOfAlertsToAdd = new Vector();
		Vector listOfAlertsToRemove = new Vector();
		
		int someAttachedCount = 0;
		for (Iterator iter = attachedAlertDetails.iterator(); iter.hasNext();)
		{
			AttachDetails details = (AttachDetails) iter.next();
			
			int state = details.getAttachedState();
			String[] alert = details.getAlert();
			// ALL_ATTACHED alerts are added to every selected object and NONE_ATTACHED alerts are
			// removed from every one. SOME_ATTACHED alerts are left as they are on each object,
			// and only counted.
			if (state == AttachDetails.ALL_ATTACHED)
			{
				listOfAlertsToAdd.add(alert[2]);
			}
			else
			{
				if (state == AttachDetails.NONE_ATTACHED)
				{
					listOfAlertsToRemove.add(alert[2]);
				}
				else if (state == AttachDetails.SOME_ATTACHED)
				{
					someAttachedCount++;
				}
			}
		}
		
		// Each alert has only one state, so the add and remove lists never share an ID.
		for (Iterator iter1 = m_clientHealthObjects.iterator(); iter1.hasNext();)
		{			
			// attach selected alerts
			ClientHealthObject cho = (ClientHealthObject) iter1.next();
			if(listOfAlertsToAdd != null && listOfAlertsToAdd.size() != 0)
				cho.getServerObject().addAlerts(listOfAlertsToAdd);
			
			if(listOfAlertsToRemove != null && listOfAlertsToRemove.size() != 0)
				cho.getServerObject().removeAlerts(listOfAlertsToRemove);
		}
		
		// only prompt the user to start monitoring if alerts have just been added
		// or some items already have the alert attached
		
		if ( (listOfAlertsToAdd.size()>0) || (someAttachedCount > 0))
		   checkForStartMonitoring();
	}

	/**
	 * Checks to see if any of the items have monitoring off and then queries the
	 * operator as to whether the monitoring should be turned on as well. 
	 */
	private void checkForStartMonitoring()
	{
		List notMonitoringList = new ArrayList();
		for (Iterator iter = m_clientHealthObjects.iterator(); iter.hasNext();)
		{
			ClientHealthObject cho = (ClientHealthObject) iter.next();
			// Only objects whose monitoring is off are collected, and only their IDs are sent to
			// enableMonitoring.
			if (!cho.getServerObject().isEnabled())
			{
				notMonitoringList.add(cho);
			}
		}
		
		if (notMonitoringList.size() > 0)
		{
			// yes/no question
			int queryAnswer = OptionPane.showConfirmDialog(getParent(), ResourceFormatter.get(m_resBundle, "AttachStartMonitoring"), OptionPane.YES_NO_OPTION);
			if (queryAnswer == OptionPane.YES_OPTION)
			{
				Vector choIDs = new Vector(notMonitoringList.size());
				for (Iterator iter = notMonitoringList.iterator(); iter.hasNext();)
				{
					ClientHealthObject cho = (ClientHealthObject) iter.next();
					choIDs.add(cho.getServerObject().getID());
				}
				
				HealthClientManager manager = HealthClientManager.getInstance();
				manager.enableMonitoring(choIDs);		
			}
		}
	}

	/**
	 * Displayes an error when the attach of an invalid alert is attempted.
	 */
	private void displayAttachError()
	{
		OptionPane.showMessageDialog(getParent(), ResourceFormatter.get(m_resBundle, "InvalidAlert"));
	}

	/**
	 * Opens the alert setup dialog, remembering the current attach states so
	 * they can be restored once editing is finished.
	 */
	final void setupAlerts()
	{
		TestVariableProvider varProvider = (TestVariableProvider) HealthClientManager.getInstance().getHealthVariableProvider();
		
		// This keeps the current list, with the states the user has edited. populateTable builds a
		// new list of new AttachDetails, so these objects keep the pre-setup states for
		// editFinished.
		m_preSetupattachedAlertDetails = m_alertTableModel.getAlertData();
		// The casts need the parent to be a JFrame, as the constructor's cast already does. This
		// dialog is passed as the EditListener.
		AlertConfig setupDialog = new AlertConfig( (JFrame) getParent(), varProvider, m_alertManager, this );
		setupDialog.setLocationRelativeTo(this);
		setupDialog.show();
	}

	/**
	 * @see com.calvavex.wsd.tns.util.alerts.EditListener#editFinished()
	 */
	public void editFinished()
	{
		// Rebuilding picks up alerts added, renamed or removed during setup. The saved states are
		// then reapplied by alert name. Saved alerts that no longer exist match nothing, and new
		// alerts keep their computed state.
		populateTable(m_clientHealthObjects);
		// Reapplying goes through setAttachedState, so an alert that is now invalid shows the
		// error again and keeps its computed state.
		m_alertTableModel.updateAlertDataState(m_preSetupattachedAlertDetails);
	}

	/**
	 * Holds details about the attached state of a single alert. An attach detail
	 * object will contain the attached state for all selected objects.
	 */
	private class AttachDetails 
	{
		// state states that indicate whether the alert is attached to any, some or none of the selected objects
		public static final int NONE_ATTACHED = 0;
		public static final int ALL_ATTACHED = 1;
		public static final int SOME_ATTACHED = 2;

		
		private int m_state = NONE_ATTACHED;
		private List m_choList = new ArrayList();
		private String[] m_alert;

		/**
		 * Creates an attach details object for the given alert.
		 */
		public AttachDetails(String[] alert)
		{
			m_alert = alert;	
		}
		
		/**
		 * Returns the details for this alert.
		 * 
		 * @return Alert
		 */
		public String[] getAlert()
		{
			return m_alert;
		}
		
		/**
		 * Compares one attach details object with another for equality.
		 * 
		 * @return boolean
		 */
		public boolean equals(AttachDetails attachDetails)
		{
			// in this case we just compare the name of the alerts
			String alertName = m_alert[0];
			String suppliedAlertName = attachDetails.getAlert()[0];
			
			return alertName.equals(suppliedAlertName);
		}
		
		/**
		 * Determines the appropriate attached state for this alert as referenced
		 * by all selected client health objects.
		 * 
		 * @return The number of given objects the alert is attached to
		 */
		public int determineAttachedAlerts(List clientHealthObjects)
		{
			for (Iterator iter = clientHealthObjects.iterator(); iter.hasNext();)
			{
				ClientHealthObject cho = (ClientHealthObject) iter.next();
				List attachedAlerts = cho.getServerObject().getAttachedAlerts();
				for (Iterator attachedIter = attachedAlerts.iterator(); attachedIter.hasNext();)
				{
					String alertID = (String) attachedIter.next();
					if (alertID.equals(m_alert[2]))
					{
						// An object is added once for each matching ID in its attached list.
						m_choList.add(cho);
					}
				}
			}
			// With an empty object list both sizes are 0, so every alert comes out ALL_ATTACHED.
			if (m_choList.size() == clientHealthObjects.size())
			{
				m_state = AttachDetails.ALL_ATTACHED;
			}
			else if (m_choList.size() > 0)
			{
			  m_state = AttachDetails.SOME_ATTACHED;
			}
			else
			{
				// none (above) found that it is attached to any of the managed items so set it as NONE_ATTACHED
				m_state = AttachDetails.NONE_ATTACHED;
			}
			
			return m_choList.size();
		}
		
		/**
		 * Returns the attached state of this alert.
		 * 
		 * @return Integer
		 */
		public int getAttachedState()
		{
			return m_state;
		}
		
		/**
		 * Sets the attached state of this alert.
		 */
		public void setAttachedState(int state)
		{
			boolean updateState = true;
			// Only attaching is checked. An invalid alert can still be set to NONE_ATTACHED or
			// SOME_ATTACHED, and a refused change leaves the previous state in place.
			if ((state == ALL_ATTACHED) && (!m_alertManager.isValid(m_alert[2])))
			{
	  				displayAttachError();
					updateState = false;	
			}
			
			if (updateState)  
				m_state = state;
		}
		
		/**
		 * Returns the number of items this alert is attached to.
		 * 
		 * @return int
		 */
		public int getAttachedCount()
		{
			return m_choList.size();
		}
		
		/**
		 * Returns a list of client health objects that this alert is attached to.
		 * 
		 * @return List
		 */
		public List getClientHealthObjectList()
		{
			return m_choList;
		}
	}

	/**
	 * Class definition for a table on attaching and removing alerts.
	 */
	private static class AttachAlertTableModel extends AbstractTableModel
	{
		private String[] m_columnNames;
		private List m_attachedAlertDetails;
		private final AttachAlertDialog dialog;
		
		/**
		 * Creates an empty table model.
		 */
		public AttachAlertTableModel(AttachAlertDialog dialog, String[] columnNames)
		{
			this.dialog = dialog;
			m_columnNames = columnNames;
		}
		
		/**
		 * Return the column name.
		 */
		public String getColumnName(int column)
		{
			return m_columnNames[column];
		}
		
		/**
		 * Allow this operation to edit the cell.
		 * 
		 * @see javax.swing.table.TableModel#isCellEditable( int, int )
		 */
		public boolean isCellEditable(int row, int col)
		{
			// Only the check box column (index 0) can be edited.
			if (col > 0)
			{
				return false;
			}
			return true;
		}
		
		/**
		 * Updates the alert details data list.
		 * 
		 * @param attachedAlertDetails
		 */
		public void updateAlertData(List attachedAlertDetails)
		{
			m_attachedAlertDetails = attachedAlertDetails;
			fireTableDataChanged();
		}
		
		/**
		 * Updates just the attached states of a set of alerts.
		 * 
		 * @param attachedAlertDetails
		 */
		public void updateAlertDataState(List attachedAlertDetails)
		{
			for (Iterator iter1 = attachedAlertDetails.iterator(); iter1.hasNext();)
			{
				AttachDetails attachDetails = (AttachDetails) iter1.next();
				for (Iterator attachIter = m_attachedAlertDetails.iterator(); attachIter.hasNext();)
				{
					AttachDetails existingAttachDetails = (AttachDetails) attachIter.next();
					
					if (attachDetails.equals(existingAttachDetails))
					{
						existingAttachDetails.setAttachedState(attachDetails.getAttachedState());
						break;
					}
				}
			}
			
			fireTableDataChanged();
		}
		
		/**
		 * Returns the alert details data list.
		 * 
		 * @return Alert data
		 */
		public List getAlertData()
		{
			return m_attachedAlertDetails;
		}
		
		/**
		 * Return the row count.
		 */
		public int getRowCount()
		{
			int rowCount = 0;
			
			if (m_attachedAlertDetails != null)
			{
				rowCount = m_attachedAlertDetails.size();
			}
			
			return rowCount;
		}
		
		/**
		 * Returns the column count.
		 */
		public int getColumnCount()
		{
			return m_columnNames.length;
		}
		
		/**
		 * @see javax.swing.table.TableModel#setValueAt( Object, int, int )
		 */
		public void setValueAt(
			Object value,
			int row,
			int column)
		{
			if (m_attachedAlertDetails != null)
			{
				// Columns are found by their localized header text, not by index, so the three
				// header strings must be distinct. Values that are not Integer are ignored.
				if (value instanceof Integer && getColumnName(column).equals(ResourceFormatter.get(dialog.m_resBundle, "AttachTableHeaderAttachColumn")))
				{
					AttachDetails details = (AttachDetails) m_attachedAlertDetails.get(row);
					details.setAttachedState(((Integer) value).intValue());
				}
			}
		}
		
		/**
		 * @see javax.swing.table.TableModel#getValueAt(int,int)
		 */
		public Object getValueAt(
			int row,
			int column)
		{
			Object value = null;
			
			if (m_attachedAlertDetails != null)
			{
				AttachDetails details = (AttachDetails) m_attachedAlertDetails.get(row);
								
				// The alert array holds the name at index 0, the type at index 1 and the ID at
				// index 2.
				if (getColumnName(column).equals(ResourceFormatter.get(dialog.m_resBundle, "AttachTableHeaderAttachColumn")))
				{
					int state = details.getAttachedState();
					value = new Integer(state);
				}
				else if (getColumnName(column).equals(ResourceFormatter.get(dialog.m_resBundle, "AttachTableHeaderNameColumn")))
				{
					String[] alert = details.getAlert();
					value = alert[0];
				}
				else if (getColumnName(column).equals(ResourceFormatter.get(dialog.m_resBundle, "AttachTableHeaderTypeColumn")))
				{
					String[] alert = details.getAlert();
					value = alert[1];
				}
			}
			return value;
		}
		
	} // end of AttachAlertTableModel
	
} // end of AttachAlertDialog
