/*
 * Event carrying node-limit figures for two node categories, non-phones and phones, plus a subnet
 * limit, created with event code 9 for DatabaseEvent. The constructor spreads its six counts into
 * three two-slot arrays indexed by NON_PHONES and PHONES.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public class DatabaseNodeLimitInfoEvent extends DatabaseEvent {
	public static final int NON_PHONES = 0;
	public static final int PHONES = 1;
	private static final int MAX_NODE_TYPES = 2;
	/**
	 * Slot 0 holds the non-phone value and slot 1 the phone value; MAX_NODE_TYPES fixes each array
	 * at two entries.
	 */
	int[] m_nodeLimit = new int[MAX_NODE_TYPES];
	int[] m_numNodes = new int[MAX_NODE_TYPES];
	int[] m_defaultNodeLimit = new int[MAX_NODE_TYPES];
	DRIpAddress m_subnetLimit;
	
	public DatabaseNodeLimitInfoEvent (
			int nonPhoneLimit,
			int numNonPhones,
			int phoneLimit,
			int numPhones, 
			int defaultNonPhoneNodeLimit,
			int defaultPhoneNodeLimit,
			DRIpAddress subnetLimit,
			ServerCmdResult result) {
		super (9, result );
		m_nodeLimit [NON_PHONES] = nonPhoneLimit;
		m_numNodes [NON_PHONES] = numNonPhones;
		m_nodeLimit [PHONES] = phoneLimit;
		m_numNodes [PHONES] = numPhones;
		m_defaultNodeLimit [NON_PHONES] = defaultNonPhoneNodeLimit;
		m_defaultNodeLimit [PHONES] = defaultPhoneNodeLimit;
		m_subnetLimit = subnetLimit;
	}
	//-------------------------------------------------------------//
	//--------------------   DATA ACCESSORS   ---------------------//
	//-------------------------------------------------------------//
	public DRIpAddress getSubnetLimit () { return (m_subnetLimit); }
	/**
	 * nodeType must be NON_PHONES or PHONES, and any other value throws
	 * ArrayIndexOutOfBoundsException. For example, getNodeLimit(PHONES) returns the constructor's
	 * phoneLimit.
	 */
	public int getNodeLimit (int nodeType) { return (m_nodeLimit [nodeType]); }
	public int getNumNodes (int nodeType) { return (m_numNodes [nodeType]); }
	public int getDefaultNodeLimit (int nodeType) { return (m_defaultNodeLimit [nodeType]); }
}
