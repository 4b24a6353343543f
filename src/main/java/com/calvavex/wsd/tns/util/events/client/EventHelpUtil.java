package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;

/**
 * Opens help topics for the event browser's dialogs.
 */
public class EventHelpUtil
{
    /**
     * @param section the help section, such as "com/calvavex/wsd/tns/util/events/client"
     * @param topic the topic within the section
     */
    public static void callHelp( String section, String topic )
    {
        HelpUtil.callHelp( section, topic );
    }
}
