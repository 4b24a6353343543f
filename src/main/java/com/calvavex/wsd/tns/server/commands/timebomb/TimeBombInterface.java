/*
 * Declares the command contract for evaluation-period and license-key handling, and the integer
 * codes for license-key checks that TimeBombPackageInfo stores.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.factory.AbstractServerFactory;

/***************************************************
 ** Class:TimeBombInterface
 ***************************************************/
public interface TimeBombInterface extends ServerCmdInterface
{
	/**
	 * Fully qualified class name held as a plain string, so a rename or move of that class is not
	 * caught by the compiler.
	 */
	String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand";
	/**
	 * Interface fields are initialized with the interface, so AbstractServerFactory must already
	 * supply registration information by then.
	 */
	String BASE_PACKAGE_ID = AbstractServerFactory.getInstance().getBaseRegistrationInformation().getPackagePrefix();

	/**
	 * Only 0 is valid: TimeBombPackageInfo.isLicenseKeyValid compares against this code alone.
	 */
	int LICENSE_KEY_VALID              =  0;
	int LICENSE_KEY_INVALID_CURR_VERSION = 1;
	int LICENSE_KEY_INVALID_LAST_REG_VERSION = 2;
	int LICENSE_KEY_INVALID_OTHER      = 3;
	int LICENSE_KEY_INVALID_PREFIX     = 4;

	ServerCmdResult getTimeBombInfo(ServerEventHandler handler) throws ServerException;

	ServerCmdResult setRegistered(String registrationInfo) throws ServerException;

	ServerCmdResult setLicenseKey(ServerEventHandler handler, String productCode, String licenseKey) throws ServerException;

	ServerCmdResult isValidLicenseKey(ServerEventHandler handler, String productCode, String licenseKey) throws ServerException;

	ServerCmdResult notifyExpired(String info) throws ServerException;

	ServerCmdResult getNotified(ServerEventHandler handler) throws ServerException;

	ServerCmdResult autoActivate(ServerEventHandler handler) throws ServerException;
}
