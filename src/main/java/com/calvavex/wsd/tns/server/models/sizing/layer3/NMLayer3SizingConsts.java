package com.calvavex.wsd.tns.server.models.sizing.layer3;

public interface NMLayer3SizingConsts
{
  /**
   * These are attribute names added to the poll request, and the response is read back with the
   * same strings.
   */
  String SW_VERSION =    "swSysSystemSoftwareRevision";
  String HW_VERSION =    "swSysSystemHardwareRevision";
  String IFPHYS_ADDR =   "ifPhysAddress";
  String IPADDENT_IFINDEX = "ipAdEntIfIndex";
  String IPADDENT_NET_MASK = "ipAdEntNetMask";
  String VLAN_ID =       "a3ComVlanIfGlobalIdentifier";
  String VLAN_DESCR =    "a3ComVlanIfDescr";

  //We will use this constant for most indexes because device MIB values do not
  //have an index, but the request API requires one.
  String DEVICE_INDEX = "0";
  String MODULE_INDEX = "1";
  String TABLE_INDEX = "0";
}
