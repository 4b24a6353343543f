package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <P>
 * This object stores a list of subnets a) connected to a router, b) the router
 * making the connection and c) the interface the router connects on.
 * 
 */

public class DYSubnetList {
	/**
	 * Debug output is checked with isEnabledFor before the message strings are built.
	 */
	static private Logger s_logger = Logger.getLogger(DYSubnetList.class.getName());
	
	/**
	 * List of subnet information. Each entry in this vector is a vector of
	 * DRSubnetInfo. NOTE: position in this list is the subnet's level.
	 */
    private Vector m_subnets;
    
    /** index lookup table to map DRSubnetInfo to SubnetDescriptor*/
    private Hashtable m_subnetMap;
    
    /** Mapping from subnet to it corresponding multinet*/
    private Hashtable m_subToMultinet;
    
    /** Phones */
    private Vector m_phoneList;
    
    DYSubnetList()
	{
		m_subnets = new Vector();
		m_subnetMap = new Hashtable();
		m_subToMultinet = new Hashtable();
		m_phoneList = new Vector();
	}
    
    /**
     * Add an IpForwardingDevice information to this list. The device's first
     * ip address is recorded as a forwarding interface on the given subnet.
     * 
     * @param subnet subnet the IpForwardingDevice was detected on
     * @param ipForwardingDevice the device that is an IpForwardingDevice
     */
    public void addIpForwardingDevice(DRSubnetInfo subnet, DRNodeInfo ipForwardingDevice)
    {
        SubnetDescriptor currSubnetDesc = findSubnet(subnet);
	
        if( currSubnetDesc == null )
        {
            // We cannot have a router without a subnet to be on
        	if(s_logger.isEnabledFor(Level.DEBUG)){
        		s_logger.log(Level.DEBUG,"DYSubnetList: Error adding router info");
        	 }
            return;
        }

        if( ipForwardingDevice.getIpAddresses() != null )
        {
            // Only the first address is used, and an empty address vector throws here. The
            // interface is recorded on the given subnet, not on one derived from the address.
            DRIpAddressInfo ipAddrInfo = (DRIpAddressInfo)ipForwardingDevice.getIpAddresses().elementAt(0);
            int ifIndex = ipAddrInfo.getIf();
            int ifType = ipAddrInfo.getIfType();
            DRIpAddress ipAddr = ipAddrInfo.getIpAddress();
            DRIpAddress netmask = ipAddrInfo.getDeviceNetMask();
            // The interface is recorded only if both the address and the mask are present;
            // otherwise nothing is added.
            if( ipAddr != null && netmask != null )
            {
                currSubnetDesc.getIpForwardingIfList().addElement(new DYRouterIfInfo(
                			ipForwardingDevice,
                			ifIndex,
                			ifType,
                			ipAddr));
            }
        }
    }
    
	
	/**
	 * Add a router information to this list. It looks at all of the routers
	 * ip addresses to determine which subnets the router is a member of. It will
	 * create any missing subnets for the routers ip addresses one level further
	 * out than the current subnet (the subnet were the router was detected from).
	 * Subnets sharing a router interface are merged into one multinet.
	 * 
	 * @param subnet subnet the router was detected on
	 * @param router The router to add information for
	 */
	public void addRouter(DRSubnetInfo subnet, DRNodeInfo router)
	{
		SubnetDescriptor currSubnetDesc = findSubnet(subnet);
		
		if( currSubnetDesc == null )
		{
			// We cannot have a router without a subnet to be on
			if(s_logger.isEnabledFor(Level.DEBUG)){
				s_logger.log(Level.DEBUG,"DYSubnetList: Error adding router info");
			 }
			return;
		}

		int currLevel = currSubnetDesc.getLevel();
		
		Vector addrs = router.getIpAddresses();
		Hashtable ifToSubnet = new Hashtable();
		
		for( int i = 0; i < addrs.size(); i++ )
		{
			DRIpAddressInfo ipInfo = (DRIpAddressInfo)addrs.elementAt(i);
			DRIpAddress netMask = ipInfo.getDeviceNetMask();
			
			if( netMask != null && !ipInfo.isHostAddress())
			{
				int ifIndex = ipInfo.getIf();
				int ifType = ipInfo.getIfType();
				DRIpAddress ipAddress = ipInfo.getIpAddress();
				DYRouterIfInfo ifInfo = new DYRouterIfInfo(
								router,
								ifIndex,
								ifType,
								ipAddress);

				DRSubnetInfo tempSubnet = new DRSubnetInfo();
				tempSubnet.setIpAddress(ipAddress);
				tempSubnet.setSubnetMask(netMask);
				// The probe is normalised before the lookup, and this same object is what
				// addSubnet stores as the key.
				tempSubnet.normalise();
				
				SubnetDescriptor newSubnetDesc = findSubnet(tempSubnet);
				
				if( newSubnetDesc == null )
				{
					// currLevel is an existing level, so currLevel + 1 is at most m_subnets.size()
					// and addSubnet can always place it. A subnet that is already known keeps its
					// level, so it is not moved outward.
					addSubnet( tempSubnet, currLevel + 1);
					newSubnetDesc = findSubnet(tempSubnet);
				}
				
				// Never null here, because addSubnet has just added tempSubnet to m_subnetMap.
				newSubnetDesc.getIfList().addElement(ifInfo);

				DRSubnetInfo otherSubnet;
				
				Integer intIf = new Integer(ifIndex);
				if( (otherSubnet=(DRSubnetInfo)(ifToSubnet.get(intIf))) != null )
				{
					DRMultinetInfo multi1 = (DRMultinetInfo)m_subToMultinet.get(tempSubnet);
					DRMultinetInfo multi2 = (DRMultinetInfo)m_subToMultinet.get(otherSubnet);
					
					// We found a multinet that needs to be merged
					
					Vector mergeSubnets = multi2.getSubnets();
					// Two addresses on the same interface index put their subnets in one multinet.
					// Every subnet of the other multinet is moved into this one and remapped, so
					// each subnet keeps pointing at the multinet that holds it.
					for( int j = 0; j < mergeSubnets.size(); j++ )
					{
						multi1.addSubnet((DRSubnetInfo)(mergeSubnets.elementAt(j)));
						m_subToMultinet.put(mergeSubnets.elementAt(j),multi1);
					}
					multi1.createDefaultName();
				}
				else
					ifToSubnet.put(intIf, newSubnetDesc.getSubnetInfo());
			}
		}
	}
	
