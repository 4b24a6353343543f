package com.calvavex.wsd.tns.server.framework.datarep;

/** <p>This class serves as a unique system-wide ID for a DRVPNInfo object.</p> */
public class DRVPNID extends DRItemID
{
   public DRVPNID(int id)
   {
      // The second argument, 9, is the same for every DRVPNID; only the id varies.
      super(id, 9);
   }
   
   //*****************************************************************************************
   // PRIVATE DATA MEMBERS
   //*****************************************************************************************
   static final long serialVersionUID = 4479685548334617807L;
}
