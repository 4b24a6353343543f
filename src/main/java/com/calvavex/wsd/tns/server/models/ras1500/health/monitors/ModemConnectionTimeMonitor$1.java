/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

class ModemConnectionTimeMonitor$1 {
}
