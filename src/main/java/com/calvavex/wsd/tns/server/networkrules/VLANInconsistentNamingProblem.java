package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;

/**
 * This class represents a VLAN Naming problem.
 * It is a mapping VLAN on a node which is named inconsistently on a different node.
 * 
 * For example, if a node has a mapped VLAN called 'sales\red', but there is
 * a VLAN 'sales\blue' defined somewhere in the network, that is a naming
 * inconsistency.  In this case, the user needs to determine which one is 'correct'.
 * 
 * If the user decides that this VLAN should now have a different name, other than
 * what is named within the mapping, the corresponding node needs to be reopened in the
 * inventory to correct the naming within the mapping.  Otherwise, all nodes which
 * are part of the problem naming need to be reopened and corrected.
 * 
 */

public class VLANInconsistentNamingProblem extends Problem
{
	private	DRVLAN	m_networkVLAN;		// the VLAN object 'elected' to be the one everyone should use
	private DRNodeInfo	m_nodeWhereVLANIsNamedInconsistently;	// the node where the VLAN is named in a 'non-elected' way
	private String	m_theInconsistentlyNamedVLAN;	// the non-disambiguated VLAN name used on the node
	
	/**
	 * All three arguments are stored as given and never checked for null, so each getter can
	 * return null.
	 */
	public VLANInconsistentNamingProblem(DRVLAN vlan, DRNodeInfo nodeWhereVLANIsNamedInconsistently, String theInconsistentlyNamedVLAN)
	{
		// This problem type is 700, one below VLANInconsistentIDsProblem's 701.
		super(NetworkProblemTypes.VLAN_INCONSISTENT_NAMING);
		
		// This is the network-wide VLAN that the node's local name is compared against.
		m_networkVLAN = vlan;
		m_nodeWhereVLANIsNamedInconsistently = nodeWhereVLANIsNamedInconsistently;
		m_theInconsistentlyNamedVLAN = theInconsistentlyNamedVLAN;
	}
	
	public DRVLAN getNetworkVLAN()
	{
		return m_networkVLAN;
	}
	
	public DRNodeInfo	getNodeWhereVLANIsNamedInconsistenly()
	{
		return m_nodeWhereVLANIsNamedInconsistently;
	}
	
	public String getInconsistentlyNamedVLAN()
	{
		return m_theInconsistentlyNamedVLAN;
	}

}
