/*
 * Finds links by spanning-tree state. The strategy maps each link to one state: disabled when
 * spanning tree is off, blocked when it is on and blocking, and forwarding otherwise. It reports
 * the link only if that state equals the requested mode. A null mode reports every link.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;

public class FindLinkBySpanningTreeModeRequest extends FindRequest {
    
    private FindLinkBySpanningTreeModeMode m_mode;
    
    public FindLinkBySpanningTreeModeRequest(FindLinkBySpanningTreeModeMode mode) {
        m_mode = mode;
    }

    public FindLinkBySpanningTreeModeMode getParameter() {
        return m_mode;
    }
    
    FindStrategy getStrategyForRequest() {
        return new FindLinkBySpanningTreeModeStrategy();
    }
    
    class FindLinkBySpanningTreeModeStrategy extends FindLinkStrategy {
        
        protected void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            if (getParameter() != null) {
                if (linkInfo.isSpanningTreeEnabled()) {
                    // Blocking is checked only for enabled links; e.g. an enabled, non-blocking
                    // link matches FORWARDING and nothing else.
                    if (linkInfo.isSpanningTreeBlocking()) {
                        if (!getParameter().equals(FindLinkBySpanningTreeModeMode.BLOCKED)) {
                            return;
                        }
                    }
                    else {
                        if (!getParameter().equals(FindLinkBySpanningTreeModeMode.FORWARDING)) {
                            return;
                        }
                    }
                }
                else {
                    // A link with spanning tree off matches only DISABLED, whatever its blocking
                    // flag says.
                    if (!getParameter().equals(FindLinkBySpanningTreeModeMode.DISABLED)) {
                        return;
                    }
                }
            }
            FindLinkHelper.sendFoundLinkToHandler(linkInfo, m_db, resultsHandler);
        }
        
        public FindRequest getRequest() {
            return FindLinkBySpanningTreeModeRequest.this;
        }
    }

}
