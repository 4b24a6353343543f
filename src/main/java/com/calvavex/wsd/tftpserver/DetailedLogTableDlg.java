package com.calvavex.wsd.tftpserver;

import com.calvavex.wsd.tns.shelf.gui.table.TableClipboardKeyListener;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
	Shows a detailed log for the TFTP Server application.
*/
public class DetailedLogTableDlg extends JDialog
{
	private static ResourceBundle s_resourceBundle =
			ResourceBundle.getBundle("com.calvavex.wsd.tftpserver.ServerFrameResource");

	/**
	 * Cap on m_logInfo. Once it is reached, each new entry pushes out the oldest one.
	 */
	private final static int MAX_TABLE_SIZE	= 50000;
	
	// Table column indices
	private final static int SESSION_NUMBER_COL	= 0;	// Column for session number
	private final static int DATE_COL	= 1;	// Column for date
	private final static int ELAPSED_TIME_COL	= 2;	// Column for elapsed time
	private final static int CLIENT_COL	= 3;	// Column for client name
	private final static int DESCRIPTION_COL	= 4;	// Column for description
	
	/**
	 * Master list, newest entry first. The table only shows a copy taken in show().
	 */
	private Vector m_logInfo = new Vector(1000);
	/**
	 * Empty list the model starts with; show() replaces it with a snapshot of m_logInfo.
	 */
	private Vector m_modelLogInfo = new Vector();

	JTable m_logTable;
	private LogTableModel m_logTableModel;

	private TableClipboardKeyListener m_copyListener;
	private TftpServerFrame m_serverFrame;

	/**
			Creates a new Detailed Log Table dialog with the specified owner.
			@param owner This Detailed Log Table dialog's parent TftpServerFrame.
	*/
	public DetailedLogTableDlg (TftpServerFrame owner)
	{
		super (owner);
		m_serverFrame = owner;
		buildComponents();
	}
			
