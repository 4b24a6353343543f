/*
 * Shows the progress of a network discovery and the topology pass that follows it, either in this
 * dialog or, once sent to the background, as a progress entry in the BVCFrame status bar. The
 * discovery listener callbacks update counters shared between calls (current subnet, maximum
 * subnet counts, merge flag) and feed the three dialog bars together with one overall percentage,
 * where discovery fills the first 60% and topology the remaining 40%. While a run is active the
 * dialog is registered as the command lockout interface. discoveryFinished deregisters it, hides
 * the dialog, removes the status-bar entry and resets every widget for the next run. Devices found
 * are added as rows to a table that sorts by header click.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard.progress;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.commands.DiscoWizardCommand;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizardDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.factory.AbstractClientFactory;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryProgressListener;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryResults;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressModel;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressProvider;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableHeaderClickListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One instance serves as the discovery progress listener, the status progress provider for the
 * frame, the key listener for its own widgets, and the command lockout while a run is active.
 */
public class ProgressDlg extends BTDialog implements KeyListener, StatusProgressProvider,
        DiscoveryProgressListener, BaseApi_CommandLockoutInterface {
    /**
     * Used only to log a failure to open the Device Registration Wizard.
     */
    private static Logger s_logger = Logger.getLogger(ProgressDlg.class.getName());

    private JButton m_cancel, m_help, m_minimise;
    private JLabel m_discoTitle, m_topoTitle, m_discoText, m_topoText;
    private JLabel m_animlabel, m_discoStageLabel;
    private Icon m_blank, m_selected, m_anim, m_nonanim;
    private JProgressBar m_discoBar, m_discoStageBar, m_topoBar;
    /**
     * m_discoMaxSubnets comes from discoveryStarted and may be replaced by subnetsChanged, and -1
     * is shown as an unknown count. m_topoMaxSubnets comes from topologyStarted.
     */
    private int m_discoMaxSubnets, m_topoMaxSubnets;
    /**
     * One-based index of the subnet being worked on, shared by both phases. It is reset to 0 by
     * discoveryStarted and topologyStarted and incremented by subnetStarted and
     * topologySubnetStarted.
     */
    private int m_currentSubnet;

    private JTableWithClickableHeader m_table;
    private ProgressTableModel m_dataModel;
    /**
     * Holds the cancel confirmation while onCancel has it open, so mergeCompleted can dispose of
     * it if the merge ends first.
     */
    protected JDialog m_cancelConfirmationDialog = null;

    // For working with the status progress indicator.
    private static final int STATUS_PROGRESS_UNDEFINED = 0;

    private static final int STATUS_PROGRESS_ADDED = 1;

    private static final int STATUS_PROGRESS_REMOVED = 2;

    /**
     * Makes adding and removing the status-bar entry happen once per cycle. showBVCProgress adds
     * only when the state is not ADDED, and removeBVCProgress removes only when it is ADDED. After
     * a removal the state is REMOVED, so a later showBVCProgress adds the entry again.
     */
    private int m_statusProgressStatus = STATUS_PROGRESS_UNDEFINED;

    private BVCFrame m_bvcFrame = null;
    
    // Have we started merging? If so, the code will not stop
    // the discovery if a cancel request is done
    private boolean m_bMergeStarted = false;

    // share of the overall progress given to discovery and to topology
    private static final float DISCO_PCT = 60.0F;
    /**
     * The two shares add up to 100, the scale of the overall status-bar percentage.
     */
    private static final float TOPO_PCT  = 40.0F;

    /**
     * The node list passed to the Device Registration Wizard, set by newNodesFound.
     */
    private Vector m_newNodesFound = null;
    /**
     * Supplies the "register later" message shown when the user declines registration.
     */
    private ResourceHandler m_devRegBundle;

    // Discovery only - don't show topology
    private boolean m_bDiscoveryOnly = false;

    // for managing the status progress indicator
    private StatusProgressModel m_statusProgressModel = new StatusProgressModel();

    /**
     * Builds the full dialog with both the discovery and the topology sections.
     */
    public ProgressDlg(BVCFrame frame) {
        this(frame, false);        
    }

    /**
     * With bDiscoveryOnly set, the discovery title is left empty and the topology panel is not
     * added. The flag must be set before getNorth and getCenter run, because both of them read it.
     */
    public ProgressDlg(BVCFrame frame, boolean bDiscoveryOnly) {
        super(frame, frame, "com.calvavex.wsd.tns.client.dialogs.discowizard.progress.Progress");

        m_bvcFrame = frame;
        m_bDiscoveryOnly = bDiscoveryOnly;

        m_devRegBundle =
            ResourceHandler
                    .getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationInfoDialogs");

        // The icons must be loaded before the panels are built, because getNorth and getCenter
        // pass m_blank and m_nonanim to new labels. Selected marks the active phase, and anim or
        // nonanim shows whether work is running.
        m_blank = getImageIcon("IDS_IMG_Blank");
        m_selected = getImageIcon("IDS_IMG_Selected");
        m_anim = getImageIcon("IDS_IMG_Anim");
        m_nonanim = getImageIcon("IDS_IMG_NonAnim");

        // getSouth has to run before setTabOrder, which uses the m_cancel and m_help buttons it
        // creates.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getSouth(), BorderLayout.SOUTH);
        getContentPane().add(getNorth(), BorderLayout.NORTH);
        getContentPane().add(getCenter(), BorderLayout.CENTER);

        setTitle(getLocalString("IDS_TITLE_Progress"));
        packDialog(false);
        setTabOrder();

        // hide the status bar progress whenever the dialog itself is shown
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                hideBVCProgress();
            }
        });
    }

    /**
     * Starts a new run. It clears the merge flag, shows the status-bar entry for a scheduled run
     * whose dialog is hidden, registers the lockout, and sets the subnet counter to zero so the
     * first subnetStarted makes it 1.
     */
    public void discoveryStarted(int maxSubnets) {
        // reset the merge flag left over from a previous run
        m_bMergeStarted = false;

        // A scheduled run without a visible dialog reports only through the status bar.
        if (!isVisible() && isScheduled())
            showBVCProgress();

        // Registers this dialog under the lockout interface name. discoveryFinished removes it
        // under the same name.
        BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
        ir.registerInterface(BaseApi_CommandLockoutInterface.class.getName(), this);

        // In discovery-only mode the title label is empty, so no selected icon is put on it.
        if (!m_bDiscoveryOnly)
            m_discoTitle.setIcon(m_selected);
        m_animlabel.setIcon(m_anim);
        m_discoMaxSubnets = maxSubnets;
        m_currentSubnet = 0;

        updateBVCProgress(getLocalString("IDS_LABEL_Discovery"), 0);
    }

    /**
     * Moves to the next subnet, empties the subnet bar, and writes the subnet line in one of two
     * formats chosen by the sign of m_discoMaxSubnets.
     */
    public void subnetStarted(String name, long maxNodes) {
        m_currentSubnet++;

        String s;
        m_discoBar.setValue(0);

        // discovery is running unbounded (hop limit or no limit)
        if (m_discoMaxSubnets < 0) {
            // unbounded discovery
            s = getLocalString("IDS_LABEL_DiscoHops");
            // The hop or unlimited format is given only the subnet name and its maximum node
            // count.
            s = MessageFormat.format(s, new String[] { name, String.valueOf(maxNodes) });
        }
        else {
            // limited discovery
            s = getLocalString("IDS_LABEL_DiscoNow");

            String numSubnets;
            if (m_discoMaxSubnets == -1) {
                numSubnets = getLocalString("IDS_LABEL_UnkownNumber");
            }
            else {
                numSubnets = String.valueOf(m_discoMaxSubnets);
            }

            // For example, subnet "A", the third of 5, with 200 nodes gives the arguments {A, 3,
            // 5, 200}.
            s = MessageFormat.format(s, new String[] { name, String.valueOf(m_currentSubnet), numSubnets,
                                                                     String.valueOf(maxNodes)});
        }

        m_discoText.setText(s);
    }

    /**
     * An unknown count (-1) stays unknown. Any other value is replaced by the new count, which
     * changes the slice size used in discoProgress.
     */
    public void subnetsChanged(int subnets) {
        if (m_discoMaxSubnets != -1) // if we are bounded
            m_discoMaxSubnets = subnets;
    }

    /**
     * Each device becomes one table row of name, type description and the node's first IP address,
     * in the column order that getCenter sizes.
     */
    public void deviceDiscovered(DRNodeInfo node, String typeDescr) {
        m_dataModel.addRow(node.getName(), typeDescr, node.getIpAddressAt(0));

    }

    /**
     * The completion percentage is truncated, so 45.9 becomes 45. It drives both the subnet bar
     * and the overall percentage, while the item counts drive only the stage bar.
     */
    public void subnetProgress(long items, long total, float completionPct, String descr) {
        discoProgress((int) completionPct);
        setSubStageProgress(items, total, descr);
    }

    /**
     * Forces the subnet bar to full, which also gives this subnet its whole slice of the discovery
     * share.
     */
    public void subnetCompleted() {
        discoProgress(100);
    }

    /**
     * Sizing moves only the stage bar and its label, and leaves the overall percentage unchanged.
     */
    public void sizingProgress(long items, long total, float completionPct, String descr) {
        setSubStageProgress(items, total, descr);
    }

    /**
     * Marks discovery as done and moves the selected icon to topology. It resets the subnet
     * counter so topologySubnetStarted counts from 1, and sets the status bar to the end of the
     * discovery share, 60%.
     */
    public void topologyStarted(int maxSubnets) {
        m_discoBar.setValue(100); // finish discovery bar
        m_discoTitle.setIcon(m_blank); // switch images
        m_discoText.setText(getLocalString("IDS_LABEL_DiscoDone"));
        m_topoTitle.setIcon(m_selected);

        m_topoMaxSubnets = maxSubnets;
        m_currentSubnet = 0;
        m_discoStageLabel.setText("");

        int percentage = (int) DISCO_PCT;

        updateBVCProgress(getLocalString("IDS_LABEL_Topology"), percentage);

    }

    /**
     * The topology bar takes the raw percentage. The overall value scales it by (current subnet −
     * 1) / max subnets, then by the 40% topology share, and adds 60. For example, 50 on subnet 3
     * of 4 gives 50 × 2/4 = 25, then × 0.4 = 10, then + 60 = 70.
     */
    public void topologyProgress(int current) {
        m_topoBar.setValue(current); // current will be in percentage
        if (current == 0) {
            return; // nothing to do
        }
        // topology fills the TOPO_PCT share that follows the DISCO_PCT share
        float percentage;
        percentage = current;
        percentage *= ((float) (m_currentSubnet - 1)) / (m_topoMaxSubnets * 1.0F);
        percentage *= TOPO_PCT / 100.0F;
        percentage += DISCO_PCT;

        Object[] textArgs = { new Integer(m_currentSubnet), new Integer(m_topoMaxSubnets) };
        String stageDescription = MessageFormat.format(getLocalString("IDS_LABEL_topologyProgress"), textArgs);
        updateBVCProgress(stageDescription, (int) percentage);
    }

    /**
     * Advances the shared counter, empties the topology bar and writes "subnet n of max" for the
     * new subnet.
     */
    public void topologySubnetStarted(String name) {
        m_currentSubnet++;
        m_topoBar.setValue(0);

        String[] vals = { name,
                String.valueOf(m_currentSubnet),
                String.valueOf(m_topoMaxSubnets) };
        String s = MessageFormat.format(getLocalString("IDS_LABEL_TopoNow"), vals);
        m_topoText.setText(s);
    }
    
    /**
     * From this point the cancel confirmation no longer stops the discovery, because onCancel
     * checks m_bMergeStarted.
     */
    public void mergeStarted() {
		m_topoText.setText(getLocalString("IDS_LABEL_GeneratingReports"));
		m_bMergeStarted = true;
		
		// The health warning dialog is held back during the merge and enabled again in showSummary
		// once the summary has been shown. A client without a health client (-lite, or a remote
		// client) has no such dialog.
		if (HealthClientManager.getInstance() != null)
			HealthClientManager.getInstance().suppressWarningDialog();
    }

    /**
     * Nothing is done per finished subnet, and the next topologySubnetStarted clears the bar.
     */
    public void topologySubnetCompleted() {
    }

    /*
     * method returns whether or not an error should be reported, or whether we should merge any results.
     */
    public boolean nodeLimitReached(int limit, int reason) {
        // Uses the same test as shouldMerge: the error is shown only for a visible dialog or a run
        // that is not scheduled. The status-bar entry is removed first, and discoveryFinished then
        // always hides and resets the dialog, whatever is returned.
        boolean handleError = false;
        m_topoText.setText(getLocalString("IDS_LABEL_Aborted"));
        m_animlabel.setIcon(m_nonanim);
        removeBVCProgress();
        if (isVisible() || !isScheduled())
            handleError = true;
        if (handleError) {
            DiscoWizardCommand.showNodeLimit(this, limit, reason);
        }
        discoveryFinished();

        return handleError;
    }

    /**
     * A confirmation still open from onCancel is closed, because cancelling has no effect once the
     * merge is done. The final cleanup happens later, inside showSummary.
     */
    public void mergeCompleted(DiscoveryResults results) {
        if (m_cancelConfirmationDialog != null) {
            m_cancelConfirmationDialog.dispose();
            m_cancelConfirmationDialog = null;
        }
        
        m_animlabel.setIcon(m_nonanim);
        topologyProgress(100);
        m_topoText.setText(getLocalString("IDS_LABEL_TopoDone"));
        removeBVCProgress();

        showSummary(results);
    }

    /**
     * The overall percentage is the current subnet's part of the 60% share plus a full slice for
     * each earlier subnet. For example, with 4 subnets on subnet 2 at 50: 1/4 × 50 × 0.6 = 7.5,
     * truncated to 7, then 7 + 1 × (60/4) = 22.
     */
    public synchronized void discoProgress(int current) {
        m_discoBar.setValue(current);

        if (current == 0)
            return; // nothing to do

        /*
         * discovery fills the DISCO_PCT share: the part of the current subnet plus
         * an equal slice for each subnet already completed
         */
        float currentFloat = (float) (1.0 * current);
        float discoMaxSubnetsFloat = (float) (1.0 * m_discoMaxSubnets);
        int percentage = (int) (1.0f / (discoMaxSubnetsFloat) * currentFloat * (DISCO_PCT / 100.0F));
        if (m_currentSubnet != 1) {
            percentage = (int) (percentage + (m_currentSubnet - 1) * (DISCO_PCT / discoMaxSubnetsFloat));
        }

        Object[] textArgs;
        // A count of -1 is shown as the localized unknown-number text instead of the number.
        if (m_discoMaxSubnets == -1) {
            textArgs = new Object[] { new Integer(m_currentSubnet), getLocalString("IDS_LABEL_UnkownNumber") };
        }
        else {
            textArgs = new Object[] { new Integer(m_currentSubnet), new Integer(m_discoMaxSubnets) };
        }
        String stageDescription = MessageFormat.format(getLocalString("IDS_LABEL_discoveryProgress"), textArgs);
        updateBVCProgress(stageDescription, percentage);

    }

    /**
     * A run that will not be merged (hidden and scheduled) ends here. Otherwise Cancel stays
     * disabled until reset enables it again through discoveryFinished.
     */
    public void topologyCompleted() {
        if (!shouldMerge()) {
            discoveryFinished();
        }
        else {
            m_cancel.setEnabled(false); // disable cancel for the moment
        }
    }

    /**
     * Whether the discovery results should be merged.
     * 
     * @return true if the progress dialog is visible or the discovery is not scheduled.
     */
    public boolean shouldMerge() {
        return (isVisible() || !isScheduled());
    }

    public void newNodesFound(Vector newNodes) {
        m_newNodesFound = newNodes;
    }

    /**
     * Shows the dialog again and hides the status-bar entry, which stays added until
     * removeBVCProgress runs.
     */
    public void restore() {
        hideBVCProgress();
        setVisible(true);
    }

    public void cancel() {
        // ask the user to confirm the cancellation
        onCancel();
    }

    public void cancelled() {
        // hide the dialog and clean up
        discoveryFinished();
    }

    // calculates and shows the progress/status of the discovered items in the current subnet
    private void setSubStageProgress(long items, long total, String descr) {
        // For example, 30 of 120 items gives 25. A total of zero or less counts as 100%.
        int stagePct = (int) (total > 0 ? (100 * items) / total : 100);

        m_discoStageBar.setValue(stagePct);
        m_discoStageLabel.setText(descr);
    }

    /**
     * The parent is chosen now, before the deferred task calls discoveryFinished and hides this
     * dialog. On the event thread the task restores the frame, shows the summary and registration
     * dialogs, finishes the run, refreshes the discovery client, clears transient map details and
     * re-enables the health warning.
     */
    private void showSummary(final DiscoveryResults results) {
        // show summary
        final Window parent;

        if (isVisible())
            parent = this;
        else
            parent = m_bvcFrame;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // bring the BVC to front
                if (m_bvcFrame.getState() == Frame.ICONIFIED)
                    m_bvcFrame.setState(Frame.NORMAL);

                SummaryDlg dlg = AbstractClientFactory.getInstance()
                        .showDiscoSummaryDlg(m_bvcFrame, parent, results);
                dlg.setVisible(true);
    
                // show device/node registration dialogs
                showRegisterDevicesDialog();
    
                // tidy-up while we're here
                discoveryFinished();
                // Runs only after discoveryFinished has deregistered the lockout and reset the
                // dialog.
                DiscoClient.getInstance(m_bvcFrame.getServer()).update();
    
                if (m_bvcFrame.getActiveViewDirector() instanceof MapViewDirector) {
                    ((MapViewDirector) m_bvcFrame.getActiveViewDirector()).clearTransientViewDetails();
                }
                
                // Pairs with the suppressWarningDialog call in mergeStarted.
                if (HealthClientManager.getInstance() != null)
                    HealthClientManager.getInstance().enableWarningDialog();
            }
        });
    }

    /**
     * Asks about registration only when the "showRegistrationDialog" option is missing or equals
     * "true", and only if there are new devices. Choice 1 opens the wizard with the nodes from
     * newNodesFound, and any other choice shows the register-later message.
     */
    private void showRegisterDevicesDialog() {
        Window parent;
        if (isVisible())
            parent = this;
        else
            parent = m_bvcFrame;

        // see if the show registration dialog property is true
        SIAppInfo info = SIAppInfo.getAppInfo("bt");
        String s = info.getProperty("options.general", "showRegistrationDialog");

        if (s == null || s.equals("true")) {
            // show device registration wizard dialog
            DeviceRegistrationYesNoDialog yesNoDialog = new DeviceRegistrationYesNoDialog(m_bvcFrame, parent);

            if (yesNoDialog.hasNewDevices()) {
                yesNoDialog.setVisible(true);

                if (yesNoDialog.getUserChoice() == 1) {
                    try {
                        new DeviceRegistrationWizardDlg(m_bvcFrame, m_newNodesFound, 1);
                    }
                    catch (ServerException e) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "ProgressDlg: failed to launch Device Registration Wizard");
                        }
                    }
                }
                else {
                    //tell user registering nodes later
                    OptionPane.showMessageDialog(this, 
                                                 m_devRegBundle.getString("IDS_RegisterLater"),
                                                 JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }

    /**
     * WINDOW_CLOSING is not passed to the superclass, so closing the window only asks for the same
     * confirmation as Cancel.
     */
    protected void processWindowEvent(WindowEvent e) {
        switch (e.getID()) {
        case WindowEvent.WINDOW_CLOSING:
            onCancel();
            break;
        default:
            // pass to superclass
            super.processWindowEvent(e);
        }
    }

    /**
     * Only the new-map and open-map commands are locked out, and a message box is shown on every
     * such check. The failReason buffer is left unchanged.
     */
    public boolean isCommandLockedOut(int commandID, StringBuffer failReason) {
        // Lock out the discovery wizard commands while a discovery is in progress.
        String msg;
        boolean isLockedOut;
        switch (commandID) {
            case COMMAND_NEW_MAP:
            case COMMAND_OPEN_MAP:
            	isLockedOut = true;
            	msg = MessageFormat.format(getLocalString("IDS_LABEL_CommandLockout"),
            		new Object[] { SISystemInfo.getSystemInfo().getAppName(0) });
            	OptionPane.showMessageDialog(m_bvcFrame, msg);
            	break;
            	
            default:
            	isLockedOut = false;
        }
    	return isLockedOut;
    }

    private void setTabOrder() {
        // creates linked list of tab order
        m_cancel.setNextFocusableComponent(m_help);
        // Tab moves between Cancel and Help only. Cancel gets the initial focus.
        m_help.setNextFocusableComponent(m_cancel);
        // sets the default focus
        m_cancel.requestFocus();
    }

    /**
     * Called from the componentShown listener and from restore, so the status-bar entry is hidden
     * whenever the dialog is on screen.
     */
    final void hideBVCProgress() {
        m_bvcFrame.hideStatusProgress(this);
    }

    /**
     * On the first add, the last stage and value stored in the model are pushed to the frame, so
     * the entry shows the current progress right away. The entry is then shown on every call.
     */
    private void showBVCProgress() {
        if (m_statusProgressStatus != STATUS_PROGRESS_ADDED) {
            m_statusProgressStatus = STATUS_PROGRESS_ADDED;
            m_bvcFrame.addStatusProgress(this);
            updateBVCProgress(m_statusProgressModel.getStage(), m_statusProgressModel.getValue());
        }

        m_bvcFrame.showStatusProgress(this);
    }

    /**
     * The model keeps the latest stage and value even while the entry is not shown, so
     * showBVCProgress can replay them.
     */
    private void updateBVCProgress(String message, int percent) {
        m_statusProgressModel.setStage(message);
        m_statusProgressModel.setValue(percent);

        m_bvcFrame.updateStatusProgress(this, m_statusProgressModel);
    }

    private void removeBVCProgress() {
        if (m_statusProgressStatus == STATUS_PROGRESS_ADDED) {
            m_statusProgressStatus = STATUS_PROGRESS_REMOVED;
            m_bvcFrame.removeStatusProgress(this);
        }
    }

    private JPanel getSouth() {
        JPanel south = new JPanel(new BorderLayout());
        // ButtonActionListener tells the buttons apart by their label text, so the three labels
        // must differ from each other.
        m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_help = new JButton(getDialogString("IDS_BTN_Help"));
        m_minimise = new JButton(getLocalString("IDS_LABEL_Background"));

        m_cancel.addActionListener(new ButtonActionListener());
        m_help.addActionListener(new ButtonActionListener());
        m_minimise.addActionListener(new ButtonActionListener());
        m_cancel.addKeyListener(this);
        m_help.addKeyListener(this);

        JPanel p1 = new JPanel(new GridLayout(1, 2, 10, 10));
        p1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        p1.add(m_cancel);
        p1.add(m_help);

        south.add(p1, BorderLayout.EAST);
        south.add(new JSeparator(), BorderLayout.NORTH);
        JPanel minimiseButtonPanel = new JPanel(new GridLayout(1, 1, 10, 10));
        minimiseButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        minimiseButtonPanel.add(m_minimise);
        south.add(minimiseButtonPanel, BorderLayout.WEST);
        return south;
    }

    private JPanel getNorth() {
        JPanel north 	= new JPanel(new BorderLayout());
        north.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel northWest= new JPanel(new GridLayout(2, 1, 10, 10));
        JPanel northEast= new JPanel();

        JPanel disco 	= new JPanel(new GridLayout(0, 1, 10, 10));

        JPanel northtext = new JPanel(new GridLayout(1, 1));
        northtext.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        String discoTitle = "";
        if ( !m_bDiscoveryOnly )
            discoTitle = getLocalString("IDS_LABEL_Disco");
        
        m_discoTitle = new JLabel(discoTitle, m_blank, SwingConstants.LEFT);
        m_discoText = new JLabel(getLocalString("IDS_LABEL_DiscoFuture"), m_blank, SwingConstants.LEFT);

        disco.add(m_discoTitle);
        disco.add(m_discoText);

        // Holds the introductory text. As a wrapped text area it can span several lines inside the
        // grid cell.
        JTextArea text = new JTextArea(getLocalString("IDS_LABEL_NORTH"));
        text.setFont((new JLabel()).getFont()); // hack so that the textarea has the same font as other labels (because its not a label)
        text.setOpaque(false);
        text.setEditable(false);
        text.setWrapStyleWord(true);
        text.setLineWrap(true);
        text.addKeyListener(this);

        JPanel animpanel = new JPanel(new GridLayout(1, 1, 0, 0));
        animpanel.setBorder(BorderFactory.createLoweredBevelBorder());
        m_animlabel = new JLabel(m_nonanim);
        animpanel.add(m_animlabel);

        northtext.add(text);

        northWest.add(northtext);
        northWest.add(disco);
        northEast.add(animpanel);

        north.add(northWest, BorderLayout.CENTER);
        north.add(northEast, BorderLayout.EAST);

        return north;
    }

    /**
     * Builds the subnet and stage bars with the stage description label, the device table and the
     * topology section. The topology labels and bar are created even in discovery-only mode,
     * because the callbacks update them in both modes.
     */
    private JPanel getCenter() {
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel topo = new JPanel(new GridLayout(0, 1, 10, 10));
        JPanel table = new JPanel(new GridLayout(1, 1, 10, 10));

        JPanel disco = new JPanel(new GridLayout(3, 1, 10, 10));
        m_discoBar = new JProgressBar(0, 100);
        m_discoBar.addKeyListener(this);
        
        // create Disco Subnet progress bar
        JLabel subnetLabel = new JLabel(getLocalString("IDS_LABEL_DiscoSubnet"));
        // The fixed preferred width gives both bar captions the same width, so the two bars line
        // up.
        subnetLabel.setPreferredSize(new Dimension(60, 0));

        JPanel subnetBarPanel = new JPanel(new BorderLayout());
        subnetBarPanel.add(m_discoBar, BorderLayout.CENTER);
        subnetBarPanel.add(subnetLabel, BorderLayout.WEST);
        disco.add(subnetBarPanel);
        
        // create Disco Stage progress bar
        m_discoStageBar = new JProgressBar(0, 100);
        m_discoStageBar.addKeyListener(this);
        JLabel stageLabel = new JLabel(getLocalString("IDS_LABEL_DiscoStage"));
        stageLabel.setPreferredSize(new Dimension(60, 0));
        JPanel stageBarPanel = new JPanel(new BorderLayout());
        stageBarPanel.add(m_discoStageBar, BorderLayout.CENTER);
        stageBarPanel.add(stageLabel, BorderLayout.WEST);
        disco.add(stageBarPanel);

        // create progress indicator for stage bar
        // having this indicator eliminates the unresponsive GUI 
        // look when progressing shows no change in a long period of time
        m_discoStageLabel = new JLabel();
        disco.add(m_discoStageLabel);

        disco.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        topo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // data model
        m_dataModel = new ProgressTableModel();
        m_table = new JTableWithClickableHeader(m_dataModel);
        m_table.setRowSelectionAllowed(true);
        m_table.setShowGrid(false);
        m_table.setPreferredScrollableViewportSize(new Dimension(700, 200));
        m_table.addKeyListener(this);
        // Header clicks are handled by TableHeaderMouseListener, which re-sorts the model.
        m_table.addTableHeaderClickListener(new TableHeaderMouseListener());

        TableColumnModel tcm = m_table.getColumnModel();
        // The widths follow the row order used by deviceDiscovered: name, type, IP.
        tcm.getColumn(0).setPreferredWidth(250);
        tcm.getColumn(1).setPreferredWidth(250);
        tcm.getColumn(2).setPreferredWidth(100);

        JScrollPane scrollpane = new JScrollPane(m_table);
        scrollpane.addKeyListener(this);
        table.add(scrollpane);

        m_topoTitle = new JLabel(getLocalString("IDS_LABEL_Topo"), m_blank, SwingConstants.LEFT);
        m_topoText = new JLabel(getLocalString("IDS_LABEL_TopoFuture"), m_blank, SwingConstants.LEFT);

        m_topoBar = new JProgressBar(0, 100);
        m_topoBar.addKeyListener(this);

        topo.add(m_topoTitle);
        topo.add(m_topoText);
        topo.add(m_topoBar);

        center.add(disco, BorderLayout.NORTH);
        center.add(table, BorderLayout.CENTER);

        if ( !m_bDiscoveryOnly )
            center.add(topo, BorderLayout.SOUTH);
        return center;
    }

    // resets all status(icons, progress bars, text fields) to be ready, but not shown..
    private void reset() {
        // Called only from discoveryFinished. It empties the table, zeroes the bars and counters,
        // re-enables Cancel and clears the merge flag.
        m_dataModel.emptyTable();
        m_discoBar.setValue(0);
        m_discoStageBar.setValue(0);
        m_topoBar.setValue(0);
        m_discoMaxSubnets = 0;
        m_topoMaxSubnets = 0;
        m_currentSubnet = 0;
        m_discoStageLabel.setText("");
        m_topoText.setText(getLocalString("IDS_LABEL_TopoFuture"));
        m_topoTitle.setIcon(m_blank);
        m_animlabel.setText("");
        m_cancel.setEnabled(true);
        
        m_bMergeStarted = false;
    }

    /* helper methods */

    private boolean isScheduled() {
        // Reports a scheduled run only when the discovery client's state equals 3.
        int state = DiscoClient.getInstance(m_bvcFrame.getServer()).getDiscoveryState();
        return (state == 3);
    }
    
    /**
     * Asks for confirmation and stops the discovery only when the user answers Yes and the merge
     * has not started. Stopping is left to the client, and the dialog itself closes later through
     * the cancelled callback.
     */
    private void onCancel() {
        OptionPane pane = new OptionPane(getLocalString("IDS_LABEL_CONFIRM"), 500,
                                         JOptionPane.YES_NO_OPTION);
        m_cancelConfirmationDialog = pane.createDialog(m_bvcFrame);
        m_cancelConfirmationDialog.show();
        // Cleared once show returns, so mergeCompleted only disposes of a confirmation that is
        // still open.
        m_cancelConfirmationDialog = null;
        Object retrievedValue = pane.getValue();

        // Closing the confirmation without choosing leaves a value that is not an Integer, which
        // counts as No.
        if (retrievedValue instanceof Integer) {
            int choice = ((Integer) retrievedValue).intValue();
            if (choice == JOptionPane.YES_OPTION && !m_bMergeStarted) {
                DiscoClient.getInstance(m_bvcFrame.getServer()).stop();
            }
        }
    }

    /**
     * Deregisters the lockout before hiding, so map commands are allowed again. The reset comes
     * last so that the dialog is already hidden when it is cleared.
     */
    private void discoveryFinished() {
        BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
        ir.deregisterInterface(BaseApi_CommandLockoutInterface.class.getName(), this);

        setVisible(false);
        removeBVCProgress();
        reset();
    }

    public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        // Enter or Escape on any widget with this listener opens the cancel confirmation, and the
        // event is consumed so it goes no further.
        if (c == '\n' || c == KeyEvent.VK_ESCAPE) {
            e.consume();
            onCancel();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Inner classes from here.
     */
    protected class TableHeaderMouseListener implements TableHeaderClickListener {
        /**
         * Finds the column by comparing its header text with the localized titles. Clicking the
         * current sort column reverses the order, and clicking another column sorts it ascending.
         */
        public void tableHeaderClicked(MouseEvent e, int modelIndex, int iCol) {
            TableColumn col = m_table.getColumnModel().getColumn(iCol);
            String sColName = (String) col.getHeaderValue();

            String sCol1Name = getLocalString("IDS_TITLE_Name");
            String sCol2Name = getLocalString("IDS_TITLE_Type");
            String sCol3Name = getLocalString("IDS_TITLE_IP");

            if (sColName.equals(sCol1Name)) {
                boolean bAscending = true;

                if (m_dataModel.getSortByType() == ProgressTableModel.NAME) {
                    bAscending = !m_dataModel.isSortAscending();
                }

                m_dataModel.sortByType(ProgressTableModel.NAME, bAscending);
                m_dataModel.fireTableDataChanged();
            }

            if (sColName.equals(sCol2Name)) {
                boolean bAscending = true;

                if (m_dataModel.getSortByType() == ProgressTableModel.TYPE) {
                    bAscending = !m_dataModel.isSortAscending();
                }
                m_dataModel.sortByType(ProgressTableModel.TYPE, bAscending);
                m_dataModel.fireTableDataChanged();
            }

            if (sColName.equals(sCol3Name)) {
                boolean bAscending = true;
                if (m_dataModel.getSortByType() == ProgressTableModel.IP) {
                    bAscending = !m_dataModel.isSortAscending();
                }
                m_dataModel.sortByType(ProgressTableModel.IP, bAscending);
                m_dataModel.fireTableDataChanged();
            }
        }
    }

    protected class ButtonActionListener implements ActionListener {
        /**
         * Each button is disabled while its action runs, so it cannot be pressed again until
         * onCancel or showHelp returns.
         */
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd.equals(ProgressDlg.this.getDialogString("IDS_BTN_Cancel"))) {
                ((JButton) e.getSource()).setEnabled(false); // so we can't repress
                onCancel();
                ((JButton) e.getSource()).setEnabled(true); // re-enable now.
            }
            if (cmd.equals(ProgressDlg.this.getDialogString("IDS_BTN_Help"))) {
                ((JButton) e.getSource()).setEnabled(false); // so we can't repress
                showHelp();
                ((JButton) e.getSource()).setEnabled(true); // re-enable now.
            }
            // "Background" hides the dialog and moves the progress to the status bar. Restoring it
            // later goes through restore.
            if (cmd.equals(ProgressDlg.this.getLocalString("IDS_LABEL_Background"))) {
                setVisible(false);
                showBVCProgress();
            }
        }
    }

}
