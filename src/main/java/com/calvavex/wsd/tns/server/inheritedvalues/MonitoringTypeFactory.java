package com.calvavex.wsd.tns.server.inheritedvalues;

import com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsMonitoringSinkIf;
import com.calvavex.wsd.tns.middleware.health.HealthServerIfc;
import com.calvavex.wsd.tns.server.commands.options.OptionsMonitoringHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Vector;

/**
 * Subclass of the InheritableValueFactory class for the monitoring options
 * component.
 */
public class MonitoringTypeFactory extends InheritableValueFactory implements
		OptionsMonitoringSinkIf {

	/** Handler used to get scalability information. */
	protected OptionsMonitoringHandler m_scalabilityHandler = null;

	/** Used to only register the options monitoring sink component once */
	protected static boolean s_sinkRegistered = false;

	/**
	 * Instance of the MonitoringTypeFactory since there is only one.
	 */
	private static MonitoringTypeFactory s_instance = null;
	static {
		// The instance is built while the class loads, so the component factory and the
		// controller's system queue must already be available.
		s_instance = new MonitoringTypeFactory();
	}

	/**
	 * Creates the MonitoringTypeFactory and registers it as the options
	 * monitoring sink.
	 */
	private MonitoringTypeFactory() {
		// If the options monitoring sink component has not been registered yet,
		// then do so now
		if (!s_sinkRegistered) {
			// The static flag limits registration to the first instance built. Later instances are
			// never registered as the options monitoring sink.
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			cf.registerSink(this, "OptionsMonitoringSink",
					CRController.getController().getSystemQueue());
			s_sinkRegistered = true;
		}
	}

	/**
	 * Returns the single MonitoringTypeFactory instance, creating it if
	 * necessary.
	 */
	public static MonitoringTypeFactory getInstance() {
		if (s_instance == null) {
			s_instance = new MonitoringTypeFactory();
		}
		return s_instance;
	}

	/**
	 * Retrieves the monitoring type (InheritedMonitoringType) for the specified
	 * device.
	 * 
	 * @param device
	 *            the device to get the monitoring type for
	 * @param traverseHierarchy
	 *            whether or not to traverse up the inheritance hierarchy
	 * @return the monitoring values for the specified device
	 */
	public InheritedMonitoringValue getDeviceMonitoringType(DRNodeID device,
			boolean traverseHierarchy) {
		// The cast holds because every value lookup in this factory yields an
		// InheritedMonitoringValue subclass or null.
		return (InheritedMonitoringValue) getInheritableDeviceValue(device,
				traverseHierarchy);
	} // getDeviceMonitoringType

	/**
	 * Retrieves the monitoring type (InheritedMonitoringValue) for the
	 * specified device if it overrides its inherited value. This method will
	 * automatically traverse up the inheritance hierarchy if necessary.
	 * 
	 * @param device
	 *            the device to get the monitoring type for
	 * @return the monitoring type for the specified device
	 */
	public InheritedMonitoringValue getDeviceMonitoringType(DRNodeID device) {
		return (InheritedMonitoringValue) getInheritableDeviceValue(device);
	} // getDeviceMonitoringType

	/**
	 * Retrieves the monitoring type (InheritedMonitoringValue) for the
	 * specified subnet.
	 * 
	 * @param subnet
	 *            the subnet to get the monitoring type for
	 * @param traverseHierarchy
	 *            whether or not to traverse up the inheritance hierarchy
	 * @return the monitoring type for the specified subnet
	 */
	public InheritedMonitoringValue getSubnetMonitoringType(
			DRSubnetID subnet, boolean traverseHierarchy) {
		return (InheritedMonitoringValue) getInheritableSubnetValue(subnet,
				traverseHierarchy);
	} // getSubnetMonitoringType

	/**
	 * Retrieves the monitoring type (InheritedMonitoringValue) for the
	 * specified subnet if it overrides its inherited value. This method will
	 * automatically traverse up the inheritance hierarchy if necessary.
	 * 
	 * @param subnet
	 *            the subnet to get the monitoring type for
	 * @return the monitoring type for the specified subnet
	 */
	public InheritedMonitoringValue getSubnetMonitoringType(
			DRSubnetID subnet) {
		return (InheritedMonitoringValue) getInheritableSubnetValue(subnet);
	} // getSubnetMonitoringType

	/**
	 * Retrieves the monitoring type (InheritedMonitoringValue) for the
	 * specified subnet.
	 * 
	 * @param subnet
	 *            the subnet to get the monitoring type for
	 * @param traverseHierarchy
	 *            whether or not to traverse up the inheritance hierarchy
	 * @return the monitoring values for the specified subnet
	 */
	public InheritedMonitoringValue getSubnetMonitoringType(
			DRSubnetInfo subnet, boolean traverseHierarchy) {
		return (InheritedMonitoringValue) getInheritableSubnetValue(subnet,
				traverseHierarchy);
	} // getSubnetMonitoringType

	/**
	 * Retrieves the monitoring type (InheritedMonitoringValue) for the
	 * specified subnet if it overrides its inherited value. This method will
	 * automatically traverse up the inheritance hierarchy if necessary.
	 * 
	 * @param subnet
	 *            the subnet to get the monitoring type for
	 * @return the monitoring values for the specified subnet
	 */
	public InheritedMonitoringValue getSubnetMonitoringType(
			DRSubnetInfo subnet) {
		return (InheritedMonitoringValue) getInheritableSubnetValue(subnet);
	} // getSubnetMonitoringType

	/**
	 * Retrieves the monitoring type (InheritedMonitoringValue) for the
	 * top-level configuration.
	 * 
	 * @return the top-level monitoring values
	 */
	public InheritedMonitoringValue getTopLevelMonitoringType() {
		return (InheritedMonitoringValue) getTopLevelValue();
	} // getTopLevelMonitoringType

	/**
	 * Sets the top-level refresh rates.
	 * 
	 * @param coreDevRefreshRate
	 *            the new refresh rate for core devices
	 * @param nonCoreDevRefreshRate
	 *            the new refresh rate for non-core devices
	 */
	public void setTopLevelRefreshRates(int coreDevRefreshRate,
			int nonCoreDevRefreshRate) {
		// A new handler is built on each call. The rates go through unchecked.
		OptionsMonitoringHandler moh = new OptionsMonitoringHandler();

		if (moh != null) {
			moh.updateRefreshRates(coreDevRefreshRate, nonCoreDevRefreshRate);
		} // if
	} // setTopLevelRefreshRates

	/**
	 * Sets the monitoring options for the specified device, if the specified
	 * values differ from the current ones. It also updates the monitoring
	 * status of the node and calls the Health Component to take the changed
	 * status into consideration.
	 * 
	 * @param device
	 *            the device to set the monitoring type for
	 * @param deviceMonitoringValues
	 *            the monitoring options for the specified device
	 * @param startMonitoring
	 *            true if monitoring will start based on the change to the
	 *            device, false if it will stop
	 */
	public void setDeviceMonitoringType(DRNodeID device,
			InheritedMonitoringValue deviceMonitoringValues,
			boolean startMonitoring) {

		// Null values are ignored. Nothing is written and the health server is not told.
		if (deviceMonitoringValues == null) {
			return;
		} // if

		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
				.getComponentFactory().getComponent(
						"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		// A device with no node record in the database is ignored.
		DRNodeInfo nodeInfo = db.getNodeInfo(device);

		// Only device-level values are stored here. Subnet or top-level values passed in are
		// dropped without error.
		if (nodeInfo != null && deviceMonitoringValues instanceof InheritedMonitoringValueForDevices) {
			HealthServerIfc healthServer = SDToolkit.getHealthComponent()
					.getHealthServer();
			// Identical options still cause a write when the health server's monitoring state
			// differs from startMonitoring. With no health server, only changed options trigger
			// the write.
			if (!deviceMonitoringValues.equals(nodeInfo.getMonitoringOptions())
					|| (healthServer != null && startMonitoring != healthServer.isMonitoring(device))) {
				nodeInfo.setMonitoringOptions(deviceMonitoringValues);
				db.setMapItem(nodeInfo);
				if (healthServer != null) {
					// Stopping disables the device directly. Starting goes through
					// monitoringModeChanged with a one-element array instead of enableMonitoring.
					if (!startMonitoring) {
						healthServer.disableMonitoring(device);
					} else {
						DRNodeID[] nodesAffectedByChange = new DRNodeID[1];
						nodesAffectedByChange[0] = device;
						healthServer.monitoringModeChanged(
								nodesAffectedByChange, startMonitoring);
					}
				}
			} // if
		} // if
	} // setDeviceMonitoringType

	/**
	 * Enables or disables monitoring of the device in the Health Server.
	 * 
	 * @param device
	 *            the device to change the monitoring state for
	 * @param startMonitoring
	 *            true if monitoring should be enabled, false if it should be
	 *            disabled
	 */
	public void changeDeviceMonitoringState(DRNodeID device,
			boolean startMonitoring) {
		// This only changes the health server's state. The stored options are left unchanged, and
		// with no health server nothing happens.
		HealthServerIfc healthServer = SDToolkit.getHealthComponent()
				.getHealthServer();

		if (healthServer != null) {
			if (startMonitoring) {
				healthServer.enableMonitoring(device);
			} else {
				healthServer.disableMonitoring(device);
			}
		} // if
	} // changeDeviceMonitoringState

	/**
	 * Sets the monitoring type for the specified subnet.
	 * 
	 * @param subnet
	 *            the subnet to set the monitoring type for
	 * @param subnetMonitoringValues
	 *            the monitoring type for the specified subnet
	 */
	public void setSubnetMonitoringType(DRSubnetID subnet,
			InheritedMonitoringValue subnetMonitoringValues) {

		if (subnetMonitoringValues == null) {
			return;
		} // if

		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
				.getComponentFactory().getComponent(
						"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		// The subnet must exist, because subnetInfo is dereferenced below without a check.
		DRSubnetInfo subnetInfo = db.getSubnet(subnet);

		if (subnetMonitoringValues instanceof InheritedMonitoringValueForSubnets) {

			// Unlike the device case, only a change of options causes a write and a notification.
			if (!subnetMonitoringValues.equals(subnetInfo.getMonitoringOptions())) {
				subnetInfo.setMonitoringOptions(subnetMonitoringValues);
				db.setSubnetDetails(subnetInfo);

				HealthServerIfc healthServer = SDToolkit.getHealthComponent()
						.getHealthServer();
				if (healthServer != null) {
					Vector nodesOnSubnet = db.getNodesOnSubnet(subnet);
					if (nodesOnSubnet != null && !nodesOnSubnet.isEmpty()) {
						Vector affectedNodes = new Vector();
						for (int i = 0; i < nodesOnSubnet.size(); i++) {
							if (nodesOnSubnet.elementAt(i) instanceof DRNodeInfo) {
								// Only nodes that belong to exactly one subnet are considered.
								// Nodes with no membership data or several memberships are left
								// out.
								if (db.getSubnetMembership((DRNodeID) ((DRNodeInfo) nodesOnSubnet
										.elementAt(i)).getId()) != null
										&& db.getSubnetMembership(
												(DRNodeID) ((DRNodeInfo) nodesOnSubnet
														.elementAt(i)).getId())
												.size() == 1) {
									// getDeviceValue(DRNodeID) never returns null, because it
									// falls back to a new default object.
									InheritedMonitoringValueForDevices devVal = (InheritedMonitoringValueForDevices) getDeviceValue((DRNodeID) ((DRNodeInfo) nodesOnSubnet
											.elementAt(i)).getId());
									// Devices with their own values keep them, so only devices
									// using defaults are affected by the subnet change.
									if (devVal.isUsingDefaults()) {
										affectedNodes
												.addElement(((DRNodeInfo) nodesOnSubnet
														.elementAt(i)).getId());
									}
								}
							}
						} // for

						// The health server is not called when no node is affected.
						// monitoringOptionsChanged behaves differently and calls it with null.
						if (affectedNodes.size() > 0) {
							DRNodeID[] nodesAffectedByChange = new DRNodeID[affectedNodes.size()];
							for (int i = 0; i < affectedNodes.size(); i++) {
								nodesAffectedByChange[i] = (DRNodeID) affectedNodes
										.elementAt(i);
							}
							healthServer.monitoringModeChanged(
									nodesAffectedByChange, false);
						}
					} // if
				} // if
			} // if
		} // if
	} // setSubnetMonitoringType

	/**
	 * Retrieves the monitoring values stored for the given device, or null if
	 * there are none or they use the defaults while the hierarchy is to be
	 * traversed.
	 * 
	 * @param device
	 *            the device whose monitoring type is requested
	 * @return the monitoring values for the specified device
	 */
	protected InheritableValue getDeviceValue(DRNodeID device,
			boolean traverseHierarchy) {
		// Null results: no node, no stored options, or options using defaults while
		// traverseHierarchy is true.
		InheritedMonitoringValueForDevices monitoringValues = null;
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
				.getComponentFactory().getComponent(
						"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		DRNodeInfo nodeInfo = db.getNodeInfo(device);

		if (nodeInfo != null) {
			monitoringValues = (InheritedMonitoringValueForDevices) nodeInfo
					.getMonitoringOptions();
			if (monitoringValues != null) {
				// Own values are always returned. Default values are returned only when the
				// hierarchy is not to be traversed.
				if (!monitoringValues.isUsingDefaults()) {
					return monitoringValues;
				} // if
				else if (!traverseHierarchy) {
					return monitoringValues;
				} // if
			} // if
		} // if
		return null;
	} // getDeviceValue

	/**
	 * Retrieves the monitoring type for the given device. It uses the value
	 * in the database if there is one, or new default values if there isn't.
	 * 
	 * @param device
	 *            the device whose monitoring type is requested
	 * @return the monitoring type for the specified device
	 */
	protected InheritableValue getDeviceValue(DRNodeID device) {
		InheritedMonitoringValueForDevices monitoringValues = null;
		// Passing false means stored defaults come back as they are. A new object is created only
		// when the node or its options are missing, and it is not saved.
		if ((monitoringValues = (InheritedMonitoringValueForDevices) getDeviceValue(
				device, false)) == null) {
			monitoringValues = new InheritedMonitoringValueForDevices();
		} // if
		return monitoringValues;
	} // getDeviceValue

	/**
	 * Not supported by this factory.
	 * 
	 * @param device
	 *            the device whose monitoring type is requested
	 * @return always null
	 */
	protected InheritableValue getDeviceValue(DRNodeInfo device) {
		return null;
	} // getDeviceValue

	/**
	 * Not supported by this factory.
	 * 
	 * @param deviceIP
	 *            the device whose monitoring type is requested
	 * @return always null
	 */
	protected InheritableValue getDeviceValue(DRIpAddress deviceIP,
			boolean traverseHierarchy) {
		return null;
	} // getDeviceValue

	/**
	 * Not supported by this factory.
	 * 
	 * @param deviceIP
	 *            the device whose monitoring type is requested
	 * @return always null
	 */
	protected InheritableValue getDeviceValue(DRIpAddress deviceIP) {
		return null;
	} // getDeviceValue

	/**
	 * Retrieves the monitoring values stored for the given subnet, or null if
	 * there are none or they use the defaults while the hierarchy is to be
	 * traversed.
	 * 
	 * @param subnet
	 *            the subnet whose monitoring type is requested
	 * @return the monitoring type for the specified subnet
	 */
	protected InheritableValue getSubnetValue(DRSubnetID subnet,
			boolean traverseHierarchy) {
		InheritedMonitoringValueForSubnets monitoringValues = null;
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
				.getComponentFactory().getComponent(
						"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		// Same rules as the device lookup: null when the subnet or its options are missing, or
		// when defaults are used while traversing.
		DRSubnetInfo subInfo = db.getSubnet(subnet);

		if (subInfo != null) {
			monitoringValues = (InheritedMonitoringValueForSubnets) subInfo
					.getMonitoringOptions();
			if (monitoringValues != null) {
				if (!monitoringValues.isUsingDefaults()) {
					return monitoringValues;
				} // if
				else if (!traverseHierarchy) {
					return monitoringValues;
				} // if
			}
		}
		return null;
	} // getSubnetValue

	/**
	 * Retrieves the monitoring type for the given subnet. It uses the value
	 * in the database if there is one, or new default values if there isn't.
	 * 
	 * @param subnet
	 *            the subnet whose monitoring type is requested
	 * @return the monitoring type for the specified subnet
	 */
	protected InheritableValue getSubnetValue(DRSubnetID subnet) {
		InheritedMonitoringValueForSubnets monitoringValues = null;
		if ((monitoringValues = (InheritedMonitoringValueForSubnets) getSubnetValue(
				subnet, false)) == null) {
			monitoringValues = new InheritedMonitoringValueForSubnets();
		}
		return monitoringValues;
	} // getSubnetValue

	/**
	 * Retrieves the monitoring values held by the specified subnet, or null if
	 * there are none or they use the defaults while the hierarchy is to be
	 * traversed.
	 * 
	 * @param subnetInfo
	 *            the subnet whose monitoring values are requested
	 * @return the monitoring type for the specified subnet
	 */
	protected InheritableValue getSubnetValue(DRSubnetInfo subnetInfo,
			boolean traverseHierarchy) {
		// This reads the given info directly, without a database lookup. Null info yields null.
		if (subnetInfo != null) {
			InheritedMonitoringValueForSubnets monitoringValues = (InheritedMonitoringValueForSubnets) subnetInfo
					.getMonitoringOptions();
			if (monitoringValues != null) {
				if (!monitoringValues.isUsingDefaults()) {
					return monitoringValues;
				} // if
				else if (!traverseHierarchy) {
					return monitoringValues;
				} // if
			} // if
		} // if
		return null;
	} // getSubnetValue

	/**
	 * Retrieves the monitoring values for the specified subnet. It uses the
	 * values held by the subnet if there are any, or new default values if
	 * there aren't.
	 * 
	 * @param subnetInfo
	 *            the subnet whose monitoring values are requested
	 * @return the monitoring values for the specified subnet
	 */
	protected InheritableValue getSubnetValue(DRSubnetInfo subnetInfo) {
		InheritedMonitoringValueForSubnets monitoringValues = null;
		// Passing false means stored defaults come back as they are. The new default object is not
		// saved.
		if ((monitoringValues = (InheritedMonitoringValueForSubnets) getSubnetValue(
				subnetInfo, false)) == null) {
			monitoringValues = new InheritedMonitoringValueForSubnets();
		}
		return monitoringValues;
	} // getSubnetValue

	/**
	 * Retrieves the default value for monitoring type.
	 * 
	 * @return the top level monitoring type values
	 */
	protected InheritableValue getTopLevelValue() {
		// The current top-level settings are read from a newly built handler on each call.
		OptionsMonitoringHandler moh = new OptionsMonitoringHandler();
		InheritedMonitoringValue returnValues = null;

		if (moh != null) {
			returnValues = new InheritedMonitoringValueForTopLevel(false,
					moh.m_monitoringMode, moh.m_coreDevicePollRate,
					moh.m_nonCoreDevicePollRate, moh.m_automaticMonitoringMode,
					moh.m_automaticTrapRegistration,
					moh.m_numDevicesToFullyMonitor);
		} // if
		else {
			returnValues = new InheritedMonitoringValueForTopLevel();
		} // else

		return returnValues;
	} // getTopLevelValue

	/**
	 * This method is called to notify this factory of a change to the
	 * monitoring options.
	 * 
	 * @param optionsInfo
	 *            the monitoring configuration information
	 */
	public void monitoringOptionsChanged(OptionsMonitoringHandler optionsInfo) {
		// Collect the nodes that use default values on subnets using default
		// values and notify the Health Server of the global change.
		HealthServerIfc healthServer = SDToolkit.getHealthComponent()
				.getHealthServer();
		// Without a health server, no database reads are made and nothing is notified.
		if (healthServer != null) {
			DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
					.getComponentFactory().getComponent(
							"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
			Vector allSubnets = db.getSubnets();
			Vector affectedDevices = new Vector();

			if (allSubnets != null && !allSubnets.isEmpty()) {
				for (int i = 0; i < allSubnets.size(); i++) {
					// getSubnets must hold DRSubnetID elements, because there is no type check
					// here. getSubnetValue(DRSubnetID) never returns null.
					InheritedMonitoringValueForSubnets subnetVal = (InheritedMonitoringValueForSubnets) getSubnetValue((DRSubnetID) allSubnets
							.elementAt(i));
					// A subnet with its own values shields all of its nodes from the global
					// change.
					if (subnetVal.isUsingDefaults()) {
						Vector nodesOnSubnet = db
								.getNodesOnSubnet((DRSubnetID) allSubnets
										.elementAt(i));
						if (nodesOnSubnet != null && !nodesOnSubnet.isEmpty()) {
							for (int j = 0; j < nodesOnSubnet.size(); j++) {
								// Nodes are not filtered by membership count here. A node on two
								// default subnets is added twice.
								if (nodesOnSubnet.elementAt(j) instanceof DRNodeInfo) {
									InheritedMonitoringValueForDevices deviceVal = (InheritedMonitoringValueForDevices) getDeviceValue((DRNodeID) ((DRNodeInfo) nodesOnSubnet
											.elementAt(j)).getId());
									if (deviceVal.isUsingDefaults()) {
										affectedDevices
												.addElement(((DRNodeInfo) nodesOnSubnet
														.elementAt(j)).getId());
									}
								}
							}
						} // if
					} // if
				} // for
			} // if

			if (affectedDevices.size() > 0) {
				DRNodeID[] nodesAffectedByChange = new DRNodeID[affectedDevices
						.size()];
				for (int i = 0; i < affectedDevices.size(); i++) {
					nodesAffectedByChange[i] = (DRNodeID) affectedDevices
							.elementAt(i);
				}
				healthServer.monitoringModeChanged(nodesAffectedByChange);
			} // if
			else {
				// The health server is notified of a global change even when no device is
				// affected, with null instead of an empty array.
				healthServer.monitoringModeChanged(null);
			}
		}
	} // monitoringOptionsChanged
} // MonitoringTypeFactory
