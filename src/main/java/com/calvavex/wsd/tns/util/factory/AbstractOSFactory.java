package com.calvavex.wsd.tns.util.factory;

/**
 * The OS factory should be used where the implementation of a class can
 * be both operating system and variant-dependent.
 */
public class AbstractOSFactory extends OSClass
{
	///////////////////////////////////////////////////////////////////////////
	// Members
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The instance handed out by this factory
	 */
	private static AbstractOSFactory s_instance = null;

	///////////////////////////////////////////////////////////////////////////
	// Initialisers
	///////////////////////////////////////////////////////////////////////////

	static
	{
		// getOS only ever returns OS_WINDOWS or OS_UNIX, so one instance is always created.
		switch( getOS() )
		{
			case OS_WINDOWS:
				s_instance = new Win_Factory();
			break;

			case OS_UNIX:
				s_instance = new Unix_Factory();
			break;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the instance
	 */
	public static AbstractOSFactory getInstance()
	{
		// The same instance is returned on every call.
		return( s_instance );
	}
}
