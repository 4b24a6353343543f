package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * Clears the background image of the active map view.
 *
 */
public class ClearBackgroundCommand extends BackgroundImageCommand
{
    //-------------------------  Ctor/finalizer --------------------------------------------

    /**
     * Ctor.
     * @param factory the application-wide command factory.
     * @param receiver the BVCFrame that receives this command.
     */
    public ClearBackgroundCommand(BVCFactory factory, BVCFrame receiver) {
        // Both flags set: disabled while the feature is off or no image is set.
        super(factory, receiver, true, true);
    }

    //------------------------- Overridden accessors/mutators -----------------------------

    protected void executeCommand(MapViewDirector mvd) {
        // Passing null for both arguments clears the image.
        mvd.setBackgroundImage(null, null);
    }
}
