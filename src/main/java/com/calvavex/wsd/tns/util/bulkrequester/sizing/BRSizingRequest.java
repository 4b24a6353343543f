/*
 * Holds one node's sizing request while it moves through the bulk requester. It keeps the node
 * info it was built with, a slot for a model, and a failure flag with a reason code.
 */
package com.calvavex.wsd.tns.util.bulkrequester.sizing;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;

public class BRSizingRequest extends BRRequest {

    private DRNodeInfo  m_nodeInfo;
    private NMModel     m_model;
    private int         m_failReason;
    private boolean     m_failed;


    /**
     * Package-private, so requests are built inside this package, as BRSizingRequester.addRequest
     * does.
     */
    BRSizingRequest(DRNodeInfo nodeInfo){
        m_nodeInfo  = nodeInfo;
    }

    public DRNodeInfo getNodeInfo(){
        return m_nodeInfo;
    }

    /**
     * Sets the flag and the reason together. Until this is called, getFailed is false and
     * getFailReason is 0.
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

    public void setModel(NMModel model) {
        this.m_model = model;
    }

    public NMModel getModel() {
        return m_model;
    }

    
}
