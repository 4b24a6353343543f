/*
 * Sends one feature-template request to every subinterface of an aggregate element and answers the
 * caller once all of them have finished. Requests wait in m_requests and are handled one at a
 * time. applyFeatureTemplate enqueues a request, and forwardNextRequest sends the head request to
 * each subinterface with a callback tied to a per-request AggregatedResponses counter.
 * processConfigurationFinishedEvent counts down the answers; at zero it notifies and removes the
 * head request, then forwards the next one. Support checks need every subinterface to agree.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Base class for multi-interface aggregate elements that configure a feature
 * through their subinterfaces.
 */
public abstract class AggregateConfigureFeatureElement extends NMAggregateElement implements ConfigureFeatureInterface
{
    /**
     * Index 0 is the request currently sent to the subinterfaces and the others wait behind it;
     * every completion path removes from the head.
     */
    private ArrayList m_requests;   // list of requests waiting for completion


    public AggregateConfigureFeatureElement(String ifName)
    {
        super(ifName);
        m_requests = new ArrayList();
    }

    public boolean isFeatureSupported()
    {
        // A single refusing subinterface ends the scan with false, and with no subinterfaces the
        // result is true.
        boolean isSupported = true;

        for (Enumeration e = getSubIfs(); e.hasMoreElements();)
        {
            ConfigureFeatureInterface ifc = (ConfigureFeatureInterface)e.nextElement();
            if (!ifc.isFeatureSupported())
            {
                isSupported = false;
                break;
            }
        }

        return isSupported;
    }

    public boolean isAgentVersionSupported()
    {
        boolean isSupported = true;

        // Same rule as isFeatureSupported: every subinterface must accept its agent version.
        for (Enumeration e = getSubIfs(); e.hasMoreElements();)
        {
            ConfigureFeatureInterface ifc = (ConfigureFeatureInterface)e.nextElement();
            if (!ifc.isAgentVersionSupported())
            {
                isSupported = false;
                break;
            }
        }

        return isSupported;
    }

    public void setSelectedItems(DRItemID[] selectedItems)
    {
        for (Enumeration e = getSubIfs(); e.hasMoreElements();)
        {
            ConfigureFeatureInterface ifc = (ConfigureFeatureInterface)e.nextElement();
            ifc.setSelectedItems(selectedItems);
        }
    }

