/*
 * Builds the network requests that drive a device's poll table and interprets their replies. Rows
 * are addressed by index strings, and the requests cover several tasks: creating once-only
 * create-and-go rows for addresses, reading round-trip times, destroying rows, and backing up and
 * restoring existing rows. getFreeRows picks the unused indices from 2 to MAX_ROWS, and it sets
 * the flag that getNumOfRowsToBackup reads.
 */
package com.calvavex.wsd.tns.server.models.remotepoll.pddproprietary;

import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollElement;

import java.util.Enumeration;
import java.util.Vector;

public class NMPddProprietaryRemotePoll extends NMRemotePollElement
{
	static final String TABLE_INDEX = "0";

	// Attributes in the proprietary PDD Poll Table.
	static final String ADDRESS = "pollAddress";
	static final String PROTOCOL = "pollProtocol";
	static final String RATE = "pollRate";
	static final String TARGET_TYPE = "pollTargetType";
	static final String ROUND_TRIP = "pollRoundTripTime";
	static final String OWNER = "pollOwner";
	static final String STATUS = "pollRowStatus";
	static final String ENUM_ONCE_ONLY = "1";
	static final String NO_REPLY = "0";

	// Values associated with pollRowStatus in proprietary PDD Poll Table.
	static final String STR_ACTIVE = "active";
	static final String STR_NOT_IN_SERVICE = "notInService";
	static final String STR_CREATE_AND_GO = "createAndGo";
	static final String STR_DESTROY = "destroy";
	static final String ENUM_ACTIVE = "1";
	static final String ENUM_NOT_IN_SERVICE = "2";
	static final String ENUM_CREATE_AND_GO = "4";
	static final String ENUM_DESTROY = "6";
	static final int MAX_ROWS = 10; // Maximum entries in device's poll table
	/**
	 * Set by getFreeRows when backup is enabled and the reply already holds one of the addresses
	 * to poll. It makes getNumOfRowsToBackup ask for MAX_ROWS rows.
	 */
	boolean m_bDeleteTable;

	/**
	 * Unlike the other builders, this one asks for the address and status columns with -1 and
	 * TABLE_INDEX rather than a specific row index.
	 */
	protected NWRequest createRowStatusReq()
	{
		NWRequest req = createRequest();

		req.addAttribute(ADDRESS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(STATUS, -1, TABLE_INDEX, null, 0);

		return req;
	}

	/**
	 * Indexes and addresses are paired by position. indexes needs at least as many entries as
	 * addresses, or elementAt throws.
	 */
	protected NWRequest createCreateRowsReq(Vector indexes, Vector addresses)
	{
		NWRequest req = createRequest();

		for(int i=0; i < addresses.size(); i++)
		{
			String index = (String)indexes.elementAt(i);
			String address = (String)addresses.elementAt(i);

			req.addAttribute(ADDRESS, 0, index, address, 0);
			req.addAttribute(RATE, 0, index, ENUM_ONCE_ONLY, 0);
			req.addAttribute(STATUS, 0, index, ENUM_CREATE_AND_GO, 0);
		}

		return req;
	}

	protected NWRequest createDeleteRowsReq(Vector indexes)
	{
		return createChangeStatusRowsReq(indexes, ENUM_DESTROY);
	}

	protected NWRequest createGetResultsReq(Vector indexes)
	{
		NWRequest req = createRequest();

		for (int i=0; i < indexes.size(); i++)
		{
			String index = (String)indexes.elementAt(i);
			req.addAttribute(ROUND_TRIP, 0, index, null, 0);
		}

		return req;
	}

	private NWRequest createChangeStatusRowsReq(Vector indexes, String newStatus)
	{
		NWRequest req = createRequest();

		for (int i=0; i < indexes.size(); i++)
		{
			String index = (String)indexes.elementAt(i);
			req.addAttribute(STATUS, 0, index, newStatus, 0);
		}

		return req;
	}

	/**
	 * Reads every column of each listed row, and createRestoreRowsReq returns that reply
	 * unchanged.
	 */
	protected NWRequest createBackupRowsReq(Vector indexes)
	{
		NWRequest req = createRequest();

		for (Enumeration enumIndexes=indexes.elements(); enumIndexes.hasMoreElements(); )
		{
			String index = (String)enumIndexes.nextElement();

			req.addAttribute(ADDRESS, 0, index, null, 0);
			req.addAttribute(PROTOCOL, 0, index, null, 0);
			req.addAttribute(RATE, 0, index, null, 0);
			req.addAttribute(TARGET_TYPE, 0, index, null, 0);
			req.addAttribute(OWNER, 0, index, null, 0);
			req.addAttribute(STATUS, 0, index, null, 0);
		}

		return req;
	}

	protected NWRequest createRestoreRowsReq(NWRequest backedUpRows)
	{
		return backedUpRows;	// No translation necessary.
	}

	protected Vector getFreeRows(NWRequest req)
	{
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		Vector freeRows = new Vector();

		m_bDeleteTable = false;
		if (isBackupEnabled())
		{
			// index is updated to the row just read before the next nextValue call. The scan stops
			// at the first address found in the current address list.
			for (Vector addressList=getAddressList(); req.nextValue(ADDRESS, 0, index, valInfo); )
			{
				index = valInfo.getIndex();
				String address = valInfo.getValue();

				if (addressList.indexOf(address) == -1)
				{
					continue;
				}

				m_bDeleteTable = true;
				break;
			}
		}

		// Rows 2 through MAX_ROWS whose status is absent from the reply count as free, and row 1
		// is never offered. For example, with statuses present for rows 2 and 5, the free list is
		// 3, 4, 6, 7, 8, 9, 10.
		for (int i=2; i <= MAX_ROWS; i++)
		{
			index = String.valueOf(i);
			if (!req.getValue(STATUS, 0, index, valInfo))
			{
				freeRows.addElement(index);
			}
		}

		return freeRows;
	}

	protected int getNumOfRowsToBackup()
	{
		return (m_bDeleteTable) ? MAX_ROWS : super.getNumOfRowsToBackup();
	}

	protected Vector getRowsToBackup(NWRequest req, int rows)
	{
		Vector rowsToBackup = new Vector();
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();

		// Stops when rows reaches zero or the reply has no more status values. Only active or
		// notInService rows count: with rows = 2 and statuses active, notInService, active, just
		// the first two indices are returned.
		while (req.nextValue(STATUS, 0, index, valInfo)
				&& (rows > 0) )
		{
			index = valInfo.getIndex();
			String value = valInfo.getValue();

			if ((value.equals(STR_ACTIVE)) || (value.equals(STR_NOT_IN_SERVICE)))
			{
				rowsToBackup.addElement(index);
				rows--;
			}
		}

		return rowsToBackup;
	}

	protected int getBackupLimit()
	{
		return MAX_ROWS;
	}

	/**
	 * Each result is 1 when the row's round-trip value is present, non-null and not NO_REPLY, and
	 * 0 otherwise, in the order of indexes. For example, values 0, 25 and a missing row give 0, 1,
	 * 0.
	 */
	protected int[] getResultsFromReq(NWRequest req, Vector indexes)
	{
		int numResults = indexes.size();
		int[] results = new int[numResults];

		for(int i=0; i < numResults; i++)
		{
			results[i] = 0;
			String index = (String)indexes.elementAt(i);

			NWValueInfo valInfo = new NWValueInfo();
			if (req.getValue(ROUND_TRIP, 0, index, valInfo))
			{
				String value = valInfo.getValue();

				if ((value != null) && (value.equals(NO_REPLY) == false))
				{
					results[i] = 1;
				}
			}
		}

		return results;
	}
}
