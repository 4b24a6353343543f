/*
 * Server factory for the RMC variant, chosen by AbstractServerFactory when the variant is 4.
 */
package com.calvavex.wsd.tns.server.factory;

import com.calvavex.wsd.tns.server.commands.timebomb.BaseRegistrationInformation;
import com.calvavex.wsd.tns.server.commands.timebomb.Default_BaseRegistrationInformation;

/**
 * Concrete factory shell for the RMC variant.
 *
 */
public class RMC_ServerFactory extends AbstractServerFactory
{
    public BaseRegistrationInformation getBaseRegistrationInformation()
    {
        // Shares the default registration information with the RMA variant.
        return new Default_BaseRegistrationInformation ();
    }

} // RMC_ServerFactory
