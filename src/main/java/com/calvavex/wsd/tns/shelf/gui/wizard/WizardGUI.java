package com.calvavex.wsd.tns.shelf.gui.wizard;

import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//************************************************
//   Class WizardGUI
//************************************************

public class WizardGUI extends JDialog
    implements LayoutConstantsIfc
{
    private static Logger s_logger = Logger.getLogger(WizardGUI.class.getName());

    //** Internal variables **

    //   Main Panel
    private JPanel      m_mainPanel;

    //   Button Bar
    protected JPanel    m_buttonBar;
    protected JButton   m_backBtn;
    protected JButton   m_nextBtn;
    protected JButton   m_cancelBtn;
    protected JButton   m_finishBtn;
    protected JButton   m_helpBtn;

    //   Text area for step title and lead-in
    protected JPanel    m_titlePanel;
    protected DisplayOnlyTextArea m_leadInTxt;
    protected JLabel    m_titleLbl;

    //   Action panel
    protected JPanel    m_actionPanel;
    protected JComponent m_currentPanel;

    //   Current step and step panel
    public int          m_currentStep;
    protected JPanel    m_stepPanel;
    protected JLabel    m_stepLabel;

    //   Class to access wizard information on steps
    public WizardStepController m_stepControl;

    protected ResourceBundle  m_rb;

    /**
     * Builds, shows and starts at step 0 with no recorded path and a fixed size. The constructor
     * returns only after setVisible(true) in commonConstructor.
     */
    public WizardGUI(Frame parent,
                     int position,
                     String title,
                     WizardStepController stepControl)
    {
        this(parent, position, title, stepControl, 0, null, false);
    }

    public WizardGUI(Frame parent,
                     int position,
                     String title,
                     WizardStepController stepControl,
                     boolean resizable)
    {
        this(parent, position, title, stepControl, 0, null, resizable);
    }

    /**
     * stepsToHere is optional. When given, it is stored as the Back history so the wizard can open
     * part way through and still retrace its steps.
     */
    public WizardGUI(Frame parent,
                     int position,
                     String title,
                     WizardStepController stepControl,
                     int initialStep,
                     int[] stepsToHere)
    {
        // The path is recorded before commonConstructor because that call displays the first step
        // and shows the dialog.
        super(parent);

        // If the array of steps leading up to initial step
        // passed, use it else assume we're at the first step
        if (stepsToHere != null)
            stepControl.setStepPath(stepsToHere, initialStep);

        commonConstructor(parent, position, title, stepControl, initialStep, false);
    }

    public WizardGUI(Frame parent,
                     int position,
                     String title,
                     WizardStepController stepControl,
                     int firstStep,
                     int[] stepsToHere,
                     boolean resizable)
    {
        super(parent);

        // If the array of steps leading up to initial step
        // passed, use it else assume we're at the first step
        if (stepsToHere != null)
            stepControl.setStepPath(stepsToHere, firstStep);

        commonConstructor(parent, position, title, stepControl, firstStep, resizable);
    }

    /**
     * Order matters: the resource bundle must load first because the button bar, action panel and
     * image panel all read sizes and labels from m_rb.
     */
    protected void commonConstructor(Component parent,
                               int position,
                               String title,
                               WizardStepController stepControl,
                               int firstStep,
                               boolean resizable)
    {
        // Open the messages bundle to get text for widgets
        openResourceBundle();

         // Save step control reference
        m_stepControl = stepControl;

        // Set up custom glass pane
        setGlassPane(new BusyGlassPane(this));

        // Create panel to contain button bar and text message text
        m_mainPanel = new JPanel();

        // Set up layout
        getContentPane().setLayout(new BorderLayout(5,5));

        // Add buttonbar to south
        getContentPane().add(createButtonBar(), BorderLayout.SOUTH);

        // Create action panel
        m_actionPanel = new JPanel();
        // Width and height are set as maximum, minimum and preferred size so the action panel
        // keeps one fixed size for every step. Both values must parse as integers.
        m_actionPanel.setMaximumSize(
            new Dimension(Integer.parseInt(m_rb.getString("actionPanelWidth")),
                          Integer.parseInt(m_rb.getString("actionPanelHeight"))));
        m_actionPanel.setMinimumSize(
            new Dimension(Integer.parseInt(m_rb.getString("actionPanelWidth")),
                          Integer.parseInt(m_rb.getString("actionPanelHeight"))));
        m_actionPanel.setPreferredSize(
            new Dimension(Integer.parseInt(m_rb.getString("actionPanelWidth")),
                          Integer.parseInt(m_rb.getString("actionPanelHeight"))));

        // Row 0 holds the lead-in text and row 1 holds the current step's panel, placed by
        // handleCurrentStep.
        m_actionPanel.setLayout(new GridBagLayout());
        getContentPane().add(m_actionPanel, BorderLayout.CENTER);

        // Create panel for text message
        m_titlePanel = new JPanel();
        m_titlePanel.setLayout(new GridLayout(1, 1));
        m_titleLbl = new JLabel("");
        m_titleLbl.setFont( new Font("Dialog", Font.BOLD, 14));
        m_titleLbl.setBorder( BorderFactory.createEmptyBorder(5,5,5,5));
        m_leadInTxt = new DisplayOnlyTextArea("");
        m_titlePanel.add(m_leadInTxt) ;
        // weighty 0.0 keeps the lead-in at its own height so the step panel below takes all extra
        // vertical space.
        LayoutUtil.constrain(m_actionPanel, m_titlePanel,
                             0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0, 0,
                             getLeftInset(), 0, getRightInset());
        // The bold step title sits above everything, outside the action panel.
        getContentPane().add(m_titleLbl, BorderLayout.NORTH);

        // Add image panel
        getContentPane().add(createImagePanel(), BorderLayout.WEST);

        // Set first step
        m_currentStep = firstStep;

        // Null tells handleCurrentStep there is no previous step panel to remove on its first
        // call.
        m_currentPanel = null;

        // Set dialog title
        setTitle(title);

        // No specific close operation when outer close box clicked
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Handle the outer close box
        addWindowListener(new SimpleWizardClose(this));

        // Handle Esc key
        addKeyListener(new SimpleWizardEscListener(this));

        // Handle F1 key
        this.addKeyListener
            (new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_F1) {
                        // Consumed so F1 is not processed further once help is shown.
                        e.consume() ;
                        WizardGUI.this.showHelp() ;
                    }
                }
              });

        // Pass Esc and F1 from components inside the dialog to the dialog's key listeners
        final KeyEventDispatcher keyForwarder = new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                Component src = e.getComponent();
                if (src != null && src != WizardGUI.this && src != getGlassPane()
                    && SwingUtilities.getWindowAncestor(src) == WizardGUI.this
                    && (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_F1))
                    WizardGUI.this.processKeyEvent(e);
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyForwarder);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                    .removeKeyEventDispatcher(keyForwarder);
            }
          });

        // Display current step
        handleCurrentStep();

        // Packed after the first step's panel is in place, so the dialog has its size before it is
        // positioned.
        pack();

        // Position wizard
        DialogPosition.set(this, parent, position, true, resizable);

        setVisible(true);
    }

    /**
     * When the bundle is missing this only logs at debug level, and m_rb stays null for the
     * getString calls that follow.
     */
    private void openResourceBundle()
    {
        try
        {
             m_rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/shelf/gui/wizard/wizard");
        }
        catch (MissingResourceException e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "WizardGUI:openResourceBundle - can't find bundle", e);
            }
        }
    }

    private  JPanel createButtonBar()
    {
        m_buttonBar = new JPanel() ;

        // Create buttons
        m_backBtn = new JButton(m_rb.getString("backButton")) ;
        m_nextBtn = new JButton(m_rb.getString("nextButton")) ;
        m_cancelBtn = new JButton(m_rb.getString("cancelButton")) ;
        m_finishBtn = new JButton(m_rb.getString("finishButton")) ;
        m_helpBtn = new JButton(m_rb.getString("helpButton")) ;

        // Handle button clicks
        m_backBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                WizardGUI.this.backBtn_actionPerformed(e) ;
            }
        });

        m_nextBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                WizardGUI.this.nextBtn_actionPerformed(e) ;
            }
        });

        m_cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                WizardGUI.this.cancelBtn_actionPerformed(e) ;
            }
        });

        m_helpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WizardGUI.this.helpBtn_actionPerformed(e);
            }
          });

        // Finish is disabled while finishing runs and re-enabled afterwards. If the handler
        // throws, it stays disabled.
        m_finishBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WizardGUI.this.m_finishBtn.setEnabled(false);
                WizardGUI.this.finishBtn_actionPerformed(e);
                WizardGUI.this.m_finishBtn.setEnabled(true);
            }
          });

        // Set buttonbar border, layout manager and add buttons
        m_buttonBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // One row of six equal cells: Help, a spacer, Back, Next, Cancel, Finish.
        m_buttonBar.setLayout(new GridLayout(1, 6, 5, 10));
        m_buttonBar.add(m_helpBtn);
        // The empty label fills one cell to separate Help from the navigation buttons.
        m_buttonBar.add(new JLabel());
        m_buttonBar.add(m_backBtn);
        m_buttonBar.add(m_nextBtn);
        m_buttonBar.add(m_cancelBtn);
        m_buttonBar.add(m_finishBtn);

        return m_buttonBar;
    }

    private JPanel createImagePanel()
    {
        // Create step picture panel
        m_stepPanel = new JPanel();
        m_stepPanel.setLayout(new BorderLayout(5, 10));
        m_stepPanel.setBorder(BorderFactory.createEmptyBorder( 0,5,0,0));

        JPanel stepPicturePanel = new JPanel(new BorderLayout());
        stepPicturePanel.setBorder( BorderFactory.createEtchedBorder());
        m_stepLabel = new JLabel("");
        stepPicturePanel.add( m_stepLabel, BorderLayout.CENTER);
        stepPicturePanel.setPreferredSize(
            new Dimension(Integer.parseInt(m_rb.getString("stepImageWidth")),
                          Integer.parseInt(m_rb.getString("stepImageHeight"))));
        m_stepPanel.add( stepPicturePanel, BorderLayout.CENTER);

        return m_stepPanel;
    }


