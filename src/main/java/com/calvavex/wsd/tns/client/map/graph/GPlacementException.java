/*
 * Checked exception with a message, declared by paint and caught in erase.
 */
package com.calvavex.wsd.tns.client.map.graph;

public class GPlacementException extends Exception {
	
	public GPlacementException(String s) {
		super(s);
	}
		
}
