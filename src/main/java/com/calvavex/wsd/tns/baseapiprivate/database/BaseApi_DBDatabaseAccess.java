package com.calvavex.wsd.tns.baseapiprivate.database;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapiprivate.util.BaseApi_Helper;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBChangeNotificationInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceType;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBInfoEventInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseApiHelper;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEvent;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequest;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Trivial implementation of the {@link BaseApi_DBDatabaseAccessInterface} interface.
 * <p>
 * This implementation exists to be an adapter between the <i>BaseApi_DBDatabaseAccess</i>
 * interface and the server's DB. It also converts {@link DRNodeInfo} into
 * {@link BaseApi_DBDeviceInfo} objects. 
 */
public class BaseApi_DBDatabaseAccess extends DBItemChangeSinkAdapter implements BaseApi_DBDatabaseAccessInterface {

	private NMNodeModelFactoryInterface m_nm = null;
	private DBDatabaseAccessInterface m_db;
	private DTDeviceTypesInterface m_dt = null;
	private CMCommandQueue m_queue = null;
	/**
	 * Stays null until the first addDBChangeListener call.
	 */
	private Vector m_registeredClients;
	
	/** Used when preallocating vectors, if we know the expected size. */
	private static final int LIST_INIT = 100;


	/**
	 * Handles one device request in two steps: first the SNMP type result, then the node model
	 * result. m_nodeInf carries the node info from the first step to the second.
	 */
	private class GetNodeModelEvent implements NMNodeModelFactoryEventInterface, BRSnmpTypeEventInterface {
		private BaseApi_DBInfoEventInterface m_notifyObj;
		private BaseApi_DRItemIDInterface m_deviceID;
		private DRNodeInfo m_nodeInf;
		private Object m_data;

		/**
		 * Create a new get node model event object that notifies the given object.
		 * @param notifyObj The object to notify about state change events that relate to
		 * this node model request.
		 * @param deviceID The device id of the device that the events refer to.
		 * @param data Opaque data to be passed back to the notification object.
		 */
		GetNodeModelEvent(BaseApi_DBInfoEventInterface notifyObj, BaseApi_DRItemIDInterface deviceID, Object data) {
			m_notifyObj = notifyObj;
			m_deviceID = deviceID;
			m_nodeInf = null;
			m_data = data;
		}

		/*
		 * INTERFACE BRSnmpTypeEventInterface
		 */
		

		/**
		 * Handles the result of the SNMP type request.
		 *
		 * <p>On success, the node info is adjusted before it is passed on:
		 * the write community is taken from the device type, capability
		 * flag 8 is cleared if the node is not on multiple subnets, and the
		 * default name is generated if the node has no name. The node info is
		 * then passed on to the node model factory.</p>
		 *
		 * <p>On failure, the notification object is told the failure status.</p>
		 *
		 * @see #handleGetNodeModelEvent
		 */
		public void handleSnmpType(BRSnmpTypeEvent event) {
			Vector list = event.getSuccessList();
			if (list != null && !list.isEmpty()) {
				// Only the first successful result is used; the requester is given a single
				// address.
				m_nodeInf = (DRNodeInfo) list.firstElement();

				// Set the write community from the device type
				DRMgmtInfo mgmt = m_nodeInf.getMgmtInfo();
				// The write community is replaced only when device types have been fetched and the
				// node has management info.
				if (m_dt != null && mgmt != null) {
					DTDeviceTypeInfo typeInfo = m_dt.getDeviceType(m_nodeInf.getSysObjectID());
					mgmt.setSnmpWrite(typeInfo.getSnmpWriteCommunity());
				}

				// Clear capability flag 8 if the node is not on multiple subnets
				int caps = m_nodeInf.getCapabilities();
				// Bit 8 is cleared only when it is set and the node is not on multiple subnets,
				// and the other bits are kept. Example: caps 13 becomes 5.
				if ((caps & 8) == 8) {
					if (!m_nodeInf.isOnMultipleSubnets()) {
						m_nodeInf.setCapabilities(caps &~ 8);
					}
				}

				// Set the default name.
				if (m_nodeInf.getDisplayName() == null) {
					m_nodeInf.setCustomName(m_nodeInf.determineDefaultName());
				};

				// Get rest of data
				m_nm.getNodeModel(
					this,
					m_data,
					m_queue,
					null,
					m_nodeInf,
					true
				);
			} else {
				// When both the success and failed lists are empty, the notification object is
				// never called.
				if ((list = event.getFailedList()) != null && !list.isEmpty()) {
					BRSnmpTypeRequest req = (BRSnmpTypeRequest) list.firstElement();
					if (m_notifyObj != null) {
						int status;
						// Only the first failed request is examined. Fail reasons 1 and 2 both
						// report status 1, reason 3 reports 2, and anything else reports -1.
						switch (req.getFailReason()) {
							case BRSnmpTypeRequest.FAIL_SNMP_TIMEOUT:
							case BRSnmpTypeRequest.FAIL_PARTIAL_SNMP:
								status = BaseApi_DBInfoEventInterface.ERR_TIMEOUT;
								break;
							case BRSnmpTypeRequest.FAIL_IP_TABLE_FILTER:
								status = BaseApi_DBInfoEventInterface.ERR_IP_TABLE;
								break;
							default:
								status = BaseApi_DBInfoEventInterface.ERR_GENERAL;
						}
						m_notifyObj.handleInfoEvent(
							null,
							status,
							m_deviceID,
							m_data
						);
					}
				}
			}
		}

