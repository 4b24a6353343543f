/*
 * Declares an inheritable value type with no fields or methods of its own.
 */
package com.calvavex.wsd.tns.server.inheritedvalues;

public class RetryTimeoutType implements InheritableValue {

} // RetryTimeoutType
