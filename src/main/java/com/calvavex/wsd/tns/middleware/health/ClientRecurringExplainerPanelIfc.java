/*
 * A read-only view of recurring events: their count, first and last logged times, and resolution.
 */
package com.calvavex.wsd.tns.middleware.health;

import java.util.Date;

public interface ClientRecurringExplainerPanelIfc
{
    int getContributingEventCount();
    Date getFirstLoggedEventTime();
    Date getLastLoggedEventTime();
    boolean isLastEventResolved();
}
