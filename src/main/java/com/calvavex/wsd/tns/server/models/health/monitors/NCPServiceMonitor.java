/*
 * Health monitor for an NCP service on a node. On its first start it hands itself to the shared
 * NCP service, which it gets from the dependent service manager. The database and device type
 * components are resolved once at class load and shared by every instance. Both the health
 * explanation and each created event read the database's NCP-to-phone map for this monitor's
 * address, then reduce the client MACs to distinct node IDs through getNCPClientNodeIDList. The
 * explanation lists those nodes as formatted links, while events carry them as items and are
 * flagged as affecting the voice network. Only nodes whose device type family is 12 are accepted
 * as parents.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NCPServiceMonitor extends PingDependentMonitor
{
	/** This classes resource bundle name */
	private static String RESOURCE_BUNDLE_NAME = "com/calvavex/wsd/tns/server/models/health/monitors/NCPServiceMonitor";
	/** The resources handler for the resource bundle indicated by <b>RESOURCE_BUNDLE_NAME </b> */
	private static ResourceHandler s_resourceHandler = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE_NAME);
	/** Database access Object */
	private static DBDatabaseAccessInterface s_database;
	/** Device type source */
	private static DTDeviceTypesInterface s_deviceTypeSource;
	/**
	 * Run once at class load, so every monitor instance uses the same database and device type
	 * components.
	 */
	static
	{
		CFComponentFactory CF = CFComponentFactory.getComponentFactory();
		s_database = (DBDatabaseAccessInterface)CF
				.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		s_deviceTypeSource = (DTDeviceTypesInterface)CF.getComponent(
				"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
	}

	public NCPServiceMonitor()
	{
		// Construct the monitor and set up the event generator
		super();
		// Critical-severity generator, kept in the inherited field and registered with the base
		// class so this monitor's health events go through it.
		m_generator = new HealthEventGenerator(this, Severity.CRITICAL, "", true);
		registerEventGenerator(m_generator);
	}

	/**
	 * Looks up the dependent service manager on every call and casts its NCP entry; the result is
	 * not cached.
	 */
	private NCPService getNCPService()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DependentServiceManagerInterface dsm = (DependentServiceManagerInterface)cf.getComponent(
				"com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManager", false);
		return (NCPService)dsm.getService(DependentServiceManagerInterface.NCP);
	}

	protected void monitorStartSources()
	{
		// Only a start with no source monitor set hands this monitor to the NCP service, but the
		// state is set to working on every start.
		if (!isSourceMonitorSet())
		{
			getNCPService().initialiseMonitor(this);
		}
		setState(STATE_WORKING);
	}

	protected ResourceBundle getResourceBundle()
	{
		return s_resourceHandler;
	}

	protected String getResourceBundleName()
	{
		return RESOURCE_BUNDLE_NAME;
	}

	public AbstractMonitorData monitorGetMonitorData()
	{
		return new NCPServiceMonitorData(this);
	}

	public AbstractMonitorData monitorNewMonitorData()
	{
		return new NCPServiceMonitorData(this);
	}

	/**
	 * Explanation is the "explain" resource and a newline, followed, when the NCP has client
	 * phones, by an "explain.down" section listing each distinct client node as comma-separated
	 * LinkFormat entries.
	 */
	protected void provideHealthDetails(MonitorHealthDetails details)
	{
		super.provideHealthDetails(details);
		details.setTitleResource("title");
		details.setDescriptionResource("title");
		StringBuffer buffer = new StringBuffer(64);
		buffer.append(s_resourceHandler.getString("explain"));
		buffer.append("\n");
		// Get the map of NCPs to the phones that use them
		DRNcpToPhoneMap phoneMap = s_database.getNcpToPhoneMap();
		// Get a list of MAC Address
		Vector clients = phoneMap.getClients(getAddress());
		if (clients != null && clients.size() > 0)
		{
			StringBuffer clientBuffer = new StringBuffer(16 * clients.size());
			clientBuffer.append(s_resourceHandler.getString("explain.down"));
			int initialLength = clientBuffer.length();
			// Now create a list of the node IDs of the client phones
			Vector clientIDList = getNCPClientNodeIDList(clients);
			boolean firstClient = true;
			Iterator clientIter = clientIDList.iterator();
			while (clientIter.hasNext())
			{
				if (!firstClient)
				{
					clientBuffer.append(", ");
				}
				else
				{
					firstClient = false;
				}
				clientBuffer.append(getNCPClientExplainDescription((DRNodeID)clientIter.next()));
			}
			// If no client MAC resolved to a node, nothing follows the header, so the whole
			// section is dropped instead of leaving a bare heading.
			if (clientBuffer.length() > initialLength)
			{
				buffer.append(clientBuffer);
			}
		}
		details.setExplanationText(buffer.toString());
	}

	/**
	 * Resolves client MACs to distinct node IDs in first-seen order, iterating a clone of the
	 * vector passed in. For example, if MACs A, B and C are given, A and C resolve to node N1 and
	 * B resolves to nothing, the result is [N1] and one INFO line is logged for B.
	 */
	private Vector getNCPClientNodeIDList(Vector clients)
	{
		clients = (Vector)clients.clone();
		// Now create a list of the distinct node IDs of the client phones
		Vector nodeIDList = new Vector();
		Iterator phoneIter = clients.iterator();
		while (phoneIter.hasNext())
		{
			DRMacAddress macAddr = (DRMacAddress)phoneIter.next();
			DRNodeID clientNodeID = s_database.getNodeID(macAddr);
			// Unresolved MACs are logged and skipped, and repeats are skipped silently because
			// several MACs can resolve to the same node.
			if ((clientNodeID == null) || nodeIDList.contains(clientNodeID))
			{
				if (clientNodeID == null)
				{
					Logger.getLogger(getClass()).log(Level.INFO, "No match on MAC: " + macAddr);
				}
				continue;
			}
			nodeIDList.add(clientNodeID);
		}
		return nodeIDList;
	}

	/**
	 * Fills LinkFormat with the node's ID string as {0} and its IDItemDetails name as {1}; a null
	 * ID gives an empty string.
	 */
	private String getNCPClientExplainDescription(DRNodeID clientID)
	{
		String explainText = new String();
		if (clientID != null)
		{

			Object[] params = new Object[2];
			params[0] = clientID.toIDString();
			params[1] = IDItemDetails.getName(clientID);
			explainText = MessageFormat.format(s_resourceHandler.getString("LinkFormat"), params);

		}
		return explainText;
	}

	/**
	 * Accepts only a parent whose ID is a node ID with stored node info and whose device type,
	 * looked up by sysObjectID, has family 12.
	 */
	public boolean isValidParentForMonitor(MonitoredObjectIfc parent)
	{
		boolean isValidParent = false;
		// Parent must be a node
		if (parent.getID() instanceof DRNodeID)
		{
			DRNodeInfo nodeInfo = s_database.getNodeInfo((DRNodeID)parent.getID());
			if (nodeInfo != null)
			{
				DTDeviceTypeInfo typeInfo = s_deviceTypeSource.getDeviceType(nodeInfo.getSysObjectID());
				if (typeInfo.getFamily() == 12)
				{
					isValidParent = true;
				}
			}
		}
		return isValidParent;
	}

	protected Event createEvent(MonitorHealthDetails eventDetails, HealthEventGenerator h, boolean resolved,
			boolean ignoreHistoricalData)
	{
		Event event = super.createEvent(eventDetails, h, resolved, ignoreHistoricalData);
		// Get the map of NCPs to the phones that use them
		DRNcpToPhoneMap phoneMap = s_database.getNcpToPhoneMap();
		// Get a list of MAC Address
		Vector clients = phoneMap.getClients(getAddress());
		Vector clientIDList = null;
		// With no client vector the item list stays null and is passed on as null, while an empty
		// vector gives an empty list.
		if (clients != null)
		{
			// Now create a list of the node IDs of the client phones
			clientIDList = getNCPClientNodeIDList(clients);
		}
		((MonitorEventSource)event.getSource()).setEventItems(getHealthObjectID().getDeviceID(), clientIDList);
		event.getSource().setEventAffectsVoiceNetwork(true);
		return event;
	}

	/**
	 * Monitor data tied to the given health object; both data factory methods create a new one on
	 * each call.
	 */
	public class NCPServiceMonitorData extends AbstractMonitorData
	{
		public NCPServiceMonitorData(ClientHealthObjectIfc clientHealthObject)
		{
			super();
			setClientHealthObjectIfc(clientHealthObject);
		}
	}
}
