package com.calvavex.wsd.tns.server.models.remotepoll.s2proprietary;

import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollElement;

import java.util.Vector;

/**
 * Remote poll over the a3ComPoll table. Rows are driven through the action column: activate "2",
 * delete "4", clean up "5". Creation writes only the address, and backup is off.
 */
public class NMS2ProprietaryRemotePoll extends NMRemotePollElement
{
    // Helper constants

    final static String TABLE_INDEX           = "0";
    /**
     * getFreeRows reads the next free index with DEVICE_INDEX, while createRowStatusReq requests
     * it with TABLE_INDEX; both must stay equal.
     */
    final static String DEVICE_INDEX          = "0";
    final static String NEXT_FREE_ROW         = "a3ComPollNextFreeIndex";
    final static String ADDRESS               = "a3ComPollAddress";
    final static String ADDRESS_TYPE          = "a3ComPollAddressType";
    final static String COUNT                 = "a3ComPollCount";
    final static String ATTEMPTS              = "a3ComPollAttempts";
    final static String RATE                  = "a3ComPollRate";
    final static String TIMEOUT               = "a3ComPollResponseTimeOut";
    final static String PACKET_SIZE           = "a3ComPollPacketSize";
    final static String SOURCE_ADDRESS        = "a3ComPollSourceAddress";
    final static String ROUND_TRIP            = "a3ComPollAvgRoundTripTime";
    final static String OWNER                 = "a3ComPollOwner";
    final static String REPORT                = "a3ComPollReport";
    final static String ACTION                = "a3ComPollAction";
    final static String STR_ACTIVE            = "active";
    final static String STR_DESTROY           = "destroy";
    final static String ENUM_ACTIVE           = "2";
    final static String ENUM_RESET            = "4";
    final static String ENUM_DESTROY          = "5";
    final static String NO_REPLY              = "0";

    /**
     * getFreeRows returns at most this many indexes.
     */
    final static int    MAX_ROWS = 10;
    /**
     * Row indexes run 1 to 255; the free-row scan wraps past 255 to 1 and checks at most 255
     * indexes.
     */
    final static int    MAX_ROWS_IN_TABLE     = 255;

    // ***
    // Creation and backup

    protected NWRequest createRowStatusReq()
    {
        NWRequest req = createRequest();
        
        // Get next free poll index and report variable (used to determine 
        // if a poll row is currently in use)
        
        req.addAttribute(NEXT_FREE_ROW, 0, TABLE_INDEX,  null, 0);
        req.addAttribute(REPORT, -1, TABLE_INDEX,  null, 0);
        
        return req;
    }
    
    // Creates poll rows for the given addresses at the given indexes.

    protected NWRequest createCreateRowsReq(Vector indexes, Vector addresses)
	{
        NWRequest req = createRequest();

        // indexes and addresses are parallel; the loop follows addresses, so indexes must be at
        // least as long.
        for (int i=0; i<addresses.size(); i++)
        {
            String index   = (String)indexes.elementAt(i),
                   address = (String)addresses.elementAt(i);

            // Add poll address only
            
            req.addAttribute(ADDRESS, 0, index, address, 0);
        }

        return req;
    }

    // Activates all poll rows that have previously been configured.
    
    protected NWRequest createActivateRowsReq(Vector indexes)
    {
        return createChangeStatusRowsReq(indexes, ENUM_ACTIVE);
    }

    // Removes all poll rows in the specified vector
    
    protected NWRequest createDeleteRowsReq(Vector indexes)
    {
        // Delete resets rows with "4"; createCleanUpReq destroys them with "5".
        return createChangeStatusRowsReq(indexes, ENUM_RESET);
    }

    // Return a request to handle the retrieval of active polls
    
    protected NWRequest createGetResultsReq(Vector indexes)
    {
        NWRequest req = createRequest();

        for (int i=0; i<indexes.size(); i++)
        {
            String index = (String)indexes.elementAt(i);
            req.addAttribute(ROUND_TRIP, 0, index, null, 0);
        }
        
        return req;
    }

    // Cleans up all polls in indexes.
    
    protected NWRequest createCleanUpReq(Vector indexes)
    {
        return createChangeStatusRowsReq(indexes, ENUM_DESTROY);
    }

    // Change status of all the rows corresponding to the given indexes to the new status
    
    private NWRequest createChangeStatusRowsReq(Vector indexes, String newStatus)
    {
        NWRequest req = createRequest();
        
        for (int i=0; i<indexes.size(); i++)
        {
            String index = (String)indexes.elementAt(i);
            
            // Add the action
            
            req.addAttribute(ACTION, 0, index, newStatus, 0);
        }
        
        return req;
    }

    // ***
    // Selection of poll row indexes
    // Return a list of sorted poll indexes for free poll rows
    
    protected Vector getFreeRows(NWRequest req)
    {
        String index = "";
        NWValueInfo valInfo = new NWValueInfo();
        Vector freeRows = new Vector();
        
        // Get the next free row
        
        if (req.getValue(NEXT_FREE_ROW, 0, DEVICE_INDEX, valInfo))
        {
        	// A non-numeric value throws NumberFormatException. Without a next free index in the
        	// response, no rows are returned.
        	int nextFreeRow = Integer.valueOf(valInfo.getValue()).intValue();
        	int i = 0;
        	
        	// Look for free or unused rows, beginning from the next free row
        	
        	while (i < MAX_ROWS_IN_TABLE)
        	{
        		// The scan starts at the next free index and wraps. Example: starting at 254
        		// checks 254, 255, 1, 2…, so indexes come out in scan order, not ascending.
        		index = String.valueOf(nextFreeRow++);
        		
        		// Check if the row is unused
        		
        		if (! req.getValue(REPORT, 0, index, valInfo))
        		{
        			// An index with no report value counts as free.
        			freeRows.addElement(index);
        			
        			// Return when enough free rows are found
        			
        			if (freeRows.size() >= MAX_ROWS)
        				return freeRows;
        		}
        		
        		// Process next row
        		
        		i++;
        		
        		// If at the end of the table, go to first row
        		
        		if (nextFreeRow > MAX_ROWS_IN_TABLE)
        			nextFreeRow = 1;
        	}
        }

        return freeRows;
    }
    
    // Backup is disabled for s2proprietary
    
    protected boolean isBackupEnabled()
    {
    	return false;
    }

    // Process the request and returns status of the active polls 
    // (non-zero if successfully else zero).
    
    protected int[] getResultsFromReq(NWRequest req, Vector indexes)
    {
        // Round trip missing, null or "0" gives 0, anything else 1; results follow the order of
        // indexes.
        int   numResults = indexes.size(), results[] = new int[numResults];
        
        for (int i=0; i<numResults; i++)
        {
            results[i] = 0;
            String index = (String)indexes.elementAt(i);
                
            // Get the poll result for this particular index
            
            NWValueInfo valInfo = new NWValueInfo();
            if (req.getValue(ROUND_TRIP, 0, index, valInfo))
            {
                String value = valInfo.getValue();
                if ((value != null) && (!value.equals(NO_REPLY)))
                    results[i] = 1;
            }
        }
        
        return results;
    }
}
