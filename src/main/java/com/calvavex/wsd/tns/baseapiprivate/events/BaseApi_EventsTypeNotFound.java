package com.calvavex.wsd.tns.baseapiprivate.events;

import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsTypeInterface;

/**
 * Class BaseApi_EventsTypeNotFound implements the BaseApi_EventsTypeInterface.
 * This class acts as a local proxy for an event type when the generating
 * application has been removed, so that a specific message is shown with
 * each such event.
 * <br>
 * @see BaseApi_EventsTypeInterface
 */

 public class BaseApi_EventsTypeNotFound implements BaseApi_EventsTypeInterface {
     
    private String m_type;

    /**
     * Constructor for the class
     */
    public BaseApi_EventsTypeNotFound(String type) {
        // type must be non-null, because getExplanation calls substring on it.
        m_type = type;
     }

     /**
      * Get the type ID for the given event description.
      */
     public String getTypeID(String desc) {
         return null;
     }

     /**
      * Get the explanation of an event of this type.
      * @param desc event description string
      * @param data extended event data
      * @return explanation text
      */

     public String getExplanation(String desc, String[] data) {
         StringBuffer text = new StringBuffer("The application that generated this event has been removed.\nEvent type is ");
         // Only the part after the last '.' is shown, e.g. "a.b.FooEvent" gives "FooEvent". With
         // no dot, lastIndexOf returns -1, so the whole string is kept.
         text.append(m_type.substring(m_type.lastIndexOf('.') + 1));

         // A null data array and an empty one give the same wording.
         if (data == null || data.length == 0) {
             text.append(" with no additional data.");
         } else {
             text.append(" with additional data as follows:- ");
             for (int i=0; i < data.length; i++) {
                 // Items are separated by ", ", with " & " before the last one. For three items
                 // this gives "a", "b" & "c"; for two it gives "a" & "b".
                 if (i != 0)
                     text.append(i < data.length - 1 ? ", " : " & ");

                 text.append("\"");
                 text.append(data[i]);
                 text.append("\"");
             }
             text.append('.');
         }
         return text.toString();
     }
 }
