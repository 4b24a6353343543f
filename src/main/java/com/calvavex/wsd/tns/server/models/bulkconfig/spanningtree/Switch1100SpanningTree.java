/*
 * Configures spanning tree on a model 1100 switch in two stages: first the STP mode through the
 * brSTAPMode attribute, then the inherited RFC 1493 bridge settings. applyFeatureTemplate stores
 * the call's arguments and calls applyStpMode. If a mode set was sent, RequestHandler waits, then
 * polls brSTAPMode until the device reports the expected mode, and only then starts the RFC 1493
 * stage. If no mode was sent, the RFC 1493 stage starts at once. Poll interval and retry limit
 * come from a resource bundle read when the object is built.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class for applying Spanning Tree config for Model 1100 Switches
 */

public class Switch1100SpanningTree extends Rfc1493SpanningTree implements a3Com039SpanningTreeConsts
{
    /**
     * This resource bundle holds the poll wait under IDS_Timeout, in milliseconds since it is
     * passed to Thread.sleep. It holds the number of extra polls under IDS_Retries.
     */
    public static final String TIMEOUT_RES_FILE = "com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree.Switch1100Timeout";
    public static final String RES_TIMEOUT = "IDS_Timeout";
    public static final String RES_RETRIES = "IDS_Retries";

    private static Logger s_logger = Logger.getLogger(Switch1100SpanningTree.class.getName());

    /**
     * Counts the polls sent after a failed poll. It is compared with m_retries to choose between
     * polling again and reporting TIMEOUT.
     */
    private int m_retryCount = 0;
    private final long m_timeout;
    private final int m_retries;

    private SwitchSpanningTreeFTemplate m_template;
    private ConfigureFeatureEventInterface m_target;
    private Object m_cbData;
    private CMCommandQueue m_queue;

    /**
     * Both bundle values must be numeric strings; otherwise parseLong or parseInt throws
     * NumberFormatException and construction fails.
     */
    public Switch1100SpanningTree()
    {
       ResourceHandler res = ResourceHandler.getResourceHandler(TIMEOUT_RES_FILE);
       m_timeout = Long.parseLong(res.getString(RES_TIMEOUT));
       m_retries = Integer.parseInt(res.getString(RES_RETRIES));
    }

    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
    {
        m_template = (SwitchSpanningTreeFTemplate)template;
        m_target = target;
        m_cbData = cbData;
        m_queue  = queue;

        // applyStpMode returns false only when it sent nothing, and in that case the RFC 1493
        // stage runs here directly. On true, RequestHandler starts that stage once a poll confirms
        // the mode.
        if(!applyStpMode())
        {
            applyRfc1493SpanningTree(m_template, target, cbData, queue);
        }
    }

    /**
     * The RFC 1493 stage calls this when its requests finish or one fails, which ends the whole
     * feature for this switch.
     */
    public void completedRfc1493SpanningTree()
    {
        completed(m_target, m_cbData, m_queue);
    }

    public boolean applyStpMode()
    {
        NWRequest req = createRequest();

        IntegerAttribute stpMode = m_template.getStpMode();

        // Mode 1 turns spanning tree off and 2 selects single. Mode 3 (rapid) raises
        // RSTP_NOT_SUPPORTED and then falls through to single. Any other value adds no attribute,
        // so no set is sent.
        switch(stpMode.getValue())
        {
            case 1:
            {
                req.addAttribute("brSTAPMode", 0, ZERO_INDEX, "off", 0); break;
            }
            case 3:
            {
                FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.RSTP_NOT_SUPPORTED, null);
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
            }
            // rapid mode falls back to single spanning tree
            case 2:
            {
                req.addAttribute("brSTAPMode", 0, ZERO_INDEX, "single", 0); break;
            }
            default:
                break;
        }

