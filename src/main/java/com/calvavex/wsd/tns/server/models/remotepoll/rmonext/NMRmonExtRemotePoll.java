package com.calvavex.wsd.tns.server.models.remotepoll.rmonext;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Remote poll over the remPoll table. Rows are written in two steps: createCreateRowsReq fills
 * ifIndex, address and period, then createActivateRowsReq sets status "1". Delete sets status "4".
 * Reads compare status as text ("valid"), while writes use the numbers.
 */
public class NMRmonExtRemotePoll extends NMRemotePollElement
{
	// Helper constants

	final static String TABLE_INDEX        = "0";
	final static String ADDRESS_IF_INDEX   = "ipAdEntIfIndex";
	final static String IF_INDEX           = "remPollIfIndex";
	final static String ADDRESS            = "remPollAddress";
	final static String PROTOCOL           = "remPollProtocol";
	final static String TIMEOUT            = "remPollTimeout";
	final static String ATTEMPTS           = "remPollAttempts";
	final static String PERIOD             = "remPollPeriod";
	final static String LAST_REPLY         = "remPollLastReply";
	final static String SUCCES_EVENT_INDEX = "remPollSuccessEventIndex";
	final static String FAILURE_EVENT_INDEX= "remPollFailureEventIndex";
	final static String OWNER              = "remPollOwner";
	final static String STATUS             = "remPollStatus";
	final static String STR_VALID          = "valid";
	final static String STR_INVALID        = "invalid";
	final static String ENUM_VALID         = "1";
	final static String ENUM_INVALID       = "4";
	final static String NO_REPLY           = "0";
	final static String SINGLE_POLL        = "0";

	final static int    MAX_FREE_ROWS      = 10;

	// ***
	// Instance variables

	private String m_ifIndex;              // Will hold the device's default interface index

	// ***
	// Creation and backup

	protected NWRequest createRowStatusReq()
	{
		NWRequest req = createRequest();

		// Get default interface

		String ipAddress = ((DRIpAddressInfo)m_nodeInfo.getIpAddresses().elementAt(0)).getIpAddress().toString();
		// The ipAddrTable row is indexed by the node's first IP address, so getFreeRows reads the
		// ifIndex of that address. The node must have at least one address, otherwise elementAt(0)
		// throws.
		req.addAttribute(ADDRESS_IF_INDEX, 0, ipAddress, null, 0);

		// Get remPollStatus

		req.addAttribute(STATUS, -1, SINGLE_POLL, null, 0);
	
   		return req;
	}

	// Creates poll rows for the given addresses at the given indexes.

	protected NWRequest createCreateRowsReq(Vector indexes, Vector addresses)
	{
		NWRequest req = createRequest();

		// indexes and addresses are parallel: element i of each describes one row. The loop
		// follows addresses, so indexes needs at least as many entries; extra indexes are ignored.
		for (int i=0; i<addresses.size(); i++)
		{
			// The ifIndex written below comes from the last getFreeRows call; if no response
			// carried it, m_ifIndex is still null.
			String index   = (String)indexes.elementAt(i),
				   address = (String)addresses.elementAt(i);
			
			// Add ifIndex, address and period
			
			req.addAttribute(IF_INDEX, 0, index, m_ifIndex, 0);
			req.addAttribute(ADDRESS,  0, index, address, 0);
			req.addAttribute(PERIOD,   0, index, SINGLE_POLL, 0);
		}

		return req;
	}

	// Activates all poll rows that have previously been configured.
	
	protected NWRequest createActivateRowsReq(Vector indexes)
	{
		// Used after the rows were created; only the status column changes.
		return createChangeStatusRowsReq(indexes, ENUM_VALID);
	}
	
	// Removes all poll rows in the specified vector
	
	protected NWRequest createDeleteRowsReq(Vector indexes)
	{
		// Same request shape as activation, with status "4".
		return createChangeStatusRowsReq(indexes, ENUM_INVALID);
	}

	// Creates request for getting poll results

	protected NWRequest createGetResultsReq(Vector indexes)
	{
		NWRequest req = createRequest();

		for (int i=0; i<indexes.size(); i++)
		{
			String index = (String)indexes.elementAt(i);
			// getResultsFromReq must get the same indexes to read these values back.
			req.addAttribute(LAST_REPLY, 0, index, null, 0);
		}
		
		return req;
	}
	
	// Change status of all the rows corresponding to the given indexes to the new status
	
