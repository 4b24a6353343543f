package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.client.alerts.mechanisms.NativeApp;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class represents an Application Alert - an external program to run when the alert is triggered.
 * This object stores data for the $ variables, the application name, and the command line.
 * $ variables will be replaced before spawning the process.
 */
public class AppAlert extends BaseAlert implements LayoutConstantsIfc, VariableListener 
{
	/**
	 * A logger for this class
	 */
	private static Logger s_logger = 
		Logger.getLogger((AppAlert.appAlertClass == null ? appAlertClass = 
		classForName("com.calvavex.wsd.tns.util.alerts.AppAlert") : AppAlert.appAlertClass).getName());
	/* GUI components */
	JPanel appGroup = new JPanel();
	JLabel appLabel = new JLabel();
	JTextField appText = new JTextField();
	JButton browseButton = new JButton();
	JPanel commandGroup = new JPanel();
	JLabel argLabel = new JLabel();
	JTextField argText = new JTextField();
	JLabel explainLabel = new JLabel();
	JScrollPane scrollPane = new JScrollPane();
	JButton testButton = new JButton();
	/** The application to load on trigger. */
	private String application;
	/** The commandline parameters to pass to the application. */
	private String commandLine;
	/** App to preserve in case the user cancels editing. */
	private String preserveApplication;
	/** CommandLine to preserve in case the user cancels editing. */
	private String preserveCommandLine;
	/** The text resource bundle for this module. */
	ResourceBundle resBundle;
	/**
	 * The dialog this alert configuration panel will be shown in.
	 */
	private javax.swing.JDialog m_dialog;
	/**
	 * The initial directory for the file chooser
	 */
	private File m_initialDir = new File("C:");
	/**
	 * Default constructor.
	 */
	public AppAlert() {
		// get the string resource
		resBundle = AlertUtil.getResBundle();
	}

	/**
	 * Reads this object's alert configuration from a resource file.
	 * 
	 * @param filename
	 *            the name of the file from which this object's
	 *            name/enabled/application/commandLine will be read.
	 */
	public void readAlert(String filename) {
		String id = getID();
		this.setName(PropertyManager.getProperty(filename, id + "Name"));
		setEnabled(PropertyManager.getProperty(filename, id + "Enabled"));
		application = PropertyManager.getProperty(filename, id + "Application");
		commandLine = PropertyManager.getProperty(filename, id + "CommandLine");
	}

	/**
	 * writeAlert will write an Application Alert configuration to a supplied
	 * OutputStream
	 */
	public void writeAlert(FileOutputStream out) throws IOException {
		String id = getID();
		
		// write the ID and values with line breaks between them
		out.write( (id + "Name=" + getName() + "\n").getBytes());
		out.write( (id + "Enabled=" + isEnabled() + "\n").getBytes());
		String appout = AlertUtil.doubleSlash(application);
		out.write( (id + "Application=" + appout + "\n").getBytes());
		String parsedCommandLine = AlertUtil.doubleSlash(commandLine);
		out.write( (id + "CommandLine=" + parsedCommandLine + "\n").getBytes());
	}
	
	
	/**
	 * 
	 * fireAlert fires off the application alert.
	 * 
	 * @param parent
	 *            the calling component
	 * @return true if successful
	 */
	public boolean fireAlert(Component parent) {
		return fireAlert(false, parent);
	}

    /**
	 * 
	 * fireAlert fires off the application alert.
	 * 
	 * @param test
	 *            indicates whether to display a Dialog if the launch failed.
	 * @param parent
	 *            the calling component
	 * @return true if successful
	 */
	public boolean fireAlert(boolean test, Component parent) {
		// first we need to parse the command line to replace any $ variables
		String fullCommandLine = AlertUtil.expandAllVariables(commandLine, varProvider);
		try {
		    new NativeApp(application + " " + fullCommandLine);
		} 
		catch (IOException e) {
		    if (test) 
		    {
				OptionPane.showMessageDialog(m_dialog.getOwner(), 
				ResourceFormatter.get(resBundle, "AppFailed"));
			}
			return false;
		}
		return true;
	}

