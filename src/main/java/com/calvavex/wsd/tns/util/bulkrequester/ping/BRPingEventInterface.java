/*
 * Callback for clients that receive batches of finished ping requests.
 */
package com.calvavex.wsd.tns.util.bulkrequester.ping;

public interface BRPingEventInterface {

    public void handlePing(BRPingEvent event);

}
