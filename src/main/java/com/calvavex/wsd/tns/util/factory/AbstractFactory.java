package com.calvavex.wsd.tns.util.factory;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public abstract class AbstractFactory extends VariantClass
{
	/**
	 * Given a name of a resource bundle file, returns a resource handler
	 */
	public static ResourceHandler getResourceHandler( String name, boolean extendedPropertyHandling,
													  TaskResult result )
	{
		// The resource handler gets the current variant's extension plus all known extensions.
		return( new ResourceHandler( name, getVariantExtension(), getPossibleVariants(),
									 extendedPropertyHandling, result ) );
	}
}
