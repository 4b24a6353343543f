/*
 * Holds the client-side state of a VLAN edit dialog: the devices and ports to edit, each port's
 * VLAN membership as read at load time, and a map of pending per-port membership changes that the
 * dialog edits and that is finally turned into EditVLANsData for the config server. Loading goes
 * through setUserSelectedItems or setUserSelectedDevicesAndPorts, which fill the port lists,
 * snapshot current membership and ask which devices need manual configuration. Queries overlay
 * pending changes on the snapshot. Server-reported gap-filling ports are merged in by
 * configurePortsRequiredToFillInGaps or taken out again. Each request sent with this object as
 * callback runs inside synchronized(this), then wait(), then reads getResultsOfCallToServer.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DevicePorts;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetEverythingForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetEverythingForPortsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllUniqueVLANIDsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.IsPortConnectedToVLANAwareDeviceEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.DevicePortInformation;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.DevicePortUntaggedMembershipEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.DeviceToBeManuallyConfiguredEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.DeviceVLANMembershipChanges;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.FillInGapsForEditEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.GetDevicesOnWhichToEditVLANsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.GetMaxDeviceVLANsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.PortInformation;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.DevicePort;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigureDevice;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The collections below are plain, unsynchronized ArrayList and HashMap instances. Only the server
 * round-trips run inside synchronized(this).
 */
class EditVLANsModel extends AbstractVLANConfigurationModel
{
	private static Logger s_logger = Logger.getLogger(EditVLANsModel.class.getName());

	/**
	 * One merged VLANDescriptor per unique 802.1Q ID, kept sorted. It is filled by
	 * handleGetAllVLANsResponse and used to swap per-port descriptors for a single shared instance
	 * per ID, so duplicates can be dropped.
	 */
	private ArrayList m_allVLANs = new ArrayList();
	/**
	 * Maps each DRDot1QVLANID to the list of descriptors the server reported for it. When that
	 * list has more than one entry and the given descriptor carries no name, getFullVLANDescriptor
	 * asks a VLANSelecter to choose.
	 */
	private Map m_vlanIDToVLANDescriptorMap = new HashMap();
	/**
	 * One DevicePorts per device, holding the ports the user chose. The gap-filling code in this
	 * class adds only to m_allPortsToBeEdited, not here.
	 */
	private ArrayList m_userSelectedPortsToBeEdited = new ArrayList();
	/**
	 * DeviceVLANMembershipChanges, one per device, that the server reported as needed to fill
	 * gaps. The whole list is replaced by setPortsRequiredToFillInGaps.
	 */
	private ArrayList m_portsRequiredToFillInGaps = new ArrayList();
	/**
	 * User-selected ports plus any accepted gap-filling ports, grouped by device. Edit data,
	 * manual-configuration checks, cloud checks and VLAN-limit checks all run over this list.
	 */
	private ArrayList m_allPortsToBeEdited = new ArrayList();
	/**
	 * Pending edits, keyed DRPortID to PortVLANMembershipChange. An entry is removed whenever an
	 * undo leaves containsChanges() false, so other methods treat the presence of a key as meaning
	 * that port has changes.
	 */
	private HashMap m_portVLANMembershipChanges = new HashMap();
	/**
	 * DRPortID to the PortVLANMembership read from the device's configured VLANs at load time.
	 * Edits never write into it; they live in m_portVLANMembershipChanges and are overlaid on
	 * demand.
	 */
	private HashMap m_currentVLANMembershipOfUserSelectedPorts = new HashMap();
	/**
	 * DRNodeInfo of each device the config server says must be configured by hand. It is rebuilt
	 * by getDevicesToBeManuallyConfiguredFromServer and trimmed when a device loses all its ports.
	 */
	private ArrayList m_unsupportedDevices = new ArrayList();

   /**
    * Loads every VLAN ID from the utilities server before returning. The request is sent while
    * holding this object's monitor, so the reply's notify cannot run until wait() has released it
    * and cannot be missed. On any exception, including an interrupt, the error is logged and the
    * model starts with no VLANs.
    */
   EditVLANsModel(ServerSession serverSession)
   {
   	super(serverSession);

   	try
		{
			synchronized (this)
			{
				getUtilitiesServer().getAllUniqueVLANIDs(this);
				wait();
				handleGetAllVLANsResponse();
			}
   	}
		catch(Exception e)
		{
			if (EditVLANsModel.s_logger.isEnabledFor(Level.ERROR))
				EditVLANsModel.s_logger.log(Level.ERROR, "Unable to get all VLANs", e);
		}
   }

	/**
	 * Returns a new array on each call, in the sorted order set by handleGetAllVLANsResponse.
	 */
	VLANDescriptor[] getAllVLANs()
	{
		return (VLANDescriptor[])m_allVLANs.toArray(new VLANDescriptor[0]);
	}

   /**
    * Returns every descriptor the server reported for the ID, so their names can differ. The
    * lookup result is used without a null check, so the ID must be one that
    * handleGetAllVLANsResponse loaded.
    */
   VLANDescriptor[] getAllVLANsWithID(DRDot1QVLANID vlanID)
   {
   	ArrayList vlansWithID = (ArrayList)m_vlanIDToVLANDescriptorMap.get(vlanID);
   	return (VLANDescriptor[])vlansWithID.toArray(new VLANDescriptor[0]);
   }

   /**
    * Builds the distinct untagged VLANs across the user-selected ports as they will be after
    * pending changes. Each port's descriptor is swapped for the shared one from m_allVLANs, so
    * contains() removes duplicates by ID. For example, ports untagged on 10, 10 and 20 give one 10
    * and one 20, in HashMap iteration order.
    */
   VLANDescriptor[] getAllUntaggedVLANsForUserSelectedPorts()
   {
   	ArrayList currentlyUntaggedVLANs = new ArrayList();
   	Iterator iPorts = this.m_currentVLANMembershipOfUserSelectedPorts.values().iterator();
   	while(iPorts.hasNext())
   	{
   		PortVLANMembership portVLANMembership = (PortVLANMembership)iPorts.next();
				portVLANMembership = this.getPortVLANMembershipAfterChangesAreApplied(portVLANMembership);
				VLANDescriptor untaggedVLAN = portVLANMembership.getUntaggedVLAN();
				if (untaggedVLAN != null)
				{
					untaggedVLAN = getGlobalVLANDescriptor(untaggedVLAN.getDot1QVLANID());
					if (!currentlyUntaggedVLANs.contains(untaggedVLAN))
						currentlyUntaggedVLANs.add(untaggedVLAN);
				}
   	}
   	return (VLANDescriptor[])currentlyUntaggedVLANs.toArray(new VLANDescriptor[0]);
   }

	/**
	 * Answers from post-change membership and stops at the first port without an untagged VLAN. It
	 * returns false when no port has a membership entry.
	 */
	boolean doAnyUserSelectedPortsHaveNoUntaggedVLAN()
	{
		boolean anyUserSelectedPortsHaveNoUntaggedVLAN = false;
		Iterator iPorts = this.m_currentVLANMembershipOfUserSelectedPorts.values().iterator();
		while(iPorts.hasNext())
   	{
   		PortVLANMembership portVLANMembership = (PortVLANMembership)iPorts.next();
			portVLANMembership = this.getPortVLANMembershipAfterChangesAreApplied(portVLANMembership);
			VLANDescriptor untaggedVLAN = portVLANMembership.getUntaggedVLAN();
			if (untaggedVLAN == null)
				{
					anyUserSelectedPortsHaveNoUntaggedVLAN = true;
					break;
				}
		}

		return anyUserSelectedPortsHaveNoUntaggedVLAN;
	}

	/**
	 * Linear search of m_allVLANs by ID. It returns the merged descriptor, or null when the ID was
	 * not in the server's list.
	 */
	private VLANDescriptor getGlobalVLANDescriptor(DRDot1QVLANID vlanID)
	{
		VLANDescriptor vlanDescr = null;
		for(int i = 0;i < this.m_allVLANs.size();i++)
		{
			VLANDescriptor descr = (VLANDescriptor)this.m_allVLANs.get(i);
			if (descr.getDot1QVLANID().equals(vlanID)){
				vlanDescr = descr;
				break;
			}
		}
		return vlanDescr;
	}

	/**
	 * Same approach as the untagged version, but over every tagged VLAN of every port after
	 * changes. Each descriptor is mapped to its m_allVLANs entry so duplicates merge by ID.
	 */
	VLANDescriptor[] getAllTaggedVLANsForUserSelectedPorts()
   {
   	ArrayList currentlyTaggedVLANs = new ArrayList();
   	Iterator iPorts = this.m_currentVLANMembershipOfUserSelectedPorts.values().iterator();
   	while(iPorts.hasNext())
   	{
   		PortVLANMembership portVLANMembership = (PortVLANMembership)iPorts.next();
				portVLANMembership = this.getPortVLANMembershipAfterChangesAreApplied(portVLANMembership);
				Collection taggedVLANs = portVLANMembership.getTaggedVLANs();
				if (taggedVLANs != null)
				{
					Iterator iTaggedVLANs = taggedVLANs.iterator();
					while(iTaggedVLANs.hasNext())
					{
						VLANDescriptor taggedVLAN = (VLANDescriptor)iTaggedVLANs.next();
						taggedVLAN = getGlobalVLANDescriptor(taggedVLAN.getDot1QVLANID());
						if (!currentlyTaggedVLANs.contains(taggedVLAN))
						currentlyTaggedVLANs.add(taggedVLAN);
					}
				}
   	}
   	return (VLANDescriptor[])currentlyTaggedVLANs.toArray(new VLANDescriptor[0]);
   }

	/**
	 * Compares by ID against each port's post-change tagged list. With no ports in the membership
	 * map the loop never runs, so the answer is true.
	 */
	boolean areAllUserSelectedPortsTaggedOnVLAN(VLANDescriptor taggedVLAN)
   {
   	boolean allPortsTaggedOnVLAN = true;
   	Iterator iPorts = this.m_currentVLANMembershipOfUserSelectedPorts.values().iterator();
   	while(iPorts.hasNext())
   	{
   		PortVLANMembership portVLANMembership = (PortVLANMembership)iPorts.next();
				portVLANMembership = this.getPortVLANMembershipAfterChangesAreApplied(portVLANMembership);
				if (!this.vlanListContainsVLAN(portVLANMembership.getTaggedVLANs(), taggedVLAN.getDot1QVLANID()))
				{
					allPortsTaggedOnVLAN = false;
					break;
				}
   	}

		return allPortsTaggedOnVLAN;
   }

   /**
    * This helper and the two below compare by getDot1QVLANID() only, so descriptors with the same
    * ID but different names count as the same VLAN. A null list is treated as empty.
    */
   private boolean vlanListContainsVLAN(List vlanDescrList, DRDot1QVLANID vlanID)
   {
   	boolean vlanDescriptorListContainsVLANID = false;
   	if (vlanDescrList != null)
   	{
	   	for (int i = 0;i < vlanDescrList.size();i++)
	   	{
	   		VLANDescriptor vlanDescr = (VLANDescriptor)vlanDescrList.get(i);
	   		if (vlanDescr.getDot1QVLANID().equals(vlanID))
	   		{
	   			vlanDescriptorListContainsVLANID = true;
	   			break;
	   		}
	   	}
   	}
   	return vlanDescriptorListContainsVLANID;
   }

   /**
    * Removes only the first descriptor with the ID, changing the list in place.
    */
   private void removeVLANFromVLANList(List vlanDescrList, DRDot1QVLANID vlanID)
   {
   	if (vlanDescrList != null)
   	{
	   	for (int i = 0;i < vlanDescrList.size();i++)
	   	{
	   		VLANDescriptor vlanDescr = (VLANDescriptor)vlanDescrList.get(i);
	   		if (vlanDescr.getDot1QVLANID().equals(vlanID))
	   		{
	   			vlanDescrList.remove(i);
	   			break;
	   		}
	   	}
   	}
   }

   /**
    * Returns the list's own descriptor, so the caller gets the name stored in that list rather
    * than its own.
    */
   private VLANDescriptor getVLANFromVLANList(List vlanDescrList, DRDot1QVLANID vlanID)
   {
   	VLANDescriptor vlan = null;
   	if (vlanDescrList != null)
   	{
	   	for (int i = 0;i < vlanDescrList.size();i++)
	   	{
	   		VLANDescriptor vlanDescr = (VLANDescriptor)vlanDescrList.get(i);
	   		if (vlanDescr.getDot1QVLANID().equals(vlanID))
	   		{
	   			vlan = vlanDescr;
	   			break;
	   		}
	   	}
   	}
   	return vlan;
   }

	/**
	 * Discards every pending change, including those added for gap-filling ports.
	 */
	void clearAllVLANChanges()
	{
		this.m_portVLANMembershipChanges.clear();
	}

