/*
 * Shared constants; the object name and port build the controller URL, and the client name is sent
 * on connect.
 */
package com.calvavex.wsd.tns.server.core;

public interface ServerConsts 
{
	public static final String REMOTEOP_PROPERTY_NAME = "com.calvavex.wsd.tns.server.remoteOperation";

      public static final String REMOTE_CONTROLLER_OBJNAME = "BTRemoteController";

      public static final int RMI_PORT_NUM = 2005;

      public static final String CLIENT_USER_NAME = "BT GUI Version 1";
}
