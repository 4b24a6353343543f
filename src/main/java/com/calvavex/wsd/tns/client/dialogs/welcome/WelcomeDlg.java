package com.calvavex.wsd.tns.client.dialogs.welcome;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The caller reads m_result after the dialog closes. It stays CANCEL unless onOK runs.
 */
public class WelcomeDlg
    extends BTDialog
    implements KeyListener
{
    /** The notShowAgain checkbox */
    public JCheckBox m_notShowAgain;
    /** The RadioButton to create a new Map */
    public JRadioButton m_radioNew;
    /** The Radio button to open an other tnsmap */
    public JRadioButton m_radioOpen;
    /** The radio button to open a recently opened file */
    public JRadioButton m_radioLast;
    /** The picture */
    public JLabel m_pic;

    public static final int OK = 1;
    public static final int CANCEL = 0;
    /** The result */
    public int m_result = CANCEL;

    JButton m_ok;

    /**
     * Constructs a new WelcomeDlg
     * @param frame The parent frame
     * @param parent The parent Component
     */
    public WelcomeDlg(JFrame frame, Component parent)
    {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.welcome.Welcome");
        setTitle(getLocalString("IDS_TITLE_WELCOMEDLG_Welcome"));
        getContentPane().setLayout(new BorderLayout());
        // initSouth must run first because it sets m_ok, which the windowOpened listener uses.
        initSouth();
        initWest();
        initCenter();
        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                // Focus starts on OK, a component carrying this key listener, so Enter and Esc
                // work at once.
                m_ok.requestFocus();
            }
        });
        packDialog();
    }

    /** Initialise the South pannel */
    protected void initSouth()
    {
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel checkPanel = new JPanel();
        m_notShowAgain = new JCheckBox(getLocalString("IDS_LABEL_WELCOMEDLG_NotShowAgain"));
        // Every focusable control gets this listener, so Enter and Esc act wherever the focus is.
        m_notShowAgain.addKeyListener(this);

        checkPanel.add(m_notShowAgain);

        // Gives three equal-width buttons with 10 pixel gaps. The wrapper keeps their preferred
        // size, and EAST pushes them to the right.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 0));

        final JButton ok = new JButton(getDialogString("IDS_BTN_OK"));
        JButton cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        JButton help = new JButton(getDialogString("IDS_BTN_Help"));

        m_ok = ok;

        ok.addActionListener(new ButtonActionListener());
        cancel.addActionListener(new ButtonActionListener());
        help.addActionListener(new ButtonActionListener());

        ok.addKeyListener(this);
        cancel.addKeyListener(this);
        help.addKeyListener(this);

        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(help);

        JPanel wrapper = new JPanel();

        wrapper.add(buttonPanel);
        southPanel.add(wrapper, BorderLayout.EAST);

        getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    /** Initialise the West pannel which is the picture */
    protected void initWest()
    {
        m_pic = new JLabel(getImageIcon("IDS_IMG_WELCOMEDLG_Welcome"));

        // Set up a bevel relief around image
        m_pic.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(3, 3, 3, 3),
            BorderFactory.createRaisedBevelBorder()));
        getContentPane().add(m_pic, BorderLayout.WEST);

    }

    /** Initialise the Center panel and the Rediobuttons */
    protected void initCenter()
    {
        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.setBorder(
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Zero rows means one column with as many rows as components are added.
        radioButtonPanel.setLayout(new GridLayout(0, 1));

        m_radioNew = new JRadioButton(getLocalString("IDS_LABEL_WELCOMEDLG_New"));
        m_radioOpen = new JRadioButton(getLocalString("IDS_LABEL_WELCOMEDLG_Open"));
        m_radioLast = new JRadioButton(getLocalString("IDS_LABEL_WELCOMEDLG_Last"));

        m_radioNew.addKeyListener(this);
        m_radioOpen.addKeyListener(this);
        m_radioLast.addKeyListener(this);

        ButtonGroup radioButtonGroup = new ButtonGroup();

        radioButtonGroup.add(m_radioNew);
        radioButtonGroup.add(m_radioOpen);
        radioButtonGroup.add(m_radioLast);

        m_radioNew.setSelected(true);
        // Stays disabled until setLastMapName supplies a name.
        m_radioLast.setEnabled(false);

        String welcome = getLocalString("IDS_LABEL_WELCOMEDLG_Welcome");
        String appName = SISystemInfo.getSystemInfo().getFullAppName();
        // The {0} in the localized pattern is replaced by the application name. Single quotes in
        // the pattern are treated as MessageFormat quoting.
        welcome = MessageFormat.format(welcome, new String[]
                                       {appName});

        radioButtonPanel.add(new JLabel(welcome));
        radioButtonPanel.add(new JLabel(getLocalString("IDS_LABEL_WELCOMEDLG_Select")));

        radioButtonPanel.add(m_radioNew);
        radioButtonPanel.add(m_radioOpen);
        radioButtonPanel.add(m_radioLast);
        // Empty label that adds one blank row at the bottom.
        radioButtonPanel.add(new JLabel()); // filler

        getContentPane().add(radioButtonPanel, BorderLayout.CENTER);
    }

    /** Set the last opened Map
     *  @param lastMapName The map name to set
     */
    public void setLastMapName(String lastMapName)
    {
        // Appends to the current text, so each call adds another quoted name. For example, label
        // Last and name map1 give: Last "map1". This also enables and selects the option,
        // replacing New as the default.
        m_radioLast.setText(m_radioLast.getText() + " "
                            + "\"" + lastMapName + "\"");
        m_radioLast.setEnabled(true);
        m_radioLast.setSelected(true);
    }

    /** A generic ActionListener used to handle Buttons clicked event */
    protected class ButtonActionListener
        implements ActionListener
    {
        /**
         * The method that receive the clicked event
         * @param e The ActionEvent
         */
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();

            // The action command is matched against the localized label text. Each button is
            // disabled while its handler runs.
            if (cmd.equals(getDialogString("IDS_BTN_OK")))
            {
                ((JButton) e.getSource()).setEnabled(false);
                onOK();
                ((JButton) e.getSource()).setEnabled(true);
            }
            // if we press Cancel we close de dialog and dispose it

            if (cmd.equals(getDialogString("IDS_BTN_Cancel")))
            {
                ((JButton) e.getSource()).setEnabled(false);
                onCancel();
                ((JButton) e.getSource()).setEnabled(true);
            }

            // if we press Help we bring up the related help topic

            if (cmd.equals(getDialogString("IDS_BTN_Help")))
            {
                ((JButton) e.getSource()).setEnabled(false);
                showHelp();
                ((JButton) e.getSource()).setEnabled(true);
            }

        }
    }

    /** KeyListener interface */
    public void keyPressed(KeyEvent e)
    {
        char c = e.getKeyChar();

        // Enter means OK even when Cancel, Help or a radio button has focus. The event is consumed
        // so the focused control does not also act on it.
        if (c == '\n') // enter
        {
            e.consume();
            onOK();
        }

        // Esc cancels from any control that carries this listener.
        if (c == '\u001b') // esc
        {
            e.consume();
            onCancel();
        }
    }

    public void keyReleased(KeyEvent e)
    {}

    public void keyTyped(KeyEvent e)
    {}

    /** On OK sets the result and closes the dialog */
    protected void onOK()
    {
        // The result is set before hiding, so code that resumes when the dialog closes already
        // sees it.
        m_result = OK;
        setVisible(false);
        dispose();
    }

    /** On cancel sets the result and closes the dialog */
    protected void onCancel()
    {
        m_result = CANCEL;
        setVisible(false);
        dispose();
    }
}
