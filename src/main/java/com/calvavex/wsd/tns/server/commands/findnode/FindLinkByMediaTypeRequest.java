/*
 * Finds links whose ports belong to a requested interface-type family. The strategy checks both
 * ends. A trunk port matches only if every port in its aggregation matches, and a single port
 * matches by its own family. A missing port ID, or a port the database does not know, is treated
 * as matching. A null parameter, or one equal to the family returned for if-type -2, skips all
 * checks and reports every link.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class FindLinkByMediaTypeRequest extends FindRequest {

    private DRIfTypeFamily m_mediaType;
    
    public FindLinkByMediaTypeRequest(DRIfTypeFamily mediaType) {
        m_mediaType = mediaType;
    }
    
    FindStrategy getStrategyForRequest() {
        return new FindLinkByMediaTypeStrategy();
    }
    
    DRIfTypeFamily getParameter() {
        return m_mediaType;
    }
    
    class FindLinkByMediaTypeStrategy extends FindLinkStrategy {
        
        protected void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            // Ports are inspected only for a specific family; otherwise control falls through and
            // the link is reported.
            if (getParameter() != null && !getParameter().equals(DRIfTypeFamily.getFamilyForIfType(-2))) {
            	DRPortID port1 = linkInfo.getConnection1().getPortID();
            	DRPortID port2 = linkInfo.getConnection2().getPortID();
            	// We cannot fully match against port1 or port2 unless one or the other
            	// are specified.  It is OK if one port is null and the other matches,
            	// but we need it to match at very least against one end.
                if ((port1 == null && port2 == null) || !doesPortOrTrunkMatch(port1) || !doesPortOrTrunkMatch(port2)) {
                    return;
                }
            }
	    	FindLinkHelper.sendFoundLinkToHandler(linkInfo, m_db, resultsHandler);
        }
        
        /**
         * Returns true for a null port ID or an unknown port, so such an end never rejects a link;
         * a trunk ID other than -1 routes to the aggregation check.
         */
        private boolean doesPortOrTrunkMatch(DRPortID portID) {
            if (portID != null) {
                DRPortInfo portInfo = m_db.getPort(portID);
                if (portInfo != null) {
                    if (portInfo.getTrunkID() != -1) {
                        return doesTrunkMatch(portID);
                    }
                    else {
                        return doesPortMatch(portInfo);
                    }
                }
            }
            return true;
        }
        
        private boolean doesPortMatch(DRPortInfo portInfo) {
            DRIfTypeFamily portFamily = DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType());
            // The family for if-type -3 accepts any port whose family reports isWANFamily();
            // otherwise the two families must be equal.
            if (getParameter().equals(DRIfTypeFamily.getFamilyForIfType(-3)) && portFamily.isWANFamily()) {
                return true;
            }
            else {
                return portFamily.equals(getParameter());
            }
        }
        
        private boolean doesTrunkMatch(DRPortID portID) {
            // Every member port must match, so one mismatch rejects the trunk, while an empty port
            // array accepts it.
            DRPortAggregationInfo aggrInfo = m_db.getPortAggregationForPort(portID);
            DRPortInfo[] portInfos = aggrInfo.getPorts();
            for (int i=0; i < portInfos.length; i++) {
                if (!doesPortMatch(portInfos[i])) {
                    return false;
                }
            }
            return true;
        }
        
        public FindRequest getRequest() {
            return FindLinkByMediaTypeRequest.this;
        }
    }
}
