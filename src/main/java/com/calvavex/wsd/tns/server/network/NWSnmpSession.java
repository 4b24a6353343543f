/*
 * Wraps one SNMP API session that carries request replies and receives traps, bridging both onto
 * command queues. Outgoing sub-requests are registered by request id with a scheduled timeout;
 * whichever of the reply (callback then handleCommand) or the TimerEvent comes first removes the
 * entry and notifies the sub-request. Incoming traps, from the SnmpSession callback or from the
 * trap service proxy when the trap port cannot be opened, become one NWTrapEvent per registered
 * target. The two trap-target vectors are parallel lists guarded together by locking
 * m_trapTargets.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpAPI;
import Snmp.SnmpClient;
import Snmp.SnmpException;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;
import Snmp.SnmpVarBind;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NWSnmpSession implements SnmpClient, CMEventInterface, NWTrapServiceProxyEventInterface
{
    private SnmpAPI                                         m_api = new SnmpAPI();
    protected SnmpSession                                        m_session;
    /**
     * False only when initSession failed to open the SnmpSession and no trap proxy took over.
     */
    private boolean                                         m_bValid;

    /**
     * Maps an Integer request id to the NWSubRequest awaiting it; an entry leaves on reply or on
     * timeout, not both.
     */
    private Hashtable                                       m_pendingReqs;
    private CMCommandQueue                                  m_queue;
    /**
     * Index i here pairs with index i in m_trapTargetQueues, whose entries may be null.
     */
    private Vector                                          m_trapTargets;
    private Vector                                          m_trapTargetQueues;
    private NWTrapServiceProxyClient                        m_trapServiceProxyClient;

    private static Logger   s_logger = Logger.getLogger(NWSnmpSession.class.getName());

    public NWSnmpSession(CMCommandQueue queue, boolean bTrapSession)
    {
        // Set as the API's client before it starts, so received PDUs reach callback.
        m_api.client = this;
        m_api.start();

        m_bValid = true;

        m_pendingReqs = new Hashtable();

        m_queue = queue;

        m_trapTargets = new Vector();
        m_trapTargetQueues = new Vector();

        // initSession may clear m_bValid, which the check below relies on.
        initSession(bTrapSession);

        if (bTrapSession)
        {
            //  If the trap port could not be opened, use the trap service proxy.
            if (!m_bValid)
            {
                m_trapServiceProxyClient = new NWTrapServiceProxyClient(m_queue, this);
                m_bValid = true;
            }
        }
    }

    public boolean isValid()
    {
        return m_bValid;
    }

    public SnmpAPI getAPI()
    {
        return m_api;
    }

    public SnmpSession getSnmpSession()
    {
        return m_session;
    }

    /**
     * Stores subreq under reqID and schedules a TimerEvent carrying the same id. Example: id 7 is
     * stored, a reply with reqid 7 removes it and calls responsePacket, and the later timer finds
     * nothing and does nothing.
     */
    public CMCommand addPendingRequest(int reqID, NWSubRequest subreq, int timeOut)
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        SHSchedulerInterface schedular =
            (SHSchedulerInterface) cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);

        TimerEvent event = new TimerEvent(m_queue);

        Integer id = new Integer(reqID);
        event.setData(id);

        // Hashtable.put replaces any entry already held under the same id.
        m_pendingReqs.put(id, subreq);

        schedular.scheduleCallback(event, timeOut, false);
        return event;
    }

    /**
     * Runs from TimerEvent on the queue; a missing entry means the reply already arrived, so the
     * timeout is dropped.
     */
    public void timerCallback(Object userInfo)
    {
        Integer reqid = (Integer) userInfo;

        NWSubRequest subReq = (NWSubRequest) m_pendingReqs.get(reqid);

        if (subReq != null)
        {
            m_pendingReqs.remove(reqid);
            subReq.notifyTimeout(reqid);
        }
    }

    /**
     * Receives the CMEvent posted by callback for a non-trap PDU and matches it to its pending
     * sub-request by reqid; replies with no pending entry, such as those after a timeout, are
     * ignored.
     */
    public void handleCommand(CMEvent command)
    {
        SnmpPDU pdu = (SnmpPDU) command.getData();

        Integer id = new Integer(pdu.reqid);
        NWSubRequest subReq = (NWSubRequest) m_pendingReqs.get(id);

        if (subReq != null)
        {
            m_pendingReqs.remove(id);

            if (pdu != null && pdu.variables != null)
                subReq.responsePacket(pdu);
        }
    }

    /**
     * Targets are compared by identity; registering a target again only replaces its queue, so
     * each target appears once.
     */
    void registerForTraps(NWTrapEventInterface eventTarget, CMCommandQueue queue)
    {
        synchronized (m_trapTargets)
        {
            int i = 0;
            boolean bFound = false;

            for (i = 0; i < m_trapTargets.size(); i++)
            {
                if (m_trapTargets.elementAt(i) == eventTarget)
                {
                    bFound = true;
                    break;
                }
            }

            if (bFound)
            {
                m_trapTargetQueues.setElementAt(queue, i);
            }
            else
            {
                m_trapTargets.addElement(eventTarget);
                m_trapTargetQueues.addElement(queue);
            }
        }
    }

    /**
     * Removes the first identity match from both vectors at the same index to keep them aligned;
     * an unknown target is ignored.
     */
    void deregisterForTraps(NWTrapEventInterface eventTarget)
    {
        synchronized (m_trapTargets)
        {
            for (int i = 0; i < m_trapTargets.size(); i++)
            {
                if (m_trapTargets.elementAt(i) == eventTarget)
                {
                    m_trapTargets.removeElementAt(i);
                    m_trapTargetQueues.removeElementAt(i);

                    break;
                }
            }
        }
    }

    /**
     * Called by the SNMP API for received PDUs and returns true in every path. Traps go to
     * registered targets; other PDUs with variables are posted to m_queue for handleCommand.
     */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID)
    {
        if (pdu != null)
        {
            //  SNMPv1 trap PDU
            if (pdu.command == -92)
            {
                NWTrapEvent[]    trapEvents = null;
                
                synchronized (m_trapTargets)
                {
                    //  No one is interested in this event...
                    if (m_trapTargets.size() == 0) return true;

                    NWObjectID[] oidList = null;
                    NWMibVar[] valueList = null;

                    // A trap with no varbinds leaves both arrays null rather than empty.
                    if (pdu.variables != null && pdu.variables.size() != 0)
                    {
                        oidList = new NWObjectID[pdu.variables.size()];
                        valueList = new NWMibVar[pdu.variables.size()];

                        for (int j = 0; j < oidList.length; j++)
                        {
                            oidList[j] = (NWObjectID) NWMibVar.createFromRaw(
                                null, ((SnmpVarBind) pdu.variables.elementAt(j)).oid);
                            valueList[j] = NWMibVar.createFromRaw(
                                null, ((SnmpVarBind) pdu.variables.elementAt(j)).variable);
                        }
                    }

                    boolean isGeneric;
                    int trapType;

                    // Generic traps report trap_type itself; enterprise-specific ones report
                    // specific_type. For example, trap_type 3 gives 3 with isGeneric true, while
                    // trap_type 6 with specific_type 15 gives 15 with isGeneric false.
                    if (isGeneric = (pdu.trap_type != NWSendTrapReq.ENTERPRISE_SPECIFIC))
                        trapType = pdu.trap_type;
                    else
                        trapType = pdu.specific_type;

                    NWObjectID enterprise = (NWObjectID)
                        NWMibVar.createFromRaw(null, pdu.enterprise);

                    // Events are built while the lock keeps the target list steady and executed
                    // after it is released, so target handlers do not run under the lock.
                    trapEvents = buildTrapEvents(
                        pdu.agent_addr.getHostAddress(), pdu.community,
                        enterprise, trapType, isGeneric, pdu.time, oidList, valueList);
                }
                
                // Executed outside the synchronized block.
                for (int i = 0; i < trapEvents.length; i++)
                    trapEvents[i].execute();

                return true;
            }

            if (pdu.variables != null)
            {
                // Posting through m_queue means handleCommand runs when that queue processes the
                // event, not inside callback.
                CMEvent event = new CMEvent(this, m_queue);
                event.setData(pdu);
                event.execute();
            }
        }

        return true;
    }

    /**
     * Accepts every community string.
     */
    public boolean authenticate(SnmpPDU pdu, String community)
    {
        return true;
    }

    public void debugPrint(String debugOutput)
    {
    }

    /**
     * Mirrors the trap path of callback for traps relayed by the proxy, whose addresses, OIDs and
     * values arrive as proxy fields rather than SNMP objects.
     */
    public void handleTrapServiceProxyEvent(NWTrapServiceProxyEvent event)
    {
        NWTrapServiceProxyInfo trapServiceProxyInfo = event.getTrapServiceProxyInfo();
                
        NWTrapEvent[]    trapEvents = null;
        
        synchronized (m_trapTargets)
        {
            //  No one is interested in this event...
            if (m_trapTargets.size() == 0) return;
            
            NWObjectID[] oidList = null;
            NWMibVar[] valueList = null;
            
            if (trapServiceProxyInfo.getVarbindCount() > 0)
            {
                oidList = new NWObjectID[trapServiceProxyInfo.getVarbindCount()];
                valueList = new NWMibVar[trapServiceProxyInfo.getVarbindCount()];
                
                for (int j = 0; j < oidList.length; j++)
                {
                    oidList[j] = new NWObjectID(trapServiceProxyInfo.getVarbindOID(j));
                    // Values are built from a value plus its type, unlike callback, which converts
                    // a raw SnmpVar.
                    valueList[j] = NWMibVar.createFromRaw(
                        trapServiceProxyInfo.getVarbindValue(j), trapServiceProxyInfo.getVarbindType(j));
                }
            }
            
            boolean isGeneric;
            int trapType;
            
            if (isGeneric = (trapServiceProxyInfo.getGenericTrap() != NWSendTrapReq.ENTERPRISE_SPECIFIC))
                trapType = trapServiceProxyInfo.getGenericTrap();
            else
                trapType = trapServiceProxyInfo.getSpecificTrap();
            
            trapEvents = buildTrapEvents(
                trapServiceProxyInfo.getSourceIPAddress(), trapServiceProxyInfo.getCommunity(),
                new NWObjectID(trapServiceProxyInfo.getEnterpriseOID()), trapType, isGeneric,
                trapServiceProxyInfo.getTimeTicks(), oidList, valueList);
        }
        
        // Executed outside the synchronized block.
        for (int i = 0; i < trapEvents.length; i++)
            trapEvents[i].execute();
    }
    
    /**
     * A trap session binds the local trap port before open; an open failure marks the session
     * invalid and is logged only at debug level.
     */
    protected void initSession(boolean bTrapSession)
    {
        m_session = new SnmpSession(m_api);

        try
        {
            if (bTrapSession)
                m_session.local_port = m_api.SNMP_TRAP_PORT;

            m_session.open();
        }
        catch (SnmpException e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Failed to create SNMP session.");

            m_bValid = false;
        }
    }

    public void shutdownTrapServiceProxy()
    {
        if (m_trapServiceProxyClient != null)
            m_trapServiceProxyClient.shutdownServer();
    }

    /**
     * Carries the request id as data, so the timeout is handled on the session's queue through
     * timerCallback.
     */
    class TimerEvent extends CMCommand
    {
        public TimerEvent(CMCommandQueue queue)
        {
            super(queue);
        }

        public void runCommand()
        {
            NWSnmpSession.this.timerCallback(m_data);
        }
    }
    
    /**
     * Called only with m_trapTargets locked. Builds one event per target in list order, using the
     * target's own queue when one was registered; every event gets the same srcIP, ticks,
     * enterprise and array references.
     */
    private NWTrapEvent[] buildTrapEvents(
        String srcAddr, String community, NWObjectID enterprise, int trapType, 
        boolean isGeneric, long time, NWObjectID[] oidList, NWMibVar[] valueList)
    {
        NWTrapEvent[]    ret = new NWTrapEvent[m_trapTargets.size()];
        DRIpAddress srcIP = new DRIpAddress();
        
        srcIP.setValue(srcAddr);

        NWTimeticks ticks = new NWTimeticks();
        ticks.setLong(time);
        
        for (int i = 0; i < m_trapTargets.size(); i++)
        {
            if (m_trapTargetQueues.get(i) != null)
            {
                ret[i] = new NWTrapEvent(
                    (NWTrapEventInterface) m_trapTargets.get(i),
                    (CMCommandQueue) m_trapTargetQueues.get(i),
                    srcIP, community, ticks, trapType, enterprise, isGeneric, oidList, valueList);

            }
            else
            {
                ret[i] = new NWTrapEvent(
                    (NWTrapEventInterface) m_trapTargets.get(i), srcIP, community,
                    ticks, trapType, enterprise, isGeneric, oidList, valueList);
            }
        }
        
        return ret;
    }
}
