/*
 * Gives license-key command results their own ServerEvent subtype; the constructor only hands the
 * ServerCmdResult to the superclass.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/***************************************************
** Class: TimeBombLicenseKeyEvent
***************************************************/

public class TimeBombLicenseKeyEvent extends ServerEvent
{
   /**
    * The constructor
    * @param result
    */
   public TimeBombLicenseKeyEvent(ServerCmdResult result)
   {
      super(result);
   }
}
