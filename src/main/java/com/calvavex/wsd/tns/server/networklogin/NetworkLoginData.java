/*
 * Builds a network login event context from an SNMP trap, or empty for later unpacking. The trap
 * constructor scans every variable binding: a binding whose OID starts with the address status
 * prefix has unit, port and MAC decoded from its trailing index, and one starting with the user
 * name prefix supplies the user from its octet string value. Later matching bindings overwrite
 * earlier ones, and fields stay null or zero if no binding matches. packParameters and
 * unpackParameters must keep the same field order so a packed context unpacks into identical
 * fields.
 */
package com.calvavex.wsd.tns.server.networklogin;

import com.calvavex.wsd.tns.server.events.nodelimit.EventContext;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NetworkLoginData implements EventContext {

    private static Logger s_logger = Logger.getLogger(NetworkLoginData.class.getName());

    public String m_user;
    public String m_mac;
    public int m_unitNum;
    public int m_portNum;

    private static final String ADDR_STATUS_OID = "1.3.6.1.4.1.43.10.22.2.1.4";
    private static final String USER_NAME_OID = "1.0.8802.1.1.1.1.2.4.1.9";

    public NetworkLoginData() {
    }

    public NetworkLoginData(TMTrapDataInterface trap) {
        try {
            for (int i=0; i < trap.getNumVars(); i++) {
                NWObjectID varOID = trap.getVarOID(i);
                if (varOID.toString().startsWith(ADDR_STATUS_OID)) {
                    // OID index ends with unit, port and the six MAC address octets
                    long[] val = varOID.getLongArray();
                    // The last eight OID components are unit, port and six MAC octets; an OID with
                    // fewer than eight components gives a negative index, and the exception is
                    // handled by the catch below.
                    int ind = val.length - 8;
                    m_unitNum = (int)val[ind++];
                    m_portNum = (int)val[ind++];

                    StringBuffer sb = new StringBuffer(17);
                    // Writes the first five octets, each followed by a dash, and leaves the last
                    // octet to be appended without one; octets 0,16,171,5,200,1 give
                    // "00-10-ab-05-c8-01", which is why the buffer is sized 17.
                    while (ind < val.length - 1) {
                        // Integer.toHexString drops leading zeros, so values below 16 are padded
                        // to keep two lowercase digits per octet.
                        if (val[ind] < 16)
                            sb.append("0");
                        sb.append(Integer.toHexString((int)val[ind++])).append("-");
                    }
                    if (val[ind] < 16)
                        sb.append("0");
                    sb.append(Integer.toHexString((int)val[ind]));
                    m_mac = sb.toString();
                } else if (varOID.toString().startsWith(USER_NAME_OID)) {
                    // A value that is not an NWOctetString throws ClassCastException, which falls
                    // to the same catch.
                    m_user = ((NWOctetString)trap.getVarValue(i)).toDisplayString();
                }
            }
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "NetworkLoginData: Trap in unexpected format ", e);
                s_logger.log(Level.DEBUG, trap);
            }
            // Only user and MAC are reset here; unit and port keep any values already decoded
            // before the failure, otherwise zero.
            m_user = "<unknown>";
            m_mac = "00-00-00-00-00-00";
        }
    }

    /**
     * Order is MAC, user, unit, port, matching unpackParameters.
     */
    public void packParameters(EventDataStringizer eds) {

        eds.addString(m_mac);
        eds.addString(m_user);
        eds.addInteger(m_unitNum);
        eds.addInteger(m_portNum);
    }

    /**
     * The version argument is not consulted; fields are read in the same order packParameters
     * wrote them.
     */
    public void unpackParameters(EventDataStringizer eds, int version) {

        m_mac       = eds.getString();
        m_user      = eds.getString();
        m_unitNum   = eds.getInteger();
        m_portNum   = eds.getInteger();
    }

    public String toString() {
        return "User: " + m_user + " MAC: " + m_mac + " Unit: " + m_unitNum + " Port: " + m_portNum;
    }
}
