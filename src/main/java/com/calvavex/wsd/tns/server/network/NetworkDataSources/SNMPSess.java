package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWMibNode;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * SNMPSess provides a session in which a series of SNMP actions are performed,
 * for instance, getting one or more groups of attributes from
 * a remote host.
 *
 * @see SNMPPDU
 */
public class SNMPSess {

	/**
	 * Logger is only consulted at DEBUG, when an attribute cannot be added to a request.
	 */
	private static Logger s_logger = Logger.getLogger(SNMPSess.class.getName());

    /**
     * These defaults are used if no community is set before the first send. They are copied into
     * the node info only once, so changing them after the first send has no effect.
     */
    private String m_readCommunity = "public";
    private String m_writeCommunity = "public";
    private SNMPClient m_client = null;
    private NWRequest m_request = null;
    private SNMPPDU m_pdu;
    private DRNodeInfo m_nodeInfo = null;
    private DRIpAddress m_ipAddr = null;
    private SNMPResponseHandler m_snmpRespHandler = new SNMPResponseHandler();

    public SNMPSess()
    {
    }

    /**
     * Set the address of the remote node.
     * @param name Peer name.
     */
    public void setPeername(String name)
    {
        // Each call replaces the address object, but the node info built on the first send keeps
        // the address it had then. Set the peer before sending.
        m_ipAddr = new DRIpAddress();
        m_ipAddr.setValue(name);
    }

    /**
     * Set the community name for use in SNMPv1 calls.
     * @param community The community name used for reads in v1.
     */
    public void setReadCommunity(String community)
    {
        m_readCommunity = community;
    }

    /**
     * Set the community name to be used for writes in v1.
     * @param community The community name used for writes in v1.
     */
    public void setWriteCommunity(String community)
    {
        m_writeCommunity = community;
    }

    /**
     * Set the client to call back when an async response comes in.
     * @param client The client to notify on completion of an
     *               SNMP request.
     */
    public void setClient(SNMPClient client)
    {
        m_client = client;
    }

    /**
     * Send an SNMP request; the response arrives in an async callback.
     * @param pdu The SNMP PDU to send.
     */
    public void send(SNMPPDU pdu)
    {
        send(pdu, 0);
    }

