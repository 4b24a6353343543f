package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * Dot1Q VLAN Encapsulation Session/VLAN binding control
 */
public class IADot1QEncapsEntity extends IAAbstractEntity
{
    /**
     * Ctor.
     * @param abstrIndex The raw index
     */
    public IADot1QEncapsEntity(String abstrIndex)
    {
        // The abstract index is the raw index with the type prefixed, e.g. "5" becomes "DOT1Q.5";
        // ordering uses the raw "5".
        super(DOT1Q_ENCAPSULATION_ENTITY,DOT1Q_ENCAPSULATION_ENTITY+"."+abstrIndex, abstrIndex);
    }
}
