/*
 * Callback that receives canvas events passed up by a GCanvasArea.
 */
package com.calvavex.wsd.tns.client.map.graph;

public interface GCanvasAreaObserver {
	public void gcanvasAction(GCanvasArea source, GCanvasEvent e); 
}