	/**
	 * Get the next router interface information for a given subnet. Pass in
	 * null to get the first router interface info.
	 * 
	 * @param subnet     Subnet to gather information for
	 * @param currIf  last router interface info returned for this subnet, null for the first call
	 * 
	 * @return Router interface information
	 */
	public DYRouterIfInfo getNextRouterIf(DRSubnetInfo subnet, DYRouterIfInfo currIf)
	{
		DYRouterIfInfo nextIf = null;
		
		SubnetDescriptor subnetDesc = findSubnet(subnet);

		if( subnetDesc != null )
		{
			Vector ifList = subnetDesc.getIfList();
			
			if( currIf != null )
			{
				// The comparison is by identity and stops one short of the end. The last
				// interface, or one not in the list, yields null, which ends the caller's
				// iteration. Walking a whole list this way costs quadratic time.
				for( int i = 0; i < ifList.size() - 1; i++ )
				{
					if( ifList.elementAt(i) == currIf )
					{
						nextIf = (DYRouterIfInfo)ifList.elementAt(i + 1);
						break;
					}
				}
			}
			else
			{
				if( ifList.size() > 0 )
				{
					nextIf = (DYRouterIfInfo)ifList.elementAt(0);
				}
			}
		}
		
		return nextIf;
	}

	/**
	 * Add a subnet to the subnet list. If the subnet is already known, its
	 * discovery settings are updated from the given subnet.
	 * 
	 * @param subnet  Subnet information to add
	 * @param level   level to add the subnet at
	 */
	public void addSubnet(DRSubnetInfo subnet, int level)
	{
		SubnetDescriptor subnetDesc = findSubnet(subnet);
		
		if( subnetDesc == null )
		{
			Vector subnetList;
			
			// Levels grow one at a time. A level equal to the current count opens a new level, and
			// a larger level makes elementAt throw.
			if( level == m_subnets.size() )
			{
				subnetList = new Vector();
				m_subnets.addElement(subnetList);
			}
			else
			{
				// Should be in the range
				subnetList = (Vector)m_subnets.elementAt(level);
			}
			
			subnetList.addElement(subnet);
			// The list position is this subnet's index within its level. It stays valid because
			// entries are never removed from a level.
			subnetDesc = new SubnetDescriptor(subnet, level, subnetList.size() - 1);
			m_subnetMap.put(subnet, subnetDesc);
			
			DRMultinetInfo multinet = new DRMultinetInfo();
			multinet.setSubnet(subnet);
			multinet.createDefaultName();
			
			m_subToMultinet.put(subnet,multinet);
		}
		else
		{
			int subnetLevel = subnetDesc.getLevel();
			int subnetListPos = subnetDesc.getListPos();
			DRSubnetInfo subnetInfoToAlter;
			Vector vectorToAlter;
			//going through and populating the disco range values
			vectorToAlter = (Vector) m_subnets.elementAt(subnetLevel);
			if(vectorToAlter != null)
			{
				subnetInfoToAlter = (DRSubnetInfo)vectorToAlter.elementAt(subnetListPos);
				//need to update subnet info
				if (subnetInfoToAlter.getDiscoRange() ==null && subnet.getDiscoRange()!= null)
				{
					subnetInfoToAlter.setDiscoRange(subnet.getDiscoRange());
				}
				subnetInfoToAlter.setUseGlobalDefaultDiscoveryType(subnet.isUsingGlobalDefaultDiscoveryType());
				subnetInfoToAlter.setDiscoveryType(subnet.getDiscoveryType());
				subnetInfoToAlter.setMonitoringOptions(subnet.getMonitoringOptions());			
				subnetInfoToAlter.setRetryTimeoutValues(subnet.getRetryTimeoutValues());
				subnetInfoToAlter.setDoNbx(subnet.doNbx());
				subnetInfoToAlter.setHttpDefault(subnet.isHttpDefault());
				subnetInfoToAlter.setHttpUsername(subnet.getHttpUsername());
				subnetInfoToAlter.setHttpPassword(subnet.getHttpPassword());
				

			}
		}
	}
	
