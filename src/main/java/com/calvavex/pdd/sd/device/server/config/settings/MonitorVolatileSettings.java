package com.calvavex.pdd.sd.device.server.config.settings;

import java.io.Serializable;

/**
 * This class implements all volatile settings used by the monitor objects
 * of a monitoring device.
 * <p>
 *
 *
 */
public class MonitorVolatileSettings extends VolatileSettings  implements Serializable
{
    /**
     * Adds no fields, so it serializes only the inherited m_hValues table.
     */
    static final long serialVersionUID = 2503278707734352246L;
}
