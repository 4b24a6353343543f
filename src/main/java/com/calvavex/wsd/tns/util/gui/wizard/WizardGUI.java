package com.calvavex.wsd.tns.util.gui.wizard;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Wizard dialog: step title across the top, step image on the left, the current step's panel in
 * the centre and the buttons at the bottom. Constructing it also shows it.
 */
public class WizardGUI extends JDialog {
	private JPanel m_mainPanel;
	private JPanel m_buttonBar;
	private JButton m_backBtn;
	private JButton m_nextBtn;
	private JButton m_cancelBtn;
	private JButton m_finishBtn;
	private JButton m_helpBtn;

// The top of the window has the current step title, and the lead-in description for the current step.
	private JPanel m_titlePanel;
	private JLabel m_titleLbl;
	private JTextArea m_leadInTxt;

// The action panel is the panel where most of the interaction happens.
// It is the content of the current wizard panel.
	private JPanel m_actionPanel;
	private JComponent m_currentPanel;

// The current wizard step.
	private int m_currentStep;

// The step panel is the panel that displays a picture for each step of the wizard.
	private JPanel m_stepPanel;
	private JLabel m_stepLabel;

// The steps control the flow of the wizard.  It contains all of the steps to run
//  through and some logic to decide the next or previous steps based on the steps.
	private WizardStepController m_stepControl;

// The resource bundle is available for all of the objects associated with the wizard GUI.
	private ResourceBundle m_rb;
/**
 * Method to handle events for the helpBtn AWT event.
 * @param e java.awt.event.ActionEvent
 */
public void helpBtn_actionPerformed(ActionEvent e) {
//when the user clicks the help button on the bar at the bottom

	m_stepControl.getStep(m_currentStep).callHelp();
}
/**
 * Method to handle events for the nextBtn AWT event.
 * @param e java.awt.event.ActionEvent
 */
public void nextBtn_actionPerformed(ActionEvent e) {
//when the user clicks the next button on the bar at the bottom of the wizard
	if (m_stepControl.getStep(m_currentStep).checkFields())
	{
		// Advances only when the current step's fields pass; the controller records the new step
		// in its log so Back can return to this one.
		m_currentStep = m_stepControl.nextStep(m_currentStep);
		handleCurrentStep();
	}
}
/**
 * @param owner java.awt.Frame
 */
public WizardGUI(Frame owner, int position, String title, WizardStepController controller) {
	super(owner);

	// Starts at step 0 with an empty step history.
	commonConstructor(owner, position, title, controller, 0);

}
/**
 * @param owner java.awt.Frame
 */
public WizardGUI(Frame owner, int position, String title, WizardStepController controller, int startStep, int[] stepLog) {
	super(owner);

	//set the step log
	controller.setStepPath(stepLog, startStep);

	commonConstructor(owner, position, title, controller, startStep);

}
/**
 * @param owner java.awt.Component
 */
public WizardGUI(Component owner, int position, String title, WizardStepController controller) {

	// No super(owner) call here, so the dialog has no owner frame; the component is only used to
	// position it.
	commonConstructor(owner, position, title, controller, 0);

}
/**
 * Creates new panel to be used as the button bar at the bottom of the wizard GUI.
 * @return javax.swing.JPanel
 */
private JPanel createButtonBar()
{
	m_buttonBar = new JPanel();
	{
		m_backBtn = new JButton(ResUtil.get(m_rb, "backButton"));
		m_nextBtn = new JButton(ResUtil.get(m_rb, "nextButton"));
		m_cancelBtn = new JButton(ResUtil.get(m_rb, "cancelButton"));
		m_finishBtn = new JButton(ResUtil.get(m_rb, "finishButton"));
		m_helpBtn = new JButton(ResUtil.get(m_rb, "helpButton"));


		m_backBtn.addActionListener
		(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					backBtn_actionPerformed(e);
				}
			}
		);

