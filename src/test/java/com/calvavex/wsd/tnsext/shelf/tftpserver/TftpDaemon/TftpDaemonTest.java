/*
 * Starts a TftpDaemon on a free loopback port over a new temporary folder before each test, and
 * stops it after. Each test drives it with the commons-net TFTPClient or raw UDP packets, then
 * checks the files, the TFTP error codes and the events. The test itself is the daemon's listener,
 * and each event is stored in m_events as "ID:argument". Writes are refused until
 * setAllowWrite(true), so the tests that write turn it on first.
 */
package com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

/**
 * The TFTP daemon serving a directory over UDP on 127.0.0.1: reads and writes with their events,
 * the refusals and errors, netascii, the retransmission of an unacknowledged block and a restart
 * on the same port right after a stop.
 */
public class TftpDaemonTest implements TftpEventListener {

	private InetAddress m_host;
	private int m_port;
	private File m_dir;
	private TftpDaemon m_daemon;
	/**
	 * Vector is synchronized, so events can be added while a test is reading the list.
	 */
	private Vector m_events = new Vector();

	/**
	 * getsFileInBlocksAndReportsProgress expects an event at 512 bytes and another at 1024, one
	 * per block.
	 */
	public int tftpTransferEventFrequency() {
		return 1;
	}

	public void tftpMessage(TftpEvent te) {
		m_events.add(te.getEventID() + ":" + te.getArg());
	}

	@Before
	public void startDaemon() throws Exception {
		m_host = InetAddress.getByName("127.0.0.1");
		// Binding port 0 lets the system pick a free port, and the socket is closed at once so the
		// daemon can bind that port.
		DatagramSocket free = new DatagramSocket(0, m_host);
		m_port = free.getLocalPort();
		free.close();
		// The temporary file is made only for its unique name, then replaced by a folder of that
		// name.
		m_dir = File.createTempFile("tftpboot", "");
		m_dir.delete();
		m_dir.mkdir();

		m_daemon = new TftpDaemon(m_port);
		m_daemon.setDirectory(m_dir.getPath());
		m_daemon.setTimeout(300);
		m_daemon.setNumRetries(2);
		m_daemon.addListener(this);
		m_daemon.startServer();
		assertTrue(m_daemon.isRunning());
	}

	@After
	public void stopDaemon() {
		m_daemon.stopServer();
		File[] files = m_dir.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		m_dir.delete();
	}

