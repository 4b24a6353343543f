/*
 * Finds links whose user comment matches a regular expression, or every link when the argument is
 * "*". The strategy compiles the pattern in its constructor, records whether that succeeded, and
 * reports each matching link with its comment as the matched text.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;

public class FindLinkByCommentRequest extends FindRequestWithSingleRegularExpressionParameter {
    
    public FindLinkByCommentRequest(String comment) {
        // A lone "*" is stored as null instead of the string; a null argument throws
        // NullPointerException here.
        super(comment.equals("*") ? null : comment);
    }

    FindStrategy getStrategyForRequest() {
        return new FindLinkByCommentStrategy();
    }
    
    class FindLinkByCommentStrategy extends FindLinkStrategy {
        
        public FindLinkByCommentStrategy() {
            setRequestValid(initializeRegularExpression());
        }
        
        public void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            String comment = linkInfo.getUserComment();
            // When isBlank() holds, the comment is not tested and the link is reported.
            if (isBlank() || doesStringMatchPattern(comment)) {
                FindLinkHelper.sendFoundLinkToHandler(linkInfo, null, comment, null, m_db, resultsHandler);
            }
        }
        
        public FindRequest getRequest() {
            return FindLinkByCommentRequest.this;
        }
    }

}
