package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * ID of a DRVLAN
 */
public class DRVLANID extends DRItemID
{
	public DRVLANID(int id)
	{
		// Every DRVLANID passes the fixed value 8 to DRItemID along with the id.
		super(id, 8);
	}
}
