package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXFilter;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;

/**
 * Find panel to find NBX items based upon the match to their MAC address.
 */
public class FindNBXByMACAddressPanel extends FindMapItemByMACAddressPanel {
    /**
     * @see FindMapItemByMACAddressPanel#getRequest()
     */
    public FindRequest getRequest() {
        FindRequest request = super.getRequest();
        
        // The base class builds the MAC address request, and the NBX filter is then added to its
        // options.
        request.getOptions().setFilter( new FindNBXFilter() );
        
        return request;
    }    
}
