/*
 * Runs the new, save, save as, close and open commands against a temporary map file and checks
 * each result code. After a reopen, it also checks that the map content matches what was saved.
 * Each command gets this object as its event handler: handleServerEvent stores the event and wakes
 * nextEvent, which waits for it and clears the slot. Each test therefore calls nextEvent once
 * after every command, in order. Between commands the database is filled directly through the
 * component factory, and describe flattens it to sorted text so that two states compare as
 * strings.
 */
package com.calvavex.wsd.tns.server.commands.database.control;

import static org.junit.Assert.*;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New, save, close and open of the map database file through the database control commands, run
 * on the server's system queue as the client runs them.
 */
public class DatabaseControlTest implements ServerEventHandler {

	/**
	 * Name under which the component factory hands out the database access object that the tests
	 * fill and read.
	 */
	private static final String DB = "com.calvavex.wsd.tns.server.database.DBDatabaseAccess";

	private File m_file;
	/**
	 * Holds the last event a command sent. handleServerEvent sets it and nextEvent takes it and
	 * resets it to null, both synchronized on this object.
	 */
	private ServerEvent m_event;

	/**
	 * Started once for the class, because every test here runs its commands on the server.
	 */
	@BeforeClass
	public static void startServer() {
		// The server as the program starts it, whose system queue runs the commands
		DiscoveryClient.startServer();
	}

	@Before
	public void setUp() throws Exception {
		// Each test gets its own file path, so a map saved by one test is never opened by another.
		// tearDown removes the file.
		m_file = File.createTempFile("map", ".map");
	}

	@After
	public void tearDown() {
		m_file.delete();
	}

	@Test
	public void savedMapOpensAgainEqual() throws Exception {
		new DatabaseNewDBSrvCommand().newDatabase(m_file.getPath(), this);
		assertEquals(ServerCmdResult.SUCCESS, nextEvent().m_result.getResultCode());

		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
			CFComponentFactory.getComponentFactory().getComponent(DB, false);
		DRSubmapID base = db.getBaseSubmapID();
		DRSubmapInfo floorInfo = new DRSubmapInfo();
		floorInfo.setName("Floor 2");
		DRSubmapID floor = (DRSubmapID)db.createMapItem(floorInfo);
		assertTrue(db.addMapItemToSubmap(floor, base));
		DRNodeID core = addNode(db, "core", base);
		DRNodeID edge = addNode(db, "edge", floor);
		DRNodeID printer = addNode(db, "printer", floor);
		// One link is user-added and one is not. describe records isUserAdded, so both flag values
		// must survive the save and reopen.
		assertNotNull(db.linkItems(core, null, edge, null, true));
		assertNotNull(db.linkItems(edge, null, printer, null, false));
		// Snapshot taken before saving and compared with the reopened database.
		String saved = describe(db);

		new DatabaseSaveDBSrvCommand().saveDatabase(this);
		assertEquals(ServerCmdResult.SUCCESS, nextEvent().m_result.getResultCode());
		new DatabaseCloseDBSrvCommand().closeDatabase(this);
		assertEquals(ServerCmdResult.SUCCESS, nextEvent().m_result.getResultCode());
		// The node list is empty after close, so an equal description after open must come from
		// the file.
		assertTrue(db.getAllNodeInfos().isEmpty());

		new DatabaseOpenDBSrvCommand().openDatabase(m_file.getPath(), this);
		// Open reports its own code, OPEN_DB_SUCCESS, not ServerCmdResult.SUCCESS.
		assertEquals(DatabaseControlResultCode.OPEN_DB_SUCCESS, nextEvent().m_result.getResultCode());
		assertEquals(saved, describe(db));
	}

	@Test
	public void savedCloudKeepsItsFamily() throws Exception {
		new DatabaseNewDBSrvCommand().newDatabase(m_file.getPath(), this);
		assertEquals(ServerCmdResult.SUCCESS, nextEvent().m_result.getResultCode());
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
			CFComponentFactory.getComponentFactory().getComponent(DB, false);
		// ifType 23 (PPP) is in an ordinary WAN family, whose code is not one of its members
		DRIfTypeFamily wan = DRIfTypeFamily.getFamilyForIfType(23);
		DRCloudInfo cloud = new DRCloudInfo();
		cloud.setFamily(wan);
		DRCloudID id = db.createCloudWithInitialSubmap(cloud, db.getBaseSubmapID());
		assertNotNull(id);

		new DatabaseSaveDBSrvCommand().saveDatabase(this);
		assertEquals(ServerCmdResult.SUCCESS, nextEvent().m_result.getResultCode());
		new DatabaseCloseDBSrvCommand().closeDatabase(this);
		assertEquals(ServerCmdResult.SUCCESS, nextEvent().m_result.getResultCode());
		new DatabaseOpenDBSrvCommand().openDatabase(m_file.getPath(), this);
		assertEquals(DatabaseControlResultCode.OPEN_DB_SUCCESS, nextEvent().m_result.getResultCode());

		// The cloud is looked up by the ID made before saving, so the ID must resolve the same way
		// after the reopen.
		DRIfTypeFamily opened = db.getCloudInfo(id).getFamily();
		assertEquals(wan.getName(), opened.getName());
		assertTrue(opened.isWANFamily());
	}

