package com.calvavex.wsd.tns.client.dialogs.failedbgloadsreporter;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * This dialog is a simple reporter listing the files that
 * could not be loaded as a 'background'.
 * 
 */
public class FailedBackgroundImageLoadReporterDlg 
       extends BTDialog
       implements ButtonPanelListener {

	/**
	 * Index for the close button.
	 */
	private static final int CLOSE_BUTTON_INDEX = 0;
	/**
	 * Index for the help button.
	 */
	private static final int HELP_BUTTON_INDEX  = 1;

	/**
	 * List of resource parameters
	 */
	private Object[] m_params;

	/**
	 * Create the dialog.
	 * 
	 * @param parent the parent frame/dialog to which this dialog links.
	 * @param failedBackgroundImageLoadFilenames the names of the files that could not be loaded.
	 */
	public FailedBackgroundImageLoadReporterDlg(BVCFrame parent, Set failedBackgroundImageLoadFilenames) {

		// The component name passed here is also the dialog's identity for its resources;
		// getLocalString and getDialogString below rely on it.
		super(parent, parent, "com.calvavex.wsd.tns.client.dialogs.failedbgloadsreporter.FailedBackgroundImageLoadReporterDlg");

		// m_params must be filled before setTitle and buildDialogContents, because both format
		// their strings with it.
		initializeResourceParameters(failedBackgroundImageLoadFilenames);
		setTitle(getLocalString("IDS_TITLE", m_params));
		buildDialogContents(failedBackgroundImageLoadFilenames);
		packDialog(false);
		setResizable(true);
	}

	/**
	 * Initialize the strings for this dialog with the number of failed image
	 * loads.
	 */
	private void initializeResourceParameters(Set failedBackgroundImageLoadFilenames) {
		m_params = new Object[1];
		// {0} in the title and labels is the set size, e.g. three failed files give 3; an empty
		// set gives 0.
		m_params[0] = new Integer(failedBackgroundImageLoadFilenames.size());
	}

	/**
	 * Build the contents of the dialog.
	 */
	private void buildDialogContents(Set failedBackgroundImageLoadFilenames) {

		// gridx stays 0 and gridy is left RELATIVE, so each add below goes on the next row of a
		// single column.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx   = 0;
		constraints.weightx = 1.0;
		// Only the report row keeps weighty 1.0, so it takes all extra height on resize; weighty
		// drops to 0 before the separator and buttons.
		constraints.weighty = 1.0;
		// The untouched default insets are kept for the button row; add copies the constraints, so
		// later changes do not alter rows already added.
		Insets defaultInsets = constraints.insets;
		constraints.insets  = new Insets(5, 0, 5, 0);
		constraints.fill    = GridBagConstraints.BOTH;

		// construct the contents of the dialog
		Container pane = getContentPane();
		pane.setLayout(new GridBagLayout());
		pane.add(getReportComponent(failedBackgroundImageLoadFilenames), constraints);

		// add a separator between the report and the buttons
		constraints.fill      = GridBagConstraints.HORIZONTAL;
		constraints.weighty   = 0.0;
		pane.add(new JSeparator(), constraints);

		// add the buttons
		constraints.insets = defaultInsets;
		pane.add(getButtonComponent(), constraints);
	}

	/**
	 * Return the container with contents that create the report.
	 */
	private Component getReportComponent(Set failedBackgroundImageLoadFilenames) {

		// construct a multi-line string of the filenames
		StringBuffer filenameList = new StringBuffer();
		Iterator iterator = failedBackgroundImageLoadFilenames.iterator();
		while(iterator.hasNext()) {
			// A newline goes only between names, so there is no trailing blank line; an empty set
			// gives an empty text area. Order follows the set's iterator.
			if(filenameList.length() > 0) filenameList.append('\n');
			filenameList.append(iterator.next());
		}

		// put the list of filenames into a multi-line JScrollPane
		DisplayOnlyTextArea filenamesText = new DisplayOnlyTextArea(filenameList.toString());
		// Long paths scroll horizontally instead of wrapping, so each line stays one whole
		// filename.
		filenamesText.setLineWrap(false);
		filenamesText.setWrapStyleWord(false);
		JScrollPane scrollPane = new JScrollPane(filenamesText);
		// The same 300 x 100 size is used as both the minimum and the preferred size of the list.
		Dimension minimumSize = new Dimension(300, 100);
		scrollPane.setMinimumSize(minimumSize);
		scrollPane.setPreferredSize(minimumSize);

		// put it all together
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(new JLabel(getLocalString("IDS_LABEL_FailedBackgroundImages", m_params)), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(new JLabel(getLocalString("IDS_LABEL_PleaseCheckMessage", m_params)), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Return the container with contents that create the button panel.
	 */
	private Component getButtonComponent() {
		// The array positions are the indices passed back to buttonFired, so they must match
		// CLOSE_BUTTON_INDEX and HELP_BUTTON_INDEX.
		String buttons[] = new String[2];
		buttons[CLOSE_BUTTON_INDEX] = getDialogString("IDS_BTN_Close");
		buttons[HELP_BUTTON_INDEX]  = getDialogString("IDS_BTN_Help");
		return new ButtonPanel(buttons, this);
	}

	/**
	 * Process the button press -- close the dialog or show help.
	 *
	 * @param buttonIdx the index of the pressed button (0, 1, ...).
	 */
	public void buttonFired(int buttonIdx) {
		// Any index other than the two constants is ignored.
		switch(buttonIdx) {
			case CLOSE_BUTTON_INDEX: {
				setVisible(false);
				dispose();
				break;
			}
			case HELP_BUTTON_INDEX: {
				showHelp();
				break;
			}
		}
	}
}