	public DRMultinetInfo getMultinet(DRSubnetInfo subnet)
	{
	    return (DRMultinetInfo)m_subToMultinet.get(subnet);
	}
	
	public Vector getAllSubnets()
	{
	    Vector subnets = new Vector();
	    
	    for( int i = 0; i < m_subnets.size(); i++ )
	    {
	        Vector currentLevelSubnets = (Vector)m_subnets.elementAt(i);
	        for( int j = 0; j < currentLevelSubnets.size(); j++ )
	        {
	            DRSubnetInfo subnetInfo = (DRSubnetInfo)currentLevelSubnets.elementAt(j);
	            
	            boolean foundSubnet = false;
	            
	            // Duplicates are detected by IP address alone, and the copy from the lowest level
	            // wins. For example, the same address under two masks appears once.
	            for( int k = 0; k < subnets.size() && !foundSubnet; k++ )
	            {
	                DRSubnetInfo currInfo = (DRSubnetInfo)subnets.elementAt(k);
	                if( currInfo.getIpAddress().equals(subnetInfo.getIpAddress()))
	                {
	                    foundSubnet = true;
	                }
	            }
	            if( !foundSubnet )
	            {
	                subnets.addElement(subnetInfo);
	            }
	        }
	    }
	    
	    return subnets;
	}
	
