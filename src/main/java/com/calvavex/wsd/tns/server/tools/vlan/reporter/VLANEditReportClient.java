package com.calvavex.wsd.tns.server.tools.vlan.reporter;

import com.calvavex.wsd.tns.server.commands.vlan.configuration.DevicePortInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.TableInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of {@link com.calvavex.wsd.tns.server.tools.vlan.reporter.VLANConfigurationReportClient}
 * for edit VLAN.
 */
public class VLANEditReportClient extends VLANConfigurationReportClient
{
	/**
	 * Returns table data corresponding to the specified table in the report
	 * definition.
	 * @param id the id of the report used to identify the report definition
	 * @param tables a list of available tables in the report definition
	 * @param deviceSelection the user's device selection for the report
	 * @return Array of table data corresponding to each table defined in the
	 * report definition. An empty vector if no data for a table is defined.
	 */
	public Vector[] getTableData(String id, TableInfo[] tables, List deviceSelection)
	{
		// Slot 0 holds the per-device results and slot 1 the manual configuration rows. Callers
		// read the tables by position, so this order must match the table order in the report
		// definition.
		Vector[] tableData = new Vector[2];	//for configuration data, manual config data
		
		Vector configurationTable = null;
		Vector manualConfigurationTable = null;
		
		VLANConfigurationReporter configReporter = VLANConfigurationReporter.getInstance();
		
		Map completionStatusMap = configReporter.getCompletionStatusMap();
		if (completionStatusMap != null && completionStatusMap.size() > 0)
		{
			// One row per device key in the completion map, so the vector is sized to the map.
			configurationTable = new Vector(completionStatusMap.size());
						
			for (Iterator compIterator = completionStatusMap.keySet().iterator(); compIterator.hasNext(); )
			{
				VLANConfigurationData configData = new VLANConfigurationData();
				DRNodeID device =  (DRNodeID) compIterator.next();
				
				configData.m_deviceInfo  = m_database.getNodeInfo(device);
				// A row gets a result description only in this table. Manual configuration rows
				// below leave m_result unset.
				configData.m_result = getResultDescription(device, 2, completionStatusMap.size());
				configData.m_configurationElement = createVLANConfigurationElement(device);
				
				configurationTable.add(configData);
			}
		}
		
		DevicePortInformation[] manualConfigDetails = configReporter.getManualConfigurationDetails();
		if (manualConfigDetails != null && manualConfigDetails.length > 0)
		{
			manualConfigurationTable = new Vector(manualConfigDetails.length);
			
			for (int i = 0; i < manualConfigDetails.length; i ++)
			{
				VLANConfigurationData configData = new VLANConfigurationData();
				
				// Each manual entry becomes its own row, so a device listed twice gives two rows.
				configData.m_deviceInfo  = m_database.getNodeInfo(manualConfigDetails[i].getNodeID());
				configData.m_configurationElement = createManualConfigurationElement(manualConfigDetails[i]);
				
				manualConfigurationTable.add(configData);
			}
		}
		
		// Both slots are always filled. An empty vector stands in when there is no data, so
		// callers never see null here.
		tableData[0] = configurationTable != null ? configurationTable : new Vector();
		tableData[1] = manualConfigurationTable != null ? manualConfigurationTable : new Vector();
		
		return tableData;
	}

