package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Executes the correlation logic on a set of devices and/or links, each one of which can be
 * in one of three states: UP, DOWN, or DUNNO (i.e. we're unsure if it's up or down).
 **/
class ItemInferenceEngine
{
	// - - -   Data members   - - -
	/** logger for this class and its derivatives **/
	private static Logger s_logger = Logger.getLogger(ItemInferenceEngine.class.getName());

	//Possible states of a member of this set
	private static final int UP = 0;
	private static final int DOWN = 1;
	private static final int DUNNO = 2;

	/**
	 * States double as indexes into the arrays built by getNeighbourSummary, so UP..IRRELEVANT
	 * must stay 0..3 with no gaps, and NUMSTATES must be one more than the largest state.
	 */
	private static final int IRRELEVANT = 3;
	private static final int NUMSTATES = 4;
	
	/** If true, we use correlation results; otherwise we report all DRITemIDs by themselves. **/
	private boolean m_enableCorrelation;
	
	/**
	 * Maps each DRItemID to its Record; there is at most one record per item, and createRecord
	 * decides which one wins.
	 */
	private HashMap m_members = new HashMap();

	
	
	ItemInferenceEngine(boolean enableCorrelation)
	{
		m_enableCorrelation = enableCorrelation;
	}
	
	/**Initialize the inference engine with this item's status
	 * @param item the device or link in question
	 * @param up true means UP, false means DOWN**/
	void setNeighbourStatus(DRItemID item, boolean up)
	{
		// Neighbour records are monitored and fixed at UP or DOWN. Because they carry the
		// neighbour flag, even a DOWN neighbour never seeds or joins a down set and never appears
		// in a ResultSet.
		createRecord(item, null, false, true, true, up ? UP : DOWN);
	}

	/** Initialize the inference engine with this item's status and monitored neighbours
	 *  @param item the device or link in question
	 * @param blamedItem   the DRItemID blamed for this event
	 * @param hasEvent if true, this item has generated an event
	 * @param notMonitoredNeighbours list of the neighbours for which we have no monitoring info**/
	void setMemberStatus(DRItemID item, DRItemID blamedItem, boolean hasEvent, DRItemID[] notMonitoredNeighbours)
	{
		// The reporting item is always DOWN. Its unmonitored neighbours enter as DUNNO, which
		// never overwrites a record that already exists.
		createRecord(item, blamedItem, hasEvent, true, false, DOWN);
		for (int j=0; j<notMonitoredNeighbours.length; j++)
			createRecord(notMonitoredNeighbours[j], null, false, false, false, DUNNO);
	}
	
	/**
	 * @return     a List of ResultSet objects
	 **/
	List getResults()
	{
		// Without correlation, each member with an event becomes its own group, blamed for itself,
		// with only its original event logged; the order follows HashMap iteration.
		if (!m_enableCorrelation)
		{
			//without correlation, report each member that has an event by itself
			Vector ret = new Vector();
			Iterator i = m_members.keySet().iterator();
			while (i.hasNext())
			{
				DRItemID item = (DRItemID) i.next();
				Record r = (Record) m_members.get(item);
				if (r.hasEvent())
				{
					Set s1 = Collections.singleton(item);
					ResultSet rs = new ResultSet(s1, s1, true);
					ret.add(rs);
				}
			}
			return ret;
		}
		
		// Must run before computeDownSets, which groups items by their final states.
		doInference();
		Set[] downSets = computeDownSets();
		
		//create results
		LinkedList ret = new LinkedList();
		for (int i=0; i<downSets.length; i++)
		{
			ResultSet rs = createResultSet(downSets[i]);
			ret.add(rs);
		}
		
		return ret;
	}
	

