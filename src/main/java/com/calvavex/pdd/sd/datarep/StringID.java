package com.calvavex.pdd.sd.datarep;

/**
 * This class wraps a string ID.
 * <p>
 *
 *
 */
public class StringID extends AbstractPersistentID
{
    /**
     * Wrapped so a bare string can stand wherever a PersistentID is expected.
     */
    public String m_string;

    static final long serialVersionUID = 8798925300262776678L;
}
