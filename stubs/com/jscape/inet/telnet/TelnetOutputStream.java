// Stand-in for the JScape telnet library's com.jscape.inet.telnet.TelnetOutputStream (not served):
// the output of a Telnet session, with only the members the project calls.
package com.jscape.inet.telnet;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends text to the remote host of a {@link Telnet} session.
 */
public class TelnetOutputStream extends FilterOutputStream {

	public TelnetOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Sends the line, one byte a character, ended with the telnet end of line (CR LF), at once.
	 */
	public void println(String line) throws IOException {
		write((line + "\r\n").getBytes("ISO-8859-1"));
		flush();
	}
}
