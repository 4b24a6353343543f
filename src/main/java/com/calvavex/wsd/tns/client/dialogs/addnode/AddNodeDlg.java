/*
 * Shows a non-modal dialog that lists the device types the server reports as manually addable,
 * plus a cloud entry when feature 5 is enabled. Each entry is an icon-and-text button that the
 * user drags out of the list. The constructor builds the panels and blocks in createNodeCellList
 * until the device type reply reaches handleServerEvent or a timeout passes. Each drag gesture
 * first refetches the node counts and limits in the same blocking way. It refuses to start the
 * drag, with a message, when the selected type's group has reached its limit. handleServerEvent
 * stores each reply in shared fields under this object's monitor and calls notifyAll to wake the
 * waiting thread.
 */
package com.calvavex.wsd.tns.client.dialogs.addnode;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.datatransfer.TransferableNode;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseNodeLimitInfoEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The dialog is its own server event handler, so the replies to both requests it sends arrive in
 * handleServerEvent. It is also its own key listener, attached to the list, the scroller and both
 * buttons, so Escape closes it from any of them.
 */
public class AddNodeDlg extends BTDialog implements ServerEventHandler, KeyListener {
    private static Logger s_logger = Logger.getLogger(AddNodeDlg.class.getName());
    /**
     * Last dialog constructed; the constructor sets it, and disposeOfInstance disposes it and
     * clears it.
     */
    private static AddNodeDlg s_instance = null;
    /**
     * Sentinel object ID given to the cloud cell. dragGestureRecognized compares against it to
     * build a cloud item instead of a node item and to skip the limit checks.
     */
    private static final String CLOUD_OID = "CLOUD";
    // Longest time, in milliseconds, to wait for a server reply before going on without it.
    private static final long REPLY_TIMEOUT_MS = 30000;

	public static final int CLOSE = 1;


	protected JButton m_close;
    protected JButton m_help;
    protected JDialog m_waitDlg;
	/**
	 * Set to CLOSE by onClose, which is also its starting value.
	 */
	public int m_result = CLOSE;
	private DragList m_list = null;
	/**
	 * Limit and current count for the two node groups, taken from index 0 and index 1 of the node
	 * limit reply. Counts start at -1 and limits at 0 until a reply stores real values.
	 */
	private int m_nonPhoneLimit;
	private int m_currNumNonPhones;
	private int m_phoneLimit;
	private int m_currNumPhones;
    private BVCFactory m_factory = null;
    /**
     * Device type list from the latest DeviceTypesEvent; it stays null until that reply arrives.
     */
    private java.util.Vector m_allManAddDevs = null;
    JFrame m_selfFrame;
    JScrollPane m_scroller;

	public AddNodeDlg(BVCFrame frame, Component parent, BVCFactory factory) {
		super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.addnode.AddNode");
        m_factory = factory;
        m_selfFrame = frame;
		m_currNumNonPhones = -1;
		m_nonPhoneLimit = 0;
		m_currNumPhones = -1;
		m_phoneLimit = 0;
		s_instance = this;

		setTitle(getLocalString("IDS_TITLE_ADDNODEDLG_Title"));
		getContentPane().setLayout(new BorderLayout());

		initNorth();
		// initCenter fetches the device types from the server and waits for them, so construction
		// can stall for up to REPLY_TIMEOUT_MS.
		initCenter();
		initSouth();

		packDialog();
        setTabOrder();

        // Request the node limit info; the reply arrives in handleServerEvent.
        ServerSession server = ((BVCFrame) m_frame).getServer();
        // Unlike getNodeLimit, this request is not waited on: the fields are filled whenever the
        // reply comes, and a failure here is only logged.
        try
        {
            // Get a pointer to the server's Database command object
            DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

            // Send the node limit request to the server
            dsi.getNodeLimitInfo(this);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get link properties from server.", e);
        }

		setResizable(true);
		// Non-modal, so the rest of the application keeps taking input while the dialog is open.
		setModal(false);
	}

    /**
     * Focus cycles from the scroller to Close, to Help and back to the scroller; the scroller gets
     * the initial focus.
     */
    protected void setTabOrder()	{
        m_scroller.setNextFocusableComponent(m_close);
        m_close.setNextFocusableComponent(m_help);
        m_help.setNextFocusableComponent(m_scroller);
        m_scroller.requestFocus();
    }

