package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXFilter;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;

/**
 * Panel to find NBX items based upon their device type.
 */
public class FindNBXByDeviceTypePanel extends FindMapItemByDeviceTypePanel {
	/**
	 * @see FindMapItemByDeviceTypePanel#filterTypesForNBX()
	 */
	protected boolean filterTypesForNBX() {
		// Every instance answers true to this base-class hook.
		return true;
	}
    
    /**
     * This overridden method restricts the request to NBX devices.
     * 
     * @return  A find request with an NBX filter in its options.
     */    
	public FindRequest getRequest() {
		FindRequest request = super.getRequest();
        
        // The filter is set after super.getRequest() builds the request, so the base class's
        // search text is kept.
        request.getOptions().setFilter( new FindNBXFilter() );
        
        return request;
	}
}