	@Test
	public void failedSaveAndOpenReportTheirErrors() throws Exception {
		new DatabaseNewDBSrvCommand().newDatabase(m_file.getPath(), this);
		assertEquals(ServerCmdResult.SUCCESS, nextEvent().m_result.getResultCode());
		// The ".dir" folder is never created, so save as has no directory to write into and must
		// fail.
		File inMissingDirectory = new File(m_file.getPath() + ".dir", "map.map");
		new DatabaseSaveDBSrvCommand().saveDatabaseAs(inMissingDirectory.getPath(), this);
		ServerEvent saved = nextEvent();
		// Save as is expected to answer with its own event class, DatabaseSaveAsDBEvent, carrying
		// FAIL.
		assertTrue(saved instanceof DatabaseSaveAsDBEvent);
		assertEquals(ServerCmdResult.FAIL, saved.m_result.getResultCode());

		// With the file gone, open must report OPEN_DB_FILE_IO_ERROR. tearDown's later delete then
		// just returns false.
		m_file.delete();
		new DatabaseOpenDBSrvCommand().openDatabase(m_file.getPath(), this);
		assertEquals(DatabaseControlResultCode.OPEN_DB_FILE_IO_ERROR, nextEvent().m_result.getResultCode());
	}

	/**
	 * The command calls this when it finishes. notifyAll wakes nextEvent, which waits on the same
	 * monitor.
	 */
	public synchronized void handleServerEvent(ServerEvent e) {
		m_event = e;
		notifyAll();
	}

	/**
	 * Waits for the event that the command just started sends back.
	 */
	private synchronized ServerEvent nextEvent() throws InterruptedException {
		// Waits at most 600 rounds of 100 ms, about a minute. wait releases the lock so
		// handleServerEvent can enter, and an early wakeup just loops again.
		for (int i = 0; i < 600 && m_event == null; i++) {
			wait(100);
		}
		ServerEvent e = m_event;
		// An event that arrives before the wait starts is still kept in the slot. Clearing it here
		// means each event is read exactly once.
		m_event = null;
		assertNotNull("no event from the command", e);
		return e;
	}

	private static DRNodeID addNode(DBDatabaseAccessInterface db, String name, DRSubmapID submap) {
		DRNodeInfo info = new DRNodeInfo();
		info.setName(name);
		DRNodeID id = (DRNodeID)db.createMapItem(info);
		assertTrue(db.addMapItemToSubmap(id, submap));
		return id;
	}

	/**
	 * The nodes, submaps and links of the map, one sorted line each.
	 */
	private static String describe(DBDatabaseAccessInterface db) {
		// The TreeSet sorts the lines, so the text does not depend on the order the database
		// returns items in. Lines starting "link" come before "node", and "node" before "submap".
		TreeSet lines = new TreeSet();
		for (Iterator i = db.getAllNodeInfos().iterator(); i.hasNext(); ) {
			DRNodeInfo node = (DRNodeInfo)i.next();
			lines.add("node " + ids(node.getId()) + " " + node.getName() + " on " + ids(db.getSubmapMembership((DRMapItemID)node.getId())));
		}
		for (Iterator i = db.getSubmaps().iterator(); i.hasNext(); ) {
			DRSubmapInfo submap = (DRSubmapInfo)i.next();
			lines.add("submap " + ids(submap.getId()) + " " + submap.getName() + " holds " + ids(db.getMapItemsOnSubmap((DRSubmapID)submap.getId())));
		}
		for (Iterator i = db.getAllLinkInfos().iterator(); i.hasNext(); ) {
			DRLinkInfo link = (DRLinkInfo)i.next();
			DRConnectionInfo c1 = link.getConnection1(), c2 = link.getConnection2();
			// The user-added flag ends each link line, so the true and false links above are told
			// apart.
			lines.add("link " + ids(link.getId()) + " " + ids(c1.getMapItemID()) + "-" + ids(c2.getMapItemID()) + " " + link.isUserAdded());
		}
		return lines.toString();
	}

	/**
	 * A single ID becomes its toIDString and null becomes "-". A Vector is turned, by recursion,
	 * into a sorted bracketed list, so a submap holding items b and a prints as "[a, b]" in either
	 * Vector order.
	 */
	private static String ids(Object idOrIds) {
		if (idOrIds instanceof Vector) {
			TreeSet ids = new TreeSet();
			for (Iterator i = ((Vector)idOrIds).iterator(); i.hasNext(); ) {
				ids.add(ids(i.next()));
			}
			return ids.toString();
		}
		// Any other non-null value is cast to DRItemID and throws ClassCastException if it is some
		// other type.
		return idOrIds == null ? "-" : ((DRItemID)idOrIds).toIDString();
	}
}
