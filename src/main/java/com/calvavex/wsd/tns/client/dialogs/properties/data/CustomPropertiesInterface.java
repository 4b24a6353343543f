package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 * An interface which must be implemented by objects wanting to make queries
 * to the properties and data reference classes
 */
public interface CustomPropertiesInterface
{
	/**
	 * Return the custom property data which applies to the item
	 *
	 * @param id the ID of the item whose custom properties are requested
	 * @return CustomDataInterface for the item ID specified
	 */
	CustomDataInterface getCustomProperties(DRItemID id);

	/**
	 * Add a custom data reference to the properties manager
	 *
	 * @param cdi an object which implements the CustomDataInterface interface
	 */
	void addCustomProperties(CustomDataInterface cdi);

	/**
	 * Get access to the server
	 *
	 * @return ServerSession object
	 */
	ServerSession getServer();

	/**
	 * Callback used after pre-validation has been completed
	 *
	 * @param preValidationEvent the result of the pre-validation
	 */
	void customPropertyPreValidated(PreValidationEvent preValidationEvent);

	/**
	 * Callback used after validation has been completed
	 */
	void customPropertyValidated();

	/**
	 * @return the BVCFrame this properties dialog is associated with
	 */
	BVCFrame getParentFrame();
}
