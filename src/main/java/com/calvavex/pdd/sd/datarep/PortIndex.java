package com.calvavex.pdd.sd.datarep;

/**
 * This class wraps a port index.
 * <p>
 *
 *
 */
public class PortIndex extends AbstractPersistentID
{
    /**
     * Plain int wrapped so it can be used wherever a PersistentID is expected.
     */
    public int m_index;
    
    static final long serialVersionUID = -8248971057712780456L;
}
