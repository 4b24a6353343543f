/*
 * Callback through which a RadiusServersEvent hands itself over when its runCommand runs.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;

public interface RadiusServersEventInterface extends NMElementEventInterface 
{
    public void handleRadiusServersEvent(RadiusServersEvent evt);
}
