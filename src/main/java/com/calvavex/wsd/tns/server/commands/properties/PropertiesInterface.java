/*
 * Declares the properties commands: resolving unit numbers from MAC addresses and updating unit
 * community strings, each reporting its outcome through a ServerEventHandler callback.
 */
package com.calvavex.wsd.tns.server.commands.properties;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Vector;

public interface PropertiesInterface extends ServerCmdInterface
{
    /**
     * Fully qualified name of the class that implements this interface.
     */
    public static final String IMPL_NAME =
        "com.calvavex.wsd.tns.server.commands.properties.PropertiesSrvCommand";

    /**
     * The returned result only acknowledges the request; unit numbers arrive later in a
     * PropertiesEvent sent to cbObj.
     */
    public ServerCmdResult getUnitNumberFromMacAddress(Vector macAddresses,
                                                       ServerEventHandler cbObj)
        throws ServerException;

    public ServerCmdResult updateCommunityStringsForUnits(DRNodeInfo nodeInfo,
                                                          ServerEventHandler cbObj)
        throws ServerException;
}
