/*
 * Server factory for the NM variant, chosen by AbstractServerFactory when the variant is 1.
 */
package com.calvavex.wsd.tns.server.factory;

import com.calvavex.wsd.tns.server.commands.timebomb.BaseRegistrationInformation;
import com.calvavex.wsd.tns.server.commands.timebomb.NM_BaseRegistrationInformation;

/**
 * Concrete factory shell for the NM variant.
 *
 */
public class NM_ServerFactory extends AbstractServerFactory
{
    public BaseRegistrationInformation getBaseRegistrationInformation()
    {
        // Returns a fresh object on every call.
        return new NM_BaseRegistrationInformation();
    }

} // NM_ServerFactory
