/*
 * Holds the per-node state for an SNMP type lookup. It keeps the node, the address being probed,
 * the collected IP and MAC vectors, and the last SNMP event. It also keeps a step counter, a flag
 * for leaving out the zero index, and a failure flag with one of the FAIL_ codes.
 */
package com.calvavex.wsd.tns.util.bulkrequester.snmptype;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;

import java.util.Vector;

public class BRSnmpTypeRequest extends BRRequest {

    private DRNodeInfo  m_nodeInfo;
    private NWSnmpEvent m_snmpEvent;
    private int         m_state;
    private boolean     m_failed;
    private DRIpAddress     m_ipAddress;
    private Vector      m_ipAddresses;
    private Vector      m_macAddresses;

    // failure status
    private int         m_failReason;

    // when set, the zero index is not used when requesting data
    private boolean m_bTryingNoZeroIndex;
    
    /**
     * Failure reason codes. A request holds FAIL_SUCCESS, which is 0, until setFailed is called.
     */
    public static final int FAIL_SUCCESS = 0;
    public static final int FAIL_SNMP_TIMEOUT = 1;
    public static final int FAIL_PARTIAL_SNMP = 2;
    public static final int FAIL_IP_TABLE_FILTER = 3;
    
    /**
     * The node must list at least one address, because element 0 becomes the probed address; an
     * empty vector throws ArrayIndexOutOfBoundsException. IP addresses start as an empty vector,
     * while MAC addresses stay null until they are set.
     */
    BRSnmpTypeRequest(DRNodeInfo nodeInfo){
        m_nodeInfo  = nodeInfo;
        m_state     = 0;
        m_ipAddresses = new Vector();
        m_failed = false;
        m_ipAddress = ((DRIpAddressInfo)m_nodeInfo.getIpAddresses().elementAt(0)).getIpAddress();
        m_failReason = FAIL_SUCCESS;
        m_bTryingNoZeroIndex = false;
    }

    /**
     * The state counter starts at 0 and changes only through incState and decState. There is no
     * bound, so it can go below zero.
     */
    public void incState(){
        m_state++;
    }

    public void decState(){
        m_state--;
    }

    /**
     * Sets whether the zero index should be left out
     * when requesting data
     */
    public void setTryingNoZeroIndex(boolean bDontUseZeroIndex)
    {
        m_bTryingNoZeroIndex = bDontUseZeroIndex;
    }
    
    public boolean getTryingNoZeroIndex()
    {
        return m_bTryingNoZeroIndex;
    }
    
    public int getState(){
        return m_state;
    }

    public DRNodeInfo getNodeInfo(){
        return m_nodeInfo;
    }

    public NWSnmpEvent getSnmpEvent(){
        return m_snmpEvent;
    }

    public Vector getMacAddresses(){
        return m_macAddresses;
    }

    /**
     * Stores the caller's vector itself. BRCB9000L3ModuleSnmpTypeExtension edits this stored
     * vector in place.
     */
    public void setMacAddresses(Vector macAddresses){
        m_macAddresses = macAddresses;
    }

    public Vector getIpAddresses(){
        return m_ipAddresses;
    }

    public void setIpAddresses(Vector ipAddresses){
        m_ipAddresses = ipAddresses;
    }

    public void setSnmpEvent(NWSnmpEvent snmpEvent){
        m_snmpEvent = snmpEvent;
    }

    public DRIpAddress getIpAddress(){
        return m_ipAddress;
    }

    /**
     * Each call overwrites the reason, so the last failure recorded wins. Nothing here clears the
     * flag.
     */
    public void setFailed(int reason){
        m_failed = true;
        m_failReason = reason;
    }

    public boolean getFailed(){
        return m_failed;
    }

    public int getFailReason(){
        return m_failReason;
    }
}
