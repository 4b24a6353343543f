package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

/**
 * Only passes MapPreferences.DNS_LABELS to LabelCommand; all behaviour comes from the superclass.
 */
public class DnsLabelCommand extends LabelCommand
{
	public DnsLabelCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super (cmdReceiver, sourceFrame, MapPreferences.DNS_LABELS);
	}
}
