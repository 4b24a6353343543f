package com.calvavex.wsd.tns.server.models.bulkconfig.trustedip;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

/**
 * Trusted IP configuration for the switch 4400, applied only when the agent version supports it.
 */
public class Switch4400TrustedIP extends a3Com497TrustedIP
{
    /**
     * Key passed to isAgentVersionSupported to decide whether this agent handles trusted IP.
     */
    public static String PROP_KEY_TRUSTED_IP_ATTRIBUTE = "TrustedIP";

    public void applyFeatureTemplate( FeatureTemplate template, ConfigureFeatureEventInterface target,
                                      Object cbData, CMCommandQueue queue )
    {
        if( isAgentVersionSupported( PROP_KEY_TRUSTED_IP_ATTRIBUTE ) )
        {
            // The parent class takes over the whole apply, including completion.
            super.applyFeatureTemplate( template, target, cbData, queue );
        }
        else
        {
            // This feature is not supported so check to see if the template was trying to enable it
            if( template.hasEnabledAttributes() )
            {
                // The trusted IP feature is not supported, so the template shouldn't have anything
                // enabled
                FeatureConfigurationError err = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.FEATURE_NOT_SUPPORTED, null );
                ConfigureFeatureErrorEvent errorEvent = new ConfigureFeatureErrorEvent(
                    target, cbData, queue, err );
                errorEvent.execute();
            }

            // Completes whether or not an error was raised, so a template with nothing enabled
            // finishes quietly on an agent that does not support the feature.
            completed( target, cbData, queue );
        }
    }
}