		/*
		 * INTERFACE NMNodeModelFactoryEventInterface
		 */

		/**
		 * Returns the node model and node information of the device requested 
		 *
		 * If a node model object is found, then it is processed for a {@link DRNodeInfo}
		 * object. Once this object's id has been erased (removing the link between the
		 * node model object and this information object), the node information is used
		 * in a call to {@link BaseApi_DBDeviceInfo}'s constructor to create an object
		 * that implements the BaseApi public interface.
		 */
		public void handleGetNodeModelEvent(NMGetNodeModelEvent event) {
			if (m_notifyObj != null) {
				int status;
				NMModel nodeModel = null;
				DRNodeInfo nodeInf = null;
				BaseApi_DBDeviceInterface devInfo = null;

				// Maps the node model state to the status passed on. State 1 gives 0 with the node
				// info from the model, or -1 when the model has none. State 2 gives 1, state 4
				// gives 0 with the node info kept from handleSnmpType, and state 5 gives 3.
				// Anything else gives -1.
				switch (event.getNodeModelState()) {
					case NMModel.NO_ERROR:
						status = BaseApi_DBInfoEventInterface.HAVE_INFO;
						if ((nodeModel = event.getNodeModel()) != null) {
							nodeInf = nodeModel.getNodeInfo();
						}
						if (nodeInf == null) {
							status = BaseApi_DBInfoEventInterface.ERR_GENERAL;
						}
						break;
					case NMModel.ERR_TIMEOUT:
						status = BaseApi_DBInfoEventInterface.ERR_TIMEOUT;
						break;
					case NMModel.ERR_NOT_SUPPORTED:
						status = BaseApi_DBInfoEventInterface.HAVE_INFO;
						// State 4 has no node model, so the node info from the SNMP step is used
						// and the unit and port filling below is skipped.
						nodeInf = m_nodeInf;
						break;
					case NMModel.ERR_LOADING_CLASS:
						status = BaseApi_DBInfoEventInterface.ERR_LOADING_CLASS;
						break;
					default:
						status = BaseApi_DBInfoEventInterface.ERR_GENERAL;
				}
				if (nodeInf != null) {
					/*
					 * Allow other conversion processes to make their own conversions
					 * without interfering with one another.
					 */
					nodeInf.setId(null);

					// only try this if we have actually got a node model!
					if (nodeModel != null) {
						// if there is no unit information already, use that supplied in the node model,
						// if any (we don't want to overwrite the information already here) ...
						if (nodeInf.getUnits() == null) {
							// Units are taken from the model only when the node info has none, so
							// existing units are never overwritten. Ports are filled in only for
							// units that lack them.
							Vector units = NMBaseApiHelper.getUnitsFromTree(nodeModel);
							if (units != null) {
								// Make sure we attempt to grab port to unit mappings
								Enumeration e = units.elements();
								while (e.hasMoreElements()) {
									DRUnitInfo currUnit = (DRUnitInfo) e.nextElement();
									if (currUnit.getPorts() == null) {
										currUnit.setPorts(NMBaseApiHelper.getPortsFromTree(nodeModel, currUnit));
									}
								}
							}
							// When the tree yields no units, this stores null again and leaves the
							// node info unchanged.
							nodeInf.setUnits(units);
						}
					}
					// A null database handle is passed here, while the synchronous getDeviceInfo
					// passes m_db.
					devInfo = new BaseApi_DBDeviceInfo(nodeInf, null);
				}
				m_notifyObj.handleInfoEvent(
					devInfo,
					status,
					m_deviceID,
					event.getData()
				);
			}
		}
	}

