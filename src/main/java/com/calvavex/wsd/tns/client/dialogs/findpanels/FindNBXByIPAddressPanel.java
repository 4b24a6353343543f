package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXFilter;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;

/**
 * Panel to find NBX items based upon their IP address.
 */
public class FindNBXByIPAddressPanel extends FindMapItemByIPAddressPanel {
    /**
     * @see FindMapItemByIPAddressPanel#getRequest()
     */
    public FindRequest getRequest() {
        FindRequest request = super.getRequest();
        
        // The base class builds the IP address request, and the NBX filter is then added to its
        // options.
        request.getOptions().setFilter( new FindNBXFilter() );
        
        return request;
    }    
}
