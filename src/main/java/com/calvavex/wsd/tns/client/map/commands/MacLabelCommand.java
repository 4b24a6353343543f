/*
 * Label command fixed to MapPreferences.MAC_LABELS; all of its behavior is inherited from
 * LabelCommand.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

public class MacLabelCommand extends LabelCommand
{
    public MacLabelCommand(BVCFactory factory, BVCFrame frame)
    {
    super(factory, frame, MapPreferences.MAC_LABELS);
    }
}
