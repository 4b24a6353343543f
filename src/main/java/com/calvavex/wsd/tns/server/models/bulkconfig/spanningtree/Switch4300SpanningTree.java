/*
 * Configures spanning tree on a model 4300 switch: the RFC 1493 bridge settings go first, then the
 * STP mode through systemSTAStatus. applyFeatureTemplate starts the inherited RFC 1493 sequence
 * and blocks the calling thread on this object's monitor until completedRfc1493SpanningTree wakes
 * it. The mode set is therefore only sent after that sequence ends. completed is called either by
 * RequestHandler on the mode set's reply or directly when no mode is enabled.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class for applying Spanning Tree config for Model 4300 Switches
 */

public class Switch4300SpanningTree extends Rfc1493SpanningTree implements SwordfishMibConsts
{
    private static Logger s_logger = Logger.getLogger(Switch4300SpanningTree.class.getName());

    /**
     * These hold the current call's arguments, used by the reply handler and for error events.
     */
    SwitchSpanningTreeFTemplate m_template;
    ConfigureFeatureEventInterface m_target;
    Object m_cbData;
    CMCommandQueue m_queue;

    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
    {
        m_template = (SwitchSpanningTreeFTemplate)template;
        m_target = target;
        m_cbData = cbData;
        m_queue  = queue;

        // wait and notifyAll both need this object's monitor. Because the start call and the wait
        // share one synchronized block, a reply cannot reach notifyAll until wait has released the
        // lock.
        synchronized(this)
        {
            // The wait happens only when a request was sent. On false the hook has already run
            // with nobody waiting, so wait would never be woken.
            if(applyRfc1493SpanningTree(m_template, m_target, m_cbData, m_queue))
            {
                try
                {
                    wait();
                }
                catch(InterruptedException e)
                {
                    // After an interrupt is logged, the mode stage proceeds as if the RFC 1493
                    // sequence had finished.
                    if(s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "Interrupted waiting for Rfc1493SpanningTree to compleate.", e);
                    }
                }
            }
        }

        //DEFAULTPATHCOSTALGORITHM
        //-----------------------
        if(m_template.getPathCostAlgorithm().isEnabled())
        {
            FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.DEFAULTPCA_NOT_SUPPORTED, null);
            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
        }

        NWRequest req = createRequest();

        if(m_template.getStpMode().isEnabled())
        {
            String value = null;

            // Mode 1 gives "disabled" and 2 gives "enabled". Mode 3 raises RSTP_NOT_SUPPORTED
            // before falling through to "enabled".
            switch(m_template.getStpMode().getValue())
            {
                case 1:
                    value = "disabled"; break;
                case 3:
                {
                    FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.RSTP_NOT_SUPPORTED, null);
                    new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
                }
                // rapid mode falls back to enabling spanning tree
                case 2:
                    value = "enabled"; break;
                default:
                    break;
            }

            req.addAttribute("systemSTAStatus", 0, ZERO_INDEX, value, 0);

            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                String debugMsg = new StringBuffer().append("Sending Switch 4300 Spanning Tree request:\n")
                                                    .append(req.debugPrint(null, 0))
                                                    .toString();

                s_logger.log(Level.DEBUG, debugMsg);
            }

            setDataAsync(req, new RequestHandler(), null);
        }
        else
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Didn't apply any attributes for Switch4300SpanningTree");
            }
            // No request was sent, so no reply will arrive to call completed, and it is called
            // here instead.
            completed(m_target, m_cbData, m_queue);
        }
    }

    /**
     * This hook does not finish the feature; it only wakes the thread blocked in
     * applyFeatureTemplate.
     */
    public void completedRfc1493SpanningTree()
    {
        synchronized(this)
        {
            notifyAll();
        }
    }

    private class RequestHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest req = event.getRequest();

            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                String debugMsg = new StringBuffer().append("Recieved Switch 4300 Spanning Tree request:\n")
                                                    .append(req.debugPrint(null, 0))
                                                    .toString();

                s_logger.log(Level.DEBUG, debugMsg);
            }

            // An error is reported first, but completed runs on every reply, so the feature ends
            // after this one request either way.
            if(req.getRequestContainsAnyError())
            {
                handleRequestError(req, m_target, m_cbData, m_queue);
            }

            completed(m_target, m_cbData, m_queue);
        }
    }
}
