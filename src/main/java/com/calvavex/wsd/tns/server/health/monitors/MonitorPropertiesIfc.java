/*
 * Property-name keys shared by monitors; each constant's value is the same as its name.
 */
package com.calvavex.wsd.tns.server.health.monitors;

/**
 Defines common monitor property names.
*/

public interface MonitorPropertiesIfc
{

   public static final String UPDATE_RATE = "UPDATE_RATE";

   public static final String THRESHOLD = "THRESHOLD";

   public static final String WARNING_THRESHOLD = "WARNING_THRESHOLD";

   public static final String UNIT = "UNIT";

}
