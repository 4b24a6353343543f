/*
 * Maps community strings to access rights across a group of sub-interfaces, handling one write
 * community string per round. getCommunityStringsToAccessRights queues the caller with its string
 * and calls forwardNextCommunityAccessRequest. That method asks each non-null sub-interface about
 * the head request's string, through a handler bound to a fresh
 * CommunityAccessAggregatedResponses. Replies go to processCommunityStringsEvent, which merges the
 * codes and tables. After the last reply, the matching clients are answered and removed and the
 * next head is forwarded. With no sub-interfaces, the head is answered at once with result code 20
 * and an empty table.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchUserAccountsInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class AggregateSwitchUserAccounts 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchUserAccountsInterface {

    /**
     * Pending requests in arrival order, each with its own write community string; the list is
     * also the lock for every access to the queue, and a request for another string stays queued
     * past a round.
     */
    private ArrayList m_accessRequests;

	public AggregateSwitchUserAccounts() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchUserAccountsInterface");
		m_accessRequests = new ArrayList();
	}

    // Implementation of ConfigureSwitchUserAccountsInterface
    public void getCommunityStringsToAccessRights(CommunityAccessEventInterface target, Object cbData,
                                                  CMCommandQueue queue,
                                                  String writeCommunityString) {
        // The request is queued and then forwarded under the list lock; the monitor is reentrant,
        // so the nested lock taken while forwarding is allowed.
        synchronized(m_accessRequests) {
            m_accessRequests.add(new CommunityAccessClientData(target, queue, cbData,
                                                               writeCommunityString));
            forwardNextCommunityAccessRequest();
        }
    }

    /**
     * Starts a round for the head request and leaves it queued until a round for its string ends;
     * on an empty queue it does nothing.
     */
    private void forwardNextCommunityAccessRequest() {
        synchronized(m_accessRequests) {
            if(m_accessRequests.size() > 0) {
                CommunityAccessClientData clientData = (CommunityAccessClientData) (m_accessRequests.
                                                                                    get(0));
                // Only the head request's write community string is sent to the sub-interfaces.
                // Only queued clients that asked about the same string receive the map built from it.
                final String writeCommunityString = clientData.m_writeCommunityString;
                CommunityAccessEventInterface target = clientData.m_client;
                Object cbData = clientData.m_cbData;
                CMCommandQueue queue = clientData.m_queue;
            
                final CommunityAccessAggregatedResponses aggResp = new CommunityAccessAggregatedResponses();
                // Stored so that processCommunityStringsEvent can tell which queued clients this
                // round answers.
                aggResp.m_writeCommunityString = writeCommunityString;

                // Without any sub-interfaces, answer the client right away.
                if(aggResp.getOutstandingResponses() == 0) {
                    // Only the head request gets code 20 and an empty table, and it is then
                    // removed; the loop below finds no non-null sub-interface to call.
                    CommunityAccessEvent ev =
                        new CommunityAccessEvent(target, cbData, queue, 
                                                 20,
                                                 new Hashtable());
                    ev.execute();
                    m_accessRequests.remove(0);
                }

                Enumeration e = getSubIfs();
                while(e.hasMoreElements()) {
                    ConfigureSwitchUserAccountsInterface ifc =
                        (ConfigureSwitchUserAccountsInterface) (e.nextElement());
                    if(ifc != null) {
                        // Each handler captures this round's aggregator, so its reply is counted
                        // only there.
                        CommunityAccessEventInterface aggEventHandler = new CommunityAccessEventInterface() {
                                public void handleCommunityAccessEvent(CommunityAccessEvent event) {
                                    AggregateSwitchUserAccounts.this.processCommunityStringsEvent(aggResp, 
                                                                                                  event);
                                }
                            };
                        // The head's cbData is passed down, but answers use each client's cbData
                        // read back from the queue.
                        ifc.getCommunityStringsToAccessRights(aggEventHandler, cbData, queue, writeCommunityString);
                    }
                }
            }
        }
    }

    /**
     * Folds one reply into aggResp. On the last reply, every queued client that asked about this
     * round's write community string gets the merged result and table and is removed from the
     * queue, and the next request is forwarded. This method locks
     * aggResp before the request list, so keep that order.
     */
    private void processCommunityStringsEvent(CommunityAccessAggregatedResponses aggResp,
                                              CommunityAccessEvent event) {
        synchronized(aggResp) {
            // The code and the table are merged before the countdown, so the zero check sees this
            // reply folded in.
            aggResp.aggregateResult(event.getResult());
            aggResp.aggregateCommunityAccessMap(event.getCommunityAccessTable());
            aggResp.decOutstandingResponses();

            if(aggResp.getOutstandingResponses() == 0) {
                synchronized(m_accessRequests) {
                    Iterator it = m_accessRequests.iterator();
                    while(it.hasNext()) {
                        CommunityAccessClientData clientData =
                            (CommunityAccessClientData) (it.next());
                        String s = clientData.m_writeCommunityString;
                        // A null string matches only a null request. For example, a round for
                        // string A answers the queued A requests and leaves a B request to head
                        // the next round.
                        if(s == null ? aggResp.m_writeCommunityString != null
                                     : !s.equals(aggResp.m_writeCommunityString)) {
                            continue;
                        }
                        CommunityAccessEvent ev =
                            new CommunityAccessEvent(clientData.m_client,
                                                     clientData.m_cbData,
                                                     clientData.m_queue,
                                                     aggResp.getResult(),
                                                     aggResp.getCommunityAccessMap());
                        ev.execute();
                        // Removing through the iterator keeps the iteration valid while the list
                        // shrinks.
                        it.remove();
                    }
                }
                // This runs after the list lock is released; if a request for another string
                // remains, it becomes the head of a new round.
                forwardNextCommunityAccessRequest();
            }
        }
    }

    /**
     * Per-round accumulator holding the outstanding count, the merged code, the merged table and
     * the string the round asked about. Handlers reach it only while it is locked in
     * processCommunityStringsEvent.
     */
    private class CommunityAccessAggregatedResponses {

        private int m_outstandingResponses;
        private int m_result;
        private Hashtable m_aggCommunityAccessMap;
        private String m_writeCommunityString;

        /**
         * Counts non-null sub-interfaces and treats a null enumeration as zero;
         * m_writeCommunityString is left null here and is set by the caller.
         */
        public CommunityAccessAggregatedResponses() {
            int numInterfaces = 0;
            Enumeration e = getSubIfs();
            if(e != null) {
                while(e.hasMoreElements()) {
                    if(e.nextElement() != null) {
                        numInterfaces++;
                    }
                }
            }
            m_outstandingResponses = numInterfaces;
            m_result = 0;
            m_aggCommunityAccessMap = new Hashtable();
        }

        public int getOutstandingResponses() {
            return m_outstandingResponses;
        }

        public void decOutstandingResponses() {
            m_outstandingResponses--;
        }

        /**
         * Keeps the first non-zero code and turns a later, different one into 1: 0 then 20 gives
         * 20, 20 then 20 stays 20, and 20 then 5 gives 1.
         */
        public void aggregateResult(int result) {
            if((m_result != 0) &&
               (m_result != result)) {
                m_result = 1;
            } else {
                m_result = result;
            }
        }

        /**
         * A null table is skipped; because Hashtable.putAll is used, a key reported twice keeps
         * the value from the reply merged last.
         */
        public void aggregateCommunityAccessMap(Hashtable table) {
            if(table != null) {
                m_aggCommunityAccessMap.putAll(table);
            }
        }

        public int getResult() {
            return m_result;
        }

        public Hashtable getCommunityAccessMap() {
            // Returns the accumulator's own table, so every client answered in the round receives
            // the same instance and sees any change another one makes.
            return m_aggCommunityAccessMap;
        }
    }

    /**
     * Holds one queued request: the target handler, the command queue, the callback data and the
     * write community string it asked about.
     */
    private static class CommunityAccessClientData {

        CommunityAccessEventInterface m_client;
        CMCommandQueue m_queue;
        Object m_cbData;
        String m_writeCommunityString;

        CommunityAccessClientData(CommunityAccessEventInterface client,
                                  CMCommandQueue queue, Object cbData,
                                  String writeCommunityString) {
            this.m_client = client;
            this.m_queue = queue;
            this.m_cbData = cbData;
            this.m_writeCommunityString = writeCommunityString;
        }
    }
}
