package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.newdevice.NewDeviceDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalNodeFactory;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseIsIpUsedEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * NewDeviceCommand to create new devices
 */
public class NewDeviceCommand extends ClientCommand implements ClientCommandCallbackIf, ServerEventHandler
{
    private static Logger s_logger = Logger.getLogger(NewDeviceCommand.class.getName());

    /** The dialog whose details are being added */
    private NewDeviceDlg m_dlg;

    /** The subnets of the map, as the server last sent them */
    private Vector m_subnets;

    /** The node the server last sent */
    private DRNodeInfo m_nodeInfo;

    /** Whether the address last asked about is a device's already */
    private boolean m_isIpUsed;

    /**
     * Constructor
     * @param factory Factory which created this command
     * @param receiver Main window which will receive this command
     */
    public NewDeviceCommand(BVCFactory factory, BVCFrame receiver)
    {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    }
    
    /**
     * Handle the New Device command
     * 
     * @param handle Point on the map where the mouse was pressed
     */
    public void execute(Point handle)
    {
        // A new dialog is created on every execution, so no dialog state carries over between
        // uses.
        NewDeviceDlg newDeviceDlg = new NewDeviceDlg(m_parentFrame, m_parentFrame);
        newDeviceDlg.show();
        // The device is added on the client command queue, as its discovery waits on the server.
        if (newDeviceDlg.getResult() == NewDeviceDlg.OK_BUTTON)
        {
            m_dlg = newDeviceDlg;
            callbackInThread(getClientCmdQ(), this);
        }
    }

    /**
     * Adds the device of the dialog, or says why it was not added.
     */
    public void threadCallback()
    {
        DRIpAddress ip = new DRIpAddress();
        ip.setValue(m_dlg.getIpAddress());
        DRIpAddress mask = new DRIpAddress();
        mask.setValue(m_dlg.getSubnetMask());
        DRSubmapID submapID = (DRSubmapID)((MapViewDirector)m_parentFrame.getActiveViewDirector())
            .getActiveMapView().getCurrentMap().getDatabaseItemID();
        if (addDevice(m_parentFrame.getServer(), submapID, m_dlg.getName(), ip, mask,
                      m_dlg.getReadCommunity(), m_dlg.getWriteCommunity()) == null)
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/newdevice/NewDevice");
            OptionPane.showMessageDialog(getParentComponent(), rb.getString("IDS_LABEL_NotAdded"), OptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Adds a device as Add Device does, on the map shown, then gives it its address and
     * communities and discovers it there, as the address assignment of Properties does. The
     * discovery gives the device its type and places it on its subnet.
     *
     * @return the new device, or null if a device of the map has the address already or no
     * subnet of the map has this address and mask
     */
    DRNodeID addDevice(ServerSession server, DRSubmapID submapID, String name, DRIpAddress ip,
                       DRIpAddress mask, String readCommunity, String writeCommunity)
    {
        DRNodeID nodeID = null;
        try
        {
            DiscoClient c = DiscoClient.getInstance(server);
            // Each request is sent holding the lock that handleServerEvent needs, so its answer
            // comes after the wait. The merge answers on the Swing thread, outside the lock.
            synchronized (this)
            {
                DatabaseInterface dbi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                dbi.isIpUsed(ip, this);
                wait();
                dbi.getSubnets(this);
                wait();
                DRSubnetInfo subnet = null;
                for (int i = 0; i < m_subnets.size() && subnet == null; i++)
                {
                    DRSubnetInfo currSubnet = (DRSubnetInfo)m_subnets.elementAt(i);
                    if (currSubnet.isOnSubnet(ip) && mask.equals(currSubnet.getSubnetMask()))
                    {
                        subnet = currSubnet;
                    }
                }
                if (m_isIpUsed || subnet == null)
                {
                    return null;
                }

                nodeID = (DRNodeID)GraphicalNodeFactory.createGraphicalNode(name, DTDeviceTypeInfo.GENERIC_IP_OID,
                    readCommunity, writeCommunity, submapID);
                dbi.getNodeInfo(nodeID, this);
                wait();
                DRNodeInfo node = m_nodeInfo;
                DRIpAddressInfo ipInfo = new DRIpAddressInfo();
                ipInfo.setIpAddress(ip);
                ipInfo.setDeviceNetMask(mask);
                node.setIpAddress(ipInfo);
                // Communities entered are the device's own; without them the subnet's are used.
                String[] readStrings = subnet.getSnmpRead();
                String[] writeStrings = subnet.getSnmpWrite();
                if (readCommunity.length() > 0)
                {
                    DRMgmtInfo mgmtInfo = node.getMgmtInfo();
                    mgmtInfo.setSnmpDefault(DRMgmtInfo.SPECIFY);
                    mgmtInfo.setSnmpRead(readCommunity);
                    mgmtInfo.setSnmpSpecifiedRead(readCommunity);
                    mgmtInfo.setSnmpWrite(writeCommunity);
                    mgmtInfo.setSnmpSpecifiedWrite(writeCommunity);
                    readStrings = new String[] {readCommunity};
                    writeStrings = new String[] {writeCommunity};
                }
                dbi.addNodeToSubnet(node, (DRSubnetID)subnet.getId(), this);
                wait();
                c.startDiscovery(ip, readStrings, writeStrings, null, this);
                wait();
            }
            c.mergeAndUpdate();
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Could not add the new device " + name, e);
            }
            nodeID = null;
        }
        return nodeID;
    }

    /**
     * The answers to the address check, the subnet list, the node, the end of the subnet
     * membership request and the end of the device's discovery each wake addDevice.
     */
    public void handleServerEvent(ServerEvent e)
    {
        synchronized (this)
        {
            if (e instanceof DatabaseGetSubnetsEvent)
            {
                m_subnets = ((DatabaseGetSubnetsEvent)e).getSubnets();
            }
            if (e instanceof DatabaseIsIpUsedEvent)
            {
                m_isIpUsed = ((DatabaseIsIpUsedEvent)e).isIpUsed();
            }
            if (e instanceof DatabaseGetNodeInfoEvent)
            {
                m_nodeInfo = ((DatabaseGetNodeInfoEvent)e).getNodeInfo();
            }
            if (!(e instanceof DiscoTopoEvent) ||
                (((DiscoTopoEvent)e).getOperation() == DiscoTopoEvent.DISCOVERY_OPERATION && ((DiscoTopoEvent)e).getOperStatus() == DiscoTopoEvent.OPERATION_COMPLETE))
            {
                notifyAll();
            }
        }
    }
}
