package com.calvavex.wsd.tns.server.commands.findnode;

public class FindFilter {

    /**
     * Accepts every object, null included. Override accept to restrict the results.
     */
    public boolean accept(Object object) {
        return true;
    }
    
}
