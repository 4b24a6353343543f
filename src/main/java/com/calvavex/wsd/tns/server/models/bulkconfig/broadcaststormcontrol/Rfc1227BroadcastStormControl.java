/*
 * Base for switches that enforce broadcast storm control through alarm-table rows on the device.
 * Subclasses supply the event indices, owner, counter OID and counter instances; this class reads,
 * removes and creates the rows. The work is a chain of asynchronous SNMP calls, each started from
 * the previous call's callback. It reads the rising event, falling event and variable columns and
 * classifies every row. It removes the rows that match the subclass values, then, if the template
 * turns the feature on, creates one row per counter instance and sets each to valid. Each error
 * path reports through handleRequestError and then calls completed, and each success path ends in
 * completed.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBroadcastStormControlFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchBroadcastStormControlInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class Rfc1227BroadcastStormControl extends ConfigureFeatureElement implements Rfc1227BroadcastStormControlConsts, 
                                                                                               ConfigureSwitchBroadcastStormControlInterface
{
    /**
     * Kept for the callbacks: createBroadcastStormAlarms reads the state and rate limit from it
     * after the alarm table has been read.
     */
    protected SwitchBroadcastStormControlFTemplate m_template;

    private ConfigureFeatureEventInterface m_target;
    private Object m_cbData;
    private CMCommandQueue m_queue;

    protected abstract String getRisingEventIndex();
    protected abstract String getFallingEventIndex();
    protected abstract String getAlarmOwnerString();
    protected abstract String getBroadcastCounterOID();
    protected abstract String[] getBroadcastCounterIndices();

    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData,
                                                                  CMCommandQueue queue)
    {
        m_template = (SwitchBroadcastStormControlFTemplate)template;
        m_target = target;
        m_cbData = cbData;
        m_queue = queue;

        // A template with no enabled attribute leaves the device untouched and completes at once.
        if (template.hasEnabledAttributes())
        {
            NWRequest req = createGetAlarmsReq();
    
            getDataAsync(req, new NWSnmpEventInterface()
            {
                public void handleSnmpEvent(NWSnmpEvent event)
                {
                    NWRequest req = event.getRequest();
    
                    if (!req.getRequestContainsAnyError())
                    {
                        handleExistingAlarms(event.getRequest());
                    }
                    else
                    {
                        // On a read error the chain stops here, and nothing is removed or created.
                        handleRequestError(req, m_target, m_cbData, m_queue);
                        completed(m_target, m_cbData, m_queue);
                    }
                }
            }, null); // request contains everything.
        }
        else
        {
            completed(m_target, m_cbData, m_queue);
        }
    }

    /**
     * Sorts each row of the read alarm table by all three subclass values. Rows that are not storm
     * rows go into a set whose indices new rows must avoid.
     */
    protected void handleExistingAlarms(NWRequest alarmsReq)
    {
        // Create a set of all the indices related to broadcast storm alarms.
        Set broadcastStormAlarms = new HashSet();

        // After going though all alarms, we will have a set of all the indices unrelated to broadcast storms...
        Set otherAlarms = new HashSet();

        // These are the RisingEvent, FallingEvent and AlarmVariable values for any broadcast storm alarm.
        String risingEvent = getRisingEventIndex();
        String fallingEvent = getFallingEventIndex();
        String variable = getBroadcastCounterOID();

        NWValueInfo value = new NWValueInfo();
        String index = "";

        // The index keyword is misleading. (RFC)
        while (alarmsReq.nextGoodValue(ALARM_RISING_EVENT_INDEX, 0, index, value))
        {
            // Captured before the getValue calls below overwrite value, and fed back into
            // nextGoodValue so that the next call moves on to the following row.
            index = value.getIndex();

            boolean isBroadcastStormAlarm = false;

            if (value.getValue().equals(risingEvent)) // check for broadcast storm RisingEventIndex
            {
                alarmsReq.getValue(ALARM_FALLING_EVENT_INDEX, 0, index, value);

                if (value.getValue().equals(fallingEvent)) // check for broadcast storm FallingEventIndex
                {
                    alarmsReq.getValue(ALARM_VARIABLE, 0, index, value);

                    // A prefix test, so rows watching any instance of the counter match. A row
                    // that matches only the rising or the falling index still counts as another
                    // alarm.
                    if (value.getValue().startsWith(variable)) // check for broadcast storm AlarmVariableIndex
                    {
                        broadcastStormAlarms.add(index);
                        isBroadcastStormAlarm = true;
                    }
                }
            }

            if (!isBroadcastStormAlarm)
            {
                otherAlarms.add(index);
            }
        }

        if (!broadcastStormAlarms.isEmpty()) // We have to remove broadcast storm alarms.
        {
            removeBroadcastStormAlarms(broadcastStormAlarms, otherAlarms);
        }
        else // No broadcast storm alarm found.
        {
            // Also reached when the template turns the feature off; with no rows to remove,
            // createBroadcastStormAlarms then just completes.
            createBroadcastStormAlarms(otherAlarms);
        }
    }

    /**
     * Sets each storm row to the remove value in one request. The other-alarm set rides along as
     * callback data so creation can avoid those indices; the removed indices may be reused by the
     * new rows.
     */
    protected void removeBroadcastStormAlarms(Set broadcastStormAlarms, Set otherAlarms)
    {
        NWRequest req = createRemoveAlarmsReq(broadcastStormAlarms);

        setDataAsync(req, new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent event)
            {
                NWRequest req = event.getRequest();

                if (!req.getRequestContainsAnyError())
                {
                    createBroadcastStormAlarms((Set)event.getData());
                }
                else
                {
                    handleRequestError(req, m_target, m_cbData, m_queue);
                    completed(m_target, m_cbData, m_queue);
                }
            }
        }, otherAlarms); // pass the otherAlarms to the next request.
    }

    protected void createBroadcastStormAlarms(Set existingAlarms)
    {
        // When the state is off, any storm rows found earlier have already been removed, so
        // turning the feature off leaves none on the device.
        if (m_template.getState().getValue())
        {
            List reqList = createAllAlarmReqs(existingAlarms, m_template.getRateLimit().getValue());

            // The first request is sent now and the rest travel as callback data, with each
            // response triggering the next request. With no counter instances the list is empty
            // and remove(0) throws IndexOutOfBoundsException.
            setDataAsync((NWRequest)reqList.remove(0), new NWSnmpEventInterface()
            {
                public void handleSnmpEvent(NWSnmpEvent event)
                {
                    NWRequest req = event.getRequest();

                    if (!req.getRequestContainsAnyError())
                    {
                        handleCreateBroadcastStormAlarms(event);
                    }
                    else
                    {
                        handleRequestError(req, m_target, m_cbData, m_queue);
                        completed(m_target, m_cbData, m_queue);
                    }
                }
            }, reqList); // pass the rest of the requests
        }
        else // No need to create broadcast alarms.
        {
            completed(m_target, m_cbData, m_queue);
        }
    }

    /**
     * Advances the creation chain by one step. Each response is scanned for a row still in the
     * create state. That row is set to valid in the next outgoing request, together with the next
     * row to create, or in a fresh request once none remain. Example with two ports: the first
     * request creates row 1000, and its response shows 1000 in the create state. The next request
     * creates 1001 and validates 1000, and that response shows 1001. A fresh request then
     * validates 1001; its response has no create-state row, so completed is called.
     */
    protected void handleCreateBroadcastStormAlarms(NWSnmpEvent event)
    {
        NWRequest response = event.getRequest();

        if (!response.getRequestContainsAnyError())
        {
            String validateAlarmIndex = null;
            String index = "";
            NWValueInfo value = new NWValueInfo();
    
            // The index keyword is actually the current index for a multiple items table (RFC).
            while (response.nextGoodValue(ALARM_STATUS, 0, index, value))
            {
                index = value.getIndex();
    
                // Only the last create-state row of a response is kept; each request creates a
                // single row, so there is at most one.
                if (ALARM_STATUS_VALUE_CREATE.equals(value.getValue()))
                {
                    validateAlarmIndex = index;
                }
            }
    
            NWRequest request = null;
            List reqList = (List)event.getData();
            if (!reqList.isEmpty())
            {
                request = (NWRequest)reqList.remove(0);
            }
    
            if (validateAlarmIndex != null)
            {
                request = (request != null) ? request : createRequest();
    
                request.addAttribute(ALARM_STATUS, 0, validateAlarmIndex, ALARM_STATUS_VALUE_VALID, 0);
    
                // The callback passes every response straight back, because the error check at the
                // start of this method covers the chained calls too.
                setDataAsync(request, new NWSnmpEventInterface()
                {
                    public void handleSnmpEvent(NWSnmpEvent event)
                    {
                        handleCreateBroadcastStormAlarms(event);
                    }
                }, reqList); // set the rest of the elements (if any)
            }
            else
            {
                // We only complete() if no more validate request will be sent.
                completed(m_target, m_cbData, m_queue);
            }
        }
        else // we hit errors
        {
            handleRequestError(response, m_target, m_cbData, m_queue);
            completed(m_target, m_cbData, m_queue);
        }
    }

    private NWRequest createGetAlarmsReq()
    {
        NWRequest req = createRequest();

        req.addAttribute(ALARM_RISING_EVENT_INDEX, -1, "0", null, 0);
        req.addAttribute(ALARM_FALLING_EVENT_INDEX, -1, "0", null, 0);
        req.addAttribute(ALARM_VARIABLE, -1, "0", null, 0);
        return req;
    }

    private NWRequest createRemoveAlarmsReq(Set alarmIndices)
    {
        NWRequest req = createRequest();

        Iterator it = alarmIndices.iterator();
        while (it.hasNext())
        {
            String index = (String)it.next();

            req.addAttribute(ALARM_STATUS, 0, index, ALARM_STATUS_VALUE_REMOVE, 0);

        }

        return req;
    }

    private List createAllAlarmReqs(Set existingAlarmIndices, int rateLimit)
    {
        // Thresholds scale with the sample interval. A rate limit of 100 with the interval of 30
        // gives a rising threshold of 3000 and a falling threshold of 1500. The rising value is a
        // multiple of 30 and so even, so halving it loses nothing.
        int interval = Integer.parseInt(ALARM_INTERVAL_VALUE);
        int risingThreshold = rateLimit * interval;
        int fallingThreshold = risingThreshold / 2;

        String risingThresholdString = Integer.toString(risingThreshold);
        String fallingThresholdString = Integer.toString(fallingThreshold);

        List reqList = new ArrayList();

        String[] varIndices = getBroadcastCounterIndices();

        // index is shared across the loop, so each new row gets a distinct index that is also not
        // an existing row. With existing rows 1000 and 1002, the first row tries 1000 and takes
        // 1001; the second tries 1002 and takes 1003.
        int index = INDEX_START;
        for (int i = 0; i < varIndices.length; i++)
        {
            NWRequest req = createRequest();

            // Find the next valid index to use as alarm index.
            String alarmIndex = Integer.toString(index++);
            while (existingAlarmIndices.contains(alarmIndex))
            {
                alarmIndex = Integer.toString(index++);
            }

            String varIndex = varIndices[i];
            // Each alarm watches one instance of the counter, the OID followed by the instance
            // index; for index 5 the variable is the OID plus ".5".
            String variable = new StringBuffer().append(getBroadcastCounterOID()).append(".").append(varIndex).toString();

            req.addAttribute(ALARM_INTERVAL, 0, alarmIndex, ALARM_INTERVAL_VALUE, 0);
            req.addAttribute(ALARM_OWNER, 0, alarmIndex, getAlarmOwnerString(), 0);
            req.addAttribute(ALARM_RISING_EVENT_INDEX, 0, alarmIndex, getRisingEventIndex(), 0);
            req.addAttribute(ALARM_FALLING_EVENT_INDEX, 0, alarmIndex, getFallingEventIndex(), 0);
            req.addAttribute(ALARM_SAMPLE_TYPE, 0, alarmIndex, ALARM_SAMPLE_TYPE_VALUE, 0);
            req.addAttribute(ALARM_RISING_THRESHOLD, 0, alarmIndex, risingThresholdString, 0);
            req.addAttribute(ALARM_FALLING_THRESHOLD, 0, alarmIndex, fallingThresholdString, 0);
            req.addAttribute(ALARM_VARIABLE, 0, alarmIndex, variable, 0);

            // The status is added last to make sure we know all the parameters.
            req.addAttribute(ALARM_STATUS, 0, alarmIndex, ALARM_STATUS_VALUE_CREATE, 0);

            reqList.add(req);
        }

        return reqList;
    }
}
