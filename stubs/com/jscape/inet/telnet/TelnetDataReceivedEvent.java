// Stand-in for the JScape telnet library's com.jscape.inet.telnet.TelnetDataReceivedEvent (not
// served): only the members the project calls.
package com.jscape.inet.telnet;

import java.util.EventObject;

/**
 * Text received from the remote host, handed to the session's listeners.
 */
public class TelnetDataReceivedEvent extends EventObject {

	private String m_data;

	public TelnetDataReceivedEvent(Telnet source, String data) {
		super(source);
		m_data = data;
	}

	/**
	 * Returns the text received, one character a byte.
	 */
	public String getData() {
		return m_data;
	}
}
