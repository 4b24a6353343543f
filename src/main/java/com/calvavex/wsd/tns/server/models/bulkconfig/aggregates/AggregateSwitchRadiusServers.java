/*
 * Answers the radius-enabled query for a group of sub-interfaces by sending each request to all of
 * them and combining the replies. getRadiusEnabled queues the caller and calls
 * forwardNextRadiusServersRequest, which gives the head request a fresh
 * RadiusServersAggregatedResponses and asks each non-null sub-interface through a handler bound to
 * it. processRadiusServersEvent folds in each reply. After the last reply, every queued client
 * gets the combined result and flag, the queue is cleared and the next request is forwarded. With
 * no sub-interfaces, only the head is answered at once, with result code 20 and false.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchRadiusServersInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEventInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public class AggregateSwitchRadiusServers 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchRadiusServersInterface {

    /**
     * Pending requests in arrival order; the list is also the lock for every access to the queue.
     */
    private ArrayList m_radiusServersRequests;

	public AggregateSwitchRadiusServers() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." +
				"ConfigureSwitchRadiusServersInterface");
        m_radiusServersRequests = new ArrayList();
	}

    // Implementation of ConfigureSwitchRadiusServersInterface
    public void getRadiusEnabled(RadiusServersEventInterface target, Object cbData,
                                 CMCommandQueue queue) {
        // The request is queued first and then forwarded; the reentrant monitor lets forwarding
        // take this lock again while it is held.
        synchronized(m_radiusServersRequests) {
            m_radiusServersRequests.add(new RadiusServersClientData(target, queue,
                                                                    cbData));
            forwardNextRadiusServersRequest();
        }
    }

    private void forwardNextRadiusServersRequest() {
        synchronized(m_radiusServersRequests) {
            if(m_radiusServersRequests.size() > 0) {
                RadiusServersClientData clientData = (RadiusServersClientData) (m_radiusServersRequests.
                                                                            get(0));
                RadiusServersEventInterface target = clientData.m_client;
                Object cbData = clientData.m_cbData;
                CMCommandQueue queue = clientData.m_queue;
            
                // The aggregator's count of non-null sub-interfaces has to match the calls made in
                // the loop below, because the round ends only when that count reaches zero.
                final RadiusServersAggregatedResponses aggResp = new RadiusServersAggregatedResponses();

                // Without any sub-interfaces, answer the client right away.
                if(aggResp.getOutstandingResponses() == 0) {
                    // Code 20 and false go only to the head request, which is then removed; the
                    // return skips the sub-interface loop.
                    RadiusServersEvent ev =
                        new RadiusServersEvent(target, cbData, queue,
                                               20,
                                               new Boolean(false));
                    ev.execute();
                    m_radiusServersRequests.remove(0);
                    return;
                }

                Enumeration e = getSubIfs();
                while(e.hasMoreElements()) {
                    ConfigureSwitchRadiusServersInterface ifc =
                        (ConfigureSwitchRadiusServersInterface) (e.nextElement());
                    if(ifc != null) {
                        RadiusServersEventInterface aggEventHandler =
                            new RadiusServersEventInterface() {
                                public void handleRadiusServersEvent(RadiusServersEvent event) {
                                    AggregateSwitchRadiusServers.this.processRadiusServersEvent(aggResp, 
                                                                                             event);
                                }
                            };
                        // The head's cbData is passed down, but the handler does not use it;
                        // answers read each client's cbData back from the queue.
                        ifc.getRadiusEnabled(aggEventHandler, cbData, queue);
                    }
                }
            }
        }
    }

    /**
     * Folds one reply into aggResp. On the last reply it answers every queued client with the
     * combined values, clears the queue and forwards the next request. It locks aggResp, then the
     * request list.
     */
    private void processRadiusServersEvent(RadiusServersAggregatedResponses aggResp,
                                           RadiusServersEvent event) {
        synchronized(aggResp) {

            // The result and the flag are merged before the countdown, so the zero check sees this
            // reply included.
            aggResp.aggregateResult(event.getResult());
            aggResp.aggregateRadiusServers(event.getRadiusServersEnabled());
            aggResp.decOutstandingResponses();
            // Only the reply that brings the count to zero takes this branch, since each reply
            // decrements it once.
            if(aggResp.getOutstandingResponses() == 0) {
                synchronized(m_radiusServersRequests) {
                    Iterator it = m_radiusServersRequests.iterator();
                    while(it.hasNext()) {
                        RadiusServersClientData clientData =
                            (RadiusServersClientData) (it.next());
                        RadiusServersEvent ev =
                            new RadiusServersEvent(clientData.m_client,
                                                   clientData.m_cbData,
                                                   clientData.m_queue,
                                                   aggResp.getResult(),
                                                   aggResp.getRadiusServersEnabled());
                        ev.execute();
                    }
                    m_radiusServersRequests.clear();
                }
                // This runs after the list lock is released, and it finds an empty queue unless a
                // request was added after the clear.
                forwardNextRadiusServersRequest();
            }
        }
    }

    private class RadiusServersAggregatedResponses {

        private int m_outstandingResponses;
        private int m_result;
        private boolean m_aggRadiusServers;

        /**
         * Counts non-null sub-interfaces and treats a null enumeration as zero; this sets how many
         * replies end the round.
         */
        public RadiusServersAggregatedResponses() {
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
            // The flag starts at true, so the AND below stays true only if every reply reports
            // true; for example, true, true, false gives false.
            m_aggRadiusServers = true;
        }

        public int getOutstandingResponses() {
            return m_outstandingResponses;
        }

        public void decOutstandingResponses() {
            m_outstandingResponses--;
        }

        /**
         * Keeps the first non-zero code and turns a later, different one into 1: 0 then 20 gives
         * 20, 20 then 20 stays 20, and 20 then 7 gives 1.
         */
        public void aggregateResult(int result) {
            if((m_result != 0) &&
               (m_result != result)) {
                m_result = 1;
            } else {
                m_result = result;
            }
        }

        public void aggregateRadiusServers(Boolean RadiusServersEnabled) {
            // The reply's Boolean is unboxed here, so each reply has to carry a non-null flag.
            m_aggRadiusServers &= RadiusServersEnabled.booleanValue();
        }

        public int getResult() {
            return m_result;
        }

        public Boolean getRadiusServersEnabled() {
            return new Boolean(m_aggRadiusServers);
        }
    }

    /**
     * Holds the target, command queue and callback data needed to answer one queued request after
     * its round ends.
     */
    private static class RadiusServersClientData {

        RadiusServersEventInterface m_client;
        CMCommandQueue m_queue;
        Object m_cbData;

        RadiusServersClientData(RadiusServersEventInterface client,
                                 CMCommandQueue queue, Object cbData) {
            this.m_client = client;
            this.m_queue = queue;
            this.m_cbData = cbData;
        }
    }
}
