/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calvavex.wsd.tns.server.events;

class EventServerToolkit$1 {
}
