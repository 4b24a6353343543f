package com.calvavex.wsd.tns.server.models.trapdestination.acctonproprietary;

import com.calvavex.wsd.tns.server.models.trapdestination.rmon2.NMRmon2TrapDestination;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationClient;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationElement;
import com.calvavex.wsd.tns.util.rmon.OwnerString;

/**
* Class that implements Accton's proprietary trap destination group.
*/
public class NMAcctonProprietaryTrapDestination extends NMRmon2TrapDestination
{
    protected static final String EMPTY_STRING = "";
    /**
     * The owner text written for new rows is limited to 19 characters by makeOwnerString.
     */
    protected static final int MAX_OWNER_STRING_LENGTH = 19;


    /**
     * Look for a trap destination entry with status 2 and return
     * the corresponding index if one is found.
     *
     * @param  req  request object containing get responses
     */
    protected String findUnusedIndex(NWRequest req)
    {
        String result = null;
        NWValueInfo valueInfo = new NWValueInfo();
        // Starting from an empty index makes the first nextValue call return the first row. Each
        // later call passes back the previous row's index to reach the next one.
        String index = EMPTY_STRING;

        // look for a row with status 2
        while (req.nextValue("trapDestStatus", 0, index, valueInfo))
        {
            index = valueInfo.getIndex();
            Integer value = new Integer(((NWInteger)valueInfo.getRawValue()).getInt());
            // A status of 2 marks a row that can be reused. The integer is compared through its
            // decimal text, so only the value 2 matches.
            if (value.toString().equals("2"))
            {
                result = index;
                break;
            }
        }

        // Null when the walk ends without a status-2 row. The first matching row wins, in table
        // order.
        return result;
    }


    /**
     * Remove a trap destination table row.
     *
     * @param  client  client object
     * @param  index   row index
     */
    protected void removeTrapDestinationRow(NMTrapDestinationClient client, String index)
    {
        NWRequest req = createRequest();

        // The status and the cleared owner go in one set request, so the device receives both in a
        // single write.
        req.addAttribute("trapDestStatus", 0, index, "6", 0);
        req.addAttribute("trapDestOwner", 0, index, EMPTY_STRING, 0);

        // State 0 is set before the asynchronous set. The reply goes to the shared
        // SetRequestCBHandler, not back to this class.
        client.setState(0);
        setDataAsync(req, new NMTrapDestinationElement.SetRequestCBHandler(), client);
    }


    /**
     * Return the owner string to use to make a new trap destination entry.
     *
     * @return  String containing the owner string
     */
    protected String makeOwnerString()
    {
        return new OwnerString().toString(MAX_OWNER_STRING_LENGTH, false);
    }

}
