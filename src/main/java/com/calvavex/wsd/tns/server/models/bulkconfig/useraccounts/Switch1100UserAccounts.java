package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

/**
 * 
 * Switch1100UserAccounts
 * Provides SNMP access for the 1100 switches only!!
 */
public class Switch1100UserAccounts extends a3Com49UserAccounts {
	/**
	 * Up to 5 accounts are allowed beyond the default names.
	 */
	public static final int MAX_NON_DEFAULT_USERS = 5;
	public static final String DEFAULT_SECURITY_USERNAME = "admin";
	public static final String DEFAULT_MANAGER_USERNAME = "manager";
	public static final String DEFAULT_MONITOR_USERNAME = "monitor";
	/**
	 * Four names, but getDefaultUsername maps only three access levels. "security" is only a list
	 * entry.
	 */
	public static final String [] DEFAULT_USERS = { DEFAULT_SECURITY_USERNAME, DEFAULT_MANAGER_USERNAME,
                                         			DEFAULT_MONITOR_USERNAME, "security" };

	/**
	 * Constructor
	 */
	public Switch1100UserAccounts()
	{
	}


    /**
     * Maps an access level to its built-in account, so "security" gives "admin". Any other value,
     * null included, gives null.
     */
    public String getDefaultUsername(String accessLevel) {
		String username = null;
		if ("security".equals(accessLevel)) {
			username = DEFAULT_SECURITY_USERNAME;
		} else if ("manager".equals(accessLevel)) {
			username = DEFAULT_MANAGER_USERNAME;
		} else if ("monitor".equals(accessLevel)) {
			username = DEFAULT_MONITOR_USERNAME;
		}
    	return username;
	}
	
	/**
	 * getMaxNonDefaultUsers - get the maximum number of non-default users
	 *
	 * @return int - the maximum number of non-default users
	 */
	public int getMaxNonDefaultUsers() {
		return MAX_NON_DEFAULT_USERS;
	}

	/**
	 * getDefaultUsers - get an array of default user names for the device
	 *
	 * @return String [] - array of default user names
	 */
	public String [] getDefaultUsers() {
		return DEFAULT_USERS;
	}
}
