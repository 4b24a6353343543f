package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.help.HelpUtil;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The HelpSystem is a convenience/factory class which is
 * used by an application to display an 'HTML Help File
 * Interactive Context-Specific Help'
 *
 * @deprecated see HelpUtil
 */
public class HelpSystem
{
   private static Logger s_logger = Logger.getLogger(HelpSystem.class.getName());

   /**
    * Request the HelpSystem displays the help-page associated with the id.
    *
    * @deprecated - a legacy call, use HelpUtil now
    *
    * @param locationName info - the help system will use this information
    * to decide on the correct name of the help database.
    * @param id info - the help system will display the page associated
    * with this id.
    */
   public static void get(String locationName, String id)
   {
      // Logs every call at DEBUG so that remaining callers of this deprecated method can be found,
      // then passes both arguments unchanged to HelpUtil.callHelp.
      if (s_logger.isEnabledFor(Level.DEBUG))
         s_logger.log(Level.DEBUG, "DEPRECATED METHOD - HelpSystem.get() - your code should " +
            "call com.calvavex.wsd.tns.help.HelpUtil.callHelp() instead.");
      
      HelpUtil.callHelp(locationName, id);
   }
}
