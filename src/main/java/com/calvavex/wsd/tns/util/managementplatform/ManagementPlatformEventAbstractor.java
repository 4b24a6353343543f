/*
 * Contract the correlator follows for each event: it checks isEventSendSupported, calls
 * initEventConnection, then forwardEvent with an OID and a specific number, and finally
 * closeEventConnection.
 */
package com.calvavex.wsd.tns.util.managementplatform;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.util.events.middleware.Event;

public interface ManagementPlatformEventAbstractor
{
    public boolean initEventConnection();

    public boolean closeEventConnection();

    public boolean isEventSendSupported();

    public boolean forwardEvent( DRDotDecString oidPart, int specificNumber, Event event );
}
