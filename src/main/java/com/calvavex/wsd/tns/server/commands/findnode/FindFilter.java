/*
 * Accepts every object; subclasses can override accept to narrow results.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

public class FindFilter implements java.io.Serializable {

    public boolean accept(Object object) {
        return true;
    }
    
}
