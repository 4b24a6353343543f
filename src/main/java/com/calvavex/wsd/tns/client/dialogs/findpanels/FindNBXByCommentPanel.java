package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXFilter;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;

public class FindNBXByCommentPanel extends FindMapItemByCommentPanel {

    /**
     * Change the request so that it will only find comments on NBX items.
     * 
     * @see FindMapItemByCommentPanel#getRequest()
     */
    public FindRequest getRequest() {
        // The comment request itself is built by the base class.
        FindRequest request = super.getRequest();
        
        // The filter is set on the finished base request, so only the options change.
        request.getOptions().setFilter( new FindNBXFilter() );
        
        return request;
    }
}
