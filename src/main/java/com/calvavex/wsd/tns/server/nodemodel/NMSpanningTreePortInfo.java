/*
 * Holds one port's spanning-tree values, converted from SNMP value types into the framework's own
 * types.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWOctetString;

public class NMSpanningTreePortInfo 
{
	private DRNodeID m_node;
	private DRPortInfo m_port;
	/**
	 * These defaults are always overwritten, because the only constructor assigns every field.
	 */
	private boolean m_enabled = false;
	private DRPortSpanningTreeState m_state = DRPortSpanningTreeState.DISABLED;
	private DROctetString m_designatedBridge = null;
	private DROctetString m_designatedPort = null;


/**
 * All four SNMP values are dereferenced here, so none may be null, and extractPortInfoFromResponse
 * checks this before calling.
 */
public NMSpanningTreePortInfo(
	DRNodeID node,
	DRPortInfo port,
	NWInteger enabled,NWInteger state,NWOctetString designatedBridge,NWOctetString designatedPort)
{
	m_node = node;
	m_port = port;
	// In BRIDGE-MIB the value 1 means enabled(1), so any other value, such as disabled(2), gives
	// false.
	m_enabled = (enabled.getInt() == 1);
	m_state = DRPortSpanningTreeState.fromInt(state.getInt());
	m_designatedBridge = designatedBridge.getDROctetString();
	m_designatedPort = designatedPort.getDROctetString();
} 


/**
 * @return com.calvavex.wsd.tns.server.framework.datarep.DRNodeID
 */
public com.calvavex.wsd.tns.server.framework.datarep.DRNodeID getNode() 
{
	return m_node;
}


/**
 * @return com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo
 */
public com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo getPort() 
{
	return m_port;
}


/**
 * @return boolean
 */
public boolean isEnabled() 
{
	return m_enabled;
}


/**
 * @return com.calvavex.wsd.tns.server.framework.datarep.DROctetString
 */
public com.calvavex.wsd.tns.server.framework.datarep.DROctetString getDesignatedBridge() 
{
	return m_designatedBridge;
}


/**
 * @return com.calvavex.wsd.tns.server.framework.datarep.DROctetString
 */
public com.calvavex.wsd.tns.server.framework.datarep.DROctetString getDesignatedPort() 
{
	return m_designatedPort;
}


/**
 * @return com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState
 */
public com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState getState() 
{
	return m_state;
}


/**
 * @return java.lang.String
 */
public String getDesignatedBridgeAndPortKey() 
{
	// Joins the designated bridge and the designated port with a colon, so ports that share the
	// same designated bridge and port yield equal keys.
	return new StringBuffer()
		.append(m_designatedBridge.toString())
		.append(":")
		.append(m_designatedPort.toString())
		.toString();
}
public String toString() 
{
	StringBuffer descr = new StringBuffer();
	// This produces text such as "Port 3: Enabled, " followed by the state, the designated bridge
	// and the designated port, separated by commas.
	descr.append("Port ").append(m_port.getPortNum()).append(": ");
	descr.append(m_enabled ? "Enabled" : "Disabled").append(", ").append(m_state);
	descr.append(", ").append(m_designatedBridge).append(", ").append(m_designatedPort);
	return descr.toString();
	
	
}
}
