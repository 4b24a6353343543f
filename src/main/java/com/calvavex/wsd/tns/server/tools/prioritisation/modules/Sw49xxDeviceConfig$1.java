/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

class Sw49xxDeviceConfig$1 {}
