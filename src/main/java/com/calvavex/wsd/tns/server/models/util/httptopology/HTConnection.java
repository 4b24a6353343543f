package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWHttpConnection;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;

/**
 * HTTP connection used by the HTTP topology elements: posts a script to one unit of a device.
 * The unit is the number after the last '+' of the page's URL.
 */
public class HTConnection extends NWHttpConnection
{
    /**
     * Posts the script to the unit's page.
     *
     * @return true if the download was started
     */
    public boolean downloadData(DRNodeInfo nodeInfo, String unit, String url, String script,
                                NWHttpEventInterface cbHandler, Object cbData)
    {
        int plus = url.lastIndexOf('+');
        String unitUrl = (plus == -1) ? url : url.substring(0, plus + 1) + unit;
        return downloadData(nodeInfo, unitUrl, script, cbHandler, cbData);
    }
}
