/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.calvavex.wsd.tns.util.events.server;

class EventStorageQueue$1 {}
