package com.calvavex.wsd.tns.util.validation;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;

/*
    This class contains the capability to perform some simple illegal
    configuration checks for IP Addresses and Subnet Masks, such as
    subnet masks whose set bits are not contiguous.
*/

public class IpAddressSanityChecker
{

	/**
	*	Get a string IP address from a field, checking for certain simple forbidden
	*	things
	*/
	public static String getIpAddressFromFieldWithBasicSanityCheck( IpAddressField addressField)
	{
   		// A missing field gives null, the same as an incomplete or rejected address.
   		if (addressField == null) // safety
		{
			return null;
		}
		else if ( (addressField.getIpAddressByteTextFieldAt( 3).getText().length() != 0 ) && 
		
				(addressField.getIpAddressByteTextFieldAt( 2).getText().length() != 0 ) && 
						
				(addressField.getIpAddressByteTextFieldAt( 1).getText().length() != 0 ) && 
						
				(addressField.getIpAddressByteTextFieldAt( 0).getText().length() != 0) 
		)
		{

			if (
					!((Integer.parseInt( addressField.getIpAddressByteTextFieldAt( 0).getText()) == 0) ||
							(Integer.parseInt( addressField.getIpAddressByteTextFieldAt( 0).getText()) == 255))
			)
			{
				// Fields are read from index 3 down to 0, so field 3 is the first octet of the
				// dotted string.
				String address = addressField.getIpAddressByteTextFieldAt( 3).getText() + ".";
				address += addressField.getIpAddressByteTextFieldAt( 2).getText() + ".";
				address += addressField.getIpAddressByteTextFieldAt( 1).getText() + ".";
				address += addressField.getIpAddressByteTextFieldAt( 0).getText();
				
				DRIpAddress ipAddress = new DRIpAddress();
            	ipAddress.setValue( address);
            	int addr = ipAddress.getAsInt();
            	// An address that converts to 0 is rejected as well.
            	if ( addr == 0)
            	{
					return null;
            	}
				
				return address;	
			}
		}
		
		return null;
	}
	
	/**
	*	Get a string subnet mask from a field, checking for certain simple forbidden
	* 	things
	*/
	
	public static String getSubnetMaskFromFieldWithBasicSanityCheck( IpAddressField maskField)
	{
		// Unlike the address check, the octet values are not tested here; only all four fields
		// being non-empty is required.
		if (maskField == null)
		{
			return null;
		}
		else if ( (maskField.getIpAddressByteTextFieldAt( 3).getText().length() != 0 ) && 
		
			(maskField.getIpAddressByteTextFieldAt( 2).getText().length() != 0 ) && 
		
			(maskField.getIpAddressByteTextFieldAt( 1).getText().length() != 0 ) &&  
					
			(maskField.getIpAddressByteTextFieldAt( 0).getText().length() != 0) 
		)
		{				
			/* concatenate the pieces*/
			String subMask = maskField.getIpAddressByteTextFieldAt( 3).getText() + ".";
			subMask += maskField.getIpAddressByteTextFieldAt( 2).getText() + ".";
			subMask += maskField.getIpAddressByteTextFieldAt( 1).getText() + ".";
			subMask += maskField.getIpAddressByteTextFieldAt( 0).getText();
			
			return subMask;
		}
		return null;/* bad address*/
	}
	
	

	/**
     * Check to see if the subnet mask and IP address that have been sent in
     * combine to form a valid pair
     */
    
    public static boolean checkIpAddressMaskPairingValid( String ipAddress, String subMask)
    {
    	
		// Both strings are expected in dotted form, as returned by the two field methods above.
		DRIpAddress subnetMask = new DRIpAddress();
        subnetMask.setValue( subMask);
        int mask = subnetMask.getAsInt();
        
        // A zero mask would pass the contiguity loop, so it is rejected first.
        if ( mask == 0) // otherwise the calcultions produce an incorrect result
        	return false;
        	
        boolean bValid = true;
    	int maskBit = 0x80000000;  // start at MSB
    	while ( ( mask  != 0) && bValid == true )
    	{
    		if ( (mask & maskBit) == 0)
    			bValid = false;
    		else
    			mask <<= 1;
    	}
        
        if ( bValid)	
        {
			// The inverted mask must exceed 1, leaving at least 2 host bits: /30 gives 3 and
			// passes, /31 gives 1 and /32 gives 0, and both fail.
			bValid = ( (~subnetMask.getAsInt() > 1));  // check for no more than   /30 support
        }

    	if ( bValid == true)
       	{
       		// the host part of the IP address must be neither all zeros nor all ones
       		DRIpAddress ipAdd = new DRIpAddress();
        	ipAdd.setValue( ipAddress);
        	int ip = ipAdd.getAsInt();
        	int rangeSize = ~(subnetMask.getAsInt());
        	int nodeNumber = (ip & rangeSize);
        	if ( nodeNumber == 0) // subnet ID can't be used
       		{
       			bValid = false;
       		}
       		if ( nodeNumber == rangeSize) // broadcast address can't be used either
       		{
       			bValid = false;
       		}
       	}
		return bValid;
    }
    
}
