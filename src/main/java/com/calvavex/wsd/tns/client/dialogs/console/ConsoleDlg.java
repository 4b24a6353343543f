package com.calvavex.wsd.tns.client.dialogs.console;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;

/**
 * Dialog that runs a command line and shows the output of the process.
 */
public class ConsoleDlg extends BTDialog implements ActionListener
{
    /** The initial command line of the text field. */
    private String m_commandLine = null;

    /** The textfield to get command line. */
    private JTextField m_commandLineTextField = null;

    /** The display area of process output. */
    JTextArea m_outputArea = null;

    /** Start button. */
    private JButton m_startButton = null;

    /** Stop button. */
    private JButton m_stopButton = null;

    /** Close button. */
    private JButton m_closeButton = null;

    /** Help button. */
    private JButton m_helpButton = null;

    /** The process started by this dialog */
    private Process m_process;

    /** The scrollpane which contains output area */
    private JScrollPane m_outputScrollPane;

    /** Indicates whether command should be executed immediately */
    private boolean m_executeImmediately;

    /** Indicates whether user stop the command */
    private boolean m_userStopped;

    private String m_helpSectionName;

    private String m_helpTopicName;

    /**
     * Creates a new ConsoleDlg
     * 
     * @param owner Parent frame for the dialog.
     * @param parent Parent frame for position on screen.
     */
    public ConsoleDlg(JFrame owner, Component parent)
    {
        // Starts with an empty command line, no automatic run, and empty help section and topic
        // names.
        this(owner, parent, "", false,"","");
    }

    /**
     * Creates a new ConsoleDlg
     * 
     * @param owner The parent frame for the dialog
     * @param parent The parent frame for position on screen
     * @param initialCommandLine The command line to be executed
     * @param executeImmediately Indicates whether command line should be
     *        executed immediately
     */
    public ConsoleDlg(JFrame owner, Component parent, String initialCommandLine, boolean executeImmediately, String helpSectionName, String helpTopicName)
    {
        super(owner,
                parent,
                "com.calvavex.wsd.tns.client.dialogs.console.ConsoleDlg",
                false);

        m_executeImmediately = executeImmediately;

        m_helpSectionName = helpSectionName;
        m_helpTopicName = helpTopicName;

        initDialog(initialCommandLine);
    }

    /**
     * Gets current command line.
     * 
     * @return The current command line.
     */
    public String getCommandLine()
    {
        return m_commandLineTextField.getText();
    }

    /**
     * Sets the command line
     * 
     * @param commandLine
     */
    public void setCommandLine(String commandLine)
    {
        m_commandLineTextField.setText(commandLine);
    }

