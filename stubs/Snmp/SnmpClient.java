// Stand-in for the SNMP library's SnmpClient (the library is not in the project).
package Snmp;

/**
 * Receives what a session gets: responses, time-outs and traps.
 */
public interface SnmpClient
{
	/**
	 * Called with each received PDU, or with a null PDU when request reqid timed out.
	 *
	 * @return true if the PDU was taken; otherwise it is queued for SnmpSession.syncSend
	 */
	boolean callback(SnmpSession session, SnmpPDU pdu, int reqid);

	/**
	 * @return false to drop a received PDU whose community does not match
	 */
	boolean authenticate(SnmpPDU pdu, String community);

	void debugPrint(String debugOutput);
}
