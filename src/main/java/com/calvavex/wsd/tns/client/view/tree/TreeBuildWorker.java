package com.calvavex.wsd.tns.client.view.tree;

import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.client.view.model.ViewModel;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * implements Worker to build the
 * content of the TreeView from the Model
 */
class
TreeBuildWorker extends SwingWorker
{
    /**
     * parent treeview
     */
    private final TreeView treeView;

    /**
     * constructor
     */
    TreeBuildWorker( TreeView treeView )
    {
        this.treeView = treeView;
    }

    /**
     * build the tree in this thread which we can
     * then display in the swing thread
     */
    public Object
    construct()
    {
        // create the root node to contain viewable items
        ViewGroupID viewGroupID = (ViewGroupID)treeView.m_viewModel.getViewGroupInfo( ViewModel.GROUP_DEVICE_GROUPS ).getId();
        // The root holds the device-groups group, so the model must have info for it.
        TreeNodeData treeNodeData = new TreeNodeData( viewGroupID, treeView );
        // m_root now points at the new, still detached tree. The JTree keeps showing the old model
        // root until finished().
        treeView.m_root = new DefaultMutableTreeNode( treeNodeData );

        // now build the tree
        treeView.buildTree( treeView.m_root );

        // finished reads m_root instead of this result.
        return null;    // return value not used.
    }

    /**
     * now that our tree is built, we can replace the tree model with the
     * new one
     */
    public void
    finished()
    {
        // update the treemodel root from the new tree
        treeView.m_treeModel.setRoot( treeView.m_root );

        // make the tree visible...
        treeView.m_tree.setRootVisible( true );

        // all views navigate to the top
        treeView.m_viewNotifier.fireNavigateToItem( this, ((TreeNodeData)treeView.m_root.getUserObject()).getViewItemID() );
        // By this point the new root is installed and visible, and all views have been sent to it.
        super.finished();
    }
}
