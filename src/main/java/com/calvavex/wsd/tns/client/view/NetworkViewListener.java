/*
 * A callback through which a view learns that the selection changed and who changed it.
 */
package com.calvavex.wsd.tns.client.view;

import java.util.Vector;

public interface NetworkViewListener
{
	public abstract void selectionChanged(Object initiator, Vector newSelection);
}