    /**
     * Send an SNMP request; the response arrives in an async callback.
     * @param pdu The SNMP PDU to send.
     * @param suppliedScope The scope of the variable to retrieve, or 0 to derive it from the PDU type.
     */
    public void send(SNMPPDU pdu, int suppliedScope)
    {
        m_pdu = pdu;
        // The node info, retry/timeout values and communities are fixed on the first send and
        // reused by every later send on this session.
        if (m_nodeInfo == null)
        {
            // Only create the nodeinfo thing if we have not done so already on a previous get/send.
            m_nodeInfo = new DRNodeInfo();
            Vector ipList = new Vector();
            DRIpAddressInfo ipInfo = new DRIpAddressInfo();
            ipInfo.setIpAddress(m_ipAddr);
            ipList.addElement(ipInfo);
            m_nodeInfo.setIpAddresses(ipList);
            InheritedRetryTimeoutValue retryTimeout;
            retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_ipAddr);
            // If no per-device retry/timeout value exists yet, ask the factory to create one and
            // carry its values into a device-level value.
            if (retryTimeout == null)
            {
                //Create a device instance of the retryTimeout
                retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_ipAddr, true);
                InheritedRetryTimeoutValueForDevices devVals = new InheritedRetryTimeoutValueForDevices(
                                                                retryTimeout.getSnmpRetries(),
                                                                retryTimeout.getSnmpTimeout(),
                                                                retryTimeout.getHttpTelnetRetries(),
                                                                retryTimeout.getHttpTelnetTimeout(),
                                                                true);
                retryTimeout = devVals;
            }
            DRMgmtInfo mgmtInfo = new DRMgmtInfo();
            mgmtInfo.setSnmpRead(m_readCommunity);
            mgmtInfo.setSnmpWrite(m_writeCommunity);
            mgmtInfo.setRetryTimeoutValues(retryTimeout);
            m_nodeInfo.setMgmtInfo(mgmtInfo);
        }
        // The request is reused across sends and cleared each time, so attributes from the
        // previous PDU never carry over.
        if (m_request == null)
        {
            m_request = new NWRequest(null, m_nodeInfo);
        }
        m_request.clear();
        m_request.setRemoveZeroTableIndex(pdu.getRemoveZeroTableIndex());
        int scope;
        // If they supply the scope then go with what the user wants
        if (suppliedScope == 0)
        {
            // PDU type 2 is a get-next, which uses the next scope
            if (pdu.getType() == SNMPPDU.GETNEXT_REQ_MSG)
            {
                scope = 1;
            }
            else
            {
                scope = 0; //normal
            }
        }
        else
        {
            scope = suppliedScope;
        }
        long[] index;

        for (int i = 0; i < pdu.getVarBinds().size(); i++)
        {
            SNMPVarBind vb = (SNMPVarBind) pdu.getVarBinds().elementAt(i);
            NWObjectID oid = vb.getOID();
            NWMibNode node;

            // The nearest MIB node splits the OID into a fixed part and an index. For example, OID
            // 1.3.6.1.2.1.2.2.1.2.5 with nearest node 1.3.6.1.2.1.2.2.1.2 gives indexLen 1 and
            // index {5}.
            node = NetworkAccess.getInst().getMibTree(null).findNearestNode(oid.getLongArray());
            long[] fixedPart = node.getOID().getLongArray();
            int indexLen = oid.getLongArray().length - fixedPart.length;

            // A get-next on an OID with no index part sends index {0} rather than an empty index.
            if ((indexLen == 0) && (pdu.getType() == SNMPPDU.GETNEXT_REQ_MSG))
            {
                index = new long[1];
                index[0] = 0;
            }
            else
            {
                index = new long[indexLen];
                for (int j = 0; j < indexLen; j++)
                {
                    index[j] = oid.getLongArray()[(fixedPart.length) + j];
                }
            }

            NWObjectID idx = new NWObjectID(index);
            // A failed add is only logged; the request is still sent without that attribute.
            if (!m_request.addAttribute(node.toString(),
                                        scope,
                                        idx,
                                        vb.getValue(),
                                        0, 0))
            {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                	s_logger.log(Level.DEBUG, "Failed to add attribute");
                }
            }
        }
        // PDU type 3 is a set
        if (pdu.getType() == SNMPPDU.SET_REQ_MSG)
        {
            NetworkAccess.getInst().set(null,
                                        m_snmpRespHandler,
                                        SDToolkit.getMonitoringQueue(),
                                        m_request,
                                        null);
        }
        else
        {
            NetworkAccess.getInst().get(null,
                                        m_snmpRespHandler,
                                        SDToolkit.getMonitoringQueue(),
                                        m_request,
                                        null);
        }
    }

    /**
     * Fills the PDU given to the most recent send, not a copy. A send made before this response
     * arrives changes which PDU is filled.
     */
    private void handleSNMPResponse(NWSnmpEvent event)
    {
        NWRequest nwreq = event.getRequest();
        String attrib = "";
        int scope = 0;
        NWAttribInfo attribInfo = new NWAttribInfo();
        NWValueInfo valInfo = new NWValueInfo();
        // Clears the PDU's earlier contents before the response values are added.
        m_pdu.reset();

        long upTime = NWUtils.extractSysUpTime(nwreq);
        m_pdu.setSysUpTime(upTime);

        // Update our device reset time
        DeviceResetDetector.update(m_ipAddr,
                                   nwreq.getNodeInfo().getMgmtInfo().getSnmpRead(),
                                   upTime);

        // Attributes are walked by passing the previous name and scope back in, starting from ""
        // and 0.
        while(nwreq.nextAttribute(attrib, scope, attribInfo))
        {
            attrib = attribInfo.getName();
            scope = attribInfo.getScope();
            // Result 12 means the request timed out; report it as error status 7
            if (attribInfo.getResult() == NWValue.NWR_ERR_TIMEOUT)
            {
                m_pdu.setErrorStatus(SNMPPDU.TIMEOUT_ERROR);
                // Stops at the first timed-out attribute. The client is still called back, with
                // error status 7 and whatever varbinds were added before it.
                break;
            }
            else if (attribInfo.getScope() == 0)
            {
                // Collect the values of attributes in the normal scope
                String index = "";

                while(nwreq.nextValue(attrib, scope, index, valInfo))
                {
                    index = valInfo.getIndex();
                    m_pdu.addVarBind(valInfo);
                }
            }
        }

        // A client must be set before the response arrives. It is called for every response,
        // including timeouts.
        m_client.callback(m_pdu);
    }

    /**
     * Routes asynchronous SNMP events back to this session.
     */
    class SNMPResponseHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            handleSNMPResponse(event);
        }
    }
}
