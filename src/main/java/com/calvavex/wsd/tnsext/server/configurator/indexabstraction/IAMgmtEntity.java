package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * Management entity.
 */
public class IAMgmtEntity extends IAAbstractEntity
{
    /**
     * Ctor.
     * @param abstrIndex The raw index
     */
    public IAMgmtEntity(String abstrIndex)
    {
        super(MGMT_ENTITY,MGMT_ENTITY+"."+abstrIndex, abstrIndex);
    }
}
