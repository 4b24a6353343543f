package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;

/**
 * <p>Title: TunnelConfigInfo</p>
 * <p>Description: this just contains some info needed on all tunnels</p>
 *
 */
class TunnelConfigInfo
{
    protected DRConfiguredVPNInfo m_configuredVPNInfo = null;
    protected NMModel m_node = null;
    protected HealthElement m_he = null;
    /**
     * 01 is an octal literal with value 1. getTunnelInfo never assigns this field, so tunnels
     * always use unit 1.
     */
    protected int m_unitIndex = 01;
}
