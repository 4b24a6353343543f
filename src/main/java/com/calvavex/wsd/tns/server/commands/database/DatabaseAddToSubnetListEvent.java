/*
 * Wraps a subnet list and a command result in a database event of the add-to-subnet-list type.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseAddToSubnetListEvent extends DatabaseEvent {

	Vector m_subnetList;

	public DatabaseAddToSubnetListEvent(Vector subnetList, ServerCmdResult result) {
		// 12: add-to-subnet-list event type
		super(DatabaseEvent.GETADDTOSUBNETLIST, result);
		// Holds the caller's vector reference, not a copy.
		m_subnetList = subnetList;
	}

	public Vector getSubnetList() {
		return m_subnetList;
	}

}
