/*
 * Callback type for VLAN utility results; it adds no methods.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerEventHandler;

public interface VLANUtilitiesEventHandler extends ServerEventHandler {

}
