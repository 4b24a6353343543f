package com.calvavex.wsd.tns.client.map.psmsg;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Symbolic constants used throughout the view item
 * related message classes
 */
public class ObjectTypes implements Serializable
{
	/**
	 * The logger instance
	 */	
	private static Logger s_logger = Logger.getLogger(ObjectTypes.class.getName());
	
	/**
	 * The resource bundle used for obtaining localized strings.
	 */
	protected static ResourceBundle s_bundle = null;
	
	static {
		//try to load the needed resource bundle
		try {
			// Static blocks run in textual order, so this one must stay above the block that
			// builds the description arrays, because getLocalString reads s_bundle.
			s_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes");
		} catch (MissingResourceException mrex){
			if (s_logger.isEnabledFor(Level.ERROR)) 
				s_logger.log(Level.ERROR, "Failed to load resource bundle for ViewItem", mrex);
			// Falls back to a substitute bundle so that later getLocalString calls never act on a
			// null s_bundle.
			s_bundle = new FakeResourceHandler();
		}
	}
	
	// Every serializable class needs a serialVersionUID data member
	// specifying the version number of the serializable data.
	public static final long serialVersionUID = 0;

	// ID's for generic types
	public static final int UNKNOWN_GENERIC = 0;
	public static final int ROUTER = 1;
	public static final int SWITCHED_ROUTER = 2;
	public static final int SWITCH = 3;
	public static final int HUB = 4;
	public static final int END_STATION = 5;
	public static final int GENERIC_SNMP = 6;
	public static final int NETWORK_SUPERVISOR = 7;
	public static final int WIRELESS = 8;

	// ID's for specific types
	public static final int UNKNOWN_SPECIFIC = 0;
	public static final int CLOUD = 1;
	public static final int BACKARROW = 2;
	public static final int COMPUTER = 3;
	public static final int LAPTOP = 4;
	public static final int LAZERJET = 5;
	public static final int SERVER = 6;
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


	// ID's for connection types
	public static final int CONN_TYPE_P2P = 0;
	public static final int CONN_TYPE_RING = 1;
	public static final int CONN_TYPE_SHARED = 2;

	// ID's for network interface types
	public static final int ETHERNET = 1;
	public static final int ATM = 2;
	public static final int FDDI = 3;
	public static final int TOKENRING = 4;
	public static final int FRAMERELAY = 5;
	public static final int UNKNOWN_IFTYPE = 6;
	public static final int SLIP = 7;

	// File names for Metafiles used for manipulators
	protected static String[] metafileNames;

	// File names for GIF files used for manipulators
	protected static String[] giffileNames;

	// Descriptions for generic types
	protected static final String[] genericDescription;
	
	// Descriptions for media types
	protected static final String[] mediaTypeDescription;
	
	// Descriptions for specific types
	protected static final String[] specificDescription;

	// class initializer
	static
	{
		// Indexed by specific-type ID, so the order must match CLOUD = 1 through SSII_SW = 34.
		// That gives 35 entries, the same count as giffileNames and specificDescription.
		metafileNames = new String[] {
			"unknown.wmf",
			"cloud.wmf",
			"backarrow.wmf",
			"computer.wmf",
			"laptop.wmf",
			"lazerjet.wmf",
			"server.wmf",
			"router.wmf",
			"2500.wmf",
			"6004.wmf",
			"6012.wmf",
			"cb2500.wmf",
			"cb3500.wmf",
			"lb3c1667.wmf",
			"ls500.wmf",
			"ls1000.wmf",
			"ls1200.wmf",
			"ls2700.wmf",
			"netbuilder.wmf",
			"oncore.wmf",
			"nbII_4s.wmf",
			"nbII_8s.wmf",
			"ssII_1000_12p.wmf",
			"ssII_1000_24p.wmf",
			"ssII_2000tr.wmf",
			"ssII_2200.wmf",
			"ssII_3000fx.wmf",
			"ssII_3000tx.wmf",
			"ssII_hub_100t4.wmf",
			"ssII_hub_100tx.wmf",
			"ssII_hub_12p.wmf",
			"ssII_hub_24p.wmf",
			"ssII_hub_tr12p.wmf",
			"ssII_hub_tr24p.wmf",
			"ssII_sw.wmf"
		};

		// Same index as metafileNames, but several IDs share one image. For example, LP2500 (8)
		// and CB2500 (11) both map to "3cb2500.gif".
		giffileNames = new String[] {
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
			"3s1000.gif"
		};

		// Indexed by generic-type ID 0 to 8. The array is final but its elements are not, and the
		// NETWORK_SUPERVISOR entry is rewritten at the end of this block.
		genericDescription = new String[] {
			getLocalString("IDS_STRING_DEFAULT_ITEM"),
			getLocalString("IDS_STRING_ROUTER"),
			getLocalString("IDS_STRING_SWITCH_ROUTER"),
			getLocalString("IDS_STRING_SWITCH"),
			getLocalString("IDS_STRING_HUB"),
			getLocalString("IDS_STRING_END_STATION"),
			getLocalString("IDS_SRING_GENERIC_SNMP"),
			getLocalString("IDS_STRING_WORKSTATION"),
			getLocalString("IDS_STRING_WIRELESS")
		};

		// Interface IDs start at ETHERNET = 1, so index 0 is an empty placeholder. That gives 8
		// entries covering IDs 0 to 7.
		mediaTypeDescription = new String[] {
			"",
			getLocalString("IDS_STRING_ETHERNET"),
			getLocalString("IDS_STRING_ATM"),
			getLocalString("IDS_STRING_FDDI"),
			getLocalString("IDS_STRING_TOKEN_RING"),
			getLocalString("IDS_STRING_FRAME_RELAY"),
			getLocalString("IDS_STRING_UNKNOWN_MEDIA"),
			getLocalString("IDS_STRING_SLIP")
		};

		// These are literal text, not looked up through getLocalString. Index 0 is empty, like the
		// media table.
		specificDescription = new String[] {
			"",
			"Cloud",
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
			"SuperStack II Switch"
		};

		// format the application name in Network Supervisor's
		// description
		genericDescription[NETWORK_SUPERVISOR] = 
			SISystemInfo.getSystemInfo().formatAppName(2, 
						genericDescription[NETWORK_SUPERVISOR]);
	}

