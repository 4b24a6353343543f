package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * Virtual LAN entity.
 */
public class IAVlanEntity extends IAAbstractEntity
{
    /**
     * Ctor.
     * @param abstrIndex The raw index
     */
    public IAVlanEntity(String abstrIndex)
    {
        super(VLAN_ENTITY, VLAN_ENTITY+"."+abstrIndex, abstrIndex);
    }
}
