package com.calvavex.wsd.tns.client.tools.rmon;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides the a means of implementing synchronous database requests
 * from within the RMON plug in, without having to incessently refer to the
 * server, and provides the means to analyze the current selection of nodes and
 * links, to decide whether the appropriate RMON features are enabled on the
 * devices and links. The class sends out GetPort, GetFullNode, GetLink and
 * GetPortAggregationForPort events and waits for the database threads created
 * by the GetXXXEvents to complete.
 */
public class RMONSelectionAnalyzer implements ServerEventHandler {
	// logger instance
	private static Logger s_logger = Logger
			.getLogger(RMONSelectionAnalyzer.class.getName());

	/** This is a reference to the BVCFrame that launched this RMON plug in. */
	private static BVCFrame m_frame;

	// Selection types
	/**
	 * Denotes that a selection has not been initialised. Sometimes used to
	 * refresh selection state.
	 */
	public static final int UNINITIALISED_SELECTION = 0;
	/**
	 * Denotes that the selection is invalid. Could be empty, contain link or
	 * node but not both, contain more than one node, or contain marker items.
	 */
	public static final int INVALID_SELECTION = 1;
	/**
	 * Denotes that the selection is a valid single node selection.
	 */
	public static final int SINGLE_NODE_SELECTION = 2;
	/**
	 * Denotes that the selection is a valid single link selection.
	 */
	public static final int SINGLE_LINK_SELECTION = 3;
	/**
	 * Denotes that the selection is a valid, multiple, overlapping link
	 * selection.
	 */
	public static final int OVERLAID_LINK_SELECTION = 4;

	// Database Retrieval Types
	public static final int RETRIEVE_LINK_INFO = 1;
	public static final int RETRIEVE_RMON_DEVICE_INFORMATION = 2;
	public static final int RETRIEVE_PORT_INFO = 3;
	public static final int RETRIEVE_PORT_AGGREGATION_FOR_PORT = 4;
	
	// Miscellaneous
	public static final int SUPPORTED_RMON_GROUPS = 4;

	// Supported RMON groups (available as keys only)
	private static final Integer RMON_STATISTICS_GROUP = new Integer(1);
	private static final Integer RMON_HISTORY_GROUP = new Integer(2);
	private static final Integer RMON_HOST_GROUP = new Integer(3);
	private static final Integer RMON_MATRIX_GROUP = new Integer(4);

	/**
	 * One instance is shared by all callers, and with it the cached selection, support table and
	 * retrieval fields.
	 */
	private static RMONSelectionAnalyzer s_instance = null;

	// These references contain the temporary objects retrieved from the
	// database server synchronously (waiting for the relevant notifyAll()
	// method to complete.
	private DRLinkInfo m_linkInfo;
	/**
	 * Each of these fields is written by handleServerEvent under the instance lock and read by
	 * getDatabaseInformation after its wait(). It keeps the last value received until the next
	 * event of its kind arrives.
	 */
	private DRPortInfo m_portInfo;
	private RMONCapableDevice m_retrievedDevice;
	private DRPortAggregationInfo m_portAggregationInfo;
	// True while a request is outstanding; only one request is sent at a time.
	private boolean m_requestPending = false;
	// Set by handleServerEvent when a recognized event arrives for the outstanding request.
	private boolean m_eventReceived = false;

	// This is a table containing the stored information on whether the current
	// selection supports the RMON features.
	private Hashtable m_selectionSupportHash = new Hashtable(SUPPORTED_RMON_GROUPS);

	// This stores the current selection type of the analyzer
	private int m_currentSelectionType = UNINITIALISED_SELECTION;

	// This is a reference to the current selection of devices and links.
	private SelectionInfo m_currentSelection = null;

	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @return The single instance of the RMONSelectionAnalyzer for this
	 *         session.
	 */
	public static synchronized RMONSelectionAnalyzer getInstance(BVCFrame frame) {
		if (s_instance == null) {
			s_instance = new RMONSelectionAnalyzer();
		}
		// The frame is replaced on every call, even when the instance already exists, so database
		// requests use the server of the frame passed most recently.
		m_frame = frame;
		return s_instance;
	}

