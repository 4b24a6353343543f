/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.database;

class PrioritisationDatabase$1 {}
