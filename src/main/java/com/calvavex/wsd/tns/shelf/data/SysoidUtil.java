package com.calvavex.wsd.tns.shelf.data;

/**
 * Contains utility methods related to chassis sysoids, to prevent redundant
 * coding.
 *
 */
public class SysoidUtil
{
	/**
	 * Checks for a wildcard match for a sysoid.
	 * @param deviceSysoid the OID of the device
	 * @param matchOid the OID to compare with
	 * @return <code>true</code> if deviceSysoid begins with matchOid followed by a '.';
	 * 		e.g., if matchOid = ".1.3.6.1.4.1.776.2", and
	 * 		deviceSysoid = ".1.3.6.1.4.1.776.2.5.2.3.6"
	 * 		Note that if sysoids are equal, this also will match.
	 */
	public static boolean checkForSysoidMatch(String deviceSysoid, String matchOid)
	{
		boolean retval = false;
		
		deviceSysoid = deviceSysoid.trim();
		matchOid = matchOid.trim();

		// Both values are trimmed first, so surrounding spaces never prevent a match. Neither
		// argument may be null.
		if (deviceSysoid.equals(matchOid))
		{
			retval = true;
		}
		else if (deviceSysoid.startsWith(matchOid))
		{
			// Here deviceSysoid is longer than matchOid, so this index exists. Requiring a '.'
			// keeps ".1.3.6.1.4.1.776.2" from matching ".1.3.6.1.4.1.776.21".
			if (deviceSysoid.charAt(matchOid.length()) == '.')
				retval = true;
		}
		
		return retval;
	}
}
