package com.calvavex.pdd.sd.datarep;

import com.calvavex.pdd.util.datarep.DRItemID;

import java.io.Serializable;

/**
 * This is the id of a health object.
 * <p>
 *
 *
 */
public class HealthObjectID implements Serializable
{
    // Can be null
    public DRItemID          m_deviceID;
    public PersistentID m_unitID;
    public PersistentID m_portID;
    public PersistentID m_monitorID;
    public int          m_type;    // object type
    
    /**
     * The ID fields take any PersistentID subclass, so callers check the type before casting.
     */
    static final long serialVersionUID = -7960299621234640765L;
}
