/*
 * Shows a background image options dialog prefilled with the current map's image filename and its
 * scale and aspect settings. If the dialog closes with OK, the chosen scale and aspect flags are
 * passed to the map view director, and the show-background command is forced on.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.dialogs.bgimageoptions.BackgroundImageOptionsDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.graph.GMap;

/**
 * Command to select the <CODE>Modify Background Image</CODE> menu entry. 
 *
 */
public class ModifyBackgroundCommand
    extends BackgroundImageCommand
{
    public ModifyBackgroundCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        super(parentFactory,
              parentFrame,
              true,
              true);
    }

    
    protected void executeCommand(MapViewDirector mvd)
    {
        // Popup a dialog to grab any changes to be made.
        final GMap map = mvd.getActiveMapView().getCanvas().getMap();
        // The filename is only shown in the dialog; only the two flags are read back from it.
        final BackgroundImageOptionsDlg dlg =
            new BackgroundImageOptionsDlg(
                m_parentFrame,
                map.getBackgroundImageFilename(),
                map.isScaleBackgroundImageToWindow(),
                map.isKeepAspectRatioOfBackgroundImage());
        dlg.show();
        // Any other way of closing the dialog leaves the map and the show-background toggle
        // unchanged.
        if (dlg.isClosedUsingOK())
        {
            // Apply the changes to the map.
            mvd.scaleBackgroundImage(
                dlg.isScaleToWindow(), dlg.isKeepAspectRatio());
            forceShowBackgroundCommandOn();
        }
    }
}