	/**
	 * Tracks the devices one client listens to, with no duplicates.
	 */
	private class DBRegisteredClient {

		private BaseApi_DBChangeNotificationInterface m_client	=	null;
		private Vector m_devices 				= 	null;
		
		DBRegisteredClient(BaseApi_DBChangeNotificationInterface nClient) 
		{
			m_client	=	nClient;
			m_devices 	= 	new Vector();
		}
		
		public BaseApi_DBChangeNotificationInterface getClient()
		{
			return m_client;
		}
		
		public void addDevice(BaseApi_DRItemIDInterface nDevice)
		{
			// Duplicates are dropped using equals, so each device is held at most once per client.
			if (!m_devices.contains(nDevice)) {
				m_devices.add(nDevice);
			}
		}
		
		public boolean removeDevice(BaseApi_DRItemIDInterface device)
		{
			return m_devices.remove(device);
		}
		
		public int getNumberOfDevices()
		{
			return m_devices.size();
		}
		
		public boolean isWaitingForDevice(BaseApi_DRItemIDInterface itemID)
		{
			return m_devices.contains(itemID);
		}
				
		public boolean equals(DBRegisteredClient obj) {
			return (obj.getClient() == m_client);
		}

		
	}
	
	/**
	 * Construct a new BaseApi DB Access Trivial Implementation object.
	 * <p>
	 *
	 * @exception InstantiationException if the underlying database access
	 * implementation cannot be instantiated.
	 */
	public BaseApi_DBDatabaseAccess() throws InstantiationException {
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_db = (DBDatabaseAccessInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);		
		// Construction fails rather than leaving m_db null, since every query method dereferences
		// it.
		if (m_db == null) throw new InstantiationException("No DBDatabaseAccessInterface");
	}

    /*
     * INTERFACE BaseApi_DBDatabaseAccess
     */

	/**
	 * Return an array of the IDs of all core devices in the database.
	 * <p>
	 * @see BaseApi_DBDatabaseAccessInterface#getCoreDevices()
	 */
	public BaseApi_DRItemIDInterface[] getCoreDevices() {
		Vector items = m_db.getAllNodeInfos();
		int size = items.size();
		// Initial capacity is the node count capped at LIST_INIT, and it grows by LIST_INIT.
		// Example: 30 nodes start at 30, while 250 nodes start at 100 and grow to 200, then 300.
		Vector list = new Vector(size < LIST_INIT ? size : LIST_INIT, LIST_INIT);

		/*
		 * Jump through the iterator and convert the ID of each core
		 * node to a BaseApi_DRItemID.
		 */
		Iterator i = items.iterator();
		while (i.hasNext()) {
			// Every node info is assumed to carry a DRNodeID.
			DRNodeID nid = (DRNodeID) ((DRNodeInfo)(i.next())).getId();
			if (m_db.isCoreNode(nid)) {
				list.add(new BaseApi_DRItemID(nid));
			}
		}
		BaseApi_DRItemIDInterface[] array = new BaseApi_DRItemIDInterface[list.size()];
		list.toArray(array);
		return array;
	}

    /*
	 * Return the list of devices remembered by the database, optionally
	 * filtered by their device type.
	 */
	public BaseApi_DRItemIDInterface[] getDevices(boolean only3ComDevices) {
		ArrayList/*DRItemID*/ ret = new ArrayList/*DRItemID*/();		
		
		
		// Device types are fetched on first use and kept for later calls.
		if (m_dt == null) {		
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			m_dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
		}
		
		List/*DRNodeInfo*/ items = m_db.getAllNodeInfos();
		for (int i = 0; i < items.size(); i++) {
			DRNodeInfo ni = (DRNodeInfo)items.get(i);			
			// With the flag set, only nodes whose device type reports getIs3ComDevice() equal to 0
			// are kept.
			if (!only3ComDevices || m_dt.getDeviceType(ni.getSysObjectID()).getIs3ComDevice() == 0 ) {
				ret.add(new BaseApi_DRItemID(ni.getId()));
			}
		}
		BaseApi_DRItemIDInterface[] ids = new BaseApi_DRItemIDInterface[ret.size()];
		ret.toArray(ids);
		return ids;
	}
	