	private void buildComponents ()
	{
		this.setTitle(s_resourceBundle.getString("IDS_LOG_TITLE"));
		
		JButton closeButton = new JButton (
					// Inner class
					new AbstractAction (s_resourceBundle.getString("IDS_BTN_CLOSE"))
									{
												public void actionPerformed (ActionEvent e)
												{
													setEnabled(false);
													closeDialog();
													setEnabled(true); // not needed but this should be symmetrical
												}
									}
									);
		JButton helpButton = new JButton (
					// Inner class
					new AbstractAction (s_resourceBundle.getString("IDS_BTN_HELP"))
									{
												public void actionPerformed (ActionEvent e)
												{
													setEnabled(false);
													showHelp();
													setEnabled(true); // not needed but this should be symmetrical
												}
									}
									);


		// Menu Items
		AbstractAction copyAction = new AbstractAction(s_resourceBundle.getString("IDS_BTN_COPY"))
								// Intentionally turned into an inner class because it uses the
								// copySelectedEntries() function and the m_logTable instance variable
								{
									public void actionPerformed(ActionEvent e)
									{
										// Disable the menu, dialog and other components
										// to prevent the user from clicking it mutiple times.
										setEnabled(false);
										
										copySelectedEntries();
										
										// Re-enable the menu, dialog and other components
										setEnabled(true);
									}
								};
								
		AbstractAction selectAllAction = new AbstractAction(s_resourceBundle.getString("IDS_SELECTALL_ACTION"))
								// Intentionally turned into an inner class because it uses
								// the m_logTable instance variable
								{
									public void actionPerformed(ActionEvent e)
									{
										// Disable the menu, dialog and other components
										// to prevent the user from clicking it mutiple times.
										setEnabled(false);
										
										m_logTable.getSelectionModel().setSelectionInterval(0, m_logTable.getRowCount() -1);
										
										// Re-enable the menu, dialog and other components
										setEnabled(true);
									}
								};

			
		Component tableComponent = buildLogTable();

		// Menus
		JMenuBar menuBar = new JMenuBar ();
		// Editing Menu
		JMenu editMenu = new JMenu(s_resourceBundle.getString("IDS_EDIT_MENU"));
		editMenu.setMnemonic('e');
		// Edit->Copy MenuItem
		JMenuItem copyItem = new JMenuItem(copyAction);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
		copyItem.setMnemonic('c');
		editMenu.add(copyItem);
		// Edit->Select All MenuItem
		JMenuItem selectAllItem = new JMenuItem(selectAllAction);
		selectAllItem.setMnemonic('l');
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK));
		editMenu.add(selectAllItem);
	
		// Editing Menu
		menuBar.add(editMenu);
		
		this.setJMenuBar(menuBar);
		
		// Create and set the layout manager
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();

		Container contentPane = this.getContentPane();
		contentPane.setLayout(layout);

		cons.anchor = cons.EAST;
		cons.fill = cons.BOTH;
		cons.insets = new Insets(5,5,5,5);
		
		// tableComponent will be our Container containing the main table
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weighty = 1.0;
		cons.weightx = 1.0;
		// The constraints object is shared, so values set here carry over to the components added
		// after the table.
		cons.gridwidth = 4; //TBD:  how can this be left unspecified?
		layout.setConstraints(tableComponent, cons);
		contentPane.add (tableComponent);

		// Button bar
		cons.gridx = 0;
		cons.gridy = 1;
		// Without this reset, the box would inherit the table's width of 4 columns and cover the
		// buttons.
		cons.gridwidth = 1; //TBD:  why is this needed?
		cons.weightx = 1.0;
		cons.weighty = 0.0;
		// The box in column 0 has weightx 1.0 and absorbs the spare width, so Close and Help stay
		// at the right.
		Box box = Box.createHorizontalBox();
		layout.setConstraints (box, cons);
		contentPane.add (box);

		cons.gridx = 1;
		cons.gridy = 1;
		cons.weightx = 0.0;
		layout.setConstraints (closeButton, cons);
		contentPane.add (closeButton);
		
		cons.gridx = 2;
		cons.gridy = 1;
		layout.setConstraints (helpButton, cons);
		contentPane.add (helpButton);

		// The X button is handled by the window listener below so the
		// dialog's settings are saved before it closes.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// Closing through closeDialog() saves size, location and column widths before the dialog
		// is disposed.
		this.addWindowListener (
									// intentionally made an inner class so it can access
									// a function from DetailedLogTableDlg
									new WindowAdapter()
										{
											public void windowClosing (WindowEvent e)
											{
												closeDialog();
											}
										}
									);
									
		this.pack();
	}

	// Create and populate the logTable
	private Component buildLogTable ()
	{
		// The model starts empty; rows appear only after show() passes it a snapshot.
		m_logTableModel = new LogTableModel(this, m_modelLogInfo);
		m_logTable = new JTable(m_logTableModel);
		m_logTable.setCellSelectionEnabled(false);
		m_logTable.setRowSelectionAllowed(true);
		
		//FIXME:  PROBABLY WANT TO "LEARN" ABOUT THE CHANGED COLUMN ORDER UPON RESTARTING
		m_logTable.getTableHeader().setReorderingAllowed(false);

		
		// Note: we need this listener so that the ctl+c command works.
		m_copyListener = new TableClipboardKeyListener(m_logTable, true);
		// copySelectedEntries() uses this listener, so the table must be built before the Copy
		// action can run.
		m_logTable.addKeyListener(m_copyListener);
		

		// Setup the cell renderer(s).
		TextCellRenderer	textRenderer = new TextCellRenderer();
		for (int i = 0; i < m_logTableModel.getColumnCount(); i++)
		{
			TableColumn col = m_logTable.getColumnModel().getColumn(i);
			col.setCellRenderer(textRenderer);
		}

		// These widths are only defaults. readGUISettings() overwrites them from the options each
		// time the dialog is shown.
		TableColumn sessionCol = m_logTable.getColumnModel().getColumn(SESSION_NUMBER_COL);
		sessionCol.setPreferredWidth(90);

		TableColumn dateCol = m_logTable.getColumnModel().getColumn(DATE_COL);
		dateCol.setPreferredWidth(120);

		TableColumn elapsedTimeCol = m_logTable.getColumnModel().getColumn(ELAPSED_TIME_COL);
		elapsedTimeCol.setPreferredWidth(100);

		TableColumn clientCol = m_logTable.getColumnModel().getColumn(CLIENT_COL);
		clientCol.setPreferredWidth(90);
		
		TableColumn descriptionCol = m_logTable.getColumnModel().getColumn(DESCRIPTION_COL);
		descriptionCol.setPreferredWidth(310);
		
		JScrollPane logTableScrollPane = new JScrollPane (m_logTable);
		logTableScrollPane.setPreferredSize(new Dimension(700, 360));	// NEEDS_FIX, shouldn't be hard coded.

		return logTableScrollPane;
	}

	// Saves the dialog's size, location and column widths, then closes it
	final void closeDialog ()
	{
		// Settings are read while the window still exists, so its current size, location and
		// widths are saved.
		updateGUISettings();
		this.dispose();
	}

	final void showHelp()
	{
		TftpServerFrame.displayHelpTopic(s_resourceBundle.getString("IDS_HELP_TOPIC_DetailedLogTableDlg"));
	}
	
	public void addLogEntry (LogEntry logEntry)
	{
		// The list grows by one per call, so an equality test is enough. At 50000 entries the last
		// (oldest) one is removed, then the new one goes to index 0, and the size stays 50000.
		if (MAX_TABLE_SIZE == m_logInfo.size())
		{
			int lastIndex = m_logInfo.size() - 1;	// zero based
			m_logInfo.remove(lastIndex);
		}
		// Insert at the front so the newest entry is always row 0.
		m_logInfo.add(0,logEntry);
	}

	final void copySelectedEntries()
	{
		m_copyListener.copySelectionToClipboard();
	}

	/*
		Here we override and extend show() because
		there is code in that dialog that must be run right before
		it is shown to accurately reflect recent entries from the TFTP Server session. 
	*/
	public void show()
	{
		// Stored size, location and column widths are applied on every show, before the table data
		// is refreshed.
		readGUISettings();
		
		LogTableModel tableModel = m_logTableModel; 
		// The clone is a snapshot. Entries added while the dialog is open do not change the rows
		// shown until the next show().
		tableModel.updateTableData((Vector) m_logInfo.clone());
		
		super.show();

	}

	private void readGUISettings()
	{
		Properties options = m_serverFrame.getServerOptions().getOptions();
		
		// set the dialog boxes size.
		this.setSize( Integer.parseInt(options.getProperty(
							"DETAIL_DLG_SIZE_WIDTH")),
					  Integer.parseInt(options.getProperty(
							"DETAIL_DLG_SIZE_HEIGHT")) );
						 
		// set the dialog boxes location
		int x = Integer.parseInt(options.getProperty(
							"DETAIL_DLG_ORIGIN_X"));
		int y = Integer.parseInt(options.getProperty(
							"DETAIL_DLG_ORIGIN_Y"));
		
		// A negative coordinate means no stored location,
		//  so we default to the current location.
		if (x < 0)
			x = this.getLocation().x;
		if (y < 0)
			y = this.getLocation().y;

		this.setLocation( x, y);
	
						 
		// set the column widths of the table
		TableColumnModel colModel = m_logTable.getColumnModel();
		// Indices 0 to 4 match the column constants (session, date, elapsed, client, description).
		TableColumn col = colModel.getColumn(0);
		col.setPreferredWidth(Integer.parseInt(options.getProperty(
									"DETAIL_DLG_COL_SESSION")));
		col = colModel.getColumn(1);
		col.setPreferredWidth(Integer.parseInt(options.getProperty(
									"DETAIL_DLG_COL_DATETIME")));
		col = colModel.getColumn(2);
		col.setPreferredWidth(Integer.parseInt(options.getProperty(
									"DETAIL_DLG_COL_ELAPSED")));
		col = colModel.getColumn(3);
		col.setPreferredWidth(Integer.parseInt(options.getProperty(
									"DETAIL_DLG_COL_CLIENT")));
		col = colModel.getColumn(4);
		col.setPreferredWidth(Integer.parseInt(options.getProperty(
									"DETAIL_DLG_COL_DESCRIPTION")));
	}

	private void updateGUISettings()
	{
		Properties options = m_serverFrame.getServerOptions().getOptions();
		
		// set the dialog boxes size.
		options.setProperty(
							"DETAIL_DLG_SIZE_WIDTH",
							String.valueOf(this.getSize().width) );
		options.setProperty(
								"DETAIL_DLG_SIZE_HEIGHT",
								String.valueOf(this.getSize().height) );

		// set the dialog boxes location						 
		options.setProperty(
							"DETAIL_DLG_ORIGIN_X",
							String.valueOf( this.getLocation().x));
		options.setProperty(
								"DETAIL_DLG_ORIGIN_Y",
								String.valueOf( this.getLocation().y));											
	
						 
		// set the column widths of the table
		TableColumnModel colModel = m_logTable.getColumnModel();
		// The actual rendered width is saved, and readGUISettings() restores it as the preferred
		// width.
		TableColumn col = colModel.getColumn(0);
		options.setProperty(
									"DETAIL_DLG_COL_SESSION",
									String.valueOf(col.getWidth()) );
		col = colModel.getColumn(1);
		options.setProperty(
									"DETAIL_DLG_COL_DATETIME",
									String.valueOf(col.getWidth()) );
		col = colModel.getColumn(2);
		options.setProperty(
									"DETAIL_DLG_COL_ELAPSED",
									String.valueOf(col.getWidth()) );
		col = colModel.getColumn(3);
		options.setProperty(
									"DETAIL_DLG_COL_CLIENT",
									String.valueOf(col.getWidth()) );
		col = colModel.getColumn(4);
		options.setProperty(
									"DETAIL_DLG_COL_DESCRIPTION",
									String.valueOf(col.getWidth()) );

	}
	// Added so we can clear the log
	public void clearLog()
	{
		m_logInfo.clear();
		m_logTableModel.updateTableData(new Vector());
	}
	
	
	// Class to supply data for the table.

	private static class LogTableModel extends AbstractTableModel
	{
		private List m_columnNames;
		private List m_logInfo;
		private DateFormat m_dateFormatter;
		private SimpleDateFormat m_shortTimeFormat;


		private final DetailedLogTableDlg owner;

		public LogTableModel (DetailedLogTableDlg owner, List logInfo)
		{
			this.owner = owner;
			m_dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
			// Only the minute and second fields are shown, so a duration of an hour or more wraps.
			// For example, 1 h 2 min 5 s shows as 02:05.
			m_shortTimeFormat = new SimpleDateFormat("mm:ss");
			m_shortTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			m_logInfo = logInfo;	// perhaps we should wrap this so it is not modifiable?
			m_columnNames = new ArrayList(5);
			
			m_columnNames.add(s_resourceBundle.getString("IDS_LOG_SESSION_NUMBER_COL"));
			m_columnNames.add(s_resourceBundle.getString("IDS_LOG_DATE_COL"));
			m_columnNames.add(s_resourceBundle.getString("IDS_LOG_ELAPSED_TIME_COL"));
			m_columnNames.add(s_resourceBundle.getString("IDS_LOG_CLIENT_COL"));
			m_columnNames.add(s_resourceBundle.getString("IDS_LOG_DESCRIPTION_COL"));
		}

		public String getColumnName (int columnIndex)
		{
			return (String)m_columnNames.get(columnIndex);
		}
		
		public Object getValueAt(int row, int column)
		{
			LogEntry logEntry = (LogEntry) m_logInfo.get(row);
			Object cellValue = null;
		
			switch (column)
			{
				case SESSION_NUMBER_COL:
					// A stored session number of 0 displays as 1.
					cellValue = new Integer(logEntry.m_sessionNumber+1); // increment so its not zero based
					break;
				case DATE_COL:
					// A null date leaves the cell empty instead of throwing.
					if (null != logEntry.m_date)
						cellValue = m_dateFormatter.format(logEntry.m_date);
					break;
				case ELAPSED_TIME_COL:
					if (null != logEntry.m_elapsedTime)
						cellValue = m_shortTimeFormat.format(logEntry.m_elapsedTime);
					break;
				case CLIENT_COL:
					cellValue = logEntry.m_client;
					break;
				case DESCRIPTION_COL:
					cellValue = logEntry.m_description;
					break;
			}
			// Any column index outside 0 to 4 yields null.
			return cellValue;
		}
	
		public int getRowCount()
		{
			return m_logInfo.size();
		}

		public int getColumnCount()
		{
			return m_columnNames.size();
		}

		public void updateTableData(Vector logInfo)
		{
			// Replaces the list reference rather than copying it. The dialog always passes a fresh
			// clone.
			m_logInfo = logInfo;
			fireTableDataChanged();
		}
	}
}
