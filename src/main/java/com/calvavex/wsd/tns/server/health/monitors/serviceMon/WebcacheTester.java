/*
 * Probes a web cache over TCP by sending an HTTP HEAD request for one path and reading the reply
 * until a line reports 200 OK. The base TcpTester supplies the host, port and callback and calls
 * talkToServer with the connection streams. Without explicit values the port defaults to 8083 and
 * the path to /synthetic.txt.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ProtocolException;

public class WebcacheTester extends TcpTester implements ServiceMonConstantsIfc {

	private String m_pageToGrab;

	private String m_httpGetRequest;

	public WebcacheTester(String host, TesterCallback cb) {
		this(host, 8083, cb);
	}

	public WebcacheTester(String host, int port, TesterCallback cb) {
		this(host, port, "/synthetic.txt", cb);
	}

	public WebcacheTester(String host, int port, String url, TesterCallback cb) {

		super(host, port, cb);

		m_pageToGrab = url;
		// The request is built once per tester and reused on every probe. It sends an empty Host
		// header and asks the server to close the connection afterwards.
		m_httpGetRequest = "HEAD " + m_pageToGrab
				+ " HTTP/1.1\r\nHost: \r\nConnection: close\r\n\r\n";
	}

	protected ServiceMonResult talkToServer(DataOutputStream send,
			DataInputStream reply) throws ProtocolException, IOException {
		String inStr;
		// The writer flushes on println, so the request goes out before the reply is read.
		PrintWriter pw = new PrintWriter(send, true);
		pw.println(m_httpGetRequest);

		BufferedReader reader = new BufferedReader(new InputStreamReader(reply));

		inStr = "";

		boolean goodResponse = false;

		// Any line containing 200 OK counts, not just the status line. A reply that never contains
		// it is read to the end of the stream, which raises ProtocolException.
		do {
			inStr = reader.readLine();

			if (inStr == null)
				throw new ProtocolException("Unexpected EOF");

			// Upper-casing makes the match on 200 OK case-insensitive.
			inStr = inStr.toUpperCase();

			/*
			 * if the test is to have the service return a 200 OK then we
			 * already know if the search string has been found. It's found if
			 * we're here!
			 */

			setTextFound(true);

			if (inStr.indexOf("200 OK") != -1)
				goodResponse = true;

		} while (!goodResponse);

		return new ServiceMonResult(OK);
	}

	public String toString() {
		return super.toString() + "\n Webcache HTTP Specific:"
				+ "\n URL tested:" + m_pageToGrab;
	}
}
