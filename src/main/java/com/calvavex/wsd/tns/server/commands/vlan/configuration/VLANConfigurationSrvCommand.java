/*
 * Serves VLAN creation and editing requests from a client and reports the results back to it.
 * Query methods call the create or edit tool singleton and look up device, unit, port, link and
 * map-item records in the database. They wrap the answer in a server event and send it to the
 * client passed with that call. createVLAN and editVLANs store the client, the operation kind and
 * the request data in instance fields, register this object as a progress sink, start a report and
 * hand the work to a tool. The tool's progress callbacks then reach the client through those
 * fields. On completion or cancellation the callbacks build the report, log events and transaction
 * records, notify the stored client and unregister the sink. Because the operation state lives in
 * fields, one instance follows one configuration operation at a time.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.middleware.events.SimpleProcessingHints;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationCancelledEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationCompleteEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationStageCompleteEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationStageStartingEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationStartingEvent;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.vlan.VLANConfigurationEventSource;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateIPInterfaceData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.DevicePort;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStage;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigureDevice;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANCreatePort;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANCreateTool;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANEditTool;
import com.calvavex.wsd.tns.server.tools.vlan.reporter.VLANConfigurationReporter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plays two roles on one object: the request interface the client calls, and the progress sink the
 * tools call back into while a configuration runs. The fields below link the two roles.
 */