        //DEFAULTPATHCOSTALGORITHM
        //-----------------------
        if(m_template.getPathCostAlgorithm().isEnabled())
        {
            // This model has no setting for the default path cost algorithm, so an enabled value
            // only raises a DEFAULTPCA_NOT_SUPPORTED event and configuration carries on.
            FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.DEFAULTPCA_NOT_SUPPORTED, null);

            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
        }

        if(s_logger.isEnabledFor(Level.DEBUG))
        {
            String debugMsg = new StringBuffer().append("Sending Switch 1100 Spanning Tree request:\n")
                                                .append(req.debugPrint(null, 0))
                                                .toString();

            s_logger.log(Level.DEBUG, debugMsg);
        }

        boolean success = false;

        // Calling nextAttribute from an empty name serves as a test for whether the switch
        // statement added any attribute.
        NWAttribInfo attribInfo = new NWAttribInfo();

        //only send the request if an attribute was added
        if(req.nextAttribute("", 0, attribInfo))
        {
            success = true;

            // No callback data is passed, because the handler works from the outer object's
            // fields.
            setDataAsync(req, new RequestHandler(), null);
        }

        return success;
    }

    /**
     * Handles both the reply to the brSTAPMode set and every later poll reply, telling them apart
     * by request mode.
     */
    private class RequestHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest req = event.getRequest();

            // response to the set request
            if (req.getMode() == NWRequest.SET_REQUEST)
            {
                if(s_logger.isEnabledFor(Level.DEBUG))
                {
                    String debugMsg = new StringBuffer().append("Recieved Switch 1100 Spanning Tree request:\n")
                                                        .append(event.getRequest().debugPrint(null, 0))
                                                        .toString();

                    s_logger.log(Level.DEBUG, debugMsg);
                }

                // A failed set does not stop the sequence. After the log, the same wait and poll
                // follow as for a successful set.
                if(req.getRequestContainsAnyError())
                {
                    if(s_logger.isEnabledFor(Level.ERROR))
                    {
                        StringBuffer msg = new StringBuffer("The following request failed:\n");
                                     msg.append(req.debugPrint(null, 0));
                                     msg.append("This is likely to be the device timing out because it is ");
                                     msg.append("configuring STP. I will now poll the device ");
                                     msg.append(m_retries).append(" times at ").append(m_timeout);
                                     msg.append("ms intervals until the device responds.");

                        s_logger.log(Level.ERROR, msg.toString());
                    }
                }

                // Give the device time before polling it
                try { Thread.sleep(m_timeout); } catch (InterruptedException e) {}

                //we're done now - poll spanningTreeA mode
                NWRequest pollReq = createRequest();
                // The poll carries no value and is sent with getDataAsync, so its reply is not a
                // SET_REQUEST and lands in the else branch below.
                pollReq.addAttribute("brSTAPMode", 0, ZERO_INDEX, null, 0);

                getDataAsync(pollReq, new RequestHandler(), null);
            }
            else
            {
                // Ok, now the job is just to check that last request succeeded!

                boolean badReq = req.getRequestContainsAnyError();

                if (!badReq)
                {
                    int intValue = m_template.getStpMode().getValue();
                    // The expected string mirrors the switch in applyStpMode: mode 1 expects
                    // "off", and every other mode, including 3, expects "single".
                    String strValue = (intValue == 1) ? "off" : "single";

                    NWValueInfo value = new NWValueInfo();
                    if(req.getValue("brSTAPMode", 0, ZERO_INDEX, value))
                    {
                        s_logger.log(Level.ERROR, new StringBuffer().append("The STP Mode poll expected ").append(strValue).append(", and retrieved ").append(value.getValue()).toString());
                        // A match means the mode change has taken effect, so the RFC 1493 stage
                        // starts, and its completion hook later calls completed.
                        if(strValue.equals(value.getValue()))
                        {
                            // all gravy
                            applyRfc1493SpanningTree(m_template, m_target, m_cbData, m_queue);
                        }
                        else
                        {
                            badReq = true;
                        }
                    }
                }

                if(badReq)
                {
                    // For example, with m_retries at 2, the first three failed polls each send
                    // another poll, taking m_retryCount to 3. The fourth failure finds 3 > 2 and
                    // raises TIMEOUT, so at most four polls follow the set, each after a wait of
                    // m_timeout.
                    if(m_retryCount <= m_retries)
                    {
                        if(s_logger.isEnabledFor(Level.DEBUG))
                        {
                            s_logger.log(Level.DEBUG, "Polling the device...");
                        }

                        //sleep for a bit
                        try { Thread.sleep(m_timeout); } catch (InterruptedException e) {}

                        //poll spanningTreeA mode to see
                        NWRequest pollReq = createRequest();
                        pollReq.addAttribute("brSTAPMode", 0, ZERO_INDEX, null, 0);

                        getDataAsync(pollReq, new RequestHandler(), null);

                        m_retryCount++;
                    }
                    else
                    {
                        // completed is called directly here, since the RFC 1493 stage never
                        // started and its hook will not run.
                        FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.TIMEOUT, null);
                        new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
                        completed(m_target, m_cbData, m_queue);
                    } // fi m_retryCount
                } // fi bad request
            } // fi/else set request
        } // end public void handleSnmpEvent(NWSnmpEvent event)
    } // end class RequestHandler implements NWSnmpEventInterface 
}
