package com.calvavex.wsd.tns.client.view.data;

import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * Represents a Device Displayed in a View.
 * 
 * Provides access to the Id of the Device in the database
 * 
 */
public class ViewDeviceInfo extends ViewInfo {

	/**
	 * Stays null until setDatabaseId is called; the constructor only stores the view identifier.
	 */
	private DRNodeID databaseId;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            the Id of the Device
	 */
	public ViewDeviceInfo(ViewDeviceID id) {

		super(id);
	}

	public DRNodeID getDatabaseId() {

		return databaseId;
	}

	public void setDatabaseId(DRNodeID databaseId) {

		this.databaseId = databaseId;
	}
}