public class VLANConfigurationSrvCommand extends ServerCommand
											  implements VLANConfigurationInterface, VLANConfigurationProgressSink
{
	/**
	 * Static so that the nested static callback command can log delivery failures through it.
	 */
	private static Logger s_logger = Logger.getLogger(VLANConfigurationSrvCommand.class.getName());
	
		/**
		 * Operation codes stored in m_operation by createVLAN and editVLANs. The completion
		 * handlers read them to pick the report name, the transaction log path and the event
		 * reasons.
		 */
		private static final int CREATING = 1;
		private static final int EDITING  = 2;
	
		/**
		 * Set lazily by getDB on first use, so other code should reach the database through getDB
		 * and not through this field.
		 */
		private DBDatabaseAccessInterface m_db;
		/**
		 * Client of the operation in progress. Progress callbacks send to this client, because the
		 * sink methods receive no client of their own.
		 */
		private VLANConfigurationEventHandler m_client;
		/**
		 * Set only by createVLAN. Read only when m_operation is CREATING, to build the event name,
		 * device set and transaction records.
		 */
		private CreateVLANData m_createVlanData;
		/**
		 * Set only by editVLANs. Read only when m_operation is EDITING, for the device set and
		 * transaction records.
		 */
		private EditVLANsData[] m_editVLANsData;
		/**
		 * Holds CREATING or EDITING once an operation has been started on this instance.
		 */
		private int m_operation;
		
		public void createVLAN(CreateVLANData createVLANData, 
							   CreateIPInterfaceData[] createIPInterfaceData,
                               DevicePortInformation[] devicesToBeManuallyConfigured,
							   VLANConfigurationEventHandler client)
			throws ServerException
		{
		    
			// The fields are set before the sink is registered and the tool is started. Progress
			// and completion callbacks read them, so they must already describe this operation.
			m_client = client;
			m_createVlanData = createVLANData;
			m_operation = CREATING;
																				
			// Registered under the name "VLANConfigurationProgressSink". configurationComplete and
			// configurationCancelled unregister it under the same name.
			CFComponentFactory.getComponentFactory().registerSink(this, "VLANConfigurationProgressSink", null);

			// The reporter is primed with the request before the tool runs. Its
			// configurationComplete or configurationCancelled call then closes the report that
			// generateConfigurationReport turns into a GeneratedReport.
			VLANConfigurationReporter.getInstance().startVLANCreateReport(createVLANData,
																		  createIPInterfaceData,
                                                                          devicesToBeManuallyConfigured);
			
			// start the VLAN creation tool
			VLANCreateTool.getInstance().createVLAN(createVLANData, createIPInterfaceData);
		}
		
		/**
		 * Follows the same sequence as createVLAN, but for the edit tool. m_createVlanData is left
		 * untouched, and with EDITING set it is not read.
		 */
		public void editVLANs(EditVLANsData[] editData, DevicePortInformation[] devicesToBeManuallyConfigured, VLANConfigurationEventHandler client) throws ServerException
		{
			m_client = client;
			m_operation = EDITING;
			m_editVLANsData = editData;

			CFComponentFactory.getComponentFactory().registerSink(this, "VLANConfigurationProgressSink", null);

			VLANConfigurationReporter.getInstance().startVLANEditReport(editData, devicesToBeManuallyConfigured);
			
			VLANEditTool.getInstance().editVLANs(editData);
		}

    	/**
    	 * Progress sink callback that takes no action here. Per-VLAN outcomes of an edit reach the
    	 * client only through the stage and completion events.
    	 */
    	public void vlanCreatedDuringEditOperation(DRNodeID deviceID, DRDot1QVLANID vlanID, DRVLANName vlanName, List taggedPorts, List untaggedPorts)
		{
		}
		
    	/**
    	 * Progress sink callback that takes no action here, like the created-during-edit callback
    	 * above.
    	 */
    	public void failedToCreateVLANDuringEditOperation(DRNodeID deviceID, DRDot1QVLANID vlanID, DRVLANName vlanName, List taggedPorts, List untaggedPorts)
		{
		}
		
    	/**
    	 * Follows the pattern of the query methods: the tool answers at once, and the answer is
    	 * wrapped with the device ID and sent to the client given in this call, not to m_client.
    	 */
    	public void canDevicePortsHaveNoUntaggedVLANMembership(DRNodeID device, VLANConfigurationEventHandler client)
		{
			boolean canDevicePortsHaveNoUntaggedVLANMembership = VLANEditTool.getInstance().canDevicePortsHaveNoUntaggedVLANMembership(device);
			DevicePortUntaggedMembershipEvent returnData = new DevicePortUntaggedMembershipEvent(device, canDevicePortsHaveNoUntaggedVLANMembership);
			returnResultsToClient(returnData, client);
		}
		
    	/**
    	 * Asks the create tool, then echoes the device back with the answer so the client can
    	 * match replies to devices.
    	 */
    	public void canVLANBeCreatedWithNoPortMembership(DRNodeID device, VLANConfigurationEventHandler client)
		{
			boolean canVLANBeCreatedWithNoPortMembership = VLANCreateTool.getInstance().canVLANBeCreatedWithNoPortMembership(device);
			VLANCanBeCreatedWithNoPortsEvent returnData = new VLANCanBeCreatedWithNoPortsEvent(device, canVLANBeCreatedWithNoPortMembership);
			returnResultsToClient(returnData, client);
		}
		
		/**
		 * The device ID is returned along with the flag so the reply can be matched to the device
		 * that was asked about.
		 */
		public void isDeviceToBeConfiguredManually(DRNodeID deviceToBeConfigured, VLANConfigurationEventHandler client)
			throws ServerException
		{
			boolean isDeviceToBeConfiguredManually = VLANCreateTool.getInstance().isDeviceToBeConfiguredManually(deviceToBeConfigured);			
			DeviceToBeManuallyConfiguredEvent returnData = new DeviceToBeManuallyConfiguredEvent(deviceToBeConfigured, isDeviceToBeConfiguredManually);
			returnResultsToClient(returnData, client);
		}
		
		/**
		 * Turns the create tool's gap-filling ports into PortOnWhichToCreateVLAN entries grouped
		 * by device. Each entry carries the port's tagging flag, the map item connected to it and
		 * its link.
		 */
		public void getPortsRequiredToFillInGapsInVLANToBeCreated(VLANConfigureDevice[] currentlySelectedSwitchesAndPorts, VLANConfigurationEventHandler client) throws ServerException
		{
			FillInGapsForCreateEvent returnData = new FillInGapsForCreateEvent();

			VLANCreatePort[] portsToFillInGaps = VLANCreateTool.getInstance().getPortsRequiredToFillInGapsInVLANToBeCreated(currentlySelectedSwitchesAndPorts);
			// A null result from the tool means no extra ports. The client still receives an empty
			// FillInGapsForCreateEvent.
			if(portsToFillInGaps != null)
			{
				for(int i=0; i<portsToFillInGaps.length; i++)
				{
					VLANCreatePort port = portsToFillInGaps[i];
					DRNodeInfo deviceInfo = getDB().getNodeInfo(port.getDevice());
					// These stay null when the tool returns an entry without a device port. In
					// that case only a description is filled in, from DRTools given null.
					DRPortInfo portInfo   = null;
					String     portDescr  = null;
					DRUnitInfo unitInfo   = null;
					
					// the device port might be null in some edge cases
					if(port.getDevicePort() != null)
					{
						portInfo  = getDB().getPort(port.getDevicePort());
						portDescr = getPortDescription(portInfo);
                        // Unit info takes two lookups: the port gives the unit ID, and the unit ID
                        // gives the unit record.
                        unitInfo  = getDB().getUnit(getDB().getUnitOfPort(port.getDevicePort()));
					}
					else
					{
						portDescr = DRTools.getPortDescr(null);
					}
					
					// Entries are keyed by the device's DRNodeInfo. The connected map item and
					// link come from the tool's port entry, not from a database link lookup.
					returnData.addPort(deviceInfo,
									   new PortOnWhichToCreateVLAN(deviceInfo,
									   							   unitInfo,
									   							   portInfo,
									   							   portDescr,
									   							   port.isPortTagged(),
									   							   getDB().getMapItem(port.getItemConnectedToPort()),
									   							   port.getLinkToPort()));
				}
			}
			
			returnResultsToClient(returnData, client);
		}
		
        /**
         * A port that belongs to an aggregation is described by the aggregation's description. Any
         * other port gets DRTools' description of a one-element array holding just that port.
         * portInfo must not be null, because its ID is read first.
         */
        private String getPortDescription(DRPortInfo portInfo)
        {
			DRPortAggregationInfo portAggInfo = getDB().getPortAggregationForPort((DRPortID)portInfo.getId());
			
            return (portAggInfo == null) ? DRTools.getPortDescr(new DRPortInfo[]{portInfo})  : portAggInfo.getDescription();
       	}

		/**
		 * The edit tool returns one EditVLANsData per affected device. Each holds four kinds of
		 * change: untagged ports to add, untagged ports to remove, tagged ports to add and tagged
		 * ports to remove. Every port is resolved into a PortInformation with its unit,
		 * description, the map item at the far end of its link and the link itself, then recorded
		 * on the device's DeviceVLANMembershipChanges.
		 */
		public void getPortsRequiredToFillInGapsInVLANsToBeEdited(VLANConfigureDevice[] currentlySelectedSwitchesAndPorts,
																  VLANDescriptor[]      taggedVLANs,
																  VLANDescriptor        untaggedVLAN,
                                                                  VLANConfigurationEventHandler client) throws ServerException
		{
			FillInGapsForEditEvent returnData = new FillInGapsForEditEvent();

			// figure out what ports are currently VLAN members and what ports are currently tagged/untagged on the above VLANs
			EditVLANsData[] vlanChanges = VLANEditTool.getInstance().getPortsRequiredToFillInGapsInVLANsToBeEdited(currentlySelectedSwitchesAndPorts, taggedVLANs, untaggedVLAN);


			// build up return data structure
			int numDevice = (vlanChanges != null) ? vlanChanges.length : 0;
			// When the tool returns null, numDevice is zero, so the client gets an empty
			// FillInGapsForEditEvent.
			for(int i=0; i<numDevice; i++)
			{
				// create a DeviceVLANMembershipChanges object for the device in question
				DRNodeInfo nodeInfo = getDB().getNodeInfo(vlanChanges[i].getDevice());
				// The DeviceVLANMembershipChanges is added to the event before its port changes
				// are recorded on it.
				DeviceVLANMembershipChanges deviceChanges = new DeviceVLANMembershipChanges(nodeInfo);
				returnData.addDeviceVLANMembershipChanges(deviceChanges);
				
				// handle the untagged ports to add
				EditVLANsData.VLANPorts untaggedPortsToAdd = vlanChanges[i].getUntaggedPortsToAdd();
				// Untagged additions are a single VLANPorts and may be null when the device's
				// untagged VLAN does not change. The other three kinds are collections of
				// VLANPorts, one per VLAN, and are iterated without a null check.
				if(untaggedPortsToAdd != null)
				{
					Iterator iPorts = untaggedPortsToAdd.getPorts().iterator();
					while(iPorts.hasNext())
					{
						// Port collections are untyped, so each element is cast to DRPortID.
						DRPortID portID = (DRPortID)iPorts.next();
						DRPortInfo portInfo = getDB().getPort(portID);
						DRUnitInfo unitInfo = getDB().getUnit(getDB().getUnitOfPort(portID));
						
						PortInformation portInfoToReturn = new PortInformation(nodeInfo,
																			   unitInfo,
																			   portInfo,
																			   getPortDescription(portInfo),
																			   getMapItemAtOtherEndOfLink(portID),
																			   getLinkInfoForPort(portID));
						
						// Recorded against the one VLAN the untagged additions belong to.
						deviceChanges.addPortUntaggedToVLAN(untaggedPortsToAdd.getVLAN(), portInfoToReturn);
					}
				}

				// handle the untagged ports to remove
				Iterator iUntaggedPortsToRemove = vlanChanges[i].getUntaggedPortsToRemove().iterator();
				while(iUntaggedPortsToRemove.hasNext())
				{
					// Each element pairs one VLAN with the ports losing untagged membership on it.
					EditVLANsData.VLANPorts untaggedPortsToRemove = (EditVLANsData.VLANPorts)iUntaggedPortsToRemove.next();
					Iterator iPorts = untaggedPortsToRemove.getPorts().iterator();
					while(iPorts.hasNext())
					{
						DRPortID portID = (DRPortID)iPorts.next();
						DRPortInfo portInfo = getDB().getPort(portID);
						DRUnitInfo unitInfo = getDB().getUnit(getDB().getUnitOfPort(portID));
						
						PortInformation portInfoToReturn = new PortInformation(nodeInfo,
																			   unitInfo,
																			   portInfo,
																			   getPortDescription(portInfo),
																			   getMapItemAtOtherEndOfLink(portID),
																			   getLinkInfoForPort(portID));
						
						// Recorded per VLAN, so a port leaving two VLANs appears once under each.
						deviceChanges.removeUntaggedPortFromVLAN(untaggedPortsToRemove.getVLAN(), portInfoToReturn);
					}
				}
				
				// handle the tagged ports to add
				Iterator iTaggedPortsToAdd = vlanChanges[i].getTaggedPortsToAdd().iterator();
				while(iTaggedPortsToAdd.hasNext())
				{
					// Each element pairs one VLAN with the ports gaining tagged membership on it.
					EditVLANsData.VLANPorts taggedPortsToAdd = (EditVLANsData.VLANPorts)iTaggedPortsToAdd.next();
					Iterator iPorts = taggedPortsToAdd.getPorts().iterator();
					while(iPorts.hasNext())
					{
						DRPortID portID = (DRPortID)iPorts.next();
						DRPortInfo portInfo = getDB().getPort(portID);
						DRUnitInfo unitInfo = getDB().getUnit(getDB().getUnitOfPort(portID));

						PortInformation portInfoToReturn = new PortInformation(nodeInfo,
																			   unitInfo,
																			   portInfo,
																			   getPortDescription(portInfo),
																			   getMapItemAtOtherEndOfLink(portID),
																			   getLinkInfoForPort(portID));
						
						// Recorded against the VLAN of the current VLANPorts element.
						deviceChanges.addPortTaggedToVLAN(taggedPortsToAdd.getVLAN(), portInfoToReturn);
					}
				}
				
				// handle the tagged ports to remove
				Iterator iTaggedPortsToRemove = vlanChanges[i].getTaggedPortsToRemove().iterator();
				while(iTaggedPortsToRemove.hasNext())
				{
					// Each element pairs one VLAN with the ports losing tagged membership on it.
					EditVLANsData.VLANPorts taggedPortsToRemove = (EditVLANsData.VLANPorts)iTaggedPortsToRemove.next();
					Iterator iPorts = taggedPortsToRemove.getPorts().iterator();
					while(iPorts.hasNext())
					{
						DRPortID portID = (DRPortID)iPorts.next();
						DRPortInfo portInfo = getDB().getPort(portID);
						DRUnitInfo unitInfo = getDB().getUnit(getDB().getUnitOfPort(portID));

						PortInformation portInfoToReturn = new PortInformation(nodeInfo,
																			   unitInfo,
																			   portInfo,
																			   getPortDescription(portInfo),
																			   getMapItemAtOtherEndOfLink(portID),
																			   getLinkInfoForPort(portID));
						
						// Recorded against the VLAN of the current VLANPorts element.
						deviceChanges.removeTaggedPortFromVLAN(taggedPortsToRemove.getVLAN(), portInfoToReturn);
					}
				}
			}
			
			returnResultsToClient(returnData, client);
		}

    	/**
    	 * Cancels at most one tool, checking the create tool first. If neither tool reports a
    	 * configuration in progress, the call does nothing.
    	 */
    	public void cancelCurrentVLANConfigurationOperation() throws ServerException
		{
        	if(VLANCreateTool.getInstance().isConfigurationInProgress())
            {
            	VLANCreateTool.getInstance().cancelCurrentConfigurationOperation();
            }
            else if(VLANEditTool.getInstance().isConfigurationInProgress())
            {
            	VLANEditTool.getInstance().cancelCurrentConfigurationOperation();
            }
		}
		
    	/**
    	 * Returns one maximum per requested device. A null array gives an empty
    	 * GetMaxDeviceVLANsEvent.
    	 */
    	public void getMaximumNumberOfVLANsThatCanBeCreatedOnDevice(DRNodeID[] devices, VLANConfigurationEventHandler client) throws ServerException
		{
        	GetMaxDeviceVLANsEvent returnData = new GetMaxDeviceVLANsEvent();
            
            int numDevices = (devices != null) ? devices.length : 0;
            for(int i=0; i<numDevices; i++)
            {
            	int maxVLANs = VLANCreateTool.getInstance().getMaximumNumberOfVLANsThatCanBeCreatedOnDevice(devices[i]);
                returnData.setMaxVLANsForDevice(devices[i], maxVLANs);
            }
            
			returnResultsToClient(returnData, client);
		}
		
    	/**
    	 * The port ID is returned with the answer so the client can match the reply to the port it
    	 * asked about.
    	 */
    	public void shouldPortBeTaggedOnNewVLAN(DRPortID port, VLANConfigurationEventHandler client)
			throws ServerException
		{
        	boolean shouldPortBeTaggedOnNewVLAN = VLANCreateTool.getInstance().shouldPortBeTaggedOnNewVLAN(port);
			
			returnResultsToClient(new ShouldPortBeTaggedOnNewVLAN(port, shouldPortBeTaggedOnNewVLAN), client);
		}
		
    	/**
    	 * Returns the create tool's capability record for the device, paired with the device ID.
    	 */
    	public void getIPRoutingInterfaceCapability(DRNodeID device, VLANConfigurationEventHandler client)
			throws ServerException
		{
        	DRIPRoutingInterfacesCapability ipRoutingInterfaceCapability = VLANCreateTool.getInstance().getIPRoutingInterfaceCapability(device);
			
			returnResultsToClient(new GetIPRoutingInterfaceCapabilities(device, ipRoutingInterfaceCapability), client);
		}
		
    	/**
    	 * The tool's answer for the device is sent back paired with the device ID.
    	 */
    	public void canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice(DRNodeID device, VLANConfigurationEventHandler client) throws ServerException
		{
			returnResultsToClient(new CanIPRoutingInterfacesBeAutomaticallyCreatedEvent(device, VLANCreateTool.getInstance().canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice(device)), client);
		}
		
		/**
		 * Returns null when the port has no link in the database.
		 */
		private DRLinkInfo getLinkInfoForPort(DRPortID portID)
		{
			DRLinkInfo linkInfo = null;
			
			DRLinkID linkID = getDB().getLinkOfPort(portID);
			if(linkID != null)
			{
				linkInfo = getDB().getLink(linkID);
			}

			return linkInfo;
		}
	
		/**
		 * Finds which end of the port's link is this port and returns the map item on the opposite
		 * end. Example: a link whose first connection is port P and whose second is map item M
		 * returns M when asked about P. It returns null when the port has no link or matches
		 * neither end.
		 */
		private DRMapItemInfo getMapItemAtOtherEndOfLink(DRPortID portID)
		{
			DRMapItemInfo mapItemAtOtherEndOfLink = null;
			
			DRLinkID linkID = getDB().getLinkOfPort(portID);
			if(linkID != null)
			{
				DRLinkInfo linkInfo = getDB().getLink(linkID);
				
				DRPortID portID1 = linkInfo.getConnection1().getPortID();
				DRPortID portID2 = linkInfo.getConnection2().getPortID();
				// Either end may have no port ID, so each is null-checked before the comparison.
				if(portID1 != null && portID1.equals(portID))
				{
					mapItemAtOtherEndOfLink = getDB().getMapItem(linkInfo.getConnection2().getMapItemID());
				}
				else if(portID2 != null && portID2.equals(portID))
				{
					mapItemAtOtherEndOfLink = getDB().getMapItem(linkInfo.getConnection1().getMapItemID());
				}
			}

			return mapItemAtOtherEndOfLink;
		}
        
		/**
		 * Converts device IDs into node records for the client's progress display. A null array
		 * becomes an empty array, which is still sent to m_client.
		 */
		public void configurationStarting(DRNodeID[] devicesToBeConfigured)
		{
        	// convert device IDs to DRNodeInfo objects.
            int numDevices = (devicesToBeConfigured != null) ? devicesToBeConfigured.length : 0;
            DRNodeInfo[] devices = new DRNodeInfo[numDevices];
            for(int i=0; i<numDevices; i++)
            {
            	devices[i] = getDB().getNodeInfo(devicesToBeConfigured[i]);
            }
            
			returnResultsToClient(new VLANConfigurationStartingEvent(devices), m_client);
		}
		
		/**
		 * The reporter must record the final statuses before generateConfigurationReport reads the
		 * report data. The report ID is needed by the logged event, and the report itself goes to
		 * the client. The sink is unregistered last, after the client has been told.
		 */
		public void configurationComplete(DRNodeID[] devicesConfigured, Map deviceToStatusMap)
		{
            VLANConfigurationReporter.getInstance().configurationComplete(devicesConfigured, deviceToStatusMap);
            GeneratedReport report = generateConfigurationReport();
            logConfigurationCompleteEvent(devicesConfigured, deviceToStatusMap, report.getId());
            logTransactionRecords(devicesConfigured, deviceToStatusMap);
            
			returnResultsToClient(new VLANConfigurationCompleteEvent(devicesConfigured, deviceToStatusMap, report), m_client);
            
			CFComponentFactory.getComponentFactory().unregisterSink(this, "VLANConfigurationProgressSink");
		}
        
        /**
         * Picks the "vlancreation" or "vlanedit" report descriptor according to m_operation. The
         * table data comes from the descriptor's own client interface, and the report is generated
         * with the current date. The GeneratedReport is taken from the result's m_gr field.
         */
        private GeneratedReport generateConfigurationReport()
        {
        	ReportGenerator reportGenerator = new ReportGenerator();
            ReportDescriptor reportDescr    = null;
            
            if( m_operation == CREATING )
            {
            	reportDescr = reportGenerator.getReport("vlancreation");
            }
            else if( m_operation == EDITING )
            {
            	reportDescr = reportGenerator.getReport("vlanedit");
            }
            
            ReporterClientIfc reporterClient = reportDescr.getClientIfc();
            GeneratedReport report = reportGenerator.generateReport(reportDescr, reporterClient.getTableData(reportDescr.getId(), reportDescr.getTables(), null), 0, true, new Date()).m_gr;
            
            return report;
        }
        
        /**
         * A device counts as failed only if it has a status other than SUCCESS. A device with no
         * status in the map does not count against the result. Example: {A: SUCCESS, B: missing}
         * gives true, while {A: SUCCESS, B: any other status} gives false. A null or empty array
         * gives true.
         */
        private boolean allDeviceSucceded(DRNodeID[] devicesConfigured, Map deviceToStatusMap)
        {
        	boolean allDeviceSucceded = true;
            
            int numConfigured = (devicesConfigured != null) ? devicesConfigured.length : 0;
			for(int i=0; i<numConfigured; i++)
			{
				VLANConfigurationStatus status = (VLANConfigurationStatus)deviceToStatusMap.get(devicesConfigured[i]);
            	if( (status != null) && !status.equals(VLANConfigurationStatus.SUCCESS) )
                {
                	allDeviceSucceded = false;
					break;
                }
			}

            return allDeviceSucceded;
        }
        
        /**
         * Splits devices into succeeded and failed by their status. Devices with no status in the
         * map go into neither list. Each non-empty list gets one logging call with a success flag.
         * The logger is built with the create data or the edit data, and the other argument is
         * null.
         */
        private void logTransactionRecords(DRNodeID[] devicesConfigured, Map deviceToStatusMap)
        {
            ArrayList devicesSucceeded = new ArrayList();
            ArrayList devicesFailed = new ArrayList();
            
			int numConfigured = (devicesConfigured != null) ? devicesConfigured.length : 0;
			for(int i=0; i<numConfigured; i++)
			{
				VLANConfigurationStatus status = (VLANConfigurationStatus)deviceToStatusMap.get(devicesConfigured[i]);
				if( (status != null) && status.equals(VLANConfigurationStatus.SUCCESS) )
                {
                	devicesSucceeded.add(devicesConfigured[i]);
                }
                else if( (status != null) && !status.equals(VLANConfigurationStatus.SUCCESS) )
                {
                	devicesFailed.add(devicesConfigured[i]);
                }
			}
            
			if( m_operation == CREATING )
            {
                TransactionLogEntryLogger tl = new TransactionLogEntryLogger(m_createVlanData, null);
                if(devicesSucceeded.size() > 0)
                {
                	tl.addCreateVLANTransactionLogRecords(true, devicesSucceeded);
                }
                
                if(devicesFailed.size() > 0)
                {
                	tl.addCreateVLANTransactionLogRecords(false, devicesFailed);
                }
            }
            else if( m_operation == EDITING )
            {
                TransactionLogEntryLogger tl = new TransactionLogEntryLogger(null, m_editVLANsData);
                if(devicesSucceeded.size() > 0)
                {
                	tl.addEditVLANTransactionLogRecords(true, devicesSucceeded);
                }
                
                if(devicesFailed.size() > 0)
                {
                	tl.addEditVLANTransactionLogRecords(false, devicesFailed);
                }
            }
        }
        
        /**
         * The event's device set comes from the request data, not from devicesConfigured. A
         * HashSet drops duplicate IDs, so an edit that touches one device through two
         * EditVLANsData entries lists it once. A create event carries the VLAN name with its ID,
         * while an edit event passes null for the name.
         */
        private void logConfigurationCompleteEvent(DRNodeID[] devicesConfigured, Map deviceToStatusMap, String reportID)
        {
            boolean allDevicesSucceeded = allDeviceSucceded(devicesConfigured, deviceToStatusMap);
            
            VLANConfigurationEventSource evSrc = new VLANConfigurationEventSource();
            if(m_operation == CREATING)
            {
            	String vlanNameWithID = DRVLAN.getNameWithID(m_createVlanData.getVLANName(), m_createVlanData.getVLANID());
            	
            	Set ids = new HashSet();
            	DRNodeID[] nodes = m_createVlanData.getDeviceIDsToBeConfigured();
            	for( int nc = 0; nc < nodes.length; nc++  )
            	{
		            ids.add(nodes[nc]);
            	}
            	
                evSrc.construct(vlanNameWithID, reportID, allDevicesSucceeded ? VLANConfigurationEventSource.CREATE_SUCCEEDED : VLANConfigurationEventSource.CREATE_FAILED, ids );
            }
            else if( m_operation == EDITING )
            {
           		Set ids = new HashSet();
            	for( int evc = 0; evc < m_editVLANsData.length; evc++  )
            	{
		            ids.add(m_editVLANsData[evc].getDevice());
            	}

                evSrc.construct(null, reportID, allDevicesSucceeded ? VLANConfigurationEventSource.EDIT_SUCCEEDED : VLANConfigurationEventSource.EDIT_FAILED, ids );
            }
            
            // The reason is one of the four constants chosen above. Failures are published as
            // WARNING with SimpleProcessingHints, and successes as INFO with null hints.
            if( evSrc.getEventReason() == VLANConfigurationEventSource.CREATE_FAILED || 
                evSrc.getEventReason() == VLANConfigurationEventSource.EDIT_FAILED )
            {

                Event e = new Event(   evSrc.getEventDescr()                       // string description
                        			,  Severity.WARNING
                        			,  evSrc        
                        			,  false
                        		);

                e.setResolutionDoesntApply();
            
                SimpleProcessingHints hints = new SimpleProcessingHints(null);
                EventServerToolkit.getEventService().publishEvent(e, hints);
            }
            else if( evSrc.getEventReason() == VLANConfigurationEventSource.CREATE_SUCCEEDED || 
                     evSrc.getEventReason() == VLANConfigurationEventSource.EDIT_SUCCEEDED )
            {
                Event e = new Event(   evSrc.getEventDescr()                       // string description
                        			,  Severity.INFO
                        			,  evSrc        
                        			,  false
                        		); 

                e.setResolutionDoesntApply();
            
                EventServerToolkit.getEventService().publishEvent(e, null);
            }
        }
        
		/**
		 * Cancellation closes the report and tells the client like completion does. It does not
		 * publish an event or log transaction records, and it unregisters the sink the same way.
		 */
		public void configurationCancelled(Map deviceToStatusMap)
		{
            VLANConfigurationReporter.getInstance().configurationCancelled(deviceToStatusMap);
            
            GeneratedReport report = generateConfigurationReport();

			returnResultsToClient(new VLANConfigurationCancelledEvent(report), m_client);
            
			CFComponentFactory.getComponentFactory().unregisterSink(this, "VLANConfigurationProgressSink");
		}
		
		/**
		 * Forwarded to the client of the running operation, not to a client given with the call.
		 */
		public void stageStarting(VLANConfigurationStage stage, DRNodeID deviceID)
		{
			returnResultsToClient(new VLANConfigurationStageStartingEvent(stage, deviceID), m_client);
		}
		
		/**
		 * Passes the stage's status through to m_client unchanged, together with the stage and
		 * device.
		 */
		public void stageComplete(VLANConfigurationStage stage, DRNodeID deviceID, VLANConfigurationStatus status)
		{
			returnResultsToClient(new VLANConfigurationStageCompleteEvent(stage, deviceID, status), m_client);
		}
        
        /**
         * Lists the edit tool's candidate devices and their ports for the given network items.
         * Each port becomes a PortInformation, with the same null-device-port handling as the
         * gap-filling query.
         */
        public void getDevicesOnWhichToEditVLANs(DRItemID[] networkItems, VLANConfigurationEventHandler client)
        	throws ServerException
        {
			GetDevicesOnWhichToEditVLANsEvent returnData = new GetDevicesOnWhichToEditVLANsEvent();
            
        	VLANConfigureDevice[] devicesOnWhichToEditVLANs = VLANEditTool.getInstance().getDevicesOnWhichToEditVLANs(networkItems);
            
			for( int i = 0; i < devicesOnWhichToEditVLANs.length; i++ )
            {
				DRNodeInfo deviceInfo = getDB().getNodeInfo(devicesOnWhichToEditVLANs[i].getDevice());
                returnData.addDevice(deviceInfo);
                
            	Iterator iPorts = devicesOnWhichToEditVLANs[i].getPorts().iterator();
                while(iPorts.hasNext())
                {
                    DevicePort port = (DevicePort)iPorts.next();

                    // These stay null when an entry has no device port, and the description then
                    // comes from DRTools given null.
                    DRPortInfo portInfo = null;
					String     portDescr = null;
					DRUnitInfo unitInfo   = null;
					
					// the device port might be null in some edge cases
					if(port.getDevicePort() != null)
					{
						portInfo  = getDB().getPort(port.getDevicePort());
						portDescr = getPortDescription(portInfo);
                        unitInfo  = getDB().getUnit(getDB().getUnitOfPort(port.getDevicePort()));
					}
					else
					{
						portDescr = DRTools.getPortDescr(null);
					}
					
					PortInformation ptInfo = new PortInformation( deviceInfo, unitInfo, portInfo, portDescr,
									   							  getDB().getMapItem(port.getItemConnectedToPort()),
									   							  port.getLinkToPort());
					
                    returnData.addPort(deviceInfo, ptInfo);
                }
            }
            
 			returnResultsToClient(returnData, client);
        }
        
        /**
         * Mirrors the edit listing, but uses the create tool. Its ports are VLANCreatePort
         * entries, so each result also carries the port's tagging flag.
         */
        public void getDevicesOnWhichToCreateVLAN(DRItemID[] networkItems, VLANConfigurationEventHandler client)
        	throws ServerException
        {
			GetDevicesOnWhichToCreateVLANEvent returnData = new GetDevicesOnWhichToCreateVLANEvent();
            
        	VLANConfigureDevice[] devicesOnWhichToCreateVLAN = VLANCreateTool.getInstance().getDevicesOnWhichToCreateVLAN(networkItems);
            
			for( int i = 0; i < devicesOnWhichToCreateVLAN.length; i++ )
            {
				DRNodeInfo deviceInfo = getDB().getNodeInfo(devicesOnWhichToCreateVLAN[i].getDevice());
                returnData.addDevice(deviceInfo);
                
            	Iterator iPorts = devicesOnWhichToCreateVLAN[i].getPorts().iterator();
                while(iPorts.hasNext())
                {
                    VLANCreatePort port = (VLANCreatePort)iPorts.next();

                	// These stay null when an entry has no device port, and the description then
                	// comes from DRTools given null.
                	DRPortInfo portInfo = null;
					String     portDescr = null;
					DRUnitInfo unitInfo   = null;
					
					// the device port might be null in some edge cases
					if(port.getDevicePort() != null)
					{
						portInfo  = getDB().getPort(port.getDevicePort());
						portDescr = getPortDescription(portInfo);
                        unitInfo  = getDB().getUnit(getDB().getUnitOfPort(port.getDevicePort()));
					}
					else
					{
						portDescr = DRTools.getPortDescr(null);
					}
                    
                    PortOnWhichToCreateVLAN ptInfo = new PortOnWhichToCreateVLAN( deviceInfo, unitInfo, portInfo, portDescr,
                                                                                  port.isPortTagged(),
                                                                                  getDB().getMapItem(port.getItemConnectedToPort()),
                                                                                  port.getLinkToPort());
					
                    returnData.addPort(deviceInfo, ptInfo);
                }
            }
            
 			returnResultsToClient(returnData, client);
        }
		
		/**
		 * Every reply goes through a ClientCallbackCommand built on the m_queue command queue.
		 * Failures to deliver are handled inside that command, not here.
		 */
		private void returnResultsToClient(ServerEvent results, VLANConfigurationEventHandler client)
		{
			new ClientCallbackCommand(results, client, m_queue).execute();
		}
		
		/**
		 * Looks up the database component by its class name on first use and keeps the reference
		 * in m_db.
		 */
		private DBDatabaseAccessInterface getDB()
		{
			if(m_db == null)
			{
				m_db = ((DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false));
			}
			
			return m_db;
		}
		
		/**
		 * Carries one server event to one client. ServerExceptions from the client are logged and
		 * not rethrown, so a failed delivery does not propagate out of runCommand.
		 */
		private static class ClientCallbackCommand extends CMCommand
		{
			private ServerEvent m_resultsToReturnToClient;
			private VLANConfigurationEventHandler m_client;
			
			public ClientCallbackCommand(ServerEvent resultsToReturnToClient, VLANConfigurationEventHandler client, CMCommandQueue queue)
			{
				super(queue);
				m_resultsToReturnToClient = resultsToReturnToClient;
				m_client = client;
			}
			
			public void runCommand()
			{
				try
				{
					m_client.handleServerEvent(m_resultsToReturnToClient);
				}
				catch(ServerException e)
				{
				    // Logged at FATAL only when that level is enabled; the event is not retried.
				    if( s_logger.isEnabledFor(Level.FATAL) )
				    {
                        s_logger.log(Level.FATAL, "Failed to send server event to client.", e);
				    }
				}
			}
		}

}
