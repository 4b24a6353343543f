package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * Only passes 1 to LabelCommand; all behaviour comes from the superclass.
 */
public class DnsLabelCommand extends LabelCommand
{
	public DnsLabelCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super (cmdReceiver, sourceFrame, 1);
	}
}
