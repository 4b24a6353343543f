package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This interface defines common attributes for a managed object link.
 *
 */

public interface MonitoredLinkIfc extends BaseMonitoredConnectionIfc {

    /**
     * This is the port on the first of the two devices on the link which
     * is adjacent to this link.
     */
    public DRPortInfo getProbe1Port();

    /**
     * Probe two's port on the link.
     */
    public DRPortInfo getProbe2Port();

    /**
     * Probe port. Returns the port adjacent to this link depending on how it is 
     * connected to the network.  If there are two devices then we make one probe
     * and the other a "device".
     */
    public DRPortInfo getProbePort();

    /**
     * Node info of the far end when it is not the probe. May be null when only a probe end exists.
     */
    public DRNodeInfo getEndStation();

    /**
     * Sets the port adjacent to this link.
     * @param port the port for this link
     */
    public void setProbePort(DRPortInfo port);

} // end interface MonitoredLinkIfc
