/*
 * Carries one progress or result report of a discovery or topology operation to server event
 * handlers. The constructor fixes the operation and status codes. Every other field is optional
 * and stays 0 or null unless the sender calls its setter, so a receiver should read only the
 * fields that apply to the status it got. The two-argument constructor supplies a success result
 * for the common case.
 */
package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

import java.util.Date;
import java.util.Vector;

public class DiscoTopoEvent extends ServerEvent
{
    /**
     * Codes for the constructor's operation argument, read back through getOperation.
     */
    public static final int TOPOLOGY_OPERATION = 1;
    public static final int DISCOVERY_OPERATION = 2;
    public static final int WHOLE_OPERATION = 3;
    public static final int SUMMARY = 4;

    /**
     * Codes for the operStatus argument. They reuse the numbers 1 to 4 from the operation codes,
     * so a value is meaningful only next to the getter it came from.
     */
    public static final int OPERATION_STARTING = 1;
    public static final int SUBNET_STARTING = 2;
    public static final int SUBNET_FINISHED = 3;
    public static final int STAGE_STATUS = 4;
    public static final int SUBNET_PERCENTAGE = 5;
    public static final int OPERATION_COMPLETE = 6;
    public static final int DISCOVERED_NODE = 7;
    public static final int NODE_LIMIT_REACHED = 8;
    public static final int MERGE_STARTING = 9;
    public static final int SIZING_STATUS = 10;
    public static final int SUBNET_ADDED = 11;
    public static final int NEW_NODES_FOUND = 12;

    /**
     * A separate pair of codes whose values 1 and 2 also occur in both sets above.
     */
    public static final int NODE_LIMIT_PHONES = 1;
    public static final int NODE_LIMIT_NON_PHONES = 2;

    private int m_operation;
    private int m_operStatus;

    /**
     * Optional payload fields, each written only by its own setter; beyond Java's 0 and null,
     * nothing gives them defaults.
     */
    private DRMultinetInfo m_multinet;
    private DRSubnetInfo m_subnet;
    private int m_percent;
    /**
     * Set together with m_nodeDescr by setNode and read back through getDiscoveredNode.
     */
    private DRNodeInfo m_node;
    private String m_nodeDescr;
    private int m_maxSubnets;

    /**
     * Written as a pair by setNodeLimit, so the limit and its reason always change together.
     */
    private int m_nodeLimit;
    private int m_nodeLimitReason;

    /**
     * Stage and item counters are stored exactly as passed, with no bounds check, so working out a
     * ratio such as done out of maximum is left to the receiver.
     */
    private int m_stageNum;
    private int m_maxStage;

    private int m_doneItems;
    private int m_maxItems;

    private String m_progDescr;
    /**
     * These three are protected, unlike the other fields, so subclasses can set the counts
     * directly as well as through setNumErrors, setNumWarnings and setNumChanges.
     */
    protected int m_errors;
    protected int m_warnings;
    protected int m_changes;
    private GeneratedReport m_report;
    /**
     * Assigned by reference in setNewNodesFound, so the receiver sees the very vector the sender
     * passed.
     */
    private Vector m_newNodesFound;
    private Date m_timestamp;

    /**
     * Builds a new SUCCESS result, so events made this way always report success to the base
     * class.
     */
    public DiscoTopoEvent(int operation, int operStatus)
    {
        this(new ServerCmdResult(ServerCmdResult.SUCCESS), operation, operStatus);
    }

    public DiscoTopoEvent(ServerCmdResult result, int operation, int operStatus)
    {
        super(result);
        m_operation = operation;
        m_operStatus = operStatus;
    }

    public int getOperation()
    {
        return m_operation;
    }

    public int getOperStatus()
    {
        return m_operStatus;
    }

    public int getNumErrors()
    {
        return m_errors;
    }

    public int getNumWarnings()
    {
        return m_warnings;
    }

    public GeneratedReport getMovesChangesReport()
    {
        return m_report;
    }

    public void setMovesChangesReport(GeneratedReport r)
    {
        m_report = r;
    }

    public int getNumChanges()
    {
        return m_changes;
    }

    public void setNumChanges(int i)
    {
        m_changes = i;
    }

    public void setNumErrors(int i)
    {
        m_errors = i;
    }

    public void setNumWarnings(int i)
    {
        m_warnings = i;
    }

    public void setMultinet(DRMultinetInfo m)
    {
        m_multinet = m;
    }

    public DRMultinetInfo getMultinet()
    {
        return m_multinet;
    }

    public void setSubnet(DRSubnetInfo s)
    {
        m_subnet = s;
    }

    public Vector getNewNodesFound()
    {
        return m_newNodesFound;
    }

    public void setNewNodesFound(Vector nodes)
    {
        m_newNodesFound = nodes;
    }

    public DRSubnetInfo getSubnet()
    {
        return m_subnet;
    }

    public void setPercent(int p)
    {
        m_percent = p;
    }

    public int getPercent()
    {
        return m_percent;
    }

    public void setStageNum(int num)
    {
        m_stageNum = num;
    }

    public int getStageNum()
    {
        return m_stageNum;
    }

    public void setMaxStage(int num)
    {
        m_maxStage = num;
    }

    public int getMaxStage()
    {
        return m_maxStage;
    }

    public void setItemsDone(int num)
    {
        m_doneItems = num;
    }

    public int getItemsDone()
    {
        return m_doneItems;
    }

    public void setMaxItems(int num)
    {
        m_maxItems = num;
    }

    public int getMaxItems()
    {
        return m_maxItems;
    }

    public void setProgDescr(String descr)
    {
        m_progDescr = descr;
    }

    public String getProgDescr()
    {
        return m_progDescr;
    }

    public void setNode(DRNodeInfo n, String descr)
    {
        m_node = n;
        m_nodeDescr = descr;
    }

    public DRNodeInfo getDiscoveredNode()
    {
        return m_node;
    }

    public String getNodeDescr()
    {
        return m_nodeDescr;
    }

    public void setMaxSubnets(int num)
    {
        m_maxSubnets = num;
    }

    public int getMaxSubnets()
    {
        return m_maxSubnets;
    }

    public void setNodeLimit(int limit, int reason)
    {
        m_nodeLimit = limit;
        m_nodeLimitReason = reason;
    }

    public int getNodeLimit()
    {
        return m_nodeLimit;
    }

    public int getNodeLimitReason()
    {
        return m_nodeLimitReason;
    }

    public void setTimeStamp(Date ts)
    {
        m_timestamp = ts;
    }

    public Date getTimeStamp()
    {
        return m_timestamp;
    }
}