	/**
	 * Constructor.
	 * 
	 */
	private RMONSelectionAnalyzer() {
		// Currently, do nothing.
	}

	/**
	 * This method returns the type of the current selection, updating the
	 * information first if required.
	 * 
	 * @param selectionInfo
	 *            The selection to inspect
	 * @return The type of the current selection(see public constants).
	 */
	public synchronized int getCurrentSelectionType(SelectionInfo selectionInfo) {
		// First, check to see if the selection has changed
		if (hasSelectionChanged(selectionInfo)) {
			// Recomputation happens only when the selection differs from the cached one, because
			// it makes blocking database requests.
			updateSelection(selectionInfo);
		}
		return m_currentSelectionType;
	}

	private boolean hasSelectionChanged(SelectionInfo selectionInfo) {
		// First, check to see if the selection has changed
		boolean hasSelectionChanged = false;
		// A change between null and non-null counts as a change. Otherwise the database selections
		// are compared with Vector.equals, element by element in order, so the same items in
		// another order also count as a change.
		if ((m_currentSelection == null && selectionInfo != null)
				|| (m_currentSelection != null && selectionInfo == null)) {
			hasSelectionChanged = true;
		} else if (m_currentSelection != null && selectionInfo != null) {
			if (!m_currentSelection.getDatabaseSelection().equals(
					selectionInfo.getDatabaseSelection())) {
				hasSelectionChanged = true;
			}
		}
		return hasSelectionChanged;
	}

