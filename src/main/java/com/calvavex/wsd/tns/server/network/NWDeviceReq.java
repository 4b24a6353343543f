package com.calvavex.wsd.tns.server.network;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The NWDeviceReq extends the NWBaseRequest in order to
 * perform a request for an device that has multiple indexes that must be
 * processed.
 *
 */
public class NWDeviceReq extends NWBaseRequest
{
    // Constants

    private static Logger s_logger = Logger.getLogger(NWDeviceReq.class.getName());
    // Members
    private Vector m_subReqItems;	// Vector of NWSubReqItems
    private Vector m_subReqs;	// The sub required collections

    // Constructors
    public NWDeviceReq(int reqType, NWSnmpSession session, NWSnmpEvent snmpEvent)
	{
	super(reqType, session, snmpEvent);
	m_subReqItems = new Vector();
	m_subReqs = new Vector();
	}

    // Methods
    /**
     * The addSubItem method will add an item to the list of 
     * items that are part of this internal request.
     */
    public void addSubItem(NWSubReqItem subItem)
	{
	m_subReqItems.addElement(subItem);
	}

    /**
     * Replace the given sub request with the two new sub requests at its position.
     */
    void replaceSubReq(NWSubRequest old, NWSubRequest newReq1, NWSubRequest newReq2)
	{
	// The two new sub requests take the old one's slot in order, so their place in the send order
	// is kept.
	int pos = findSubReq(old);
    // Note, remove the element and insert the new items in place
	m_subReqs.removeElementAt(pos);
    m_subReqs.insertElementAt(newReq1, pos);
    m_subReqs.insertElementAt(newReq2, pos +1);
	}


    /** 
     * This method will notify this request that the sub request has been
     * completed.  This will remove the sub request from the list and 
     * send the next one.
     */
    void subReqComplete(NWSubRequest subReq)
	{
    // Locate the sub request and remove it from the list
    int pos = findSubReq(subReq);
	// The completed sub request is removed before sending the next. Once the list is empty,
	// sendNextSubReq notifies the client.
	m_subReqs.removeElementAt(pos);

    // See if there are any more sub requests that we need to process
    sendNextSubReq();
	}


    /**
     * This method will locate the position inside of this request's
     * sub req list where the given sub request item is currently located
     */
    private int findSubReq(NWSubRequest subReq)
	{
    int i;
    for (i = 0; i < m_subReqs.size(); i++)
	    {
        // Matches by identity, not equals, so only the exact instance is found.
        if((NWSubRequest) m_subReqs.elementAt(i) == subReq)
		    {
            break;
		    }
	    }

    if (i >= m_subReqs.size())
	    {
        i = -1;
	    }
    return i;
	}

    /** 
     * This method will take the requested attributes and parse them and place
     * them inside required sub item objects so that they can be requested.
     * This method will process all of the provided sub request item objects and
     * place them in the required NWSubRequest objects.
     */
    public void doRequest()
	{
    // Start time used by notifyClient to compute the elapsed time.
    m_startTime = System.currentTimeMillis();

    String attrib = "";			// The name of the lastly processed attribute
    int scope = 0;				// The scope of the lastly processed attribute
    NWAttribInfo attribInfo = new NWAttribInfo();
    NWValueInfo valInfo = new NWValueInfo();
    int numItems = 0;

    // Create a dummy object we can move around as we search
    NWObjectID index = new NWObjectID("");

    // Go through all of the attributes inside of the device
	while (m_nwReq.nextAttribute(attrib, scope, attribInfo))
	    {
        // The name and scope just read become the cursor for the next nextAttribute call.
        attrib = attribInfo.getName();
        scope = attribInfo.getScope();
        boolean bNoMibNode = false;

        // See if we can skip this attribute
        if (attribInfo.getResult() != NWValue.NWR_DONE)
		    {
            // Go through all of the values
            index.setValue("");
            // The index was reset to empty above, so the walk starts at the first value. Each
            // value's index then becomes the cursor for the next call.
            while (m_nwReq.nextValue(attrib, scope, index, valInfo))
			    {
                index.setValue(valInfo.getRawIndex().getLongArray());
                // Next, call create and complete to move us on to the next set of attribute to process
                if ((valInfo.getResult() != NWValue.NWR_DONE) &&
                    (valInfo.getValueObj().getMibNode() != null))
				    {
                    // Only values with a MIB node and a result other than -2 become sub items.
                    // Each is marked -1 so it shows as started.
                    NWSubReqItem subItem = new NWSubReqItem(m_reqType, m_nwReq, scope, valInfo.getValueObj());
                    addSubItem(subItem);

                    // Automatically set the result to new so that we know that we have started to do this request
                    m_nwReq.setResult(attrib, scope, NWValue.NWR_NO_VALUE, index);
                    numItems++;
				    }
                
                if ((valInfo.getResult() != NWValue.NWR_DONE) &&
                    (valInfo.getValueObj().getMibNode() == null)) {
                    // A value with no MIB node gets result 4, both on its index and on the
                    // attribute itself. Once set, bNoMibNode stays true for the rest of this
                    // attribute.
                    m_nwReq.setResult(attrib, scope, NWValue.NWR_ERR_NO_SUCH_VAR, index);
                    // handles len(NULL) of value return case
                    m_nwReq.setResult(attrib, scope, NWValue.NWR_ERR_NO_SUCH_VAR, (String) null);
                    bNoMibNode = true;
                }
			    }

            // If any value lacked a MIB node, the attribute-level result stays 4 instead of -1 and
            // an error is logged.
            if (!bNoMibNode) {
			    // Now that we have exhausted the list of items, create a 'this_row' result for this object
                m_nwReq.setResult(attrib, scope, NWValue.NWR_NO_VALUE, (String) null);
            } else 
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Variable '" + attrib + "' not found in MIB");
		    }
	    } // End - While getNextAttribute succeeds

    // Construct the needed sub requests from this information
    constructSubReqs();

    // Try and send the first sub requests to ensure that we are doing the right thing here
    sendNextSubReq();
	}

