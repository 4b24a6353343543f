package com.calvavex.wsd.tns.client.commands.development;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllNodeInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Creates a CSV file from all nodes in the database.
 */
public class CreateCSVFileCommand 
	extends ClientCommand 
	implements ServerEventHandler
{

	/**
	 * Opened in execute and closed after the first node list arrives. It stays null when the save
	 * dialog is cancelled or the file cannot be opened, and then handleServerEvent writes nothing.
	 */
	private PrintWriter m_out;
	/**
	 * Each line holds, in order, address, mask, name, read community and write community, joined
	 * by a comma and a space.
	 */
	private static final String CSV_SEPARATOR = ", "; 

	public CreateCSVFileCommand (BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
	}
	
	public void execute(Point atLocation)
	{
		JFileChooser jFileChooser = new JFileChooser();
		int returnValue = jFileChooser.showSaveDialog(m_parentFrame);
		
		File f = null;

		if(returnValue == JFileChooser.APPROVE_OPTION)
		{
			f = jFileChooser.getSelectedFile();
			
			// Open the writer for the chosen file.
			try
			{
				m_out = new PrintWriter (new BufferedWriter (new FileWriter(f)));
			}
			catch (IOException ioExc)
			{
				// If we can't, the file wasn't created; tell the user and send no query.
				JOptionPane.showMessageDialog(m_parentFrame,
					"The file " + f + " could not be opened: " + ioExc.getMessage(),
					"Create CSV File", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		
		// The query is sent even when no file was chosen.
		DatabaseInterface databaseInterface =
			(DatabaseInterface) m_parentFrame.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

		try
		{
			// Call back into the server
			databaseInterface.getAllNodeInfos(this);
			}
		catch (ServerException serverExc)
		{
			// No event will arrive, so close the file here and tell the user.
			if (m_out != null)
			{
				m_out.close();
				m_out = null;
			}
			JOptionPane.showMessageDialog(m_parentFrame,
				"The node list could not be read: " + serverExc.getMessage(),
				"Create CSV File", JOptionPane.ERROR_MESSAGE);
		}

	}



	/**
	 * Writes one CSV line per node received in a DatabaseGetAllNodeInfosEvent,
	 * then closes the file.
	 */
	public void handleServerEvent(ServerEvent ev)
		throws ServerException
	{
		// Only write for the correct type.
		if (ev instanceof DatabaseGetAllNodeInfosEvent && m_out != null)
		{
			DatabaseGetAllNodeInfosEvent e = (DatabaseGetAllNodeInfosEvent) ev;
			
			Vector nodes = e.getAllNodeInfos();
			Iterator iterator = nodes.iterator();

			// build the real elements
			while (iterator.hasNext())
			{
				DRNodeInfo nodeInfo = (DRNodeInfo) iterator.next();
				
				// Get the ip address (if available)
				DRIpAddress ipAddress = nodeInfo.getIpAddressAt(0);
				// A node without a first address gets no line at all.
				if (ipAddress == null)
				{
					continue;
				}
				
				// Get the subnet mask (using 255.255.255.0 as a default)
				DRIpAddress subnetMask = nodeInfo.getIpInfoAt(0).getDeviceNetMask();
				if (subnetMask == null)
				{
					subnetMask = nodeInfo.getIpInfoAt(0).getRouterNetMask();
					if (subnetMask == null)
					{
						subnetMask = new DRIpAddress();
						subnetMask.setValue("255.255.255.0");
					}
				}

				// Get the name
				String name = nodeInfo.getName();
				if (name == null || name.length() == 0)
				{
					name = "Unknown Name";
				}
				
				// Get the communities
				DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
				// A node without management info is skipped, even after its address and name were
				// found.
				if (mgmtInfo == null)
				{
					continue;
				}
					
				
				// Get the read community
				String readCommunity = mgmtInfo.getSnmpRead();
				if (readCommunity == null || readCommunity.length() == 0)
				{
					readCommunity = "public";
				}

				// Get the write community
				String writeCommunity = mgmtInfo.getSnmpWrite();
				if (writeCommunity == null || writeCommunity.length() == 0)
				{
					writeCommunity = "private";
				}

				m_out.println(ipAddress + CSV_SEPARATOR + subnetMask + CSV_SEPARATOR + 
					name + CSV_SEPARATOR + readCommunity + CSV_SEPARATOR + writeCommunity);
			}
			
			// Closing flushes the buffered writer, so without it lines may never reach the file.
			// The file holds the nodes of one event only.
			m_out.close();
		}
		
	}

}
