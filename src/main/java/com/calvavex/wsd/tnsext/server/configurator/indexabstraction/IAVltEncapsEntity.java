package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * VLAN Translation VLAN Encapsulation Session/VLAN binding control
 */
public class IAVltEncapsEntity extends IAAbstractEntity
{
    /**
     * Ctor.
     * @param abstrIndex The raw index
     */
    public IAVltEncapsEntity(String abstrIndex)
    {
        super(VLT_ENCAPSULATION_ENTITY,VLT_ENCAPSULATION_ENTITY+"."+abstrIndex, abstrIndex);
    }
}
