/*
 * Holds one HTTP request for a node: the node record to fill in, and the retry count and timeout
 * passed to the download. It also holds the connection while the download is in flight.
 */
package com.calvavex.wsd.tns.util.bulkrequester.httptype;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWHttpConnection;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;

public class BRHttpTypeRequest extends BRRequest {
    private DRNodeInfo m_nodeInfo;
    /**
     * The requester sets this once the download starts and resets it to null after the reply has
     * been handled.
     */
    private NWHttpConnection m_connection;
    private int m_retries;
    private int m_timeout;
    
    BRHttpTypeRequest(DRNodeInfo nodeInfo, int retries, int timeout) {
        super();

        m_nodeInfo = nodeInfo;
        m_retries = retries;
        m_timeout = timeout;
    }
    
    public DRNodeInfo getNodeInfo() {
        return m_nodeInfo;
    }

    public NWHttpConnection getConnection() {
        return m_connection;
    }
    
    public void setConnection(NWHttpConnection connection) {
        m_connection = connection;
    }

    int getRetries() {
        return m_retries;
    }
    
    int getTimeout() {
        return m_timeout;
    }
}
