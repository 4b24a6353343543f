/*
 * Builds an SNMPv1 trap PDU from an NWTrapEvent, sends it to a destination address over the
 * session's SnmpSession, then fires the request's completion event. doRequest points the session
 * at the trap port for one send, fills fixed enterprise, trap-type and time fields, copies the
 * trap's variables, sends, notifies, and restores the port.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpAPI;
import Snmp.SnmpException;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;
import Snmp.SnmpVar;
import Snmp.SnmpVarBind;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.net.InetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NWSendTrapReq extends NWBaseRequest
{
    private NWTrapEvent                         m_trap;
    private DRIpAddress                         m_destAddr;

    public static final int                                 DEFAULT_PORT = 162;
    public static final String                              ENTERPRISE = ".1.3.6.1.4.1.43";
    /**
     * Generic-trap value meaning enterprise-specific; NWSnmpSession compares incoming trap types
     * against it to choose between generic and specific type.
     */
    public static final int                                 ENTERPRISE_SPECIFIC = 6;
    public static final int                                 SPECIFIC_TRAP = 92;
    public static final int                                 PLACEBO_TIMETICKS = 100;

    private static Logger   s_logger = Logger.getLogger(NWSendTrapReq.class.getName());

    public NWSendTrapReq(NWSnmpSession session, NWSnmpEvent snmpEvent, DRIpAddress destAddr, NWTrapEvent trap)
    {
        super(3, session, snmpEvent);

        m_trap = trap;
        m_destAddr = destAddr;
    }

    public void setTrap(NWTrapEvent trap)
    {
        m_trap = trap;
    }

    public NWTrapEvent getTrap()
    {
        return m_trap;
    }

    public void doRequest()
    {
        SnmpAPI api = getSession().getAPI();
        SnmpSession session = getSession().getSnmpSession();
        // remote_port is changed on the session object returned by getSnmpSession, so its prior
        // value is saved here and written back at the end.
        int preservePort = session.remote_port;

        session.remote_port = DEFAULT_PORT;

        SnmpPDU pdu = new SnmpPDU(api);

        // Same command value that NWSnmpSession.callback treats as an SNMPv1 trap.
        pdu.command = -92;
        pdu.enterprise = new SnmpOID(ENTERPRISE);
        pdu.time = PLACEBO_TIMETICKS;
        pdu.specific_type = SPECIFIC_TRAP;
        pdu.trap_type = ENTERPRISE_SPECIFIC;

        // A failed lookup of either address is only logged at debug level; the PDU is still sent
        // with whichever address fields were set.
        try
        {
            String ipStr = m_destAddr.toString();
            pdu.address = InetAddress.getByName(ipStr);

            String srcAddr = m_trap.getSourceAddr().toString();
            pdu.agent_addr = InetAddress.getByName(srcAddr);
        }
        catch (Exception ex)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "error in one or more required fields: ", ex);
        }

        // Varbinds keep the trap's order; each raw value must be an SnmpOID or SnmpVar or the cast
        // throws.
        for (int i = 0; i < m_trap.getNumVars(); i++)
        {
            SnmpVarBind varbind = new SnmpVarBind();

            varbind.oid = (SnmpOID) m_trap.getVarOID(i).getRawValue();
            varbind.variable = (SnmpVar) m_trap.getVarValue(i).getRawValue();

            pdu.variables.add(varbind);
        }

        // A send failure is only logged and does not stop the notification or the port restore.
        try
        {
            session.send(pdu);
        }
        catch (SnmpException e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Sending PDU" + e.getMessage(), e);
        }

        notifyClient();

        session.remote_port = preservePort;
    }

    /**
     * A null event skips notification, and m_bNotified turns repeat calls into no-ops.
     */
    protected void notifyClient()
    {
        //    Notify client only once.
        if (m_snmpEvent != null && !m_bNotified)
        {
            m_snmpEvent.execute();
            m_bNotified = true;
        }
    }
}
