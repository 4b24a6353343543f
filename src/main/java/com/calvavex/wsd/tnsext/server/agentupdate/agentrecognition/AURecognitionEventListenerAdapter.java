/*
 * Bridges the loader's generic event callback to recognition listeners: actionAUEvent keeps only
 * AURecognitionEvent, and notify passes it to each registered observer in the order added.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class AURecognitionEventListenerAdapter implements AUEventListenerInterface {

    /**
     * Events of any other AUEvent subtype are dropped silently.
     */
    public void actionAUEvent(AUEvent event) {
        if (event instanceof AURecognitionEvent) {
            notify((AURecognitionEvent)event);
        }
    }

    public void notify(AURecognitionEvent event) {
        for (Iterator iterator = m_observers.iterator();iterator.hasNext();) {
            AURecognitionEventListenerInterface observer = (AURecognitionEventListenerInterface) iterator.next();
            observer.actionAURecognitionEvent(event);
        }
    }

    public void addListener(AURecognitionEventListenerInterface observer) {
        m_observers.add(observer);
    }

    /**
     * Registers the first observer at construction; addListener can append more, duplicates
     * included.
     */
    public AURecognitionEventListenerAdapter(AURecognitionEventListenerInterface observer) {
        m_observers.add(observer);
    }

    private ArrayList m_observers = new ArrayList();
}
