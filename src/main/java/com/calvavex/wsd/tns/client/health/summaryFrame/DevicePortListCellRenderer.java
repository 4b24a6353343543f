package com.calvavex.wsd.tns.client.health.summaryFrame;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This is the cell renderer for the JTree in the MonitorSummaryFrame
 * that displays items (ClientHealthObjectIfcs).  It is an extension of
 * DefaultTreeCellRenderer to make the selection of rendering objects easier.
 */
public class DevicePortListCellRenderer extends DefaultTreeCellRenderer
{
    private ResourceBundle m_rb;

    /**
     * Basic constructor.
     *
     * @param rb the ResourceBundle for this cell to utilize when
     *            configuring icons.
     */
    public DevicePortListCellRenderer (ResourceBundle rb)
    {
        super ();
        m_rb = rb;
    }

    /**
     * Sets the value of the current tree cell to value.
     * If <code>sel</code> is true, the component will be
     * drawn as a selected item using the colors from selectionForeground
     * and selectionBackground.
     * <strong>Note:</strong>  This overrides
     * <code>TreeCellRenderer.getTreeCellRendererComponent</code>.
     *
     * @param tree the <code>JTree</code>
     * @param value the value to assign to the cell, which has health object
     *            data embedded within
     * @param hasFocus if true, renders the cell specially
     *            (and the selection border, too)
     * @param expanded if this node is expanded
     * @param leaf if this node is a leaf operator, the boolean to use
     *            determines the icon for this node.
     * @param row the row index of the node being rendered
     * @param sel true if the node is selected
     *
     * @return the Component <code>class</code> that renders the data
     */
    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) 
    {
        ClientHealthObjectIfc healthObj = null;

        // A null value is shown as the waiting message in a fresh label rather than in this
        // renderer.
        if (value == null)
        {
            return new JLabel(ResourceFormatter.get(m_rb, "waitingMessage"));
        }
        if (value instanceof ClientHealthObjectIfc)
        {
            healthObj = (ClientHealthObjectIfc)value;
        }
        else
        {
            // Any value that is not a health object is taken to be a DeviceAndPorts, whose device
            // may still be null.
            DeviceAndPorts d = (DeviceAndPorts)value;
            healthObj = d.device;
        }
        // Even though it seems that we will always get a client health
        // object, this will verify that assumption and create a label
        // for display to the user that the desired data is not yet
        // available.  In addition, the DefaultTreeCellRenderer contains
        // properties and during the rendering, method calls are made to
        // set the desired values for those properties.
        if (healthObj == null)
        {
            return new JLabel(ResourceFormatter.get(m_rb, "waitingMessage"));
        }

        HealthItemDetails details = healthObj.getHealthItemDetails();
                              
        // Set the text.
        setEnabled(tree.isEnabled());
        // The cell text is the health item's name from its details.
        setText(details.getName());                   

        // Text color follows the selection flag, since this one instance renders every row.
        if (sel) {
            setForeground(getTextSelectionColor());
        } 
        else 
        {
            setForeground(getTextNonSelectionColor());
        }

        // Set the icon
        if (leaf)
        {
            // Only the inactive icon set is used here; leaf and expanded just pick which of the
            // three.
            setIcon(ResourceFormatter.getImage(m_rb, "inactiveLeaf"));
        }
        else if (expanded)
        {
            setIcon(ResourceFormatter.getImage(m_rb, "inactiveOpen"));
        }
        else
        {
            setIcon(ResourceFormatter.getImage(m_rb, "inactiveClosed"));
        }

        // The inherited selected field drives the selection background when painting and must
        // match sel on every call.
        selected = sel;
        // The same component is returned for every cell, so each property above must be set again
        // on each call.
        return this;
    }
}