	/*
	 * @see com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface#getDeviceTypes()
	 */
	public BaseApi_DBDeviceType[] getDeviceTypes() {
		Vector items = m_db.getAllNodeInfos();
		// Size the table from the number of devices, with room for
		// the load factor. The initial capacity is capped at LIST_INIT.
		int size = items.size()*4 / 3;
		// Example: 30 nodes give 40, and 90 nodes give 120, which is capped to 100.
		Hashtable hash = new Hashtable(size < LIST_INIT ? size : LIST_INIT);
		
		// Lists of descriptions and 3Com numbers, reused for each device
		Vector/*String*/ descList = new Vector/*String*/();
		Vector/*String*/ typeList = new Vector/*String*/();

		/*
		 * Jump through the iterator and convert each node information 
		 * device ID to a BaseApiDeviceType with a clean collection of 
		 * devices on each step.
		 */
		Iterator i = items.iterator();
		while (i.hasNext()) {
			BaseApi_DBDeviceInfo devInf =
				new BaseApi_DBDeviceInfo((DRNodeInfo)(i.next()), m_db);
			
			// Clear the lists to make way for the next device
			descList.clear();
			typeList.clear();
				
			// Get the unique 3Com Numbers
			BaseApi_DBUnitInterface[] units = devInf.getUnitInformation();
			String type;
			// descList and typeList are parallel, so entry k of each belongs to the same 3Com
			// number. Units are scanned first, so a number shared with the main device takes its
			// description from the unit.
			if (units != null) {				
				for (int k = 0; k < units.length; k++) {
					type = units[k].get3CNumber();
					if (type != null && !typeList.contains(type)) {		
						descList.add(units[k].getType());
						typeList.add(type);
					}
				}
			}	
			
			// Add the main device's 3Com number if not already included
			type = devInf.get3CNumber();
			if (type != null && !typeList.contains(type)) {
				descList.add(devInf.getType());
				typeList.add(type);
			}
			
			BaseApi_DRItemIDInterface nid = devInf.getItemID();
			
			// Add the node ID to the device type model map
			for (int k = 0; k < typeList.size(); k++) {
					type = (String)typeList.get(k);
					BaseApi_DBDeviceType devType =
						(BaseApi_DBDeviceType)hash.get(type);
					if (devType == null) {
						devType = new BaseApi_DBDeviceType(type,
							(String)descList.get(k));
						hash.put(type, devType);
					}
					devType.add(nid);
			}
		}			
		Collection values = hash.values();
		BaseApi_DBDeviceType[] list = new BaseApi_DBDeviceType[values.size()];
		// Result order follows the Hashtable and is not defined.
		return (BaseApi_DBDeviceType[]) values.toArray(list);
	}

	/*
	 * @see com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface#getDevicesByDescr(boolean, boolean)
	 */
	public ArrayList[] getDevicesByDescr(boolean bRemoveSubBrand, boolean bCollapseFamilies) {

		Vector items = m_db.getAllNodeInfos();
		
		// Map of String (the sysObjectID) to BaseApi_DBDeviceType (the nodeIds
		// of the nodes with this sysObjectID)
		HashMap oidToType = new HashMap();
		
		// Map of String (the device/family description) to ArrayList 
		// (containing all BaseApi_DBDeviceType's with that description).
		HashMap descToTypes = new HashMap();
		
		
		if (m_dt == null) {		
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			m_dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
		}
		

		Iterator i = items.iterator();
		while (i.hasNext()) {
			DRNodeInfo nodeInfo = (DRNodeInfo)i.next();
						
			DTDeviceTypeInfo dtInf = null;	
			String sysOID = nodeInfo.getSysObjectID();  
			// With families collapsed, the description comes from the family type, so different
			// sysObjectIDs can share one description.
			if (bCollapseFamilies) {
				dtInf = m_dt.getFamilyType(sysOID);
			} else {
				dtInf = m_dt.getDeviceType(sysOID);	
			}
						
			String descr = dtInf.getName(bRemoveSubBrand);
						
			// Try to get the device type by OID
			BaseApi_DBDeviceType devType = (BaseApi_DBDeviceType)oidToType.get(sysOID);
			
			// One device type is kept per sysObjectID, named by its description. Types with the
			// same description are gathered into one list.
			if (devType == null) {
								
				// Create new device type 
				devType = new BaseApi_DBDeviceType(descr,descr);
				
				// Put in oid -> device map
				oidToType.put(sysOID,devType);
				
				// Put in desc -> types map
				ArrayList types = (ArrayList)descToTypes.get(descr);
				if (types == null) {
					types = new ArrayList();
					descToTypes.put(descr,types);
				}
				types.add(devType);
			}						
			// Add the node item id to the list of devices with the same type
			BaseApi_DRItemID itemID = new BaseApi_DRItemID(nodeInfo.getId());
			devType.add(itemID);
		}
		
		// Now descToTypes contains list for each device description of all 
		// device types and the nodes corresponding to each type
		Collection values = descToTypes.values();
		ArrayList/*<BaseApi_DBDeviceType>*/[] list = new ArrayList/*<BaseApi_DBDeviceType>*/[values.size()];
		// Order of the lists follows the HashMap and is not defined.
		return (ArrayList/*<BaseApi_DBDeviceType>*/[]) values.toArray(list);
	}	
	
