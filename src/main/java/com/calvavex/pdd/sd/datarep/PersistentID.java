package com.calvavex.pdd.sd.datarep;

import java.io.Serializable;

/**
 * This is the base class for all persistent ID classes.
 * <p>
 *
 *
 */
public interface PersistentID extends Serializable
{
    /**
     * Interface constants are static, so implementing classes never take this UID.
     */
    static final long serialVersionUID = 1208867929530736623L;
}
