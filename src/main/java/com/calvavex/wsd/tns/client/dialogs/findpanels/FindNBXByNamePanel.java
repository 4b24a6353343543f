package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXFilter;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;

/**
 * Panel to find NBX items based upon their name.
 */
public class FindNBXByNamePanel extends FindMapItemByNamePanel {
    /**
     * @see FindMapItemByNamePanel#getRequest()
     */
    public FindRequest getRequest() {
        FindRequest request = super.getRequest();
        
        // The base class builds the name request, and the NBX filter is then set on its options.
        request.getOptions().setFilter( new FindNBXFilter() );
        
        return request;
    }
}
