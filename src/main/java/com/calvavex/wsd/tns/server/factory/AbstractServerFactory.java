/*
 * Picks one server factory for the running build variant when the class is loaded and hands that
 * single instance to every caller. Each subclass supplies its own base registration information,
 * and the version info wraps the variant number.
 */
package com.calvavex.wsd.tns.server.factory;

import com.calvavex.wsd.tns.server.commands.timebomb.BaseRegistrationInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.util.factory.AbstractFactory;
import com.calvavex.wsd.tns.util.factory.VariantClass;

/**
 * Abstract factory for producing the server data structures.
 *
 * The concrete factory is chosen from the build variant:
 *  0 = NS, 1 = NM, 2 = NA, 3 = RMA, 4 = RMC
 *
 */
abstract public class AbstractServerFactory extends AbstractFactory
{
    /**
     * Assigned once by the static block; stays null for a variant outside 0 to 4, so getInstance
     * then returns null.
     */
    final static private AbstractServerFactory s_instance;

    static
    {
        // For example, variant 2 selects NA_ServerFactory, whose getBaseRegistrationInformation
        // returns an NA_BaseRegistrationInformation.
        switch (VariantClass.getVariant())
        {
        case 0 :
            s_instance = new NS_ServerFactory();
            break;

        case 1 :
            s_instance = new NM_ServerFactory();
            break;

        case 2 :
            s_instance = new NA_ServerFactory();
            break;

        case 3 :
            s_instance = new RMA_ServerFactory();
            break;

        case 4 :
            s_instance = new RMC_ServerFactory();
            break;

        default :
            s_instance = null;
            break;
        }

    } // static block

    //--------------------------------------------------------------------------

    static public AbstractServerFactory getInstance()
    {
        return s_instance;
    }

    //--------------------------------------------------------------------------

    public DRVersionInfo getVersionInfo()
    {
        // A new DRVersionInfo is built on each call from the current variant number.
        return new DRVersionInfo (new Integer (VariantClass.getVariant()));
    }

    //--------------------------------------------------------------------------

    abstract public BaseRegistrationInformation getBaseRegistrationInformation();

} // AbstractServerFactory
