package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.networkrules.DeviceProblem;
import com.calvavex.wsd.tns.server.networkrules.EndstationPortFastStartDisabledProblem;
import com.calvavex.wsd.tns.server.networkrules.EndstationPortStpEnabledProblem;
import com.calvavex.wsd.tns.server.networkrules.Layer4InlineModeProblem;
import com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem;
import com.calvavex.wsd.tns.server.networkrules.LinkProblem;
import com.calvavex.wsd.tns.server.networkrules.LinkVLANsProblem;
import com.calvavex.wsd.tns.server.networkrules.NetworkProblemFinder;
import com.calvavex.wsd.tns.server.networkrules.NetworkProblems;
import com.calvavex.wsd.tns.server.networkrules.Problem;
import com.calvavex.wsd.tns.server.networkrules.UnconnectedTrunkProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANInconsistentIDsProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANInconsistentNamingProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANsNotPresentProblem;
import com.calvavex.wsd.tns.server.tools.reporter.columns.DeviceAndPorts;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Reports on problem with devices on the network.
 */
public class MisconfigurationsReporter implements ReporterClientIfc
{
    //  Log4j logger reference.
    private static Logger s_logger = Logger.getLogger(MisconfigurationsReporter.class.getName());

    
    //  Vector of all the VLAN naming problems to be shown by the reporter.
    private static Vector s_inconsistentVLANNamingTables = new Vector();
    
    //  Configuration constants.
    private static final String OPT = "opt";
    
    //  Remedies table ids.
    private static final String TRUNK_CONNECT = "trunkconnect";
    private static final String TRUNK_LINK = "trunklink";
    private static final String TRUNK_END = "trunkend";
    private static final String TRUNK_PORT_COUNT = "trunkportcount";
    private static final String TRUNK_PORT_DOWN = "trunkportdown";
    private static final String TRUNK_SPEED = "trunkspeed";
    private static final String TRUNK_DUPLEX = "trunkduplex";
    private static final String LACP_MULTI_MANUAL = "lacpmultimanual";
    private static final String TRUNK_SPEED_MIX = "trunkspeedmix";
    private static final String TRUNK_DUPLEX_MIX = "trunkduplexmix";
    private static final String LINK_DUPLEX = "linkduplex";
    private static final String LINK_SPEED = "linkspeed";
    private static final String LAYER4_ENABLED_WRONG_CACHE_PROXY_MODE_1 = "layer4enabledwrongcacheproxymode1";
    private static final String LAYER4_NOT_ENABLED_WRONG_CACHE_PROXY_MODE_2 = "layer4notenabledwrongcacheproxymode2";
    private static final String VLAN_INCONSISTENT_NAMING = "vlaninconsistentnaming";
    private static final String VLAN_INCONSISTENT_IDS = "vlaninconsistentids";
    private static final String VLAN_INCONSISTENT_CONFIGS_AT_LINK_ENDS = "vlaninconsistentconfigsatlinkends";
    private static final String VLANS_NOT_PRESENT_ON_XRN = "vlansnotpresentonxrn";
    private static final String VLANS_NOT_PRESENT_ON_MH_CONNECTION = "vlansnotpresentonmhconnection";
    private static final String LAYER4_INLINEMODE_NOWANLAN_NO_440049XXSET_PROXYMODE = "layer4inlinemodewanport440049xxnotfoundsetproxymode";
    private static final String LAYER4_INLINEMODE_NOWANLAN_440049XXSET_TRANSPARENTMODE = "layer4inlinemodewanportnotconnected440049xxfoundsettransparentmode";
    private static final String ENDSTATION_PORT_FASTSTART_DISABLED = "endstationportfaststartdisabled";
    private static final String ENDSTATION_PORT_STP_ENABLED = "endstationportstpenabled";
    
    //  Optimisations ids.
    private static final String DEVICE_STP_AVAIL_OPT = "devicestpavailopt";
    private static final String DEVICE_DEF_COMM_OPT = "devicedefcommopt";
    private static final String DEVICE_DEF_PASS_OPT = "devicedefpassopt";
    private static final String LAYER4_ENABLE_L4_REDIRECTION_OPT = "enableL4redirectionopt";
    private static final String LAYER4_CONNECT_L4_DEV_WEB_CACHE_OPT = "connectL4devwebcacheopt";
    private static final String LAYER4_ATTACH_L4_DEVICE_TO_ROUTER_OPT = "attachlayer4devicetorouteropt";
    private static final String LAYER4_AGENT_UPGRADE_OPT = "agentupgradeopt";
    private static final String LAYER4_DIFFERENT_AGENTS_IN_STACK_OPT = "differentagentsinstackopt";
    private static final String LAYER4_NO_FREE_CACHE_ENTRIES_OPT = "nofreecacheentriesopt";
    
