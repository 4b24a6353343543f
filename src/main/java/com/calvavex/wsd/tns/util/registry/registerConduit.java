package com.calvavex.wsd.tns.util.registry;

import com.calvavex.wsd.tns.util.resource.FileFind;

/**
 * DLL-connecting class that accesses some registry features of PDD.
 * 
 *
 */

public class registerConduit {

	/**
	 * static initializer used to find reg DLL necessary for
	 * doing transparent registry access
	 */
	static {
		try {
			FileFind ffind; //does the finding for us
			String pathName;
	
			ffind = new FileFind();
			pathName = ffind.findFileName("palm");
			// Loads a library file named reg from the directory found for "palm" on the classpath;
			// the backslash separator assumes Windows.
			System.load(pathName + "\\reg");
		}
		catch (Exception e) {
			System.out.print("HBB");	
		}	
	}	
	

	public native boolean unregisterConduit();

	public native boolean registerConduit();

	public static void main(String[] Args) {
		registerConduit i = new registerConduit();
		System.out.println("test");
		i.registerConduit();
	}
}
