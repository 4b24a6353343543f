package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Class contains common elements (constants, common methods etc.) needed by element implementations of
 * the Stage 1 Topology interface but which do not belong in different two sub-interfaces, thereby causing 
 * repeated or re-executed code. Similar to NMTopologyElements, but with general topology elements removed. 
 *  
 */
public abstract class NMStage1TopologyElement extends NMTopologyElement 
{
	
	
	/**
	 * Creates an return an array of DRMacAddress objects of size numPorts.
	 * @return DRMacAddress[]
	 * @param int numPorts 
	 */
	protected DRMacAddress[] createMacList(int numPorts) 
	{
		// Each slot gets its own DRMacAddress preset to NO_MACADDR_SEEN, so no entry is null. A
		// numPorts of zero gives an empty array, and a negative value throws
		// NegativeArraySizeException.
		DRMacAddress[] macList = new DRMacAddress[numPorts];
		for(int i = 0; i < numPorts; i++) 
		{
			macList[i] = new DRMacAddress();
			macList[i].setValue(NO_MACADDR_SEEN);
		}
		return macList;
	}
	
	
	/**
	 * For a given index made up of <unit>.<port> from the portList array, return the index of said
	 * object in the array. 
	 * @return int
	 * @param DRPortInfo[] portList 
	 * @param String portIndex 
	 */
	protected int portIndexToArrayIndex(DRPortInfo[] portList, String portIndex) 
	{
		// Returns -1 when no port matches; the first match wins.
		int arrayIndex = -1;
		for(int i = 0; i < portList.length; i++) 
		{
			// The key is "<unit>.<port>", so unit 2, port 5 gives "2.5". The match is an exact
			// string compare, so "2.05" would not match.
			String index = new StringBuffer()
				.append(portList[i].getUnitNum())
				.append(".")
				.append(portList[i].getPortNum())
				.toString();
			if(index.equals(portIndex)) 
			{
				arrayIndex = i;
				break;
			}
		}
		return arrayIndex;
	}
	
	
	/**
	 * For a given ifIndex n, return the array index where said ifIndex in the portList array of 
	 * DRPortInfo objects resides.
	 * @return int
	 * @param DRPortInfo[] portList 
	 * @param int ifIndex 
	 */
	protected int ifIndexToArrayIndex(DRPortInfo[] portList, int ifIndex) 
	{
		// Returns -1 when no port has this ifIndex; the first match wins.
		int index = -1;
		
		for(int i = 0; i < portList.length; i++) 
		{
			if(portList[i].getIfIndex() == ifIndex) 
			{
				index = i;
				break;
			}
		}
		return index;
	}
	

/**
 * Utility class for storing information needed by getPortConnectionDetails() for the
 * NMGetPortConnectionDetails call back.
 *  
 */
	public class GetPortConnDetailsCBHandler 
	{
		
		
		/**
		 * Creates an returns an instance of CBData class. 
		 * @return CBData
		 * @param DRPortInfo[] portList
		 * @param DRMacAddress[] macList
		 * @param NMStage1TopologyEventInterface targetObj
		 * @param Object targetData
		 * @param CMCommandQueue queue
		 * @param int outstandingResponses
		 */
		public CBData createCBData(
			DRPortInfo[] portList,DRMacAddress[] macList,NMStage1TopologyEventInterface targetObj,
			Object targetData,CMCommandQueue queue,int outstandingResponses
		)
		{
			// CBData is an inner class, so it can only be created through an instance of this
			// handler.
			return new CBData(portList,macList,targetObj,targetData,queue,outstandingResponses);
		}

		public class CBData 
		{
			public DRPortInfo[] m_portList;
			public DRMacAddress[] m_macList;
			public NMStage1TopologyEventInterface m_targetObj;
			public Object m_targetData;
			public CMCommandQueue m_queue;
			public boolean m_bSuccess;
			/**
			 * The number of responses still expected, starting at the count passed in.
			 */
			public int m_outstandingResponses;
			
			public CBData(
				DRPortInfo[] portList,DRMacAddress[] macList,NMStage1TopologyEventInterface targetObj,
				Object targetData, CMCommandQueue queue,int outstandingResponses
			)
			{
				m_portList = portList;
				m_macList = macList;
				m_targetObj = targetObj;
				m_targetData = targetData;
				m_queue = queue;
				// Starts true for every new instance.
				m_bSuccess = true;
				m_outstandingResponses = outstandingResponses;
			}
			
		} // end of class CBData
	} // end of class GetPortConnDetailsCBHandler
} // end of class NMStage1TopologyElement
