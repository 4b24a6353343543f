package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This class is responsible for delivering data association to a list of ports which are connected to a given device
 * when requested by the data layer or the synthesis model layer.
 */

public class NMGetPortConnectionDetailsEvent extends CMCommand
{
	/**
	 * Values for the result passed to the constructors. The result is stored as given, without
	 * checking.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERROR_UNKNOWN = 1;
	
	/**
	 * Delivers a port list and a MAC list together, so the target gets both in one callback.
	 */
	private NMStage1TopologyEventInterface m_targetObj;	//interface implemented by the object that will receive notification of the get port connection details event
	private DRPortInfo m_portList[];		//list of ports associated to event data
	private DRMacAddress m_macList[];			//list of MACs found on the ports associated to event data
	private int m_result;						//result of the operation

	/**
	 * Constructor. The notification queue is specified.
	 * @param queue notification queue
	 * @param targetObj the object implementing the event callback; it should be the object that initiated the request for data
	 * @param targetData data specific to the request
	 * @param portList list of DRPortInfo objects representing the ports the event is related to
	 * @param macList list of DRMacAddress objects representing network interface MAC addresses found on the specified ports
	 * @param result status of operation
	 */
	public NMGetPortConnectionDetailsEvent(CMCommandQueue queue, NMStage1TopologyEventInterface targetObj, Object targetData, DRPortInfo portList[], DRMacAddress macList[], int result)
	{
		//pass parameters to constructor of parent class
		super(queue);
		// The target data is kept on the command and returned to the target object inside this
		// event.
		setData(targetData);
		//set local object parameters
		m_targetObj = targetObj;
		// Both arrays are stored as passed, not copied, so later changes by the caller show up in
		// the event.
		m_portList = portList;
		m_macList = macList;
		m_result = result;
	}

	/**
	 * Constructor without a notification queue.
	 * @param targetObj the object implementing the event callback; it should be the object that initiated the request for data
	 * @param targetData data specific to the request
	 * @param portList list of DRPortInfo objects representing the ports the event is related to
	 * @param macList list of DRMacAddress objects representing network interface MAC addresses found on the specified ports
	 * @param result status of operation
	 */
	public NMGetPortConnectionDetailsEvent(NMStage1TopologyEventInterface targetObj, Object targetData, DRPortInfo portList[], DRMacAddress macList[], int result)
	{
		//pass parameters to constructor of parent class
		super();
		setData(targetData);
		//set local object parameters
		m_targetObj = targetObj;
		m_portList = portList;
		m_macList = macList;
		m_result = result;
	}

	/**
	 * Returns the port list specified in the data contained in the notification event
	 * @return list of DRPortInfo objects delivered as notification data
	 */
	public DRPortInfo[] getPortList()
	{
		// May be null if the creator passed null.
		return m_portList;
	}
	
	/**
	 * Returns the mac address list specified in the data contained in the notification event
	 * @return list of DRMacAddress objects delivered as notification data
	 */
	public DRMacAddress[] getMacList()
	{
		return m_macList;
	}

	/**
	 * Returns the result specified in the data contained in the notification event as an enum value
	 * @return result of the operation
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
		m_targetObj.handleGetPortConnectionDetailsEvent(this);
	}
}
