package com.calvavex.wsd.tns.client.dialogs.liveupdate;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileGroup;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.fetch.download.FileGroupRetrievalException;
import com.calvavex.wsd.tns.client.fetch.download.FileGroupRetrievalListener;
import com.calvavex.wsd.tns.client.fetch.download.FileGroupRetriever;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextPane;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.format.FileSizeFormat;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxEditor;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxRenderer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Lists the file groups a FileGroupRetriever reports, lets the user choose files per group and
 * starts their download. Results arrive through the retrieval listener callbacks. A one-minute
 * timeout closes the dialog if none arrives.
 */
public class DownloadSelectionDialog extends BTDialog implements ButtonPanelListener, FileGroupRetrievalListener,
        ListSelectionListener
{
    private static Logger s_logger = Logger.getLogger(DownloadSelectionDialog.class.getName());

    /** Timeout period for communication, in ms. */
    private final static int DOWNLOAD_TIMEOUT = 1000*60;

    /**
     * Class that deals with formatting the size of a file into various
     * units of semi-human friendlyness.
     */
    private FileSizeFormat m_fileSizeFormatter = new FileSizeFormat();

    /** Resource bundle for retrieving images and text strings. */
    private final static String s_bundleName =
            "com.calvavex.wsd.tns.client.dialogs.liveupdate.DownloadSelectionDialogResource";

    /**
     * The widths sum to 450 (55 + 260 + 135), the width given to the table's scroll pane.
     */
    private final static int PREFERRED_LOAD_WIDTH = 55;
    private final static int PREFERRED_GROUP_WIDTH = 260;
    private final static int PREFERRED_SIZE_WIDTH = 135;

    /** Column constants for the file group table. */
    private final static int LOAD_COLUMN  = 0;
    /**
     * These indexes are shared by the model, the renderer setup loop and getColumnName.
     * NUMBER_OF_COLUMNS must equal the highest index plus one.
     */
    private final static int GROUP_COLUMN   = 1;
    private final static int SIZE_COLUMN = 2;
    private final static int NUMBER_OF_COLUMNS = 3;

    /** Table that displays the group selection state. */
    private JTable m_groupSelectionTable = null;
    /** Table model underlying the group selection table (Specialised in this method so needs to be global) */
    private GroupTableModel m_tableModel = null;

    /** Text field that displays the disk space available */
    private JLabel m_diskSpaceAvailable = null;

    /** Text field that displays the disk space required */
    private JLabel m_diskSpaceRequired = null;

    private DisplayOnlyTextPane m_groupDescriptionTextPane = null;

    /** Text field that displays the download status of the file group list */
    private JLabel m_fileGroupDownloadStatus = null;

    /** Button panel instance */
    private ButtonPanel m_buttonPanel = null;

    /** Options action (enabled only while a file group row is selected) */
    private AbstractAction m_changeOptionAction = null;

    private LUData m_fetchData;
    private DownloadListener m_listener;

    private FileGroupRetriever m_groupRetriever;

    /** Flag indicating whether the download has responded yet. (ie either succeeded or failed) */
    private boolean m_downloadResponded = false;

    /**
     * Set by cancel, by the first failure and by the timeout, and never cleared. A dialog instance
     * therefore handles at most one such ending.
     */
    private boolean m_cancellationInProgress = false;

    /** The timer which fires asynchronous tasks. */
    private Timer m_timer; // null until the first retrieval is started.


    /**
     * Download selection dialog constructor.
     */

    public DownloadSelectionDialog(JFrame frame,Component parent, FileGroupRetriever retriever,
                                   LUData fetchData, DownloadListener listener)
    {
        super(frame, parent, s_bundleName);

        // Add listener for X being pressed. This needs to be same as cancel.
        addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelDownload();
            }
        });

        m_groupRetriever = retriever;
        m_fetchData = fetchData;
        m_listener = listener;

        setTitle(getLocalString("IDS_LABEL_Title"));

        buildComponents();
        DialogPosition.set(this, parent, 10, true, true);
    }

    /**
     * Build the GUI
     */
    private void buildComponents()
    {
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every component. Each block changes only some
        // fields, so the rest (insets, fill, anchor and any earlier gridwidth or weights) carry
        // over from the component before.
        GridBagConstraints cons = new GridBagConstraints();

	    Container pane = getContentPane();
        pane.setLayout(layout);

        cons.insets = new Insets(5, 5, 5, 5);
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 0.0;
        cons.anchor = GridBagConstraints.EAST;

        // Add logo
        cons.gridx = 0;
	    cons.gridy = 0;
        JLabel imageLabel = new JLabel(getImageIcon("IDS_IMAGEFILE_LiveUpdate"));
        layout.setConstraints(imageLabel, cons);
        pane.add(imageLabel);

        // Add initial descriptive text.
        cons.gridx = 1;
	    cons.gridy = 0;
        cons.gridwidth = 3;
        cons.weightx = 1.0;
        JLabel headingText = new JLabel(getLocalString("IDS_LABEL_MainDescription"));
        layout.setConstraints(headingText, cons);
        pane.add(headingText);

        // Add second descriptive text.
        Object messageDetails[] = {getLocalString("IDS_LABEL_TABLECOLUMN_Load")};
        // The Load column heading is passed as argument {0}, so the description names the column
        // the user ticks.
        String tableHeadingText = MessageFormat.format(getLocalString("IDS_LABEL_GroupSelectDescription"),
                messageDetails);
        JTextArea tableHeading = new JTextArea(tableHeadingText);
        tableHeading.setMinimumSize(new Dimension(150,60));
        tableHeading.setPreferredSize(new Dimension(200,60));

        tableHeading.setEditable(false);
        tableHeading.setLineWrap(true);
        tableHeading.setWrapStyleWord(true);
        tableHeading.setOpaque(false);
        cons.gridx = 0;
	    cons.gridy = 1;
        cons.gridwidth = 4;
        cons.weightx = 0.0;
        layout.setConstraints(tableHeading, cons);
        pane.add(tableHeading);

        // Add Status label (inc descriptive label next to it)
        JLabel statusLabel = new JLabel(getLocalString("IDS_LABEL_FileGroupDownloadStatus"));
        cons.gridx = 0;
	    cons.gridy = 2;
        cons.gridwidth = 1;
        layout.setConstraints(statusLabel, cons);
        pane.add(statusLabel);

        m_fileGroupDownloadStatus = new JLabel();
        cons.gridx = 1;
	    cons.gridy = 2;
        cons.gridwidth = 3;
        cons.weightx = 1.0;
        layout.setConstraints(m_fileGroupDownloadStatus, cons);
        pane.add(m_fileGroupDownloadStatus);

        // Add file group table
        Component table = createFileGroupTable();
        cons.gridx = 0;
	    cons.gridy = 3;
        cons.gridwidth = 2;
        cons.weighty = 1.0;
        cons.weightx = 0.6;
        layout.setConstraints(table, cons);
        pane.add(table);

        // Add group description panel
        JPanel groupDescriptionPanel = createGroupDescriptionPanel();
        cons.gridx = 2;
	    cons.gridy = 3;
        cons.gridwidth = 2;
        cons.weightx = 0.4;
        cons.weighty = 1.0;
        layout.setConstraints(groupDescriptionPanel, cons);
        pane.add(groupDescriptionPanel);

        // Add disk space related items
        cons.gridx = 0;
	    // Row 4 is left empty, and GridBagLayout gives an empty row no height. The empty boxes
	    // take columns 0 and 1 of rows 5 and 6, so the disk-space labels line up in columns 2 and
	    // 3 beneath the description panel.
	    cons.gridy = 5;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.gridwidth = 2;
        Component  h1 = Box.createHorizontalBox();
        layout.setConstraints(h1, cons);
        pane.add(h1);

        // Add disk space available
        JLabel diskSpaceAvailable = new JLabel(getLocalString("IDS_LABEL_DiskSpaceAvailable"));
        cons.gridx = 2;
	    cons.gridy = 5;
        cons.gridwidth = 1;
        cons.weighty = 0.0;
        cons.weightx = 0.0;
        layout.setConstraints(diskSpaceAvailable, cons);
        pane.add(diskSpaceAvailable);

        m_diskSpaceAvailable = new JLabel(); // this value will be set later
        cons.gridx = 3;
	    cons.gridy = 5;
        layout.setConstraints(m_diskSpaceAvailable, cons);
        pane.add(m_diskSpaceAvailable);

        cons.gridx = 0;
	    cons.gridy = 6;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.gridwidth = 2;
        Component  h2 = Box.createHorizontalBox();
        layout.setConstraints(h2, cons);
        pane.add(h2);

        // Add disk space needed
        JLabel diskSpaceRequired = new JLabel(getLocalString("IDS_LABEL_DiskSpaceRequired"));
        cons.gridx = 2;
	    cons.gridy = 6;
        cons.weightx = 0.0;
        layout.setConstraints(diskSpaceRequired, cons);
        pane.add(diskSpaceRequired);

        m_diskSpaceRequired = new JLabel(); // this value will be set later
        cons.gridx = 3;
	    cons.gridy = 6;
        layout.setConstraints(m_diskSpaceRequired, cons);
        pane.add(m_diskSpaceRequired);


        m_buttonPanel = new ButtonPanel(this);
        // Disable the Download button until we have something to download
        m_buttonPanel.getButtonAt(0).setEnabled(false);
        cons.gridx = 0;
	    cons.gridy = 7;
        cons.gridwidth = 4;
        layout.setConstraints(m_buttonPanel, cons);
        pane.add(m_buttonPanel);

        pack();
    }

    /**
     * Create file group list that will be used to populate the table once the
     * files are instantiated
     */

    private Component createFileGroupTable()
    {
        m_groupSelectionTable = new JTableWithClickableHeader();

        // Single selection, because the description panel and the Options action each work on one
        // group.
        m_groupSelectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_groupSelectionTable.getSelectionModel().addListSelectionListener(this);

        m_tableModel = new GroupTableModel(this);
        m_groupSelectionTable.setModel(m_tableModel);

        JScrollPane tableScrollPane = new JScrollPane(m_groupSelectionTable);
        TextCellRenderer cellRenderer = new TextCellRenderer();
        TableColumn column = null;
        for (int i=0; i<NUMBER_OF_COLUMNS; i++)
        {
            column = m_groupSelectionTable.getColumnModel().getColumn(i);
            switch(i)
            {
                case LOAD_COLUMN:
                    column.setPreferredWidth(PREFERRED_LOAD_WIDTH);
                    column.setCellRenderer(new MultiStateCheckBoxRenderer());
                    column.setCellEditor(new MultiStateCheckBoxEditor(m_tableModel));
                    break;
                case GROUP_COLUMN:
                    column.setPreferredWidth(PREFERRED_GROUP_WIDTH);
                    column.setCellRenderer(cellRenderer);
                    break;
                case SIZE_COLUMN:
                    column.setPreferredWidth(PREFERRED_SIZE_WIDTH);
                    column.setCellRenderer(cellRenderer);
                    break;
                default:
                    break;
            }
        }

        Dimension tableSize = new Dimension(450, 250);
        tableScrollPane.setMinimumSize(tableSize);
	    tableScrollPane.setPreferredSize(tableSize);

        return tableScrollPane;
    }

     /**
      * Create the panel that relates to the currently selected file group.
      */

    private JPanel createGroupDescriptionPanel()
    {
        JPanel groupDescriptionPanel = new JPanel();
        groupDescriptionPanel.setBorder(BorderFactory.createTitledBorder(
                getLocalString("IDS_LABEL_GroupDescriptionFrameTitle")));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        groupDescriptionPanel.setLayout(layout);

        cons.insets = new Insets(5, 5, 5, 5);
        cons.weightx = 0.0;
	    cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.EAST;

        // Add description text area
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 2;
        cons.weighty = 1.0;

        m_groupDescriptionTextPane = new DisplayOnlyTextPane();
        JScrollPane groupDescScrollPane = new JScrollPane(m_groupDescriptionTextPane);
        groupDescScrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(2,2,2,2)));
        layout.setConstraints(groupDescScrollPane, cons);
        groupDescriptionPanel.add(groupDescScrollPane);

        // Add Options button
        cons.gridx = 0;
	    cons.gridy = 1;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.gridwidth = 2;
        // The empty box fills row 1. With fill NONE, the Options button in column 1 of row 2 sits
        // in the bottom-right corner at its natural size.
        Component  h1 = Box.createHorizontalBox();
        layout.setConstraints(h1, cons);
        groupDescriptionPanel.add(h1);

        m_changeOptionAction =
		  new AbstractAction(getLocalString("IDS_LABEL_BUTTON_Options")) {
			// The action disables itself so it cannot be triggered again until
			// fileGroupChangeOption returns.
			public void actionPerformed(ActionEvent e) {
                // Make sure we don't get called again whilst active
                setEnabled(false);
                fileGroupChangeOption();
                setEnabled(true);
			}
          };
        m_changeOptionAction.setEnabled(false); // will be enabled once we have a row highlighted

        JButton optionsButton = new JButton(m_changeOptionAction);
        cons.gridx = 1;
	    cons.gridy = 2;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.SOUTHEAST;

        layout.setConstraints(optionsButton, cons);
        groupDescriptionPanel.add(optionsButton);

        Dimension groupDescSize = new Dimension(300, 280);
        groupDescriptionPanel.setPreferredSize(groupDescSize);
        return groupDescriptionPanel;
    }

    /**
     * Show the options for the selected file group.
     */

    final void fileGroupChangeOption()
    {
        // Needs a selected row; the Options action is enabled only while getSelectedRow() is 0 or
        // more. Table rows and the fetch data's group list share indexes because addGroups adds
        // rows in list order.
        int selectedRow = m_groupSelectionTable.getSelectedRow();
        String groupText = (String)m_tableModel.getValueAt(selectedRow, GROUP_COLUMN);
        FileGroupDetail ad = new FileGroupDetail(
                m_fetchData.getFrame(),
                 ((FileGroup)m_fetchData.getFileGroupList().get(selectedRow)),
                 groupText);

        ad.setVisible(true);
        // The row is found again by group name after the detail dialog returns. The first matching
        // row is refreshed, so duplicate names resolve to the earliest row.
        for (int x = 0; x < m_tableModel.getRowCount(); x++) {
	        String data = (String)m_tableModel.getValueAt(x, GROUP_COLUMN);
            if (data != null) {
                if (data.equals(groupText)) {
                    updateAgentRow(x);
                    break;
                }
            }
        }
    }

    /**
     * This method is called when the dialog is first shown allowing a timer to kick in
     * which will automatically close down the dialog should the download not succeed
     */
    public void retrieveAvailableDownloads()
    {
        // Cancelling the previous timer keeps only one timeout pending, so each attempt gets a
        // full DOWNLOAD_TIMEOUT (60 000 ms = one minute).
        if (null != m_timer) {
            m_timer.cancel();
        }

        m_timer = new Timer();
        final TimerTask timerTask = new ConnectionTimeoutTask(this);
        m_timer.schedule(timerTask, DOWNLOAD_TIMEOUT);

        // Cleared before the request is issued, so a callback that arrives during
        // getAvailableFileGroupsList is not overwritten afterwards.
        m_downloadResponded = false;
        m_fileGroupDownloadStatus.setText(getLocalString("IDS_LABEL_DownloadInProgress"));
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        m_groupRetriever.getAvailableFileGroupsList(this);
        show();
    }


    /**
     * Download the currently selected file groups
     */
    private void launchDownload()
    {
        List fileGroupList = m_fetchData.getFileGroupList();

        boolean filesHaveBeenSelected = false;
        Iterator iter = fileGroupList.iterator();
        while (iter.hasNext()) {
            FileGroup fileGroup = (FileGroup)iter.next();
            if (fileGroup.numberOfFilesSelectedForDownload() > 0) {
                filesHaveBeenSelected = true;
                break; // a file has been selected so break
            }
        }
        // At least one file in some group must be selected. Otherwise only an information message
        // is shown and the dialog stays open.
        if (filesHaveBeenSelected) {
            if (verifyDiskSpaceRequirements()) {
                // The dialog is disposed before the download starts. The listener is notified
                // after downloadFileGroups returns, so this path calls it directly rather than
                // going through closeDialog.
                if (null != m_timer) {
                    m_timer.cancel();
                }
                dispose();
                m_groupRetriever.downloadFileGroups();
                if (null != m_listener) {
                    m_listener.downloadComplete();
                }
            }
        } else {
                OptionPane.showMessageDialog(
                    this, getLocalString("IDS_MSG_NoSelection"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Invoked when the dialog is cancelled for any reason
     */
    final void cancelDownload()
    {
        // Setting the cancellation flag makes any later failure callback, authentication prompt or
        // timeout do nothing.
        m_groupRetriever.cancelRetrieval();
        setCancellationInProgress();
        closeDialog();
    }

    /**
     * Cancel, window close, failure, nothing to download and timeout all end here; a started
     * download does not. The listener is told before the dialog is disposed.
     */
    private void closeDialog()
    {
        if (null != m_timer) {
            m_timer.cancel();
        }
        if (null != m_listener) {
            m_listener.downloadComplete();
        }
        dispose();
    }

    /**
     * Abstract inherits implementation fired when button selected.
     */

    public void buttonFired(int index)
    {
        // Indexes follow the ButtonPanel's button order: 0 Download, 1 Cancel, 2 Help. Any other
        // index is ignored.
        switch(index)
        {
            case 0: // Download
                launchDownload();
                break;

            case 1: // Cancel
                cancelDownload();
                break;

            case 2: // Help
                showHelp();
        }
    }

    /**
     * Method to update the specified row in the file group table.
     * @param row Index of the row to update.
     */
    private void updateAgentRow(int row)
    {
        List fileGroupList = m_fetchData.getFileGroupList();
        if (null != fileGroupList)
        {
            int checkState = 0;
            FileGroup fileGroup = (FileGroup)fileGroupList.get(row);

            int filesToDownload = fileGroup.numberOfFilesSelectedForDownload();
            // Load state is 0 for none selected, 1 for all and 2 for some. Example: 3 of 5 files
            // selected gives 2, and 5 of 5 gives 1. A count above size() leaves 0.
            if (filesToDownload == 0) {
                checkState = 0; // no files checked
            }else if (filesToDownload < fileGroup.size()) {
                checkState = 2; // some files checked
            }else if (filesToDownload == fileGroup.size()) {
                checkState = 1; // all files checked
            }

            long totalGroupSize = fileGroup.getDownloadRequestTotalFileSize();

            m_tableModel.updateRow(row,
                    new Integer(checkState),
                    fileGroup.getGroupName(),
                    new Long(totalGroupSize));

             // Both totals follow the current selection, so they are refreshed with every row
             // update.
             m_diskSpaceAvailable.setText(m_fileSizeFormatter.format(m_fetchData.getAvailableDiskSpace()));
             m_diskSpaceRequired.setText(m_fileSizeFormatter.format(m_fetchData.getTotalDiskNeeded()));
        }
    }

    /**
     * Test routine for displaying the dialog in isolation.
     */
    public static void main(String args[])
    {
        try {
            // If the Windows look and feel cannot be set, the failure is ignored and the default
            // look and feel stays.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) { }

        // Initialise logging
        LoggingConfigurator.getInstance().initialiseLogging();

        // All arguments are null. The constructor and buildComponents only store them, so the
        // dialog is shown empty. The process exits as soon as show() returns.
        DownloadSelectionDialog dlg = new DownloadSelectionDialog(null, null, null, null, null);
        dlg.show();
        System.exit(0);
    }

    /**
     * Inherits implementation called by the FileGroupRetriever to inform us that a
     * retrieval has failed for some reason.
     */
    public void retrievalFailed(final FileGroupRetrievalException downloadException)
    {
        // Only the first of failure, timeout or cancel is acted on. This method sets the flag
        // itself, so a later failure report or the timeout task finds it set and does nothing.
        if (!isCancellationInProgress()) {
            setCursor(Cursor.getDefaultCursor());
            setCancellationInProgress();
            m_downloadResponded = true;
            m_fileGroupDownloadStatus.setText(
                    getLocalString("IDS_LABEL_DownloadFailed"));

            String failureMessage = "";
            final int errorCode = downloadException.getErrorCode();
            // Codes 1 and 4 get the full application name merged into the message, while codes 2,
            // 3 and 6 use the text as is. Any other code leaves the message empty, but the box is
            // still shown and the dialog closed.
            switch (errorCode)
            {
                case 1: // no update directory found
                    failureMessage = SISystemInfo.getSystemInfo().formatFullAppName(
                            getLocalString("IDS_MSG_NoUpdateDirectoryFound"));
                    break;

                case 4: // bad update class
                    failureMessage = SISystemInfo.getSystemInfo().formatFullAppName(
                            getLocalString("IDS_MSG_BadUpdateClass"));
                    break;

                case 2: // file access error
                    failureMessage = getLocalString("IDS_MSG_FileAccessError");
                    break;

                case 3: // no internet connection
                    failureMessage = getLocalString("IDS_MSG_NoInternetConnection");
                    break;

                case 6: // authentication cancelled
                    failureMessage = getLocalString("IDS_MSG_AuthenticationCancelled");
                    break;
            }

            OptionPane.showMessageDialog(this, failureMessage, JOptionPane.INFORMATION_MESSAGE);
            closeDialog();
        }
    }

    /**
     * Inherits implementation called by the FileGroupRetriever to inform us that a
     * retrieval has failed for lack of external credentials.
     */
    public void authenticationRequired()
    {
        // This operation needs to be performed on the AWT thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() {
                if (!isCancellationInProgress()) { // we may have cancelled whilst computing
                    setCursor(Cursor.getDefaultCursor());
                    // Marking a response stops a pending timeout from acting while the user types
                    // credentials. retrieveAvailableDownloads clears the flag again for the retry.
                    m_downloadResponded = true;

                    m_fileGroupDownloadStatus.setText(
                            getLocalString("IDS_LABEL_AuthenticationRequired"));

                    // True unless both proxy use and proxy authentication are already switched on,
                    // that is until the branch below has applied credentials once.
                    boolean isFirstPass = (OsHTTPConnection.getUseProxy() == false)
                            || (OsHTTPConnection.getUseAuthentication() == false);

                    AuthenticationRequestorDialog  jd =
                            new AuthenticationRequestorDialog(m_frame, m_frame, isFirstPass);

                    jd.setVisible(true);

                    // On confirm, both connection flags are set so a later prompt is not a first
                    // pass. The retry then restarts the one-minute timer and calls show() again.
                    // On cancel, the failure path reports AUTHENTICATION_CANCELLED and closes the dialog.
                    if (!jd.cancelled()) {
                        // User has attempted to authenticate so update credentials
                        OsHTTPConnection.setUseProxy(true);
                        OsHTTPConnection.setUseAuthentication(true);
                        OsHTTPConnection.setProxyUsername(jd.getUsername());
                        OsHTTPConnection.setProxyPassword(new String(jd.getPassword()));
                        // Credentials have been applied, so try download again.
                        retrieveAvailableDownloads();
                    } else {
                        // Authentication attempt cancelled
                        retrievalFailed(new FileGroupRetrievalException(FileGroupRetrievalException.AUTHENTICATION_CANCELLED));
                    }
                }
            }
        });
    }

    /**
     * Inherits implementation called to inform us that a retrieval has succeeded.
     */
    public void retrievalComplete(boolean hasAvailableFiles)
    {
        setCursor(Cursor.getDefaultCursor());
        m_downloadResponded = true;

        m_fileGroupDownloadStatus.setText(
                getLocalString("IDS_LABEL_DownloadComplete"));

        // Rows must be added before row 0 is selected below, because the selection listener reads
        // the group at the selected index. The Download button is enabled only on this path.
        if (hasAvailableFiles) {
            // Get disk space available for group download
            m_fetchData.calculateAvailableDiscSpace();

            // A negative value leaves the available-space label blank.
            if(m_fetchData.getAvailableDiskSpace() >= 0) {
                // Populate space available label
                m_diskSpaceAvailable.setText(
                        m_fileSizeFormatter.format(m_fetchData.getAvailableDiskSpace()));
            }

            // Add file group rows to table
            m_tableModel.addGroups(m_fetchData.getFileGroupList());

            // Calculate disk needed based on all files available
            m_diskSpaceRequired.setText(m_fileSizeFormatter.format(m_fetchData.getTotalDiskNeeded()));

            // Enable the Download button
            m_buttonPanel.getButtonAt(0).setEnabled(true);

            // Make sure first item is selected in table
            m_groupSelectionTable.getSelectionModel().setSelectionInterval(0,0);
        } else {
            OptionPane.showMessageDialog(
		        this, getLocalString("IDS_LABEL_NothingToDownload"), JOptionPane.INFORMATION_MESSAGE);
            closeDialog();
        }
    }

    /**
     * Convenience method, to allow check on whether we have sufficient space for
     * any file download actions. Also updates space values displayed in interface.
     * This just returns the true/false to say whether or not we have sufficient space.
     */
    private boolean verifyDiskSpaceRequirements()
    {
        boolean spaceReqsMet = true; // initially...
        long spaceAvailable = 0;
        long spaceRequired = 0;

        // Available space is recalculated on every check rather than reused from when the list
        // arrived.
        m_fetchData.calculateAvailableDiscSpace();
        spaceAvailable = m_fetchData.getAvailableDiskSpace();
        spaceRequired = m_fetchData.getTotalDiskNeeded();

        if (spaceAvailable >= 0) {
                m_diskSpaceAvailable.setText(m_fileSizeFormatter.format(spaceAvailable));
        }
        m_diskSpaceRequired.setText(m_fileSizeFormatter.format(spaceRequired));

        // Equal values pass. Example: 200 MB required against 150 MB available shows the message
        // and returns false. A negative available value leaves its label unchanged and, being
        // below any non-negative requirement, also fails the check.
        if(spaceRequired > spaceAvailable) {
            OptionPane.showMessageDialog(this,
                    getLocalString("IDS_MSG_ExtraDiskSpaceRequired"), OptionPane.CONFIRMATION_MESSAGE);
            spaceReqsMet = false;
        }

        return spaceReqsMet;
    }

    /**
     * Implmentation of Selection listener for table item selection events
     */
    public void valueChanged(ListSelectionEvent e)
    {
        updateFileGroupDescription();
    }

    /**
     * Displays the description for the currently selected file group in the
     * description text area.
     */
    private void updateFileGroupDescription()
    {
        // getSelectedRow() returns -1 when nothing is selected, for example while the table is
        // empty.
        int row = m_groupSelectionTable.getSelectedRow();

        // Check that selection is actually valid
        if (row >= 0) {
            m_changeOptionAction.setEnabled(true); // enable options button
            FileGroup fileGroup = (FileGroup)m_fetchData.getFileGroupList().get(row);
            m_groupDescriptionTextPane.setText(fileGroup.getGroupDescription());
        } else {
            m_changeOptionAction.setEnabled(false); // disable options
            m_groupDescriptionTextPane.setText("");
        }
        // Moving the caret to the start shows a long description from its top.
        m_groupDescriptionTextPane.setCaretPosition(0); // Scroll up if necessary
    }

    /**
     * Table Model for the file group table
     */
    static class GroupTableModel extends AbstractTableModel
    {
        Vector m_rows;
        Vector m_files;
        private final DownloadSelectionDialog dialog;

        public GroupTableModel(DownloadSelectionDialog dialog)
        {
            this.dialog = dialog;
            m_rows = new Vector();
        }

        /**
         * Fires no table event; callers fire one after adding, as addGroups does.
         */
        public void addRow(Integer load, String group, Long size)
        {
            NodeRow nr = new NodeRow(load, group, size);
            m_rows.addElement(nr);
        }

        public void updateRow(int row, Integer load, String group, Long size)
        {
            NodeRow nr = (NodeRow)m_rows.elementAt(row);
            nr.m_load = load;
            nr.m_group = group;
            nr.m_size = size;

            fireTableRowsUpdated(row, row);
        }

        protected class NodeRow
        {
            Integer m_load;
            String m_group;
            Long m_size;

            public NodeRow(Integer load, String group, Long size)
            {
                m_load = load;
                m_group = group;
                m_size = size;
            }
        }

        protected Integer getLoad(int row)
        {
            if ((row >= 0) && (row < getRowCount())) {
                NodeRow nr = (NodeRow)m_rows.elementAt(row);
                return nr.m_load;
            }

            return null;
        }

        protected String getGroup(int row)
        {
            if ((row >= 0) && (row < getRowCount())) {
                NodeRow nr = (NodeRow)m_rows.elementAt(row);
                return nr.m_group;
            }

            return null;
        }

        /**
         * The size is held as a Long but returned as formatted text for display.
         */
        protected String getSize(int row)
        {
            if ((row >= 0) && (row < getRowCount())) {
                NodeRow nr = (NodeRow)m_rows.elementAt(row);
                return dialog.m_fileSizeFormatter.format(nr.m_size);
            }

            return null;
        }

        public int getColumnCount()
        {
            return NUMBER_OF_COLUMNS;
        }

        public int getRowCount()
        {
            return m_rows.size();
        }

        public String getColumnName(int i)
        {
            String name = null;

            switch(i)
            {
                case LOAD_COLUMN:
                    name = dialog.getLocalString("IDS_LABEL_TABLECOLUMN_Load");
                    break;
                case GROUP_COLUMN:
                    name = dialog.getLocalString("IDS_LABEL_TABLECOLUMN_FileGroup");
                    break;
                case SIZE_COLUMN:
                    name = dialog.getLocalString("IDS_LABEL_TABLECOLUMN_Size");
                    break;
                default:
                    name = null;
            }

            return name;
        }

        public Object getValueAt(int row, int col)
        {
            Object retval = null;

            if ((row >= 0) && (row < getRowCount()))
            {
                switch(col)
                {
                    case LOAD_COLUMN:
                        retval = getLoad(row);
                        break;
                    case GROUP_COLUMN:
                        retval = getGroup(row);
                        break;
                    case SIZE_COLUMN:
                        retval = getSize(row);
                        break;
                    default:
                        retval = null;
                }
            }

            return retval;
        }

        /**
         * Column classes come from row 0. Load is an Integer, matching the multi-state checkbox
         * renderer. Group and Size are Strings, since getSize returns formatted text.
         */
        public Class getColumnClass(int c)
        {
            return getValueAt(0, c).getClass();
        }

        /**
         * Values keep their types: Integer load state, String name, Long size. A value of the
         * wrong type throws ClassCastException, which is logged, and the cell keeps its old value.
         */
        public void setValueAt(Object value, int row, int col)
        {
            if ((row >= 0) && (row < getRowCount()))
            {
                NodeRow nr = (NodeRow)m_rows.elementAt(row);

                try {
                    switch(col)
                    {
                        // updateCheckBox refreshes the row from the group's file selections first.
                        // The editor's value is then stored over that refreshed load state.
                        case LOAD_COLUMN:
                            updateCheckBox(row, (Integer)value);
                            nr.m_load = (Integer)value;
                            break;
                        case GROUP_COLUMN:
                            nr.m_group = (String)value;
                            break;
                        case SIZE_COLUMN:
                            nr.m_size = (Long)value;
                            break;
                        default:
                            // Do nothing here
                    }
                }catch(Exception e) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR,
                                "Failed to set value in table (row "+row+", col "+col+")",
                                e);
                    }
                }
            }
        }

        public boolean isCellEditable(int row, int col)
        {
            return col == LOAD_COLUMN;
        }

        /**
         * State 0 clears and state 1 selects every file in the group. State 2 (some files) changes
         * no selections and only refreshes the row and the disk-space labels.
         */
        public void updateCheckBox(int row, Integer load)
        {
            if ((row >= 0) && (row < getRowCount()))
            {
                List fileGroupList = dialog.m_fetchData.getFileGroupList();
                FileGroup fileGroup = (FileGroup)fileGroupList.get(row);

                if (load.intValue() == 0) {
                    // Deselect entire group of files
                    fileGroup.updateFileDownloadStates(0);
                } else if (load.intValue() == 1) {
                    // Select entire group of files
                    fileGroup.updateFileDownloadStates(1);
                }

                dialog.updateAgentRow(row);
            }
        }

        /**
         * Rows are appended in list order, so row n always describes group n of the fetch data.
         * fireTableDataChanged runs once after the loop, not once per row. A null list adds
         * nothing and fires no event.
         */
        public void addGroups(List groupList)
        {
            if(null != groupList ) {
                FileGroup fileGroup = null;
                long totalGroupSize = 0;

                // Add all elements to table
                Iterator iter = groupList.iterator();
                while(iter.hasNext()) {
                    fileGroup = (FileGroup)iter.next();
                    totalGroupSize = fileGroup.getDownloadRequestTotalFileSize();

                    // Same state rules as updateAgentRow: 0 none, 1 all, 2 some.
                    int checkState = 1;// by default all selected
                    int filesToDownload = fileGroup.numberOfFilesSelectedForDownload();
                    if(filesToDownload == 0) {
                        checkState = 0; // no files checked
                    }else if(filesToDownload < fileGroup.size()){
                        checkState = 2; // some files checked
                    }else if(filesToDownload == fileGroup.size()) {
                        checkState = 1; // all files checked
                    }

                    dialog.m_tableModel.addRow(
                            new Integer(checkState),
                            fileGroup.getGroupName(),
                            new Long(totalGroupSize));
                }

                dialog.m_tableModel.fireTableDataChanged();
            }
        }
    }

    /**
     * Synchronized because the timer thread and the UI thread both read and set this flag.
     */
    private synchronized void setCancellationInProgress() {
        m_cancellationInProgress = true;
    }

    private synchronized boolean isCancellationInProgress() {
        return m_cancellationInProgress;
    }

    /**
     * Fires on the Timer's own thread one minute after a request starts and hands its work to the
     * AWT thread. It acts only when no
     * callback has arrived and nothing has cancelled. It sets the cancellation flag before
     * cancelling the retrieval, so a failure reported in response to that cancel is ignored by
     * retrievalFailed.
     */
    private static class ConnectionTimeoutTask extends TimerTask
    {
        private final DownloadSelectionDialog dialog;

        private ConnectionTimeoutTask(DownloadSelectionDialog dialog)
        {
            this.dialog = dialog;
        }
        public void run()
        {
            // This operation needs to be performed on the AWT thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    // If there has been no response within a certain amount of time
                    // we should cancel the download and close the dialog.
                    if (!dialog.m_downloadResponded && !dialog.isCancellationInProgress()) {
                        dialog.setCancellationInProgress();
                        dialog.m_groupRetriever.cancelRetrieval();
                        String failureMessage = dialog.getLocalString("IDS_MSG_NoInternetConnection");
                        OptionPane.showMessageDialog(dialog, failureMessage, JOptionPane.INFORMATION_MESSAGE);
                        dialog.closeDialog();
                    }
                }
            });
        }
    }

}
