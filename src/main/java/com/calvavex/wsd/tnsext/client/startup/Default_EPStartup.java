/*
 * Concrete startup that enables every feature id except 7 and registers nothing.
 */
package com.calvavex.wsd.tnsext.client.startup;

public class Default_EPStartup extends EPStartup 
{
	
	public Default_EPStartup() { }
	
	protected boolean isFeatureToBeEnabled(int feature) 
	{
		boolean ret = true;
		switch (feature)
		{
		case 7:
			ret = false;
			break;
		}
		return ret;
	}
	
	protected void registerPackage() 
	{
	}

}