		m_nextBtn.addActionListener
		(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					nextBtn_actionPerformed(e);
				}
			}
		);

		m_cancelBtn.addActionListener
		(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelBtn_actionPerformed(e);
				}
			}
		);

		m_helpBtn.addActionListener
		(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					helpBtn_actionPerformed(e);
				}
			}
		);

		m_finishBtn.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					finishBtn_actionPerformed(e);
				}
			}
		);

		
		m_buttonBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Six equal cells in one row; the empty label leaves a gap between Help and Back.
		m_buttonBar.setLayout(new GridLayout(1, 6, 5, 10));
		m_buttonBar.add(m_helpBtn);
		m_buttonBar.add(new JLabel());
		m_buttonBar.add(m_backBtn);
		m_buttonBar.add(m_nextBtn);
		m_buttonBar.add(m_cancelBtn);
		m_buttonBar.add(m_finishBtn);

	}

	return m_buttonBar;
}
/**
 * This method handles everything that needs to happen when a new step is displayed.
 */
private void handleCurrentStep()
{
//enable back / next depending on the position in the steps
	if (m_currentStep == 0)
	{
		// Back is disabled only on step 0, whatever the log holds.
		m_backBtn.setEnabled(false);
	} else {
		m_backBtn.setEnabled(true);
	}
	// Next is disabled only on the last index.
	if (m_currentStep == m_stepControl.getStepCount() - 1)
	{
		m_nextBtn.setEnabled(false);
	} else {
		m_nextBtn.setEnabled(true);
	}

//set the step name and leadin
	m_titleLbl.setText(m_stepControl.getStepName(m_currentStep));
	m_leadInTxt.setText(m_stepControl.getStepLeadin(m_currentStep));

//set the step image
	m_stepLabel.setIcon(m_stepControl.getStep(m_currentStep).getImage());

//set the new action panel
	if (m_currentPanel != null) {
		// The old step panel must be removed, otherwise it stays in the action panel next to the
		// new one.
		m_actionPanel.remove(m_currentPanel);
	}
	m_currentPanel = m_stepControl.getStep(m_currentStep).getActionPanel();
	m_actionPanel.add(m_currentPanel, BorderLayout.CENTER);
	m_actionPanel.repaint();

//can finish?
	m_finishBtn.setEnabled(m_stepControl.getStep(m_currentStep).finishValid());

//refresh
	this.pack();

}
/**
 * Method to handle events for the backBtn AWT event.
 * @param e java.awt.event.ActionEvent
 */
public void backBtn_actionPerformed(ActionEvent e) {
	//when the user clicks the back button on the bar at the bottom of the wizard
	
	m_currentStep = m_stepControl.previousStep(m_currentStep);
	// Back pops the controller's log and does not check the current step's fields.
	handleCurrentStep();

}
/**
 * Creates the step panel which is the panel where the step picture is displayed.
 * @return javax.swing.JPanel
 */
private JPanel createImagePanel()
{
	m_stepPanel = new JPanel();
	{
		m_stepPanel.setLayout(new BorderLayout(5, 10));
		m_stepPanel.setBorder(BorderFactory.createEtchedBorder());
		m_stepLabel = new JLabel("");
		m_stepPanel.add(m_stepLabel, BorderLayout.CENTER);
		m_stepPanel.setPreferredSize(new Dimension(ResUtil.getInteger(m_rb, "stepImageWidth"), ResUtil.getInteger(m_rb, "stepImageHeight")));
	}

	return m_stepPanel;
}
/**
 * Method to handle events for the finishBtn AWT event.
 * @param e java.awt.event.ActionEvent
 */
public void finishBtn_actionPerformed(ActionEvent e) {
//when the user clicks the finish button on the bar at the bottom of the wizard
	if (m_stepControl.getStep(m_currentStep).checkFields())
	{
		m_stepControl.wizardFinished();
		// Finish applies every step's changes through the controller, then hides the dialog the
		// same way Cancel does.
		this.cancelBtn_actionPerformed(e);
	}
}
/**
 * Method to handle events for the cancelBtn AWT event.
 * @param e java.awt.event.ActionEvent
 */
