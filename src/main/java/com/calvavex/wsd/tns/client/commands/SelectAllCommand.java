package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

/**
 * Command that selects all map items in the active document
 */
public abstract class SelectAllCommand extends ClientCommand
{
	/**
	 * Construct a select all command in a given frame
	 */
	public SelectAllCommand (BVCFactory factory, BVCFrame receiver)
	{
		// The class is abstract, so only subclasses are created. They inherit this execute, which
		// selects all items in the active view.
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}

	/**
	 * Selects all items in the active view
	 */
	public void execute (java.awt.Point atLocation)
	{
		// Get the view director
		NetworkViewDirector activeViewDirector
			= m_parentFrame.getActiveViewDirector();

		// Select all in the map
		activeViewDirector.selectAll();
	}
}
