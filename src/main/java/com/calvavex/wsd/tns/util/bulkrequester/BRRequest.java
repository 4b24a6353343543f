package com.calvavex.wsd.tns.util.bulkrequester;

/**
 * Encapsulates how a particular request is held<p>
 * The BRBulkRequester class deals with handling requests and shuttling them 
 * up and down its process lines.  It acts as an opaque object that holds on to 
 * information for the derived class.<p>
 * This class is abstract to ensure that only derived classes can hold instances of its values
 */
public abstract class BRRequest {
}
