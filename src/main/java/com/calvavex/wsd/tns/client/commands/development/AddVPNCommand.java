package com.calvavex.wsd.tns.client.commands.development;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Development command used to add an arbitrary VPN link between two
 * selected devices.
 */
public class AddVPNCommand
	extends ClientCommand

	implements ClientCommandCallbackIf
{
	/**
	 * Counter used to create unique names for VPN's
	 */
	private static int s_vpnCount = 1;

	/**
	 * Built on the calling thread in execute and read later by threadCallback on the command queue
	 * thread.
	 */
	private DRVPNInfo m_vpnInfo;

	/**
	 * Constructor
	 */
	public AddVPNCommand (BVCFactory creator, BVCFrame parentFrame)
	{
		super (creator, parentFrame, OPEN_DOCUMENT_COMMAND);
	}

	public void execute (Point atLocation)
	{
		// Copy the current selection list to a map.
		Vector selObjs = m_parentFrame.getActiveViewDirector().getSelectionList();
		// The selection is wrapped in a GMap so getVPNInfo can count its nodes and links.
		GMap addMap = new GMap(false);
		Iterator iter = selObjs.iterator();
	
		while (iter.hasNext())
		{
			addMap.addElement((GNetObject)iter.next());
		}
		
		// getVPNInfo has already shown the error dialog when it returns null, so null here only
		// means nothing is queued.
		m_vpnInfo = getVPNInfo (addMap, atLocation);

		if (m_vpnInfo != null)
		{
			// The database call runs in threadCallback, off the calling thread.
			callbackInThread(getClientCmdQ(), this);
		}
	}

	/**
	 * Determines whether the input is a map selection with two devices in it.
	 * If the selection list is valid, an VPN info is created between the 
	 * two nodes and returned.  Otherwise, an error message is shown and
	 * null is returned.
	 */
	protected DRVPNInfo getVPNInfo (GNetObject selObj, Point atLocation)
	{
		DRVPNInfo vpnInfo = null;
		String errMsg = "You must select two devices to create the VPN between";

		if (selObj != null && selObj instanceof GMap)
		{
			GMap selMap = (GMap)selObj;
			// Be sure the map is populated with exactly two nodes and no links.
			if (selMap.getNumNodes() == 2 && selMap.getNumLinks() == 0)
			{
				// Two selected nodes can still give fewer than two ids, because nodes without an
				// id or with another id type are dropped, so the length is checked again.
				DRNodeID[] nodes = getCandidates (selMap);
			
				if (nodes.length == 2)
				{
					// all the criteria has been met, so create the VPN Info to pass to the database.
					vpnInfo = new DRVPNInfo();
					vpnInfo.setNode1ID(nodes[0]);
					vpnInfo.setNode2ID(nodes[1]);
					
					DRConfiguredVPNInfo vpn1 = new DRConfiguredVPNInfo();
					DRConfiguredVPNInfo vpn2 = new DRConfiguredVPNInfo();
					
					// Both ends use the same counter value so their names pair up, e.g. "Dummy VPN
					// 3 (end 1)" and "Dummy VPN 3 (end 2)". The counter is static and shared by
					// all instances.
					vpn1.setName("Dummy VPN " + s_vpnCount + " (end 1)");
					vpn1.setStaticVPN(true);
					vpn1.setManagementVPN(false);
					vpn1.setProtocol(1);
					
					vpn2.setName("Dummy VPN " + s_vpnCount + " (end 2)");
					vpn2.setStaticVPN(true);
					vpn2.setManagementVPN(true);
					vpn2.setProtocol(1);

					vpnInfo.setVPNInfo1(vpn1);
					vpnInfo.setVPNInfo2(vpn2);
					
					// The counter advances only when a VPN info was actually built.
					s_vpnCount++;
				}							
			}
		} 
		
		// Every rejected case, including a selection that is not a map, ends here with the same
		// message.
		if (vpnInfo == null)
		{
			App.GetInstance().beep();
			OptionPane.showMessageDialog(m_parentFrame, errMsg, OptionPane.WARNING_MESSAGE);
		}

		return vpnInfo;
	}

	/**
	 * Returns an array of all the node ids objects within the map selection
	 */
	protected DRNodeID[] getCandidates (GMap selMap)
	{
		List ids = new ArrayList();

		GNode currObj = null;
		for (int i = 0; i < selMap.getNumNodes(); i++)
		{
			currObj = selMap.getNode(i);
			
			DRItemID id = currObj.getDatabaseItemID();

			// keep only node ids
			if (id != null && id.getType() == 1)
			{
				ids.add(id);
			}
		}

		// Every kept id must be a DRNodeID instance, or toArray throws ArrayStoreException. With
		// no kept ids the result is an empty array.
		return (DRNodeID[])ids.toArray(new DRNodeID[ids.size()]);
	}

	/**
	 * Tell the database to create an arbitrary VPN between the two devices
	 * contained in the current selection list
	 */
	public void threadCallback()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface da =
			(DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);
	
		da.createVPN(m_vpnInfo);
	}
}
