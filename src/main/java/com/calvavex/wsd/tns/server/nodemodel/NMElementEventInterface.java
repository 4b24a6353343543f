package com.calvavex.wsd.tns.server.nodemodel;

/**
 * <!-- A node model element calls back the element's container
 * with this interface. This one is akin to a cookie jar
 * where the user can store data to be used for later
 * node model calls. -->
 */
public interface NMElementEventInterface {
}
