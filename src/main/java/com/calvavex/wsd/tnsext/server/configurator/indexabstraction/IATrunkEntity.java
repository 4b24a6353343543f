package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * Trunk entity.
 */
public class IATrunkEntity extends IAAbstractEntity
{
    /**
     * Ctor.
     * @param abstrIndex The raw index
     */
    public IATrunkEntity(String abstrIndex)
    {
        super(TRUNK_ENTITY, TRUNK_ENTITY+"."+abstrIndex, abstrIndex);
    }
}
