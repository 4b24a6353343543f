package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForTopLevel;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.table.TextTableHeaderRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;
import com.calvavex.wsd.tns.util.gui.textFields.SelectAllFocusListener;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The AddSubnetDlg class is a dialog which allows the user to add a specific
 * subnet to include as part of the discovery process. It allows the user to
 * specify a subnet address, and to either select the complete valid IP address
 * range as reachable addresses within the specified subnet or to specify
 * individual IP address ranges within the subnet for discovery.
 */
public class AddSubnetDlg
      extends BTDialog
      implements KeyListener, ServerEventHandler {
    
    /**
     * The usual log4j logger
     */
    static Logger s_logger = Logger.getLogger(AddSubnetDlg.class.getName());
    
    /**
     * The help id of this dialog
     */
    private static final String ADD_HELP_TOPIC_ID = "IDS_HLP_TopicAdd";
    
    /** The created subnet or null if no subnet was added */
    public DRSubnetInfo m_subnetInfo;
    
    /**
     * Public constant to represent that when the dialog was shown the user
     * clicked the OK button
     */
    public static final int OK = 0;
    
    /**
     * Public constant to represent that when the dialog was shown the user
     * clicked the Cancel button
     */
    public static final int CANCEL = 1;
    
    /**
     * The IP address for the subnet.
     */
    private IpAddressField m_address;
    
    /**
     * The subnet mask for the subnet.
     */
    private IpAddressField m_mask;
    
    /**
     * Radio button which indicates that the entire valid IP address range on
     * the subnet should be used for discovery.
     */
    private JRadioButton m_discoverFullRange;
    
    /**
     * Radio button which indicates that only specific ranges of IP addresses on
     * the subnet should be used for discovery.
     */
    private JRadioButton m_discoverCustomRanges;
    
    /**
     * Selects the field contents on focus and validates the ranges when focus
     * leaves the address fields
     */
    private FocusListener m_selectAllListener = new IpFieldFocusListener( this );
    
    /**
     * Shared listener for the buttons and radio buttons
     */
    private ButtonActionListener m_buttonListener = new ButtonActionListener( );
    
    /**
     * Table which displays all the users selected ranges
     */
    private JTable m_rangesTable;
    
    /**
     * The data model which displays the selected ranges
     */
    private RangesTableModel m_rangesModel;
    
    /**
     * A scroll pane which holds the table withen a viewport, allowing scrolling
     * if there are too many entries in the table
     */
    private JScrollPane m_scrollableTable;
    
    /**
     * Button which allows the user to add a range
     */
    private JButton m_addRange;
    
    /**
     * Button which allows the user to edit a range
     */
    private JButton m_editRange;
    
    /**
     * Button which allows a selected range to be deleted
     */
    private JButton m_deleteRanges;
    
    /**
     * The last subnet used to validate the ranges, or null if we have not
     * validated subnets against the ranges yet.
     */
    private DRSubnetInfo m_lastValidatedSubnet;
    
    /**
     * The OK button
     */
    private JButton m_ok;
    
    /**
     * The Cancel button
     */
    private JButton m_cancel;
    
    /**
     * The Help button
     */
    private JButton m_help;
    
    /**
     * Use defaults checkbox button
     */
    private JCheckBox m_useDefaults;
    
    // subnet specific gui elements
    
    /**
     * Defining the labels of all the components in the lower panel
     */
    private JLabel m_ipPingRequestTypeLabel;
    private JLabel m_ipPingRetryLabel;
    private JLabel m_ipPingTimeoutLabel;
    
    private IntegerTextField m_ipPingRetryTextField;
    private IntegerTextField m_ipPingTimeoutTextField;
    
    /**
     * Defining the labels of all the components in the lower panel
     */
    private JLabel m_snmpRequestTypeLabel;
    private JLabel m_snmpRetryLabel;
    private JLabel m_snmpTimeoutLabel;
    
    private IntegerTextField m_snmpRetryTextField;
    private IntegerTextField m_snmpTimeoutTextField;
    
    /**
     * Defining the labels of all the components in the lower panel
     */
    private JLabel m_httpRequestTypeLabel;
    private JLabel m_httpRetryLabel;
    private JLabel m_httpTimeoutLabel;
    
    private IntegerTextField m_httpRetryTextField;
    private IntegerTextField m_httpTimeoutTextField;
    
    /**
     * Defining the labels of all the components in the lower panel
     */
    private JLabel m_wNetApiRequestTypeLabel;
    private JLabel m_wNetApiRetryLabel;
    private JLabel m_wNetApiTimeoutLabel;
    
    private IntegerTextField m_wNetApiRetryTextField;
    private IntegerTextField m_wNetApiTimeoutTextField;
    
    /**
     * Set in CommonInit. While it is false, the retry and timeout fields, m_useDefaults and the
     * field arrays stay null.
     */
    private boolean m_scaleabilityFeatureEnabled = false;
    
    /**
     * The result from the dialog
     */
    public int m_result = CANCEL;
    
    /**
     * The discovery wizard data
     */
    DiscoData m_dd;
    
    /**
     * The index of the subnet being edited, or -1 if no subnet is being edited
     */
    private int m_editIndex;
    
    /**
     * The collection of existing subnets which are being discovered
     */
    private java.util.Vector m_existingSubnets;
    
    /**
     * The collection of existing subnets from the database
     */
    private Vector m_databaseSubnets;
    
    /**
     * Set by isConflictingSubnetAddress when it finds a conflict, and read by onOK for the
     * message.
     */
    private DRSubnetInfo m_confictingSubnet;
    
    /**
     * This attribute defines the initialiser value to use when calculating the
     * minimum entry number permitted in the retries and timeout text fields.
     */
    private static final int TIMEOUT_MIN_ENTRY_NUM_INITIALISER = 0;
    
    /**
     * This attribute defines the size of the retry fields.
     */
    private static final int RETRY_FIELD_CHARS = 4;
    
    /**
     * This attribute defines the size of the timeout fields.
     */
    private static final int TIMEOUT_FIELD_CHARS = 6;
    
    /**
     * This attribute stores the minimum permitted value for retries.
     */
    private int m_retryMin;
    
    /**
     * This attribute stores the maximum permitted value for retries.
     */
    private int m_retryMax;
    
    /**
     * This attribute stores the minimum permitted value for timeouts.
     */
    private int m_timeoutMin;
    
    /**
     * This attribute stores the maximum permitted value for timeouts.
     */
    private int m_timeoutMax;
    
    /**
     * This attribute stores the retry TextField component available for selected
     * devices.
     */
    private IntegerTextField [ ] m_retriesTextFieldArray;
    
    /**
     * This attribute stores the timeout text field components available for
     * selected devices.
     */
    private IntegerTextField [ ] m_timeoutTextFieldArray;
    
    /**
     * This internal attribute is used to store the values inherited from the global
     * levels.
     */
    private InheritedRetryTimeoutValueForTopLevel m_topLevelRetryTimeoutValues;
    
    /**
     * This attribute stores the subnet retry and timeout values.
     */
    private InheritedRetryTimeoutValueForSubnets m_subnetRetryTimeoutValue;
    
    /**
     * Lock used to wait for the subnet retry and timeout values from the server.
     */
    private static final Object s_subnetLevelValuesLock = new Object( );
    
    /**
     * These attributes define the keys used to store the value of the retry
     * values and timeout values in the GUI setting store.
     */
    private static final String IP_PING_RETRY = "ipPingRetriesNoSubSpec";
    private static final String IP_PING_TIMEOUT = "ipPimgTimeoutNoSubSpec";
    private static final String SNMP_RETRY = "snmpRetriesNoSubSpec";
    private static final String SNMP_TIMEOUT = "snmpTimeoutNoSubSpec";
    private static final String HTTP_RETRY = "httpRetriesNoSubSpec";
    private static final String HTTP_TIMEOUT = "httpTimeoutNoSubSpec";
    private static final String WNETAPI_RETRY = "wNetApiRetriesNoSubSpec";
    private static final String WNETAPI_TIMEOUT = "wNetApiTimeoutNoSubSpec";
    /**
     * Use-defaults is saved as the YES or NO string rather than as a boolean.
     */
    private static final String USE_DEFAULTS = "useDefaultsNoSubSpec";
    
    /**
     * These attributes define String values for use with GUI setting store.
     */
    private static final String YES = "yes";
    private static final String NO = "no";
    
    /**
     * This constructor creates a new subnet dialog for adding a new subnet.
     *
     * @param topLevelRetryTimeoutValues The retry and timeout values at the top
     *    level, as inherited from the global level.
     */
    public AddSubnetDlg ( JFrame frame, Component parent, DiscoData dd, java.util.Vector existingSubnets, InheritedRetryTimeoutValueForTopLevel topLevelRetryTimeoutValues ) {
        super( frame, parent, "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard" );
        // Set before CommonInit because initialiseFromStickySettings reads it during construction.
        m_topLevelRetryTimeoutValues = topLevelRetryTimeoutValues;
        CommonInit( dd, null, existingSubnets );
        
    }
    
    /**
     * This constructor creates a new subnet dialog for editing an existing
     * subnet.
     *
     * @param topLevelRetryTimeoutValues The retry and timeout values at the top
     *    level, as inherited from the global level.
     */
    public AddSubnetDlg ( JFrame frame, Component parent, DiscoData dd, DRSubnetInfo initialSubnet, java.util.Vector existingSubnets, InheritedRetryTimeoutValueForTopLevel topLevelRetryTimeoutValues ) {
        super( frame, parent, "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard" );
        m_topLevelRetryTimeoutValues = topLevelRetryTimeoutValues;
        CommonInit( dd, initialSubnet, existingSubnets );
    }
    
    /**
     * Perform general initialisation applicable to add/edit subnet
     */
    public void CommonInit ( DiscoData dd, DRSubnetInfo initialSubnet, java.util.Vector existingSubnets ) {
        /*
         * Check the feature to enable disable or enable the components.
         */
        BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory( );
        // The result decides whether initSouth builds the retry and timeout panel and whether
        // setTabOrder chains those fields.
        BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature( 0 );
        m_scaleabilityFeatureEnabled = scalabilityFeature.isEnabled( );
        ServerSession server = ( ( BVCFrame ) m_frame ).getServer( );
        // get the database subnets from server
        try {
            // Database subnets are fetched before any component is built;
            // isConflictingSubnetAddress reads them on OK.
            DatabaseInterface databaseSrvCmd = ( DatabaseInterface ) server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand" );
            
            if ( databaseSrvCmd != null ) {
                // The monitor is held while the request goes out, and handleServerEvent must take
                // the same monitor before notifyAll. The reply therefore cannot signal before wait
                // has released it. The wait has no timeout and is woken by the subnets reply,
                // successful or not.
                synchronized ( this ) {
                    databaseSrvCmd.getSubnets( this );
                    // block until they come in
                    wait( );
                }
            }
        } catch ( Exception e ) {
            // Any failure, including an interrupted wait, is logged and construction carries on.
            if ( AddSubnetDlg.s_logger.isEnabledFor( Level.ERROR ) ) AddSubnetDlg.s_logger.log( Level.ERROR, "AddSubnetDlg constructor (Remote Exception): Unable to get subnets.", e );
        }
        
        m_dd = dd;
        m_subnetInfo = initialSubnet;
        // Kept as the starting baseline for validateRanges. It is null for a new subnet, so the
        // first validation takes the ranges as they are.
        m_lastValidatedSubnet = initialSubnet != null ? ( DRSubnetInfo ) initialSubnet.clone( ) : null;
        // The value -1 means onOK skips no entry of m_existingSubnets. For an edit it is set to
        // the entry with the same IP address.
        m_editIndex = -1;
        m_existingSubnets = existingSubnets;
        if ( initialSubnet != null ) {
            setTitle( getLocalString( "IDS_TITLE_ADDSUBNETDLG_TitleEdit" ) );
            for ( int i=0; i<m_existingSubnets.size( ); i++ ) {
                DRSubnetInfo subnet = ( DRSubnetInfo ) m_existingSubnets.elementAt( i );
                if ( initialSubnet.getIpAddress( ).equals( subnet.getIpAddress( ) ) ) {
                    m_editIndex = i;
                    break;
                }
            }
        } else
            setTitle( getLocalString( "IDS_TITLE_ADDSUBNETDLG_Title" ) );
        getContentPane( ).setLayout( new GridBagLayout( ) );
        
        GridBagConstraints cons = new GridBagConstraints( );
        cons.gridx = 0;
        cons.gridy = 0;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.insets = new Insets( 5, 5, 5, 5 );
        // Row 0 takes all extra space, while the retry panel and the buttons below keep their
        // preferred height.
        getContentPane( ).add( initCenter( ), cons );
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.gridy ++;
        getContentPane( ).add( initSouth( ), cons );
        cons.gridy ++;
        getContentPane( ).add( initButtonPanel( ), cons );
        
        addWindowListener( new AddSubnetFocusListener( this ) );
        packDialog( true, true );
        // enableRangeComponents and setTabOrder run last because they use components from all
        // three panels.
        enableRangeComponents( );
        setTabOrder( );
    }
    
    /**
     *  Initialise the panel for the ok button stuff
     */
    protected JPanel initButtonPanel( ) {
        JPanel buttons = new JPanel( new BorderLayout( ) );
        JPanel buttonPanel = new JPanel( new GridLayout( 1, 3, 5, 0 ) );
        m_ok = new JButton( getDialogString( "IDS_BTN_OK" ) );
        m_cancel = new JButton( getDialogString( "IDS_BTN_Cancel" ) );
        m_help = new JButton( getDialogString( "IDS_BTN_Help" ) );
        buttonPanel.add( m_ok );
        buttonPanel.add( m_cancel );
        buttonPanel.add( m_help );
        m_ok.addActionListener( m_buttonListener );
        m_cancel.addActionListener( m_buttonListener );
        m_help.addActionListener( m_buttonListener );
        m_ok.addKeyListener( this );
        m_cancel.addKeyListener( this );
        m_help.addKeyListener( this );
        buttons.add( buttonPanel, BorderLayout.EAST );
        return buttons;
    }
    
    /**
     * Initialize the center panel which contains the subnet info
     */
    protected JPanel initCenter( ) {
        // initialize the center panel
        JPanel innerCenter = new JPanel( new GridBagLayout( ) );
        innerCenter.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( getLocalString( "IDS_TITLE_ADDSUBNETDLG_SubnetInformation" ) ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );
        
        JTextArea text = new JTextArea( getLocalString( "IDS_LABEL_ADDSUBNETDLG_North" ) );
        text.setFont( new JLabel( ).getFont( ) );
        text.setOpaque( false );
        text.setEditable( false );
        text.setWrapStyleWord( true );
        text.setLineWrap( true );
        text.addKeyListener( this ); // so that we do not have a drop through with the first ESC key press
        
        GridBagConstraints constraints = new GridBagConstraints( );
        Insets originalInsets = constraints.insets;
        constraints.insets = new Insets( 0, 0, 15, 0 );
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        innerCenter.add( text, constraints );
        
        constraints.fill = GridBagConstraints.NONE;
        innerCenter.add( constructSubnetAddressAndMaskPanel( ), constraints );
        
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        constraints.insets = originalInsets;
        innerCenter.add( constructDiscoverRangePanel( ), constraints );
        
        // if an inital subnet has been supplied, do it now while everything
        // has been created
        if ( m_subnetInfo != null ) {
            initializeAddressField( m_address, m_subnetInfo.getIpAddress( ) );
            initializeAddressField( m_mask, m_subnetInfo.getSubnetMask( ) );
            initializeRangesTable( m_subnetInfo.getDiscoRange( ) );
        } else
            initializeRangesTable( null );
        
        // Sets the full-range label from the loaded address and mask, or the generic label if
        // these are not a valid subnet.
        calculateStartEndRange( );
        
        return innerCenter;
    }
    
    /**
     * Copies the address into the field with the index order reversed, so element j of
     * getLongArray goes to field byte length-1-j. For a 4-element array, element 0 fills field
     * byte 3 and element 3 fills field byte 0.
     */
    private void initializeAddressField ( IpAddressField field, DRIpAddress address ) {
        long [ ] addressBytes = address.getLongArray( );
        int i = addressBytes.length - 1;
        int j = 0;
        while ( i >= 0 ) {
            field.setIpAddressByteAt( i, ( int ) addressBytes [ j ] );
            i--;
            j++;
        }
    }
    
    /**
     *  Initialize the range stuff. If dr is null, default
     *  is selected, else custom range stuff is selected and
     *  we load up the table
     */
    private void initializeRangesTable ( DRDiscoRange dr ) {
        // A non-null DRDiscoRange selects custom ranges and loads its ranges in enumeration order.
        if ( dr != null ) {
            Enumeration rangeEnum = dr.ranges( );
            while ( rangeEnum.hasMoreElements( ) )
                m_rangesModel.addRange( ( DRIpRange ) rangeEnum.nextElement( ) );
            m_discoverFullRange.setSelected( false );
            m_discoverCustomRanges.setSelected( true );
            enableRangeComponents( );
        } else {
            m_discoverFullRange.setSelected( true );
            m_discoverCustomRanges.setSelected( false );
        }
    }
    
    /**
     * Construct the panel containing the address and mask fields
     */
    protected JPanel constructSubnetAddressAndMaskPanel( ) {
        JPanel panel = new JPanel( new GridBagLayout( ) );
        JLabel addressLabel = new JLabel( getLocalString( "IDS_TITLE_ADDSUBNETDLG_Address" ), JLabel.LEFT );
        JLabel maskLabel = new JLabel( getLocalString( "IDS_TITLE_ADDSUBNETDLG_SubnetMask" ), JLabel.LEFT );
        m_address = new IpAddressField( );
        m_mask = new IpAddressField( );
        
        // listen for keystrokes on the address and mask
        for ( int i = 0; i < 4; i++ ) {
            JTextField addressField = m_address.getIpAddressByteTextFieldAt( i );
            JTextField maskField = m_mask.getIpAddressByteTextFieldAt( i );
            addressField.addFocusListener( m_selectAllListener );
            maskField.addFocusListener( m_selectAllListener );
            addressField.addKeyListener( this );
            maskField.addKeyListener( this );
        }
        
        
        GridBagConstraints constraints = new GridBagConstraints( );
        Insets originalInsets = constraints.insets;
        constraints.insets = new Insets( 0, 0, 5, 5 );
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add( addressLabel, constraints );
        constraints.insets = new Insets( 0, 0, 0, 5 );
        panel.add( maskLabel, constraints );
        
        constraints.insets = new Insets( 0, 0, 5, 0 );
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add( m_address, constraints );
        constraints.insets = originalInsets;
        constraints.gridy = 1;
        panel.add( m_mask, constraints );
        
        return panel;
    }
    
    /**
     * Construct the discover range panel
     */
    protected JPanel constructDiscoverRangePanel( ) {
        
        m_discoverFullRange = new JRadioButton( getLocalString( "IDS_LABEL_ADDSUBNETDLG_UseDefaultRange" ) );
        m_discoverCustomRanges = new JRadioButton( getLocalString( "IDS_LABEL_ADDSUBNETDLG_UseCustomRanges" ) );
        m_discoverFullRange.addActionListener( m_buttonListener );
        m_discoverCustomRanges.addActionListener( m_buttonListener );
        ButtonGroup group = new ButtonGroup( );
        group.add( m_discoverFullRange );
        group.add( m_discoverCustomRanges );
        
        m_rangesModel = new RangesTableModel( this );
        m_rangesTable = new JTable( m_rangesModel );
        // The viewport is 300 pixels wide and four rows high.
        m_rangesTable.setPreferredScrollableViewportSize( new Dimension( 300, m_rangesTable.getRowHeight( ) * 4 ) );
        m_rangesTable.setShowGrid( false );
        m_rangesTable.getTableHeader( ).setReorderingAllowed( false );
        m_rangesTable.getSelectionModel( ).addListSelectionListener( new RangesTableSelectionListener( ) );
        m_rangesTable.addMouseListener( new RangesTableMouseListener( this ) );
        m_rangesTable.setDefaultRenderer( Object.class, new TextCellRenderer( ) );
        new TextTableHeaderRenderer( ).setAsDefaultTableHeaderRendererForTable( m_rangesTable );
        
        m_scrollableTable = new JScrollPane( m_rangesTable );
        
        m_addRange = new JButton( getLocalString( "IDS_LABEL_ADDSUBNETDLG_AddRange" ) );
        m_editRange = new JButton( getLocalString( "IDS_LABEL_ADDSUBNETDLG_ModifyRange" ) );
        m_deleteRanges = new JButton( getLocalString( "IDS_LABEL_ADDSUBNETDLG_DeleteRange" ) );
        m_addRange.addActionListener( m_buttonListener );
        m_editRange.addActionListener( m_buttonListener );
        m_deleteRanges.addActionListener( m_buttonListener );
        
        JPanel panel = new JPanel( new GridBagLayout( ) );
        GridBagConstraints constraints = new GridBagConstraints( );
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add( m_discoverFullRange, constraints );
        constraints.gridy = 1;
        constraints.insets = new Insets( 0, 0, 5, 0 );
        panel.add( m_discoverCustomRanges, constraints );
        constraints.gridwidth = 1;
        constraints.gridheight = 4;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets( 5, 22, 0, 5 );
        panel.add( m_scrollableTable, constraints );
        
        constraints.gridheight = 1;
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 5, 0, 0, 0 );
        panel.add( m_addRange, constraints );
        constraints.gridy = 3;
        panel.add( m_editRange, constraints );
        constraints.gridy = 4;
        panel.add( m_deleteRanges, constraints );
        
        return panel;
    }
    
    
    /**
     * If the scalability feature is not available, the south panel shows a
     * feature-disabled message; otherwise it holds the retries and timeout
     * panel.
     */
    private JPanel initSouth ( ) {
        
        if ( m_scaleabilityFeatureEnabled ) {
            // Must run before the text fields below, which read the bounds when they are
            // constructed.
            initialiseMinMaxValues( );
            
            //
            // Create the checkbox and retries and tiomeout labels
            //
            String retriesText = getLocalString( "IDS_LABEL_ADDSUBNETDLG_RetryTimeout_Retries" );
            String timeoutText = getLocalString( "IDS_LABEL_ADDSUBNETDLG_RetryTimeout_ms" );
            
            // Create the 'Use Defaults from global settings' checkbox
            m_useDefaults = new JCheckBox( getLocalString( "IDS_LABEL_PROPERTIES_RetryTimeout_UseDefaultsFrom" ) );
            m_useDefaults.addItemListener( new CheckBoxActionListener( ) );
            
            // Create the IP PING Labels
            m_ipPingRequestTypeLabel = new JLabel( getLocalString( "IDS_LABEL_ADDSUBNETDLG_RetryTimeout_IP" ) );
            m_ipPingRetryLabel = new JLabel( retriesText );
            m_ipPingTimeoutLabel = new JLabel( timeoutText );
            
            // Create the ipPing boxes to enter Retries and Timeout values.
            m_ipPingRetryTextField = new IntegerTextField( RETRY_FIELD_CHARS, false, m_retryMin, m_retryMax );
            // The timeout fields take 0 as their lower bound, and m_timeoutMin is applied on OK by
            // validateTimeoutField.
            m_ipPingTimeoutTextField = new IntegerTextField( TIMEOUT_FIELD_CHARS, false, 0, m_timeoutMax );
            
            
            // Create the SNMP Labels
            m_snmpRequestTypeLabel = new JLabel( getLocalString( "IDS_LABEL_ADDSUBNETDLG_RetryTimeout_Snmp" ) );
            m_snmpRetryLabel = new JLabel( retriesText );
            m_snmpTimeoutLabel = new JLabel( timeoutText );
            
            // Create the SNMP boxes to enter Retries and Timeout values.
            m_snmpRetryTextField = new IntegerTextField( RETRY_FIELD_CHARS, false, m_retryMin, m_retryMax );
            m_snmpTimeoutTextField = new IntegerTextField( TIMEOUT_FIELD_CHARS, false, 0, m_timeoutMax );
            
            // Create the HTTP Labels
            m_httpRequestTypeLabel = new JLabel( getLocalString( "IDS_LABEL_ADDSUBNETDLG_RetryTimeout_HTTP" ) );
            m_httpRetryLabel = new JLabel( retriesText );
            m_httpTimeoutLabel = new JLabel( timeoutText );
            
            // Create the HTTP boxes to enter Retries and Timeout values.
            m_httpRetryTextField = new IntegerTextField( RETRY_FIELD_CHARS, false, m_retryMin, m_retryMax );
            m_httpTimeoutTextField = new IntegerTextField( TIMEOUT_FIELD_CHARS, false, 0, m_timeoutMax );
            
            // Create the WNETAPI labels
            m_wNetApiRequestTypeLabel = new JLabel( getLocalString( "IDS_LABEL_ADDSUBNETDLG_RetryTimeout_wNetApi" ) );
            m_wNetApiRetryLabel = new JLabel( retriesText );
            m_wNetApiTimeoutLabel = new JLabel( timeoutText );
            
            // Create the WNETAPI boxes to enter Retries and Timeout values.
            m_wNetApiRetryTextField = new IntegerTextField( RETRY_FIELD_CHARS, false, m_retryMin, m_retryMax );
            m_wNetApiTimeoutTextField = new IntegerTextField( TIMEOUT_FIELD_CHARS, false, 0, m_timeoutMax );
            
            // Set up arrays of the text boxes for ease of use.
            m_retriesTextFieldArray = new IntegerTextField [ ] {m_ipPingRetryTextField, m_snmpRetryTextField, m_httpRetryTextField, m_wNetApiRetryTextField};
            m_timeoutTextFieldArray = new IntegerTextField [ ] {m_ipPingTimeoutTextField, m_snmpTimeoutTextField, m_httpTimeoutTextField, m_wNetApiTimeoutTextField};
            
            // Only an edited subnet asks the server for its own values. A new subnet, or one whose
            // request gave nothing back, starts from the saved settings.
            if ( m_subnetInfo != null ) {
                // The anonymous worker needs a final reference to pass as the callback handler.
                final AddSubnetDlg callBackTo = this;
                try {
                    // Request the subnet values from the server and wait for the callback.
                    synchronized ( s_subnetLevelValuesLock ) {
                        // The request is sent from a worker thread while this thread holds
                        // s_subnetLevelValuesLock. handleServerEvent takes the same lock before
                        // notify, so the reply cannot arrive unseen before wait releases it. The
                        // lock is static, so every instance of this dialog shares it.
                        new SwingWorker( ) {
                            public Object construct ( ) {
                                try {
                                    InheritableValuesInterface valuesInterface = ( InheritableValuesInterface ) ( ( BVCFrame ) m_frame ).getServer( ).getServerCmdObj( "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand" );
                                    valuesInterface.getSubnetRetryTimeoutValue( m_subnetInfo, callBackTo );
                                } catch ( Exception serverException ) {
                                    if ( s_logger.isEnabledFor( Level.ERROR ) ) s_logger.log( Level.ERROR, "AddSubnetDlg:initSouth", serverException );
                                    // No request went out, so no reply will wake the waiting thread.
                                    synchronized ( s_subnetLevelValuesLock ) {
                                        s_subnetLevelValuesLock.notify( );
                                    }
                                }
                                return null;
                            }
                        }.startWorking( );
                        
                        // There is no timeout here; handleServerEvent wakes this thread when an
                        // InheritedRetryTimeoutValueForSubnets arrives, or the worker does when
                        // it could not send the request.
                        s_subnetLevelValuesLock.wait( );
                    }
                } catch ( Exception e ) {
                    if ( s_logger.isEnabledFor( Level.ERROR ) ) s_logger.log( Level.ERROR, "AddSubnetDlg:initSouth", e );
                }
                
                // Set all the retries and timouts available for selected devices
                // and then setting up usedefaults checkbox.
                if ( m_subnetRetryTimeoutValue != null ) {
                    m_ipPingRetryTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getIpPingRetries( )) );
                    m_ipPingTimeoutTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getIpPingTimeout( )) );
                    
                    m_snmpRetryTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getSnmpRetries( )) );
                    m_snmpTimeoutTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getSnmpTimeout( )) );
                    
                    m_httpRetryTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getHttpTelnetRetries( )) );
                    m_httpTimeoutTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getHttpTelnetTimeout( )) );
                    
                    m_wNetApiRetryTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getwNetApiRetries( )) );
                    m_wNetApiTimeoutTextField.setText( Integer.toString( m_subnetRetryTimeoutValue.getwNetApiTimeout( )) );
                    
                    if ( m_subnetRetryTimeoutValue.isUsingDefaults( )) {
                        m_useDefaults.setSelected( true );
                        changeNonDefaultControlState( false );
                    } else {
                        m_useDefaults.setSelected( false );
                        changeNonDefaultControlState( true );
                    }
                } else
                    initialiseFromStickySettings( );
            } else
                initialiseFromStickySettings( );
            
            return getRetryPanel( );
        } else
            return getFeatureDisabledFrame( );
    }
    
    //
    // Scaleability NOT available. Create a panel with a text area saying it needs
    // the feature.
    //
    private JPanel getFeatureDisabledFrame ( ) {
        JPanel centerPanel = new JPanel( new GridBagLayout( ) );
        centerPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( getLocalString( "IDS_TITLE_ADDSUBNETDLG_RetryTimeoutInformation" ) ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );
        
        String mes = SISystemInfo.getSystemInfo( ).getFeatureDisabledMessage( getLocalString( "IDS_FEATURE_SCALE" ), false );
        JTextArea intro = new JTextArea( mes );
        intro.setWrapStyleWord( true );
        intro.setLineWrap( true );
        intro.setOpaque( false );
        intro.setEditable( false );
        intro.setFont( new JLabel( ).getFont( ) );
        
        LayoutUtil.constrain( centerPanel, intro, 0, 0, 5, 1, 1, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0 );
        
        return centerPanel;
    }
    
    
    //
    // Initialise Ping, SNMP, HTTP, wNetApi from GuiSettings
    //
    private void initialiseFromStickySettings ( ) {
        // Each value falls back to the matching top-level value when nothing is saved under its
        // key, and use-defaults falls back to YES.
        int ipPingRetry = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, IP_PING_RETRY, m_topLevelRetryTimeoutValues.getIpPingRetries( ) );
        int ipPingTimeout = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, IP_PING_TIMEOUT, m_topLevelRetryTimeoutValues.getIpPingTimeout( ) );
        
        int snmpRetry = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, SNMP_RETRY, m_topLevelRetryTimeoutValues.getSnmpRetries( ) );
        int snmpTimeout = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, SNMP_TIMEOUT, m_topLevelRetryTimeoutValues.getSnmpTimeout( ) );
        
        int httpRetry = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, HTTP_RETRY, m_topLevelRetryTimeoutValues.getHttpTelnetRetries( ) );
        int httpTimeout = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, HTTP_TIMEOUT, m_topLevelRetryTimeoutValues.getHttpTelnetTimeout( ) );
        
        int wNetApiRetry = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, WNETAPI_RETRY, m_topLevelRetryTimeoutValues.getwNetApiRetries( ) );
        int wNetApiTimeout = m_dd.m_appGuiSet.getIntegerValue( AddSubnetDlg.class, WNETAPI_TIMEOUT, m_topLevelRetryTimeoutValues.getwNetApiTimeout( ) );
        
        String useDefaults = m_dd.m_appGuiSet.getStringValue( AddSubnetDlg.class, USE_DEFAULTS, AddSubnetDlg.YES );
        
        m_ipPingRetryTextField.setText( Integer.toString( ipPingRetry ));
        m_ipPingTimeoutTextField.setText( Integer.toString( ipPingTimeout ));
        
        m_snmpRetryTextField.setText( Integer.toString( snmpRetry ));
        m_snmpTimeoutTextField.setText( Integer.toString( snmpTimeout ));
        
        m_httpRetryTextField.setText( Integer.toString( httpRetry ));
        m_httpTimeoutTextField.setText( Integer.toString( httpTimeout ));
        
        m_wNetApiRetryTextField.setText( Integer.toString( wNetApiRetry ));
        m_wNetApiTimeoutTextField.setText( Integer.toString( wNetApiTimeout ));
        
        if ( useDefaults.equals( YES )) {
            m_useDefaults.setSelected( true );
            changeNonDefaultControlState( false );
        } else {
            m_useDefaults.setSelected( false );
            changeNonDefaultControlState( true );
        }
    }
    
    /**
     * Every protocol row gets a bottom margin of 5 except the last.
     */
    private JPanel getRetryPanel ( ) {
        JPanel centerPanel = new JPanel( new GridBagLayout( ) );
        centerPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( getLocalString( "IDS_TITLE_ADDSUBNETDLG_RetryTimeoutInformation" ) ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );
        
        // Add the 'Use Defaults from global settings' checkbox
        LayoutUtil.constrain( centerPanel, m_useDefaults, 0, 0, 5, 1, 1, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 5, 0 );
        
        // ping
        layoutRetryTimeoutInformation( centerPanel, m_ipPingRequestTypeLabel, m_ipPingRetryTextField, m_ipPingRetryLabel, m_ipPingTimeoutTextField, m_ipPingTimeoutLabel, 1, 5 );
        
        // snmp
        layoutRetryTimeoutInformation( centerPanel, m_snmpRequestTypeLabel, m_snmpRetryTextField, m_snmpRetryLabel, m_snmpTimeoutTextField, m_snmpTimeoutLabel, 2, 5 );
        // http
        layoutRetryTimeoutInformation( centerPanel, m_httpRequestTypeLabel, m_httpRetryTextField, m_httpRetryLabel, m_httpTimeoutTextField, m_httpTimeoutLabel, 3, 5 );
        // wNetApi
        layoutRetryTimeoutInformation( centerPanel, m_wNetApiRequestTypeLabel, m_wNetApiRetryTextField, m_wNetApiRetryLabel, m_wNetApiTimeoutTextField, m_wNetApiTimeoutLabel, 4, 0 );
        
        return centerPanel;
    }
    
    private void layoutRetryTimeoutInformation ( JPanel panel, JLabel requestTypeLabel, IntegerTextField retryTextField, JLabel retryLabel, IntegerTextField timeoutTextField, JLabel timeoutLabel, int y, int bottomMargin ) {
        // Columns 0 to 4 hold the protocol label, retry field, retry label, timeout field and
        // timeout label. The left inset of 22 matches the indent of the ranges table.
        LayoutUtil.constrain( panel, requestTypeLabel, 0, y, 1, 1, 0, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 22, bottomMargin, 5 );
        LayoutUtil.constrain( panel, retryTextField, 1, y, 1, 1, 0, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, bottomMargin, 5 );
        LayoutUtil.constrain( panel, retryLabel, 2, y, 1, 1, 1, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, bottomMargin, 5 );
        LayoutUtil.constrain( panel, timeoutTextField, 3, y, 1, 1, 0, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, bottomMargin, 5 );
        LayoutUtil.constrain( panel, timeoutLabel, 4, y, 1, 1, 1, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, bottomMargin, 0 );
    }
    
    /**
     * The bounds come from localized strings. A string that is not an integer falls back to 0 and
     * 10 for retries, and 1000 and 10000 for timeouts.
     */
    private void initialiseMinMaxValues ( ) {
        try {
            m_retryMin = Integer.parseInt( getLocalString( "IDS_VALS_ADDSUBNETDLG_MinRetries" ));
        } catch ( NumberFormatException nfe ) {
            m_retryMin = 0;
        }
        try {
            m_retryMax = Integer.parseInt( getLocalString( "IDS_VALS_ADDSUBNETDLG_MaxRetries" ));
        } catch ( NumberFormatException nfe ) {
            m_retryMax = 10;
        }
        try {
            m_timeoutMin = Integer.parseInt( getLocalString( "IDS_VALS_ADDSUBNETDLG_MinTimeout" ));
        } catch ( NumberFormatException nfe ) {
            m_timeoutMin = 1000;
        }
        try {
            m_timeoutMax = Integer.parseInt( getLocalString( "IDS_VALS_ADDSUBNETDLG_MaxTimeout" ));
        } catch ( NumberFormatException nfe ) {
            m_timeoutMax = 10000;
        }
    }
    
    /**
     * Set the tab ordering of the components
     */
    protected void setTabOrder( ) {
        m_address.setNextFocusableComponent( m_mask );
        m_mask.setNextFocusableComponent( m_discoverFullRange );
        m_discoverFullRange.setNextFocusableComponent( m_discoverCustomRanges );
        m_discoverCustomRanges.setNextFocusableComponent( m_addRange );
        m_addRange.setNextFocusableComponent( m_editRange );
        m_editRange.setNextFocusableComponent( m_deleteRanges );
        // The retry and timeout fields exist only when the feature is enabled, so otherwise the
        // chain passes from delete straight to OK.
        if ( m_scaleabilityFeatureEnabled ) {
            m_deleteRanges.setNextFocusableComponent( m_useDefaults );
            m_useDefaults.setNextFocusableComponent( m_ipPingRetryTextField );
            m_ipPingRetryTextField.setNextFocusableComponent( m_ipPingTimeoutTextField );
            m_ipPingTimeoutTextField.setNextFocusableComponent( m_snmpRetryTextField );
            m_snmpRetryTextField.setNextFocusableComponent( m_snmpTimeoutTextField );
            m_snmpTimeoutTextField.setNextFocusableComponent( m_httpRetryTextField );
            m_httpRetryTextField.setNextFocusableComponent( m_httpTimeoutTextField );
            m_httpTimeoutTextField.setNextFocusableComponent( m_wNetApiRetryTextField );
            m_wNetApiRetryTextField.setNextFocusableComponent( m_wNetApiTimeoutTextField );
            m_wNetApiTimeoutTextField.setNextFocusableComponent( m_ok );
        } else
            m_deleteRanges.setNextFocusableComponent( m_ok );
        
        
        m_ok.setNextFocusableComponent( m_cancel );
        m_cancel.setNextFocusableComponent( m_help );
        // The chain wraps back to the address field.
        m_help.setNextFocusableComponent( m_address );
        m_address.requestFocus( );
    }
    
    public String getHelpTopicId ( ) {
        return ADD_HELP_TOPIC_ID;
    }
    
    /**
     * Fired when a key is pressed. Here we are probably listening to the texfields.
     * We only process this item if the user press escape or enter.
     */
    public void keyPressed ( KeyEvent e ) {
        //
        // Lookout for escape and enter key
        //
        char c = e.getKeyChar( );
        // Enter runs onOK and Escape, char 27, runs onCancel from any component this listener is
        // attached to: the address and mask byte fields, the buttons and the intro text.
        if ( c == '\n' ) {
            e.consume( );
            onOK( );
        }
        if ( c ==  ( char ) 27 ) {
            e.consume( );
            onCancel( );
        }
    }
    
    /**
     * Fired when a key is released. Probably from the textfields which represent
     * the subnet and netmask values. We use this to reset the range info
     */
    public void keyReleased ( KeyEvent e ) {
        Component comp = e.getComponent( );
        // Read before the loop, so typing in the address fills in the mask only while m_mask
        // reports itself empty.
        boolean emptyMask = m_mask.isEmpty( );
        for ( int i = 0; i < 4; i++ ) {
            if ( comp.equals( m_address.getIpAddressByteTextFieldAt( i ) )) {
                // The mask is derived before the range label is recalculated, since the label
                // needs a valid address and mask.
                if ( emptyMask )
                    calculateSubnetMask( );
                calculateStartEndRange( );
                break;
            } else if ( comp.equals( m_mask.getIpAddressByteTextFieldAt( i ) ) ) {
                calculateStartEndRange( );
                break;
            }
        }
    }
    
    /***
     * need this to satisfy the KeyListener interface
     */
    public void keyTyped ( KeyEvent e ) {
    }
    
    /**
     * Enable or disable the custom range components as appropriate to the state
     * of the subnet address/mask and the custom range radio button enabled state
     */
    protected void enableRangeComponents( ) {
        boolean validSubnet = getCurrentSubnet( ) != null;
        boolean enabled = validSubnet && m_discoverCustomRanges.isSelected( );
        
        // Both range options stay disabled until address and mask form a valid subnet.
        m_discoverFullRange.setEnabled( validSubnet );
        m_discoverCustomRanges.setEnabled( validSubnet );
        
        m_scrollableTable.setEnabled( enabled );
        m_rangesTable.setEnabled( enabled );
        
        // Edit needs exactly one selected row and delete at least one. Both also need the
        // custom-ranges option selected with a valid subnet.
        int rowCount = m_rangesTable.getSelectedRowCount( );
        m_addRange.setEnabled( enabled && validSubnet );
        m_editRange.setEnabled( enabled && validSubnet && rowCount == 1 );
        m_deleteRanges.setEnabled( enabled && rowCount >= 1 );
    }
    
    /**
     * When the OK button is pushed, validate the subnet address and mask, the
     * current discovery ranges against the current subnet/mask, conflicts with
     * other subnets and the retry and timeout values.
     */
    protected void onOK( ) {
        
        // Validate the correctness of the address and mask
        DRIpAddress subnetAddress = getIPAddress( m_address );
        DRIpAddress subnetMask = getIPAddress( m_mask );
        
        // Special case checks for bogus IP addresses
        if ( subnetAddress == null || subnetMask == null ) {
            OptionPane.showMessageDialog( this, getLocalString( "IDS_LABEL_BadIP" ) );
            return;
        }
        
        // m_subnetInfo is replaced before the checks, so after any early return it holds this
        // partly built subnet. m_result becomes OK only at the end.
        m_subnetInfo = new DRSubnetInfo( );
        try {
            m_subnetInfo.setIpAddress( subnetAddress );
            m_subnetInfo.setSubnetMask( subnetMask );
        } catch ( Exception e ) {
            OptionPane.showMessageDialog( this, getLocalString( "IDS_LABEL_BadIP" ) );
            return;
        }
        
        
        // if this subnet IP address is a broadcast address, refuse to update it
        if ( ! m_subnetInfo.isValidSubnetAddress( ) ) {
            // An invalid subnet whose first mask field reads 255 is reported as a bad mask, and
            // anything else as a bad IP.
            if ( m_mask.getIpAddressByteTextFieldAt( 0 ).getText( ).equals( "255" ) )
                OptionPane.showMessageDialog( this, getLocalString( "IDS_LABEL_BadMask" ) );
            else
                OptionPane.showMessageDialog( this, getLocalString( "IDS_LABEL_BadIP" ) );
            return;
        }
        
        // When the user uses custom ranges, validate the custom parameters
        if ( m_discoverCustomRanges.isSelected( ) ) {
            // verify that ranges were specified
            if ( m_rangesModel.getRowCount( ) == 0 ) {
                OptionPane.showMessageDialog( this, getLocalString( "IDS_LABEL_ErrorNoRanges" ) );
                return;
            }
            
            // verify that the ranges still correspond to the current subnet/mask
            if ( ! validateRanges( true ) )
                return;
            
            // throw the ranges at the subnet
            List ranges = m_rangesModel.getRanges( );
            // The ranges are read after validateRanges, which may have translated them into the
            // current subnet.
            for ( Iterator iterator = ranges.iterator( ); iterator.hasNext( ); )
                m_subnetInfo.addDiscoRange( ( DRIpRange ) iterator.next( ) );
        }
        
        // Check for conflicts
        if ( isConflictingSubnetAddress( ) ) {
            String message;
            // The message arguments are the conflicting address, its mask, then the application
            // name.
            String[ ] args = {m_confictingSubnet.getIpAddress( ).toString( ), m_confictingSubnet.getSubnetMask( ).toString( ), SISystemInfo.getSystemInfo( ).getAppName( 2 )};
            if ( m_confictingSubnet.isDiscovered( ) )
                message = MessageFormat.format( getLocalString( "IDS_LABEL_ConflictsDiscoveredSubnet" ), args );
            else
                message = MessageFormat.format( getLocalString( "IDS_LABEL_ConflictsUnDiscoveredSubnet" ), args );
            OptionPane.showMessageDialog( this, message );
            return;
        }
        
        // check subnets entered by user
        if ( m_existingSubnets != null )
            for ( int i = 0; i < m_existingSubnets.size( ); i++ ) {
                // skip the subnet being edited, since it's also in the array
                if ( i == m_editIndex )
                    continue;
                
                // A conflict is either subnet's address lying on the other, so both directions of
                // containment are tested.
                DRSubnetInfo existingSubnet = ( DRSubnetInfo ) m_existingSubnets.elementAt( i );
                if ( existingSubnet.isOnSubnet( m_subnetInfo.getIpAddress( ) ) || m_subnetInfo.isOnSubnet( existingSubnet.getIpAddress( ) ) ) {
                    String[ ] args = {existingSubnet.getIpAddress( ).toString( ), existingSubnet.getSubnetMask( ).toString( ) };
                    String error = MessageFormat.format( getLocalString( "IDS_LABEL_ConflictsSpecifiedSubnet" ), args );
                    OptionPane.showMessageDialog( this, error );
                    return;
                }
            }
        //
        // Check if the ping, snmp, http, wNetApi retries and timeout values entered are correct
        //
        InheritedRetryTimeoutValueForSubnets retryTimeouts;
        // Without the scalability feature the retry fields were never created, so default values
        // are stored.
        if ( m_scaleabilityFeatureEnabled ) {
            // Each retry field is checked before the timeout field of the same protocol. The first
            // failure shows a message, focuses that field and stops OK.
            for ( int i=0; i<m_retriesTextFieldArray.length; i ++ ) {
                if ( ! validateRetryField( m_retriesTextFieldArray [ i ]))
                    return;
                if ( i < m_timeoutTextFieldArray.length )
                    if ( ! validateTimeoutField( m_timeoutTextFieldArray [ i ]))
                        return;
            }
            
            int snmpRetries = Integer.parseInt( m_snmpRetryTextField.getText( ));
            int snmpTimeout = Integer.parseInt( m_snmpTimeoutTextField.getText( ));
            
            int ipPingRetries = Integer.parseInt( m_ipPingRetryTextField.getText( ));
            int ipPingTimeout = Integer.parseInt( m_ipPingTimeoutTextField.getText( ));
            
            int httpRetries = Integer.parseInt( m_httpRetryTextField.getText( ));
            int httpTimeout = Integer.parseInt( m_httpTimeoutTextField.getText( ));
            
            int wNetApiRetries = Integer.parseInt( m_wNetApiRetryTextField.getText( ));
            int wNetApiTimeout = Integer.parseInt( m_wNetApiTimeoutTextField.getText( ));
            
            boolean useDefaults = m_useDefaults.isSelected( );
            
            // The constructor order is snmp, http, useDefaults, ipPing, wNetApi, which differs
            // from the on-screen order.
            retryTimeouts = new InheritedRetryTimeoutValueForSubnets( snmpRetries, snmpTimeout, httpRetries, httpTimeout, useDefaults, ipPingRetries, ipPingTimeout, wNetApiRetries, wNetApiTimeout );
            // Saved only after every check has passed, so the next new subnet starts from these
            // values.
            updateStickySettings( );
        } else
            retryTimeouts = new InheritedRetryTimeoutValueForSubnets( );
        
        m_subnetInfo.setRetryTimeoutValues( retryTimeouts );
        
        m_result = OK;
        setVisible( false );
        dispose( );
    }
    
    /**
     * Returns null when setValue rejects the text or throws.
     */
    private DRIpAddress getIPAddress ( IpAddressField address ) {
        try {
            DRIpAddress subnetAddress = new DRIpAddress( );
            if ( ! subnetAddress.setValue( address.toString( ) ))
                return null;
            else
                return subnetAddress;
        } catch ( Exception e ) {
            return null;
        }
    }
    
    private void updateStickySettings ( ) {
        //
        // Add the retries and timeout entered to the main settings.
        //
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, IP_PING_RETRY, Integer.parseInt( m_ipPingRetryTextField.getText( ) ) );
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, IP_PING_TIMEOUT, Integer.parseInt( m_ipPingTimeoutTextField.getText( ) ) );
        
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, SNMP_RETRY, Integer.parseInt( m_snmpRetryTextField.getText( ) ) );
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, SNMP_TIMEOUT, Integer.parseInt( m_snmpTimeoutTextField.getText( ) ) );
        
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, HTTP_RETRY, Integer.parseInt( m_httpRetryTextField.getText( ) ) );
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, HTTP_TIMEOUT, Integer.parseInt( m_httpTimeoutTextField.getText( ) ) );
        
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, WNETAPI_RETRY, Integer.parseInt( m_wNetApiRetryTextField.getText( ) ) );
        m_dd.m_appGuiSet.setIntegerValue( AddSubnetDlg.class, WNETAPI_TIMEOUT, Integer.parseInt( m_wNetApiTimeoutTextField.getText( ) ) );
        
        // Set the use defaults
        if ( m_useDefaults.isSelected( ) )
            m_dd.m_appGuiSet.setStringValue( AddSubnetDlg.class, USE_DEFAULTS, YES );
        else
            m_dd.m_appGuiSet.setStringValue( AddSubnetDlg.class, USE_DEFAULTS, NO );
    }
    
    
    /**
     * Accepts any non-empty text: the length is compared with TIMEOUT_MIN_ENTRY_NUM_INITIALISER,
     * which is 0.
     */
    private boolean validateRetryField ( IntegerTextField textfield ) {
        //
        // Check if the value entered is correct for retry thing.
        //
        if (( textfield.getText( ) != null ) && ( textfield.getText( ).length( ) != TIMEOUT_MIN_ENTRY_NUM_INITIALISER )) {
            return true;
        } else {
            //
            // Display an error message and set focus on this textfield.
            //
            OptionPane.showMessageDialog( this, getLocalString( "IDS_MSG_RetryTimeout_EnterValidRetries" ));
            textfield.requestFocus( );
            return false;
        }
    } // validateRetryField
    
    
    private boolean validateTimeoutField ( IntegerTextField textfield ) {
        //
        // Check if the value entered/retrieved is correct or not.
        //
        if (( textfield.getText( ) != null ) && ( textfield.getText( ).length( ) != TIMEOUT_MIN_ENTRY_NUM_INITIALISER )) {
            // Only the lower bound is checked here, because the timeout fields were built with a
            // lower bound of 0 rather than m_timeoutMin.
            if ( Integer.parseInt( textfield.getText( )) < m_timeoutMin) {
                //
                // Then the text entered is not valid.
                //
                Object params [ ] = new Object [ 1 ];
                params [ 0 ] = Integer.toString( m_timeoutMin );
                
                OptionPane.showMessageDialog( this, MessageFormat.format( getLocalString( "IDS_MSG_RetryTimeout_MinTimeout" ), params ), JOptionPane.ERROR_MESSAGE );
                textfield.requestFocus( );
                return false;
            } else
                return true;
        } else {
            //
            // Then the field has no contents so indicate an error and set focus.
            //
            OptionPane.showMessageDialog( this, getLocalString( "IDS_MSG_RetryTimeout_EnterValidTimeout" ));
            textfield.requestFocus( );
            return false;
        }
    } // validateTimeoutField
    
    /**
     * When the Cancel button is pushed, simply close the dialog
     */
    protected void onCancel( ) {
        // off with it's head!
        m_result = CANCEL;
        setVisible( false );
        dispose( );
    }
    
    /**
     * Determine whether or not there is a conflicting subnet address either used
     * by the application or by another discovery application
     */
    protected boolean isConflictingSubnetAddress ( ) {
        boolean bResult = false;
        DRSubnetInfo currentSubnetInfo;
        
        // No database subnets are known when the server gave no command object or a failed reply.
        if ( m_subnetInfo != null && m_databaseSubnets != null ) {
            // first check to see if the subnet address conflicts with a database subnet address
            for ( int i=0; i<m_databaseSubnets.size( ); i ++ ) {
                currentSubnetInfo = ( DRSubnetInfo ) m_databaseSubnets.elementAt( i );
                // A database subnet equal to the one entered is skipped, so a stored subnet
                // entered unchanged does not conflict with itself. The first other subnet that
                // overlaps in either direction is kept in m_confictingSubnet.
                if (( currentSubnetInfo != null ) && ( ! m_subnetInfo.equals( currentSubnetInfo )) && ( currentSubnetInfo.isOnSubnet( m_subnetInfo.getIpAddress( ) ) || m_subnetInfo.isOnSubnet( currentSubnetInfo.getIpAddress( ) ))) {
                    // return that a conflicting subnet exists
                    m_confictingSubnet = currentSubnetInfo;
                    bResult = true;
                    break;
                }
            }
        }
        return bResult;
    }
    
    /**
     * Calculate and update the info on the full range label
     */
    protected void calculateStartEndRange( ) {
        DRSubnetInfo subnetInfo = getCurrentSubnet( );
        
        // Any failure in finding the first or last valid address falls through to the generic
        // label.
        if ( subnetInfo != null ) try {
            enableRangeComponents( );
            DRIpAddress firstAddress = subnetInfo.getFirstValidIPAddressOnSubnet( );
            DRIpAddress lastAddress = subnetInfo.getLastValidIPAddressOnSubnet( );
            m_discoverFullRange.setText( getLocalString( "IDS_LABEL_ADDSUBNETDLG_UseSpecifiedDefaultRange", new Object [ ] {firstAddress, lastAddress} ) );
            return;
        } catch ( Exception e ) {
        }
        
        // without a valid subnet, disable the components and show the generic label
        enableRangeComponents( );
        m_discoverFullRange.setText( getLocalString( "IDS_LABEL_ADDSUBNETDLG_UseDefaultRange" ) );
    }
    
    /**
     * Calculate the subnet mask if necessary and update the gui
     */
    protected void calculateSubnetMask( ) {
        // Called from keyReleased only while the mask is empty. An address that does not parse
        // leaves the mask untouched.
        DRIpAddress subnetAddress = getIPAddress( m_address );
        if ( subnetAddress == null )
            return;
        
        // keep the focus where it was since we potentially change the contents
        // of the text fields
        Component focusOwner = getFocusOwner( );
        // The value -1 marks a focus owner that is not a text component, so only focus is restored
        // and not the caret or selection.
        int caretPosition_ = -1;
        int selectionStart_ = -1;
        int selectionEnd_ = -1;
        if ( focusOwner instanceof JTextComponent ) {
            JTextComponent text = ( JTextComponent ) focusOwner;
            caretPosition_ = text.getCaretPosition( );
            selectionStart_ = text.getSelectionStart( );
            selectionEnd_ = text.getSelectionEnd( );
        }
        final int caretPosition = caretPosition_;
        final int selectionStart = selectionStart_;
        final int selectionEnd = selectionEnd_;
        
        // Once any of the first three address bytes is nonzero, that mask byte and every later one
        // become 255. Leading zero bytes give 0, and byte 3 is always 255. For example, address
        // bytes 0,10,0,0 give mask bytes 0,255,255,255.
        boolean forceContiguity = false;
        
        for ( int i = 0; i < 3; i++ ) {
            forceContiguity |= m_address.getIpAddressByteAt( i ) != 0;
            m_mask.setIpAddressByteAt( i, forceContiguity ? 0xFF : 0 );
        }
        m_mask.setIpAddressByteAt( 3, 0xFF );
        
        restoreFocusAfterSettingMask( focusOwner, caretPosition, selectionStart, selectionEnd );
    }
    
    /**
     * Focus is restored on a later event-queue turn. The caret and selection are set in a second
     * invokeLater so they land after the events queued by the focus request.
     */
    private void restoreFocusAfterSettingMask( final Component focusOwner, final int caretPosition, final int selectionStart, final int selectionEnd ) {
        // set the focus back to the last focused component
        SwingUtilities.invokeLater( new Runnable ( ) {
            public void run( ) {
                focusOwner.requestFocus( );
                // if we moved the contents, reset the caret position
                if ( caretPosition != -1 ) {
                    SwingUtilities.invokeLater( new Runnable ( ) {
                        public void run( ) {
                            // The cast holds because caretPosition is -1 unless the focus owner
                            // was a JTextComponent.
                            JTextComponent text = ( JTextComponent ) focusOwner;
                            text.setCaretPosition( caretPosition );
                            text.select( selectionStart, selectionEnd );
                        } } );
                }
            } } );
    }
    
    /**
     * Receives the replies to the two requests made during construction. Each branch stores its
     * result and wakes the thread waiting on the matching monitor.
     */
    public void handleServerEvent ( ServerEvent sev ) throws ServerException {
        if ( sev instanceof com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsEvent ) {
            // get the database subnets
            DatabaseGetSubnetsEvent ev = ( DatabaseGetSubnetsEvent ) sev;
            // A failed subnets reply stores nothing, but still wakes the waiting constructor.
            synchronized ( this ) {
                if ( ev.m_result.opSuccessful( ) )
                    m_databaseSubnets = ev.getSubnets( );
                notifyAll( );
            }
        } else if ( sev instanceof InheritableValuesEvent ) {
            if ( ( (InheritableValuesEvent) sev ).getInheritableValue( ) instanceof InheritedRetryTimeoutValueForSubnets ) {
                synchronized ( s_subnetLevelValuesLock ) {
                    m_subnetRetryTimeoutValue = ( InheritedRetryTimeoutValueForSubnets ) ( (InheritableValuesEvent) sev ).getInheritableValue( );
                    // notify wakes a single thread waiting on the static lock.
                    s_subnetLevelValuesLock.notify( );
                }
            }
        }
        
    }
    
    /**
     * Method that is called for enabling/disabling controls in the lower panel depending on
     * the 'Use Defaults' checkbox being checked/unchecked. It doesn't do anything
     * for any of the other checkboxes, hence in the call to this method we need to
     * check the source of event.
     */
    private void adjustControlsOnPanel ( Object obj ) {
        
        // The fields are enabled when use-defaults is cleared and disabled when it is set. Events
        // from other sources are ignored.
        if ( obj.equals( m_useDefaults ) ) {
            if ( !m_useDefaults.isSelected( ) )
                changeNonDefaultControlState( true );
            else
                changeNonDefaultControlState( false );
        }
    }
    
    /**
     * Depending on the checkbox selection, the retries and text fields, their labels
     * and checkbox buttons are enabled/disabled.
     */
    protected void changeNonDefaultControlState ( boolean enabled ) {
        
        // The use-defaults checkbox itself stays enabled; only the protocol labels and fields
        // follow the flag.
        m_ipPingRequestTypeLabel.setEnabled( enabled );
        m_ipPingRetryLabel.setEnabled( enabled );
        m_ipPingTimeoutLabel.setEnabled( enabled );
        m_ipPingRetryTextField.setEnabled( enabled );
        m_ipPingTimeoutTextField.setEnabled( enabled );
        
        m_snmpRequestTypeLabel.setEnabled( enabled );
        m_snmpRetryLabel.setEnabled( enabled );
        m_snmpTimeoutLabel.setEnabled( enabled );
        m_snmpRetryTextField.setEnabled( enabled );
        m_snmpTimeoutTextField.setEnabled( enabled );
        
        m_httpRequestTypeLabel.setEnabled( enabled );
        m_httpRetryLabel.setEnabled( enabled );
        m_httpTimeoutLabel.setEnabled( enabled );
        m_httpRetryTextField.setEnabled( enabled );
        m_httpTimeoutTextField.setEnabled( enabled );
        
        m_wNetApiRequestTypeLabel.setEnabled( enabled );
        m_wNetApiRetryLabel.setEnabled( enabled );
        m_wNetApiTimeoutLabel.setEnabled( enabled );
        m_wNetApiRetryTextField.setEnabled( enabled );
        m_wNetApiTimeoutTextField.setEnabled( enabled );
    }
    
    private void doAddRange ( ) {
        doAddEditRange( null );
    }
    
    private void doEditRange ( ) {
        DRIpRange selectedRange = m_rangesModel.getRange( m_rangesTable.getSelectedRow( ) );
        if ( selectedRange != null )
            doAddEditRange( selectedRange );
    }
    
    private void doAddEditRange ( DRIpRange rangeToModify ) {
        // Without a valid subnet nothing happens.
        DRSubnetInfo currentSubnet = getCurrentSubnet( );
        if ( currentSubnet != null ) {
            // AddRangeDlg gets a copy of the current ranges and the range to modify, which is null
            // when adding. The model takes its result only when that dialog was closed with OK.
            AddRangeDlg dlg = new AddRangeDlg( m_frame, this, currentSubnet, m_rangesModel.getRanges( ), rangeToModify );
            dlg.show( );
            if ( dlg.isClosedUsingOK( ) )
                m_rangesModel.setRanges( dlg.getNewRanges( ) );
        }
    }
    
    private void doDeleteRanges ( ) {
        int[ ] rows = m_rangesTable.getSelectedRows( );
        if ( rows.length > 0 ) {
            // The confirmation message receives the number of selected rows.
            Object[ ] params = {new Integer( rows.length )};
            if ( OptionPane.showConfirmDialog( this, getLocalString( "IDS_LABEL_ADDSUBNETDLG_ConfirmRangeDeletion", params ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
                // Range objects are gathered first because each removal shifts the rows below it.
                // With rows 1 and 3 selected, removing row 1 moves the old row 3 to row 2.
                ArrayList rangesToDelete = new ArrayList( rows.length );
                for ( int i = 0; i < rows.length; i++ )
                    rangesToDelete.add( m_rangesModel.getRange( rows[ i ] ) );
                m_rangesModel.removeRanges( rangesToDelete );
            }
        }
    }
    
    private static class RangesTableModel
          extends AbstractTableModel {
        private static final int START_COLUMN_INDEX = 0;
        private static final int END_COLUMN_INDEX = 1;
        private ArrayList m_ranges;
        private final AddSubnetDlg dialog;
        
        private RangesTableModel ( AddSubnetDlg dialog ) {
            this.dialog = dialog;
            m_ranges = new ArrayList( );
        }
        
        void setRanges ( List ranges ) {
            m_ranges.clear( );
            // A null list clears the table.
            if ( ranges != null )
                m_ranges.addAll( ranges );
            fireTableDataChanged( );
        }
        
        List getRanges ( ) {
            // This is a shallow copy: callers may change or iterate the list without touching the
            // model, but the DRIpRange objects are shared.
            return ( List ) m_ranges.clone( );
        }
        
        DRIpRange getRange ( int row ) {
            // Rows out of bounds, including -1 for no selection, give null.
            if ( row >= 0 && row < m_ranges.size( ) )
                return ( DRIpRange ) m_ranges.get( row );
            return null;
        }
        
        void addRange( DRIpRange ipRange ) {
            int rowIndex = m_ranges.size( );
            m_ranges.add( ipRange );
            fireTableRowsInserted( rowIndex, rowIndex );
        }
        
        void removeRanges( ArrayList rangesToDelete ) {
            for ( Iterator iterator = rangesToDelete.iterator( ); iterator.hasNext( ); )
                removeRange( ( DRIpRange ) iterator.next( ) );
        }
        
        void removeRange( DRIpRange ipRange ) {
            // indexOf compares with equals, so of two equal ranges the first is removed. A range
            // not in the list is ignored.
            int rowIndex = m_ranges.indexOf( ipRange );
            if ( rowIndex != -1 ) {
                m_ranges.remove( rowIndex );
                fireTableRowsDeleted( rowIndex, rowIndex );
            }
        }
        
        public int getRowCount( ) {
            return m_ranges.size( );
        }
        
        public int getColumnCount( ) {
            return 2;
        }
        
        public String getColumnName( int columnIndex ) {
            switch ( columnIndex ) {
                case START_COLUMN_INDEX:
                    return dialog.getLocalString( "IDS_TITLE_ADDSUBNETDLG_StartRange" );
                case END_COLUMN_INDEX:
                    return dialog.getLocalString( "IDS_TITLE_ADDSUBNETDLG_EndRange" );
            }
            return null;
        }
        
        public Object getValueAt( int rowIndex, int columnIndex ) {
            if ( rowIndex >= 0 && rowIndex < getRowCount( ) ) {
                DRIpRange ipRange = ( DRIpRange ) m_ranges.get( rowIndex );
                switch ( columnIndex ) {
                    case START_COLUMN_INDEX:
                        return ipRange.getStartAddress( );
                    case END_COLUMN_INDEX:
                        return ipRange.getEndAddress( );
                }
            }
            return null;
        }
    }
    
    /**
     * Class to listen for changes in the checkbox item
     */
    private class CheckBoxActionListener implements ItemListener {
        public void itemStateChanged( ItemEvent e ) {
            adjustControlsOnPanel( e.getItem( ) );
        }
    }
    
    /**
     * Action listener for the dialog buttons, the range edit buttons and the radio buttons
     */
    private class ButtonActionListener
          implements ActionListener {
        
        public void actionPerformed( ActionEvent e ) {
            JComponent src = ( JComponent ) e.getSource( );
            // Each button is disabled while its handler runs, including any modal message it
            // shows, and is enabled again afterwards.
            if ( src.equals( m_ok ) ) {
                src.setEnabled( false );
                onOK( );
                src.setEnabled( true );
            } else if ( src.equals( m_cancel ) ) {
                src.setEnabled( false );
                onCancel( );
                src.setEnabled( true );
            } else if ( src.equals( m_help ) ) {
                src.setEnabled( false );
                showHelp( );
                src.setEnabled( true );
            } else if ( src.equals( m_discoverFullRange ) || src.equals( m_discoverCustomRanges ) )
                enableRangeComponents( );
            else if ( src.equals( m_addRange ) ) {
                src.setEnabled( false );
                doAddRange( );
                src.setEnabled( true );
            } else if ( src.equals( m_editRange ) ) {
                src.setEnabled( false );
                doEditRange( );
                src.setEnabled( true );
            } else if ( src.equals( m_deleteRanges ) ) {
                src.setEnabled( false );
                doDeleteRanges( );
                src.setEnabled( true );
            }
        }
    }
    
    private class RangesTableSelectionListener
          implements ListSelectionListener {
        
        public void valueChanged( ListSelectionEvent e ) {
            enableRangeComponents( );
        }
    }
    
    private static class RangesTableMouseListener
          extends MouseAdapter {
        private final AddSubnetDlg dialog;
        
        private RangesTableMouseListener ( AddSubnetDlg dialog ) {
            this.dialog = dialog;
        }
        
        public void mouseClicked( MouseEvent e ) {
            // A double click edits the selected row; doEditRange does nothing when no row is
            // selected.
            if ( e.getClickCount( ) == 2 )
                dialog.doEditRange( );
        }
    }
    
    private static class IpFieldFocusListener
          extends SelectAllFocusListener {
        private final AddSubnetDlg dialog;
        
        private IpFieldFocusListener ( AddSubnetDlg dialog ) {
            this.dialog = dialog;
        }
        
        /**
         * Focus lost. The user has probably either clicked outside the address
         * fields or has hit ok. We only want to verify the ranges if the user
         * clicked outside the address fields.
         */
        public void focusLost( FocusEvent e ) {
            // if the user has suddenly clicked on a combobox or thelike,
            // do not process this item
            if ( ! e.isTemporary( ) ) {
                // Focus moving to OK is skipped because onOK calls validateRanges(true) itself.
                // Moves between the address and mask byte fields are skipped, so the ranges are
                // checked only when the user leaves the subnet entry.
                Component newFocus = e.getOppositeComponent( );
                if ( newFocus.equals( dialog.m_ok ) )
                    return;
                if ( newFocus.equals( dialog.m_address ) || newFocus.equals( dialog.m_mask ) )
                    return;
                for ( int i = 0; i < 4; i++ ) {
                    if ( newFocus.equals( dialog.m_address.getIpAddressByteTextFieldAt( i ) ) ||
                         newFocus.equals( dialog.m_mask.getIpAddressByteTextFieldAt( i ) ) )
                        return;
                }
                dialog.validateRanges( false );
            }
        }
    }
    
    private static class AddSubnetFocusListener
          extends WindowAdapter {
        private final AddSubnetDlg dialog;
        
        private AddSubnetFocusListener ( AddSubnetDlg dialog ) {
            this.dialog = dialog;
        }
        
        public void windowOpened( WindowEvent e ) {
            // setTabOrder asks for focus before the dialog is shown, so the request is repeated
            // once the window has opened.
            dialog.m_address.requestFocus( );
        }
    }
    
    /**
     * Checks the custom ranges against the current subnet. If the subnet changed
     * since the last validation, the ranges are kept, translated into the new
     * subnet or cleared, asking the user where needed; if the user declines,
     * the previous address and mask are restored.
     * @return true if the ranges may be used with the current subnet
     */
    private boolean validateRanges ( boolean validatingForOK ) {
        DRSubnetInfo currentSubnet = getCurrentSubnet( );
        // With no usable subnet, or no change since the last check, the ranges are left alone.
        // onOK has already refused an invalid subnet before it calls here.
        if ( currentSubnet == null || currentSubnet.equals( m_lastValidatedSubnet ) )
            return true;
        
        List ranges = m_rangesModel.getRanges( );
        // With an empty table, or no baseline yet as for a new subnet, the current subnet simply
        // becomes the baseline.
        if ( ranges.size( ) == 0 || m_lastValidatedSubnet == null ) {
            m_lastValidatedSubnet = currentSubnet;
            return true;
        }
        // This is the network base of each subnet, its address ANDed with its own mask. For
        // example, 0x0A000105 & 0xFFFFFF00 = 0x0A000100.
        int currentAddressAsInt = currentSubnet.getIpAddress( ).getAsInt( ) & currentSubnet.getSubnetMask( ).getAsInt( );
        
        int lastMaskAsInt = m_lastValidatedSubnet.getSubnetMask( ).getAsInt( );
        int lastAddressAsInt = m_lastValidatedSubnet.getIpAddress( ).getAsInt( ) & lastMaskAsInt;
        // The end address of the last row is taken as the furthest offset the ranges reach into
        // the old subnet.
        DRIpAddress endOfRangesIpAddress = ( ( DRIpRange ) ranges.get( ranges.size( ) - 1 ) ).getEndAddress( );
        
        // if the current subnet is on the subnet as the last validated subnet and already includes the
        // end of range, then the current subnet is a super-set of the last subnet,
        // so just return 'true' without changing the ranges and update the last
        // validated subnet
        if ( currentAddressAsInt == lastAddressAsInt && currentSubnet.isOnSubnet( endOfRangesIpAddress ) ) {
            m_lastValidatedSubnet = currentSubnet;
            return true;
        }
        
        // determine whether the number of possible hosts in this subnet
        // is at least the number of possible hosts in the last subnet and
        // therefore is able to hold the last range
        if ( currentSubnet.getLastValidIPAddressOnSubnet( ).getAsInt( ) - currentAddressAsInt >= endOfRangesIpAddress.getAsInt( ) - lastAddressAsInt ) {
            // translate the ranges into this subnet, preserving the location of
            // each range within the subnet
            int bwcOfLastMaskAsInt = ~lastMaskAsInt;
            // Reached only when the new subnet reaches at least as far past its base as the ranges
            // reached past the old base. For example, new base 0x0B000200 with last valid address
            // 0x0B0002FE spans 0xFE, and an old end 0x0A000132 less old base 0x0A000100 is 0x32,
            // so the ranges fit. Each address then keeps its host bits under the old mask and
            // takes the new base. With old mask 0xFFFFFF00 the host mask is 0x000000FF, so an old
            // start of 0x0A000114 becomes 0x0B000200 | 0x14 = 0x0B000214.
            ArrayList newRanges = new ArrayList( ranges.size( ) );
            for ( Iterator iterator = ranges.iterator( ); iterator.hasNext( ); ) {
                DRIpRange range = ( DRIpRange ) iterator.next( );
                DRIpAddress startAddress = range.getStartAddress( );
                DRIpAddress endAddress = range.getEndAddress( );
                
                // this is the actual translation code
                translateAddress( startAddress, currentAddressAsInt, bwcOfLastMaskAsInt );
                translateAddress( endAddress, currentAddressAsInt, bwcOfLastMaskAsInt );
                // translateAddress rewrites the address objects taken from the range in place
                // before they go into the new DRIpRange.
                newRanges.add( new DRIpRange( startAddress, endAddress ) );
            }
            
            // The model and the baseline change before the question below. Answering No on OK
            // still leaves the translated ranges in the table, and a later check sees no change.
            m_rangesModel.setRanges( newRanges );
            m_lastValidatedSubnet = currentSubnet;
            // confirm that the user wants this
            return ( ! validatingForOK ) || OptionPane.showConfirmDialog( this, getLocalString( "IDS_LABEL_ADDSUBNETDLG_ConfirmTranslateOnOK" ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
        } else {
            // the ranges do not fit: either clear them or, if the user declines, restore the previous subnet
            Object[ ] params = {new Integer( m_editIndex )};
            // Yes clears every range. On OK this still returns false, so the dialog stays open
            // with an empty table; on focus loss it returns true.
            if ( OptionPane.showConfirmDialog( this, getLocalString( validatingForOK ? "IDS_LABEL_ADDSUBNETDLG_ConfirmRangeLossOnOK" : "IDS_LABEL_ADDSUBNETDLG_ConfirmRangeLoss", params ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
                m_rangesModel.setRanges( null );
                m_lastValidatedSubnet = currentSubnet;
                return ( ! validatingForOK );
            } else {
                // set the address to the old subnet address and mask
                initializeAddressField( m_address, m_lastValidatedSubnet.getIpAddress( ) );
                initializeAddressField( m_mask, m_lastValidatedSubnet.getSubnetMask( ) );
                calculateStartEndRange( );
                m_address.grabFocus( );
                return false;
            }
        }
    }
    
    private void translateAddress ( DRIpAddress address, int currentAddressAsInt, int bwcOfLastMaskAsInt ) {
        int addressAsInt = address.getAsInt( );
        // Only the host bits under the old mask survive, and the network bits come wholly from
        // currentAddressAsInt. Its own host bits are already zero because it was ANDed with the
        // new mask.
        address.setAsInt( currentAddressAsInt | ( addressAsInt & bwcOfLastMaskAsInt ) );
    }
    
    /**
     * Builds a subnet from the address and mask fields, or returns null if they
     * do not form a valid subnet.
     */
    private DRSubnetInfo getCurrentSubnet ( ) {
        // get the current subnet
        DRIpAddress subnetAddress = getIPAddress( m_address );
        DRIpAddress subnetMask = getIPAddress( m_mask );
        if ( subnetAddress == null || subnetMask == null )
            return null;
        
        DRSubnetInfo subnetInfo = new DRSubnetInfo( );
        try {
            subnetInfo.setIpAddress( subnetAddress );
            subnetInfo.setSubnetMask( subnetMask );
            // An address and mask that both parse still give null if they do not form a valid
            // subnet address.
            if ( ! subnetInfo.isValidSubnetAddress( ) )
                return null;
            return subnetInfo;
        } catch ( Exception e ) {
            return null;
        }
    }
}
