/*
 * Carries the device-wide spanning-tree summary to the client. When the command runs, runCommand
 * hands this event to handleSpanningTreeSummaryInfo.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 *
 * Call-back class for calls to NMSpanningTree model element. allows for queuing of call-backs;
 * 
 */
public class NMSpanningTreeSummaryInfoEvent extends CMCommand 
{
	private NMSpanningTreeEventInterface m_callback;
	private boolean m_operationSuccessful;
	private NMModel m_nodeModel;
	/**
	 * The producer sets both flags false on failure, and it sets hasBlockingPorts only together
	 * with spanningTreeEnabled, so blocking always implies enabled.
	 */
	private boolean m_spanningTreeEnabled = false;
	private boolean m_hasBlockingPorts = false;
	
	
	public NMSpanningTreeSummaryInfoEvent(
		CMCommandQueue queue,NMSpanningTreeEventInterface targetObj,NMModel nodeModel,
		boolean spanningTreeEnabled,boolean hasBlockingPorts,boolean success)
	{
		super(queue);
		m_callback = targetObj;
		m_nodeModel = nodeModel;
		m_spanningTreeEnabled = spanningTreeEnabled;
		m_hasBlockingPorts = hasBlockingPorts;
		m_operationSuccessful = success;
	}
	
	
	public void runCommand() 
	{
		// The handler receives this event and reads the flags and wasSuccessful from it.
		m_callback.handleSpanningTreeSummaryInfo(this);
	} 
	
	
	/**
	 * @return boolean
	 */
	public boolean wasSuccessful()
	{
		return m_operationSuccessful;
	}


	/**
	 * @return boolean
	 */
	public boolean hasSpanningTreeEnabled() 
	{
		return m_spanningTreeEnabled;
	}
	
	
	/**
	 * @return boolean
	 */
	public boolean hasBlockingPorts() 
	{
		return m_hasBlockingPorts;
	}


	/**
	 * @return NMModel 
	 */
	public NMModel getNodeModel() 
	{
		return m_nodeModel;
	}
} // end of class NMSpanningTreeSummaryInfoEvent
