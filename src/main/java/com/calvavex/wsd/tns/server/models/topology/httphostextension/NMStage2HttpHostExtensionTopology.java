/*
 * Supplies the host-extension element directory, the stage-two script file name and the target URL
 * to the inherited HTTP stage-two element through its overrides. It shares the directory and URL
 * values with the stage-one host-extension element. MAC-table rows are located by handing the MAC
 * list, the index string and the port list to the inherited portIndexToArrayIndex overload.
 */
package com.calvavex.wsd.tns.server.models.topology.httphostextension;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.models.util.httptopology.HTStage2HttpTopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

public class NMStage2HttpHostExtensionTopology 
        extends HTStage2HttpTopologyElement
        implements NMStage2TopologyInterface {

    static final String DIR_HTTP_HOST_EXTENSION = "httphostextension";
    static final String STAGE2_FILENAME = "HTTP_HOST_EXT_STAGE2.SCR";
    
    static final String SCRIPT_TGT_URL = "/bin/cso.rhtm?WEB000+1";

    protected String getElementDir() {
        return DIR_HTTP_HOST_EXTENSION;
    }

    protected String getStage2ScriptFilename() {
        return STAGE2_FILENAME;
    }
    
    // Abstract methods 
    
    protected String getUrl() {
        return SCRIPT_TGT_URL;
    }
    
    protected int getPortMacInfoArrayIndex(DRPortMacInfo[] portMacList,
                                           String portIndexString,
                                           DRPortInfo[] portList){
        // Both the MAC list and the port list are passed, so the inherited lookup has the port
        // data it needs to turn the index string into a MAC-list position.
        return portIndexToArrayIndex(portMacList, portIndexString, portList);
    }

}
