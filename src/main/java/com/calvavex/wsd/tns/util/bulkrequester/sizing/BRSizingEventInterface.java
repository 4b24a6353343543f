/*
 * Callback through which a BRSizingEvent hands its result lists to the party that asked for
 * sizing.
 */
package com.calvavex.wsd.tns.util.bulkrequester.sizing;

public interface BRSizingEventInterface {
    public void handleSizing(BRSizingEvent event);
}