	/**
	 * Creates list of VLAN configuration for each device that has been successfully updated.
	 * Used when creating/editing VLAN.
	 * @param device node id of device
	 * @return list of VLAN configurations
	 */
	private List createVLANConfigurationElement(DRNodeID device)
	{
		// Lines are added in a fixed order and the configuration column shows them in that order:
		// created VLANs, tagged ports added, tagged ports removed, untagged ports added, untagged
		// ports removed.
		ArrayList configDescriptionList = new ArrayList();
		
		VLANConfigurationReporter configReporter = VLANConfigurationReporter.getInstance();
		
		//iterate over vlans created
		Map createdVLANMap = configReporter.getVLANsCreatedDuringEdit();
		// A device with no VLANs created during the edit has no entry here, and the creation
		// section is skipped.
		List vlanList = (List)createdVLANMap.get(device);
		String leadText = null;
		
		if (vlanList != null)
		{
			for (Iterator vlanIter = vlanList.iterator(); vlanIter.hasNext(); )
			{
				VLANConfigurationReporter.VLANCreatedDuringEdit createdVLAN = (VLANConfigurationReporter.VLANCreatedDuringEdit)vlanIter.next();
				
				// Each created VLAN begins with one line: its description followed by the
				// "EditVLANCreated" text.
				configDescriptionList.add(new StringBuffer().append(getVLANDescription(createdVLAN.m_descriptor.getVLANName(), createdVLAN.m_descriptor.getDot1QVLANID()))
						.append(" ").append(s_resourceHandler.getString("EditVLANCreated")).toString());
				
				//tagged ports individually
				List ports = createdVLAN.m_taggedPorts;
				leadText = s_resourceHandler.getString("TaggedPortsAddedDuringCreateLead");
				
				addCreationPortDetails(ports, leadText, configDescriptionList);
				
				//the un-tagged ports
				ports = createdVLAN.m_untaggedPorts;
				leadText = s_resourceHandler.getString("UntaggedPortsAddedDuringCreateLead");
				
				addCreationPortDetails(ports, leadText, configDescriptionList);
			}
		}
		
		//find the edit details for this device
		EditVLANsData[] editVLANDataList = configReporter.getVLANEditDetails();
		EditVLANsData editVLANData = null; 
		// The loop does not stop at the first match, so if a device appears more than once, the
		// last entry wins.
		for (int i = 0; i < editVLANDataList.length; i++)
		{
			if (editVLANDataList[i].getDevice().equals(device))
			{
				editVLANData = editVLANDataList[i];
			}
		}
		
		if (editVLANData != null)
		{
			
			List ports = editVLANData.getTaggedPortsToAdd();
			leadText = s_resourceHandler.getString("TaggedPortsAddedLead");
			
			addPortDetails(ports, leadText, configDescriptionList);
			
			ports = editVLANData.getTaggedPortsToRemove();
			leadText = s_resourceHandler.getString("TaggedPortsRemovedLead");
			
			addPortDetails(ports, leadText, configDescriptionList);
			
			// Untagged ports to add come as a single VLANPorts rather than a list. Wrapping it in
			// a one-element list lets addPortDetails handle it. A null value is skipped there.
			ports = new ArrayList(1);
			ports.add(editVLANData.getUntaggedPortsToAdd());
			leadText = s_resourceHandler.getString("UntaggedPortsAddedLead");
			
			addPortDetails(ports, leadText, configDescriptionList);
			
			ports = editVLANData.getUntaggedPortsToRemove();
			leadText = s_resourceHandler.getString("UntaggedPortsRemovedLead");
			
			addPortDetails(ports, leadText, configDescriptionList);
		
		}
		return configDescriptionList;
	}
	
	/**
	 * For each non-null VLANPorts entry, adds the lead text with the VLAN description filled in as
	 * {0}, then one line per port summary. A null or empty list adds nothing.
	 */
	private void addPortDetails(List ports, String leadText, ArrayList configDescriptionList)
	{
		if(ports != null && ports.size() > 0)
		{
			for (Iterator portIter = ports.iterator(); portIter.hasNext(); )
			{
				EditVLANsData.VLANPorts vlanPorts = (EditVLANsData.VLANPorts)portIter.next();
				
				if (vlanPorts != null)
				{
					Object[] params = {getVLANDescription(vlanPorts.getVLAN().getVLANName(), vlanPorts.getVLAN().getDot1QVLANID())};
					configDescriptionList.add(MessageFormat.format(leadText, params));
					
					//add the port details
					DRPortID[] portIds = (DRPortID[])vlanPorts.getPorts().toArray(new DRPortID[vlanPorts.getPorts().size()]);
					String[] portSummary = DRTools.getPortsSummary(portIds);
					for (int i = 0; i < portSummary.length; i ++)
						configDescriptionList.add(portSummary[i]);
				}
			}
		}
		return;
	}
	
	/**
	 * Unlike addPortDetails, the lead text is added once per list and is not formatted. The list
	 * elements must be DRPortInfo.
	 */
	private void addCreationPortDetails(List ports, String leadText, ArrayList configDescriptionList)
	{
	
		if (ports != null && ports.size() > 0)
		{
			configDescriptionList.add(leadText);
		
			DRPortInfo[] portInfos = (DRPortInfo[])ports.toArray(new DRPortInfo[ports.size()]);
			String[] portSummary = DRTools.getPortsSummary(portInfos);
			for (int i = 0; i < portSummary.length; i ++)
			{
				configDescriptionList.add(portSummary[i]);
			}
		}
		return;
	}
	
	/**
	 * Returns the arguments to be used in the phrases associated with
	 * the report.
	 * @param id the id of the report used to identify the report definition
	 * @param context the context passed to the report writer when the report
	 * generation was initiated
	 * @param tableIndex The index of the table in the report definition. -1 for 
	 * arguments respective to the overall report. 
	 * @return array of arguments to be used for the report - null if none
	 */
	public Object[] getArguments(String id, RepeatContext context, int tableIndex)
	{
		Object[] args = null;
		
		// Only this report id takes an argument. Any other id returns null, meaning no arguments.
		if (id.equals("vlanmanualdescr"))
		{
			args = new Object[1];
			
			// The application name is substituted as {0} in the manual configuration description.
			Object[] params = {SISystemInfo.getSystemInfo().getAppName(0)};
			args[0] = MessageFormat.format(s_resourceHandler.getString("VLANEditManualConfigDescription"), params);
		}
		
		return args;
	}
}