    /**
     * Executes the current command line
     * 
     * @return Whether the command line could be started.
     */
    public boolean executeCommandLine()
    {
        // The start itself is deferred with invokeLater, so a true result only means the Start
        // button was enabled, not that the process has already started.
        boolean startButtonEnabled = m_startButton.isEnabled();

        if (startButtonEnabled)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    onStart();
                }
            });
        }

        return startButtonEnabled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#show()
     */
    public void show()
    {
        // Queued before super.show() so the command starts from the event queue after the current
        // event, once the dialog is being shown. A blank command line is ignored by onStart.
        if (m_executeImmediately)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    onStart();
                }
            });
        }

        super.show();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Window#dispose()
     */
    public void dispose()
    {
        // Any running process is destroyed before the window goes away.
        onStop();
        super.dispose();
    }

    /**
     * Initializes the dialog box.
     * 
     * @param initialCommandLine The initial command line for execution.
     */
    private void initDialog(String initialCommandLine)
    {
        // Initialize main panel.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(getNorthPanel(), BorderLayout.NORTH);
        mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
        mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);

        // Define content pane of this dialog.
        getContentPane().add(mainPanel);

        // Set default button.
        getRootPane().setDefaultButton(m_startButton);

        // Initialize command line.
        m_commandLineTextField.setText(initialCommandLine);

        // Enable start button if there is some initial command line.
        if (initialCommandLine != null && initialCommandLine.length() > 0)
        {
            m_startButton.setEnabled(true);
        }

        packDialog(false, true);

        // Update dialog.
        updateDialogGUI(false);
    }

    /**
     * Gets the top (north) panel which allows user to type in command line.
     * 
     * @return The panel components.
     */
    private Component getNorthPanel()
    {
        JPanel northPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Add description text.
        JLabel descriptionText = new JLabel(
                getLocalString("IDS_DESCRIPTION_TEXT"));
        // gbc is reused for every component, so these insets apply to the text field and both
        // buttons as well.
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.gridheight = 1;
        // REMAINDER lets the label span all columns of the row below: the text field and the two
        // buttons.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        northPanel.add(descriptionText, gbc);

        // Add command line input textfield
        m_commandLineTextField = new JTextField(m_commandLine);
        // The Start button is re-evaluated after every key release so it follows the field's
        // contents.
        m_commandLineTextField.addKeyListener(new CommandKeyListener());
        m_commandLineTextField.setFont(Font.decode("Monospaced-PLAIN-11"));

        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        // Only the text field takes extra width; the buttons keep their preferred size.
        gbc.weightx = 1.0f;
        gbc.fill = GridBagConstraints.BOTH;
        northPanel.add(m_commandLineTextField, gbc);

        // Add start button.
        m_startButton = new JButton(getLocalString("IDS_START_BUTTON"));
        m_startButton.addActionListener(this);
        m_startButton.setActionCommand("start");

        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 0f;
        // fill NONE also carries over to the Stop button because gbc is not reset.
        gbc.fill = GridBagConstraints.NONE;
        northPanel.add(m_startButton, gbc);

        // Add stop button.
        m_stopButton = new JButton(getLocalString("IDS_STOP_BUTTON"));
        m_stopButton.addActionListener(this);
        m_stopButton.setActionCommand("stop");

        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0;
        northPanel.add(m_stopButton, gbc);

        return northPanel;
    }

    /**
     * Gets middle (center) panel for output.
     * 
     * @return The panel components.
     */
    private Component getCenterPanel()
    {
        JPanel centerPanel = new JPanel(new BorderLayout());

        // Add label for output area
        JLabel outputAreaTitle = new JLabel(
                getLocalString("IDS_OUTPUT_AREA_TITLE"));
        outputAreaTitle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        centerPanel.add(outputAreaTitle, BorderLayout.NORTH);

        // Init output text area.
        int rows = Integer.parseInt(getLocalString("OUTPUT_AREA_ROWS"));
        int columns = Integer.parseInt(getLocalString("OUTPUT_AREA_COLUMNS"));
        m_outputArea = new JTextArea(rows, columns);
        m_outputArea.setEditable(false);
        m_outputArea.setFont(Font.decode("Monospaced-PLAIN-11"));

        // Add scrollable textarea
        m_outputScrollPane = new JScrollPane(m_outputArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_outputScrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 5, 5),
                BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
        centerPanel.add(m_outputScrollPane, BorderLayout.CENTER);

        createOutputAreaPopupMenu();

        return centerPanel;
    }

    /**
     * Creates popup menu for output textarea
     */
    private void createOutputAreaPopupMenu()
    {
        // Create the popup menu.
        final JPopupMenu popupMenu = new JPopupMenu();

        final JMenuItem copy = new JMenuItem(
                getLocalString("IDS_COPY_MENU_ITEM"));
        popupMenu.add(copy);
        copy.setActionCommand("copy");
        copy.addActionListener(this);

        JMenuItem clear = new JMenuItem(getLocalString("IDS_CLEAR_MENU_ITEM"));
        popupMenu.add(clear);
        clear.setActionCommand("clear");
        clear.addActionListener(this);

        m_outputArea.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e)
            {
                // Checked on both press and release because platforms differ in which event is the
                // popup trigger.
                if (e.isPopupTrigger())
                {
                    // enable copy item
                    copy.setEnabled(m_outputArea.getSelectedText() != null &&
                            m_outputArea.getSelectedText().length() > 0);
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Gets bottom (south) panel for buttons.
     * 
     * @return The panel components.
     */
    private Component getSouthPanel()
    {
        JPanel soutPanel = new JPanel(new BorderLayout());

        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));

        // Add close button.
        m_closeButton = new JButton(getLocalString("IDS_CLOSE_BUTTON"));
        m_closeButton.addActionListener(this);
        m_closeButton.setActionCommand("close");
        // Close goes in the left cell and Help in the right one.
        buttonPanel.add(m_closeButton, 0);

        // Add help button.
        m_helpButton = new JButton(getLocalString("IDS_HELP_BUTTON"));
        m_helpButton.addActionListener(this);
        m_helpButton.setActionCommand("help");
        buttonPanel.add(m_helpButton, 1);

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        soutPanel.add(buttonPanel, BorderLayout.EAST);

        return soutPanel;
    }

    /**
     * Handles action performed in this dialog.
     * 
     * @param e The event to be handled.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        String command = e.getActionCommand();

        if (command.equals("start"))
        {
            onStart();
        }
        else if (command.equals("stop"))
        {
            onStop();
        }
        else if (command.equals("close"))
        {
            onClose();
        }
        else if (command.equals("help"))
        {
            onHelp();
        }
        else if (command.equals("copy"))
        {
            m_outputArea.copy();
        }
        else if (command.equals("clear"))
        {
            m_outputArea.setText("");
        }
    }

    /**
     * Handles start button to start process
     */
    private void onStart()
    {
        // A blank or whitespace-only command is ignored. This also covers executeImmediately with
        // an empty initial command.
        if (m_commandLineTextField.getText().trim().length() == 0)
        {
            return;
        }

        // update dialog state
        updateDialogGUI(true);
        // Reset before starting so that a Stop from an earlier run cannot hide an exit-code error
        // from this run.
        m_userStopped = false;

        // echo command line
        m_outputArea.append(m_commandLineTextField.getText() + "\n");

        try
        {
            // Runtime.exec(String) splits the line on whitespace and starts the program directly,
            // without a shell, so pipes, redirection and quotes are not interpreted. The
            // process's standard output and error output are both read below.
            m_process = Runtime.getRuntime().exec(
                    m_commandLineTextField.getText());
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    m_process.getInputStream());
            final BufferedInputStream errorInputStream = new BufferedInputStream(
                    m_process.getErrorStream());

            // Poll the process output until the process has ended.
            final Timer timer = new Timer(100, null);
            timer.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Checked before reading so that output written just before the exit is
                    // still read in this tick.
                    boolean exited = true;
                    try
                    {
                        m_process.exitValue();
                    }
                    catch (IllegalThreadStateException stillRunning)
                    {
                        exited = false;
                    }

                    try
                    {
                        appendAvailable(bufferedInputStream);
                        appendAvailable(errorInputStream);
                    }
                    catch (IOException e1)
                    {
                        displayErrorMessage("IDS_EXEC_IO_EXCEPTION");
                    }

                    // Until the process has ended the timer keeps running.
                    if (!exited)
                    {
                        return;
                    }
                    // A non-zero exit is reported only when the user did not press Stop, because
                    // a destroyed process normally ends with a non-zero code.
                    if (m_process.exitValue() != 0 && !m_userStopped)
                    {
                        displayErrorMessage("IDS_EXEC_EXIT_CODE_ERROR");
                    }
                    // Ends the output with a newline so the prompt added by
                    // updateDialogGUI(false) starts on its own line.
                    m_outputArea.append("\n");
                    try
                    {
                        bufferedInputStream.close();
                        errorInputStream.close();
                        m_process.getOutputStream().close();
                    }
                    catch (IOException closeException)
                    {
                        // The process has ended; nothing more is read from its streams.
                    }
                    timer.stop();
                    updateDialogGUI(false);
                }

                /**
                 * Appends what the stream holds now to the output area; when nothing is pending
                 * no read happens.
                 */
                private void appendAvailable(BufferedInputStream in) throws IOException
                {
                    int available = in.available();
                    if (available > 0)
                    {
                        byte[] input = new byte[available];
                        int s = in.read(input, 0, available);
                        // A result of -1 means end of stream, and then nothing is appended.
                        if (s != -1)
                        {
                            // Decodes the bytes read with the platform default charset.
                            String text = new String(input, 0, s);
                            // Order matters: "\r\r\n" must be collapsed before "\r\n",
                            // otherwise "a\r\r\n" would become "a\r\n" and leave a stray
                            // carriage return. With this order, "a\r\r\nb\r\n" becomes
                            // "a\nb\n".
                            text = text.replaceAll("\r\r\n", "\n");
                            text = text.replaceAll("\r\n", "\n");
                            m_outputArea.append(text);
                            // Moving the caret to the end makes the scroll pane follow the
                            // newest output.
                            m_outputArea.setCaretPosition(m_outputArea
                                    .getDocument()
                                    .getLength());
                        }
                    }
                }
            });
            timer.start();
        }
        catch (IOException ioex)
        {
            // If exec fails, the dialog goes back to the idle state and no timer is started.
            displayErrorMessage("IDS_EXEC_IO_EXCEPTION");

            // update dialog state
            updateDialogGUI(false);
        }
    }

    /**
     * Handles stop button to stop process
     */
    private void onStop()
    {
        if (m_process != null)
        {
            m_process.destroy();
            // Set after destroy() so the polling timer treats the resulting non-zero exit as
            // user-initiated and shows no error.
            m_userStopped = true;
        }
    }

    /**
     * On pressing the close button
     */
    private void onClose()
    {
        dispose();
    }

    /**
     * On pressing the helpbutton
     */
    private void onHelp()
    {
        showHelp();
    }

    /**
     * Returns help section name
     */
    public String getHelpSectionName()
    {
        return m_helpSectionName;
    }

    /**
     * Returns help topic name
     */
    public String getHelpTopicName()
    {
        return m_helpTopicName;
    }

    /**
     * Updates some GUI controls on the dialog based on internal state.
     * 
     * @param isCommandExecuting Indicates whether command is executing.
     */
    private void updateDialogGUI(boolean isCommandExecuting)
    {
        if (isCommandExecuting)
        {
            // Set title.
            setTitle(new StringBuffer().append(getLocalString("IDS_TITLE")).append(
                    getLocalString("IDS_TITLE_SEPARATOR")).append(
                    (m_commandLineTextField.getText())).toString());
        }
        else
        {
            // Set title.
            setTitle(getLocalString("IDS_TITLE"));

            // A prompt is appended every time the dialog returns to idle: once at creation and
            // once after each run or failed start.
            m_outputArea.append(new StringBuffer().append(
                    getLocalString("IDS_OUTPUT_PROMPT")).append(" ").toString());
        }

        // Update buttons.
        m_startButton.setEnabled(!isCommandExecuting
                && m_commandLineTextField.getText().trim().length() > 0);
        m_stopButton.setEnabled(isCommandExecuting);
    }

    /**
     * Displays the error message for the given resource key
     */
    private void displayErrorMessage(String key)
    {
        Object arguments[] =
            {
                SISystemInfo.getSystemInfo().getFullAppName()
            };

        // The full application name is passed as argument {0} of the localized message.
        String message = MessageFormat.format(getLocalString(key), arguments);
        OptionPane.showMessageDialog(this, message);
    }

    /**
     * Adjust buttons accordingly when the command line text field has text.
     */
    private class CommandKeyListener implements KeyListener
    {
        public void keyTyped(KeyEvent e)
        {

        }

        public void keyPressed(KeyEvent e)
        {

        }

        public void keyReleased(KeyEvent e)
        {
            adjustButtons();
        }

        private void adjustButtons()
        {
            if (m_commandLineTextField.getText().trim().length() > 0 && !m_stopButton.isEnabled())
            {
                m_startButton.setEnabled(true);
            }
            else
            {
                m_startButton.setEnabled(false);
            }
        }
    }

    static public void main(String args[])
    {
        try
        {
            // WindowsLookAndFeel lives in a com.sun package and is platform-specific; if it is
            // unsupported, the test frame keeps the default look and feel.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch (UnsupportedLookAndFeelException e1)
        {
            e1.printStackTrace();
        }

        JFrame frame = new JFrame("Test ConsoleDlg");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);

        // The test harness runs a ping of the loopback address as soon as the dialog is shown.
        ConsoleDlg commandDlg = new ConsoleDlg(frame, frame, "ping.exe 127.0.0.1",true, "","");
        commandDlg.show();
    }
}
