package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * This class is responsible for delivering an updated node model associated to a given device
 * when requested by the data layer or by the processing layer.
 */

public class NMGetNodeModelEvent extends CMCommand 
{
	/**
	 * Carries the node model and its state to the target when the command runs from the queue.
	 */
	private NMNodeModelFactoryEventInterface m_targetObj;
	private NMModel m_nodeModel;
	private int m_nodeModelState;

	/**
	 * Constructor using a specific notification command queue.
	 * This constructor can be used to to send an event to a different queue than the queue the caller belongs to.
	 * @param targetObj the object to be notified by the event
	 * @param targetData object specific data
	 * @param queue the queue where to attach the message
	 * @param nodeModel the node model
	 * @param nodeModelState state of the node model
	 */
	public NMGetNodeModelEvent(NMNodeModelFactoryEventInterface targetObj, Object targetData, CMCommandQueue queue, NMModel nodeModel, int nodeModelState)
	{
		// Queues the event on the given queue instead of the caller's.
		super(queue);
		m_targetObj = targetObj;
		m_nodeModel = nodeModel;
		m_nodeModelState = nodeModelState;
		setData(targetData);
	}

	/**
	 * Constructor using the same command queue where the caller belongs to.
	 * @param targetObj the object to be notified by the event
	 * @param targetData object specific data
	 * @param nodeModel the node model
	 * @param nodeModelState state of the node model
	 */
	public NMGetNodeModelEvent(NMNodeModelFactoryEventInterface targetObj, Object targetData, NMModel nodeModel, int nodeModelState)
	{
		super();
		m_targetObj = targetObj;
		m_nodeModel = nodeModel;
		m_nodeModelState = nodeModelState;
		setData(targetData);
	}

	/**
	 * Returns the node model associated to the notification event
	 * @return the NMModel representing the node object
	 */
	public NMModel getNodeModel()
	{
		return m_nodeModel;
	}
	
	/**
	 * Returns the node model state associated with the notification event.
	 * @return enum value indicating the node model state
	 */
	public int getNodeModelState()
	{
		return m_nodeModelState;
	}

	/**
	 * Dispatch happens only when the queue runs this command, not when it is constructed.
	 */
	public void runCommand()
	{
		// The target reads the model, state and data back through the getters.
		m_targetObj.handleGetNodeModelEvent(this);
	}
}
