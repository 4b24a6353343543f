package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base for commands that act on a group of selected map items. execute adjusts and validates a
 * copy of the selection before handing it to processGroupingCommand.
 */
public abstract class GroupingCommand
    extends ClientCommand
{
    private static final String RESBUNDLE_NAME =
        "com/calvavex/wsd/tns/client/map/bvc/BTGUI";
    private ResourceHandler resources;
    

    public GroupingCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        super(parentFactory, parentFrame, OPEN_DOCUMENT_COMMAND);
        resources = ResourceHandler.getResourceHandler(RESBUNDLE_NAME);
    }
    

    public void execute(Point atLocation)
    {
        // Nothing is done while the lockout check reports the command as locked out.
        if (checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_GROUP_DEVICES))
        {
            return;
        }
        
        // get a clone of the selection and add wireless cloud(s) to it if needed
        final Vector currentSelection =
            (Vector)getCurrentSelection().getSelection().clone();
        // DO NOT USE the variable 'currentSelection' before this function call
        addWirelessClouds(currentSelection);
        if (currentSelection != null &&
            selectionOk(currentSelection))
        {
            // Subclasses get the cloned selection, so they may remove items from it without
            // changing the view's own selection.
            processGroupingCommand(currentSelection);
        }
    }

    
    /**
     * Concrete subclasses will implement specific behavior
     * through this method.
     */
    protected abstract void processGroupingCommand(
        Vector currentSelection);

    
    /**
     * This method is called to check the command's
     * state.  If a command is part of the command and user interface
     * (if the command is a member of menus and/or toolbars), it can
     * override this method to set its state.
     *
     * @return boolean indicating if the instance is enabled or not
     */
    public boolean checkState()
    {
        // See how many items are currently selected.
        int numitems = 0;
        int numsubnets = 0;
        int numrouters = 0;

        // Disabled whenever the active view director rejects the command, before the selection is
        // looked at.
        if (m_parentFrame.getActiveViewDirector() == null || !m_parentFrame.getActiveViewDirector().checkCommandState(this))
        {
            setEnabled(false);
            return false;
        }

        final Vector v = getCurrentSelection().getSelection();
        if (v != null)
        {
            GDevice device = null;
            for (int i = 0; i < v.size(); i++)
            {
                // The loop stops at the first routing device or the first submap, so later items
                // are never examined. Clouds and other objects are skipped without being counted.
                final GNetObject gno = (GNetObject)v.get(i);
                if ((gno instanceof GDevice) && !(gno instanceof GBTCloud))
                {
                    numitems++;
                    device = (GDevice)gno;
                    if (device.isRouting())
                    {
                        numrouters++;
                        break;
                    }
                }
                else if (gno instanceof GSubMap)
                {
                    numitems++;
                    if (gno instanceof GBTSubnet)
                    {
                        numsubnets++;
                    }
                    break;
                }
            }
        }

        // For example, two plain devices give numitems 2 and enable the command. A plain device
        // followed by a GBTSubnet gives numsubnets 1 and disables it.
        if (numitems >= 1 &&
            numsubnets == 0 &&
            numrouters == 0)
        {
            setEnabled(true);
            return true;
        }
        else
        {
            setEnabled(false);
            return false;
        }
    }

    
    /**
     * True only if every GNetObject in the list sits directly on the visible map. An empty list,
     * or one with no GNetObject, also returns false and shows the error.
     */
    private boolean selectionOk(Vector selectionList)
    {
        // Don't allow items of a submap which is nested deep from submap
        // which hierarchically is inside root map
        // Check every object's getParentMap().getDatabaseItemID()
        // with currently visible map's id.
        // If at least one can't be found, then new Submap can't be created.

        boolean selectionOK = false;
        final GMap currVisMap =
            ((MapViewDirector)m_parentFrame.getActiveViewDirector())
                .getActiveMapView()
                .getCurrentMap();
        // the first object that fails the test breaks out of loop
        for (Iterator iterator = selectionList.iterator(); iterator.hasNext();)
        {
            Object mapItem = iterator.next();
            // skip anything that is not a map object
            if (!(mapItem instanceof GNetObject))
            {
                continue;
            }
            
            // Maps are compared by equals on their database IDs, not by object identity.
            selectionOK =
                (((GNetObject)mapItem).getParentMap().getDatabaseItemID()
                                        .equals(currVisMap.getDatabaseItemID()));
            if (!selectionOK)
            {
                break;
            }
        }

        if (!selectionOK)
        {
            // display an error message
            App.GetInstance().beep();
            String errMsg =
                Command.getResourceString(this,
                                          resources,
                                          "IDS_MSG_GRPCMD_BADSEL",
                                          true);
            OptionPane.showMessageDialog(m_parentFrame,
                                         errMsg,
                                         OptionPane.WARNING_MESSAGE);
        }
        return selectionOK;
    }

    
    /**
     * Removes wireless client clouds from the selection and adds back
     * the wireless client clouds linked to selected wireless devices.
     *
     * @param selectionList  the selection to adjust
     */
    private void addWirelessClouds(final Vector selectionList)
    {
        // the selected devices that are nodes
        final Vector nodes = new Vector();
        // wireless cloud is itself a node, remove it from the list
        final Vector removeClouds = new Vector();
        if (selectionList != null)
        {
            for (final Iterator selIter = selectionList.iterator();
                                    selIter.hasNext(); )
            {
                final GNetObject mapObj = (GNetObject)selIter.next();
                if (mapObj instanceof GDevice)
                {
                    final GDevice device = (GDevice)mapObj;
                    if (device instanceof GBTCloud)
                    {
                        final GBTCloud cloud = (GBTCloud)device;
                        if (cloud.isWirelessClientsCloud())
                        {
                            // Selected wireless clouds are always taken out. Only clouds linked to
                            // a selected device of generic type 8 are added back.
                            removeClouds.add(cloud);
                            // doesnt matter what it is now
                            continue;
                        }
                    }
                    final Object itemID = device.getDatabaseItemID();
                    // take only those nodes that are not part of a Link or
                    // Netelement
                    if (itemID instanceof DRNodeID)
                    {
                        // Only devices whose ID is a DRNodeID are searched for linked clouds.
                        nodes.add(device);
                    }
                }
            }
        }
        // remove clouds from the selection list if there are any
        if (removeClouds.size() > 0)
        {
            // Removal waits until after the loop so the list is not changed while it is being
            // iterated.
            selectionList.removeAll(removeClouds);
        }
        if (nodes.size() > 0)
        {
            for (final Iterator nodeIter = nodes.iterator(); nodeIter.hasNext(); )
            {
                final GDevice currDevice = (GDevice)nodeIter.next();
                // only devices of generic type 8 can have wireless client clouds
                if (currDevice.getGenericType() == 8)
                {
                    final int numLinks = currDevice.getNumLinks();
                    for (int j = 0; j < numLinks; ++j)
                    {
                        final GConnLink link = currDevice.getLink(j);
                        final GNode node = link.getOtherNode(currDevice);
                        if (node instanceof GBTCloud)
                        {
                            // verify it is a wireless client cloud
                            final GBTCloud cloud = (GBTCloud)node;
                            if (cloud.isWirelessClientsCloud())
                            {
                                // Clouds that are added back go to the end of the list, after the
                                // remaining user selection.
                                selectionList.add(cloud);
                            }
                        }
                    }
                }
            }
        }
    }
}
