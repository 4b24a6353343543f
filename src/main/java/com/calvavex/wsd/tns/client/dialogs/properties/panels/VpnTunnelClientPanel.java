/*
 * Shows the server name, client name and negotiated IP of the selected VPN tunnels in a properties
 * dialog. updatePanelWithData keeps the VPNs from the selection in m_vpns and asks the database
 * command object for the map items at both ends of each one. handleServerEvent receives that
 * reply, splits it into the from and to node arrays, and schedules doUpdate on the Swing event
 * thread. updateInformationFrame then turns the stored arrays into label text. shouldShow decides
 * separately, from each VPN's first info protocol, whether the panel appears at all.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel that displays Vpn client tunnel information.
 */

public class VpnTunnelClientPanel extends PropertiesPanel implements ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger(VpnTunnelClientPanel.class.getName());
	
	/**
	 * Value labels created in getInformationFrame and rewritten by updateInformationFrame, which
	 * assumes constructGui has already run.
	 */
	JLabel m_serverNameField;
    JLabel m_clientNameField;
    JLabel m_negotiatedIpField;

    /**
     * VPNs from the latest updatePanelWithData call, or null when that selection held none.
     */
    DRVPNInfo[] m_vpns;
    
    // Current display name comparision algorithm needs separate nodes arrays
    DRMapItemInfo[] m_fromNodes;
    /**
     * m_fromNodes gets the even positions of the map items reply and m_toNodes the odd ones; the
     * handler stores DRNodeInfo arrays here, which compiles only because DRNodeInfo[] is
     * assignable to DRMapItemInfo[].
     */
    DRMapItemInfo[] m_toNodes;

    public VpnTunnelClientPanel(PropertiesDialog parent)
    {
        super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.VpnTunnelClientPanel");
        setTitle(getLocalString("IDS_TITLE_ClientPanel"));
		
        constructGui();
    }
	
    protected void constructGui()
    {
        setLayout(new GridBagLayout());
		
        // The frame takes row 0 with no vertical weight, and the filler in row 1 has weight 1.0 in
        // both directions, so extra height goes to the filler and the frame stays pinned at the
        // top.
        LayoutUtil.constrain(this, getInformationFrame(),
                0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 5, 0, 5, 0);
		
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(this, spaceFiller,
                0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 0, 0, 0, 0);
    }

    private JPanel getInformationFrame()
    {
        JPanel informationPanel = new JPanel(new GridBagLayout());

        TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Information"));
        informationPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Two-column grid: captions in column 0 with no fill, values in column 1 filling
        // horizontally with all the spare width.
        PropertiesLabel serverNameLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_ServerName"));
        LayoutUtil.constrain(informationPanel, serverNameLabel,
                0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 5, 0, 2, 5);

        m_serverNameField = new JLabel();
        LayoutUtil.constrain(informationPanel, m_serverNameField,
                1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 5, 5, 2, 0);

        PropertiesLabel clientNameLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_ClientName"));
        LayoutUtil.constrain(informationPanel, clientNameLabel,
                0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 2, 0, 2, 5);

        m_clientNameField = new JLabel();
        LayoutUtil.constrain(informationPanel, m_clientNameField,
                1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 2, 5, 2, 0);

        PropertiesLabel negotiatedIpLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_NegotiatedIp"));
        LayoutUtil.constrain(informationPanel, negotiatedIpLabel,
                0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 2, 0, 5, 5);

        m_negotiatedIpField = new JLabel();
        LayoutUtil.constrain(informationPanel, m_negotiatedIpField,
                1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 2, 5, 5, 0);

        return informationPanel;
    }

    private void updateInformationFrame()
    {
        // Only logs; the method goes on and still updates all three labels.
        if(m_vpns == null)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "No VPN info to update the dialog with");
		}
		
        // Update the server name field.
    	String fromName = DataStringizer.getDisplayName(m_fromNodes);
        // The label is greyed out whenever the returned text equals
        // DataStringizer.s_multipleString; the client and IP labels below follow the same rule.
        m_serverNameField.setEnabled(!fromName.equals(DataStringizer.s_multipleString));
        m_serverNameField.setText(fromName);

        // Update the client name field.
        String toName = DataStringizer.getDisplayName(m_toNodes);
        m_clientNameField.setEnabled(!toName.equals(DataStringizer.s_multipleString));
        m_clientNameField.setText(toName);

        // Update the negotiated IP field.
        String ipString = DataStringizer.getNegotiatedIPForVPNs(m_vpns);
        m_negotiatedIpField.setEnabled(!ipString.equals(DataStringizer.s_multipleString));
        m_negotiatedIpField.setText(ipString);
    }

    private void doUpdate()
    {
        updateInformationFrame();
    }

    public void updatePanelWithData(DRItemInfo[] items)
    {
        // Cleared first so that arrays from an earlier selection never mix with this one.
        m_vpns = null;
        m_fromNodes = null;
        m_toNodes = null;

        Vector vVPNs = new Vector();

        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                if (items[i] instanceof DRVPNInfo)
                    vVPNs.addElement(items[i]);
            }
        }

        // Request the map items at both ends of each VPN; the display is updated when they arrive
        if(vVPNs.size() > 0)
        {
            m_vpns = (DRVPNInfo[])vVPNs.toArray(new DRVPNInfo[0]);

            Vector nodeIds = new Vector();

            for (int i = 0; i < m_vpns.length; i++)
            {
                // IDs are added in pairs, node1 then node2 for each VPN, and the reply is split by
                // position. For VPNs A and B the request is [A1, A2, B1, B2], so indices 0 and 2
                // become from nodes and 1 and 3 become to nodes.
                nodeIds.addElement(m_vpns[i].getNode1ID()); 
                nodeIds.addElement(m_vpns[i].getNode2ID());
            }

            ServerSession server = m_parentDialog.getServer();
            try
            {
                DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                // Passing this as the handler means the result comes back through
                // handleServerEvent, not as a return value.
                dsi.getMapItems(nodeIds, this);
            }
            catch (ServerException se)
            {
            	// m_vpns is already set at this point, so the null check below does not call
            	// doUpdate and the labels keep their previous text.
            	if(s_logger.isEnabledFor(Level.ERROR))
            		s_logger.log(Level.ERROR, "Can't get the connected map items", se);
            }
        }

        // With no VPNs no reply will ever arrive, so the labels are refreshed now from the null
        // arrays.
        if (m_vpns == null)
            doUpdate();
    }

    public void updateCustomInfo(DRItemInfo[] items)
    {
    }

    public boolean shouldShow(DRItemInfo[] items)
    {
    	// Starts false so that a selection with no VPNs, or a null selection, hides the panel.
    	boolean showPanel = false;
    	
    	Vector vVPNs = new Vector();

        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                if (items[i] instanceof DRVPNInfo)
                    vVPNs.addElement(items[i]);
            }
        }

        DRVPNInfo[] vpns = (DRVPNInfo[])vVPNs.toArray(new DRVPNInfo[0]);
        
        // Shown only when every VPN uses one of the tunnel client protocols
        for(int i = 0; i < vpns.length; i++)
        {
        	// Only the protocol of the first VPN info is checked.
        	int protocol = vpns[i].getVPNInfo1().getProtocol();
        	
        	// Any VPN whose protocol is not 3 or 4 hides the panel at once, whatever the others
        	// use.
        	if(protocol == 4 || protocol == 3)
        		showPanel = true;
        		
        	else
        		return false;
        }
               
        return showPanel;
    }
	
    /**
     * The cast means this panel only works inside a PropertiesDialog.
     */
    public void handleCancel(BTDialog dlg)
    {
        ((PropertiesDialog)dlg).doneCancel();
    }
	
    public String getHelpID()
    {
        // The help topic ID is itself read from the local strings, so it can differ by resource
        // bundle.
        return getLocalString("IDS_HLP_TOPIC_ClientVpnTunnel");
    }

    /**
     * Synchronized because replies may come from a server thread; all Swing work is deferred
     * through invokeLater below.
     */
    public synchronized void handleServerEvent(ServerEvent e)
    {
        DatabaseEvent de = (DatabaseEvent)e;

        // 13: map items reply
        if (de.m_type == 13)
        {
            DatabaseGetMapItemsEvent event = (DatabaseGetMapItemsEvent)e;

            Vector nodes = event.getInfos();
            
            if (nodes != null) 
            {
            	Vector fromNodes = new Vector();
            	Vector toNodes = new Vector();
            	for(int i = 0; i<nodes.size(); i++)
            	{
            		// Even indices hold node1 and odd indices node2, matching the order in which
            		// updatePanelWithData built the ID list.
            		if((i % 2) == 0)
            			fromNodes.addElement(nodes.elementAt(i));
            		else
            			toNodes.addElement(nodes.elementAt(i));
            	}
            	
                // An empty half leaves its array null, as it was reset in updatePanelWithData.
                if (fromNodes.size() > 0)
                    m_fromNodes = (DRNodeInfo[])fromNodes.toArray(new DRNodeInfo[0]);

                if (toNodes.size() > 0)
                    m_toNodes = (DRNodeInfo[])toNodes.toArray(new DRNodeInfo[0]);
            }

            // Runs even when the reply had no items, so the labels are still refreshed on the
            // event dispatch thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() { doUpdate(); }
            });
        }
    }
}
