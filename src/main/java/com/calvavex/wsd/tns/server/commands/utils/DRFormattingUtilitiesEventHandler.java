/*
 * Callback type that receives formatting utility results; it adds no methods.
 */
package com.calvavex.wsd.tns.server.commands.utils;

import com.calvavex.wsd.tns.server.core.ServerEventHandler;

public interface DRFormattingUtilitiesEventHandler extends ServerEventHandler {
   
}
