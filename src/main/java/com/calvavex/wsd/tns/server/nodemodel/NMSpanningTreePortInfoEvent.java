/*
 * Carries a per-port spanning-tree result back to the client. NMSpanningTreeElement builds it with
 * the result, and runCommand delivers it to handleSpanningTreePortInfo.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 *
 * Call-back class for calls to NMSpanningTree model element. allows for queuing of call-backs;
 * 
 */
public class NMSpanningTreePortInfoEvent extends CMCommand 
{
	private NMSpanningTreeEventInterface m_callback;
	/**
	 * Null whenever the operation failed. On success it may be empty, when no port yielded all
	 * four values.
	 */
	private NMSpanningTreePortInfo[] m_portInfo;
	private boolean m_operationSuccessful;
	private NMModel m_nodeModel;
	
	
	public NMSpanningTreePortInfoEvent(
		CMCommandQueue queue,
		NMSpanningTreeEventInterface targetObj,
		NMModel nodeModel,
		NMSpanningTreePortInfo[] info,
		boolean success
	)
	{
		super(queue);
		m_callback = targetObj;
		m_portInfo = info;
		m_nodeModel = nodeModel;
		m_operationSuccessful = success;
	}
	
	
	public void runCommand() 
	{
		// Passes the event itself, so the handler reads the data through the getters.
		m_callback.handleSpanningTreePortInfo(this);
	}
	
	
	/**
	 * @return boolean
	 */
	public boolean wasSuccessful()
	{
		return m_operationSuccessful;
	}


	/**
	 * @return NMSpanningTreePortInfo[]
	 */
	public NMSpanningTreePortInfo[] getSpanningTreePortInfo() 
	{
		return m_portInfo;
	}


	/**
	 * @return NMModel 
	 */
	public NMModel getNodeModel() 
	{
		return m_nodeModel;
	}
} // end of class NMSpanningTreePortInfoEvent
