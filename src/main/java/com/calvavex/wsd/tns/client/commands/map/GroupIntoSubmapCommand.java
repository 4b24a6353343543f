/*
 * Asks the user for a name and creates a new submap from the selected map items, under the map
 * currently shown. GroupingCommand.execute calls processGroupingCommand with a clone of the
 * selection that already has wireless client clouds adjusted and has passed the same-map check.
 * Once the dialog is confirmed, the clone is pruned and its database IDs are collected. The pruned
 * list is announced as the new selection, and then the active map view creates the submap.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.dialogs.groupintosubmap.GroupIntoSubmapDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

import java.util.Iterator;
import java.util.Vector;

/**
 * Command to group selected elements into a new submap.
 *
 */
public class GroupIntoSubmapCommand
    extends GroupingCommand
{
    /**
     * Holds the name from the last confirmed dialog and keeps it after the call returns.
     */
    protected String m_submapName;
    
    
    public GroupIntoSubmapCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        super(parentFactory, parentFrame);
    }

    
    protected void processGroupingCommand(final Vector currentSelection)
    {
        GroupIntoSubmapDlg gisd = new GroupIntoSubmapDlg(
                                        m_parentFrame,
                                        m_parentFrame);

        gisd.show();
        // Result 1 means the dialog was confirmed.
        if (gisd.m_result == GroupIntoSubmapDlg.OK)
        {
            m_submapName = gisd.m_name.getText();

            // Get the list of items for the new submap.  Make sure that
            // we remove any GBTCloud devices that are NOT wireless clouds.
            final Vector submapItemIDList = new Vector();
            Iterator selIter = currentSelection.iterator();
            while (selIter.hasNext())
            {
                ViewItem item = (ViewItem)selIter.next();
                if (item instanceof GBTCloud &&
                    !((GBTCloud)item).isWirelessClientsCloud())
                {
                    // Removing through the iterator avoids a ConcurrentModificationException. It
                    // also prunes the vector that fireSelectionChanged receives below. That vector
                    // is the clone made in GroupingCommand.execute, so the view's own selection
                    // vector is not edited here.
                    selIter.remove();
                    continue;
                }
                // IDs are collected in selection order. Wireless client clouds reach this line and
                // are included.
                submapItemIDList.add(item.getDatabaseItemID());
            }

            // Update the currently selected items.
            m_parentFrame.getActiveViewDirector()
                         .fireSelectionChanged(this, currentSelection);

            // The cast to DRSubmapID below throws ClassCastException if the current map's ID is of
            // another type.
            final Object parentMapID =
                ((MapViewDirector)m_parentFrame.getActiveViewDirector())
                    .getActiveMapView()
                    .getCurrentMap()
                    .getDatabaseItemID();
            ((MapViewDirector)m_parentFrame.getActiveViewDirector())
                .getActiveMapView()
                .addSubmap(
                    m_submapName, (DRSubmapID)parentMapID, submapItemIDList);
        }
    }
}
