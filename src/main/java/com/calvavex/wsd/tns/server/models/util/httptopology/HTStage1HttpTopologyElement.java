/*
 * Base for stage1 topology elements that learn over HTTP which MAC address sits on each connected
 * port. getPortConnectionDetails builds a script from a template in the element's directory and
 * sends it to every unit in the context through HTUtils.downloadData. Each response comes back
 * through the inner handler into getPortConnDetailsCB, which parses bracketed groups of four
 * tokens into macList. That callback fires NMGetPortConnectionDetailsEvent once the last response
 * is in. Subclasses supply the directory, file name, URL and the mapping from a response key to a
 * port index.
 */
package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortConnectionDetailsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stage1 model that uses HTTP to get the topology information.
 */
public abstract class HTStage1HttpTopologyElement extends NMStage1TopologyElement
{
    /**
     * Both brackets are delimiters, so "[a][b]" splits into "a" and "b" with no empty token
     * between them.
     */
    static final String SEPARATORS = "[]";

    /**
     * @param targetObj The target event interface for the response.
     *
     * @param targetData An application-specific object whose value is
     * returned with the response.
     */
    public void getPortConnectionDetails( Vector portGroups,
                                          NMStage1TopologyEventInterface targetObj,
                                          Object targetData,
                                          boolean updateCache,
                                          CMCommandQueue queue )
    {
        // bAggSuccess ends true only when a download was started; otherwise the callback runs
        // here, synchronously.
        boolean                     bAggSuccess = false,
                                    bSuccess;
        DRPortInfo[]                portList = null;
        DRMacAddress[]              macList = null;
        String                      script;
        Vector                      units;
        Enumeration                 enumContext;
        HTStage1HttpTopologyElement.GetPortConnDetailsCBHandler        cbHandler;
        GetPortConnDetailsCBHandler.CBData                  cbData;
        
        script = getStage1Script(getElementDir(), getStage1ScriptFilename());
        if (script != null)
        {
            portList = getConnectedPorts();
            if (portList != null)
            {
                macList = createMacList(portList.length);

                // Collect the units in hand to request the info from.
                units = new Vector();
                // Every unit in the context is asked, with no filter, and the unit count becomes
                // the number of responses to wait for.
                enumContext =  m_context.getItems();
                while ( enumContext.hasMoreElements() )
                {                
                    units.addElement( enumContext.nextElement() );
                }

                cbHandler = new HTStage1HttpTopologyElement.GetPortConnDetailsCBHandler();
                cbData = cbHandler.createCBData(portList, macList, targetObj,
                                                                   targetData, queue, units.size());
                
                bSuccess = HTUtils.downloadData(m_nodeInfo, getUrl(), script,
                                          units, cbHandler, cbData);
                // Same as bAggSuccess || bSuccess.
                bAggSuccess = (bSuccess ? true : bAggSuccess);
            }
        }

        // If no download was started then call the cb directly.
        if (!bAggSuccess) {
            // Passing 0 outstanding responses makes the callback fire the event at once with
            // result 0; portList and macList are null if they were never built.
            getPortConnDetailsCB( "", portList, macList, targetObj, targetData, queue, true, 0 );
        }

    }
        