//************************************************
//   Method showHelp()
//************************************************

    final void showHelp()
    {
        m_stepControl.getStep(m_currentStep).showHelp() ;
    }

//************************************************
//   Method helpBtn_actionPerformed()
//************************************************

    public void helpBtn_actionPerformed ( ActionEvent e ) {
        showHelp() ;
    }

//************************************************
//   Method backBtn_actionPerformed()
//************************************************

    public void backBtn_actionPerformed ( ActionEvent e ) {

        // Execute prior step
        m_currentStep = m_stepControl.previousStep(m_currentStep);
        // Back follows the recorded step log, not currentStep - 1, so families skipped going
        // forward are skipped going back too.
        handleCurrentStep() ;

    }

//************************************************
//   Method finishBtn_actionPerformed()
//************************************************

    public void finishBtn_actionPerformed ( ActionEvent e ) {

        // If the current step's fields are valid, apply the changes and close
        if (m_stepControl != null && m_stepControl.getStep(m_currentStep).checkFields())
        {
          // Every step's makeChange runs, not only the visited ones, and then the dialog closes.
          m_stepControl.wizardFinished() ;
          cancelBtn_actionPerformed ( e ) ;
          // With the controller cleared, the null check above makes any later Finish call do
          // nothing.
          m_stepControl = null;
        }
    }

