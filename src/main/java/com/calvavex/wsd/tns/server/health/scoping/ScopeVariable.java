/*
 * Declares an empty public class that has no fields or methods.
 */
package com.calvavex.wsd.tns.server.health.scoping;

public class ScopeVariable 
{
} // ScopeVariable
