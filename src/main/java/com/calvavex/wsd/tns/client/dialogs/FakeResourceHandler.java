package com.calvavex.wsd.tns.client.dialogs;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

/**
 * Fake resource handler class. This is used to keep the dialog system going if
 * something goes wrong during resource handling. An instance of this class
 * responds to any <I>getObject/String/etc</I> call by throwing a
 * MissingResourceException.
 * 
 */
public class FakeResourceHandler extends ResourceHandler {

    /**
     * Overidden member. Always throws MissingResourceException.
     * 
     * @param key
     *            resource key
     * @exception MissingResourceException
     *                always thrown
     */
    protected Object handleGetObject(String key) {
        // Every key is reported as missing, and the key travels in the exception so the caller's
        // log names it.
        throw new MissingResourceException("Missing resource", getClass()
            .getName(), key);
    }
}
