/*
 * Sends a bridge's RFC 1493 spanning-tree settings from a template to a device as SNMP set
 * requests, one request at a time: priority first, then max age, forward delay and hello time.
 * applyRfc1493SpanningTree builds all the requests up front into a list, sends the first, and
 * passes the list along with it. RequestHandler gets each reply, drops the answered request and
 * sends the next. When the list runs out, or a reply carries an error, the subclass hook
 * completedRfc1493SpanningTree is called. The call's target, callback data and queue are kept in
 * fields so the handler can report errors later.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchSpanningTreeInterface;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class for applying Spanning Tree config using RFC 1493
 */

public abstract class Rfc1493SpanningTree extends ConfigureFeatureElement implements ConfigureSwitchSpanningTreeInterface,
                                                                                    Rfc1493SpanningTreeConsts
{
    private static Logger s_logger = Logger.getLogger(Rfc1493SpanningTree.class.getName());

    /**
     * These hold the arguments of the latest applyRfc1493SpanningTree call, and RequestHandler
     * reads them when a reply reports an error. A second call made before the first sequence ends
     * replaces them.
     */
    private ConfigureFeatureEventInterface m_target;
    private Object m_cbData;
    private CMCommandQueue m_queue;


    /**
     * Returns true when at least one request was sent; completedRfc1493SpanningTree then runs
     * later from a reply. Returns false when no attribute was enabled, after having already called
     * completedRfc1493SpanningTree itself.
     */
    protected boolean applyRfc1493SpanningTree(SwitchSpanningTreeFTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
    {
        m_target = target;
        m_cbData = cbData;
        m_queue  = queue;

        boolean success = false;

        List reqList = new Vector();

        IntegerAttribute priority = template.getBridgePriority();

        if(priority.isEnabled())
        {
            //PRIORITY
            //-----------------------------------------------

            String value = Integer.toString(priority.getValue());

            NWRequest priorityReq = createRequest();
            priorityReq.addAttribute(STP_PRIORITY, 0, ZERO_INDEX, value, 0);

            reqList.add(priorityReq);
        }

        IntegerAttribute maxAge = template.getMaxAge();

        // Only the max age flag gates the three timer values, so forward delay and hello time are
        // sent whenever max age is enabled.
        if(maxAge.isEnabled())
        {
            IntegerAttribute forwardDelay = template.getForwardDelay();
            IntegerAttribute helloTime = template.getHelloTime();

            //TIMES
            //-----------------------------------------------

            //seconds are sent as hundredths of a second
            String maxAgeStr = Integer.toString(maxAge.getValue() * 100);
            // As with max age, the value is scaled by 100, so a forward delay of 15 is sent as
            // "1500" and a hello time of 2 as "200".
            String forwardDelayStr = Integer.toString(forwardDelay.getValue() * 100);
            String helloTimeStr = Integer.toString(helloTime.getValue() * 100);

            // Each timer goes in its own request, so the device receives them in list order. An
            // error on one of them stops the later ones from being sent.
            NWRequest maxAgeReq = createRequest();
            maxAgeReq.addAttribute(MAX_AGE, 0, ZERO_INDEX, maxAgeStr, 0);

            reqList.add(maxAgeReq);

            NWRequest fwDelayReq = createRequest();
            fwDelayReq.addAttribute(FORWARD_DELAY, 0, ZERO_INDEX, forwardDelayStr, 0);

            reqList.add(fwDelayReq);

            NWRequest helloReq = createRequest();
            helloReq.addAttribute(HELLO_TIME, 0, ZERO_INDEX, helloTimeStr, 0);

            reqList.add(helloReq);
        }

        if(reqList.size() > 0)
        {
            success = true;

            // Only the head of the list is sent now. The list rides along as callback data, and
            // the handler sends the rest.
            NWRequest nextReq = (NWRequest)reqList.get(0);

            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                String debugMsg = new StringBuffer().append("Sending an RFC1493 Spanning Tree request:\n")
                                                    .append(nextReq.debugPrint(null, 0))
                                                    .toString();

                s_logger.log(Level.DEBUG, debugMsg);
            }

            setDataAsync(nextReq, new RequestHandler(), reqList);
        }
        else
        {
            // With nothing to send, completion is signalled before false is returned. A caller
            // that waits for the hook must therefore check the return value before waiting.
            completedRfc1493SpanningTree();

            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Didn't apply any attributes for RFC1493SpanningTree");
            }
        }

        return success;
    }

    public abstract void completedRfc1493SpanningTree();

    /**
     * Each reply gets a fresh handler, and every instance shares the outer object's fields.
     */
    private class RequestHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest req = event.getRequest();

            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                String debugMsg = new StringBuffer().append("Recieved RFC1493 Spanning Tree request:\n")
                                                    .append(req.debugPrint(null, 0))
                                                    .toString();

                s_logger.log(Level.DEBUG, debugMsg);
            }

            // An error on any request ends the sequence: handleRequestError reports it with the
            // stored target, and the remaining requests in the list are never sent.
            if(req.getRequestContainsAnyError())
            {
                handleRequestError(req, m_target, m_cbData, m_queue);
                //No more requests should be sent on error so complete.
                completedRfc1493SpanningTree();
            }
            else
            {
                //get the list of requests
                List reqList = (List)event.getData();
                //remove the first element of the list.
                reqList.remove(req);

                // reqList.remove(req) drops the request the reply belongs to, so index 0 is now
                // the next request to send. An empty list means every request succeeded.
                if(reqList.size() > 0)
                {
                    NWRequest nextReq = (NWRequest)reqList.get(0);

                    setDataAsync(nextReq, new RequestHandler(), reqList);
                }
                else
                {
                    //done
                    completedRfc1493SpanningTree();
                }
            }
        }
    }

}
