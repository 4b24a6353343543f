package com.calvavex.wsd.tns.server.device.objects;

/**
 * Monitored object types.
 */
public interface MonitoredObjectTypes {

    /**
     * Object is unavailable.
     */
    public int MO_UNAVAILABLE = -1;
    
	/**
	 * The managed object represents an end station.
	 */
	public int MO_ENDSTATION = 1;
	
	/**
	 * The managed object is a unit.
	 */
	public int MO_UNIT = 2;
	
	/**
	 * The managed object is a stack.
	 */
	public int MO_STACK = 3;
    
    /**
     * The managed object represents a link.
     */
    public int MO_LINK = 4;

    /**
     * The managed object represents a trunk.
     */
    public int MO_TRUNK = 5;

	/**
	 * The managed object represents a VPN.
	 */
	public int MO_VPN = 6;
	
	/**
     * The managed object represents a VPN interface.
     */
    public int MO_VPN_INTERFACE = 7;

    /**
	 * The managed object is a slot.
	 */
	public int MO_SLOT = 10;
    
	/**
     * The managed object is a port.
     */
    public int MO_PORT = 20;
    
	/**
	 * The managed object is a monitor.
	 */
	public int MO_MONITOR = 30;
}
