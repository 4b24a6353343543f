package com.calvavex.wsd.tnsext.server.configurator.entity;

/**
 * Thrown when a feature was specified for instancing but could not be found.
 *
 */
public class FeatureNotFoundException extends RuntimeException
{
    /**
     * Class constructor.
     * @param reason The reason for the thrown exception
     */
    public FeatureNotFoundException(String reason)
    {
        // Unchecked like FeatureException; the reason string becomes the exception message.
        super(reason);
    }
}
