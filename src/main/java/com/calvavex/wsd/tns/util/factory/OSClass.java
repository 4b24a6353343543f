package com.calvavex.wsd.tns.util.factory;

/**
 * The OS class contains methods to find out details about the OS
 */
public class OSClass
{
	///////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////

	public static final int OS_WINDOWS = 1;
	/**
	 * Only these two values are ever assigned to s_os.
	 */
	public static final int OS_UNIX = 2;

	///////////////////////////////////////////////////////////////////////////
	// Members
	///////////////////////////////////////////////////////////////////////////

	private static final String s_osName;
	private static final String s_osArch;
	private static final String s_osVersion;

	private static int s_os;

	///////////////////////////////////////////////////////////////////////////
	// Initialisers
	///////////////////////////////////////////////////////////////////////////

	static
	{
		// Work out which OS we're running on
		s_osName = System.getProperty( "os.name" );
		s_osArch = System.getProperty( "os.arch" );
		s_osVersion = System.getProperty( "os.version" );

		// Set the OS
		if( s_osName.startsWith( "Windows" ) )
		{
			// Any os.name starting with "Windows" counts as Windows. Every other platform is
			// treated as UNIX.
			s_os = OS_WINDOWS;
		}
		else
		{
			s_os = OS_UNIX;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the OS flag
	 */
	protected static int getOS()
	{
		return( s_os );
	}
}
