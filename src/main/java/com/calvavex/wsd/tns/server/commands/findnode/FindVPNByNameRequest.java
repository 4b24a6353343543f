/*
 * Finds VPNs by the names of their configured ends, matched against a regular-expression pattern,
 * with "*" turned into a null parameter. checkVPNForMatches tests both ends and arranges the
 * results so that a lone match sits in the matching text. It then reports the VPN once through
 * sendFoundVPNToHandler.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

public class FindVPNByNameRequest extends FindRequestWithSingleRegularExpressionParameter
{
    public FindVPNByNameRequest(String name)
    {
        super(name.equals("*") ? null : name);
    }

    FindStrategy getStrategyForRequest()
    {
        return new FindVPNByNameStrategy();
    }

    class FindVPNByNameStrategy extends FindVPNStrategy
    {
        public FindVPNByNameStrategy()
        {
            setRequestValid(initializeRegularExpression());
        }

        protected void checkVPNForMatches(DRVPNInfo node, FindResultsHandler handler)
        {
            String matchText = null;
            String otherEndMatchText = null;
            DRNodeID matchingNodeID = null;

            // A blank request skips all matching and reports every VPN with null texts and no
            // matching node ID.
            if (! isBlank())
            {
                matchText = getMatchOnConfiguredVPN(node.getVPNInfo1());
                otherEndMatchText = getMatchOnConfiguredVPN(node.getVPNInfo2());

                if ((matchText != null) || (otherEndMatchText != null))
                {
                    // When only end2 matched, its name moves into the matching text and node2
                    // becomes the matching node. When both ends match, both names are sent and the
                    // matching node ID stays null.
                    if (matchText == null)
                    {
                        matchText = otherEndMatchText;
                        otherEndMatchText = null;
                        matchingNodeID = node.getNode2ID();
                    }
                    else if (otherEndMatchText == null)
                    {
                        matchingNodeID = node.getNode1ID();
                    }
                }
                else
                {
                    return;
                }
            }

            sendFoundVPNToHandler(node, matchingNodeID, matchText, otherEndMatchText, handler);
        }

        private String getMatchOnConfiguredVPN(DRConfiguredVPNInfo configuredVPNInfo)
        {
            // A missing configured end never matches.
            if ((configuredVPNInfo != null) && (doesStringMatchPattern(configuredVPNInfo.getName())))
                return configuredVPNInfo.getName();

            return null;
        }

        public FindRequest getRequest()
        {
            return FindVPNByNameRequest.this;
        }
    }
}
