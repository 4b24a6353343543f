package com.calvavex.wsd.tnsext.server.configurator.entity;

/**
 * Feature Exception - an exception that is thrown from an Agent Feature instance.
 *
 */
public class FeatureException extends RuntimeException
{
    /**
     * Class constructor.
     *
     * @param message The reason for the exception
     */
    public FeatureException(String message)
    {
        // Unchecked, so callers of agent features need not declare it.
        super(message);
    }
}
