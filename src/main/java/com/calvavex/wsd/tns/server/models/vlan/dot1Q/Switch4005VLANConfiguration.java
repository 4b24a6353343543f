/*
 * Raises this device's SNMP retry count and timeout before each create or edit, then puts them
 * back when the client callback fires. The multipliers come from a resource bundle. The values in
 * force before the raise are saved in the three m_old fields and written back by decreaseTimeouts.
 * A raise must therefore come before its restore, and each request expects exactly one
 * performClientCallback.
 */
package com.calvavex.wsd.tns.server.models.vlan.dot1Q;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMEditVLANsData;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * This model element provides the configuration capability for switch 4005.
 */
public class Switch4005VLANConfiguration extends Sw4300VLANConfiguration {

	/**
	 * Resource bundle that holds the two multiplier strings named below.
	 */
	public static final String RESOURCE_FILE = "com.calvavex.wsd.tns.server.models.vlan.dot1Q.Switch4005";
	public static final String RES_TIMEOUT = "IDS_TIMEOUT_MULTIPLYER";
	public static final String RES_RETRIES = "IDS_RETRY_MULTIPLYER";
	/**
	 * Retry and timeout values saved before multiplying, so they can be written back after the
	 * callback.
	 */
	private int m_oldRetries;
	private int m_oldTimeout;
	private boolean m_oldUseDefaults; // use-defaults setting to restore after configuring
	
	public void createVLAN(
		NMCreateVLANData vlanCreateData,
		boolean isIPInterfaceToBeCreatedLater,
		NMConfigurationEventInterface client,
		CMCommandQueue responseThread)
	{
		// Raised before delegating, so the SNMP traffic of the request already uses the larger
		// values.
		increaseTimeouts();
		super.createVLAN(vlanCreateData, isIPInterfaceToBeCreatedLater, client, responseThread);
	}
	
	public void editVLANs(
		NMEditVLANsData editsToBeMadeToVLANs,
		NMConfigurationEventInterface client,
		CMCommandQueue responseThread)
	{
		increaseTimeouts();
		super.editVLANs(editsToBeMadeToVLANs, client, responseThread);
	}
	
	/**
	 * The original values are put back before the client is told, so the client sees normal
	 * settings again.
	 */
	protected void performClientCallback() {
		decreaseTimeouts();
		super.performClientCallback();		
	}
	
	protected void performClientCallback(int error) {
		decreaseTimeouts();
		super.performClientCallback(error);		
	}
	
	private void increaseTimeouts() {
		RetryTimeoutValueFactory factory = RetryTimeoutValueFactory.getInstance();
		// Looks up the retry and timeout values for this node only, so only this device is
		// affected.
		InheritedRetryTimeoutValue values = factory.getDeviceRetryTimeoutValue((DRNodeID) m_nodeInfo.getId());
		if (values instanceof InheritedRetryTimeoutValueForDevices) {
			// The flag is saved only for the device-specific value type; for other types
			// m_oldUseDefaults keeps its earlier value.
			m_oldUseDefaults = ((InheritedRetryTimeoutValueForDevices) values).isUsingDefaults();
			((InheritedRetryTimeoutValueForDevices) values).setUseDefaults(false); // start with our own	
		}
		m_oldRetries = values.getSnmpRetries();
		m_oldTimeout = values.getSnmpTimeout();
		ResourceHandler res = ResourceHandler.getResourceHandler(RESOURCE_FILE);
		// The resource strings must be plain integers, or parseInt throws and the request is not
		// sent.
		int retryMultiplier = Integer.parseInt(res.getString(RES_RETRIES));
		int timeoutMultiplier = Integer.parseInt(res.getString(RES_TIMEOUT));
		// Example: 3 retries with multiplier 2 become 6, and a timeout of 5000 with multiplier 3
		// becomes 15000.
		values.setSnmpRetries(m_oldRetries * retryMultiplier);
		values.setSnmpTimeout(m_oldTimeout * timeoutMultiplier);
	}
	
	/**
	 * Writes back the values saved by increaseTimeouts and does not read the current ones, so it
	 * is only correct after a matching increase.
	 */
	private void decreaseTimeouts() {
		RetryTimeoutValueFactory factory = RetryTimeoutValueFactory.getInstance();
		InheritedRetryTimeoutValue values = factory.getDeviceRetryTimeoutValue((DRNodeID) m_nodeInfo.getId());
		values.setSnmpRetries(m_oldRetries);
		values.setSnmpTimeout(m_oldTimeout);
		// The use-defaults flag is restored only for the device-specific type, the same type whose
		// flag increaseTimeouts switched off.
		if (values instanceof InheritedRetryTimeoutValueForDevices) {
			((InheritedRetryTimeoutValueForDevices) values).setUseDefaults(m_oldUseDefaults);
		}		
	}
}
