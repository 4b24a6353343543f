package com.calvavex.pdd.sd.datarep;

/**
 * This is the base class for other persistent ID classes that consist of just an if index.
 * <p>
 *
 *
 */
public class IfIndex extends AbstractPersistentID
{
    public int m_ifIndex;

    /**
     * Changing this stops IfIndex objects written with the old value from deserializing.
     */
    static final long serialVersionUID = -2223609233015650601L;
}