    //  LACP optimisations ids.
    private static final String REPLACE_RES_WITH_AGG_OPT = "configure_aggregated_lacp_links";
    private static final String REPLACE_ONE_WITH_AGG_OPT = "replaceonewithaggopt";
    private static final String AGG_NOT_MULTIHOMED_OPT = "aggnotmultihomedopt";
    private static final String NO_LACP_ON_NEIGHBOUR_OPT = "nolacpsupportonneighbouropt";

    //  Flag to indicate whether we are including optimisations.
    private boolean         m_includeOpts;
    
    //  The list of problems to report.
    private NetworkProblems m_problems;

    //  The current number of misconfigurations found.
    private static int s_misconfigs = 0;

    //  The current number of optimisations found.
    private static int s_optimisations = 0;

    /**
     * The location of the misconfigurations' resources.
     */
    private static final String RES_LOC = "com/calvavex/wsd/tns/server/tools/reporter/misconfig";
    
    // The remedy builder for the interface.
    private final RemedyBuilder m_rb = new RemedyBuilder(RES_LOC);
    
    /**
     * Construct a new misconfigurations reporter that will, by default, show
     * optimisations.
     */
    public MisconfigurationsReporter() 
    {
        // By default the report includes optimisations.
        this (true);
    }
    
    /**
     * Construct a new misconfigurations reporter that will, depending on the
     * argument, show optimisations.
     *
     * @param   includeOpts  If true, then optimisations will be included in 
     *                       the report which is generated.
     */
    public MisconfigurationsReporter(boolean includeOpts)
    {
        // Passed to NetworkProblemFinder.findAllProblems on every getTableData call, so it decides
        // which problems are found at all.
        m_includeOpts = includeOpts;
    }
    
    /**
     * Get the table data.
     *
     * @param   id - id of the reporter.
     * @param   tables - table info objects describing the layout of the tables 
     *          to be generated.
     * @param   deviceSelection - the selected devices.
     *
     * @return  Vector array of table data.
     */
    public Vector[] getTableData(String id, TableInfo[] tables, List deviceSelection)
    {
        //  Reset static variables.
        s_optimisations = 0;
        // Both counters and the naming-group list are static, so all instances share them. They
        // are reset here on every call, and getArguments and getRepeatCount read them afterwards.
        // Call this first, or those methods report counts and groups from an earlier run.
        s_misconfigs = 0;
        s_inconsistentVLANNamingTables.clear();
        
        //  Get all the problems to be reported.
        m_problems = NetworkProblemFinder.findAllProblems(m_includeOpts);
        
        //  Do the misconfigurations.
        return doMisconfigs(tables);
    }
    
    /**
     * This methods returns arguments that will be required to successfully
     * format the tables correctly for a given id. An empty array is
     * returned if there are no arguments.
     *
     * @param   id - id for the tables whose arguments are required.
     * @param   context - the repeat context of the table.
     * @param   tableIndex - index specifying which table (of a repeating table)
     *          is required.
     *
     * @return  Object array containing all dynamic arguments required.
     */
    public Object[] getArguments(String id, RepeatContext context, int tableIndex)
    {
        ArrayList       arguments = new ArrayList();
        
        //  If this is the main table (i.e. if we know how many misconfigurations
        //  and optimisations there are) then we want to work out what arguments
        //  to give to the table which states the number of misconfigurations
        //  and optimisations.
        if (id.equals("misconfigs"))
        {
            // The count is only known after getTableData has run; before that it is 0 and the
            // heading argument is empty.
            if (s_misconfigs > 0)
            {
                arguments.add(ResourceHandler.getResourceHandler(RES_LOC).getString("IDS_Misconfigurations"));
            }
            else
                arguments.add("");
        }
        else if (id.equals("opts"))
        {
            if (s_optimisations > 0)
            {
                arguments.add(ResourceHandler.getResourceHandler(RES_LOC).getString("IDS_Optimisations"));
            }
            else
                arguments.add("");
        }
        else
        {
            //  If we get here, then this must be a subtable or the one and only
            //  main table.
            // get the info to add as args.

            if ( id.startsWith(VLAN_INCONSISTENT_NAMING))
            {
                // The instance number indexes the groups in the order
                // addInconsistentVLANNamingProblems created them. A group always holds at least
                // one problem, so element 0 exists. An instance number past the last group throws.
                Vector          table = (Vector)s_inconsistentVLANNamingTables.get(context.getInstanceNumber());
                VLANInconsistentNamingProblem problem = (VLANInconsistentNamingProblem)table.get(0);
                
                // The VLAN id comes first and the name second; the table format relies on this
                // order. The String copy throws if the name is null.
                arguments.add(new Integer(problem.getNetworkVLAN().getId()));
                arguments.add(new String(problem.getNetworkVLAN().getName()));
            }
            
            // Remedies, links and a trailing break are joined into one argument. It is added for
            // every sub-table, whether or not the VLAN arguments came first.
            arguments.add( m_rb.getRemedies(id)+m_rb.getLinks(id)+"<BR>");
                
            // The same app name value that ProductNameProvider supplies as its second argument.
            arguments.add(SISystemInfo.getSystemInfo().getAppName(2));
        }

        return arguments.toArray();
    }
    
