// Stand-in for the JScape telnet library's com.jscape.inet.telnet.Telnet (not served): a telnet
// client session with only the members the project calls, handing on to commons-net's TelnetClient,
// which does the protocol work (option negotiation, escaping).
package com.jscape.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * A telnet session to a host's port 23. What the host sends is read on a thread of the session
 * and handed to the listeners as {@link TelnetDataReceivedEvent}s.
 */
public class Telnet {

	private static final int TELNET_PORT = 23;

	private String             m_hostname;
	private int                m_timeout;
	private boolean            m_debug;
	private Vector             m_listeners = new Vector();
	private TelnetClient       m_client;
	private TelnetOutputStream m_output;

	public Telnet(String hostname) {
		m_hostname = hostname;
	}

	public String getHostname() {
		return m_hostname;
	}

	/**
	 * Sets how long, in milliseconds, connect() waits for the host; 0 waits without limit.
	 */
	public void setTimeout(int timeout) {
		m_timeout = timeout;
	}

	/**
	 * When set, what the host sends is also copied to standard output.
	 */
	public void setDebug(boolean debug) {
		m_debug = debug;
	}

	public void addTelnetListener(TelnetAdapter listener) {
		m_listeners.addElement(listener);
	}

	/**
	 * Opens the session and starts reading from the host.
	 */
	public void connect() throws TelnetException {
		m_client = new TelnetClient();
		m_client.setConnectTimeout(m_timeout);
		try {
			m_client.connect(m_hostname, TELNET_PORT);
		}
		catch (IOException e) {
			throw new TelnetException(e.getMessage());
		}
		m_output = new TelnetOutputStream(m_client.getOutputStream());
		final InputStream in = m_client.getInputStream();
		Thread reader = new Thread("Telnet " + m_hostname) {
			public void run() {
				byte [] buffer = new byte [1024];
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						fireDataReceived(new String(buffer, 0, len, "ISO-8859-1"));
					}
				}
				catch (IOException e) {
					// the session was closed
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Closes the session, if it is open.
	 */
	public void disconnect() throws IOException {
		if (m_client != null && m_client.isConnected()) {
			m_client.disconnect();
		}
	}

	/**
	 * Returns the stream to the host, a {@link TelnetOutputStream}.
	 */
	public OutputStream getOutputStream() throws IOException {
		if (m_client == null || !m_client.isConnected()) {
			throw new IOException("Not connected to " + m_hostname);
		}
		return m_output;
	}

	private void fireDataReceived(String data) {
		if (m_debug) {
			System.out.print(data);
		}
		TelnetDataReceivedEvent event = new TelnetDataReceivedEvent(this, data);
		for (int i = 0; i < m_listeners.size(); i++) {
			((TelnetAdapter) m_listeners.elementAt(i)).dataReceived(event);
		}
	}
}
