package com.calvavex.wsd.tns.baseapiprivate.util.factory;

import com.calvavex.wsd.tns.baseapipublic.util.factory.BaseApi_VariantClassInterface;
import com.calvavex.wsd.tns.util.factory.VariantClass;

/**
 * This class returns which variant of the product we are, to
 * be used to switch on different behaviour when necessary
 * 
 */
public class BaseApi_VariantClass extends VariantClass
    implements BaseApi_VariantClassInterface
{
    /**
     * Stays -1 when VariantClass.getVariant() returns a value outside 0 to 4.
     */
    static int s_productVariant = -1;

    static
    {
        // Maps the internal variant index onto the public variant value
        switch(VariantClass.getVariant())
        {
            // Each public value is the internal index plus one, e.g. index 2 gives 3.
            case 0:
                s_productVariant = 1;
                break;
            case 1:
                s_productVariant = 2;
                break;
            case 2:
                s_productVariant = 3;
                break;
            case 3:
                s_productVariant = 4;
                break;
            case 4:
                s_productVariant = 5;
                break;
        }
    }

    public int getProductVariant()
    {
        return s_productVariant;
    }

    /**
     * Lookup goes through VariantClass.forName rather than Class.forName; a ClassNotFoundException
     * reaches the caller.
     */
    public Class forClassName(String name) throws ClassNotFoundException
    {
        return VariantClass.forName(name);
    }
}
