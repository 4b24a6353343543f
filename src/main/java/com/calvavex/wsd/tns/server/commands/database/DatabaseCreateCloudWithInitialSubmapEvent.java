/*
 * A database event of the create-cloud-with-initial-submap type, carrying the ID of the cloud
 * concerned along with the command result.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;

public class DatabaseCreateCloudWithInitialSubmapEvent extends DatabaseEvent{
	
	private DRCloudID m_cloudID;
	
	public DatabaseCreateCloudWithInitialSubmapEvent(DRCloudID cloudID, ServerCmdResult result) {
		// 49: create-cloud-with-initial-submap event type
		super(DatabaseEvent.CREATE_CLOUD_WITH_INITIAL_SUBMAP, result);
		m_cloudID = cloudID;
	}
	
	/**
	 * Returns the ID exactly as given to the constructor, null included.
	 */
	public DRCloudID getCloudID() {
		return m_cloudID;
	}
}
