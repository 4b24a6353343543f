package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * This interface represents an interface on a device.
 */
public interface DRInterfaceIfc
{
    /**
     * Egress and ingress speeds are reported separately and may differ on one interface.
     */
    long getEgressSpeed();
    long getIngressSpeed();
    /**
     * Duplex mode comes as an int code; its values are not fixed by this interface.
     */
    int getDuplexMode();
    DRItemID getId();
    /**
     * DRIfIndex.UNKNOWN (-1) is the special value for an index that is not known.
     */
    int getIfIndex();  // snmp interface index of that interface
    /**
     * DRIfType holds the ifType constants, with DRIfType.UNKNOWN (-1) for an unknown type.
     */
    int getIfType();  // snmp interface type of that interface

    /**
     * get the port module unit number.
     */
    int getUnitNum();

    /** the port number */
    int getPortNum();
    
    /**
     * A description of the port.
     *
     * @param showFullDescription if true, full descriptions will be used,
     *                            otherwise, short descriptions will be used
     * @param showUnit if true, the unit number will be added to the
     *                 returned string.
     * @param showPort if true, the port number will be added to the
     *                 returned string.
     * @return String descriptive name to use for the port
     */
    String getPortDescription(boolean showFullDescription,
                                            boolean showUnit,
                                            boolean showPort);

    /**
     * A description of the port.<p>
     *
     * @param showFullDescription if true, full descriptions will be used,
     *                            otherwise, short descriptions will be used
     * @param showUnit show the unit-number of this port
     * @param showPort  show the port-number of this port
     * @param unitPortDelimiter  character separating the unit and port numbers
     * @param showLineSpeed  show the line speed of this port
     * @return String descriptive name to use for the port
     */
    String getPortDescription(boolean showFullDescription,
                              boolean showUnit,
                              boolean showPort,
                              char unitPortDelimiter,
                              boolean showLineSpeed);

     /**
     * A description of the port.
     * 
     * @param showFullDescription if true, full descriptions will be used,
     *                            otherwise, short descriptions will be used
     *
     * @param showUnit if true, the unit number will be added to the
     *                 returned string.
     * @return String descriptive name to use for the port
     */
    public String getPortDescription(boolean showFullDescription, boolean showUnit);

}
