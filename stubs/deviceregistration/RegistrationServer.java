/*
 * Stand-in for the maker's device registration server, which can't be had. It is not that server:
 * a plain HTTP server on this machine that takes the registration form the program posts
 * (com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationWebCommunication), writes it to a
 * file and answers with the status texts the program reads.
 */
package deviceregistration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Takes each POST: a form of name=value pairs joined by &amp; (the program's own escapes of +, &amp;,
 * = and \ undone, + a space), which must end with endOfStream=yes and hold the contact fields the
 * registration wizard asks for and a part number. It writes the pairs, one a line, to the file
 * registration-N.txt of the folder and answers "OK: File written"; a form without its end answers
 * "E6: Request Cancelled", one without a required field "E1: Req Field Missing", and a file that
 * can't be written "E3: Unable to Open Output File".
 * <p>
 * Usage: <code>java deviceregistration.RegistrationServer [-p port] [address] folder</code> (port 80
 * and address 127.0.0.1 by default); the program is pointed at it with
 * <code>-Dcom.calvavex.wsd.tns.server.deviceregistration.url=http://address:port/deviceregistration</code>.
 */
public class RegistrationServer implements HttpHandler
{
	private static final String[] REQUIRED = { "userFirstName", "userLastName", "userCompany", "userEmail",
		"userPhoneCountry", "userPhoneArea", "userPhoneNumber", "userAddress", "userTown", "userState",
		"userZipCode", "3C" };

	private File m_folder;
	private int m_count = 0;
	private HttpServer m_server;

	/**
	 * Starts taking forms on the address and port (port 0: any free port).
	 */
	public RegistrationServer(String address, int port, File folder) throws IOException
	{
		m_folder = folder;
		m_server = HttpServer.create(new InetSocketAddress(address, port), 0);
		m_server.createContext("/", this);
		m_server.start();
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	public void stop()
	{
		m_server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			body.write(buffer, 0, n);
		}
		String answer = store(body.toString("ISO-8859-1"));
		byte[] bytes = answer.getBytes("ISO-8859-1");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Checks and writes one form; returns the answer.
	 */
	private synchronized String store(String form)
	{
		String[] pairs = form.split("&");
		StringBuffer lines = new StringBuffer();
		boolean ended = false;
		String given = " ";
		for (int i = 0; i < pairs.length; i++)
		{
			int equals = pairs[i].indexOf('=');
			String name = equals < 0 ? pairs[i] : pairs[i].substring(0, equals);
			String value = equals < 0 ? "" : decode(pairs[i].substring(equals + 1));
			ended = name.equals("endOfStream") && value.equals("yes");
			if (value.length() > 0)
			{
				given += name + " ";
			}
			lines.append(name).append('=').append(value).append('\n');
		}
		if (!ended)
		{
			return "E6: Request Cancelled";
		}
		for (int i = 0; i < REQUIRED.length; i++)
		{
			if (given.indexOf(" " + REQUIRED[i] + " ") < 0)
			{
				return "E1: Req Field Missing";
			}
		}
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(new File(m_folder, "registration-" + (++m_count) + ".txt")));
			out.print(lines);
			out.close();
			if (out.checkError())
			{
				return "E3: Unable to Open Output File";
			}
		}
		catch (IOException e)
		{
			return "E3: Unable to Open Output File";
		}
		return "OK: File written";
	}

	/**
	 * Undoes the program's escapes of a value.
	 */
	private static String decode(String value)
	{
		return value.replace('+', ' ').replace("3NS_PLUS", "+").replace("3NS_AND", "&").replace("3NS_EQUALS", "=")
			.replace("\\\\", "\\");
	}

	public static void main(String[] args) throws Exception
	{
		int port = 80;
		int i = 0;
		if (args.length > 1 && args[0].equals("-p"))
		{
			port = Integer.parseInt(args[1]);
			i = 2;
		}
		String address = args.length - i > 1 ? args[i++] : "127.0.0.1";
		File folder = new File(args[i]);
		folder.mkdirs();
		new RegistrationServer(address, port, folder);
		System.out.println("Registration server on " + address + ":" + port + ", forms written to " + folder);
	}
}
