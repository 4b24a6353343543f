package com.calvavex.wsd.tns.server.models.sizing.arnie;

public interface NMArnieSizingConsts {

   // snmp parameters

   /// unit status individual unit info;  indexed by unit
   final static String UNIT_ADDRESS   = "stackUnitAddress";
   
   /// unit summary individual unit info; indexed by unit
   final static String UNIT_SUMMARY   = "stackUnitSummary";     // accel decoder
   final static String PORT_RES_STATE = "DTPortResState";
   final static String SYS_CHANGED    = "systemConfigChangeTime";

   final static String SW_VERSION     = "stackUnitSWVersion";
   final static String HW_VERSION     = "stackUnitHWVersion";
   final static String UNIT_SERIAL_NUMBER = "stackUnitSerialNumber";
  
   /// Switch element states
   final static int SWITCH_ACTIVE                = 2;   
   
   /// Switch element ifindex
   final static int SWITCH_PORT_TRANSCEIVER      = 5;     
   
   /// Switch transverver port media types
   final static int SWITCH_PORT_TRANSCEIVER_UTP_HD   = 15;
   final static int SWITCH_PORT_TRANSCEIVER_UTP_FD   = 16;
   final static int SWITCH_PORT_TRANSCEIVER_FIBER_HD   = 17;
   final static int SWITCH_PORT_TRANSCEIVER_FIBER_FD   = 18;
   
   /// These are view-based ports types. 
   final static String TCVR_BLANK_ID = "Port_Transceiver_Blank";
   final static String TCVR_ID   = "Port_Transceiver";
   final static String TCVR_BRIDGE_ID = "Port_Bridge_Transceiver";
   final static String TCVR_100M_INACTIVE_ID = "Port_Switch_Transceiver_Inactive";
   final static String TCVR_100M_ID = "Port_Switch_Transceiver_Active";
         
   /// Arnie unit types
   final static int UNIT_12_UTP                  = 1;
   final static int UNIT_24_UTP                  = 2;
   final static int UNIT_24_UTP_SWITCH           = 3;
   
   // Arnie port types
   final static int PORT_UNKNOWN      = 1;
   final static int PORT_TP           = 2;
   final static int PORT_TELCO        = 3;
   final static int PORT_FIBRE_ST     = 4;
   final static int PORT_FIBRE_SMA    = 5;
   final static int PORT_FEMALE_DTYPE = 6;
   final static int PORT_COAX         = 7;
   final static int PORT_FIBRE_SC     = 8;
   final static int PORT_MALE_DTYPE   = 9;
   /**
    * getPortType has no case for this value, so a port of this type yields null.
    */
   final static int PORT_TP_100M      = 10;
   
   // Arnie port function types
   final static int PORT_FUNC_UNKNOWN    = 1;
   final static int PORT_FUNC_REPEATER   = 2;
   /**
    * In getPortType, an uplink with this function is shown as a bridge transceiver whatever its
    * connector type.
    */
   final static int PORT_FUNC_BRIDGE     = 3;   
}
