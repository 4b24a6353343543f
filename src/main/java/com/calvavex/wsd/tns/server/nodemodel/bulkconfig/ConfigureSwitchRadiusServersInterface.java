package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * The RADIUS accounting state is delivered to a RadiusServersEventInterface callback, not
 * returned.
 */
public interface ConfigureSwitchRadiusServersInterface extends ConfigureFeatureInterface {
	/**
	 * Must match this interface's fully qualified name; update it on rename or move.
	 */
	final static String NAME = "com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchRadiusServersInterface";
	
	/** Retrieves the current RADIUS Accounting status (enabled or disabled) on the switch. This information is obtained as a boolean (true if enabled, false if disabled). When this 
	 * operation is complete, the data handler callback interface will be executed. 
	 * @param target a callback interface to call when the data is retrieved
	 * @param cbData opaque data to be passed to the callback interface along with the retrieved data
	 * @param cmdQueue the command queue to register the action object with */
	void getRadiusEnabled(RadiusServersEventInterface target, Object cbData, CMCommandQueue cmdQueue);

}