    public void applyFeatureTemplate(FeatureTemplate template,
        ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
    {
        synchronized (m_requests)
        {
            m_requests.add(new ClientData(template, target, queue, cbData));
            // A request is forwarded only when the list was empty before this add; otherwise it
            // waits until the finished path calls forwardNextRequest.
            if (m_requests.size() == 1)
                forwardNextRequest();
        }
    }

    private void forwardNextRequest()
    {
        synchronized (m_requests)
        {
            if (m_requests.size() > 0)
            {
                // Precondition: m_requests is locked.

                //
                // Retrieve the source client data.
                //
                ClientData clientData = (ClientData)m_requests.get(0);
                FeatureTemplate template = clientData.m_template;
                ConfigureFeatureEventInterface target = clientData.m_client;
                Object cbData = clientData.m_cbData;
                CMCommandQueue queue = clientData.m_queue;

                //
                // Accumulate responses.
                //
                AggregatedResponses aggResp = new AggregatedResponses();
                // The counter holds the number of non-null subinterfaces at this moment; when it
                // is zero there is nothing to wait for, so the head client gets a finished event
                // at once and is dropped.
                if (aggResp.getOutstandingResponses() == 0)
                {
                    // Aggregate SET.

                    // There is no any subinterface to notify.
                    ConfigureFeatureFinishedEvent ev = new ConfigureFeatureFinishedEvent(target, cbData, queue);
                    ev.execute();
                    m_requests.remove(0);
                }

                //
                // Forward SET to all supporting subinterfaces.
                //
                for (Enumeration e = getSubIfs(); e.hasMoreElements();)
                {
                    ConfigureFeatureInterface ifc = (ConfigureFeatureInterface)e.nextElement();
                    // Each callback closes over this request's aggResp, so the answers count
                    // against this request only; the closure, not cbData (passed as null), links
                    // an answer to its request.
                    if (ifc != null)
                        ifc.applyFeatureTemplate(template,
                            new ConfigureFeatureEventInterface()
                            {
                                public void handleFeatureConfigurationEvent(
                                    ConfigureFeatureErrorEvent event)
                                {
                                    processConfigurationErrorEvent(aggResp, event);
                                }
                                public void handleFeatureConfigurationEvent(
                                    ConfigureFeatureFinishedEvent event)
                                {
                                    processConfigurationFinishedEvent(aggResp, event);
                                }
                            }, null, queue);
                }
            }
        }
    }

    private void processConfigurationErrorEvent(AggregatedResponses aggResp,
        ConfigureFeatureErrorEvent event)
    {
        // The locks are taken aggResp first, then m_requests, as in
        // processConfigurationFinishedEvent. An error leaves the counter unchanged, so the request
        // still completes only through finished events; the error is copied into a new event for
        // the head client's target, cbData and queue.
        synchronized(aggResp)
        {
            synchronized (m_requests)
            {
                // The error belongs to the request in progress; its finished event follows.
                if (m_requests.size() > 0)
                {
                    ClientData clientData = (ClientData)m_requests.get(0);
                    ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(
                        clientData.m_client, clientData.m_cbData, clientData.m_queue,
                        event.getError());
                    ev.execute();
                }
            }
        }
    }

    /**
     * Each subinterface completion decrements the shared counter. The last one answers the head
     * client, removes it and then calls forwardNextRequest() to send the next queued request.
     */
    private void processConfigurationFinishedEvent(AggregatedResponses aggResp,
        ConfigureFeatureFinishedEvent event)
    {
        synchronized(aggResp)
        {
            // With three subinterfaces the counter goes 3, 2, 1, 0, and only the third finished
            // event enters the block below.
            aggResp.decOutstandingResponses();
            if (aggResp.getOutstandingResponses() == 0)
            {
                synchronized (m_requests)
                {
                    // Precondition: m_requests is locked.

                    //
                    // Notify the head client.
                    //
                    if (m_requests.size() > 0)
                    {
                        ClientData clientData = (ClientData)m_requests.remove(0);
                        // Create event.
                        event = new ConfigureFeatureFinishedEvent(clientData.m_client,
                            clientData.m_cbData, clientData.m_queue);
                        event.execute();
                    }
                }
                // The m_requests block has already been left but aggResp is still held; if no
                // request remains, forwardNextRequest does nothing.
                forwardNextRequest();
            }
        }
    }

    public void cancel(NMElementEventInterface clientObj)
    {
        synchronized (m_requests)
        {
            for (Iterator it = m_requests.iterator(); it.hasNext();)
            {
                ClientData clientData = (ClientData)it.next();
                // This is computed before it.remove(), so it records whether this entry was the
                // head, that is, the request already sent out.
                boolean isReqInProgress = (m_requests.indexOf(clientData) == 0);

                if (clientData.m_client == clientObj)
                {
                    // Every entry for clientObj is removed, not just the first one.
                    it.remove();
                    if (isReqInProgress)
                    {
                        // Request already in progress.
                        for (Enumeration e = getSubIfs(); e.hasMoreElements();)
                        {
                            ConfigureFeatureInterface ifc = (ConfigureFeatureInterface)e.nextElement();
                            // Only a cancelled head request is also cancelled at the subinterfaces
                            // and followed by forwarding the next request; waiting entries are
                            // simply dropped.
                            if (ifc != null)
                                ifc.cancel(clientObj);
                        }

                        forwardNextRequest();
                    }
                }
            }
        }
    }


    //
    // ---------------------------- I N N E R    C L A S S ----------------------------
    //
    private class AggregatedResponses
    {
        /**
         * Number of finished events still expected for one forwarded request; the callbacks
         * synchronize on this instance before changing it.
         */
        private int         m_outstandingResponses;

        public AggregatedResponses()
        {
            // Create list of all interfaces.
            int numInterfaces = 0;

            Enumeration e = getSubIfs();
            if (e != null)
            {
                while (e.hasMoreElements())
                {
                    // Null elements are not counted, matching the ifc != null check in
                    // forwardNextRequest, so the count equals the number of subinterfaces actually
                    // asked.
                    if (e.nextElement() != null)
                    {
                        numInterfaces++;
                    }
                }
            }

            m_outstandingResponses = numInterfaces;
        }

        public int getOutstandingResponses()
        {
            return m_outstandingResponses;
        }

        public void decOutstandingResponses()
        {
            m_outstandingResponses--;
        }
    }

    /**
     * Holds one applyFeatureTemplate call so that the final event reaches the original target,
     * cbData and queue.
     */
    private static class ClientData
    {
        FeatureTemplate                 m_template;
        ConfigureFeatureEventInterface  m_client;
        CMCommandQueue                  m_queue;
        Object                          m_cbData;

        ClientData(FeatureTemplate template,
            ConfigureFeatureEventInterface client, CMCommandQueue queue,
            Object cbData)
        {
            m_template = template;
            m_client = client;
            m_queue = queue;
            m_cbData = cbData;
        }
    }
}
