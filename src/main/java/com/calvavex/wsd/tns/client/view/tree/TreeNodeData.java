package com.calvavex.wsd.tns.client.view.tree;

import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.data.ViewGroupInfo;
import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.client.view.model.ViewModel;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;


/**
 * a piece of user data for the jtree
 * that will end up on every node. not very interesting
 * it's basically just a ViewGroupID and some info about the ViewGroup.
 * TreeViewCellRenderer works away with these objects
 */
public class
TreeNodeData extends ViewItem
{
    /**
     * model view
     */
    private ViewModel m_viewModel;

    /**
     * constructor
     */
    public
    TreeNodeData( ViewGroupID viewGroupID, TreeView treeView )
    {
        m_viewModel = treeView.getModel();
        setViewItemID( viewGroupID );
        // Must follow setViewItemID, because getDatabaseItemID reads m_viewItemId and the model.
        // Stores null when the model has no info for the group.
        setDatabaseItemID( getDatabaseItemID() );
    }

    /**
     * returns the name of the viewgroup to the JTree
     */
    public String
    toString()
    {
        return getGroupName();
    }

    /**
     * returns the name of the viewgroup
     */
    public String
    getGroupName()
    {
        // Stays empty, never null, when the id is not a group or the model has no info for it, so
        // the JTree shows a blank label.
        String viewGroupName = "";
        if( m_viewItemId instanceof ViewGroupID )
        {
            ViewGroupInfo viewGroupInfo = m_viewModel.getViewGroupInfo( (ViewGroupID) m_viewItemId );
            if( viewGroupInfo != null )
                viewGroupName = viewGroupInfo.getGroupName();
        }
        return viewGroupName;
    }

    /**
     * returns the DRItemID of the viewgroup
     */
    public DRItemID
    getDatabaseItemID()
    {
        DRItemID itemID = null;
        if( m_viewItemId instanceof ViewGroupID )
        {
            ViewGroupInfo viewGroupInfo = m_viewModel.getViewGroupInfo( (ViewGroupID) m_viewItemId );
            if( viewGroupInfo != null )
                itemID = viewGroupInfo.getDatabaseId();
        }
        return itemID;
    }

    /**
     * Status changes are not passed on from tree nodes.
     */
    @Override
    protected void propogateStatus(int oldStatus, int newStatus) {

    }

}