	/**
	 * Selects the first entry and scrolls the viewport back to the top left. On an empty list
	 * JList ignores index 0, so nothing is selected.
	 */
	public void resetDialog() {
		m_list.setSelectedIndex(0);
		m_scroller.getViewport().setViewPosition(new Point(0,0));
	}

    /**
     * Refreshes the four limit fields synchronously by marking them -1, sending the request and
     * waiting up to REPLY_TIMEOUT_MS for handleServerEvent to fill them. A phone limit still at -1
     * after the wait counts as no reply. The values saved beforehand are then put back, so callers
     * see the old numbers rather than -1.
     */
    private void getNodeLimit()
    {
        ServerSession server = ((BVCFrame) m_frame).getServer();

        // Saved so that a failed or timed-out request leaves the previous values in place.
        int m_currNumNonPhonesTemp = m_currNumNonPhones;
        int m_currNumPhonesTemp = m_currNumPhones;
        int m_nonPhoneLimitTemp = m_nonPhoneLimit;
        int m_phoneLimitTemp = m_phoneLimit;

        try
        {
            // The request is sent while this monitor is held, so a handler on another thread
            // cannot store the reply and notify before wait releases the monitor.
            synchronized(this)
            {
                // Mark the values as unknown until the server replies.
                m_currNumNonPhones = -1;
                m_currNumPhones = -1;
                m_nonPhoneLimit = -1;
                m_phoneLimit = -1;

                // Get a pointer to the server's Database command object
                DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

                // Send the node limit request to the server
                dsi.getNodeLimitInfo(this);

                // wait() releases this monitor until handleServerEvent stores the reply and calls
                // notifyAll, or until REPLY_TIMEOUT_MS passes without a reply.
                wait(REPLY_TIMEOUT_MS);
                // Only the phone limit is tested; handleServerEvent sets all four fields in one
                // synchronized block, so any one of them shows whether the reply came.
                if (m_phoneLimit == -1)
                    throw new Exception("No node limit reply received from server.");
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get link properties from server.", e);

            // Example: without this restore, counts and limits left at -1 would make -1 >= -1 true
            // in dragGestureRecognized and refuse every drag. With limits of 50 and 10 stored
            // earlier, a timeout puts back 50 and 10.
            m_currNumNonPhones = m_currNumNonPhonesTemp;
            m_currNumPhones = m_currNumPhonesTemp;
            m_nonPhoneLimit = m_nonPhoneLimitTemp;
            m_phoneLimit = m_phoneLimitTemp;
        }
    }

    public void handleServerEvent(ServerEvent e)
    {
        // Handles the node limit reply and the manually addable device types reply,
        // waking up any thread waiting for them.
        if (e instanceof DatabaseEvent)
        {
            DatabaseEvent de = (DatabaseEvent) e;
            // Events of type 9 are cast to DatabaseNodeLimitInfoEvent; other DatabaseEvent types
            // are ignored.
            if (de.m_type == 9)
            {
                DatabaseNodeLimitInfoEvent event = (DatabaseNodeLimitInfoEvent) e;
                synchronized (this)
                {
                    // Index 0 fills the non-phone pair and index 1 the phone pair.
                    // dragGestureRecognized tests family 10 against the phone pair and every other
                    // family against the non-phone pair.
                    m_nonPhoneLimit = event.getNodeLimit(0);
                    m_currNumNonPhones = event.getNumNodes(0);
                    m_phoneLimit = event.getNodeLimit(1);
                    m_currNumPhones = event.getNumNodes(1);
                    // Wakes the thread blocked in getNodeLimit.
                    notifyAll();
                }
            }
        }
        else if (e instanceof DeviceTypesEvent)
        {
            DeviceTypesEvent dte = (DeviceTypesEvent) e;
            synchronized(this)
            {
                // Stored before notifyAll, so the thread woken in createNodeCellList reads the new
                // list.
                m_allManAddDevs = dte.getDevicetypes();
                notifyAll();
            }
        }
    }



	/**
	 * Lays out a wrapping text row across the full width and, below it, the Close and Help buttons
	 * anchored to the bottom right.
	 */
	protected void initSouth() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
        JPanel southPanel = new JPanel(gbl);
        southPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel textPanel = new JPanel();
		textPanel.setLayout(new GridLayout(0,1));
		textPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        JTextArea textPanelText = new JTextArea(getLocalString("IDS_LABEL_ADDNODEDLG_South"));
		textPanelText.setWrapStyleWord(true);
		textPanelText.setLineWrap(true);
        textPanelText.setOpaque(false);
		textPanelText.setEditable(false);
        // A read-only, transparent, wrapping text area with a label's font reads like a multi-line
        // label.
        textPanelText.setFont(new JLabel().getFont());
        textPanel.add(textPanelText);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
        gbl.setConstraints(textPanel, gbc);
        southPanel.add(textPanel);


		// GridLayout ignores the East constraints, so the buttons are placed in the order they are
		// added, Close then Help, with equal widths and a 10 pixel gap.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 10, 10));
		m_close = new JButton(getDialogString("IDS_BTN_Close"));
        m_help = new JButton(getDialogString("IDS_BTN_Help"));
		m_close.addActionListener(new ButtonActionListener());
        m_help.addActionListener(new ButtonActionListener());
        // These listeners let keyPressed see Escape and Enter while a button has focus.
        m_close.addKeyListener(this);
        m_help.addKeyListener(this);

		buttonPanel.add(m_close, "East");
        buttonPanel.add(m_help, "East");

		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbl.setConstraints(buttonPanel, gbc);
        southPanel.add(buttonPanel);

		getContentPane().add(southPanel, "South");
	}