    /**
     * This methods returns the number of times that the table with given id
     * is to be repeated in the final output. 
     */
    public int getRepeatCount(String id, RepeatContext context)
    {
        int     repeatCount = 0;
        if (id.equals(VLAN_INCONSISTENT_NAMING))
        {
            // One repeat per naming group. This needs an exact id match, while getArguments
            // matches by prefix. Every other id repeats 0 times.
            repeatCount = s_inconsistentVLANNamingTables.size();
        }
        
        return repeatCount;
    }
    
    /**
     * Get number of misconfigurations.
     *
     * @return  The number of misconfigurations.
     */
    public int getNumberOfMisconfigurations()
    {
        return s_misconfigs;
    }
        
    /**
     * Get number of optimisations.
     *
     * @return  The number of optimisations.
     */
    public int getNumberOfOptimisations()
    {
        return s_optimisations;
    }
        
    /**
     * Call the methods to add the table data for each table info object; 
     * collecting and returning all the data.
     *
     * @param   tables - table info objects describing data to be put into tables.
     * @return  Vector array of all the information collected for all the tables.
     */
    private Vector[] doMisconfigs(TableInfo[] tables)
    {
        Vector  ret = new Vector (); 
        
        // call methods for each table
        for (int i=0; i<tables.length; i++) 
        {
            // Every entry must be a SimpleTableInfo, or the cast throws ClassCastException.
            Vector vTables = getTables((SimpleTableInfo)tables[i]);
            for (int t=0; t < vTables.size(); t++)
            {
                // A single table id can yield several Vectors (one per VLAN naming group). An id
                // can also yield none. So positions in the result do not line up with positions in
                // tables.
                ret.add(vTables.get(t));
            }
        }
        
        // With no tables, or no data for any of them, the result is an empty array rather than
        // null.
        return (Vector[]) ret.toArray(new Vector[0]);
    }
    
