/*
 * Base for stage2 topology elements that learn over HTTP which MAC addresses sit behind each port.
 * getMACsOnPorts turns the sorted MAC list into a string and fills it into the stage2 script
 * template through HTStage2Script. It sends the script to the units that appear in the port list.
 * Each unit's response passes through the inner handler into getMACsOnPortsCB, which adds each MAC
 * found to the matching DRPortMacInfo entry, skipping duplicates. That callback fires
 * NMGetMacsOnPortsEvent once the last response has arrived.
 */
package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stage2 model that uses HTTP to get the topology information.
 */
public abstract class HTStage2HttpTopologyElement extends NMStage2TopologyElement
{
    static final String SEPARATORS = "[]";

    /**
     * @param portList A list of DRPortInfo objects for which the
     * connected MacAddress values are required.
     *
     * @param macList A sorted list of DRMacAddress objects that is
     * needed for the MAC table to port mapping.
     *
     * @param targetObj The target event interface for the response.
     *
     * @param targetData An application-specific object whose value is
     * returned with the response.
     */
    public void getMACsOnPorts( Vector vlanIDList,
                                DRPortInfo[] portList, DRSortedList macList,
                                NMStage2TopologyEventInterface targetObj, Object targetData, 
                                boolean useCache, CMCommandQueue queue )
    {
        // bAggSuccess is true only if a download was started; otherwise the callback runs here at
        // once.
        boolean                     bAggSuccess = false,
                                    bSuccess;
        String                      script;
        DRPortMacInfo[]             portMacInfoArray = null;
        Vector                      units;
        String                      unitName;
        Enumeration                 enumContext;
        HTStage2HttpTopologyElement.GetMacsOnPortsCBHandler     cbHandler;
        GetMacsOnPortsCBHandler.CBData              cbData;        

        script = getStage2Script( getElementDir(), getStage2ScriptFilename(), macSortedListToString(macList) );
        if ( script != null )
        {
            portMacInfoArray = createPortMacInfoArray(portList);

            // Only request info from the units that are in the port list.
            units = new Vector();
            enumContext =  m_context.getItems();

            while ( enumContext.hasMoreElements() )
            {                
                // Context items are taken as unit names holding decimal numbers, and
                // Integer.valueOf throws NumberFormatException for any other text.
                unitName = (String)enumContext.nextElement();
                
                if ( isUnitInPortList( Integer.valueOf( unitName ), portList ) )
                {
                    units.addElement( unitName );
                }
            }

            // Units were picked from the list as passed in, while the callback data and index
            // lookups use the list returned here.
            portList = getTrunkPortMembers( portList );

            // When no unit matches, nothing is sent and the direct callback below reports the
            // empty result.
            if ( units.size() > 0 )
            {
                cbHandler = new HTStage2HttpTopologyElement.GetMacsOnPortsCBHandler();
                cbData = cbHandler.createCBData(portList, macList, portMacInfoArray,
                                                                   targetObj, targetData, queue, units.size(), null);

                bSuccess = HTUtils.downloadData( m_nodeInfo, getUrl(), script,
                                                 units, cbHandler, cbData );
                bAggSuccess = (bSuccess ? true : bAggSuccess);
            }
        }

        // If no download was started then call the cb directly.
        if ( !bAggSuccess )
        {
            // Zero outstanding responses fires the event straight away with result 0;
            // portMacInfoArray is null if the script could not be built.
            getMACsOnPortsCB( "", portList, macList, portMacInfoArray,
                              targetObj, targetData, queue, true, 0 );
        }
    }
        
