/*
 * Describes one row of a slot table. It holds MIB column descriptors for the slot's index, type,
 * description, CPU ratio, board and software versions, subslot number, and admin and operational
 * status. It declares one getter per status or data column, plus getIndex for the row's OID index.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface HwLswSlotEntry
{
    /**
     * Slot status codes 1 to 4, declared as short, the type that the two status getters return.
     */
    public static final short STATUS_NOT_INSTALL = 1;
    public static final short STATUS_NORMAL = 2;
    public static final short STATUS_FAULT = 3;

    public static final short STATUS_FORBIDDEN = 4;


    public static final MIBColumnDesc hwLswSlotIndex = new MIBColumnDesc ("hwLswSlotIndex");
    public static final MIBColumnDesc hwLswSlotType = new MIBColumnDesc ("hwLswSlotType");
    public static final MIBColumnDesc hwLswSlotDesc = new MIBColumnDesc ("hwLswSlotDesc");
    public static final MIBColumnDesc hwLswSlotCpuRatio = new MIBColumnDesc ("hwLswSlotCpuRatio");
    public static final MIBColumnDesc hwLswSlotPcbVersion = new MIBColumnDesc ("hwLswSlotPcbVersion");
    public static final MIBColumnDesc hwLswSlotSoftwareVersion = new MIBColumnDesc ("hwLswSlotSoftwareVersion");
    public static final MIBColumnDesc hwLswSubslotNumber = new MIBColumnDesc ("hwLswSubslotNumber");
    public static final MIBColumnDesc hwLswSlotAdminStatus = new MIBColumnDesc ("hwLswSlotAdminStatus");
    public static final MIBColumnDesc hwLswSlotOperStatus = new MIBColumnDesc ("hwLswSlotOperStatus");


    public short   getHwLswSlotAdminStatus () ;
    public SNMPOID  getIndex () ;
    public short   getHwLswSlotType () ;
    public String  getHwLswSlotDesc () ;
    public short   getHwLswSlotCpuRatio () ;
    public String  getHwLswSlotPcbVersion () ;
    public String  getHwLswSlotSoftwareVersion () ;
    public short   getHwLswSubslotNumber () ;
    public short   getHwLswSlotOperStatus () ;
}
