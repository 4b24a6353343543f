package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

/**
 * This class is meant to set the label format to
 * display the DNS name of the element when
 * possible.
 *
 */


public class DnsLabelCommand extends LabelCommand {

	public DnsLabelCommand(BVCFactory factory, BVCFrame receiver)
	{
		// The value 1 is handed to LabelCommand, which does all the work.
		super(factory, receiver, MapPreferences.DNS_LABELS);
	}

}