    /**
     * Collect all the information for a particular table; returning it all
     * in a single Vector object.
     *
     * @param   ti    The object that defines how the table is formatted.
     * @return  Vector containing the information to be placed in the table.
     */
    private Vector getTables(SimpleTableInfo ti)
    {
        //  Indicates the data to be placed in the tables.
        Vector  repeatedTableData = new Vector();
        
        //  Get the id of the table.
        String  id = ti.getId();

        // An id matching no branch adds nothing. The method then returns an empty Vector and
        // counts nothing toward either total.
        if (id.equals(TRUNK_CONNECT))
        {
            UnconnectedTrunkProblem[]    problems = m_problems.getUnconnectedTrunks();
            addUnconnectedTrunkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(DEVICE_STP_AVAIL_OPT))
        {
            DeviceProblem[]     problems = m_problems.getStpDevicesUsingResilience();
            addDeviceProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(DEVICE_DEF_PASS_OPT))
        {
            DeviceProblem[]     problems = m_problems.getDevicesUsingDefaultPassword();
            addDeviceProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(DEVICE_DEF_COMM_OPT))
        {
            DeviceProblem[]     problems = m_problems.getDevicesUsingDefaultCommunity();
            addDeviceProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_NOT_ENABLED_WRONG_CACHE_PROXY_MODE_2))
        {
            Layer4RedirectProblem[]     problems = m_problems.getLayer4NotEnabledWrongCacheProxyMode();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_ENABLED_WRONG_CACHE_PROXY_MODE_1))
        {
            Layer4RedirectProblem[]     problems = m_problems.getLayer4EnabledWrongCacheProxyMode();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_ENABLE_L4_REDIRECTION_OPT))
        {
            Layer4RedirectProblem[]     problems = m_problems.getEnableL4Redirection();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_CONNECT_L4_DEV_WEB_CACHE_OPT))
        {
            Layer4RedirectProblem[]     problems = m_problems.getConnectL4DevToWebCache();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_ATTACH_L4_DEVICE_TO_ROUTER_OPT))
        {
            Layer4RedirectProblem[]     problems = m_problems.getAttachLayer4DeviceToRouter();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_AGENT_UPGRADE_OPT))
        {
            Layer4RedirectProblem[]     problems = m_problems.getAgentUpgrade();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_NO_FREE_CACHE_ENTRIES_OPT))
        {
            Layer4RedirectProblem[]     problems = m_problems.getNoFreeCacheEntries();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_DIFFERENT_AGENTS_IN_STACK_OPT))
        {
            Layer4RedirectProblem[]     problems = m_problems.getDifferentAgentsInStack();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_INLINEMODE_NOWANLAN_NO_440049XXSET_PROXYMODE))
        {
            Layer4InlineModeProblem[]     problems = m_problems.getWanPortOnDevice();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LAYER4_INLINEMODE_NOWANLAN_440049XXSET_TRANSPARENTMODE))
        {
            Layer4InlineModeProblem[]     problems = m_problems.get440049xxOnNetwork();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals( LAYER4_INLINEMODE_NOWANLAN_NO_440049XXSET_PROXYMODE))
        {
            Layer4InlineModeProblem[]     problems = m_problems.getWanPortOnDevice();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LINK_SPEED))
        {
            LinkProblem[]     problems = m_problems.getLinksWithSpeedMismatch();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LINK_DUPLEX))
        {
            LinkProblem[]     problems = m_problems.getLinksWithDuplexMismatch();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_SPEED))
        {
            LinkProblem[]     problems = m_problems.getTrunksWithSpeedMismatch();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_DUPLEX))
        {
            LinkProblem[]     problems = m_problems.getTrunksWithDuplexMismatch();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(LACP_MULTI_MANUAL))
        {
            LinkProblem[]     problems = m_problems.getTrunksWithMultihomedManualLinks();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_SPEED_MIX))
        {
            LinkProblem[]     problems = m_problems.getTrunksWithSpeedMixtureAtOneEnd();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_DUPLEX_MIX))
        {
            LinkProblem[]     problems = m_problems.getTrunksWithDuplexMixtureAtOneEnd();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_LINK))
        {
            LinkProblem[]     problems = m_problems.getTrunksConnectedToNonTrunks();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_END))
        {
            LinkProblem[]     problems = m_problems.getTrunksConnectedToNotSupported();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_PORT_COUNT))
        {
            LinkProblem[]     problems = m_problems.getTrunksWithMismatchedPortCounts();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(TRUNK_PORT_DOWN))
        {
            LinkProblem[]     problems = m_problems.getTrunksWithPortsDown();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(VLAN_INCONSISTENT_NAMING))
        {
            // With VLANs disabled no group is created, so getRepeatCount returns 0 and the naming
            // table is not repeated.
            if (doVLANs())
            {
                VLANInconsistentNamingProblem[]     problems = m_problems.getVLANInconsisentNaming();
                addInconsistentVLANNamingProblems(id, repeatedTableData, problems);
            }
        }
        else if (id.equals(VLAN_INCONSISTENT_IDS))
        {
            // With VLANs disabled, one empty row set is still added, so the table appears with no
            // rows and adds 0 to the count.
            if (doVLANs())
            {
                VLANInconsistentIDsProblem[]     problems = m_problems.getVLANInconsisentIDs();
                addProblems(id, repeatedTableData, problems);
            }
            else
                repeatedTableData.add(new Vector(0));
        }
        else if (id.equals(VLAN_INCONSISTENT_CONFIGS_AT_LINK_ENDS))
        {
            // Same rule as the inconsistent-IDs table: one empty row set when VLANs are disabled.
            if (doVLANs())
            {
                LinkVLANsProblem[]     problems = m_problems.getVLANInconsistentConfigsAtLinkEnds();
                addProblems(id, repeatedTableData, problems);
            }
            else
                repeatedTableData.add(new Vector(0));
        }
        else if (id.equals(VLANS_NOT_PRESENT_ON_XRN))
        {
            VLANsNotPresentProblem[]     problems = m_problems.getVLANsNotPresentOnXRN();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(VLANS_NOT_PRESENT_ON_MH_CONNECTION))
        {
            VLANsNotPresentProblem[]     problems = m_problems.getVLANsNotPresentOnMHConnection();
            addProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(ENDSTATION_PORT_FASTSTART_DISABLED))
        {
            EndstationPortFastStartDisabledProblem[]     problems = m_problems.getFastStartMisconfigs();
            addFastStartMisconfigs(id, repeatedTableData, problems);
        }
        else if (id.equals(ENDSTATION_PORT_STP_ENABLED))
        {
            EndstationPortStpEnabledProblem[]     problems = m_problems.getEsPortStpEnabledMisconfigs();
            addEsPortStpEnabledMisconfigs(id, repeatedTableData, problems);
        }
        else if (id.equals(REPLACE_RES_WITH_AGG_OPT))
        {
            LinkProblem[]     problems = m_problems.getReplaceResWithAgg();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(REPLACE_ONE_WITH_AGG_OPT))
        {
            LinkProblem[]     problems = m_problems.getReplaceOneWithAgg();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(AGG_NOT_MULTIHOMED_OPT))
        {
            LinkProblem[]     problems = m_problems.getAggNotMultihomed();
            addLinkProblems(id, repeatedTableData, problems);
        }
        else if (id.equals(NO_LACP_ON_NEIGHBOUR_OPT))
        {
            LinkProblem[]     problems = m_problems.getNoLacpOnNeighbour();
            addLinkProblems(id, repeatedTableData, problems);
        }
        
        //  Now work out what the number of problems currently is.
        for (int i = 0; i < repeatedTableData.size(); i++)
        {
            Vector      tableData = (Vector)repeatedTableData.get(i);
            
            //  Optimisation ids end with OPT, or are the aggregated links
            //  optimisation; everything else counts as a misconfiguration.
            if (id.endsWith(OPT) || id.equals(REPLACE_RES_WITH_AGG_OPT))
            {
                s_optimisations += tableData.size();
            }
            else
            {
                s_misconfigs += tableData.size();
            }
        }
        
        return repeatedTableData;
    }

    /**
     * Add problems information unrelating to links to the table being built up.
     *
     * @param   id        Id identifying the table to be filled in by rows of problems data.
     * @param   tableData The table to be filled in
     * @param   problems  The list of problems to be shown in the table.
     */
    private void addProblems(String id, Vector tableData, Problem[] problems)
    {
        // A null array adds no row set and is only logged. An empty array adds one empty row set.
        // The two cases differ in how many Vectors reach the output.
        if (problems != null)
        {
            Vector      data = new Vector();
            // The row set is attached before it is filled, so the caller's Vector already holds it
            // even with no rows.
            tableData.add(data);

            for (int p = 0; p < problems.length; p++)
            {
                data.addElement(problems[p]);
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Could not determine problem type for "+id);
        }
    }
        
    /**
     * Add link problems information to the table being built up.
     *
     * @param   id        Id identifying the table to be filled in by rows of problems data.
     * @param   tableData The table to be filled in.
     * @param   problems  The list of problems to be shown in the table.
     */
    private void addLinkProblems(String id, Vector tableData, LinkProblem[] problems)
    {
        if (problems != null)
        {
            Vector      data = new Vector();
            tableData.add(data);

            for (int p = 0; p < problems.length; p++)
            {
                // Each row is a two-element array, one entry per link end: index 0 for device 1
                // and index 1 for device 2.
                DeviceAndPorts[]     dap = new DeviceAndPorts[2];
                
                dap[0] = new DeviceAndPorts(problems[p].getDevice1(), problems[p].getPorts1());
                dap[1] = new DeviceAndPorts(problems[p].getDevice2(), problems[p].getPorts2());
                
                data.addElement(dap);
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Could not determine problem type for "+id);
        }
    }
        
    /**
     * Add device problems information to the table being built up.
     *
     * @param   id        Id identifying the table to be filled in by rows of problems data.
     * @param   tableData The table to be filled in.
     * @param   problems  The list of problems to be shown in the table.
     */
    private void addDeviceProblems(String id, Vector tableData, DeviceProblem[] problems)
    {
        if (problems != null)
        {
            Vector      data = new Vector();
            tableData.add(data);

            for (int p = 0; p < problems.length; p++)
            {
                // Only the device is kept; the rest of the problem object does not reach the
                // table.
                data.addElement(problems[p].getDevice());
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Could not determine problem type for "+id);
        }
    }
        
    /**
     * Add unconnected trunk problems information to the table being built up.
     *
     * @param   id        Id identifying the table to be filled in by rows of problems data.
     * @param   tableData The table to be filled in.
     * @param   problems  The list of problems to be shown in the table.
     */
    private void addUnconnectedTrunkProblems(String id, Vector tableData, UnconnectedTrunkProblem[] problems)
    {
        if (problems != null)
        {
            Vector      data = new Vector();
            tableData.add(data);

            for (int p = 0; p < problems.length; p++)
            {
                // Each row pairs the trunk's device with its ports.
                DeviceAndPorts      dap = new DeviceAndPorts(problems[p].getDevice(), problems[p].getPorts());
                
                data.addElement(dap);
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Could not determine problem type for "+id);
        }
    }
        
    /**
     * Method to add inconsistent VLAN naming problems to the table data.
     *
     * @param   id        Id identifying the table to be filled in by rows of problems data.
     * @param   tableData The table to be filled in.
     * @param   problems  The list of problems to be shown in the table.
     */
    private void addInconsistentVLANNamingProblems(String id, Vector tableData, VLANInconsistentNamingProblem[] problems)
    {
        if (problems != null)
        {
            DRVLANID        lastVLANID = null;
            Vector          data = null;
            
            // Consecutive problems with the same VLAN map id share one row set. Only adjacent
            // equal ids merge: ids A, A, B, A make three groups. Grouping is only correct if the
            // finder returns problems ordered by VLAN.
            for (int i = 0; i < problems.length; i++)
            {
                DRVLANID      vlanID = problems[i].getNetworkVLAN().getMapId();
                
                // lastVLANID is null only on the first pass, which always opens a group. A null
                // map id would throw here.
                if (lastVLANID == null || !vlanID.equals(lastVLANID))
                {
                    data = new Vector();
                    tableData.add(data);
                    // Each group is also recorded in the static list. getRepeatCount uses its
                    // size, and getArguments finds each group's VLAN by its position.
                    s_inconsistentVLANNamingTables.add(data);
                }
                
                data.addElement(problems[i]);
                
                lastVLANID = vlanID;
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR,
                "Could not determine problem type for "+id);
        }
    }
        
    /**
     * Add endstation port misconfigurations problems information to the table being built up.
     *
     * @param   id        Id identifying the table to be filled in by rows of problems data.
     * @param   tableData The table to be filled in.
     * @param   problems  The list of problems to be shown in the table.
     */
    private void addFastStartMisconfigs(String id, Vector tableData, EndstationPortFastStartDisabledProblem[] problems)
    {
        if (problems != null)
        {
            Vector       data = new Vector();
            tableData.add(data);

            for (int i = 0; i < problems.length; i++)
            {
                // Each row pairs the device with the end-station ports it found for that problem.
                DeviceAndPorts  dap = new DeviceAndPorts(problems[i].getDevice(), problems[i].getPorts());
                data.addElement(dap);
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Could not determine problem type for "+id);
        }
    }
        
    /**
     * Add endstation port stp enabled misconfigurations information to the table being built up.
     *
     * @param   id        Id identifying the table to be filled in by rows of problems data.
     * @param   tableData The table to be filled in.
     * @param   problems  The list of problems to be shown in the table.
     */
    private void addEsPortStpEnabledMisconfigs(String id, Vector tableData, EndstationPortStpEnabledProblem[] problems)
    {
        if (problems != null)
        {
            Vector       data = new Vector();
            tableData.add(data);

            for (int i = 0; i < problems.length; i++)
            {
                // Each row pairs the device with the end-station ports it found for that problem.
                DeviceAndPorts  dap = new DeviceAndPorts(problems[i].getDevice(), problems[i].getPorts());
                data.addElement(dap);
            }
        }
        else
            s_logger.log(Level.ERROR, "Could not determine problem type for "+id);
    }
        
    /**
     * Utility method to work out if VLANs are enabled.
     *
     * @return  Is VLANs enabled?
     */
    private boolean doVLANs()
    {
        // The inventory is queried on every call, so a change in feature state shows in the next
        // report run. Three VLAN tables call this separately within one run.
        BaseApi_FeatureInventoryInterface           inventory = BaseApi_FeatureInventoryFactory.getInventory();
        
        return (inventory.getFeature(1).isEnabled());
    }
}
