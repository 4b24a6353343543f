/*
 * Checked exception whose message is the decimal text of a rejected date value.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

public class DateFormatException extends Exception {
    
    public DateFormatException(long date) {
        super(Long.toString(date));
    }
    
}
