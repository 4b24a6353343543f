package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Arrays;
import java.util.Vector;

public class NMBaseApiHelper
{

/**
 * Returns null when the model lacks the sizing interface or reports no units, never an empty
 * Vector.
 */
public static Vector getUnitsFromTree(NMModel model) 
{ 
	Vector units = null;

	// get the sizing interface implemented by the tree 
	NMSizingInterface si = (NMSizingInterface) model.getInterface(NMSizingInterface.class.getName(), null, false); 
	if (si != null) 
	{
		// get the list of units there are 
		DRUnitInfo[] unitInfs = si.getUnitsInfo();
		if (unitInfs != null)
		{
			units = new Vector(Arrays.asList(unitInfs));
		}
	} 
	
	return units;
	
}

/**
 * Returns null when the model lacks the sizing interface or has no ports for the unit.
 */
public static Vector getPortsFromTree(NMModel model, DRUnitInfo unit) 
{ 
	Vector ports = null;

	// get the sizing interface implemented by the tree 
	NMSizingInterface si = (NMSizingInterface) model.getInterface(NMSizingInterface.class.getName(), null, false); 
	if (si != null) 
	{
		// get the list of ports in the specified unit 
		DRPortInfo[] portInfs = si.getPortsInfo(unit);
		if (portInfs != null)
		{
			ports = new Vector(Arrays.asList(portInfs));
		}
	} 

	return ports;
}

}
