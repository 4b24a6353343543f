/*
 * Edits the RADIUS settings of a bulk-configuration feature template. There are two groups,
 * authentication and accounting, and each has a checkbox that enables a primary and a backup
 * address, port and secret; the pane also holds an accounting failure action and a timeout/retries
 * spinner pair. initPane restores defaults, adopts the SwitchRadiusServersFTemplate from the array
 * it is given and copies its values into the widgets. validatePane copies the widgets back into
 * that same template through saveToTemplate before checking them, and getFeatureTemplates hands
 * the template out. checkForErrors is the shared hub: checkbox actions, focus changes,
 * timeout-spinner changes, validatePane and paneDisplayed all call it to recompute the pane state,
 * and only paneDisplayed asks it to open warning dialogs.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchRadiusServersFTemplate;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the listener for its own widgets: ChangeListener for the two spinners,
 * ActionListener for the two group checkboxes, and FocusListener for the address, port, secret and
 * failure-action fields. Every user edit therefore funnels into checkForErrors and refreshes the
 * pane state.
 */
public
class SwitchRadiusServersPane
extends FeatureTemplatePane
implements
//=============================================
    ChangeListener,
    ActionListener,
    FocusListener
{

    /**
     * Result codes of the three field checkers. NONE means the field passed, and any other value
     * names the first problem found. The checkers start from the literal 0, which equals NONE.
     * checkForErrors passes the code on to validatePane, which accepts only NONE.
     */
    private static final int  NONE               =  0;
    private static final int  SAME_SERVERS       =  1;
    private static final int  SECRET_TOO_SHORT   =  2;
    private static final int  SECRET_TOO_LONG    =  3;
    private static final int  INVALID_PORT       =  4;
    private static final int  INVALID_IP         =  5;
    
    /**
     * Localized labels loaded once in the constructor. They are both the combo items and the
     * values compared with equals when the selection is turned into the template's numeric failure
     * action, so the combo is built from these same objects.
     */
    private final String      m_failureActionReject;
    private final String      m_failureActionIgnore;
    
    // auth variables
    private JCheckBox          m_authenticationServerCB;
    
    // acc variables
    private JCheckBox                        m_accountingServerCB;
    
    /**
     * The timeout spinner's applied state is the single switch for the pair. stateChanged copies
     * it to the retries spinner, checkForErrors counts it as a change, and saveToTemplate uses it
     * as the enabled flag for both timeout and retries.
     */
    private CheckedSpinner                       m_timeoutCSP;
    private CheckedSpinner                       m_retriesCSP;
    
    /**
     * Enabled only while the accounting checkbox is selected. resetPane selects the reject item
     * through m_failureActionModel, which this combo shares.
     */
    private JComboBox          m_failureActionCMB;
    private ComboBoxModel      m_failureActionModel;
    
    //auth radius IP Address
    private RadiusIpAddressField   m_authenticationPrimaryAddressIp;
    private RadiusIpAddressField   m_authenticationBackupAddressIp;
    
    //Acc radius IP Address
    private RadiusIpAddressField   m_accountingPrimaryAddressIp;
    /**
     * All four address fields start disabled and are enabled by their group's checkbox.
     * checkIPFieldForErrors reads them through getIpAddress, and only the two primary fields are
     * compared against a backup.
     */
    private RadiusIpAddressField   m_accountingBackupAddressIp;
    
    /**
     * Port fields keep their value as text. It is parsed with Integer.parseInt both in
     * checkPortFieldForErrors and in saveToTemplate, where unparsable text falls back to 1812 for
     * authentication or 1813 for accounting.
     */
    private IntegerTextField   m_authenticationPrimaryPortNumber;
    private IntegerTextField   m_authenticationBackupPortNumber;
    /**
     * Secrets are plain text fields whose length must be 8 to 30 characters while enabled;
     * saveToTemplate stores the text as typed.
     */
    private JTextField         m_authenticationPrimarySecret;
    private JTextField         m_authenticationBackupSecret;
    private IntegerTextField   m_accountingPrimaryPortNumber;
    private IntegerTextField   m_accountingBackupPortNumber;
    private JTextField         m_accountingPrimarySecret;
    private JTextField         m_accountingBackupSecret;
    
    private ResourceHandler m_resources;
    /**
     * Starts as a fresh template so getFeatureTemplates and saveToTemplate have an object to work
     * on before initPane runs. initPane replaces it with a template from the caller's array, and
     * saveToTemplate then writes into that same object.
     */
    private SwitchRadiusServersFTemplate m_template
        = new SwitchRadiusServersFTemplate();
    
    /**
     * Filled by actionPerformed when the accounting checkbox is cleared, keyed by each accounting
     * port and secret field with the text it held at that moment. The component objects themselves
     * are the keys, so a later put for the same field replaces the older text.
     */
    HashMap m_hiddenValues
         = new HashMap();
    
//---------------------------------------------------------
    public
    SwitchRadiusServersPane(
//---------------------------------------------------------
        ConfigurationEditorDialog parentDialog,
        ServerSession             server
    ) {
        super (parentDialog, server);

        // Loaded first because the failure-action strings below and every label built in
        // createComponents read from this handler.
        m_resources =
            ResourceHandler.getResourceHandler
                ("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchRadiusServersPane");

        // These final fields must be set before createComponents, since
        // createAccountingServerAddressGroup builds the combo items from them and resetPane later
        // selects one of them.
        m_failureActionReject 
            = m_resources.getString("IDS_CB_FailureActionReject");
        m_failureActionIgnore 
            = m_resources.getString("IDS_CB_failureActionIgnore");

        // Builds all widgets with ports 1812 and 1813 and timeout/retries 2 and 4; template values
        // arrive only later through initPane.
        createComponents();
    }

//---------------------------------------------------------
    public
    void
    initPane (
//---------------------------------------------------------
        FeatureTemplate[] templates
    ) {
        // Restores the failure action and spinner values first. A template whose timeout group is
        // disabled, or whose failure action is neither 1 nor 2, then shows these defaults rather
        // than the previous template's values.
        resetPane();
        // Every element is scanned, so with several SwitchRadiusServersFTemplate instances each is
        // loaded in turn and the last one stays in m_template. An array with none leaves
        // m_template and both address groups as they were, with only the resetPane defaults
        // applied.
        for (int i = 0; i < templates.length; i++) {
            
            if (templates[i]
                instanceof SwitchRadiusServersFTemplate) {
                
                m_template 
                    = (SwitchRadiusServersFTemplate) templates[i];
                
                // A template with any enabled attribute marks the pane CHANGED, otherwise DEFAULT;
                // the next checkForErrors call recomputes the state from the widgets.
                setPaneState
                    (m_template.hasEnabledAttributes() ?
                            CHANGED : DEFAULT);
                
                // The setSelected calls inside the group loaders do not fire ActionEvents, so
                // actionPerformed does not run during loading; each loader therefore sets enable
                // and opacity of its fields itself.
                initAccountServerGroup();
                initAuthenticationServerGroup();
                initTimeOutGroup();
                
                
            }
        }
    }
    
//---------------------------------------------------------
    private
    void
    resetPane ( ) 
//---------------------------------------------------------
    {
        // Selects the reject item, which saveToTemplate maps to code 1.
        m_failureActionModel.setSelectedItem(m_failureActionReject);
        // 2 and 4 match the spinners' construction defaults and the fallbacks saveToTemplate uses
        // when a spinner value is not an Integer.
        m_timeoutCSP.setValue (
                2
        );
        
        m_retriesCSP.setValue (
                4
        );

        
    }

//---------------------------------------------------------
    public 
    String
    getTitle ( )
//---------------------------------------------------------
    {
        return m_resources.getString ("IDS_TITLE_PaneTitle");
    }
    
//---------------------------------------------------------
    public
    String
    getGroup ( )
//---------------------------------------------------------
    {
        return m_resources.getString ("IDS_TITLE_PaneGroup");
    }

//---------------------------------------------------------
    public
    boolean
    validatePane ( ) 
//---------------------------------------------------------
    {
        // The template is written before checking, so it reflects the widgets even when validation
        // then fails and the method returns false.
        saveToTemplate();
        
        // Runs without dialogs. The result is the code of the first failing check, or NONE when
        // every selected group passed or no group is selected.
        int errors = checkForErrors(false);

        return (errors == NONE);
    }
    
//---------------------------------------------------------
    public 
    void
    paneDisplayed ( )
//---------------------------------------------------------
    {
        // The only caller that passes true, so warning dialogs appear when the pane is shown.
        // checkForErrors stops at the first failure, so at most one dialog opens per call.
        checkForErrors(true); 
    }
    
//---------------------------------------------------------
    public
    FeatureTemplate[] getFeatureTemplates() 
//---------------------------------------------------------
    {
        // Wraps the single current template. Because saveToTemplate writes into this same object,
        // callers see whatever the last validatePane stored.
        FeatureTemplate[] data =  {
                m_template
            };

        return data;
    }
    
//---------------------------------------------------------
    private
    void
    createComponents ( ) {
//---------------------------------------------------------
        
        JPanel northPanel =
            new JPanel(new BorderLayout());
        
        // Five pixels of empty space above and below separate the server groups from the spinner
        // row.
        northPanel.setBorder(
                BorderFactory.createEmptyBorder(5, 0, 5, 0)
            );
        
        // Building the groups here creates the checkbox and field widgets that every other method
        // reads. createComponents must therefore run before initPane, resetPane or any check,
        // which the constructor ensures.
        northPanel.add(createAuthenticationServerAddressGroup(),
                BorderLayout.NORTH);
        
        // A one-space label in the CENTER slot acts as a spacer row between the two groups;
        // mainPanel uses the same trick.
        northPanel.add(new JLabel(" "),
                BorderLayout.CENTER);
        
        northPanel.add(createAccountingServerAddressGroup(),
                BorderLayout.SOUTH);
        
        JPanel mainPanel =
            new JPanel(new BorderLayout());

        mainPanel.add(northPanel,
                BorderLayout.NORTH);
        
        mainPanel.add(new JLabel(" "),
                BorderLayout.CENTER);
        
        // createTimeoutRetriesGroup is evaluated here and also sets this pane's own layout to
        // BorderLayout. That ordering means the pane already uses BorderLayout when mainPanel is
        // added below.
        mainPanel.add(createTimeoutRetriesGroup(),
                BorderLayout.SOUTH);
        
        // Added without a constraint, so BorderLayout places mainPanel in its CENTER.
        add (mainPanel);
        
    }
    
//---------------------------------------------------------
    private
    JPanel
    createAuthenticationServerAddressGroup ( )    
//---------------------------------------------------------
    {
        // The checkbox starts cleared and every field of the group starts disabled, the same
        // cleared state initAuthenticationServerGroup sets for a disabled template.
        m_authenticationServerCB
        = new JCheckBox(m_resources.getString ("IDS_LAB_AuthenticationCB"));
         
        
        m_authenticationServerCB.setSelected(false);
        m_authenticationServerCB.setEnabled (true);
        
        // Toggling it calls actionPerformed, which flips enable and opacity of all six
        // authentication fields together and then rechecks the pane.
        m_authenticationServerCB.addActionListener (this);
        
        // primary authentication address
        
        m_authenticationPrimaryAddressIp 
            = new RadiusIpAddressField(this);
        
        // Focus changes on every field trigger checkForErrors(false), keeping the pane state
        // current while the user edits.
        m_authenticationPrimaryAddressIp.addFocusListener(this);        
        m_authenticationPrimaryAddressIp.setEnabled(false);
        
        // backup authentication address
        
        m_authenticationBackupAddressIp 
            = new RadiusIpAddressField(this);

        m_authenticationBackupAddressIp.setEnabled(false);
        m_authenticationBackupAddressIp.addFocusListener(this);
        
        // primary authentication server port number
        m_authenticationPrimaryPortNumber
            = new IntegerTextField (
                    4,
                    false,
                    1,
                    65535);
        
        // Disabled fields are also made non-opaque, and the enable paths make them opaque again;
        // enable and opacity are switched as a pair throughout the class.
        m_authenticationPrimaryPortNumber.setEnabled(false);
        m_authenticationPrimaryPortNumber.setOpaque(false);
        // Prefilled with 1812, the standard RADIUS authentication port, so an enabled group starts
        // with a valid port. The arguments 1 and 65535 above are the same range
        // checkPortFieldForErrors enforces.
        m_authenticationPrimaryPortNumber.setText(
                Integer.toString(
                     1812)
                );
        
        m_authenticationPrimaryPortNumber.addFocusListener(this);
        
        // backup authentication server port number
        m_authenticationBackupPortNumber
            = new IntegerTextField (
                    4,
                    false,
                    1,
                    65535);
        
        m_authenticationBackupPortNumber.setEnabled(false);
        m_authenticationBackupPortNumber.setOpaque(false);
        m_authenticationBackupPortNumber.setText(
                Integer.toString(
                     1812)
                );
        
        m_authenticationBackupPortNumber.addFocusListener(this);
        
        // auth primary secret
        
        m_authenticationPrimarySecret
            = new JTextField(7);
        // Secrets start empty, so enabling the group without typing one fails the 8-character
        // minimum.
        m_authenticationPrimarySecret.setEnabled(false);
        m_authenticationPrimarySecret.setOpaque(false);
        m_authenticationPrimarySecret.addFocusListener(this);
        
        // auth backup secret
        
        m_authenticationBackupSecret
            = new JTextField(7);
        
        m_authenticationBackupSecret.setEnabled(false);
        m_authenticationBackupSecret.setOpaque(false);
        m_authenticationBackupSecret.addFocusListener(this);
        
        // Three rows: the checkbox, the primary address/port/secret row and the backup row.
        JPanel authenticationGroup = new JPanel(new GridLayout(3,1,0,0));
        
        JPanel authenticationCBPanel = new JPanel(new GridLayout(1,1,0,0));
        
        authenticationCBPanel.add(m_authenticationServerCB);
        
        JPanel addressGroup1 = new JPanel
            (new FlowLayout()); 
        
        JPanel addressGroup2 = new JPanel
            (new FlowLayout());
        
        // FlowLayout.LEFT is the int constant 0, so Java resolves this call to add(Component, int)
        // and inserts the label at index 0. The panel is still empty here, so the label simply
        // comes first, ahead of the address, port and secret widgets added after it.
        addressGroup1.add(
                new JLabel(m_resources.getString
                        ("IDS_LAB_AuthenticationPrimaryIPAddress")),
                        FlowLayout.LEFT 
                        ); 
        
        addressGroup1.add(m_authenticationPrimaryAddressIp);
        
        addressGroup1.add(
                new JLabel(m_resources.getString("IDS_LAB_AuthenticationServerPrimaryPort"))
        );
        
        addressGroup1.add(m_authenticationPrimaryPortNumber);
        
        addressGroup1.add(
                new JLabel(m_resources.getString("IDS_LAB_AuthenticationServerPrimarySecret"))
        );
        
        addressGroup1.add(m_authenticationPrimarySecret);
        
        addressGroup2.add(
                new JLabel(m_resources.getString
                        ("IDS_LAB_AuthenticationBackupIPAddress")),
                        FlowLayout.LEFT 
                        ); 
        
        addressGroup2.add(m_authenticationBackupAddressIp);
        
        addressGroup2.add(
                new JLabel(m_resources.getString("IDS_LAB_AuthenticationServerBackupPort"))
        );
        
        addressGroup2.add(m_authenticationBackupPortNumber);
        
        addressGroup2.add(
                new JLabel(m_resources.getString("IDS_LAB_AuthenticationServerBackupSecret"))
        );
        
        addressGroup2.add(m_authenticationBackupSecret);
        
        // Rows are added in the top-to-bottom order they appear on screen.
        authenticationGroup.add(authenticationCBPanel);
        authenticationGroup.add(addressGroup1);
        authenticationGroup.add(addressGroup2);
        
        return  (authenticationGroup);
    }
    
//---------------------------------------------------------
    private
    JPanel
    createAccountingServerAddressGroup ( )
//---------------------------------------------------------
    {
        // Mirrors the authentication group; the accounting group also has the failure-action
        // combo, which this checkbox enables and disables too.
        m_accountingServerCB
        = new JCheckBox(m_resources.getString ("IDS_LAB_AccountingCB"));
         
        
        m_accountingServerCB.setSelected(false);
        m_accountingServerCB.setEnabled (true);
        
        m_accountingServerCB.addActionListener (this);

        m_accountingPrimaryAddressIp 
            = new RadiusIpAddressField(this);
        m_accountingPrimaryAddressIp.addFocusListener(this);
        m_accountingPrimaryAddressIp.setEnabled(false);
        
        // primary accounting server port number
        m_accountingPrimaryPortNumber
            = new IntegerTextField (
                    4,
                    false,
                    1,
                    65535
            );
        
        m_accountingPrimaryPortNumber.setEnabled(false);
        m_accountingPrimaryPortNumber.setOpaque(false);
        // 1813 is the standard RADIUS accounting port. It is reused when the group is cleared in
        // initAccountServerGroup and as the parse fallback in saveToTemplate.
        m_accountingPrimaryPortNumber.setText(
                Integer.toString(
                     1813)
                );        
        m_accountingPrimaryPortNumber.addFocusListener(this);
        
        // primary accounting server secret
        m_accountingPrimarySecret
            = new JTextField(7);
        
        m_accountingPrimarySecret.setEnabled(false);
        m_accountingPrimarySecret.setOpaque(false);
        m_accountingPrimarySecret.addFocusListener(this);

        m_accountingBackupAddressIp 
            = new RadiusIpAddressField(this);

        m_accountingBackupAddressIp.setEnabled(false);
        m_accountingBackupAddressIp.addFocusListener(this);
        
        // accounting backup server port number        

        m_accountingBackupPortNumber
            = new IntegerTextField (
                    4,
                    false,
                    1,
                    65535
            );
        
        m_accountingBackupPortNumber.setEnabled(false);
        m_accountingBackupPortNumber.setOpaque(false);
        m_accountingBackupPortNumber.setText(
                Integer.toString(
                     1813)
                );        
        m_accountingBackupPortNumber.addFocusListener(this);
        //accounting backup server secret
        m_accountingBackupSecret
            = new JTextField(7);
        
        m_accountingBackupSecret.setEnabled(false);
        m_accountingBackupSecret.setOpaque(false);
        m_accountingBackupSecret.addFocusListener(this);
        // failure action
        
        Object[] failureActionItems = {
                m_failureActionReject,
                m_failureActionIgnore
        };
        
        // DefaultComboBoxModel selects its first item, the reject label, on construction, so the
        // combo has a selection even before resetPane runs. The model is kept in a field because
        // resetPane selects through it and initAccountServerGroup reinstalls it.
        m_failureActionModel
            = new DefaultComboBoxModel(failureActionItems);
        
        m_failureActionCMB
            = new JComboBox(m_failureActionModel);
        
        // Starts disabled like the other accounting fields. It has a focus listener but no action
        // listener, so choosing a new item does not by itself recheck the pane.
        m_failureActionCMB.setEnabled(false);
        m_failureActionCMB.addFocusListener(this);
        
        // Four rows: the checkbox, the primary row, the backup row and the failure-action row.
        JPanel accountingGroup = new JPanel(new GridLayout(4,1,0,0));
        
        JPanel accountingCBPanel = new JPanel(new GridLayout(1,1,0,0));
        
        accountingCBPanel.add(m_accountingServerCB);
        
        JPanel addressGroup1 = new JPanel
            (new FlowLayout()); 
        
        JPanel addressGroup2 = new JPanel
            (new FlowLayout()); 
        
        // Left-aligned, unlike the address rows, which use FlowLayout's default centered
        // alignment.
        JPanel failureActionPanel = new JPanel
            (new FlowLayout(FlowLayout.LEFT)); 
        
        addressGroup1.add(
                new JLabel(m_resources.getString
                        ("IDS_LAB_AccountingPrimaryIPAddress")),
                        FlowLayout.LEFT 
                        ); 
        addressGroup1.add(m_accountingPrimaryAddressIp);

        addressGroup1.add(
                new JLabel(m_resources.getString("IDS_LAB_AccountingServerPrimaryPort"))
        );
        
        addressGroup1.add(m_accountingPrimaryPortNumber);
        
        addressGroup1.add(
                new JLabel(m_resources.getString("IDS_LAB_AccountingServerPrimarySecret"))
        );
        
        addressGroup1.add(m_accountingPrimarySecret);
        
        addressGroup2.add(
                new JLabel(m_resources.getString
                        ("IDS_LAB_AccountingBackupIPAddress")),
                        FlowLayout.LEFT 
                        ); 
        
        addressGroup2.add(m_accountingBackupAddressIp);

        addressGroup2.add(
                new JLabel(m_resources.getString("IDS_LAB_AccountingServerBackupPort"))
        );
        
        addressGroup2.add(m_accountingBackupPortNumber);
        
        addressGroup2.add(
                new JLabel(m_resources.getString("IDS_LAB_AccountingServerBackupSecret"))
        );
        
        addressGroup2.add(m_accountingBackupSecret);

        // The label text is padded with trailing spaces to widen it in the row.
        failureActionPanel.add(
                new JLabel
                (new StringBuffer()
                        .append(m_resources.getString("IDS_LAB_AccountingFailureAction"))
                        .append("             ")
                        .toString()
                        )
                );
        
        failureActionPanel.add(m_failureActionCMB);
        
        accountingGroup.add(accountingCBPanel);
        accountingGroup.add(addressGroup1);
        accountingGroup.add(addressGroup2);
        accountingGroup.add(failureActionPanel);
        
        return (accountingGroup);
    }
    
//---------------------------------------------------------
    private
    JPanel createTimeoutRetriesGroup ( )
//---------------------------------------------------------
    {
        // Sets the layout of this pane itself, not of the returned panel; createComponents relies
        // on the pane being BorderLayout when it adds mainPanel.
        setLayout(new BorderLayout());    	
        
        // 2x2 grid with 5-pixel gaps: the two spinners fill the first row and two empty labels
        // fill the second.
        JPanel timeoutRetriesGroup = new JPanel(new GridLayout(2,2,5,5));
        
       
        // ###########################
        // timeout
        // ###########################        
        
        String  	spnTimeoutName 
                        = m_resources.getString("IDS_SPN_TimeoutName");        

        // The starting values are fixed in code, while the minimum, maximum and step come from
        // resource strings.
        int         defaultTimeoutValue
                        = 2;
        
        // Integer.parseInt throws NumberFormatException if a resource value is not a plain
        // integer, and that exception propagates out of the constructor through createComponents.
        int         spnTimeoutMin   
                        = Integer.parseInt(
                                m_resources.getString("IDS_SPN_TimeoutMinimum")
                            );

        int         spnTimeoutMax 
            			= Integer.parseInt(
            					m_resources.getString("IDS_SPN_TimeoutMaximumStp")
        					);
        int         spnTimeoutStep  
                        = Integer.parseInt(
                        	    m_resources.getString("IDS_SPN_TimeoutStep")
                        	);

        // The last argument is true here and false for the retries spinner.
        m_timeoutCSP
            = new CheckedSpinner (
            		spnTimeoutName,
                    defaultTimeoutValue, 
                    spnTimeoutMin,
                    spnTimeoutMax, 
                    spnTimeoutStep, 
                    true);
        
        // The pane listens to both spinners, but stateChanged acts only on events from the timeout
        // spinner.
        m_timeoutCSP.addChangeListener  (this);

        m_timeoutCSP.setEnabled         (true);
        m_timeoutCSP.setOpaque               (false);
        
        // retries
        
        String      spnRetriesName 
        				= m_resources.getString("IDS_SPN_RetriesName");

        int         defaultRetriesValue
                        = 4;
        
        int         spnRetriesMin   
                        = Integer.parseInt(
                                m_resources.getString("IDS_SPN_RetriesMinimum")
        						);
        
        int         spnRetriesMax 
        		    	= Integer.parseInt (
        					m_resources.getString("IDS_SPN_RetriesMaximumStp")
        				);
        
        int         spnRetriesStep  
        				= Integer.parseInt(
        					m_resources.getString("IDS_SPN_RetriesStep")
        				);

        m_retriesCSP
            = new CheckedSpinner (
            		spnRetriesName,
                    defaultRetriesValue, 
                    spnRetriesMin,
                    spnRetriesMax, 
                    spnRetriesStep, 
                    false);
        
        m_retriesCSP.addChangeListener  (this);
        // The retries spinner starts not applied. From then on its applied state is driven by the
        // timeout spinner through stateChanged and initTimeOutGroup.
        m_retriesCSP.setApply(false);
        // Only the retries spinner is given a component name here.
        m_retriesCSP.setName(spnRetriesName);
        m_retriesCSP.setOpaque               (false);
        
        timeoutRetriesGroup.add              (m_timeoutCSP);
        timeoutRetriesGroup.add              (m_retriesCSP);
        // Empty labels fill the second grid row so all four cells of the 2x2 grid are occupied.
        timeoutRetriesGroup.add(new JLabel(""));
        timeoutRetriesGroup.add(new JLabel(""));
        
   

        return timeoutRetriesGroup;
        
     } 

//---------------------------------------------------------
    private
    void
    initTimeOutGroup () {
//---------------------------------------------------------
    	if (m_template.getSrvTimeout().isEnabled()) {
    		// Only the template's timeout flag is consulted. The retries spinner follows it both
    		// for its applied state and for whether its value is loaded.
    		m_timeoutCSP.setApply(true);
    		m_retriesCSP.setApply(true);
    		
    		// Values are boxed into Integer, the type saveToTemplate expects back from getValue;
    		// any other type there makes saveToTemplate fall back to 2 and 4.
    		m_timeoutCSP.setValue(
    				new Integer(m_template.getSrvTimeout().getValue())
    				);
    		
    		m_retriesCSP.setValue(
    				new Integer(m_template.getSrvRetries().getValue())
    				);
    	} else {
    		// When the template's timeout is disabled, the spinners keep the 2 and 4 that
    		// resetPane set just before.
    		m_timeoutCSP.setApply(false);
    		m_retriesCSP.setApply(false);
    	}
    	
    }
    
//---------------------------------------------------------
    private
    void
    initAuthenticationServerGroup ( )
//---------------------------------------------------------
    {
    	// Only the primary authentication server's enabled flag is consulted. When it is set, the
    	// checkbox is selected and all six fields are enabled and filled; the backup, port and
    	// secret flags are not read.
    	if (m_template.getPrimaryAuthServer().isEnabled()) {
    		m_authenticationServerCB.setSelected(true);
            m_authenticationPrimaryAddressIp.setEnabled(true); 

            // The long array is stored in reverse order of the on-screen fields: element 3 goes to
            // field 0 and element 0 to field 3. For example, an array {a, b, c, d} shows d, c, b,
            // a in fields 0 to 3. RadiusIpAddressField.getIpAddress mirrors this by putting
            // position 3 first and position 0 last.
            long[] ipBytes
            = m_template.getPrimaryAuthServer().getValue().getLongArray();
	    	
            // A null array leaves the four address fields with their previous text.
            if(ipBytes != null) {
	    	        	    
	    		m_authenticationPrimaryAddressIp 
	    			.getIpAddressByteTextFieldAt(0)
	    			.setText(Long.toString(ipBytes[3]));
	    		
	    		m_authenticationPrimaryAddressIp 
    				.getIpAddressByteTextFieldAt(1)
    				.setText(Long.toString(ipBytes[2]));
	    		
	    		m_authenticationPrimaryAddressIp 
    				.getIpAddressByteTextFieldAt(2)
    				.setText(Long.toString(ipBytes[1]));
	    		
	    		m_authenticationPrimaryAddressIp 
    				.getIpAddressByteTextFieldAt(3)
    				.setText(Long.toString(ipBytes[0]));
        	}
            
            // Ports are enabled and filled from the template, replacing the 1812 default.
            m_authenticationPrimaryPortNumber.setEnabled(true);
            m_authenticationPrimaryPortNumber.setOpaque(true); 
            m_authenticationPrimaryPortNumber.setText(
            		Integer.toString(
            				m_template.getPrimaryAuthPort().getValue()
    				));
            
            m_authenticationPrimarySecret.setEnabled(true);
            m_authenticationPrimarySecret.setOpaque(true);
            // The template's secret value is copied into a new String before display.
            m_authenticationPrimarySecret.setText(
	    		new String(
	    				m_template.getPrimaryAuthSecret().getValue()
	    				)
	    		);
    	
            m_authenticationBackupAddressIp.setEnabled(true);
            
            // The same local array is reused for the backup server, with the same reversed
            // mapping.
            ipBytes
                = m_template.getBackupAuthServer().getValue().getLongArray();
            
	    	
            if(ipBytes != null) {
	    	    
	    		m_authenticationBackupAddressIp
	    			.getIpAddressByteTextFieldAt(0)
	    			.setText(Long.toString(ipBytes[3]));
	    		
	    		m_authenticationBackupAddressIp
    				.getIpAddressByteTextFieldAt(1)
    				.setText(Long.toString(ipBytes[2]));
	    		
	    		m_authenticationBackupAddressIp
    				.getIpAddressByteTextFieldAt(2)
    				.setText(Long.toString(ipBytes[1]));
	    		
	    		m_authenticationBackupAddressIp
    				.getIpAddressByteTextFieldAt(3)
    				.setText(Long.toString(ipBytes[0]));
        	}
            
            m_authenticationBackupPortNumber.setEnabled(true);
            m_authenticationBackupPortNumber.setOpaque(true);
            m_authenticationBackupPortNumber.setText(
            		Integer.toString(
            				m_template.getBackupAuthPort().getValue()
    				));
            
            m_authenticationBackupSecret.setEnabled(true);
            m_authenticationBackupSecret.setOpaque(true);
            m_authenticationBackupSecret.setText(
                	 m_template.getBackupAuthSecret().getValue()
            );
    		
    	} else {
    		// A disabled template clears the whole group. The checkbox is turned off, address and
    		// secret fields are emptied, ports are reset to 1812, and every field is disabled and
    		// non-opaque, so nothing from an earlier template stays visible.
    		m_authenticationServerCB.setSelected(false);
            m_authenticationPrimaryAddressIp.setEnabled(false);

        
	    	m_authenticationPrimaryAddressIp
	    		.getIpAddressByteTextFieldAt(0).setText("");
 
 	    	m_authenticationPrimaryAddressIp
    			.getIpAddressByteTextFieldAt(1).setText("");
   	    		
 	    	m_authenticationPrimaryAddressIp
    			.getIpAddressByteTextFieldAt(2).setText("");

 	    	m_authenticationPrimaryAddressIp
    			.getIpAddressByteTextFieldAt(3).setText("");
	    		
                    
            m_authenticationPrimaryPortNumber.setEnabled(false);
            m_authenticationPrimaryPortNumber.setOpaque(false);                        
            m_authenticationPrimaryPortNumber.setText(
                    Integer.toString(
                            1812)
                            );          
            m_authenticationPrimarySecret.setEnabled(false);
            m_authenticationPrimarySecret.setOpaque(false);


            m_authenticationPrimarySecret.setText("");
            
            m_authenticationBackupAddressIp.setEnabled(false);
            
	    	m_authenticationBackupAddressIp
    			.getIpAddressByteTextFieldAt(0).setText("");
	    		
	    		m_authenticationBackupAddressIp
    				.getIpAddressByteTextFieldAt(1).setText("");
	    		
	    		m_authenticationBackupAddressIp
    				.getIpAddressByteTextFieldAt(2).setText("");
	    		
	    		m_authenticationBackupAddressIp
    				.getIpAddressByteTextFieldAt(3).setText("");
	    		
 	    	m_authenticationBackupPortNumber.setEnabled(false);
            m_authenticationBackupPortNumber.setOpaque(false);
            m_authenticationBackupPortNumber.setText(
                    Integer.toString(
                            1812)
                            );            
            m_authenticationBackupSecret.setEnabled(false);
            m_authenticationBackupSecret.setOpaque(false);

            m_authenticationBackupSecret.setText("");
            
            
    	}
    
    }
    
//---------------------------------------------------------
    private
    void
    initAccountServerGroup ( )
//---------------------------------------------------------
    {
    	// Same structure as the authentication group, with 1813 as the port default and the
    	// failure action added. Only the primary accounting server's enabled flag is consulted.
    	if (m_template.getPrimaryAccServer().isEnabled()) {
    		m_accountingServerCB.setSelected(true);
            m_accountingPrimaryAddressIp.setEnabled(true);
            
            long[] ipBytes
            = m_template.getPrimaryAccServer().getValue().getLongArray();
            
	    	if(ipBytes != null) {
	    	    
	    		m_accountingPrimaryAddressIp
	    			.getIpAddressByteTextFieldAt(0)
	    			.setText(Long.toString(ipBytes[3]));
	    		
	    		m_accountingPrimaryAddressIp
    				.getIpAddressByteTextFieldAt(1)
    				.setText(Long.toString(ipBytes[2]));
	    		
	    		m_accountingPrimaryAddressIp
    				.getIpAddressByteTextFieldAt(2)
    				.setText(Long.toString(ipBytes[1]));
	    		
	    		m_accountingPrimaryAddressIp
    				.getIpAddressByteTextFieldAt(3)
    				.setText(Long.toString(ipBytes[0]));
        	}
            
            m_accountingPrimaryPortNumber.setEnabled(true);
            m_accountingPrimaryPortNumber.setOpaque(true);
            // Converts the port through new Integer(...).toString() and a new String, giving the
            // same decimal text Integer.toString would.
            m_accountingPrimaryPortNumber.setText(
            		new String(
            				new Integer(
                    				m_template.getPrimaryAccPort().getValue()
                    			).toString()
            				)
            		);
            
            m_accountingPrimarySecret.setEnabled(true);
            m_accountingPrimarySecret.setOpaque(true);
            m_accountingPrimarySecret.setText(
	    		new String(
	    				m_template.getPrimaryAccSecret().getValue()
	    				)
	    		);
        	
            m_accountingBackupAddressIp.setEnabled(true);
            ipBytes
            = m_template.getBackupAccServer().getValue().getLongArray();
            
	    	
            if(ipBytes != null) {
	    	    
	    		m_accountingBackupAddressIp
	    			.getIpAddressByteTextFieldAt(0)
	    			.setText(Long.toString(ipBytes[3]));
	    		
	    		m_accountingBackupAddressIp
    				.getIpAddressByteTextFieldAt(1)
    				.setText(Long.toString(ipBytes[2]));
	    		
	    		m_accountingBackupAddressIp
    				.getIpAddressByteTextFieldAt(2)
    				.setText(Long.toString(ipBytes[1]));
	    		
	    		m_accountingBackupAddressIp
    				.getIpAddressByteTextFieldAt(3)
    				.setText(Long.toString(ipBytes[0]));
        	}
            
            m_accountingBackupPortNumber.setEnabled(true);
            m_accountingBackupPortNumber.setOpaque(true);
            m_accountingBackupPortNumber.setText(
            		new String(
            				new Integer(
                    				m_template.getBackupAccPort().getValue()
                    			).toString()
            				)
            		);
            m_accountingBackupSecret.setEnabled(true);
            m_accountingBackupSecret.setOpaque(true);
            m_accountingBackupSecret.setText(
	    		new String(
	    				m_template.getBackupAccSecret().getValue()
	    				)
	    		);
            
            // The combo is enabled together with the fields, since it belongs to the accounting
            // checkbox.
            m_failureActionCMB.setEnabled(true);
            // Reinstalls the same shared model, so selections made through the model and through
            // the combo act on one object.
            m_failureActionCMB.setModel(m_failureActionModel);
            // 2 = ignore, 1 = reject
            int failureAction =  
                 m_template.getAccFailureAction().getValue();
            
            // Template code 2 selects ignore and 1 selects reject; any other value keeps the
            // current selection, which resetPane set to reject. For example, a code of 3 shows
            // reject, and saveToTemplate then writes 1.
            if (failureAction == 2) {
                m_failureActionCMB
                .setSelectedItem(m_failureActionIgnore);
            } else
            if (failureAction == 1) {
                m_failureActionCMB
                .setSelectedItem(m_failureActionReject);
            }
    		
    	} else {
    		// Clearing mirrors the authentication branch with 1813 ports and also disables the
    		// combo, whose selection is left unchanged.
    		m_accountingServerCB.setSelected(false);
            m_accountingPrimaryAddressIp.setEnabled(false);

        
	    	m_accountingPrimaryAddressIp
	    		.getIpAddressByteTextFieldAt(0).setText("");
 
	    		m_accountingPrimaryAddressIp
    			.getIpAddressByteTextFieldAt(1).setText("");
   	    		
	    		m_accountingPrimaryAddressIp
	    		.getIpAddressByteTextFieldAt(2).setText("");

	    		m_accountingPrimaryAddressIp
	    		.getIpAddressByteTextFieldAt(3).setText("");
	    		
                    
            m_accountingPrimaryPortNumber.setEnabled(false);
            m_accountingPrimaryPortNumber.setOpaque(false);                        
            m_accountingPrimaryPortNumber.setText(
                    Integer.toString(
                            1813)
                            );          
            m_accountingPrimarySecret.setEnabled(false);
            m_accountingPrimarySecret.setOpaque(false);


            m_accountingPrimarySecret.setText("");
            
            m_accountingBackupAddressIp.setEnabled(false);
            
	    	m_accountingBackupAddressIp
	    		.getIpAddressByteTextFieldAt(0).setText("");
	    		
	    		m_accountingBackupAddressIp
    				.getIpAddressByteTextFieldAt(1).setText("");
	    		
	    		m_accountingBackupAddressIp
    				.getIpAddressByteTextFieldAt(2).setText("");
	    		
	    		m_accountingBackupAddressIp
    				.getIpAddressByteTextFieldAt(3).setText("");
	    		
 	    	m_accountingBackupPortNumber.setEnabled(false);
            m_accountingBackupPortNumber.setOpaque(false);
            m_accountingBackupPortNumber.setText(
                    Integer.toString(
                            1813)
                            );            
            m_accountingBackupSecret.setEnabled(false);
            m_accountingBackupSecret.setOpaque(false);

            m_accountingBackupSecret.setText("");

	        m_failureActionCMB.setEnabled(false);
            
    	}
    	
    }
    
//---------------------------------------------------------
    private
    int
    checkForErrors (boolean showErrors)
//---------------------------------------------------------
    {
        // Holds the code of the last check evaluated. The short-circuit || chains below stop at
        // the first nonzero code, so this ends as that first failure or as NONE.
        int error = 0;
        // errors stops the accounting group from being checked once authentication has failed, and
        // turns a CHANGED state into WARNING.
        boolean errors = false;
        // Becomes true when either group checkbox is selected, or when the timeout spinner is
        // applied.
        boolean changes = false;

        // A group's fields are checked only while its checkbox is selected, in the order primary
        // IP, port, secret, then backup IP, port, secret. For example, a selected group with a
        // valid primary IP and an empty primary port returns INVALID_PORT without looking at the
        // secret or the backup fields. With showErrors true only that failing field opens a
        // dialog.
        if (m_authenticationServerCB.isSelected()) {
            changes = true;
            if (
                    (error = 
                        checkIPFieldForErrors(
                                m_authenticationPrimaryAddressIp, showErrors)
                    ) != NONE ||
                    (error = 
                        checkPortFieldForErrors(
                                m_authenticationPrimaryPortNumber, showErrors)
                    ) != NONE ||
                    (error =
                        checkSecretFieldForErrors(
                                m_authenticationPrimarySecret, showErrors)
                    ) != NONE ||
                    (error =
                        checkIPFieldForErrors(
                                m_authenticationBackupAddressIp, showErrors)
                    )  != NONE||
                    (error =
                        checkPortFieldForErrors(
                                m_authenticationBackupPortNumber, showErrors)
                    )  != NONE||
                    (error =
                        checkSecretFieldForErrors(
                                m_authenticationBackupSecret, showErrors)
                    )  != NONE
            ) {
                errors = true;
            }
        }
                
        // Skipped after an authentication failure, so that failure's code is the one returned and
        // at most one dialog opens per call.
        if (!errors && m_accountingServerCB.isSelected()) {
            changes = true;
            if (
                    (error = 
                        checkIPFieldForErrors(
                                m_accountingPrimaryAddressIp, showErrors)
                    ) != NONE ||
                    (error = 
                        checkPortFieldForErrors(
                                m_accountingPrimaryPortNumber, showErrors)
                    ) != NONE ||
                    (error =
                        checkSecretFieldForErrors(
                                m_accountingPrimarySecret, showErrors)
                    ) != NONE ||
                    (error =
                        checkIPFieldForErrors(
                                m_accountingBackupAddressIp, showErrors)
                    )  != NONE||
                    (error =
                        checkPortFieldForErrors(
                                m_accountingBackupPortNumber, showErrors)
                    )  != NONE||
                    (error =
                        checkSecretFieldForErrors(
                                m_accountingBackupSecret, showErrors)
                    )  != NONE
            ) {
                errors = true;
            }
        }
        
        // The applied timeout spinner only counts as a change; the timeout and retries values
        // themselves are not validated here.
        if (!changes && !errors && m_timeoutCSP.isApplied()) {
            changes = true;
        }
        
        // 0 = no changes, 1 = changes, 2 = errors
        int paneState = DEFAULT;

        // Example: authentication selected with a 5-character primary secret gives changes and
        // errors both true, so the state becomes WARNING. With no group selected and the timeout
        // not applied, the state stays DEFAULT.
        if (changes) {
            paneState = CHANGED;
            if (errors) {
                paneState = WARNING;
            }
        }
        
        // Set on every call, overwriting the state initPane derived from the template's enabled
        // attributes.
        setPaneState(paneState);
        
        return error;
    }

//---------------------------------------------------------
    private
    int
    checkSecretFieldForErrors(
//---------------------------------------------------------
            JTextField secretField, boolean showErrors)
    {    
        // the secret must be 8 to 30 characters long
        
        int error = 0;
        
        // A disabled secret field passes whatever its text. Length counts chars: "abcdefg" (7) is
        // too short, 8 through 30 pass, and 31 is too long.
        if (secretField.isEnabled()) {
            String value = secretField.getText();
            if (value.length() < 8) {
                error = SECRET_TOO_SHORT;
            } else
            if (value.length() > 30) {
                error = SECRET_TOO_LONG;
            }
        }
        
        // A dialog opens only when asked and when a code was set. MessageFormat fills the
        // message's single argument with the server description from getServerDescr.
        if (showErrors) {
            String message = null;
            if (error == SECRET_TOO_SHORT) {
                message = m_resources.getString("IDS_MSG_SecretTooShort");
            } else
            if (error == SECRET_TOO_LONG) {
                message = m_resources.getString("IDS_MSG_SecretTooLong");
            }

            if (message != null) {
                Object[] params = {
                        getServerDescr(secretField)
                       };

                message = MessageFormat.format(message, params);

                OptionPane.showMessageDialog(this, message, OptionPane.WARNING_MESSAGE);
            }
        }
            
        return error;
    }
    
//---------------------------------------------------------
    private
    int
    checkPortFieldForErrors(IntegerTextField portField, boolean showErrors)
//---------------------------------------------------------
    {
        int error = 0;
        
        // Disabled port fields pass. Empty or non-numeric text throws NumberFormatException and is
        // reported as INVALID_PORT, the same as a parsed value outside 1..65535. For example, "0"
        // and "65536" fail and "1812" passes.
        if (portField.isEnabled()) {
            int portNum = -1;
            try {
                portNum = Integer.parseInt(
                        portField.getText());
                if (portNum < 1 || portNum > 65535) {
                    error = INVALID_PORT;
                }
            } catch (NumberFormatException e) {
                error = INVALID_PORT;
            }
        }                        
            
        // The message names the field through getServerDescr, such as the primary or backup port
        // of either group.
        if (showErrors && error == INVALID_PORT) {

            String message 
                = m_resources.getString("IDS_MSG_InvalidPortNumber");
            
            Object[] params = {
                    getServerDescr(portField)
                   };

            message = MessageFormat.format(message, params);

            OptionPane.showMessageDialog(this, message, OptionPane.WARNING_MESSAGE);
        }
            
        return error;
    }

//---------------------------------------------------------
    private
    int
    checkIPFieldForErrors (RadiusIpAddressField ipField, boolean showErrors)
//---------------------------------------------------------
    {
        int error = 0;
                
        // Unlike the port and secret checks, this one ignores whether the field is enabled;
        // checkForErrors calls it only for a selected group. getIpAddress returns null when
        // DRIpAddress rejects the four bytes.
        DRIpAddress ipAddress = ipField.getIpAddress();
        
        // Both a missing address and one whose integer form is 0 count as INVALID_IP.
        if (
                ipAddress == null ||
                ipAddress.getAsInt() == 0
        ) {
            error = INVALID_IP;
        } else {

            // Only primary fields have a backup partner. For a backup field, getBackupIpField
            // returns null and no comparison is made, so SAME_SERVERS is only ever reported for a
            // primary field.
            RadiusIpAddressField backupField
                = getBackupIpField(ipField);
            
            if (backupField != null) {
                DRIpAddress backupIpAddress = backupField.getIpAddress();
                          
                // Equality is decided by DRIpAddress.equals on the primary address, with the
                // backup's value as argument, which is null when the backup fields do not form an
                // address.
                if (ipAddress.equals(backupIpAddress)) {
                    error = SAME_SERVERS;
                }
            }
        }
        
        if (showErrors) {
            String message = null;
            if (error == INVALID_IP) {
                message = m_resources.getString("IDS_MSG_InvalidIPAddress");
                
                Object[] params = {
                        getServerDescr(ipField)
                       };

                message = MessageFormat.format(message, params);

            } else
            if (error == SAME_SERVERS) {
                message = m_resources.getString("IDS_MSG_IPAddressesTheSame");
                
                Object[] params = new Object[1];

                // SAME_SERVERS only arises for a primary field, so any field other than the
                // authentication primary here is the accounting primary.
                if (ipField == m_authenticationPrimaryAddressIp) {
                    params[0]
                        = m_resources.getString("IDS_MSG_Authentication");
                } else {
                    params[0]
                        = m_resources.getString("IDS_MSG_Accounting");
                }

                message = MessageFormat.format(message, params);
            }
            
            if (message != null) {
                OptionPane.showMessageDialog(this, message, OptionPane.WARNING_MESSAGE);
            }
        }
                
        
        return error;
    }

//---------------------------------------------------------
    private
    RadiusIpAddressField
    getBackupIpField(RadiusIpAddressField ipField)
//---------------------------------------------------------
    {
        // Returns null for any field other than the two primary address fields.
        RadiusIpAddressField backupIpField = null;
        
        if (ipField == m_authenticationPrimaryAddressIp) {
            backupIpField = m_authenticationBackupAddressIp;
        }
        
        if (ipField == m_accountingPrimaryAddressIp) {
            backupIpField = m_accountingBackupAddressIp;
        }
        
        return backupIpField;
    }

    
//---------------------------------------------------------
    private
    String
    getServerDescr(Object component)
//---------------------------------------------------------
    {
        // Builds the text for IDS_MSG_Primary or IDS_MSG_Backup, a space, then IDS_MSG_Accounting
        // or IDS_MSG_Authentication, all from the resource file. For example, the accounting
        // backup port field yields the Backup text followed by the Accounting text. Any other
        // component, such as the failure-action combo, yields an empty string.
        StringBuffer fieldDescr = new StringBuffer();

        if (
                component == m_accountingPrimaryAddressIp ||
                component == m_accountingPrimaryPortNumber ||
                component == m_accountingPrimarySecret ||
                component == m_authenticationPrimaryAddressIp ||
                component == m_authenticationPrimaryPortNumber ||
                component == m_authenticationPrimarySecret
        ) {
            fieldDescr.append(m_resources
                    .getString("IDS_MSG_Primary"))
                    .append(" ");
            if (
                    component == m_accountingPrimaryAddressIp ||
                    component == m_accountingPrimaryPortNumber ||
                    component == m_accountingPrimarySecret 
            ) {
                fieldDescr.append(m_resources
                        .getString("IDS_MSG_Accounting"));
            } else {
                fieldDescr.append(m_resources
                        .getString("IDS_MSG_Authentication"));
            }
        } else
        if (
                component == m_accountingBackupAddressIp ||
                component == m_accountingBackupPortNumber ||
                component == m_accountingBackupSecret ||
                component == m_authenticationBackupAddressIp ||
                component == m_authenticationBackupPortNumber ||
                component == m_authenticationBackupSecret
            ) {
            fieldDescr.append(m_resources
                    .getString("IDS_MSG_Backup"))
                    .append(" ");
            if (
                    component == m_accountingBackupAddressIp ||
                    component == m_accountingBackupPortNumber ||
                    component == m_accountingBackupSecret 
            ) {
                fieldDescr.append(m_resources
                        .getString("IDS_MSG_Accounting"));
            } else {
                fieldDescr.append(m_resources
                        .getString("IDS_MSG_Authentication"));
            }
            
        }
        
        return fieldDescr.toString();
    }
    
//---------------------------------------------------------
    private
    void
    saveToTemplate ( )    
//---------------------------------------------------------
    {
        // authentication handling in the template

        // primary authentication server
        boolean authEnabled = m_authenticationServerCB.isSelected();
        // Every attribute is written whether or not its group is selected; the checkbox only sets
        // each attribute's enabled flag, so values in a cleared group are still stored.
        m_template.getPrimaryAuthServer().setEnabled(authEnabled);
        // Null when the four address fields do not form a valid address.
        DRIpAddress primaryAuthSrvr = m_authenticationPrimaryAddressIp.getIpAddress();
        m_template.getPrimaryAuthServer().setValue(primaryAuthSrvr);
        
        m_template.getPrimaryAuthPort().setEnabled(authEnabled);
        // Used only when the text does not parse. No range check is done here, so "70000" is
        // stored as 70000 and only checkForErrors rejects it.
        int primaryAuthPort = 1812;
        try {
        	primaryAuthPort 
        		= Integer.parseInt(m_authenticationPrimaryPortNumber.getText());
        } catch (NumberFormatException e) {
        	
        }
        
        m_template.getPrimaryAuthPort().setValue(primaryAuthPort);

        m_template.getPrimaryAuthSecret().setEnabled(authEnabled);
        // Secrets are stored as typed, with no length check at this point.
        String primaryAuthSecret = m_authenticationPrimarySecret.getText();
        m_template.getPrimaryAuthSecret().setValue(primaryAuthSecret);
        
        // backup authentication server
        m_template.getBackupAuthServer().setEnabled(authEnabled);
        DRIpAddress backupAuthSrvr = m_authenticationBackupAddressIp.getIpAddress();
        m_template.getBackupAuthServer().setValue(backupAuthSrvr);
        
        m_template.getBackupAuthPort().setEnabled(authEnabled);
        int backupAuthPort = 1812;
        try {
        	backupAuthPort 
        		= Integer.parseInt(m_authenticationBackupPortNumber.getText());
        } catch (NumberFormatException e) {
        	
        }
        
        m_template.getBackupAuthPort().setValue(backupAuthPort);

        m_template.getBackupAuthSecret().setEnabled(authEnabled);
        String backupAuthSecret = m_authenticationBackupSecret.getText();
        m_template.getBackupAuthSecret().setValue(backupAuthSecret);
        
        
        // accounting handling in the template
        
        // primary accounting server
        boolean accEnabled = m_accountingServerCB.isSelected();
        // The accounting block mirrors the authentication block, with 1813 as the port fallback.
        m_template.getPrimaryAccServer().setEnabled(accEnabled);
        DRIpAddress primaryAccSrvr = m_accountingPrimaryAddressIp.getIpAddress();
        m_template.getPrimaryAccServer().setValue(primaryAccSrvr);
        
        m_template.getPrimaryAccPort().setEnabled(accEnabled);
        int primaryAccPort = 1813;
        try {
        	primaryAccPort 
        		= Integer.parseInt(m_accountingPrimaryPortNumber.getText());
        } catch (NumberFormatException e) {
        	
        }
        
        m_template.getPrimaryAccPort().setValue(primaryAccPort);

        m_template.getPrimaryAccSecret().setEnabled(accEnabled);
        String primaryAccSecret = m_accountingPrimarySecret.getText();
        m_template.getPrimaryAccSecret().setValue(primaryAccSecret);
        
        // backup accounting server
        m_template.getBackupAccServer().setEnabled(accEnabled);
        DRIpAddress backupAccSrvr = m_accountingBackupAddressIp.getIpAddress();
        m_template.getBackupAccServer().setValue(backupAccSrvr);
        
        m_template.getBackupAccPort().setEnabled(accEnabled);
        int backupAccPort = 1813;
        try {
        	backupAccPort 
        		= Integer.parseInt(m_accountingBackupPortNumber.getText());
        } catch (NumberFormatException e) {
        	
        }
        
        m_template.getBackupAccPort().setValue(backupAccPort);

        m_template.getBackupAccSecret().setEnabled(accEnabled);
        String backupAccSecret = m_accountingBackupSecret.getText();
        m_template.getBackupAccSecret().setValue(backupAccSecret);
        
        // accounting failure action (2 = ignore, 1 = reject)
        m_template.getAccFailureAction().setEnabled(accEnabled);
        // Starts at 2 (ignore) and becomes 1 only when the selected item equals the reject label.
        int accFailureAction = 2;
        Object selection = m_failureActionCMB.getSelectedItem();
        if (selection.equals(m_failureActionReject)) {
            accFailureAction = 1;
        } 
        m_template.getAccFailureAction().setValue(accFailureAction);
        
        // timeout and retries
        boolean trEnabled = m_timeoutCSP.isApplied();
        // Timeout and retries both take their enabled flag from the timeout spinner, matching how
        // stateChanged keeps the two spinners' applied states equal.
        m_template.getSrvTimeout().setEnabled(trEnabled);
        int timeout = 2;
        // A value that is not an Integer leaves the fallback of 2 for timeout, and likewise 4 for
        // retries below.
        Object value = m_timeoutCSP.getValue();
	    	if (value instanceof Integer) {
	    		timeout = ((Integer) value).intValue();
	    	}
	    	 
	    m_template.getSrvTimeout().setValue(timeout);
        
	    m_template.getSrvRetries().setEnabled(trEnabled);
	    int retries = 4;
	    value = m_retriesCSP.getValue();
	    	if (value instanceof Integer) {
	    		retries = ((Integer) value).intValue();
	    	}
	    		 
	    m_template.getSrvRetries().setValue(retries);        
        
        
    }
    
//---------------------------------------------------------
    public 
    void 
    stateChanged          (ChangeEvent e) 
//---------------------------------------------------------
    {
        // Only the timeout spinner is handled; change events from the retries spinner fall through
        // without effect.
        if (e.getSource()
        == m_timeoutCSP) {
        	
		    // checkForErrors reads only the timeout spinner's applied state from the spinners, so
		    // running it before the sync below gives the same result.
		    checkForErrors(false);
		    // Copies the timeout spinner's applied state onto both spinners, making both opaque
		    // when applied and transparent when not.
		    if (m_timeoutCSP.isApplied()) {
		          m_timeoutCSP.setOpaque (true);
		          m_timeoutCSP.setApply(true);
		          
		          m_retriesCSP.setOpaque(true);
		          m_retriesCSP.setApply(true);
		          
		    } else {
		          m_timeoutCSP.setOpaque (false);
		          m_timeoutCSP.setApply(false);
		          m_retriesCSP.setOpaque(false);
		          m_retriesCSP.setApply(false);

		    }
        }
    }
    
//---------------------------------------------------------
    public
    void
    actionPerformed(ActionEvent e)
//---------------------------------------------------------
    { 
        // Each checkbox switches enable and opacity of its whole group together; the other group
        // and the spinners are untouched.
        if (e.getSource()
        == m_accountingServerCB) {
            
        	// Enabling shows the fields with the text they had before, since disabling does not
        	// clear them.
        	if (m_accountingServerCB.isSelected()) {
        		m_accountingPrimaryAddressIp.setEnabled(true);
                m_accountingPrimaryPortNumber.setEnabled(true);
                m_accountingPrimaryPortNumber.setOpaque(true); 
                m_accountingPrimarySecret.setEnabled(true);
                m_accountingPrimarySecret.setOpaque(true);
                
                m_accountingBackupAddressIp.setEnabled(true);
                m_accountingBackupPortNumber.setEnabled(true);
                m_accountingBackupPortNumber.setOpaque(true);
                m_accountingBackupSecret.setEnabled(true);
                m_accountingBackupSecret.setOpaque(true);
                
                m_failureActionCMB.setEnabled(true);
            
            } else {
        		
                // Before each accounting port and secret field is disabled, its current text is
                // recorded in m_hiddenValues and the field keeps that text. The authentication
                // branch records nothing.
                m_accountingPrimaryAddressIp.setEnabled(false);

                m_accountingPrimaryPortNumber.setEnabled(false);
                m_accountingPrimaryPortNumber.setOpaque(false);
                m_hiddenValues.put(m_accountingPrimaryPortNumber, 
                        m_accountingPrimaryPortNumber.getText());
                
                m_accountingPrimarySecret.setEnabled(false);
                m_accountingPrimarySecret.setOpaque(false);
                m_hiddenValues.put(m_accountingPrimarySecret,  
                        m_accountingPrimarySecret.getText());
                
                m_accountingBackupAddressIp.setEnabled(false);
                m_accountingBackupPortNumber.setEnabled(false);
                m_accountingBackupPortNumber.setOpaque(false);
                m_hiddenValues.put(m_accountingBackupPortNumber, 
                        m_accountingBackupPortNumber.getText());
                
                m_accountingBackupSecret.setEnabled(false);
                m_accountingBackupSecret.setOpaque(false);
                m_hiddenValues.put(m_accountingBackupSecret,  
                        m_accountingBackupSecret.getText());
                
                m_failureActionCMB.setEnabled(false);
            }
        	
	    }
        
        if(e.getSource() == m_authenticationServerCB) {
        	if (m_authenticationServerCB.isSelected()) {
        		m_authenticationPrimaryAddressIp.setEnabled(true);
                m_authenticationPrimaryPortNumber.setEnabled(true);
                m_authenticationPrimaryPortNumber.setOpaque(true);
                m_authenticationPrimarySecret.setEnabled(true);
                m_authenticationPrimarySecret.setOpaque(true);
                
                m_authenticationBackupAddressIp.setEnabled(true);
                m_authenticationBackupPortNumber.setEnabled(true);
                m_authenticationBackupPortNumber.setOpaque(true);
                m_authenticationBackupSecret.setEnabled(true);
                m_authenticationBackupSecret.setOpaque(true);
                
            } else {
        	
        		m_authenticationPrimaryAddressIp.setEnabled(false);
		    	
                 m_authenticationPrimaryPortNumber.setEnabled(false);
                 m_authenticationPrimaryPortNumber.setOpaque(false);
                 m_authenticationPrimarySecret.setEnabled(false);
                 m_authenticationPrimarySecret.setOpaque(false);
                 
                 m_authenticationBackupAddressIp.setEnabled(false);
                 m_authenticationBackupPortNumber.setEnabled(false);
                 m_authenticationBackupPortNumber.setOpaque(false);
                 m_authenticationBackupSecret.setEnabled(false);
                 m_authenticationBackupSecret.setOpaque(false);
                 
    		
            }
        	
    	}      
        
	
      // Runs for every action event after the toggle, so the pane state reflects the new checkbox
      // selection.
      checkForErrors(false);
  }

//---------------------------------------------------------
    public
    void
    focusLost (FocusEvent e) 
//---------------------------------------------------------
    {
        // Leaving a field rechecks without dialogs, so the pane state follows each edit.
        checkForErrors(false);
    }

//---------------------------------------------------------
    public
    void
    focusGained (FocusEvent e)
//---------------------------------------------------------
    {
        // Entering a field also rechecks without dialogs.
        checkForErrors(false);
    }
    
    
    /**
     * An IpAddressField that turns its four byte positions into a DRIpAddress; it keeps the pane
     * it was created for.
     */
    public static class RadiusIpAddressField extends IpAddressField {
            
//   -------------------------------------------------------------------------
            private final SwitchRadiusServersPane pane;
            
//   -------------------------------------------------------------------------
            public RadiusIpAddressField (SwitchRadiusServersPane pane) {
//   -------------------------------------------------------------------------
                this.pane = pane;
            }
//   -------------------------------------------------------------------------
            public
            DRIpAddress
            getIpAddress ( ) {
//   -------------------------------------------------------------------------
                DRIpAddress ipAddress = new DRIpAddress();
                // Positions are passed in reverse, index 3 first and index 0 last, the mirror of
                // how the init methods write ipBytes[3] into field 0. setValue reports whether
                // DRIpAddress accepted the array.
                boolean bValid = ipAddress.setValue (new long []
               {
                getIpAddressByteAt (3),
                getIpAddressByteAt (2),
                getIpAddressByteAt (1),
                getIpAddressByteAt (0)
               });
                
                // A rejected array yields null, which checkIPFieldForErrors reports as INVALID_IP
                // and saveToTemplate stores as the server value.
                return bValid ? ipAddress : null;
            }
        
    }
    
}
