package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Element sub-factory for generic devices; the model directory is chosen from the node capabilities.
 */

public class NMGenericElementSubFactory extends NMElementSubFactory implements CMEventInterface
{
	/**
	 * Has one model directory per node, chosen from the capability bits, and reads it from the
	 * devices through network access.
	 */
	private static Logger s_logger = Logger.getLogger(NMGenericElementSubFactory.class.getName());
	
	protected NWNetworkAccessInterface m_nw;	//instance of network access class used to get data from the devices
	protected String m_mibName;					//the name of the MIB used to access the request from
	protected CMCommandQueue m_queue;			//reference to the system queue

	static final String SUBFACTORY_DIRNAME = "NMGenericElementSubFactory";
	static final String SUBFACTORY_INVFILE = SUBFACTORY_DIRNAME + ".fiv";		
	
	/**
	 * Constructor.
	 * @throws FileNotFoundException if the inventory file cannot be found
	 * @throws IOException if the inventory file cannot be accessed
	 * @throws NMInvSyntaxException if the inventory file has a wrong syntax
	 */
	public NMGenericElementSubFactory() throws FileNotFoundException, IOException, NMInvSyntaxException
	{
		//set the directory from where to read the model files and
		//set the inventory file for the factory
		super(SUBFACTORY_DIRNAME, SUBFACTORY_INVFILE);
		//set up the queue
		CRController cr = CRController.getController();
		// The system queue is where getUnitIndexes posts its event. handleCommand then runs from
		// that queue.
		m_queue = cr.getSystemQueue();
		//get the network access component
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// The network access component comes from the component factory. m_mibName "default" is
		// the MIB used by createRequest.
		m_nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
		//set up the default name for it:
		m_mibName = "default";

	}

	protected void getUnitIndexes()
	{
		//set a command to go into the event loop:
		CMEvent event = new CMEvent(this, m_queue);
		// Posts this object as an event, so the capability check happens in handleCommand rather
		// than here.
		event.execute();
	}
	
	public NWRequest createRequest()
	{
		// Requests target the current node, which getElements sets before any request is made.
		return new NWRequest(m_mibName, m_currNodeInfo);
	}
	
	/**
	 * Chooses the model directory of the current node from its capabilities (router or switch)
	 * and passes it on to handleGetUnitIndexesResponse().
	 * @param event the event being handled
	 */
	public void handleCommand(CMEvent event)
	{
		Vector dirList = new Vector();
		Vector indexList = new Vector();
		Vector mgmtIpList = new Vector();
		
		//A generic sub-model factory has only one model / detector, which is based on the node capabilities no other criterias.
		//Set the directoy according to the node capabilities (0x08 router, 0x10 switch):
		int capabilities = m_currNodeInfo.getCapabilities();
		String elementDirName = null;
		// The router bit 0x08 is tested first, so a node with both bits set uses the router
		// directory.
		if ( (capabilities & 8) == 8)
		{
			elementDirName = m_invFile.getInventoryValue("router");
		}
		else if ( (capabilities & 0x10) == 16)
		{
			elementDirName = m_invFile.getInventoryValue("switch");
		}
		
		//Set result values depending on wether the dev type is supported.
		if (elementDirName != null)
		{
			dirList.addElement(elementDirName);
			Vector indexes = new Vector();
			// "*" is a single wildcard index, which also forms the one-item context of the loaded
			// elements.
			indexes.addElement("*");
			indexList.addElement(indexes);       //wildcard index for the single model directory
		
			// The management address is the node's first IP address. The node must have at least
			// one.
			mgmtIpList.addElement(m_currNodeInfo.getIpAddressAt(0).toString() );
		}
		else
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Device not supported, no match in Inventory File " + SUBFACTORY_INVFILE + " for device " + m_currNodeInfo.getName() + ".");

			// With empty lists, handleGetUnitIndexesResponse starts no detector and notifies the
			// client straight away.
			m_factoryState = ERR_NOT_SUPPORTED;		//factory error state
		}
		
		//pass the result on; the lists are empty if the device is not supported
		handleGetUnitIndexesResponse(dirList, indexList, mgmtIpList);
	}
}
