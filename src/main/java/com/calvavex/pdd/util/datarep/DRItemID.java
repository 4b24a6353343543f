package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This is the SD id of a physical/meta object.
 * <p>
 *
 *
 */
public class DRItemID implements Serializable, DRComparable
{
    public int m_id;
    public int m_type;

    /**
     * Subclasses here add no fields, so every ID serializes as these two ints.
     */
    static final long serialVersionUID = -240449058695335085L;
}
