package com.calvavex.wsd.tns.server.network;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.DefaultMOMutableTableModel;
import org.snmp4j.agent.mo.DefaultMOTable;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.agent.mo.snmp.CoexistenceInfo;
import org.snmp4j.agent.mo.snmp.CoexistenceInfoProvider;
import org.snmp4j.agent.security.VACM;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * SNMP gets and walks through NWSnmpSession, NWDeviceReq and NWRequest, as NWNetworkAccess.get
 * runs them, against an snmp4j agent on 127.0.0.1; the MIB comes from NWMibList.compileMib.
 */
public class NWSnmpSessionTest
{
	private static Snmp s_agent;
	/**
	 * Chosen by the operating system when the transport binds to port 0; read back after listen().
	 */
	private static int s_agentPort;
	private static NWMibTree s_mib;
	private static CMCommandQueue s_queue;

	@BeforeClass
	public static void startAgent() throws Exception
	{
		// The agent's objects live in this server; the scalar is sysDescr.0 with a fixed string.
		DefaultMOServer server = new DefaultMOServer();
		server.register(new MOScalar(new OID("1.3.6.1.2.1.1.1.0"), MOAccessImpl.ACCESS_READ_ONLY,
			new OctetString("test agent")), null);
		// The column ids are the sub-identifiers under ifEntry: 2 is ifDescr and 10 is ifInOctets.
		MOColumn[] columns = {
			new MOColumn(2, SMIConstants.SYNTAX_OCTET_STRING, MOAccessImpl.ACCESS_READ_ONLY),
			new MOColumn(10, SMIConstants.SYNTAX_COUNTER32, MOAccessImpl.ACCESS_READ_ONLY) };
		// ifEntry is indexed by a single integer, so the row OIDs "1" and "2" below become the
		// index values walked later.
		DefaultMOTable ifTable = new DefaultMOTable(new OID("1.3.6.1.2.1.2.2.1"),
			new MOTableIndex(new MOTableSubIndex[] { new MOTableSubIndex(SMIConstants.SYNTAX_INTEGER) }),
			columns, new DefaultMOMutableTableModel());
		DefaultMOMutableTableModel rows = (DefaultMOMutableTableModel) ifTable.getModel();
		// 4000000000 is above Integer.MAX_VALUE (2147483647), so the walk checks that a Counter32
		// comes back unsigned as "4000000000" rather than wrapped.
		rows.addRow(new DefaultMOMutableRow2PC(new OID("1"),
			new Variable[] { new OctetString("eth0"), new Counter32(4000000000L) }));
		rows.addRow(new DefaultMOMutableRow2PC(new OID("2"),
			new Variable[] { new OctetString("eth1"), new Counter32(7) }));
		server.register(ifTable, null);

		// The same engine ID is given to the command processor and to each coexistence entry.
		final OctetString engineID = new OctetString(MPv3.createLocalEngineID());
		CommandProcessor processor = new CommandProcessor(engineID);
		processor.addMOServer(server);
		// community "public" reads everything
		processor.setCoexistenceProvider(new CoexistenceInfoProvider()
		{
			public CoexistenceInfo[] getCoexistenceInfo(OctetString community)
			{
				// For any other community the agent gets null, so no coexistence entry is found.
				if (!community.toString().equals("public"))
					return null;
				return new CoexistenceInfo[] { new CoexistenceInfo(community, engineID, new OctetString()) };
			}

			public OctetString getCommunity(OctetString securityName, OctetString engine, OctetString context)
			{
				return securityName;
			}

			public boolean passesFilter(Address address, CoexistenceInfo info)
			{
				return true;
			}
		});
		// The access control allows every OID to every requester and names the view "all".
		processor.setVacm(new VACM()
		{
			public int isAccessAllowed(OctetString context, OctetString securityName, int model, int level,
				int viewType, OID oid)
			{
				return VACM_OK;
			}

			public int isAccessAllowed(OctetString viewName, OID oid)
			{
				return VACM_OK;
			}

			public OctetString getViewName(OctetString context, OctetString securityName, int model, int level,
				int viewType)
			{
				return new OctetString("all");
			}
		});
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		// The only message processing model registered here is MPv1, so the agent handles SNMPv1
		// messages alone.
		dispatcher.addMessageProcessingModel(new MPv1());
		// Binding to port 0 lets the system pick a free port, so parallel runs do not collide.
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		s_agent = new Snmp(dispatcher, transport);
		s_agent.addCommandResponder(processor);
		s_agent.listen();
		s_agentPort = transport.getListenAddress().getPort();

		NWMibList mibList = new NWMibList();
		// The MIB text sits beside this class as a resource; it is turned into a file path because
		// compileMib takes a path. getMibTree is then looked up by the name compileMib returns.
		File mibFile = new File(NWSnmpSessionTest.class.getResource("NWTEST-MIB.txt").toURI());
		s_mib = mibList.getMibTree(mibList.compileMib(mibFile.getPath()));
		s_queue = new CMCommandQueue("NWSnmpSessionTest");
	}

