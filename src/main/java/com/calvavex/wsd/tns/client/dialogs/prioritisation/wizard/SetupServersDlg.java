package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleEscListener;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleWindowClose;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

/**
 * 
 * SetupServersDlg is a 'data capture' dialog. 
 * It holds three settings, name, DNS and IP Address. 
 * The information is entered manually by the user.
 * <P>
 * Addition stuff occurs in the 'contained' 
 * AddServersPanel.
 * On OK the servers in the table are passed back to the ServersStep
 * that launched this dialog.
 */
public class SetupServersDlg extends PrioritisationDialog implements AddServersContainer, ActionListener,LayoutConstantsIfc
{
	private static Logger s_logger = Logger.getLogger(SetupServersDlg.class.getName());

	
	// Constants relating to this dialog
	private static final String HELP_TOPIC_ID	= "IDS_HLP_SetupServersDlg";


		
	/**
	* The main frame for this dialog.
	*/
	private JFrame m_frame;
	
	/**
	* The reference to the serversStep screen that launched this dialog.
	* Used for notification of updates.
	*/
	private ServersStep m_launchedFrom;
	
	/**
	* The contained panel holding the server table and addition controls.
	*/
	private AddServersPanel m_panel;

	/**
	* Main buttons used by the user to create a new server
	*/
	private JButton m_ok;
	private JButton m_cancel;
	private JButton m_help;

	/**
	* A separator line
	*/
	private JSeparator m_etchedLine;

	/**
	* Server information passed in.  Used to fill in model display after our own display changes.
	*/
	private Hashtable m_passedServerInfoObjects;

	/**
	* Instance flag used to determine if the OK button has been pressed.  
	*/
	private boolean m_okPressed = false;

	/**
	 * For fetching data from server
	 */
	 private PriorityAnalysisSrvCommand m_serverCommand = null;

	/**
	* Construct the dialog displaying all the necessary items.
	*
	* @param 	launchedFrom the ServerStep launching this dialog
	* @param 	frame	whom wishes to display the dialog.
	* @param 	parent  the parent component of the editor.
	* @param	title the title of the dialog.
	* @param	bundle	resource bundle to use for menu headings
	* @param	modal	true to make it modal, false otherwise.
	* @param	resizable	true if the user can resize the dialog, false otherwise.
	*/
	public SetupServersDlg(
		ServersStep launchedFrom,
		JFrame frame,
		Component parent,
		String title,
		String bundle,
		boolean modal,
		boolean resizable)
	{
		super(frame, parent, title, bundle, modal, resizable);

		m_launchedFrom = launchedFrom;

		// Get the importantDevices Hash from the ServerStep object for populating the model
		m_passedServerInfoObjects = m_launchedFrom.getImportantDevices();

		// Store this
		m_frame = frame;

		// Obtain the server command
		try {
			// If this throws OutOfMemoryError, the user is told, m_serverCommand stays null, and
			// construction carries on.
			m_serverCommand = PriorityAnalysisSrvCommand.getCommand();
		}
		catch (OutOfMemoryError err) {
			// Tell the user we ran out of memory
			OptionPane.showMessageDialog(this,
					SISystemInfo.getSystemInfo().formatFullAppName(getLocalString("IDS_MSG_PRIOWIZARD_OutOfMemory")),
					JOptionPane.ERROR_MESSAGE);
		}
		// Create the central panel, set-up buttons and there listeners
		createAddServersPanel();

		// Add escape key detection
		this.addKeyListener(new SimpleEscListener(this));
		// Add close window detection
		this.addWindowListener(new SimpleWindowClose(this));
	}
	
	/**
	* Internationalises the resource string provided.  Simply appends the parameter onto the known
	* root to get the value from the language property class.  This function should be used for any
	* labels or window title bars or dialogs.
	*
	* @param key the string to append to the base root for a complete resource string key
	* @return The requested String extracted from the resource bundle (language).
	*/
	public String getResourceString(String key)
	{
		return getLocalString("IDS_LABEL_PRIOWIZARD_SetupServer" + key);
	}

	/**
	* Fetch the component which contains this panel so that the 
	* component can be repainted during the critical section
	*
	* @return 	The parent component
	*/
	public Container getContainer() { return this; }
	
	/**
	* Utility method to refill the table model with the list of servers.
	* Note: this mediator pattern should not be necessary if the parent panels all
	* used listeners to refresh their displays on a change.  For simplicity and 
	* loose coupling this amendment of the listeners has not been done yet.
	*
	*/
	public void refillTableModel()
	{
		// Rows are removed from the last index down, so each index stays valid while removeRow
		// shifts the rest.
		int numRows = m_panel.getTableModel().getRowCount()-1;
		for (; numRows >= 0; numRows--) {
			m_panel.getTableModel().removeRow(numRows);
		}
		// Refill model
		fillTableModel(m_panel.getTableModel());
		// Get back to looking ok
		m_panel.prepareForDisplay();
	}

