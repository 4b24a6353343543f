/*
 * Holds the constants NMRAS1500Sizing inherits by implementing this interface: the MIB names it
 * polls and reads back, the index strings for poll attributes, the PIMM card strings stored per
 * unit, and the interface types it reports for modem ports.
 */
package com.calvavex.wsd.tns.server.models.sizing.ras1500;

public interface NMRAS1500SizingConsts {

    /** Start snmpVar Consts */
    public static final String AGING_TIMEOUT = "dot1dTpAgingTime";
    public static final String SW_VERSION = "usrCfgSystemVersion";
    public static final String PORT_ADMIN_STATUS = "ifAdminStatus";
    public static final String PORT_OPERATIONAL_STATUS = "ifOperStatus";
    public static final String PORT_TYPE = "ifType";
    public static final String PORT_SPEED = "ifSpeed";
    public static final String ENABLED_HARDCODE = "up";
    /**
     * Both index constants are "0", so device and table attributes get the same index in the poll
     * request.
     */
    public static final String DEVICE_INDEX = "0";
    public static final String TABLE_INDEX = "0";

    public static final String MODULE_TYPE = "usrModuleType";
    public static final String RM_SLOT_1_CARD_TYPE = "usrRmHwPimmSlot1";
    public static final String RM_SLOT_2_CARD_TYPE = "usrRmHwPimmSlot2";
    public static final String PEM_SLOT_1_CARD_TYPE = "usrPemHwPIMM1";
    public static final String PEM_SLOT_2_CARD_TYPE = "usrPemHwPIMM2";

    public static final String NO_CARD = "-1";
    public static final String ISDN_ST_MODEM_CARD = "65538";
    public static final String ISDN_U_MODEM_CARD = "65536";
    public static final String ANALOG_MODEM_CARD_1 = "1";
    public static final String ANALOG_MODEM_CARD_2 = "2";

    /**
     * In getPortIfIndex, any slot not equal to this string adds four rows.
     */
    public static final String PIMM_NOT_INSTALLED = "notInstalled";
    public static final String PIMM_ISDN_U_CARD = "isdnUtype";
    public static final String PIMM_ISDN_ST_CARD = "isdnSTtype";
    public static final String PIMM_ANALOG_CARD = "modemGroup";

    /**
     * getPortDescription reads these same numbers back to label ports by slot, port and modem.
     */
    public static final int ISDN_IF_TYPE = 20;
    public static final int ANALOG_IF_TYPE = 48;
    public static final String RM_HARDWARE_REV = "usrRmHardwareRev";
    public static final String PEM_HARDWARE_REV = "usrPemHardwareRev";
    /** End snmpVar Consts */
}
