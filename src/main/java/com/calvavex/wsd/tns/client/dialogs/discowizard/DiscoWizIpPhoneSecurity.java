/*
 * Runs the wizard step that gathers the login used for IP phone discovery: either the default
 * login or a custom username and password, plus a table of per-NCP entries. On its first display,
 * beforeDisplay fills the panel either from settings saved in m_dd.m_appGuiSet or from the login
 * shared by preselected subnets. Document and table listeners reopen validation after edits.
 * checkFields shows warnings for blank values and clears the validation flags once the user
 * accepts. makeChange runs checkFields unless it already passed, then saves the table and mode and
 * copies the login and NCP list onto every subnet in m_dd.m_subnets.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DiscoWizIpPhoneSecurity extends WizardStep implements DiscoWizFlowIf
{
	ResourceHandler m_bundle;
	DiscoWizIpPhoneSecurityPanel m_panel;
	/**
	 * Keys for the values this step saves in m_dd.m_appGuiSet, all scoped to this class; the
	 * security key holds 0 for default login and 1 for custom login.
	 */
	private static final String DISCO_IP_PHONE_SECURITY = "NBXSec";
    private static final String DISCO_IP_PHONE_USERNAME = "NBXUser";
	private static final String DISCO_PHONE_IP_ADDRESS = "NBXAddress";
	private static final String DISCO_PHONE_USERNAME = "NBXUserName";
	DiscoData m_dd;		
	/**
	 * Set only when checkFields accepts the input; makeChange then skips checkFields, so the
	 * warnings are not shown a second time.
	 */
	protected boolean m_done = false;
	
	// this class needs only to "validate" the passwords when they are changed after being
	// validated or if they are untouched and dialog is first exited. 
	protected boolean m_passwordsNeedValidation = true;
	
	// this class needs only to validate the global username when it is first exited or 
	// when the username is changed after validating it.
	protected boolean m_usernameNeedsValidation = true;
    private DiscoWizardDlg m_dlg;	
	/**
	 * False until beforeDisplay first runs; later visits leave the panel as the user left it.
	 */
	protected boolean m_stepVisited;
	
	public DiscoWizIpPhoneSecurity( DiscoData dd, DiscoWizardDlg dlg )
	{		
		super(1);
				
		m_dd = dd;	
		m_dlg = dlg; 		
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
	
		m_panel = new DiscoWizIpPhoneSecurityPanel( m_dd.m_frame, m_dd );
		m_panel.setBorder( BorderFactory.createEmptyBorder(10,10,0,0) );

		setActionPanel( m_panel );
		
		// One listener serves both text fields, so any edit reopens both validations and the
		// blank-field warnings can appear again; the setText calls in beforeDisplay count as edits
		// too.
		final DocumentListener usernameAndPasswordListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				m_usernameNeedsValidation = true;
				m_passwordsNeedValidation = true;
			}

			public void insertUpdate(DocumentEvent e) {
				m_usernameNeedsValidation = true;
				m_passwordsNeedValidation = true;
			}

			public void removeUpdate(DocumentEvent e) {
				m_usernameNeedsValidation = true;
				m_passwordsNeedValidation = true;
			}
		};
		m_panel.m_username.getDocument().addDocumentListener( usernameAndPasswordListener );
		m_panel.m_password.getDocument().addDocumentListener( usernameAndPasswordListener );

		// Deleting rows cannot add a row without a password, so only inserts and updates reopen
		// password validation; the username flag is left alone.
		final TableModelListener ncpTableListener = new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// if something other than a row deletion happened, 
				// mark the passwords as needing validation next time user
				// exits panel
				if ( e.getType() != TableModelEvent.DELETE ) {
					m_passwordsNeedValidation = true;
				}
			}
		};
		m_panel.m_dataModel.addTableModelListener( ncpTableListener );
		
		setTitle( m_bundle.getString( "IDS_TITLE_DISCOWIZ_IpPhoneSecurity_Step") );
		setLeadin( m_bundle.getString( "IDS_LABEL_DISCOWIZ_IpPhoneSecurity_Leadin") );		
				
		setImage( m_bundle.getImage( "IDS_IMG_DISCOWIZ_IpPhoneSecurity_West" ));
		
		m_stepVisited = false;
	}
    
    public void beforeDisplay() {
        if (!m_stepVisited)
        {
            // Local or N-hops discovery, or a run with no preselected subnets, restores the saved
            // settings; otherwise the login shared by the preselected subnets is used.
            if ( ( m_dd.m_isLocal || m_dd.m_isNHops ) || 
                    ( !m_dd.m_hadPreselectedSubnets) )
            {                                       
		// The default of 0 means a first run with nothing saved selects the default login.
		int iSec = m_dd.m_appGuiSet.getIntegerValue( DiscoWizIpPhoneSecurity.class, DISCO_IP_PHONE_SECURITY, 0 );
		
                if( iSec == 0 )
		{
		    m_panel.m_defaultRadio.setSelected( true );
		}
		else
		{
		    m_panel.m_customRadio.setSelected( true );
						
		    // restore the username saved in GuiDefaults
                    String value = m_dd.m_appGuiSet.getStringValue( DiscoWizIpPhoneSecurity.class, DISCO_IP_PHONE_USERNAME, m_panel.m_username.getText() );
		    if (value != null)
		    {
			m_panel.m_username.setText( value );
			
			// the password is not restored from GuiDefaults
			m_panel.m_password.setText( "" );
		    }
		}
		 
		// The table is rebuilt from settings only when m_dd holds no NCP list yet; if one is
		// already set, no rows are added here.
		if( m_dd.m_ipPhoneNCPs == null )
	    	{
		    m_dd.m_ipPhoneNCPs = new Vector();
			
                    // The saved addresses and usernames are parallel arrays, since makeChange
                    // writes entry i of each from the same NCP. Two saved NCPs therefore give two
                    // DRNcpInfo entries. Passwords are not saved, so no password is set on the
                    // restored entries.
                    String ncpTable[] = m_dd.m_appGuiSet.getStringArray( DiscoWizIpPhoneSecurity.class,
                            DISCO_PHONE_IP_ADDRESS,"0.0.0.0" );
		    
		    String userName[] = m_dd.m_appGuiSet.getStringArray( DiscoWizIpPhoneSecurity.class, 
			DISCO_PHONE_USERNAME, "" );
				
		    for( int i = 0; i < ncpTable.length; i++)
		    {		
			DRNcpInfo pi = new DRNcpInfo();
			DRIpAddress drIp = new DRIpAddress();
			drIp.setValue( ncpTable[i] );
			pi.setIpAddress( drIp );
			pi.setUserName( userName[i] );			
			m_dd.m_ipPhoneNCPs.add( pi );
		    }
			
		    if( m_dd.m_ipPhoneNCPs != null )
		    {
			// add data back
			for( int l = 0; l < m_dd.m_ipPhoneNCPs.size(); l++)
			{
			    // Each restored entry becomes a table row, which fires the table listener and
			    // reopens password validation.
			    m_panel.m_dataModel.addRow( (DRNcpInfo)m_dd.m_ipPhoneNCPs.elementAt(l) );
			}
		    }
		}
	    }
	    else
	    {   
                // The preselected subnets decide the mode; in custom mode their shared username
                // and password fill the fields, and a null value gives an empty field.
                if (m_dd.m_multipleSubnetsUseIpPhoneLoginDefaults)
                {
                    m_panel.m_defaultRadio.setSelected( true );
                }
                else
                {
                    m_panel.m_customRadio.setSelected( true );
				
                    // use the login shared by the preselected subnets
                    if ( m_dd.m_multipleSubnetsIpPhoneUsername != null )
                    {
                        m_panel.m_username.setText( m_dd.m_multipleSubnetsIpPhoneUsername );
                    }
                    else
                    {
                        m_panel.m_username.setText( "" );
                    }

                    if ( m_dd.m_multipleSubnetsIpPhonePassword != null )
                    {
                        m_panel.m_password.setText( m_dd.m_multipleSubnetsIpPhonePassword );
                    }
                    else
                    {
                        m_panel.m_password.setText( "" );
                    }
                }
		 
                // Same restore of the parallel address and username arrays as in the other branch.
                if (m_dd.m_ipPhoneNCPs == null)
                {
                    m_dd.m_ipPhoneNCPs = new Vector();
                    
                    // get NCP info to populate the table.
			
                    String ipAddress[] = m_dd.m_appGuiSet.getStringArray(DiscoWizIpPhoneSecurity.class,
                    		DISCO_PHONE_IP_ADDRESS, "0.0.0.0");
		    
                    String userName[] = m_dd.m_appGuiSet.getStringArray(DiscoWizIpPhoneSecurity.class,
                    		DISCO_PHONE_USERNAME, "");
				
                    // add data back
                    for( int l = 0; l < ipAddress.length; l++)
                    {
                        // add IP address from GuiDefaults to internal list.
			DRNcpInfo pi = new DRNcpInfo();
			DRIpAddress drIp = new DRIpAddress();
                        drIp.setValue( ipAddress[l] );						
			pi.setIpAddress( drIp );
			pi.setUserName( userName[l] );
			m_dd.m_ipPhoneNCPs.add( pi );
                    }
			
                    if( m_dd.m_ipPhoneNCPs != null )
                    {
                        // add data back
                        for( int l = 0; l < m_dd.m_ipPhoneNCPs.size(); l++)
                        {
                            m_panel.m_dataModel.addRow((DRNcpInfo)m_dd.m_ipPhoneNCPs.elementAt(l));
                        }
                    }
                }
            }
        }

	// Set whichever branch ran, so later visits never reload the fields.
	m_stepVisited = true;
    }
    
    public void makeChange()
    {
        // The result of checkFields is not used here: the table and mode below are stored whether
        // or not it returned false.
        if (!m_done) {
            checkFields();
        }

        // store values entered into table		
        m_dd.m_ipPhoneNCPs = m_panel.m_dataModel.getItems();
	
        // A null item leaves null at its index in both arrays.
        String[] ipAddress = new String[ m_dd.m_ipPhoneNCPs.size() ];	
        String[] userNames = new String[ m_dd.m_ipPhoneNCPs.size() ];
	
        for (int i = 0; i < m_dd.m_ipPhoneNCPs.size(); i++)
        {
            DRNcpInfo pi = (DRNcpInfo) m_dd.m_ipPhoneNCPs.get(i);
            if (pi != null)
	    {
                ipAddress[i] = pi.getIpAddress().toString();
		userNames[i] = pi.getUserName();
	    }		
        }
		
        // store IpAddresses
        m_dd.m_appGuiSet.setStringArray( DiscoWizIpPhoneSecurity.class, DISCO_PHONE_IP_ADDRESS, ipAddress, "0.0.0.0" );
        m_dd.m_appGuiSet.setStringArray( DiscoWizIpPhoneSecurity.class, DISCO_PHONE_USERNAME, userNames, "" );
		
	// store the selected security mode and the custom username
	if ( m_panel.m_defaultRadio.isSelected() )
	{
	    // Written as 0 or 1 to match the read in beforeDisplay; the username is saved only in
	    // custom mode, and the password is never saved.
	    m_dd.m_appGuiSet.setIntegerValue( DiscoWizIpPhoneSecurity.class, DISCO_IP_PHONE_SECURITY, 0);
	}
	else
	{
	    m_dd.m_appGuiSet.setIntegerValue( DiscoWizIpPhoneSecurity.class, DISCO_IP_PHONE_SECURITY, 1);

            m_dd.m_appGuiSet.setStringValue(DiscoWizIpPhoneSecurity.class, DISCO_IP_PHONE_USERNAME, getTruncatedUsername() );
	}
		          
        updateSubnetInformation();
    }
    
    /**
     * Gives every subnet the current truncated username and password and the default flag; the
     * login values are set even in default mode. Each NCP from the table that has an address is
     * then appended to the subnet's existing list. Vector.contains uses DRNcpInfo equality, so an
     * entry already present is not added twice, and entries with a null address are skipped.
     */
    private void updateSubnetInformation() 
    {
        for (int i = 0; i < m_dd.m_subnets.size(); i++)
        {
            DRSubnetInfo currentSubnet = (DRSubnetInfo)m_dd.m_subnets.elementAt(i);
	    currentSubnet.setHttpUsername( getTruncatedUsername() );
	    currentSubnet.setHttpPassword( getTruncatedPassword() );
	    currentSubnet.setHttpDefault( m_panel.m_defaultRadio.isSelected() );

            // add all NCPs from the table to this subnet's NCP list
            Vector ncpInfos = currentSubnet.getNcpInfos();
            if (ncpInfos == null) {
            	ncpInfos = new Vector();
            }

	    for ( int ncp = 0; ncp < m_dd.m_ipPhoneNCPs.size(); ncp++ )
	    {
                DRNcpInfo ncpInf = (DRNcpInfo) m_dd.m_ipPhoneNCPs.elementAt(ncp);                
                DRIpAddress ipAddr = ncpInf.getIpAddress();

                if (ipAddr != null)
                {	// if NCP is already in subnet list, don't add again
                	if ( !ncpInfos.contains( ncpInf ))
			{
                		ncpInfos.addElement( m_dd.m_ipPhoneNCPs.elementAt( ncp ) );
			}
                }
            }
	            
            currentSubnet.setNcpInfos(ncpInfos);                    
        }
    }

    /**
     * Returns true without prompting when this is not an IP phone discovery, and m_done stays
     * false in that case. In default mode both "specified" flags stay true, so only a missing NCP
     * password can raise a warning. Example: custom mode, username "admin", empty password, flags
     * set gives password not specified, so the BlankPassword warning is shown; answering yes makes
     * check false and puts focus on the password field.
     */
    public boolean checkFields() 
     {
		boolean check = true;
		
		// don't validate if this isn't an IP Phone discovery
		if ( m_dd.m_isIpPhone )
		{
			boolean isCustomUsernameSpecified = true;
			boolean proceedWithoutCustomUsername = true;
			
			boolean isCustomPasswordSpecified = true;
			boolean proceedWithoutPasswords = true;
			
			if ( m_panel.m_defaultRadio.isSelected() )
			{
				m_dd.m_isIpPhoneDefault = true;
			}
			else
			{
				m_dd.m_isIpPhoneDefault = false;
				
				m_dd.m_ipPhoneUsername = getTruncatedUsername();
				m_dd.m_ipPhonePassword = getTruncatedPassword();
				
				// When a value was already accepted and has not been edited since, its test is
				// skipped and its flag stays true, so no warning repeats.
				if ( m_dd.m_isIpPhone && this.m_usernameNeedsValidation )
				{
					isCustomUsernameSpecified = ( m_dd.m_ipPhoneUsername.length() > 0 );
				}
				if ( m_dd.m_isIpPhone && this.m_passwordsNeedValidation )
				{
					isCustomPasswordSpecified = ( m_dd.m_ipPhonePassword.length() > 0 );
				}
			}
		
			boolean ncpMissingPassword = false;
			if ( this.m_passwordsNeedValidation )
			{
				// are any NCP passwords missing
				ncpMissingPassword = areAnyNcpPasswordsMissing();
			}
			
			// does user want to proceed with empty custom user name?
			if ( !isCustomUsernameSpecified && isCustomPasswordSpecified && ncpMissingPassword == false )
			{
				proceedWithoutCustomUsername = showWarningDialog( m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_BlankUsername") );
			}
			
			// does user want to proceed with blank user names and passwords?
			if ( !isCustomUsernameSpecified && ( !isCustomPasswordSpecified || ncpMissingPassword == true ))
			{
				// A single answer here decides both the username and the password outcome.
				proceedWithoutCustomUsername = showWarningDialog( m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_AllBlank") );
				proceedWithoutPasswords = proceedWithoutCustomUsername;
			}
						
			// does user want to proceed with blank passwords?
			if ( isCustomUsernameSpecified && ( !isCustomPasswordSpecified || ncpMissingPassword == true ))
			{
				proceedWithoutPasswords = showWarningDialog( m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_BlankPassword") );
			}
			
			// Clearing both flags lets a later exit with no edits pass without prompting.
			if ( proceedWithoutPasswords && proceedWithoutCustomUsername )
			{
				m_passwordsNeedValidation = false;
				m_usernameNeedsValidation = false;
			}
			else
			{
				check = false;
				
				// Focus goes to the first problem found in the order username, custom password,
				// then NCP row; the last case selects that row's second column and enables the
				// modify control.
				if ( !isCustomUsernameSpecified )
				{
					m_panel.m_username.requestFocus();
				}
				else if ( !isCustomPasswordSpecified )
				{
					m_panel.m_password.requestFocus();
				}
				else
				{
					m_panel.m_modify.requestFocus();
					
					// select first row with no password
					int rowNumInError = getFirstRowWithMissingPassword();
					m_panel.m_table.changeSelection(rowNumInError, 1, false, false);
					m_panel.m_modify.setEnabled( true );
				}										
			}
			
			if ( check )
			{
				// refresh the summary step with the current data
				m_dd.m_summary.preShow();
				// m_done is set only here, after the summary step has been refreshed.
				m_done = true;
			}	
		}
		
		return check;
     }

    /**
     * Scans the table items in order and returns the index of the first non-null item whose
     * password is null or empty; null items are skipped.
     */
    private int getFirstRowWithMissingPassword() {
	    int firstRowWithMissingPassword = 0;
	    
		for( int i = 0; i < m_panel.m_dataModel.getItems().size(); i++ )
		{
			DRNcpInfo pi = (DRNcpInfo) m_panel.m_dataModel.getItems().elementAt(i);
						
	    	if (pi != null)
       		{
       			// test for null or empty password
       			String password = pi.getPassword();
       			
       			if ( password == null || password.length() == 0 )
       			{
       				firstRowWithMissingPassword = i;
       				break;
       			}
       		}	    	
		}
		return firstRowWithMissingPassword;
    }

	/**
	 * Returns true as soon as a non-null item has a null or empty password, and false for an empty
	 * table or when every password is filled.
	 */
	private boolean areAnyNcpPasswordsMissing() {
		boolean ncpMissingPassword = false;
	    
		for( int i = 0; i < m_panel.m_dataModel.getItems().size(); i++ )
		{
			DRNcpInfo pi = (DRNcpInfo) m_panel.m_dataModel.getItems().elementAt(i);
						
	    	if (pi != null)
       		{
       			// test for null or empty password
       			String password = pi.getPassword();
       			
       			ncpMissingPassword = ( password == null || password.length() == 0 ); 
       			if ( ncpMissingPassword == true )
       			{
       				break;
       			}
       		}	    	
		}
		return ncpMissingPassword;
	}

	/**
	 * Calls forceStep with 6 on the dialog before asking. Returns false only for the YES answer;
	 * any other result of the dialog gives true.
	 */
	private boolean showWarningDialog(String warningMessage) {
		boolean proceedAnyway = true;
		m_dlg.forceStep( 6 ); 
		// a first-button answer means the user does not proceed
		if (OptionPane.showConfirmDialog( m_panel, 
										warningMessage, 
										OptionPane.YES_NO_OPTION, OptionPane.WARNING_MESSAGE ) == OptionPane.YES_OPTION)
		{
			proceedAnyway =false;
							
		}
		return proceedAnyway;
	
	}
			
     /**
      * Always returns false.
      */
     public boolean familyComplete() {
        return false;
        }

    public boolean finishValid() {
        // finishing is always allowed from this step
        return true;
    }

    public String getHelpSectionName() {
        return m_bundle.getString( "IDS_HLP_Section" );
    }

    public String getHelpTopicName() {
        return m_bundle.getString( "IDS_HLP_IpPhoneSecurity" );
    }


    /**
     * Help opens only when both the section and the topic strings are non-empty.
     */
    public void showHelp() {
        String sec;
        String topic;

        sec = getHelpSectionName();
        if( sec != null && sec.length() > 0 ) {
            topic = getHelpTopicName();
            if( topic != null && topic.length() > 0 ) {
                HelpUtil.callHelp(sec, topic);
            }
        }
    }

    /**
     * Returns 1, or 2 when the feature that inventory.getFeature(0) returns is disabled.
     */
    public int nextStep() {
        int retVal = 1;

        BaseApi_FeatureInventoryInterface inventory;
        inventory = BaseApi_FeatureInventoryFactory.getInventory();
        BaseApi_FeatureInterface scalabilityFeature =
                inventory.getFeature(0);

        if (!scalabilityFeature.isEnabled()) {
            // skip one more step when the scalability feature is disabled
            retVal++;
        }

        return retVal;
    }

        /**
         * Utility method for getting the username from the IP Phone
         * security step panel, limited to 32 chars.
         */
        private String getTruncatedUsername() {
            // Example: a 40-character name keeps its first 32 characters. The result is stored in
            // m_dd, in the saved settings and on each subnet.
            int KEEP_LENGTH = 32; // truncated size
            String username;

            username = m_panel.m_username.getText();
            if( username.length() > KEEP_LENGTH ) {
                username = username.substring(0, KEEP_LENGTH);
            }
            
            return username;
        }

        /**
         * Utility method for getting the password from the IP
         * Phone security step panel, limited to 32 chars.
         */
        private String getTruncatedPassword() {
            int KEEP_LENGTH = 32; // truncated size
            String password;

            // getPassword returns a char array, which is turned into a String before the same
            // 32-character cut.
            password = new String(m_panel.m_password.getPassword());
            if( password.length() > KEEP_LENGTH ) {
                password = password.substring(0, KEEP_LENGTH);
            }
            
            return password;
        }
    /**
     * Moves focus to the password field when custom login is selected.
     */
    public void startActions() {
        if ( m_panel.m_customRadio.isSelected() ) {
            m_panel.m_password.requestFocus();
        }
    }
}
