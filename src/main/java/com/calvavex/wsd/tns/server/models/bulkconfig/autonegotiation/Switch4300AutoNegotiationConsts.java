/*
 * Holds the SNMP attribute names, and the string values written to or compared against them by the
 * auto-negotiation code: speed-duplex modes, port types and flow-control admin settings.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

/**
 * Defines constants used for configuring SwitchPortAutoNegotiation.
 */
public interface Switch4300AutoNegotiationConsts {

    // attribute names

    public static final String SPEED_DUPLEX_ADMIN = "swPortMgtSpeedDpxAdmin";

    /**
     * Its values are enabled, disabled, backPressure for half duplex only and dot3xFlowControl for
     * full duplex only, as combined in setFlowCtrl.
     */
    public static final String FLOW_CTRL_ADMIN = "swPortMgtFlowCtrlAdmin";

    /**
     * Read once per apply call to fill the port-type map.
     */
    public static final String PORT_TYPE = "swPortMgtPortType";

    // speed-duplex-admin values

    public static final String SPEED_HD10MBPS = "halfDuplex10";

    public static final String SPEED_FD10MBPS = "fullDuplex10";

    public static final String SPEED_HD100MBPS = "halfDuplex100";

    public static final String SPEED_FD100MBPS = "fullDuplex100";

    /**
     * No template mode maps to this value in setPortMode.
     */
    public static final String SPEED_HD1000MBPS = "halfDuplex1000";

    public static final String SPEED_FD1000MBPS = "fullDuplex1000";

    /**
     * Written for template mode 0, and rejected by canConfigurePortMode on media type 1 ports.
     */
    public static final String SPEED_AUTO = "autoNegotiation";

    // port types

    public static final String TYPE_100TX = "hundredBaseTX";

    public static final String TYPE_100FX = "hundredBaseFX";

    public static final String TYPE_1000SX = "thousandBaseSX";

    public static final String TYPE_1000LX = "4";


    public static final String ENABLED = "enabled";

    public static final String DISABLED = "disabled";

    public static final String HD_FLOW_CTRL = "backPressure";

    public static final String FD_FLOW_CTRL = "dot3xFlowControl";

}
