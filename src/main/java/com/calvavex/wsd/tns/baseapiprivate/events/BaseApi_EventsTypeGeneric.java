package com.calvavex.wsd.tns.baseapiprivate.events;

import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsTypeInterface;

/**
 * Class BaseApi_EventsTypeGeneric implements the BaseApi_EventsTypeInterface
 * as a generic event type that provides neither a type ID nor an explanation.
 * <br>
 * @see BaseApi_EventsTypeInterface
 */

 public class BaseApi_EventsTypeGeneric implements BaseApi_EventsTypeInterface {
     
    /**
     * Constructor for the class
     */
    public BaseApi_EventsTypeGeneric() {
     }

     /**
      * Get the type ID for the given event description.
      */
     public String getTypeID(String desc) {
         // Returning null means this generic type supplies no type ID.
         return null;
     }

     /**
      * Get the explanation of an event of this type.
      * @param desc event description string
      * @param data extended event data
      * @return explanation text
      */

     public String getExplanation(String desc, String[] data) {
         // Returning null means no explanation text is supplied for generic events.
         return null;
     }
 }
