/*
 * Records two triples of node, VLAN name and VLAN ID under the fixed problem type
 * VLAN_INCONSISTENT_IDS; the constructor stores each argument as given, without null or equality
 * checks, and the getters return them.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public class VLANInconsistentIDsProblem extends Problem
{
	/**
	 * Fields ending in 1 describe one side and fields ending in 2 the other, and each getter reads
	 * the field with its suffix.
	 */
	private DRNodeInfo	m_node1;
	private String	m_vlanName1;
	private int m_vlanID1;
	private DRNodeInfo	m_node2;
	private String	m_vlanName2;
	private int m_vlanID2;
	
	public VLANInconsistentIDsProblem(DRNodeInfo node1, String vlanName1, int vlanID1, DRNodeInfo node2, String vlanName2, int vlanID2)
	{
		super(NetworkProblemTypes.VLAN_INCONSISTENT_IDS);
		
		m_node1 = node1;
		m_vlanName1 = vlanName1;
		m_vlanID1 = vlanID1;
		m_node2 = node2;
		m_vlanName2 = vlanName2;
		m_vlanID2 = vlanID2;
	}
	
	public DRNodeInfo	getNode1()
	{
		return m_node1;
	}
	
	public String getVLANName1()
	{
		return m_vlanName1;
	}

	public int getVLANID1()
	{
		return m_vlanID1;
	}

	public DRNodeInfo	getNode2()
	{
		return m_node2;
	}
	
	public String getVLANName2()
	{
		return m_vlanName2;
	}

	public int getVLANID2()
	{
		return m_vlanID2;
	}

}