   /**
    * Records, for each user-selected port, a change of untagged VLAN measured against the port's
    * load-time membership, not against earlier pending edits. Example: ports A (untagged 10) and B
    * (untagged 20) set to 20; A gets add 20 and remove 10, while any pending untagged change on B
    * is cleared because B already matches. Passing null removes the untagged VLAN from ports that
    * have one.
    */
   void setUntaggedVLANForUserSelectedPorts(VLANDescriptor newUntaggedVLAN, VLANSelecter vlanSelecter)
   {
   	Iterator iPorts = m_currentVLANMembershipOfUserSelectedPorts.values().iterator();
   	// Resolved lazily and then reused, so the VLANSelecter is asked at most once per call and
   	// every changed port receives the same descriptor.
   	VLANDescriptor fullVLANDescriptor = null;
   	while(iPorts.hasNext())
   	{
   		PortVLANMembership currentPortVLANMembership = (PortVLANMembership)iPorts.next();
   		VLANDescriptor currentUntaggedVLAN = currentPortVLANMembership.getUntaggedVLAN();
   		boolean changeUntaggedVLAN = false;
   		// A change is needed when both VLANs are set but differ by ID, or when exactly one of them
   		// is null. Both null, or the same ID, means no change.
   		if ((currentUntaggedVLAN != null && newUntaggedVLAN != null) &&
   		    (!currentUntaggedVLAN.getDot1QVLANID().equals(newUntaggedVLAN.getDot1QVLANID())))
   			changeUntaggedVLAN = true;
   		else if ((currentUntaggedVLAN != null && newUntaggedVLAN == null) ||
   		    (	currentUntaggedVLAN == null && newUntaggedVLAN != null))
   			changeUntaggedVLAN = true;

   		DRPortID portID = currentPortVLANMembership.getPortID();
   		PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);

   		if (changeUntaggedVLAN)
   		{
   			if (portVLANMembershipChange == null)
   			{
   				portVLANMembershipChange = new PortVLANMembershipChange(portID);
	   			this.m_portVLANMembershipChanges.put(portID, portVLANMembershipChange);
   			}
   			if (newUntaggedVLAN != null)
   			{
   				if (fullVLANDescriptor == null)
   					fullVLANDescriptor = this.getFullVLANDescriptor(newUntaggedVLAN, vlanSelecter);

   				portVLANMembershipChange.addNewUntaggedVLAN(fullVLANDescriptor);
   				// Both halves are recorded so getEditDataToSendToServer can emit an add and a
   				// remove. removeExistingUntaggedVLAN receives null when the port had no untagged
   				// VLAN.
   				portVLANMembershipChange.removeExistingUntaggedVLAN(currentUntaggedVLAN);
   			}
   			else
   			{
   				portVLANMembershipChange.addNewUntaggedVLAN(null);
   				portVLANMembershipChange.removeExistingUntaggedVLAN(currentUntaggedVLAN);
   			}
   		}
   		else
   		{
   			// The port already matches, so any earlier untagged edit is dropped. The whole entry
   			// is dropped when nothing else is pending, which keeps the map to ports that really
   			// change.
   			if (portVLANMembershipChange != null)
   			{
   				portVLANMembershipChange.clearUntaggedVLANChanges();
   				if (!portVLANMembershipChange.containsChanges())
   					this.m_portVLANMembershipChanges.remove(portID);
   			}
   		}
   	}
   }

   /**
    * Undoes untagged edits for user-selected ports only; tagged edits on the same ports stay.
    * Ports with a null ID never get change entries and are skipped.
    */
   void resetUntaggedVLANChangesToUserSelectedPorts()
   {
   	Iterator iDevices = m_userSelectedPortsToBeEdited.iterator();
   	while(iDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevices.next();

   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			DRPortID portID = portDetails.getPortID();
   			if (portID != null)
   			{
	      		PortVLANMembershipChange vlanMembershipChanges = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	      		if (vlanMembershipChanges != null)
	      		{
	         			vlanMembershipChanges.clearUntaggedVLANChanges();
	         			if (!vlanMembershipChanges.containsChanges())
	         				this.m_portVLANMembershipChanges.remove(portID);
	      		}
		  		}
   		}
   	}
   }

   /**
    * A descriptor with a non-empty name is used as given. Otherwise it is kept if its ID maps to a
    * single server descriptor. If several descriptors share the ID, the VLANSelecter picks among
    * them and whatever it returns is recorded. An unnamed descriptor's ID must be present in the
    * map.
    */
   private VLANDescriptor getFullVLANDescriptor(VLANDescriptor vlan, VLANSelecter vlanSelecter)
   {
   	VLANDescriptor fullVLANDescriptor = null;
   	String vlanName = vlan.getVLANName().toString();
   	if (vlanName != null && vlanName.length() > 0)
   		fullVLANDescriptor = vlan;
   	else
   	{
   		// Looked up by ID, so the choice is offered among all names the server has seen for this
   		// ID.
   		ArrayList vlansWithID = (ArrayList)this.m_vlanIDToVLANDescriptorMap.get(vlan.getDot1QVLANID());
   		if (vlansWithID.size() == 1)
   			fullVLANDescriptor = vlan;
   		else
   		{
   			VLANDescriptor[] vlansWithSameIDButDifferentNames = (VLANDescriptor[])vlansWithID.toArray(new VLANDescriptor[0]);

   			fullVLANDescriptor = vlanSelecter.selectVLAN(vlansWithSameIDButDifferentNames);
   		}
   	}

   	return fullVLANDescriptor;
   }

   /**
    * Adds the VLAN as tagged on each user-selected port that was not a tagged member at load time.
    * On every port it also cancels a pending removal of that ID. Example: a port tagged on 30 with
    * a removal of 30 pending gets nothing new added, but 30 is taken off its removal list, and the
    * entry is dropped if that was its only change.
    */
   void addUserSelectedPortsTaggedToVLAN(VLANDescriptor newTaggedVLAN, VLANSelecter vlanSelecter)
   {
   	VLANDescriptor fullVLANDescriptor = null;

   	Iterator iPorts = this.m_currentVLANMembershipOfUserSelectedPorts.values().iterator();
   	while(iPorts.hasNext())
   	{
   		PortVLANMembership currentPortVLANMembership = (PortVLANMembership)iPorts.next();
			boolean isAlreadyTaggedMember = this.vlanListContainsVLAN(currentPortVLANMembership.getTaggedVLANs(), newTaggedVLAN.getDot1QVLANID());
			DRPortID portID = currentPortVLANMembership.getPortID();
   		PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);

			if (!isAlreadyTaggedMember)
   		{
   			if (portVLANMembershipChange == null)
   			{
   				portVLANMembershipChange = new PortVLANMembershipChange(portID);
   				this.m_portVLANMembershipChanges.put(portID, portVLANMembershipChange);
   			}
				// Resolved once per call, so the selecter is consulted only for the first port
				// that needs the VLAN.
				if (fullVLANDescriptor == null)
					fullVLANDescriptor = this.getFullVLANDescriptor(newTaggedVLAN, vlanSelecter);

   			portVLANMembershipChange.addNewTaggedVLAN(fullVLANDescriptor);
			}

   		// This also runs for existing members, because for a member the only possible pending edit
   		// of this ID is a removal to be undone.
   		if (portVLANMembershipChange != null)
   		{
   			List existingTaggedVLANsToRemove = portVLANMembershipChange.getExistingTaggedVLANsToRemove();
   			if (this.vlanListContainsVLAN(existingTaggedVLANsToRemove, newTaggedVLAN.getDot1QVLANID()))
   			{
   				this.removeVLANFromVLANList(existingTaggedVLANsToRemove, newTaggedVLAN.getDot1QVLANID());
   				portVLANMembershipChange.setExistingTaggedVLANsToRemove(existingTaggedVLANsToRemove);
   				if (!portVLANMembershipChange.containsChanges())
   					this.m_portVLANMembershipChanges.remove(portID);
   			}
			}
   	}
   }

   /**
    * Mirror of addUserSelectedPortsTaggedToVLAN. Ports tagged on the ID at load time get a removal
    * recorded, and any port's pending addition of that ID is cancelled, with the entry dropped
    * when nothing else remains.
    */
   void removeUserSelectedTaggedPortsFromVLAN(VLANDescriptor taggedVLAN, VLANSelecter vlanSelecter)
   {
   	Iterator iPorts = this.m_currentVLANMembershipOfUserSelectedPorts.values().iterator();
   	while(iPorts.hasNext())
   	{
   		PortVLANMembership currentPortVLANMembership = (PortVLANMembership)iPorts.next();
			DRPortID portID = currentPortVLANMembership.getPortID();
   		PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
   		List currentTaggedVLANs = currentPortVLANMembership.getTaggedVLANs();

			if (this.vlanListContainsVLAN(currentTaggedVLANs, taggedVLAN.getDot1QVLANID()))
   		{
   			if (portVLANMembershipChange == null)
   			{
   				portVLANMembershipChange = new PortVLANMembershipChange(portID);
   				this.m_portVLANMembershipChanges.put(portID, portVLANMembershipChange);
   			}
				// Records the port's own descriptor, found by ID, so the removal carries the name
				// that port's VLAN list holds rather than the caller's.
				taggedVLAN = this.getVLANFromVLANList(currentTaggedVLANs, taggedVLAN.getDot1QVLANID());
   			portVLANMembershipChange.removeExistingTaggedVLAN(taggedVLAN);
			}

   		if (portVLANMembershipChange != null)
   		{
   			List newTaggedVLANsToAdd = portVLANMembershipChange.getNewTaggedVLANsToAdd();
   			if (this.vlanListContainsVLAN(newTaggedVLANsToAdd, taggedVLAN.getDot1QVLANID()))
   			{
   				this.removeVLANFromVLANList(newTaggedVLANsToAdd, taggedVLAN.getDot1QVLANID());
   				portVLANMembershipChange.setNewTaggedVLANsToAdd(newTaggedVLANsToAdd);
   				if (!portVLANMembershipChange.containsChanges())
   					this.m_portVLANMembershipChanges.remove(portID);
   			}
			}
   	}
   }

   /**
    * Takes the given VLAN off both the pending-add and pending-remove lists of each user-selected
    * port, then drops entries left empty. Unlike the add and remove methods above, this matches
    * with List.contains and List.remove, so it relies on VLANDescriptor.equals rather than on
    * comparing IDs.
    */
   void resetTaggedVLANChangesToUserSelectedPorts(VLANDescriptor taggedVLAN)
   {
   	Iterator iDevices = m_userSelectedPortsToBeEdited.iterator();
   	while(iDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevices.next();

   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			DRPortID portID = portDetails.getPortID();
   			if (portID != null)
   			{
	      		PortVLANMembershipChange vlanMembershipChanges = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	      		if (vlanMembershipChanges != null)
	      		{
		      		List newTaggedVLANsToAdd = vlanMembershipChanges.getNewTaggedVLANsToAdd();
	         			if (newTaggedVLANsToAdd != null && newTaggedVLANsToAdd.contains(taggedVLAN))
	         			{
	         				newTaggedVLANsToAdd.remove(taggedVLAN);
	         				vlanMembershipChanges.setNewTaggedVLANsToAdd(newTaggedVLANsToAdd);
	         			}
	         			List existingTaggedVLANsToRemove = vlanMembershipChanges.getExistingTaggedVLANsToRemove();
	         			if (existingTaggedVLANsToRemove != null && existingTaggedVLANsToRemove.contains(taggedVLAN))
	         			{
	         				existingTaggedVLANsToRemove.remove(taggedVLAN);
	         				vlanMembershipChanges.setExistingTaggedVLANsToRemove(existingTaggedVLANsToRemove);
	         			}
	         			if (!vlanMembershipChanges.containsChanges())
	         				this.m_portVLANMembershipChanges.remove(portID);
	      		}
		  		}
   		}
   	}
   }

   /**
    * Relies on empty change entries being removed by the methods above, so any entry for a
    * user-selected port counts as a change. Gap-filling ports outside the user selection are not
    * looked at.
    */
   boolean areThereAnyVLANChangesToBeMadeToUseSelectedPorts()
   {
   	Iterator iUserSelectedDevices = m_userSelectedPortsToBeEdited.iterator();
   	while(iUserSelectedDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iUserSelectedDevices.next();

   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			DRPortID portID = portDetails.getPortID();
   			if (portID != null)
   			{
	      		PortVLANMembershipChange change = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	      		if (change != null)
						return true;
   			}
   		}
   	}
   	return false;
   }

   /**
    * Lists, grouped by device, the user-selected ports whose post-change membership has no
    * untagged VLAN and an empty tagged list. Ports without a load-time membership entry, such as
    * those on devices that reported no configured VLANs, are never listed.
    */
   DevicePorts[] getUserSelectedPortsThatWillHaveNoVLANMembershipAfterChangesAreApplied()
   {
   	ArrayList portsWithNoVLANMembership = new ArrayList();

   	Iterator iDevices = m_userSelectedPortsToBeEdited.iterator();
   	while(iDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevices.next();
   		DevicePorts devicePortsWithNoVLANMembership = null;
   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			if (portDetails.getPortID() != null)
   			{
   				PortVLANMembership currentPortVLANMembership = (PortVLANMembership)this.m_currentVLANMembershipOfUserSelectedPorts.get(portDetails.getPortID());
   				if (currentPortVLANMembership != null)
   				{
   					PortVLANMembership newPortVLANMembership = this.getPortVLANMembershipAfterChangesAreApplied(currentPortVLANMembership);
     		if (newPortVLANMembership.getUntaggedVLAN() == null &&
     			 newPortVLANMembership.getTaggedVLANs().size() == 0)
   				{
   					// The DevicePorts for a device is created and added to the result only at its
   					// first matching port, so devices with no such port are left out.
   					if (devicePortsWithNoVLANMembership == null)
   					{
	   					devicePortsWithNoVLANMembership = new DevicePorts(devicePorts.getDevice());
	   					portsWithNoVLANMembership.add(devicePortsWithNoVLANMembership);
   					}
   					devicePortsWithNoVLANMembership.addPort(portDetails);
   				}
   			}
   		}
   	}
   	}

   	return (DevicePorts[])portsWithNoVLANMembership.toArray(new DevicePorts[0]);
   }

   /**
    * Returns the load-time object itself when no change is pending, so callers must treat the
    * result as read-only. Otherwise a clone gets the new untagged VLAN (an add wins over a remove)
    * and a fresh tagged list. Example: untagged 1, tagged [5]; the change adds untagged 2, adds
    * tagged [7] and removes tagged [5], giving untagged 2 and tagged [7]. removeAll matches by
    * VLANDescriptor.equals.
    */
   private PortVLANMembership getPortVLANMembershipAfterChangesAreApplied(PortVLANMembership currentPortVLANMembership)
   {
   	PortVLANMembership newPortVLANMembership;
		PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(currentPortVLANMembership.getPortID());
   	if (portVLANMembershipChange == null)
   		newPortVLANMembership = currentPortVLANMembership;
   	else
   	{
   		newPortVLANMembership = (PortVLANMembership)currentPortVLANMembership.clone();
   		if (portVLANMembershipChange.getNewUntaggedVLANToAdd() != null)
   			newPortVLANMembership.setUntaggedVLAN(portVLANMembershipChange.getNewUntaggedVLANToAdd());
   		else if (portVLANMembershipChange.getExistingUntaggedVLANToRemove() != null)
   			newPortVLANMembership.setUntaggedVLAN(null);
   		// Copied into a new ArrayList so additions and removals don't reach the list held by the
   		// load-time membership.
   		List taggedVLANs = new ArrayList(newPortVLANMembership.getTaggedVLANs());
   		if (portVLANMembershipChange.getNewTaggedVLANsToAdd() != null)
   			taggedVLANs.addAll(portVLANMembershipChange.getNewTaggedVLANsToAdd());
   		if (portVLANMembershipChange.getExistingTaggedVLANsToRemove() != null)
   			taggedVLANs.removeAll(portVLANMembershipChange.getExistingTaggedVLANsToRemove());
   		newPortVLANMembership.setTaggedVLANs(taggedVLANs);
   	}
   	return newPortVLANMembership;
   }

   /**
    * The first pass collects the IDs of user-selected, connected ports that have pending tagged
    * additions. One batched server call then reports which of them face VLAN-aware devices, and
    * the second pass groups the rest by device. If the call fails, the error is logged and the
    * array holds whatever was gathered before the failure.
    */
   DevicePorts[] getUserSelectedPortsToBeTaggedThatAreConnectedToVLANUnawareDevices()
   {
   	ArrayList taggedConnectedPortIDs = new ArrayList();

   	Iterator iDevices = m_userSelectedPortsToBeEdited.iterator();
   	while(iDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevices.next();

   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			if (portDetails.getItemThatPortIsConnectedTo() != null)
   			{
   				DRPortID portID = portDetails.getPortID();
   				if (portID != null)
   				{
   					PortVLANMembershipChange change = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
   					if (change != null && change.getNewTaggedVLANsToAdd() != null && change.getNewTaggedVLANsToAdd().size() > 0)
               		taggedConnectedPortIDs.add(portDetails.getPortID());
				}
   			}
   		}
   	}

   	ArrayList portsConnectedToVLANUnawareDevices = new ArrayList();

   	try
		{
			synchronized (this)
			{
				// Sent even when no port qualifies, in which case the array is empty.
				this.getUtilitiesServer().isPortConnectedToAVLANAwareDevice((DRPortID[])taggedConnectedPortIDs.toArray(new DRPortID[0]), this);
				wait();
   		   IsPortConnectedToVLANAwareDeviceEvent serverData = (IsPortConnectedToVLANAwareDeviceEvent)getResultsOfCallToServer();

		   	iDevices = m_userSelectedPortsToBeEdited.iterator();
		   	while(iDevices.hasNext())
		   	{
		   		DevicePorts devicePorts = (DevicePorts)iDevices.next();
			   	DevicePorts devicePortsConnectedToVLANUnawareDevices = null;
		   		Iterator iPorts = devicePorts.getPorts().iterator();
		   		while(iPorts.hasNext())
		   		{
		   			PortDetails portDetails = (PortDetails)iPorts.next();
		   			DRPortID portID = portDetails.getPortID();
		   			// Checking taggedConnectedPortIDs limits the lookup to ports the server was
		   			// actually asked about.
		   			if (portID != null && taggedConnectedPortIDs.contains(portID))
		   			{
		   				if (!serverData.isPortConnectedToVLANAwareDevice(portDetails.getPortID()))
		   				{
					   		if (devicePortsConnectedToVLANUnawareDevices == null)
					   			devicePortsConnectedToVLANUnawareDevices = new DevicePorts(devicePorts.getDevice());
					   		devicePortsConnectedToVLANUnawareDevices.addPort(portDetails);
		   	   		}
		   			}
		   		}

	   			if (devicePortsConnectedToVLANUnawareDevices != null)
               	portsConnectedToVLANUnawareDevices.add(devicePortsConnectedToVLANUnawareDevices);
		   	}
			}
   	}
   	catch (Exception e)
   	{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unable to get ports connected to VLAN aware devices", e);
   	}

   	return (DevicePorts[])portsConnectedToVLANUnawareDevices.toArray(new DevicePorts[0]);
   }

   /**
    * Same per-device grouping for ports with no connected item and a pending tagged addition. No
    * server call is needed because connection state is already in PortDetails.
    */
   DevicePorts[] getUserSelectedPortsToBeTaggedThatAreUnconnected()
   {
   	ArrayList devicesWithUnconnectedPorts = new ArrayList();

   	Iterator iDevices = m_userSelectedPortsToBeEdited.iterator();
   	while(iDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevices.next();
   		DevicePorts deviceWithUnconnectedPorts = null;

   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			if (portDetails.getItemThatPortIsConnectedTo() == null && portDetails.getPortID() != null)
   			{
   				PortVLANMembershipChange change = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portDetails.getPortID());
   				if (change != null && change.getNewTaggedVLANsToAdd() != null && change.getNewTaggedVLANsToAdd().size() > 0)
   				{
	   				if (deviceWithUnconnectedPorts == null)
	   				{
	   					deviceWithUnconnectedPorts = new DevicePorts(devicePorts.getDevice());
	   					devicesWithUnconnectedPorts.add(deviceWithUnconnectedPorts);
	   				}
	   				deviceWithUnconnectedPorts.addPort(portDetails);
   				}
   			}
   		}
   	}

   	return (DevicePorts[])devicesWithUnconnectedPorts.toArray(new DevicePorts[0]);
   }

   /**
    * Hands every pending change, plus the manual-configuration list, to the config server, which
    * reports progress through the handler. Only a ServerException thrown while starting the edit
    * is caught, and it is logged.
    */
   void editVLANs(VLANConfigurationEventHandler progressHandler)
   {
   	try
		{
	      this.getConfigServer().editVLANs(this.getEditDataToSendToServer(), this.getDevicePortsToBeManuallyConfigured(), progressHandler);
   	}
   	catch (ServerException e)
   	{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unable to kick-off edit of VLANs", e);
   	}
   }

   /**
    * Refreshes the gap list from the server on every call. This also strips the ports added for
    * the previous gap list from m_allPortsToBeEdited. It then reports whether the new list is
    * non-empty.
    */
   public boolean areThereAnyGapsToBeFilledIn()
   {
   	this.getPortsRequiredToFillInGapsFromServer();
   	return this.m_portsRequiredToFillInGaps.size() != 0;
   }

	/**
	 * Sends the user-selected switches and ports together with the pending tagged VLANs and the
	 * first pending untagged VLAN. On failure the previous gap list stays in place.
	 */
	private void getPortsRequiredToFillInGapsFromServer()
	{
		VLANConfigureDevice[] switchesAndPorts = this.getUserSelectedSwitchesAndPortsToBeConfigured();

		try
		{
			synchronized (this)
			{
		      this.getConfigServer().getPortsRequiredToFillInGapsInVLANsToBeEdited(switchesAndPorts, this.getVLANsToWhichUserSelectedPortsAreToBeAddedTagged(), this.getVLANToWhichUserSelectedPortsAreToBeAddedUntagged(), this);
				wait();
		      FillInGapsForEditEvent resultData = (FillInGapsForEditEvent)this.getResultsOfCallToServer();
		      this.setPortsRequiredToFillInGaps(resultData);
		   }
		}
		catch(Exception e)
		{
			if (EditVLANsModel.s_logger.isEnabledFor(Level.ERROR))
				EditVLANsModel.s_logger.log(Level.ERROR, "Unable to get ports required to fill in gaps ", e);
		}
	}

	/**
	 * Builds one VLANConfigureDevice per user-selected device, in list order, even when none of
	 * its ports has an ID. Only ports with a non-null ID are added, each with its link info.
	 */
	private VLANConfigureDevice[] getUserSelectedSwitchesAndPortsToBeConfigured()
	{
   	VLANConfigureDevice[] switchesToBeConfigured = new VLANConfigureDevice[m_userSelectedPortsToBeEdited.size()];
   	Iterator iPorts;

   	int i = 0;
   	iPorts = this.m_userSelectedPortsToBeEdited.iterator();
   	while(iPorts.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iPorts.next();
   		VLANConfigureDevice switchToBeConfigured = new VLANConfigureDevice((DRNodeID)devicePorts.getDevice().getId());
   		switchesToBeConfigured[i++] = switchToBeConfigured;

   		Iterator iDevicePorts = devicePorts.getPorts().iterator();
   		while(iDevicePorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iDevicePorts.next();
   			DRPortID portID = portDetails.getPortID();
   			if (portID != null)
   				switchToBeConfigured.addPort(new DevicePort((DRNodeID)devicePorts.getDevice().getId(), portDetails.getPortID(), portDetails.getLinkInfo()));
   		}
   	}

   	return switchesToBeConfigured;
	}

	/**
	 * The old gap ports are removed from m_allPortsToBeEdited before the list is replaced, because
	 * the removal finds them through the old list. Reversing the order would leave stale ports
	 * behind.
	 */
	private void setPortsRequiredToFillInGaps(FillInGapsForEditEvent serverEvent)
	{
   	DeviceVLANMembershipChanges[] deviceChanges = serverEvent.getPortsRequiredToFillInGapsInVLANsToBeEdited();
   	this.removeAllGapFillingPortsFromPortsToBeConfigured();
   	this.m_portsRequiredToFillInGaps.clear();
   	this.m_portsRequiredToFillInGaps.addAll(Arrays.asList(deviceChanges));
	}

   /**
    * Merges each gap device's ports into its existing entry in m_allPortsToBeEdited, skipping
    * ports already present by PortDetails.equals, or appends a new entry for a device not yet
    * present. Pending change entries are added separately by
    * addGapFillingPortsToVLANMembershipChanges.
    */
   private void addGapFillingPortsToPortsToBeConfigured()
   {
		Iterator iGapFillingDevices = this.m_portsRequiredToFillInGaps.iterator();
		while(iGapFillingDevices.hasNext())
		{
			DeviceVLANMembershipChanges gapFillingDevice = (DeviceVLANMembershipChanges)iGapFillingDevices.next();
			DRNodeID deviceID = (DRNodeID)gapFillingDevice.getDevice().getId();

			PortDetails[] portsToChange = this.getPortsForWhichVLANMembershipIsToChange(gapFillingDevice);

			boolean found = false;
			Iterator iDevices = this.m_allPortsToBeEdited.iterator();
			while(iDevices.hasNext())
			{
				DevicePorts devicePorts = (DevicePorts)iDevices.next();
				if (devicePorts.getDevice().getId().equals(deviceID))
				{
					List portList = devicePorts.getPorts();
					for (int portIndex = 0;portIndex < portsToChange.length;portIndex++)
					{
						if (!portList.contains(portsToChange[portIndex]))
							devicePorts.addPort(portsToChange[portIndex]);
					}
					found = true;
					break;
				}
			}

			if (!found)
			{
				DevicePorts devicePorts = new DevicePorts(gapFillingDevice.getDevice());
				this.m_allPortsToBeEdited.add(devicePorts);
				for (int portIndex = 0;portIndex < portsToChange.length;portIndex++)
					devicePorts.addPort(portsToChange[portIndex]);
			}
		}
   }

   /**
    * Flattens the four change groups (untagged add, untagged remove, tagged add, tagged remove)
    * into one PortDetails per port ID. The first group in which a port appears supplies its
    * details, so a port listed under both tagged add and tagged remove appears once. The
    * untagged-add group may be null; the other three are iterated directly and must not be null.
    */
   private PortDetails[] getPortsForWhichVLANMembershipIsToChange(DeviceVLANMembershipChanges deviceChanges)
   {
   	ArrayList portsForWhichVLANMembershipIsToChange = new ArrayList();
   	// Holds the port IDs already emitted, checked with List.contains.
   	ArrayList portIDs = new ArrayList();

   	DeviceVLANMembershipChanges.VLANPorts untaggedPortsToAdd = deviceChanges.getUntaggedPortsToAdd();
   	if (untaggedPortsToAdd != null)
   	{
   		Iterator iPorts = untaggedPortsToAdd.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortInformation port = (PortInformation)iPorts.next();
   			if (!portIDs.contains(port.getPort().getId()))
   			{
   				portIDs.add(port.getPort().getId());
   				portsForWhichVLANMembershipIsToChange.add(new PortDetails(port.getNodeInfo(), port.getUnitInfo(), port.getPort(), port.getPortDescription(), port.getItemThatPortIsConnectedTo(), port.getLinkInfo()));
   			}
   		}
   	}

   	Iterator iUntaggedPortsToRemove = deviceChanges.getUntaggedPortsToRemove().iterator();
   	while(iUntaggedPortsToRemove.hasNext())
   	{
   		DeviceVLANMembershipChanges.VLANPorts vlanPorts = (DeviceVLANMembershipChanges.VLANPorts)iUntaggedPortsToRemove.next();
   		Iterator iPorts = vlanPorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortInformation port = (PortInformation)iPorts.next();
   			if (!portIDs.contains(port.getPort().getId()))
   			{
   				portIDs.add(port.getPort().getId());
   				portsForWhichVLANMembershipIsToChange.add(new PortDetails(port.getNodeInfo(), port.getUnitInfo(), port.getPort(), port.getPortDescription(), port.getItemThatPortIsConnectedTo(), port.getLinkInfo()));
   			}
   		}
   	}

   	Iterator iTaggedPortsToAdd = deviceChanges.getTaggedPortsToAdd().iterator();
   	while(iTaggedPortsToAdd.hasNext())
   	{
   		DeviceVLANMembershipChanges.VLANPorts vlanPorts = (DeviceVLANMembershipChanges.VLANPorts)iTaggedPortsToAdd.next();
   		Iterator iPorts = vlanPorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortInformation port = (PortInformation)iPorts.next();
   			if (!portIDs.contains(port.getPort().getId()))
   			{
   				portIDs.add(port.getPort().getId());
   				portsForWhichVLANMembershipIsToChange.add(new PortDetails(port.getNodeInfo(), port.getUnitInfo(), port.getPort(), port.getPortDescription(), port.getItemThatPortIsConnectedTo(), port.getLinkInfo()));
   			}
   		}
   	}

   	Iterator iTaggedPortsToRemove = deviceChanges.getTaggedPortsToRemove().iterator();
   	while(iTaggedPortsToRemove.hasNext())
   	{
   		DeviceVLANMembershipChanges.VLANPorts vlanPorts = (DeviceVLANMembershipChanges.VLANPorts)iTaggedPortsToRemove.next();
   		Iterator iPorts = vlanPorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortInformation port = (PortInformation)iPorts.next();
   			if (!portIDs.contains(port.getPort().getId()))
   			{
   				portIDs.add(port.getPort().getId());
   				portsForWhichVLANMembershipIsToChange.add(new PortDetails(port.getNodeInfo(), port.getUnitInfo(), port.getPort(), port.getPortDescription(), port.getItemThatPortIsConnectedTo(), port.getLinkInfo()));
   			}
   		}
   	}

   	return (PortDetails[])portsForWhichVLANMembershipIsToChange.toArray(new PortDetails[0]);
   }

   /**
    * Turns each gap device's server-computed changes into per-port PortVLANMembershipChange
    * entries. Entries are created as needed, or added to one a user-selected port already has.
    */
   private void addGapFillingPortsToVLANMembershipChanges()
   {
		Iterator iGapFillingDevices = this.m_portsRequiredToFillInGaps.iterator();
		while(iGapFillingDevices.hasNext())
		{
			DeviceVLANMembershipChanges gapFillingDevice = (DeviceVLANMembershipChanges)iGapFillingDevices.next();
			if (gapFillingDevice.getUntaggedPortsToAdd() != null)
			{
				VLANDescriptor vlan = gapFillingDevice.getUntaggedPortsToAdd().getVLAN();
	   		Iterator iUntaggedPortsToAdd = gapFillingDevice.getUntaggedPortsToAdd().getPorts().iterator();
	   		while(iUntaggedPortsToAdd.hasNext())
	   		{
	   			PortInformation port = (PortInformation)iUntaggedPortsToAdd.next();
	   			DRPortID portID = (DRPortID)port.getPort().getId();
	   			PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	   			if (portVLANMembershipChange == null)
	   			{
   					portVLANMembershipChange = new PortVLANMembershipChange(portID);
					this.m_portVLANMembershipChanges.put(portID, portVLANMembershipChange);
	   			}
      			// Every port in the untagged-add group receives that group's single VLAN.
      			portVLANMembershipChange.addNewUntaggedVLAN(vlan);
				}
			}

   		Iterator iUntaggedVLANsToRemove = gapFillingDevice.getUntaggedPortsToRemove().iterator();
   		while(iUntaggedVLANsToRemove.hasNext())
   		{
   			DeviceVLANMembershipChanges.VLANPorts vlanPorts = (DeviceVLANMembershipChanges.VLANPorts)iUntaggedVLANsToRemove.next();
   			Iterator iUntaggedPortsToRemove = vlanPorts.getPorts().iterator();
   			while(iUntaggedPortsToRemove.hasNext())
   			{
   				PortInformation port = (PortInformation)iUntaggedPortsToRemove.next();
   				DRPortID portID = (DRPortID)port.getPort().getId();
	   			PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	   			if (portVLANMembershipChange == null)
	   			{
   					portVLANMembershipChange = new PortVLANMembershipChange(portID);
					this.m_portVLANMembershipChanges.put(portID, portVLANMembershipChange);
	   			}
      			portVLANMembershipChange.removeExistingUntaggedVLAN(vlanPorts.getVLAN());
      		}
      	}

   		Iterator iTaggedVLANsToAdd = gapFillingDevice.getTaggedPortsToAdd().iterator();
   		while(iTaggedVLANsToAdd.hasNext())
   		{
   			DeviceVLANMembershipChanges.VLANPorts vlanPorts = (DeviceVLANMembershipChanges.VLANPorts)iTaggedVLANsToAdd.next();
   			Iterator iTaggedPortsToAdd = vlanPorts.getPorts().iterator();
   			while(iTaggedPortsToAdd.hasNext())
   			{
   				PortInformation port = (PortInformation)iTaggedPortsToAdd.next();
   				DRPortID portID = (DRPortID)port.getPort().getId();
	   			PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	   			if (portVLANMembershipChange == null)
	   			{
   					portVLANMembershipChange = new PortVLANMembershipChange(portID);
					this.m_portVLANMembershipChanges.put(portID, portVLANMembershipChange);
	   			}
      			portVLANMembershipChange.addNewTaggedVLAN(vlanPorts.getVLAN());
      		}
      	}

   		Iterator iTaggedVLANsToRemove = gapFillingDevice.getTaggedPortsToRemove().iterator();
   		while(iTaggedVLANsToRemove.hasNext())
   		{
   			DeviceVLANMembershipChanges.VLANPorts vlanPorts = (DeviceVLANMembershipChanges.VLANPorts)iTaggedVLANsToRemove.next();
   			Iterator iTaggedPortsToRemove = vlanPorts.getPorts().iterator();
   			while(iTaggedPortsToRemove.hasNext())
   			{
   				PortInformation port = (PortInformation)iTaggedPortsToRemove.next();
   				DRPortID portID = (DRPortID)port.getPort().getId();
	   			PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	   			if (portVLANMembershipChange == null)
	   			{
   					portVLANMembershipChange = new PortVLANMembershipChange(portID);
					this.m_portVLANMembershipChanges.put(portID, portVLANMembershipChange);
	   			}
      			portVLANMembershipChange.removeExistingTaggedVLAN(vlanPorts.getVLAN());
      		}
      	}
		}
   }

	/**
	 * Built on getPortsConnectedToClouds, so it scans every port to be edited, gap-filling ones
	 * included.
	 */
	public boolean areThereAnyPortsConnectedToClouds()
	{
		return this.getPortsConnectedToClouds().length != 0;
	}

	/**
	 * Groups by device, in m_allPortsToBeEdited order, every port whose connected map item is a
	 * DRCloudInfo. Devices with no such port are left out.
	 */
	public DevicePorts[] getPortsConnectedToClouds()
	{
		ArrayList portsConnectedToClouds = new ArrayList(1);

		Iterator iDevices = this.m_allPortsToBeEdited.iterator();
		while(iDevices.hasNext())
		{
			DevicePorts devicePorts = (DevicePorts)iDevices.next();
			DevicePorts deviceConnectedToCloud = null;

			Iterator iPorts = devicePorts.getPorts().iterator();
			while(iPorts.hasNext())
			{
				PortDetails portDetails = (PortDetails)iPorts.next();
   			if (portDetails.getItemThatPortIsConnectedTo() != null &&
   				 portDetails.getItemThatPortIsConnectedTo() instanceof DRCloudInfo)
   			{
   				if (deviceConnectedToCloud == null)
   					deviceConnectedToCloud = new DevicePorts(devicePorts.getDevice());
   				deviceConnectedToCloud.addPort(portDetails);
   			}
			}

			if (deviceConnectedToCloud != null)
				portsConnectedToClouds.add(deviceConnectedToCloud);
		}

		return (DevicePorts[])portsConnectedToClouds.toArray(new DevicePorts[0]);
	}

	public boolean areThereAnyDevicesThatNeedToBeManuallyConfigured()
	{
		DRNodeInfo[] devicesToBeManuallyConfigured = this.getDevicesThatNeedToBeManuallyConfigured();
		return devicesToBeManuallyConfigured != null && devicesToBeManuallyConfigured.length > 0;
	}

   /**
    * Union of the server-flagged devices and any device with a port that lacks an ID, with
    * duplicates removed by node ID. Example: unsupported [S1] and null-port devices [S1, S2] give
    * [S1, S2].
    */
   public DRNodeInfo[] getDevicesThatNeedToBeManuallyConfigured()
   {
   	ArrayList devicesThatNeedToBeManuallyConfigured = new ArrayList(this.m_unsupportedDevices);

   	Iterator iDevicesWithNullPorts = this.getDevicesWithNullPorts().iterator();
   	while(iDevicesWithNullPorts.hasNext())
		{
   		DRNodeInfo deviceWithNullPort = (DRNodeInfo)iDevicesWithNullPorts.next();
   		boolean found = false;

   		Iterator iDevicesToBeManuallyConfigured = devicesThatNeedToBeManuallyConfigured.iterator();
   		while(iDevicesToBeManuallyConfigured.hasNext())
   		{
   			DRNodeInfo deviceToBeManuallyConfigured = (DRNodeInfo)iDevicesToBeManuallyConfigured.next();
   			if (deviceToBeManuallyConfigured.getId().equals(deviceWithNullPort.getId()))
   			{
   				found = true;
   				break;
   			}
   		}

   		if (!found)
   			devicesThatNeedToBeManuallyConfigured.add(deviceWithNullPort);
		}

   	return (DRNodeInfo[])devicesThatNeedToBeManuallyConfigured.toArray(new DRNodeInfo[0]);
   }

	/**
	 * The break adds a device once, at its first null-ID port.
	 */
	private Collection getDevicesWithNullPorts()
	{
		ArrayList devicesWithNullPorts = new ArrayList();

		Iterator iDevicePorts = this.m_allPortsToBeEdited.iterator();
		while(iDevicePorts.hasNext())
		{
			DevicePorts devicePorts = (DevicePorts)iDevicePorts.next();

			Iterator iPortDetails = devicePorts.getPorts().iterator();
			while(iPortDetails.hasNext())
			{
				PortDetails portDetails = (PortDetails)iPortDetails.next();
				if (portDetails.getPortID() == null)
				{
					devicesWithNullPorts.add(devicePorts.getDevice());
					break;
				}
			}
		}

		return devicesWithNullPorts;
	}

	/**
	 * Returns the devices one per entry, in m_userSelectedPortsToBeEdited order; the two methods
	 * below do the same for their own lists.
	 */
	public DRNodeInfo[] getUserSelectedDevicesToBeConfigured()
	{
		DRNodeInfo[] devicesToBeConfigured = new DRNodeInfo[this.m_userSelectedPortsToBeEdited.size()];
   	for (int i = 0;i < this.m_userSelectedPortsToBeEdited.size();i++)
		{
			DevicePorts devicePorts = (DevicePorts)this.m_userSelectedPortsToBeEdited.get(i);
			devicesToBeConfigured[i] = devicePorts.getDevice();
		}
		return devicesToBeConfigured;
	}

	public DRNodeInfo[] getDevicesToBeConfigured()
	{
		DRNodeInfo[] devicesToBeConfigured = new DRNodeInfo[this.m_allPortsToBeEdited.size()];
   	for (int i = 0;i < this.m_allPortsToBeEdited.size();i++)
		{
			DevicePorts devicePorts = (DevicePorts)this.m_allPortsToBeEdited.get(i);
			devicesToBeConfigured[i] = devicePorts.getDevice();
		}
		return devicesToBeConfigured;
	}

	public DRNodeInfo[] getDevicesThatNeedToBeConfiguredToFillInGaps()
	{
		DRNodeInfo[] deviceNodeInfos = new DRNodeInfo[this.m_portsRequiredToFillInGaps.size()];
   	for (int i = 0;i < this.m_portsRequiredToFillInGaps.size();i++)
		{
			DeviceVLANMembershipChanges devicePorts = (DeviceVLANMembershipChanges)this.m_portsRequiredToFillInGaps.get(i);
			deviceNodeInfos[i] = devicePorts.getDevice();
		}
		return deviceNodeInfos;
	}

	/**
	 * Takes the gap ports back out of m_allPortsToBeEdited and drops their pending changes.
	 * m_portsRequiredToFillInGaps is kept, so getDevicesThatNeedToBeConfiguredToFillInGaps still
	 * lists those devices.
	 */
	public void ignorePortsRequiredToFillInGaps()
	{
		this.removeAllGapFillingPortsFromPortsToBeConfigured();
	}

	private void removeAllGapFillingPortsFromPortsToBeConfigured()
	{
		Iterator iDevicesRequiredToFillInGaps = this.m_portsRequiredToFillInGaps.iterator();
		while(iDevicesRequiredToFillInGaps.hasNext())
		{
			DeviceVLANMembershipChanges gapFillingDevice = (DeviceVLANMembershipChanges)iDevicesRequiredToFillInGaps.next();
			PortDetails[] ports = this.getPortsForWhichVLANMembershipIsToChange(gapFillingDevice);
			this.removePortsFromPortsToBeConfigured((DRNodeID)gapFillingDevice.getDevice().getId(), ports);
		}
	}

	/**
	 * For the matching device entry, removes each listed port that the user did not select,
	 * together with its pending change, so a user-selected port that also appears as a gap port
	 * keeps both. An entry left with no ports is removed through the iterator, and the device also
	 * leaves the unsupported list.
	 */
	private void removePortsFromPortsToBeConfigured(DRNodeID device, PortDetails[] portsToIgnore)
	{
		if (portsToIgnore == null)
			return;

		Iterator iDevices = this.m_allPortsToBeEdited.iterator();
		while(iDevices.hasNext())
		{
			DevicePorts devicePorts = (DevicePorts)iDevices.next();
			if (devicePorts.getDevice().getId().equals(device))
			{
				// Matches are collected first so that removePort does not run during this
				// iteration over the port list.
				ArrayList portsToRemove = new ArrayList();
				Iterator iPorts = devicePorts.getPorts().iterator();
				while(iPorts.hasNext())
				{
					PortDetails portDetails = (PortDetails)iPorts.next();
					for (int i = 0; i < portsToIgnore.length;i++)
					{
						if (portDetails.equals(portsToIgnore[i]))
						{
							portsToRemove.add(portDetails);
							break;
						}
					}
				}

				// User-selected ports are kept even when the gap list names them.
				List userSelectedPorts = Arrays.asList(this.getUserSelectedPortsToBeConfigured(device));
				Iterator iPortsToRemove = portsToRemove.iterator();
				while(iPortsToRemove.hasNext())
				{
					PortDetails portDetails = (PortDetails)iPortsToRemove.next();
					if (userSelectedPorts.contains(portDetails))
						continue;
					devicePorts.removePort(portDetails);
					if (portDetails.getPortID() != null)
						this.m_portVLANMembershipChanges.remove(portDetails.getPortID());
				}

				// Removing through iDevices rather than through the list avoids a
				// ConcurrentModificationException in the enclosing loop.
				if (devicePorts.getNumberOfPorts() == 0)
				{
					iDevices.remove();
			      this.removeDeviceFromUnsupportedDevicesList(device);
				}
			}
		}
	}

   /**
    * Removes only the first entry with that node ID.
    */
   private void removeDeviceFromUnsupportedDevicesList(DRNodeID device)
   {
		for (int i = 0;i < this.m_unsupportedDevices.size();i++)
		{
			DRNodeInfo deviceInfo = (DRNodeInfo)this.m_unsupportedDevices.get(i);
			if (deviceInfo.getId().equals(device))
			{
				this.m_unsupportedDevices.remove(i);
				break;
			}
		}
   }

   /**
    * Lists each supported device in m_allPortsToBeEdited that has no configured VLAN with this ID,
    * or no configured-VLAN list at all. Unsupported devices are never listed.
    */
   DRNodeInfo[] getDevicesOnWhichVLANWillBeCreated(VLANDescriptor vlan)
   {
   	ArrayList devicesOnWhichVLANWillHaveToBeCreated = new ArrayList();
		for(int i = 0;i < this.m_allPortsToBeEdited.size();i++)
		{
			DevicePorts devicePorts = (DevicePorts)this.m_allPortsToBeEdited.get(i);
			DRNodeInfo device = devicePorts.getDevice();
			if (!this.isUnsupportedDevice((DRNodeID)device.getId()))
			{
		      Vector configuredVlans = device.getConfiguredVLANs();
		      if (configuredVlans != null)
		      {
		      	boolean found = false;
		      	Iterator iConfiguredVLANs = configuredVlans.iterator();
		      	while(iConfiguredVLANs.hasNext())
		      	{
		      		DRVLANConfiguration configuredVLAN = (DRVLANConfiguration)iConfiguredVLANs.next();
		      		if (configuredVLAN.getDot1QVLANID().equals(vlan.getDot1QVLANID()))
		      		{
		      			found = true;
		      			break;
		      		}
		      	}
		      	if (!found)
		      		devicesOnWhichVLANWillHaveToBeCreated.add(device);
		      }
		      else
		   		devicesOnWhichVLANWillHaveToBeCreated.add(device);
			}
   	}
   	return (DRNodeInfo[])devicesOnWhichVLANWillHaveToBeCreated.toArray(new DRNodeInfo[0]);
   }

	/**
	 * Order matters. Ports go into m_allPortsToBeEdited first, then their change entries, and only
	 * then is the manual-configuration check rerun, because that check iterates
	 * m_allPortsToBeEdited and must see the newly added devices.
	 */
	public void configurePortsRequiredToFillInGaps()
	{
		this.addGapFillingPortsToPortsToBeConfigured();
		this.addGapFillingPortsToVLANMembershipChanges();
		this.getDevicesToBeManuallyConfiguredFromServer();
	}

	/**
	 * With no break, the last matching entry wins. An unknown device yields an empty array;
	 * getPortsToBeConfigured below works the same way on the full list.
	 */
	PortDetails[] getUserSelectedPortsToBeConfigured(DRNodeID device)
	{
		List portDetails = new ArrayList(0);

   	for (int i = 0;i < this.m_userSelectedPortsToBeEdited.size();i++)
		{
			DevicePorts devicePorts = (DevicePorts)this.m_userSelectedPortsToBeEdited.get(i);
			if (devicePorts.getDevice().getId().equals(device))
				portDetails = devicePorts.getPorts();
		}

		return (PortDetails[])portDetails.toArray(new PortDetails[0]);
	}

	PortDetails[] getPortsToBeConfigured(DRNodeID device)
	{
		List portDetails = new ArrayList(0);

   	for (int i = 0;i < this.m_allPortsToBeEdited.size();i++)
		{
			DevicePorts devicePorts = (DevicePorts)this.m_allPortsToBeEdited.get(i);
			if (devicePorts.getDevice().getId().equals(device))
				portDetails = devicePorts.getPorts();
		}

		return (PortDetails[])portDetails.toArray(new PortDetails[0]);
	}

	/**
	 * An unsupported device needs every port set by hand, while a supported device needs only its
	 * ports without an ID. Example: a supported device with ports P1 (with ID) and P2 (null ID)
	 * returns [P2].
	 */
	PortDetails[] getPortsToBeManuallyConfigured(DRNodeID device)
	{
		List portDetailsList = new ArrayList(0);
   	for (int i = 0;i < this.m_allPortsToBeEdited.size();i++)
		{
			DevicePorts devicePorts = (DevicePorts)this.m_allPortsToBeEdited.get(i);
			if (devicePorts.getDevice().getId().equals(device))
			{
				portDetailsList = devicePorts.getPorts();
				break;
			}
		}

		if (this.isUnsupportedDevice(device))
			return (PortDetails[])portDetailsList.toArray(new PortDetails[0]);
		else
		{
			ArrayList nullPorts = new ArrayList(1);
			Iterator iPorts = portDetailsList.iterator();
			while(iPorts.hasNext())
			{
				PortDetails portDetails = (PortDetails)iPorts.next();
				if (portDetails.getPortID() == null)
					nullPorts.add(portDetails);
			}
			return (PortDetails[])nullPorts.toArray(new PortDetails[0]);
		}
	}

	/**
	 * Complement of getPortsToBeManuallyConfigured within getPortsToBeConfigured, matched by
	 * PortDetails.equals. For an unsupported device the result is empty.
	 */
	PortDetails[] getPortsToBeAutomaticallyConfigured(DRNodeID deviceID)
	{
		PortDetails[] allDevicePortsToBeConfigured = this.getPortsToBeConfigured(deviceID);
		ArrayList portsToBeAutomaticallyConfigured = new ArrayList();
		List portsToBeManuallyConfigured = Arrays.asList(this.getPortsToBeManuallyConfigured(deviceID));
		if (allDevicePortsToBeConfigured != null)
		{
			for (int i = 0;i < allDevicePortsToBeConfigured.length;i++)
			{
				if(!portsToBeManuallyConfigured.contains(allDevicePortsToBeConfigured[i]))
					portsToBeAutomaticallyConfigured.add(allDevicePortsToBeConfigured[i]);
			}
		}
		return (PortDetails[])portsToBeAutomaticallyConfigured.toArray(new PortDetails[0]);
	}

	boolean isUnsupportedDevice(DRNodeID deviceID)
	{
		boolean isUnsupportedDevice = false;
		for (int i = 0;i < this.m_unsupportedDevices.size();i++)
		{
			DRNodeInfo unsupportedDevice = (DRNodeInfo)this.m_unsupportedDevices.get(i);
			if (unsupportedDevice.getId().equals(deviceID))
			{
				isUnsupportedDevice = true;
				break;
			}
		}
		return isUnsupportedDevice;
	}

   /**
    * Returns null, not an empty array, when the device is not in the gap list.
    */
   PortDetails[] getPortsRequiredToFillInGaps(DRNodeID device)
   {
   	PortDetails[] portDetails = null;
   	for (int i = 0;i < this.m_portsRequiredToFillInGaps.size();i++)
   	{
   		DeviceVLANMembershipChanges gapFillingDevice = (DeviceVLANMembershipChanges)this.m_portsRequiredToFillInGaps.get(i);
   		if (gapFillingDevice.getDevice().getId().equals(device))
   		{
   			portDetails = this.getPortsForWhichVLANMembershipIsToChange(gapFillingDevice);
   			break;
   		}
   	}
   	return portDetails;
   }

	/**
	 * Returns the first pending untagged VLAN found among user-selected ports, in list order, or
	 * null when there is none.
	 */
	VLANDescriptor getVLANToWhichUserSelectedPortsAreToBeAddedUntagged()
	{
      VLANDescriptor vlanToWhichPortsAreToBeAddedUntagged = null;

   	Iterator iUserSelectedDevices = this.m_userSelectedPortsToBeEdited.iterator();
   	boolean foundVLAN = false;
   	while(iUserSelectedDevices.hasNext() && !foundVLAN)
   	{
   		DevicePorts devicePorts = (DevicePorts)iUserSelectedDevices.next();

   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext() && !foundVLAN)
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			DRPortID portID = portDetails.getPortID();
   			if (portID != null)
   			{
		      		PortVLANMembershipChange change = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
		      		if (change != null && change.getNewUntaggedVLANToAdd() != null)
		      		{
		      			vlanToWhichPortsAreToBeAddedUntagged = change.getNewUntaggedVLANToAdd();
		      			foundVLAN = true;
		      		}
		      	}
   		}
   	}

   	return vlanToWhichPortsAreToBeAddedUntagged;
   }

	/**
	 * Collects distinct descriptors, checked with List.contains, from the pending tagged additions
	 * of user-selected ports. Ports that are only gap-filling are not included.
	 */
	VLANDescriptor[] getVLANsToWhichUserSelectedPortsAreToBeAddedTagged()
	{
   	ArrayList vlansToWhichPortsAreToBeAddedTagged = new ArrayList();

   	Iterator iPorts = this.m_userSelectedPortsToBeEdited.iterator();
   	while(iPorts.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iPorts.next();

   		Iterator iDevicePorts = devicePorts.getPorts().iterator();
   		while(iDevicePorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iDevicePorts.next();
   			if (portDetails.getPortID() != null)
   			{
	  				PortVLANMembershipChange change = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portDetails.getPortID());
		  			if (change != null)
		  			{
		  				List newTaggedVLANs = change.getNewTaggedVLANsToAdd();
		  				if (newTaggedVLANs != null)
		  				{
			  				for (int i = 0; i < newTaggedVLANs.size();i++)
			  				{
			  					VLANDescriptor taggedVLAN = (VLANDescriptor)newTaggedVLANs.get(i);
			  					if (!vlansToWhichPortsAreToBeAddedTagged.contains(taggedVLAN))
			  						vlansToWhichPortsAreToBeAddedTagged.add(taggedVLAN);
			  				}
			  			}
			  		}
   				}
   		}
   	}

   	return (VLANDescriptor[])vlansToWhichPortsAreToBeAddedTagged.toArray(new VLANDescriptor[0]);
   }

   /**
    * Same collection as the method above, but over pending tagged removals.
    */
   VLANDescriptor[] getVLANsFromWhichTaggedUserSelectedPortsAreToBeRemoved()
   {
   	ArrayList vlansFromWhichTaggedPortsAreToBeRemoved = new ArrayList();

   	Iterator iPorts = this.m_userSelectedPortsToBeEdited.iterator();
   	while(iPorts.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iPorts.next();

   		Iterator iDevicePorts = devicePorts.getPorts().iterator();
   		while(iDevicePorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iDevicePorts.next();
   			if (portDetails.getPortID() != null)
   			{
	  				PortVLANMembershipChange change = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portDetails.getPortID());
		  			if (change != null)
		  			{
		  				List vlans = change.getExistingTaggedVLANsToRemove();
		  				if (vlans != null)
		  				{
			  				for (int i = 0; i < vlans.size();i++)
			  				{
			  					VLANDescriptor taggedVLAN = (VLANDescriptor)vlans.get(i);
			  					if (!vlansFromWhichTaggedPortsAreToBeRemoved.contains(taggedVLAN))
			  						vlansFromWhichTaggedPortsAreToBeRemoved.add(taggedVLAN);
			  				}
			  			}
			  		}
   				}
   		}
   	}

   	return (VLANDescriptor[])vlansFromWhichTaggedPortsAreToBeRemoved.toArray(new VLANDescriptor[0]);
   }

	/**
	 * Returns the pending changes for the device's ports in m_allPortsToBeEdited, in port order.
	 * Ports with no ID or no entry are skipped, and only the first matching device entry is used.
	 */
	PortVLANMembershipChange[] getPortVLANMembershipChangesForDevice(DRNodeID device)
	{
		ArrayList portVLANMembershipChanges = new ArrayList();

		for (int deviceIndex = 0;deviceIndex < this.m_allPortsToBeEdited.size();deviceIndex++)
		{
			DevicePorts devicePorts = (DevicePorts)this.m_allPortsToBeEdited.get(deviceIndex);
			if (devicePorts.getDevice().getId().equals(device))
			{
				List ports = devicePorts.getPorts();
				for(int portIndex = 0;portIndex < ports.size();portIndex++)
				{
					PortDetails portDetails = (PortDetails)ports.get(portIndex);
					if (portDetails.getPortID() != null)
					{
						Object change = this.m_portVLANMembershipChanges.get(portDetails.getPortID());
						if (change != null)
							portVLANMembershipChanges.add(change);
					}
				}
				break;
			}
		}

		return (PortVLANMembershipChange[])portVLANMembershipChanges.toArray(new PortVLANMembershipChange[0]);
	}

	/**
	 * Returns null both for a port without an ID and for a port with no pending change.
	 */
	PortVLANMembershipChange getPortVLANMembershipChangesForPort(PortDetails portDetails)
	{
		PortVLANMembershipChange portVLANMembershipChangesForPort = null;
		if (portDetails.getPortID() != null)
			portVLANMembershipChangesForPort = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portDetails.getPortID());
		return portVLANMembershipChangesForPort;
	}

	/**
	 * Rebuilds m_unsupportedDevices with one blocking server call per device in
	 * m_allPortsToBeEdited. A failure for one device is logged, that device is treated as
	 * supported, and the loop goes on.
	 */
	private void getDevicesToBeManuallyConfiguredFromServer()
	{
   	this.m_unsupportedDevices.clear();

   	Iterator iDevices = this.m_allPortsToBeEdited.iterator();
   	while(iDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevices.next();
   		try
   		{
   			synchronized (this)
   			{
			      this.getConfigServer().isDeviceToBeConfiguredManually((DRNodeID)devicePorts.getDevice().getId(), this);
		      	wait();
						DeviceToBeManuallyConfiguredEvent resultData = (DeviceToBeManuallyConfiguredEvent)this.getResultsOfCallToServer();
						if (resultData.isDeviceToBeManuallyConfigured())
							this.m_unsupportedDevices.add(devicePorts.getDevice());
   			}
   		}
   		catch(Exception e)
   		{
   			if (EditVLANsModel.s_logger.isEnabledFor(Level.ERROR))
   				EditVLANsModel.s_logger.log(Level.ERROR, "Unable to determine if device " + devicePorts.getDevice().getName() + " needs to be manually configured ", e);
   		}
   	}
	}

   /**
    * Builds one EditVLANsData per supported device that has at least one port with an ID. It adds
    * each pending tagged add, tagged remove, untagged add and untagged remove for those ports. A
    * device with ID'd ports but no changes is still sent, with nothing added to it; unsupported
    * devices go only to the manual list.
    */
   private EditVLANsData[] getEditDataToSendToServer()
   {
   	EditVLANsData deviceData;
   	ArrayList data = new ArrayList();
   	Iterator iDevicesToBeEdited = this.m_allPortsToBeEdited.iterator();
   	while(iDevicesToBeEdited.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevicesToBeEdited.next();
   		DRNodeID deviceID = (DRNodeID)devicePorts.getDevice().getId();
   		if (!this.isUnsupportedDevice(deviceID))
   		{
	   		deviceData = new EditVLANsData(deviceID);
	   		boolean nonNullPortsFound = false;
	   		Iterator iPortsToBeEdited = devicePorts.getPorts().iterator();
	   		while(iPortsToBeEdited.hasNext())
	   		{
	   			PortDetails portDetails = (PortDetails)iPortsToBeEdited.next();
	   			DRPortID portID = portDetails.getPortID();
	   			if (portID != null)
	   			{
	   				if (!nonNullPortsFound)
	   					nonNullPortsFound = true;
		   			PortVLANMembershipChange portVLANChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
		   			if (portVLANChange != null)
		   			{
							List listOfNewTaggedVLANs = portVLANChange.getNewTaggedVLANsToAdd();
							if (listOfNewTaggedVLANs != null)
							{
								for (int i = 0;i < listOfNewTaggedVLANs.size();i++)
								{
									VLANDescriptor vlan = (VLANDescriptor)listOfNewTaggedVLANs.get(i);
									deviceData.addPortTaggedToVLAN(vlan, portID);
								}
							}
							List listOfExisingTaggedVLANsToRemove = portVLANChange.getExistingTaggedVLANsToRemove();
							if (listOfExisingTaggedVLANsToRemove != null)
							{
								for (int i = 0;i < listOfExisingTaggedVLANsToRemove.size();i++)
								{
									VLANDescriptor vlan = (VLANDescriptor)listOfExisingTaggedVLANsToRemove.get(i);
									deviceData.removeTaggedPortFromVLAN(vlan, portID);
								}
							}
							if (portVLANChange.getNewUntaggedVLANToAdd() != null)
								deviceData.addPortUntaggedToVLAN(portVLANChange.getNewUntaggedVLANToAdd(), portID);
							if (portVLANChange.getExistingUntaggedVLANToRemove() != null)
								deviceData.removeUntaggedPortFromVLAN(portVLANChange.getExistingUntaggedVLANToRemove(), portID);
						}
						}
	   		}
	   		// A device whose ports all lack IDs is left out here and reaches the server only
	   		// through the manual list.
	   		if (nonNullPortsFound)
	   			data.add(deviceData);
   		}
   	}
   	return (EditVLANsData[])data.toArray(new EditVLANsData[0]);
   }

   /**
    * Returns null, not an empty array, when no device needs manual work. Otherwise it builds one
    * DevicePortInformation per such device, with its manual ports converted to PortInformation.
    */
   private DevicePortInformation[] getDevicePortsToBeManuallyConfigured()
   {
   	DevicePortInformation[] devicePortsToBeManuallyConfigured = null;

   	DRNodeInfo[] devices = this.getDevicesThatNeedToBeManuallyConfigured();
   	if (devices != null && devices.length > 0)
   	{
   		devicePortsToBeManuallyConfigured = new DevicePortInformation[devices.length];
			for (int d = 0;d < devices.length;d++)
			{
				DRNodeID deviceID = (DRNodeID)devices[d].getId();
				DevicePortInformation devicePorts = new DevicePortInformation(deviceID);
				devicePortsToBeManuallyConfigured[d] = devicePorts;
				PortDetails[] ports = this.getPortsToBeManuallyConfigured(deviceID);
				for (int p = 0;p < ports.length;p++)
				{
					PortInformation port = new PortInformation(ports[p].getNodeInfo(), ports[p].getUnitInfo(), ports[p].getPortInfo(), ports[p].getPortName(), ports[p].getItemThatPortIsConnectedTo(), ports[p].getLinkInfo());
					devicePorts.addPort(port);
				}
			}
		}

		return devicePortsToBeManuallyConfigured;
   }

	/**
	 * Rebuilds the VLAN list from the GetAllUniqueVLANIDsEvent result. Each unique ID gets one
	 * merged descriptor: if every server descriptor for it shares a name, that name is kept;
	 * otherwise the name is built from an empty string. Example: ID 10 as Sales and Sales keeps
	 * Sales, while ID 20 as Eng and Lab gets the empty name. The raw list per ID goes into the map
	 * for later lookups.
	 */
	private void handleGetAllVLANsResponse()
	{
		this.m_allVLANs.clear();
		this.m_vlanIDToVLANDescriptorMap.clear();

      GetAllUniqueVLANIDsEvent resultData = (GetAllUniqueVLANIDsEvent)this.getResultsOfCallToServer();
      List uniqueVLANIDs = resultData.getAllUniqueVLANIDs();
      for (int id = 0;id < uniqueVLANIDs.size();id++)
      {
      	DRDot1QVLANID vlanID = (DRDot1QVLANID)uniqueVLANIDs.get(id);
      	List vlansWithID = resultData.getVLANsUsingID(vlanID);

         boolean allVLANsHaveSameName = true;
         DRVLANName vlanName = null;
      	for (int v = 0;v < vlansWithID.size();v++)
      	{
      		VLANDescriptor vlanDescr = (VLANDescriptor)vlansWithID.get(v);
      		if (vlanName == null)
      			vlanName = vlanDescr.getVLANName();
      		else
		      {
         		if (!vlanDescr.getVLANName().equals(vlanName))
         		{
         			allVLANsHaveSameName = false;
         			break;
         		}
		      }
      	}

      	VLANDescriptor vlanDescr = null;
      	if (allVLANsHaveSameName)
      		vlanDescr = new VLANDescriptor(vlanID, vlanName);
      	else
      		vlanDescr = new VLANDescriptor(vlanID, new DRVLANName(""));

      	this.m_allVLANs.add(vlanDescr);
      	this.m_vlanIDToVLANDescriptorMap.put(vlanID, vlansWithID);
      }

      // Sorted by VLANDescriptor's natural ordering, so VLANDescriptor must be Comparable.
      Collections.sort(this.m_allVLANs);
	}

	/**
	 * Asks the config server which devices and ports the chosen map items stand for. It then
	 * rebuilds the port lists, snapshots load-time membership and asks which devices need manual
	 * configuration, in that order, since the last two read the lists built by the first. Errors
	 * are logged and leave whatever state had been reached.
	 */
	void setUserSelectedItems(DRItemID[] userSelectedItems)
	{
		try
		{
			synchronized (this)
			{
				this.getConfigServer().getDevicesOnWhichToEditVLANs(userSelectedItems, this);
				wait();
		      GetDevicesOnWhichToEditVLANsEvent resultData = (GetDevicesOnWhichToEditVLANsEvent)this.getResultsOfCallToServer();
		      this.setPortsOnWhichToEditVLANs(resultData);
		      this.setCurrentVLANMembershipOfPorts();
		      this.getDevicesToBeManuallyConfiguredFromServer();
			}
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unable to get ports on which to edit VLAN", e);
		}
	}

   /**
    * Clears and refills the user-selected list from the server result, with one DevicePorts per
    * device and one PortDetails per port, then rebuilds m_allPortsToBeEdited from clones of those
    * entries. Pending change entries are not cleared here.
    */
   private void setPortsOnWhichToEditVLANs(GetDevicesOnWhichToEditVLANsEvent resultData)
   {
    	this.m_userSelectedPortsToBeEdited.clear();
    	this.m_allPortsToBeEdited.clear();
    	this.m_unsupportedDevices.clear();

      DRNodeInfo[] devicesOnWhichToEditVLANs = resultData.getDevicesOnWhichToEditVLANs();
      for (int d = 0;d < devicesOnWhichToEditVLANs.length;d++)
      {
      	DevicePorts deviceDetails = new DevicePorts(devicesOnWhichToEditVLANs[d]);
      	this.m_userSelectedPortsToBeEdited.add(deviceDetails);
         PortInformation[] ports = resultData.getPortsOnWhichToEditVLANs(devicesOnWhichToEditVLANs[d]);
         for (int p = 0;p < ports.length;p++)
         {
			PortDetails portDetails = new PortDetails( ports[p].getNodeInfo(),
     													 ports[p].getUnitInfo(),
     													 ports[p].getPort(),
     													 ports[p].getPortDescription(),
										     			 ports[p].getItemThatPortIsConnectedTo(),
										     			 ports[p].getLinkInfo());
				deviceDetails.addPort(portDetails);
			}
      }

   	// A new list replaces the one cleared above. Each element is a clone, so the gap-filling code
   	// adds ports to a different DevicePorts object than the user-selected one.
   	this.m_allPortsToBeEdited = new ArrayList(this.m_userSelectedPortsToBeEdited.size());
   	for (int i = 0;i < this.m_userSelectedPortsToBeEdited.size();i++)
   	{
   		DevicePorts devicePorts = (DevicePorts)this.m_userSelectedPortsToBeEdited.get(i);
   		this.m_allPortsToBeEdited.add(devicePorts.clone());
   	}
   }

	/**
	 * Only user-selected ports that have an ID, on devices whose configured-VLAN list is non-null,
	 * get an entry. Every per-port query that iterates this map therefore skips all other ports.
	 */
	private void setCurrentVLANMembershipOfPorts()
	{
   	this.m_currentVLANMembershipOfUserSelectedPorts.clear();
   	for (int deviceIndex = 0;deviceIndex < this.m_userSelectedPortsToBeEdited.size();deviceIndex++)
   	{
   		DevicePorts devicePorts = (DevicePorts)this.m_userSelectedPortsToBeEdited.get(deviceIndex);
			Vector vConfiguredVLANs = devicePorts.getDevice().getConfiguredVLANs(true);
   		if (vConfiguredVLANs != null)
   		{
      		List ports = devicePorts.getPorts();
      		for (int port = 0;port < ports.size();port++)
      		{
   				DRPortID portID = ((PortDetails)ports.get(port)).getPortID();
   				if (portID != null)
   				{
   					PortVLANMembership portVLANMembership = this.getCurrentVLANMembershipOfPort(portID, vConfiguredVLANs);
   					this.m_currentVLANMembershipOfUserSelectedPorts.put(portID, portVLANMembership);
   				}
			}
   		}
   	}
	}

   /**
    * Derives a port's membership from the device's VLAN configurations. For each VLAN the port
    * belongs to, an untagged member sets the untagged VLAN and a tagged member is added to the
    * tagged list. Descriptors are built fresh from that configuration's ID and name.
    */
   private PortVLANMembership getCurrentVLANMembershipOfPort(DRPortID port, Vector vlansConfiguredOnDevice)
   {
   	PortVLANMembership portVLANMembership = new PortVLANMembership(port);
   	Iterator iConfiguredVLANs = vlansConfiguredOnDevice.iterator();
   	while(iConfiguredVLANs.hasNext())
   	{
   		DRVLANConfiguration vlan = (DRVLANConfiguration)iConfiguredVLANs.next();
   		if (vlan.isMemberPort(port))
   		{
   			if (vlan.isPortUntagged(port))
   				portVLANMembership.setUntaggedVLAN(this.getVLANDescriptor(vlan));
   			else
   				portVLANMembership.addTaggedVLAN(this.getVLANDescriptor(vlan));
   		}
		}
   	return portVLANMembership;
   }

   private VLANDescriptor getVLANDescriptor(DRVLANConfiguration vlan)
   {
   	return new VLANDescriptor(vlan.getDot1QVLANID(), vlan.getVLANName());
   }

	/**
	 * Gathers in a HashSet every device on which the pending untagged VLAN, or any pending tagged
	 * VLAN, does not yet exist. It asks the config server for their maximum VLAN counts in one
	 * call and reports each device whose configured-VLAN count already meets its maximum. A
	 * returned maximum of -1 is skipped. On failure the error is logged and the devices found so
	 * far are returned.
	 */
	public DRNodeInfo[] getDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit()
	{
		ArrayList devicesThatHaveReachedTheirMaximumNumberOfVLANsLimit = new ArrayList();
		HashSet devicesOnWhichVLANsWillBeCreated = new HashSet();

		VLANDescriptor newUntaggedVLAN = this.getVLANToWhichUserSelectedPortsAreToBeAddedUntagged();
		if (newUntaggedVLAN != null)
		{
			DRNodeInfo[] devicesOnWhichUntaggedVLANWillBeCreated = this.getDevicesOnWhichVLANWillBeCreated(newUntaggedVLAN);
			devicesOnWhichVLANsWillBeCreated.addAll(Arrays.asList(devicesOnWhichUntaggedVLANWillBeCreated));
		}

		VLANDescriptor[] newTaggedVLANs = this.getVLANsToWhichUserSelectedPortsAreToBeAddedTagged();
		if (newTaggedVLANs != null && newTaggedVLANs.length > 0)
		{
			for (int vlan = 0;vlan < newTaggedVLANs.length;vlan++)
			{
				DRNodeInfo[] devicesOnWhichTaggedVLANWillBeCreated = this.getDevicesOnWhichVLANWillBeCreated(newTaggedVLANs[vlan]);
				devicesOnWhichVLANsWillBeCreated.addAll(Arrays.asList(devicesOnWhichTaggedVLANWillBeCreated));
			}
		}

		Iterator iDevices = devicesOnWhichVLANsWillBeCreated.iterator();
		// The array is sized to the set, and the iterator fills every slot.
		DRNodeID[] deviceIDs = new DRNodeID[devicesOnWhichVLANsWillBeCreated.size()];
		int i = 0;
		while(iDevices.hasNext())
		{
			DRNodeInfo deviceInfo = (DRNodeInfo)iDevices.next();
			deviceIDs[i++] = (DRNodeID)deviceInfo.getId();
		}

		try
		{
			synchronized (this)
			{
				this.getConfigServer().getMaximumNumberOfVLANsThatCanBeCreatedOnDevice(deviceIDs, this);
				this.wait();
		      GetMaxDeviceVLANsEvent resultData = (GetMaxDeviceVLANsEvent)this.getResultsOfCallToServer();

		      for (i = 0;i < deviceIDs.length;i++)
		      {
		      	int maxVLANs = resultData.getMaxVLANsForDevice(deviceIDs[i]);
		      	// Example: a maximum of 64 with 64 VLANs configured is reported, while 63
		      	// configured is not.
		      	if (maxVLANs != -1)
		      	{
			      	if (this.hasDeviceReachedMaximumNumberOfVLANsLimit(deviceIDs[i], maxVLANs))
				      	devicesThatHaveReachedTheirMaximumNumberOfVLANsLimit.add(this.getDeviceToBeEdited(deviceIDs[i]));
		      	}
		      }
			}
		}
		catch(Exception e)
		{
			if (EditVLANsModel.s_logger.isEnabledFor(Level.ERROR))
				EditVLANsModel.s_logger.log(Level.ERROR, "Unable to get max VLANs", e);
		}

		return (DRNodeInfo[])devicesThatHaveReachedTheirMaximumNumberOfVLANsLimit.toArray(new DRNodeInfo[0]);
	}

	/**
	 * Rebuilds a NodePortSelection from the user-selected devices, adding each port that has both
	 * a unit and an ID.
	 */
	public NodePortSelection getUserSelectedDevicesAndPorts()
	{
		NodePortSelection selection = new NodePortSelection();

		Iterator iUserSelection = this.m_userSelectedPortsToBeEdited.iterator();
		while(iUserSelection.hasNext())
		{
			DevicePorts deviceAndPorts = (DevicePorts)iUserSelection.next();
			DRNodeID deviceID = deviceAndPorts.getDeviceID();
			selection.addNode(deviceID);
			List ports = deviceAndPorts.getPorts();
			for (int i = 0;i < ports.size();i++)
			{
				PortDetails portDetails = (PortDetails)ports.get(i);
				this.addPortToSelection(deviceID, portDetails, selection);

				// A port whose info carries a trunk ID other than -1 also pulls in the ports
				// returned by getOtherPortsInAggregation, all under the same device.
				if (portDetails.getPortInfo() != null && portDetails.getPortInfo().getTrunkID() != -1)
				{
					PortDetails[] otherPortsInAgg = this.getOtherPortsInAggregation(portDetails);
					if (otherPortsInAgg != null)
					{
						for (int p = 0;p < otherPortsInAgg.length;p++)
							this.addPortToSelection(deviceID, otherPortsInAgg[p], selection);
					}
				}
			}
		}

		return selection;
	}

	private void addPortToSelection(DRNodeID deviceID, PortDetails portDetails, NodePortSelection selection)
	{
		if (portDetails.getUnitInfo() != null && portDetails.getPortID() != null)
			selection.addPort(deviceID, (DRUnitID)portDetails.getUnitInfo().getId(), portDetails.getPortID());
	}

	/**
	 * Restores a saved selection. It flattens every port ID across nodes and units, then fetches
	 * full port details and the node map items in two blocking calls, and finally rebuilds the
	 * lists, the membership snapshot and the manual list.
	 */
	public void setUserSelectedDevicesAndPorts(NodePortSelection selection)
	{
		List ports = new ArrayList();

		DRNodeID[] nodeIDs = selection.getNodes();
		for (int n = 0;n < nodeIDs.length;n++)
		{
			DRUnitID[] unitIDs = selection.getUnits(nodeIDs[n]);
			for (int u = 0;u < unitIDs.length;u++)
			{
				DRPortID[] portIDs = selection.getPorts(unitIDs[u]);
				ports.addAll(Arrays.asList(portIDs));
			}
		}

		try
		{
			synchronized(this)
			{
				this.getDatabaseServer().getEverythingForPorts(ports, this);
				// Each result is read straight after its own wait(), before the next request is
				// sent on the same monitor.
				wait();
				DatabaseGetEverythingForPortsEvent portInfos = (DatabaseGetEverythingForPortsEvent)this.getResultsOfCallToServer();
				this.getDatabaseServer().getMapItems(new Vector(Arrays.asList(nodeIDs)), this);
				wait();
				DatabaseGetMapItemsEvent nodeInfos = (DatabaseGetMapItemsEvent)this.getResultsOfCallToServer();
				this.setPortsOnWhichToEditVLANs(nodeInfos, portInfos);
		      this.setCurrentVLANMembershipOfPorts();
		      this.getDevicesToBeManuallyConfiguredFromServer();
			}
		}
		catch (Exception e)
		{
			if (EditVLANsModel.s_logger.isEnabledFor(Level.ERROR))
				EditVLANsModel.s_logger.log(Level.ERROR, "Unable to get all port info", e);
		}
	}

	/**
	 * Unlike the other overload, this one also clears pending changes. Nodes from the map-item
	 * result come first, in result order, one DevicePorts per node ID. Each port is then attached
	 * to its node's entry, and an entry is created if its node was not among the map items.
	 */
	private void setPortsOnWhichToEditVLANs( DatabaseGetMapItemsEvent nodeInfos,
														  	     DatabaseGetEverythingForPortsEvent portInfos)
	{
    	this.m_userSelectedPortsToBeEdited.clear();
    	this.m_allPortsToBeEdited.clear();
    	this.m_portVLANMembershipChanges.clear();
    	this.m_unsupportedDevices.clear();

      DRPortID[] portIDs = getPortIDs(portInfos);
      Map nodeIDToDevicePortsMap = new HashMap();
		Iterator iNodeInfos = nodeInfos.getInfos().iterator();
		while(iNodeInfos.hasNext())
		{
			DRNodeInfo nodeInfo = (DRNodeInfo)iNodeInfos.next();
			DevicePorts devicePorts = (DevicePorts)nodeIDToDevicePortsMap.get(nodeInfo.getId());
			if (devicePorts == null)
			{
				devicePorts = new DevicePorts(nodeInfo);
				nodeIDToDevicePortsMap.put(nodeInfo.getId(), devicePorts);
		      this.m_userSelectedPortsToBeEdited.add(devicePorts);
			}
		}

		for (int i = 0;i < portIDs.length;i++)
		{
			DRNodeInfo nodeInfo = portInfos.getNodeInfo(portIDs[i]);
			DevicePorts devicePorts = (DevicePorts)nodeIDToDevicePortsMap.get(nodeInfo.getId());
			if (devicePorts == null)
			{
				devicePorts = new DevicePorts(nodeInfo);
				nodeIDToDevicePortsMap.put(nodeInfo.getId(), devicePorts);
		      this.m_userSelectedPortsToBeEdited.add(devicePorts);
			}
			DTDeviceTypeInfo dti = portInfos.getTypeInfo(portIDs[i]);
			// A getIsChassis value of 0 is passed as true to getPortDescription. A port in an
			// aggregation uses the aggregation's description instead.
			boolean isChassis = dti.getIsChassis() == 0 ? true : false;
			String portDescription = portInfos.getPortAggInfo(portIDs[i]) == null ? portInfos.getPortInfo(portIDs[i]).getPortDescription(isChassis, false, false) : portInfos.getPortAggInfo(portIDs[i]).getDescription();
			PortDetails portDetails = new PortDetails( nodeInfo,
												     					  portInfos.getUnitInfo(portIDs[i]),
												     	   			  portInfos.getPortInfo(portIDs[i]),
												     		 			  portDescription,
												     		 			  portInfos.getMapItemPortIsConnectedTo(portIDs[i]),
												     		 			  portInfos.getLinkInfo(portIDs[i]));
			devicePorts.addPort(portDetails);
		}

   	this.m_allPortsToBeEdited = new ArrayList(this.m_userSelectedPortsToBeEdited.size());
   	for (int i = 0;i < this.m_userSelectedPortsToBeEdited.size();i++)
   	{
   		DevicePorts devicePorts = (DevicePorts)this.m_userSelectedPortsToBeEdited.get(i);
   		this.m_allPortsToBeEdited.add(devicePorts.clone());
   	}
	}

   /**
    * Looks the device up in m_allPortsToBeEdited and returns null when it is absent.
    */
   private DRNodeInfo getDeviceToBeEdited(DRNodeID deviceID)
   {
      DRNodeInfo deviceToBeEdited = null;
      Iterator iDevices = this.m_allPortsToBeEdited.iterator();
      while(iDevices.hasNext())
      {
      	DevicePorts devicePorts = (DevicePorts)iDevices.next();
      	if (devicePorts.getDevice().getId().equals(deviceID))
      	{
      		deviceToBeEdited = devicePorts.getDevice();
      		break;
      	}
      }
      return deviceToBeEdited;
   }

   /**
    * Uses >=, so a device at exactly its maximum counts: a maximum of 32 with 32 configured gives
    * true. A device without a configured-VLAN list is never counted as full. The device must be in
    * m_allPortsToBeEdited.
    */
   private boolean hasDeviceReachedMaximumNumberOfVLANsLimit(DRNodeID deviceID, int maxVLANs)
   {
   	boolean hasDeviceReachedMaximumNumberOfVLANsLimit = false;
   	DRNodeInfo deviceInfo = this.getDeviceToBeEdited(deviceID);
      Vector configureVLANs = deviceInfo.getConfiguredVLANs();
      if (configureVLANs != null && configureVLANs.size() >= maxVLANs)
      	hasDeviceReachedMaximumNumberOfVLANsLimit = true;
      else
      	hasDeviceReachedMaximumNumberOfVLANsLimit = false;
      return hasDeviceReachedMaximumNumberOfVLANsLimit;
   }

   /**
    * Checks only devices with a user-selected port whose untagged VLAN is being removed with no
    * replacement, asking the config server about each one in turn. It returns the devices the
    * server says cannot leave ports without an untagged VLAN.
    */
   DRNodeInfo[] getDevicesThatDoNotAllowPortsToHaveNoUntaggedMembership()
   {
   	List devicesThatDoNotAllowPortsToHaveNoUntaggedMembership = new ArrayList();
   	DRNodeInfo[] devicesThatWillHavePortsWithNoUntaggedVLANMembership = this.getDevicesThatWillHavePortsWithNoUntaggedVLANMembership();
   	for (int i = 0;i < devicesThatWillHavePortsWithNoUntaggedVLANMembership.length;i++)
   	{
   		if (!this.canDevicePortsHaveNoUntaggedVLANMembership(devicesThatWillHavePortsWithNoUntaggedVLANMembership[i]))
   			devicesThatDoNotAllowPortsToHaveNoUntaggedMembership.add(devicesThatWillHavePortsWithNoUntaggedVLANMembership[i]);
   	}
   	return (DRNodeInfo[])devicesThatDoNotAllowPortsToHaveNoUntaggedMembership.toArray(new DRNodeInfo[0]);
   }

   /**
    * The break leaves the port loop at the first matching port, so each device is listed at most
    * once.
    */
   private DRNodeInfo[] getDevicesThatWillHavePortsWithNoUntaggedVLANMembership()
   {
   	List devicesThatWillHavePortsWithNoUntaggedVLANMembership = new ArrayList();

   	Iterator iUserSelectedDevices = this.m_userSelectedPortsToBeEdited.iterator();
   	boolean foundVLAN = false;
   	while(iUserSelectedDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iUserSelectedDevices.next();

   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext() && !foundVLAN)
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			DRPortID portID = portDetails.getPortID();
   			if (portID != null)
   			{
	      		PortVLANMembershipChange change = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
	      		if (change != null &&
	      		    change.getExistingUntaggedVLANToRemove() != null &&
	      		    change.getNewUntaggedVLANToAdd() == null)
      			{
      				devicesThatWillHavePortsWithNoUntaggedVLANMembership.add(devicePorts.getDevice());
      				break;
      			}
   			}
   		}
   	}

   	return (DRNodeInfo[])devicesThatWillHavePortsWithNoUntaggedVLANMembership.toArray(new DRNodeInfo[0]);
	}

   /**
    * Starts as true, so a failed or interrupted call reports the device as allowing ports with no
    * untagged VLAN; the error is logged.
    */
   private boolean canDevicePortsHaveNoUntaggedVLANMembership(DRNodeInfo device)
   {
   	boolean canDevicePortsHaveNoUntaggedVLANMembership = true;
   	try
   	{
   		synchronized(this)
   		{
   			this.getConfigServer().canDevicePortsHaveNoUntaggedVLANMembership((DRNodeID)device.getId(), this);
				wait();
		      DevicePortUntaggedMembershipEvent resultData = (DevicePortUntaggedMembershipEvent)this.getResultsOfCallToServer();
				canDevicePortsHaveNoUntaggedVLANMembership = resultData.canDevicePortsHaveNoUntaggedVLANMembership();
   		}
   	}
   	catch(Exception e)
   	{
   		if (EditVLANsModel.s_logger.isEnabledFor(Level.ERROR))
   			EditVLANsModel.s_logger.log(Level.ERROR, "Unable to determine if ports on device " + device.getName() + " can have no untagged membership ", e);
   	}
   	return canDevicePortsHaveNoUntaggedVLANMembership;
   }

   /**
    * For each user-selected port that has pending changes and a link to a port that is not
    * user-selected, on a node with configured VLANs, compares the planned membership at this end
    * with the far end's current membership. Far-end membership is derived from that node's VLAN
    * configurations. Each mismatch found fetches the far port's description with its own blocking
    * server call.
    */
   IncompatibleVLANConfigurationOnLinkEnds[] getIncompatibleVLANsOnLinkEnds()
   {
   	List incompatibleTaggingOnLinkEnds = new ArrayList();
   	Iterator iDevices = this.m_userSelectedPortsToBeEdited.iterator();
   	while(iDevices.hasNext())
   	{
   		DevicePorts devicePorts = (DevicePorts)iDevices.next();
   		Iterator iPorts = devicePorts.getPorts().iterator();
   		while(iPorts.hasNext())
   		{
   			PortDetails portDetails = (PortDetails)iPorts.next();
   			DRPortID portID = portDetails.getPortID();
   			DRPortID portAtOtherEndOfLink = portDetails.getPortAtOtherEndOfLink();
   			// Far ends that are themselves user-selected are skipped.
   			// itemAtOtherEndOfLinkHasVLANsConfigured returns true only for a DRNodeInfo, and the
   			// cast below relies on that.
   			if (portID != null && portAtOtherEndOfLink != null &&
   				 !this.isPortAtOtherEndOfLinkAUserSelectedPort(portDetails) &&
   				 this.itemAtOtherEndOfLinkHasVLANsConfigured(portDetails))
   			{
   				DRNodeInfo deviceAtOtherEndOfLink = (DRNodeInfo)portDetails.getItemThatPortIsConnectedTo();
   				PortVLANMembershipChange portVLANMembershipChange = (PortVLANMembershipChange)this.m_portVLANMembershipChanges.get(portID);
   				if (portVLANMembershipChange == null)
   					continue;

   				Vector vlansConfiguredOnDeviceAtOtherEndOfLink = deviceAtOtherEndOfLink.getConfiguredVLANs();

   				PortVLANMembership membershipOfPortAtOtherEndOfLink = this.getCurrentVLANMembershipOfPort(portDetails.getPortAtOtherEndOfLink(), vlansConfiguredOnDeviceAtOtherEndOfLink);
   				if (membershipOfPortAtOtherEndOfLink == null)
   					continue;

   				// New tagged VLAN: reported unless the far end is tagged on the same ID. Example:
   				// adding tagged 30 while the far port is untagged on 30 reports TAGGED against
   				// UNTAGGED; if the far port is not on 30 at all, it reports TAGGED against
   				// NOT_A_MEMBER.
   				if (portVLANMembershipChange.getNewTaggedVLANsToAdd() != null)
					{
	   				Iterator iNewTaggedVLANs = portVLANMembershipChange.getNewTaggedVLANsToAdd().iterator();
	   				while(iNewTaggedVLANs.hasNext())
	   				{
	   					VLANDescriptor end1TaggedVLAN = (VLANDescriptor)iNewTaggedVLANs.next();
	   					boolean found = false;
	   					PortVLANMembershipType end2MembershipType = PortVLANMembershipType.NOT_A_MEMBER;
	   					Iterator iEnd2TaggedVLANs = membershipOfPortAtOtherEndOfLink.getTaggedVLANs().iterator();
	   					while(iEnd2TaggedVLANs.hasNext())
	   					{
	   						VLANDescriptor end2TaggedVLAN = (VLANDescriptor)iEnd2TaggedVLANs.next();
	   						if (end2TaggedVLAN.getDot1QVLANID().equals(end1TaggedVLAN.getDot1QVLANID()))
	   						{
	   							end2MembershipType = PortVLANMembershipType.TAGGED_MEMBER;
	   							found = true;
	   							break;
	   						}
	   					}
   						if (!found)
   						{
	   						VLANDescriptor end2UntaggedVLAN = membershipOfPortAtOtherEndOfLink.getUntaggedVLAN();
	   						if (end2UntaggedVLAN != null && end2UntaggedVLAN.getDot1QVLANID().equals(end1TaggedVLAN.getDot1QVLANID()))
	   							end2MembershipType = PortVLANMembershipType.UNTAGGED_MEMBER;
   						}

   						if (!found)
   							incompatibleTaggingOnLinkEnds.add(new IncompatibleVLANConfigurationOnLinkEnds(end1TaggedVLAN,portDetails.getNodeInfo().getDisplayName(), deviceAtOtherEndOfLink.getDisplayName(), portDetails.getPortName(), this.getPortDescriptionFromServer(portAtOtherEndOfLink), PortVLANMembershipType.TAGGED_MEMBER, end2MembershipType));
	   				}
					}

   				// Removed tagged VLAN: this end becomes NOT_A_MEMBER, or UNTAGGED_MEMBER when the
   				// same ID is the new untagged VLAN, while the far end counts only as TAGGED_MEMBER
   				// or NOT_A_MEMBER. Any mismatch is reported, for example removing tagged 30 while
   				// the far end stays tagged on 30.
   				if (portVLANMembershipChange.getExistingTaggedVLANsToRemove() != null)
					{
	   				Iterator iTaggedVLANsToRemove = portVLANMembershipChange.getExistingTaggedVLANsToRemove().iterator();
	   				while(iTaggedVLANsToRemove.hasNext())
	   				{
	   					VLANDescriptor end1TaggedVLAN = (VLANDescriptor)iTaggedVLANsToRemove.next();
	   					PortVLANMembershipType end1MembershipType = PortVLANMembershipType.NOT_A_MEMBER;
	   					VLANDescriptor newUntaggedVLAN = portVLANMembershipChange.getNewUntaggedVLANToAdd();
	   					if (newUntaggedVLAN != null && newUntaggedVLAN.getDot1QVLANID().equals(end1TaggedVLAN.getDot1QVLANID()))
	   						end1MembershipType = PortVLANMembershipType.UNTAGGED_MEMBER;
   						PortVLANMembershipType end2MembershipType = PortVLANMembershipType.NOT_A_MEMBER;
	   					Iterator iEnd2TaggedVLANs = membershipOfPortAtOtherEndOfLink.getTaggedVLANs().iterator();
	   					while(iEnd2TaggedVLANs.hasNext())
	   					{
	   						VLANDescriptor end2TaggedVLAN = (VLANDescriptor)iEnd2TaggedVLANs.next();
	   						if (end2TaggedVLAN.getDot1QVLANID().equals(end1TaggedVLAN.getDot1QVLANID()))
	   						{
	   							end2MembershipType = PortVLANMembershipType.TAGGED_MEMBER;
	   							break;
	   						}
	   					}
	   					if (!end1MembershipType.equals(end2MembershipType))
	   						incompatibleTaggingOnLinkEnds.add(new IncompatibleVLANConfigurationOnLinkEnds(end1TaggedVLAN,portDetails.getNodeInfo().getDisplayName(), deviceAtOtherEndOfLink.getDisplayName(), portDetails.getPortName(), this.getPortDescriptionFromServer(portAtOtherEndOfLink), end1MembershipType, end2MembershipType));
	   				}
					}

   				// New untagged VLAN: reported only when the far port has no untagged VLAN at all.
   				// A different untagged ID at the far end is not compared here.
   				if (portVLANMembershipChange.getNewUntaggedVLANToAdd() != null)
   				{
   					if (membershipOfPortAtOtherEndOfLink.getUntaggedVLAN() == null)
   						incompatibleTaggingOnLinkEnds.add(new IncompatibleVLANConfigurationOnLinkEnds(portVLANMembershipChange.getNewUntaggedVLANToAdd(), portDetails.getNodeInfo().getDisplayName(), deviceAtOtherEndOfLink.getDisplayName(), portDetails.getPortName(), this.getPortDescriptionFromServer(portAtOtherEndOfLink), PortVLANMembershipType.UNTAGGED_MEMBER, PortVLANMembershipType.NOT_A_MEMBER));
   				}

   				// Untagged VLAN removed with no replacement while the far end keeps an untagged
   				// VLAN. This is reported from the far end's side, with its VLAN, name and port
   				// first, unless the removed ID is being added back as tagged on this port.
   				if (portVLANMembershipChange.getExistingUntaggedVLANToRemove() != null)
   				{
   					if (portVLANMembershipChange.getNewUntaggedVLANToAdd() == null && membershipOfPortAtOtherEndOfLink.getUntaggedVLAN() != null)
   					{
   						DRDot1QVLANID vlanID = portVLANMembershipChange.getExistingUntaggedVLANToRemove().getDot1QVLANID();
   						boolean report = true;
   						if (portVLANMembershipChange.getNewTaggedVLANsToAdd() != null)
   						{
   							Iterator iNewTaggedVLANs = portVLANMembershipChange.getNewTaggedVLANsToAdd().iterator();
   							while(iNewTaggedVLANs.hasNext())
   							{
   								VLANDescriptor newTaggedVLAN = (VLANDescriptor)iNewTaggedVLANs.next();
   								if (newTaggedVLAN.getDot1QVLANID().equals(vlanID))
   								{
   									report = false;
   									break;
   								}
   							}
   						}
   						if (report)
   							incompatibleTaggingOnLinkEnds.add(new IncompatibleVLANConfigurationOnLinkEnds(membershipOfPortAtOtherEndOfLink.getUntaggedVLAN(), deviceAtOtherEndOfLink.getDisplayName(), portDetails.getNodeInfo().getDisplayName(), this.getPortDescriptionFromServer(portAtOtherEndOfLink), portDetails.getPortName(), PortVLANMembershipType.UNTAGGED_MEMBER, PortVLANMembershipType.NOT_A_MEMBER));
   					}
   				}
   			}
   		}
   	}

   	return (IncompatibleVLANConfigurationOnLinkEnds[])incompatibleTaggingOnLinkEnds.toArray(new IncompatibleVLANConfigurationOnLinkEnds[0]);
   }

   /**
    * Fetches one port's description in a blocking call and returns the initial empty string on
    * failure. A port in an aggregation gets the aggregation's description.
    */
   private String getPortDescriptionFromServer(DRPortID port)
   {
   	String portDescription = "";

   	try
		{
			synchronized(this)
			{
				this.getDatabaseServer().getEverythingForPort(port, this);
				wait();
				DatabaseGetEverythingForPortEvent portInfo = (DatabaseGetEverythingForPortEvent)this.getResultsOfCallToServer();
				DTDeviceTypeInfo dti = portInfo.getTypeInfo();
				boolean isChassis = dti.getIsChassis() == 0 ? true : false;
				portDescription = portInfo.getPortAggInfo() == null ? portInfo.getPortInfo().getPortDescription(isChassis, false, false) : portInfo.getPortAggInfo().getDescription();
			}
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unable to get all port info", e);
		}

		return portDescription;
   }

   /**
    * True only for a DRNodeInfo with a non-empty configured-VLAN list; clouds and other map items
    * give false.
    */
   private boolean itemAtOtherEndOfLinkHasVLANsConfigured(PortDetails port)
   {
   	boolean itemAtOtherEndOfLinkHasVLANsDefined = false;
   	DRMapItemInfo itemAtOtherEnd = port.getItemThatPortIsConnectedTo();
   	if (itemAtOtherEnd != null && itemAtOtherEnd instanceof DRNodeInfo)
   	{
   		Vector vlans = ((DRNodeInfo)itemAtOtherEnd).getConfiguredVLANs();
   		if (vlans != null && vlans.size() > 0)
   			itemAtOtherEndOfLinkHasVLANsDefined = true;
   	}
   	return itemAtOtherEndOfLinkHasVLANsDefined;
   }

   /**
    * Scans all user-selected ports with IDs without stopping early. The result is true if any of
    * them matches the far-end port ID.
    */
   private boolean isPortAtOtherEndOfLinkAUserSelectedPort(PortDetails port)
   {
   	boolean isPortAtOtherEndOfLinkAUserSelectedPort = false;
   	DRPortID portAtOtherEnd = port.getPortAtOtherEndOfLink();
   	if (portAtOtherEnd != null)
   	{
	   	Iterator iDevices = this.m_userSelectedPortsToBeEdited.iterator();
	   	while(iDevices.hasNext())
	   	{
	   		DevicePorts devicePorts = (DevicePorts)iDevices.next();
	   		Iterator iPorts = devicePorts.getPorts().iterator();
	   		while(iPorts.hasNext())
	   		{
	   			PortDetails portDetails = (PortDetails)iPorts.next();
	   			if (portDetails.getPortID() != null && portDetails.getPortID().equals(portAtOtherEnd))
	   				isPortAtOtherEndOfLinkAUserSelectedPort = true;
	   		}
			}
		}
   	return isPortAtOtherEndOfLinkAUserSelectedPort;
   }

   /**
    * Callback used by getFullVLANDescriptor when an unnamed descriptor's ID is shared by several
    * server descriptors. It receives those descriptors, and its return value is recorded as the
    * VLAN to add.
    */
   static interface VLANSelecter
   {
   	VLANDescriptor selectVLAN(VLANDescriptor[] vlans);
   }
}
