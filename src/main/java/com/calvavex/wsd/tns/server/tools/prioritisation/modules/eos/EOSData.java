/*
 * Serializable holder for login credentials and a Vector of types. Username and password are kept
 * in CryptStringBuffer fields, once as current values and once as defaults, both seeded by the
 * constructor.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.util.data.CryptStringBuffer;

import java.io.Serializable;
import java.util.Vector;

public class EOSData implements Serializable {
	
	static final long serialVersionUID = 1437503819370120909L;
	
	protected CryptStringBuffer m_username;
	protected CryptStringBuffer m_password;
	protected CryptStringBuffer m_defaultUsername;
	protected CryptStringBuffer m_defaultPassword;

	protected Vector m_types;

	public EOSData(String username, String password) {
	    m_username = new CryptStringBuffer("");
	    m_password = new CryptStringBuffer("");
	    m_defaultUsername = new CryptStringBuffer("");
	    m_defaultPassword = new CryptStringBuffer("");
	    // Both pairs start from the same constructor arguments; only the current pair has setters,
	    // so the defaults keep their constructor values for the object's lifetime.
	    m_defaultUsername.setValue(username);
	    m_username.setValue(username);
	    m_defaultPassword.setValue(password);
	    m_password.setValue(password);
	    m_types = new Vector();
	}

	public String getUsername() {
	    return m_username.getValue();
	}

	public void setUsername(String username) {
	    m_username.setValue(username);
	}

	public String getPassword() {
	    return m_password.getValue();
	}

	public void setPassword(String password) {
	    m_password.setValue(password);
	}

	public String getDefaultUsername() {
	    return m_defaultUsername.getValue();
	}

	public String getDefaultPassword() {
	    return m_defaultPassword.getValue();
	}

	/**
	 * Returns the held Vector itself rather than a copy, so changes made by callers also change
	 * this object; setTypes likewise stores the caller's Vector as given.
	 */
	public Vector getTypes() {
	    return m_types;
	}

	public void setTypes(Vector types) {
	    m_types = types;
	}
	
	
}