	/**
	 * Get the device information relating to the device that has the specified
	 * id.
	 * If there is no such device in the database, null is returned.
	 * <p>
	 * @see BaseApi_DBDatabaseAccessInterface#getDeviceInfo(BaseApi_DRItemIDInterface)
	 */
	public BaseApi_DBDeviceInterface getDeviceInfo(
		BaseApi_DRItemIDInterface itemID
	) {
		DRMapItemID id;
		try {
			// Any failure converting the ID, such as null or another implementation of the
			// interface, is treated as no ID, and null is returned.
			id = (DRMapItemID) ((BaseApi_DRItemID) itemID).getDRItemID();
		} catch (Exception ex) {
			id = null;
		}
		BaseApi_DBDeviceInfo devInfo = null;
		// Only map items whose type is 1 are looked up, and the cast to DRNodeInfo relies on that.
		if (id != null && id.getType() == 1) {
			DRNodeInfo ni = (DRNodeInfo)m_db.getMapItem(id);
			if (ni != null) {
				devInfo = new BaseApi_DBDeviceInfo(ni, m_db);
			}
		}
		return devInfo;
	}

	/**
	 * Get the device information relating to the device that has the specified
	 * id.
	 * <p>
	 * @see BaseApi_DBDatabaseAccessInterface#getDeviceInfo(BaseApi_DRItemIDInterface, BaseApi_DBInfoEventInterface, Object)
	 */
	public boolean getDeviceInfo(
		BaseApi_DRItemIDInterface itemID,
		BaseApi_DBInfoEventInterface eventTarget,
		Object data
	) {
		DRMapItemID id;
		try {
			id = (DRMapItemID) ((BaseApi_DRItemID) itemID).getDRItemID();
		} catch (Exception ex) {
			id = null;
		}
		boolean ok = false;
		// Returns false without a callback when the ID is not a type 1 map item or the node is
		// absent from the database.
		if (id != null && id.getType() == 1) {
			DRNodeInfo ni = (DRNodeInfo)m_db.getMapItem(id);
			if (ni != null) {
				GetNodeModelEvent nodeEv =
					new GetNodeModelEvent(
						eventTarget,
						itemID,
						data
					);

				// Check for a working SNMP agent
				// Only the first IP address is used.
				DRIpAddress ip = ni.getIpAddressAt(0);
				String snmpRead = null;
				DRMgmtInfo mgmt = ni.getMgmtInfo();
				if (mgmt != null) snmpRead = mgmt.getSnmpRead();
				// A node with no first IP address gets no request and returns false, so
				// eventTarget is never called.
				if (ip != null) {
					ok = getDeviceInfo(nodeEv, ip, snmpRead);
				}
			}
		}
		return ok;
	}
	
	/**
	 * Set the unit's software version.
	 * <p>
	 * @see BaseApi_DBDatabaseAccessInterface#setSwVersion(BaseApi_DRItemIDInterface, String, String)
	 */
	public boolean setSwVersion(BaseApi_DRItemIDInterface deviceID, String swVersion, String unitIndex) {
		DRUnitInfo unit = getUnit(deviceID, unitIndex);
		boolean ok = false;
		if (unit != null) {
			unit.setAgentVersion(swVersion);
			ok = m_db.setUnitDetails(unit);
		}
		return ok;
	}