    /**
     * This method will construct the list of NWSubRequest objects that 
     * will be need to process all of the SubReqItems in the list.  This method
     * will construct all of these objects, it is up to another method to
     * determine which should be processed.
     */
    private void constructSubReqs()
	{
    NWSubRequest reqScopeThis = null;		// The sub request for the scope this objects
    NWSubRequest reqScopeMulti = null;	// The sub request for the scope multi objects
    NWSubReqItem item = null;

    // Go through each of the sub request objects in the list and put it in the correct request
    // object.  We will construct one request object per scope and place them in the list.
    for (int i = 0; i < m_subReqItems.size(); i++)
	    {
        item = (NWSubReqItem) m_subReqItems.elementAt(i);
        // Scope 0 items share one sub request and all other scopes share another, so at most two
        // sub requests are built.
        if (item.getScope() != NWRequest.SCOPE_THIS)
		    {
            if (reqScopeMulti == null)
			    {
                reqScopeMulti = new NWSubRequest(m_reqType, this, m_nwReq.getMaxPduSize());
			    }
            reqScopeMulti.addItem(item);
		    }
        else
		    {
            if (reqScopeThis == null)
			    {
                reqScopeThis = new NWSubRequest(m_reqType, this, m_nwReq.getMaxPduSize());
			    }
            reqScopeThis.addItem(item);
		    }
	    }

    // Place these in the queue, the multi scope request first
    if (reqScopeMulti != null)
	    {
        // Added first so that sendNextSubReq, which takes the first unprocessed entry, sends the
        // multi-scope request before the scope-0 one.
        m_subReqs.addElement(reqScopeMulti);
	    }

    if (reqScopeThis != null)
	    {
        m_subReqs.addElement(reqScopeThis);
	    }
	}

    /**
     * This method will send off the request for the next set of sub
     * requests inside of our Vector.  We should be getting back to this
     * method when a previous request was finished
     */
    private void sendNextSubReq()
	{
    // An empty list notifies the client at once, which includes the case where no sub items were
    // collected.
    if (m_subReqs.size() != 0)
	    {
        // Find the next request that needs to be processed - note, it is up to the sub request
        // to ensure that only requests that haven't already been processed are done return as
        // candidates
        NWSubRequest nextReq = null;
        // Takes the first sub request still unprocessed. If none remain, nothing is sent and the
        // client is not notified here.
        for (int i = 0; i < m_subReqs.size(); i++)
		    {
            nextReq = (NWSubRequest) m_subReqs.elementAt(i);
            if (nextReq.getIsUnprocessed() == true)
			    {
                break;
			    }
            nextReq = null;
		    }

        // Now process this request
        if (nextReq != null)
		    {
            // Only one sub request is sent at a time. Its completion returns through
            // subReqComplete, which sends the next.
            nextReq.doRequest();
		    }
	    }
    else
	    {
        notifyClient();
	    }
	}
}