	private NWRequest createChangeStatusRowsReq(Vector indexes, String newStatus)
	{
		NWRequest req = createRequest();
		
		for (int i=0; i<indexes.size(); i++)
		{
			String index = (String)indexes.elementAt(i);			
			req.addAttribute(STATUS, 0, index, newStatus, 0);	
		}
		
		return req;
	}

	// Backs up all the poll attributes from the poll rows in indexes 
	// and returns them in a request

	protected NWRequest createBackupRowsReq(Vector indexes)
	{
		NWRequest req = createRequest();

		// Get values for requested indexes

		Enumeration enumIndexes = indexes.elements();
		// Nine columns per row are read; status and last reply are not, so restoring never writes
		// status.
		while (enumIndexes.hasMoreElements())
		{
			String index = (String)enumIndexes.nextElement();
			
			// Place poll attributes to passed in request
			
			req.addAttribute(IF_INDEX,              0, index, null, 0);
			req.addAttribute(ADDRESS,               0, index, null, 0);
			req.addAttribute(PROTOCOL,              0, index, null, 0);
			req.addAttribute(TIMEOUT,               0, index, null, 0);
			req.addAttribute(ATTEMPTS,              0, index, null, 0);
			req.addAttribute(PERIOD,                0, index, null, 0);
			req.addAttribute(SUCCES_EVENT_INDEX,    0, index, null, 0);
			req.addAttribute(FAILURE_EVENT_INDEX,   0, index, null, 0);
			req.addAttribute(OWNER,                 0, index, null, 0);
		}
		
		return req;
	}
	
	// Sets the previously backed-up poll rows in the device.

	protected NWRequest createRestoreRowsReq(NWRequest backedUpRows)
	{
		// The backup request is returned unchanged; the values it read are the restore values.
		return backedUpRows;
	}

	// ***
	// Selection of poll row indexes
	// Return a list of sorted poll indexes for free poll rows
	
	protected Vector getFreeRows(NWRequest req)
	{
		Vector freeRows = new Vector();

		// Get the default interface index - we need this to create a new poll
		
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		
		// m_ifIndex changes only when the response carries it; otherwise the earlier value (null
		// at first) stays.
		if (req.nextValue(ADDRESS_IF_INDEX, 0, index, valInfo))
			m_ifIndex = valInfo.getValue(); // store device's default interface index
		
		// Collect free row indexes until more than MAX_FREE_ROWS are found.

		for (int i=1; freeRows.size() <= MAX_FREE_ROWS; i++)
		{
			index = String.valueOf(i);

			// An index with no status in the response is free. Indexes run 1, 2, 3… so the result
			// is ascending. Example: rows 1, 2 and 5 in use gives 3, 4, 6 … 14, eleven entries.
			if (! req.getValue(STATUS, 0, index, valInfo))
				freeRows.addElement(index);
		}

		return freeRows;
	}

	protected Vector getRowsToBackup(NWRequest req, int rows)
	{
		Vector rowsToBackup = new Vector();

		// Get values for requested indexes

		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		// Takes at most rows indexes in response order; rows <= 0 gives an empty vector. index is
		// advanced to the row just read so nextValue moves on.
		while (req.nextValue(STATUS, 0, index, valInfo) && (rows > 0))
		{
			index  = valInfo.getIndex();
			String value = valInfo.getValue();

			// Only rows whose status text is "valid" are backed up.
			if (value.equals(STR_VALID))
			{
				rowsToBackup.addElement(index);
				rows--;
			}
		}

		return rowsToBackup;
	}

	/**
	 * The backup limit equals the free-row limit, 10.
	 */
	protected int getBackupLimit()
	{
		return MAX_FREE_ROWS;
	}

	// Process the request and returns status of the active polls 
	// (non-zero if successfully else zero).
	
	protected int[] getResultsFromReq(NWRequest req, Vector indexes)
	{
		// One result per index in the same order: 0 when the last reply is missing, null or "0",
		// else 1. Example: replies "0", "5", missing give [0, 1, 0].
		int   numResults = indexes.size(), results[] = new int[numResults];
		
		for (int i=0; i<numResults; i++)
		{
			results[i] = 0;
			String index = (String)indexes.elementAt(i);
				
			// Get the poll result for this particular index
			NWValueInfo valInfo = new NWValueInfo();
    		if (req.getValue(LAST_REPLY, 0, index, valInfo))
    		{
    			String value = valInfo.getValue();
    			if ((value != null) && (!value.equals(NO_REPLY)))
    				results[i] = 1;
    		}
		}
		
		return results;
	}
}
