/*
 * Declares the active-users column and its getter.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

// Entry interface for usrUserManActiveUsers MIB group

public interface UsrUserManGroupEntry {
	/**
	 * Scalar column; UsrUserManGroup stores its row under index 0.
	 */
	static final MIBColumnDesc ACTIVE_USERS =
		new MIBColumnDesc("usrUserManActiveUsers");
	
	long getActiveUsers();
}
