package com.calvavex.wsd.tns.server.models.sizing.njack200;

/**
 * Holds the constants to be used for sniffing different node models.
 */
public interface NMnjack200SizingConsts
{
   /**
     * The maximum number of ethernet ports that may be on a unit.
     */
    public static final int MAX_NJ200_ETHERNET_PORTS = 5;

    /**
     * The value to use for table indices.
     */
    public static final String TABLE_INDEX = "0";
    public static final String DEVICE_INDEX = "0";
    /**
     * Every port request index starts with this, as in "1.n", and unit 1 is created with it.
     */
    public static final String MODULE_INDEX = "1";
    public static final String MODULE_ID	= "NJ200";
    
    /**
     * The ifIndex to unit/port conversion MIB object.
     */
    public static final String IF_INDEX_TO_UNIT_PORT =
        "IfIndexToUnitPort";

    /**
     * The unit/port to ifIndex conversion MIB object.
     */
    public static final String UNIT_PORT_TO_IF_INDEX =
        "UnitPortToIfIndex";

    /**
     * The port administrative shutdown MIB object.
     */
    public static final String IF_PORT_ADMIN_STATUS =
        "ifAdminStatus";

	/**
	 * The ethernet Operational status MIB object
	 */
	public static final String IF_OPER_STATUS =
		"ifOperStatus";

    /**
     * The MAU types.
     */
    public static final String IF_MAU_TYPE =
		"ifMauType";
	   /**
     * The speed MIB object.
     */
    public static final String IF_SPEED =
        "ifSpeed";

    /**
     * The ifIndex MIB object.
     */
    public static final String IF_INDEX =
        "ifIndex";

	/**
	 * The ifPhysAddress MIB object.
	 */
	public static final String IF_PHYS_ADDRESS =
		"ifPhysAddress";

    /**
     * The IF descriptor MIB object.
     */
    public static final String IF_DESCRIPTOR =
        "ifDescr";
	   /**
     * The ethernet address aging MIB object.
     */
    public static final String AGING_TIMEOUT =
        "dot1dTpAgingTime";

	/**
	 * The software version MIB object
	 */
	public static final String SW_VERSION =
		"probeSoftwareRev";

	/**
	 * The hardware version MIB object
	 */
	public static final String HW_VERSION =
		"probeHardwareRev";

    /**
     * The part number MIB object.
     */
    public static final String PART_NUMBER =
        "a3ComSysModuleCardInfo3CNumber";

	/**
	 * The serial number MIB object.
	 */
	public static final String SERIAL_NUMBER =
		"a3ComSysModuleCardInfoModuleSerialNumber";
    /**
     * The value sent for ifOperStatus when a port is inserted.
     */
    public static final String LINK_PRESENT =
        "available";

    /**
     * The value sent for ifAdminStatus when a port is enabled.
     */
    public static final String PORT_ADMIN_ENABLED =
        "up";   

    /**
     * The value sent for the vlan status when vlan is active
     */
    
    public static final String VLAN_ACTIVE = "active";

    /**
     * The value sent when the MAU type of a port is unknown.
     */
    public static final String UNKNOWN_MAU_TYPE =
        "0.0";

    /**
     * The value sent when the (bps) speed of a port is unknown.
     */
    public static final String UNKNOWN_SPEED =
        "0";


    /**
     * The sysDescr match string for the device.
     */
    public static final String NJ200_SYSDESCR_MATCH = "NJ200";
            

    /** The known device types. */

    public static final int TYPE_UNKNOWN	                = 0;
    /**
     * Type values must stay distinct; 0 is kept for a device that is not recognised.
     */
    public static final int TYPE_NJ200		                 = 1;
    
}
