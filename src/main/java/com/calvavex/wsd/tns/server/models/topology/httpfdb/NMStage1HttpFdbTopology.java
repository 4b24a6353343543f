/*
 * Supplies the element directory, the stage-one script file name and the target URL that the
 * inherited HTTP topology element reads through these overrides. It also turns a port index string
 * into an array position by parsing it as a numeric interface index.
 */
package com.calvavex.wsd.tns.server.models.topology.httpfdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.models.util.httptopology.HTStage1HttpTopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;

public class NMStage1HttpFdbTopology 
        extends HTStage1HttpTopologyElement
        implements NMStage1TopologyInterface {

    static final String DIR_HTTPFDB = "httpfdb";
    static final String STAGE1_FILENAME = "HTTP_FDB_STAGE1.SCR";

    static final String SCRIPT_TGT_URL = "/bin/cso.rhtm?WEB000+1";
    
    protected String getElementDir() {
        return DIR_HTTPFDB;
    }

    protected String getStage1ScriptFilename() {
        return STAGE1_FILENAME;
    }
    
    // Abstract methodes

    protected String getUrl() {
        return SCRIPT_TGT_URL;
    }

    protected int getPortInfoArrayIndex(DRPortInfo[] portList, String index) {
        // The index string is parsed as a decimal int, so a value such as "7" becomes
        // ifIndexToArrayIndex(portList, 7); a non-numeric string throws NumberFormatException
        // before any lookup.
        return ifIndexToArrayIndex(portList, Integer.valueOf(index).intValue());
    }
}
