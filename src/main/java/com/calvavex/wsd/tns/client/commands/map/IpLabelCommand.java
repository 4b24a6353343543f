package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * Command to implement the IP label type on mapview screen.
 *
 */
public class IpLabelCommand
    extends LabelCommand
{
    /**
     * Registers in the shared label list as type 3, which is the value setSelectedCommandById
     * matches.
     */
    public IpLabelCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        // label type 3: IP address
        super(parentFactory,
              parentFrame,
              3);
    }
}
