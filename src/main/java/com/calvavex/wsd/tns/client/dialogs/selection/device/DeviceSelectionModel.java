package com.calvavex.wsd.tns.client.dialogs.selection.device;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Tree selection model that admits only paths ending in a SelectionTreeNode of type 1. Both bulk
 * setters pass their paths through filterPaths.
 */
public class DeviceSelectionModel
    extends DefaultTreeSelectionModel
{
    public void setSelectionPaths( TreePath[] paths )
    {
        super.setSelectionPaths( filterPaths( paths ) );
    }

    public void addSelectionPaths( TreePath[] paths )
    {
        super.addSelectionPaths( filterPaths( paths ) );
    }

    /** Keeps only the paths that end in a device node (type 1). */
    protected TreePath[] filterPaths( TreePath[] paths )
    {
        // When every path qualifies, the same array is passed on uncopied. Otherwise a new array
        // holds the qualifying paths in order, possibly none. Example: [device, submap, device]
        // gives [device, device]. A null array is returned as null, which clears the selection when
        // set and adds nothing when added.
        TreePath[] filteredPaths = null;

        boolean valid = true;
        for ( int i = 0; paths != null && i < paths.length; i++ ) {
            TreePath path = paths[i];
            if ( !(path.getLastPathComponent() instanceof SelectionTreeNode) ) {
                valid = false;
                break;
            }

            SelectionTreeNode node = (SelectionTreeNode)path.getLastPathComponent();

            if ( node.getType() != 1 ) {
                valid = false;
                break;
            }
        }

        if ( !valid ) {
            List filter = new ArrayList();

            for ( int i = 0; i < paths.length; i++ ) {
                TreePath path = paths[i];
                if ( path.getLastPathComponent() instanceof SelectionTreeNode ) {
                    SelectionTreeNode node = (SelectionTreeNode)path.getLastPathComponent();

                    if ( node.getType() == 1 ) {
                        filter.add( path );
                    }
                }
            }

            filteredPaths = (TreePath[])filter.toArray( new TreePath[filter.size()] );
        } else {
            filteredPaths = paths;
        }

        return filteredPaths;
    }
}
