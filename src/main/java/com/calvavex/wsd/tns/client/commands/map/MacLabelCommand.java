package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * Command to implement the MAC address label type on mapview screen.
 *
 */
public class MacLabelCommand
    extends LabelCommand
{
    /**
     * Type 4 must differ from the other label commands, since getSelectedCommandId reports only
     * the type.
     */
    public MacLabelCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        // label type 4: MAC address
        super(parentFactory,
              parentFrame,
              4);
    }
}
