package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

/**
 * Switch4400UserAccounts
 * 
 * Provide SNMP access for the 4400 switch models only!!
 */
public class Switch4400UserAccounts extends a3Com498UserAccounts {

    /**
     * Property key passed to isAgentVersionSupported to ask whether the agent handles SSH.
     */
    public static final String PROP_KEY_SSH_ATTRIBUTE = "SSH";

    public static final int MAX_NON_DEFAULT_USERS = 7;
    public static final String DEFAULT_SECURITY_USERNAME = "admin";
    public static final String DEFAULT_MANAGER_USERNAME = "manager";
    public static final String DEFAULT_MONITOR_USERNAME = "monitor";
    public static final String[] DEFAULT_USERS = { DEFAULT_SECURITY_USERNAME, DEFAULT_MANAGER_USERNAME,
            DEFAULT_MONITOR_USERNAME };
    /**
     * Upper bound returned by getMaxSSHKeys.
     */
    public static final int MAX_PUBLIC_KEYS = 10;

    /**
     * Constructor
     */
    public Switch4400UserAccounts() {
    }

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
     * getMaxNonDefaultUsers
     * 
     * @return int the maximum number of non-default users
     */
    public int getMaxNonDefaultUsers() {
        return MAX_NON_DEFAULT_USERS;
    }

    /**
     * getDefaultUsers
     * 
     * @return String [] array of default user names
     */
    public String[] getDefaultUsers() {
        return DEFAULT_USERS;
    }

    /**
     * getMaxSSHKeys
     * 
     * @return maximum number of Public Keys allowed on device 
     */
    public int getMaxSSHKeys() {
        return MAX_PUBLIC_KEYS;
    }
    
    /**
     * Applies the SSH settings when the agent supports SSH, otherwise reports
     * them as unsupported.
     */
    protected void a3Com481Extensions() {
        // If the agent supports SSH, the a3Com498UserAccounts version runs. Otherwise the
        // template's SSH settings are only checked and reported here.
        if (isAgentVersionSupported(PROP_KEY_SSH_ATTRIBUTE)) {
        	super.a3Com481Extensions();
        } else {
            // Log failures if necessary
            // Get values for SSH features from the template
            IntegerAttribute sshAuthMode = m_template.getSshAuthentication();
            
            // Only log the failure if SSH is set and it is not supported
            if (hasSSHKeyChanges(m_template)) {
                FeatureConfigurationError sshErr = new FeatureConfigurationError(
                        FeatureConfigurationErrorType.SSH_KEYS_NOT_SUPPORTED,
                        null);
                ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(m_target,
                        m_cbData, m_queue, sshErr);
                ev.execute();
            }
            // Independent of the key check, so a template with key changes and SSH authentication
            // enabled raises two errors.
            if (sshAuthMode.isEnabled()) {
                
                FeatureConfigurationError sshErr = new FeatureConfigurationError(
                        FeatureConfigurationErrorType.SSH_AUTH_NOT_SUPPORTED,
                        null);
                ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(m_target,
                        m_cbData, m_queue, sshErr);
                ev.execute();
            }
    		// Runs once on this branch whether or not an error was raised, so the step always
    		// finishes.
    		completed();
        }
    }
}
