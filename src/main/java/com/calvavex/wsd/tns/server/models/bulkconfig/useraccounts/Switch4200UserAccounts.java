package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

/**
 * Switch4200UserAccounts
 * Provide SNMP access for the 4200 switch models only!!
 */
public class Switch4200UserAccounts extends a3Com49UserAccounts {
	/**
	 * Up to 7 accounts are allowed beyond the three default names.
	 */
	public static final int MAX_NON_DEFAULT_USERS = 7;
	public static final String DEFAULT_SECURITY_USERNAME = "admin";
	public static final String DEFAULT_MANAGER_USERNAME = "manager";
	public static final String DEFAULT_MONITOR_USERNAME = "monitor";
	/**
	 * Three defaults only. There is no "security" entry, unlike the 1100 and 4005 lists.
	 */
	public static final String [] DEFAULT_USERS = { DEFAULT_SECURITY_USERNAME, DEFAULT_MANAGER_USERNAME,
                                          DEFAULT_MONITOR_USERNAME };

	/**
	 * Constructor
	 */
	public Switch4200UserAccounts()
	{
	}
	

    /**
     * "security" maps to "admin". Unknown or null access levels give null.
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
