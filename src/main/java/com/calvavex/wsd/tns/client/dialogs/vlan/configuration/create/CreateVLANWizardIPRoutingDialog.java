/*
 * Dialog for one step of a VLAN-creation wizard. The user picks a device that can route between
 * VLANs and enters an IP routing interface address, a subnet mask and a Primary or Secondary type
 * for the new VLAN. The constructor asks the model for capable devices. With none, it builds only
 * a message and a Close button; otherwise it builds and lays out both device panels and shows the
 * automatic or manual one for the selected router. OK validates in stages: address syntax,
 * duplicates in the wizard table and through the model, mask pairing, subnet clashes with the
 * node's other VLANs, then primary conflicts. It leaves m_nodeInfo, m_ipAddress, m_subMask,
 * m_isPrimary and m_result in public fields for the caller to read once the dialog is disposed.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DeviceManagementComboBoxModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;
import com.calvavex.wsd.tns.util.validation.IpAddressSanityChecker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CreateVLANWizardIPRoutingDialog extends BTDialog implements KeyListener, ItemListener
{
    /**
     * Declared with the wider model type, but the constructor only accepts a CreateVLANModel, so
     * the casts in this class and in getModel always succeed.
     */
    VLANConfigurationModel m_model;
    ResourceBundle m_resources;

    //Constants for the things that can have their visibility toggled

    public static final int AUTOMATICALLY_CONFIGURED_DEVICE = 1;
    /**
     * The two values m_editState takes; they decide which device panel is shown and whether OK
     * does anything.
     */
    public static final int MANUALLY_CONFIGURED_DEVICE = 2;

    /**
     * Set by setComponentVisibilityDependingOnState from the selected router. onOK only acts when
     * this is AUTOMATICALLY_CONFIGURED_DEVICE. In the no-router dialog it keeps its default of 0.
     */
    public int m_editState;

    /**
     * These exact strings are the items of m_ipAddressType and are compared with equals in onOK
     * and setComboState, so they serve as both display text and selection key.
     */
    private static final String PRIMARY = "Primary";
    private static final String SECONDARY = "Secondary";


    /**
     * Shown only in the intro label, after " = ".
     */
    private int m_vlanID;

    /**
     * Result fields filled by the OK path just before the dialog is disposed; the caller reads
     * them together with m_result.
     */
    public DRNodeInfo m_nodeInfo;
    public String m_ipAddress;
    public String m_subMask;
    /**
     * True only if the type combo shows PRIMARY when OK finishes; this is read after any switch to
     * SECONDARY made while confirming.
     */
    public boolean m_isPrimary;

    /**
     * Address and mask of the existing primary entry for the selected router, cached by
     * isPrimaryAlreadyConfiguredForSelectedRouter. They fill the confirmation messages and are not
     * cleared when no primary is found, so they are only meaningful right after that method
     * returns true.
     */
    private String m_primaryIP;
    private String m_primarySubnet;


    /**
     * Outcome codes stored in m_result; OK and CANCEL are also reused as plain results by the OK
     * path.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;

    public static final int LAUNCH = 2;
    public static final int CHANGE_EXISTING_PRIMARY_TO_SECONDARY = 3;
    public static final int REPLACE_EXISTING_PRIMARY = 4;

    private JLabel m_introText;
    private JLabel m_selectRouter;
    public JComboBox m_router;

    private JPanel m_buttonPanel;
    public JButton m_ok;
    public JButton m_cancel;

    public JButton m_close;

    public JButton m_help;

    private JPanel m_3comDevicePanel;

    private JTextArea m_ipAddressLabel;
    private JTextArea m_subnetMaskLabel;

    private JTextArea m_ipAddressTypeLabel;

    public IpAddressField m_address;
    public IpAddressField m_subnetMask;
    public JComboBox m_ipAddressType;


    private JPanel m_non3ComDevicePanel;

    private JTextArea m_non3ComDeviceText;

    private JComboBox m_deviceManagementComboBox;
    private DeviceManagementComboBoxModel m_deviceManagementComboBoxModel;

    public JButton m_launch;

    private JTextArea m_noRouters;

    /**
     * Entries already added in this wizard step, each a CreateIpRoutingInterfaceTableItem. May be
     * null or empty, in which case the duplicate and primary checks find nothing.
     */
    private Vector m_currentWizardTableItems;

    /**
     * Starts as CANCEL, so a dialog closed without a completed OK reports cancel.
     */
    public int m_result = CANCEL;

	/**
	 * Parent frame of this dialog
	 */
	private BVCFrame m_parentFrame;

    //**************************************************************************
    //				CreateVLANWizardIPRoutingDialog
    //**************************************************************************

    public CreateVLANWizardIPRoutingDialog(JFrame frame, Vector currentTableItems, CreateVLANModel model, ResourceBundle rb, int vlandId)
    {
        super(frame, frame, "com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create.CreateVLANResources");
        m_model = model;
        m_resources = rb;
        m_vlanID = vlandId;
        m_currentWizardTableItems = currentTableItems;
		// The frame must be a BVCFrame or this cast throws; the device management combo model is
		// built from it.
		m_parentFrame = (BVCFrame)frame;

        // The same query is repeated in populateComboBoxes. Here it only chooses between the full
        // dialog and the close-only message.
        DRNodeInfo nodes[] = ((CreateVLANModel)m_model).getDevicesCapableOfIPRoutingBetweenVLANs();
        if(nodes != null && nodes.length > 0)
        {
            createAllComponents();
            layoutComponents();

            // Both device panels share one grid cell, so exactly one is made visible before
            // packing.
            m_non3ComDevicePanel.setVisible(false);
            m_3comDevicePanel.setVisible(true);

            // The dialog is packed around the automatic panel, and the manual panel is given that
            // panel's size so the layout is set up for either.
            packDialog();
            m_non3ComDevicePanel.setSize(m_3comDevicePanel.getSize());
            m_non3ComDevicePanel.validate();

            // Applies the real choice for the first router, which may switch to the manual panel.
            setComponentVisibilityDependingOnState();
        }
        else
        {
            // With no capable device, the dialog shows a message and a Close button; m_router and
            // the other fields stay null.
            createCloseMessage();
        }
    }

    //**************************************************************************
    //				createCloseMessage
    //**************************************************************************
    /** Creates a dialog which gives a message and then a close button.
     * A cut down alternative to the default dialog the user normally gets
     */
    private void createCloseMessage()
    {
        JPanel panelToAdd = new JPanel();
        panelToAdd.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        panelToAdd.setLayout(new GridBagLayout());

        setTitle(m_resources.getString("IDS_TITLE_AddIpRouterDlg_Title"));

        m_noRouters = new JTextArea(m_resources.getString("IDS_ERROR_AddIpRouter_NORouters"));
        // Borrowing a JLabel's font makes the read-only text area look like a label while still
        // allowing multi-line text.
        m_noRouters.setFont((new JLabel()).getFont());
        m_noRouters.setOpaque(false);
        m_noRouters.setEditable(false);
        m_noRouters.addKeyListener(this);
        m_noRouters.setFocusable(false);

        m_close = new JButton(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Close"));
        // Close is routed by its text to onCancel, so m_result stays CANCEL.
        m_close.addActionListener(new ButtonActionListener());

        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        // Row 0 is the message; row 1, below it, is the centred Close button with extra space
        // above.
        panelToAdd.add(m_noRouters, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(15,0,5,0);
        panelToAdd.add(m_close, constraints);

        getContentPane().add(panelToAdd);

        packDialog();
    }


    /** Creates all the components contained within the dialog.
     */
    private void createAllComponents()
    {
        // Order matters: the components must exist before listeners are attached, the combos are
        // filled next, and setComboState needs the filled type combo.
        setTitle(m_resources.getString("IDS_TITLE_AddIpRouterDlg_Title"));
        getContentPane().setLayout(new GridBagLayout());


        createCommonPanelComponents();
        create3ComDeviceComponents();
        createNon3ComDeviceComponents();

        addListenersToButtons();
        populateComboBoxes();
        // Re-applies the type rules now that the type combo holds PRIMARY and SECONDARY. Adding
        // the first router selects it and fires itemStateChanged while that combo is still empty.
        setComboState();
    }

    /**
     * Sets whether the type combo is editable and what it shows, based on the selected router's
     * capability and the wizard table. Example: a MULTIPLE router that already has a primary in
     * the table gives SECONDARY, enabled; the same router without one gives PRIMARY, disabled. A
     * ONE or unknown capability gives PRIMARY, disabled. With no routers at all, the combo is
     * simply enabled.
     */
    private void setComboState()
    {
        if(m_router.getItemCount() > 0)
        {
            // A JComboBox selects the first item added, so a selection exists whenever the count
            // is positive.
            DRNodeInfo node = ((RouterComboItem)m_router.getSelectedItem()).m_routerItem;
            DRIPRoutingInterfacesCapability routingCapability = getModel().getIPRoutingInterfaceCapability(node);

            //Work out if its enabled
            //Devices supporting multiple IP router interfaces allow the type to be chosen
            boolean enable = false;
            if(routingCapability != null)
            {
                if(routingCapability.equals(DRIPRoutingInterfacesCapability.ONE_PRIMARY_MULTIPLE_SECONDARY) || routingCapability.equals(DRIPRoutingInterfacesCapability.MULTIPLE))
                {
                    enable = true;
                }
            }

            // The combo is enabled only for the two capabilities that allow secondary interfaces.
            m_ipAddressType.setEnabled(enable);
            if(m_ipAddressType.isEnabled())
            {
                if(isPrimaryAlreadyConfiguredForSelectedRouter() && !routingCapability.equals(DRIPRoutingInterfacesCapability.ONE))
                {
                    //Primary already configured, restrict the selection to secondary
                    m_ipAddressType.setSelectedItem(SECONDARY);
                }
                else
                {
                    //No primary configured, so you can only select Primary
                    //Or Primary only device
                    m_ipAddressType.setSelectedItem(PRIMARY);
                    // With no existing primary, the first interface must be the primary, so the
                    // user cannot choose.
                    m_ipAddressType.setEnabled(false);
                }
            }
            else
            {
                // Devices reporting ONE, or no capability at all, get a disabled combo set to
                // Primary.
                m_ipAddressType.setSelectedItem(PRIMARY);
            }
        }
        else
        {
            m_ipAddressType.setEnabled(true);
        }
    }

    /**
     * Scans the wizard table for an entry on the selected router that is marked primary. If it
     * finds one, it caches that entry's address and mask in m_primaryIP and m_primarySubnet and
     * returns true. Only the first match is used. A router must be selected when the table is
     * non-empty, because the selected item is cast and dereferenced.
     */
    final boolean isPrimaryAlreadyConfiguredForSelectedRouter()
    {
        boolean alreadyConfiguredPrimary = false;

        if(m_currentWizardTableItems != null && m_currentWizardTableItems.size() > 0)
        {
            DRNodeInfo selectedItem = ((RouterComboItem)m_router.getSelectedItem()).m_routerItem;

            for(int i=0; i< m_currentWizardTableItems.size(); i++)
            {
                CreateIpRoutingInterfaceTableItem currentItem = (CreateIpRoutingInterfaceTableItem)m_currentWizardTableItems.elementAt(i);
                // Matches by node equality, so entries for other routers are ignored.
                if(selectedItem.equals(currentItem.getNodeInfo()) && currentItem.isPrimary())
                {
                    m_primaryIP = ((CreateIpRoutingInterfaceTableItem)m_currentWizardTableItems.elementAt(i)).getIpAddress();
                    m_primarySubnet = ((CreateIpRoutingInterfaceTableItem)m_currentWizardTableItems.elementAt(i)).getSubnetMask();
                    alreadyConfiguredPrimary = true;
                    break;
                }
            }
        }

        return alreadyConfiguredPrimary;
    }

    /**
     * Set the visibility of components depending on the required state
     */
    private void setComponentVisibilityDependingOnState()
    {
        // Defaults to the automatic panel when no router is listed.
        boolean canDeviceBeAutomaticallyConfigured = true;
        if(m_router.getItemCount() > 0)
        {
            //If the router isnt 3C which can do automatic configuration, they need to configure manually
            DRNodeInfo node = ((RouterComboItem)m_router.getSelectedItem()).m_routerItem;
            // The model decides per device whether interfaces can be created automatically;
            // otherwise the user is pointed to a management tool.
            canDeviceBeAutomaticallyConfigured = ((CreateVLANModel)m_model).canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice(node);
        }

        if(canDeviceBeAutomaticallyConfigured)
        {
            m_editState = AUTOMATICALLY_CONFIGURED_DEVICE;
            m_3comDevicePanel.setVisible(true);
            m_non3ComDevicePanel.setVisible(false);
        }
        else
        {
            m_editState = MANUALLY_CONFIGURED_DEVICE;
            m_3comDevicePanel.setVisible(false);
            m_non3ComDevicePanel.setVisible(true);
        }
    }

    /**
     * Add listeners to the buttons
     */
    private void addListenersToButtons()
    {
        // Each button gets its own listener instance; all of them dispatch on the button text, so
        // the text must match the resource strings compared in actionPerformed.
        m_ok.addActionListener					(new ButtonActionListener());
        m_cancel.addActionListener				(new ButtonActionListener());
        m_help.addActionListener				(new ButtonActionListener());
        m_launch.addActionListener				(new ButtonActionListener());

        // Enter and Escape on these buttons reach keyPressed.
        m_ok.addKeyListener												(this);
        m_cancel.addKeyListener											(this);
        m_launch.addKeyListener											(this);
    }

    /**
     * Create the components that are displayed regardless of the type of device
     */
    private void createCommonPanelComponents()
    {
        // Example: with VLAN id 10 the label reads the intro text followed by " = 10".
        m_introText = new JLabel(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Intro") + " = " + m_vlanID);
        m_selectRouter = new JLabel(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_SelectRouter"));
        m_router = new JComboBox();
        // Registered before the combo is filled, so adding the first router already fires
        // itemStateChanged.
        m_router.addItemListener(this);
        m_buttonPanel = new JPanel();

        m_ok = new JButton(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_OK"));
        m_cancel = new JButton(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Cancel"));
        m_help = new JButton(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Help"));
    }


    /** Creates the components that are displayed when the device is a 3Com that
	 * we know we can configure.
     */
    private void create3ComDeviceComponents()
    {
        m_3comDevicePanel = new JPanel();

        // Each prompt is a read-only, transparent text area with a label font. Making it
        // unfocusable keeps Tab moving between the input fields only.
        m_ipAddressLabel = new JTextArea(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_EnterIP"));
        m_ipAddressLabel.setFont((new JLabel()).getFont());
        m_ipAddressLabel.setOpaque(false);
        m_ipAddressLabel.setEditable(false);
        m_ipAddressLabel.setFocusable(false);

        m_subnetMaskLabel = new JTextArea(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_EnterSubnetMask"));
        m_subnetMaskLabel.setFont((new JLabel()).getFont());
        m_subnetMaskLabel.setOpaque(false);
        m_subnetMaskLabel.setEditable(false);
        m_subnetMaskLabel.setFocusable(false);

        m_ipAddressTypeLabel = new JTextArea(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_IPType"));
        m_ipAddressTypeLabel.setFont((new JLabel()).getFont());
        m_ipAddressTypeLabel.setOpaque(false);
        m_ipAddressTypeLabel.setEditable(false);
        m_ipAddressTypeLabel.setFocusable(false);

        m_address = new IpAddressField();
        m_subnetMask = new IpAddressField();
        m_ipAddressType = new JComboBox();
    }

    /** Creates the components that are displayed when the device is a non 3Com
	 * or a 3Com that we dont know how to configure
     */
    private void createNon3ComDeviceComponents()
    {
        m_non3ComDevicePanel = new JPanel();

        Object[] params = new Object[1];
        // The application name fills placeholder {0} of the manual-configuration message.
        params[0] = SISystemInfo.getSystemInfo().getAppName(2);
        m_non3ComDeviceText = new JTextArea(MessageFormat.format(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Non3Com"), params));
        // Word wrapping lets the long message fit the panel width instead of widening the dialog.
        m_non3ComDeviceText.setWrapStyleWord(true);
        m_non3ComDeviceText.setLineWrap(true);
        m_non3ComDeviceText.setOpaque(false);
        m_non3ComDeviceText.setEditable(false);
        m_non3ComDeviceText.setFont((new JLabel()).getFont());

		m_deviceManagementComboBox = new JComboBox();

        m_launch = new JButton(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Launch"));
    }

    //**************************************************************************
    //				populateComboBoxes
    //**************************************************************************
    /** Called to populate all the combo boxes with items.
     */
    private void populateComboBoxes()
    {
        // Asked again here rather than passed from the constructor; the two calls are expected to
        // give the same list.
        DRNodeInfo items[] = ((CreateVLANModel)m_model).getDevicesCapableOfIPRoutingBetweenVLANs();

        if(m_router != null && items != null && items.length > 0)
        {
            for(int i=0; i<items.length; i++)
            {
                DRNodeInfo node =  items[i];
                // Each router keeps its position in the model's list as m_itemIndex.
                RouterComboItem item = new RouterComboItem(node, i);
                m_router.addItem(item);
            }
        }
        else
        {
            // With no devices the router combo is disabled rather than left empty and active.
            m_router.setEnabled(false);
        }

        if(m_ipAddressType != null)
        {
            // The order fixes PRIMARY as the default selection.
            m_ipAddressType.addItem(PRIMARY);
            m_ipAddressType.addItem(SECONDARY);
        }

		if(m_deviceManagementComboBox != null)
		{
			// The management model is tied to the parent frame and starts with the device of the
			// first selected router.
			m_deviceManagementComboBoxModel = new DeviceManagementComboBoxModel(m_parentFrame);
            m_deviceManagementComboBox.setModel(m_deviceManagementComboBoxModel);
			// The listener is attached before setDevice, so the entries loaded for that device
			// already enable or disable the combo and Launch.
			addDeviceManagementListener();

            // Initialise the model to be for the first item in the node combo box this dialog
			DRNodeInfo node =  ((RouterComboItem)m_router.getSelectedItem()).m_routerItem;
			m_deviceManagementComboBoxModel.setDevice((DRNodeID)node.getId());
		}
    }

    private void addDeviceManagementListener()
    {
        // All three list events go to one handler, because only the resulting size matters.
        m_deviceManagementComboBoxModel.addListDataListener(new ListDataListener()
        {
            public void intervalAdded(ListDataEvent e)
            {
                deviceManagementComboContentsChanged();
            }
            public void intervalRemoved(ListDataEvent e)
            {
                deviceManagementComboContentsChanged();
            }

            public void contentsChanged(ListDataEvent e)
            {
                deviceManagementComboContentsChanged();
            }
        });
    }

    /**
     * Fills the two device panels and the button row before placing them, since addPanelsToDialog
     * adds the already populated panels.
     */
    public void layoutComponents()
    {
        initialise3ComDevicePane();
        initialiseNon3ComDevicePanel();

        initSouth();
        addPanelsToDialog();

        //Add a listener to set focus when the window opens
        addWindowListener(new AddIpRouterFocusListener(this));
    }


    /**
     * Add the panels to the dialog
     */
    private void addPanelsToDialog()
    {
        // A two-column grid: intro on row 0, router prompt and combo on row 1, the device panel on
        // row 2 and the buttons on row 3.
        JPanel panelToAdd = new JPanel();
        panelToAdd.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(10, 5, 10, 0);
        panelToAdd.add(m_introText, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 5, 7, 20);
        panelToAdd.add(m_selectRouter, constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 11, 10, 10);
        panelToAdd.add(m_router, constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(3, 5, 0, 10);
        panelToAdd.add(m_3comDevicePanel, constraints);

        //Add the non3Com panel ready for displaying if required
        constraints.weightx = 1.0;
        // Placed in the same cell, (0,2), as the automatic panel; only one of the two is visible
        // at a time. The weightx of 1.0 set just above lets the visible one take spare width.
        constraints.insets = new Insets(0, 5, 0, 10);
        panelToAdd.add(m_non3ComDevicePanel, constraints);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 2;
        // Resets weightx so the button row stays its natural size and sits at the east edge.
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(10, 30, 0, 10);
        panelToAdd.add(m_buttonPanel, constraints);

        getContentPane().add(panelToAdd);
    }

    //**************************************************************************
    //				initSouth
    //**************************************************************************
    /** Creates all the components panel at the bottom of the dialog that
     * contains the OK/Cancel/Help buttons.
     */
    protected void initSouth()
    {
        // The button row's width is taken from the automatic panel. OK, Cancel and Help are then
        // placed left to right with 10 pixel gaps.
        m_buttonPanel.setBorder(BorderFactory.createEmptyBorder());
        m_buttonPanel.setSize(m_3comDevicePanel.getWidth(), m_help.getHeight()+10);
        m_buttonPanel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 0, 5, 0);
        m_buttonPanel.add(m_ok, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(5, 10, 5, 0);
        m_buttonPanel.add(m_cancel, constraints);

        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(5, 10, 5, 0);
        m_buttonPanel.add(m_help, constraints);
    }


    //**************************************************************************
    //				initialiseNon3ComDevicePanel
    //**************************************************************************
    /** Creates the components that will be displayed if the device is not a 3com
     * or is one that we know the user will need to configure manually.
     */
    private void initialiseNon3ComDevicePanel()
    {
        // The message spans both columns. Below it the management combo stretches and Launch stays
        // at the east edge.
        m_non3ComDevicePanel.setBorder(BorderFactory.createEmptyBorder());

        m_non3ComDevicePanel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(2, 0, 10, 0);
        m_non3ComDevicePanel.add(m_non3ComDeviceText, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(7, 0, 8, 5);
        // weightx 1.0 gives the combo all spare width on its row.
        m_non3ComDevicePanel.add(m_deviceManagementComboBox, constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(7, 0, 8, 0);
        m_non3ComDevicePanel.add(m_launch, constraints);
    }


    //**************************************************************************
    //				initialise3ComDevicePane
    //**************************************************************************
    /** Creates the components that will be displayed if the device is a 3Com
     * that we know how to create IP Routing Interfaces on.
     */
    private void initialise3ComDevicePane()
    {
        // Prompts go in column 0 and inputs in column 1, one row each for address, mask and type.
        // Only the type combo stretches, through weightx 1.0.
        m_3comDevicePanel.setLayout(new GridBagLayout());

        m_3comDevicePanel.setBorder(BorderFactory.createEmptyBorder());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 3, 5, 0);
        m_3comDevicePanel.add(m_ipAddressLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 5, 5, 0);
        m_3comDevicePanel.add(m_address, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 3, 5, 0);
        m_3comDevicePanel.add(m_subnetMaskLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 5, 5, 0);
        m_3comDevicePanel.add(m_subnetMask, constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 3, 1, 0);
        m_3comDevicePanel.add(m_ipAddressTypeLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 5, 1, 0);
        m_3comDevicePanel.add(m_ipAddressType, constraints);
    }





    //**************************************************************************
    //				keyPressed
    //**************************************************************************
    /**KeyListener method.
     *
     * This will allow the user to use the enter key as an alternative to clicking
     * OK and the escape key as an alternative to clicking Cancel.
     */
    public void keyPressed(KeyEvent e)
    {
        // Compares the typed character with the key-code constants; Enter and Escape have the same
        // numeric values as characters. Both checks run independently, and each consumes the event
        // before acting.
        char c = e.getKeyChar();
        if(c == KeyEvent.VK_ENTER)
        {
            e.consume();
            onOK();
        }
        if(c == KeyEvent.VK_ESCAPE)
        {
            e.consume();
            onCancel();
        }
    }

    /**
     * Only keyPressed reacts; these two KeyListener methods are required but empty.
     */
    public void keyReleased(KeyEvent e) { }//Nothing

    public void keyTyped(KeyEvent e) { }//Nothing

    //**************************************************************************
    //				ButtonActionListener
    //**************************************************************************
    /**Handles button clicks */
    protected class ButtonActionListener implements ActionListener
    {
        /**
         * Dispatches by the button text, which is the default action command, against the resource
         * strings. The source button is disabled during its handler to stop repeat clicks, then
         * re-enabled. For OK the handler returns once the background check starts, not when
         * validation ends.
         */
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();

            if(cmd.equals(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_OK")))
            {
                ((JButton)(e.getSource())).setEnabled(false);
                onOK();
                ((JButton)(e.getSource())).setEnabled(true);
            }
            if(cmd.equals(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Cancel")))
            {
                ((JButton)(e.getSource())).setEnabled(false);
                onCancel();
                ((JButton)(e.getSource())).setEnabled(true);
            }

            if(cmd.equals(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Launch")))
            {
                ((JButton)(e.getSource())).setEnabled(false);
                onLaunch();
                ((JButton)(e.getSource())).setEnabled(true);
            }
            // Close, shown only in the no-router dialog, behaves like Cancel.
            if(cmd.equals(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Close")))
            {
                ((JButton)(e.getSource())).setEnabled(false);
                onCancel();
                ((JButton)(e.getSource())).setEnabled(true);

            }
            if(cmd.equals(m_resources.getString("IDS_AddIpRoutingInterfaceDlg_Help")))
            {
                ((JButton)(e.getSource())).setEnabled(false);
                showHelp();
                ((JButton)(e.getSource())).setEnabled(true);
            }
        }
    }

    /**
     * Fixed help key for this dialog.
     */
    public String getHelpTopicId()
    {
        return "IDS_IPRoutingDialogHelp";
    }


    //**************************************************************************
    //				onOK
    //**************************************************************************
    /**The OK button has been pressed.
     *
     * Validates the entered address and mask and stores them in the dialog's fields.
     */
    synchronized protected void onOK()
    {
        // Only automatic devices are validated here. In the manual state OK leaves the dialog open
        // and m_result unchanged, and the user works through Launch instead.
        if(m_editState == AUTOMATICALLY_CONFIGURED_DEVICE)
        {
            // The node is captured first, because the subnet check reads m_nodeInfo.
            m_nodeInfo = ((RouterComboItem)m_router.getSelectedItem()).m_routerItem;
            // A null result means the four address fields did not form a valid address.
            m_ipAddress = IpAddressSanityChecker.getIpAddressFromFieldWithBasicSanityCheck(m_address);
            if(m_ipAddress == null)
            {
                OptionPane.showMessageDialog(this,
                                             m_resources.getString("IDS_ERROR_AddIpRouter_Dlg_BadIP"));
                m_address.giveFocusToFirstEmptyByte();
            }
            else
            {
                // Kept so the anonymous worker can parent its message dialogs on this dialog.
                final CreateVLANWizardIPRoutingDialog parent = this;

                //Its a valid IP, check with the device to see if its unique
                SwingWorker worker = new SwingWorker()
                {
                    // Written by construct and read by finished; it carries the duplicate result
                    // between the two stages.
                    private boolean m_duplicate;

                    public Object construct()
                    {
                        if(m_duplicate = isDuplicateIPInWizardStep(m_ipAddress))
                        {
                            //Its a duplicate
                        }
                        else
                        {
                            DRIpAddress ip = new DRIpAddress();
                            ip.setValue(m_ipAddress);
                            m_duplicate = ((CreateVLANModel)m_model).isDuplicateIPAddress(ip);
                        }
                        return null;
                    }

                    public void finished()
                    {
                        if(m_duplicate)
                        {
                            //Its a duplicate
                            OptionPane.showMessageDialog(parent,
                                                         m_resources.getString("IDS_ERROR_AddIpRouter_Dlg_NonUniqueIP"));
                            // Focus goes to the last address byte field, index 3, where addresses
                            // usually differ.
                            m_address.getIpAddressByteTextFieldAt(3).requestFocus();
                        }
                        else
                        {
                            // The mask is only parsed once the address is known to be unique.
                            m_subMask = IpAddressSanityChecker.getSubnetMaskFromFieldWithBasicSanityCheck(m_subnetMask);
                            // Rejects a mask that does not parse or that the checker says does not
                            // pair with the address.
                            if(m_subMask == null || !IpAddressSanityChecker.checkIpAddressMaskPairingValid(m_ipAddress, m_subMask))
                            {
                                //Bad subnet mask
                                OptionPane.showMessageDialog(parent,
                                                             m_resources.getString("IDS_ERROR_AddIpRouter_Dlg_SubnetMask"));
                                m_subnetMask.giveFocusToFirstEmptyByte();
                            }
                            else
                            {
                                //if the network address/network mask pair is already used for any VLAN, display error
                                //and do not accept information
                                if(displayErrorDialogForVLANAlreadyConfiguredOnSubnet())
                                {
                                    m_address.getIpAddressByteTextFieldAt(3).requestFocus();
                                }
                                else
                                {
                                    //If its a primary config then confirm this with the user, once the IP address has been validated.
                                    if(m_ipAddressType.getSelectedItem().equals(PRIMARY))
                                    {
                                        // This call also refreshes m_primaryIP and m_primarySubnet
                                        // for the confirmation message.
                                        if(isPrimaryAlreadyConfiguredForSelectedRouter())
                                        {
                                            DRNodeInfo node = ((RouterComboItem)m_router.getSelectedItem()).m_routerItem;
                                            DRIPRoutingInterfacesCapability routingCapability = getModel().getIPRoutingInterfaceCapability(node);

                                            //Device may support either multiple Primary or only One Primary and Multiple Secondary IP Router interfaces on each VLAN,
                                            // so configuration of secondary address is possible even if primary is already present
                                            if(routingCapability != null && (routingCapability.equals(DRIPRoutingInterfacesCapability.ONE_PRIMARY_MULTIPLE_SECONDARY) || routingCapability.equals(DRIPRoutingInterfacesCapability.MULTIPLE)))
                                            {
                                                // Yes keeps the new address as primary and asks the
                                                // caller to demote the old one. No switches the new
                                                // entry to SECONDARY, so it is added alongside the
                                                // existing primary.
                                                if(confirmChangeExistingPrimaryIpAddressToSecondary())
                                                {
                                                    m_result = CHANGE_EXISTING_PRIMARY_TO_SECONDARY;
                                                }
                                                else
                                                {
                                                    //Restrict the selection to secondary
                                                    m_ipAddressType.setSelectedItem(SECONDARY);
                                                    m_result = OK;
                                                }
                                            }
                                            else
                                            {
                                                //Ask the user if they want to replace the
                                                //existing primary
                                                if(confirmReplaceExistingPrimaryIpAddress())
                                                {
                                                    m_result = REPLACE_EXISTING_PRIMARY;
                                                }
                                                else
                                                {
                                                    m_result = CANCEL;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            m_result = OK;
                                        }
                                    }
                                    else
                                    {
                                        m_result = OK;
                                    }

                                    // Read after the possible switch to SECONDARY, so declining
                                    // the change yields false.
                                    m_isPrimary = m_ipAddressType.getSelectedItem().toString().equals(PRIMARY);
                                    // Every branch that reaches here closes the dialog, including
                                    // the CANCEL result from the replace prompt.
                                    setVisible(false);
                                    dispose();
                                }
                            }
                        }
                    }//end -- finished
                };

                // Starts the checks; onOK returns without waiting, and finished drives the rest.
                worker.startWorking();
            }//end -- else
        }
    }

    //**************************************************************************
    //				displayErrorDialogForVLANAlreadyConfiguredOnSubnet
    //**************************************************************************
    /** checks if the network address/network mask pair entered is already used
     * for any other VLAN. If yes, error is given and this method returns true.
     * Otherwise returns false with no other action.
     */
    final boolean displayErrorDialogForVLANAlreadyConfiguredOnSubnet()
    {
        //get ip address and mask and normalise the ip address
        DRIpAddress subnetAddress = new DRIpAddress();
        // Both the entered address and each configured one are normalised against their own mask
        // before equals, so the comparison uses normalised forms rather than raw addresses.
        subnetAddress.setValue(m_ipAddress);
        DRIpAddress subnetMask = new DRIpAddress();
        subnetMask.setValue(m_subMask);
        subnetAddress.normalise(subnetMask);
        //get all the vlans configured on this node
        Vector configuredVLANs = m_nodeInfo.getConfiguredVLANs();
        if(configuredVLANs != null)
        {
            Iterator iConfiguredVLANs = configuredVLANs.iterator();
            boolean vlanFound = false;
            //for each vlan, check the subnet address used and if it is the same as the subnet address passed
            //to this method
            while(iConfiguredVLANs.hasNext() && vlanFound == false)
            {
                DRVLANConfiguration vlan = (DRVLANConfiguration)iConfiguredVLANs.next();
                DRVLANProtocolConfiguration protocolInfo[] = vlan.getProtocolInfo();
                if(protocolInfo != null)
                {
                    for(int p = 0; p < protocolInfo.length; p++)
                    {
                        DRIpAddressInfo ipInfo = protocolInfo[p].getIPAddressInfo();
                        if(ipInfo != null)
                        {
                            // Normalising a clone leaves the address held in ipInfo unchanged.
                            DRIpAddress vlanSubnetAddress = (DRIpAddress)ipInfo.getIpAddress().clone();
                            vlanSubnetAddress.normalise((ipInfo.getDeviceNetMask()));
                            //the network address/netmask pair has already been used for this VLAN
                            if(vlanSubnetAddress.equals(subnetAddress))
                            {
                                //dont exit immidiately.
                                //will end the method.
                                vlanFound = true;
                                //error message, display and exit.
                                OptionPane.showMessageDialog(this,
                                                             MessageFormat.format(m_resources.getString("IDS_ERROR_AddIpRouter_Dlg_AnotherVLANWithIPInterfaceOnSameSubnet"),
                                                                                  vlan.getNameWithID(),
                                                                                  ipInfo.getIpAddress().toString(),
                                                                                  ipInfo.getDeviceNetMask().toString()));
                                break;
                            }
                        }
                    }//end inner for
                }//end if(protocolInfo != null)
            }//end while(iConfiguredVLANs.hasNext())


            if(vlanFound == true)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any table entry has exactly the same address string, whatever router it is
     * on. A null or empty table gives false. It runs inside the worker's construct step.
     */
    final boolean isDuplicateIPInWizardStep(String ipAddress)
    {
        boolean retVal = false;

        if(m_currentWizardTableItems != null && m_currentWizardTableItems.size() > 0)
        {
            for(int i=0; i<m_currentWizardTableItems.size(); i++)
            {
                String currentIP = ((CreateIpRoutingInterfaceTableItem)m_currentWizardTableItems.elementAt(i)).getIpAddress();
                if(currentIP.equals(ipAddress))
                {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }


    //**************************************************************************
    //				onCancel
    //**************************************************************************
    /**The CANCEL button has been pressed.
     */
    protected void onCancel()
    {
        // Marks the outcome as cancelled and closes. Cancel, Close and Escape all come here.
        m_result = CANCEL;
        setVisible(false);
        dispose();
    }


    /**
     * The user has pressed the Launch button
     */
    protected void onLaunch()
    {
        // The management entry is parented on this dialog so its own windows appear over it, then
        // it runs with a null argument. Launch is only enabled while the management model has
        // entries.
        m_deviceManagementComboBoxModel.getSelectedDeviceManagement().setParentComponent(this);
        m_deviceManagementComboBoxModel.getSelectedDeviceManagement().execute(null);
    }


    /**
     * Updates the dialog when a different router is selected.
     */
    public void itemStateChanged(ItemEvent e)
    {
        // Only router changes matter. JComboBox reports the deselection and the selection
        // separately, so this runs for each; every step can safely repeat.
        if(e.getSource().equals(m_router))
        {
            //Set the state of the isprimary combo box (as theres 2 different paths
            //to get here)
            setComboState();

            setComponentVisibilityDependingOnState();
            // Clears the address and mask so values typed for one router are not submitted for
            // another.
            clearIPFields();
		}
    }

    /**
     * Shows the existing primary's cached address and mask as parameters {0} and {1}. Returns true
     * only for Yes; No or closing the prompt returns false.
     */
    final boolean confirmChangeExistingPrimaryIpAddressToSecondary()
    {
        boolean changeExistingPrimaryToSecondary = true;

        // OptionPane message from 'OK' on 'Add New VLAN (Wizard)- IP Routing Interface' dialog
        Object[] params = new Object[2];
        params[0] = m_primaryIP;
        params[1] = m_primarySubnet;
        if(OptionPane.showConfirmDialog(this,
                                      MessageFormat.format(m_resources.getString("IDS_ERROR_AddIpRouter_Dlg_PrimaryAlreadyConfigured"),
                                                           params),
                                      JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
        {
            //existing primary should be changed to secondary
            changeExistingPrimaryToSecondary = true;
        }
        else
        {
            //don't change existing primary to secondary
            changeExistingPrimaryToSecondary = false;
        }

        return changeExistingPrimaryToSecondary;
    }

    /**
     * Same prompt pattern for devices that allow only one primary; true only for Yes.
     */
    final boolean confirmReplaceExistingPrimaryIpAddress()
    {
        boolean replaceExistingPrimary = true;

        // OptionPane message from 'Add New VLAN (Wizard)- IP Routing Interface' dialog, when a primary
        // interface already exists for the routers, but it is not supporting secondary interface creation
        Object[] params = new Object[2];
        params[0] = m_primaryIP;
        params[1] = m_primarySubnet;
        if(OptionPane.showConfirmDialog(this,
                                      MessageFormat.format(m_resources.getString("IDS_ERROR_AddIpRouter_Dlg_PrimaryAlreadyConfiguredOnlyOneSupported"),
                                                           params),
                                      JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
        {
            //existing primary should be replaced
            replaceExistingPrimary = true;
        }
        else
        {
            //don't replace existing primary
            replaceExistingPrimary = false;
        }

        return replaceExistingPrimary;
    }


    /**
     * Clear the text from the IP fields
     */
    private void clearIPFields()
    {
        // Each address field has four byte text fields, indexes 0 to 3, and both fields are
        // emptied byte by byte.
        for(int i=0; i<4; i++)
        {
            JTextField ipByte = m_address.getIpAddressByteTextFieldAt(i);
            ipByte.setText("");
            ipByte = m_subnetMask.getIpAddressByteTextFieldAt(i);
            ipByte.setText("");
        }
    }

    /**
     * The combo and Launch are enabled exactly when the management model has at least one entry;
     * an empty model disables both.
     */
    private void deviceManagementComboContentsChanged()
    {
        if(m_deviceManagementComboBoxModel.getSize() == 0)
        {
            m_deviceManagementComboBox.setEnabled(false);
            m_launch.setEnabled(false);
        }
        else
        {
            m_deviceManagementComboBox.setEnabled(true);
            m_launch.setEnabled(true);
        }
    }


    /**
     * Listener to handle the focus for the dialog
     */
    private static class AddIpRouterFocusListener extends WindowAdapter
    {
        /**
         * Holds the dialog so windowOpened can reach its router combo.
         */
        final private CreateVLANWizardIPRoutingDialog dialog;

        private AddIpRouterFocusListener(CreateVLANWizardIPRoutingDialog dialog)
        {
            super();
            this.dialog = dialog;
        }

        public void windowOpened(WindowEvent e)
        {
            // Runs once, on the first opening, to put the focus on the router choice.
            dialog.m_router.grabFocus();
        }
    }

    /**
     * Simple class that represents an item in the combo box.
     */
    class RouterComboItem implements Comparable
    {
        /**
         * The router node this item stands for; code reading the selection takes this field.
         */
        public DRNodeInfo m_routerItem;
        /**
         * The router's position in the model's device list, set when the combo was filled.
         */
        public int m_itemIndex;

        public RouterComboItem(DRNodeInfo item, int itemIndex)
        {
            //Should be an index in the combo box
            m_routerItem = item;
            m_itemIndex = itemIndex;
        }

        /**
         * Orders items by the node's name, while toString shows the display name, so sort order
         * and visible text may differ. Any other object compares as equal.
         */
        public int compareTo(Object o)
        {
            int ret = 0;
            if(o instanceof RouterComboItem)
            {
                ret = m_routerItem.getName().compareTo(((RouterComboItem)o).m_routerItem.getName());
            }
            else
                ret = 0;  //Couldnt compare it
            return ret;
        }

        public String toString()
        {
            return m_routerItem.getDisplayName();
        }
    }

    /**
     * The cast always succeeds because the constructor only accepts a CreateVLANModel.
     */
    final CreateVLANModel getModel()
    {
        return (CreateVLANModel)m_model;
    }
}
