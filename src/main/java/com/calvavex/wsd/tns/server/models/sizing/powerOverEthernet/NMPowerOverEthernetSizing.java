/*
 * Reads power-over-Ethernet values for one unit and its ports from a polled NWRequest and packs
 * them into DRPoEPortInfo and DRPoEUnitInfo. createMainPollRequest has to be applied to the
 * request first; it adds thirteen attributes, all at index "0", and leaves the request mode to the
 * caller. getPortPoEInfo and getUnitPoEInfo then call the protected getters, each doing one lookup
 * by the given port or unit index. Each getter falls back to 0, or to null for the profile name,
 * when a value is missing or cannot be parsed, and logs the parse failure only at DEBUG level. No
 * state is kept apart from the static logger.
 */
package com.calvavex.wsd.tns.server.models.sizing.powerOverEthernet;

import com.calvavex.wsd.tns.server.framework.datarep.DRPoEPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEUnitInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NMPowerOverEthernetSizing implements NMPowerOverEthernetSizingConsts
{
	private static Logger s_logger = Logger.getLogger(NMPowerOverEthernetSizing.class.getName());
	
	public NMPowerOverEthernetSizing() 
	{
    }

	// Create PoE Main Poll
	public void createMainPollRequest(NWRequest req)
	{
		req.addAttribute(PETH_PSE_PORT_POWER_PRIORITY,-1,"0",null,0);
		req.addAttribute(PETH_PSE_PORT_DETECTION_STATUS,-1,"0",null,0);
		req.addAttribute(PETH_PSE_PORT_CURRENT_STATUS,-1,"0",null,0);
		req.addAttribute(A3COM_PSE_PORT_POWER_LIMIT,-1,"0",null,0);
		req.addAttribute(A3COM_PSE_PORT_PROFILE,-1,"0",null,0);		
		req.addAttribute(A3COM_PSE_PROFILE_NAME,-1,"0",null,0);
		req.addAttribute(A3COM_PSE_PORT_AVERAGE_POWER_USAGE,-1,"0",null,0);
		req.addAttribute(A3COM_PSE_PORT_PEAK_POWER_USAGE,-1,"0",null,0);
		req.addAttribute(A3COM_PSE_PORT_CURRENT_POWER_USAGE,-1,"0",null,0);
		req.addAttribute(A3COM_MAIN_PSE_POWER_LIMIT,-1,"0",null,0);
		req.addAttribute(A3COM_MAIN_PSE_AVERAGE_POWER,-1,"0",null,0);
		req.addAttribute(A3COM_MAIN_PSE_PEAK_POWER,-1,"0",null,0);
		req.addAttribute(A3COM_MAIN_PSE_GUARANTEED_POWER_REMAINING,-1,"0",null,0);
	}
	
	/**
	 * The unit argument is passed to each getter but none of them reads it; lookups use portIndex
	 * alone. data must be an NWRequest, or the cast throws ClassCastException.
	 */
	public DRPoEPortInfo getPortPoEInfo(int unit, int port, String portIndex, Object data)
	{
		NWRequest request = (NWRequest)data;
		
		int powerMode = getPortPowerMode(unit, port, portIndex, request);
		String profileName = getPortPowerProfileName(unit, port, portIndex, request);
		int state = getPortPowerState(unit, port, portIndex, request);
		int limit = getPortPowerLimit(unit, port, portIndex, request);
		int averageUsage = getPortAveragePowerUsage(unit, port, portIndex, request);
		int peakUsage = getPortPeakPowerUsage(unit, port, portIndex, request);
		int currentUsage = getPortCurrentPowerUsage(unit, port, portIndex, request);
		
		DRPoEPortInfo poePortInfo = new DRPoEPortInfo(powerMode, profileName, state, limit, averageUsage, peakUsage, currentUsage);
		
		return poePortInfo;
	}
	
	/**
	 * Works the same way for the unit, with each lookup keyed by unitIndex.
	 */
	public DRPoEUnitInfo getUnitPoEInfo(int unit, String unitIndex, Object data)
	{
		NWRequest request = (NWRequest)data;
		
		int powerLimit = getUnitPowerLimit(unit, unitIndex, request);
		int averageUsage = getUnitAverageUsage(unit, unitIndex, request);
		int peakUsage = getUnitPeakUsage(unit, unitIndex, request);
		int powerRemaining = getUnitGuaranteedPowerRemaining(unit, unitIndex, request);
		
		DRPoEUnitInfo poeUnitInfo = new DRPoEUnitInfo(powerLimit, averageUsage, peakUsage, powerRemaining);
		
		return poeUnitInfo;
	}

	/**
	 * Critical (1) and high (2) give mode 1, and low (3) gives 0, so a raw value of 2 gives 1. A
	 * missing value leaves priority at 0, which matches no case, so the mode stays 0.
	 */
	protected int getPortPowerMode(int unit, int port, String portIndex, NWRequest request)
	{
		int powerMode = 0;
		int priority = 0;
		
		NWValueInfo valInfo = new NWValueInfo();		
		if (request.getValue(PETH_PSE_PORT_POWER_PRIORITY,0,portIndex,valInfo))
		{
		    try
		    {
		    	// Priority is read from the raw NWInteger, not parsed from the value string the
		    	// way the limit and usage values are.
		    	priority = ((NWInteger)(valInfo.getRawValue())).getInt();
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}
		    }			
		}
		
		switch(priority)
		{
			case PORT_POWER_PRIORITY_CRITICAL:
			case PORT_POWER_PRIORITY_HIGH:
			{
				powerMode = 1;
				break;
			}
			
			case PORT_POWER_PRIORITY_LOW:
			{
				powerMode = 0;
				break;
			}
		}
		
		return powerMode;
	}
	
	/**
	 * Uses two lookups: the port's profile attribute gives an ID, and that ID is the index into
	 * the profile name table, so profile ID "3" reads A3COM_PSE_PROFILE_NAME at "3". If either
	 * lookup fails, it returns null.
	 */
	protected String getPortPowerProfileName(int unit, int port, String portIndex, NWRequest request)
	{
		String profileID = null;
		String profileName = null;

		NWValueInfo valInfo = new NWValueInfo();		
		if (request.getValue(A3COM_PSE_PORT_PROFILE,0,portIndex,valInfo))
		{
			profileID = valInfo.getValue();
		}
		
		if (profileID != null)
		{
			NWValueInfo profileNameValue = new NWValueInfo();
			if (request.getValue(A3COM_PSE_PROFILE_NAME,0,profileID,profileNameValue))
			{
				profileName = profileNameValue.getValue();
			}
		}
		
		return profileName;
	}

	/**
	 * Disabled or searching give 0, detected or delivering power give 1, deny low priority gives
	 * 2, fault gives 4 and invalid PD gives 5. Any other code, including 7 or a missing value,
	 * gives 0. State 3 comes only from the overcurrent check below.
	 */
	protected int getPortPowerState(int unit, int port, String portIndex, NWRequest request)
	{
		int powerState = 0;
		int detectionStatus = 0;
		int currentStatus = 0;
		
		NWValueInfo valInfo = new NWValueInfo();		
		if (request.getValue(PETH_PSE_PORT_DETECTION_STATUS,0,portIndex,valInfo))
		{
		    try
		    {
		    	detectionStatus = ((NWInteger)(valInfo.getRawValue())).getInt();
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}
		    }			
		}
		
		switch (detectionStatus)
		{
			case PORT_DETECTION_STATUS_DISABLED:
			case PORT_DETECTION_STATUS_SEACHING:
			{
				powerState = 0;
				break;
			}
			
			case PORT_DETECTION_STATUS_DETECTED:
			case PORT_DETECTION_STATUS_DELIVERING_POWER:
			{
				powerState = 1;
				break;
			}
			
			case PORT_DETECTION_STATUS_FAULT:
			{
				powerState = 4;
				break;
			}
			
			case PORT_DETECTION_STATUS_INVALID_PD:
			{
				powerState = 5;
				break;
			}
			
			case PORT_DETECTION_STATUS_DENY_LOW_PRIORITY:
			{
				powerState = 2;
				break;
			}
			
			default:
			{				
				powerState = 0;
				break;
			}
		}
		
		// If power state is set to port enabled then look at the current status
		// for an overcurrent condition.
		if (powerState == 1)
		{
			NWValueInfo currentStatusValInfo = new NWValueInfo();
			
			// For example, detection status 4 with current status 3 ends as state 3, while a
			// missing current status leaves currentStatus at 0 and the state at 1.
			if (request.getValue(PETH_PSE_PORT_CURRENT_STATUS,0,portIndex,currentStatusValInfo))
			{
			    try
			    {
			    	currentStatus = ((NWInteger)(currentStatusValInfo.getRawValue())).getInt();
			    }
			    catch(NumberFormatException e)
			    {
			    	if (s_logger.isEnabledFor(Level.DEBUG))
			    	{
			    		s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch4400PWRSizing");
			    	}		    	
			    	if (s_logger.isEnabledFor(Level.DEBUG))
			    	{
			    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
			    	}			    			    				    	
			    }				
			}
			
			if (currentStatus == PORT_CURRENT_STATUS_OVERCURRENT)
			{
				powerState = 3;
			}
		}
		
		return powerState;
	}
	
	/**
	 * Integer.valueOf raises NumberFormatException for non-numeric text and for null; it is caught
	 * and leaves 0. The usage getters below follow the same pattern with their own attributes.
	 */
	protected int getPortPowerLimit(int unit, int port, String portIndex, NWRequest request)
	{
		int limit = 0;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (request.getValue(A3COM_PSE_PORT_POWER_LIMIT,0,portIndex,valInfo))
		{		
		    try
		    {
			    limit = Integer.valueOf(valInfo.getValue());
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}		    			    				    	
		    }			
		}				
		
		return limit;
	}
	
	protected int getPortAveragePowerUsage(int unit, int port, String portIndex, NWRequest request)
	{
		int averageUsage = 0;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (request.getValue(A3COM_PSE_PORT_AVERAGE_POWER_USAGE,0,portIndex,valInfo))
		{
		    try
		    {
		    	averageUsage = Integer.valueOf(valInfo.getValue());	    	
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}			    			    				    	
		    }				
		}			
		
		return averageUsage;
	}
	
	protected int getPortPeakPowerUsage(int unit, int port, String portIndex, NWRequest request)
	{
		int peakUsage = 0;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (request.getValue(A3COM_PSE_PORT_PEAK_POWER_USAGE,0,portIndex,valInfo))
		{
		    try
		    {
	    	peakUsage = Integer.valueOf(valInfo.getValue());
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}			    			    				    	
		    }			
		}	
		
		return peakUsage;
	}
	
	protected int getPortCurrentPowerUsage(int unit, int port, String portIndex, NWRequest request)
	{
		int currentUsage = 0;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (request.getValue(A3COM_PSE_PORT_CURRENT_POWER_USAGE,0,portIndex,valInfo))
		{
		    try
		    {
		    	currentUsage = Integer.valueOf(valInfo.getValue());
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}			    			    				    	
		    }		
		}	
		
		return currentUsage;
	}
	
	/**
	 * Unit values are looked up by unitIndex instead of a port index; parsing and fallback are the
	 * same as in getPortPowerLimit.
	 */
	protected int getUnitPowerLimit(int unit, String unitIndex, NWRequest request)
	{
		int powerLimit = 0;
		
		NWValueInfo valInfo = new NWValueInfo();		
		if (request.getValue(A3COM_MAIN_PSE_POWER_LIMIT,0,unitIndex,valInfo))
		{
		    try
		    {
		    	powerLimit = Integer.valueOf(valInfo.getValue()); 
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}			    			    				    	
		    }			
		}	
		
		return powerLimit;
	}

	protected int getUnitAverageUsage(int unit, String unitIndex, NWRequest request)
	{
		int averageUsage = 0;
		NWValueInfo valInfo = new NWValueInfo();
		if (request.getValue(A3COM_MAIN_PSE_AVERAGE_POWER,0,unitIndex,valInfo))
		{
		    try
		    {
		    	averageUsage = Integer.valueOf(valInfo.getValue()); 
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}			    			    				    	
		    }
			
		}	
		
		return averageUsage;
	}
	
	protected int getUnitPeakUsage(int unit, String unitIndex, NWRequest request)
	{
		int peakUsage = 0;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (request.getValue(A3COM_MAIN_PSE_PEAK_POWER,0,unitIndex,valInfo))
		{
		    try
		    {
		    	peakUsage = Integer.valueOf(valInfo.getValue()); 			
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}			    			    				    	
		    }			
		}	
		
		return peakUsage;
	}
	
	/**
	 * The fallback is 0 here too, so a missing value looks the same as no power remaining.
	 */
	protected int getUnitGuaranteedPowerRemaining(int unit, String unitIndex, NWRequest request)
	{
		int powerRemaining = 0;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (request.getValue(A3COM_MAIN_PSE_GUARANTEED_POWER_REMAINING,0,unitIndex,valInfo))
		{
		    try
		    {
		    	powerRemaining = Integer.valueOf(valInfo.getValue()); 
		    }
		    catch(NumberFormatException e)
		    {
		    	if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "NumberFormatException in NMPowerOverEthernetSizing");
		    	}			    			    				    	
		    }			
		}
		
		return powerRemaining;
	}
}