	/** do our inference on our records, and update them accordingly
	 *  Each step tries to improve the "state" information of some unknown objects,
	 *  based on the the current knowledge of their neighbours.
	 *  maxStep indicates when we should stop trying to use a given step to improve
	 *  the accuracy of our knowledge.
	 **/
	private void doInference()
	{
		// Only DUNNO items are ever re-inferred; UP and DOWN given as input are never changed.
		HashSet devicesLeftToBeInferred = new HashSet();
		
		//get things started: create our set of devices to be inferred
		Iterator i = m_members.keySet().iterator();
		while (i.hasNext())
		{
			DRItemID item = (DRItemID) i.next();
			Record r = (Record) m_members.get(item);
			if (r.getState()==DUNNO)
				devicesLeftToBeInferred.add(item);
		}

		//Start some gloabl procedure stuff
		Vector itemsDealtWith = new Vector();
		int step = 1;
		final int maxStep = 3;
		
		//The main process : each iteration of this 'while' attempts to reduce the
		//number of DUNNO states in our collection of items.
		while (step <= maxStep)
		{
			// Each step repeats until a pass changes nothing, so one inference can enable another.
			// Every productive pass removes at least one item from a finite set, so this
			// terminates. After step 3 no DUNNO item remains.
			while (true)
			{
				itemsDealtWith.clear();

				//try and clean up the easy ones
				Iterator i1 = devicesLeftToBeInferred.iterator();
				while (i1.hasNext())
				{
					DRItemID item = (DRItemID) i1.next();
					Record r = (Record) m_members.get(item);
					// Iteration order matters: inferState sees states already changed earlier in
					// this same pass.
					int newState = inferState(item, r, step);
					if (newState != r.getState())
					{
						r.setState(newState);
						itemsDealtWith.add(item);
					}
				}

				devicesLeftToBeInferred.removeAll(itemsDealtWith);
				if (itemsDealtWith.size()<=0)
					break;
			} //while true (group 1)

			step++;
		} //while step
	} //doInference
	
	
	/** determine the new state for an item with the given Record
	 * @param item the item in question
	 * @param r Record showing this item's current state
	 * @param step indicates what specific inference procedures to use
	 * @return the suggested state (UP, DOWN, etc) - may be the same as the current one, particularly if this function
	 * 		was called with an item that was not in the DUNNO state
	 **/
	private int inferState(DRItemID item, Record r, int step)
	{
		// Neighbours without a record are not counted in counts but are included in adjacentCount.
		int[] counts = getNeighbourSummary(r.getAdjacentDevices());
		int adjacentCount = r.getAdjacentDevices().length;
		int ret = r.getState(); //in case we're not gonna change anything
		boolean isLink = item instanceof DRLinkID;

		switch (step)
		{
		// Step 1: a link with any UP end is UP; a device with two UP neighbours is UP. A device
		// with one adjacent, or with two adjacents of which one is irrelevant, is IRRELEVANT.
		case 1:
		{
			if (isLink && counts[UP]>0)
			{ //one adjacent device is UP
				ret = UP;
			}
			else if (isLink && counts[IRRELEVANT]>0)
			{ //a link attached to an irrelevant device is irrelevant
				ret = IRRELEVANT;
			}
			else if (!isLink && counts[UP] >= 2)
			{ //2 linked items are up
				ret = UP;
			}
			else if (!isLink && adjacentCount==2 && counts[IRRELEVANT]>=1)
			{ //a device with two adjacent links, one of which is irrelevant
				ret = IRRELEVANT;
			}
			else if (!isLink && adjacentCount==1)
			{ //single-link device is on irrelevant border
				ret = IRRELEVANT;
			}
			
			break;
		}

		case 2:
		{
			
			if (isLink && counts[DOWN]>0)
			{ //this link has a down device attached
				ret = DOWN;
			}
			// Example: a device with three links, two DOWN and one DUNNO, has DUNNO+UP = 1 and
			// DOWN = 2, so it is inferred DOWN.
			if (!isLink && counts[DUNNO]+counts[UP] <= 1 && counts[DOWN]>=2)
			{//At least 2 of this device's known links are down, and all but one of its 
				//links are known - assume this device is down
				ret = DOWN;
			}
			else if (!isLink && counts[DUNNO]==1 && counts[DOWN]==1 && counts[UP]==0 && counts[IRRELEVANT]==0)
			{ //this device has one down, one unknown, and none up, and no irrelevants -
				//device is down
				ret = DOWN;
			}
			else if (!isLink && counts[DUNNO]==0 && counts[DOWN]==1 && counts[UP]==0)
			{ //this device has no unknown links, none up,
				//and one of which is down -
				//device is down
				ret = DOWN;
			}
			
			break;
		}

		case 3:
		{ //assume we've run out of options, so make 'em all UP.
			// Reached only after steps 1 and 2 have settled, so every item still DUNNO is taken as
			// UP.
			ret = UP;
			break;
		}
		} //switch(step)

		return ret;
	} //inferState
	
	
	
