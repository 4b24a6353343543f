package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

/**
 * This class extends FindFilter and is specifically used by the find functions when searching for NBX phone items.
 * It only returns "true" if the object passed in is a phone related node or an NBX call processor (family CALL_PROCESSOR)
 */
public class FindNBXFilter extends FindFilter {
	
	/**
	 *	Accepts only DRNodeInfo() objects that are
	 *		- a node that has Phone Specific Related info
	 *		- an NBX call processor (family CALL_PROCESSOR)
	 * 
	 * @param obj the obj
	 * 
	 * @return true, if successful
	 */
	public boolean accept(Object obj) {
		
		if (obj instanceof DRNodeInfo)  {
			DRNodeInfo nodeInfo = (DRNodeInfo)obj;
			// Either condition is enough, so a phone related node of another family is accepted
			// too.
			if (nodeInfo.isPhoneRelated() || nodeInfo.getFamily() == DTDeviceTypeInfo.CALL_PROCESSOR)  {
				return true;
			}
		}
		
		// Clouds, submaps and null are rejected, so searches using this filter report only nodes.
		return false;
	}
		
}
