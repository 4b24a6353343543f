package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

public class WebcachePreloadJobName extends TrapEventTemplate{

	protected static String WEBCACHE_CACHE_PRELOAD_JOB_NAME_OID = "1.3.6.1.4.1.43.37.14.7.0";

  protected Object[] createMessageFormatParams(TMTrapDataInterface trapData) {
		Object result[] = null;

		// Always one element; it stays null unless an octet-string job name is found.
		result = new Object[1];

 	 	// get the job name from the varbinds and add it to the result array
		for(int i = 0; i < trapData.getNumVars(); i++) {
		trapData.getVarOID(i).toString();
		// No break here, so if the OID repeats, the last octet-string value wins.
		if(trapData.getVarOID(i).toString().equals(WEBCACHE_CACHE_PRELOAD_JOB_NAME_OID))
		{

  		   // Pick out the job name from the webcachePrefetchJobName varbind
		   NWMibVar varbind = trapData.getVarValue(i);

		   // If it's a varbind and its an NWOctetString
		   // aka the webcachePrefetchJobName
		   if(varbind instanceof NWOctetString) {
			//
			// Can be used in first parameter
			// in the message format
			//
		   	String varbind_value = ((NWOctetString)varbind).toDisplayString();
		   	// The display form of the octet string goes into the first message parameter.
		   	result[0] = new String(varbind_value);
		   }
	        }
    	}
	  return result;
   }
}
