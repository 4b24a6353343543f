/*
 * Writes one transaction-log record per device after a VLAN create or edit, recording success or
 * failure and text summaries of the VLANs and ports involved. The constructor stores the create
 * data and the per-device edit data, and each public method does nothing when its own data is
 * null. For each device, the method looks up IP, display name, type and MAC address through the
 * database access, builds the summary strings with the private formatters, and passes them to
 * addVLANConfigurationRecord. If a record fails to write, the error is logged and the loop goes on
 * to the next device.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TransactionLogEntryLogger
{
	/**
	 * Shared by all instances; only used to report exceptions raised while writing a record.
	 */
	private static Logger s_logger = Logger.getLogger(TransactionLogEntryLogger.class.getName());
	/**
	 * Supplies the localized success and failure text stored with each record.
	 */
	private static ResourceHandler s_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/vlan/event");
	/**
	 * Read by the create path and the two create port formatters; may be null, which turns
	 * addCreateVLANTransactionLogRecords into a no-op.
	 */
	private CreateVLANData m_createVlanData;
	/**
	 * One entry per device, matched to a device by getDevice(); may be null, which turns
	 * addEditVLANTransactionLogRecords into a no-op.
	 */
	private EditVLANsData[] m_editVLANsData;
	public TransactionLogEntryLogger(CreateVLANData createData, EditVLANsData[] editData)
	{
		m_createVlanData = createData;
		m_editVLANsData = editData;
	}
	
	/**
	 * deviceList must contain only DRNodeID elements, because each one is cast. bSuccess sets the
	 * same status and text on every record written in this call.
	 */
	public void addEditVLANTransactionLogRecords(boolean bSuccess, ArrayList deviceList)
	{
		if (m_editVLANsData != null)
		{
			int status;
			String statusText;
			if (bSuccess)
			{
				status = BaseApi_TransactionLogInterface.SUCCESS;
				statusText = s_rb.getString("IDS_Succesful");					
			}
			else
			{
				status = BaseApi_TransactionLogInterface.FAILURE;
				statusText = s_rb.getString("IDS_Failed");					
			}			
			int serviceType = BaseApi_TransactionLogInterface.SERVICE_VLAN_EDIT;
			// Taken once before the loop, so every record from this call carries the same end
			// time.
			Date actionEndTime = new Date(System.currentTimeMillis());
			BaseApi_TransactionLogInterface tl = BaseApi_TransactionLogFactory.createTransactionLogIfc();
			for (int i = 0; i < deviceList.size(); i++)
			{
				DRNodeID nodeID = (DRNodeID)deviceList.get(i);
				BaseApi_DBDeviceInterface dev = BaseApi_DBFactory.getDatabaseAccess().getDeviceInfo(new BaseApi_DRItemID(nodeID));
				List taggedPortsToAdd = null;
				EditVLANsData.VLANPorts untaggedPortsToAdd = null;	
				List taggedPortsToRemove = null;
				List untaggedPortsToRemove = null;
				// Takes the first edit entry whose device equals nodeID. If none matches, all four
				// lists stay null, the formatters return empty buffers, and a record with empty
				// change strings is still written.
				for (int ii = 0; ii < m_editVLANsData.length; ii++)
				{
					//Get the VLANs for this device
					if (m_editVLANsData[ii].getDevice().equals(nodeID))
					{
						taggedPortsToAdd = m_editVLANsData[ii].getTaggedPortsToAdd();
						untaggedPortsToAdd = m_editVLANsData[ii].getUntaggedPortsToAdd();	
						taggedPortsToRemove = m_editVLANsData[ii].getTaggedPortsToRemove();
						untaggedPortsToRemove = m_editVLANsData[ii].getUntaggedPortsToRemove();	
						break;
					}
				}
				// Collects the distinct ports from all four change lists, in first-seen order.
				// Duplicates are skipped using Vector.contains, which relies on equals.
				Vector allPortsEdited = new Vector();
				StringBuffer addedTagged = getFormattedTaggedVLANsAdded(taggedPortsToAdd, allPortsEdited);
				StringBuffer addedUntagged = getFormattedUntaggedVLANAdded(untaggedPortsToAdd, allPortsEdited);
				StringBuffer removedTagged = getFormattedVLANsRemoved(taggedPortsToRemove, allPortsEdited);
				StringBuffer removedUntagged = getFormattedVLANsRemoved(untaggedPortsToRemove, allPortsEdited);
				// Stays empty when no ports were edited or the summary comes back null or empty,
				// giving "" in the record.
				StringBuffer ports = new StringBuffer();
				if (allPortsEdited.size() > 0)
				{
					DRPortID[] allPorts = new DRPortID[allPortsEdited.size()];
					for (int p = 0; p < allPortsEdited.size(); p++)
					{
						allPorts[p] = (DRPortID)allPortsEdited.elementAt(p);
					}
					String[] portStrings = DRTools.getPortsSummary(allPorts);
					if ((portStrings != null) && (portStrings.length > 0))
					{
						ports = preparePortDisplayStringFromArray(portStrings);
					}
				}
									
				String deviceIP = dev.getIpAddress();
				String deviceName = dev.getDisplayName();
				String deviceType = dev.getType();
				String macAddress = dev.getMacAddress();
				try
				{
					// The three create-only fields (VLAN created, tagged ports, untagged ports)
					// are passed as null, and the edit fields are filled.
					tl.addVLANConfigurationRecord(deviceIP, deviceName, deviceType, serviceType, status, statusText,
						null, null, null, ports.toString(), addedTagged.toString(), addedUntagged.toString(),
							removedTagged.toString(), removedUntagged.toString(), actionEndTime, macAddress);
				}
				catch (Exception e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, new StringBuffer().append("Exception: addCreateVLANTransactionLogRecords(): ").append(e).toString());						
					}
				}
			}
		}
	}
	
	public void addCreateVLANTransactionLogRecords(boolean bSuccess, ArrayList deviceList)
	{
		if (m_createVlanData != null)
		{
			int status;
			String statusText;
			if (bSuccess)
			{
				status = BaseApi_TransactionLogInterface.SUCCESS;
				statusText = s_rb.getString("IDS_Succesful");					
			}
			else
			{
				status = BaseApi_TransactionLogInterface.FAILURE;
				statusText = s_rb.getString("IDS_Failed");					
			}
			//Obtain the required details
			int serviceType = BaseApi_TransactionLogInterface.SERVICE_VLAN_CREATE;
			// Computed once because every device gets the same new VLAN.
			String vlanCreated = DRVLAN.getNameWithID(m_createVlanData.getVLANName(), m_createVlanData.getVLANID());
			Date actionEndTime = new Date(System.currentTimeMillis());
			BaseApi_TransactionLogInterface tl = BaseApi_TransactionLogFactory.createTransactionLogIfc();
			for (int i = 0; i < deviceList.size(); i++)
			{
				DRNodeID nodeID = (DRNodeID)deviceList.get(i);
				BaseApi_DBDeviceInterface dev = BaseApi_DBFactory.getDatabaseAccess().getDeviceInfo(new BaseApi_DRItemID(nodeID));
				// Tagged and untagged port strings are built separately for each device from the
				// create data.
				StringBuffer taggedPorts = getFormattedTaggedPortDetails(nodeID);
				StringBuffer untaggedPorts = getFormattedUntaggedPortDetails(nodeID);										
				String deviceIP = dev.getIpAddress();
				String deviceName = dev.getDisplayName();
				String deviceType = dev.getType();
				String macAddress = dev.getMacAddress();
				try
				{
					// The edit-only fields (ports and the four added/removed strings) are passed
					// as null. This mirrors the edit path.
					tl.addVLANConfigurationRecord(deviceIP, deviceName, deviceType, serviceType, status, statusText,
						vlanCreated, taggedPorts.toString(), untaggedPorts.toString(), null, null, null, null, null, 
														actionEndTime, macAddress);
				}
				catch (Exception e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, new StringBuffer().append("Exception: addCreateVLANTransactionLogRecords(): ").append(e).toString());						
					}
				}								
			}
		}		
	}
	
	/**
	 * Joins each entry's VLAN name-with-ID using ", ". It also adds each of the entry's ports to
	 * allPortsEdited unless already present. Two entries A and B give "A, B", and a null list
	 * gives an empty buffer.
	 */
	private StringBuffer getFormattedVLANsRemoved(List portsToRemove, Vector allPortsEdited)
	{
		StringBuffer removedPorts = new StringBuffer();
		if (portsToRemove != null)
		{
			for (Iterator iter = portsToRemove.iterator(); iter.hasNext();)
			{
				EditVLANsData.VLANPorts p = (EditVLANsData.VLANPorts)iter.next();
				removedPorts.append(DRVLAN.getNameWithID(p.getVLAN().getVLANName(), p.getVLAN().getDot1QVLANID()));
				
				// The separator is appended only when another entry follows, so the result has no
				// trailing ", ".
				if (iter.hasNext())
					removedPorts.append(", ");
										
				List pList = p.getPorts();
				//Add to all the lists
				for (int portCount = 0; portCount < pList.size(); portCount++)
				{
					if (!allPortsEdited.contains(pList.get(portCount)))
						allPortsEdited.addElement(pList.get(portCount));
				}				
			}		
		}
		return removedPorts;
	}
	
	/**
	 * Unlike the tagged variant, takes a single VLANPorts because only one untagged VLAN is added
	 * per device. A null argument gives an empty buffer and adds no ports.
	 */
	private StringBuffer getFormattedUntaggedVLANAdded(EditVLANsData.VLANPorts untaggedPortsToAdd, Vector allPortsEdited)
	{
		StringBuffer addedUntagged = new StringBuffer();
		if (untaggedPortsToAdd != null)
		{
			addedUntagged.append(DRVLAN.getNameWithID(untaggedPortsToAdd.getVLAN().getVLANName(), 
				untaggedPortsToAdd.getVLAN().getDot1QVLANID()));
			List pList = untaggedPortsToAdd.getPorts();
			//Add to all the lists
			for (int portCount = 0; portCount < pList.size(); portCount++)
			{
				if (!allPortsEdited.contains(pList.get(portCount)))
					allPortsEdited.addElement(pList.get(portCount));
			}
		}
		return addedUntagged;			
	}
	
	/**
	 * Same joining and port collection as getFormattedVLANsRemoved, applied to the tagged VLANs
	 * being added.
	 */
	private StringBuffer getFormattedTaggedVLANsAdded(List taggedPortsToAdd, Vector allPortsEdited)
	{
		StringBuffer addedTagged = new StringBuffer();	
		if (taggedPortsToAdd != null)
		{
			for (Iterator iter = taggedPortsToAdd.iterator(); iter.hasNext();)
			{
				EditVLANsData.VLANPorts p = (EditVLANsData.VLANPorts)iter.next();
				addedTagged.append(DRVLAN.getNameWithID(p.getVLAN().getVLANName(), p.getVLAN().getDot1QVLANID()));
				
				if (iter.hasNext())
					addedTagged.append(", ");
					
				List pList = p.getPorts();
				//Add to all the lists
				for (int portCount = 0; portCount < pList.size(); portCount++)
				{
					if (!allPortsEdited.contains(pList.get(portCount)))
						allPortsEdited.addElement(pList.get(portCount));
				}
			}		
		}
		return addedTagged;		
	}	
	
	/**
	 * Depends on m_createVlanData being non-null, which the create path checks first. A null or
	 * empty port array for the device gives an empty buffer.
	 */
	private StringBuffer getFormattedUntaggedPortDetails(DRNodeID nodeID)
	{
		StringBuffer untaggedPorts = new StringBuffer();
		if ((m_createVlanData.getUntaggedPortsForDevice(nodeID) != null)
			&& (m_createVlanData.getUntaggedPortsForDevice(nodeID).length > 0))
		{
			String[] utP = DRTools.getPortsSummary(m_createVlanData.getUntaggedPortsForDevice(nodeID));
			if ((utP != null) && (utP.length > 0))
			{
				untaggedPorts = preparePortDisplayStringFromArray(utP);
			}
		}
		return untaggedPorts;
	}

	/**
	 * Same as the untagged variant, but uses the device's tagged ports.
	 */
	private StringBuffer getFormattedTaggedPortDetails(DRNodeID nodeID)
	{
		StringBuffer taggedPorts = new StringBuffer();
		if ((m_createVlanData.getTaggedPortsForDevice(nodeID) != null)
			&& (m_createVlanData.getTaggedPortsForDevice(nodeID).length > 0))
		{
			String[] tP = DRTools.getPortsSummary(m_createVlanData.getTaggedPortsForDevice(nodeID));
			if ((tP != null) && (tP.length > 0))
			{
				taggedPorts = preparePortDisplayStringFromArray(tP);
			}
		}
		return taggedPorts;
	}	
	
	/**
	 * Joins the summaries with "; " and no trailing separator; for example ["1-4", "7"] gives
	 * "1-4; 7". An empty array gives an empty buffer.
	 */
	private StringBuffer preparePortDisplayStringFromArray(String[] portStringArray)
	{
		//Join the port summaries, separated by "; "
		StringBuffer displayString = new StringBuffer();
		for (int stringCount = 0; stringCount < portStringArray.length; stringCount++)
		{
			displayString.append(portStringArray[stringCount]);
			if (stringCount + 1 < portStringArray.length)
				displayString.append("; ");
		}
		return displayString;								
	}				

}
