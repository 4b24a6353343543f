/*
 * Declares the string keys shared by event code for the fields of a monitored-object alert, such
 * as its network object, object type, monitor and explain parameters.
 */
package com.calvavex.wsd.tns.middleware.events;

/**
 * Common event field names
 **/
public interface EventFieldsIfc {

    /** alert monitor attribute fields **/
    public static final String ITEM_NAME =                  "networkObject";
    public static final String ITEM_TYPE =                  "networkObjectType";
    /**
     * The event name is stored under the key "monitor".
     */
    public static final String EVENT_NAME =                 "monitor";
    public static final String EXPLAIN_PARAMS =             "explainParams" ;
    public static final String EVENT_AFFECTS_VOICE_NETWORK  = "eventAffectsVoiceNetwork" ;
    public static final String ITEM =                       "networkObjectItem" ;

}
