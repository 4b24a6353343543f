package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the NetLogin Radius Servers Feature.
 * 
 */
public class SwitchRadiusServersFTemplate extends FeatureTemplate {

	/** Serial Number */
	static final long serialVersionUID = -3734006755106002447L;
	
	/**
	 * Accounting failure actions start at 1. m_accFailureAction defaults to
	 * ACCOUNTING_FAILURE_REJECT.
	 */
	public static final int ACCOUNTING_FAILURE_REJECT = 1;
	public static final int ACCOUNTING_FAILURE_IGNORE = 2;
	
	/**
	 * 1 to 65535 covers the whole unsigned 16-bit port range except port 0.
	 */
	public static final int MIN_PORT_VALUE = 1;
	public static final int MAX_PORT_VALUE = 65535;
	
	/**
	 * Length bounds for the shared secrets held in the PasswordAttribute fields.
	 */
	public static final int MIN_SECRET_LENGTH = 8;
	public static final int MAX_SECRET_LENGTH = 30;
	
	/**
	 * 1812 and 1813 are the standard RADIUS authentication and accounting ports. Both lie between
	 * MIN_PORT_VALUE and MAX_PORT_VALUE.
	 */
	public static final int DEFAULT_ACC_PORT_VALUE = 1813;
	public static final int DEFAULT_AUTH_PORT_VALUE = 1812;

	/**
	 * There is one timeout and one retry count for the whole feature, not one per server.
	 */
	public static final int DEFAULT_TIMEOUT = 2;
	public static final int DEFAULT_RETRIES = 4;
	
	
	/**
	 * Server addresses and secrets start with a null value inside their attribute, while ports
	 * start at the standard defaults. The attribute objects themselves are non-null unless a
	 * setter stores null.
	 */
	private IPAddressAttribute m_primaryAuthServer = new IPAddressAttribute(null);
	private IntegerAttribute m_primaryAuthPort = new IntegerAttribute(DEFAULT_AUTH_PORT_VALUE);
    private PasswordAttribute m_primaryAuthSecret = new PasswordAttribute(null);

    /**
     * Backup servers start with the same default ports as the primary servers.
     */
    private IPAddressAttribute m_backupAuthServer = new IPAddressAttribute(null);
	private IntegerAttribute m_backupAuthPort = new IntegerAttribute(DEFAULT_AUTH_PORT_VALUE);
    private PasswordAttribute m_backupAuthSecret = new PasswordAttribute(null);

	private IntegerAttribute m_accFailureAction = new IntegerAttribute(ACCOUNTING_FAILURE_REJECT);
    
    private IPAddressAttribute m_primaryAccServer = new IPAddressAttribute(null);
	private IntegerAttribute m_primaryAccPort = new IntegerAttribute(DEFAULT_ACC_PORT_VALUE);
    private PasswordAttribute m_primaryAccSecret = new PasswordAttribute(null);

    private IPAddressAttribute m_backupAccServer = new IPAddressAttribute(null);
	private IntegerAttribute m_backupAccPort = new IntegerAttribute(DEFAULT_ACC_PORT_VALUE);
    private PasswordAttribute m_backupAccSecret = new PasswordAttribute(null);
    
    private IntegerAttribute m_srvTimeout = new IntegerAttribute(DEFAULT_TIMEOUT );
    private IntegerAttribute m_srvRetries = new IntegerAttribute(DEFAULT_RETRIES);
    
	/**
	 * @return the m_primaryAuthServer
	 */
	public IPAddressAttribute getPrimaryAuthServer() {
		return m_primaryAuthServer;
	}

	/**
	 * @param primaryAuthServer the m_primaryAuthServer to set
	 */
	public void setPrimaryAuthServer(IPAddressAttribute primaryAuthServer) {
		// The setters store the given reference itself, so later changes made through that object
		// show up in this template.
		m_primaryAuthServer = primaryAuthServer;
	}

	/**
	 * @return the m_primaryAuthPort
	 */
	public IntegerAttribute getPrimaryAuthPort() {
		return m_primaryAuthPort;
	}

	/**
	 * @param authPort the m_primaryAuthPort to set
	 */
	public void setPrimaryAuthPort(IntegerAttribute authPort) {
		m_primaryAuthPort = authPort;
	}

	/**
	 * @return the m_primaryAuthSecret
	 */
	public PasswordAttribute getPrimaryAuthSecret() {
		return m_primaryAuthSecret;
	}

	/**
	 * @param authSecret the m_primaryAuthSecret to set
	 */
	public void setPrimaryAuthSecret(PasswordAttribute authSecret) {
		m_primaryAuthSecret = authSecret;
	}

	/**
	 * @return the m_backupAuthServer
	 */
	public IPAddressAttribute getBackupAuthServer() {
		return m_backupAuthServer;
	}

	/**
	 * @param backupAuthServer the m_backupAuthServer to set
	 */
	public void setBackupAuthServer(IPAddressAttribute backupAuthServer) {
		m_backupAuthServer = backupAuthServer;
	}

	/**
	 * @return the m_backupAuthPort
	 */
	public IntegerAttribute getBackupAuthPort() {
		return m_backupAuthPort;
	}

