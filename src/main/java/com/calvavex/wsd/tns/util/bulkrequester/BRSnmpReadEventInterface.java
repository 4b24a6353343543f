package com.calvavex.wsd.tns.util.bulkrequester;

/**
 * Interface for processing the result of a bulk SNMP read
 */
public interface BRSnmpReadEventInterface {
   /**
    * Handles the result of the bulk SNMP read process
    */
   public void handleSnmpRead(BRSnmpReadEvent event);
}
