/*
 * An Enumeration that can be restarted from its first item by calling reset.
 */
package com.calvavex.wsd.tns.util.data;

import java.util.Enumeration;

public interface ResettableEnumerationIfc extends Enumeration {
	void reset();

}
