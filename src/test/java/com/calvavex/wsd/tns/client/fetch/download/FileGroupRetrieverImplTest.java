package com.calvavex.wsd.tns.client.fetch.download;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileGroup;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.LUData;
import com.calvavex.wsd.tns.shelf.registry.Registry;

import onlineservices.UpdateServer;

/**
 * Live Update against the update server stand-in, as the download dialog runs it: the file
 * selectors of the liveupdate lists (their jars fetched from the server) read the rules file and
 * offer the update newer than the installed version, which is then downloaded; with the server
 * stopped the retrieval fails as unreachable. The installed version is set in the registry of a
 * test home.
 */
public class FileGroupRetrieverImplTest implements FileGroupRetrievalListener {

	private static String s_home;
	private static UpdateServer s_server;

	private Boolean m_hasFiles;
	private FileGroupRetrievalException m_failure;

	@BeforeClass
	public static void startServer() throws Exception {
		s_home = System.getProperty("user.home");
		File home = File.createTempFile("liveupdate", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		assertTrue(Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\Network Director\\CurrentVersion")
			.setValue("Version", "5.0"));
		s_server = new UpdateServer(new File("stubs/onlineservices"), 0);
		System.setProperty("com.calvavex.wsd.tns.baseapipublic.onlineservices.util.server",
			"127.0.0.1:" + s_server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		s_server.stop();
		System.setProperty("user.home", s_home);
	}

	// the bounds only end a hang (a retrieval that calls no listener)
	@Test(timeout = 300000)
	public void listsAndDownloadsTheNewerUpdate() throws Exception {
		LUData data = new LUData();
		retrieve(data);
		assertEquals(Boolean.TRUE, m_hasFiles);
		assertEquals(1, data.getFileGroupList().size());
		FileGroup group = (FileGroup) data.getFileGroupList().get(0);
		assertEquals(1, group.size());
		FileSelect update = (FileSelect) group.get(0);
		assertEquals("update51.htm", update.getFileName());
		assertEquals("5.1 ", update.getFileVersion());

		File file = new FileRetriever().retrieveFile(update.getFileLocation(), update.getFileName());
		assertNotNull(file);
		try {
			assertArrayEquals(Files.readAllBytes(new File("stubs/onlineservices/update51.htm").toPath()),
				Files.readAllBytes(file.toPath()));
		} finally {
			file.delete();
		}
	}

	@Test(timeout = 300000)
	public void reportsTheStoppedServerAsUnreachable() throws Exception {
		int port = s_server.getPort();
		s_server.stop();
		try {
			retrieve(new LUData());
			assertNull(m_hasFiles);
			assertEquals(FileGroupRetrievalException.NO_INTERNET_CONNECTION, m_failure.getErrorCode());
		} finally {
			s_server = new UpdateServer(new File("stubs/onlineservices"), port);
		}
	}

	private synchronized void retrieve(LUData data) throws InterruptedException {
		m_hasFiles = null;
		m_failure = null;
		new FileGroupRetrieverImpl(data).getAvailableFileGroupsList(this);
		while (m_hasFiles == null && m_failure == null)
			wait();
	}

	public synchronized void retrievalComplete(boolean hasAvailableFiles) {
		m_hasFiles = Boolean.valueOf(hasAvailableFiles);
		notifyAll();
	}

	public synchronized void retrievalFailed(FileGroupRetrievalException e) {
		m_failure = e;
		notifyAll();
	}

	public synchronized void authenticationRequired() {
		fail("no proxy is used");
	}
}
