/*
 * Defines integer codes in four independent groups (generic device category, specific device
 * model, connection type and interface media type) plus parallel tables that turn a code into a
 * display string or an image file name. The same numbers are reused across groups, so ROUTER,
 * CLOUD and ETHERNET are all 1, and a code only has meaning together with the group it came from.
 * The static getters index the tables directly with no range check, so an out-of-range or negative
 * code throws ArrayIndexOutOfBoundsException.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import java.io.Serializable;

public class BTObjectTypes implements Serializable {
	public static final long serialVersionUID = 0L;

    /**
     * Generic category codes run 0 to 6 and are used as indices into genericDescription, for
     * example SWITCH (3) gives "switch".
     */
    public static final int UNKNOWN_GENERIC = 0;
    public static final int ROUTER = 1;
    public static final int SWITCHED_ROUTER = 2;
    public static final int SWITCH = 3;
    public static final int HUB = 4;
    public static final int END_STATION = 5;
    public static final int GENERIC_SNMP = 6;

    /**
     * Specific codes run 0 to 34 and index both giffileNames and specificDescription, which each
     * hold 35 entries in matching order.
     */
    public static final int UNKNOWN_SPECIFIC = 0;
    public static final int CLOUD = 1;
    public static final int BACKARROW = 2;
    public static final int COMPUTER = 3;
    public static final int LAPTOP = 4;
    public static final int LAZERJET = 5;
    public static final int SERVER = 6;

    /**
     * Codes continue the same sequence; a new specific code has to be appended at the same index
     * in both giffileNames and specificDescription, or the two lookups fall out of step.
     */
    public static final int OTHER_ROUTER = 7;
    public static final int LP2500 = 8;
    public static final int LP6004 = 9;
    public static final int LP6012 = 10;
    public static final int CB2500 = 11;
    public static final int CB3500 = 12;
      
    public static final int LINKBUILDER = 13;
    public static final int LS500 = 14;
    public static final int LS1000 = 15;
    public static final int LS1200 = 16;
    public static final int LS2700 = 17;
    public static final int NETBUILDER = 18;
    public static final int ONCORE = 19;
    public static final int NBII_4s = 20;
    public static final int NBII_8s = 21;
    public static final int SSII_1000_12P = 22;
    public static final int SSII_1000_24P = 23;
    public static final int SSII_2000TR = 24;
    public static final int SSII_2200 = 25;
    public static final int SSII_3000FX = 26;
    public static final int SSII_3000TX = 27;
    public static final int SSII_HUB_100T4 = 28;
    public static final int SSII_HUB_100TX = 29;
    public static final int SSII_HUB_12P = 30;
    public static final int SSII_HUB_24P = 31;
    public static final int SSII_HUB_TR12P = 32;
    public static final int SSII_HUB_TR24P = 33;
    public static final int SSII_SW = 34;

    /**
     * Connection type codes have no lookup table in this class.
     */
    public static final int CONN_TYPE_P2P = 0;
    public static final int CONN_TYPE_RING = 1;
    public static final int CONN_TYPE_SHARED = 2;
    
    /**
     * Media codes start at 1, so mediaTypeDescription keeps a placeholder at index 0 to let code n
     * sit at index n; TOKENRING (4) gives "Token Ring".
     */
    public static final int ETHERNET = 1;
    public static final int ATM = 2;
    public static final int FDDI = 3;
    public static final int TOKENRING = 4;
    public static final int FRAMERELAY = 5;
    public static final int UNKNOWN_IFTYPE = 6;
    public static final int SLIP = 7;
    
    /**
     * Indexed by specific code, and several codes share one file, for example NBII_4s (20) and
     * NBII_8s (21) both resolve to the same image name.
     */
    protected static String [] giffileNames = {
	"unknown.gif",
	"cloud.gif",
	"backarrow.gif",
	"computer.gif",
	"laptop.gif",
	"lazerjet.gif",
	"server.gif",
	"router.gif",
	"3cb2500.gif",
	"3cb6004e.gif",
	"3cb6012e.gif",
	"3cb2500.gif",
	"3cb3500.gif",
	"3device.gif",
	"3ls500.gif",
	"3s1000.gif",
	"3ls1200.gif",
	"3s2700.gif",
	"3nbi.gif",
	"generic_cb5000.gif",
	"3nbii.gif",
	"3nbii.gif",
	"3s1000.gif",
	"3s1000.gif",
	"3sw2000.gif",
	"3s2200.gif",
	"3s3000.gif",
	"3s3000.gif",
	"3hub100.gif",
	"3hub100.gif",
	"3hub10.gif",
	"3hub10.gif",
	"3hub100.gif",
	"3hub100.gif",
	"3s1000.gif"};
    
    protected final static String[] genericDescription = {"object",
							  "router",
							  "switch/router",
							  "switch",
							  "hub",
							  "end station",
							  "generic SNMP Node"};
    
    protected final static String[] mediaTypeDescription = {"",
							    "Ethernet",
							    "ATM",
							    "FDDI",
							    "Token Ring",
							    "Frame Relay",
							    "Unknown Media",
							    "SLIP"};
	
    /**
     * Entries follow the specific codes one for one, so BACKARROW (2) is described as "Parent
     * Map", and codes 8 and 11 yield the same text.
     */
    protected final static String[] specificDescription = {"",
							   "cloud",
							   "Parent Map",
							   "Computer",
							   "Laptop",
							   "Printer",
							   "Server",
							   "Router",
							   "CoreBuilder 2500",
							   "CoreBuilder 6004",
							   "CoreBuilder 6012",
							   "CoreBuilder 2500",
							   "CoreBuilder 3500",
							   "LinkBuilder",
							   "LinkSwitch 500",
							   "LinkSwitch 1000",
							   "LinkSwitch 1200",
							   "LinkSwitch 2700",
							   "NetBuilder",
							   "CoreBuilder 5000",
							   "NetBuilder II 4S",
							   "NetBuilder II 8S",
							   "SuperStack II 1000 12 Port",
							   "SuperStack II 1000 24 Port",
							   "SuperStack II 2000 Token Ring",
							   "SuperStack II 2200",
							   "SuperStack II 3000 FX",
							   "SuperStack II 3000 TX",
							   "SuperStack II Hub 100 T4",
							   "SuperStack II Hub 100 TX",
							   "SuperStack II Hub 100 12 Port",
							   "SuperStack II Hub 100 24 Port",
							   "SuperStack II Hub 100 12 Port Token Ring",
							   "SuperStack II Hub 100 24 Port Token Ring",
							   "SuperStack II Switch"};
		
	/**
	 * Expects a media type code from 1 to 7; 0 returns the placeholder entry.
	 */
	public static String getMediaTypeDescription (int typeNo)
	{
		return mediaTypeDescription[typeNo];
	}

	public static String getSpecificDescription (int specNo)
	{
		return specificDescription[specNo];
	}

	/**
	 * Takes a specific code, not a generic category, since both groups start at 0 and would
	 * silently pick the wrong entry.
	 */
	public static String getGIFFileName (int specNo)
	{
		return giffileNames [specNo];
	}
	
	/**
	 * Valid only for the generic category codes 0 to 6; a specific code above 6 throws.
	 */
	public static String getGenericDescription (int genNo)
	{
		return genericDescription [genNo];
	}    
}
