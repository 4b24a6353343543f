// Stand-in for the SNMP library's SASClient, the client of the library's applet socket relay
// server: no such server exists for this program, so this stand-in never connects and
// SnmpSession.open(Applet) goes on with a plain UDP socket.
package Snmp;

import java.applet.Applet;
import java.io.IOException;

/**
 * Client of a relay on an applet's host; never connected here.
 */
public class SASClient
{
	public boolean connected = false;
	public byte[] data;
	public String remoteHost;
	public int port;

	public SASClient(Applet applet, boolean debug) throws SnmpException
	{
	}

	public void open(int localPort)
	{
	}

	public void close()
	{
	}

	public void send(String host, int port, byte[] data) throws IOException
	{
		throw new IOException("No applet socket server");
	}

	public void receive() throws IOException, SnmpException
	{
		throw new IOException("No applet socket server");
	}
}
