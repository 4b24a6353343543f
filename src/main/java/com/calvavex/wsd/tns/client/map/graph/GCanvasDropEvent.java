/*
 * Carries the map point where a drag-and-drop landed and the transferred data, under the
 * DROP_OCCURRED event type.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.datatransfer.Transferable;

/**
 * GUI event where a drop occurred
 */
public class GCanvasDropEvent extends GCanvasEvent
{
		
	// dropped point
	private Point2D m_dropPoint;
	
	/**
	 * Holds the dropped payload exactly as it was passed in.
	 */
	private Transferable m_transferable;
	
	/** Constructor */
	public GCanvasDropEvent( Point2D dropPoint_, Transferable transferable_ )
	{
		super( DROP_OCCURRED );
		m_dropPoint = dropPoint_;
		m_transferable = transferable_;
	}
	
	/** Getter */
	public Point2D getDropPoint()
	{
		return m_dropPoint;
	}
	
	/** Getter */
	public Transferable getTransferable()
	{
		return m_transferable;
	}

}
