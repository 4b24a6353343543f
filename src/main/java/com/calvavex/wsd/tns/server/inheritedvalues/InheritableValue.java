package com.calvavex.wsd.tns.server.inheritedvalues;

/**
 * Interface that defines characteristics of an inheritable value.
 *
 */
public interface InheritableValue
{
}
