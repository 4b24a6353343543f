package com.calvavex.wsd.tns.server.models.webcache.pddproprietary;

/**
 * This interface defines the constant strings used when communicating
 * with the Web Cache Redirector device.
 */
public interface NMPddProprietaryWebcacheConsts
{
	// the constants that represent the SNMP MIB attributes
	// retrieves the current web cache mode
	public static final String WEB_CACHE_GET_MODE = "webCacheMode";

	// sets the web cache mode
	public static final String WEB_CACHE_SET_MODE = "webCacheRequestedMode";

	// retrieves the default gateway IP address of the web cache
	public static final String WEB_CACHE_DEFAULT_GATEWAY = "extNetConfigDefaultGateway";

	// restarts the traffic server of the web cache
	public static final String WEB_CACHE_RESTART_TRAFFIC_SERVER = "webCacheRestartTrafficServer";

	// the names of the different operational modes
	public static final String WEB_CACHE_PROXY_MODE = "proxyMode";
	/**
	 * Mode strings are compared with equals against the device reply, so they must match its
	 * values exactly, including case.
	 */
	public static final String WEB_CACHE_TRANSPARENT_MODE = "transparentMode";
	/**
	 * This is only ever read back as mode 3; setCachingMode never requests it.
	 */
	public static final String WEB_CACHE_INLINE_MODE = "transparentInlineMode";

	// traffic server restart modes
	public static final String WEB_CACHE_TRAFFIC_SERVER_RESTART_MODE = "restart";
	/**
	 * Used both when sending and when decoding replies: noAction maps to 1 and restart to 2.
	 */
	public static final String WEB_CACHE_TRAFFIC_SERVER_NO_ACTION = "noAction";

	// a lot of 0 instances here to shorten the code...
	public static final String ZERO_INDEX = "0";	

	// the index for the default gateway of the web cache.
	public static final String DEFAULT_GATEWAY_INDEX = "101";
}
