package com.calvavex.wsd.tns.server.models.sizing.aggregates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateSizingListener;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMResizeEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AggregateSizing extends NMAggregateElement implements NMSizingInterface, NMSizingEventInterface
{

	/* logger */
	private static Logger s_logger = Logger.getLogger(AggregateSizing.class.getName());
	static String RE_UnitAtEnd = "[^.]*$";
	static String RE_UnitAtStart = "^[^.]*";

	public AggregateSizing()
	{
		super("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface");
	}

	/**
	 * Only the first outstanding request fans out to the sub-interfaces. Requests that arrive
	 * while it is in flight are just queued, and all of them are answered together by
	 * handleResizeEvent with the single aggregated result. The fan-out goes through the first
	 * caller's queue.
	 */
	public synchronized void resize(NMSizingEventInterface clientObj, Object clientData, CMCommandQueue clientQueue)
	{
		ClientCBData clientCbData = new ClientCBData(clientObj, clientData, clientQueue);
		m_pendingResizes.addElement(clientCbData);

		/* only fan out resize for first outstanding resize request */
		if (m_pendingResizes.size() == 1)
		{
			/* figure out the number of required responses */
			int numOfInterfaces = 0;
			// The count takes in only the non-null elements, which are the ones a resize is sent
			// to. It becomes the number of responses handleResizeEvent waits for.
			for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
			{
				if (enumIf.nextElement() != null)
					numOfInterfaces++;
			}
			AggregatedData aggData = new AggregatedData(numOfInterfaces);

			/* no sub-interface will respond, so complete the resize right away */
			if (numOfInterfaces == 0)
			{
				handleResizeEvent(new NMResizeEvent(this, aggData, clientQueue, aggData.m_result));
				return;
			}

			/* fan out resize events on all sub-interfaces */
			for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
			{
				NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
				if (sizingIf != null)
					sizingIf.resize(this, aggData, clientQueue);
			}
		}
	}

	public synchronized void handleResizeEvent(NMResizeEvent event)
	{
		AggregatedData aggData = (AggregatedData)event.getData();
		int result = event.getResult();

		/* save result away */
		aggData.m_result = (aggData.m_result == 1 ? result : aggData.m_result);

		/* acknowledge receipt of this response */
		aggData.m_outstandingResponses--;

		/* not ready for callback if responses are still outstanding */
		if (aggData.m_outstandingResponses > 0)
			return;

		/* call back all clients with RESIZE COMPLETE */
		informListenersThatAggregateSizingIsComplete();

		// Every queued client gets the same result, including those queued after the fan-out
		// started. An entry is removed only after its event has executed, so index 0 is always the
		// next client. Listeners are informed before any client is called back.
		while (m_pendingResizes.size() > 0)
		{
			ClientCBData clientCbData = (ClientCBData) m_pendingResizes.elementAt(0);
			NMResizeEvent cbEvent = new NMResizeEvent(clientCbData.m_clientObj, clientCbData.m_clientData,
								clientCbData.m_clientQueue, aggData.m_result);
			cbEvent.execute();

			m_pendingResizes.removeElementAt(0);
		}
	}

	private void informListenersThatAggregateSizingIsComplete()
	{
		Vector vSizingElements = new Vector();
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
			vSizingElements.add(enumIf.nextElement());
		
		// toArray with a typed array requires every sub-interface to be an NMSizingInterface;
		// otherwise it throws ArrayStoreException. Each listener receives the whole array, itself
		// included.
		NMSizingInterface sizingElements[] = 
			(NMSizingInterface[])vSizingElements.toArray( new NMSizingInterface[0] );
		
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
		{
			Object element = enumIf.nextElement();
			if ( element instanceof NMAggregateSizingListener )
			{
				NMAggregateSizingListener aggregationListener = ( NMAggregateSizingListener ) element;
				aggregationListener.aggregateSizingComplete(sizingElements);
			}
		}

	}

	public synchronized void cancel(NMElementEventInterface clientObj)
	{
		if (m_pendingResizes.size() <= 0)
			return;

		// Entries are matched by reference. The i-- keeps the loop on the element that shifted
		// into the removed slot, so adjacent entries for the same client are all removed.
		for (int i=0; i<m_pendingResizes.size(); i++)
		{
			ClientCBData data = (ClientCBData) m_pendingResizes.elementAt(i);
			if (clientObj == data.m_clientObj)
				m_pendingResizes.removeElementAt(i--);
		}

		/* all pending resizes have been cancelled, issue cancel on sub-ifs */
		if (m_pendingResizes.size() == 0)
		{
			for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
			{
				NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
				if (sizingIf != null)
					sizingIf.cancel(this);
			}
		}
	}

	public int mergeNodes(DBDatabaseAccessInterface db, DRNodeID nodeId)
	{
		int aggResult = 0;
		boolean bNodeChanged = false;

		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				int result = sizingIf.mergeNodes(db, nodeId);

				/*
				 * Set bNodeChanged to true if the node model callbacks
				 * have to be invoked after the merge.
				 */
				if (result == 1
						|| (result == 2 && aggResult == 3)
						|| (result == 3 && aggResult == 2))

					bNodeChanged = true;

				// aggResult takes the first result, and moves on to the next one while it is still
				// 0. After that, a negative result replaces a positive one, but a negative
				// aggResult is never replaced. For example, results 0, 2, -1 end at -1, and -1, 2
				// stays -1.
				if (aggResult == 0 || (aggResult > 0 && result < 0))
					aggResult = result;

			} /* if */
		} /* for */

		/* see if callback is required */
		if (bNodeChanged)
		{
			/* generate callbacks after merge */
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface)
				cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);

			/* tell the node model factory that this node has been changed */
			nmf.nodeModelChanged(db, nodeId, "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null);

		} /* if */

		return aggResult;
	}

	public int getNumUnits()
	{
		int numUnits = 0;
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
				numUnits += sizingIf.getNumUnits();
		}

		return numUnits;
	}
	
	/**
	  * This method returns the instance of the class NMSizingInterface
	  * for the corresponding unit ID passed to it.
	  * @param unitID The unit ID string
	  * @return instance of NMSizingInterface for the unit ID passed
	  */
	public NMSizingInterface getUnitSizingIf(String unitID)
	{
		return (NMSizingInterface)getSubIf(unitID);
		
	}

	public DRUnitInfo getUnitInfo(int nthUnit)
	{
		DRUnitInfo unitInfo = null;
		// nthUnit is 1-based over the units ordered by index. 0, negative or out-of-range values
		// give null.
		if (nthUnit > 0)
		{
			DRUnitInfo[] unitInfos = getUnitsInfo(true);
			if (unitInfos != null && nthUnit <= unitInfos.length)
			{
				unitInfo = unitInfos[nthUnit-1];
			}
		}
		return unitInfo;
	}

	public DRUnitInfo getUnitInfo(String unitID)
	{
		DRUnitInfo unitInfo = null;
		NMSizingInterface sizingIf = (NMSizingInterface)getSubIf(unitID);
		if (sizingIf != null)
		{
			unitInfo = sizingIf.getUnitInfo(unitID);
		}
		return unitInfo;
	}

	public DRUnitInfo[] getUnitsInfo()
	{
		return getUnitsInfo(false);
	}

	/**
	  * This method passes the array of port objects to the sub interface
	  * of the unit of the first port and returns its port description.
	  * @param ports corresponding to a list of ports
	  * @return A String giving descriptions of the port
	  */
	public String getPortDescription(DRPortInfo[] ports)
	{
		String portDescription = "";
		// An empty string is returned whenever the port's unit cannot be resolved.
		if (ports != null && ports[0] != null)
		{
			if (ports[0].getUnitIndex() != null)
			{
				if (getUnitSizingIf(ports[0].getUnitIndex()) != null)
					portDescription = getUnitSizingIf(ports[0].getUnitIndex()).getPortDescription(ports);
				else
				{
					if(s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "AggregateSizing.getPortDescription() failure");
					}
				}

	    	}
			else
			{
					if(s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "AggregateSizing.getPortDescription() failure");
					}
			}
		}
		else
		{
					if(s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "AggregateSizing.getPortDescription() failure");
					}
		}

		return portDescription;
	}


	private DRUnitInfo[] getUnitsInfo(boolean bOrderByIndex)
	{
		DRUnitInfo[] unitInfos = null;
		Vector unitInfoList = new Vector();
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				DRUnitInfo[] unitsInfo = sizingIf.getUnitsInfo();
				if (unitsInfo != null)
				{
					for (int i=0; i<unitsInfo.length; i++)
						unitInfoList.addElement(unitsInfo[i]);
				}
			}
		}

		int numUnits = unitInfoList.size();
		if (numUnits > 0)
		{
			unitInfos = new DRUnitInfo[numUnits];
			// With bOrderByIndex, each pass moves the unit with the highest numeric index into the
			// highest free slot, so the array ends up ascending. RE_UnitAtEnd matches the text
			// after the last '.', which must parse as an int or Integer.valueOf throws. Ties go to
			// the earlier list entry. If every remaining index is 0 or below, the first remaining
			// entry is taken.
			for (int i=numUnits-1; i>=0; i--)
			{
				if (bOrderByIndex)
				{
					int nextUnit = 0;
					int highestIndex = 0;

					for (int j=0; j<unitInfoList.size(); j++)
					{
						String index = ((DRUnitInfo)unitInfoList.elementAt(j)).getIndex();
						REStringEx indexRE = new REStringEx(index);
						index = indexRE.substring(RE_UnitAtEnd);
		
						int unitIndex = Integer.valueOf(index).intValue();
						if (unitIndex > highestIndex)
						{
							nextUnit = j;
							highestIndex = unitIndex;
						}
					}

					unitInfos[i] = (DRUnitInfo)unitInfoList.elementAt(nextUnit);
					unitInfoList.removeElementAt(nextUnit);
				}
				else
				{
					unitInfos[i] = (DRUnitInfo)unitInfoList.elementAt(i);
				}
			}
			return unitInfos;
		}

		// Returns null, not an empty array, when no sub-interface reports units.
		return unitInfos;
	}

	public int getNumPorts()
	{
		int numPorts = 0;
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
				numPorts += sizingIf.getNumPorts();
		}

		return numPorts;
	}

	public int getNumPorts(DRUnitInfo unit)
	{
		int numPorts = 0;
		NMSizingInterface sizingIf = (NMSizingInterface)getSubIf(unit.getIndex());
		if (sizingIf != null)
			numPorts = sizingIf.getNumPorts(unit);

		return numPorts;
	}

	public DRPortInfo[] getPortsInfo(DRUnitInfo unit)
	{
		DRPortInfo[] portInfo = null;
		NMSizingInterface sizingIf = (NMSizingInterface)getSubIf(unit.getIndex());
		if (sizingIf != null)
			portInfo = sizingIf.getPortsInfo(unit);

		return portInfo;
	}

	public DRPortInfo getPortInfo(String portID)
	{
		DRPortInfo portInfo = null;

		REStringEx indexRE = new REStringEx(portID);
		// RE_UnitAtStart matches the text before the first '.', which is used as the sub-interface
		// key. For example, "3.12" looks up "3".
		String unit = indexRE.substring(RE_UnitAtStart);

		NMSizingInterface sizingIf = (NMSizingInterface)getSubIf(unit);
		if (sizingIf != null)
			portInfo = sizingIf.getPortInfo(portID);

		return portInfo;
	}

	public DRPortInfo[] getAllPortsInfo()
	{
		boolean bOrderByIndex = false;
		DRPortInfo[] portInfos = new DRPortInfo[0];
		Vector portInfoList = new Vector();
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				DRPortInfo[] portsInfo = sizingIf.getAllPortsInfo();
				if (portsInfo != null)
				{
					for (int i=0; i<portsInfo.length; i++)
						portInfoList.addElement(portsInfo[i]);
				}
			}
		}

		int numPorts = portInfoList.size();
		if (numPorts > 0)
		{
			portInfos = new DRPortInfo[numPorts];
			for (int i=numPorts-1; i>=0; i--)
			{
				// bOrderByIndex is fixed to false, so ports keep the order the sub-interfaces
				// returned them in. An empty array, never null, is returned when there are none.
				if (bOrderByIndex)
				{
					int nextPort = 0;
					int highestUnitNum = 0;
					int highestPortNum = 0;
					for (int j=0; j<portInfoList.size(); j++)
					{
						int unitNum = ((DRPortInfo)portInfoList.elementAt(j)).getUnitNum();
						int portNum = ((DRPortInfo)portInfoList.elementAt(j)).getPortNum();
						if (unitNum > highestUnitNum || (unitNum == highestUnitNum && portNum > highestPortNum))
						{
							nextPort = j;
							highestUnitNum = unitNum;
							highestPortNum = portNum;
						}
					}

					portInfos[i] = (DRPortInfo)portInfoList.elementAt(nextPort);
					portInfoList.removeElementAt(nextPort);
				}
				else
				{
					portInfos[i] = (DRPortInfo)portInfoList.elementAt(i);
				}
			}
	
			return portInfos;
		}

		return portInfos;
	}

	/**
	  * Aggregates the segment usage of all sub-interfaces.
	  * If any sub-interface reports a multi-segment state other than 0,
	  * that state is returned. Otherwise the 10Mbs and 100Mbs cascade
	  * usage of the units is combined.
	  * @return the segment usage details
	  */
	public int isMultiSegmentInUse()
	{
		int multiSegmentInUse = -1;
		Vector _10MbsCascadeUsage = new Vector();
		Vector _100MbsCascadeUsage = new Vector();

		int noInterfaces = 0;
		/* the first sub-interface reporting anything but 0 decides the result */
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				multiSegmentInUse = sizingIf.isMultiSegmentInUse();

				if (multiSegmentInUse != 0)
					return multiSegmentInUse;

				_10MbsCascadeUsage.addElement(
								new Integer(sizingIf.is10MbsCascadeInUse()));
				_100MbsCascadeUsage.addElement(
								new Integer(sizingIf.is100MbsCascadeInUse()));
			}
		}

		// With no sub-interfaces this returns -1. With a single one it returns that unit's 0.
		if (_10MbsCascadeUsage.size() <= 1)
		{
			/* just 1 unit */
			return multiSegmentInUse;
		}

		if (_10MbsCascadeUsage.contains(new Integer(2)) ||
			_10MbsCascadeUsage.contains(new Integer(1)) ||
			_100MbsCascadeUsage.contains(new Integer(2)) ||
			_100MbsCascadeUsage.contains(new Integer(1)))
		{
			/* at least 1 unit has a 10 or 100 Mbs cascade segment in use */
			boolean b10MbsSegInUse = false;
			boolean b100MbsSegInUse = false;
			boolean bBothSegsInUseOnUnit = false;

			// Units are checked in order, and the first unit with 0/0 or 1/1 returns 1
			// immediately. A -1 on a later unit is then never seen. If the loop completes, the
			// result is 1 only when some unit has 10Mbs at 2 and some unit has 100Mbs at 2, but no
			// single unit has both. For example, (2,0) and (0,2) give 1, while (2,2) and (0,2)
			// keep 0.
			for (int i=0; i<_10MbsCascadeUsage.size(); i++)
			{
				int _10MbsCascadeInUse = ((Integer)
							_10MbsCascadeUsage.elementAt(i)).intValue();
				int _100MbsCascadeInUse = ((Integer)
							_100MbsCascadeUsage.elementAt(i)).intValue();

				/* if any unit has segment usage unknown, then the aggregated
				 * multi-segment usage has to be unknown
				 */
				if (_10MbsCascadeInUse == -1 ||
				   _100MbsCascadeInUse == -1)
					return -1;

				if (_10MbsCascadeInUse == 0 &&
					_100MbsCascadeInUse == 0)
				{
					return 1;
				}
				else if (_10MbsCascadeInUse == 1 &&
							_100MbsCascadeInUse == 1)
				{
					return 1;
				}

				/* following boolean expressions could be folded into one,
				 * retaining its description for readability.
				 */
				if (b10MbsSegInUse == false)
				{
					b10MbsSegInUse = _10MbsCascadeInUse == 2;
				}
				if (b100MbsSegInUse == false)
				{
					b100MbsSegInUse = _100MbsCascadeInUse == 2;
				}
				if (bBothSegsInUseOnUnit == false)
				{
					bBothSegsInUseOnUnit = (_10MbsCascadeInUse == 2 &&
									_100MbsCascadeInUse == 2);
				}
			}

			if (bBothSegsInUseOnUnit == false && b10MbsSegInUse == true &&
								b100MbsSegInUse == true)
			{
				/* that means there is no unit for which both segment are in
				 * use and hence Multi-Segment In Use is true
				 */
				multiSegmentInUse = 1;
			}
		}
		else
		{
			/* no unit has a cascade segment in use */
			multiSegmentInUse = 0;
		}

		return multiSegmentInUse;
	}

	public int is10MbsCascadeInUse()
	{
		int aggInUse = -1;
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf == null)
				continue;

			int inUse = sizingIf.is10MbsCascadeInUse();
			// This keeps the highest value reported, -1 when there are no sub-interfaces, and
			// stops at the first 2.
			if (aggInUse < inUse)
				aggInUse = inUse;
			if (aggInUse == 2)
				break;
		}

		return aggInUse;
	}

	public int is100MbsCascadeInUse()
	{
		int aggInUse = -1;
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf == null)
				continue;

			int inUse = sizingIf.is100MbsCascadeInUse();
			// This keeps the highest value reported, -1 when there are no sub-interfaces, and
			// stops at the first 2.
			if (aggInUse < inUse)
				aggInUse = inUse;
			if (aggInUse == 2)
				break;
		}

		return aggInUse;
	}

	/**
	  * This method returns the MAC address aging timeout of the whole system.
	  * It returns the timeout of the first available unit, or -1 if there is none.
	  * This is the implementation of the corresponding interface method.
	  */
	public int getAddressAgingTimeout()
	{
		int timeout = -1;
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				// Only the first non-null sub-interface is asked.
				timeout = sizingIf.getAddressAgingTimeout();
				break;
			}
		}
		return timeout;
	}
	
	/**
	  * This method returns the first result of a unit that is not 1,
	  * 1 if all units return 1, or -1 if there are no units.
	  * This is the implementation of the corresponding interface method.
	  */
	public int isAgentVersionSupported()
	{
		int supported = -1;
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf == null)
				continue;
			
			supported = sizingIf.isAgentVersionSupported();
			
			// This stops at the first result that is not 1, so later units are not asked.
			if (supported != 1)
				break;
		}//end For
		
		return supported;
	}
	
	/** This method returns the version of the stack that runs on each of
	* the units.
	* @param filter Filter to be applied while getting the agent version.
	* @param unitList  List of DRUnitInfo units for which the agent version is reqd.
	* @param versionList List of the version objects, corresponding to the unitList.
	*/
	public void getAgentVersionDetails(int filter,Vector unitList, Vector versionList)
	{
		boolean bFirstTime = true;

		/* Get the versions for all interfaces and fill up the units & versions lists.
		   The units list is expected to be sorted to start the displays consistently.
		   Hence, sort the list of units on the fly */
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				// The first sub-interface fills the caller's lists directly, and its order is kept
				// as given. Each later unit is inserted before the first entry with a larger unit
				// number, so equal numbers go after the entries already there. Both lists get the
				// same insertion index and so stay parallel only if they start the same length.
				if (bFirstTime)
				{
					sizingIf.getAgentVersionDetails(filter,unitList,versionList);
					bFirstTime = false;
					continue;
				}

				/* Get the version of the next component. This can be a local unit or a local stack
				 * in a multi-stack environment.
				 */
				Vector tmpUnitList = new Vector();
				Vector tmpVersionList = new Vector();
				sizingIf.getAgentVersionDetails(filter,tmpUnitList,tmpVersionList);

				/* insert the various DRUnitInfo's of the filtered components
				 * with the corresponding stack version and sort them as by the
				 * unit number of the sub units
				 */
				for (int i=0; i < tmpUnitList.size(); i++)
				{
					DRUnitInfo unitInfo1 = (DRUnitInfo) tmpUnitList.elementAt(i);
					int unitNum = unitInfo1.getUnitNum();

					int size = unitList.size();
					int j;
					for (j=0; j < size; j++)
					{
						DRUnitInfo unitInfo2 = (DRUnitInfo) unitList.elementAt(j);
						if (unitNum < unitInfo2.getUnitNum())
						{
							unitList.insertElementAt(unitInfo1,j);
							versionList.insertElementAt(tmpVersionList.elementAt(i),j);
							break;
						}
					}
					/* if we reached to the end of the list */
					if (j == size)
					{
						unitList.addElement(unitInfo1);
						versionList.addElement(tmpVersionList.elementAt(i));
					}
				} /* inner for */
			} /* if */
		} /* outer for */
	}
	
	
	/**
	* This method returns the corresponding unit numbers of
	* each of the units for which the MAC address is passed by the client
	* This is the implementation of the corresponding interface method.
	*/
	public String[] getUnitNumberFromMACAddress(Vector macInfo)
	{
	    String unitNums[] = new String[macInfo.size()];

		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
            String tempNums[] = new String[macInfo.size()];
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
            {
				tempNums = sizingIf.getUnitNumberFromMACAddress(macInfo);
            }
            /* copy the contents from sub interface */
            for (int arrayCount = 0;arrayCount < tempNums.length;arrayCount ++ ) 
            {
                if ((unitNums[arrayCount] == null) 
                    || (unitNums[arrayCount].equals("") ))
                {
                     unitNums [arrayCount] = tempNums[arrayCount];
                }
            }
		}
		
        return unitNums;
		
	}
	
	  /**Asks each sizing sub-interface whether its VLAN configuration is different.
	   *@return returns true if the VLAN Table configured on either of the units in the system is different or false if they are
	   *all the same
	   *@param deviceID - The NodeID of the device
	   *@param db - The Database interface reference, passed on to the sub-interfaces
	   */
	  public boolean isVLANConfigurationDifferent(DRNodeID deviceID, DBDatabaseAccessInterface db){
	  	boolean isVLANConfigurationDifferent = false;
	  	for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf == null)
				continue;
			
			isVLANConfigurationDifferent = sizingIf.isVLANConfigurationDifferent(deviceID,db);
			
			// Stops at the first sub-interface reporting a difference. With none, the result is
			// false.
			if (isVLANConfigurationDifferent)
				break;
			
		}//end For
		
		return isVLANConfigurationDifferent;
	  }
	  
	/** 
	  * This method gets the maximum number of VLANs which the system 
	  * supports.
	  * If the units configured under it have different limits,
	  * the lowest number is returned.
	  * @return -1 if there are no units, otherwise the maximum number of VLANs.
	  */
	public int getMaximumNumberOfVLANs()
	{
		int aggregateMaxVLANs = -1;
		boolean gotFirstMaxVLAN = false;
		
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				int maxVLANs = sizingIf.getMaximumNumberOfVLANs();
				if (gotFirstMaxVLAN == false) {
					gotFirstMaxVLAN = true; 
					aggregateMaxVLANs = maxVLANs; 
				} else {
					// The lowest limit wins, including a negative value reported by a unit.
					if (maxVLANs < aggregateMaxVLANs) {
						aggregateMaxVLANs = maxVLANs;
					}
				}
			}
		}
		
		return aggregateMaxVLANs;
	}

	/**
	 * This method returns the number of VPNs configured on the switch.
	 * Sum the number of VPNs in each sub component.
	 * @return int Number of configured VPNs
	 */
	public int getNumberOfConfiguredVPNs()
	{
		int numberOfConfiguredVPNs = 0;
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
				numberOfConfiguredVPNs += sizingIf.getNumberOfConfiguredVPNs();
		}
		return numberOfConfiguredVPNs;
	}

	/**
	 * Return the list of configured VPNs
	 * @return Collection the VPNs of all sub components, or null if none reported any.
	 */
	public Collection getConfiguredVPNs()
	{
		Collection configuredVPNs = null;

		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
			{
				Collection vpnsOnSubIfc = sizingIf.getConfiguredVPNs();
				if ( vpnsOnSubIfc != null )
				{
					// The result is null only if every sub-interface returned null. A single empty
					// collection yields an empty Vector.
					if ( configuredVPNs == null )
						configuredVPNs = new Vector( vpnsOnSubIfc.size() );
					configuredVPNs.addAll( vpnsOnSubIfc );
				}
			}
		}

		return configuredVPNs;
	}

	/**
	  * Asks each sub interface to update the community strings
	  * of its units.
	  */
	public void updateUnitCommunityStrings()
	{
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements();)
		{
			NMSizingInterface sizingIf = (NMSizingInterface)enumIf.nextElement();
			if (sizingIf != null)
				sizingIf.updateUnitCommunityStrings();
		}
	}

	/* list of pending resize requests on this interface */
	protected Vector m_pendingResizes = new Vector();

	public class AggregatedData
	{
		public int m_outstandingResponses;
		public int m_result;

		/**
		 * m_result starts at 1, meaning no response other than 1 has been seen yet.
		 */
		public AggregatedData(int count)
		{
			m_outstandingResponses = count;
			m_result = 1;
		}
	}

	/**
	 * One queued resize request, whose client is called back with its own data on its own queue.
	 */
	public class ClientCBData
	{
		public NMSizingEventInterface m_clientObj;
		public Object m_clientData;
		public CMCommandQueue m_clientQueue;

		public ClientCBData(NMSizingEventInterface clientObj, Object clientData, CMCommandQueue clientQueue)
		{
			this.m_clientObj = clientObj;
			this.m_clientData = clientData;
			this.m_clientQueue = clientQueue;
		}
	}
}
