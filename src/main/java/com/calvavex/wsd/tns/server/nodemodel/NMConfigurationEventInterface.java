/*
 * Callback that receives an NMConfigurationEvent from that event's runCommand().
 */
package com.calvavex.wsd.tns.server.nodemodel;

public interface NMConfigurationEventInterface {

    public void handleConfigurationEvent(NMConfigurationEvent event);
}
