package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

/**
 * Denotes a class which is listening for a BRRequest to be cancelled.
 */
public interface BRCancelListener
{
    /**
     * When a BRRequest is cancelled this method is fired to let all listeners know.
     */
    public void cancelled();
}
