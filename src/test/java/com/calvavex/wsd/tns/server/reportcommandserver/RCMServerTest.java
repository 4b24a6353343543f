package com.calvavex.wsd.tns.server.reportcommandserver;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

/**
 * The report command server on its port: report files are served from its folder, while a path
 * leaving the folder, an unknown file or a command with a number that doesn't parse gets the
 * error reply, sent whole.
 */
public class RCMServerTest {

	private static String get(int port, String path) throws Exception {
		Socket s = null;
		// the server thread may still be opening its socket
		for (int i = 0; s == null; i++) {
			try {
				s = new Socket("127.0.0.1", port);
			} catch (java.net.ConnectException e) {
				if (i == 100)
					throw e;
				Thread.sleep(50);
			}
		}
		s.setSoTimeout(30000);
		OutputStream out = s.getOutputStream();
		out.write(("GET /" + path + " HTTP/1.0\r\n\r\n").getBytes("US-ASCII"));
		out.flush();
		InputStream in = s.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1)
			reply.write(c);
		s.close();
		return reply.toString("ISO-8859-1");
	}

	@Test
	public void servesReportFilesAndRefusesOthers() throws Exception {
		new RCMServer().start();
		int port = RCMServer.getRCMPortNumber();

		assertTrue(get(port, "RCMServer.properties").indexOf("RCM_Current_Port=") > 0);
		String refused = get(port, "../reportcommandserver/RCMServer.properties");
		assertEquals(-1, refused.indexOf("RCM_Current_Port="));
		assertTrue(refused, refused.indexOf("unable to process this command") > 0);
		String error = get(port, "nosuchreport.html");
		assertTrue(error.indexOf("unable to process this command") > 0);
		// the page names the product with a "®": its length is counted in bytes, so none is cut off
		String page = error.substring(error.indexOf("\r\n\r\n") + 4);
		assertTrue(error, error.indexOf("Content-length: " + page.length() + "\r\n") > 0);
		assertTrue(page, page.endsWith("</body></html>"));
		// a report link whose numbers don't parse is refused with the error reply too
		assertTrue(get(port, "enable_layer4?switch?cache").indexOf("unable to process this command") > 0);
		assertTrue(get(port, "export_csv?id=0:7&start=first&end=2&mcid=1").indexOf("unable to process this command") > 0);
	}
}
