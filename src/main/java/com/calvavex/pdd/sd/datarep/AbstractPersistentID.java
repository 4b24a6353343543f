package com.calvavex.pdd.sd.datarep;

/**
 * This is the base class for the persistent ID classes of each device family.
 * <p>
 *
 *
 */
public abstract class AbstractPersistentID implements PersistentID
{
    /**
     * Each subclass declares its own UID; this one governs only this class.
     */
    static final long serialVersionUID = 3176520858734662566L;
}
