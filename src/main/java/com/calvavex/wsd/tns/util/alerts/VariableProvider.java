/*
 * Supplies the variable rows and expands one variable name into text.
 */
package com.calvavex.wsd.tns.util.alerts;

import java.util.Vector;

public interface VariableProvider
{
	public Vector getVariableList();
	public String expandVariable( String s );
}
