/*
 * Exposes the time bomb Version type through the public version interface and lets comparisons
 * accept a version string as well as a Version.
 */
package com.calvavex.wsd.tns.baseapiprivate.registration;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_VersionInterface;
import com.calvavex.wsd.tns.server.commands.timebomb.Version;

public class BaseApi_Version extends Version implements BaseApi_VersionInterface
{
	public BaseApi_Version( Version version )
	{
		super(version);
	}
	
	public BaseApi_Version( BaseApi_VersionInterface versionIfc )
	{
		// Rebuilds the version from the interface's string form.
		super(versionIfc.toString());
	}
	
	public BaseApi_Version( String versionString )
	{
		super(versionString);
	}
	
	public int compareTo( Object o )
	{
		Version v;
		// A String is parsed into a Version first; any other argument that is not a Version throws
		// ClassCastException.
		if (o instanceof String)
			v = new Version((String) o);
		else
			v = (Version) o;
		return super.compareTo(v);
	}
	
	public boolean equals( Object o )
	{
		if (o instanceof String)
			o = new Version((String) o);
		return super.equals(o);
	}
}
