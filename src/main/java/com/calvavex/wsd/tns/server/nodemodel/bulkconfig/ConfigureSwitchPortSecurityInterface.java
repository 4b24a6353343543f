package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Port security results come back through a SecurePortsEventInterface callback, not as return
 * values.
 */
public interface ConfigureSwitchPortSecurityInterface extends ConfigureFeatureInterface {
	/**
	 * Must match this interface's fully qualified name; update it on rename or move.
	 */
	final static String NAME = "com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSecurityInterface";
	
	/** Retrieves the current secure address settings on the ports specified by selected ports. Even
	 * if no addresses are found on the selected ports, a blank entry for that port will be returned by the data handler. When this 
	 * operation is complete, the data handler callback interface will be executed. 
	 * @param target a callback interface to call when the data is retrieved
	 * @param cbData opaque data to be passed to the callback interface along with the retrieved data
	 * @param cmdQueue the command queue to register the action object with */
	void getSecurePorts(SecurePortsEventInterface target, Object cbData, CMCommandQueue cmdQueue);
}
