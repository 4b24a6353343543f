package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

/**
 *  Class provides access to the bridge related Layer1 variables of a port:
 *  the port VLAN id and the spanning tree state.
 */
public class Layer1BridgeInfo {
    protected int m_vlanId = 0;
    protected int m_spanningTreeState = 0;
    /**
     *  Constructor
     */
    public Layer1BridgeInfo() {}

    /**
     * Reads from the buffer and decodes individual fields held in the buffer, converting to a
     * different internal representation for direct access.
     * @param buff The buffer
     * @param bReadNameVal whether or not to read the name value
     * @return true if successful
     */
    public boolean read(ADBuffer buff, boolean bReadNameVal) {
        boolean retVal = false;
        int tmpNameVal = 0;
        //Check for name since Layer1BridgeInfo may be implicitly read w/o name
        if ( bReadNameVal ) {
            // A true result from decodeName aborts the read with false. The decoded name is not
            // kept.
            if ( ADUtils.decodeName(buff, tmpNameVal) ) return retVal;
        }
        StringBuffer stringBuff = new StringBuffer();
        long stringLength = ADUtils.getOctetString(buff, stringBuff );
        // At least 5 octets are needed; octets 0 and 1 are skipped. The VLAN id is big-endian in
        // octets 2 and 3, so 0x01,0x2C gives 300. On failure, both fields keep their previous
        // values.
        if ( buff.getStatus() == 0 && stringBuff.length() >= 5 ) {
            m_vlanId = (stringBuff.charAt(2) << 8) + stringBuff.charAt(3);
            m_spanningTreeState = stringBuff.charAt(4);
            retVal = true;
        }
        return retVal;
    }

    public int getVlanId() {
        return m_vlanId;
    }

    public int getSpanningTreeState() {
        return m_spanningTreeState;
    }

    /**
     *  Outputs information about the Layer1BridgeInfo object.
     *
     *  @return object info
     */
    public String toString()
    {
        return new StringBuffer().append("Layer1BridgeInfo\n")
                .append("\tVLAN ID = ").append(m_vlanId)
                .append("\n\tSpanningTree State = ").append(m_spanningTreeState).toString();
    }

}
