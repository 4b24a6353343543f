package com.calvavex.wsd.tns.server.ipchange;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

/**
 * Holds the fields read from one IP change trap. A field stays null when its varbind is absent or
 * has a null value.
 */
public class ICIPConfigChangeData
{

  // CLASS VARIABLES
	private static final String NEW_IP_ADDRESS_OID = "1.3.6.1.2.1.16.19.11.1.1";
	private static final String STACK_UNIT_SERIAL_NUMBER_OID = "1.3.6.1.4.1.43.10.27.1.1.1.13";  //this is the OID for varbinds
	private static final String UNIT_DESC_OID = "1.3.6.1.4.1.43.10.27.1.1.1.5";

  
	private String m_serialNumber;
	private DRIpAddress m_ipAddr;
	private String m_unitDescr;

  public ICIPConfigChangeData(TMTrapDataInterface trapData){
    //now lets parse though all different traps and get the ones we are looking for
    for(int i=0;i < trapData.getNumVars();i++){
    	// OIDs are matched by prefix, so varbinds with an instance suffix still match. If one
    	// repeats, the last non-null value wins.
    	NWObjectID varOID = trapData.getVarOID(i);
    	if(varOID == null)
    		continue;
      if(varOID.toString().startsWith(STACK_UNIT_SERIAL_NUMBER_OID)){
        // Serial number and unit description values are cast to NWOctetString; any other type
        // throws ClassCastException.
        NWOctetString firstVar = (NWOctetString)trapData.getVarValue(i);
        if(firstVar != null)
        {
          m_serialNumber = firstVar.toDisplayString();
        }
      }
      else if(varOID.toString().startsWith(NEW_IP_ADDRESS_OID)){
      
        NWMibVar secondVar = trapData.getVarValue(i);
        if(secondVar != null){
          m_ipAddr = new DRIpAddress();
          m_ipAddr.setValue(secondVar.toString());
        }   
      }
      else if(varOID.toString().startsWith(UNIT_DESC_OID))
      {
	  		if(trapData.getVarValue(i)!=null)
        {
		      m_unitDescr = ((NWOctetString)trapData.getVarValue(i)).toDisplayString();
	        }
      }
    }
  }
  
 
    public DRIpAddress getIPAddress() {
	  return m_ipAddr;
    }
    
    public String getStackSerialNumber() {
	  return m_serialNumber;
    }
    
    public String getUnitDescription(){
    	return m_unitDescr;
    }

    /**
     * if we have an IP Address and serial number, we are valid
     * anything else is not really of any use to us
     */
    public boolean isValid(){
      return (m_serialNumber != null) && (m_ipAddr != null);
    } 
}
