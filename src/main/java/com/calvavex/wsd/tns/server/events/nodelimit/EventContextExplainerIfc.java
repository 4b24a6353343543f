/*
 * Builds the explain text for a node-limit event from its limit, source and context.
 */
package com.calvavex.wsd.tns.server.events.nodelimit;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

public interface EventContextExplainerIfc
{
    public String getExplainText (int nLimit, DRItemID sourceID, String sourceName, EventContext context);
}