	/**
	 * Set the device level SNMP read and write community strings, also
	 * as the specified credentials, and mark the specified credentials
	 * as the ones to use.
	 * <p>
	 * @param deviceID The device ID of the device that this request refers to.
	 * @param read	The SNMP read community string of the device.
	 * @param write	The SNMP write community string of the device.
	 *
	 * @return Whether the request was successfully acted on.
	 * @see com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface#setCommunityStrings(BaseApi_DRItemIDInterface, String, String)
	 */
	public boolean setCommunityStrings(BaseApi_DRItemIDInterface deviceID, String read, String write) {
		DRMapItemID id;
		try {
			id = (DRMapItemID) ((BaseApi_DRItemID) deviceID).getDRItemID();
		} catch (Exception ex) {
			id = null;
		}
		boolean ok = false;
		// Both strings must be non-null and the node must have management info; otherwise nothing
		// changes and false is returned.
		if (read != null && write != null && id != null && id.getType() == 1) {
			DRNodeInfo ni = (DRNodeInfo)m_db.getMapItem(id);
			if (ni != null) {
				DRMgmtInfo mi = ni.getMgmtInfo();
				if (mi != null) {
					mi.setSnmpRead(read);
					mi.setSnmpWrite(write);

					//set the snmp credentials used to be the ones we have
					mi.setSnmpSpecifiedRead(read);
					mi.setSnmpSpecifiedWrite(write);
					// The current and the specified communities are both set before the node is
					// stored through setMapItem.
					mi.setSnmpDefault(DRMgmtInfo.SPECIFY);
					ok = m_db.setMapItem(ni);
				}
			}
		}

		return ok;
	}


	
	/**
	 * Set the unit's read and write community strings.
	 */
	public boolean setCommunityStrings(BaseApi_DRItemIDInterface deviceID, String read,
			String write, String unitIndex) {
		DRUnitInfo unit = getUnit(deviceID, unitIndex);
		boolean ok = false;
		if (unit != null) {
			// Unlike the device-level overload, null strings are stored here as given.
			unit.setReadCommunity(read);
			unit.setWriteCommunity(write);
			ok = m_db.setUnitDetails(unit);
		}		
		return ok;
	}

