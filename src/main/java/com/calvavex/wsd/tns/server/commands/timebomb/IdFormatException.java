/*
 * Checked exception whose message is the key string passed to the constructor.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

public class IdFormatException extends Exception {
    
    public IdFormatException(String key) {
        super(key);
    }
    
}