	/**
	 * populatePanel reloads all the values of the gui components from the
	 * application object.
	 * 
	 * @param dialog
	 *            the dialog this alert configuration panel is shown in.
	 */
	public void populatePanel(javax.swing.JDialog dialog) {
		m_dialog = dialog;
		populatePanel();
	}

	/*
	 * populatePanel populates gui component of this panel with data.
	 */
	public void populatePanel() {
		appText.setText(application);
		argText.setText(commandLine);
		if (varProvider != null) 
		{
			VariableDataModel dataModel = new VariableDataModel(varProvider .getVariableList());
			VariableTable variableTable = new VariableTable(dataModel, dataModel.getToolTipData());
			variableTable.setPreferredScrollableViewportSize(new Dimension(370, 80));
			scrollPane.setViewportView(variableTable);
			variableTable.addVariableListener(this);
		}
	}

	/**
	 * getType returns the type of this alert.
	 * 
	 * @return "Application" for this alert.
	 */
	public String getType() {
		return "Application";
	}

	/**
	 * createPanel instantiates and initializes all the components of the panel
	 * for use by this Object.
	 */
	protected void createPanel(javax.swing.JDialog dialog) {
		m_dialog = dialog;
		alertConfigPanel = new JPanel();
		alertConfigPanel.setLayout( new GridBagLayout());

		appGroup.setLayout( new GridBagLayout());
		appGroup.setBorder( BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), ResourceFormatter.get(resBundle, "Application")));

		appLabel.setText( ResourceFormatter.get(resBundle, "Run"));

		browseButton.setText( ResourceFormatter.get(resBundle, "Browse..."));

		LayoutUtil.constrain(appGroup, appLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0,
				1.0, 5, 5, 5, 0);
		LayoutUtil.constrain(appGroup, appText, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.7,
				1.0, 5, 5, 5, 10);
		LayoutUtil.constrain(appGroup, browseButton, 2, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				0.0, 1.0, 5, 0, 5, 5);

		LayoutUtil.constrain( alertConfigPanel, appGroup, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);

		// commandGroup
		commandGroup.setLayout( new GridBagLayout());
		commandGroup.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), ResourceFormatter.get(resBundle, "CommandLine")));

		argLabel.setText( ResourceFormatter.get(resBundle, "Arguments"));

		explainLabel.setText( ResourceFormatter.get(resBundle, "AppDoubleClick") );

		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

		argText.setBorder(appText.getBorder());
		argText.setToolTipText(ResourceFormatter.get(resBundle,"AppArgExplain") );

		LayoutUtil.constrain(commandGroup, argLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
				0.0, 0.0, 5, 5, 0, 5);
		LayoutUtil.constrain(commandGroup, argText, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.0,
				0.0, 10, 5, 10, 5);
		LayoutUtil.constrain(commandGroup, explainLabel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 0, 0);
		LayoutUtil.constrain( commandGroup, scrollPane, 0, 3, 1, 1, GridBagConstraints.BOTH, 
				GridBagConstraints.WEST, 1.0, 0.5, 5, 5, 5, 5);

		LayoutUtil.constrain(alertConfigPanel, commandGroup, 0, 1, 1, 1,
				GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);

		// testButton
		testButton.setText( ResourceFormatter.get(resBundle,"Test..."));
		LayoutUtil.constrain(alertConfigPanel, testButton, 0, 3, 2, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST,
				0.0, 0.0, 10, 0, 5, 5);

		// callbacks
		testButton.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				testClicked(e);
			}
		});
		browseButton.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				browseClicked(e);
			}
		});
		
	} // createPanel()
	
	/**
	 * Browse button presses
	 */
	private void browseClicked( ActionEvent e)
	{
		// create file chooser for selecting the application, using directory information
		FileChooserDialog openAlertDlg = new FileChooserDialog(
			(Frame)m_dialog.getParent(), 
			resBundle.getString( "ApplicationFileChooserTitle"), 
			FileDialog.LOAD, 
			m_initialDir.getPath(),
			null,
			null);
	
		// get the chosen file path and its directory
		String openName = openAlertDlg.getFilePathAndName();	
		String openPath = openAlertDlg.getDirectory();
		
		// update text field, don't worry about user choosing new or existing file...
		if (openName != null)
		{
			appText.setText(openName);
			m_initialDir = new File(openPath);
		}
	}
	
	/**
	 * Event handling for the Test button.  Calls firealert()
	 */
	private void testClicked(java.awt.event.ActionEvent e) {
		// disable button
		testButton.setEnabled(false);
		// update variables from GUI in order to fire event with "real" data
		preserveMembers();
		if (updateMembers()) {
			fireAlert(true, alertConfigPanel);
			restoreMembers();
		}
		// enable button
		testButton.setEnabled(true);
	} // testClicked

	/**
	 * Checks if the user input is acceptable. Application must be a readable
	 * file and commandLine must have matched double quotes.
	 * 
	 * @return true if ok, false if not
	 */
	public boolean okClicked(String name) {
		alertName = name;
		alertID = createID(name);
		return updateMembers();
	}

	/**
	 * Updates the member variables with valid values from the text fields.
	 */
	private boolean updateMembers() {
		String tempapp = appText.getText();
		String errStr = null;
		String tempcli = null;

		if (tempapp.equals("")) {
			errStr = ResourceFormatter.get(resBundle, "NeedApp");
		} else if (!new File(tempapp).canRead()) {
			errStr = ResourceFormatter.get(resBundle, "AppFileDoesntExist");
		} else {
			// Check for matching sets of quotes in commandLine
			tempcli = argText.getText();
			int quoteCount = 0;
			for (int curIndex = tempcli.indexOf("\"", 0); curIndex != -1; curIndex = tempcli
					.indexOf("\"", curIndex + 1))
				quoteCount++;

			if ((quoteCount % 2) != 0)
				errStr = ResourceFormatter.get(resBundle, "MisMatch");
		}
		if (errStr != null) { // display error dialog box
			OptionPane.showMessageDialog( m_dialog.getOwner(), errStr);
			appText.requestFocus();
			return false;
		} 
		else {
			application = tempapp;
			commandLine = tempcli;
			return true;
		}
	}

	/**
	 * Preserve the values of the member variables.
	 */
	private void preserveMembers() {
		preserveApplication = application;
		preserveCommandLine = commandLine;
	}

	/**
	 * Restore the values of the member variables from preserved values
	 */
	private void restoreMembers() {
		application = preserveApplication;
		commandLine = preserveCommandLine;
	}

	/**
	 * tableClick handles a click by inserting the selected text into the
	 * argument textbox.
	 * 
	 * @param row
	 *            the table row that was clicked.
	 * @param table the table that was clicked
	 */
	public void tableClick(int row, JTable table) {
		int pos = argText.getSelectionStart();
		String insert = (String) table.getModel().getValueAt(row, 0);
		argText.replaceSelection(insert);
		argText.getCaret().setDot(pos + insert.length());
		argText.requestFocus();
	}

	/**
	 * tableReturnFocus sets the focus back on the argument text field. Used by
	 * the table when the user presses return; see VariableTable's keyReleased
	 * for details.
	 */
	public void tableReturnFocus() {
		argText.requestFocus();
	}

	/**
	 * Logs the contents of this class at debug level. Used mainly to debug
	 * application parsing.
	 */
	protected void dumpAlert() {
	    if(s_logger.isEnabledFor(Level.DEBUG))
	    {
	        s_logger.log(Level.DEBUG,"\nApplication Alert");
	        s_logger.log(Level.DEBUG,"-----------------");
	        s_logger.log(Level.DEBUG,"Enabled       " + alertEnabled);
	        s_logger.log(Level.DEBUG,"Name:         " + alertName);
	        s_logger.log(Level.DEBUG,"ID:           " + alertID);
	        s_logger.log(Level.DEBUG,"Application:  " + application);
	        s_logger.log(Level.DEBUG,"Command Line: " + commandLine + "\n");
	    }
	}
	/**
     * Used to load a Class for which the name is known programmatically.	 
     * @param className the name of the Class that you want to load.
     */
    private static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
            
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }/* classForName() */
    /**
     * The application class for AppAlert
     */
    private static Class appAlertClass;
}
