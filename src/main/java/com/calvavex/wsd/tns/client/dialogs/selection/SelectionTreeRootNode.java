/*
 * Builds the top level of a Swing selection tree from a Selection. explore() turns the selection's
 * top-level items into nodes through the factory, and gathers the items the selection reports as
 * missing under one extra branch. clear() empties the root and that branch and resets the explored
 * flag, so explore() can build the tree again. The root orders its children with a comparator that
 * keeps the missing-items branch after every other node, and getMissingItemNodes reads back the
 * nodes held by that branch.
 */
package com.calvavex.wsd.tns.client.dialogs.selection;

import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.MutableTreeNode;

/**
 * Root node for selection tree. Controls setup and teardown of tree data.
 */
public class SelectionTreeRootNode extends OrderedMutableTreeNode
{ 
    /**
     * Marker object for the missing items branch.
     */
    public static class MissingItemsMarker 
    {
        /**
         * Label read from the resource bundle at construction; toString returns it, so the tree
         * shows the branch with this text.
         */
        private String m_name;
        
        MissingItemsMarker()
        {
            ResourceBundle bundle = ResourceHandler.getBundle("com.calvavex.wsd.tns.client.dialogs.selection.SelectionDialog");
            m_name = bundle.getString("IDS_TREE_MissingItemsBranch");
        }
        public String toString() {return m_name;}
    }

    /**
     * Single shared instance; RootOrderComparator finds the branch by identity comparison with
     * this object, so the missing-items node must carry it as user object.
     */
    public static final MissingItemsMarker MISSING_ITEMS_MARKER = new MissingItemsMarker();

    protected Selection                     m_selection;
    /**
     * Created once per root and reused across clear and explore cycles; clear removes only its
     * children.
     */
    protected OrderedMutableTreeNode        m_missingItemsNode = new OrderedMutableTreeNode(MISSING_ITEMS_MARKER);
    protected SelectionTreeNodeFactory      m_nodeFactory;
    protected boolean                       m_bIsExplored;

    public SelectionTreeRootNode(Selection selection, SelectionTreeNodeFactory nodeFactory) 
    { 
        super(new RootOrderComparator());
        m_selection = selection;
        m_nodeFactory = nodeFactory;
        m_bIsExplored = false;
    }
    
    public boolean isExplored() { return m_bIsExplored; }
    public void explore() 
    {
        List childItems = getTopLevelSelectionItems();
        List missingItems = Arrays.asList(getMissingItems());
        
        // Filter to removed invalid items
        ArrayList presentChildItems = new ArrayList();
        Iterator children = childItems.iterator();
        while(children.hasNext()) {
            SelectionItem item = (SelectionItem)children.next();
            // Drops items the selection also reports as missing (matched by equals through
            // List.contains) and items with a null ID; for example, top-level [A, B, C] with
            // missing [B] gives [A, C].
            if(!(missingItems.contains(item)) && item.getItemID() != null) {
                presentChildItems.add(item);
            }
        }
        
        // "Real" Children
        if(presentChildItems.size() > 0)
        {
            List itemNodes = m_nodeFactory.createSelectionTreeNodesFromItems(presentChildItems);
            int length = itemNodes.size();
            for(int i = 0; i < length; ++i)
            {
                add((MutableTreeNode)itemNodes.get(i));
            }
        }

        // The branch is added only when at least one item is missing, so an empty missing list
        // leaves no branch in the tree.
        if(missingItems.size() > 0)
        {
            // "Missing" Children 
            add(m_missingItemsNode);
            int length = missingItems.size();
            for(int i = 0; i < length; ++i)
            {
                SelectionItem missingItem = (SelectionItem)missingItems.get(i);
                // Missing items get plain nodes with null node info instead of nodes built by the
                // factory.
                m_missingItemsNode.add(new SelectionTreeNode(null, missingItem));
            }
        }
        m_bIsExplored = true;
    }
    public void clear() 
    {
        // The branch's children are removed as well as the branch itself, so the reused branch
        // starts empty on the next explore.
        m_missingItemsNode.removeAllChildren();
        removeAllChildren();
        m_bIsExplored = false;
    }
    protected List      getTopLevelSelectionItems() {return m_selection.getTopLevelItems();}
    
    public SelectionItem[] getMissingItems() { return m_selection.getMissingItems(); }
    public SelectionTreeNode[] getMissingItemNodes() 
    {
        // Gives an empty array when the branch has no children, as before explore or after clear.
        int count = m_missingItemsNode.getChildCount();
        SelectionTreeNode[] nodes = new SelectionTreeNode[count];
        for(int i = 0; i < count; ++i) nodes[i] = (SelectionTreeNode)m_missingItemsNode.getChildAt(i);
        return nodes;
    }

    /**
     * Comparator which always returns the Missing Items node last.
     */
    static class RootOrderComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            OrderedMutableTreeNode node1 = (OrderedMutableTreeNode)o1;
            OrderedMutableTreeNode node2 = (OrderedMutableTreeNode)o2;

            // node1 is checked first, so two markers compare as 1; otherwise the marker sorts
            // after any node, and other pairs fall back to the nodes' own compareTo.
            if(node1.getUserObject() == MISSING_ITEMS_MARKER)return 1;
            if(node2.getUserObject() == MISSING_ITEMS_MARKER)return -1;
            
            return node1.compareTo(node2);
        }
    }
}
