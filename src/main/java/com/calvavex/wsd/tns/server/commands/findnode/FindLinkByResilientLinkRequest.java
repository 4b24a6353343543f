/*
 * Finds links that DRPortInfo reports as resilient. The strategy expands both ends into their
 * aggregation port arrays and reports the link when the derived resilience is neither -1 nor 0.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class FindLinkByResilientLinkRequest extends FindRequest {
    
    FindStrategy getStrategyForRequest() {
        return new FindLinkByResilientLinkStrategy();
    }
    
    class FindLinkByResilientLinkStrategy extends FindLinkStrategy {
        
        protected void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            // Both ends are combined into one value, so the link is judged as a whole rather than
            // port by port.
            int resilient = DRPortInfo.getResilienceForLinkAggregation(getPortArrayForConnectionPort(linkInfo.getConnection1().getPortID()),
                                                           getPortArrayForConnectionPort(linkInfo.getConnection2().getPortID()));
            if (resilient != -1 && resilient != 0) {
                FindLinkHelper.sendFoundLinkToHandler(linkInfo, m_db, resultsHandler);
            }
        }
        
        public FindRequest getRequest() {
            return FindLinkByResilientLinkRequest.this;
        }
    }

}
