package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsTypeInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.shelf.util.StringHelper;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This is the AUEventsInfo Agent Uploader Eventsinfo class of the Agentupdate package.
 * 
 */

public class AUEventsInfo implements BaseApi_EventsTypeInterface  {
   
    //Debug
    private static Logger s_logger = Logger.getLogger(AUEventsInfo.class.getName());

    /**
     * backdoor
     */
    private static AUEventsInfo s_this = new AUEventsInfo();

    /* *  *  *  *  *  *  *  *  *  *
     * package strings
     */
    
    private static String TNS_APPNAME = "{{3NS_APPNAME}}";
    private static String NS_APPNAME = "{{NS_APPNAME}}";
    private static String AP_APPNAME = "{{AP_APPNAME}}";

    
    /* *  *  *  *  *  *  *  *  *  *
     * Implement BaseApi_EventsTypeInterface
     */
    
    // the event id is either explicitly specified as an argument, or implied by the first element
    public String getTypeID(String description) {
        // Always returns null; the event id is taken from data[0] in getExplanation instead.
        String id = null;
        // no-op: id is explicitly passed as the first element in the data[]
        return id;
    }

    // the data array data[] contains, including id at data[0]
    // the message args should begin with data[1]
    public String getExplanation(String event_description, String[] data) {
        // Stays empty when the id is missing or blank, or when no long text is found for it.
        String retval = new String("");
        BaseApi_ResourceHandlerInterface propertiesBundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/server/agentupdate/AUServer");
        
        // the message
        if (data == null || data.length == 0 || !StringHelper.hasValue(data[0])){
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUEventsInfo getExplanation: unable to obtain message ID.");
            }
        } else {
            // The resource key is built from the id, e.g. data[0] = "X" looks up "IDS_X_LONG".
            String idLong = new String("IDS_" + data[0] + "_LONG");
            String longDescr = propertiesBundle.getString(idLong);
            if (!StringHelper.hasValue(longDescr)){
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "AUEventsInfo getExplanation: unable to obtain long message.");
                }
            } else {
                // data[1..] become the MessageFormat arguments, e.g. {"X","a","b"} gives {0}="a",
                // {1}="b". With only the id, the text is returned unformatted, so MessageFormat
                // quoting is not applied.
                if (data!=null && data.length > 1){
                    String[] messageData = new String[data.length-1];
                    for (int i=0;i<data.length-1;i++){
                        messageData[i] = data[i+1];
                    }
                    retval = MessageFormat.format(longDescr, messageData);
                } else {
                    retval = longDescr;
                }
                
                // Tags are replaced after formatting, so tags inside argument values are replaced
                // as well.
                String tnsAppname = BaseApi_SystemFactory.getSystemInterface().getAppName(true);
                String nsAppname = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
                String apAppname = BaseApi_SystemFactory.getSystemInterface().getAdvancedPackageName();
                retval = StringHelper.replaceTag(retval, TNS_APPNAME, tnsAppname);
                retval = StringHelper.replaceTag(retval, NS_APPNAME, nsAppname);
                retval = StringHelper.replaceTag(retval, AP_APPNAME, apAppname);
            }
        }

        return retval;
    }

    /**
     * Backdoor method so other classes can call this too. <br>
     * @param event_description String. ex: "IDE_XXX"
     * @param replacements String[]. the backreplacements. ex: {arg0|arg1|...|argN}
     * 
     * @return the event from the resource bundle
     */
    public static String getEventExplanation(String event_description, String[] replacements) {
        // event_description is passed along but not used; the id must be replacements[0].
        return s_this.getExplanation(event_description, replacements);
    }


}