	protected void initNorth() {
		JPanel north = new JPanel();
		north.setLayout(new GridLayout(0,1));
		north.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        JTextArea northText = new JTextArea(getLocalString("IDS_LABEL_ADDNODEDLG_North"));
        northText.setWrapStyleWord(true);
        northText.setLineWrap(true);
        northText.setOpaque(false);
        northText.setEditable(false);
        northText.setFont(new JLabel().getFont());
        north.add(northText);
		getContentPane().add(north, "North");
	}

	protected void initCenter() {
		JPanel center = new JPanel();
		center.setLayout(new GridLayout(0,1));
		center.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5), BorderFactory.createLoweredBevelBorder()));


		// The list keeps a reference to this dialog so it can refresh and read the limit fields
		// during a drag.
		m_list = new DragList(this);
        m_list.addKeyListener(this);
        m_list.setCellRenderer(new NodeCellRenderer());
		// Single selection, so the selected value is exactly the cell being dragged.
		m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Blocks until the server replies with device types or the wait times out.
        java.util.Vector v = createNodeCellList();
		m_list.setListData(v);
		m_list.setSelectedIndex(0);
        m_scroller = new JScrollPane(m_list);
        m_scroller.addKeyListener(this);
		center.add(m_scroller);
        m_scroller.setPreferredSize(new Dimension(400,200));
        m_scroller.setMinimumSize(new Dimension(200,100));

		getContentPane().add(center, "Center");
	}

    /**
     * Builds the list data: one cell for each DTDeviceTypeInfo in the server's reply, then the
     * cloud cell last if feature 5 is enabled. Elements of any other type in the reply are
     * skipped, and a missing reply leaves only the possible cloud cell.
     */
    private java.util.Vector createNodeCellList()
    {
        java.util.Vector retVector = new java.util.Vector();
        ServerSession server = ((BVCFrame) m_frame).getServer();
        try
        {
            synchronized (this)
            {
                // Get a pointer to the DeviceTypes command object
                DeviceTypesInterface dti = (DeviceTypesInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
                dti.getAllManuallyAddDevices(this);
                // Blocks the constructor, through initCenter, until the device type reply arrives
                // or REPLY_TIMEOUT_MS passes. If the request throws or times out, m_allManAddDevs
                // stays null and the list holds at most the cloud cell.
                wait(REPLY_TIMEOUT_MS);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get link properties from server.", e);
        }

        if (m_allManAddDevs != null)
        {
            for(java.util.Enumeration e = m_allManAddDevs.elements(); e.hasMoreElements() ;)
            {
                Object o = e.nextElement();
                if(o instanceof DTDeviceTypeInfo)
                    retVector.add(createNodeCell(((DTDeviceTypeInfo) o)));
            }
        }

        // The cloud node is only offered when the WAN and ifIndex feature is enabled
        BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
        BaseApi_FeatureInterface wanAndIfIndexFeature =
            inventory.getFeature(5);

        if (wanAndIfIndexFeature.isEnabled())
        {
            retVector.add(createCloudNodeCell());
        }

        return retVector;
    }

    /**
     * Builds the icon from the template icon name with ".gif" appended, the icon text and its
     * position, passing 40 to the image factory. The object ID value's string becomes the cell
     * OID, which a drag later sets as the node's sysObjectID.
     */
    private NodeCell createNodeCell(DTDeviceTypeInfo dtInfo)
    {
        Image nodeGIF = null;
        nodeGIF = GBTDevice.getGifFactory().getStandardImage(dtInfo.getTemplateIconName() + ".gif", dtInfo.getIconText(),
                                              dtInfo.getIconTextPosition(), 40);
        Icon icon = new ImageIcon(nodeGIF);

        NodeCell retCell = null;
        retCell = new NodeCell(icon, dtInfo.getName(), dtInfo.getFamily(), dtInfo.getObjectID().getValue().toString());
        return retCell;
    }

    /**
     * Returns a node cell that represents a cloud drag source node.
     *
     * @return cell
     */
    private Object createCloudNodeCell()
    {
        Image nodeGIF = GBTDevice.getGifFactory().getStandardImage(
            ObjectTypes.getGIFFileName(1), "", 2, 40);

        Icon icon = new ImageIcon(nodeGIF);

        // Family 0 here is never tested, because cloud drags skip both limit checks.
        NodeCell cloudCell = new NodeCell(
            icon,
            ObjectTypes.getSpecificDescription(1),
            0,
            CLOUD_OID);

        return cloudCell;
    }

	/**
	 * Shared by the Close button and the Escape key.
	 */
	private void onClose() {
		m_result = CLOSE;
		setVisible(false);
		dispose();
	}


// Static access methods
	public static void disposeOfInstance() {
		if (s_instance != null) {
			s_instance.dispose();
			s_instance = null;
		}
	}


// Inherited from KeyListener Interface
	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Enter presses are consumed and go no further. Escape, key char 27, is consumed and closes
	 * the dialog.
	 */
	public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == '\n')
            e.consume();
        if (c == 27) {
            e.consume();
            onClose();
        }
	}


