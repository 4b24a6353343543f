/*
 * Device request event whose id is a command code from the constants below, numbered from zero
 * upward.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;

public class AUDeviceRequestEvent extends AUEvent
{

	/**
	 * Id given by the no-argument constructor when no command is named.
	 */
	public static final int AUCOMMAND_UNSPECIFIED           = 0;

	public static final int AUCOMMAND_FILE_TRANSFER         = 1;

	public static final int AUCOMMAND_DEVICE_WRITABLE       = 2;

	public static final int AUCOMMAND_CHECK_STATUS          = 3;

	public static final int AUCOMMAND_CHECK_INIT_STATUS     = 4;

	public static final int AUCOMMAND_DEVICE_READABLE		= 5;
	
	public static final int AUCOMMAND_CHECK_OPERATIONAL		= 6;
	
	public static final int AUCOMMAND_RESET					= 7;
	
	public static final int AUCOMMAND_COMMUNICATE_DEVICE	= 8;
	
	public static final int AU_DEV_REQ_DOWNLOAD_STATUS		= 9;

	
	/**
	 * Constructor for AUDeviceRequestEvent.
	 */
	public AUDeviceRequestEvent()
	{
		super();
		super.setId(AUCOMMAND_UNSPECIFIED);
	}

	/**
	 * The id is not checked against the constants, so any int is accepted.
	 */
	public AUDeviceRequestEvent(int id)
	{
		super();
		super.setId(id);
	}

	

}