	/**
	* Fill in the table model from the server information
	* passed in by the launching ServersStep.
	*
	*/
	public void fillTableModel(ServersTableModel tableModel)
	{
		// Run through the important devices hash
		Enumeration entries = m_passedServerInfoObjects.elements();
		// Hashtable enumeration order is not defined, so row order need not match the order
		// servers were added.
		while (entries.hasMoreElements()) {
			
			// Create a vector for the model
			ServerInfo serverInfoToAdd = (ServerInfo) entries.nextElement();
			// The row follows the column constants. The ServerInfo is the same object held in the
			// hashtable, so setName and the other setters change it directly.
			Vector row = new Vector();
			row.addElement(serverInfoToAdd.getName());
			row.addElement(serverInfoToAdd.getDnsName());
			row.addElement(serverInfoToAdd.getIpAddress());
			row.addElement(serverInfoToAdd);
			
			// Add to vector
			tableModel.addRowWithObject(row);
		}
	}

	
	/**
	* Creates the contained panel, the buttons and their listeners.
	*/
	private void createAddServersPanel()
	{
		// Create the new table control panel.
		m_panel = new AddServersPanel(m_launchedFrom.getWizard(),this, 5, 5, 0, 5);

		// Create buttons
		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_ok.addActionListener(this);
		m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_cancel.addActionListener(this);
		m_help = new JButton(getDialogString("IDS_BTN_Help"));
		m_help.addActionListener(this);
		m_etchedLine = new JSeparator();

		LayoutUtil.constrain(
			m_panel,
			m_etchedLine,
			0,
			2,	
			2,
			1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.SOUTHEAST,
			1.0,
			0.0,
			5,
			5,
			0,
			5);
	
		// Add buttons to panel
		JPanel bottomButtonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		// Adding order gives OK, Cancel, Help from left to right in the one-row grid.
		bottomButtonPanel.add(m_ok);
		bottomButtonPanel.add(m_cancel);
		bottomButtonPanel.add(m_help);

		LayoutUtil.constrain(
			m_panel,
			bottomButtonPanel,
			0,
			3,
			2,
			1,
			GridBagConstraints.NONE,
			GridBagConstraints.SOUTHEAST,
			1.0,	// nb weight to fix size: hfw
			0.0,	// nb weight to fix size: vfw
			10,
			0,
			5,
			5);

			
		// Add glue to guarantee minimum length
		Component filler = Box.createHorizontalStrut(400);
		// A 400-pixel strut in its own row keeps the panel at least that wide.
		LayoutUtil.constrain(
			m_panel,
			filler,
			0,
			4,
			2,
			1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.SOUTHEAST,
			1.0,
			0.0,
			0,
			0,
			0,
			0);
			

		// create new panel
		JPanel mainPanel = new JPanel(new GridBagLayout());

		// descriptor into the dialog
		DisplayOnlyTextArea description = new DisplayOnlyTextArea( getLocalString("IDS_LABEL_PRIOWIZARD_SetupServerLeadinText") );

		LayoutUtil.constrain(
			mainPanel,
			description,
			0,
			0,
			1,
			1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHEAST,
			1.0,
			0.0,
			5,
			5,
			0,
			5);
		
		
		// Add contained tableclass
		LayoutUtil.constrain(
			mainPanel,
			m_panel,
			0,
			1,										
			1,
			1,
			GridBagConstraints.BOTH,
			GridBagConstraints.NORTHEAST,
			1.0,
			1.0,
			0,
			0,
			0,
			0);

		// add main panel
		this.getContentPane().add(mainPanel);
	}



	
	/**
	* Prepares the contained panel before the dialog is shown.
	*
	*/
	public void show()
	{
		// Force panel to prepare itself for display
		m_panel.prepareForDisplay();
		
		// Display
		super.show();
	}
	
	/**
	* Business logic for button clicks.
	* 
	* @param 	ev The button event to be handled.
	* @see		ActionListener
	*/
	public void actionPerformed(ActionEvent ev)
	{
		// Events from any other source are ignored.
		if (ev.getSource() == m_ok)
		doOK();
		else if (ev.getSource() == m_cancel)
		doCancel();
		else if (ev.getSource() == m_help)
		doHelp();
	}
	
	/**
	 * doOK `callback'
	 */
	public void doOK()
	{
// The flag blocks repeat OK clicks while the servers are gathered; doCancel and doHelp also check
// it. It is cleared before returning so the dialog can be shown again.
if (!(m_okPressed)) {
		// Don't allow further clicks
		m_okPressed = true;
		
		ServersTableModel tableModel = m_panel.getTableModel();
		
		Vector servers = new Vector();
		// Cycle through rows
		int numRows = tableModel.getRowCount();
		// ServerInfo objects are passed in table row order; an empty table passes an empty vector
		// to updateLists.
		for (int i = 0; i < numRows; i++)
		{
			// Collect ServerInfo objects
			servers.add(tableModel.getServerInfo(i));
		}
		// Update ServerStep lists
		m_launchedFrom.updateLists(servers);
		// Now close dialog
		this.setVisible(false);
		m_okPressed = false;
	}
}

	/**
	* doCancel `callback'
	*/
	public void doCancel()
	{
		if (!(m_okPressed)) { this.setVisible(false); }
	}
	
	/**
	 * Fetch help topic ID for viewing help by calling Prioritisation Dialog.
	 * @return the help topic ID
	 */
	public String getHelpTopicId()
	{
		return HELP_TOPIC_ID;
	}

	/**
	 * Do help `callback', opens the help window to provide help to the user
	 */
	public void doHelp()
	{
		if (!(m_okPressed)) showHelp();
	}

}
