/*
 * Delivers the results of a sizing run to a client as a command. The requester fills in the
 * success, failed and discarded-node vectors. When the command runs, it passes itself to the
 * client's handleSizing. The setters store the caller's vectors as they are, so the client
 * receives the requester's own lists.
 */
package com.calvavex.wsd.tns.util.bulkrequester.sizing;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Vector;

public class BRSizingEvent extends CMCommand {

    private BRSizingEventInterface m_client;
    private Vector m_successList;
    private Vector  m_failedList;
	private Vector	m_discardedNodes;

    /**
     * Calls back the client given to the constructor. Any list that was never set reaches the
     * client as null.
     */
    public void runCommand(){
        m_client.handleSizing(this);
    }

    public BRSizingEvent(BRSizingEventInterface client, CMCommandQueue q){
        super(q);
        m_client = client;
    }
    
    public BRSizingEvent(BRSizingEventInterface client){
        super();
        m_client = client;
    }    

    public void setSuccessList(Vector v){
        m_successList = v;
    }

    public Vector getSuccessList(){
        return m_successList;
    }

    public void setFailedList(Vector v){
        m_failedList = v;
    }

    public Vector getFailedList(){
        return m_failedList;
    }
	
	public void setDiscardedNodesList(Vector discardedNodes)
	{
		m_discardedNodes = discardedNodes;
	}
	
	public Vector getDiscardedNodesList()
	{
		return m_discardedNodes;
	}    

}
