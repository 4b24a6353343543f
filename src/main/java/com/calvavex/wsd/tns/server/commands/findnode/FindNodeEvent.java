package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.Vector;

/*
 * This is the event sent by the handler
 * to the clients indicating a match
 */
public class FindNodeEvent extends ServerEvent
{
	/**
	 * Only the fields belonging to this event's m_type are set; the getters for all other fields
	 * return null.
	 */
	String m_matchingText = null;
	DRNodeInfo m_nodeInfo;
	DRUnitInfo m_unitInfo;
	DRSubnetInfo m_subnetInfo;
	DRMultinetInfo m_multinetInfo;
	DRSubmapInfo m_submapInfo;	
	DRCloudInfo m_cloudInfo;
	DTDeviceTypeInfo m_deviceTypeInfo;
	Vector m_deviceTypes;
	/**
	 * Holds one of the constants below, fixed by the constructor that was used and never changed
	 * afterwards.
	 */
	int m_type;	
	
	/**
	 * Each constructor sets exactly one of these values, and getType is the only way to tell which
	 * fields are filled.
	 */
	public static final int NODE = 1;
	public static final int SUBNET = 2;	
	public static final int TYPES = 3;
	public static final int END = 4;		
	public static final int CLOUD = 5;		
	
	
	/**
	 * This is the constructor used by the end matching event
	 * @param result the result
	 */
	public FindNodeEvent(ServerCmdResult result)  {
		super(result);
		// Marks the end of the results, so every data getter returns null.
		m_type = END; 
	}

	/**
	 * This is the constructor used by the all devicetypes event
	 * @param allTypes the all types
	 * @param result the result
	 */
	public FindNodeEvent(Vector allTypes, ServerCmdResult result)  {
		super(result);
		m_type = TYPES; 
		// The vector reference is kept as given, so later changes to it show through
		// getDeviceTypes.
		m_deviceTypes = allTypes;
	}
	
	/**
	 * This is the constructor used by the node found matching event
	 * @param ni the ni
	 * @param dti the dti
	 * @param unitInfo the unit info
	 * @param matchingText the matching text
	 * @param result the result
	 */
	public FindNodeEvent(DRNodeInfo ni, DTDeviceTypeInfo dti, DRUnitInfo unitInfo, String matchingText, ServerCmdResult result)  {
		super(result);
		// unitInfo may be null, as the NBX searches send none; matchingText is the field value
		// that matched.
		m_type = NODE; 
		m_nodeInfo = ni;
		m_unitInfo = unitInfo;
		m_deviceTypeInfo = dti;
		m_matchingText = matchingText;
	}	
	
	/**
	 * This is the constructor used by the Cloud items found test matching event
	 * @param cloudInfo the cloud info
	 * @param matchingText the matching text
	 * @param result the result
	 */
	public FindNodeEvent(DRCloudInfo cloudInfo, String matchingText, ServerCmdResult result)  {
		super(result);
		// Cloud events fill only the cloud info and the matching text.
		m_type = CLOUD; 
		m_cloudInfo = cloudInfo;
		m_matchingText = matchingText;
	}	
	
	/**
	 * This is the constructor used by the Subnet item found test matching event
	 * @param info the info
	 * @param multinetInfo the multinet info
	 * @param submapInfo the submap info
	 * @param matchingText the matching text
	 * @param result the result
	 */
	public FindNodeEvent(DRSubnetInfo info, DRMultinetInfo multinetInfo, DRSubmapInfo submapInfo, String matchingText, ServerCmdResult result)  {
		super(result);
		// Subnet events also carry the submap; multinetInfo may be null for a submap without a
		// multinet.
		m_type = SUBNET; 
		m_subnetInfo = info;
		m_multinetInfo = multinetInfo;
		m_submapInfo = submapInfo;
		m_matchingText = matchingText;
	}
	
	
	/**
	 * Returns the type of the event
	 * @return the type
	 */
	public int getType()
	{
		// Check this first, since it decides which of the other getters return data.
		return m_type;
	}
	
	/**
	 * Returns the node info of the event
	 * @return the nodeinfo
	 */
	public DRNodeInfo getNodeinfo()
	{
		return m_nodeInfo;
	}
	
	
	/**
	 * Returns the UnitInfo object along with the nodeinfo of the event
	 * @return the unit info
	 */
	public DRUnitInfo getUnitInfo()
	{
		return m_unitInfo;
	}

	/**
	 * Returns the Subnet info of the event
	 * @return the subnet info
	 */
	public DRSubnetInfo getSubnetInfo()
	{
		return m_subnetInfo;
	}
	
	/**
	 * Returns the Submap info of the event
	 * @return the submap info
	 */
	public DRSubmapInfo getSubmapInfo()
	{
		return m_submapInfo;
	}
	
	/**
	 * Returns the Multinet info of the event
	 * @return the multinet info
	 */
	public DRMultinetInfo getMultinetInfo()
	{
		return m_multinetInfo;
	}
	
	/**
	 * Returns the DeviceType info of the event
	 * @return the device type info
	 */
	public DTDeviceTypeInfo getDeviceTypeInfo()
	{
		return m_deviceTypeInfo;
	}
	
	
	/**
	 * Returns the list of DeviceType vector of the event
	 * @return the device types
	 */
	public Vector getDeviceTypes()
	{
		return m_deviceTypes;
	}
	
	
	
	/**
	 * Returns the DRCloudInfo info of the event
	 * @return the cloud info
	 */
	public DRCloudInfo getCloudInfo()
	{
		return m_cloudInfo;
	}

	/**
	 * Returns the text that caused the event's match
	 * @return the matching text
	 */
	public String getMatchingText()
	{
		return m_matchingText;
	}	
}
