/*
 * Builds a node model of a modular switch from one polled MIB response. createMainPollReq lists
 * the slot, subslot, port, interface, aggregate-link and VLAN attributes, and buildNodeModel turns
 * the answered request into one chassis holding a unit per slot whose hwLswSlotAdminStatus is 2,
 * each with its subslot ports. The per-unit and per-port override methods receive that same
 * request as an untyped data argument and cast it back. They read hwLsw values by dotted index
 * ("frame.slot" or "frame.slot.subslot.n") and read standard interface values by the ifIndex found
 * under hwLswPortIfindex. Aggregate-link membership is decoded from port bitmasks into
 * m_aggregateLinksData at the start of buildNodeModel, and the trunk getters rely on that table
 * having been filled first.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch7700;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.ProprietaryHuaweiVLANSizing;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NMSwitch7700Sizing extends NMSizingElement implements NMSwitch7700SizingConsts
{
	private static Logger s_logger = Logger.getLogger( NMSwitch7700Sizing.class );
	
	/*
	 * This constant holds the name of the section in the model property file that contains key value pairs
	 * used to translate information in one format to another. In this case translating the software version
	 * to a more friendly version.
	 */
	protected static final String PROP_SECTION_AGENT_TRANSLATION = "AgentTranslation";
	
	// Base index used when requesting the switch fabric attributes.
	private final static String SWITCH_FABRIC_INDEX = "0"; 
	
	// This field retains a fix value of 0 as only a single frame is modelled.
	private int m_frameIndex = 0;
	
	// Holds a list of aggregate links ports mask and their corresponding ports
	private Hashtable m_aggregateLinksData;

	/**
	 * Every attribute read later by this class must be listed here, because each getter only looks
	 * values up in the answered request and falls back to a default when a value is absent.
	 */
	protected NWRequest createMainPollReq()
		{
			NWRequest req = createRequest();
			
			req.setRemoveZeroTableIndex();
			// hwLswSlotNumber is the only attribute added with 0 as its second argument;
			// getModuleCount reads it at SWITCH_FABRIC_INDEX to get the slot count.
			req.addAttribute( "hwLswSlotNumber", 			0, SWITCH_FABRIC_INDEX, 	null, 0 );
			req.addAttribute( "hwLswSlotType",				-1, SWITCH_FABRIC_INDEX,	null, 0 );
			req.addAttribute( "hwLswSlotPcbVersion", 		-1, SWITCH_FABRIC_INDEX,	null, 0 );
			req.addAttribute( "hwLswSlotSoftwareVersion",	-1, SWITCH_FABRIC_INDEX,	null, 0 );
			req.addAttribute( "hwLswSlotAdminStatus",		-1,	SWITCH_FABRIC_INDEX,    null, 0 );
			
			//Info for slot data
			req.addAttribute( "hwLswSubslotNumber", 		-1,SWITCH_FABRIC_INDEX,    null, 0 );
			// getSubslotPortCount reads this at a "frame.slot.subslot" index to size the inner
			// port loop of buildNodeModel.
			req.addAttribute( "hwLswSubslotPortNum",		-1,SWITCH_FABRIC_INDEX,    null, 0 );
			
			//Info for port data
			req.addAttribute( "hwLswPortIfindex", 			-1,SWITCH_FABRIC_INDEX,  	null, 0 );
			// These interface attributes are looked up by ifIndex rather than by slot index, so
			// they are useful only together with hwLswPortIfindex above.
			req.addAttribute( "ifType", 					-1,SWITCH_FABRIC_INDEX,  	null, 0 );
			req.addAttribute( "ifSpeed",					-1,SWITCH_FABRIC_INDEX,    	null, 0 );
			req.addAttribute( "dot3StatsDuplexStatus",		-1,SWITCH_FABRIC_INDEX,    	null, 0 );
			req.addAttribute( "hwifEthernetSpeed",			-1,SWITCH_FABRIC_INDEX,    	null, 0 );
			req.addAttribute( "hwifEthernetDuplex",			-1,SWITCH_FABRIC_INDEX,    	null, 0 );
			req.addAttribute( "hwLswPortType", 				-1,SWITCH_FABRIC_INDEX,   	null, 0 );
			req.addAttribute( "ifAdminStatus", 				-1,SWITCH_FABRIC_INDEX,   	null, 0 );
			req.addAttribute( "ifOperStatus", 				-1,SWITCH_FABRIC_INDEX,   	null, 0 );
			req.addAttribute( "hwifAggregatePortListPorts",	-1,SWITCH_FABRIC_INDEX,   	null, 0 );
			
			
			// The shared VLAN helper adds its own attributes so that extractVLANsFromResponse can
			// later read them from the same response.
			ProprietaryHuaweiVLANSizing.addVLANAttributesToSizingRequest( req );
			
			return req;
		}

	/**
	 * Aggregate data is decoded before any port is created, so that the trunk getters can find
	 * m_aggregateLinksData if they are asked while ports are built.
	 */
	protected void buildNodeModel( NWRequest req )
		{
			int subslotCount;
			String hwPortIndex;
			NMDeviceBuilder moduleNode = null;
			DRUnitInfo moduleInfo = null;
			DRPortInfo portInfo;
			
			//Extract all Aggregate Link data for Port
			populateAggregateLinksData(req);

			// Extract slot data or Module data
			int numSlots = getModuleCount(req);
			
			// Modelling as a single frame set
			NMDeviceBuilder chassisNode = addStackToNodeModel();
			
			// The first MAC address is used as the base MAC address
			DRMacAddress mac = m_nodeInfo.getMacAddressAt( 0 );
			// The first MAC address held by the node becomes the base MAC address. Units report no
			// MAC address of their own, because getUnitMacAddress returns null.
			m_nodeInfo.setBaseMacAddress( mac );

			// Set the chassis part number using the properties file
			m_nodeInfo.setPartNumber( getChassisPartNumber("1") );
			
			// Traverse through each slot based on the numSlots
			for (int slot = 0; slot < numSlots; slot++)
			{
				// Module indices are "frame.slot" with the frame fixed at 0, so slot 3 gives
				// "0.3". Slots run from 0 to numSlots - 1.
				String moduleIndex = new String( m_frameIndex + "." + slot);
				// A slot whose admin status is missing or other than 2 gets no unit and none of
				// its ports are modelled.
				if (isModuleInstalled( moduleIndex, req ) )
				{
					// CREATE UNITS
					moduleInfo = createUnitInfo( slot, Integer.toString(slot), req );
					// The chassis part number is set above before any unit is created;
					// getUnitAgentVersion uses that part number as the key of its version pattern.
					moduleNode = addUnitToStack(chassisNode, moduleInfo);
					
					// The subslot loop below includes subslotCount itself, so a count of 1 visits
					// subslots 0 and 1.
					subslotCount = getSubslotCount(moduleIndex, req);

					// modulePortNo keeps counting across subslots. For example, subslot 0 with 24
					// ports and subslot 1 with 4 ports give display numbers 1 to 28.
					int modulePortNo = 1; // for display purpose only
					int portCount = 0; 
					// Traverse the subslots
					for (int subslot = 0; subslot <= subslotCount; subslot++)
					{
						String subslotIndex = moduleIndex+"."+subslot;
						// A subslot with no hwLswSubslotPortNum value yields 0 ports and is
						// skipped.
						portCount = getSubslotPortCount( subslotIndex, req );
						
						// Traverse the ports in the slot
						for (int port = 1 ; port <= portCount; port++)
						{
							// where port is the port index based on each port of each module
							int portIndex = port;
							portIndex = (slot * 48 ) + port;
							hwPortIndex = subslotIndex + "."+ Integer.toString( portIndex );
							// The dotted hwPortIndex becomes the index argument of every per-port
							// getter, which uses it for hwLswPortIfindex and hwLswPortType
							// lookups.
							portInfo = createPortInfo( slot, modulePortNo++, hwPortIndex, req );
							
							addPortToUnit( moduleNode, portInfo );
						}
					} // end of subslot looping						
				} // end of installed module check
			} // end of module looping
	}

	/**
	 * Recomputes the slot count from the same response and hands it to the shared VLAN helper
	 * along with every port built so far.
	 */
	protected NMVLANInfo [] extractVLANsFromResponse( NWRequest req )
	{
		int numSlots = getModuleCount(req);
		return ProprietaryHuaweiVLANSizing.extractVLANInfoFromResponse( req, m_nodeInfo, getAllPortsInfo(), numSlots );
	}

	
	/**
	 * Returns 0 when the value is absent, which makes the caller's port loop run zero times.
	 */
	private int getSubslotPortCount(String subslotIndex, NWRequest req)
		{
			int portCount = 0;
			NWValueInfo valInfo = new NWValueInfo();
			if ( req.getValue( "hwLswSubslotPortNum", 0, subslotIndex, valInfo ))
				{
					try
						{
							portCount = ((NWInteger) valInfo.getRawValue()).getInt();
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
						}
				}

			return portCount;
	}

	/**
	 * Returns 0 when the module has no hwLswSubslotNumber value.
	 */
	private int getSubslotCount(String moduleIndex, NWRequest req)
		{
			int subslotCount = 0;
			NWValueInfo valInfo = new NWValueInfo();
			if ( req.getValue( "hwLswSubslotNumber", 0, moduleIndex, valInfo ))
				{
					try
						{
							subslotCount = ((NWInteger) valInfo.getRawValue()).getInt();
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
						}
				}

			return subslotCount;
		}

	/**
	 * A missing value leaves the status at 0, so the module counts as not installed.
	 */
	private boolean isModuleInstalled( String moduleIndex, NWRequest req )
	{
			int moduleAdminStatus = 0;
			NWValueInfo valInfo = new NWValueInfo();
			if ( req.getValue( "hwLswSlotAdminStatus", 0, moduleIndex, valInfo ))
			{
				try
				{
					moduleAdminStatus = ((NWInteger) valInfo.getRawValue()).getInt();
				} 
				catch (NumberFormatException e)
				{
					if (s_logger.isEnabledFor( Level.DEBUG ))
						s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
				}

			}
			// Only an admin status of exactly 2 marks a slot as installed.
			return ((moduleAdminStatus == 2) ? true : false);
	}

	/**
	 * Reads the slot count once at index "0". A missing or null value gives 0, so no units are
	 * built and no bitmask bytes are decoded.
	 */
	private int getModuleCount(NWRequest request)
		{
			int numModules = 0;
			NWValueInfo valInfo = new NWValueInfo();

			if ( request.getValue( "hwLswSlotNumber", 0, SWITCH_FABRIC_INDEX, valInfo ) )
			{
				NWMibVar rawValue = valInfo.getRawValue();
				if ( rawValue != null )
				{
					try
					{
						numModules = ((NWInteger) rawValue).getInt();
					} 
					catch (NumberFormatException e)
					{
						if (s_logger.isEnabledFor( Level.DEBUG ))
							s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
					}
				}
			}
			return numModules;
		}

	// Method to get the chassis part number from the properties file.
	protected String getChassisPartNumber(String index)
		{
			// Looks up the node's sysObjectID in the PartNumber section of the property file
			// chosen for index "1".
			return getPropertyValue( getPropertyFilePath( index), "PartNumber", m_nodeInfo.getSysObjectID() );
		}
	
	protected String getUnitNumberForIpAddress(DRIpAddressInfo ipAddress)
		{
			// Every IP address is assigned to unit "0".
			return "0";
		}
	
	public String[] getUnitNumberFromMACAddress(Vector macInfo)
	{
		// Returns one entry per MAC address, and each entry is unit "0".
		String[] units = new String[ macInfo.size( )];
		Arrays.fill( units, "0" );
		return units;
	}
	
	protected DRMacAddress getUnitMacAddress( int unit )
		{
			return null;
		}
	
	/**
	 * The slot type number, or 0 when it is absent, is the key in the UnitType property section.
	 * For example, type 5 looks up key "5".
	 */
	protected String getUnitType( int unit, String index, Object data )
		{
			NWRequest request = (NWRequest)data;
			int moduleType =0;
			
			// index is the slot number as a string, so slot 3 becomes "0.3", matching the indices
			// used in buildNodeModel.
			String moduleIndex = new String( m_frameIndex + "." + index );
			
			//Use hwLswSlotType to determine the type of the module
			NWValueInfo valInfo = new NWValueInfo();
			if ( request.getValue( "hwLswSlotType", 0, moduleIndex, valInfo ) )
			{
				try
				{
					moduleType = ((NWInteger) valInfo.getRawValue()).getInt();
				} 
				catch (NumberFormatException e)
				{
					if (s_logger.isEnabledFor( Level.DEBUG ))
						s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
				}

			}

			String moduleDescr = getPropertyValue( getPropertyFilePath( moduleIndex), "UnitType", new Integer(moduleType).toString() );
			// An unknown type yields an empty string rather than null.
			return ( moduleDescr == null ? "" : moduleDescr );
	}
	
	/**
	 * Uses the same slot type lookup as getUnitType but reads the PartNumber section, and returns
	 * an empty string when no entry exists.
	 */
	protected String getUnitPartNumber( int unit, String index, Object data ) 
		{ 
			NWRequest request = (NWRequest)data;
			int moduleType = 0;
			
			String moduleIndex = new String( m_frameIndex + "." + index );

			NWValueInfo valInfo = new NWValueInfo();
			if ( request.getValue( "hwLswSlotType", 0, moduleIndex, valInfo ) )
			{
				try
				{
					moduleType = ((NWInteger) valInfo.getRawValue()).getInt();
				} 
				catch (NumberFormatException e)
				{
					if (s_logger.isEnabledFor( Level.DEBUG ))
						s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
				}

			}
			
			String partNumber = getPropertyValue( getPropertyFilePath(moduleIndex), "PartNumber", new Integer(moduleType).toString() );
			return ( partNumber == null ? "" : partNumber );
		}
	
	/**
	 * Returns an empty string when no software version was polled. Otherwise it uses a direct
	 * translation from the AgentTranslation section, or a version reformatted by a pattern, or
	 * else the raw value.
	 */
	protected String getUnitAgentVersion( int unit, String index, Object data ) 
		{ 
			String agentVersion = "";
			NWRequest request = (NWRequest)data;
			
			String moduleIndex = new String( m_frameIndex + "." + index );
			
			String value = null;
			NWValueInfo valInfo = new NWValueInfo();
			// NWValueInfo.getValue gives the textual form of the version, which is also the key of
			// the direct translation lookup below.
			if ( request.getValue( "hwLswSlotSoftwareVersion", 0, moduleIndex, valInfo ))
				value = valInfo.getValue();

			if ( value != null )
			{
				// Get agent version from properties
				agentVersion = getPropertyValue( getPropertyFilePath( moduleIndex) ,PROP_SECTION_AGENT_TRANSLATION, value);
				
				if ( agentVersion == null )
					{
						// Regular expression for significant information extraction.
						String regex = getPropertyValue( getPropertyFilePath( moduleIndex) , PROP_SECTION_AGENT_TRANSLATION, m_nodeInfo.getPartNumber() );
						Pattern pattern = ( regex != null ? Pattern.compile( regex ) : null );
						
						Matcher m = ( pattern != null ? pattern.matcher( value ) : null );
						boolean match = ( m != null && m.matches() );
						
						if ( match )
							{
								// Group 1 is parsed as an integer to drop leading zeros, for
								// example "03" becomes "3". Group 2 is padded to two digits, so
								// "1" becomes "01".
								String major = (Integer.valueOf ( m.group(1) )).toString();
								String minor = MessageFormat.format( "{0,number,00}", new Integer(m.group(2)) );
								String extended = ( m.group(3) != null ? m.group(3).toLowerCase() : "");
								// Groups 5 and 6 form a patch suffix preceded by a space, with
								// group 6 losing its leading zeros. Given the groups "03", "1",
								// "A", "P" and "0005", the result is "3.01a p5". Group 4 is not
								// used.
								String patch = ( m.group(5) != null ? new StringBuffer().append(' ').append( m.group(5).toLowerCase()).append( Integer.parseInt(m.group(6))).toString() : "");
								
								StringBuffer buf = new StringBuffer();
								buf.append( major );
								buf.append( '.' );
								buf.append( minor );
								buf.append( extended );
								buf.append( patch );
								
								agentVersion = buf.toString();
							}
						else
							agentVersion = value;
					}
			}
			
			return agentVersion;
		}
	
	/**
	 * Returns the PCB version text for the "0.slot" index, or an empty string when it is absent.
	 */
	protected String getUnitHwVersion( int unit, String index, Object data )
		{
			 String hardwareVersion = null; 
			 NWRequest request = (NWRequest)data;
			 
			String moduleIndex = new String( m_frameIndex + "." + index );
			
			 NWValueInfo valInfo = new NWValueInfo();

			 if (request.getValue( "hwLswSlotPcbVersion", 0, moduleIndex, valInfo ))
				 hardwareVersion = valInfo.getValue();

			 return (hardwareVersion == null) ? "" : hardwareVersion;
	}
	
	/**
	 * index is the dotted port index built in buildNodeModel. The ifIndex found here is the key
	 * every interface-level getter below uses for ifType, ifSpeed and the status lookups.
	 */
	protected int getPortIfIndex( int unit, int port, String index, Object data )
		{
			NWRequest request = (NWRequest)data;
			int ifIndex = 0;
			
			NWValueInfo valInfo = new NWValueInfo();

			// A missing hwLswPortIfindex leaves ifIndex at 0, so the lookups that follow use
			// interface index "0".
			if ( request.getValue( "hwLswPortIfindex", 0, index, valInfo ) )
			{
				try
				{
					ifIndex = ((NWInteger) valInfo.getRawValue()).getInt();
				} 
				catch (NumberFormatException e)
				{
					if (s_logger.isEnabledFor( Level.DEBUG ))
						s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
				}

			}
			return ifIndex;
		
		}
		
	protected int getPortIfType( int unit, int port, String index, Object data )
		{
			// An absent ifType gives 0, while a present but unlisted type gives -1, so callers can
			// tell the two cases apart.
			int ifIndex = getPortIfIndex( unit, port, index, data );
			NWRequest request = (NWRequest)data;
			int ifType = 0;
			
			NWValueInfo valInfo = new NWValueInfo();
			
			// Only the ifTypes 6, 15, 62, 69 and 117 are kept, any other type is reported as -1
			if ( request.getValue( "ifType", 0, Integer.toString( ifIndex ), valInfo ) )
				{
					try
						{
							ifType = (( NWInteger) valInfo.getRawValue()).getInt();
							
							switch( ifType )
								{
									case 6:
									case 15:
									case 62:
									case 69:
									case 117:
										break;	
									
									default:
										ifType = -1;
								}							
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
							ifType = -1;
						}
				}
			else 
				ifType = 0;
			
			return ifType;
		}
		
	/**
	 * ifSpeed is in bit/s, and 0 or an unparsable value falls back to hwifEthernetSpeed, which is
	 * in Mbit/s: 100 becomes 100000000.
	 */
	protected long getPortEgressSpeed( int unit, int port, String index, Object data )
		{
			// A speed of -1 means unknown, both after an ifSpeed of 0 and as the result when no
			// source gives a usable value.
			long speed = -1L;
			NWRequest request = (NWRequest)data;
			
			// ifSpeed is parsed from its text form, so a non-numeric value is caught and leads to
			// the fallback.
			int ifIndex = getPortIfIndex( unit, port, index, data );
			
			NWValueInfo valInfo = new NWValueInfo();
			if ( request.getValue( "ifSpeed", 0, Integer.toString( ifIndex ), valInfo ) )
				{
					try
						{
							long ifSpeed = Long.parseLong( valInfo.getValue() );
							speed = ( ifSpeed != 0) ? ifSpeed : -1L;
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
						}
					
				}
			
			if (speed == -1L)
				{
					if ( request.getValue( "hwifEthernetSpeed", 0, Integer.toString( ifIndex ), valInfo ) )
						{
							try
								{
									int hwSpeed = (( NWInteger) valInfo.getRawValue()).getInt();
									
									// Only the coded values 10, 100 and 1000 are converted. For
									// example, 1000 becomes 1000000000 bit/s, and any other code
									// stays -1.
									switch( hwSpeed )
										{
											case 0: // UNKNOWN 
												speed = -1L;
												break;
											
											case 10:
												speed = 10000000L;
												break;
												
											case 100:
												speed = 100000000L;
												break;
												
											case 1000:
												speed = 1000000000L;
												break;

											default:
												speed = -1L;
										}							
								} 
							catch (NumberFormatException e)
								{
									if (s_logger.isEnabledFor( Level.DEBUG ))
										s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
								}
						}
						
				}
			
			//	on lan ports if not greater than zero then initialise it to something greater than zero (it can be used by the gui)
			speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero( speed, getPortIfType( unit, port, index, data ) );

			
			// The speed has already passed through the inherited helper together with this port's
			// ifType, so LAN ports may not return the raw -1.
			return speed;
		}
	
	// Returned duplex modes: 0 = half, 1 = full, 2 = auto/unknown
	protected int getDuplexMode( int unit, int port, String index, Object data )
		{
			// The dot3 and hwifEthernet codings differ: dot3 uses 2 for half and 3 for full, while
			// hwifEthernet uses 1 for full and 2 for half.
			int duplexMode = 2;
			NWRequest request = (NWRequest)data;
			
			NWValueInfo valInfo = new NWValueInfo();
			int ifIndex = getPortIfIndex( unit, port, index, data );

			// Get the duplex mode from the MIB
			if ( request.getValue( "dot3StatsDuplexStatus", 0, Integer.toString( ifIndex ), valInfo ) )
				{
					try
						{
							int dot3DuplexMode = (( NWInteger) valInfo.getRawValue()).getInt();
							
							// For example, dot3 value 3 gives 1 (full), and dot3 value 1 keeps 2
							// so the fallback below is tried.
							switch( dot3DuplexMode )
								{
									case 1: // UNKNOWN 
										duplexMode = 2;
										break;
									
									case 2: // Half
										duplexMode = 0;
										break;
										
									case 3: // Full
										duplexMode = 1;
										break;
									
									default:
										duplexMode = 2;
								}
								
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
						}
					
				}
			
			// The fallback runs whenever the result is still 2, including when the dot3 value was
			// absent. For example, no dot3 value and an hwifEthernetDuplex of 2 gives 0.
			if (duplexMode == 2)
				{
					if ( request.getValue( "hwifEthernetDuplex", 0, Integer.toString( ifIndex ), valInfo ) )
						{
							try
								{
									int hwDuplexMode = (( NWInteger) valInfo.getRawValue()).getInt();
									
									switch( hwDuplexMode )
										{
											case 1: // Full
												duplexMode = 1;
												break;
											
											case 2: // Half
												duplexMode = 0;
												break;
												
											case 3: // Auto Mode
												duplexMode = 2;
												break;
											
											default:
												duplexMode = 2;
										}
										
								} 
							catch (NumberFormatException e)
								{
									if (s_logger.isEnabledFor( Level.DEBUG ))
										s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
								}
							
						}
			
				}
			
			return duplexMode;
			
		}
	
	/**
	 * Returns 0 when either hwifEthernetDuplex or hwifEthernetSpeed is absent, 2 when duplex is 3
	 * and speed is 0, and 1 otherwise. For example, duplex 3 with speed 100 gives 1.
	 */
	protected int getAutoNegState( int unit, int port, String index, Object data )
	{
		int				autoNegState = 0;
		NWValueInfo		valInfo;
		NWRequest		request = (NWRequest) data;

		valInfo = new NWValueInfo();

		int ifIndex = getPortIfIndex( unit, port, index, data );

		// Try to get the status to use for determining autoNeg first
		if ( request.getValue( "hwifEthernetDuplex", 0, Integer.toString(ifIndex), valInfo ) )
		{
			// valInfo is reused for the speed lookup, so the duplex value must be read out here
			// before that lookup.
			int duplex = ( ( NWInteger ) valInfo.getRawValue() ).getInt();
			
			// Now get the configured speed of the port
			if ( request.getValue( "hwifEthernetSpeed", 0, Integer.toString(ifIndex), valInfo ) )
			{
				int speed = ( ( NWInteger ) valInfo.getRawValue() ).getInt();

				// The duplex mode of the port is 3 if it is in autonegotiation
				// If speed of the port returns 0, it is in autoneg, else it is forced with
				// a hardcoded speed
				
				if ( (duplex == 3) && (speed == 0) )
					//Port is in autoneg
					autoNegState = 2;
				else
					autoNegState = 1;
			}

		}
		
		return autoNegState;		
	}
	
	/**
	 * ifTypes 6, 62, 69 and 117 report 1. ifType 15, the -1 for unlisted types and the 0 for a
	 * missing type all keep 2.
	 */
	protected int getMaxDuplexCapability( int unit, int port, String index, Object data )
		{
			int maxDuplexCapability = 2;
			
			int ifType = getPortIfType( unit, port, index, data );
			switch( ifType )
				{
					case 6:
					case 62:
					case 69:
					case 117:
						maxDuplexCapability = 1;
						break;
					
					default:
			}
			return maxDuplexCapability;
		}

	/**
	 * Capability is in bit/s: ifType 117 gives 1 Gbit/s, types 6, 62 and 69 give 100 Mbit/s, and
	 * any other type gives -1.
	 */
	protected long getMaxSpeedCapability( int unit, int port, String index, Object data )
		{
			long maxSpeedCapability = -1L;
			
			int ifType = getPortIfType( unit, port, index, data );
			switch( ifType )
				{
					case 6:
					case 62:
					case 69:
						maxSpeedCapability = 100000000L;
						break;
					
					case 117: // Gbs
						maxSpeedCapability = 1000000000L;
						break;

					default:
				}
			return maxSpeedCapability;
		}
	
	/**
	 * Returns the m_aggregateLinksData key, which is the aggregate index, of the first link whose
	 * members include this port, or -1 when none does. Hashtable key order is unspecified, so a
	 * port listed in two links may match either one.
	 */
	protected int getPortTrunkID( int unit, int port, String index, Object data )
		{
			int trunkID;
			
			// The subslot is always 0, matching the Port objects built by getPortsFromBitmask, so
			// only the unit and port numbers decide a match.
			Port currentPort = new Port( unit, 0, port );
			
			for (Enumeration keys = m_aggregateLinksData.keys(); keys.hasMoreElements();)
				{
					trunkID = ((Integer) keys.nextElement()).intValue();
					Vector portTrunkMembers = (Vector) m_aggregateLinksData.get( new Integer ( trunkID ) );
					
					for (int i = 0; i < portTrunkMembers.size(); i++)
						{  
							Port p = (Port)portTrunkMembers.elementAt(i);
							if ( currentPort.equals( p ) )
								return trunkID;
						} 
				} 
			
			//This means no links is found
			return -1;
	}
	
	/**
	 * Numbers the links by their sorted key, starting at 1. For example, keys 40, 12 and 25 are
	 * ordered 12, 25, 40, and a port in link 25 gets "2".
	 */
	protected String getPortTrunkNumber( int unit, int port, String index, Object data )
		{
			int trunkID;
			String trunkNumber = null;
			int count = 1;
			
			Port currentPort = new Port( unit, 0, port );
			
			//Sort the trunk IDs
			TreeSet keys = new TreeSet( m_aggregateLinksData.keySet() );
			for (Iterator iterator = keys.iterator(); iterator.hasNext();)
				{
					trunkID = ((Integer) iterator.next()).intValue();
					
					Vector portTrunkMembers = (Vector) m_aggregateLinksData.get( new Integer ( trunkID ) );
					// Vector.contains compares with Port.equals, so a new Port with the same unit
					// and port number matches.
					if ( portTrunkMembers.contains( currentPort ) )
						{
							trunkNumber = Integer.toString( count );
							return trunkNumber;
						}
					
					count++;
				}
			
			// "Unknown" is returned when the port belongs to no aggregate link, including when the
			// table is empty.
			return "Unknown";
		}
	
	/**
	 * Maps hwLswPortType, read at the dotted port index, to 0 or 1 media classes, or to -1 for any
	 * other type. An absent value gives 0.
	 */
	protected int getPortMedia( int unit, int port, String index, Object data )
		{
			int portType = 0;
			NWRequest request = (NWRequest) data;
			NWValueInfo valInfo = new NWValueInfo();
			
			if ( request.getValue( "hwLswPortType", 0, index, valInfo ) )
				{
					try
						{
							portType = ((NWInteger) valInfo.getRawValue()).getInt();
							
							switch( portType )
								{
									case 0:
									case 1:
									case 4:
									case 7:
									case 8:
										portType = 0;
										break;
										
									case 2:
									case 3:
									case 5:
									case 6:
									case 11:
									case 12:
										portType = 1;
										break;
										
									// Types 9, 10 and 13 fall through to the default and map to
									// -1, like any unlisted type.
									case 9:
									case 10:
									case 13:
										
									default:
										portType = -1;
								}								
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
							portType = -1;
						}
				}
			else 
				portType = 0;
			
			return portType;
		}

	/**
	 * A port counts as enabled only when ifAdminStatus is exactly 1. A missing value or any other
	 * code gives false.
	 */
	protected boolean isPortEnabled( int unit, int port, String index, Object data )
		{
			int ifIndex = getPortIfIndex( unit, port, index, data );			
			NWRequest request = (NWRequest) data;
			int ifAdminStatus = 0;
			boolean portEnabled = false;
			
			NWValueInfo valInfo = new NWValueInfo();			
			// Determine the enablement status of the port
			
			if ( request.getValue( "ifAdminStatus", 0, Integer.toString( ifIndex ), valInfo ) )
				{
					try
						{
							ifAdminStatus = (( NWInteger) valInfo.getRawValue()).getInt();
							
							switch( ifAdminStatus )
								{
									case 1: // up
										portEnabled = true;
										break;	
									
									case 2: // down
										portEnabled =  false;
										break;
										
									default:
										portEnabled = false;
								}							
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
							portEnabled = false;
						}
				}
			
			return portEnabled;
		}
 
	/**
	 * A link counts as present only when ifOperStatus is exactly 1. Any other code, such as 2 or a
	 * missing value, gives false.
	 */
	protected boolean isPortLinkPresent( int unit, int port, String index, Object data )
		{
			int ifIndex = getPortIfIndex( unit, port, index, data );		
			NWRequest request = (NWRequest) data;
			int ifOperStatus = 0;
			boolean portLinkPresent = false;
			
			NWValueInfo valInfo = new NWValueInfo();
			
			// Determine the operational status of the port
			if ( request.getValue( "ifOperStatus", 0, Integer.toString( ifIndex ), valInfo ) )
				{
					try
						{
							ifOperStatus = (( NWInteger) valInfo.getRawValue()).getInt();
							
							switch( ifOperStatus )
								{
									case 1: 
										portLinkPresent = true;
										break;	
									
									case 2:
										portLinkPresent =  false;
										break;
										
									default:
										portLinkPresent = false;
								}							
						} 
					catch (NumberFormatException e)
						{
							if (s_logger.isEnabledFor( Level.DEBUG ))
								s_logger.log( Level.DEBUG, "NumberFormatException in NMSwitch7700Sizing" );
							portLinkPresent = false;
						}
				}
			
			return portLinkPresent;
		}
	
	/**
	 * Each hwifAggregatePortListPorts row maps one aggregate index to a port bitmask. Each unit
	 * owns 6 bytes (48 bits) of the mask: unit 0 uses bytes 0 to 5, unit 1 uses bytes 6 to 11, and
	 * so on.
	 */
	private void populateAggregateLinksData(NWRequest request)
	{
		// The table is replaced on each call, so links from an earlier poll do not survive.
		m_aggregateLinksData = new Hashtable( );
		NWValueInfo valInfo = new NWValueInfo();
		byte[] bitmask;
		String ifIndex = "";
		int unitCount;

		// The walk starts from an empty index, and each pass feeds the index just returned back
		// in, stepping through the rows in the order the request returns them.
		while ( request.nextGoodValue( "hwifAggregatePortListPorts", 0, ifIndex, valInfo ) )
			{
				// The row index is parsed into the Integer key, so it must be a plain number.
				ifIndex = valInfo.getIndex();
				NWOctetString nameValue = (NWOctetString) valInfo.getRawValue();
				bitmask = nameValue.getValue();
				
				Vector portList = new Vector();
				// The start and end positions are inclusive, so each unit covers exactly six
				// bytes.
				int slotStartPos = 0;
				int slotEndPos = 5;
				
				//Get the unit count
				unitCount = getModuleCount(request);
				
				//Get the ports per unit
				for (int unit = 0; unit < unitCount; unit++)
					{
						getPortsFromBitmask( bitmask, slotStartPos, slotEndPos, unit, portList );

						slotStartPos = slotStartPos + 6;
						slotEndPos	  = slotEndPos + 6;
					}
				
				// A link whose mask sets no bits is still stored, with an empty member list.
				m_aggregateLinksData.put( new Integer(ifIndex), portList);
			}
	}
	
	/**
	 * Port numbers run from 1 across the given byte range, taking each byte's least significant
	 * bit first. Byte start+0 covers ports 1 to 8 and byte start+1 covers ports 9 to 16. For
	 * example, 0x05 in the first byte selects ports 1 and 3.
	 */
	private void getPortsFromBitmask(byte[] bitmask, int bitmaskStartPos, int bitmaskEndPos, int unit, Vector portList)
	{
		int portNum = 0;
		
		for (int group = bitmaskStartPos; group <= bitmaskEndPos; group++)
			{
				//Get the byte that holds the bits of 8 ports
				int groupOf8Ports = bitmask[group] & 0xFF;
				
				//Loop each bit to get the portNum from 0 - 7
				for(int bit = 0; bit < 8; bit++)
					{
						// Shifting the masked value right by bit isolates one bit, so bit 0 of a
						// byte is the lowest port in its group of 8.
						int portValue = (groupOf8Ports >>> bit) & 1;
						// portNum is incremented for every bit, set or not, so port positions stay
						// aligned even when bits are clear.
						portNum++;
						if ( portValue != 0 )
							{
								Port port = new Port( unit, 0, (portNum) );
								portList.add( port );
							}
					}
				
				
			}	
	}
	
	/**
	 * Identifies an aggregate-link member by unit (slot), subslot and port number. Equality
	 * compares all three, so lookups work on fresh instances built from the same numbers.
	 */
	class Port
	{
		private int m_port;
		private int m_slot;
		private int m_subSlot = 0;
		
		Port(int slot, int subSlot, int port)
		{
			m_port = port;
			m_slot = slot;
			m_subSlot = subSlot;
		}
		
		/**
		 * The argument is cast to Port without a type check, so it is meant to be compared only
		 * against other Port objects.
		 */
		public boolean equals(Object obj)
		{
			Port p = (Port) obj;
			return (p.m_port == m_port
					&& p.m_slot == m_slot
					&& p.m_subSlot == m_subSlot);
		}
	}


}