	@AfterClass
	public static void stopAgent() throws Exception
	{
		s_agent.close();
		s_queue.stopCommandQueue();
	}

	@Test
	public void compiledMibHasTablesRowsAndLeafTypes()
	{
		NWMibNode ifEntry = s_mib.getNode("ifEntry");
		assertEquals(NWMibNode.NODE_TYPE_TABLE, s_mib.getNode("ifTable").getNodeType());
		assertEquals(NWMibNode.NODE_TYPE_TABLE_ENTRY, ifEntry.getNodeType());
		// assertSame: the row's index must be the very ifIndex node of the tree, not an equal
		// copy.
		assertSame(s_mib.getNode("ifIndex"), ifEntry.getIndexes()[0]);
		assertEquals("1.3.6.1.2.1.2.2.1.2", s_mib.getNode("ifDescr").getOID().toString());
		assertEquals(NWLeafType.DISPLAY_STRING, s_mib.getNode("sysDescr").getLeafType().getWellKnownID());
		assertEquals(NWLeafType.COUNTER, s_mib.getNode("ifInOctets").getLeafType().getWellKnownID());
		assertEquals(NWMibNode.ACCESS_READ, s_mib.getNode("ifInOctets").getAccess());
		NWLeafType adminStatus = s_mib.getNode("ifAdminStatus").getLeafType();
		assertEquals(NWLeafType.INTEGER, adminStatus.getWellKnownID());
		// The enum value of "down" must come through from the MIB text as 2.
		assertEquals(2, adminStatus.getEnumList().getEnum("down").getValue());
	}

	@Test
	public void getsAScalarAndWalksATableColumn() throws Exception
	{
		NWRequest req = request(s_agentPort);
		req.addAttribute("sysDescr", NWRequest.SCOPE_THIS, "0", null, 1);
		// SCOPE_TABLE with index "0" walks the whole ifInOctets column, which yields rows 1 and 2.
		req.addAttribute("ifInOctets", NWRequest.SCOPE_TABLE, "0", null, 0);
		run(req, s_agentPort);

		assertFalse(req.getRequestIsInError());
		assertEquals("test agent", value(req, "sysDescr", "0"));
		assertEquals("4000000000", value(req, "ifInOctets", "1"));
		assertEquals("7", value(req, "ifInOctets", "2"));
		// The agent has no row 3, so the walk must stop after row 2 and leave no entry for index
		// 3.
		assertFalse(req.getValue("ifInOctets", NWRequest.SCOPE_THIS, "3", new NWValueInfo()));
	}

	@Test
	public void requestToASilentPortTimesOut() throws Exception
	{
		// A bound UDP socket that never replies, so the request can only time out.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		try
		{
			NWRequest req = request(silent.getLocalPort());
			req.addAttribute("sysDescr", NWRequest.SCOPE_THIS, "0", null, 1);
			run(req, silent.getLocalPort());

			assertTrue(req.getRequestIsInError());
			NWValueInfo info = new NWValueInfo();
			// On a timeout the attribute still has an entry; its result is NWR_ERR_TIMEOUT and its
			// value is null.
			assertTrue(req.getValue("sysDescr", NWRequest.SCOPE_THIS, "0", info));
			assertEquals(NWValue.NWR_ERR_TIMEOUT, info.getResult());
			assertNull(info.getValue());
		}
		finally
		{
			silent.close();
		}
	}

