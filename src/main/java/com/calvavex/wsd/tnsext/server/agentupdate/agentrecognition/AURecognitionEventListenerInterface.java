/*
 * Callback receiving each recognition event forwarded by the listener adapter.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

public interface AURecognitionEventListenerInterface {
    public void actionAURecognitionEvent(AURecognitionEvent event);
}
