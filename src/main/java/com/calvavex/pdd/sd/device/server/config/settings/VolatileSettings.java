package com.calvavex.pdd.sd.device.server.config.settings;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class implements a list of settings that are volatile from one synchronization
 * to another and, in certain cases need to persist until the parent or MO is
 * resynched.
 * <p>
 *
 *
 */
public abstract class VolatileSettings implements Serializable
{
    /**
     * Raw Hashtable: every key and value must be Serializable, or writing these settings fails.
     */
    public Hashtable m_hValues;

    static final long serialVersionUID = 9050898549708997134L;
}
