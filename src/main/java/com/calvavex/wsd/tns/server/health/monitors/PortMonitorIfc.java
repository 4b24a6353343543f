package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * An interface for monitors that give quick access
 * to the ports they are monitoring.
 */
public interface PortMonitorIfc extends PollingMonitorIfc
{
   /**
    * Return the information about each of the ports being
    * monitored during this poll cycle.
    */
   DRPortInfo[] getPortInfoList();
   // --- FUNCTIONS
   boolean isPortFullDuplex(DRPortInfo port);

   /**
    * Return an object identifying the port being
    * monitored during this poll cycle.
    */
   DRPortInfo getPortInfo();

   /**
    * Return an object identifying the kth port being
    * monitored during this poll cycle.
    */
   DRPortInfo getPortInfo(int k);


   // --- CONVENIENCE

   /**
    * Return a boolean indicating the port interface
    * is a 1G adapter.
    *
    *@return a boolean value, (true) indicates
    *   the adapter operating in 1G mode.
    */
   boolean isPortSpeed1G();
   /**
    * Same test, applied to the given port (for example, one from getPortInfoList) rather than the
    * first port.
    */
   boolean isPortSpeed1G(DRPortInfo port);

   /**
    * Return a boolean indicating the port interface
    * is a 100M adapter.
    *
    *@return a boolean value, (true) indicates
    *   the adapter operating in 100M mode.
    */
   boolean isPortSpeed100M();
   /**
    * Same test, applied to the given port rather than the first one.
    */
   boolean isPortSpeed100M(DRPortInfo port);

   /**
    * Return a boolean indicating the port interface
    * is a 10M adapter.
    *
    *@return a boolean value, (true) indicates
    *   the adapter operating in 10M mode.
    */
   boolean isPortSpeed10M();
   /**
    * Same test, applied to the given port rather than the first one.
    */
   boolean isPortSpeed10M(DRPortInfo port);

   /**
    * Return a boolean indicating the port interface
    * is a fullDuplex port.
    *
    *@return a boolean value, (true) indicates
    *   the adapter operating in fullDuplex mode.
    */
   boolean isPortFullDuplex();
   /**
    * Half duplex is checked on its own, so a port may report neither half nor full duplex.
    */
   boolean isPortHalfDuplex();
   /**
    * Same test, applied to the given port rather than the first one.
    */
   boolean isPortHalfDuplex(DRPortInfo port);

   /**
    * Return the current speed of the port in Meg bits / sec.
    */
   int getSpeed();
   /**
    * Speed of the given port, in the same units as getSpeed().
    */
   int getSpeed(DRPortInfo port);
}
