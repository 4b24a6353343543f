package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * Bridge Port entity.
 */
public class IAPortEntity extends IAAbstractEntity
{
    /**
     * Ctor.
     * @param abstrIndex The raw index
     */
    public IAPortEntity(String abstrIndex)
    {
        super(PORT_ENTITY,PORT_ENTITY+"."+abstrIndex, abstrIndex);
    }
}