	/**
	 * Returns the subnet following the given one on the same level.
	 * 
	 * @param subnet current subnet
	 * @return the next subnet on the same level, or null if there is none
	 */
	public DRSubnetInfo getNextSubnet(DRSubnetInfo subnet)
	{
		DRSubnetInfo nextSubnet = null;
		
		if( subnet != null )
		{
			SubnetDescriptor subnetDesc = findSubnet(subnet);
			
			if( subnetDesc != null )
			{
				Vector subnetList = (Vector)m_subnets.elementAt(subnetDesc.getLevel());
				// The last subnet on a level has no next one, and the walk does not cross into the
				// next level.
				if( subnetDesc.getListPos() < (subnetList.size() - 1) )
				{
					nextSubnet = (DRSubnetInfo)subnetList.elementAt(subnetDesc.getListPos() + 1);
				}
			}
		}
		
		return nextSubnet;
	}
	
	/**
	 * Returns the first subnet on the given level.
	 * 
	 * @param level subnet level
	 * @return the first subnet on that level, or null if there is none
	 */
	public DRSubnetInfo getFirstSubnet(int level)
	{
		DRSubnetInfo first = null;
		// A level past the last one returns null and does not throw.
		if( m_subnets.size() > level )
		{
			Vector subnetList = (Vector)m_subnets.elementAt(level);
			if( subnetList.size() > 0 )
			{
				first = (DRSubnetInfo)subnetList.elementAt(0);	
			}
		}
		
		return first;
	}
	
	public boolean isLANSubnet(DRSubnetInfo subnet)
	{
		boolean bSupported = false;
		
		DYRouterIfInfo currIf = getNextRouterIf(subnet,null);
		while( currIf != null )
		{
			// One interface outside the WAN family is enough. A subnet with no router interfaces
			// is never a LAN subnet.
			if( !DRIfTypeFamily.isIfTypeInWANFamily(currIf.getIfType()))
			{
				bSupported = true;
				break;
			}
			
			currIf = getNextRouterIf(subnet, currIf);
		}
		
		return bSupported;
	}
	
	
	public Vector getRouters(DRSubnetInfo subnet)
	{
		Vector	routerList = new Vector();
		
		DYRouterIfInfo currIf = getNextRouterIf(subnet,null);
		
		while( currIf != null )
		{
			DRNodeInfo router = currIf.getRouter();
			
			boolean bAdd = true;
			
			for( int i = 0; i < routerList.size(); i++ )
			{
				// Routers are compared by identity. A router with several interfaces on this
				// subnet is listed once.
				if( routerList.elementAt(i) == router )
				{
					bAdd = false;
					break;
				}
			}
			
			if( bAdd )
			{
				routerList.addElement(router);
			}
			
			currIf = getNextRouterIf(subnet,currIf);
		}
		
		return routerList;
	}
	
	Vector getAllRouterIfs(DRSubnetInfo subnet)
	{
		Vector allIfs = new Vector();		
				
		for( int i = 0; i < m_subnets.size(); i++ )
		{
			Vector subnets = (Vector)m_subnets.elementAt(i);
			for( int j = 0; j < subnets.size(); j++ )
			{
				DRSubnetInfo currSubnet = (DRSubnetInfo)subnets.elementAt(j);
				// Every subnet stored in a level was also put in m_subnetMap, so subDesc is not
				// null here.
				SubnetDescriptor subDesc = findSubnet(currSubnet);
				
				 // This collects interfaces from every known subnet whose address lies inside the
				 // given subnet, not only from an exact match. The subnet must not be null.
				 if( subnet.isOnSubnet(subDesc.getSubnetInfo().getIpAddress()))
				 {
				 	// Subnet was found
				 	
				 	Vector ifs = subDesc.getIfList();
				 	for( int ifNum = 0; ifNum < ifs.size(); ifNum++ )
				 	{
				 		allIfs.addElement(ifs.elementAt(ifNum));
				 	}
				 }
			}
		}
		
		return allIfs;
	}
		 
