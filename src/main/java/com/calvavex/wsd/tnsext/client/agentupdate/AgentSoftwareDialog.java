/*
 * Shows a modal choice of agent software versions for one device and hands back the agent files of
 * the chosen row. The caller builds the dialog, calls setDevice to fill the table from the
 * client's supported agents and preselect the device's current agents, shows the dialog, then
 * reads getSelectedAgents and agentWasImported. The table view runs through a TableSorter over
 * AUAgentTableModel, so a selected view row is translated back to a model row before the model is
 * read, and a model row is translated forward before it is selected. The Have Disk path imports a
 * file through the client and adds the new versions to the same model.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.winutils.NativeWinUtils;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

// This class represents a modal dialogue that shows whether or not
// to change the software version, and if so, which version to choose.
// In addition, all action triggered by the modification of UI fields
// is handled in this class. The code is self-contained, with global
// initialisation, creation of UI fields, placement of UI fields and
// the logic.
public class AgentSoftwareDialog extends JDialog
{
    private AUWizardEnvironment			m_env;
    private JTableWithClickableHeader 	m_table;
    private TableSorter					m_sorter;
    AUAgentTableModel					m_model;
    /**
     * The dialog's result: the agent files of the row chosen with OK, or a fresh empty array after
     * Cancel or closing the window.
     */
    AUAgentData[]						m_sel;
    /**
     * Set by setDevice and passed to the client on each import, so setDevice runs before the
     * dialog is shown.
     */
    private BaseApi_DBDeviceInterface		m_device;
    private JButton						m_notesButton;
	/**
	 * Directory the file chooser opens in; it starts at the filesystem root above the TFTP bin
	 * path and then follows the directory of each chosen file.
	 */
	private String						m_importDir;
	/**
	 * Reset by each setDevice and set when an import returns status 0, even if no common version
	 * is then found for the device.
	 */
	private boolean						m_imported;




	public AgentSoftwareDialog(AUWizardEnvironment env, Component parent)
	{
		// modal dialog
		super(env.getParent(), true);

		m_env = env;
		// Starts empty, so a dialog left without OK reports no selection.
		m_sel = new AUAgentData[0];

    	// Set an intial directory for browsing: the root of the TFTP bin path
		File dir = new File(Pathnames.getTFTPBinPath());
		// Walks up one parent at a time until there is none, so a bin path such as /a/b/bin gives
		// /.
		for ( ; dir.getParent() != null; dir = new File(dir.getParent()))
			;
		m_importDir = dir.getAbsolutePath();

		// init the dialog
		setTitle(m_env.getString("IDS_Change_Version"));
		// Must run before pack and before the selection listener below is added, since it creates
		// m_table and m_notesButton.
		initDialog();
		pack();
		DialogPosition.set(this, parent, 10, true, true);

		// closing the window clears the selection
		addWindowListener(new WindowAdapter()
		{
			@Override public void windowClosing(WindowEvent e)
			{
				// Closing with the window control gives the same result as Cancel.
				m_sel = new AUAgentData[0];
			}
		});

		// table selections
		m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				// Runs on every selection change, including the rows selected in code by setDevice
				// and doHaveDisk.
				checkDialog();
			}
		});

		// update dialog
		checkDialog();
	}




	//-------------------------------------
	// public methods
	//-------------------------------------


	/**
	 *  Sets the current device for the dialog which determines the
	 *  filters for version contents (by supported agent files).
	 */
	public void setDevice(AUUpdateDeviceInfo info)
	{
		m_device = info.getDevice();
		m_imported = false;

		try {
			m_model.setContents(info.getSpecificType(false),
								m_env.getClient().getSupportedAgents(m_device));
			m_sorter.sortByColumn(1);
			m_sorter.sortByColumn(1);

			// make sure some contents is selected
    		int index = m_model.findAgent(info.getAgents());
    		// A negative index means the device's current agents are not in the list, and then no
    		// row is preselected.
    		if (index >= 0) {
    			// The table selects by view row, so the model row is mapped to its place in the
    			// sorted view.
    			index = m_sorter.translateRowFromOriginal(index);
    			m_table.setRowSelectionInterval(index, index);
    		}
		}
		catch (DBException e) {
			m_env.handleDBException(this, e);
		}
	}


	/**
	 *  Returns an array of <code>AUAgentData</code>  for all
	 *  the agent files selected by the user.
	 *  returns an empty array if the user has pressed 'Cancel'
	 */
	public AUAgentData[] getSelectedAgents()
	{
		return m_sel;
	}


	/**
	 *  Returns true if an agent file was imported.
	 */
	public boolean agentWasImported()
	{
		return m_imported;
	}




	//-------------------------------------
	// private methods
	//-------------------------------------


	private void doHaveDisk()
	{
		FileChooserDialog dlg = new FileChooserDialog(m_env.getParent(), m_env.getString("IDS_Add_Agent"),
														0, m_importDir, null, null);
		// getFile is read right after construction; null means no file was chosen, and then
		// nothing changes.
		if (dlg.getFile() != null) {
			// remember new import directory
			m_importDir = dlg.getDirectory();

			try {
				AUAgentData agent = new AUAgentData();
				// importAgent fills agent in place and returns a status: 0 is success, 1 to 5 and
				// 7 choose a specific warning, and 6 or any other value falls to the general
				// error.
				int ret = m_env.getClient().importAgent(dlg.getFile(), m_importDir, m_device, agent);

				String message = null;
				if (ret != 0) {
	        		switch (ret) {
	            		case 1:
	        				message = m_env.getString("IDS_File_Not_FoundERR");
	            			break;

	            		case 2:
	        				message = m_env.getString("IDS_Invalid_FileERR");
	            			break;

	            		case 3:
	        				message = m_env.getString("IDS_ChecksumERR");
	            			break;

	            		case 4:
	        				message = m_env.getString("IDS_Not_SupportedERR");
	            			break;

	            		case 5:
	            			// Joins the part numbers the file reports with commas, e.g. A and B
	            			// give "A, B", for the wrong-device text.
	            			StringBuffer sb = new StringBuffer();
	            			List nums = agent.get3CPartNumbers();
	            			for (int i = 0; i < nums.size(); i++) {
	            				if (i > 0)
	            					sb.append(", ");
	            				sb.append((String)nums.get(i));
	            			}
	        				message = MessageFormat.format(m_env.getString("IDS_Wrong_DeviceERR"), sb.toString());
	            			break;

	            		case 7:
	        				message = m_env.getString("IDS_Already_ExistsERR");
	            			break;

	            		default:
	        				message = m_env.getString("IDS_GeneralERR");
	            			break;
	        		}
	        	}
	        	else {
	        		// update the table with the new versions
	        		AUAgentData[] agents = m_env.getClient().getSupportedAgents(m_device, agent.getVersion());
	        		// The versions re-queried here are those the device supports that match the
	        		// imported file's version; none means the file shares no version with this
	        		// device.
	        		if (agents.length > 0) {
	        			int ind = m_model.addAgents(agents);
	        			// addAgents gives the model row to select, or -1 when there is none.
	        			if (ind != -1) {
	        				ind = m_sorter.translateRowFromOriginal(ind);
	        				m_table.setRowSelectionInterval(ind, ind);
	        			}
	        		}
	        		else {
	            		message = m_env.getString("IDS_NoCommonERR");
	        		}

	        		// Set after any status 0, even when the no-common-version warning is also
	        		// shown.
	        		m_imported = true;
	        	}

	        	if (message != null) {
	        		OptionPane.showMessageDialog(this, message, OptionPane.WARNING_MESSAGE);
	        	}
	        }
	        catch (DBException e) {
	        	m_env.handleDBException(this, e);
	        }
		}
	}


	private void doRelNotes()
	{
		// Single selection makes this the only selected row; -1 means none.
		int ind = m_table.getSelectedRow();
		if (ind >= 0) {
			// Only the first agent file of the row is used for its release notes.
			AUAgentData agent = m_model.getAgents(m_sorter.translateRow(ind))[0];
			if (agent.getReleaseNotesFilename() == null) {
				OptionPane.showMessageDialog(this, m_env.getString("IDS_No_Release_Notes"), OptionPane.WARNING_MESSAGE);
			}
			else {
				// Release notes filenames are resolved against the TFTP bin directory.
				File relnotes = new File(Pathnames.getTFTPBinPath(), agent.getReleaseNotesFilename());
				if (relnotes.exists()) {
					String notepad = BaseApi_SystemFactory.getSystemInterface().getNotepadPath();
					// A missing Notepad path and a failed ShellExecute end in the same error,
					// which shows the program path and file that were tried.
					if (notepad == null || !NativeWinUtils.ShellExecute(notepad, relnotes.getAbsolutePath())) {
						String msg = m_env.getString("IDS_NotepadFAIL") + " " + notepad + " " + relnotes.getAbsolutePath();
						OptionPane.showMessageDialog(this, msg, OptionPane.ERROR_MESSAGE);
					}
				}
				else {
					OptionPane.showMessageDialog(this, m_env.getString("IDS_Release_Notes_Not_Found"), OptionPane.WARNING_MESSAGE);
				}
			}
		}
	}


	/**
	 *  Update the UI according to the current UI contents
	 */
	private void checkDialog()
	{
		// The OK button stays enabled regardless; doOk itself handles the no-selection case.
		m_notesButton.setEnabled(m_table.getSelectedRowCount() > 0);
	}


	private void doOk()
	{
		if (m_table.getSelectedRow() >= 0) {
			// compose the array of selected agent files
			m_sel = m_model.getAgents(m_sorter.translateRow(m_table.getSelectedRow()));
			// Hiding the modal dialog returns control to the code that showed it, which then reads
			// getSelectedAgents.
			setVisible(false);
		}
		else {
			// With no row chosen the dialog stays open, so the user can pick one or cancel.
			OptionPane.showMessageDialog(this, m_env.getString("IDS_SelectVersionTEXT"),
								2);
		}
	}


	private void doCancel()
	{
		// Clears any earlier result so a cancelled dialog reports no agents.
		m_sel = new AUAgentData[0];
		setVisible(false);
	}




	//-------------------------------------
	// UI set-up
	//-------------------------------------




	private void initDialog()
	{
		// One column on successive gridy rows: lead-in text, table, Release Notes and Have Disk
		// buttons, separator, then OK, Cancel and Help.
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(4, 4, 4, 4);

		// leadin
		getContentPane().add(new DisplayOnlyTextArea(m_env.getString("IDS_Change_VersionLEADIN")), gc);
		gc.gridy++;

		// table of versions
		m_table = getTable();
		JScrollPane pane = new JScrollPane();
		pane.getViewport().add(m_table);
		// The table is non-opaque, so the viewport shows behind and below its rows; matching the
		// colours makes the area look like one table.
		pane.getViewport().setBackground(m_table.getBackground());

		gc.weightx = 1;
		// Only the table row gets vertical weight, so resizing the dialog grows the table.
		gc.weighty = 1;
		getContentPane().add(pane, gc);
		gc.weighty = 0;
		gc.weighty = 0;
		gc.gridy++;

		JPanel p = new JPanel(new GridLayout(1, 2, 4, 4));
		m_notesButton = new JButton(m_env.getString("IDS_Release_Notes..."));
		JButton haveDisk = new JButton(m_env.getString("IDS_Have_Disk..."));
		p.add(m_notesButton);
		p.add(haveDisk);
		// The EAST anchor is never reset, so the OK, Cancel and Help row also sits at the right;
		// fill NONE keeps both button panels at their preferred size.
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.NONE;
		getContentPane().add(p, gc);
		gc.gridy++;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(new JSeparator(), gc);
		gc.gridy++;

		JPanel och = new JPanel(new GridLayout(1, 3, 4, 4));
		JButton okButton = new JButton(m_env.getString("IDS_OK"));
		JButton cancelButton = new JButton(m_env.getString("IDS_Cancel"));
		JButton helpButton = new JButton(m_env.getString("IDS_Help"));
		och.add(okButton);
		och.add(cancelButton);
		och.add(helpButton);
		gc.fill = GridBagConstraints.NONE;
		getContentPane().add(och, gc);

		// actions
		m_notesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRelNotes();
			}
		});

		haveDisk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doHaveDisk();
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});

		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doHelp();
			}
		});
	}


	private void doHelp()
	{
		m_env.showHelp("IDS_HLP_VERSIONPAGE");
	}


	/**
	 *  Returns a sortable table which shows the available
	 *  agent versions.
	 */
	private JTableWithClickableHeader getTable()
	{
		// create data model
		m_model = new AUAgentTableModel();

		// create the sorter, comparing the model values of a column
		m_sorter = new TableSorter(m_model)
		{
			public int compareRowsByColumn(int row1, int row2, int column)
			{
				// Reads both cells straight from m_model, so each column's values must implement
				// Comparable, otherwise the cast fails while sorting.
				return ((Comparable)m_model.getValueAt(row1, column)).compareTo(
												m_model.getValueAt(row2, column));
			}
		};

		// create the view for the table
		JTableWithClickableHeader table = new JTableWithClickableHeader(m_sorter);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		// Columns are built from the model here, so the model must report at least two columns
		// before the widths below are set.
		table.setAutoCreateColumnsFromModel(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Single selection lets doOk and doRelNotes rely on getSelectedRow alone.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);
		table.setPreferredScrollableViewportSize(new Dimension(450, 300));
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);

		// set renderers for the columns
		TextCellRenderer textRenderer = new TextCellRenderer();
		TableColumnModel colModel = table.getColumnModel();
		int colCount = colModel.getColumnCount();
		for (int colIndex = 0; colIndex < colCount; ++colIndex)
			colModel.getColumn(colIndex).setCellRenderer(textRenderer);

        return table;
    }
}