	/**
	 * Call on the internals of the Node Model to retrieve the information
	 * relating to this device.
	 * <p>
	 * @param eventTarget Object containing the information that will be notified
	 * of any changes in state relating to the node request.
	 * @param ip The management IP address of the device.
	 * @param snmpRead the read community string of the device.
	 *
	 * @return If the callout was successful, including if it was a failed callout
	 * (such as because the device could not be contacted), true is returned. If
	 * no callout or request was made (such as because the node model factory could
	 * not be found), false is returned.
	 */
	private boolean getDeviceInfo(
		GetNodeModelEvent eventTarget,
		DRIpAddress ip,
		String snmpRead
	) {
		// Device types are fetched along with the node model factory and replace any instance
		// fetched earlier by getDevices or getDevicesByDescr.
		if (m_nm == null) {
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			m_nm = (NMNodeModelFactoryInterface)
				cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);

				m_dt = (DTDeviceTypesInterface)
					cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);

		}

		if (m_queue == null) m_queue = BaseApi_Helper.getCommandQueue();
		// A missing read community falls back to "public".
		if (snmpRead == null) snmpRead = "public";

		boolean ok = false;

		// True only means the SNMP type request was issued. Its outcome arrives later through
		// eventTarget, and false means no request and no callback.
		if (m_nm != null && m_queue != null) {

			BRSnmpTypeRequester br = new BRSnmpTypeRequester(
				1,
				1,
				m_queue,
				eventTarget
			);
			br.addRequest(ip, snmpRead);
			br.finished();
			ok = true;
		}

		return ok;
	}

	private DRUnitInfo getUnit(BaseApi_DRItemIDInterface deviceID, String index) {
		DRMapItemID id;
		try {
			id = (DRMapItemID) ((BaseApi_DRItemID) deviceID).getDRItemID();
		} catch (Exception ex) {
			id = null;
		}
		DRUnitInfo unit = null;
		if (id != null && id.getType() == 1) {
			Vector units = m_db.getUnitsOnNode((DRNodeID) id);
			if (units != null) {
				for (int i = 0; i < units.size(); i++) {
					// Unit IDs the database no longer resolves are skipped.
					DRUnitInfo inf = m_db.getUnit((DRUnitID) units.get(i));
					if (inf != null) {
						String unitIndex = inf.getIndex();
						// A null index matches only a unit with a null index, and a non-null index
						// matches by string equality. The first match wins.
						if (unitIndex == null) {
							if (index == null) {
								unit = inf;	
								break;							
							}
						} else if (index != null && unitIndex.equals(index)) {
							unit = inf;
							break;
						}
					}
				}
			}
		}
		return unit;
	}


	/**
	 * Returns null when no listener has been added yet or the client is unknown.
	 */
	private DBRegisteredClient findRegClient(BaseApi_DBChangeNotificationInterface client) {
		DBRegisteredClient tempClient = null;
		if (m_registeredClients != null) {
			for (int i = 0; i < m_registeredClients.size(); i++){
				tempClient = (DBRegisteredClient)m_registeredClients.elementAt(i);
				// Comparison is by identity, so two distinct but equal client objects are kept as
				// separate entries.
				if (tempClient.getClient() == client) {
					return tempClient;
				}
			}
			return null;	
		} else {
			return null;	
		}	
	}	
	
	/**
	 * Adds a client to the list of clients to be notified when an item in the DB
	 * changes.
	 * <p>
	 * <p>
	 * @see BaseApi_DBDatabaseAccessInterface#addDBChangeListener(BaseApi_DBChangeNotificationInterface, BaseApi_DRItemIDInterface)
	 */
	public void addDBChangeListener(BaseApi_DBChangeNotificationInterface client, BaseApi_DRItemIDInterface itemID) {
		// The sink is registered once, when the first listener is added. The list is created at
		// the same moment, and the change callbacks depend on that.
		if (m_registeredClients == null)
		{
			m_registeredClients = new Vector();
			// Register our Item Change events
			CFComponentFactory.getComponentFactory().registerSink(
								this,
								"DB Item Change Sink",
								CRController.getController().getSystemQueue());
		}
			
		// Clients are matched by identity. Adding the same device twice for one client keeps a
		// single entry.
		DBRegisteredClient registeredClient = findRegClient(client);
		if (registeredClient != null) {
			registeredClient.addDevice(itemID);
		} else {
			registeredClient = new DBRegisteredClient(client);
			registeredClient.addDevice(itemID);
			m_registeredClients.add(registeredClient);
		}
	}	
	
	/**
	 * Removes a client from the list of clients to be notified when an item in the DB
	 * changes.
	 * <p>
	 *
	 * @see BaseApi_DBDatabaseAccessInterface#removeDBChangeListener(BaseApi_DBChangeNotificationInterface, BaseApi_DRItemIDInterface)
	 */	
	public boolean removeDBChangeListener(BaseApi_DBChangeNotificationInterface client, BaseApi_DRItemIDInterface itemID) {
		DBRegisteredClient tempClient = findRegClient(client);
		if (tempClient != null) {
			// The client entry stays in the list even after its last device is removed. Returns
			// false if either the client or the device was not registered.
			if (tempClient.removeDevice(itemID)) {
				return true;	
			}
		}
		return false;
	}
	
	/*
	 * INTERFACE DBItemChangeSink
	 */
	/**
	 * Notifies listeners that an IP address of a device has changed.
	 * <p>
	 * @param oldIPAddress the device's old IP address.
	 * @param newIPAddress the device's new IP address.
	 * @param nodeID The node ID of the device that changed.
	 *
	 * @see com.calvavex.wsd.tns.server.database.DBItemChangeSink#nodeIPAddressChanged(DBItemChangeSinkMux, com.calvavex.wsd.tns.server.framework.datarep.DRNodeID, com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress, com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress)
	 */
	public void nodeIPAddressChanged(
		DBItemChangeSinkMux mux,
		DRNodeID nodeID,
		DRIpAddress oldIPAddress,
		DRIpAddress newIPAddress
		) {

		BaseApi_DRItemIDInterface itemID = new BaseApi_DRItemID(nodeID);
		
		// m_registeredClients is never null here, because this sink is registered only in
		// addDBChangeListener, right after the vector is created.
		for (int i = 0; i < m_registeredClients.size(); i++){
				
			DBRegisteredClient tempClient = (DBRegisteredClient)m_registeredClients.elementAt(i);

			// A new item ID is built for each event, so matching relies on equals between item
			// IDs, not on identity.
			if (tempClient.isWaitingForDevice(itemID)) {
					
				// IP changes reach every client watching the device, while the other change events
				// reach only clients that implement the V2 interface.
				String oldIPStr = oldIPAddress.toString(); 

				String newIPStr = newIPAddress.toString();
											
				tempClient.getClient().deviceIPAddressChanged(
					itemID, oldIPStr, newIPStr);
			}
		}
	}

	/**
	 * Notifies listeners that the read or write community strings for
	 * the node has changed.
	 * <p>
	 * @param nid The node ID of the device that changed.
	 *
	 * @see com.calvavex.wsd.tns.server.database.DBItemChangeSink#nodeCommStrChanged(DBItemChangeSinkMux, com.calvavex.wsd.tns.server.framework.datarep.DRNodeID)
	 */

	public void nodeCommStrChanged(DBItemChangeSinkMux mux, DRNodeID nid) {
		BaseApi_DRItemIDInterface itemID = new BaseApi_DRItemID(nid);
		for (int i = 0; i < m_registeredClients.size(); i++){
				
			DBRegisteredClient tempClient = (DBRegisteredClient)m_registeredClients.elementAt(i);

			if (tempClient.isWaitingForDevice(itemID)) {
				BaseApi_DBChangeNotificationInterface client = tempClient.getClient();
				// Clients that implement only BaseApi_DBChangeNotificationInterface are skipped
				// for this event.
				if (client instanceof BaseApi_DBChangeNotificationV2Interface) {
					BaseApi_DBChangeNotificationV2Interface v2Client =	(BaseApi_DBChangeNotificationV2Interface) client;
						
					v2Client.deviceCommStrChanged(itemID);
				}
			}
		}
	}

	/**
	 *
	 * Notifies listeners that the name of a node item in the system's database has changed.
	 * <p>
	 * @param mapItemInfoList a list for which each item is a {@link
	 * DRItemInfo} object containing the device ID and the new name of the
	 * item.
	 *
	 * @see com.calvavex.wsd.tns.server.database.DBItemChangeSink#mapItemNameChanged(DBItemChangeSinkMux, java.util.Vector)
	 */

	public void mapItemNameChanged(DBItemChangeSinkMux mux, Vector mapItemInfoList) {
		Iterator itemIter = mapItemInfoList.iterator();
		while(itemIter.hasNext()) {
			DRItemID nid = ((DRItemInfo)itemIter.next()).getId();
			// Only node IDs are passed on; other renamed map items are ignored.
			if (nid instanceof DRNodeID) { 
				BaseApi_DRItemIDInterface itemID = new BaseApi_DRItemID(nid);
				for (int i = 0; i < m_registeredClients.size(); i++){
						
					DBRegisteredClient tempClient = (DBRegisteredClient)m_registeredClients.elementAt(i);
			
                    if (tempClient.isWaitingForDevice(itemID)) {
						BaseApi_DBChangeNotificationInterface client = tempClient.getClient();
						if (client instanceof BaseApi_DBChangeNotificationV2Interface) {
							BaseApi_DBChangeNotificationV2Interface v2Client =
								(BaseApi_DBChangeNotificationV2Interface) client;
						
							v2Client.deviceNameChanged(itemID);
						}
					}
				}
			}
		}
	}

	/**
	 * Notifies listeners that an item is about to be deleted from the system database.
	 * <p>
	 * @param itemIDList a list for which each item is a {@link DRItemID}
	 * 	object identifying the device to be removed from the DB.
	 *
	 * @see com.calvavex.wsd.tns.server.database.DBItemChangeSink#itemsRemoved(DBItemChangeSinkMux, java.util.Vector)
	 */

	public void itemsRemoved(DBItemChangeSinkMux mux, Vector itemIDList) {
		Iterator itemIter = itemIDList.iterator();
		while(itemIter.hasNext()) {
			// Every removed item is passed on, whatever kind of ID it has.
			DRItemID nid = (DRItemID)itemIter.next();
			
			// Convert to external item ID
			BaseApi_DRItemIDInterface itemID = new BaseApi_DRItemID(nid);
			
			for (int i = 0; i < m_registeredClients.size(); i++){
					
				DBRegisteredClient tempClient = (DBRegisteredClient)m_registeredClients.elementAt(i);
				if (tempClient.isWaitingForDevice(itemID)) {
					BaseApi_DBChangeNotificationInterface client = tempClient.getClient();
					if (client instanceof BaseApi_DBChangeNotificationV2Interface) {
						BaseApi_DBChangeNotificationV2Interface v2Client =
							(BaseApi_DBChangeNotificationV2Interface) client;
					
						v2Client.deviceDeleted(itemID);
					}
				}
			}
		}
	}
}