public void cancelBtn_actionPerformed(ActionEvent e)
{
	// Hides the dialog only; it is not disposed.
	this.setVisible(false);
}
private void openResourceBundle()
{
	// Button labels and panel sizes come from this bundle, so it must be opened before anything is
	// built.
	m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/util/gui/wizard/wizard", new TaskResult());
}
/**
 * Creates a wizard and displays it.
 * @param component and position define where the Wizard GUI will be displayed.
 * @param title is the title of the window.
 * @param controller will do all of the logic behind the steps including the number of steps.
 * @param startStep is the step shown first.
 */
private void commonConstructor(Component component, int position, String title, WizardStepController controller, int startStep) {

// grab the resource bundle
	openResourceBundle();

// create all of the objects needed to control the wizard
	m_stepControl = controller;
	{
		m_mainPanel = new JPanel();
		this.getContentPane().setLayout(new BorderLayout(5, 5));
		this.getContentPane().add(createButtonBar(), BorderLayout.SOUTH);
		m_actionPanel = new JPanel();
		// Maximum, minimum and preferred sizes are the same, which fixes the action panel's size.
		m_actionPanel.setMaximumSize(new Dimension(ResUtil.getInteger(m_rb, "actionPanelWidth"), ResUtil.getInteger(m_rb, "actionPanelHeight")));
		m_actionPanel.setMinimumSize(new Dimension(ResUtil.getInteger(m_rb, "actionPanelWidth"), ResUtil.getInteger(m_rb, "actionPanelHeight")));
		m_actionPanel.setPreferredSize(new Dimension(ResUtil.getInteger(m_rb, "actionPanelWidth"), ResUtil.getInteger(m_rb, "actionPanelHeight")));
		m_actionPanel.setLayout(new BorderLayout());
		this.getContentPane().add(m_actionPanel, BorderLayout.CENTER);

		m_titlePanel = new JPanel();
		{
			m_titlePanel.setLayout(new GridLayout(1, 1));
			m_titlePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

			m_titleLbl = new JLabel("");
			m_titleLbl.setFont(new Font("Dialog", Font.BOLD, 14));
			m_titleLbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			m_leadInTxt = new JTextArea("", ResUtil.getInteger(m_rb, "leadinRows"), ResUtil.getInteger(m_rb, "leadinCols"));
			m_leadInTxt.setWrapStyleWord(true);
			m_leadInTxt.setLineWrap(true);
			m_leadInTxt.setOpaque(false);
			m_leadInTxt.setEditable(false);
			// Read-only, transparent and in the label font, the lead-in looks like a label but
			// still wraps by word.
			m_leadInTxt.setFont(new JLabel().getFont());
			m_titlePanel.add(m_leadInTxt);

			m_actionPanel.add(m_titlePanel, BorderLayout.NORTH);
		}

// set the east / west spacing
		int iSpacing = ResUtil.getInteger(m_rb, "westSpacing");
		// The padding is a label made of spaces; e.g. westSpacing 4 gives four spaces, so the
		// actual width depends on the font.
		String strSpacing = new String();
		for (int i=0; i<iSpacing; i++) {
			strSpacing += " ";
		}
		iSpacing = ResUtil.getInteger(m_rb, "eastSpacing");
		String strSpacing2 = new String();
		for (int i=0; i<iSpacing; i++) {
			strSpacing2 += " ";
		}
		m_actionPanel.add(new JLabel(strSpacing),BorderLayout.WEST);
		m_actionPanel.add(new JLabel(strSpacing2),BorderLayout.EAST);

		// The step title sits above the whole dialog, while the lead-in sits above the action
		// panel only.
		this.getContentPane().add(m_titleLbl, BorderLayout.NORTH);
		this.getContentPane().add(createImagePanel(), BorderLayout.WEST);
	}
	
// start at the requested step.
	m_currentStep = startStep;
	// Null so the first handleCurrentStep call has no old panel to remove.
	m_currentPanel = null;
	// Needs the buttons, labels and panels created above; it also sets the step image, the action
	// panel and the Finish state.
	handleCurrentStep();
	setTitle(title);
	pack();

// position the wizard on the screen
	DialogPosition.set(this, component, position, true, false);
	// The dialog becomes visible from within the constructor.
	setVisible(true);
}
}
