/*
 * Constants for the single-port Srapee sizing: MIB attributes its main poll requests, scalar index
 * "0", the value "up" for enabled or linked status, and interface index 2.
 */
package com.calvavex.wsd.tns.server.models.sizing.srapee;

public interface NMSrapeeSizingConsts {

    String RAW_TYPE                     = "SRAPEE_PLACEHOLDER";

    String PORT_IFSPEED                 = "ifSpeed";
    String PORT_ADMIN_STATUS            = "ifAdminStatus";
    String PORT_LINK_STATE              = "ifOperStatus";

    String PHYS_ADDRESS                 = "ifPhysAddress";
    String SW_VERSION                   = "probeSoftwareRev";
    String HW_VERSION                   = "probeHardwareRev";
    String UNIT_SERIAL_NUMBER		    = "apSerialnumber";

    String  TABLE_INDEX                 = "0";
    String  DEVICE_INDEX                = "1";

    String ENABLED		  	            = "up";
    /**
     * The int and string forms must name the same ifIndex: the request uses the string form and
     * the value lookups use the int form.
     */
    int PORT1_IF_INDEX		            = 2;
    String PORT1_IF_INDEX_STRING        = "2";
}
