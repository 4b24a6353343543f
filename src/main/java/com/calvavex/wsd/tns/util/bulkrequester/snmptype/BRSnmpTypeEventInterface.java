/*
 * Callback through which a BRSnmpTypeEvent hands its result lists to the requesting party.
 */
package com.calvavex.wsd.tns.util.bulkrequester.snmptype;

public interface BRSnmpTypeEventInterface {
    public void handleSnmpType(BRSnmpTypeEvent event);
}
