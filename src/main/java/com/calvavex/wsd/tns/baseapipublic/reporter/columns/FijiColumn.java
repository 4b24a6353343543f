/*
 * Abstract base that binds its subclasses to the FijiColumns resource path.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import java.util.Hashtable;

public abstract class FijiColumn extends AbstractColumn
{
	public FijiColumn( Hashtable attributes )
	{
		super( "com/calvavex/wsd/tns/baseapipublic/reporter/columns/FijiColumns", attributes );
	}
}
