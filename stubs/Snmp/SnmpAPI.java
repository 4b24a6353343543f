// Stand-in for the SNMP library's SnmpAPI (the library is not in the project): written from the
// project's callers, SnmpSession, SnmpPDU, NWSnmpSession, NWMibList and NWMibTool.
package Snmp;

import java.util.Vector;

/**
 * Holds the open sessions and the loaded MIB modules. Started, it is the thread that resends
 * requests whose time is up and reports those out of retries (SnmpSession.monitorRequests).
 * Until a client is set it is its own client: it prints debug output when DEBUG is on, takes no
 * packets and accepts a community only when it matches.
 */
public class SnmpAPI extends Thread implements SnmpClient
{
	/** Version field value of SNMPv1 messages. */
	public static final int SNMP_VERSION_1 = 0;

	/** The mib-2 prefix: the default enterprise of a PDU and the base of relative OIDs. */
	public static int[] Standard_Prefix = { 1, 3, 6, 1, 2, 1 };

	/** When true, each decoded binding's OID is looked up in the loaded modules. */
	public static boolean version1_2 = false;

	public int SNMP_PORT = 161;
	public int SNMP_TRAP_PORT = 162;
	public boolean DEBUG = false;

	public SnmpClient client;
	public Vector sessionList = new Vector();
	public Vector modules = new Vector();

	/** How often, in ms, requests are checked for their time-out. */
	private static final int CHECK_INTERVAL = 50;

	private int m_nextReqID = 0;

	public SnmpAPI()
	{
		setDaemon(true);
		client = this;
	}

	/**
	 * @return a new request id, never 0
	 */
	public synchronized int genReqID()
	{
		if (++m_nextReqID <= 0)
			m_nextReqID = 1;
		return m_nextReqID;
	}

	public void run()
	{
		while (true)
		{
			try
			{
				Thread.sleep(CHECK_INTERVAL);
			}
			catch (InterruptedException e)
			{
				return;
			}
			Object[] sessions = sessionList.toArray();
			for (int i = 0; i < sessions.length; i++)
				((SnmpSession) sessions[i]).monitorRequests();
		}
	}

	public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid)
	{
		return false;
	}

	public boolean authenticate(SnmpPDU pdu, String community)
	{
		return community.equals(pdu.community);
	}

	public void debugPrint(String debugOutput)
	{
		if (DEBUG)
			System.err.println(debugOutput);
	}
}
