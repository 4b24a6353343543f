/*
 * Declares the device-registration requests a client can make; each takes the ServerEventHandler
 * that receives the outcome as events. NAME holds the fully qualified name of
 * DeviceRegistrationSrvCommand, the implementation in this package, where every method calls
 * execute() and returns a ServerCmdResult of 0, so the returned value never carries the result
 * itself.
 */
package com.calvavex.wsd.tns.server.commands.deviceregistration;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;

import java.util.Vector;

public interface DeviceRegistrationInterface extends ServerCmdInterface {

    /** Interface name. */
    public final static String NAME = "com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationSrvCommand";

    public ServerCmdResult updateDeviceRegistrationList(Vector devices, ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult updateDeviceRegistrationList(ServerEventHandler cbObj) throws ServerException;

    /**
     * registerNow travels with the device Vector to the registration controller in
     * DeviceRegistrationSrvCommand.
     */
    public ServerCmdResult addNewDevicesToDeviceRegistrationList(Vector devices, boolean registerNow, ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult getContactInformation(ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult setContactInformation(DRContactInformation contactInfo, ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult getDevicesThatHaveBeenRegistered(ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult getDevicesThatHaveNotBeenRegistered(ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult sendRegistrationData(ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult getShowNewDevicesFoundDialog(ServerEventHandler cbObj) throws ServerException;

    /**
     * The Boolean becomes the stored ShowNewDevicesFound setting; DeviceRegistrationSrvCommand
     * sends no event back for this request.
     */
    public ServerCmdResult setShowNewDevicesFoundDialog(Boolean showDialog, ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult cancelSendRegistrationData(ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult connectTo3ComServer(ServerEventHandler cbObj) throws ServerException;

    public ServerCmdResult getResponseFromServer(ServerEventHandler cbObj) throws ServerException;
}
