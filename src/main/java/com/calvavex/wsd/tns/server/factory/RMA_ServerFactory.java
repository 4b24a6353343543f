/*
 * Server factory for the RMA variant, chosen by AbstractServerFactory when the variant is 3.
 */
package com.calvavex.wsd.tns.server.factory;

import com.calvavex.wsd.tns.server.commands.timebomb.BaseRegistrationInformation;
import com.calvavex.wsd.tns.server.commands.timebomb.Default_BaseRegistrationInformation;

/**
 * Concrete factory shell for the RMA variant.
 *
 */
public class RMA_ServerFactory extends AbstractServerFactory
{
    public BaseRegistrationInformation getBaseRegistrationInformation()
    {
        // Shares the default registration information with the RMC variant.
        return new Default_BaseRegistrationInformation ();
    }

} // RMA_ServerFactory
