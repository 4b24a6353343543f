package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

/**
* Project     : TNS
* Description : This builds off the LabelCommand class and is for use when the addition of a label is implmented with multiple commands.
*/

public class CustomLabelCommand
		 extends LabelCommand
{

public CustomLabelCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, MapPreferences.CUSTOM_LABELS);
	}
}
