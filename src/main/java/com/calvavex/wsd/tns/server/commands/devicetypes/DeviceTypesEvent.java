/*
 * Carries a device-type query result to an event handler: either a list of device types or a table
 * of all of them, plus the command result.
 */
package com.calvavex.wsd.tns.server.commands.devicetypes;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Hashtable;
import java.util.Vector;

public class DeviceTypesEvent extends ServerEvent
{
    /**
     * Each constructor sets just one of these two fields, so the getter for the other one returns
     * null.
     */
    Vector      m_deviceTypes   = null;
    Hashtable   m_allDTs        = null;
    
    /**
     * @clientCardinality 1
     * @supplierCardinality 1 
     */
    public DeviceTypesEvent(Vector deviceTypes, ServerCmdResult cmdResult){
        super(cmdResult);
        m_deviceTypes = deviceTypes;
    }
    
    /**
     * @clientCardinality 1
     * @supplierCardinality 1 
     */
    public DeviceTypesEvent(Hashtable allDTs, ServerCmdResult cmdResult){
        super(cmdResult);
        m_allDTs = allDTs;
    }

    public Vector getDevicetypes() {
        return m_deviceTypes;
    }

    public Hashtable getAllDTs() {
        return m_allDTs;
    }

}
