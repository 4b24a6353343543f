package com.calvavex.wsd.tns.server.models.sizing.networklogin;

/**
 * Declarations used by the network login sizing model.
 */
public interface NMNetworkLoginSizingConsts {
	public static final String USER_NAME = "dot1xAuthSessionUserName";
	public static final String TERMINATE_CAUSE = "dot1xAuthSessionTerminateCause";
	/**
	 * Any other terminate cause means the session has ended and no user name is set.
	 */
	public static final String NOT_TERMINATED_YET = "notTerminatedYet";
}
