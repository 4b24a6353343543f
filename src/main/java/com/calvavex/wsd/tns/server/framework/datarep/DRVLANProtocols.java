package com.calvavex.wsd.tns.server.framework.datarep;

/** <p>This interface lists of the various protocol types that can supported by a VLAN.</p> */
public interface DRVLANProtocols
{
   int IP = 1;
   int IPX = 2;
   int APPLETALK = 3;
   int XNS = 4;
   int ISO = 5;
   int DECNET = 6;
   int NETBIOS = 7;
   int SNA = 8;
   int VINES = 9;
   int X25 = 10;
   int IGMP = 11;
   int SESSION_LAYER = 12;
   int NETBEUI = 13;
   int IPXII = 14;
   int IPX8022 = 15;
   int IPX8023 = 16;
   /**
    * Codes 1 to 16 name single protocols; 100 and 101 sit apart from that range.
    */
   int MULTIPLE_L3_PROTOCOLS = 100;
   int UNSPECIFIED = 101;
}
