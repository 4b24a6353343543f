package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.events.EventClientToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.summaryFrame.EnableDisableMonitorSingleOrAllDialog;
import com.calvavex.wsd.tns.client.health.threshold.ThresholdDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.events.ChronicEventSource;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.MinimumSizeEnforcer;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This is a dialog for providing more detail about a monitor or an event.
 *
 * This dialog consists of an {@link ExplanationCard} object for the user to
 * interact with.
 *
 */
public class MoreDetailDialog extends JFrame implements ButtonPanelListener,
        WindowListener {

    // TAB BASED HELP
    private static final String HELP_EXPLANATION_CARD_FOR_MONITOR =
            "moreDetailDialogHelp";
    private static final String HELP_EXPLANATION_CARD_FOR_EVENT =
            "moreDetailDialogEventHelp";
    private static final String HELP_TRAP_DECODE_PANEL =
            "moreDetailDialogTrapDecodeHelp";
    private static final String HELP_GRAPH_PANEL = "moreDetailDialogGraphHelp";

    // static reference to this class - there should only be one instance
    // of this dialog in existence at any one time
    private static MoreDetailDialog s_instance = null;

    // this is a flag that indicates whether this dialog should be reset
    // on the next call to get the instance (ie: moved to the top of its parent
    // frame, and resized as it was by the user as this is effectively a
    // restore)
    private static boolean m_resetPosition = true;

    // this panel is the one of interest to the dialog - ie: the one whose
    // setting determine the size of this dialog
    private JComponent m_centrePanel;

    // panel holding the buttons for this dialog
    private ButtonPanel m_buttonPanel;

    // ResourceBundle for localizable resources.
    private ResourceBundle m_rb;

    // the device to which this thing belongs
    private DRItemID m_device;

    // the health object that is being explained
    private ClientHealthObjectIfc m_cho;

    // this is invoked on this dialog to ensure that its size does not grow
    // below a certain dimension - we do this coz otherwise, the user can
    // resize the window down to a very small size (and we do not need it since
    // by default, size will make it as big/small as will fit the components
    // but because we are setting preferred sizes of other components
    // elsewhere, the layout, seems to resize to a very very very small size
    // and this we don't want - hence this workaround
    private MinimumSizeEnforcer m_sizeEnforcer;

    // the panel with the chart for event data
    private GraphPanel m_graphPanel = null;

    // this is the set of help topics corresponding to the tabs of this dialog
    private String[] m_helpTopics;

    /**
     * This dialog is constructed so that its callers cannot call it directly.
     *
     * The reason for this is that otherwise each caller would need to manage
     * the fact that only one of these dialogs may be displayed at one time.
     * Thus here, we keep the constructor private and return to the caller a
     * reference to the only instance of this dialog in the application.
     *
     * @param parent
     *            the parent frame of this dialog
     */
    private MoreDetailDialog(Frame parent) {
        // The frame has no owner. The parent is used only for its icon here and for placement in
        // displayInstance.
        super();

        // read the resource strings
        openResourceBundle();

        // set the icon to be what is set for the parent frame
        setIconImage(parent.getIconImage());

        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        // Label order fixes the button indices handled in buttonFired.
        String buttons[] = { ResourceFormatter.get(m_rb, "closeButton"), //$NON-NLS-1$
                ResourceFormatter.get(m_rb, "helpButton") }; //$NON-NLS-1$
        m_buttonPanel = new ButtonPanel(buttons, this);
        c.add(m_buttonPanel, BorderLayout.SOUTH);

        setTitle(ResourceFormatter.get(m_rb, "dialogTitle", //$NON-NLS-1$
                SISystemInfo.getSystemInfo().getFullAppName()));

        // The instance field must be assigned before the size enforcer below is built, because
        // that code reads the minimum size through s_instance; moving this line after it would
        // throw a NullPointerException on first creation.
        s_instance = this;

        // F1 opens the same help as the help button. The event is consumed so it is not handled a
        // second time elsewhere.
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    e.consume();
                    showHelp();
                }
            }
        });

        // the dialog is a window listener so that it may close child dialogs
        // cleanly when it is closed
        addWindowListener(this);

        // make sure this dialog has a minimum size to it.
        m_sizeEnforcer = new MinimumSizeEnforcer(
                s_instance.getMinimumSize().width,
                s_instance.getMinimumSize().height);
        s_instance.addComponentListener(m_sizeEnforcer);

    }

    /**
     * This method gets the instance to this dialog as is being called by the
     * monitor summary UI.
     *
     * This dialog is singular in nature yet needs to be created on the fly.
     * Thus this is the method used to make it appear on screen. The parameters
     * are the parameters it needs at that time to counsel the user.
     *
     * @param parent
     *            the parent frame of this dialog
     * @param device
     *            the device within whose tab this dialog is being invoked
     * @param cho
     *            the health object that is being summarized
     * @return the instance of this dialog
     */
    public static MoreDetailDialog getInstance(Frame parent, DRItemID device,
            ClientHealthObjectIfc cho) {

        // set the instance up with the parameters passed
        initializeInstance(parent, cho, device);

        // this code is only invoked to display information about a monitor
        // so we pull the ClientHealthExplainerIfc out from there and get on
        // with it
        ClientHealthExplainerIfc che = cho.getHealthExplainer(false);

        // Passing a null event source selects the monitor-only layout with no tabs. cho must not
        // be null. A null device ID gives the NETWORK source type.
        s_instance.updateDialog(parent, null, che,
                ExplanationCard.MONITOR,
                getSourceTypeFromDRItemID(
                        cho.getHealthObjectID().getDeviceID()));

        displayInstance(parent);

        return (s_instance);
    }

    /**
     * Displays the dialog.
     * 
     * @param parent
     *            a frame that we can move this dialog relative to
     */
    private static void displayInstance(Frame parent) {

        // make sure the frame is not iconified before it is opened so that
        // we don't 'open' some invisible frame
        if (s_instance.getState() == Frame.ICONIFIED)
            s_instance.setState(Frame.NORMAL);

        // Perform a layout on the frame to ensure console components with
        // changeable component(s) can be resized accordingly.
        Container c = s_instance.getContentPane();

        // ensure alarms displayed in the ExplanationCard are centred
        // horizontally.
        c.doLayout();
        c.repaint();

        // pack runs after the layout pass so the new centre panel's preferred size is reflected
        // before the minimum size is taken for the enforcer.
        s_instance.pack();

        // update the enforcer with the size
        // NOTE: do this before *any* showing/moving and do it post pack()
        s_instance.m_sizeEnforcer.updateMinimumSize(
                s_instance.getMinimumSize().width,
                s_instance.getMinimumSize().height);

        // if this is the first time through since the dialog was last closed,
        // then move the dialog to the top of its parent frame
        if (m_resetPosition == true) {
            // The dialog is placed against the parent only on the first show after a close. While
            // it stays open, the user's position is kept across reuse.
            DialogPosition.set(s_instance, parent, 10, true);
            m_resetPosition = false;
        }

        s_instance.setVisible(true);
    }

    /**
     * Initializes the dialog by setting the parameters and performing other
     * tasks on the instance of this dialog as are required to get it ready for
     * view
     *
     * @param parent
     *            the parent frame of this dialog
     * @param cho
     *            the health object that is being explained
     * @param device
     *            the device within whose jurisdiction this health object exists
     */
    private static void initializeInstance(Frame parent, ClientHealthObjectIfc cho, DRItemID device) {

        // The dialog is created lazily and then reused. The parent given on first creation
        // supplies the icon only once; later parents are used only for positioning and the action
        // performer.
        if (s_instance == null) {
            s_instance = new MoreDetailDialog(parent);
        }

        // set the instance up with the health object
        s_instance.m_cho = cho;

        // set the device this health object belongs to
        s_instance.m_device = device;
    }

    /**
     * A null item or any type other than 1 or 2 falls back to NETWORK. Type 1 gives DEVICE and
     * type 2 gives LINK.
     */
    private static Integer getSourceTypeFromDRItemID(DRItemID itemID) {
        if (itemID == null) {
            return ExplanationCard.NETWORK;
        }
        switch (itemID.getType()) {
        case 1:
            return ExplanationCard.DEVICE;
        case 2:
            return ExplanationCard.LINK;
        default:
            return ExplanationCard.NETWORK;
        }
    }

    /**
     * This gets the instance to this dialog as is being called by the event
     * browser UI.
     *
     * This dialog is singular in nature yet needs to be created on the fly.
     * Thus this is the method used to make it appear on screen. The parameters
     * are the parameters it needs at that time to counsel the user.
     *
     * @param parent
     *            the parent frame of this dialog
     * @param eventSource
     *            the Event Source we are explaining
     * @param che
     *            the object which can provide the explanation
     * @return the instance of this dialog
     */
    public static MoreDetailDialog getInstance(Frame parent, EventSource eventSource,
            ClientHealthExplainerIfc che) {

        // set the instance up with the parameters passed
        initializeInstance(parent, null, null);

        // The event source must not be null, because its item is read here. m_cho and m_device
        // were cleared above, so the action performer takes its event-based paths.
        s_instance.updateDialog(parent, eventSource, che, ExplanationCard.EVENT,
                getSourceTypeFromDRItemID(eventSource.getEventItem()));

        displayInstance(parent);

        return (s_instance);
    }

    /**
     * This method updates the dialog with the information provided and sets up
     * the UI components accordingly.
     *
     * @param parent
     *            the parent frame of the dialog
     * @param eventSource
     *            the event source either originally or from the CHE itself
     * @param che
     *            the object that has the explanation
     * @param explanationType
     *            what type of explanation is this? Typically MONITOR or EVENT
     * @param explanationSourceType
     *            this determines which icon gets shown in the explanation for
     *            Alarm or Event source type Alarms will typically be CE, DE or
     *            NE Events will typically be Network, device, link, CE, DE
     */
    private void updateDialog(Frame parent, EventSource eventSource, ClientHealthExplainerIfc che,
            Integer explanationType, Integer explanationSourceType) {

        Container container = getContentPane();
        // Adding a new panel at CENTER does not remove the old one from the container, so the
        // previous centre panel is taken out explicitly when the singleton is reused.
        if (m_centrePanel != null) {
            // probably reinvoking dialog so we do some sensible cleanup
            container.remove(m_centrePanel);
        }

        // The graph panel from a previous event is tidied first. Since m_graphPanel is then null,
        // a monitor explanation never keeps a stale chart.
        closeHiddenEventChartFrame();

        ActionPerformer actionPerformer = new ActionPerformer(parent, eventSource);

        ExplanationCard card = new ExplanationCard(che, actionPerformer,
                true /* this panel needs the close button */,
                explanationType, explanationSourceType);

        if (eventSource != null) {
            // Since User has clicked on an [E]vent to gain more information
            // then we need
            // to construct a Tab based monitor
            m_centrePanel = buildEventBasedMoreDetailDialog(card, eventSource, che, actionPerformer);
        } else {
            // Since User has clicked on an [M]onitor to gain more information
            // then we only need to construct Explanation Card
            m_helpTopics = null;
            // No tab topics apply here. showHelp checks for ExplanationCard before indexing
            // m_helpTopics, so the null is never read.
            m_centrePanel = card;
        }

        // for best results (esp on small screen machines), make this preferred
        // size not more than this
        m_centrePanel.setPreferredSize(new Dimension(560, // really this should
                                                          // be just calculated
                                                          // from explainer
                                                          // panel
                // determine this from the minimum height of the
                // menu's JTextArea
                (int) m_centrePanel.getMinimumSize().getHeight()));

        container.add(m_centrePanel, BorderLayout.CENTER);
    }

    /**
     * Builds the tabbed panel shown for an event: the explanation card, the
     * trap decode panel and the graph panel where they apply.
     */
    private JTabbedPane buildEventBasedMoreDetailDialog(ExplanationCard card,
            EventSource eventSource, ClientHealthExplainerIfc che, ActionPerformer actionPerformer) {
        JTabbedPane tabbedPanel = new JTabbedPane();
        Vector helpTopics = new Vector();

        tabbedPanel.add(m_rb.getString("Event"), card); //$NON-NLS-1$
        // The topic is pushed right after its tab so the two lists stay index-aligned for
        // showHelp.
        helpTopics.add(HELP_EXPLANATION_CARD_FOR_EVENT);

        JPanel trapPanel = null;
        // With the feature on, the trap tab appears only if a device trap source can be found.
        // With it off, the tab always appears, holding the feature-disabled message instead.
        if (advancedTrapSupportEnabled()) {
            DeviceTrapEventSource trap = getTrapSource(eventSource);
            if (trap != null) {
                trapPanel = new TrapDecodePanel(getNW(), trap, che.getExplainPanelTitle());
            }
        } else {
            trapPanel = getFeatureDisabledPanel(m_rb.getString("TrapDecodeFeature")); //$NON-NLS-1$
        }
        if (trapPanel != null) {
            tabbedPanel.add(m_rb.getString("Trap_Decode"), trapPanel); //$NON-NLS-1$
            helpTopics.add(HELP_TRAP_DECODE_PANEL);
        }

        // now check if we can put up a graph panel or not...
        if (GraphPanel.canDisplaySuitableGraphPanelForEventSource(eventSource)) {
            // The panel is kept in a field so it can be tidied when the dialog is reused, closed
            // or disposed.
            m_graphPanel = new GraphPanel(eventSource, actionPerformer);
            tabbedPanel.add(m_rb.getString("Graph"), m_graphPanel); //$NON-NLS-1$
            helpTopics.add(HELP_GRAPH_PANEL);
        }

        // The array order is the tab order. Index 0 is always the event card, so a selected index
        // always exists here.
        m_helpTopics = (String[]) helpTopics.toArray(new String[helpTopics.size()]);
        return tabbedPanel;
    }

    /**
     * This disposes of the instance to this dialog.
     *
     * Like the getInstance() method, this method is not geared for public
     * usage. In this case, it should be called only when the app is being shut
     * down.
     */
    public static void disposeOfInstance() {
        if (s_instance != null) {
            s_instance.dispose();
            // Clearing the field makes the next getInstance build a fresh dialog.
            s_instance = null;
        }
    }

    /**
     * This closes this dialog.
     *
     * In addition to setVisible(false), we invoke sticky settings.
     */
    private void closeDialog() {
        // For the tabbed layout, the tab contents are direct children, so a TrapDecodePanel is
        // found here. At most one is ever added, hence the break. The plain explanation card has
        // none, so nothing is stored.
        Component[] components = m_centrePanel.getComponents();

        for (int i = 0; components != null && i < components.length; i++) {

            if (components[i] instanceof TrapDecodePanel) {
                ((TrapDecodePanel) components[i]).storeStickySettings();
                break;
            }

        }

        // The frame is only hidden, not disposed, so the same instance and its size enforcer are
        // reused next time.
        setVisible(false);

        // this handles the case where the dialog is reused to display
        // thresholds for another health object. In this case it would make
        // sense to reset the position of the dialog relative to the parent
        m_resetPosition = true;

        // Any chart frame belonging to the graph tab is tidied when the dialog is hidden.
        closeHiddenEventChartFrame();
    }

    /**
     * This invokes the appropriate action for a click on the button represented
     * by the <i>button</i> integer passed in.
     *
     * @param button
     *            the button that was clicked
     */
    @SuppressWarnings("synthetic-access")
    public void buttonFired(int button) {

        // These indices follow the order of the labels passed to ButtonPanel in the constructor: 0
        // is close and 1 is help. Reordering that array changes what each button does.
        switch (button) {
        case 0: // close
            closeDialog();
            break;
        case 1: // help
            showHelp();
            break;
        default:
            // should never happen!!
            break;
        }

    }

    /**
     * This invokes context sensitive help regarding this dialog on the screen
     */
    public void showHelp() {
        String helpTopic;

        // do we just have an explanation card, or one that may
        // contain other data?
        if (m_centrePanel instanceof ExplanationCard) {
            // A monitor shows only the explanation card, so it has a single help topic.
            helpTopic = HELP_EXPLANATION_CARD_FOR_MONITOR;
        } else {
            // Selected tab indices line up with m_helpTopics only because every tab is added
            // together with its topic, in the same order. A tab added without a topic would shift
            // every later index and open the wrong help page.
            helpTopic = m_helpTopics[((JTabbedPane) m_centrePanel).getSelectedIndex()];
        }

        HelpUtil.callHelp(
                "com/calvavex/wsd/tns/client/health/explain", helpTopic);//$NON-NLS-1$
    }

    /**
     * Opens the resource bundle for messages used in this class.
     */
    private void openResourceBundle() {
        m_rb = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/client/health/explain/MoreDetailDialogResources", //$NON-NLS-1$
                new TaskResult());
    }

    /**
     * Return A DeviceTrapEventSource, if we can get one from the event source
     * passed in.
     */
    private DeviceTrapEventSource getTrapSource(EventSource source) {
        DeviceTrapEventSource trap = null;

        if (source != null) {
            EventSource srcToTest;

            // If the EventSource is Chronic
            if (source instanceof ChronicEventSource) {
                // then if we have a LastEvent for the ChronicEventSource...
                ChronicEventSource chronic = (ChronicEventSource) source;
                // For a chronic source, the last event's source is preferred, then the first
                // causal event's. With neither, there is no trap to decode.
                if (chronic.getLastEvent() != null) {
                    // ...then use the EventSource from the LastEvent.
                    srcToTest = chronic.getLastEvent().getSource();
                } else {
                    // otherwise if we have a FirstCausalEvent use the EventSource
                    // from the FirstCausalEvent.
                    if (chronic.getFirstCausalEvent() != null) {
                        srcToTest = chronic.getFirstCausalEvent().getSource();

                    } else {
                        srcToTest = null;
                    }
                }

            } else {
                // then just return the original EventSource (if it has an event).
                if (source.getEvent() != null) {
                    // A non-chronic source is considered only when it carries an event.
                    srcToTest = source;
                } else {
                    srcToTest = null;
                }
            }

            // finally test the EventSource that we now have to check if it is
            // a DeviceTrapEventSource and set trap accordingly.
            if (srcToTest != null && srcToTest instanceof DeviceTrapEventSource) {
                // Only a device trap source yields a trap; any other source type leaves the result
                // null and the trap tab is omitted when the feature is on.
                trap = (DeviceTrapEventSource) srcToTest;
            }
        }
        return trap;

    }

    /**
     * Return a reference to the Network object, if we have one
     */
    private NetworkAccessInterface getNW() {
        BVCFrame bvc = HealthClientManager.getInstance().getMapFrame();

        // The network command object is looked up by its server class name and cast. This expects
        // the map frame and its server to be available.
        return (NetworkAccessInterface) bvc.getServer().getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        closeDialog();
    }

    @SuppressWarnings("synthetic-access")
    public void windowClosed(WindowEvent e) {
        // windowClosed is delivered after dispose, for example from disposeOfInstance, and not
        // when the frame is merely hidden.
        closeHiddenEventChartFrame();
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * The panel is nulled after tidying, so repeated calls from close, reuse and dispose do
     * nothing after the first.
     */
    private void closeHiddenEventChartFrame() {
        if (m_graphPanel != null) {
            m_graphPanel.tidyUpGraphChart();
            m_graphPanel = null;
        }

    }

    private boolean advancedTrapSupportEnabled() {
        BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
        // feature 8: advanced trap support
        BaseApi_FeatureInterface feature = inventory.getFeature(8);
        // This expects the inventory to return a feature object for this number.
        return feature.isEnabled();
    }

    private JPanel getFeatureDisabledPanel(String feature) {
        // The weights of 1.0 let the message area take all spare space, inset 10 from the top and
        // left.
        JPanel ret = new JPanel(new GridBagLayout());

        String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(feature);

        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.insets.top = 10;
        gc.insets.left = 10;
        // The feature name given is turned into the system's standard disabled message.
        ret.add(new DisplayOnlyTextArea(msg), gc);
        return ret;
    }

    /**
     * ActionPerformer is a private class derived from
     * ExplanationCardActionPerformer to help determine what action we need to
     * undertake depending on which button (in ExplanationCard) is pressed.
     */
    private class ActionPerformer extends ExplanationCardActionPerformer {
        // Parent Frame
        private Frame m_frame;

        private EventSource m_eventSource;

        /**
         * Construct using a Frame, which is generally the parent Frame of the
         * Dialog.
         * 
         * @param f
         * @param es
         */
        ActionPerformer(Frame f, EventSource es) {
            m_frame = f;
            m_eventSource = es;
        }

        @Override
        @SuppressWarnings("synthetic-access")
        public void editThresholds() {
            // m_cho is set only on the monitor path, so event explanations fall through to the
            // event configuration.
            if (m_cho != null) {
                new ThresholdDialog(s_instance, 10, m_cho, null);
            } else if (m_eventSource != null) {
                EventClientToolkit.config(s_instance, m_eventSource);
            }
        }

        @Override
        public void disableInFuture(ExplanationCard.DisableInFutureCompleteIfc explainCard) {
            // Only one of the two is ever non-null: the event path clears m_cho, and the monitor
            // path passes no event source.
            if (m_eventSource != null) {
                disableEvent();
            } else if (m_cho != null) {
                disableMonitor();
            }

        }

        @SuppressWarnings("synthetic-access")
        private void disableEvent() {
            // The toolkit takes an array, so the single event is wrapped in one element.
            Event[] event = new Event[1];
            event[0] = m_eventSource.getEvent();
            EventClientToolkit.DisableEventsCallback callback = new EventClientToolkit.DisableEventsCallback() {
                @Override
                public void disableEventsComplete(Event[] events, boolean eventsDisabled) {
                    // The dialog stays open if the disable was refused or cancelled.
                    if (eventsDisabled) {
                        closeDialog();
                    }
                }
            };

            EventClientToolkit.disableEvents(
                    MoreDetailDialog.this, // parent gui component
                    event, // one array element of the event we wish to disable
                    callback);
        }

        @SuppressWarnings("synthetic-access")
        private void disableMonitor() {
            // The cannot-disable check comes first, so a monitor that is both fixed and already
            // disabled reports that it cannot be disabled.
            if (!m_cho.canBeDisabledByUser()) {
                OptionPane.showMessageDialog(MoreDetailDialog.this, ResourceFormatter.get(m_rb,
                        "MonitorCannotBeDisabled", //$NON-NLS-1$
                        m_cho.getParentItem().getName()));

                return;
            }

            if (!m_cho.isEnabled()) {
                // then the object in question has already been disabled
                OptionPane.showMessageDialog(MoreDetailDialog.this,
                        ResourceFormatter.get(m_rb, "MonitorAlreadyDisabled")); //$NON-NLS-1$

                return;
            }

            int result = EnableDisableMonitorSingleOrAllDialog.enableDisableMonitor(MoreDetailDialog.this,
                    false, m_cho);

            // 0 means the user cancelled
            if (result != 0) {
                closeDialog();
            }

        }

        /*
         * (non-Javadoc)
         * 
         * @see com.calvavex.wsd.tns.client.health.explain.ExplanationCardActionPerformer#showMonitor()
         */
        @Override
        @SuppressWarnings("synthetic-access")
        public void showMonitor() {
            HealthClientManager hcm = HealthClientManager.getInstance();

            // With no health client manager there is nowhere to show the monitor, so the request
            // is dropped.
            if (hcm == null) {
                return;
            }

            if (m_cho != null) {
                hcm.displayMonitorInSummaryFrame(m_device, m_cho.getHealthObjectID(), m_frame);
            } else {
                // we are going to retrieve this HealthObjectID from the event
                // source
                // because only there do we know enough about it
                HealthObjectID hoid = m_eventSource.getEventThresholdsHealthObject();
                // An event with no threshold health object shows nothing.
                if (hoid != null) {
                    EventServerToolkit.getHealthObject(hoid);
                    hcm.displayMonitorInSummaryFrame(hoid.getDeviceID(), hoid, m_frame);
                }
            }
        }

        @Override
        public void showVoiceEventList() {

            // The browser opens filtered to unresolved events that affect the voice network.
            MonitoredObjectEventSourceFilter sourceFilter = new MonitoredObjectEventSourceFilter();
            sourceFilter.setOnlyEventsAffectingVoiceNetwork(true);

            BasicEventFilter basicFilter = new BasicEventFilter();
            basicFilter.setToUnresolved();
            basicFilter.setEventSourceFilter(sourceFilter);

            HealthClientManager.getInstance().openEventBrowser(basicFilter);
        }

        @Override
        public void runHistoricalReport() {
            runHistoricalReport(getEventID());
        }

        @Override
        public boolean isHistoricalReportRunnable() {
            return isHistoricalReportRunnable(getEventID());
        }

        private DRItemID getEventID() {
            // The device from the monitor path wins. On the event path m_device is null, so the
            // event's item is used, and the result may still be null.
            DRItemID ret = m_device;
            if (ret == null && m_eventSource.getEventItem() != null) {
                ret = m_eventSource.getEventItem();
            }
            return ret;
        }

    }

}
