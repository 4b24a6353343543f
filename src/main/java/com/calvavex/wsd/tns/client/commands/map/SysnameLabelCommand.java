package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

/**
 * Allows a user to select whether sysnames are rendered in the UI.
 */
public class SysnameLabelCommand extends LabelCommand
{

	/**
	 * Adds nothing to LabelCommand except the value passed to its constructor.
	 */
	public SysnameLabelCommand(BVCFactory factory, BVCFrame receiver)
	{
		super( factory, receiver, MapPreferences.SYSNAME_LABELS );

	}

}
