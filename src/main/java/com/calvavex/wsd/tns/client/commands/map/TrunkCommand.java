/*
 * Toggles link trunk symbols on the active map view, starting in the shown state.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;

import java.awt.Point;

public class TrunkCommand extends PreferenceCommand
{
   
    public TrunkCommand(BVCFactory factory, BVCFrame receiver)
    {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
        setToggle(true);
        setIsToggleOn(true);
    }
    
    public void execute(Point atLocation)
    {
        // flip the toggle and show or hide the trunk symbols accordingly
        setIsToggleOn(!getIsToggleOn());
        // The active view director must be a MapViewDirector; the current redraw flag is passed,
        // and it is set true once this call is done.
        MapViewDirector mvd = (MapViewDirector)(m_parentFrame.getActiveViewDirector());
        mvd.showLinkTrunkSymbols(getIsToggleOn(), m_bRedraw);
        setRedraw(true);
    }
    
   
}
