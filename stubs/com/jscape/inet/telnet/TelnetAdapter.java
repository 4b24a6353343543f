// Stand-in for the JScape telnet library's com.jscape.inet.telnet.TelnetAdapter (not served): the
// listener of a Telnet session, with only the callback the project overrides.
package com.jscape.inet.telnet;

/**
 * Receives what a {@link Telnet} session reads. Subclasses override the callbacks they need.
 */
public class TelnetAdapter {

	/**
	 * Called from the session's reader thread with each piece of text received. Does nothing here.
	 */
	public void dataReceived(TelnetDataReceivedEvent event) {
	}
}