//************************************************
//   Method nextBtn_actionPerformed()
//************************************************

    public void nextBtn_actionPerformed ( ActionEvent e ) {

        // Perform what we need to do when the next button
        // is clicked.
        doNext();

    }
//************************************************
//   Method cancelBtn_actionPerformed()
//************************************************

    public void cancelBtn_actionPerformed ( ActionEvent e ) {

        // Perform what we need to do when the cancel button
        // is clicked.
        doCancel();
    }


//************************************************
//   Method doCancel()
//************************************************

    public void doCancel()
    {
        // Cancel applies no step changes; it only hides and disposes the dialog.
        setVisible(false);
        dispose();
    }

//************************************************
//   Method doNext()
//************************************************

    public void doNext()
    {

        // If they've entered a valid value.
        if (m_stepControl.getStep(m_currentStep).checkFields()) {

            // Execute next step
            m_currentStep = m_stepControl.nextStep(m_currentStep);
            // The step changes only when checkFields passes; otherwise the wizard stays put and
            // the log is untouched.
            handleCurrentStep() ;
        }
    }

//************************************************
//   Method handleCurrentStep()
//************************************************

    public void handleCurrentStep() {

        // Prepare the action panel for the current step
        m_stepControl.getStep(m_currentStep).beforeDisplay();

        // Put the step's name in the title label
        m_titleLbl.setText(m_stepControl.getStepName(m_currentStep));

        // Load the step leadin
        m_leadInTxt.setText(m_stepControl.getStepLeadin(m_currentStep));

        // Load the step picture
        m_stepLabel.setIcon(m_stepControl.getStep(m_currentStep).getImage());

        // The old panel is removed first so row 1 only ever holds one step panel.
        if (m_currentPanel != null)
            m_actionPanel.remove(m_currentPanel) ;
        m_currentPanel = m_stepControl.getStep(m_currentStep).getActionPanel();
        LayoutUtil.constrain(m_actionPanel, m_currentPanel,
                             0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                             1.0, 1.0, 0,  getLeftInset(), 0, getRightInset());

        // Based on the information on the current step, manage the backward
        // button.
        m_backBtn.setEnabled(m_stepControl.getStep(m_currentStep).backValid());

        // Based on the information on the current step, manage the Next
        // button.
        m_nextBtn.setEnabled(m_stepControl.getStep(m_currentStep).nextValid());

        // Based on the information on the current step, manage the Finish
        // button.
        m_finishBtn.setEnabled(m_stepControl.getStep(m_currentStep).finishValid());

        // ask to the current step if one of the button can have focus
        if (m_stepControl.getStep(m_currentStep).backWantsFocus())
            m_backBtn.requestFocus();
        // When more than one button wants focus, the later request here is made last.
        if (m_stepControl.getStep(m_currentStep).nextWantsFocus())
            m_nextBtn.requestFocus();
        if (m_stepControl.getStep(m_currentStep).cancelWantsFocus())
            m_cancelBtn.requestFocus();
        if (m_stepControl.getStep(m_currentStep).finishWantsFocus())
            m_finishBtn.requestFocus();

        // Repacked so the dialog fits the new step's panel. The repaint clears what the removed
        // panel drew.
        pack();
        m_actionPanel.repaint();

        // Runs last, after the step is displayed and its buttons are set.
        m_stepControl.getStep(m_currentStep).startActions() ;
    }

    protected int getLeftInset()
    {
        // Horizontal insets for both action panel rows. Subclasses may override the 0 left and 10
        // right pixels.
        return 0;
    }

    protected int getRightInset()
    {
        return 10;
    }

    /**
     * While busy, the glass pane covers the dialog with a wait cursor and takes focus so key and
     * mouse input go to it instead of the step's fields.
     */
    public void setBusy(boolean busy)
    {
        Component glassPane = getGlassPane();
        Cursor cursor =
            busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)
                 : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        this.setCursor(cursor);
        glassPane.setCursor(cursor);
        glassPane.setVisible(busy);
        glassPane.requestFocus();
    }

    // Transparent pane that swallows key and mouse input while the wizard is busy
    private static class BusyGlassPane extends JPanel
    {
        private final WizardGUI wizard;

        public BusyGlassPane(WizardGUI wizard)
        {
            this.wizard = wizard;
            // Not opaque, so the step underneath stays visible while input is blocked.
            super.setOpaque(false);

            // The empty listeners make the pane receive key and mouse events, which then stop here
            // instead of reaching the components beneath.
            addKeyListener(
                new KeyAdapter()
                {

                });

            addMouseListener(
                new MouseAdapter()
                {

                });

            super.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

}
