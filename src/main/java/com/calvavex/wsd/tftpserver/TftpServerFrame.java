/*
 * Runs a TFTP daemon built from the stored server options and shows its activity in a window: each
 * transfer gets a row in a session table, and each event that is not a progress event goes to the
 * detailed log dialog. The daemon reports to tftpMessage, which passes each event to showEvent on
 * the Swing event thread. showEvent keeps m_sessions, a map from client address to the Session
 * that owns a table row. The window size, position and column widths are read from the options
 * when the frame is built and written back in exit. Accepting the options dialog stops the daemon
 * and starts a new one.
 */
package com.calvavex.wsd.tftpserver;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon.TftpDaemon;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The main window of the TFTP Server application. It runs the TFTP daemon with the stored server
 * options, lists the transfer sessions, adds each server event to the detailed log and opens the
 * options, log and about dialogs. Its size, place and column widths are kept in the options.
 */
public class TftpServerFrame extends JFrame implements TftpEventListener
{
    private static Logger s_logger = Logger.getLogger(TftpServerFrame.class.getName());

    private static ResourceBundle s_resourceBundle = ResourceBundle.getBundle("com.calvavex.wsd.tftpserver.ServerFrameResource");

    /** The width settings of the session table columns, in column order. */
    private static final String[] COLUMN_SETTINGS = {
        ServerOptions.MAIN_WINDOW_COL_SESSION, ServerOptions.MAIN_WINDOW_COL_START,
        ServerOptions.MAIN_WINDOW_COL_PERCENTAGE_COMPLETE, ServerOptions.MAIN_WINDOW_COL_CLIENT,
        ServerOptions.MAIN_WINDOW_COL_BYTES, ServerOptions.MAIN_WINDOW_COL_COMMAND,
        ServerOptions.MAIN_WINDOW_COL_STATUS };
    /**
     * These indexes must match the positions in COLUMN_SETTINGS and in the row array that
     * showEvent adds: session 0, start 1, percentage 2, client 3, bytes 4, command 5, status 6.
     */
    private static final int PERCENTAGE_COL = 2;
    private static final int BYTES_COL = 4;
    private static final int COMMAND_COL = 5;
    private static final int STATUS_COL = 6;

