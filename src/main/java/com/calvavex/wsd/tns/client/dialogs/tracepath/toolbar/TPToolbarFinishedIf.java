package com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar;

/**
 * Callback run when the trace-path toolbar closes, either through closeToolbar or a window close
 * request.
 */
public interface TPToolbarFinishedIf
{
    /*******************************************************
     * handleTPToolbarClosed - the toolbar was closed
     ******************************************************/
    public void handleTPToolbarClosed();
    
} // interface TPToolbarFinishedIf
