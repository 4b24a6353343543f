/*
 * Represents one device in the device selection tree, holding its physical ID and two support
 * flags that drive isSupported and a localized details text. Expansion is lazy: explore runs the
 * base class exploration, then appends whatever children the device node factory returns for this
 * node. Until it is explored, the node reports itself as a non-leaf, so the tree offers to expand
 * it even if no children arrive.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.device;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhysicalID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.MutableTreeNode;

/**
 * Class for representing a single device.
 */
public class DeviceSelectionDeviceNode extends SelectionTreeNode
{
    protected DRPhysicalID                  m_physicalId;
    protected boolean                       m_bIsHardwareSupported;
    protected boolean                       m_bIsSoftwareSupported;
    protected DeviceSelectionNodeFactory    m_nodeFactory;
    /**
     * Loaded for each node in the constructor; only getDetails reads it.
     */
    private ResourceBundle                  m_rb;

    public DeviceSelectionDeviceNode(DRNodeInfo nodeInfo, SelectionItem selectionItem, 
        DRPhysicalID physicalId, boolean bIsHardwareSupported, boolean bIsSoftwareSupported, 
        DeviceSelectionNodeFactory nodeFactory)
    {
        super(nodeInfo, selectionItem);
        m_physicalId            = physicalId;
        m_bIsHardwareSupported  = bIsHardwareSupported;
        m_bIsSoftwareSupported  = bIsSoftwareSupported;
        m_nodeFactory           = nodeFactory;
        m_rb = ResourceHandler.getBundle("com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionDialog");

    }
    
    /**
     * A device counts as supported only when both flags are true.
     */
    public boolean                  isSupported()               { return m_bIsHardwareSupported && m_bIsSoftwareSupported ; }
    public DRPhysicalID             getPhysicalId()             { return m_physicalId; }    
    public String                   getDetails() 
    { 
        String retVal = null;
        // Hardware support is checked first, so a device lacking both gets the unsupported text; a
        // fully supported device yields an empty string, not null.
        if(!m_bIsHardwareSupported)retVal = m_rb.getString("IDS_DeviceNode_Unsupported");
        else if(!m_bIsSoftwareSupported) retVal = m_rb.getString("IDS_DeviceNode_UpdateAgent");
        else retVal = "";
        
        return retVal;
    }    

    /// Tree methods
    public boolean                  getAllowsChildren()         
    { 
        return true; 
    }
    public boolean                  isLeaf()
    {
        // An unexplored node is never a leaf, so the tree offers expansion; after exploring, a
        // node with no children becomes a leaf.
        return isExplored() && getChildCount() == 0;
    }
    public void                     explore()
    {
        // The guard skips both steps while isExplored is true, so repeat calls add no duplicate
        // children.
        if(!isExplored())
        {
            super.explore();
            createChildren();
        }
    }
    /** 
     * Adds the children supplied by the node factory.
     */
    protected void createChildren()
    {
        // The factory decides the children from this node; each returned element must be a
        // MutableTreeNode, or the cast below fails.
        List children = m_nodeFactory.getChildren(this);
        Iterator it = children.iterator();
        while(it.hasNext()) add((MutableTreeNode)it.next());
    }
}
