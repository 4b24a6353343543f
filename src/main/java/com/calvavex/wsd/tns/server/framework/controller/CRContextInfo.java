package com.calvavex.wsd.tns.server.framework.controller;

import java.io.Serializable;

/**
 * Holds the context information for a client. The controller issues this
 * object to a client when it connects which the client must maintain and use
 * any time it talks to the controller. The controller in turn uses this to
 * verify that it is a valid connection and to determine what the client is
 * allowed to do.
 * 
 */
public class CRContextInfo implements Serializable {
	/** use default constructor */
	private CRContextInfo() {
	};

	/**
	 * Constructor.
	 * 
	 * @param user
	 *            The user login name
	 * @param level
	 *            The user's access level
	 */
	public CRContextInfo(String user, int level) {
		m_user = user;
		m_accessLevel = level;
	}

	/** Holds the user login name */
	String m_user;
	/** Holds the user's access level */
	int m_accessLevel;
}
