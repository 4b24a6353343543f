/*
 * Declares a one-method callback interface that receives a single boolean state flag.
 */
package com.calvavex.wsd.tns.server.health.monitors;

public interface IPStateListenerIfc {public void IPStateChange(boolean bUp);}
