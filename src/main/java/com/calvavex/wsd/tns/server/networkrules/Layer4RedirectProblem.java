/*
 * Problem describing a Layer 4 redirect issue between one WebCache and one switch, with a
 * caller-supplied type. The constructor takes the cache first, then the switch.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

public class Layer4RedirectProblem extends Problem {

    private DRMapItemInfo m_cacheInfo;
    private DRMapItemInfo m_switchInfo;

    public Layer4RedirectProblem(int type, DRMapItemInfo cacheInfo, DRMapItemInfo switchInfo) {
        super(type);
        
        m_cacheInfo = cacheInfo;
        m_switchInfo = switchInfo;
    }
    
    public DRMapItemInfo getCacheInfo() {
        return m_cacheInfo;
    }
    
    public DRMapItemInfo getSwitchInfo() {
        return m_switchInfo;
    }

    public String toString() {
    	// Both the switch and the cache must be non-null here, since their names are read.
    	return "Layer 4 Redirect problem " + getTypeString() + " between switch " + m_switchInfo.getName()
            + " and WebCache " + m_cacheInfo.getName();
    }
}