	/**
	 * @param backupAuthPort the m_backupAuthPort to set
	 */
	public void setBackupAuthPort(IntegerAttribute backupAuthPort) {
		m_backupAuthPort = backupAuthPort;
	}

	/**
	 * @return the m_backupAuthSecret
	 */
	public PasswordAttribute getBackupAuthSecret() {
		return m_backupAuthSecret;
	}

	/**
	 * @param backupAuthSecret the m_backupAuthSecret to set
	 */
	public void setBackupAuthSecret(PasswordAttribute backupAuthSecret) {
		m_backupAuthSecret = backupAuthSecret;
	}

	/**
	 * @return the m_primaryAccServer
	 */
	public IPAddressAttribute getPrimaryAccServer() {
		return m_primaryAccServer;
	}

	/**
	 * @param primaryAccServer the m_primaryAccServer to set
	 */
	public void setPrimaryAccServer(IPAddressAttribute primaryAccServer) {
		m_primaryAccServer = primaryAccServer;
	}

	/**
	 * @return the m_primaryAccPort
	 */
	public IntegerAttribute getPrimaryAccPort() {
		return m_primaryAccPort;
	}

	/**
	 * @param primaryAccPort the m_primaryAccPort to set
	 */
	public void setPrimaryAccPort(IntegerAttribute primaryAccPort) {
		m_primaryAccPort = primaryAccPort;
	}

	/**
	 * @return the m_primaryAccSecret
	 */
	public PasswordAttribute getPrimaryAccSecret() {
		return m_primaryAccSecret;
	}

	/**
	 * @param primaryAccSecret the m_primaryAccSecret to set
	 */
	public void setPrimaryAccSecret(PasswordAttribute primaryAccSecret) {
		m_primaryAccSecret = primaryAccSecret;
	}

	/**
	 * @return the m_backupAccServer
	 */
	public IPAddressAttribute getBackupAccServer() {
		return m_backupAccServer;
	}

	/**
	 * @param backupAccServer the m_backupAccServer to set
	 */
	public void setBackupAccServer(IPAddressAttribute backupAccServer) {
		m_backupAccServer = backupAccServer;
	}

	/**
	 * @return the m_backupAccPort
	 */
	public IntegerAttribute getBackupAccPort() {
		return m_backupAccPort;
	}

	/**
	 * @param backupAccPort the m_backupAccPort to set
	 */
	public void setBackupAccPort(IntegerAttribute backupAccPort) {
		m_backupAccPort = backupAccPort;
	}

	/**
	 * @return the m_backupAccSecret
	 */
	public PasswordAttribute getBackupAccSecret() {
		return m_backupAccSecret;
	}

	/**
	 * @param backupAccSecret the m_backupAccSecret to set
	 */
	public void setBackupAccSecret(PasswordAttribute backupAccSecret) {
		m_backupAccSecret = backupAccSecret;
	}

	/**
	 * @return the m_accFailureAction
	 */
	public IntegerAttribute getAccFailureAction() {
		return m_accFailureAction;
	}

	/**
	 * @param accFailureAction the m_accFailureAction to set
	 */
	public void setAccFailureAction(IntegerAttribute accFailureAction) {
		m_accFailureAction = accFailureAction;
	}

	/**
	 * @return the m_srvTimeout
	 */
	public IntegerAttribute getSrvTimeout() {
		return m_srvTimeout;
	}

	/**
	 * @param srvTimeout the m_srvTimeout to set
	 */
	public void setSrvTimeout(IntegerAttribute srvTimeout) {
		m_srvTimeout = srvTimeout;
	}

	/**
	 * @return the m_srvRetries
	 */
	public IntegerAttribute getSrvRetries() {
		return m_srvRetries;
	}

	/**
	 * @param srvRetries the m_srvRetries to set
	 */
	public void setSrvRetries(IntegerAttribute srvRetries) {
		m_srvRetries = srvRetries;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
		
		// True on the first flagged attribute among all fifteen fields. The order of the checks
		// affects only how many isEnabled calls run, not the result. A field set to null through
		// its setter makes this throw NullPointerException.
		if (m_primaryAccServer.isEnabled()) {
			return true;
		}

		if (m_primaryAccPort.isEnabled()) {
			return true;
		}

		if (m_primaryAccSecret.isEnabled()) {
			return true;
		}

		if (m_backupAccServer.isEnabled()) {
			return true;
		}

		if (m_backupAccPort.isEnabled()) {
			return true;
		}
		
		if (m_backupAccSecret.isEnabled()) {
			return true;
		}
		
		if (m_primaryAuthServer.isEnabled()) {
			return true;
		}

		if (m_primaryAuthPort.isEnabled()) {
			return true;
		}

		if (m_primaryAuthSecret.isEnabled()) {
			return true;
		}

		if (m_backupAuthServer.isEnabled()) {
			return true;
		}

		if (m_backupAuthPort.isEnabled()) {
			return true;
		}
		
		if (m_backupAuthSecret.isEnabled()) {
			return true;
		}
		
		if (m_srvRetries.isEnabled()) {
			return true;
		}	
		
		if (m_srvTimeout.isEnabled()) {
			return true;
		}		
		
		if (m_accFailureAction.isEnabled()) {
			return true;
		}		
					
		return false;
	}

}
