package com.calvavex.wsd.tns.baseapipublic.database;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

public interface  BaseApi_DBInfoEventInterface {

	//constants for various events which might cause this to be
	// triggered
	public static final int HAVE_INFO = 0;
	/**
	 * Any code other than HAVE_INFO is a failure, and deviceInfo may then be null.
	 */
	public static final int ERR_TIMEOUT = 1;
	public static final int ERR_IP_TABLE = 2;
	public static final int ERR_LOADING_CLASS = 3;
	/**
	 * ERR_GENERAL is -1, outside the 0 to 3 range of the other codes.
	 */
	public static final int ERR_GENERAL = -1;

	/**
	 * Handle the event
	 * 
	 * @param deviceInfo BaseApi_DBDeviceInterface if known, otherwise null
	 * @param err Type of event
	 * @param deviceID ID of relevant device
	 * @param context what the caller passed in
	 */
	
	public void handleInfoEvent(BaseApi_DBDeviceInterface deviceInfo, 
			int err, BaseApi_DRItemIDInterface deviceID, Object context );
}
