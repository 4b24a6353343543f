package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;

/**
 * The interface which all the custom data entities implement.
 * This is used by the properties dialog to retrieve user messages and validate data for
 * each tab page in an abstract manner.
 */
public interface CustomDataInterface {
	/**
	 * Set the items which this class is providing data for
	 * @param itemInfos the item info objects to add
	 */
	void setItemInfos(DRItemInfo[] itemInfos);

	/**
	 * Return the items which this class is providing data for
	 * @return DRItemInfo array representing the items derived from this custom information reference
	 */
	DRItemInfo[] getItemInfos();

	/**
	 * does this class apply to the item passed in
	 * @param itemID the item ID to check against
	 * @return boolean true if this custom class is valid for this id
	 */
	boolean appliesTo(DRItemID itemID);

	/**
	 * Do any pre-validation required for the item passed in
	 * @param cpi the interface for server validation callbacks
	 */
	void preValidate(CustomPropertiesInterface cpi);

	/**
	 * Validate the information contained in the item and if required, update the server
	 * with the information
	 * @param cpi the interface for server validation callbacks
	 */
	void validate(CustomPropertiesInterface cpi);
}
