package com.calvavex.wsd.tns.util.factory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The variant factory is always extended to provide classes that
 * are dependent on the variant in use.
 */
public abstract class VariantClass
{
	///////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Pre-defined variant values
	 */
	public static final int VARIANT_3NS = 0;
	public static final int VARIANT_3NM = 1;
	public static final int VARIANT_3NA = 2;
	public static final int VARIANT_3RMA = 3;
	public static final int VARIANT_3RMC = 4;

	/**
	 * The name of the class that is instantiated if there are no specific classes
	 * to handle the current variant.
	 */
	final static String DEFAULT_CLASS_PREFIX = "Default_";

	///////////////////////////////////////////////////////////////////////////
	// Members
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The variant
	 */
	static int s_variant;

	/**
	 * The variant prefix, which is prepended to class names
	 */
	static String s_varPrefix;

	///////////////////////////////////////////////////////////////////////////
	// Initialisers
	///////////////////////////////////////////////////////////////////////////

	final static String[] s_variantExts = { "NS_", "NM_", "NA_", "RMA_", "RMC_" };

	/**
	 * Static initialisers run in textual order. s_variantExts must stay declared above this block,
	 * or indexing it here would fail.
	 */
	static
	{
		// Try and find the 'coms.variant' property first
		String var = System.getProperty( "coms.variant" );

		// The coms.variant system property takes precedence. The Variant bundle is used only when
		// the property is absent.
		if( var == null )
		{
			// If that failed, then try and get a properties resource with the same key
			try
			{
				ResourceBundle rb = ResourceBundle.getBundle( "com.calvavex.wsd.tns.util.factory.Variant" );
				var = rb.getString( "VARIANT" );
			}
			catch( MissingResourceException e )
			{
				// Drop through and give up
			}
		}

		// We should have a variant string by here, so set the flag
		try
		{
			// If neither source supplied a value, var is still null here, and the catch below
			// handles it.
			if( var.equals( "3NS" ) )
			{
				s_variant = VARIANT_3NS;
				// Each VARIANT_ constant is the index of its prefix in s_variantExts, so both
				// lists must stay in the same order.
				s_varPrefix = s_variantExts[ VARIANT_3NS ];
			}
			else if( var.equals( "3NM" ) )
			{
				s_variant = VARIANT_3NM;
				s_varPrefix = s_variantExts[ VARIANT_3NM ];
			}
			else if( var.equals( "3NA" ) )
			{
				s_variant = VARIANT_3NA;
				s_varPrefix = s_variantExts[ VARIANT_3NA ];
			}
			else if( var.equals( "3RMA" ) )
			{
				s_variant = VARIANT_3RMA;
				s_varPrefix = s_variantExts[ VARIANT_3RMA ];
			}
			else if( var.equals( "3RMC" ) )
			{
				s_variant = VARIANT_3RMC;
				s_varPrefix = s_variantExts[ VARIANT_3RMC ];
			}
			else
			{
				System.err.println( "Unrecognised variant " + var + " supplied, exiting" );
				// An unknown variant stops the JVM while the class loads, and so does a missing
				// one.
				System.exit( -1 );
			}
		}
		catch( NullPointerException e )
		{
			System.err.println( "No variant supplied, exiting" );
			System.exit( -1 );
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the array of possible variant extensions
	 */
	protected static String[] getPossibleVariants()
	{
		return( s_variantExts );
	}

	/**
	 * Gets the variant
	 */
	protected static int getVariant()
	{
		return( s_variant );
	}

	/**
	 * Gets the variant extension
	 */
	protected static String getVariantExtension()
	{
		return( s_varPrefix );
	}

	/**
	 * Mimics Class.forName, but uses variant-prefixed class names, e.g. RMA_SomeClass
	 */
	public static Class forName( String name ) throws ClassNotFoundException
	{
		// Get the position of the last dot, to locate the package
		int startPos = name.lastIndexOf( '.' ) + 1;

		// Get the package string (includes the dot to the left one place)
		String pkg = name.substring( 0, startPos );

		// Get the class name
		String baseName = name.substring( startPos );
		// For example, "a.b.Foo" under variant 3RMA gives "RMA_Foo". The lookup tries a.b.RMA_Foo,
		// then a.b.Default_Foo, then a.b.Foo. A name with no dot gives an empty package.
		String variantName = s_varPrefix + baseName;
		String defaultVariantName = DEFAULT_CLASS_PREFIX + baseName;

		try
		{
			// Construct a variant name and try it
			return( Class.forName( pkg + variantName ) );
		}
		catch( ClassNotFoundException e )
		{
		}

		// Both misses are swallowed. Only the final plain-name lookup throws
		// ClassNotFoundException to the caller.
		try
		{
			// The variant class wasn't found, so try a default
			return( Class.forName( pkg + defaultVariantName ) );
		}
		catch( ClassNotFoundException e )
		{
		}

		// If the default variant name was not found, then we must have already got 
		// a variant class name.  Try that instead
		return( Class.forName( pkg + baseName ) );
	}
}
