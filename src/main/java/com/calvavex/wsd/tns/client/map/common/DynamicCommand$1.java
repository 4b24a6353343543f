/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package com.calvavex.wsd.tns.client.map.common;

class DynamicCommand$1 {
}
