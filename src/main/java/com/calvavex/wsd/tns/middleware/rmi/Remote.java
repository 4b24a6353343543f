/*
 * Empty marker interface: implementing it adds no methods, only a type.
 */
package com.calvavex.wsd.tns.middleware.rmi;

public interface Remote {}
