package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.io.Serializable;

/**
 * ColumnType class. This enumeration class lists the various types of columns
 * supported by attribute tables.
 */
public class ColumnType
        implements Serializable {

    static final long serialVersionUID = 8364668610366070309L;

    //-------------------------------------------------------------------------
    // INSTANCE VARIABLES

    /**
     * This is the enumeration value
     */
    private String m_value;

    //-------------------------------------------------------------------------
    // PUBLIC CONSTRUCTORS

    /**
     * Create column type instance
     *
     * @param value
     */
    public ColumnType(String value) {
        // Must not be null, since hashCode and equals call methods on it.
        m_value = value;
    }

    //-------------------------------------------------------------------------
    // PUBLIC METHODS

    /**
     * Returns the resource tag for this value
     *
     * @return resource tag
     */
    public String getResourceTag() {
        // For example, a column built with "WebAccess" gives the tag
        // "TableAttributeColumn_WebAccess".
        return new StringBuffer().append("TableAttributeColumn_").append(m_value).toString();
    }

    /**
     * Returns the enumeration string
     *
     * @return string value
     */
    public String getValue() {
        return m_value;
    }

    /**
     * Returns hash code
     *
     * @return hashcode
     */
    public int hashCode() {
        return m_value.hashCode();
    }

    /**
     * Equality comparison
     *
     * @param obj
     * @return true if obj is equal
     */
    public boolean equals(Object obj) {
        if (obj instanceof ColumnType) {
            // Equality is by string value, so two separately built instances with the same string
            // are equal.
            return m_value.equals(((ColumnType) obj).getValue());
        }

        return false;
    }

} // end class
