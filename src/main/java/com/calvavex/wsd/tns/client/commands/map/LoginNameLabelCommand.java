package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * Command to implement the login name label type on mapview screen.
 *
 */
public class LoginNameLabelCommand
    extends LabelCommand
{
    /**
     * Type 5 must differ from the other label commands, since getSelectedCommandId reports only
     * the type.
     */
    public LoginNameLabelCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        // label type 5: login name
        super(parentFactory,
              parentFrame,
              5);
    }
}
