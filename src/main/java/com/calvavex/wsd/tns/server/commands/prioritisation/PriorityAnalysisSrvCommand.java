/*
 * Serves prioritisation requests by queueing them and answering each one through an event handler.
 * Each request method wraps a command id, the handler and any argument in a PrioritisationRequest,
 * pushes it onto m_requests and calls the inherited execute();
 * getBusinessCriticalQueueCharacteristics does this by delegating. runCommand pops one request and
 * switches on its id to a run method. Most run methods query the shared static
 * PriorityAnalysisTool, wrap the answer in an event with result code 0 and pass it to the handler,
 * while network analysis and device setup hand the handler to the tool instead. getCommand returns
 * a single shared instance.
 */
package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceSelection;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityAnalysisTool;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristicsNotFoundException;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PriorityAnalysisSrvCommand extends ServerCommand implements PriorityAnalysisInterface {

	private static Logger s_logger = Logger.getLogger(PriorityAnalysisSrvCommand.class.getName());

	/**
	 * Holds pending requests: the request methods fill it, each runCommand call removes one, and
	 * cancelAll empties it.
	 */
	protected FifoList m_requests = new FifoList();
	/**
	 * The field is static, so every instance shares one tool; each constructor call replaces it
	 * with the result of getTool.
	 */
	protected static PriorityAnalysisTool m_tool = null;

	/**
	 * Shared instance, created lazily by getCommand.
	 */
	private static PriorityAnalysisSrvCommand m_command = null;

	public PriorityAnalysisSrvCommand() {
		super();
		// Sets the queue field inherited from ServerCommand to a command queue named for this
		// server.
		m_queue = new CMCommandQueue("Priority Analysis Server");
		// Passes true to getTool only when no tool has been obtained yet and false on any later
		// construction; the result is stored in the static field either way.
		m_tool = PriorityAnalysisTool.getTool(m_tool == null);
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static PriorityAnalysisSrvCommand getCommand() {
		if (m_command == null) {
			m_command = new PriorityAnalysisSrvCommand();
		}
		return m_command;
	}

	/**
	 * Drops only the requests still waiting in m_requests. A request already popped by runCommand
	 * is unaffected, and the tool is not touched; tool work is cancelled through
	 * cancelDeviceAnalysis and cancelDeviceSetup.
	 */
	public void cancelAll() {
		m_requests.clear();
	}

	/**
	 * Like the other request methods, this only enqueues and triggers execution; the answer
	 * reaches the handler as an event, not as a return value.
	 */
	public void hasNetworkBeenAnalysed(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.HAS_NETWORK_BEEN_ANALYSED, handler));
		this.execute();
	}

	public void analyseNetwork(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.ANALYSE_NETWORK, handler));
		this.execute();
	}

	public void areAnalysisClassesLoaded(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.ARE_ANALYSIS_CLASSES_LOADED, handler));
		this.execute();
	}

	/**
	 * The family string is stored as the argument and echoed back in the event together with the
	 * tool's answer.
	 */
	public void isAnalysisClassLoaded(PrioritisationEventHandler handler, String family) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.IS_ANALYSIS_CLASS_LOADED, handler, family));
		this.execute();
	}

	public void getDeviceTypesInMap(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_DEVICE_TYPES_IN_MAP, handler));
		this.execute();
	}

	public void getDeviceTypesByIpAddress(PrioritisationEventHandler handler, Vector ipAddresses) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_DEVICE_TYPES_BY_IP_ADDRESS, handler, ipAddresses));
		this.execute();
	}

	public void areConfigClassesLoaded(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.ARE_CONFIG_CLASSES_LOADED, handler));
		this.execute();
	}

	public void getClassData(PrioritisationEventHandler handler, String family) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_CLASS_DATA, handler, family));
		this.execute();
	}

	/**
	 * A request holds a single argument, so the family name and its data are bundled into a
	 * NameAndData, which runSetClassData unpacks.
	 */
	public void setClassData(PrioritisationEventHandler handler, String family, Object data) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.SET_CLASS_DATA, handler, new NameAndData(family, data)));
		this.execute();
	}

	public void getSummaryStrings(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_SUMMARY_STRINGS, handler));
		this.execute();
	}

	public void getApplicationList(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_APPLICATION_LIST, handler));
		this.execute();
	}

	public void setApplicationList(PrioritisationEventHandler handler, Vector applicationList) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.SET_APPLICATION_LIST, handler, applicationList));
		this.execute();
	}

	public void getServerList(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_SERVER_LIST, handler));
		this.execute();
	}

	public void setServerList(PrioritisationEventHandler handler, Vector serverList) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.SET_SERVER_LIST, handler, serverList));
		this.execute();
	}

	public void setupDevices(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.SETUP_DEVICES, handler));
		this.execute();
	}

	/**
	 * Calls the tool directly instead of queueing, so it does not wait behind pending requests in
	 * m_requests.
	 */
	public void cancelDeviceAnalysis() {
		m_tool.cancelAnalysis();
	}

	/**
	 * Also bypasses the request list, and returns the tool's cancelSetup result to the caller
	 * unchanged.
	 */
	public int cancelDeviceSetup() {
		return m_tool.cancelSetup();
	}

	/**
	 * The int is boxed into an Integer so that it fits the Object argument slot;
	 * runGetQueueCharacteristics casts it back to Integer.
	 */
	public void getQueueCharacteristics(PrioritisationEventHandler handler, int queueType) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_QUEUE_CHARACTERISTICS, handler, new Integer(queueType)));
		this.execute();
	}

	/**
	 * Uses the fixed queue type 5, so it enqueues GET_QUEUE_CHARACTERISTICS with the argument
	 * Integer 5.
	 */
	public void getBusinessCriticalQueueCharacteristics(PrioritisationEventHandler handler) {
		getQueueCharacteristics(handler, 5);
	}

	public void getConfiguredDeviceInfo(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_CONFIGURED_DEVICES_INFO, handler));
		this.execute();
	}

	public void getUnsupportedAgentInfo(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_UNSUPPORTED_AGENT_INFO, handler));
		this.execute();
	}

	public void getUnlicensedInfo(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_UNLICENSED_INFO, handler));
		this.execute();
	}

	public void getDeviceDetails(PrioritisationEventHandler handler) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_DEVICE_DETAILS, handler));
		this.execute();
	}

	/**
	 * The Vector goes to the tool's checkSupportedStatus unchanged, and the result comes back to
	 * the handler in a PriorityAnalysisCheckSupportedStatusEvent.
	 */
	public void checkSupportedStatus(PrioritisationEventHandler handler, Vector findAgentsAnalysis) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.CHECK_SUPPORTED_STATUS, handler, findAgentsAnalysis));
		this.execute();
	}

	public void setDeviceSelection(PrioritisationEventHandler handler, DeviceSelection deviceSelection) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.SET_DEVICE_SELECTION, handler, deviceSelection));
		this.execute();
	}

	public void getSelectedDeviceCount(PrioritisationEventHandler handler, String family) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_SELECTED_DEVICE_COUNT, handler, family));
		this.execute();
	}

	public void getResourceWarnings(PrioritisationEventHandler handler, HashMap devicesInMap) {
		m_requests.push(new PrioritisationRequest(PrioritisationRequest.GET_RESOURCE_WARNINGS, handler, devicesInMap));
		this.execute();
	}

	/**
	 * Synchronous query answered straight from the tool, outside the request list.
	 */
	public boolean isSampleTNSMap() {
		return m_tool.isSampleTNSMap();
	}

	/**
	 * Handles exactly one request per call: it pops the request, logs its id and dispatches to the
	 * run method for that id. An id with no matching case does nothing.
	 */
	public void runCommand() {

		PrioritisationRequest request = (PrioritisationRequest)m_requests.pop();

		if (s_logger.isEnabledFor(Level.DEBUG)) {
			// The debug check avoids building the message string when debug logging is off.
			s_logger.log(Level.DEBUG, new StringBuffer().append("Server command running command ").append(request.m_commandId).toString());
		}
		// Cases pass m_argument only to run methods that need it. Each of those run methods casts
		// it to the type its request method stored (String, Vector, NameAndData, Integer,
		// DeviceSelection or HashMap), so each id must stay paired with its argument type or a
		// ClassCastException follows.
		switch (request.m_commandId) {

			case PrioritisationRequest.HAS_NETWORK_BEEN_ANALYSED : {
				runHasNetworkBeenAnalysed(request.m_handler);
				break;
			}

			case PrioritisationRequest.ANALYSE_NETWORK : {
				runAnalyseNetwork(request.m_handler);
				break;
			}

			case PrioritisationRequest.ARE_ANALYSIS_CLASSES_LOADED : {
				runAreAnalysisClassesLoaded(request.m_handler);
				break;
			}

			case PrioritisationRequest.IS_ANALYSIS_CLASS_LOADED : {
				runIsAnalysisClassLoaded(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.GET_DEVICE_TYPES_BY_IP_ADDRESS : {
				runGetDeviceTypesByIpAddress(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.ARE_CONFIG_CLASSES_LOADED : {
				runAreConfigClassesLoaded(request.m_handler);
				break;
			}

			case PrioritisationRequest.GET_CLASS_DATA : {
				runGetClassData(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.SET_CLASS_DATA : {
				runSetClassData(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.GET_SUMMARY_STRINGS : {
				runGetSummaryStrings(request.m_handler);
				break;
			}

			case PrioritisationRequest.GET_APPLICATION_LIST : {
				runGetApplicationList(request.m_handler);
				break;
			}

			case PrioritisationRequest.SET_APPLICATION_LIST : {
				runSetApplicationList(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.GET_SERVER_LIST : {
				runGetServerList(request.m_handler);
				break;
			}

			case PrioritisationRequest.SET_SERVER_LIST : {
				runSetServerList(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.SETUP_DEVICES : {
				runSetupDevices(request.m_handler);
				break;
			}

			case PrioritisationRequest.GET_QUEUE_CHARACTERISTICS : {
				runGetQueueCharacteristics(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.GET_CONFIGURED_DEVICES_INFO : {
				runGetConfiguredDeviceInfo(request.m_handler);
				break;
			}

			case PrioritisationRequest.GET_UNSUPPORTED_AGENT_INFO : {
				runGetUnsupportedAgentInfo(request.m_handler);
				break;
			}

			case PrioritisationRequest.GET_UNLICENSED_INFO : {
				runGetUnlicensedInfo(request.m_handler);
				break;
			}

			case PrioritisationRequest.GET_DEVICE_DETAILS : {
				runGetDeviceDetails(request.m_handler);
				break;
			}

			case PrioritisationRequest.GET_DEVICE_TYPES_IN_MAP : {
				runGetDeviceTypesInMap(request.m_handler);
				break;
			}

			case PrioritisationRequest.CHECK_SUPPORTED_STATUS : {
				runCheckSupportedStatus(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.SET_DEVICE_SELECTION : {
				runSetDeviceSelection(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.GET_SELECTED_DEVICE_COUNT : {
				runGetSelectedDeviceCount(request.m_handler, request.m_argument);
				break;
			}

			case PrioritisationRequest.GET_RESOURCE_WARNINGS : {
				runGetResourceWarnings(request.m_handler, request.m_argument);
				break;
			}
		}

	}

	/**
	 * Most run methods follow this pattern: query the tool, wrap the result in an event with
	 * result code 0, then deliver it to the handler.
	 */
	protected void runHasNetworkBeenAnalysed(PrioritisationEventHandler handler) {
		PriorityAnalysisHasNetworkBeenAnalysedEvent event = new PriorityAnalysisHasNetworkBeenAnalysedEvent(
			new PrioritisationCmdResult(0),
			m_tool.hasNetworkBeenAnalysed());
		try {
			// A ServerException from the handler is caught and discarded, so a failing handler
			// does not abort runCommand or leave the request list changed.
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * No event is built here; the handler is passed to the tool's analyseNetwork instead.
	 */
	protected void runAnalyseNetwork(PrioritisationEventHandler handler) {
		m_tool.analyseNetwork(handler);
	}

	protected void runAreAnalysisClassesLoaded(PrioritisationEventHandler handler) {
		PriorityAnalysisAreAnalysisClassesLoadedEvent event = new PriorityAnalysisAreAnalysisClassesLoadedEvent(
			new PrioritisationCmdResult(0),
			m_tool.areSupportedAnalysisDevicesPresent());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * Casts the argument to the family String twice: once to echo it in the event and once for the
	 * tool's per-family presence check.
	 */
	protected void runIsAnalysisClassLoaded(PrioritisationEventHandler handler, Object argument) {
		PriorityAnalysisIsAnalysisClassLoadedEvent event = new PriorityAnalysisIsAnalysisClassLoadedEvent(
			new PrioritisationCmdResult(0),
			(String)argument,
			m_tool.areSupportedAnalysisDevicesPresent((String)argument));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * The argument is the Vector that was given to getDeviceTypesByIpAddress.
	 */
	protected void runGetDeviceTypesByIpAddress(PrioritisationEventHandler handler, Object argument) {
		PriorityAnalysisGetDeviceTypesByIpAddressEvent event = new PriorityAnalysisGetDeviceTypesByIpAddressEvent(
			new PrioritisationCmdResult(0),
			m_tool.getDeviceTypesByIpAddress((Vector)argument));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runAreConfigClassesLoaded(PrioritisationEventHandler handler) {
		PriorityAnalysisAreConfigClassesLoadedEvent event = new PriorityAnalysisAreConfigClassesLoadedEvent(
			new PrioritisationCmdResult(0),
			m_tool.areSupportedConfigurationDevicesPresent());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetClassData(PrioritisationEventHandler handler, Object argument) {
		PriorityAnalysisGetClassDataEvent event = new PriorityAnalysisGetClassDataEvent(
			new PrioritisationCmdResult(0),
			(String)argument, m_tool.getClassData((String)argument));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * The tool is updated before the event is built and sent, so by the time the handler sees the
	 * completion event the class data has already been stored.
	 */
	protected void runSetClassData(PrioritisationEventHandler handler, Object argument) {
		m_tool.setClassData(((NameAndData)argument).getName(), ((NameAndData)argument).getData());
		PriorityAnalysisSetClassDataEvent event = new PriorityAnalysisSetClassDataEvent(
			new PrioritisationCmdResult(0));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetSummaryStrings(PrioritisationEventHandler handler) {
		PriorityAnalysisGetSummaryStringsEvent event = new PriorityAnalysisGetSummaryStringsEvent(
			new PrioritisationCmdResult(0),
			m_tool.getSummaryStrings());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetApplicationList(PrioritisationEventHandler handler) {
		PriorityAnalysisGetApplicationListEvent event = new PriorityAnalysisGetApplicationListEvent(
			new PrioritisationCmdResult(0),
			m_tool.getApplicationList());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}


	/**
	 * Same order as runSetClassData: the list is applied to the tool first, then confirmed with a
	 * code 0 event that carries no data.
	 */
	protected void runSetApplicationList(PrioritisationEventHandler handler, Object argument) {
		m_tool.setApplicationList((Vector)argument);
		PriorityAnalysisSetApplicationListEvent event = new PriorityAnalysisSetApplicationListEvent(
			new PrioritisationCmdResult(0));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetServerList(PrioritisationEventHandler handler) {
		PriorityAnalysisGetServerListEvent event = new PriorityAnalysisGetServerListEvent(
			new PrioritisationCmdResult(0),
			m_tool.getServerList());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runSetServerList(PrioritisationEventHandler handler, Object argument) {
		m_tool.setServerList((Vector)argument);
		PriorityAnalysisSetServerListEvent event = new PriorityAnalysisSetServerListEvent(
			new PrioritisationCmdResult(0));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * Like runAnalyseNetwork, this builds no event and passes the handler to the tool's
	 * setupDevices.
	 */
	protected void runSetupDevices(PrioritisationEventHandler handler) {
		m_tool.setupDevices(handler);
	}

	/**
	 * The only run method that can report a nonzero result. It sends code 0 with the tool's
	 * characteristics, or code 1 with null data when the tool throws
	 * QueueCharacteristicsNotFoundException.
	 */
	protected void runGetQueueCharacteristics(PrioritisationEventHandler handler, Object argument) {
		PriorityAnalysisGetQueueCharacteristicsEvent event;
		try {
			event = new PriorityAnalysisGetQueueCharacteristicsEvent(
				new PrioritisationCmdResult(0),
				m_tool.getQueueCharacteristics((Integer) argument));
		}
		catch (QueueCharacteristicsNotFoundException e) {
			// Handlers must check the result code before using the characteristics, because they
			// are null on this path.
			event = new PriorityAnalysisGetQueueCharacteristicsEvent(
				new PrioritisationCmdResult(1),
				null);
		}
		// Delivery follows either branch, so a missing queue entry still produces an event for the
		// handler.
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetConfiguredDeviceInfo(PrioritisationEventHandler handler) {
		PriorityAnalysisGetConfiguredDeviceInfoEvent event = new PriorityAnalysisGetConfiguredDeviceInfoEvent(
			new PrioritisationCmdResult(0),
			m_tool.getConfiguredDeviceInformation());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetUnsupportedAgentInfo(PrioritisationEventHandler handler) {
		PriorityAnalysisGetUnsupportedAgentInfoEvent event = new PriorityAnalysisGetUnsupportedAgentInfoEvent(
			new PrioritisationCmdResult(0),
			m_tool.getUnsupportedAgentInformation());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetUnlicensedInfo(PrioritisationEventHandler handler) {
		PriorityAnalysisGetUnlicensedInfoEvent event = new PriorityAnalysisGetUnlicensedInfoEvent(
			new PrioritisationCmdResult(0),
			m_tool.getUnlicensedInformation());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetDeviceDetails(PrioritisationEventHandler handler) {
		PriorityAnalysisGetDeviceDetailsEvent event = new PriorityAnalysisGetDeviceDetailsEvent(
			new PrioritisationCmdResult(0),
			m_tool.getDeviceDetails());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runGetDeviceTypesInMap(PrioritisationEventHandler handler) {
		PriorityAnalysisGetDeviceTypesInMapEvent event = new PriorityAnalysisGetDeviceTypesInMapEvent(
			new PrioritisationCmdResult(0),
			m_tool.getDeviceTypesInMap());
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	protected void runCheckSupportedStatus(PrioritisationEventHandler handler, Object argument) {
		PriorityAnalysisCheckSupportedStatusEvent event = new PriorityAnalysisCheckSupportedStatusEvent (
			new PrioritisationCmdResult(0),
			m_tool.checkSupportedStatus((Vector)argument));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * Unlike the other setters, this builds the event before updating the tool. The event carries
	 * only the result code, so its content does not depend on that order, and the handler is still
	 * called only after setDeviceSelection returns.
	 */
	public void runSetDeviceSelection(PrioritisationEventHandler handler, Object argument) {
		PriorityAnalysisSetDeviceSelectionEvent event = new PriorityAnalysisSetDeviceSelectionEvent(
			new PrioritisationCmdResult(0));
		m_tool.setDeviceSelection((DeviceSelection)argument);
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * The family string is both the tool query and part of the event; e.g. family X with 3
	 * selected devices yields an event holding X and 3.
	 */
	private void runGetSelectedDeviceCount(PrioritisationEventHandler handler, Object argument) {
		String familyDeviceType = (String)argument;
		int deviceCount = m_tool.getSelectedDeviceCount(familyDeviceType);
		PriorityAnalysisGetSelectedDeviceCountEvent event = new PriorityAnalysisGetSelectedDeviceCountEvent(
			new PrioritisationCmdResult(0),
			familyDeviceType, deviceCount);
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * The argument is the HashMap passed to getResourceWarnings, handed to the tool as the same
	 * reference.
	 */
	protected void runGetResourceWarnings(PrioritisationEventHandler handler, Object argument) {
		PriorityAnalysisGetResourceWarningsEvent event = new PriorityAnalysisGetResourceWarningsEvent(
			new PrioritisationCmdResult(0),
			m_tool.getResourceWarnings((HashMap)argument));
		try {
			handler.handleServerEvent(event);
		}
		catch (ServerException e) {
		}
	}

	/**
	 * Pairs a family name with its data so that SET_CLASS_DATA can travel in the single argument
	 * slot. As an inner class, each instance also holds a reference to the enclosing command.
	 */
	protected class NameAndData {

		protected String m_name;
		protected Object m_data;

		public NameAndData(String name, Object data) {
			m_name = name;
			m_data = data;
		}

		public String getName() {
			return m_name;
		}

		public Object getData() {
			return m_data;
		}

	}

	/**
	 * One queued call: the command id selects the case in runCommand, the handler receives the
	 * resulting event, and the argument stays null for ids whose request method takes no extra
	 * parameter.
	 */
	protected class PrioritisationRequest {

		protected int m_commandId;
		protected Object m_argument;
		protected PrioritisationEventHandler m_handler;

		/**
		 * Ids must stay distinct because runCommand switches on them. The numbering has gaps, so a
		 * new id needs a value not already listed here and a matching case in runCommand.
		 */
		protected static final int HAS_NETWORK_BEEN_ANALYSED = 1;
		protected static final int ANALYSE_NETWORK = 2;
		protected static final int GET_APPLICATION_LIST = 7;
		protected static final int SET_APPLICATION_LIST = 8;
		protected static final int GET_SERVER_LIST = 9;
		protected static final int SET_SERVER_LIST = 10;
		protected static final int SETUP_DEVICES = 11;
		protected static final int GET_QUEUE_CHARACTERISTICS = 15;
		protected static final int GET_CONFIGURED_DEVICES_INFO = 16;
		protected static final int ARE_ANALYSIS_CLASSES_LOADED = 17;
		protected static final int ARE_CONFIG_CLASSES_LOADED = 18;
		protected static final int IS_ANALYSIS_CLASS_LOADED = 19;
		protected static final int GET_CLASS_DATA = 20;
		protected static final int SET_CLASS_DATA = 21;
		protected static final int GET_SUMMARY_STRINGS = 22;
		protected static final int GET_DEVICE_TYPES_BY_IP_ADDRESS = 23;
		protected static final int GET_UNSUPPORTED_AGENT_INFO = 24;
		protected static final int GET_DEVICE_DETAILS = 25;
		protected static final int GET_RESOURCE_WARNINGS = 26;
		protected static final int GET_DEVICE_TYPES_IN_MAP = 27;
		protected static final int CHECK_SUPPORTED_STATUS = 28;
		protected static final int SET_DEVICE_SELECTION = 29;
		protected static final int GET_SELECTED_DEVICE_COUNT = 30;
		protected static final int GET_UNLICENSED_INFO = 31;

		/**
		 * Used for requests without an argument; m_argument keeps its default of null.
		 */
		public PrioritisationRequest(int commandId, PrioritisationEventHandler handler) {
			m_commandId = commandId;
			m_handler = handler;
			// Logs each request as it is created; together with the debug line in runCommand, this
			// traces an id from queueing to execution.
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, new StringBuffer().append("Requested server command ").append(m_commandId).toString());
			}
		}
		/**
		 * Used when the request method supplies an argument, which is stored as the same reference
		 * without copying.
		 */
		public PrioritisationRequest(int commandId, PrioritisationEventHandler handler, Object argument) {
			m_commandId = commandId;
			m_handler = handler;
			m_argument = argument;
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, new StringBuffer().append("Requested server command ").append(m_commandId).toString());
			}
		}

	}
}
