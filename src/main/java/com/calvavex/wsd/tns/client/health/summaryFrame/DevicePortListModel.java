package com.calvavex.wsd.tns.client.health.summaryFrame;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is the TreeModel for the JTree used in the
 * MonitorSummaryFrame.  It returns a DeviceAndPorts class which
 * is an artificial class used just in the JTree in the MonitorSummaryFrame.
 */
public class DevicePortListModel implements TreeModel
{
    /**
     * Children are fetched once, when this model is built; getChild and getChildCount read the
     * stored arrays and never query the device again.
     */
    private DeviceAndPorts m_parent = null;

    /**
     * This takes a ClientHealthObjectIfc for a device and builds
     * the tree of its ports and internal devices, which the JTree
     * can then enumerate.
     *
     * @param obj a ClientHealthObjectIfc that can get the ports
     *            of this device
     */
    public DevicePortListModel(ClientHealthObjectIfc obj)
    {
        m_parent = new DeviceAndPorts(obj);
    }

    /**
     * Returns the root of the tree, or a waiting message if there
     * is no root.
     *
     * @return  the root of the tree
     */
    public Object getRoot()
    {
        if (m_parent == null)
        {
            return new String("Waiting ...");
        }
        return (Object)m_parent;
    }

    /**
     * Returns the child of <I>parent</I> at index <I>index</I> in the parent's
     * child array.  <I>parent</I> must be a node previously obtained from
     * this data source. This should not return null if <i>index</i>
     * is a valid index for <i>parent</i> (that is <i>index</i> >= 0 &&
     * <i>index</i> < getChildCount(<i>parent</i>)).
     *
     * @param   parent  a node in the tree, obtained from this data source
     * @return  the child of <I>parent</I> at index <I>index</I>
     */
    public Object getChild(Object parent, int index)
    {
        // Ports come first, then internal devices. With 3 ports and 2 internal devices, index 3
        // maps to internalDevices[0] and index 4 to internalDevices[1].
        DeviceAndPorts p = (DeviceAndPorts)parent;

        if (index < p.portCount)
        {
            return p.ports[index];
        }
        else
        {
            return p.internalDevices[index - p.portCount];
        }
    }

    /**
     * Returns the number of children of <I>parent</I>.  Returns 0 if the node
     * is a leaf or if it has no children.  <I>parent</I> must be a node
     * previously obtained from this data source.
     *
     * @param   parent  a node in the tree, obtained from this data source
     * @return  the number of children of the node <I>parent</I>
     */
    public int getChildCount(Object parent)
    {
        // Ports are plain health objects and have no children here; only DeviceAndPorts nodes do.
        if (!(parent instanceof DeviceAndPorts))
        {
            return 0;
        }

        DeviceAndPorts p = (DeviceAndPorts)parent;
        // This total must agree with the index layout used in getChild.
        return (p.internalDeviceCount + p.portCount);
    }

    /**
     * Returns true if <I>node</I> is a leaf.  It is possible for this method
     * to return false even if <i>node</i> has no children.
     * A directory in a filesystem, for example,
     * may contain no files; the node representing
     * the directory is not a leaf, but it also has no children.
     *
     * @param   node    a node in the tree, obtained from this data source
     * @return  true if <I>node</I> is a leaf
     */
    public boolean isLeaf(Object node)
    {
        // Must agree with getChildCount: a DeviceAndPorts is never a leaf, even with zero
        // children, so it gets a folder icon instead of a leaf icon.
        if (node instanceof DeviceAndPorts)
        {
            return false;
        }
        return true;
    }

