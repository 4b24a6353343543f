package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Vector;

/**
 * This class is responsible for delivering the port groups of a given device
 * when requested by the data layer or the synthesis model layer.
 */

public class NMGetPortGroupsEvent extends CMCommand
{
	/**
	 * Values for the result passed to the constructors. The result is stored as given, without
	 * checking.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERROR_UNKNOWN = 1;
	
	private NMStage1TopologyEventInterface m_targetObj;	//interface implemented by the object that will receive notification of the get port groups event
	private Vector m_portGroups;		//list of port groups delivered by the event
	private int m_result;					//result of operation

	/**
	 * Constructor. The notification queue is specified.
	 * @param queue notification queue
	 * @param targetObj the object implementing the event callback; it should be the object that initiated the request for data
	 * @param targetData data specific to the request
	 * @param portGroups list of port groups
	 * @param result status of operation
	 */
	public NMGetPortGroupsEvent(CMCommandQueue queue, NMStage1TopologyEventInterface targetObj, Object targetData, Vector portGroups, int result)
	{
		//pass parameters to constructor of parent class
		super(queue);
		// The target data is kept on the command and returned to the target object inside this
		// event.
		setData(targetData);
		//set local object parameters
		m_targetObj = targetObj;
		// The vector is stored as passed, not copied.
		m_portGroups = portGroups;
		m_result = result;
	}

	/**
	 * Constructor without a notification queue.
	 * @param targetObj the object implementing the event callback; it should be the object that initiated the request for data
	 * @param targetData data specific to the request
	 * @param portGroups list of port groups
	 * @param result status of operation
	 */
	public NMGetPortGroupsEvent(NMStage1TopologyEventInterface targetObj, Object targetData, Vector portGroups, int result)
	{
		//pass parameters to constructor of parent class
		super();
		setData(targetData);
		//set local object parameters
		m_targetObj = targetObj;
		m_portGroups = portGroups;
		m_result = result;
	}

	/**
	 * Returns the port group set specified in the data contained in the notification event
	 * @return the list of port groups delivered as notification data
	 */
	public Vector getPortGroups()
	{
		return m_portGroups;
	}
	
	/**
	 * Returns the result specified in the data contained in the notification event
	 * @return enum value indicating the result of the operation
	 */
	public int getResult()
	{
		return m_result;
	}

	/**
	 * Runs when the queue processes this command, and hands the event to the target object.
	 */
	public void runCommand()
	{
		m_targetObj.handleGetPortGroupsEvent(this);
	}
}