    private ServerOptions m_serverOptions = new ServerOptions();
    private TftpDaemon m_daemon = null;
    /**
     * Cells refuse editing, so only showEvent changes the table.
     */
    private DefaultTableModel m_sessionModel = new DefaultTableModel()
    {
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    private JTable m_sessionTable = new JTable(m_sessionModel);
    private JLabel m_statusLabel = new JLabel();
    private DetailedLogTableDlg m_logDlg;
    /** The session in progress of each client address. */
    private Hashtable m_sessions = new Hashtable();

    /**
     * A transfer shown in the session table.
     */
    private static class Session
    {
        /**
         * Zero-based row in m_sessionModel; the session column shows m_row + 1.
         */
        int m_row;
        Date m_start = new Date();
        /**
         * Total size in bytes from event 5; while it stays 0, no percentage is computed.
         */
        long m_size = 0;
    }

    /**
     * Builds the window and starts the server.
     */
    public TftpServerFrame()
    {
        setTitle(s_resourceBundle.getString("IDS_FRAME_TITLE"));
        // Closing the window does nothing by itself, so every close goes through exit() and the
        // settings are saved.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu(s_resourceBundle.getString("IDS_FILE_MENU"));
        fileMenu.add(new AbstractAction(s_resourceBundle.getString("IDS_OPTIONS_ACTION"))
        {
            public void actionPerformed(ActionEvent e)
            {
                showOptions();
            }
        });
        fileMenu.add(new AbstractAction(s_resourceBundle.getString("IDS_EXIT_ACTION"))
        {
            public void actionPerformed(ActionEvent e)
            {
                exit();
            }
        });
        menuBar.add(fileMenu);
        JMenu viewMenu = new JMenu(s_resourceBundle.getString("IDS_VIEW_MENU"));
        viewMenu.add(new AbstractAction(s_resourceBundle.getString("IDS_LOG_ACTION"))
        {
            public void actionPerformed(ActionEvent e)
            {
                m_logDlg.show();
            }
        });
        viewMenu.add(new AbstractAction(s_resourceBundle.getString("IDS_CLEARLOG_ACTION"))
        {
            public void actionPerformed(ActionEvent e)
            {
                m_logDlg.clearLog();
            }
        });
        menuBar.add(viewMenu);
        JMenu helpMenu = new JMenu(s_resourceBundle.getString("IDS_HELP_MENU"));
        helpMenu.add(new AbstractAction(s_resourceBundle.getString("IDS_HELP_ACTION"))
        {
            public void actionPerformed(ActionEvent e)
            {
                displayHelpTopic(s_resourceBundle.getString("IDS_HELP_TOPIC_TftpServerFrame"));
            }
        });
        helpMenu.add(new AbstractAction(s_resourceBundle.getString("IDS_ABOUT_ACTION"))
        {
            public void actionPerformed(ActionEvent e)
            {
                AboutDlg about = new AboutDlg(TftpServerFrame.this);
                about.setModal(true);
                about.show();
            }
        });
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // Every window and column setting must hold an integer; a missing or non-numeric one makes
        // Integer.parseInt throw NumberFormatException, and the frame is not built.
        Properties options = m_serverOptions.getOptions();
        // Each column header comes from the bundle key "IDS_" plus the setting name.
        for (int i = 0; i < COLUMN_SETTINGS.length; i++)
            m_sessionModel.addColumn(s_resourceBundle.getString("IDS_" + COLUMN_SETTINGS[i]));
        // The columns must be added to the model first, so that the table has created column i
        // before its width is set.
        for (int i = 0; i < COLUMN_SETTINGS.length; i++)
            m_sessionTable.getColumnModel().getColumn(i).setPreferredWidth(Integer.parseInt(options.getProperty(COLUMN_SETTINGS[i])));
        // With auto-resize off, the table keeps the stored widths instead of squeezing them into
        // the viewport, and the scroll pane scrolls sideways.
        m_sessionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getContentPane().add(new JScrollPane(m_sessionTable), BorderLayout.CENTER);
        getContentPane().add(m_statusLabel, BorderLayout.SOUTH);

        setSize(Integer.parseInt(options.getProperty(ServerOptions.MAIN_WINDOW_SIZE_WIDTH)),
                Integer.parseInt(options.getProperty(ServerOptions.MAIN_WINDOW_SIZE_HEIGHT)));
        setLocation(Integer.parseInt(options.getProperty(ServerOptions.MAIN_WINDOW_ORIGIN_X)),
                Integer.parseInt(options.getProperty(ServerOptions.MAIN_WINDOW_ORIGIN_Y)));

        // The log dialog has to exist before the daemon starts, because showEvent writes to it as
        // soon as the first event is handled.
        m_logDlg = new DetailedLogTableDlg(this);
        startServer();
    }

    public ServerOptions getServerOptions()
    {
        return m_serverOptions;
    }

    /**
     * Opens the help at the given topic of this application.
     */
    public static void displayHelpTopic(String topic)
    {
        HelpUtil.callHelp(TftpServerFrame.class.getPackage().getName(), topic);
    }

    private void startServer()
    {
        // A new daemon is built from the current options each time. The listener is added before
        // startServer so that the first events are not lost.
        m_daemon = TftpDaemon.fromOptions(m_serverOptions.getOptions());
        m_daemon.addListener(this);
        m_daemon.startServer();
        Object[] params = { m_serverOptions.getOptions().getProperty(ServerOptions.PORT_SETTING),
                            m_serverOptions.getOptions().getProperty(ServerOptions.DIRECTORY_SETTING) };
        // isRunning picks the running or stopped text; {0} is the port and {1} the directory.
        m_statusLabel.setText(MessageFormat.format(s_resourceBundle.getString(
                m_daemon.isRunning() ? "IDS_STATUS_RUNNING" : "IDS_STATUS_STOPPED"), params));
    }

    /**
     * Shows the options dialog; accepted options are stored and the server restarted with them.
     */
    final void showOptions()
    {
        OptionsDlg optionsDlg = new OptionsDlg(this, m_serverOptions);
        optionsDlg.setModal(true);
        if (optionsDlg.showOptions())
        {
            m_serverOptions.writeOptions();
            // The old daemon is stopped and loses this listener before startServer creates its
            // replacement, so only the new daemon's events reach the table.
            m_daemon.stopServer();
            m_daemon.removeListener(this);
            startServer();
        }
    }

    /**
     * Stores the window settings and the options, stops the server and ends the application.
     */
    final void exit()
    {
        Properties options = m_serverOptions.getOptions();
        options.setProperty(ServerOptions.MAIN_WINDOW_SIZE_WIDTH, String.valueOf(getSize().width));
        options.setProperty(ServerOptions.MAIN_WINDOW_SIZE_HEIGHT, String.valueOf(getSize().height));
        options.setProperty(ServerOptions.MAIN_WINDOW_ORIGIN_X, String.valueOf(getLocation().x));
        options.setProperty(ServerOptions.MAIN_WINDOW_ORIGIN_Y, String.valueOf(getLocation().y));
        // convertColumnIndexToView finds where model column i now sits, so each width is saved
        // under its own setting even after the user drags columns. For example, if the percentage
        // column (model 2) was dragged to the front, view index 0 is read for
        // MAIN_WINDOW_COL_PERCENTAGE_COMPLETE.
        for (int i = 0; i < COLUMN_SETTINGS.length; i++)
            options.setProperty(COLUMN_SETTINGS[i], String.valueOf(m_sessionTable.getColumnModel().getColumn(m_sessionTable.convertColumnIndexToView(i)).getWidth()));
        // If the options cannot be written, a warning is logged and the exit still goes on.
        if (!m_serverOptions.writeOptions() && s_logger.isEnabledFor(Level.WARN))
            s_logger.log(Level.WARN, "The TFTP server options could not be stored");
        m_daemon.stopServer();
        dispose();
        System.exit(0);
    }

    /**
     * Progress is shown every 10 blocks.
     */
    public int tftpTransferEventFrequency()
    {
        return 10;
    }

    public void tftpMessage(final TftpEvent te)
    {
        // invokeLater makes the table model, m_sessions and the log dialog change only on the
        // event dispatch thread, whatever thread the daemon calls from.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                showEvent(te);
            }
        });
    }

    /**
     * Updates the session of the event's client and adds the event to the log; progress events
     * only update the session.
     */
    private void showEvent(TftpEvent te)
    {
        // Events with no address use the key "", so they share one session slot.
        String client = (te.getAddress() == null) ? "" : te.getAddress().getHostAddress();
        Session session = (Session) m_sessions.get(client);
        // Event 1 opens a session and appends its row. With 3 rows already shown, the new session
        // gets m_row 3 and shows number 4, with percentage and bytes at "0".
        if (te.getEventID() == 1)
        {
            session = new Session();
            session.m_row = m_sessionModel.getRowCount();
            m_sessions.put(client, session);
            m_sessionModel.addRow(new Object[] { new Integer(session.m_row + 1),
                DateFormat.getTimeInstance().format(session.m_start), "0", client, "0", "", "" });
        }
        // A client with no open session skips the table updates, but its event is still logged,
        // with no session number.
        if (session != null)
        {
            switch (te.getEventID())
            {
                case 2:
                    // Type 101 selects the write text and every other type the read text; the
                    // event argument fills {0}.
                    String command = (te.getType() == 101) ? "IDS_COMMAND_WRITE" : "IDS_COMMAND_READ";
                    m_sessionModel.setValueAt(MessageFormat.format(s_resourceBundle.getString(command),
                        new Object[] { te.getArg() }), session.m_row, COMMAND_COL);
                    break;
                case 5:
                    // Parses the argument as the total size; a non-numeric argument makes
                    // Long.parseLong throw.
                    session.m_size = Long.parseLong(te.getArg());
                    break;
                case 6:
                    m_sessionModel.setValueAt(te.getArg(), session.m_row, BYTES_COL);
                    if (session.m_size > 0)
                        m_sessionModel.setValueAt(String.valueOf(Long.parseLong(te.getArg()) * 100 / session.m_size), session.m_row, PERCENTAGE_COL);
                    break;
                case 3:
                    // Event 3 sets the percentage to 100 and falls through to event 4. Both remove
                    // the session from the map: the row stays, but later events from that client
                    // no longer update it. The local session is still used for this event's log
                    // entry.
                    m_sessionModel.setValueAt("100", session.m_row, PERCENTAGE_COL);
                    // fall through
                case 4:
                    m_sessions.remove(client);
                    break;
            }
        }
        // Progress events update only the table and are never logged.
        if (te.getEventID() == 6)
            return;

        // Every event ID needs an "IDS_EVENT_" key in the bundle; if the key is missing, getString
        // throws MissingResourceException.
        String description = MessageFormat.format(s_resourceBundle.getString("IDS_EVENT_" + te.getEventID()),
                new Object[] { te.getArg() });
        LogEntry logEntry = new LogEntry();
        logEntry.m_date = new Date();
        // Events without an address are logged under the bundle's system client label instead of
        // "".
        logEntry.m_client = (te.getAddress() == null) ? s_resourceBundle.getString("IDS_CLIENT_SYSTEM") : client;
        logEntry.m_description = description;
        if (session != null)
        {
            // The log records the zero-based row, while the table shows m_row + 1.
            logEntry.m_sessionNumber = session.m_row;
            // The elapsed time is a millisecond difference wrapped in a Date: 90 seconds after the
            // start gives Date(90000).
            logEntry.m_elapsedTime = new Date(logEntry.m_date.getTime() - session.m_start.getTime());
            // The status column always shows the description of the latest logged event for the
            // session.
            m_sessionModel.setValueAt(description, session.m_row, STATUS_COL);
        }
        m_logDlg.addLogEntry(logEntry);
    }

    /**
     * Starts the TFTP Server application with the options stored in tftpserver.properties in the
     * working directory.
     */
    public static void main(String[] args)
    {
        // Logging is set up before the frame is built, so the daemon and the frame log from their
        // first call.
        LoggingConfigurator.getInstance().initialiseLogging();
        new TftpServerFrame().show();
    }
}