	/** make an analysis of all the Records with the DOWN state, and group them acording to the following rule:
	 * if 2 DOWN particpants are neighbours (or have a line of DOWN neighbours in between them),
	 * they are in the same group 
	 * The array returned will have one Set per collections of connected problem items.
	 */ 
	private Set[] computeDownSets()
	{
		HashSet unusedDevices = new HashSet(); //devices marked as DOWN that have not yet been processed
		StringBuffer msg = new StringBuffer();
		msg.append("Inferred (");
		Iterator i = m_members.keySet().iterator();
		while (i.hasNext())
		{
			DRItemID item = (DRItemID) i.next();
			Record r = (Record) m_members.get(item);
			// DOWN neighbour records are kept out of grouping.
			if (r.getState()==DOWN && !r.isNeighbour())
				unusedDevices.add(item);
			if (r.getState()!=IRRELEVANT){
				msg.append(getItemName(item)+": "+getStateName(r.getState()));
				msg.append(',');
			}
		}
		msg.append(')');
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, msg);
	    
		Vector ret = new Vector();
		
		//process the leftovers
		while (unusedDevices.size() > 0)
		{
			//get the first member of 'unusedDevices', make that the base of a new set
			DRItemID baseItem = (DRItemID) unusedDevices.iterator().next();
			HashSet itemSet = new HashSet();
			ret.add(itemSet);
			LinkedList objectsToExplore = new LinkedList();
			objectsToExplore.add(baseItem);
			
			//Breadth-first search for neighbours
			while (!objectsToExplore.isEmpty())
			{
				DRItemID item = (DRItemID) objectsToExplore.removeFirst();
				unusedDevices.remove(item);
				itemSet.add(item);
				Record r = (Record) m_members.get(item);
				DRItemID[] adjacentDevices = r.getAdjacentDevices();
				for (int i1=0; i1<adjacentDevices.length; i1++)
				{
					if (unusedDevices.contains(adjacentDevices[i1]))
						objectsToExplore.add(adjacentDevices[i1]);
				}
			}
		}
		