    /**
     * Messaged when the user has altered the value of the object identified
     * by <I>path</I> to <I>newValue</I>.
     *
     * @param path path to the node that the user has altered.
     * @param newValue the new value from the TreeCellEditor.
     */
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // There is no reason to do implement anything in this method:
        // this tree is a data source only: these nodes are never edited.
    }

    /**
     * Returns the index of <I>child</I> in <I>parent</I>.
     *
     * @param   parent  a note in the tree, obtained from this data source
     * @param   child   the node we are interested in
     * @return  the index of the child in the parent, or 0
     *          if <I>child</I> is not a child of <I>parent</I>.
     */
    public int getIndexOfChild(Object parent, Object child)
    {
        // Same layout as getChild: ports first, then internal devices shifted by portCount.
        DeviceAndPorts p = (DeviceAndPorts)parent;
        getChildCount(parent);

        for (int x=0; x<p.portCount; x++)
        {
            if (child.equals(p.ports[x]))
            {
                return x;
            }
        }

        for (int x=0; x<p.internalDeviceCount; x++)
        {
            if (child.equals(p.internalDevices[x]))
            {
                return (x + p.portCount);
            }
        }

        // A child that is not found gives the same 0 as the first child.
        return 0;
    }

     /**
      * This returns the set of ClientHealthObjects containing the
      * monitors of the given tree object.
      * These objects are returned to populate the Vector model of the JTable
      * in the SummaryTablePanel.
      *
      * @param obj The object from the JTree whose monitors are wanted.
      * @return a Vector of new copies of the ClientHealthObjects containing
      *         the monitor info, or null if there are none.
      */
     public Vector getMonitorsFor(Object obj)
     {
         // Stays null, not an empty Vector, when there is no device or the device returns no
         // children array.
         Vector returnedMonitors = null;
         ClientHealthObjectIfc[] monitors = getChoMonitorsFor(obj);
         if (monitors != null)
         {
             int monitorCount = monitors.length;
             returnedMonitors = new Vector(monitorCount);
             for (int x=0; x<monitorCount; x++)
             {
                 // Each monitor is wrapped in a new ClientHealthObject with its details set from
                 // the monitor, so the table holds its own objects rather than the tree's.
                 ClientHealthObject c = new ClientHealthObject(monitors[x]);
                 c.setDetails(monitors[x].getHealthItemDetails());
                 returnedMonitors.addElement(c);
             }
         }

         return returnedMonitors;
     }

    /**
     * This method returns an array of the health objects representing the
     * monitors displayed by the JTable, before they are converted to
     * ClientHealthObject objects.
     *
     * @param obj the object from the JTree containing this information.
     */
    private ClientHealthObjectIfc[] getChoMonitorsFor(Object obj)
    {
        ClientHealthObjectIfc healthObj = null;

        // A health object from the tree is used as is; anything else must be a DeviceAndPorts, and
        // a null device gives null.
        if (obj instanceof ClientHealthObjectIfc)
        {
            healthObj = (ClientHealthObjectIfc)obj;
        }
        else
        {
            DeviceAndPorts p = (DeviceAndPorts) obj;
            healthObj = p.device;
        }

        if (healthObj != null)
        {
            // Get a list of the monitors now
             return healthObj.getClientVisibleChildren(ClientHealthObjectIfc.CHILD_MONITOR, ClientHealthObjectIfc.HEALTH_BAR);
        }
        return null;
    }

    /**
     * Tells whether the given monitor is among the monitors of the
     * given tree object.
     *
     * @param o Should be a ClientHealthObjectIfc or DeviceAndPorts containing
     *            the intended parent of the monitor.
     * @param monitor Does the given monitor exist as a child of the data
     *            represented in o?
     * @return true if the given monitor is in intended parent.
     */
    public boolean doesObjectContainMonitor (Object o, HealthObjectID monitor)
    {
        // Monitors are fetched from the device again on every call, not taken from the stored tree
        // arrays. Matching is by HealthObjectID equality.
        ClientHealthObjectIfc[] monitors = getChoMonitorsFor(o);
        if (monitors == null)
        {
            return false;
        }
        for (int i=0; i<monitors.length; i++)
        {
            if (monitors[i].getHealthObjectID().equals(monitor))
            {
                return true;
            }
        }

        // Didn't find it.
        return false;
    }

    //==============================================================
    // Remaining methods are used for model notifications etc...
    //==============================================================

   /**
    * Adds a listener for the TreeModelEvent posted after the tree changes.
    *
    * @param    l       the listener to add
    * @see #removeTreeModelListener
    */
   public void addTreeModelListener(TreeModelListener l)
   {
       // Do nothing: no listeners are called.
   }

    /**
     * Removes a listener previously added with <B>addTreeModelListener()</B>.
     *
     * @see #addTreeModelListener
     * @param    l        the listener to remove
     */
    public void removeTreeModelListener(TreeModelListener l)
    {
        // Do nothing: no listeners are called.
    }
}
