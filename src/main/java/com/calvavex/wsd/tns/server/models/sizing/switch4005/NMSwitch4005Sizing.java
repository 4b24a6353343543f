package com.calvavex.wsd.tns.server.models.sizing.switch4005;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.Dot1QVLANSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANProtocolInfo;

import java.util.Iterator;
import java.util.Vector;

public class NMSwitch4005Sizing extends NMSizingElement implements NMSwitch4005SizingConsts 
{
    
    protected Vector m_modules;
    
    public class Module
    {
        private int m_moduleID;
        private Vector m_ports;
        
        class Port
        {
            private int m_port;
            private String m_ifIndex;
            
            Port(int port,String ifIndex)
            {
                m_port    = port;
                m_ifIndex = ifIndex;
            }
            
            /**
             * Two ports are equal only when both the port number and the ifIndex match. This lets
             * addPort drop duplicate rows through Vector.contains.
             */
            public boolean equals(Object o)
            {
                return  ((Port)o).m_port == this.m_port &&
                        ((Port)o).m_ifIndex.equals(this.m_ifIndex);
            }
        }
        
        Module(int moduleID)
        {
            m_moduleID = moduleID;
            m_ports = new Vector();
        }
        
        public void addPort(int port,String ifIndex)
        {
            Port p = new Port(port,ifIndex); 
            if( !m_ports.contains(p) )
            {
                m_ports.addElement(p);
            }
        }
        
        /**
         * Returns the ifIndex of the first entry with this port number, or null when the module
         * has no such port.
         */
        public String getIfIndex(int port)
        {
            for(int i=0; i<m_ports.size(); i++)
            {
                if(((Port)m_ports.elementAt(i)).m_port == port)
                {
                    return ((Port)m_ports.elementAt(i)).m_ifIndex;
                }
            }
            return null;
        }
        
        
        /**
         * Modules are equal by ID alone. This lets indexOf(new Module(id)) find the stored module
         * without its ports.
         */
        public boolean equals(Object o)
        {
            return (((Module)o).m_moduleID == this.m_moduleID);
        }
    }
    
    
    /**
     * Creates the sizing request.
     * @return NWRequest The sizing request.
     */
	protected NWRequest createMainPollReq()
	{
		NWRequest req = createRequest();
		// Attributes added with -1 are walked as tables. Those added with 0 below are scalars that
		// are read back at index "0".
		req.addAttribute("a3ComSysInterfaceLocationTypeIndex",         -1, "0",null , 0);
		req.addAttribute("a3ComSysInterfaceLocationLocalIndex",        -1, "0",null , 0);
		req.addAttribute("a3ComSysEthernetPortActualPortMode",         -1, "0",null , 0);
		req.addAttribute("a3ComSysInterfaceLocationSystemModuleIndex", -1, "0",null , 0);
		req.addAttribute("a3ComSysModuleCardInfo3CNumber",             -1, "0",null , 0);
		req.addAttribute("a3ComSysModuleCardInfoModuleSerialNumber",   -1, "0",null , 0);
		req.addAttribute("ifType",                                     -1, "0",null , 0);
		req.addAttribute("ifSpeed",                                    -1, "0",null , 0);
		req.addAttribute("ifAdminStatus",                              -1, "0",null , 0);
		req.addAttribute("a3ComSysEthernetPortIfIndex",                -1, "0",null , 0);
		req.addAttribute("a3ComSysEthernetPortLinkStatus",             -1, "0",null , 0);
		req.addAttribute("ifPhysAddress",							   -1, "0",null , 0);
        req.addAttribute("ifStackStatus",                              -1, "0",null , 0);
        req.addAttribute("dot1qVlanCurrentEgressPorts",                -1, "0",null , 0);
        req.addAttribute("dot1qVlanCurrentUntaggedPorts",              -1, "0",null , 0);
        req.addAttribute("dot1dTpAgingTime",                            0, "0",null , 0);
        req.addAttribute("a3ComSysSystemSoftwareRevision",              0, "0",null , 0);
        req.addAttribute("a3ComSysSystemHardwareRevision",              0, "0",null , 0);
        req.addAttribute("dot1qNumVlans",                               0, "0",null , 0);
        req.addAttribute("a3ComSysSystemChassisSerialNumber",           0, "0",null , 0);
        req.addAttribute("a3ComSysSystemBaseMACAddress",                0, "0",null , 0);
        req.addAttribute("a3ComVlanGlobalMappingIfIndex",              -1, "0",null , 0);
        
        Dot1QVLANSizing.addVLANAttributesToSizingRequest( req );
        
		// Add the IP interface attributes if the switch has layer 3 capabilities
		if ((m_nodeInfo.getCapabilities() & 8) != 0)
		{
			req.addAttribute( "a3ComSysIpInterfaceIndex",        -1, "0", null, 0 );
			req.addAttribute( "a3ComSysIpInterfaceIpIfIndex",    -1, "0", null, 0 );
		}

		req.setRemoveZeroTableIndex();
		return req;
	}

