/*
 * Server factory for the NA variant, chosen by AbstractServerFactory when the variant is 2.
 */
package com.calvavex.wsd.tns.server.factory;

import com.calvavex.wsd.tns.server.commands.timebomb.BaseRegistrationInformation;
import com.calvavex.wsd.tns.server.commands.timebomb.NA_BaseRegistrationInformation;

/**
 * Concrete factory shell for the NA variant.
 *
 */
public class NA_ServerFactory extends AbstractServerFactory
{
    public BaseRegistrationInformation getBaseRegistrationInformation()
    {
        // Returns a fresh object on every call.
        return new NA_BaseRegistrationInformation();
    }

} // NA_ServerFactory