// Utility Classes
	protected class ButtonActionListener implements ActionListener {
		/**
		 * Matches the action command against the localized button labels, which a JButton uses as
		 * its default action command. Each button is disabled while its action runs and re-enabled
		 * afterward.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals(getDialogString("IDS_BTN_Close"))) {
                ((JButton) e.getSource()).setEnabled(false);
                onClose();
                ((JButton) e.getSource()).setEnabled(true);
            }
			if (cmd.equals(getDialogString("IDS_BTN_Help"))) {
                ((JButton) e.getSource()).setEnabled(false);
                showHelp();
                ((JButton) e.getSource()).setEnabled(true);
            }
		}
	}

    /**
     * Returns each cell's own prebuilt button rather than a shared component, only recoloring it
     * to match the selection state. Every list element must be a NodeCell, or the cast fails.
     */
    protected class NodeCellRenderer implements ListCellRenderer {
        public NodeCellRenderer() {}
        
        public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean callHasFocus)
        {
            NodeCell nc = (NodeCell) value;

            if(isSelected)
            {
                nc.m_component.setBackground(list.getSelectionBackground());
                nc.m_component.setForeground(list.getSelectionForeground());
            }
            else{
                nc.m_component.setBackground(list.getBackground());
                nc.m_component.setForeground(list.getForeground());
            }
            return nc.m_component;
        }
    }

    /**
     * One draggable list entry. Its component is built once in the constructor and reused by the
     * renderer on every paint.
     */
    protected class NodeCell implements java.io.Serializable
    {
        protected javax.swing.Icon m_icon;
        protected String m_desc;
        protected int m_family;
        protected String m_OID;
        protected Component m_component;

        public NodeCell(Icon i, String desc, int family, String oid) {
            m_icon = i;
            m_desc = desc;
            m_family = family;
            m_OID = oid;
            buildComponent();
        }

        private void buildComponent()
        {
            JButton button = new JButton(getDesc(), getIcon());
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.setBorderPainted(false);
            m_component = button;
        }

        public Icon getIcon()   {return m_icon;}
        public String getDesc() {return m_desc;}
        public int getFamily() {return m_family;}
        public String getOID() {return m_OID;}
    }

    /**
     * Static, so it reaches the dialog's limit fields and getNodeLimit only through owner. It
     * serves as its own drag gesture listener and drag source listener.
     */
    protected static class DragList extends JList implements DragGestureListener, DragSourceListener {
        private final AddNodeDlg owner;

        public DragList(AddNodeDlg owner) {
            this.owner = owner;
            DragSource dragSource = DragSource.getDefaultDragSource();
            // Registers this list for copy or move drag gestures, which are delivered to
            // dragGestureRecognized.
            dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE,
                this);
        }

        public void dragGestureRecognized(DragGestureEvent e)
        {
            // Refreshes counts and limits before every drag, blocking this thread for up to
            // REPLY_TIMEOUT_MS; on failure the previous values stay.
            owner.getNodeLimit();

            NodeCell cell = getCurrNodeCell();
            if(cell != null) {
                DRMapItemInfo mapItemInfo;

                // If we are trying to drag a Cloud node.
                if (CLOUD_OID.equals(cell.getOID())) {
                    // Cloud items carry no name, object ID or family and skip both limit checks.
                    DRCloudInfo cloudInfo = new DRCloudInfo();
                    mapItemInfo = cloudInfo;
                } else  {
                    DRNodeInfo nodeInfo = new DRNodeInfo();

                    nodeInfo.setCustomName(cell.getDesc());
                    nodeInfo.setSysObjectID(cell.getOID());
                    nodeInfo.setFamily(cell.getFamily());

                    int family = nodeInfo.getFamily();
                    // Example: with m_nonPhoneLimit 50 and m_currNumNonPhones 50, dragging a
                    // family 5 type shows the non-phone message with 50 filled in. It then returns
                    // without starting a drag. Family 10 types are checked against the phone pair
                    // instead.
                    if (owner.m_currNumNonPhones >= owner.m_nonPhoneLimit && family != 10) {
                        Object[] args = new Object[1];
                        args[0] = new Integer(owner.m_nonPhoneLimit);
                        String label = MessageFormat.format(owner.getLocalString("IDS_LABEL_ADDNODEDLG_NonPhoneLimit"), args);
                        OptionPane.showMessageDialog(getParent(), label);
                        return;
                    } else if (owner.m_currNumPhones >= owner.m_phoneLimit && family == 10) {
                        Object[] args = new Object[1];
                        args[0] = new Integer(owner.m_phoneLimit);
                        String label = MessageFormat.format(owner.getLocalString("IDS_LABEL_ADDNODEDLG_PhoneLimit"), args);
                        OptionPane.showMessageDialog(getParent(), label);
                        return;
                    }

                    mapItemInfo = nodeInfo;
                }

                // Build the transferable and start drag.
                Transferable t = new TransferableNode(mapItemInfo);
                // The drag starts with the no-drop cursor; dragEnter and dragExit switch it as the
                // pointer crosses targets.
                e.startDrag(DragSource.DefaultCopyNoDrop, t, this);
            }
        }

        /**
         * Returns null when nothing is selected or the selection isn't a NodeCell, in which case
         * no drag starts.
         */
        public NodeCell getCurrNodeCell()
        {
            Object listSel = getSelectedValue();
            if (listSel instanceof NodeCell)
                return (NodeCell) listSel;
            else
                return null;
        }

        public void dragEnter(DragSourceDragEvent e) {
            DragSourceContext context = e.getDragSourceContext();

            //intersection of the users selected action
            //and the source and target actions
            int myaction = e.getDropAction();

            // Any overlap with copy or move shows the drop cursor; otherwise the no-drop cursor is
            // shown.
            if ( (myaction & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
                context.setCursor(DragSource.DefaultCopyDrop);
            } else {
                context.setCursor(DragSource.DefaultCopyNoDrop);
            }
        }

        public void dragExit(DragSourceEvent e) {
            DragSourceContext context = e.getDragSourceContext();
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }

        /**
         * Cursor changes come only from dragEnter and dragExit, and nothing is done after the drop
         * ends.
         */
        public void dragOver(DragSourceDragEvent e) {
        }

        public void dragDropEnd(DragSourceDropEvent e)
        {
        }

        public void dropActionChanged(DragSourceDragEvent e)
        {
        }
    }
}
