/*
 * Tracks one attribute of an NWRequest as it is read, possibly over several responses walking a
 * table under the attribute's MIB node. Each notifyResponse call checks that the returned OID
 * still lies under the node, records the row index and value in the request, counts rows against
 * the scope, and updates the attribute's result at its scope and at SCOPE_THIS. Its boolean return
 * tells the caller whether the walk is finished.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpVarBind;

public class NWSubReqItem
{
    private int         m_reqType;
    private NWRequest   m_nwReq;
    private NWValue     m_value;
    /**
     * Starts as a clone of the requested index and is overwritten with each returned row index.
     */
    private NWObjectID  m_lastIndex;
    private int         m_count;
    /**
     * Outside SCOPE_TABLE, this value is also the row limit that m_count is compared with.
     */
    private int         m_scope;
    private NWAttribInfo    m_attrInfo;

    public NWSubReqItem(int reqType, NWRequest nwreq, int scope, NWValue value)
    {
        m_reqType = reqType;
        m_nwReq = nwreq;
        m_value = value;
        m_lastIndex = (NWObjectID) value.getIndexObj().clone();

        m_count = 0;
        m_scope = scope;
        m_attrInfo = new NWAttribInfo();
    }

    public NWMibNode getMibNode()
    {
        return m_value.getMibNode();
    }

    public NWMibVar getValue()
    {
        return m_value.getValueObj();
    }

    public NWObjectID getLastIndex()
    {
        return m_lastIndex;
    }

    public int getScope()
    {
        return m_scope;
    }

    public boolean notifyResponse(int result, SnmpVarBind vb)
    {
        boolean bFinished = true;

        boolean bSuccess = false;

        String attr = m_value.getMibNode().toString();

        if (result == NWValue.NWR_OK)
        {
            bSuccess = true;
            bFinished = false;
        
            long[] nodeOID = m_value.getMibNode().getOID().getLongArray();
            long[] vbOID = (long[]) vb.oid.toValue();

            // The reply OID must start with the node OID. For example, node {1,2,3} with reply
            // {1,2,3,5,1} gives index {5,1}, while {1,2,4,0} or {1,2} ends the walk without
            // success.
            if (vbOID.length >= nodeOID.length)
            {
                for (int i = 0; i < nodeOID.length; i++)
                {
                    if (nodeOID[i] != vbOID[i])
                    {
                        bFinished = true;
                        bSuccess = false;

                        break;
                    }
                }
            }
            else
            {
                bFinished = true;
                bSuccess = false;
            }

            if (bSuccess)
            {
                long[] index = new long[vbOID.length - nodeOID.length];

                for (int i = nodeOID.length; i < vbOID.length; i++)
                    index[i - nodeOID.length] = vbOID[i];

                m_lastIndex.setValue(index);

                String strValue = null;
                NWMibVar valueObj = NWMibVar.createFromRaw(m_value.getMibNode(), vb.variable);

                if (valueObj != null)
                {
                    strValue = valueObj.toString();
                    m_nwReq.addAttribute(attr, NWRequest.SCOPE_THIS, m_lastIndex.toString(), strValue, result);
                }
                else
                {
                    bSuccess = false;
                }

                // A row whose value could not be converted still counts toward the limit.
                m_count++;

                if (m_scope != NWRequest.SCOPE_TABLE)
                {
                    if (m_count >= m_scope) bFinished = true;
                }
            }
        }

        // A failed single-instance read is recorded against the originally requested index, with
        // plain OK turned into an error.
        if (m_scope == NWRequest.SCOPE_THIS && !bSuccess)
        {
            bFinished = true;

            if (result == NWValue.NWR_OK) result = NWValue.NWR_ERR;
            m_nwReq.addAttribute(attr, NWRequest.SCOPE_THIS, m_value.getIndexObj().toString(), null, result);
        }

        // For walks, no-such-name marks the end of the table rather than an error.
        if (m_scope != NWRequest.SCOPE_THIS && result == NWValue.NWR_ERR_NO_SUCH_NAME)
            result = NWValue.NWR_OK;

        // Only OK or NO_VALUE results are overwritten, so an error already recorded for the
        // attribute stays.
        if (m_nwReq.getAttribute(attr, m_scope, m_attrInfo))
        {
            if (m_attrInfo.getResult() == NWValue.NWR_OK || m_attrInfo.getResult() == NWValue.NWR_NO_VALUE)
                m_nwReq.setResult(attr, m_scope, result, (NWObjectID) null);
        }

        if (m_scope != NWRequest.SCOPE_THIS &&
            m_nwReq.getAttribute(attr, NWRequest.SCOPE_THIS, m_attrInfo))
        {
            if (m_attrInfo.getResult() == NWValue.NWR_OK || m_attrInfo.getResult() == NWValue.NWR_NO_VALUE)
                m_nwReq.setResult(attr, NWRequest.SCOPE_THIS, result, (NWObjectID) null);
        }

        return bFinished;
    }
}
