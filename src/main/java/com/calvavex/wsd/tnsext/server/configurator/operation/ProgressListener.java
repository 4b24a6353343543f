package com.calvavex.wsd.tnsext.server.configurator.operation;

/**
 * Interface for clients that listen to progress updates.
 */

public interface ProgressListener
{
    /**
     This method is invoked when an event representing an
     operation's progress is generated.
     */
    void progressUpdate(ProgressEvent event);
}
