package com.calvavex.wsd.tnsext.server.configurator.entity;

/**
 * SNMP Entity
 *
 * This interface is meant to be used by all entities that need to perform SNMP
 * operations.
 */
public interface SNMPEntity
{
    /** path to the mib files */
    static final String MIB_PATH = "/devconfig/mibs/";

    /**
     * Get the mib name for this entity.
     *
     * @return MIB file name
     */
    public String getMIBName();

    /**
     * Set the MIB file to use for this particular entity
     * @param mib File name to use
     */
    public void setMIBName(String mib);

    /** the default MIB to use */
    static final public String DEFAULT_MIB = "tonga";
}