    /**
     * Each call handles one unit's response as groups of four tokens: the second is the key given
     * to getPortInfoArrayIndex and the fourth is the MAC stored at that index. For example,
     * "[p][5][q][m]" sets the entry for key "5" to "m". Any text between groups, even a line
     * break, counts as a token and shifts the grouping. A short last group sets result to 1 for
     * this call only.
     */
    public void getPortConnDetailsCB( String portConnDetails,
                                      DRPortInfo[] portList,
                                      DRMacAddress[] macList, 
                                      NMStage1TopologyEventInterface targetObj, 
                                      Object targetData, 
                                      CMCommandQueue   queue, 
                                      boolean bSuccess,
                                      int outstandingResponses )
    {
        StringTokenizer             tokenizer;
        String                      dec,
                                    mac;
        int                         index,
                                    result;

        NMGetPortConnectionDetailsEvent     cbEvent;

        result = (bSuccess ? 0 : 1);

        // Parse the string
        if (portConnDetails != null)
        {
            tokenizer = new StringTokenizer( portConnDetails, SEPARATORS );
            while ( tokenizer.hasMoreTokens() )
            {
                try {
                    dec = tokenizer.nextToken();  // ignore
                    dec = tokenizer.nextToken();
                    dec = tokenizer.nextToken();  // ignore
                    mac = tokenizer.nextToken();
                    
                        
                    index = getPortInfoArrayIndex(portList, dec);
                    
                    if (index != -1)
                    {
                        macList[index].setValue(mac);
                    }
                } catch (NoSuchElementException e) {
                    // A problem with the parsing should set the error.
                    bSuccess = false;
                    result = 1;
                }
            }
        }
        
        // outstandingResponses is the count before this response, so with three units the handler
        // passes 3, 2 and then 1. Only the third response fires the event, and it carries that
        // call's result.
        if (outstandingResponses <= 1) {
            cbEvent = new NMGetPortConnectionDetailsEvent( queue, targetObj, targetData,
                                                           portList, macList, result );
            cbEvent.execute();
        }
    }
        
    /**
     * Reports no port groups: it fires the event at once with a null list and result 0, and
     * returns null.
     */
    public Vector getPortGroups( Vector subnets, NMStage1TopologyEventInterface targetObj, 
                                 Object targetData, CMCommandQueue queue )
    {
        Vector portGroupVect;
        NMGetPortGroupsEvent event;

        portGroupVect = null;

        event = new NMGetPortGroupsEvent( queue, targetObj, targetData, portGroupVect, 0 );
        event.execute();

        return portGroupVect;
    }
        
    /**
     * Directory and file name that HTUtils.getScriptPath joins into the template path.
     */
    protected abstract String getElementDir();
        
    protected abstract String getStage1ScriptFilename();
        
    /**
     * URL passed to HTUtils.downloadData for every unit.
     */
    protected abstract String getUrl();

    /**
     * @return  0 &lt;= return value &lt; portList.length (if index exists in
     * portList), -1 otherwise.
     */
    protected abstract int getPortInfoArrayIndex(DRPortInfo[] portList, String index);

    /**
     * Returns null when no path is found; plain HTScript removes any marked token from the
     * template.
     */
    protected String getStage1Script(String dir, String filename)
    {
        String        script = null,
                      path;
        HTScript      scriptGen;
        
        // Generate the complete path name
        path = HTUtils.getScriptPath(dir, filename);
        if (path != null)
        {
            // Open the file and substitute the device specific values
            scriptGen = new HTScript(path);
            script = scriptGen.getData();
        }

        return script;
    }

    /**
     * Handle an HTTP response event.
     */
    public class GetPortConnDetailsCBHandler extends NMStage1TopologyElement.GetPortConnDetailsCBHandler
        implements NWHttpEventInterface
    {
        /**
         * Expects the event data to be the CBData passed to HTUtils.downloadData, which all units'
         * responses share. Once any response has a non-zero error code, m_bSuccess stays false for
         * the later ones.
         */
        public void handleHttpEvent( NWHttpEvent httpEvent )
        {
            GetPortConnDetailsCBHandler.CBData cbData;

            cbData = (GetPortConnDetailsCBHandler.CBData)httpEvent.getData();

            if (cbData.m_bSuccess)
                cbData.m_bSuccess = (httpEvent.getErrorCode() == 0);

            getPortConnDetailsCB(httpEvent.getResponseData(),
                                 cbData.m_portList, cbData.m_macList,
                                 cbData.m_targetObj, cbData.m_targetData,
                                 cbData.m_queue, cbData.m_bSuccess,
                                 cbData.m_outstandingResponses--);
        }
    }


}
