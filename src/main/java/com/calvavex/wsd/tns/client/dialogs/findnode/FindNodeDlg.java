package com.calvavex.wsd.tns.client.dialogs.findnode;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.commands.map.GotoMapitemCommand;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.findpanels.DefaultFindByControlPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.DefaultFindByControlPanelClient;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanelGroup;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindDeviceByPanelGroup;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByPanelGroup;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByDeviceTypePanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByIPAddressPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByMACAddressPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByNamePanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByUserNamePanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByVLANPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByPanelGroup;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindVPNByPanelGroup;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuFactory;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.findnode.FindLinkEvent;
import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemOptions;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeEvent;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeInterface;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindVPNEvent;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesEventHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableHeaderClickListener;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableMACAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableModel;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The dialog to handle Finds.
 */
public class FindNodeDlg extends BTDialog
                         implements ServerEventHandler,
                       	   KeyListener,
                       	   WindowListener,
                       	   MouseListener,
	                       VLANUtilitiesEventHandler,
                           DefaultFindByControlPanelClient
{
	/**
	 * Search for map items
	 */
	public static final int ALLOW_SEARCH_FOR_MAP_ITEMS = 0x01;
	
    /**
     * Search for connection data
     */
    public static final int ALLOW_SEARCH_FOR_LINKS = 0x02;

    /**
     * Search for NBX item properties
     */
    public static final int ALLOW_SEARCH_FOR_NBX_COMPONENTS = 0x04;

    /**
     * Search for VPN item properties
     */
    public static final int ALLOW_SEARCH_FOR_VPN_TUNNELS = 0x08;

    /**
     * Search for all item types
     */
    public static final int ALLOW_SEARCH_FOR_ALL = ALLOW_SEARCH_FOR_MAP_ITEMS |
                                                   ALLOW_SEARCH_FOR_LINKS |
                                                   ALLOW_SEARCH_FOR_NBX_COMPONENTS |
                                                   ALLOW_SEARCH_FOR_VPN_TUNNELS;
    
    /**
     * Map items plus NBX, as used when a caller sets allowSearchForNBX.
     */
    public static final int ALLOW_SEARCH_FOR_MAP_ITEMS_AND_NBX_COMPONENTS = ALLOW_SEARCH_FOR_MAP_ITEMS |
                                                                            ALLOW_SEARCH_FOR_NBX_COMPONENTS;
	                                                                                                                  
    /**
      * Tell the finder whether it should find clouds
	 */
	public static final int OPTION_MAP_ITEMS_FIND_CLOUDS = 0x01;

    /**
      * Tell the finder whether it should find subnets
	 */
	public static final int OPTION_MAP_ITEMS_FIND_SUBNETS = 0x02;

    /**
      * Tell the finder whether it should find device groups
      */
     public static final int OPTION_MAP_ITEMS_FIND_DEVICE_GROUPS = 0x04;
     
    /**
      * Tell the finder whether it should find clouds, subnets and device groups
     */
     public static final int MAP_ITEMS_OPTION_FIND_ALL = OPTION_MAP_ITEMS_FIND_CLOUDS |
                                                         OPTION_MAP_ITEMS_FIND_SUBNETS |
                                                         OPTION_MAP_ITEMS_FIND_DEVICE_GROUPS;
     
     
    
//  Obtain a suitable logger.
    private static Logger s_logger = Logger.
        getLogger(FindNodeDlg.class.getName());

    /**
     * Key of the integer panel index, read only when no class name is stored.
     */
    private static final String SEARCH_BY = "searchBy";
    
    private static final String SEARCH_FOR_CLASS = "searchForClass";
    
    private static final String SEARCH_BY_CLASS = "searchByClass";
    
    /**
     * Rows added since the last clear; reset by clearTable and raised by handleRowAdded.
     */
    private int m_nodeCount;

    private JButton m_find = null;

    private JButton m_stop;

    private JButton m_clear;

    private JButton m_close;

    private JButton m_OK;

    private JButton m_cancel;

    private JButton m_help = null;

    private ServerSession m_server;

    private FindNodeInterface m_fni;

    /**
     * The same object as this, kept for use as the server event handler in onFind.
     */
    private FindNodeDlg m_self;

    private BVCFrame m_selfFrame;

    private NodeTableModel m_dataModel;

    private JTableWithClickableHeader m_table;

    private boolean m_isSingleSelect = false;

    private JLabel m_statusBar;

    private JPopupMenu m_popup;

    private FindNodeCallbackIf m_cbObj;
    
    /**
     * Should we find subnets or not?
     */
    private boolean m_findSubnets = false;

    /**
     * Should we find device groups or not?
     */
    private boolean m_findDeviceGroups = false;

    /**
     * Should we find clouds ?
     */
    private boolean m_findClouds = true;

    /**
     * Fixed at construction; it picks the button set, modality and tab order.
     */
    private boolean m_isOKCancel = false;

    private boolean m_allowPullRights = true;

    private boolean m_informListenersOnClose = true;

    /**
     * Set together with m_cancelClicked by doOK and doCancel; at most one of them is true.
     */
    private boolean m_OKClicked = false;

    private boolean m_cancelClicked = false;

    private HelpUtility m_helpUtility;

    private String m_helpSection = null;

    private String m_helpTopic = null;

    private ApplicationGuiStickySettings m_appGUISet;
    
    private DefaultFindByControlPanel m_findByPanel;
    
    private FindByPanelGroup[] m_findByPanelGroups;

    private JCheckBox m_recursiveSearchToggle;

    /**
     * null until the first find; used to decide whether the current rows can serve as a search
     * set.
     */
    private FindByPanelGroup m_lastSearchGroup = null;

    private static final String BUNDLE = "com.calvavex.wsd.tns.client.dialogs.findnode.FindNode";
    
    /**
     * Should we find Map Items and edge items not shown in the UI ?
     */
    private boolean m_findItemsNotShownInUi = false;

    /**
     * Set by each find; used when the search ends or is stopped.
     */
    private Component m_preFindFocus;
    
    /**
     * Constructor which will display the FindNode dialog but will not automatically
     * navigate to the selected findNode. Cancel and OK button options will not be
     * available.
     * 
     * 
     * @param frame
     *            The parent frame
     * @param parent
     *            The parent dialog
     * @param cbObj
     *            The callback object to receive notifications
     * @param searchFor
     *            Selects the kind of objects to search for
     * @param searchOptions 
     *            Options in search criteria (map items find clouds / subnets)
     */
    public FindNodeDlg(BVCFrame frame, Component parent, FindNodeCallbackIf cbObj, final int searchFor, final int searchOptions) {
        this(frame, parent, cbObj, searchFor, searchOptions, false, false, false, null, null, null);
    }

    /**
     * Constructor which will display the FindNode dialog and will allow for
     * ok/cancel
     * 
     * 
     * @param frame
     *            The parent frame
     * @param parent
     *            The parent dialog
     * @param okCancelButtons
     *            Are these ok/cancel buttons? If they are, completion of the
     *            dialog will not automatically cause navigation to the selected
     *            item and calls to the callback methods will not be made.
     * @param cbObj
     *            The callback object to receive notifications
     * @param searchFor
     *            Selects the kind of objects to search for
     * @param searchOptions 
     *            Options in search criteria (map items find clouds / subnets)
     */
    public FindNodeDlg(BVCFrame frame, Component parent, boolean okCancelButtons, FindNodeCallbackIf cbObj, final int searchFor, final int searchOptions) {
        this(frame, parent, cbObj, searchFor, searchOptions, false, okCancelButtons, false, null, null, null);
    }

    public FindNodeDlg(BVCFrame frame, Dialog parent, boolean okCancelButtons, FindNodeCallbackIf cbObj, final int searchFor, final int searchOptions) {
        // The parent is a Dialog here; the rest of construction is shared through commonInit.
        super(parent, BUNDLE, true);
        commonInit(frame, cbObj, searchFor, searchOptions, false, okCancelButtons, false, null, null, null);
    }
    /**
     * Creates the dialog.
     * 
     * Depending on the isOkCancel, this dialog may return OK/Cancel or be closeable.
     * 
     * @param frame
     * @param parent
     * @param cbObj
     * @param searchFor
     * @param searchOptions 
     * @param findItemsNotShownInUI
     * @param isOKCancel
     * @param singleSelect
     * @param helpUtility 
     * @param helpSection
     * @param helpTopic
     */
    public FindNodeDlg(BVCFrame frame, Component parent, FindNodeCallbackIf cbObj, int searchFor,  
                       final int searchOptions, boolean findItemsNotShownInUI, boolean isOKCancel, 
                       boolean singleSelect, HelpUtility helpUtility, String helpSection, String helpTopic) 
    {
        super(frame, parent, BUNDLE);
        commonInit(frame, cbObj, searchFor, searchOptions, findItemsNotShownInUI,  isOKCancel,
             singleSelect,  helpUtility, helpSection,  helpTopic);
    }
    
    /**
     * @param frame
     * @param cbObj
     * @param searchFor
     * @param searchOptions
     * @param findItemsNotShownInUI
     * @param isOKCancel
     * @param singleSelect
     * @param helpUtility
     * @param helpSection
     * @param helpTopic
     */
    private void commonInit(BVCFrame frame, FindNodeCallbackIf cbObj, int searchFor,  
                            final int searchOptions, boolean findItemsNotShownInUI, boolean isOKCancel,
                            boolean singleSelect, HelpUtility helpUtility, String helpSection, String helpTopic)
    {
        m_appGUISet =ApplicationGuiStickySettings.getMapSettings();
        m_helpUtility = helpUtility;
        m_helpSection = helpSection;
        m_helpTopic = helpTopic;
        m_isSingleSelect = singleSelect;
        m_isOKCancel = isOKCancel;
        // In OK/Cancel mode the pull-right menu and map mirroring are off. Closing the window
        // cancels instead of notifying the callback. Both can be changed later through the
        // setters.
        m_allowPullRights = !isOKCancel;
        m_informListenersOnClose = !isOKCancel;
        m_cbObj = cbObj;
        m_server = frame.getServer();
        m_self = this;
        m_selfFrame = frame;
        m_dataModel = new NodeTableModel();
        m_table = new JTableWithClickableHeader(m_dataModel);
        m_table.setDefaultRenderer(Object.class,
            new TextCellRenderer());
        this.m_findItemsNotShownInUi = findItemsNotShownInUI;
        
        //Initialize the panels group list
        initializeFindByPanelGroups(searchFor);
        
        processSearchOptions(searchOptions);

        // Set up the dialog parameters
        setTitle(getLocalString("IDS_TITLE_FINDNODEDLG_Title"));
        // Closing with the window button is left to windowClosing, which either cancels or fully
        // closes, depending on m_informListenersOnClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        Container content = getContentPane();
        content.setLayout(new BorderLayout());

        ButtonActionListener buttonActionListener = new ButtonActionListener();

        JPanel north = new JPanel(new BorderLayout());
        north.add(getNorthEastPanel(buttonActionListener), BorderLayout.EAST);
        // This must follow initializeFindByPanelGroups, because it hands m_findByPanelGroups to
        // the control panel. It also sets the table's first columns from the restored panel.
        north.add(getNorthCenterPanel(getSelectedSearchForClassName(), getSelectedSearchByClassName()), BorderLayout.CENTER);
        content.add(north, BorderLayout.NORTH);

        JPanel results = new JPanel();
        results.setLayout(new BorderLayout());

        // If the dialog is modal setting the dialog visible will block.
        // Don't allow sizing if modal.
        boolean modal = false;
        if (m_isOKCancel) {
            modal = true;
        }
        // getCenterPanel, called next, reads the dialog's height at this point. So the table size
        // depends on this call running before the results panel is built, and before the final
        // pack.
        packDialog(modal, true);
        results.add(getCenterPanel(), BorderLayout.CENTER);
        results.add(getStatusBar(), BorderLayout.SOUTH);
        content.add(results, BorderLayout.CENTER);
        JPanel south = getSouthPanel(buttonActionListener);
        content.add(south, BorderLayout.SOUTH);

        // Final pack after every panel is in place.
        pack();

        // Needs the buttons from both the north-east and south panels, so it runs after both
        // exist.
        setTabOrder();

        addMouseListener(this);
        
        // windowOpened repeats this, because focus requests may not take effect before the window
        // is shown.
        focusOnSelectedPanel();
    }
    
    /**
     * @param opts
     *            The OPTION_MAP_ITEMS_* flags to apply
     */
    private void processSearchOptions(final int opts) {
        // Each flag is read on its own. An opts of 0 turns clouds off, even though m_findClouds
        // starts out true.
        this.m_findClouds = (opts & OPTION_MAP_ITEMS_FIND_CLOUDS) != 0;
        this.m_findSubnets = (opts & OPTION_MAP_ITEMS_FIND_SUBNETS) != 0;
        this.m_findDeviceGroups = (opts & OPTION_MAP_ITEMS_FIND_DEVICE_GROUPS) != 0;
        
    }

    /**
     * Adds all of the FindByPanelGroups that are allowed to be searched.
     */
    private void initializeFindByPanelGroups(int searchFor) {
        //Update the search criteria if nothing is specified
        if (searchFor == 0) {
            // A value of 0 means every group; VPN still also depends on the feature check.
            searchFor = ALLOW_SEARCH_FOR_ALL;
        }
        
        Vector groups = new Vector();
        
        //Add all the node find types first
        if ((searchFor & ALLOW_SEARCH_FOR_MAP_ITEMS) != 0) {
            //Add the find by device id group
            groups.add(new FindDeviceByPanelGroup());
        }

        if ((searchFor & ALLOW_SEARCH_FOR_LINKS) != 0) {
            //Add the find by link group
            groups.add(new FindLinkByPanelGroup());
        }

        if ((searchFor & ALLOW_SEARCH_FOR_NBX_COMPONENTS) != 0) {
            //Add the find by nbx group
            groups.add(new FindNBXByPanelGroup());
        }
        // The VPN group is offered only when the feature is enabled. Lookups of it by class name
        // can then return null.
        if (((searchFor & ALLOW_SEARCH_FOR_VPN_TUNNELS) != 0) && isVPNFeatureEnabled()) {
            //Add the find by vpn group
            groups.add(new FindVPNByPanelGroup());
        }

        //Initialize the private array of findByPanelGroups
        this.m_findByPanelGroups = new FindByPanelGroup[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            this.m_findByPanelGroups[i] = (FindByPanelGroup) groups.get(i);
        }        
    }
    
    /**
     * @return true if the VPN feature is enabled
     */
    private boolean isVPNFeatureEnabled() {
        BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();
        return fi.getFeature(7).isEnabled();
    }

    /**
     * @return The name of the class of the find panel group that the user last selected.
     */
    private String getSelectedSearchForClassName() {
        String result = null;
        try {
            // Only a thrown NullPointerException selects the device group. A null returned by the
            // settings is passed on unchanged.
            result = this.m_appGUISet.getStringValue(FindNodeDlg.class, SEARCH_FOR_CLASS, null);
        }
        catch (NullPointerException npex) {
            result = FindDeviceByPanelGroup.class.getName();
        }
        return result;
    }
    
    /**
     * @return The name of the class of the find panel that the user last selected.
     */
    private String getSelectedSearchByClassName() {
        String result = null;
        try {
            result = this.m_appGUISet.getStringValue(FindNodeDlg.class, SEARCH_BY_CLASS, null);
        }
        catch (NullPointerException npex) {
            //Try an integer value
            int panelIndex = this.m_appGUISet.getIntegerValue(FindNodeDlg.class, SEARCH_BY, 0);
            // Used when no class name is stored. An integer index under SEARCH_BY maps 0 to 5 onto
            // panels. Any other value, or the default 0, picks the name panel.
            switch (panelIndex) {
            case 0:
                result = FindMapItemByNamePanel.class.getName();
                break;
            case 1:
                result = FindMapItemByUserNamePanel.class.getName();
                break;
            case 2:
                result = FindMapItemByIPAddressPanel.class.getName();
                break;
            case 3:
                result = FindMapItemByMACAddressPanel.class.getName();
                break;
            case 4:
                result = FindMapItemByDeviceTypePanel.class.getName();
                break;
            case 5:
                result = FindMapItemByVLANPanel.class.getName();
                break;
            default:
                result = FindMapItemByNamePanel.class.getName();
                break;
            }
        }
        
        return result;
    }
    
    
    /**
     * Puts the focus on the first component in the panel.
     */
    private void focusOnSelectedPanel() {
        JComponent firstFocusableComponent = 
            this.m_findByPanel.getCurrentFindByPanel().getFirstFocusableComponentInPanel();
        if (firstFocusableComponent != null) {
            firstFocusableComponent.requestFocus();
        }
    }

    public void closeFindDialog() {
        // Our listener will be notified
        onClose();
    }

    protected JPanel getCenterPanel() {
        JPanel center = new JPanel();
        m_table.setRowSelectionAllowed(true);
        m_table.setShowGrid(false);
        // The viewport's preferred height is half the dialog's current height, for example 200
        // when the dialog is 400 high. A width of 0 leaves the width to the layout.
        m_table.setPreferredScrollableViewportSize(new Dimension(0, (this.getSize().height) / 2));
        m_table.addMouseListener(new TableMouseListener());
        m_table.addKeyListener(this);
        if (m_isSingleSelect) {
            m_table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        }
        m_table.addTableHeaderClickListener(new TableHeaderMouseListener());
        JScrollPane scrollpane = new JScrollPane(m_table);
        scrollpane.addKeyListener(this);
        center.setLayout(new GridLayout(1, 1, 5, 5));
        center.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        center.add(scrollpane);
        return center;
    }

    protected JPanel getStatusBar() {
        m_statusBar = new JLabel();

        m_recursiveSearchToggle = 
            new JCheckBox(getLocalString("IDS_TITLE_FINDNODEDLG_FindWithinCurrent"));
        m_recursiveSearchToggle.setSelected(false);
        
        JPanel status = new JPanel();
        status.setLayout(new BorderLayout());
        status.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                            BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                                                                                               BorderFactory.createEmptyBorder(0, 5, 0, 5))));
        status.add(m_statusBar, BorderLayout.WEST);
        status.add(m_recursiveSearchToggle, BorderLayout.EAST);
        
        return status;
    }

    /**
     * Makes the buttons on the south panel.
     * 
     * @param buttonActionListener
     *            The action listener for the buttons
     * @return The buttons on the south panel
     */
    protected JPanel getSouthPanel(ButtonActionListener buttonActionListener) {
        m_close = new JButton(getDialogString("IDS_BTN_Close"));
        m_OK = new JButton(getDialogString("IDS_BTN_OK"));
        m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_help = new JButton(getDialogString("IDS_BTN_Help"));

        m_close.addActionListener(buttonActionListener);
        m_OK.addActionListener(buttonActionListener);
        m_cancel.addActionListener(buttonActionListener);
        m_help.addActionListener(buttonActionListener);

        m_close.addKeyListener(this);
        m_OK.addKeyListener(this);
        m_cancel.addKeyListener(this);
        m_help.addKeyListener(this);
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
        if (m_isOKCancel) {
            buttonPanel.add(m_OK);
            buttonPanel.add(m_cancel);
        }
        else {
            buttonPanel.add(m_close);
        }
        buttonPanel.add(m_help);
        JPanel south = new JPanel();
        south.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        south.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        south.add(buttonPanel);
        return south;
    }

    /**
     * Makes the buttons on the north east panel.
     * 
     * @param buttonActionListener
     *            The action listener for the buttons
     * @return The buttons on the north east panel
     */
    protected JPanel getNorthEastPanel(ButtonActionListener buttonActionListener) {
        m_find = new JButton(getDialogString("IDS_BTN_Find"));
        m_stop = new JButton(getDialogString("IDS_BTN_Stop"));
        m_clear = new JButton(getLocalString("IDS_BTN_FINDNODEDLG_Clear"));
        m_stop.setEnabled(false);
        m_clear.setEnabled(false);
        m_find.addActionListener(buttonActionListener);
        m_stop.addActionListener(buttonActionListener);
        m_clear.addActionListener(buttonActionListener);

        m_find.addKeyListener(this);
        m_stop.addKeyListener(this);
        m_clear.addKeyListener(this);
        JPanel buttons = new JPanel();
        buttons.setLayout(new GridLayout(3, 1, 5, 5));
        buttons.add(m_find);
        buttons.add(m_stop);
        buttons.add(m_clear);
        JPanel panel = new JPanel();
        panel.add(buttons);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        return panel;
    }

    protected JPanel getNorthCenterPanel(String selectedSearchForClassName, String selectedSearchByClassName) {
        this.m_findByPanel = 
            new DefaultFindByControlPanel(this, this.m_findByPanelGroups, 0, 5, this.m_server);

        this.m_findByPanel.setCurrentFindByPanelByClassName(selectedSearchForClassName, selectedSearchByClassName);
        
        //Set the table to show the selected panel columns.
        FindByPanel panel = m_findByPanel.getCurrentFindByPanel();
        m_dataModel.setColumns(panel.getColumns(), panel.getSearchResultsColumn());
        
        //Make the layout
        JPanel center = new JPanel();
        center.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0),
                                                            BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_FINDNODEDLG_Center")),
                                                                                               BorderFactory.createEmptyBorder(0, 5, 0, 0))));
        center.setLayout(new BorderLayout());
	     center.setPreferredSize(new Dimension(430, 120));
        center.add(this.m_findByPanel, BorderLayout.WEST);
        return center;
    }
    
    protected void setTabOrder() {
        m_find.setNextFocusableComponent(m_stop);
        if (m_isOKCancel) {
            m_stop.setNextFocusableComponent(m_OK);
            m_OK.setNextFocusableComponent(m_cancel);
            m_cancel.setNextFocusableComponent(m_help);
        }
        else {
            m_stop.setNextFocusableComponent(m_close);
            m_close.setNextFocusableComponent(m_help);
        }
    }

    public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        // All five buttons are created in both modes, even if they are not shown, so these
        // hasFocus calls never meet a null.
        if (c == KeyEvent.VK_ENTER) {
            // We treat Enter key as an "equivalent" to Find button, but only
            // when there are no other contenders. If any of the other buttons
            // have the focus, we do the button's action instead.
            if (!m_stop.hasFocus() && !m_OK.hasFocus()
                && !m_cancel.hasFocus() && !m_close.hasFocus()
                && !m_help.hasFocus()) {
                e.consume();
                onFind();
                return;
            }
        }
        if (c == KeyEvent.VK_ESCAPE) {
            // Escape closes the dialog.
            e.consume();
            onClose();
            return;
        }
    }

    public void keyReleased(KeyEvent e) {
        // In Close mode, moving through the table with the keyboard mirrors the selection onto the
        // active map. OK/Cancel mode, and a frame without a view director (3RMA, 3RMC), leave
        // the map untouched.
        if (!this.m_isOKCancel && (e.getSource() == this.m_table) && m_selfFrame.getActiveViewDirector() != null) {
            copyTableSelectionToMap();
        }

    }

    public void keyTyped(KeyEvent e) {

    }

    protected void onClose() {
        // The callback is read before dispose. findClosed is called last, after settings are saved
        // and the dialog is gone. It is skipped when no callback was given, as for dialogs made by
        // createModalDialog.
        FindNodeCallbackIf cb = m_cbObj;
        this.saveStickySettings();
        setVisible(false);
        dispose();
        if (cb != null) {
            cb.findClosed();
        }
    }
    
    /**
     * Saves the last search settings
     */
    private void saveStickySettings() {
        // Class names are stored, and getSelectedSearchForClassName and
        // getSelectedSearchByClassName read them back.
        this.m_appGUISet.setStringValue(FindNodeDlg.class, SEARCH_FOR_CLASS, this.m_findByPanel.getCurrentFindByPanelGroup().getClass().getName());
        this.m_appGUISet.setStringValue(FindNodeDlg.class, SEARCH_BY_CLASS, this.m_findByPanel.getCurrentFindByPanel().getClass().getName());
        this.m_appGUISet.saveProperties();
    }
    
    protected void doOK() {
        // With no selected row, OK only shows a message. The dialog stays open and both flags stay
        // unchanged.
        if (this.m_table.getSelectedRowCount() == 0) {
            OptionPane.showMessageDialog(this.m_selfFrame,getLocalString("IDS_TITLE_FINDNODEDLG_NothingSelectedMessage"));
        }
        else {
            // Hiding ends the modal wait in the static getters; the flags tell them which button
            // was used.
            this.saveStickySettings();
            setVisible(false);
            m_cancelClicked = false;
            m_OKClicked = true;
        }
    }

    protected void doCancel() {
        // Cancel also saves the chosen group and panel, so the next dialog opens on them.
        this.saveStickySettings();
        setVisible(false);
        m_cancelClicked = true;
        m_OKClicked = false;
    }

    /**
     * In OK/Cancel mode, the topic gets a suffix for each group present. For example, devices plus
     * NBX gives the base topic + "_OKCancel_Devices_NBX". The VPN group adds no suffix.
     */
    public String getHelpTopicId() {
        StringBuffer helpTopicID = new StringBuffer(super.getHelpTopicId());

        if (m_isOKCancel) {
            helpTopicID.append("_OKCancel");
            
            //Append the find by panel groups that are shown to get a different help topic
            FindByPanelGroup findGroup = 
                m_findByPanel.getFindByPanelGroupByClassName(FindDeviceByPanelGroup.class.getName());
            if (findGroup != null) {
                helpTopicID.append("_Devices");
            }
            findGroup = m_findByPanel.getFindByPanelGroupByClassName(FindLinkByPanelGroup.class.getName());
            if (findGroup != null) {
                helpTopicID.append("_Links");
            }
            findGroup = m_findByPanel.getFindByPanelGroupByClassName(FindNBXByPanelGroup.class.getName());
            if (findGroup != null) {
                helpTopicID.append("_NBX");
            }
        }
        return helpTopicID.toString();
    }

    protected void doHelp() {
        m_help.setEnabled(false);

        // A non-empty section and topic go to HelpUtil when there is no HelpUtility, and to the
        // HelpUtility otherwise. If either is missing or empty, showHelp is used. The button stays
        // disabled for the duration of the call.
        if ((m_helpUtility == null) && (m_helpSection != null)
                && (m_helpSection.length() > 0) && (m_helpTopic != null)
                && (m_helpTopic.length() > 0)) {
            HelpUtil.callHelp(m_helpSection, m_helpTopic);
        }
        else if ((m_helpUtility != null) && (m_helpSection != null)
                && (m_helpSection.length() > 0) && (m_helpTopic != null)
                && (m_helpTopic.length() > 0)) {
            m_helpUtility.callHelp(m_helpSection, m_helpTopic, -1);
        }
        else {
            showHelp();
        }

        m_help.setEnabled(true);
    }

    protected void onFind() {
        
        //Check whether the current panel allows a find right now.
        if (!this.canDoFind()) {
            return;
        }
        
        //Generate the find request
        FindByPanel panel = m_findByPanel.getCurrentFindByPanel();
        
        if (!panel.canValidRequestBeGenerated()) {
            return;
        }

        String status = getLocalString("IDS_STATUS_Searching");
        m_statusBar.setText(status);
        m_find.setEnabled(false);
        m_stop.setEnabled(true);
        m_OK.setEnabled(false);
        m_findByPanel.setEnabled(false);
        // Remember the focus owner before focus moves to Stop. findFinished and the Stop button
        // give focus back to it.
        m_preFindFocus = this.getFocusOwner();
        m_stop.requestFocus();

        FindRequest request = panel.getRequest();
        //Update the find options of the request
        if (request.getOptions() instanceof FindMapItemOptions) {
            FindMapItemOptions options = 
                (FindMapItemOptions) request.getOptions();
            options.setFindClouds(m_findClouds);
            options.setFindSubnets(m_findSubnets);
            options.setFindDeviceGroups(m_findDeviceGroups);
        }
        
        //If the recursive search checkbox is selected, then update request with a specific collection of FindItems to search through
        if (m_recursiveSearchToggle.isSelected() && 
            (m_dataModel.getRowCount() > 0) && 
            this.lastSearchResultsAreValidForCurrentSearch()) 
        {
            // The map is keyed by item ID, so rows that share an ID are sent once. For example,
            // three rows carrying two distinct IDs give a find set of two.
            HashMap findMap = new HashMap();
            DRItemID id;
            for (int i = 0; i < m_dataModel.getRowCount(); i++) {
                id = m_dataModel.getRowAt(i).getId();
                findMap.put(id, id);
            }
            request.getOptions().setFindSet(findMap.values());
        }
        
        //Clear the previous results
        clearTable();
        
        // Columns are reset after clearing, so a panel change between finds gets its own columns.
        m_dataModel.setColumns(panel.getColumns(), panel.getSearchResultsColumn());

        //Set the default for the last search group
        this.m_lastSearchGroup = this.m_findByPanel.getCurrentFindByPanelGroup();
        
        try {
            // The command object is kept in m_fni so that the Stop button can call stopSearching
            // on the same object.
            m_fni = (FindNodeInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.findnode.FindNodeSrvCommand");
            m_fni.findMatchingItems(request, m_self);
        }
        catch (Exception ex) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "FindNodeDlg (Remote Exception): Unable to " + 
			    "call findMatchingItems() on FindNodeSrvCommand -", ex);
            }
            OptionPane.showMessageDialog(this, ex.toString(), OptionPane.WARNING_MESSAGE);
            findFinished();
        }
    }

    /**
     * @return true if the results of the last search can be searched again with the current panel group
     */
    private boolean lastSearchResultsAreValidForCurrentSearch() {
        FindByPanelGroup currentGroup = this.m_findByPanel.getCurrentFindByPanelGroup();
        
        //If no previous group selected, just return true
        if (this.m_lastSearchGroup == null) {
            return true;
        }
        
        //If equals currentGroup, then find results match the current group
        if (this.m_lastSearchGroup.equals(currentGroup)) {
            return true;
        }
        
        //If the last search group was a link type find, then the find results wouldn't be valid
        //for a different type. (ie. link search results do not apply to map item groups)
        FindByPanelGroup linkTest = this.m_findByPanel.getFindByPanelGroupByClassName(FindLinkByPanelGroup.class.getName());
        FindByPanelGroup vpnTest = this.m_findByPanel.getFindByPanelGroupByClassName(FindVPNByPanelGroup.class.getName());
        
        // Results from a link or VPN search only carry over to the same group. Results from the
        // other groups carry over to each other. When the VPN group is absent, vpnTest is null and
        // equals(null) is false, so nothing matches it.
        if (!this.m_lastSearchGroup.equals(linkTest) && !this.m_lastSearchGroup.equals(vpnTest)) {
            if (!currentGroup.equals(linkTest) && !currentGroup.equals(vpnTest)) {
                return true;
            } 
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    private void clearTable() {
        m_clear.setEnabled(false);
        // Resets the row count, so the next status starts again at one.
        m_dataModel.emptyTable();
        m_nodeCount = 0;
    }

    /**
     * Server events are only sorted here. Every table and status change is posted with
     * invokeLater, so it runs on the Swing event thread in the order the events arrive.
     */
    public synchronized void handleServerEvent(ServerEvent e) {
        if (e instanceof FindNodeEvent) {
            final FindNodeEvent fne = (FindNodeEvent) e;

            // Events of type 4 run findFinished and type 3 is ignored. Every other type goes to
            // processFindNodeEvent, which adds rows only for types 1, 2 and 5.
            if (fne.getType() == FindNodeEvent.END) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        findFinished();
                    }
                });
            }
            else if (fne.getType() == FindNodeEvent.TYPES) {
                // Nothing to do for this event type
                ;
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        processFindNodeEvent(fne);
                    }
                });
            }
        }
        else if (e instanceof FindLinkEvent) {
            final FindLinkEvent fle = (FindLinkEvent) e;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    processFindLinkEvent(fle);
                }
            });
        }
        else if (e instanceof FindVPNEvent) {
            final FindVPNEvent fve = (FindVPNEvent) e;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    processFindVPNEvent(fve);
                }
            });
        }

    }

    /**
     * Adds a row for a found VPN tunnel.
     * 
     * @param fve
     */
    private void processFindVPNEvent(FindVPNEvent fve) {
        DRNodeInfo node1 = fve.getNode1();
        DRNodeInfo node2 = fve.getNode2();
        // A VPN row is listed only when both end nodes are shown in the UI, unless hidden items
        // are wanted.
        if (this.m_findItemsNotShownInUi || (node1.isShownInUi() && node2.isShownInUi())) {
            m_dataModel.addRow(fve.getVPNInfo(), node1, node2, fve.getMatchingNodeID(),
            fve.getMatchingText(), fve.getOtherEndMatchingText());
            handleRowAdded();
        }
    }
    /**
     * Adds a row for a found link.
     * 
     * @param fle
     */
    private void processFindLinkEvent(FindLinkEvent fle) {
        DRMapItemInfo mapItemOnConnection1 = fle.getMapItemOnConnection1();
        DRMapItemInfo mapItemOnConnection2 = fle.getMapItemOnConnection2();
        if ((mapItemOnConnection1 != null) && (mapItemOnConnection2 != null)) {
            // Only links with both endpoints are listed
            if (this.m_findItemsNotShownInUi || (mapItemOnConnection1.isShownInUi() && mapItemOnConnection2.isShownInUi())) {
                m_dataModel.addRow(fle.getLinkInfo(), mapItemOnConnection1, mapItemOnConnection2,
                    fle.getPortOnConnection1(), fle.getPortOnConnection2(), fle.getPortAggregationOnConnection1(),
                    fle.getPortAggregationOnConnection2(), fle.getMatchingMapItemID(),
                    fle.getMatchingText(), fle.getOtherEndMatchingText());
                handleRowAdded();
            }
        }
    }
    /**
     * Adds a row for a found device, subnet or cloud.
     * 
     * @param fne
     */
    private void processFindNodeEvent(FindNodeEvent fne) {
        boolean rowAdded = false;
        if (fne.getType() == FindNodeEvent.NODE) {
            DRNodeInfo nodeInfo = fne.getNodeinfo();
            // Hidden items are skipped unless m_findItemsNotShownInUi is set; the same rule
            // applies to types 2 and 5.
            if (m_findItemsNotShownInUi || nodeInfo.isShownInUi()) {
                m_dataModel.addRow(fne.getNodeinfo(), fne.getDeviceTypeInfo(),
                    fne.getUnitInfo(), fne.getMatchingText());
                rowAdded = true;
            }
        }
        else if (fne.getType() == FindNodeEvent.SUBNET){
            DRSubmapInfo submapInfo = fne.getSubmapInfo();
            if (m_findItemsNotShownInUi || submapInfo.isShownInUi()) {
                m_dataModel.addRow(fne.getSubnetInfo(),
                                   fne.getMultinetInfo(),
                                   fne.getSubmapInfo(),
                                   fne.getMatchingText());
                rowAdded = true;
            }
        }
        else if (fne.getType() == FindNodeEvent.CLOUD) {
            DRCloudInfo cloudInfo = fne.getCloudInfo();
            if (m_findItemsNotShownInUi || cloudInfo.isShownInUi()) {
                m_dataModel.addRow(fne.getCloudInfo(), fne.getMatchingText());
                rowAdded = true;
                
            }
        }

        // The count and status change only when a row was actually added.
        if (rowAdded) {
            handleRowAdded();
        }
    }

    /**
     * Code to handle when a row has been added and we need to update status
     * bar. ie, fire table changed event and show the new count.
     */
    private void handleRowAdded() {
        String status = null;
        // The count is raised before the test. The first row shows IDS_STATUS_One, and later rows
        // fill the count into IDS_STATUS_Lots. The count is passed as a String, so 1234 shows as
        // "1234" with no grouping.
        if (++m_nodeCount == 1) {
            status = getLocalString("IDS_STATUS_One");
        }
        else {
            status = getLocalString("IDS_STATUS_Lots");
            String[] sArr = new String[1];
            sArr[0] = String.valueOf(m_nodeCount);
            status = MessageFormat.format(status, sArr);
        }
        // The whole table is refreshed once for each added row.
        m_dataModel.fireTableDataChanged();
        m_statusBar.setText(status);
    }

    private void findFinished() {
        m_find.setEnabled(true);
        m_stop.setEnabled(false);
        m_OK.setEnabled(true);
        m_findByPanel.setEnabled(true);
        // Focus goes back to the component that had it when the find started.
        m_preFindFocus.requestFocus();

        // With no rows the status changes to IDS_STATUS_None. Otherwise the last count stays, and
        // Clear becomes available.
        if (m_nodeCount == 0) {
            String status = null;
            status = getLocalString("IDS_STATUS_None");

            m_statusBar.setText(status);
        }
        else {
            m_clear.setEnabled(true);
        }
    }

    /**
     * @see java.awt.event.WindowListener#windowClosing(WindowEvent)
     * @param e
     *            The information about the event.
     */
    public void windowClosing(WindowEvent e) {
        // With notification off (the OK/Cancel default), closing acts like Cancel and only hides
        // the dialog, so a blocked setVisible(true) caller can read the result. Otherwise onClose
        // disposes the dialog and tells the callback.
        if (!m_informListenersOnClose) {
            doCancel();
        }
        else {
            this.onClose();
        }
    }

    public void windowOpened(WindowEvent e) {
        focusOnSelectedPanel();
    }

    public void windowClosed(WindowEvent e) {
        // Hide any popup that is still open when the dialog closes.
        if (m_popup != null) {
            m_popup.setVisible(false);
        }
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // A plain press anywhere on the dialog closes and forgets an open popup. A popup-trigger
        // press leaves it.
        if (m_popup != null && !e.isPopupTrigger()) {
            m_popup.setVisible(false);
            m_popup = null;
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public static Vector getSelection(BVCFrame frame, Component parent, boolean singleSelectList, HelpUtility helpUtility, String helpSection, String helpTopic) {
        return getSelection(frame, parent, singleSelectList, helpUtility, helpSection, helpTopic, false, false);
    }

    public static Vector getSelection(BVCFrame frame, Component parent, boolean singleSelectList, HelpUtility helpUtility, String helpSection, String helpTopic, boolean allowSearchForNBX, boolean findSubnets) {
        return getSelection(frame, parent, singleSelectList, helpUtility, helpSection, helpTopic, allowSearchForNBX, findSubnets, false);
    }

    public static Vector getSelection(BVCFrame frame,Component parent,
            boolean singleSelectList, HelpUtility helpUtility,
            String helpSection, String helpTopic,  boolean allowSearchForNBX, boolean findSubnets, boolean findItemsNotShownInUI) {
        // Show the find dialog; it blocks until it is hidden
        boolean debugEnabled = s_logger.isEnabledFor(Level.DEBUG);
        Vector returnValue = null;
        // With allowSearchForNBX the NBX group is added to map items. findSubnets turns on only
        // the subnet option, so clouds and device groups are not searched.
        FindNodeDlg findDlg = createModalDialog(frame, parent, allowSearchForNBX ? ALLOW_SEARCH_FOR_MAP_ITEMS_AND_NBX_COMPONENTS : ALLOW_SEARCH_FOR_MAP_ITEMS, 
                                                findSubnets ? OPTION_MAP_ITEMS_FIND_SUBNETS : 0x0, findItemsNotShownInUI,
                                                singleSelectList, helpUtility, helpSection, helpTopic);

        findDlg.setVisible(true);

        // Code continues here when the dialog is hidden.
        if (debugEnabled)
        {
            s_logger.log(Level.DEBUG, "code called after find dialog created");
        }

        if (findDlg.isCancelClicked()) {
            findDlg.setVisible(false);
            findDlg.dispose();
        }
        else if (findDlg.isOKClicked()) {

            // Each selected row becomes a String[4] of name, type, IP address and MAC address, in
            // that order.
            int[] selectedRowNumbers = findDlg.getSelectedRowNumbers();
            int numSelectedRows = selectedRowNumbers.length;

            Vector vectorOfArrays = new Vector(numSelectedRows);

            for (int i = 0; i < numSelectedRows; i++) {
                String[] stringArray = new String[4];
                int selectedRowNumber = selectedRowNumbers[i];

                if (debugEnabled)
                {
                    s_logger.log(Level.DEBUG, "selected row = " + selectedRowNumber);
                }

                NodeTableModel.Row row = findDlg.getDataModel().getRowAt(selectedRowNumber);

                stringArray[0] = NodeTableNameColumn.getNonSearchInstance().getValue(row);
                stringArray[1] = NodeTableTypeColumn.getInstance().getValue(row);
                stringArray[2] = NodeTableIPAddressColumn.getNonSearchInstance().getValue(row);
                stringArray[3] = NodeTableMACAddressColumn.getNonSearchInstance().getValue(row);
                vectorOfArrays.addElement(stringArray);
            }

            findDlg.setVisible(false);
            findDlg.dispose();

            returnValue = vectorOfArrays;
        }
        // null unless OK was clicked.
        return returnValue;
    }

    /**
     * @param frame
     * @param parent
     * @param singleSelectList
     * @param helpUtility
     * @param helpSection
     * @param helpTopic
     * @return Vector (of DRItemID objects, NOT DRNodeInfo objects)
     */
    public static Vector getSelectedObjects(BVCFrame frame, Component parent,
            boolean singleSelectList, HelpUtility helpUtility,
            String helpSection, String helpTopic) {
        return getSelectedObjects(frame, parent, singleSelectList, helpUtility, helpSection, helpTopic, false, false);
               
    }

    /**
     * @param frame
     * @param parent
     * @param singleSelectList
     * @param helpUtility
     * @param helpSection
     * @param helpTopic
     * @param allowSearchForNBX 
     * @param findSubnets
     * @return Vector (of DRItemID objects, NOT DRNodeInfo objects)
     */
    public static Vector getSelectedObjects(BVCFrame frame, Component parent,
            boolean singleSelectList, HelpUtility helpUtility,
            String helpSection, String helpTopic, boolean allowSearchForNBX, boolean findSubnets) {
        return getSelectedObjects(frame, parent, allowSearchForNBX ? ALLOW_SEARCH_FOR_MAP_ITEMS_AND_NBX_COMPONENTS : ALLOW_SEARCH_FOR_MAP_ITEMS, 
                                  findSubnets ? OPTION_MAP_ITEMS_FIND_SUBNETS : 0x0,
                                  singleSelectList, helpUtility, helpSection, helpTopic);
    }
        
    /**
     * @param frame
     * @param parent
     * @param searchFor
     * @param searchOptions
     * @param singleSelectList
     * @param helpUtility
     * @param helpSection
     * @param helpTopic
     * @return Vector of the selected DRItemIDs, or null if OK was not clicked
     */
    public static Vector getSelectedObjects(BVCFrame frame, Component parent, 
                                            int searchFor, int searchOptions,
                                            boolean singleSelectList, HelpUtility helpUtility, 
                                            String helpSection, String helpTopic) 
    {
        // Show the find dialog; it blocks until it is hidden
        Vector selObjectList = null;
        // Unlike getSelection, this always hides and disposes the dialog, whatever button ended
        // it.
        FindNodeDlg findDlg = createModalDialog(frame, parent, searchFor, searchOptions,
                                                false, singleSelectList, helpUtility, 
                                                helpSection, helpTopic);

        findDlg.setVisible(true);

        // Code continues here when the dialog is hidden.
        if (findDlg.isOKClicked()) {

            int[] selectedRowNumbers = findDlg.getSelectedRowNumbers();
            selObjectList = new Vector(selectedRowNumbers.length);

            for (int i=0; i<selectedRowNumbers.length; i++) {

                int currRow = selectedRowNumbers[i];
                DRItemID currNodeId = findDlg.getDataModel().getRowAt(currRow).getId();
                selObjectList.addElement(currNodeId);
            }
        }

        // Runs for OK, Cancel and window close alike.
        findDlg.setVisible(false);
        findDlg.dispose();

        return selObjectList;
    }

    /**
     * @return The selected DRItemIDs, or null if OK was not clicked
     */
    public Vector getSelection(){
        // null unless the last action was OK; Cancel and close both leave it null.
        Vector selObjectList = null;
        
        if (isOKClicked()) {
            selObjectList = this.getSelectionAsDRItemIDVector();
        }
        
        return selObjectList;
    }

    /**
     * @return The DRItemIDs of the selected table rows
     */
    private Vector getSelectionAsDRItemIDVector() {
        int[] selectedRowNumbers = getSelectedRowNumbers();
        Vector selectedObjectList = new Vector(selectedRowNumbers.length);
        
        for (int i=0; i< selectedRowNumbers.length; i++) {

            int currentRow = selectedRowNumbers[i];
            DRItemID currentNodeId = getDataModel().getRowAt(currentRow).getId();
            selectedObjectList.add(currentNodeId);
        }
        
        return selectedObjectList;
    }
    
    /**
     * Selects the items of the selected table rows on the active map view.
     */
    private void copyTableSelectionToMap() {
        Vector itemIDList = this.getSelectionAsDRItemIDVector();
        // The dialog is passed as the source of the selection change.
        this.m_selfFrame.getActiveViewDirector().fireDatabaseSelectionChanged(this, itemIDList);
    }

    /**
     * Creates a dialog with OK/Cancel buttons.
     * 
     * @param frame
     * @param parent
     * @param searchFor
     * @param searchOptions
     * @param findItemsNotShownInUI
     * @param singleSelectList
     * @param helpUtility
     * @param helpSection
     * @param helpTopic
     * @return The new dialog
     */
    private static FindNodeDlg createModalDialog(BVCFrame frame, Component parent, 
                                                 int searchFor, int searchOptions,
                                                 boolean findItemsNotShownInUI, boolean singleSelectList, 
                                                 HelpUtility helpUtility, String helpSection, String helpTopic) 
    {
        // Dialogs made here always use OK/Cancel mode and have no callback, so findClosed is never
        // called for them.
        return new FindNodeDlg(frame, parent, null, searchFor, searchOptions, findItemsNotShownInUI, true,
                singleSelectList, helpUtility, helpSection, helpTopic);
    }

    protected boolean isCancelClicked() {
        return m_cancelClicked;
    }

    /**
     * Only meaningful after the dialog has been hidden by OK or Cancel.
     */
    protected boolean isOKClicked() {
        return m_OKClicked;
    }

    /**
     * @return Returns the allowPullRights.
     */
    public boolean allowPullRights() {
        return m_allowPullRights;
    }

    /**
     * @param allowPullRights
     *            The allowPullRights to set.
     */
    public void setAllowPullRights(boolean allowPullRights) {
        m_allowPullRights = allowPullRights;
    }

    /**
     * @return Returns the informListenersOnClose.
     */
    public boolean informListenersOnClose() {
        return m_informListenersOnClose;
    }

    /**
     * @param informListenersOnClose
     *            The informListenersOnClose to set.
     */
    public void setInformListenersOnClose(boolean informListenersOnClose) {
        m_informListenersOnClose = informListenersOnClose;
    }

    protected int[] getSelectedRowNumbers() {
        return m_table.getSelectedRows();
    }

    protected NodeTableModel getDataModel() {
        return m_dataModel;
    }
    
    /**
     * Checks to see if it is ok to fire off a find.
     */
    private boolean canDoFind() {
        // The current panel decides, given the frame, whether a find may start now.
        return this.m_findByPanel.getCurrentFindByPanel().canDoFind(m_selfFrame);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.client.dialogs.findpanels.DefaultFindByControlPanelClient#handleFindTriggeredFromPanel(com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel)
     */
    public void handleFindTriggeredFromPanel(FindByPanel findByPanel) {
        // Same focus rule as Enter in keyPressed: a trigger from the panel starts a find only when
        // no button other than Find holds focus.
        if (!m_stop.hasFocus() && !m_OK.hasFocus()
                && !m_cancel.hasFocus() && !m_close.hasFocus()
                && !m_help.hasFocus()) {
                onFind();
        }
        
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.client.dialogs.findpanels.DefaultFindByControlPanelClient#handleChangeInPanelGroupSelection(com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanelGroup, com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanelGroup)
     */
    public void handleChangeInPanelGroupSelection(
        FindByPanelGroup oldFindByPanelGroup,
        FindByPanelGroup currentFindByPanelGroup) {
        //Nothing to do here right now
        
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.client.dialogs.findpanels.DefaultFindByControlPanelClient#handleChangeInPanelSelection(com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel, com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel)
     */
    public void handleChangeInPanelSelection(FindByPanel oldFindByPanel, FindByPanel currentFindByPanel) {
        // m_help is created in getSouthPanel, after the find-by panel, so it can be null here. Tab
        // goes from Help to the panel's first field, or to Find when it has none, and from the
        // panel's last field back to Find.
        if (this.m_help != null) {
            JComponent firstComponent = currentFindByPanel.getFirstFocusableComponentInPanel();
            if (firstComponent != null) {
                this.m_help.setNextFocusableComponent(firstComponent);
            }
            else {
                this.m_help.setNextFocusableComponent(this.m_find);
            }    
        }
        
        JComponent lastComponent = currentFindByPanel.getLastFocusableComponentInPanel();
        if ((lastComponent != null) && (this.m_find != null)) {
            lastComponent.setNextFocusableComponent(m_find);
        }
    }
    
    protected class TableMouseListener implements MouseListener {

        public void mousePressed(MouseEvent e) {
            // The popup is dismissed only when pull-rights are allowed; a popup-trigger press
            // keeps it open.
            if (m_allowPullRights && m_popup != null && !e.isPopupTrigger()) {
                m_popup.setVisible(false);
                m_popup = null;
            }
        }

        public void mouseReleased(MouseEvent e) {
            // Mirror the table selection to the map first, so that the popup is built from the
            // map's selection list, which now matches the table. A frame without a view director
            // (3RMA, 3RMC) has no map to mirror to.
            if (m_allowPullRights && m_selfFrame.getActiveViewDirector() != null) {
                copyTableSelectionToMap();
                if (e.isPopupTrigger()) {
                    pullRight(e, m_selfFrame.getActiveViewDirector().getSelectionList());
                }
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
            // Double-click navigation works only in non-modal dialogs. Submap IDs use the
            // constructor with the two extra flags, and all other IDs use the plain one.
            if (!isModal() && (e.getClickCount() == 2) && (m_table.getSelectedRowCount() > 0)) {
                // Go to this item on the map.
                DRItemID id = m_dataModel.getRowAt(m_table.getSelectedRow()).getId();
                GotoMapitemCommand cmd = null;
                if (id instanceof DRSubmapID) {
                    cmd = new GotoMapitemCommand(m_selfFrame.getFactory(), m_selfFrame, true, false);
                }
                else // An ID for a item or a link
                {
                    cmd = new GotoMapitemCommand(m_selfFrame.getFactory(), m_selfFrame);
                }
                cmd.setItemID(id);
                cmd.execute(null);
            }
        }

        protected void pullRight(MouseEvent e, Vector v) {
            // An empty selection shows no popup, and m_popup keeps its earlier value.
            if (v.size() > 0) {
                MenuFactory menuFactory = m_selfFrame.getMenuFactory();

                m_popup = menuFactory.getPopupMenu(v);

                m_popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }

    }

    protected class TableHeaderMouseListener implements TableHeaderClickListener {
        public void tableHeaderClicked(MouseEvent e, int modelIndex, int iCol) {
            boolean sortAscending;
            // Clicking the current sort column flips the order. Clicking any other column sorts it
            // ascending.
            if (iCol == m_dataModel.getSortColumn()) {
                sortAscending = !m_dataModel.isSortAscending();
            }
            else {
                sortAscending = true;
            }

            m_dataModel.sortByType(iCol, sortAscending);

            m_dataModel.fireTableDataChanged();
        }

    }
    
    

    protected class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            // Buttons are told apart by their label text, not by the source. Changing a label
            // string changes dispatch, and the first branch whose text matches wins.
            if (cmd.equals(getDialogString("IDS_BTN_Find"))) {
                onFind();
            }
            else if (cmd.equals(getDialogString("IDS_BTN_Stop"))) {
                // The controls are restored before the server is asked to stop, so a failing stop
                // call only logs and still leaves the dialog usable.
                m_find.setEnabled(true);
                m_stop.setEnabled(false);
                m_OK.setEnabled(true);
                m_findByPanel.setEnabled(true);
                m_preFindFocus.requestFocus();

                try {
                    m_fni.stopSearching();
                }
                catch (Exception ex) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "FindNodeDlg (Remote Exception): Unable to " + 
				    "call stopSeaching() on FindNodeSrvCommand -", ex);
                    }
                }
            }
            else if (cmd.equals(getDialogString("IDS_BTN_Close"))) {
                // Keep the button disabled while the dialog closes.
                ((JButton) e.getSource()).setEnabled(false);
                onClose();
                ((JButton) e.getSource()).setEnabled(true);
            }
            else if (cmd.equals(getDialogString("IDS_BTN_Cancel"))) {
                doCancel();
            }
            else if (cmd.equals(getDialogString("IDS_BTN_OK"))) {
                doOK();
            }
            else if (cmd.equals(getDialogString("IDS_BTN_Help"))) {
                doHelp();
            }
            else if (cmd.equals(getLocalString("IDS_BTN_FINDNODEDLG_Clear"))) {
                clearTable();
                // Clearing also blanks the status text, which clearTable leaves alone.
                m_statusBar.setText("");
            }
        }
    }
}
