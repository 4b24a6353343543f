package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * Contains the result of the remote polling process initiated on multiple remote devices.
 */
public class NMPollDevicesEvent extends CMCommand {
	
	/**
	 * The function call completed successfully.
	 */
	public static final int NO_ERROR = 0;

	/**
	 * No scheduler was available to perform the requested operation.
	 */ 
	public static final int ERROR_NO_SCHEDULER = 1;
	
	/**
	 * At least one device failed to respond to the SNMP set operation performed
	 * when preparing to issue a poll request.
	 */ 
	public static final int ERROR_SNMP_WRITE = 2;
	
	/**
	 * An SNMP read request for the list of devices could not be completed.
	 */
	public static final int ERROR_SNMP_READ = 3;
	
	/**
	 * There are not enough resources available to manage a poll event.
	 */
	public static final int ERROR_POLL_TABLE_FULL = 4;
	
	/**
	 * Result code for failed result
	 */
	public static final int POLL_FAILED = 0;
	
	/**
	 * Result code for successful poll
	 */
	public static final int POLL_SUCCESSFUL = 1;

	/**
	 * The target object to call with the poll results.
	 */
	private NMRemotePollEventInterface m_target;

	/************************************************************************************
	 ******************** Event Specific Data Fields ************************************
	 ************************************************************************************/

	/**
	 * The DRIpAddress objects for which poll results were obtained
	 */
	private DRIpAddress[] m_addressList;

    /**
     * Status code for each poll result
     */
	private int[] m_resultList;
	
	/**
	 * Status of the operation that was invoked.
	 */
	private int m_result;

	/**
	 * Constructor
	 * @param queue the queue on which to put the command
	 * @param targetObj target object containing call back
	 * @param targetData caller specific data for this request
	 * @param addressList  IP address array for the remote poll request
	 * @param resultList  result array for the poll request
	 * @param result result code flag
	 */
	public NMPollDevicesEvent(CMCommandQueue queue,
			NMRemotePollEventInterface targetObj, Object targetData,
			DRIpAddress[] addressList, int[] resultList, int result) {
		// The queue is handed to CMCommand. The second constructor passes none and leaves the
		// superclass default in place.
		super(queue);
		m_target = targetObj;
		setData(targetData);
		// Both arrays are kept by reference and are neither copied nor checked for null or
		// matching length. Changes made by the caller show through the getters.
		m_addressList = addressList;
		m_resultList = resultList;
		// The codes declared above overlap: 0 is both NO_ERROR and POLL_FAILED, and 1 is both
		// ERROR_NO_SCHEDULER and POLL_SUCCESSFUL. A stored value does not say which set it came
		// from.
		m_result = result;
	}

	/**
	 * Constructor
	 * @param targetObj target object containing call back
	 * @param targetData caller specific data for this request
	 * @param addressList  IP address array for the remote poll request
	 * @param resultList  result array for the poll request
	 * @param result result code flag
	 */
	public NMPollDevicesEvent(NMRemotePollEventInterface targetObj,
			Object targetData,
			DRIpAddress[] addressList, int[] resultList, int result) {
		m_target = targetObj;
		setData(targetData);
		m_addressList = addressList;
		m_resultList = resultList;
		m_result = result;
	}

	/**
	 * Getter for address list
	 * @return address list
	 */
	public DRIpAddress[] getAddressList() {
		// This returns the stored array itself, so writes through it change this event.
		return m_addressList;
	}


	/**
	 * Getter for result list
	 * @return result list
	 */
	public int[] getResultList() {
		return m_resultList;
	}


	/**
	 * Getter for result flag
	 * @return result flag
	 */
	public int getResult() {
		return m_result;
	}


	/** 
	 * runCommand
	 * 
	 * Passes this event to the target's poll devices event handler.
	 */
	public void runCommand() {
		// m_target is set by both constructors and must be non-null when the command runs.
		m_target.handlePollDevicesEvent(this);
	}
}