    /**
     * Handles one unit's response as groups of four tokens split on the brackets: the second is a
     * MAC and the fourth is the key given to getPortMacInfoArrayIndex. This is the reverse of the
     * stage1 order, so "[p][m][q][7]" adds MAC "m" to the entry for key "7". Text between groups,
     * even a line break, is a token and shifts the grouping. A short last group clears bSuccess
     * and so gives result 1 for this call.
     */
    public void getMACsOnPortsCB( String macsOnPorts, DRPortInfo[] portList, 
                                  DRSortedList macList,
                                  DRPortMacInfo[] portMacInfoArray,
                                  NMStage2TopologyEventInterface targetObj, 
                                  Object targetData, CMCommandQueue queue, 
                                  boolean bSuccess, int outstandingResponses )
    {
        StringTokenizer             tokenizer;
        DRMacAddress                macAddress;
        DRSortedList                macAddresses;
        String                      dec,
                                    mac;
        int                         index,
                                    result;

        NMGetMacsOnPortsEvent        cbEvent;


        // Parse the string
        if ( macsOnPorts != null )
        {
            tokenizer = new StringTokenizer( macsOnPorts, SEPARATORS );

            while ( tokenizer.hasMoreTokens() )
            {
                try
                {
                    mac = tokenizer.nextToken();  // ignore
                    mac = tokenizer.nextToken();
                    dec = tokenizer.nextToken();  // ignore
                    dec = tokenizer.nextToken();
                        
                    // portList is passed so the subclass can map a key to an entry; -1 means the
                    // key matches no port, and the group is skipped.
                    index = getPortMacInfoArrayIndex( portMacInfoArray, dec, portList );
                    
                    if ( index != -1 )
                    {
                        macAddress = new DRMacAddress();
                        macAddress.setValue( mac );
                        
                        macAddresses = portMacInfoArray[index].getMacAddresses();

                        // Don't add duplicate MACs.
                        if ( macAddresses.getElementPos( macAddress ) == -1 )
                        {
                            portMacInfoArray[index].add(macAddress);
                        }
                    }
                }
                catch (NoSuchElementException e)
                {
                    // A problem with the parsing should set the error.
                    bSuccess = false;
                }
            }
        }
        
        result = (bSuccess ? 0 : 1);
        // The handler passes the count before decrementing, so with two units the calls see 2 then
        // 1, and only the second fires the event.
        if (outstandingResponses <= 1) {
            cbEvent = new NMGetMacsOnPortsEvent( queue, targetObj, targetData,
                                                 portMacInfoArray, result );
            cbEvent.execute();
        }
    }
        
    protected abstract String getElementDir();
        
    protected abstract String getStage2ScriptFilename();
        
    protected abstract String getUrl();

    /**
     * @return  0 &lt;= return value &lt; portList.length (if index exists in
     * portList), -1 otherwise.
     */
    protected abstract int getPortMacInfoArrayIndex( DRPortMacInfo[] portMacInfoArray,
                                                     String index,
                                                     DRPortInfo[] portList );

    /**
     * Returns null when HTUtils.getScriptPath finds no path; macs replaces the MAC_LIST token, and
     * any other marked token is dropped with an error log.
     */
    protected String getStage2Script( String dir, String filename, String macs )
    {
        String        script = null,
                      path;
        HTStage2Script      scriptGen;
        
        // Generate the complete path name
        path = HTUtils.getScriptPath( dir, filename );
        if ( path != null )
        {
            // Open the file and substitute the device specific values
            scriptGen = new HTStage2Script( path, macs );
            script = scriptGen.getData();
        }

        return script;
    }

    /**
     * Each MAC is written through NWObjectID.toString inside braces and the results are joined
     * with ", ", so two MACs give "{A}, {B}". An empty list gives an empty string.
     */
    protected String macSortedListToString( DRSortedList macList )
    {
        String                 catenatedMacs = "";
        DRMacAddress           macAddress;
        NWObjectID             objID;

        for ( int i = 0; i < macList.size(); i++ )
        {
            macAddress = (DRMacAddress) macList.elementAt( i );
            if ( i > 0 )
            {
                catenatedMacs = catenatedMacs + ", ";
            }
            objID = new NWObjectID( macAddress.getValue() );
            catenatedMacs = catenatedMacs + "{" + objID.toString() + "}";
        }

        return catenatedMacs;
    }

    /**
     * Handle an HTTP response event.
     */
    public class GetMacsOnPortsCBHandler extends NMStage2TopologyElement.GetMacsOnPortsCBHandler
        implements NWHttpEventInterface
    {
        /**
         * Relies on the event data being the CBData given to HTUtils.downloadData; a non-zero
         * error code on any response leaves m_bSuccess false for every later one.
         */
        public void handleHttpEvent( NWHttpEvent httpEvent )
        {
            GetMacsOnPortsCBHandler.CBData cbData;

            cbData = (GetMacsOnPortsCBHandler.CBData)httpEvent.getData();

            if (cbData.m_bSuccess)
                cbData.m_bSuccess = (httpEvent.getErrorCode() == 0);

            getMACsOnPortsCB(httpEvent.getResponseData(),
                             cbData.m_portList, cbData.m_macList,
                             cbData.m_portMacInfoArray,
                             cbData.m_targetObj, cbData.m_targetData,
                             cbData.m_queue, cbData.m_bSuccess,
                             cbData.m_outstandingResponses--);
        }
    }
}