	/**
	 * Recomputes the selection type and the per-group support table. The table is cleared before
	 * analysis so that no result from the previous selection survives. For INVALID_SELECTION it
	 * stays empty, and every group then reads as false.
	 */
	private void updateSelection(SelectionInfo selection) {
		// A null or empty selection goes to updateStateForInvalidSelection, which sets
		// m_currentSelection to null, so the next call with any non-null selection counts as
		// changed.
		if (selection != null && selection.areItemsSelected()) {
			// Store the new selection internally, replacing the old
			m_currentSelection = (SelectionInfo) selection.clone();

			// Empty the structure storing the 'supported RMON group' info
			m_selectionSupportHash.clear();

			// Now, analyze the new selection and get the support info
			m_currentSelectionType = getSelectionType(selection);

			// Now, act on this selection information to create the new support
			// analysis
			// structure.
			switch (m_currentSelectionType) {
				case INVALID_SELECTION:
					// There's no point carrying on, so just return to the
					// caller.
					break;
				// The device returned by the node retrieval is stored in m_retrievedDevice, which
				// is null if the retrieval failed.
				case SINGLE_NODE_SELECTION:
					// Get hold of the device information for this device, from
					// the database
					m_retrievedDevice = (RMONCapableDevice) getDatabaseInformation((DRItemID) selection
							.getDatabaseSelection().elementAt(0),
							RETRIEVE_RMON_DEVICE_INFORMATION);
					// Update the support attribute for the selected device.
					if (m_retrievedDevice != null) {
						updateDeviceRMONGroupSupport(m_retrievedDevice);
					}
					break;
				// The first database item is taken as the link ID; getDatabaseInformation casts it
				// to DRLinkID.
				case SINGLE_LINK_SELECTION:
					// Get hold of the link information from the database.
					DRLinkInfo link = (DRLinkInfo) getDatabaseInformation(
							(DRItemID) selection.getDatabaseSelection()
									.elementAt(0), RETRIEVE_LINK_INFO);
					// Update the RMON group support attribute
					updateLinkRMONGroupSupport(link);
					break;
				case OVERLAID_LINK_SELECTION:
					updateMultipleLinksRMONGroupSupport(selection);
					break;
				default:
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR,
								"Unrecognized selection type");
					}
			}
		} else {
			// Selection is invalid, so clear down
			updateStateForInvalidSelection();
		}
	}

	/**
	 * This method records, for each RMON group, whether the specified device
	 * supports it
	 * 
	 * @param device
	 *            The device being inspected
	 */
	private void updateDeviceRMONGroupSupport(RMONCapableDevice device) {
		// Now, check the device for each group in turn, updating the hashtable
		// appropriately
		m_selectionSupportHash.put(RMON_STATISTICS_GROUP, deviceSupportsRMONGroup(device, 1));
		m_selectionSupportHash.put(RMON_HISTORY_GROUP, deviceSupportsRMONGroup(device, 2));
		m_selectionSupportHash.put(RMON_HOST_GROUP, deviceSupportsRMONGroup(device, 3));
		m_selectionSupportHash.put(RMON_MATRIX_GROUP, deviceSupportsRMONGroup(device, 4));
	}
	
	/**
	 * A Boolean is returned because a Hashtable stores objects only. rmonGroup is 1 to 4, matching
	 * the key constants.
	 */
	private Boolean deviceSupportsRMONGroup(RMONCapableDevice device, int rmonGroup) {
		return device.supportsRMONGroup(rmonGroup)
		? Boolean.TRUE
		: Boolean.FALSE;		
	}

	/**
	 * This method records, for each RMON group, whether the specified link
	 * supports it
	 * 
	 * @param link
	 *            The link being inspected
	 */
	private void updateLinkRMONGroupSupport(DRLinkInfo link) {
		m_selectionSupportHash.put(RMON_STATISTICS_GROUP, singleLinkSupportsRMONGroup(link, 1));
		m_selectionSupportHash.put(RMON_HISTORY_GROUP, singleLinkSupportsRMONGroup(link, 2));
		m_selectionSupportHash.put(RMON_HOST_GROUP, singleLinkSupportsRMONGroup(link, 3));
		m_selectionSupportHash.put(RMON_MATRIX_GROUP, singleLinkSupportsRMONGroup(link, 4));
	}	
	
	private void updateMultipleLinksRMONGroupSupport(SelectionInfo selection) {
		m_selectionSupportHash.put(RMON_STATISTICS_GROUP, multipleLinksSupportsRMONGroup(selection.getDatabaseSelection(), 1));
		m_selectionSupportHash.put(RMON_HISTORY_GROUP, multipleLinksSupportsRMONGroup(selection.getDatabaseSelection(), 2));
		m_selectionSupportHash.put(RMON_HOST_GROUP, multipleLinksSupportsRMONGroup(selection.getDatabaseSelection(), 3));
		m_selectionSupportHash.put(RMON_MATRIX_GROUP, multipleLinksSupportsRMONGroup(selection.getDatabaseSelection(), 4));
	}

	/**
	 * This method returns a boolean indicating whether the specified RMON group
	 * is supported in the current context.
	 * 
	 * @param group
	 *            the rmon group there being checked
	 * @return <CODE>true</CODE> is the group is supported in the current selection, <CODE>false</CODE> if it isn't
	 */
	public synchronized boolean getCurrentSelectionSupportRMONGroup(SelectionInfo selectionInfo, int group) {
		// First, check to see if the selection has changed
		if (hasSelectionChanged(selectionInfo)) {
			updateSelection(selectionInfo);
		}

		// Obtain the selection support for the desired group
		Boolean selectionSupportsGroup = (Boolean) m_selectionSupportHash.get(getRMONGroup(group));
		return (selectionSupportsGroup != null
				? selectionSupportsGroup.booleanValue()
				: false);
	}
	
	/**
	 * Helper method that converts a RMON group number into the corresponding RMONSelectionAnalyzer constant.
	 * @param rmonGroupInt an integer representing a RMON group
	 * @return the corresponding Integer constant for the RMON group represented by rmonGroupInt
	 */
	private Integer getRMONGroup(int rmonGroupInt) {
		Integer group = null;
		switch (rmonGroupInt) {
		case 1:
			group = RMON_STATISTICS_GROUP;
			break;
		case 2:
			group = RMON_HISTORY_GROUP;
			break;
		case 3:
			group = RMON_HOST_GROUP;
			break;
		case 4:
			group = RMON_MATRIX_GROUP;
			break;
		default: //do nothing
		}
		return group;
	}

	/**
	 * This method resets all information held about the current selection at
	 * the end of a 'loop'
	 * 
	 */
	public synchronized void updateStateForInvalidSelection() {
		// Update the selection type
		m_currentSelection = null;
		m_currentSelectionType = INVALID_SELECTION;
		// Go through the hash of support definitions, and update them all
		Enumeration selectionSupportKeys = m_selectionSupportHash.keys();
		// Only the values of existing keys are replaced, so the table's structure does not change
		// while its keys are enumerated. An empty table stays empty.
		while (selectionSupportKeys.hasMoreElements()) {
			m_selectionSupportHash.put(selectionSupportKeys.nextElement(),
					new Boolean(false));
		}
	}

	/**
	 * This method returns the device for the current selection, if the current
	 * selection consists of a single node that supports the RMON.
	 * 
	 */
	public synchronized RMONCapableDevice getSingleRMONDevice(SelectionInfo selection) {
		if (hasSelectionChanged(selection)) {
			updateSelection(selection);
		}

		RMONCapableDevice device = null;
		// A device is returned only for a single node selection whose retrieved device supports at
		// least one RMON group. Otherwise the result is null.
		if (m_currentSelectionType == SINGLE_NODE_SELECTION
				&& m_retrievedDevice != null && m_retrievedDevice.supportsAnyRMONGroup()) {
			device = m_retrievedDevice;
		}
		return device;
	}

	/**
	 * This method returns a boolean indicating whether the group of links
	 * supports the desired RMON capability
	 * 
	 * @param links
	 *            The selected links being inspected
	 * @param group
	 *            the desired RMON group
	 */
	private Boolean multipleLinksSupportsRMONGroup(Vector links, int group) {
		// Loop through each of the links, and check each port for the
		// required
		// group support
		boolean supported = false;
		DRLinkInfo currentLink;
		
		// allDevicesAtAllLinkEnds collects every device found at the ends of
		// the links in the selection
		Vector retrievedDevices, allDevicesAtAllLinkEnds = new Vector();
		RMONCapableDevice rcd;
		// Each call re-reads every link and the nodes at its ends, and
		// updateMultipleLinksRMONGroupSupport makes four calls. With 3 links and no supporting
		// device, one call makes 3 link and 6 node requests, so 36 blocking requests in all. Both
		// loops stop at the first supporting device.
		for (int i = 0; i < links.size() && supported == false; i++) {
			DRItemID id = (DRItemID) links.elementAt(i);
			// Only items of type 2, which getSelectionType treats as links, are looked up. Null
			// entries and other types are skipped.
			if (id != null && id.getType() == 2) {
				DRItemID linkID = (DRItemID) links.elementAt(i);
				currentLink = (DRLinkInfo) getDatabaseInformation(linkID, RETRIEVE_LINK_INFO);
				// Now, for each link, check each of the devices at either end
				retrievedDevices = getDevicesAtEitherEndOfLink(currentLink);
				allDevicesAtAllLinkEnds.addAll(retrievedDevices);
				for (int j = 0; j < retrievedDevices.size() && supported == false; j++) {
					rcd = (RMONCapableDevice) retrievedDevices.elementAt(j);
					supported = rcd.supportsRMONGroup(group);
				}
			}
		}
		return (supported ? Boolean.TRUE : Boolean.FALSE);
	}	

	/**
	 * This method returns a boolean indicating whether either end of a
	 * particular link supports the desired RMON group
	 * 
	 * @param link
	 *            The link being inspected
	 * @param group
	 *            the desired RMON group
	 */
	private Boolean singleLinkSupportsRMONGroup(DRLinkInfo link, int group) {
		Boolean supported = Boolean.FALSE;
		// Create an object to store the ports for this link, and extract
		// them
		DRConnectionInfo[] connections = new DRConnectionInfo[2];
		// A null link yields FALSE without any database request.
		if (link != null) {
			connections[0] = link.getConnection1();
			connections[1] = link.getConnection2();
		} else {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Null link returned from database");
			}
			return supported;
		}

		// The result is TRUE if either end supports the group. The loop stops at the first end
		// that does, so the second end may not be fetched.
		for (int i = 0; i < connections.length; i++) {
			// Only ends whose map item is of type 1, the node type in getSelectionType, are looked
			// up. A failed retrieval gives null and counts as no support.
			if (connections[i] != null
					&& connections[i].getMapItemID() != null
					&& connections[i].getMapItemID().getType() == 1) {
				// Get hold of the device information for this device, from the
				// database
				RMONCapableDevice device = (RMONCapableDevice) getDatabaseInformation(
						connections[i].getMapItemID(), RETRIEVE_RMON_DEVICE_INFORMATION);
				// Check the support of the retrieved device.
				if (device != null && device.supportsRMONGroup(group)) {
					supported = Boolean.TRUE;
					break;
				}
			}
		}
		return supported;
	}

	/**
	 * This method retrieves the requested information from the server using a
	 * system from the database calling method, so it's guaranteed to be
	 * getting the latest information.
	 * 
	 * @param itemID
	 *            The ID of the item being retrieved
	 * @param retrieval
	 *            The type of information being retrieved
	 * @return The raw object retrieved.
	 */
	public Object getDatabaseInformation(DRItemID itemID, int retrieval) {
		// Firstly, get a handle to the server database command, if possible
		ServerSession server = m_frame.getServer();
		DatabaseInterface di = null;
		Object retrievedObject = null;

		if (server != null) {
			// Obtain a reference to the server command
			di = (DatabaseInterface) server
					.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
		} else {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Failed to get ServerSession");
			}
		}

		if (di != null) {
			try {
				// First, synchronize ourselves, to preserve data locks
				synchronized (this) {
					// Wait until no other request is outstanding, then send this one.
					while (m_requestPending) {
						wait();
					}
					m_requestPending = true;
					m_eventReceived = false;
					try {
					// itemID must be the subtype matching the retrieval, DRLinkID, DRNodeID or
					// DRPortID, or the cast throws ClassCastException.
					switch (retrieval) {				
					case RETRIEVE_LINK_INFO:
						di.getLink((DRLinkID) itemID, this);
						// Wait for notification of event completion
						while (!m_eventReceived) {
							wait();
						}
						retrievedObject = m_linkInfo;
						break;
					case RETRIEVE_RMON_DEVICE_INFORMATION:
						di.getFullNode((DRNodeID) itemID, this);
						// Wait for notification of event completion
						while (!m_eventReceived) {
							wait();
						}
						retrievedObject = m_retrievedDevice;
						break;
					case RETRIEVE_PORT_INFO:
						di.getPort((DRPortID) itemID, this);
						// Wait for notification of event completion
						while (!m_eventReceived) {
							wait();
						}
						retrievedObject = m_portInfo;
						break;
					case RETRIEVE_PORT_AGGREGATION_FOR_PORT:
						di.getPortAggregationForPort((DRPortID) itemID, this);
						// Wait for notification of event completion
						while (!m_eventReceived) {
							wait();
						}
						retrievedObject = m_portAggregationInfo;
						break;
					// An unknown retrieval sends no request, so there is no wait and null is
					// returned.
					default:
						if (s_logger.isEnabledFor(Level.WARN)) {
							s_logger.log(Level.WARN, "Unrecognized retrieval");
						}
					}
					} finally {
						m_requestPending = false;
						notifyAll();
					}
				}
			} catch (ServerException se) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR,
							"Exception thrown on database retrieval", se);
				}
			} catch (InterruptedException ie) {
				// On either exception null is returned. An InterruptedException from wait() leaves
				// the thread's interrupt status cleared.
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR,
							"Exception thrown on database retrieval", ie);
				}
			}
		}
		return retrievedObject;
	}

	/**
	 * This method handles the reception of the database retrieval events,
	 * storing the retrieved information and waking up the waiting request
	 * 
	 * @param serverEvent
	 *            The event Object, containing the retrieved information
	 */
	synchronized public void handleServerEvent(ServerEvent serverEvent) {
		if (serverEvent instanceof DatabaseGetLinkEvent) {
			m_linkInfo = ((DatabaseGetLinkEvent) serverEvent).getInfo();
			m_eventReceived = true;
		} else if (serverEvent instanceof DatabaseGetFullNodeEvent) {
			// We need to construct a RMONCapableDevice object to find out if
			// the device supports RMON features
			m_retrievedDevice = new RMONCapableDevice(
					((DatabaseGetFullNodeEvent) serverEvent).getInfo(),
					((DatabaseGetFullNodeEvent) serverEvent).getDeviceTypeInfo());
			m_eventReceived = true;
		} else if (serverEvent instanceof DatabaseGetPortEvent) {
			m_portInfo = ((DatabaseGetPortEvent) serverEvent).getInfo();
			m_eventReceived = true;
		} else if (serverEvent instanceof DatabaseGetPortAggregationForPortEvent) {
			m_portAggregationInfo = ((DatabaseGetPortAggregationForPortEvent) serverEvent)
					.getPortAggregation();
			m_eventReceived = true;
		} else {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, new StringBuffer(
						"Unrecognized event: ").append(serverEvent).toString());
			}
		}
		// notifyAll runs for every event, recognized or not, so any pending wait in
		// getDatabaseInformation rechecks its condition after each delivered event.
		notifyAll();
	}

	/**
	 * This method gets the type of the current selection
	 * 
	 * @param selectionInfo
	 *            the current selection information
	 * @return the type of the selection
	 */
	private int getSelectionType(SelectionInfo selectionInfo) {
		int selectionType = INVALID_SELECTION;
		if (m_frame != null) {
			// This uses the view selection. Exactly one item is valid only if it is a node (type
			// 1) or a link (type 2). Several items are valid only when all are overlapping links.
			// No frame, an empty selection or any other type gives INVALID_SELECTION.
			if (selectionInfo.getSelection().size() == 1) {
				DRItemID itemID = ((ViewItem) selectionInfo.getSelection()
						.elementAt(0)).getDatabaseItemID();

				if (itemID != null) {
					if (itemID.getType() == 1) {
						selectionType = SINGLE_NODE_SELECTION;
					} else if (itemID.getType() == 2) {
						selectionType = SINGLE_LINK_SELECTION;
					}
				}
			} else if (selectionInfo.getSelection().size() > 1) {
				if (selectionInfo.selectionConsistsEntirelyOfOverlappingLinks(true)) {
					selectionType = OVERLAID_LINK_SELECTION;
				}
			}
		}
		return selectionType;
	}

	/**
	 * This method returns a vector of devices that are connected to either end of a particular link
	 * @param linkInfo the link being inspected
	 * @return a vector of RMONCapableDevice objects (which may be of length 0 if none of the devices are discovered)
	 */
	protected Vector getDevicesAtEitherEndOfLink(DRLinkInfo linkInfo) {
		Vector devices = new Vector();
		// Create an object to store the device ports for this link, and extract
		// them
		DRConnectionInfo[] connections = new DRConnectionInfo[2];
		// A failed link retrieval gives a null link, which has no devices.
		if (linkInfo == null)
			return devices;
		connections[0] = linkInfo.getConnection1();
		connections[1] = linkInfo.getConnection2();

		for (int i = 0; i < connections.length; i++) {
			if (connections[i] != null
					&& connections[i].getMapItemID() != null
					&& connections[i].getMapItemID().getType() == 1) {
				// Get hold of the device information for this device, from the
				// database
				RMONCapableDevice device = (RMONCapableDevice) getDatabaseInformation(
						connections[i].getMapItemID(), RETRIEVE_RMON_DEVICE_INFORMATION);
				// Only devices with node information are kept, so the vector holds 0 to 2 entries.
				if (device != null && device.getNodeInfo() != null) {
					// looks like we have a 'real' device, so keep it
					devices.add(device);
				}
			}
		}
		return devices;		
	}
}
