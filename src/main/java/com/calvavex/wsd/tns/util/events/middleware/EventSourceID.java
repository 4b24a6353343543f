/*
 * Marker type for event source identifiers; it declares nothing beyond being Serializable.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import java.io.Serializable;

public interface EventSourceID extends Serializable
{
}
