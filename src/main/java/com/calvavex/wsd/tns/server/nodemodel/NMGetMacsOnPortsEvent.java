package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;

/**
 * This class is responsible for delivering data concerning the MACs connected to the various port of
 * a node, when requested by the data layer or the synthesis model layer.
 */

public class NMGetMacsOnPortsEvent extends CMCommand
{
	/**
	 * Values for the result passed to the constructors. The result is stored as given, without
	 * checking.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERROR_UNKNOWN = 1;
	
	private NMStage2TopologyEventInterface m_targetObj;		//interface implemented by the object that will receive notification of the get mac on ports event
	private DRPortMacInfo m_portMACList[];					//list of MACs on the ifIndices
	private int m_result;									//result of operation

	/**
	 * Constructor. The notification queue is specified.
	 * @param queue notification queue
	 * @param targetObj the object implementing the event callback; it should be the object that initiated the request for data
	 * @param targetData data specific to the request
	 * @param portMACList list of PortMacInfo objects containing data related to the MAC addresses on the associated ports
	 * @param result status of operation
	 */
	public NMGetMacsOnPortsEvent(CMCommandQueue queue, NMStage2TopologyEventInterface targetObj, Object targetData, DRPortMacInfo portMACList[], int result)
	{
		//pass parameters to constructor of parent class
		super(queue);
		// The target data is kept on the command and returned to the target object inside this
		// event.
		setData(targetData);
		//set local object parameters
		m_targetObj = targetObj;
		// The array is stored as passed, not copied.
		m_portMACList = portMACList;
		m_result = result;
	}

	/**
	 * Constructor without a notification queue.
	 * @param targetObj the object implementing the event callback; it should be the object that initiated the request for data
	 * @param targetData data specific to the request
	 * @param portMACList list of PortMacInfo objects containing data related to the MAC addresses on the associated ports
	 * @param result status of operation
	 */
	public NMGetMacsOnPortsEvent(NMStage2TopologyEventInterface targetObj, Object targetData, DRPortMacInfo portMACList[], int result)
	{
		//pass parameters to constructor of parent class
		super();
		setData(targetData);
		//set local object parameters
		m_targetObj = targetObj;
		m_portMACList = portMACList;
		m_result = result;
	}

	/**
	 * Returns the port MAC list specified in the data contained in the notification event
	 * @return the list of DRPortMacInfo objects delivered as notification data
	 */
	public DRPortMacInfo[] getPortMacList()
	{
		// May be null if the creator passed null.
		return m_portMACList;
	}
	
	/**
	 * Returns the result specified in the data contained in the notification event
	 * @return enum value indicating the result of the operation
	 */
	public int getResult()
	{
		return m_result;
	}

	public void runCommand()
	{
		// Runs when the queue processes this command, and hands the event to the target object.
		m_targetObj.handleGetMacsOnPortsEvent(this);
	}
}
