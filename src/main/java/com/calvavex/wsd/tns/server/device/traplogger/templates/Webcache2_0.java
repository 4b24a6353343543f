package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

/**
* Trap template for the cache disk error trap. Formats the event text with
* the cache disk error value, the application name and the package name.
*/
public class Webcache2_0 extends TrapEventTemplate {

		protected static String CACHE_DISK_ERROR_OID = "1.3.6.1.4.1.43.37.14.5.0";

		/**
		 * @see com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate#createMessageFormatParams(TMTrapDataInterface)
		 */
		protected Object[] createMessageFormatParams(TMTrapDataInterface trapData)
		{
			//
			// Stays null when the trap has no varbinds.
			//
			Object result[] = null;

			// The array is rebuilt on each pass, so element 0 is reset to null until the cache
			// disk error OID is reached. Elements 1 and 2 are always filled once there is a
			// varbind.
			for (int i=0; i < trapData.getNumVars(); i++) {
				// initialize to 3 element in array always
				result = new Object[3];

				//
				// Set element 1 to the application
				// installation name
				//
				result[1] = SISystemInfo.getSystemInfo().getAppName(2);

				//
				// Set element 2 to the product name
				//
				result[2] = SISystemInfo.getSystemInfo().
					getAdvancedPackageName();

				// Got to one of the OID's we are looking for in the varbinds
				// so must be a trap we are interested in -- so exit
				if (trapData.getVarOID(i).toString().equals(CACHE_DISK_ERROR_OID)) {
          					   // Pick out the enumerated value for the Cache Disk Error free space
						   NWMibVar varbind = trapData.getVarValue(i);

						   // If it's a varbind and its an NWInteger
						   // aka the cacheDiskErrorFreeSpace
						   if(varbind != null && varbind instanceof NWInteger) {
								//
								// Can be used in first parameter
								// in the message format
								//
						   		int varbind_value = ((NWInteger)varbind).getInt();

								// If the value is not an integer, element 0 stays null but the
								// array is still returned.
								result[0] = new Integer(varbind_value);
						   }
						// break out of the for loop for trap specific templates
						break;
				}
			}
      // Null only when the trap has no varbinds.
      return result;
		}
}