    /**
     * Handles the sizing response.
     * @param req The sizing response request
     * @param info The ResizeCBData object to save the data to
     */
	protected void mainPollResponse( NWRequest req, ResizeCBData info )
	{
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();

		CacheFlush();
        
        // The module and port map is rebuilt on every poll before the superclass handles the
        // response. getIfIndex reads it for every port query.
        m_modules = new Vector();
        
        // Each row maps an interface, by its table index, to a module number. Rows without a local
        // port index add the module but no port.
        while( req.nextGoodValue( 
            "a3ComSysInterfaceLocationSystemModuleIndex", 0, index, valInfo ) )
        {
            index = valInfo.getIndex();
            int moduleId = ((NWInteger)valInfo.getRawValue()).getInt();
            
            Module m = new Module(moduleId);
            if( !m_modules.contains(m) ) m_modules.addElement(m);
            int moduleIndex = m_modules.indexOf(m);
            
            NWValueInfo localInfo = new NWValueInfo();
            if( req.getValue( 
                "a3ComSysInterfaceLocationLocalIndex", 0, index, localInfo ) )
            {
                if( localInfo.getRawValue() != null )
                {
                    int localPort = ((NWInteger)localInfo.getRawValue()).getInt();
                    ( (Module)m_modules.elementAt(moduleIndex) ).addPort(localPort,index);
                }
            }
        }
		super.mainPollResponse( req, info );
    }
    
