package com.calvavex.wsd.tns.server.models.trapdestination.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationClient;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
* Aggregate model for the trap destination group.
*/
public class AggregateTrapDestination extends NMAggregateElement
implements NMTrapDestinationInterface
{
    private Vector m_setRequests = new Vector();
    private Vector m_clearRequests = new Vector();


    /**
     * AggregateTrapDestination constructor.
     */
    public AggregateTrapDestination()
    {
        // Each sub-interface returned by getSubIfs is cast to this interface below.
        super("com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface");
    }


    /**
     * Set request.
     * @param  targetObj    target event interface
     * @param  targetData   object passed as event when event fires
     * @param  queue        command queue that target object is using
     */
    public void setTrapDestination(NMTrapDestinationEventInterface targetObj, Object targetData,
                                   CMCommandQueue queue)
    {
        NMTrapDestinationClient client =
            new NMTrapDestinationClient(targetObj, targetData, queue);

        // The lock is held during the whole fan-out, so a caller arriving meanwhile waits and then
        // joins the current batch.
        synchronized (m_setRequests)
        {
            m_setRequests.addElement(client);
            // Only the first client of a batch sends requests to the sub-interfaces. Clients added
            // before every response has arrived get the same combined result and trigger no new
            // requests.
            if (m_setRequests.size() == 1)
            {
                // One tracker per batch, created before any request goes out. Its counter is the
                // number of sub-interfaces at this moment.
                final AggregatedResponses aggResp = new AggregatedResponses();
                Enumeration e = getSubIfs();
                while (e.hasMoreElements())
                {
                    NMTrapDestinationInterface ifc = (NMTrapDestinationInterface)e.nextElement();

                    // The tracker is passed as targetData, so each response event carries it back
                    // to processResponse.
                    ifc.setTrapDestination(
                        new NMTrapDestinationEventInterface()
                    {
                        public void handleTrapDestinationEvent(NMTrapDestinationEvent event)
                        {
                            processResponse(event, m_setRequests);
                        }
                    }, aggResp, queue);
                }
            }
        }
    }


    /**
     * Clear request.
     * @param  targetObj    target event interface
     * @param  targetData   object passed as event when event fires
     * @param  queue        command queue that target object is using
     */
    public void clearTrapDestination(NMTrapDestinationEventInterface targetObj, Object targetData,
                                     CMCommandQueue queue)
    {
        NMTrapDestinationClient client =
            new NMTrapDestinationClient(targetObj, targetData, queue);

        synchronized (m_clearRequests)
        {
            m_clearRequests.addElement(client);
            // Same batching as setTrapDestination. Set and clear have separate queues, so one set
            // batch and one clear batch can be in flight together.
            if (m_clearRequests.size() == 1)
            {
                final AggregatedResponses aggResp = new AggregatedResponses();
                Enumeration e = getSubIfs();
                while (e.hasMoreElements())
                {
                    NMTrapDestinationInterface ifc = (NMTrapDestinationInterface)e.nextElement();

                    ifc.clearTrapDestination(
                        new NMTrapDestinationEventInterface()
                    {
                        public void handleTrapDestinationEvent(NMTrapDestinationEvent event)
                        {
                            processResponse(event, m_clearRequests);
                        }
                    }, aggResp, queue);
                }
            }
        }
    }


    /**
     * Cancel event notification.
     * @param  targetObj    previous target listener of event notification
     */
    public void cancel(NMElementEventInterface targetObj)
    {
        // Both queues are checked, because the same listener may wait on a set and a clear at
        // once.
        cancel(targetObj, m_setRequests);
        cancel(targetObj, m_clearRequests);
    }


    /**
     * Cancel an outstanding request for target object.
     * @param  targetObj    target listener of event notification to cancel
     * @param  v            vector containing all outstanding requests
     */
    private void cancel(NMElementEventInterface targetObj, Vector v)
    {
        synchronized (v)
        {
            // Every entry for the listener is removed, not only the first. Requests already sent
            // to sub-interfaces are not withdrawn, and the batch still completes for the clients
            // that remain.
            for (int i = 0; i < v.size(); i++)
            {
                NMTrapDestinationClient client = (NMTrapDestinationClient)v.elementAt(i);
                if (client.getTargetObj() == targetObj)
                {
                    v.removeElementAt(i);
                    // Stepping back re-examines slot i, which now holds the element that followed
                    // the removed one.
                    i--;
                }
            }
        }
    }


    /**
     * Process a response from a sub interface.
     * @param  event  response event object
     * @param  v      vector containing all outstanding requests
     */
    private void processResponse(NMTrapDestinationEvent event, Vector v)
    {
        AggregatedResponses aggResp = (AggregatedResponses)event.getData();

        // Responses may arrive on different threads, so the counter and result change only under
        // the tracker's lock. That lock is taken before the queue's lock.
        synchronized (aggResp)
        {
            aggResp.decOutstandingResponses();
            // The first non-zero sub-interface result is kept and later ones are ignored. Example:
            // results arriving as 0, 3, 5 give an overall 3.
            if (aggResp.getResult() == 0)
            {
                aggResp.setResult(event.getResult());
            }

            // Clients are notified only after the last sub-interface has answered.
            if (aggResp.getOutstandingResponses() == 0)
            {
                synchronized (v)
                {
                    // fire events to aggregated function objects
                    Enumeration e = v.elements();
                    while (e.hasMoreElements())
                    {
                        NMTrapDestinationClient client = (NMTrapDestinationClient)e.nextElement();

                        client.sendEvent(aggResp.getResult());
                    }
                    // Emptying the queue ends the batch. The next request then finds size 1 and
                    // starts a new fan-out.
                    v.removeAllElements();
                }
            }
        }
    }


    // ****************************************************************************************** //
    // ****************************************************************************************** //

    /**
     * Handles tracking of aggregated responses from child function object interfaces.
     */
    private class AggregatedResponses
    {
        private int m_outstandingResponses;
        private int m_result;


        /**
         * AggregatedResponses constructor.
         */
        public AggregatedResponses()
        {
            // set up the number of expected responses to the number of
            // subinterfaces under model
            int numInterfaces = 0;

            Enumeration e = getSubIfs();
            while (e.hasMoreElements())
            {
                numInterfaces++;
                e.nextElement();
            }

            m_outstandingResponses = numInterfaces;
            m_result = 0;
        }


        /**
         * Return the number of responses yet to be heard from.
         * @return    the number of responses outstanding
         */
        public int getOutstandingResponses()
        {
            return m_outstandingResponses;
        }


        /**
         * Decrement the number of responses yet to be heard from.
         */
        public void decOutstandingResponses()
        {
            m_outstandingResponses--;
        }


        /**
         * Return an overall result derived from all responses.
         * @return    the overall result
         */
        public int getResult()
        {
            return m_result;
        }


        /**
         * Set the overall result.
         * @param  result  overall result
         */
        public void setResult(int result)
        {
            m_result = result;
        }
    }
    // ****************************************************************************************** //
    // ****************************************************************************************** //

}
