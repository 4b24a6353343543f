/*
 * SelectAllCommand with no added behavior; the constructor forwards the factory and frame
 * unchanged.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class Default_SelectAllCommand extends SelectAllCommand
{
	/**
	 * Constructor.
	 */
	public Default_SelectAllCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver);
	}
    
}
