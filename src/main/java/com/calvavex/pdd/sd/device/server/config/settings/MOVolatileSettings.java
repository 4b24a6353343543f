package com.calvavex.pdd.sd.device.server.config.settings;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class implements all volatile settings used by the MO objects
 * of a monitoring device.
 * <p>
 *
 *
 */
public class MOVolatileSettings extends VolatileSettings  implements Serializable
{
    // Number of ports
    public int m_nPorts = -1;

    // Children of this MO indexed by ifIndex.  If null, the children are
    // provided on a first come first served basis.  If non null, only
    // the children matching provided ifIndexes are monitored.
    public Hashtable m_hChildren; // ifIndex MOVolatileSettings

    /**
     * The Serializable superclass means the inherited m_hValues is written with m_nPorts and
     * m_hChildren; every entry in m_hChildren must also be Serializable.
     */
    static final long serialVersionUID = -5814029370593103235L;
}
