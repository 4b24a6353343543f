package com.calvavex.wsd.tnsext.shelf.util;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBInfoEventInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compares a stored device with a live copy fetched through BaseApi. Call retrieveLiveDetails and
 * get true before using any compare method, since they all read the live device.
 */
public class DeviceVerifier implements BaseApi_DBInfoEventInterface 
{
	private BaseApi_DBDeviceInterface m_device=null;
	private BaseApi_DBDeviceInterface m_liveDevice=null;
	private Object m_data=null;
	private volatile boolean m_deviceSizingComplete=false;
	
	/**
	 * Contructor
	 * @param deviceInfo
	 */
	public DeviceVerifier(BaseApi_DBDeviceInterface deviceInfo) 
	{
		m_device = deviceInfo;
	}
	
	/**
	 * Method that issues a BaseApi request for live device details
	 * and allows calling code to wait for the response.  
	 * 
	 * @return boolean indication if live details were retrieved successfully
	 */
	public boolean retrieveLiveDetails()
	{
		boolean retrievalCompleted = false;
		m_deviceSizingComplete = false;
		
		// Retrieve the Unit Info device Object corresponding to this current device...
		BaseApi_DBDatabaseAccessInterface dbInterface = BaseApi_DBFactory.getDatabaseAccess();
		// m_data is passed as the request cookie and replaced by whatever data the callback
		// returns.
		boolean devRequest = dbInterface.getDeviceInfo(m_device.getItemID(),this,m_data);
		if(devRequest)
		{
			// Wait for call backs to retrieve the devices details...
			while(m_deviceSizingComplete == false)
			{
				try
				{
					Thread.sleep(300);
				}
				catch(Exception err)
				{
					Thread.currentThread().interrupt();
					return false;
				}
			}
			
			// True only if the callback stored a live device that has a unit array.
			if((m_liveDevice!= null) && (m_liveDevice.getUnitInformation()!=null))
			{
				retrievalCompleted = true;
			}
		}
		
		return retrievalCompleted;
	}

	/**
	 * @return Returns the device.
	 */
	public BaseApi_DBDeviceInterface getLiveDeviceInfo() 
	{
    	return m_liveDevice;
    }
	
	/**
	 * Method to compare the device type of the current devicewith the device type 
	 * of this current device.
	 * 
	 * @return boolean
	 */
	public boolean compareType()
	{
		boolean typeMatch = false;
		if(m_device.getType().equals(m_liveDevice.getType()))
		{
			typeMatch = true;	
		}
		return typeMatch;
	}
	
	/**
	 * Method to compare all the type of the current device with 
	 * all (and the same combination) of the type of this current device.
	 *  
	 * @return boolean
	 */
	public boolean compareAllTypes()
	{
		// Lists keep one entry per unit in array order, so duplicates stay in.
		List currentTypeList = getTypeList(m_device);
		List liveTypeList = getTypeList(m_liveDevice);
		
		//Assume devices do not have the same set of unit types...
		boolean typesAllMatch = false;
		boolean foundMatch = false;

		Iterator iter = currentTypeList.iterator();
    	while(iter.hasNext()) 
    	{
    		String currentType = (String) iter.next();
    		foundMatch = false;
			Iterator liveIter = liveTypeList.iterator();
			while (liveIter.hasNext()) 
			{
			    String liveType = (String) liveIter.next();
			    if(currentType.equals(liveType))
				{
					foundMatch=true;
				}
			}
			if(foundMatch==false)
			{
				//Test: DLV Shelf to NC1 Shelf
				typesAllMatch = false;
				break;
			}
    	}
		
		// The result depends on foundMatch after the loop, not on the value set before the break.
		if(foundMatch == true)
		{
			typesAllMatch = true; 
		}
		
		return typesAllMatch;
	}
	
