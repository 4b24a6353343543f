package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

/**
 * Implements the Custom Label Command.
 *
 */
public class CustomLabelCommand extends LabelCommand {

    /**
     * Base ctor.
     * @param factory the application-wide command factory.
     * @param receiver the receiver of this command.
     */
    public CustomLabelCommand(BVCFactory factory, BVCFrame receiver) {
        // All behavior comes from LabelCommand; this class only fixes the third argument at 0.
        super(factory, receiver, MapPreferences.CUSTOM_LABELS);
    }
} //-- end class CustomLabelCommand...
