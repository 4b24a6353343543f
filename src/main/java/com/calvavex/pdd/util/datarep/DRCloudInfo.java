package com.calvavex.pdd.util.datarep;

/**
 * This class represents a cloud.
 * <p>
 *
 *
 */
public class DRCloudInfo extends DRMapItemInfo
{
    /**
     * Adds no fields; a cloud serializes with the inherited map item fields.
     */
    static final long serialVersionUID = 7349336357874577883L;
}
