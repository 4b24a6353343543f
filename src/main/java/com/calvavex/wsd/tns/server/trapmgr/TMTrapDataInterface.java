package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWTimeticks;

/**
 * Interface to deliver trap information
 */
public interface TMTrapDataInterface
{

    /**
     * Get the notification name of the received trap.
     * 
     * @return the notification name
     */
    public DRDotDecString getNotifName();

    /**
     * Node ID of the sender of trap (when device is identifed).
     * 
     * @return device node id, null otherwise
     */
    public DRNodeID getNodeID();

    /**
     * Get the trap source address
     * 
     * @return the source address.
     */
    public DRIpAddress getSourceAddr();

    /**
     * Gets the community of the received trap.
     * 
     * @return the community
     */
    public String getCommunity();

    /**
     * Gets the timestamp of the received trap.
     * 
     * @return the timestamp
     */
    public NWTimeticks getTimeStamp();

    /**
     * Gets the enterprise of the received trap.
     * 
     * @return the enterprise
     */
    public NWObjectID getEnterprise();

    /**
     * Gets the number of variables in the varbind of the received trap.
     * 
     * @return the number of variables
     */
    public int getNumVars();

    /**
     * Gets the n-th varbind OID of the received trap.
     * 
     * @param n
     *            the index of the Vb wanted
     * @return the varbind OID
     */
    public NWObjectID getVarOID(int n);

    /**
     * Gets the n-th varbind value of the received trap.
     * 
     * @param n
     *            the index of the Vb wanted
     * @return the varbind value
     */
    public NWMibVar getVarValue(int n);

}
