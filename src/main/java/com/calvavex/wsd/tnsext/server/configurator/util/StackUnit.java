/*
 * Holds one stack member's settings, read from a backup file by the parser or set through the
 * accessors, together with its lists of ports and compound modules.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import java.util.Vector;

/**
  *  Unit = stack member, i.e. a physical 'unit' within a Stack
  */
public class StackUnit {
    private int position;
    private String type;
    private String agent;
    private String unitName;
    private String ipAddr;
    private String ipMode;
    private String macAddr;
    private String serial;
    private String readComm;
    private String writeComm;
    private boolean isController;

	/**
	 * No constructor sets this, so it stays null until setTypeName is called.
	 */
	private String m_typeName = null;
	/**
	 * The three-argument and full constructors start both lists empty, while the no-arg one leaves
	 * them null.
	 */
	private Vector m_compoundList;
	private Vector m_portList;

    public StackUnit() { 
    }    
    
    /**
     * Used by the parser for non-controller units; the name, addresses and communities stay null
     * until set.
     */
    public StackUnit(int position,
                     String type,
                     String agent) {
        this.position = position;
        this.type = type;
        this.agent = agent;
        this.isController = false;
        m_compoundList = new Vector();
        m_portList = new Vector();
    }

    /**
     * Sets every field except the type name, and takes isController as given.
     */
    public StackUnit(int position,
                     String type,
                     String agent,
                     String unitName,
                     String ipAddr,
                     String ipMode,
                     String macAddr,
                     String serial,  
                     String readComm,
                     String writeComm, 
                     boolean isController) {
        this.position = position;
        this.type = type;
        this.agent = agent;
        this.unitName = unitName;
        this.ipAddr = ipAddr; 
        this.ipMode = ipMode;
        this.macAddr = macAddr;
    	this.serial = serial;
    	this.readComm = readComm;
    	this.writeComm = writeComm;
        this.isController = isController;

		m_compoundList = new Vector();
		m_portList = new Vector();
    }

    /**
     * Plain accessors with no checks; null and empty values are stored as given.
     */
    public void setMACAddr(String macAddr) { this.macAddr = macAddr; }
    public String getMACAddr() { return macAddr; }

    public void setSerial(String serial) { this.serial = serial; }
    public String getSerial() { return serial; }

    public void setReadCommunity(String readComm) { this.readComm = readComm; }
    public String getReadCommunity() { return readComm; }

    public void setWriteCommunity(String writeComm) { this.writeComm = writeComm; }
    public String getWriteCommunity() { return writeComm; }

    public void setControlUnit(boolean isController) { this.isController = isController; }
    public boolean isControlUnit() { return this.isController; }

    public void setPosition(int position) { this.position = position; }
    public int getPosition() { return this.position; }

    public void setType(String type) { this.type = type; }
    public String getType() { return this.type; }

    public void setAgent(String agent) { this.agent = agent; }
    public String getAgent() { return this.agent; }

    /**
     * The parser sets this to empty for the controller unit and later to the text of a name
     * element.
     */
    public void setUnitName(String unitName) { this.unitName = unitName; }
    public String getUnitName() { return this.unitName; }

    /**
     * setIP holds the address text and setIPMode the ip element's first attribute value, as the
     * parser fills them.
     */
    public void setIP(String ipAddr) { this.ipAddr = ipAddr; }
    public String getIP() { return this.ipAddr; }

    public void setIPMode(String ipMode) { this.ipMode = ipMode; }
    public String getIPMode() { return this.ipMode; }
	
	/**
	  * Assign the Unit type name.
	  */	
	public void setTypeName(String a_typeName) {
		m_typeName = a_typeName;
	}
	/**
	  * Get assigned type name of Unit.
	  */
	public String getTypeName() {
		return m_typeName;
	}

	/**
	  * Assign the Unit list of Compound Modules.
	  */	
	public void setCompoundList(Vector a_list) {
		m_compoundList = a_list;
	}
	/**
	  * Get assigned list of Compound Modules.
	  */
	public Vector getCompoundList() {
		return m_compoundList;
	}

	/**
	  * Assign the Unit list of Ports.
	  */	
	public void setPortList(Vector a_list) {
		// Stores the given Vector itself rather than copying its entries, so later changes to the
		// caller's Vector show up here.
		m_portList = a_list;
	}
	/**
	  * Get assigned list of Ports.
	  */
	public Vector getPortList() {
		// Returns the stored Vector itself, so a caller that adds to it changes this unit's list.
		return m_portList;
	}
}