	/**
	 * Builds the NodeModel information on a Switch asset 
	 */
	protected void buildNodeModel( NWRequest req )
	{		
		NWValueInfo valInfo = new NWValueInfo();
        NWValueInfo serialNumberValInfo = new NWValueInfo();
		DRUnitInfo 	 moduleInfo = null;
		NMDeviceBuilder moduleNode = null;
		String index = "";
        int module = 0;
        boolean error = false;
        
		// Create the chassis stacknode in the NodeModel tree and create	
        // one DRUnitInfo object for the stack (i.e. one for the chassis).
	   	NMDeviceBuilder chassisNode = addStackToNodeModel();
	
	    // Get the base MAC address for the chassis
        m_nodeInfo.setBaseMacAddress(getChassisBaseMacAddress( req ));
        
        // Set the MAC address for the chassis
        DRMacAddressInfo macInfo = new DRMacAddressInfo();
        // The chassis MAC address entry depends on the base address set just above, so these two
        // steps must stay in this order.
        macInfo.setMacAddress(m_nodeInfo.getBaseMacAddress());
        m_nodeInfo.getMacAddresses().add(macInfo);
      
        // Set the part number for the chassis
        m_nodeInfo.setPartNumber( getChassisPartNumber("1") );
        
	    // Process the modules in the module table and create NodeModel 
	    // entries for those modules that are processed.
        
        while( req.nextGoodValue( "a3ComSysModuleCardInfo3CNumber", 0, index, valInfo ) )
		{
            // index drives the outer walk and must stay numeric. moduleIndex starts as the same
            // value but may be replaced by a label below.
            String moduleIndex = index = valInfo.getIndex();
            error = false;
            moduleInfo = null;
            moduleNode = null;
            
      		try{
                module = Integer.parseInt(moduleIndex);
            }catch (NumberFormatException e){
                error = true;
                module = -1;
            }
            
            if(!error)
            {
                // Modules 13 and 14 are relabelled "M1" and "M2". The port walk below compares
                // each port's location type index with this label, and port names are built from
                // it, for example "M1.3".
                switch (module)
                {
                    case 13:
                        moduleIndex = "M1";
                        break;
                    case 14:
                        moduleIndex = "M2";
                        break;
                }
            	
                // Create a DRUnitInfo object for the module.
                moduleInfo = createUnitInfo( module, moduleIndex, req );
            }
         	
            // moduleInfo is null here unless createUnitInfo returned a unit for this module.
            if( moduleInfo != null )
            {
				// Get the module serial number.
		      	req.getValue( "a3ComSysModuleCardInfoModuleSerialNumber", 0, index, serialNumberValInfo );
                
    		   	String serialNumber = serialNumberValInfo.getValue();
                if( serialNumber == null )
                    serialNumber = "";
		      	
                // Set the serial number.
				moduleInfo.setStackUnitSerialNumber( serialNumber );
                
                // The part number has already been got from the module card table.
				String partNumber = valInfo.getValue();
                if( partNumber == null )
                    partNumber = "";
    
                // Set the part number.
	        	moduleInfo.setPartNumber( partNumber );
                
				// Add the module node to the NodeModel chassis.
				moduleNode = addUnitToStack( chassisNode, moduleInfo );
            }
            
            // Skip this module if no module node has been added to the
            // NodeModel for it.
            if( moduleNode == null )
            {
                continue;
            }
                
			//Add ports to the module.
            String ifIndex = "";
            
            // This walk reuses valInfo, so the module's part number must already have been read
            // from it above. The outer walk is not disturbed because it resumes from index, not
            // from valInfo.
            while( req.nextGoodValue( "a3ComSysInterfaceLocationTypeIndex", 0, ifIndex, valInfo ) )
            {    
                ifIndex = valInfo.getIndex();
                
                try
                {
                    // Trunk port entries have index values in the range
                    // 1201..1212. We are not interested in these entries.
                    int ifIndexInt = Integer.parseInt( ifIndex ) - 1200;
                    if( ifIndexInt > 0 && ifIndexInt <= 12 )
                    {
                        continue;
                    }
                    
                    String typeIndex = valInfo.getValue();
                    if( typeIndex != null && typeIndex.equals( moduleIndex ) )
                    {
                    
                        // This is an entry for a port in this module.
                        if( req.getValue( "a3ComSysInterfaceLocationLocalIndex", 0, ifIndex, valInfo ) )
                        {
                            String portIndex = valInfo.getValue();
                            // portIndex comes from the local port index, so it is the per-module
                            // port number, not the ifIndex.
                            int port = Integer.valueOf(portIndex);
                        
                            // Create the port info object and add it to the
                            // NodeModel.  
                            DRPortInfo portInfo = createPortInfo( module, port, 
                            new StringBuffer().append(moduleIndex)
                            .append(".").append(portIndex).toString(), req );
                        
                            // Add the port to the NodeModel.
                            addPortToUnit( moduleNode, portInfo );
                            
                            // Use the ifPhysAddress of this port as the
                            // MAC address of the module.
                            if( moduleInfo != null && portInfo != null )
                            {
                                // This is called for every port added to the module. Each port
                                // with a cached ifPhysAddress sets the module MAC address again.
                                setUnitMacAddress( req, moduleInfo, portInfo );
                            }
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                }
            }   
        }
        
        if( m_db != null )
            m_db.setMapItem(m_nodeInfo);		
    }
    
    protected NMVLANInfo[] extractVLANsFromResponse( NWRequest req )
    {
        NMVLANInfo[] vlans = 
            Dot1QVLANSizing.extractVLANInfoFromResponse(req, m_nodeInfo, getAllPortsInfo());
        
        // Extract the MIB-II ifIndex values and the L3 information for the VLANs
        if( vlans != null )
        {
            // The ifIndex values are attached before the L3 step runs. Both steps only run when
            // the VLAN extraction returned something.
            extractVLANIfIndicesFromResponse( req, vlans );
            extractL3VLANInfo( req, vlans );
        }
        
        return vlans;
    }
    
    private void extractVLANIfIndicesFromResponse( NWRequest req, NMVLANInfo[] vlans )
    {
        String vlanIndex = "";
        NWValueInfo vlanID = new NWValueInfo();
        
        // Each row is indexed by VLAN ID, and its value is that VLAN's MIB-II ifIndex. Rows for
        // IDs not found in vlans are ignored.
        while( req.nextGoodValue( "a3ComVlanGlobalMappingIfIndex", 0, vlanIndex, vlanID ) )
        {
            // Get the ID for the VLAN group.
            vlanIndex = vlanID.getIndex();
            int vlanIDInt = Integer.parseInt(vlanID.getIndex());
        
            // Get the VLAN with that ID.
            NMVLANInfo currVLAN = null;
            for( int i = 0; i < vlans.length; i++ )
            {
                if( vlans[i].getId() == vlanIDInt )
                {
                    currVLAN = vlans[i];
                    break;
                }
            }
        
            // Set the IfIndex for the associated VLAN.
            if( currVLAN != null )
                currVLAN.setIfIndex( ((NWInteger)vlanID.getRawValue()).getInt() );
        }
    }
    
    // Determine the L3VLANInfo for the switches with IP capabilities.
    private void extractL3VLANInfo( NWRequest req, NMVLANInfo[] vlans )
    
    {
        // Return now if it is a L2 chassis
        if( ( m_nodeInfo.getCapabilities() & 8 ) == 0 )
            return;
            
            
        String index = "";
        NWValueInfo ipInterfaceVLANIfIndex = new NWValueInfo();
        
        while( req.nextGoodValue( "a3ComSysIpInterfaceIndex", 0, index, ipInterfaceVLANIfIndex ) )
        {
            // Get the IfIndex for the VLAN group.
            index = ipInterfaceVLANIfIndex.getIndex();
            
            int vlanIfIndex = ((NWInteger)ipInterfaceVLANIfIndex.getRawValue()).getInt();
            // The IP interface table holds VLAN ifIndex values offset by 2000 from the VLAN ID.
            // For example, 2010 gives VLAN 10.
            int vlanId = vlanIfIndex - 2000;
        
            // Get the VLAN with that ID.
            NMVLANInfo vlan = null;
            for( int i = 0; i < vlans.length; i++ )
            {
                if( vlans[i].getId() == vlanId )
                {
                    vlan = vlans[i];
                    break;
                }
            }
            
            // Get every IP Address for the VLAN
            if( vlan != null )
            {
                NWValueInfo ipInterfaceIfIndex = new NWValueInfo();
                
                if( req.getValue( "a3ComSysIpInterfaceIpIfIndex", 0, index, ipInterfaceIfIndex ) )
                {
                    if( ipInterfaceIfIndex.getRawValue() != null )
                    {
                        // Get the interface index for the IP Address.
                        int ipIfIndex = ((NWInteger)ipInterfaceIfIndex.getRawValue()).getInt();
                        
                        // Add every IP address of the node that is on
                        // this interface.
                        Iterator iter = m_nodeInfo.getIpAddresses().iterator();
                        while( iter.hasNext() )
                        {
                            DRIpAddressInfo ipAddr = (DRIpAddressInfo)iter.next();
                            // A node address belongs to this VLAN only when its interface number
                            // equals the IP interface's ifIndex. Every such address is added, so a
                            // VLAN can carry several.
                            if( ipAddr.getIf() == ipIfIndex )
                                vlan.addProtocolInfo(
                                    new NMVLANProtocolInfo( ipAddr ) );
                        }
                    }
                }
            }
        }
    }
    
    protected String getChassisPartNumber( String index )
    {
        return getPropertyValue( getPropertyFilePath(index), "PartNumber", "chassis" );
    }
        
    protected String getUnitAgentVersion( int unitNo, String index, Object data )
    {
        String version = null;
        String versionNo = null;
		NWRequest req = (NWRequest)data;
        
        String moduleName = getModuleName( unitNo, req );
        // Only a module named "3C16824" reports a version. It takes the system-wide software
        // revision, not a per-module value. Any other module gives null.
        if( moduleName.equals( "3C16824" ) )
        {
            NWValueInfo valInfo = new NWValueInfo();
            if ( req.getValue( "a3ComSysSystemSoftwareRevision", 0, "0", valInfo ) )
            {
                try
                {
                    if( valInfo.getRawValue() != null )
                    {
                        NWOctetString os = ( (NWOctetString) valInfo.getRawValue() );
                        version = octetStringToDisplayString( os );
                        if ( version != null )
                            versionNo = extractVersionNumber( version );
                    }
                }
                catch ( Exception e )
                {
                    versionNo = null;
                }
            }
        }
        
        return versionNo;
    }
    
    protected String getUnitHwVersion( int unitNo, String index, Object data )
    {
        String version = null;
        String versionNo = null;
		NWRequest req = (NWRequest)data;
        
        String moduleName = getModuleName( unitNo, req );
        // Same rule as getUnitAgentVersion, using the system hardware revision.
        if( moduleName.equals( "3C16824" ) )
        {
            NWValueInfo valInfo = new NWValueInfo();
            if ( req.getValue( "a3ComSysSystemHardwareRevision", 0, "0", valInfo ) )
            {
                try
                {
                    if( valInfo.getRawValue() != null )
                    {
                        NWOctetString os = ( (NWOctetString) valInfo.getRawValue() );
                        version = octetStringToDisplayString( os );
                        if ( version != null )
                            versionNo = extractVersionNumber( version );
                    }
                }
                catch ( Exception e )
                {
                    versionNo = null;
                }
            }
        }
        
        return versionNo;
    }
    
    protected String getChassisSerialNumber( Object data )
    {
        String serialNumber;
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
		// A missing row or a null value both give "".
		if( req.getValue( "a3ComSysSystemChassisSerialNumber", 0, "0", valInfo ) )
        {
            serialNumber = valInfo.getValue();
            if( serialNumber == null )
                serialNumber = "";
		}
        else
        {
            serialNumber = "";
        }
        
        return serialNumber;
    }
    
    protected DRMacAddress getChassisBaseMacAddress( Object data )
    {
        String baseMacAddressString = "";
        DRMacAddress baseMacAddress = new DRMacAddress();
        
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
		if( req.getValue( "a3ComSysSystemBaseMACAddress", 0, "0", valInfo ) )
        {
            // A missing address becomes "", which is still set on the returned object.
            baseMacAddressString = valInfo.getValue();
            if( baseMacAddressString == null )
                baseMacAddressString = "";
		}
        baseMacAddress.setValue( baseMacAddressString );
        
        return baseMacAddress;
    }
    
    protected int getPortIfIndex( int unitNo, int portNo, String index, Object data )
    {
        return Integer.valueOf( getIfIndex( unitNo, portNo ) );
	}
    
    protected int getPortIfType( int unitNo, int portNo, String index, Object data )
    {
        int ifType = -1;
        String ifIndex = getIfIndex( unitNo, portNo );
		NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        if(	req.getValue( "ifType", 0, ifIndex, valInfo ) )
        {
            if( valInfo.getRawValue() != null )
            {
                ifType = ((NWInteger)valInfo.getRawValue()).getInt();
                // Only these ifType values are passed through. Any other value, or a missing
                // value, yields -1.
                switch( ifType )
                {
                    case 6:
                    case 62:
					case 69:
                    case 117:
                        break;
                    default:
                        ifType = -1;
                }
            }
		}		
        return ifType;
	}
    
    protected long getPortEgressSpeed( int unitNo, int portNo, String index, Object data )
    {
        // 10000000 is used when ifSpeed is not reported. A reported value must parse as a long;
        // for example, 4294967295 fits.
        long speed = 10000000L;
        String ifIndex = getIfIndex( unitNo, portNo );
		NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        if(	getValueFromRequest( req, "ifSpeed", ifIndex, valInfo ) )
        {
            speed = Long.valueOf( valInfo.getValue() ).longValue();
        }
        
        // Initialise the speed on LAN ports if it is not greater than zero.
        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(
                    speed, getPortIfType( unitNo, portNo, index, data ) );
        
        // Convert the port speed to one of the drConstant port speed values.
        DEPortSpeed drConstant = new DEPortSpeed();
		return drConstant.getDRPortSpeed( speed );
	}
    
    protected int getDuplexMode( int unitNo, int portNo, String index, Object data )
    {
        int mode = 2; // auto negotiate
        
		NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        String ifIndex = getIfIndex( unitNo, portNo );
        if( getValueFromRequest( req, "a3ComSysEthernetPortActualPortMode", ifIndex, valInfo ) )
        {
            String modeStr = valInfo.getValue();
            
            // 0 means half duplex and 1 means full duplex. Any other reported mode, or none at
            // all, leaves the auto-negotiate default of 2.
            if ( modeStr.equals( "mode10half" ) || modeStr.equals( "mode100half" ) || modeStr.equals( "mode1000half" ) )
                mode = 0;
            else if ( modeStr.equals( "mode10full" ) || modeStr.equals( "mode100full" ) || modeStr.equals( "mode1000full" ) )
                mode = 1;
        }
		return mode;
	}
    
    /**
    * Retrieve the TrunkID for the port if it is in a trunk.
    * @param unitNo, the unit number
    * @param portNo, the port number
    * @param index, the index which may or may not be used
    * @param data, the object containing the data to be read to determine the port trunk ID
    * @return int, the trunk ID or -1 if not port trunk
    */
    protected int getPortTrunkID( int unitNo, int portNo, String index, Object data )
    {   
        int trunkId = -1;
        
		NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        String ifIndex = "";
        String portIfIndex = getIfIndex( unitNo, portNo );
        while( req.nextGoodValue( "ifStackStatus", 0, ifIndex, valInfo ) )
        {
            int seperatorIndex = 0;
            String first = null;
            String last = null;           
            // ifStackStatus rows are indexed as "higher.lower". The port is matched on the lower
            // part, and the higher part is taken as the trunk. For example, "1203.7" puts the port
            // with ifIndex 7 into trunk 1203.
            ifIndex = valInfo.getIndex();  
 
            //Split this string into its components
            seperatorIndex  = ifIndex.indexOf( "." );
            first = ifIndex.substring( 0, seperatorIndex );
            last = ifIndex.substring( seperatorIndex + 1, ifIndex.length() );
            
            //Check if the connection belongs to this port.  If so, which trunk to (if there are more than one)
            if( !portIfIndex.equals( last ) )
                continue;
            
            int trunk = Integer.parseInt( first );
            // Only higher layers in 1201..1212 count as trunks. The first match ends the walk, so
            // a port stacked under several trunks reports the lowest-indexed row found.
            if ( trunk > 1200 && trunk <= 1212 )
            {
                trunkId = trunk;
                break;
            }     
        }
        
        return trunkId;
    }
    
    
    /**
    * Get a string description of the number of the trunk the port is in.  
    * If the port is not in a trunk, the string "Unknown" is generated by default.
    * Note: That this is vendor specific and results from the fact that some switches
    * have more than one trunk
    * @param unitNo, the unit number
    * @param portNo, the port number
    * @param index, an index which may or may not be used
    * @param data, an object containing the data to be read to determine the trunk number
    * @return String, a proprietary string identifying the trunk number of the port
    */
    protected String getPortTrunkNumber( int unitNo, int portNo, String index, Object data )
    {
        String trunkNumber = "Unknown";
        
        int trunkId = getPortTrunkID( unitNo, portNo, index, data );
        if( trunkId != -1 )
        {
            // Trunk IDs 1201..1212 become "1".."12". For example, 1205 gives "5".
            trunkNumber = Integer.toString( trunkId - 1200 );
        }
        
        return trunkNumber;
    }
    
    
    protected int getPortVLANId( int unitNo, int portNo, String index, Object data)
    {
        int portIfIndex = getPortIfIndex( unitNo, portNo, index, data );
        
        return Dot1QVLANSizing.getPortVLANId( (NWRequest)data, portIfIndex );
    }
    
    
    protected int getPortMedia( int unitNo,int portNo, String index, Object data )
	{
        String moduleName = getModuleName( unitNo, (NWRequest)data );
        int mediatype = -1;
        // Listed modules give media type 0 or 1. Any other module, including an unreadable name,
        // gives -1.
        if( moduleName.equals( "3C16827" ) ||
            moduleName.equals( "3C16828" ) ||
            moduleName.equals( "3C16841" ) ||
            moduleName.equals( "3C16830" ))
        {
            mediatype = 0;
        }
        else if( moduleName.equals( "3C16825" ) ||
            moduleName.equals( "3C16826" ) ||
            moduleName.equals( "3C16829" ) || 
            moduleName.equals( "3C16842" ) ||
            moduleName.equals( "3C16843" ) )
        {
            mediatype = 1;
        }
        return mediatype; 
	}
	
	protected boolean isPortEnabled( int unitNo, int portNo, String index, Object data )
	{
        String ifIndex = getIfIndex( unitNo, portNo );
		NWRequest req = (NWRequest)data;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();
		if( getValueFromRequest( req, "ifAdminStatus", ifIndex, valInfo ) )
        {
			status = valInfo.getValue();
        }
		// A missing ifAdminStatus leaves status as "", so the port is reported as disabled.
		return status.equals( "up" );
	}
	
	protected boolean isPortLinkPresent( int unitNo,int portNo, String index, Object data )
	{
		NWRequest req = (NWRequest)data;
		boolean bLinkPresent = false;
        

        String ifIndex = getIfIndex( unitNo, portNo );
        
        String tableIndex = "";
        NWValueInfo valInfo = new NWValueInfo();
        // The link status table is indexed differently from ifIndex. This walk finds the row whose
        // value is the port's ifIndex, then reads that row's status. Any status other than
        // "inActive" counts as a link.
        while( req.nextGoodValue( "a3ComSysEthernetPortIfIndex", 0, tableIndex, valInfo ) )
        {
            tableIndex = valInfo.getIndex();
            if( ifIndex.equals( valInfo.getValue() ) )
            {
                req.getValue( "a3ComSysEthernetPortLinkStatus", 0, tableIndex, valInfo );
                String status = valInfo.getValue();
                bLinkPresent = !status.equals( "inActive" );
                break;
            }
        }
        
		return bLinkPresent;
	}
    
    
    /**
     * Set the MAC address for the DRUnitInfo object to the MAC address of the given port.
     * This is done in the following way:
     *  1) Get the ifIndex for the port.
     *  2) Get the ifPhysAddress for the ifIndex.
     *
     */
    protected void setUnitMacAddress( NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo )
    {
        int ifIndex = portInfo.getIfIndex();
        NWValueInfo valInfo = new NWValueInfo();
        // The lookup key is the decimal form of the port's ifIndex.
        if ( getValueFromCache( req, "ifPhysAddress", String.valueOf(ifIndex), valInfo ) )
        {
            DRMacAddress macAddress = new DRMacAddress();
            macAddress.setValue( valInfo.getValue() );
            unitInfo.setMacAddress( macAddress );
        }
    }
    
    protected void setAddressAgingTimeout( NWRequest req )
    {
        NWValueInfo valInfo = new NWValueInfo();
        if ( req.getValue( "dot1dTpAgingTime", 0, "0", valInfo ) ) {
            try {
                // -1 marks an aging time that is missing or not a number.
                m_addressAgingTimeout = Integer.valueOf( valInfo.getValue() );
            } catch (Exception e) {
                m_addressAgingTimeout = -1;
            }
        } else 
            m_addressAgingTimeout = -1;
    }
    
    /**
     * Get the unit type.
     */
	protected String getUnitType( int unitNo, String index, Object data )
	{
        String key = getModuleName( unitNo, (NWRequest)data );
        String ret = getPropertyValue( getPropertyFilePath(index), "UnitType", key );
        // A missing property gives "" here, whereas getUnitPartNumber passes null through.
        return ret==null?"":ret;
	}
	
	/**
	 * Get the unit partnumber.
	 */
	protected String getUnitPartNumber( int unitNo, String index, Object data )
	{
        String key = getModuleName( unitNo, (NWRequest)data );
        return getPropertyValue( getPropertyFilePath(index), "PartNumber", key );
        
	}
	
    
    /**
     * Returns "" when the module is unknown and null when the port is unknown. getPortIfIndex
     * cannot parse either value, so it throws NumberFormatException for ports not registered by
     * mainPollResponse.
     */
    private String getIfIndex( int unitNo, int portNo )
    {
        String ifIndex = "";
        int moduleIndex = m_modules.indexOf(new Module(unitNo));
        if( moduleIndex != -1 )
        {
            Module theModule = (Module)m_modules.elementAt(moduleIndex);
            ifIndex = theModule.getIfIndex(portNo);
        }
        return ifIndex;
    }

	private String getModuleName( int module, NWRequest req )
	{
		String ret = "";
        NWValueInfo valInfo = new NWValueInfo();
		if( req.getValue( "a3ComSysModuleCardInfo3CNumber", 0, String.valueOf(module), valInfo ) )
        {
			ret = valInfo.getValue();
            // Any card number not starting with "3C" is treated as "3C16824". An absent row
            // returns "", which matches none of the module names tested in this class.
            if( !ret.startsWith("3C")  ) ret = "3C16824";
			
		}
		return ret;
	}
    
      
    protected String octetStringToDisplayString( NWOctetString os )
    {
        String displayString = null;
        try
        {   
            displayString = "";
            // Without dashes, toString yields plain hex with two digits per character. For
            // example, "312E30" becomes "1.0". An odd length or a bad digit throws, and the result
            // is then null.
            os.setUseDashes( false );
            String s = os.toString();
            for( int i = 0; i < s.length(); i = i+2)
            {
                String abyte = s.substring( i, i+2 );
                char charValue = (char)Integer.parseInt( abyte, 16 );
                displayString = displayString + charValue; 
            }
        }
        catch( Exception e )
        {
            displayString = null;
        }

        return displayString;
    }
    
    
    protected String extractVersionNumber( String version )
    {
        boolean startFound = false;
        boolean endFound = false;
        String versionNo = "";
        try
        {
            // Keeps the first unbroken run of digits and dots. For example, "V3.01 build 5" gives
            // "3.01". A string with no digits gives "", not null.
            for ( int i = 0; ( i < version.length() ) && ( !endFound ); i++ )
            {
                char c = version.charAt( i );
                if ( Character.isDigit( c ) || c == '.' )
                {
                    startFound = true;
                    versionNo = versionNo + c;
                }
                else if ( startFound )
                {
                    endFound = true;
                }
            }
        }
        catch ( Exception e )
        {
            versionNo = null;
        }
        
        return versionNo;
    }
}
