package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

/*
    class IpLabelCommand

    Manages the display of IP addresses near devices in the application.
*/

public class IpLabelCommand extends LabelCommand
{
    /**
     * Adds itself to the shared LabelCommand list with label type 3.
     */
    public IpLabelCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
	    super(cmdFact, parentFrame, MapPreferences.IP_LABELS);
    }

}
