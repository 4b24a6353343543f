package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Custom selection model for the port selection tree and table.
 *
 */

public class PortSelectionModel extends DefaultTreeSelectionModel
{
	/**
     * Set path selection, replacing current selection
     *
     * @param paths selection paths
     */
    
    public void setSelectionPaths(TreePath[] paths)
    {
    	// Both entry points filter first, so disallowed nodes never enter the selection.
    	super.setSelectionPaths(filterPaths(paths));
    }

	/**
     * Add paths to path selection
     *
     * @param paths selection paths
     */
    
    public void addSelectionPaths(TreePath[] paths)
    {
    	super.addSelectionPaths(filterPaths(paths));
    }

	/**
	 * Filter out paths that we don't handle.
	 * Only nodes of item type 1, 4 or 0 and port
	 * group nodes may be selected.
	 * 
	 * @param paths selection paths
	 */
	
    protected TreePath[] filterPaths(TreePath[] paths)
    {
		// Filter out invalid paths if necessary
		
		TreePath[] filteredPaths = null;
		boolean valid = true;
		
		// The first pass only checks. When every path is acceptable, the caller's array is
		// returned unchanged with no copy. A null array is returned as null, which clears the
		// selection when set and adds nothing when added.
		for (int i=0; paths != null && i<paths.length; i++) {
			TreePath path = paths[i];
			if (path.getLastPathComponent() instanceof SelectionTreeNode) {
				SelectionTreeNode node = (SelectionTreeNode)path.getLastPathComponent();
				if (node.getType()!=1 &&
					node.getType()!=4 &&
					node.getType()!=0 &&
					!(node instanceof PortSelectionAggregateLinkNode)) {
					valid = false;
					break;
				}
			} else {
				valid = false;
				break;
			}
		}
			
		// Rebuilds the array keeping only type 1, 4 and 0 nodes and aggregation nodes. Components
		// that are not SelectionTreeNodes are dropped, so the result may be empty.
		if (!valid) {
			List filter = new ArrayList();
			for (int i=0; i<paths.length; i++) {
				TreePath path = paths[i];
				if (path.getLastPathComponent() instanceof SelectionTreeNode) {
					SelectionTreeNode node = (SelectionTreeNode)path.getLastPathComponent();
					if (node.getType()==1 ||
						node.getType()==4 ||
						node.getType()==0 ||
						node instanceof PortSelectionAggregateLinkNode) {
						filter.add(path);
					}
				}
			}		
			filteredPaths = (TreePath[])filter.toArray(new TreePath[filter.size()]);
		} else {			
			filteredPaths = paths;
		}
		
		return filteredPaths;
	}
}
