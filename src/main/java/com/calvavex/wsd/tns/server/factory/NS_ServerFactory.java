/*
 * Server factory for the NS variant, chosen by AbstractServerFactory when the variant is 0.
 */
package com.calvavex.wsd.tns.server.factory;

import com.calvavex.wsd.tns.server.commands.timebomb.BaseRegistrationInformation;
import com.calvavex.wsd.tns.server.commands.timebomb.NS_BaseRegistrationInformation;

/**
 * Concrete factory shell for the NS variant.
 *
 */
public class NS_ServerFactory extends AbstractServerFactory
{
    public BaseRegistrationInformation getBaseRegistrationInformation()
    {
        // Returns a fresh object on every call.
        return new NS_BaseRegistrationInformation ();
    }

} // NS_ServerFactory
