/*
 * Answers secure-port queries for a group of sub-interfaces by sending each request to all of them
 * and merging the replies. getSecurePorts queues the caller and calls
 * forwardNextSecurePortsRequest, which gives the head request a fresh
 * SecurePortsAggregatedResponses and asks each non-null sub-interface through a handler bound to
 * it. processSecurePortsEvent folds in each reply. After the last reply, every queued client
 * receives the merged result and port list, the queue is cleared and the next request is
 * forwarded. With no sub-interfaces, the head request alone is answered at once with result 1 and
 * no ports.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSecurityInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEventInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class AggregateSwitchPortSecurity 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchPortSecurityInterface {

    /**
     * Pending client requests in arrival order, each a SecurePortsClientData; the list is also the
     * lock that guards every read and change of the queue.
     */
    private ArrayList m_securePortsRequests;

	public AggregateSwitchPortSecurity() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchPortSecurityInterface");
        m_securePortsRequests = new ArrayList();
	}

    // Implementation of ConfigureSwitchPortSecurity interface
    public void getSecurePorts(SecurePortsEventInterface target, Object cbData,
                               CMCommandQueue queue) {
        // The request is queued before forwarding, so on an empty queue it becomes the head; the
        // monitor is reentrant, so forwarding can take this lock again while it is held.
        synchronized(m_securePortsRequests) {
            m_securePortsRequests.add(new SecurePortsClientData(target, queue,
                                                                cbData));
            forwardNextSecurePortsRequest();
        }
    }

    /**
     * Starts a round for the head request without removing it, since the queue is cleared only
     * when the round's last reply arrives; on an empty queue it does nothing.
     */
    private void forwardNextSecurePortsRequest() {
        synchronized(m_securePortsRequests) {
            if(m_securePortsRequests.size() > 0) {
                SecurePortsClientData clientData = (SecurePortsClientData) (m_securePortsRequests.
                                                                            get(0));
                SecurePortsEventInterface target = clientData.m_client;
                Object cbData = clientData.m_cbData;
                CMCommandQueue queue = clientData.m_queue;
            
                // The aggregator counts the non-null sub-interfaces up front, and that count has
                // to equal the number of getSecurePorts calls made in the loop below for the round
                // to reach zero.
                final SecurePortsAggregatedResponses aggResp = new SecurePortsAggregatedResponses();

                // Without any sub-interfaces, answer the client right away
                // with a failure result.
                if(aggResp.getOutstandingResponses() == 0) {
                    SecurePortsEvent ev =
                        new SecurePortsEvent(target, cbData, queue,
                                              1,
                                              new DRPortInfo[0]);
                    ev.execute();
                    m_securePortsRequests.remove(0);
                }

                Enumeration e = getSubIfs();
                while(e.hasMoreElements()) {
                    ConfigureSwitchPortSecurityInterface ifc =
                        (ConfigureSwitchPortSecurityInterface) (e.nextElement());
                    if(ifc != null) {
                        SecurePortsEventInterface aggEventHandler =
                            new SecurePortsEventInterface() {
                                public void handleSecurePortsEvent(SecurePortsEvent event) {
                                    AggregateSwitchPortSecurity.this.processSecurePortsEvent(aggResp, 
                                                                                             event);
                                }
                            };
                        // Sub-interfaces receive null callback data; each client's own cbData is
                        // read back from the queue when the merged answer goes out.
                        ifc.getSecurePorts(aggEventHandler, null, queue);
                    }
                }
            }
        }
    }

    /**
     * Folds one sub-interface reply into aggResp and, on the last one, answers the queue. It locks
     * aggResp before the request list.
     */
    private void processSecurePortsEvent(SecurePortsAggregatedResponses aggResp,
                                         SecurePortsEvent event) {
        synchronized(aggResp) {

            // The result and the ports are merged before the countdown, so the zero check below
            // already includes this reply.
            aggResp.aggregateResult(event.getResult());
            aggResp.aggregateSecurePorts(event.getSecurePorts());
            aggResp.decOutstandingResponses();
            if(aggResp.getOutstandingResponses() == 0) {
                synchronized(m_securePortsRequests) {
                    Iterator it = m_securePortsRequests.iterator();
                    // Every queued client receives the same merged result and ports, including
                    // requests queued after this round started.
                    while(it.hasNext()) {
                        SecurePortsClientData clientData =
                            (SecurePortsClientData) (it.next());
                        SecurePortsEvent ev =
                            new SecurePortsEvent(clientData.m_client,
                                                 clientData.m_cbData,
                                                 clientData.m_queue,
                                                 aggResp.getResult(),
                                                 aggResp.getSecurePorts());
                        ev.execute();
                    }
                    // Clearing drops all answered requests, so the forward below finds an empty
                    // queue unless a request arrives after the list lock is released.
                    m_securePortsRequests.clear();
                }
                forwardNextSecurePortsRequest();
            }
        }
    }

    private class SecurePortsAggregatedResponses {

        private int m_outstandingResponses;
        private int m_result;
        private List m_aggSecurePorts;

        /**
         * Counts the non-null entries of getSubIfs and treats a null enumeration as zero; for
         * example, three entries with one null give a count of two.
         */
        public SecurePortsAggregatedResponses() {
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
            m_aggSecurePorts = new ArrayList();
        }

        public int getOutstandingResponses() {
            return m_outstandingResponses;
        }

        public void decOutstandingResponses() {
            m_outstandingResponses--;
        }

        public void aggregateResult(int result) {
            // Keeps the first non-zero code and turns any later, different code into 1: 0 then 3
            // gives 3, 3 then 3 stays 3, and 3 then 5 gives 1.
            if((m_result != 0) &&
               (m_result != result)) {
                m_result = 1;
            } else {
                m_result = result;
            }
        }

        /**
         * Appends each reply's ports in arrival order without removing duplicates, so a port
         * reported by two sub-interfaces appears twice.
         */
        public void aggregateSecurePorts(DRPortInfo[] securePorts) {
            m_aggSecurePorts.addAll(Arrays.asList(securePorts));
        }

        public int getResult() {
            return m_result;
        }

        public DRPortInfo[] getSecurePorts() {
            return (DRPortInfo[])m_aggSecurePorts.toArray(new DRPortInfo[m_aggSecurePorts.size()]);
        }
    }

    private static class SecurePortsClientData {

        SecurePortsEventInterface m_client;
        CMCommandQueue m_queue;
        Object m_cbData;

        SecurePortsClientData(SecurePortsEventInterface client,
                              CMCommandQueue queue, Object cbData) {
            this.m_client = client;
            this.m_queue = queue;
            this.m_cbData = cbData;
        }
    }
}