	private byte[] data(int length) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++)
			data[i] = (byte)(i * 7);
		return data;
	}

	private void write(String name, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(m_dir, name));
		out.write(data);
		out.close();
	}

	private byte[] read(String name) throws IOException {
		// Uses the daemon's own base path, so it reads the file where the daemon wrote it. The
		// buffer is sized to the file's length.
		File file = new File(m_daemon.getBasePath() + name);
		byte[] data = new byte[(int)file.length()];
		FileInputStream in = new FileInputStream(file);
		in.read(data);
		in.close();
		return data;
	}

	private byte[] get(String name) throws IOException {
		TFTPClient client = new TFTPClient();
		client.open();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			client.receiveFile(name, TFTP.BINARY_MODE, out, m_host, m_port);
			return out.toByteArray();
		} finally {
			client.close();
		}
	}

	private void put(String name, int mode, byte[] data) throws IOException {
		TFTPClient client = new TFTPClient();
		client.open();
		try {
			client.sendFile(name, mode, new ByteArrayInputStream(data), m_host, m_port);
		} finally {
			client.close();
		}
	}

	/** Events of a transfer may come just after the client is done with it. */
	private void waitFor(String event) throws InterruptedException {
		// Waits at most 50 × 100 ms, which is five seconds. On failure the message lists every
		// event recorded.
		for (int i = 0; i < 50 && !m_events.contains(event); i++)
			Thread.sleep(100);
		assertTrue(m_events.toString(), m_events.contains(event));
	}

	@Test
	public void getsFileInBlocksAndReportsProgress() throws Exception {
		// two full blocks, so the transfer ends with an empty block
		write("agent.bin", data(1024));
		assertArrayEquals(data(1024), get("agent.bin"));
		waitFor("2:agent.bin");
		waitFor("5:1024");
		waitFor("6:512");
		waitFor("6:1024");
		waitFor("3:agent.bin");
	}

	@Test
	public void putsFile() throws Exception {
		m_daemon.setAllowWrite(true);
		put("config.bin", TFTP.BINARY_MODE, data(700));
		assertArrayEquals(data(700), read("config.bin"));
		waitFor("3:config.bin");
	}

	@Test
	public void restartsOnItsPortRightAfterStop() throws Exception {
		// as the server window does when its options are accepted
		write("agent.bin", data(10));
		// m_daemon is reassigned on each of the 20 cycles, so stopDaemon stops the last one. That
		// daemon has no listener, timeout or write permission set.
		for (int i = 0; i < 20; i++) {
			assertArrayEquals(data(10), get("agent.bin"));
			m_daemon.stopServer();
			m_daemon = new TftpDaemon(m_port);
			m_daemon.setDirectory(m_dir.getPath());
			m_daemon.startServer();
			assertTrue("restart " + i, m_daemon.isRunning());
		}
	}

	@Test
	public void netasciiLineEndsBecomeLocal() throws Exception {
		m_daemon.setAllowWrite(true);
		// In ASCII mode the client sends each line end as CR LF, and the stored file must hold the
		// bare LF again.
		put("config.txt", TFTP.ASCII_MODE, "a\nb\n".getBytes());
		assertEquals("a\nb\n", new String(read("config.txt")));
	}

	@Test
	public void missingFileGivesFileNotFound() throws Exception {
		try {
			get("none.bin");
			fail("no error received");
		} catch (IOException e) {
			// TFTP error code 1 means File not found.
			assertTrue(e.getMessage(), e.getMessage().indexOf("Error code 1") != -1);
		}
		waitFor("4:File not found");
	}

	@Test
	public void refusesWritesOverwritesAndFilesOutsideDirectory() throws Exception {
		write("old.bin", data(10));
		try {
			// Writes are still off, so the request gets error code 2, access violation.
			put("old.bin", TFTP.BINARY_MODE, data(20));
			fail("write allowed");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("Error code 2") != -1);
		}
		m_daemon.setAllowWrite(true);
		try {
			// With writes on, an existing file is still kept: the request gets error code 6, file
			// already exists, and the old content stays.
			put("old.bin", TFTP.BINARY_MODE, data(20));
			fail("overwrite allowed");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("Error code 6") != -1);
		}
		assertArrayEquals(data(10), read("old.bin"));
		try {
			get("../" + m_dir.getName() + "x");
			fail("file outside the directory served");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("Error code 2") != -1);
		}
	}

	@Test
	public void resendsUnacknowledgedBlockUntilClientAborts() throws Exception {
		write("agent.bin", data(600));
		DatagramSocket client = new DatagramSocket(0, m_host);
		// The receive timeout keeps a lost packet from hanging the test.
		client.setSoTimeout(5000);
		try {
			// A raw read request: opcode 1, then the file name and the mode, each ended by a zero
			// byte. With 600 bytes, the first block is a full 512.
			byte[] rrq = "\0\1agent.bin\0octet\0".getBytes();
			client.send(new DatagramPacket(rrq, rrq.length, m_host, m_port));
			DatagramPacket first = new DatagramPacket(new byte[516], 516);
			client.receive(first);
			DatagramPacket again = new DatagramPacket(new byte[516], 516);
			// No ACK is sent, so this packet must be the resent block. It is 516 bytes (a 4-byte
			// header and 512 data bytes), opcode 3 (DATA), block 1, from the same port.
			client.receive(again);
			assertEquals(516, again.getLength());
			assertEquals(3, again.getData()[1]);
			assertEquals(1, again.getData()[3]);
			assertEquals(first.getPort(), again.getPort());

			// An ERROR packet (opcode 5, code 0, message "stop") sent to the transfer port ends
			// the transfer, and the daemon reports the message.
			byte[] error = "\0\5\0\0stop\0".getBytes();
			client.send(new DatagramPacket(error, error.length, m_host, again.getPort()));
		} finally {
			client.close();
		}
		waitFor("4:Transfer aborted by the client: stop");
	}
}
