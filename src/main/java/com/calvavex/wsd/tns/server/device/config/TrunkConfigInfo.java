package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;

/**
 * <p>Title: TrunkConfigInfo</p>
 * <p>Description: this just contains some info needed on all trunks</p>
 *
 */
class TrunkConfigInfo
{
    /**
     * Only TrunkCompiler.getTrunkInfo fills this holder. It assigns every field, so these defaults
     * never reach its callers.
     */
    protected DRPortInfo m_portInfo = null; // the physical port
    protected NMModel m_node = null;
    protected String m_TrunkType = null;
    protected HealthElement m_he = null;
    protected int m_unitIndex = 0;
}
