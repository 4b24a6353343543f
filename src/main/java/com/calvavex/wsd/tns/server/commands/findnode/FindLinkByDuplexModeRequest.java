/*
 * Finds links whose combined duplex mode equals a requested value. The strategy expands each end's
 * port into its aggregation port array, lets DRPortInfo derive one duplex value for the whole
 * link, and reports the link when that value qualifies.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class FindLinkByDuplexModeRequest extends FindRequest {

    private int m_duplexMode;
    
    public FindLinkByDuplexModeRequest(int duplexMode) {
        m_duplexMode = duplexMode;
    }
    
    FindStrategy getStrategyForRequest() {
        return new FindLinkByDuplexModeStrategy();
    }
    
    public int getDuplexMode() {
        return m_duplexMode;
    }
    
    class FindLinkByDuplexModeStrategy extends FindLinkStrategy {
        
        protected void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            int linkDuplex = DRPortInfo.getDuplexModeForLinkAggregation(getPortArrayForConnectionPort(linkInfo.getConnection1().getPortID()), 
                                                            getPortArrayForConnectionPort(linkInfo.getConnection2().getPortID()));
            // A derived value of 3 is reported whatever mode was requested.
            if ((linkDuplex == 3) || (linkDuplex == getDuplexMode())) {
            	FindLinkHelper.sendFoundLinkToHandler(linkInfo, m_db, resultsHandler);
            }
        }
        
        public FindRequest getRequest() {
            return FindLinkByDuplexModeRequest.this;
        }
    }

}
