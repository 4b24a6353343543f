/*
 * Moves the selected nodes and submaps from the current map into another submap that the user
 * picks. The database IDs are collected first, and the picker dialog is rooted at the enclosing
 * subnet map when there is one. The move is then sent to the database server command. The view is
 * saved before the move, and a ServerException is shown to the user as an error dialog.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.dialogs.movetosubmap.MoveToSubmapDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Command to select the <CODE>Move Items To Submap</CODE> menu entry. 
 *
 */
public class MoveToSubmapCommand
    extends GroupingCommand
{
    public MoveToSubmapCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        super(parentFactory, parentFrame);
    }
    

    protected void processGroupingCommand(final Vector currentSelection)
    {
        final ArrayList itemsToMove = getNodeAndSubmapIDs(currentSelection);
        final GMap currentMap =
            ((MapViewDirector)m_parentFrame.getActiveViewDirector())
                .getActiveMapView().getCurrentMap();
        
        // For example, if the current map is a submap inside subnet map S, the root is S's ID. If
        // the current map is S itself, or getSubnetMap returns null, the root stays the current
        // map's ID.
        final GMap subnetMap = currentMap.getSubnetMap();
        // This is both the default choice in the dialog and the source submap of the move, so the
        // cast assumes the current map's ID is a DRSubmapID.
        final DRSubmapID defaultSubmapID =
            (DRSubmapID)currentMap.getDatabaseItemID();

        DRSubmapID rootSubmapID = defaultSubmapID;
        if (subnetMap != null &&
            !currentMap.equals(subnetMap))
        {
            rootSubmapID = (DRSubmapID)subnetMap.getDatabaseItemID();
        }
        
        final DRSubmapID submapToMoveToID =
            MoveToSubmapDlg.getSubmapToAddNodesTo(m_parentFrame,
                                                  m_parentComponent,
                                                  itemsToMove,
                                                  rootSubmapID,
                                                  defaultSubmapID);
        // A null result, or picking the submap the items already sit in, skips both saveView and
        // the server call.
        if (submapToMoveToID != null &&
            !submapToMoveToID.equals(defaultSubmapID))
        {
            ((MapViewDirector)m_parentFrame.getActiveViewDirector())
                .getActiveMapView().saveView();
            
            // The server command object is looked up by its fully qualified class name and must
            // implement DatabaseInterface.
            final DatabaseInterface dbInterface =
                (DatabaseInterface)m_parentFrame.getServer()
                                    .getServerCmdObj(
                                        "com.calvavex.wsd.tns.server.commands."
                                        + "database.DatabaseSrvCommand");
            try
            {
                dbInterface.moveItemsBetweenSubmaps(itemsToMove,
                                                    defaultSubmapID,
                                                    submapToMoveToID); 
            }
            catch (ServerException e)
            {
                // Only ServerException is caught here; any other exception from the move
                // propagates to the caller.
                JOptionPane.showMessageDialog(null,
                                              "Moving the items to the submap failed: "
                                              + e.getMessage(),
                                              "Move Items To Submap",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    
    /**
     * Collects the database IDs of the selected nodes and submaps.
     * 
     * @param currentSelection  the selected map items
     * @return  the IDs of the items to move
     */
    private ArrayList getNodeAndSubmapIDs(Vector currentSelection)
    {
        // The selection size is used as an upper bound for the capacity, because items get
        // filtered out below.
        final ArrayList itemsToMove = new ArrayList(currentSelection.size());
        final Iterator iterator = currentSelection.iterator();
        while (iterator.hasNext())
        {
            // Get the type of the object...
            final ViewItem item = (ViewItem)iterator.next();
            // Every GBTCloud is skipped, including the wireless client clouds that
            // GroupingCommand.execute added to the selection.
            if (item instanceof GBTCloud)
            {
                continue;
            }
            
            final DRItemID itemID = item.getDatabaseItemID();
            // Items without a database ID are left out rather than causing an error.
            if (itemID != null)
            {
                final int type = itemID.getType();
                // only item types 1 and 3 are moved
                if (type == 1 ||
                    type == 3)
                {
                    itemsToMove.add(itemID);
                }
            }
        }
        // The list may be empty, for example when only clouds were selected, and it is still
        // passed to the dialog.
        return itemsToMove;
    }
}
