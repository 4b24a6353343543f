/*
 * Supplies the host-extension element directory, stage-one script file name and target URL to the
 * inherited HTTP topology element through its overrides. Port positions are resolved from the raw
 * index string, unlike the FDB stage-one element, which parses the string as an interface index
 * first.
 */
package com.calvavex.wsd.tns.server.models.topology.httphostextension;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.models.util.httptopology.HTStage1HttpTopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;

public class NMStage1HttpHostExtensionTopology 
        extends HTStage1HttpTopologyElement
        implements NMStage1TopologyInterface {

    static final String DIR_HTTP_HOST_EXTENSION = "httphostextension";
    static final String STAGE1_FILENAME = "HTTP_HOST_EXT_STAGE1.SCR";

    static final String SCRIPT_TGT_URL = "/bin/cso.rhtm?WEB000+1";

    protected String getElementDir() {
        return DIR_HTTP_HOST_EXTENSION;
    }

    protected String getStage1ScriptFilename() {
        return STAGE1_FILENAME;
    }

    // Abstract methodes

    protected String getUrl() {
        return SCRIPT_TGT_URL;
    }

    protected int getPortInfoArrayIndex(DRPortInfo[] portList, String index){
        // The index string goes to portIndexToArrayIndex unparsed, so no NumberFormatException can
        // arise here for a non-numeric index.
        return portIndexToArrayIndex(portList, index);
    }
}
