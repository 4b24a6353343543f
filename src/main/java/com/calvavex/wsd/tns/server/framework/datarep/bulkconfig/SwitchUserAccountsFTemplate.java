package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.util.ArrayList;
import java.util.List;

/**
* This class captures the information about switch accesses.
*/
public class SwitchUserAccountsFTemplate extends FeatureTemplate {
	
	static final long serialVersionUID = -2125923374893359055L;
	
	/**
	 * Column type field for user account's user name
	 */
	public static final ColumnType USER_NAME = new ColumnType("Username");
	
	
	/**
	 * Column type field for user account's access level
	 */
	public static final ColumnType ACCESS_LEVEL = new ColumnType("AccessLevel");
	
	/**
	 * Column type field for user account's SNMP community string
	 */
	public static final ColumnType COMMUNITY = new ColumnType("CommunityString");
	
	/**
	 * Column type field for user account's password
	 */
	public static final ColumnType PASSWORD = new ColumnType("Password");
	
	/**
	 * Column type field for user account's SSH public keys
	 */
	public static final ColumnType PUBLIC_KEYS = new ColumnType("PublicKeys");
	
	/**
	 * Maximum length for username
	 */
	public static final int MAX_USERNAME_LENGTH = 10;
	
	/**
	 * Maximum length of password
	 */
	public static final int MAX_PASSWORD_LENGTH = 10;
	
	/**
	 * Maximum length of SNMP Community string
	 */
	public static final int MAX_COMMUNITY_LENGTH = 30;
	
	/**
	 * Maximum number of SSH public keys
	 */
	public static final int MAX_PUBLIC_KEYS = 10;
	
	/**
	 * Maximum number of users
	 */
	public static final int MAX_USERS = 11;
	
    /**
     * SSH authentication value: Password authentication only
     */
    public static final int SSH_AUTH_PASSWORD = 0x01;

    /**
     * SSH authentication value: Public key authentication only
     */
    public static final int SSH_AUTH_PUBLICKEY = 0x02;
    
    /**
     * SSH authentication value: Both password and key authentication
     */
    public static final int SSH_AUTH_BOTH = 0x03;
	

	//---------------------------------------------------
    // Private instance data
    //---------------------------------------------------
    
    
    /**
     * This is user information...columns
     */
    private TableAttribute       m_userTable;
    
    
    /**
     * This is the default users list
     */
    private List                 m_defaultUsers;
    
    
    /**
     *  This is radius authentication boolean attribute field
     */
    private BooleanAttribute     m_radiusAuthentication;
    
    
    /**
     * This is an integer attribute indicating one of the 
     * constants SSH_AUTH_PASSWORD/SSH_AUTH_PUBLICKEY/SSH_AUTH_BOTH
     */
    private IntegerAttribute      m_sshAuthentication;
    
    
	// ---------------------------------------------------
	// Public constructor
	// ---------------------------------------------------
	
	
	/**
	 * User must construct this with the default constructor.
	 */
	public SwitchUserAccountsFTemplate()
	{
		// construct the user table attribute
		ColumnType []columns = new ColumnType[5];
		// Column order here only sets the order getColumns() reports. Row values are keyed by
		// ColumnType, not by position, so reordering these entries does not move stored data.
		columns[0] = USER_NAME;
		columns[1] = PASSWORD;
		columns[2] = ACCESS_LEVEL;
		columns[3] = COMMUNITY;
		columns[4] = PUBLIC_KEYS;
		m_userTable =  new TableAttribute(columns);
		m_radiusAuthentication = new BooleanAttribute(false);
		// Defaults are RADIUS off and password-only SSH. SSH_AUTH_BOTH (0x03) is the bitwise OR of
		// the password (0x01) and public key (0x02) values.
		m_sshAuthentication = new IntegerAttribute(SSH_AUTH_PASSWORD);
		
		// Starts as an empty list rather than null, so callers can iterate it before any default
		// users are set.
		m_defaultUsers = new ArrayList();
	}
	
	//---------------------------------------------------
    // Public methods
    //---------------------------------------------------
    
    public TableAttribute getUserTable() {
        return m_userTable;
    }

    /**
     * This replaces the whole table, including its column set, so the new table need not have the
     * five columns built in the constructor.
     */
    public void setUserTable(TableAttribute attribute) {
        m_userTable = attribute;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller are seen here.
     */
    public List getDefaultUsers() {
        return m_defaultUsers;
    }

    public void setDefaultUsers(List users) {
        m_defaultUsers = users;
    }

    public BooleanAttribute getRadiusAuthentication() {
        return m_radiusAuthentication ;
    }

    public void setRadiusAuthentication(BooleanAttribute attribute) {
        m_radiusAuthentication = attribute;
    }

    public IntegerAttribute getSshAuthentication() {
        return m_sshAuthentication;
    }

    public void setSshAuthentication(IntegerAttribute attribute) {
        m_sshAuthentication = attribute;
    }   
    
    
    /**
     * Checks whether one of the attribute fields is enabled or not
     * @return true if it is enabled, false otherwise
     */
    public boolean hasEnabledAttributes() {
    	
    	// All three attributes must be non-null here, because the setters store whatever they are
    	// given. The first enabled attribute found ends the check.
    	if(m_radiusAuthentication.isEnabled() == true)
    	{
    		return true;
    	}    
    	if(m_sshAuthentication.isEnabled() == true)
    	{
    		return true;
    	}    
    	if(m_userTable.isEnabled() == true)
    	{
    		return true;
    	}
    	
    	return false;    	
    }
 }
