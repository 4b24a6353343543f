/*
 * Finds links where either end attaches to a port that belongs to a trunk. For each link, the
 * strategy looks up each connection's port in the database and passes matching links to
 * FindLinkHelper.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class FindLinkByAggregatedLinkRequest extends FindRequest {
    
    FindStrategy getStrategyForRequest() {
        return new FindLinkByAggregatedLinkStrategy();
    }
    
    class FindLinkByAggregatedLinkStrategy extends FindLinkStrategy {
        
        protected void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            // The OR short-circuits, so when the first end is in a trunk the second port is never
            // looked up.
            if (isPortPartOfAggregation(linkInfo.getConnection1().getPortID()) || isPortPartOfAggregation(linkInfo.getConnection2().getPortID())) {
                FindLinkHelper.sendFoundLinkToHandler(linkInfo, m_db, resultsHandler);
            }
        }
        
        private boolean isPortPartOfAggregation(DRPortID portID) {
            // A connection with no port ID counts as not aggregated, and a trunk ID of -1 marks a
            // port outside any trunk.
            if (portID != null) {
                DRPortInfo portInfo = m_db.getPort(portID);
                if (portInfo.getTrunkID() != -1) {
                    return true;
                }
            }
            return false;
        }
        
        public FindRequest getRequest() {
            return FindLinkByAggregatedLinkRequest.this;
        }
    }
}
