/*
 * Fetches an HTTP page from each queued node and copies the system object ID, serial number and
 * part number found in the reply into that node's record. addRequest wraps a node in a request and
 * pends it through the base class. doRequest starts a download with this object as listener and
 * the request as attached data. handleHttpEvent takes the request back from the event, updates the
 * node and marks the request done. doCallbacks drains the done list into one event and runs it for
 * the client.
 */
package com.calvavex.wsd.tns.util.bulkrequester.httptype;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWHttpConnection;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRHttpHelper;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.data.FifoList;

public class BRHttpTypeRequester extends BRBulkRequester implements NWHttpEventInterface {
    
    public BRHttpTypeRequester(int windowSize, int callbackBlockSize, CMCommandQueue queue, BRHttpTypeEventInterface client) {
        super(windowSize, callbackBlockSize, queue, client);
    }

    protected void doRequest(BRRequest r) {
        BRHttpTypeRequest req = (BRHttpTypeRequest)r;
        DRNodeInfo nodeInfo = req.getNodeInfo();
        
        // The request text appends the HTTP version and a Host header line to the path "/", using
        // the node's first IP address as the host.
        String file = new String("/"+" HTTP/1.0\r\nHost: "+req.getNodeInfo().getIpAddressAt(0).toString());
        
        NWHttpConnection connection = new NWHttpConnection();
        
        connection.downloadData(req.getNodeInfo().getIpAddressAt(0).toString(),
                file,
                "",
                "",
                null, 
                req.getTimeout(),
                req.getRetries(),
                this,
                req);
        
        // The connection is kept on the request so it stays reachable until handleHttpEvent clears
        // it.
        req.setConnection(connection);
    }

    protected void doCallbacks() {
        
        BRHttpTypeEvent event = new BRHttpTypeEvent((BRHttpTypeEventInterface)m_client, m_queue);

        // The count is read and the list drained under one lock, so the event gets exactly the
        // entries present at that moment. execute is called only after the lock is released.
        synchronized (m_doneList) {
            FifoList fifo = new FifoList();
            int size = m_doneList.getElementCount();
            
            for (int i = 0; i<size; i++){
                fifo.push(m_doneList.pop());
            }
            
            event.setData(fifo);
        }
        
        event.execute();
    }

    public void addRequest(DRNodeInfo nodeInfo, int retries, int timeout) {
        BRHttpTypeRequest req = new BRHttpTypeRequest(nodeInfo, retries, timeout);
        pendRequest(req);
    }

    public void handleHttpEvent(NWHttpEvent event) {
        // The request comes back as the data object that doRequest attached to the download.
        BRHttpTypeRequest req = (BRHttpTypeRequest)event.getData();
        DRNodeInfo nodeInfo = req.getNodeInfo();
        
        BRHttpHelper helper = new BRHttpHelper(event);
        
        String sysOID = helper.getSysObjectID();
        // Each field is copied only when the helper found it, so a missing value leaves the node's
        // earlier value in place.
        if (sysOID != null){
            nodeInfo.setSysObjectID(sysOID);
        }
        
        String serialNumber = helper.getSerialNumber();
        if (serialNumber !=null){
            nodeInfo.setSerialNumber(serialNumber);
        }
        
        String partNumber = helper.getPartNumber();
        if (partNumber != null){
            nodeInfo.setPartNumber(partNumber);
        }
        
        req.setConnection(null);
        doneRequest(req);
    }
}
