/*
 * Holds the contents of an SNMP request or response: an ordered list of variable bindings, a
 * message type, the device uptime, and an error status and index. Bindings can be added from a
 * bare OID, which skips duplicates, or from a network result. A result that is not OK sets the
 * error fields, but only for the first failure. reset clears the bindings, uptime and error fields
 * so one instance can be reused.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Mimics a PDU in SNMP onto which one can build
 */
public class SNMPPDU 
{
    private Vector m_vbs = new Vector();
    /**
     * Starts at 1, the same value as GET_REQ_MSG. reset never changes it, so a reused PDU keeps
     * its last type.
     */
    private byte  m_type = 1;
    private long  m_sysUpTime = 0;
    /**
     * The no-error value is 6, not 0, so code must compare against SNMP_ERR_NOERROR rather than
     * test for zero.
     */
    private int   m_errorStatus = SNMP_ERR_NOERROR;
    /**
     * This is the 1-based position of the first failing binding. Zero means no binding has failed.
     */
    private int   m_errorIndex = 0;
    
	/* 
	 * Flag for removing the .0 zero index at the end of table attributes
	 */
	private boolean m_removeZeroTableIndex;
	
    public final static byte GET_REQ_MSG = 1;
    public final static byte GETNEXT_REQ_MSG = 2;
    public final static byte SET_REQ_MSG = 3;

    public final static int SNMP_ERR_BADVALUE = 1;
    public final static int SNMP_ERR_NOSUCHNAME = 2;
    public final static int SNMP_ERR_READONLY = 3;
    public final static int SNMP_ERR_TOOBIG = 4;
    public final static int SNMP_ERR_GENERR = 5;
    public final static int SNMP_ERR_NOERROR = 6;
    public final static int TIMEOUT_ERROR = 7;
    
    public SNMPPDU()
    {
        reset();
		/* by default, set the remove zero index flag to false */
		m_removeZeroTableIndex = false;
    }
    
    /**
     * Add an OID without any value.
     */
    public void addOID(NWObjectID oid)
    {
        boolean found = false;
        
        Enumeration e = m_vbs.elements();
        while (e.hasMoreElements())
        {
            // This is a linear scan, so each add costs time in proportion to the bindings already
            // held. An OID that compares equal to an existing one is dropped silently.
            if (((SNMPVarBind) e.nextElement()).getOID().compareTo(oid) == 0)
            {
                found = true;
                break;
            }
        }
        if (!found)
        {
            m_vbs.addElement(new SNMPVarBind(oid));
        }
    }    
    
    public void addVarBind(SNMPVarBind vb)
    {
        m_vbs.addElement(vb);
    }

    // package private so that it is only used in this context
    void addVarBind(NWValueInfo valInfo)
    {
        // Only the first failure is recorded, because the status check blocks later ones. For
        // example, if two bindings are held and the third fails, the error index becomes 3. A
        // later failing fifth binding leaves it at 3.
        if ((valInfo.getResult() != NWValue.NWR_OK)
                && (m_errorStatus == SNMP_ERR_NOERROR))
        {
            m_errorStatus = convertErrorStatus(valInfo.getResult());
            m_errorIndex = m_vbs.size() + 1;
        }
        m_vbs.addElement(new SNMPVarBind(valInfo));
    }

    // Maps a network layer result code to an SNMP error status
    private int convertErrorStatus(int nwError)
    {
        int res = SNMP_ERR_NOERROR;

        switch (nwError)
        {
        case NWValue.NWR_OK:
            res = SNMP_ERR_NOERROR;
            break;
        case NWValue.NWR_ERR_NO_SUCH_NAME:
            res = SNMP_ERR_NOSUCHNAME;
            break;
        case NWValue.NWR_ERR_BAD_VALUE:
            res = SNMP_ERR_BADVALUE;
            break;
        case NWValue.NWR_ERR_READ_ONLY:
            res = SNMP_ERR_READONLY;
            break;
        case NWValue.NWR_ERR_TOOBIG:
            res = SNMP_ERR_TOOBIG;
            break;
        case NWValue.NWR_ERR_GENERAL:
            res = SNMP_ERR_GENERR;
            break;
        // Any result code not listed here, including unknown ones, is reported as a general error.
        default:
            res = SNMP_ERR_GENERR;
            break;
        }
        return res;
    }

    public void setType(byte type)
    {
        m_type = type;
    }

    public byte getType()
    {
        return m_type;
    }

    // Will return the actual reference
    public Vector getVarBinds()
    {
        return m_vbs;
    }

    public boolean isEmpty()
    {
        return m_vbs.size() == 0;
    }

    public void setSysUpTime(long upTime)
    {
        m_sysUpTime = upTime;
    }

    public long getSysUpTime()
    {
        return m_sysUpTime;
    }

    public int getErrorStatus()
    {
        return m_errorStatus;
    }

    public void setErrorStatus(int error)
    {
        m_errorStatus = error;
    }

    public int getErrorIndex()
    {
        return m_errorIndex;
    }

    public void reset()
    {
        // The type and the zero-index flag are left as they are, so callers that reuse a PDU must
        // set them again if needed.
        m_errorStatus = SNMP_ERR_NOERROR;
        m_errorIndex = 0;
        m_vbs.removeAllElements();
        m_sysUpTime = 0;
    }
    
	public boolean getRemoveZeroTableIndex()
	{
		return(m_removeZeroTableIndex);
	}
	
	public void setRemoveZeroTableIndex(boolean removeZeroTableIndex)
	{
		m_removeZeroTableIndex = removeZeroTableIndex;
	}	
}
