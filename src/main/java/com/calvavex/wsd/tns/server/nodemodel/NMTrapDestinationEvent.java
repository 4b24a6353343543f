package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/** ""NMTrapDestinationEvent""
 * Command class to deliver an NMTrapDestinationEvent to a
 * designated message queue
 */
public class NMTrapDestinationEvent extends CMCommand
{

	private NMTrapDestinationEventInterface m_target;
	private int m_result;
	
	/**
	 * Constructor to save the target object interface, its target data
	 * and the error status of the trap destination operation
	 * @param queue
	 * @param targetObj
	 * @param targetData
	 * @param result 
	 */
	public NMTrapDestinationEvent(CMCommandQueue queue, NMTrapDestinationEventInterface targetObj, Object targetData, int result)
	{
		super(queue);
		m_target = targetObj;
		// Target data is held by the CMCommand base through setData, not in a field of this class.
		setData(targetData);
		m_result = result;
	}
	

	/**
	 * Constructor to save the target object interface, its target data
	 * and the error status of the trap destination operation
	 * The target object will run this command inline rather than post it
	 * on a command queue.
	 * @param targetObj
	 * @param targetData
	 * @param result 
	 */
	public NMTrapDestinationEvent(NMTrapDestinationEventInterface targetObj, Object targetData, int result)
	{
		// No queue is given here, so per the javadoc the target runs this command inline instead
		// of having it posted.
		super();
		m_target = targetObj;
		setData(targetData);
		m_result = result;
	}
	

	/**
	 * This function returns the error status of the trap destination
	 * operation for which this event was queued.
	 * @return The status code
	 */
	public int getResult()
	{
		return m_result;	
	}


	/**
	* Method to be run to inform the target object of the trap destination event
	*/
	public void runCommand()
	{
		// m_target is never checked for null, so a null target only fails when the command runs,
		// not when it is built.
		m_target.handleTrapDestinationEvent(this);
	}
	

}
