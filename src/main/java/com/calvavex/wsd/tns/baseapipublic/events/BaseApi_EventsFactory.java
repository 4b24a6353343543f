/*
 * Lazily loads the events service class by name through reflection and caches the single instance
 * it creates.
 */
package com.calvavex.wsd.tns.baseapipublic.events;

public class BaseApi_EventsFactory
{
    private static BaseApi_EventsInterface m_events = null;
    
    public static BaseApi_EventsInterface getEventsInterface()
    {
        if (m_events == null)
        {
            try
            {
                Class eventsClass = Class.forName("com.calvavex.wsd.tns.baseapiprivate.events.BaseApi_EventsService");
                m_events = (BaseApi_EventsInterface) eventsClass.newInstance();
            }
            catch (Exception ex)
            {
                // empty
            }
        }
        // After any swallowed failure m_events stays null, so this call returns null and the next
        // call tries loading again.
        return m_events;
    }
}
