package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.commands.LaunchReportCommand;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * SummaryDlg
 * <P>
 * Useful class designed to represent simple texts to the 
 * user, with the option of opening the generated report.
 */

public class SummaryDlg extends PrioritisationDialog implements LayoutConstantsIfc, ActionListener 
{
	/**
	 * The parent panel
	 */
	private JPanel m_panel;

	/**
	 * Some initial text 
	 */
	private DisplayOnlyTextArea m_introText;
	
	/**
	 * The resulting formatted text
	 */
	private DisplayOnlyTextArea m_resultsText;

	/**
	 * Show the generated report
	 */
	private JCheckBox m_showReport;
 
	/**
	 * A separator line between the text and the acknowledge button.
	 */
	private JSeparator m_separator;

	/**
	 * Acknowledge button:
	 * 	- whether they read the supporting information
	 * 		or not
	 */
	private JButton m_ok;

	/**
	 * Close button
	 */
	private JButton m_close;
	// Use the close button, or not
	private boolean m_closeButtonUsed = false;


	/**
	 * Generated report.  Opened on the same key press as dialog dismissal
	 * when the show report option is checked.
	 */
	private GeneratedReport m_generatedReport;
	
	/**
	 * Holds SummaryDialogListener objects in registration order.
	 */
	private Vector m_listeners;

	/**
	 * True if errors in the tables.  If so, the option to open
	 * the report is checked initially.
	 */
	private boolean m_errorsInConfiguration;

	/**
	 * SummaryDlg constructor
	 * @param frame
	 * @param parent
	 * @param title
	 * @param bundle
	 * @param modal
	 * @param resizable
	 * @param errorsInConfiguration
	 * @param report
	 */
	public SummaryDlg(
		JFrame frame,
		Component parent,
		String title,
		String bundle,
		boolean modal,
		boolean resizable,
		boolean errorsInConfiguration,
		GeneratedReport report) 
	{
		super(frame, parent, title, bundle, modal, resizable);

		m_errorsInConfiguration = errorsInConfiguration;
		m_generatedReport = report;

		// Set up the dialog
		setupPanel();

		// Created only after setupPanel, so listeners can be registered once the constructor
		// returns.
		m_listeners = new Vector();
	}

	private void setupPanel()
	{
		m_panel = new JPanel(new GridBagLayout());
		m_introText	= new DisplayOnlyTextArea("");
		m_resultsText = new DisplayOnlyTextArea("");
		

		// The option starts ticked exactly when the caller reported errors in the configuration.
		m_showReport = new JCheckBox(getLocalString("IDS_LABEL_PRIOWIZARD_SummaryShowReportOption"),
			m_errorsInConfiguration);

		m_separator = new JSeparator();

		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_ok.addActionListener(this);
		// set as default
		this.getRootPane().setDefaultButton(m_ok);

		// populate panel
		LayoutUtil.constrain(
			m_panel,
			m_introText,
			0,
			0,
			1,
			1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,
			1.0,0.0	,5,5,0,5);
		LayoutUtil.constrain(
			m_panel,
			m_resultsText,
			0,
			1,
			1,
			1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,
			1.0,0.0,10,5,0,5);
		LayoutUtil.constrain(
			m_panel,
			m_separator,
			0,
			2,
			1,
			1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,
			1.0,0.0,10,5,0,5);

		LayoutUtil.constrain(
			m_panel,
			m_showReport,
			0,
			3,
			1,
			1,
			GridBagConstraints.NONE,
			GridBagConstraints.NORTHWEST,
			1.0,1.0,5,5,0,5);


		if (m_closeButtonUsed) {
			// close button
			m_close = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_SummaryClose"));
			m_close.addActionListener(this);

			// Add buttons to panel
			JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
			buttonPanel.add(m_ok);
			buttonPanel.add(m_close);
	
			LayoutUtil.constrain(
				m_panel,
				buttonPanel,
				0, 4, 1, 1,
				GridBagConstraints.NONE,
				GridBagConstraints.CENTER,
				1.0,0.0,	20, 0, 5, 5);
		}
		else {
			LayoutUtil.constrain(
				m_panel,
				m_ok,
				0,4,1,1,
				GridBagConstraints.NONE,
				GridBagConstraints.CENTER,
				1.0,0.0,20,0,5,5);
		}


		// A 300-pixel strut in the last row sets the dialog's minimum width.
		Component filler = Box.createHorizontalStrut(300);
		LayoutUtil.constrain(
			m_panel,
			filler,
			0,5,1,1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,
			1.0,0.0,0,0,0,0);


		// finished: add
		this.getContentPane().add(m_panel);
	}


	/**
	 * Sets the initial text displayed to the user
	 * @param initialText
	 */
	public void setInitialText(String initialText)
	{
		m_introText.setText(initialText);
	}

	/**
	 * Sets the results text displayed to the user
	 * @param resultsText
	 */
	public void setResultsText(String resultsText)
	{
		m_resultsText.setText(resultsText);
	}


	/**
	* Business logic for button clicks.
	* 
	* @param 	ev The button event to be handled.
	* @see		ActionListener
	*/
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == m_ok) { doOK(); }
		else if (ev.getSource() == m_close) { 
			this.setVisible(false);
			notifyDismissal();
		}
	}

	/**
	* doOK `callback' 
	*/
	public void doOK()
	{
		// If we show the resulting report, then open the 
		// viewer based on the set flags from the dialog
		if (m_showReport.isSelected() && (m_generatedReport != null)) {
			// The report opens only if the box is ticked and a report was given. m_frame must be a
			// BVCFrame, or the cast throws ClassCastException.
			LaunchReportCommand cmd =
				new LaunchReportCommand(
					((BVCFrame)m_frame).getFactory(),
					(BVCFrame)m_frame,
					m_generatedReport);
			// The report viewer is launched before the dialog is hidden.
			cmd.execute(null);
		}

		// Dialog now close
		this.setVisible(false);
		// Listeners are told only after the dialog is hidden, so they see it already gone.
		notifyDismissal();
	}

	/**
	 * Whoever wishes to listen to the dialog being dismissed
	 * @param listener
	 */
	public void registerSummaryDialogListener(SummaryDialogListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * De-register
	 * @param listener
	 */
	public void deregisterSummaryDialogListener(SummaryDialogListener listener)
	{
		m_listeners.remove(listener);
	}


	/**
	 * notify listeners that dialog is being dismissed
	 */
	protected void notifyDismissal()
	{
		// Listeners are called in registration order; with none registered nothing happens.
		for (int i = 0; i < m_listeners.size(); i++) {
			((SummaryDialogListener)m_listeners.elementAt(i)).summaryDialogDismissed();
		}
	}

}
