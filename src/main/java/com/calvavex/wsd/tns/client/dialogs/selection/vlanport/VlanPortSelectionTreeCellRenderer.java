/*
 * Chooses the icon for each node in a VLAN port selection tree, adding a tagged-port icon to the
 * selected and unselected icons inherited from the port selection renderer. Selected item nodes
 * whose port item is tagged get the tagged icon, other selected item nodes the selected icon, and
 * unselected item nodes the unselected icon.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.vlanport;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionTreeCellRenderer;
import com.calvavex.wsd.tns.server.framework.datarep.selection.PortItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.VlanNodePortSelection;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.Icon;

public class VlanPortSelectionTreeCellRenderer extends PortSelectionTreeCellRenderer
{
    protected Icon m_taggedIcon;

    public VlanPortSelectionTreeCellRenderer()
    {
        super();
        // The icon is read from the same resource bundle as the VLAN port selection dialog.
        ResourceHandler res = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.client.dialogs.selection.vlanport.VlanPortSelectionDialog" );
        m_taggedIcon = res.getImage( "IDS_PortNode_TaggedIcon" );
    }

    /**
     * Returns null for nodes without item info or whose type is not 0, so only item nodes get an
     * icon.
     */
    public Icon getIcon( SelectionTreeNode node )
    {
        Icon icon = null;
        if ( node.getItemInfo() != null )
        {
            // type 0 marks an item node
            if ( node.getType() == 0 )
            {
                if ( node.isSelected() )
                {
                    // Assumes the selection item of a selected item node is a PortItem; any other
                    // type fails this cast.
                    PortItem portItem = (PortItem)node.getSelectionItem();
                    if ( VlanNodePortSelection.isTagged(portItem) )
                    {
                        icon = m_taggedIcon;
                    }
                    else
                    {
                        icon = m_selectedIcon;
                    }
                }
                else
                {
                    icon = m_unselectedIcon;
                }
            }
        }
        return icon;
    }
}
