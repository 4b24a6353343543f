package com.calvavex.wsd.tns.server.commands.timebomb;

import java.util.StringTokenizer;

/***************************************************
** Version
** Class for handling version numbers
***************************************************/
public class Version
implements Comparable
{
	// Constants
 	public static final String VERSION_SEPERATOR = ".";

	/**
	 * class constructor
 	 * @param version Version
 	 **/
	public Version(Version version)
	{
		// Init elements
		m_value = new String[version.m_value.length];
		System.arraycopy(version.m_value, 0, m_value, 0, m_value.length);
		m_versionString = version.m_versionString;
	}	//copy constructor

	/**
 	 * class constructor
 	 * @param versionString String
 	 **/
	public Version(String versionString)
	{
		// Init members
		m_versionString = versionString;
		StringTokenizer tok = new StringTokenizer(versionString,VERSION_SEPERATOR,false);
		int numVers = tok.countTokens();

		// truncate the version info to two levels
		numVers = (numVers <= 2) ? numVers : 2;
		m_value = new String[numVers];

		// Purify the version string
		for (int i=0; i<numVers; i++)
		{
			StringBuffer numericBuffer = new StringBuffer();
			String part = tok.nextToken();
			for (int j=0; j<part.length(); j++)
			{
				char c = part.charAt (j);
				if (!Character.isDigit(c))
					break;
				else
					numericBuffer.append (c);
			}
			if (numericBuffer.length() == 0)
				numericBuffer.append ("0");

			// set the value
			m_value[i] = numericBuffer.toString();
		}
	}	//constructor

	public int getMajorVersionNumber()
	{
		int retVal = 0;

		if (m_value.length > 0)
			retVal = Integer.parseInt(m_value[0]);

		return retVal;
	}

	public int getFirstMinorVersionNumber()
	{
		int retVal = 0;

		if (m_value.length > 1)
		{
			String minorVersion = m_value[1];

			if (minorVersion.length() > 0)
				retVal = Integer.parseInt(minorVersion.charAt(0)+"");
		}
		return retVal;
	}

	public int getSecondMinorVersionNumber()
	{
		int retVal = 0;

		if (m_value.length > 1)
		{
			String minorVersion = m_value[1];

			if (minorVersion.length() > 1)
				retVal = Integer.parseInt(minorVersion.charAt(1)+"");
		}
		return retVal;
	}

	/**
 	 * compare to another version object
 	 * Note: if the user passes more than one minor version number, the rest are ignored
 	 * @param o is another version object that will be compared to
 	 * @return 0 if the objects are the same, 1 if this object is greater, -1 if o is greater
 	 * @throws ClassCastException if the o is not a version object
 	 **/
	public int compareTo(Object o)
	throws ClassCastException
	{
		int retVal = 0;

		// Parse the other object, assume it is a version
		final Version other = (Version)o;

		if ((m_value.length > 0) && (other.m_value.length > 0))
		{
			final int major      = Integer.parseInt(m_value[0]);
			final int otherMajor = Integer.parseInt(other.m_value[0]);

			// check major version numbers
			if (major > otherMajor)
				return 1;
			else if (major < otherMajor)
				return -1;

			// major version matches, check minor version nums (as far as we have to)
			for (int i=1; (i<m_value.length) && (i<other.m_value.length); i++)
			{
				StringBuffer sMinor = new StringBuffer(m_value[i]);
				StringBuffer sOtherMinor = new StringBuffer(other.m_value[i]);

				while (sMinor.length() > sOtherMinor.length())
					sOtherMinor.append("0");

				while (sMinor.length() < sOtherMinor.length())
					sMinor.append("0");

				int minor = Integer.parseInt(sMinor.toString());
				int otherMinor = Integer.parseInt(sOtherMinor.toString());

				if (minor > otherMinor)
					return 1;
				else if (minor < otherMinor)
					return -1;
			}
		}
		else
		{
			if (m_value.length != 0)
				return 1;
			else if (other.m_value.length != 0)
				return -1;
		}

		return retVal;
	}

	/**  equals */
	public boolean equals(Object o)
	{
		boolean retVal = false;
		if (o instanceof Version)
		{
			Version other = (Version)o;
			if (compareTo(other) == 0)
				retVal = true;
		}
		return retVal;
	}

	/**  to string  */
	public String toString()
	{
		return m_versionString;
	}

 	// Members
 	String m_versionString;
	String[] m_value;
}
