package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.tools.reporter.generators.GeneratorDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** The reports dialog
 * The reports dialog displays existing report types, and allows the user to select reports
 * to be generated.
 */
public class ReportsDlg extends BTDialog
	implements KeyListener, ActionListener
	{
	/**
	 * The descriptions of existing report types
	 * The vector consists of GeneratorDescriptor objects.
	 */
	protected Vector m_descs;
	/**
	 * The vector of check boxes for each report type
	 */
	protected Vector m_checkBoxes;
	/**
	 * The generate button
	 */
	protected JButton m_generate;
	// ===========================================
	// Action definitions - how the dialog was closed
	// ===========================================
	public int m_result = CANCEL;
	/**
	 * m_result stays CANCEL unless onGen runs, so closing the dialog any other way reports
	 * cancellation.
	 */
	public static final int CANCEL = 0;
	public static final int GENERATE = 2;
	/**
	 * Indicates that nodes are selected
	 */
	boolean m_selectedNodes;
	/**
	 * Apply selection check box
	 */
	public JCheckBox m_check;
	/**
	 * Intializes the center portion of the dialog
	 */
	protected void initCenter()
		{
		JPanel centerPanel;
		centerPanel = new JPanel();
		centerPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					getLocalString("IDS_TITLE_REPORTSDLG_ReportType")),
					BorderFactory.createEmptyBorder(10, 20, 10, 20)
				));
		// GridLayout(0, 1) makes one column with as many rows as needed. Each report type takes
		// two rows: its check box, then its description.
		centerPanel.setLayout(new GridLayout(0, 1));
		m_checkBoxes = new java.util.Vector();
		for (int i=0 ; i<m_descs.size() ; i++)
			{
			GeneratorDescriptor desc = (GeneratorDescriptor) m_descs.elementAt(i);
			JCheckBox check = new JCheckBox(desc.getTitle());
			// Each check box also listens for keys, so Enter and Escape work while it has focus.
			check.addKeyListener(this);
			check.addActionListener(this);
			m_checkBoxes.addElement(check);
			// The description area has two rows and zero columns, so its width comes from the
			// layout. The label font and transparent background make it read as a wrapped label.
			JTextArea textArea = new JTextArea(desc.getDesc(), 2, 0);
			textArea.setFont(new JLabel().getFont());
			textArea.setOpaque(false);
			textArea.setEditable(false);
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			centerPanel.add(check);
			centerPanel.add(textArea);
			}
		// With no report types there are no check boxes, so only this note is shown and Generate
		// can never be enabled by a check box.
		if (m_descs.size()==0)
			{
			JLabel nrNote = new JLabel(getLocalString("IDS_LABEL_NOREPORTS"));
			centerPanel.add(nrNote);
			}
		// Generate stays disabled until actionPerformed finds at least one report type checked.
		m_generate.setEnabled(false);
		getContentPane().add(centerPanel, "Center");
		}
	/**
	 * Creates a resource panel for displaying the reports dialog.
	 * @param frame Parent frame.
	 * @param x Component passed on to the base dialog.
	 * @param descs The vector containing report type descriptions; the vector consists of
	 *                 GeneratorDescriptor objects.
	 * @param allowApplyAll Detemines whether selected nodes exist. If not, the Apply Selection
	 * option will be unavailable.
	 */
	public ReportsDlg(JFrame frame, Component x, java.util.Vector descs, boolean allowApplyAll)
		{
		super(frame, x, "com.calvavex.wsd.tns.client.dialogs.reports.Reports");
		setTitle(getLocalString("IDS_TITLE_REPORTSDLG_Title"));
		getContentPane().setLayout(new BorderLayout());
		m_descs = descs;
		m_selectedNodes = allowApplyAll;
		// initSouth must run before initCenter, which disables m_generate, a button only initSouth
		// creates. m_selectedNodes is set above because initSouth reads it.
		initSouth();
		initNorth();
		initCenter();
		packDialog();
		}
	public void keyTyped(KeyEvent key) {;}
	/**
	 * Handles keyPressed events. ENTER generates the reports, ESCAPE cancels the dialog;
	 * other keys are ignored.
	 * @param key Key-pressed event
	 */
	public void keyPressed(KeyEvent key)
		{
		char c = key.getKeyChar();
		// The key char is compared with VK codes. This matches because the Enter and Escape chars
		// equal VK_ENTER ('\n') and VK_ESCAPE (0x1B).
		if (c==KeyEvent.VK_ENTER)
			{
			key.consume();
			if (m_generate.isEnabled()) onGen();
			}
		if (c==KeyEvent.VK_ESCAPE)
			{
			key.consume();
			onCancel();
			}
		}
	/**
	 * Indicates that the user chose to generate the reports
	 */
	protected void onGen()
		{
		// The result is set before hiding so it is already in place when the dialog closes.
		m_result = GENERATE;
		setVisible(false);
		dispose();
		}
	public void keyReleased(KeyEvent key) {;}
	/**
	 * Enables the generate button when at least one report type is selected
	 * @param e Action event
	 */
	public void actionPerformed(ActionEvent e)
		{
		boolean enabled = false;
		for (int i=0 ; i<m_checkBoxes.size() ; i++)
			if (((JCheckBox) m_checkBoxes.elementAt(i)).isSelected()) enabled = true;
		m_generate.setEnabled(enabled);
		}
	/**
	 * Creates the content of the top portion of the dialog.
	 */
	protected void initNorth()
		{
		JTextArea note;
		note = new JTextArea(getLocalString("IDS_LABEL_REPORTSDLG_North"));
		note.setFont(new JLabel().getFont());
		note.setOpaque(false);
		note.setEditable(false);
		note.setWrapStyleWord(true);
		note.setLineWrap(true);
		note.addKeyListener(this);
		JPanel p = new JPanel(new GridLayout(1, 1));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(note);
		getContentPane().add(p, "North");
		}
	/**
	 * Returns a vector containing class names for report types selected by the user.
	 * The vector consists of strings.
	 */
	public Vector getSelectedClassnames()
		{
		java.util.Vector v = new java.util.Vector();
		// Index i in m_checkBoxes matches index i in m_descs, because initCenter adds one check
		// box per descriptor in order. Reordering either vector breaks this mapping.
		for (int i=0 ; i<m_checkBoxes.size() ; i++)
			if (((JCheckBox) m_checkBoxes.elementAt(i)).isSelected())
				v.addElement(((GeneratorDescriptor) m_descs.elementAt(i)).getClassname());
		return v;
		}
	/**
	 * Indicates that the user pressed the Cancel button.
	 */
	protected void onCancel()
		{
		m_result = CANCEL;
		setVisible(false);
		dispose();
		}
	/**
	 * Creates the buttons and the apply selection check box for the lower portion of the dialog
	 */
	protected void initSouth()
		{
		JButton cancelButton;
		JButton helpButton;
		JPanel panel;
		JPanel panel2;
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JPanel binder = new JPanel(new GridLayout(1, 3, 10, 10));
		panel2 = new JPanel();
		
		m_generate = new JButton(getLocalString("IDS_BTN_REPORTSDLG_Generate"));
		cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
		helpButton = new JButton(getDialogString("IDS_BTN_Help"));
		m_generate.addActionListener(new ButtonActionListener());
		cancelButton.addActionListener(new ButtonActionListener());
		helpButton.addActionListener(new ButtonActionListener());
		m_generate.addKeyListener(this);
		cancelButton.addKeyListener(this);
		helpButton.addKeyListener(this);
		binder.add(m_generate);
		binder.add(cancelButton);
		binder.add(helpButton);
		panel2.add(binder);
		panel.add(panel2, "East");
		JPanel n = new JPanel(new BorderLayout());
		m_check = new JCheckBox(getLocalString("IDS_BTN_REPORTSDLG_Check"));
		m_check.addKeyListener(this);
		n.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		n.add(m_check, "East");
		panel.add(n, "North");
		// Apply Selection is offered only when the caller said selected nodes exist.
		if (!m_selectedNodes)
			{
			m_check.setEnabled(false);
			}
		getContentPane().add(panel, "South");
		}
	protected class ButtonActionListener implements ActionListener
		{
		public void actionPerformed(ActionEvent ae)
			{
			String cmd = ae.getActionCommand();
			// The action command defaults to the button's label, so each button is identified by
			// comparing against the same localized string used for its label. Changing a label key
			// without changing this comparison stops that button from responding.
			if (cmd.equals(getLocalString("IDS_BTN_REPORTSDLG_Generate")))
				{
				((JButton) ae.getSource()).setEnabled(false);
				onGen();
				((JButton) ae.getSource()).setEnabled(true);
				}
			if (cmd.equals(getDialogString("IDS_BTN_Cancel")))
				{
				((JButton) ae.getSource()).setEnabled(false);
				onCancel();
				((JButton) ae.getSource()).setEnabled(true);
				}
			if (cmd.equals(getDialogString("IDS_BTN_Help")))
				{
				((JButton) ae.getSource()).setEnabled(false);
				HelpUtil.callHelp(
					getLocalString("IDS_HLP_Section"),
					getLocalString("IDS_HLP_Topic")
					);
				((JButton) ae.getSource()).setEnabled(true);
				}
			}
		}
	}
