/*
 * Stand-in for the update server of Live Update (the maker's online services server, which can't
 * be had). It is not that server: a plain HTTP server on this machine that serves what the program
 * fetches under /onlineservices/ from a folder (the rules files and their DTDs under v1/, the files
 * they offer beside them), and the jar of each file selector named in the program's
 * liveupdate/*.update lists, built at start from the program's own selector classes.
 */
package onlineservices;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers GET requests for /onlineservices/NAME: the file NAME of the folder, else the selector
 * jar of that file name, else 404. Each answer carries its Last-Modified date (a file's own, the
 * start time for the jars), which the program compares with its copy of a selector.
 * <p>
 * Usage: <code>java onlineservices.UpdateServer [-p port] folder</code> (port 80 by default); the
 * program is pointed at it with
 * <code>-Dcom.calvavex.wsd.tns.baseapipublic.onlineservices.util.server=127.0.0.1:port</code>.
 */
public class UpdateServer implements HttpHandler
{
	private static final String PREFIX = "/onlineservices/";

	private File m_folder;
	/** jar file name to its bytes */
	private Hashtable m_jars = new Hashtable();
	private long m_started = System.currentTimeMillis();
	private HttpServer m_server;

	/**
	 * Builds the selector jars and starts serving the folder on 127.0.0.1 (port 0: any free port).
	 */
	public UpdateServer(File folder, int port) throws Exception
	{
		m_folder = folder;
		Enumeration lists = UpdateServer.class.getClassLoader().getResources("liveupdate");
		while (lists.hasMoreElements())
		{
			File[] files = new File(((URL)lists.nextElement()).toURI()).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (files[i].getName().endsWith(".update"))
				{
					addSelectorJars(files[i]);
				}
			}
		}
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_server.createContext(PREFIX, this);
		m_server.start();
	}

	/**
	 * For each class named in a list, a jar of the class files of its folder, by their plain names
	 * (the program extracts them into the folder of its own copy).
	 */
	private void addSelectorJars(File list) throws Exception
	{
		BufferedReader in = new BufferedReader(new FileReader(list));
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
			{
				continue;
			}
			URL classFile = UpdateServer.class.getClassLoader().getResource(line.replace('.', '/') + ".class");
			File[] classes = new File(classFile.toURI()).getParentFile().listFiles();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			JarOutputStream jar = new JarOutputStream(bytes);
			for (int i = 0; i < classes.length; i++)
			{
				if (classes[i].getName().endsWith(".class"))
				{
					jar.putNextEntry(new JarEntry(classes[i].getName()));
					jar.write(Files.readAllBytes(classes[i].toPath()));
					jar.closeEntry();
				}
			}
			jar.close();
			m_jars.put(line.substring(line.lastIndexOf('.') + 1) + ".jar", bytes.toByteArray());
		}
		in.close();
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
		File file = new File(m_folder, name);
		byte[] data = null;
		long modified = m_started;
		if (name.indexOf("..") < 0 && file.isFile())
		{
			data = Files.readAllBytes(file.toPath());
			modified = file.lastModified();
		}
		else
		{
			data = (byte[])m_jars.get(file.getName());
		}
		if (data == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(modified)));
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/**
	 * The port it serves on.
	 */
	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	/**
	 * Stops serving; the port is closed at once.
	 */
	public void stop()
	{
		m_server.stop(0);
	}

	public static void main(String[] args) throws Exception
	{
		int port = 80;
		int i = 0;
		if (args.length > 2 && args[0].equals("-p"))
		{
			port = Integer.parseInt(args[1]);
			i = 2;
		}
		UpdateServer server = new UpdateServer(new File(args[i]), port);
		System.out.println("Update server for " + args[i] + " on http://127.0.0.1:" + server.getPort() + PREFIX);
		Thread.currentThread().join();
	}
}
