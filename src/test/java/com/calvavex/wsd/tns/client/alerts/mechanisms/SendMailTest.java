/*
 * Runs a minimal SMTP server on a loopback port in a second thread, sends one message through
 * SendMail and compares the body lines it collected. The server answers 220 on connect, 354 to
 * DATA, and 250 to other commands and to the lone "." that ends the data. It skips header lines up
 * to the first blank line and strips one leading dot from each body line, undoing SMTP
 * dot-stuffing.
 */
package com.calvavex.wsd.tns.client.alerts.mechanisms;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A mail alert's message reaches a mail server on this machine whole, a line of a single dot
 * included.
 */
public class SendMailTest
{
	@Test
	public void bodyWithDotLineArrivesWhole() throws Exception
	{
		// Port 0 picks a free port, which is passed to SendMail at 342; a backlog of 1 is enough
		// for the single connection.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The Vector is filled on the server thread and read here after join at 345, so all adds
		// are visible before the assertion.
		final Vector body = new Vector();
		Thread smtp = new Thread()
		{
			public void run()
			{
				try
				{
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					out.print("220 ready\r\n");
					out.flush();
					boolean data = false;
					boolean headers = false;
					String line;
					while ((line = in.readLine()) != null)
					{
						// Only an unstuffed lone dot ends the data, so the body's own "." line
						// must arrive as ".." to be kept.
						if (data && line.equals("."))
						{
							data = false;
							out.print("250 queued\r\n");
						}
						else if (data)
						{
							// The first blank line after DATA ends the headers; only the lines
							// after it are collected.
							if (!headers)
								body.add(line.startsWith(".") ? line.substring(1) : line);
							else if (line.length() == 0)
								headers = false;
						}
						else if (line.equals("DATA"))
						{
							// Both flags are set: the lines that follow are message data, starting
							// with headers.
							data = headers = true;
							out.print("354 go on\r\n");
						}
						else
							out.print("250 ok\r\n");
						out.flush();
					}
					s.close();
				}
				catch (Exception e)
				{
				}
			}
		};
		smtp.start();
		SendMail mail = new SendMail("127.0.0.1", server.getLocalPort());
		mail.sendmsg("nm@example.org", "admin@example.org", "", "Alert", "Line one\n.\n.Line two");
		mail.close();
		// Waits for the server thread to leave its read loop, so the body is complete.
		smtp.join();
		server.close();
		// For "Line one\n.\n.Line two", the server expects "..", "..Line two" on the wire, which
		// unstuff back to ".", ".Line two".
		assertEquals("[Line one, ., .Line two]", body.toString());
	}
}
