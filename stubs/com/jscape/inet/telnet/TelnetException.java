// Stand-in for the JScape telnet library's com.jscape.inet.telnet.TelnetException (not served).
package com.jscape.inet.telnet;

/**
 * A telnet session could not be opened.
 */
public class TelnetException extends Exception {

	public TelnetException(String message) {
		super(message);
	}
}
