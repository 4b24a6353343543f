package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressFactory;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressListenerInterface;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressProviderInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.dialogs.SafeDialogLauncher;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEventListenerAdapter;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEventListenerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Presents the progress of an Agent update and also acts as
 * the handler for progress events fired from the server.
 */
public class AUProgressDlg
        extends JDialog
        implements KeyListener, AUDevPlugInEventListenerInterface, BaseApi_StatusProgressProviderInterface {

    /** Logger for this class and subclasses */
    private static Logger s_logger = Logger.getLogger(
            AUProgressDlg.class.getName()
    );

    /** The help topic associated with the Agent Update progress dialog. */
    private final int DEFAULT_HELP_TOPIC = 230;

    private JProgressBar m_overallProgressBar;
    private JProgressBar m_currentDeviceProgressBar;
    private JLabel m_deviceProgressLabel;
    private String m_deviceProgressText = null;

    private int m_deviceCounter = 0; // Incremented when an individual device update completes.
    private int m_perDeviceProgress = 0; // the share of the overall progress taken by one device. This is used to
    // calculate the overall progress value as a percentage of the total number of devices.
    private int m_numberOfDevicesToUpdate = 0;

    // UpdateSummary counters.
    private int m_successfullCompletions = 0;
    private int m_errors = 0;
    private int m_warnings = 0; // Need to find out how to arrive at number of warnings.

    boolean m_cancel = false;
    boolean m_updatesComplete = false;

    private BaseApi_BVCFrameInterface m_bvcFrame;
    private boolean m_bStartMinimised;
    private boolean m_bIsMinimised;
    private BaseApi_StatusProgressListenerInterface m_progressListener;
    private String m_statusBarProgressText;
    private AUTaskListenerInterface m_listener;

    private final int NAME_COLUMN = 0;
    private final int STATUS_COLUMN = 1;
    private JTable m_deviceStatusTable;
    private DeviceStatusTableModel m_deviceStatusTableModel;

    private javax.swing.Icon m_logoNotAnimated;
    private javax.swing.Icon m_logoAnimated;
    private JLabel m_logoLabel;
    private BaseApi_ResourceHandlerInterface m_resourceBundle;
    private BaseApi_ResourceHandlerInterface m_genericBundle;
    private AgentUpdateClient m_auClient; // Client to do the actual update.

    private List m_devices;

    private AbstractAction m_hideAction;
    private AbstractAction m_cancelAction;
    private AbstractAction m_helpAction;

    /**
     * Creates a new instance.
     *
     * @param bvcFrame a handle for the BVC main frame.
     * @param devices a <code>List</code> of <code>AUUpdateDeviceInfo</code>
     * to update.
     */
    public AUProgressDlg(BaseApi_BVCFrameInterface bvcFrame, List devices) {
        this(bvcFrame, devices, null, false);
    }

    /**
     * Creates a new instance.
     *
     * @param bvcFrame a handle for the BVC main frame.
     * @param devices a <code>List</code> of <code>AUUpdateDeviceInfo</code>
     * objects.
     * @param listener an optional listener which will be alerted when
     * the dialog ends.
     * @param bStartMinimised if <code>true</code> then starts hidden
     * and displays a status progress message in the BVC main frame.
     */
    public AUProgressDlg(BaseApi_BVCFrameInterface bvcFrame, List devices, AUTaskListenerInterface listener, boolean bStartMinimised) {
        super(bvcFrame.getJFrame());

        m_bvcFrame = bvcFrame;
        m_auClient = new AgentUpdateClient(m_bvcFrame);
        m_devices = devices;
        // The device list must be non-null and non-empty. An empty list makes the per-device step
        // in setInitialState divide by zero, which throws ArithmeticException from this
        // constructor.
        m_numberOfDevicesToUpdate = m_devices.size();
        m_listener = listener;
        m_bStartMinimised = bStartMinimised;
        m_bIsMinimised = bStartMinimised;
        // Create status progress pane handler.
        m_progressListener =
                BaseApi_StatusProgressFactory.createStatusProgressListener(m_bvcFrame, this);
        // The status-bar item is registered here and removed only in dismissDialog.
        m_progressListener.addStatusProgress();

        // Get the resource bundles that the dialog needs, using BaseApi functionality.
        m_resourceBundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
        m_genericBundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/coms/wsd/tnsext/shelf/gui/Bundle1");

        // Set the dialog's title.
        setTitle(MessageFormat.format(m_resourceBundle.getString("IDS_Title"), BaseApi_SystemFactory.getSystemInterface().getAppName(true)));
        m_statusBarProgressText = m_resourceBundle.getString("IDS_STATUS_PROGRESS");
        buildComponents();

        addKeyListener(this);
        // This must run after buildComponents, because it fills the table model and the device
        // label created there.
        setInitialState();
        // Positioning happens after pack() in buildComponents, so the final size is known.
        DialogPosition.set(this, bvcFrame.getJFrame(), 10, false, true);
    }

    /**
     * Constructs the GUI components and generally lays out the dialog.
     */
    private void buildComponents() {
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every component. setConstraints stores a copy, so
        // changing cons afterwards does not move components already placed.
        GridBagConstraints cons = new GridBagConstraints();
        Container pane = getContentPane();
        pane.setLayout(layout);

        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.EAST;
        Insets defaultInsets = new Insets(5, 5, 5, 5);
        cons.insets = defaultInsets;

        /*
         * The General Header Label spans two grid places for the sake
         * of the animated logo that is displayed at the top-right
         * of the dialog.
         */
        cons.weightx = 0;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 2;
        cons.weightx = 1;
        /* A read-only JTextArea styled like a JLabel is used for the header. */
        JTextArea generalHeaderLabel = new JTextArea(m_resourceBundle.getString("IDS_GeneralHeader"));
        generalHeaderLabel.setEditable(false);
        generalHeaderLabel.setOpaque(false);
        // The header borrows the default label font so it matches the JLabels around it.
        generalHeaderLabel.setFont(new JLabel().getFont());

        // The animated and the still logo.
        m_logoAnimated = m_genericBundle.getImage("3ComRings");
        m_logoNotAnimated = m_genericBundle.getImage("3ComRingsNoAnim");

        // Add the AU Progress Icon
        cons.gridx = 3;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.weightx = 0;
        // Add Icon into a Panel, to get a lowered border round the animation.
        JPanel animPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        animPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        // Create the JLabel housing the animation - initially use non-animated version.
        m_logoLabel = new JLabel(m_logoNotAnimated);
        animPanel.add(m_logoLabel);

        // Create a panel to hold the Header Label and the Animation.
        JPanel topPanel = new JPanel();
        GridBagLayout topPanelLayout = new GridBagLayout();
        topPanel.setLayout(topPanelLayout);
        GridBagConstraints topPanelCons = new GridBagConstraints();
        topPanelCons.insets = defaultInsets;
        topPanelCons.anchor = GridBagConstraints.WEST;

        topPanelCons.gridx = 0;
        topPanelCons.gridy = 0;
        topPanelCons.weightx = 1.0;
        topPanelLayout.setConstraints(generalHeaderLabel, topPanelCons);
        topPanel.add(generalHeaderLabel);

        topPanelCons.gridx = 1;
        topPanelCons.gridy = 0;
        topPanelCons.weightx = 0.0;
        topPanelLayout.setConstraints(animPanel, topPanelCons);
        topPanel.add(animPanel);

        // Add top Panel to main grid bag.
        cons.gridx = 0;
        cons.gridy = 0;
        // This gridwidth of 4 is not reset, so rows 1 to 6 also span all four columns.
        cons.gridwidth = 4;
        cons.weightx = 1;
        layout.setConstraints(topPanel, cons);
        pane.add(topPanel);

        // Progress section.
        cons.gridx = 0;
        cons.gridy = 1;
        JLabel overallProgressLabel = new JLabel(m_resourceBundle.getString("IDS_OverallProgressHeader"));
        layout.setConstraints(overallProgressLabel, cons);
        pane.add(overallProgressLabel);

        // Overall progress bar spans hide, cancel and help button columns.
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridwidth = 4;
        m_overallProgressBar = new JProgressBar();
        m_overallProgressBar.setStringPainted(false);
        layout.setConstraints(m_overallProgressBar, cons);
        pane.add(m_overallProgressBar);

        // Device progress section.
        cons.gridx = 0;
        cons.gridy = 3;
        m_deviceProgressLabel = new JLabel();
        layout.setConstraints(m_deviceProgressLabel, cons);
        pane.add(m_deviceProgressLabel);

        // Current device progress bar.
        cons.gridx = 0;
        cons.gridy = 4;
        m_currentDeviceProgressBar = new JProgressBar();
        m_currentDeviceProgressBar.setStringPainted(false);
        layout.setConstraints(m_currentDeviceProgressBar, cons);
        pane.add(m_currentDeviceProgressBar);

        // Device status table.
        cons.gridx = 0;
        cons.gridy = 5;
        cons.weightx = 1;
        // Only the table row has vertical weight, so extra height from resizing goes to the table.
        cons.weighty = 1;
        Component statusTable = buildDeviceStatusTable();
        layout.setConstraints(statusTable, cons);
        pane.add(statusTable);

        // Insert separator to denote button section.
        cons.gridx = 0;
        cons.gridy = 6;
        cons.weightx = 1;
        cons.weighty = 0;
        JSeparator buttonSectionSeparator = new JSeparator();
        layout.setConstraints(buttonSectionSeparator, cons);
        pane.add(buttonSectionSeparator);

        // Use horizontal glue to ensure that buttons are right justified, like other controls.
        cons.gridx = 0;
        cons.gridy = 7;
        // The glue takes columns 0 and 1 with horizontal weight, which pushes the button panel in
        // columns 2 and 3 to the right edge.
        cons.gridwidth = 2;
        cons.weightx = 1;
        Component glue = Box.createHorizontalGlue();
        layout.setConstraints(glue, cons);
        pane.add(glue);

        // Buttons <Hide> <Cancel> <Help>.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 3, 10, 10));
        m_hideAction = new AbstractAction(m_resourceBundle.getString("IDS_HideButton")) {
            public void actionPerformed(ActionEvent e) {
                hide();
            }
        };
        JButton hideButton = new JButton(m_hideAction);
        buttonPanel.add(hideButton);
        m_cancelAction = new AbstractAction(m_resourceBundle.getString("IDS_CancelButton")) {
            public void actionPerformed(ActionEvent e) {
                cancelUpdate();
            }
        };
        JButton cancelButton = new JButton(m_cancelAction);
        buttonPanel.add(cancelButton);
        m_helpAction = new AbstractAction(m_resourceBundle.getString("IDS_HelpButton")) {
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        };
        JButton helpButton = new JButton(m_helpAction);
        buttonPanel.add(helpButton);

        cons.gridx = 2;
        cons.gridy = 7;
        cons.gridwidth = 2;
        cons.weightx = 0;
        layout.setConstraints(buttonPanel, cons);
        pane.add(buttonPanel);

        // pack() runs after every component is added, so the preferred sizes, including the
        // table's 550x250 scroll pane, decide the dialog size.
        this.pack();
    }

    /**
     * Builds the device status table which appears close to the bottom
     * of the dialog and shows a list of devices that were selected for
     * agent upload along with the current / latest status message.
     *
     * @return a <code>Component</code> which represents the device table.
     */
    private Component buildDeviceStatusTable() {
        java.util.ArrayList columnNames = new java.util.ArrayList(2);

        columnNames.add(m_resourceBundle.getString("IDS_DeviceNameColumn"));
        columnNames.add(m_resourceBundle.getString("IDS_DeviceStatusColumn"));

        m_deviceStatusTableModel = new DeviceStatusTableModel(this, columnNames);
        m_deviceStatusTable = new JTable(m_deviceStatusTableModel);
        m_deviceStatusTable.getTableHeader().setReorderingAllowed(false);

        TextCellRenderer textRenderer = new TextCellRenderer();
        TableColumn col0 = m_deviceStatusTable.getColumnModel().getColumn(0);
        col0.setCellRenderer(textRenderer);
        TableColumn col1 = m_deviceStatusTable.getColumnModel().getColumn(1);
        col1.setCellRenderer(textRenderer);
        col1.setMinWidth(200);

        m_deviceStatusTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(m_deviceStatusTable);

        scrollPane.setPreferredSize(new Dimension(550, 250));
        return scrollPane;
    }

    // Display the initial state of all components.
    private void setInitialState() {
        // Build a list of DeviceStatus objects with the initial status.
        java.util.ArrayList deviceStatusData = new java.util.ArrayList();

        // Every row starts as pending. The step computed below uses integer division, so the
        // shares rarely add up to 100. With 3 devices the step is 33 and finished devices reach
        // only 99. With more than 100 devices the step is 0, and the overall bar stays still until
        // updateComplete.
        for (int i = 0; i < m_devices.size(); i++) {
            AUUpdateDeviceInfo dev =
                    (AUUpdateDeviceInfo) m_devices.get(i);
            String updateStatus = m_resourceBundle.getString("IDS_STATE_PENDING");
            DeviceStatus devStatus =
                    new DeviceStatus(dev, updateStatus);

            deviceStatusData.add(devStatus);
        }

        // Calculate the progress step value.
        m_perDeviceProgress = (100 / deviceStatusData.size());

        // Load the list into the TableModel and update the display.
        m_deviceStatusTableModel.updateTableData(deviceStatusData);

        // The label starts at device 1, because the counter counts finished devices.
        setDeviceProgressLabel(m_deviceCounter + 1);

        // Select the first device.
        m_deviceStatusTable.getSelectionModel().setSelectionInterval(0, 0);
    }

    private void updateComplete() {
        // mark updates as complete. Set progress to 100% if necessary!
        m_updatesComplete = true;
        // The bars are forced to 100 because the integer per-device step can leave the overall bar
        // short of it. The completion flag above is set first, so any later events are ignored.
        m_overallProgressBar.setValue(100);
        m_currentDeviceProgressBar.setValue(100);
        // Stop the logo animation by replacing with a non-animated icon.
        m_logoLabel.setIcon(m_logoNotAnimated);
        // The summary is launched before the client is told it has finished and before this dialog
        // is disposed. The optional listener is notified last, in dismissDialog.
        showSummary();
        m_auClient.finishedUpdating();
        dismissDialog();
    }

    private void showSummary() {
        UpdateSummary summaryDlg =
                new UpdateSummary(m_bvcFrame, m_errors, m_warnings, m_successfullCompletions, m_numberOfDevicesToUpdate, m_auClient.getSummaryList());

        SafeDialogLauncher.launchDialog(m_bvcFrame.getJFrame(), summaryDlg);
    }

    /**
     * Sets the text on the progress label beside the progress bar that
     * represents the current device being processed.
     *
     * @param deviceNumber the <code>int</code> which represents the
     * device which is currently being updated. It is inserted into the
     * progress message together with the total number of devices.
     */
    private void setDeviceProgressLabel(int deviceNumber) {
        // The pattern is loaded once and reused for every device.
        if (m_deviceProgressText == null) {
            m_deviceProgressText =
                    m_resourceBundle.getString("IDS_DeviceProgressLabel");
        }

        // The arguments are passed as strings so MessageFormat does not apply number grouping to
        // them. Argument 0 is the 1-based device number and argument 1 the total, giving "2" and
        // "5" for the second of five devices.
        String[] progressValues = new String[]{
            Integer.toString(deviceNumber),
            Integer.toString(m_numberOfDevicesToUpdate)};

        String msg =
                MessageFormat.format(m_deviceProgressText, progressValues);

        // The status-bar text is refreshed each time the device label changes.
        m_deviceProgressLabel.setText(msg);

        // Update progress in status bar.
        m_progressListener.updateStatusProgress(m_statusBarProgressText);
    }

    /**
     * Displays context sensitive topics within the help topic window.
     */
    final void showHelp() {
        HelpUtility help = new HelpUtility();
        help.callHelp(m_resourceBundle.getString("IDS_HLP_AGENTUPDATEPKG"),
                m_resourceBundle.getString("IDS_HLP_PROGRESSPAGE"), DEFAULT_HELP_TOPIC);
    }

    /**
     * Starts the update operation.
     */
    public void startUpdate() {
        boolean updating = m_auClient.beginUpdate(); // Ask the server whether we may proceed.

        // Update is allowed, so show the progress and try and perform it.
        if (updating) {
            // If started up minimised display progress status bar item.
            if (m_bStartMinimised) {
                // When starting minimised, only the status-bar item appears. The dialog is not
                // launched and the logo stays still until restore().
                m_progressListener.showStatusProgress();
            } else {
                // Start animated logo.
                m_logoLabel.setIcon(m_logoAnimated);
                SafeDialogLauncher.launchDialog(m_bvcFrame.getJFrame(), this);
            }
            try {
                // doUpdate is reached only if beginUpdate agrees. Database failures are reported
                // to the user in a message box rather than being thrown.
                updating = m_auClient.doUpdate(new AUDevPlugInEventListenerAdapter(this), m_devices);
            } catch (DBException e) {
                updating = false;
                handleDBException(this, e);
            }
        }

        // If we can't begin with the update, or it could not be performed, indicate on the display.
        if (!updating) {
            /*
             * Update no longer allowed! So scroll through devices notifying that their update has
             * FAILED.
             */
            for (int i = m_deviceCounter; i < m_deviceStatusTableModel.getRowCount(); i++) {
                m_deviceStatusTableModel.setValueAt(m_resourceBundle.getString("IDS_STATE_FAILED"), i, 1);
                m_errors++;
            }
            // Complete update. Display summary information etc.
            updateComplete();
        }
    }

    /**
     * If there are devices which are not currently updating or
     * about to be updated then have the user confirm that they
     * wish to cancel the scheduled update.
     */
    final void cancelUpdate() {
        // When the dialog is hidden, the confirmation boxes are parented to the main frame, so
        // they are not tied to an invisible window.
        Component parent = m_bIsMinimised ?
                (Component) m_bvcFrame.getJFrame() : this;

        // The cancel action stays disabled while a message or confirmation box is open, so the
        // button cannot start a second prompt. It is re-enabled below on every path.
        m_cancelAction.setEnabled(false);

        // If the cancel was already done, or only one device is left (the one now updating), there
        // is nothing pending to cancel. The user is told to wait instead.
        if (m_cancel || (((m_numberOfDevicesToUpdate - m_deviceCounter) == 1) && (!m_cancel))) {
            OptionPane.showMessageDialog(parent, m_resourceBundle.getString("IDS_CancelMustWait"));
        } else {
            // Cancel the pending update, but we must get feedback from user.
            if (!m_cancel) {
                int cancelUserChoice = OptionPane.showConfirmDialog(parent, m_resourceBundle.getString("IDS_CancelPending"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (cancelUserChoice == JOptionPane.YES_OPTION) {
                    doCancel();
                }
            }
        }

        m_cancelAction.setEnabled(true);
    }

    /**
     * Cancels the update without asking the user.
     */
    public void cancelTask() {
        doCancel();
    }

    /**
     * Internally do the actual cancel when/if it has been confirmed by the user.
     */
    private void doCancel() {
        // Row m_deviceCounter is the device in progress, so marking starts one row later and
        // leaves its status to the server events.
        m_cancel = true;
        // Tick off all devices which haven't been started due to the cancel as 'CANCELLED' status.
        for (int i = m_deviceCounter + 1; i < m_deviceStatusTableModel.getRowCount(); i++) {
            m_deviceStatusTableModel.setValueAt(m_resourceBundle.getString("IDS_STATE_CANCELLED"), i, 1);
        }

        // The current update task must now be cancelled at the server.
        m_auClient.cancelUpdate();
    }

    /**
     * Handler for the progress events.
     *
     * @param event The <code>AUDevPlugInEvent</code> which represents
     * a progress event sent from the server associated
     * with an agent update.
     */
    public void actionAUDevPlugInEvent(AUDevPlugInEvent event) {
        // Events that arrive after updateComplete are dropped, so the counters and the table stay
        // as the summary saw them.
        if (m_updatesComplete == false) {
            if (event.isProgressEvent()) {
                // Update current progress bar.
                int percentComplete = event.getDevicePercentComplete();
                m_currentDeviceProgressBar.setValue(percentComplete);
                // Update overall progress.
                updateOverallProgressBar(percentComplete);
            }

            /*
             * If upload processing is complete but not successful then increment the count
             * of the number of errors that we intend to display in the summary page.
             */
            if (event.isFailureEvent()) {
                m_errors++;
            }

            if (event.isSuccessEvent()) {
                m_successfullCompletions++;
            }

            if (event.isProgressEvent() || event.isFailureEvent() || event.isSuccessEvent()) {
                // Rows are found by the device in the event, not by m_deviceCounter, so status
                // text lands on the right row whatever order events arrive in.
                m_deviceStatusTableModel.updateDeviceStatus(event.getDeviceInformation(), event.getMessage());
            }

            // 401: the update of the current device has completed.
            if (event.getId() == AUDevPlugInEvent.AU_DPI_FINISH) {
                deviceUpdateComplete();
            }
        }
    }

    /**
     * Update the overall progress bar and the equivalent notifier in the status bar.
     */
    private void updateOverallProgressBar(int currentDevicePercentageComplete) {
        // Calculate # points that the current device's progress represents.
        double currentDeviceProgress = (currentDevicePercentageComplete * m_perDeviceProgress) / 100.0;
        // Progress already achieved by the devices that have completed.
        int completedProgress = (m_deviceCounter * m_perDeviceProgress);
        // Worked example with 3 devices (step 33): device index 1 at 50% gives 1*33 + (int)16.5 =
        // 49. The cap at 100 keeps the bar in range even if the counter runs past the device
        // count.
        int overallProgress = Math.min(completedProgress + (int) currentDeviceProgress, 100);
        m_overallProgressBar.setValue(overallProgress);
        // Also update status bar.
        m_progressListener.updateStatusProgress(overallProgress);
    }

    /**
     * Called when a device update completes, either successfully
     * or unsuccessfully.
     */
    private void deviceUpdateComplete() {
        // bump up the overall progress value.
        updateOverallProgressBar(100);
        // The device's full share is pushed before the counter moves on. Afterwards
        // m_deviceCounter is both the number of finished devices and the table row of the next
        // device.
        m_deviceCounter++;
        // Check to see if the cancel operation has been used. No further processing for cancel take place.
        if (!m_cancel) {
            // Are we done? If so, the progress bars show 100%, animation stops and the summary is shown.
            if (m_deviceCounter == m_numberOfDevicesToUpdate) {
                updateComplete();
            } else // not yet done. Continue the show.
            {
                // reset the device progess bar.
                m_currentDeviceProgressBar.setValue(0);
                setDeviceProgressLabel(m_deviceCounter + 1);
            }
        } else {
            // After a cancel, the run ends as soon as the device in progress reports completion.
            // Later rows were already marked cancelled.
            updateComplete();
        }
    }

    public void handleDBException(Component parent, DBException e) {
        // The guard avoids building the message string unless debug logging is on.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG,
                    new StringBuffer().append("UpdateWizard: DB Exception code ").append(e.getSQLState()).toString(),
                    e);
        }

        String errType;

        // Operation 1 is a connection failure and gets its own message. Every other operation gets
        // the general database message.
        switch (e.getOperation()) {
            case DBException.CONNECT: // connection operation
                errType = "IDS_DBConnectionERROR";
                break;
            default:
                errType = "IDS_DBGeneralERROR";
                break;
        }

        String msg = MessageFormat.format(m_resourceBundle.getString(errType),
                e.getMessage());
        OptionPane.showMessageDialog(parent, msg, JOptionPane.ERROR_MESSAGE);
    }

    protected void dismissDialog() {
        //Remove  status progress item.
        m_progressListener.removeStatusProgress();
        setVisible(false);
        dispose();
        // Notify the listener (if one was provided) that we are now done.
        if (m_listener != null) {
            m_listener.taskCompleted();
        }
    }

    /**
     * This override also records the minimised state and shows the status-bar item. That is why
     * the Hide button and restore() switch cleanly between the dialog and the status bar.
     */
    public void hide() {
        super.hide();
        m_bIsMinimised = true;
        // Display status progress item.
        m_progressListener.showStatusProgress();
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressProviderInterface#restore()
     */
    public void restore() {
        m_progressListener.hideStatusProgress();
        m_bIsMinimised = false;

        // The dialog is re-shown on the event thread, and the animated logo is set before show()
        // so it is already moving when the dialog appears.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Restart animated logo before dialog is shown.
                m_logoLabel.setIcon(m_logoAnimated);

                show();
            }
        });
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressProviderInterface#cancel()
     */
    public void cancel() {
        // Invoke cancel activity.
        cancelUpdate();
    }

    public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        // The escape key char and VK_ESCAPE share the same code value, which is why a char can be
        // compared with a key code here.
        if (c == KeyEvent.VK_ESCAPE) {
            e.consume();
            cancelUpdate();
        }
        if (c == 'p') {
            e.consume();
            showHelp();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /*
     * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
     */
    protected void processWindowEvent(WindowEvent e) {
        int id = e.getID();
        switch (id) {
            // Closing the window is turned into a cancel request and is not passed to the
            // superclass, so the close button never disposes the dialog directly. The dialog goes
            // away only through updateComplete.
            case WindowEvent.WINDOW_CLOSING:
                cancelUpdate();
                break;
            default:
                super.processWindowEvent(e);
                break;
        }
    }

    /**
     * Defines a class which represents an Agent Update device and
     * we need to know the progress of the Agent Update performed on
     * it.
     */
    private class DeviceStatus {

        /**
         * The table model reads and writes m_updateStatus directly. It is the only mutable state
         * in each row.
         */
        private AUUpdateDeviceInfo m_device;
        private String m_updateStatus;

        public DeviceStatus(AUUpdateDeviceInfo device, String updateStatus) {
            m_device = device;
            m_updateStatus = updateStatus;
        }

        public String getDeviceName() {
            return m_device.getDevice().getDisplayName();
        }
    }

    private static class DeviceStatusTableModel extends AbstractTableModel {
        private java.util.ArrayList m_columnNames;
        private java.util.ArrayList m_deviceStatusList;

        public DeviceStatusTableModel(AUProgressDlg owner, java.util.ArrayList columnNames) {
            super();
            m_columnNames = null;
            m_deviceStatusList = null;
            m_columnNames = columnNames;
        }

        /** 
         * {@inheritDoc}
         */
        public int getColumnCount() {
            return m_columnNames.size();
        }

        /** 
         * {@inheritDoc}
         */
        public int getRowCount() {
            // There are zero rows until updateTableData supplies a list. getValueAt and setValueAt
            // assume that list exists.
            int rowCount = 0;

            if (m_deviceStatusList != null) {
                rowCount = m_deviceStatusList.size();
            }

            return rowCount;
        }

        /** 
         * {@inheritDoc}
         */
        public String getColumnName(int column) {
            return (String) m_columnNames.get(column);
        }

        /** 
         * {@inheritDoc}
         */
        public Object getValueAt(int row, int column) {
            Object cellValue;
            DeviceStatus devStatus = (DeviceStatus) m_deviceStatusList.get(row);

            // Any column other than 0 is treated as the status column.
            if (column == 0) { // NAME column.
                cellValue = devStatus.getDeviceName();
            } else // STATUS column.
            {
                cellValue = devStatus.m_updateStatus;
            }

            return cellValue;
        }

        /** 
         * {@inheritDoc}
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            DeviceStatus deviceStatus =
                    (DeviceStatus) m_deviceStatusList.get(rowIndex);

            if (columnIndex == 1) { // STATUS column.
                deviceStatus.m_updateStatus = (String) value;
            }

            // A change event is fired for any column, but only column 1 stores the value.
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        /**
         * Update the status of the device that corresponds to the
         * supplied device.
         *
         * @param device the <code>Device</code> which is
         * currently updating.
         * @param statusMessage the <code>String</code> which
         * is the message to describe the device's current
         * status.
         */
        public void updateDeviceStatus(BaseApi_DBDeviceInterface device, String statusMessage) {
            // Events with no device information leave the table unchanged.
            if (device != null) {
                for (int i = 0; i < m_deviceStatusList.size(); i++) {
                    DeviceStatus deviceStatus = (DeviceStatus) m_deviceStatusList.get(i);

                    // Matching is by item id, and every row with that id is updated. The id of the
                    // event's device must be non-null for equals to be called on it.
                    if (device.getItemID().equals(deviceStatus.m_device.getDevice().getItemID())) {
                        deviceStatus.m_updateStatus = statusMessage;
                        fireTableCellUpdated(i, 1);
                    }
                }
            }
        }

        /**
         * Update the devices shown in the table.
         *
         * @param deviceStatusList the <code>ArrayList</code> of
         * <code>DeviceStatus</code> objects to show with
         * their status.
         */
        public void updateTableData(java.util.ArrayList deviceStatusList) {
            m_deviceStatusList = deviceStatusList;
            fireTableDataChanged();
        }
    }

}
