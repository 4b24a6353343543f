package com.calvavex.wsd.tns.client.map.graph;

/**
 * Implemented by whatever receives canvas events and geometry changes from a GCanvas.
 */
public interface GCanvasObserver
{
	/**
	 * Takes the event from Canvas and dispatches based on the nature of the
	 * event.
	 */
	public void gcanvasAction(GCanvas canvas, GCanvasEvent event);

	public void geometryChange(GCanvas canvas);
}