	public static String getGenericDescription(int genType)
	{
		// No range check: any genType outside 0 to 8 throws ArrayIndexOutOfBoundsException.
		return genericDescription[genType];
	}

	public static String getMediaTypeDescription(int mediaType)
	{
		// Valid mediaType is 0 to 7, and 0 returns the empty placeholder.
		return mediaTypeDescription[mediaType];
	}

	public static String getSpecificDescription(int specType)
	{
		// Valid specType is 0 to 34. The metafile and GIF lookups below use the same index range.
		return specificDescription[specType];
	}

	public static String getMetafileName(int specType)
	{
		return metafileNames[specType];
	}

	public static String getGIFFileName(int specType)
	{
		return giffileNames[specType];
	}

	/**
	 * This method will map a device family to a
	 * map object type value.  There is exceptional handling
	 * for some special cases
	 * @param dbFamilyVal   the family value from the deviceFamily table
	 * @param dbNodeCapabilities the node capabilities from the device table
	 */
	public static int getTypeFromDeviceFamily(int dbFamilyVal, int dbNodeCapabilities)
	{
		// Every case below assigns a value, so this starting value only documents the default.
		int genericType = UNKNOWN_GENERIC;

		switch(dbFamilyVal)
		{
		case DTDeviceTypeInfo.UNKNOWN:
			genericType = UNKNOWN_GENERIC;
			break;
		case DTDeviceTypeInfo.ROUTER:
			genericType = ROUTER;
			break;
		case DTDeviceTypeInfo.L3_SWITCH:
		case DTDeviceTypeInfo.XRN:
			// Only bit 0x08 is tested here. For example, capabilities 0x0C give ROUTER and 0x04
			// give SWITCH.
			if ((dbNodeCapabilities & DRNodeInfo.ROUTING) == DRNodeInfo.ROUTING)
				genericType = ROUTER;
			else
				genericType = SWITCH;
			break;
		case DTDeviceTypeInfo.SWITCH:
		case DTDeviceTypeInfo.CALL_PROCESSOR:
			genericType = SWITCH;
			break;
		case DTDeviceTypeInfo.HUB:
			genericType = HUB;
			break;
		case DTDeviceTypeInfo.END_STATION:
		case DTDeviceTypeInfo.GENERIC_IP:
			// Bit 0x20 takes priority over the family value for families 5 and 7.
			if ((dbNodeCapabilities & DRNodeInfo.NETWORK_SUPERVISOR) == DRNodeInfo.NETWORK_SUPERVISOR)
				genericType = NETWORK_SUPERVISOR;
			else
				genericType = END_STATION;
			break;
		case DTDeviceTypeInfo.GENERIC_SNMP:
			if ((dbNodeCapabilities & DRNodeInfo.NETWORK_SUPERVISOR) == DRNodeInfo.NETWORK_SUPERVISOR)
				genericType = NETWORK_SUPERVISOR;
			else
				genericType = GENERIC_SNMP;
			break;
		case DTDeviceTypeInfo.WIRELESS:
			// This device family can represent several
			// different types of equipment.
			// Look for the wireless capability bit; if it is not
			// set then just use the least specific type of Switch.
			if ((dbNodeCapabilities & DRNodeInfo.WIRELESS_CLIENTS_CAPABLE) == DRNodeInfo.WIRELESS_CLIENTS_CAPABLE)
				genericType = WIRELESS;
			else
				genericType = SWITCH;
			break;
		// Covers every unlisted family, such as 6, 9, 10 or negative values, with the same 0x20
		// test used for families 5 and 7.
		default:
			// use the network supervisor capabilities bit to make a determination
			if ((dbNodeCapabilities & DRNodeInfo.NETWORK_SUPERVISOR) == DRNodeInfo.NETWORK_SUPERVISOR)
				genericType = NETWORK_SUPERVISOR;
			else
				genericType = END_STATION;
			break;
		}
		return genericType;
	}

	/**
	 * give it a resource name, get back value of resource from bundle
	 * @param key		the name to use as key lookup in bundle
	 * @return	a String - either the value from bundle (on success)
	 *			or ERROR if in debug mode, empty String if not in debug mode
	 */
	public static String getLocalString(String key)
	{
		String s = null;
		try {
			s = s_bundle.getString(key);
		} catch (MissingResourceException mrex) {
			// The key is included in the log text so a missing entry can be identified.
			if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to get string for resource named \"" + key + "\" in bundle", mrex);
			
			// A missing key never yields null: it gives "ERROR" when DEBUG logging is on, and an
			// empty string otherwise.
			if (s_logger.isEnabledFor(Level.DEBUG)) s = "ERROR";
			else s = "";
		}
		return s;
	}
}