	/**
	 * Utility method that will work out the type of each unit into a simpler list structure.
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public List getTypeList(BaseApi_DBDeviceInterface deviceInfo)
	{
		List typeList = new ArrayList();
		BaseApi_DBUnitInterface[] unitInfo = deviceInfo.getUnitInformation();
		// A null or empty unit array gives an empty list, never null.
		if((unitInfo==null) || (unitInfo.length<=0))
		{
			return typeList;
		}
		
		for(int unitIndex=0;unitIndex<unitInfo.length;unitIndex++ )
		{
		    typeList.add(unitInfo[unitIndex].getType());
		}
			
		return typeList;
	}
	
	/**
	 * Method to compare each of the 3c numbers on the live device with the 3c numbers
	 * on this device - if any differ then this method will return false.
	 * 
	 * @return boolean
	 */
	public boolean compareAll3CNumbers()
	{
		List currentList = get3CNumberList(m_device);
		List liveList = get3CNumberList(m_liveDevice);
		
		//Value indicating if all 3c numbers on the current device matches the same
		//set on the live device... must be all or its questionable...
		boolean allMatch = false;
		
		// True when every live 3C number appears somewhere in the stored list. Counts and order
		// are not compared, and extra stored numbers are allowed.
		allMatch = currentList.containsAll(liveList);
		
		return allMatch;
	}
	
	/**
	 * Utility method to build up a list of 3cPartNumbers for the passed in
	 * device.
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public List get3CNumberList(BaseApi_DBDeviceInterface deviceInfo)
	{
		List partNumberList = new ArrayList();
		BaseApi_DBUnitInterface[] unitInfo = deviceInfo.getUnitInformation();
		if((unitInfo==null) || (unitInfo.length<=0))
		{
			return partNumberList;
		}
		
		for(int unitIndex=0;unitIndex<unitInfo.length;unitIndex++ )
		{
		    partNumberList.add(unitInfo[unitIndex].get3CNumber());
		}
			
		return partNumberList;
	}
	
	/**
	 * Method that compares the child unit counts of the two devices.
	 * 
	 * @return int 0= no difference, <0 indicates child units were taken away
	 * and >0 indicates child units were added. 
	 */
	public int compareUnitCount()
	{
		int unitDiff = 0;
		BaseApi_DBUnitInterface[] units = m_device.getUnitInformation();
		BaseApi_DBUnitInterface[] liveUnits = m_liveDevice.getUnitInformation();
		// Live count minus stored count, for example 6 live and 4 stored gives 2.
		unitDiff = liveUnits.length - units.length;
		return unitDiff;
	}
	
	/**
	 * Method that attempts to compare the software versions off all units common 
	 * in the two devices.
	 * 
	 * @return
	 */
	public boolean compareAgentVersions()
	{
		//Assume the devices are the same and update the out value accordingly
		boolean agentDiff = true;
		boolean match=false;
		BaseApi_DBUnitInterface[] units = m_device.getUnitInformation();
		BaseApi_DBUnitInterface[] liveUnits = m_liveDevice.getUnitInformation();
		BaseApi_DBUnitInterface unit = null;
		BaseApi_DBUnitInterface liveUnit = null;
		String mac = null;
		String liveMac = null;
		
		//Get out if the devices agent versions differ...
		for(int i=0;agentDiff==true && i<units.length;i++)
		{
			unit = units[i];
			mac = units[i].getMacAddress(); 
			if(unit.getSwVersion()!=null)
			{
				for(int j=0;j<liveUnits.length;j++)
				{
					liveUnit = liveUnits[j];
					liveMac = liveUnits[j].getMacAddress();
					//Assume that the multiple unit
					//types within multiple units 
					//on the device const wont change over
					//the scheduled SW download...
					match=false;
					// Units are paired by MAC when both have one, otherwise by case-insensitive
					// index.
					if((mac!=null) && (liveMac!=null))
					{
						if(mac.equals(liveMac))
						{
							match=true;
						}
					}
					else
					{
						if(unit.getIndex().equalsIgnoreCase(liveUnit.getIndex()))
						{
							match=true;
						}
					}
					
					if(match == true)
					{
						agentDiff = unit.getSwVersion().equalsIgnoreCase(liveUnits[j].getSwVersion());
						break;
					}
				}
			}
		}
		
		return agentDiff;	
	} 
		
	// Base API Implementation Methods...
	public void handleInfoEvent(BaseApi_DBDeviceInterface devInfo, int reason, BaseApi_DRItemIDInterface itemID, Object data) 
	{
		// Only an event for this device's item ID with a device attached replaces the live copy.
		if((devInfo!=null) && (itemID.equals(m_device.getItemID())))
		{
			m_liveDevice=devInfo;
			m_data=data;
		}
		// Always set, so a waiting retrieveLiveDetails resumes even for an empty or unrelated
		// event.
		m_deviceSizingComplete=true; 
	}
 
}