	 Vector getIpForwardingIfList(DRSubnetInfo subnet)
	 {
	     Vector forwardingIfs = new Vector();
	     
	     // A null subnet gives an empty list.
	     if( subnet != null )
		{
		for( int i = 0; i < m_subnets.size(); i++ )
		{
			Vector subnets = (Vector)m_subnets.elementAt(i);
			for( int j = 0; j < subnets.size(); j++ )
			{
				DRSubnetInfo currSubnet = (DRSubnetInfo)subnets.elementAt(j);
				SubnetDescriptor subDesc = findSubnet(currSubnet);
				
				 if( subDesc != null && subDesc.getSubnetInfo()!=null && subDesc.getSubnetInfo().getIpAddress()!=null && subnet.isOnSubnet(subDesc.getSubnetInfo().getIpAddress()))
				 {
				 	// Subnet was found
				 	Vector ifs = subDesc.getIpForwardingIfList();
				 	for( int ifNum = 0; ifNum < ifs.size(); ifNum++ )
				 	{
				 		forwardingIfs.addElement(ifs.elementAt(ifNum));
				 	}
				 }
			}
		}
		return forwardingIfs;
		}
	     
	     return forwardingIfs;
	 } 
	 
	 /**
	  * Gets a list of the phones that are on the network
	  * @return the phone list
	  */
	Vector getPhoneList()
	{
		// This returns the internal vector itself, so changes made by callers show up in this
		// list.
		return m_phoneList;	
	}

	/**
	 * Add the phone information to the list
	 * @param phoneInfo phone to add
	 */
	void addPhone(DRPhoneInfo phoneInfo)
	{
		m_phoneList.addElement(phoneInfo);
	}
	
	private SubnetDescriptor findSubnet(DRSubnetInfo subnet)
	{
		SubnetDescriptor subnetDesc;
		subnetDesc = (SubnetDescriptor)m_subnetMap.get(subnet);
		
		return subnetDesc;
	}

	public void debugPrint()
	{
		int level = 0;
		boolean debugEnabled = s_logger.isEnabledFor(Level.DEBUG);
		
		DRSubnetInfo subnetInfo = getFirstSubnet(level);
		
		if(debugEnabled){
			s_logger.log(Level.DEBUG,"Level " + Integer.toString(level));
		}
		// The walk stops at the first level with no subnets, so any higher levels are not printed.
		while( subnetInfo != null )
		{
			if(debugEnabled){
				s_logger.log(Level.DEBUG,"\tSubnet: " + subnetInfo.getIpAddress() + ", " + 
										subnetInfo.getSubnetMask());
				s_logger.log(Level.DEBUG,"\t\tRouters:");
			 }
			DYRouterIfInfo routerIf = getNextRouterIf(subnetInfo,null);
			while( routerIf != null )
			{
				if(debugEnabled){
					s_logger.log(Level.DEBUG,"\t\t\tIf: " + routerIf.getIpAddress() + ", " + routerIf.getRouter().getName() + ", " 
											+ Integer.toString(routerIf.getIfIndex()));
				}
			
				routerIf = getNextRouterIf(subnetInfo,routerIf);
			}
			
			subnetInfo = getNextSubnet(subnetInfo);
			if( subnetInfo == null )
			{
				level++;
				subnetInfo = getFirstSubnet(level);
				if(debugEnabled && subnetInfo!=null){
					s_logger.log(Level.DEBUG,"Level " + Integer.toString(level));
				}
			}
		}
	}
	
	/**
	 * This records where a subnet sits in m_subnets and the router and forwarding interfaces seen
	 * on it. It is reached through m_subnetMap.
	 */
	class SubnetDescriptor
	{
		private int m_level;
		private int m_listPos;
		private DRSubnetInfo m_subnetInfo;
		private Vector m_ifList;
		private Vector m_ipForwardingIfList;
		
		 SubnetDescriptor(DRSubnetInfo subnet,
		             int level,
		             int listPos)
		{
			m_subnetInfo = subnet;
			m_level = level;
			m_listPos = listPos;
			m_ifList = new Vector();
			
			m_ipForwardingIfList = new Vector();
		}
		
		DRSubnetInfo getSubnetInfo()
		{
			return m_subnetInfo;
		}
		

		void setSubnetInfo(DRSubnetInfo subnet)
		{
		    m_subnetInfo = subnet;
		}
		
		int getLevel()
		{
			return m_level;
		}
		
		int getListPos()
		{
			return m_listPos;
		}
		
		Vector getIfList()
		{
			return m_ifList;
		}
  
		 Vector getIpForwardingIfList()
	     {
	      	return m_ipForwardingIfList;
  		}

	}
	
}
