package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Community strings and access rights reach the caller only through a
 * CommunityAccessEventInterface callback.
 */
public interface ConfigureSwitchUserAccountsInterface extends ConfigureFeatureInterface {
	/**
	 * Must match this interface's fully qualified name; update it on rename or move.
	 */
	final static String NAME = "com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchUserAccountsInterface";
	
	/** Retrieves the current community strings from the switch and their access rights. When this 
	 * operation is complete the given callback object will be executed with the given data. 
	 * @param target a callback interface to call when the data is retrieved
	 * @param cbData opaque data to be passed to the callback interface along with the retrieved data
	 * @param cmdQueue the command queue to register the action object with
	 * @param author the author of the request */
	void getCommunityStringsToAccessRights(CommunityAccessEventInterface target, Object cbData, CMCommandQueue cmdQueue, String author);
	
}
