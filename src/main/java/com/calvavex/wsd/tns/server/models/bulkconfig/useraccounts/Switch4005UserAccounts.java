package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

/**
 * Switch4005UserAccounts
 * Provide SNMP access for the 4005 switch models only!!
 */
public class Switch4005UserAccounts extends a3Com49UserAccounts {
	/**
	 * Zero: no accounts are allowed beyond the four default names.
	 */
	public static final int MAX_NON_DEFAULT_USERS = 0;
	public static final String DEFAULT_SECURITY_USERNAME = "admin";
	public static final String DEFAULT_MANAGER_USERNAME = "manager";
	public static final String DEFAULT_MONITOR_USERNAME = "monitor";
	/**
	 * Order matters. Position i holds index i+1 in translateRequestToMIB and stringToIndex, so
	 * "admin" is 1 and "security" is 4.
	 */
	public static final String [] DEFAULT_USERS = { DEFAULT_SECURITY_USERNAME, DEFAULT_MANAGER_USERNAME,
                                         			DEFAULT_MONITOR_USERNAME, "security" };

	/**
	 * Constructor
	 */
	public Switch4005UserAccounts()
	{
	}

    /**
     * @param accessLevel a value indicating the SNMP access level. 
     * 
     * @return String the default user name for the a value indicating 
     * the SNMP access level.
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
	public  String [] getDefaultUsers() {
		return DEFAULT_USERS;
	}

    /**
     * validateConfiguration
     * 
     * @param getUsersReq the GET (read) request
     */
    protected void validateConfiguration(NWRequest getUsersReq)
    {
    	// The names are rewritten before the superclass reads the request, so its checks see
    	// default names rather than the values read from the device.
    	translateRequestToMIB(getUsersReq);
    	super.validateConfiguration(getUsersReq);
    }

    /**
     * updateCommunities
     * 
     * @param getUsersReq the GET (read) request
     */
    public void updateCommunities(NWRequest getUsersReq)
    {
    	// Same rewrite as in validateConfiguration, done before the communities are updated.
    	translateRequestToMIB(getUsersReq);    	
    	super.updateCommunities(getUsersReq);
    }
    
    /**
     * translateRequestToMIB
     * 
     * Replaces each user name value in the request with the default user
     * name that belongs to its index.
     * 
     * @param getUsersReq the GET (read) request
     */
    private void translateRequestToMIB(NWRequest getUsersReq)
    {
    	// The empty index starts the walk at the first row. Each pass continues from the index
    	// just read.
    	String index = "";
    	NWValueInfo valInfo = new NWValueInfo();
    	
    	while (getUsersReq.nextValue("securityUserName", 
    			                    0,
    			    				index,
    			    				valInfo)) {
    		index = valInfo.getIndex();
    		int result = valInfo.getResult();
    		// The index is 1-based: "1" gives "admin" and "4" gives "security". Rows outside 1..4
    		// keep their read value, and the result code is carried over unchanged.
    		int userNum = Integer.parseInt(index) - 1;
    		if (userNum >= 0 && userNum < DEFAULT_USERS.length) {
    			String username = DEFAULT_USERS[userNum];
    			getUsersReq.setValue("securityUserName", 0, index, username, result);
    		}
    	}    	
    }
    
    /**
     * handleExcessUsers
     * 
     * handle the case where there are more non-default users than the maximum
     * allowed. Send an error event up to the node.
     * 
     * @param maxNonDefaultUsers the maximum number of non default users
     * @param excessUsers an array of user names, representing the users which
     *                    must be deleted
     */
    protected void handleExcessUsers(int maxNonDefaultUsers, String[] excessUsers)
    {
		// need to set an error!
		StringBuffer usersBuf = new StringBuffer();
		// Names are joined with ", " and no trailing separator, so {"bob", "amy"} gives "bob,
		// amy". An empty array gives "".
		for (int i = 0; i < excessUsers.length; i++) {
			usersBuf.append(excessUsers[i]);
			if (i != (excessUsers.length - 1)) {
				usersBuf.append(", ");
			}
		}
		FeatureConfigurationError err =
				new FeatureConfigurationError(
					FeatureConfigurationErrorType.TOO_MANY_USERS_4005,
					new Object [] { usersBuf.toString() } );

		// This method sends only the error event.
		ConfigureFeatureErrorEvent ev = 
				new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err);
		ev.execute();   	
    }

    /**
     * @param strIndex the name of a user
     * 
     * @return NWObjectID the object ID for that user. 
     */
    public NWObjectID stringToIndex(String strIndex)
    {
		// Inverse of the index mapping: "admin" gives "1" and "security" gives "4". Every other
		// name gives "5", one past the defaults, so all such names share that index. A null name
		// throws NullPointerException.
		NWObjectID oid = null;
		for (int i = 0; i < DEFAULT_USERS.length; i++) {
			if (strIndex.equals(DEFAULT_USERS[i])) {
				oid = new NWObjectID(Integer.toString((i +1)));
			}
		}
		if (oid == null) {
			oid = new NWObjectID(Integer.toString((DEFAULT_USERS.length + 1)));
		}
    	return oid;
    }
}