	@Test
	public void trapSentToTheTrapPortReachesItsTargets() throws Exception
	{
		NWSnmpSession trapSession = new NWSnmpSession(s_queue, true);
		// without the trap port the session hands on to the TrapServiceProxy helper instead
		assumeTrue(trapSession.getSnmpSession().isAlive());
		final NWTrapEvent[] received = new NWTrapEvent[1];
		NWTrapEventInterface target = new NWTrapEventInterface()
		{
			public void handleTrapEvent(NWTrapEvent trap)
			{
				synchronized (received)
				{
					received[0] = trap;
					received.notifyAll();
				}
			}
		};
		// Received traps are delivered to target as events on s_queue.
		trapSession.registerForTraps(target, s_queue);

		DRIpAddress local = new DRIpAddress();
		local.setValue("127.0.0.1");
		NWTimeticks ticks = new NWTimeticks();
		NWObjectID[] oids = { new NWObjectID("1.3.6.1.2.1.1.1.0") };
		NWMibVar[] values = { new NWOctetString("link down".getBytes()) };
		NWTrapEvent trap = new NWTrapEvent(null, local, "public", ticks, NWSendTrapReq.SPECIFIC_TRAP,
			null, false, oids, values);
		NWSnmpSession sender = new NWSnmpSession(s_queue, false);
		// The event's target ignores what it gets; the event carries a request built by
		// request(0).
		NWSnmpEvent sent = new NWSnmpEvent(new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent event)
			{
			}
		}, s_queue, request(0), null);
		NWSendTrapReq req = new NWSendTrapReq(sender, sent, local, trap);
		req.doRequest();
		synchronized (received)
		{
			// a bound only so that a lost trap fails the test instead of hanging it
			if (received[0] == null)
				received.wait(60000);
		}
		// Both sessions are closed before the assertions, so a failing assertion cannot leave them
		// open.
		trapSession.getSnmpSession().close();
		sender.getSnmpSession().close();

		assertNotNull("no trap", received[0]);
		assertFalse(received[0].isGeneric());
		assertEquals(NWSendTrapReq.SPECIFIC_TRAP, received[0].getTrapID());
		assertEquals("127.0.0.1", received[0].getSourceAddr().toString());
		// The constant's first character is dropped before comparing, since the received
		// enterprise OID prints without it.
		assertEquals(NWSendTrapReq.ENTERPRISE.substring(1), received[0].getEnterprise().toString());
		assertEquals("1.3.6.1.2.1.1.1.0", received[0].getVarOID(0).toString());
		assertEquals(values[0].toString(), received[0].getVarValue(0).toString());
	}

	private static NWRequest request(int port)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue("127.0.0.1");
		DRIpAddressInfo addressInfo = new DRIpAddressInfo();
		addressInfo.setIpAddress(address);
		Vector addresses = new Vector();
		addresses.addElement(addressInfo);
		DRNodeInfo node = new DRNodeInfo();
		node.setIpAddresses(addresses);
		Vector mibs = new Vector();
		mibs.addElement(s_mib);
		return new NWRequest(mibs, node);
	}

	/**
	 * Runs a get request the way NWNetworkAccess.get does, on a session whose agent port is
	 * port, and waits for the client event.
	 */
	private static void run(NWRequest req, int port) throws InterruptedException
	{
		NWSnmpSession session = new NWSnmpSession(s_queue, false);
		// The request goes to port through this field on the underlying session rather than
		// through the request or the node.
		session.getSnmpSession().remote_port = port;
		final Object[] done = new Object[1];
		NWSnmpEventInterface target = new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent event)
			{
				synchronized (done)
				{
					done[0] = event;
					done.notifyAll();
				}
			}
		};
		// The device request wraps the session and an event that brings the outcome back to
		// target.
		NWDeviceReq devReq = new NWDeviceReq(NWRequest.GET_REQUEST, session,
			new NWSnmpEvent(target, s_queue, req, null));
		// The request records which device request is working on it before that request starts.
		req.setReqInProgress(devReq);
		// doRequest runs on the queue's thread, not the test thread: the CMEvent carries the
		// device request as its data and starts it when executed.
		CMEvent start = new CMEvent(new CMEventInterface()
		{
			public void handleCommand(CMEvent command)
			{
				((NWBaseRequest) command.getData()).doRequest();
			}
		}, s_queue);
		start.setData(devReq);
		start.execute();
		synchronized (done)
		{
			// a bound only so that a lost event fails the test instead of hanging it
			if (done[0] == null)
				done.wait(60000);
		}
		// If no event arrived within the minute, the test fails here rather than reading a
		// half-filled request.
		assertNotNull("no SNMP event", done[0]);
		// Each run closes its own session; the agent and the queue stay up for the next test.
		session.getSnmpSession().close();
	}

	private static String value(NWRequest req, String attribute, String index)
	{
		NWValueInfo info = new NWValueInfo();
		// The assertion message names attribute.index, so a missing entry shows which value was
		// absent.
		assertTrue(attribute + "." + index, req.getValue(attribute, NWRequest.SCOPE_THIS, index, info));
		return info.getValue();
	}
}
