/*
 * Finds links whose speed meets a range condition against a requested value. The strategy asks
 * DRPortInfo for the combined speed of both ends' aggregation port arrays. It skips links with no
 * positive speed and reports the rest that pass the comparison.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class FindLinkBySpeedRequest extends FindRequest {

    /**
     * A requested speed equal to this value accepts any link with a positive speed.
     */
    public static final int MATCH_ANY_SPEED = -1;
    
    private FindLinkBySpeedRange m_range;
    
    private int m_speed;
    
    public FindLinkBySpeedRequest(FindLinkBySpeedRange range, int speed) {
        m_range = range;
        m_speed = speed;
    }
    
    public FindLinkBySpeedRange getRange() {
        return m_range;
    }
    
    public int getSpeed() {
        return m_speed;
    }
    
    FindStrategy getStrategyForRequest() {
        return new FindLinkBySpeedStrategy();
    }
    
    class FindLinkBySpeedStrategy extends FindLinkStrategy {
        
        protected void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            long speed = getSpeedOfLink(linkInfo);
            // Zero or negative speeds are excluded even when any speed is requested.
            if (speed <= 0) {
                return; // no speed for this link
            }
            else if (getSpeed() != MATCH_ANY_SPEED) {
                // Compares the long link speed with the int request; e.g. ATLEAST with 100 rejects
                // a link of 10 and keeps 1000. A range that equals none of the three constants
                // rejects nothing.
                if ((getRange().equals(FindLinkBySpeedRange.EXACTLY) && speed != getSpeed()) ||
                    (getRange().equals(FindLinkBySpeedRange.ATLEAST) && speed < getSpeed()) ||
                    (getRange().equals(FindLinkBySpeedRange.ATMOST) && speed > getSpeed())) {
                    return;
                }
            }
            FindLinkHelper.sendFoundLinkToHandler(linkInfo, m_db, resultsHandler);
        }
        
        private long getSpeedOfLink(DRLinkInfo linkInfo) {
            return DRPortInfo.getSpeedForLinkAggregation(getPortArrayForConnectionPort(linkInfo.getConnection1().getPortID()), 
                                             getPortArrayForConnectionPort(linkInfo.getConnection2().getPortID()));
        }

        public FindRequest getRequest() {
            return FindLinkBySpeedRequest.this;
        }
    }
}
