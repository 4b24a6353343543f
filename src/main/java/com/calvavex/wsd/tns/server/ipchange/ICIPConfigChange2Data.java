/*
 * Extends the base trap parsing with two more varbinds, the management VLAN and the subnet mask.
 * They are read in a second pass over the trap's variables after the superclass constructor has
 * taken the serial number, IP address and unit description. Validity then needs all of them, so
 * trapReceived acts only on a complete trap.
 */
package com.calvavex.wsd.tns.server.ipchange;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

public class ICIPConfigChange2Data extends ICIPConfigChangeData
{
	private static String MANAGEMENT_VLAN_OID			= "1.3.6.1.4.1.43.10.25.6.1.1.6";
	private static String SUBNET_MASK_OID				= "1.3.6.1.2.1.16.19.11.1.2";

	private DRIpAddress m_subnetMask;
	private Integer		m_managementVlan;
	
  public ICIPConfigChange2Data(TMTrapDataInterface trapData)
  {
		super(trapData);
    //now lets parse though all different traps and get the ones we are looking for
    for(int i=0;i < trapData.getNumVars();i++)
    {
    	NWObjectID varOID = trapData.getVarOID(i);
    	if(varOID == null)
    		continue;

	  // Matching is by OID prefix, so instance-suffixed varbind OIDs still match, and variables
	  // matching neither prefix are skipped.
	  if(varOID.toString().startsWith(MANAGEMENT_VLAN_OID))
	  {
	  	NWInteger managementVlan = (NWInteger)trapData.getVarValue(i);
	  	if(managementVlan != null)
	  		m_managementVlan = new Integer(managementVlan.getInt());
	  }
	  if(varOID.toString().startsWith(SUBNET_MASK_OID))
	  {
	  	NWMibVar subnetMask = trapData.getVarValue(i);
	  	if(subnetMask != null)
	  	{
	  		m_subnetMask = new DRIpAddress();
	  		m_subnetMask.setValue(subnetMask.toString());
	  	}
	  }
    }
  }
  
  public DRIpAddress getSubnetMask() {
  	return m_subnetMask;
  }
  
  public Integer getManagementVlan() {
  	return m_managementVlan;
  }
  
  /**
   * If the mask or VLAN is missing, trapReceived ignores the whole trap, including the IP address
   * update.
   */
  public boolean isValid() {
  	return super.isValid() && m_subnetMask != null && m_managementVlan != null;
  } 
}