		return (Set[]) ret.toArray(new Set[ret.size()]);
	}
	
	
	/** create a ResultSet object for a collection of items judged to be down
	 * @param items Set of DRItemID objects
	 ***/
	private ResultSet createResultSet(Set items)
	{
		//get the neighbouring objects that are UP
		HashSet itemsWithUpNeighbours = new HashSet();
		HashSet itemsWithDownNeighbours = new HashSet();
		Iterator i = items.iterator();
		while (i.hasNext())
		{
			DRItemID member = (DRItemID) i.next();
			Record r = (Record) m_members.get(member);
			DRItemID[] adjacentDevices = r.getAdjacentDevices();
			boolean anyNeighboursUp = false;
			boolean anyNeighboursDown = false;
			for (int j=0; j<adjacentDevices.length; j++)
			{
				// Only neighbours outside the group and with a record count towards the up/down
				// flags.
				if (!items.contains(adjacentDevices[j]))
				{
					Record neighbourRecord = (Record) m_members.get(adjacentDevices[j]);
					if (neighbourRecord!=null)
					{
						if (neighbourRecord.getState()==DOWN)
							anyNeighboursDown = true;
						else if (neighbourRecord.getState()==UP)
							anyNeighboursUp = true;
					}
				}
			}
			
			if (anyNeighboursUp)
				itemsWithUpNeighbours.add(member);
			if (anyNeighboursDown)
				itemsWithDownNeighbours.add(member);
		}
		
		// Blame first falls on group members touching an UP item outside the group. If there are
		// none, every member is a candidate.
		HashSet blamedDevices = itemsWithUpNeighbours;
		//if we have no UP neighbours, we just report all of the items in the
		//group as down
		boolean tryBlamingAll = false;
		if (blamedDevices.size()==0)
		{
			blamedDevices = new HashSet(items);
			tryBlamingAll = true;
		}

		//We found our 'blamed' devices by looking for UP neighbours.  This is good,
		//but sometimes we might find 2 UP neighbours for members of an inference group -
		//one of them sensible, and CLOSE to the group (possibly on the edge of the group
		//such that it counts as an "Up neighbour" to at least one group member), the other
		//being far enough that the events "spreading out" from the object would not have
		//been hinted to have taken enough time to reach the far-away device.
		//So, for each blamed object, walk its neighbours until we get to one that is not 
		//in the failed-item group, then use the failed item from the next step
		//the only exception to this rule is for devices that actually have events themselves;
		//in that case, we will stick with that object.  This is needed for
		//cases where a device is reset, is down for a bit of time, and then reports a 
		//cold reset as its last gasp.  In this case, we often end up blaming some of its
		//neighbours, but the item itself will not be in the UP neighbour group, as it really
		//wasn't UP within the allotted timeframe of the correlator, even though it did 
		//come back up.
		HashSet newBlamedDevices = new HashSet();
		Iterator it = blamedDevices.iterator();
		while (it.hasNext())
		{
			DRItemID item = (DRItemID) it.next();
			Record r = (Record) m_members.get(item);
			DRItemID lastItem = null;
			Record firstRecord = r;
			boolean firstTimeAround = true;
			// Walk along chains of two-adjacent items without events, moving into the group away
			// from its outside or from the previous item. Example: U-A-B-C with group {A,B,C}
			// moves A to B to C. The walk stops at an item with an event, one with other than two
			// adjacents, a fork, or back at the start.
			while (true)
			{
				if (!r.hasEvent())
				{ //an item with an event keeps the blame
					if (firstTimeAround)
					{
						firstTimeAround = false;
					}
					else if (r.equals(firstRecord))
					{ //walked all the way round a loop
						break;
					}
					DRItemID[] adj = r.getAdjacentDevices();
					if (adj.length==2) //only walk on through items with exactly two neighbours
					{
						if (
							items.contains(adj[0]) && !adj[0].equals(lastItem) && (!items.contains(adj[1]) || adj[1]==lastItem)
							)
						{ //Neighbour traveller one is in the same group; two is not
							lastItem = item;
							item = adj[0];
							r = (Record) m_members.get(item);
							continue;
						}
						else if (
							items.contains(adj[1]) && !adj[1].equals(lastItem) && (!items.contains(adj[0]) || adj[0]==lastItem)
							)
						{ //Neighbour traveller two is in the same group; one is not
							lastItem = item;
							item = adj[1];
							r = (Record) m_members.get(item);
							continue;
						}
					}
				}
				break;
			} //end of walk along the group
			// A blamed item named in the reached record takes precedence, but only if it is inside
			// this group.
			if (r.getBlamedItem()!=null && items.contains(r.getBlamedItem()))
				newBlamedDevices.add(r.getBlamedItem());
			else
				newBlamedDevices.add(item);
		} //while list of blamed devices
		blamedDevices = newBlamedDevices;
		
		// If blaming every member still leaves several suspects, none is blamed and the blamed set
		// is empty.
		if (tryBlamingAll && blamedDevices.size() > 1)
		{ //attempting to blame all of the devices has somehow caused us to wind up with more than one
			//blamed-item-suspect
			blamedDevices = new HashSet(); //empty blamed set - should continue to use only the
			//original members as ResultSet members
		}
		
		//If this "down" group was caused by another object failing, and all other
		//devices in this down group are confirmed to have an event in their name,
		//only log the ORIGINAL event (i.e. the "down" information isn't interesting
		//to the user)
		//If there's exactly one blamed device and exactly two items in this result set
		//and one of them is a link, and the other one is 'blamed', then we also assume
		//the event was caused by that one object
		boolean allEventsCausedByBlamedObjects = true;
		// This two-item case holds only if the link is the blamed item, the device has exactly one
		// adjacent, and both have events.
		boolean isLinkDevicePair = (blamedDevices.size()==1 && items.size()==2);
		boolean blamedDeviceHasEvent = false;
		Iterator it1 = items.iterator();
		while (it1.hasNext())
		{
			DRItemID item = (DRItemID) it1.next();
			Record r = (Record) m_members.get(item);
			if (r.hasEvent())
			{
				if (blamedDevices.contains(item))
					blamedDeviceHasEvent = true;
				else if (r.getBlamedItem()!=null && blamedDevices.contains(r.getBlamedItem())) ;
				else
					allEventsCausedByBlamedObjects = false;
			}
			if (isLinkDevicePair)
			{
				if (item instanceof DRLinkID)
				{
					if (!blamedDevices.contains(item))
						isLinkDevicePair = false;
				}
				else if (r.getAdjacentDevices().length!=1)
					isLinkDevicePair = false;

				if (!r.hasEvent())
					isLinkDevicePair = false;
			}
		}
		// Requires exactly one blamed item that has its own event, so an empty blamed set never
		// logs only original events.
		boolean logOriginalEvents = (
			blamedDevices.size()==1
			&& blamedDeviceHasEvent
			&&
			(
				isLinkDevicePair
				|| allEventsCausedByBlamedObjects
			));

		//log our inferred groups, at least in debug level :-)
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			StringBuffer trace = new StringBuffer();
			trace.append('[');
			i = items.iterator();
			while (i.hasNext())
			{
				DRItemID item = (DRItemID) i.next();
				if (blamedDevices.contains(item))
					trace.append("->"+getItemName(item)+"<-,");
				else
					trace.append(getItemName(item)+",");
			}
			trace.append(']');
			s_logger.log(Level.DEBUG, trace.toString());
		}
		
		// Members must be monitored, non-neighbour and not UP; blamed items need not be monitored.
		return new ResultSet(
			convertToResultSet(items, true), convertToResultSet(blamedDevices, false), logOriginalEvents);
	}

	
	
	private void createRecord(DRItemID item, DRItemID blamedItem, boolean hasEvent, boolean monitored, boolean neighbour, int state)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Creating record for "+getItemName(item)+", is neighbour "+neighbour+", state "+getStateName(state));
		}
		
		//Stick with the first version of an item's record if the new one is reporting an unknown state.
		if ((state!=DUNNO) || !m_members.containsKey(item))
		{
			DRItemID[] immediate = SDToolkit.getMOtopology().getImmediateNeighbours(item);
			Record r = new Record(immediate, blamedItem, hasEvent, monitored, neighbour, state);
			m_members.put(item, r);
		}
	}


	private int[] getNeighbourSummary(DRItemID[] neighbours)
	{
		// One counter per state; neighbours with no record are skipped.
		int[] ret = new int[NUMSTATES];
		for (int i=0; i<neighbours.length; i++)
		{
			Record r = (Record) m_members.get(neighbours[i]);
			if (r!=null)
				ret[r.getState()]++;
		}
		return ret;
	}
	
	
	/** convenience method - take part of the internal representation & return them as one set**/
	private Set convertToResultSet(Set members, boolean mustBeMonitored)
	{
		HashSet ret = new HashSet();
		Iterator i = members.iterator();
		while (i.hasNext())
		{
			DRItemID item = (DRItemID) i.next();
			Record r = (Record) m_members.get(item);
			if (r!=null && r.canBeInResultSet(mustBeMonitored))
				ret.add(item);
		}
		return ret;
	}


	static String getItemName(DRItemID id) { return DownDeviceEventCorrelator.getItemName(id); }

	static String getStateName(int state)
	{
		switch (state)
		{
		case UP:
			return "up";
		case DOWN:
			return "dn";
		case DUNNO:
			return "??";
		case IRRELEVANT:
			return "ir";
		default:
			// Any value outside the four states.
			return "?";
		}
	}
	
	
	
	private class Record
	{
		private DRItemID[] m_adjacentDevices;
		private DRItemID m_blamedItem;
			//Blamed item will be NULL if it hasn't been confirmed yet
		private boolean m_hasEvent;
		
		private boolean m_monitored;
		private boolean m_neighbour;
		private int m_state;
		
		
		
		
		Record(
			DRItemID[] adjacentDevices, 
			DRItemID blamedItem,
			boolean hasEvent, 
			boolean monitored, boolean neighbour, int state)
		{
			m_adjacentDevices = adjacentDevices;
			m_blamedItem = blamedItem;
			m_hasEvent = hasEvent;
			m_monitored = monitored;
			m_neighbour = neighbour;
			m_state = state;
		}


		DRItemID[] getAdjacentDevices() { return m_adjacentDevices; }

		DRItemID getBlamedItem() { return m_blamedItem; }
		
		boolean isMonitored() { return m_monitored; }
		
		boolean isNeighbour() { return m_neighbour; }
	
		boolean hasEvent() { return m_hasEvent; }
	
		int getState() { return m_state; }
	
	
		void setState(int state) { m_state = state; }
		
		
		boolean canBeInResultSet(boolean mustBeMonitored)
		{
			// Neighbour and UP records are never reported; passing false also admits unmonitored
			// items.
			return (
				(!mustBeMonitored || m_monitored)
				&& !m_neighbour
				&& m_state != UP);
		}
	}




	/**A little utility class to make the return type of this class well-defined and 
	 * easily useable.
	 * Each instance of this class represents one inferred "group" of items
	 **/
	class ResultSet
	{
		/** all items of this group **/ 
		private Set m_members;
		/** member(s) of 'members' that are blamed - this set may be empty**/
		private Set m_blamedMembers;
		/** if true, only the original events of this group should be logged **/
		private boolean m_logOriginalEvent; 
		

		ResultSet(
			Set members,
			Set blamedMembers,
			boolean logOriginalEvent)
		{ 
			m_members = members; 
			m_blamedMembers = blamedMembers; 
			m_logOriginalEvent = logOriginalEvent;
		}
		
		public Set getMembers() { return m_members; }

		public Set getBlamedMembers() { return m_blamedMembers; }

		public boolean logOriginalEvent() { return m_logOriginalEvent; }
	}


}
