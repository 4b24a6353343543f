// Stand-in for the SNMP library's SnmpException (the library is not in the project).
package Snmp;

/**
 * A failure to encode, decode or send an SNMP message, or an error status in a response.
 */
public class SnmpException extends Exception
{
	private static final String[] s_errors = {
		"noError", "tooBig", "noSuchName", "badValue", "readOnly", "genErr", "noAccess",
		"wrongType", "wrongLength", "wrongEncoding", "wrongValue", "noCreation",
		"inconsistentValue", "resourceUnavailable", "commitFailed", "undoFailed",
		"authorizationError", "notWritable", "inconsistentName" };

	public SnmpException(String message)
	{
		super(message);
	}

	/**
	 * @return the RFC 1157 / RFC 3416 name of an error status
	 */
	public static String exceptionString(byte errstat)
	{
		if (errstat >= 0 && errstat < s_errors.length)
			return s_errors[errstat];
		return "Unknown error status " + errstat;
	}
}
