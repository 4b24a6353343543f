package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public interface Layer4CapableDevices {

   /*
    * This interface will be used to define the types of 
    * switches that can be used for Layer 4 Redirection 
    * or Inline Mode processing.  
    */

  /*
   * Switch 4400: 
   *  sysObjectID.1 = 1.3.6.1.4.1.43.10.27.4.1.2.4
   * Switch 49xx: 
   *  sysObjectID.1 = 1.3.6.1.4.1.43.10.27.4.1.2.5
   * Switch 40xx
   *  sysObjectID.1 = 1.3.6.1.4.1.43.10.27.4.1.2.10
   */

   // Device String defs
   public static final String SWITCH_4400_SYSOBJID  = "1.3.6.1.4.1.43.10.27.4.1.2.4";
   /**
    * IsSwitch matches these by prefix, so any sysObjectID that starts with one of these strings
    * counts as that switch.
    */
   public static final String SWITCH_49XX_SYSOBJID  = "1.3.6.1.4.1.43.10.27.4.1.2.5";
   public static final String SWITCH_40X0_SYSOBJID  = "1.3.6.1.4.1.43.10.27.4.1.2.10";

  /*
  * Constants for identifying the switch types that can run Layer 4
  * processing (Redirection or Inline Mode)
   */

  public static final int SWITCH_4400 = 1;
  /**
   * Switch type codes accepted by IsSwitch. Any other value makes it return false.
   */
  public static final int SWITCH_49XX = 2;
  public static final int SWITCH_40X0 = 3;

  // Methods
  public boolean IsLayer4Capable(DRNodeInfo drni);
  public boolean IsSwitch(DRNodeInfo drni, int switchType);
  public boolean IsWebCache(DRNodeInfo drni);

}
