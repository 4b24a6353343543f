package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Defines the "process" which implements the application's state processing.
 * Any number of processes can be created.
 */
public final class AUpdateContext {
	
	/**
	 * Current AUpdateProcessState that the process is performing. The current
	 * AUpdateProcessState is set via setState.
	 */
	private AUpdateProcessState m_currState;

	/** 
	 * A table of all unique instances of AUpdateProcessState types allocated
	 * when defining the process, keyed by state name.
	 */
	private final Hashtable m_stateTable = new Hashtable();
	
	/**
	 * Static references to instances of all the possible AUpdateProcessState types
	 * that the process can enter.
	 */
	private static final AUStateFail m_AUStateFail = new AUStateFail();
	private static final AUStateSuccess m_AUStateSuccess = new AUStateSuccess();	
	private static final AUStateResetting m_AUStateResetting = new AUStateResetting();
	private static final AUStateTransferingFiles m_AUStateTransferingFiles = new AUStateTransferingFiles();
	private static final AUStateCommunicatingToDevice m_AUStateCommunicatingToDevice = new AUStateCommunicatingToDevice();
	private static final AUStateCheckingStatus m_AUStateCheckingStatus = new AUStateCheckingStatus();
	private static final AUStateInitialOperational m_AUStateInitialOperational = new AUStateInitialOperational();
	private static final AUStateLoading m_AUStateLoading = new AUStateLoading();
	private static final AUStateWriteable m_AUStateWriteable = new AUStateWriteable();
	private static final AUStateReadable m_AUStateReadable = new AUStateReadable();
	private static final AUStateWait m_AUStateWait = new AUStateWait();
	private static final AUStateVerifyChecksum m_AUStateVerifyChecksum = new AUStateVerifyChecksum();
	private static final AUStatePreparingDevice m_AUStatePreparingDevice = new AUStatePreparingDevice();
	private static final AUStateVerifyDeviceDetails m_AUStateVerifyDeviceDetails = new AUStateVerifyDeviceDetails();
	private static final AUStateAutoRetry m_AUStateAutoRetry = new AUStateAutoRetry();

	private static final AUStateDone m_AUStateDone = new AUStateDone();


	/**
	 * Processes a AUpdateEvent with the current AUpdateProcessState.
	 * 
	 * @param event the event to process.
	 * @return the name of the state defining transition that occurred.
	 */
	public String processEvent(AUpdateEvent event) {
		// Only returns the next state's name; the current state stays the same until the caller
		// passes that name to setState. Throws NullPointerException if no state has been set yet
		// by start or setState.
		return m_currState.processEvent(event);
	}
	
	/**
	 * Start the process running by setting its initial state.
	 */
	public void start() {	
				
		m_logStateContext.info("Starting the state machine.");
		
		// Every run begins in AUStateCommunicatingToDevice.
		setState("AUStateCommunicatingToDevice");
	}

	/**
	 * Sets the state using the name of the state.
	 * One of the steps in starting the process is defining the initial state,
	 * this is accomplished by setting the state to the reference of the corresponding
	 * unique instance of the AUpdateProcessState type.
	 * 
	 * @param processState the name of the state to transition to.
	 */
	public void setState(String processState) {
		// A name that is not in the table leaves the current state null, so the next processEvent
		// throws NullPointerException.
		m_currState = (AUpdateProcessState) m_stateTable.get(processState);
	}

	/**
	 * Gets the current state of the process.
	 * 
	 */
	public AUpdateProcessState getState() {
		return m_currState;
	}

	/** 
	 * Constructs the entire class instance by populating the 
	 * table with all unique instances of AUpdateProcessState types
	 * used to implement the state machine.
	 */
	public AUpdateContext() {
		
		// The state instances are static, so every context holds the same objects; only
		// replaceState gives one context an instance of its own. Keys come from name(), so they
		// must match the names the states return from processEvent.
		m_stateTable.put(m_AUStateFail.name(), m_AUStateFail);
		m_stateTable.put(m_AUStateDone.name(), m_AUStateDone);
		m_stateTable.put(m_AUStateSuccess.name(), m_AUStateSuccess);
		m_stateTable.put(m_AUStateResetting.name(), m_AUStateResetting);
		m_stateTable.put(m_AUStateTransferingFiles.name(), m_AUStateTransferingFiles);
		m_stateTable.put(m_AUStateCommunicatingToDevice.name(), m_AUStateCommunicatingToDevice);
		m_stateTable.put(m_AUStateCheckingStatus.name(), m_AUStateCheckingStatus);
		m_stateTable.put(m_AUStateInitialOperational.name(), m_AUStateInitialOperational);
		m_stateTable.put(m_AUStateLoading.name(), m_AUStateLoading);
		m_stateTable.put(m_AUStateWriteable.name(), m_AUStateWriteable);
		m_stateTable.put(m_AUStateReadable.name(), m_AUStateReadable);
		m_stateTable.put(m_AUStateWait.name(), m_AUStateWait);
		m_stateTable.put(m_AUStateVerifyChecksum.name(), m_AUStateVerifyChecksum);
		m_stateTable.put(m_AUStatePreparingDevice.name(), m_AUStatePreparingDevice);
		m_stateTable.put(m_AUStateVerifyDeviceDetails.name(), m_AUStateVerifyDeviceDetails);		
		m_stateTable.put(m_AUStateAutoRetry.name(), m_AUStateAutoRetry);		
		
	}

	/**
	 * Replaces the original state in the table of defined states,
	 * with the replacementState, based on the name of the replacement state.
	 * 
	 * @param replacementState the new state that is going to replace a state that exists in the state machine.
	 */
	public void replaceState(AUpdateProcessState replacementState) {
		// Replace the original state with the replacement state.
		m_stateTable.get(replacementState.name());
		// After this, setState with that name returns the replacement. A current state that
		// already points at the old instance keeps it until the next setState.
		m_stateTable.remove(replacementState.name());
		m_stateTable.put(replacementState.name(), replacementState);
	}
	
	
	/**
	 * Prints all the state machine definitions, i.e. the names of all the states and the instances they are assigned to.
	 */
	public void printStatesToLog() {
	
		// Print out all the states and where they map
		AUpdateProcessState cState;
		// Hashtable enumeration order is not defined, so the states are logged in no fixed order.
		for (Enumeration e = m_stateTable.elements(); e.hasMoreElements();) {
			cState = (AUpdateProcessState)e.nextElement();	
			m_logStateContext.debug("State: " + cState.name() + "\t assigned to: \t\t" + m_stateTable.get(cState.name()).toString());
		}

	}

	
	/**
	 * Declared last, but it is static, so it is set before any instance method logs.
	 */
	protected static Category m_logStateContext =
	    Category.getInstance(AUpdateContext.class.getName());
}
