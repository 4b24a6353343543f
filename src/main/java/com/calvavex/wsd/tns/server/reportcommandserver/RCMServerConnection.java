/*
 * Serves one accepted socket on its own thread. It reads the first request line up to CR, and for
 * an HTTP GET it either dispatches "command?params" to a handler registered under that command or
 * sends a file found under REL_PATH with minimal HTTP/1.0 headers. Handlers receive this
 * connection and call generateReply, which writes an HTML page built from resource patterns and
 * closes the socket. Anything left unhandled, including non-GET lines, gets the
 * UnableToProcessCommand page. The static initializer fills the extension-to-MIME table, loads
 * resources and has WebcacheHandler and HistoricalLoggingHandler register their commands.
 */
package com.calvavex.wsd.tns.server.reportcommandserver;

import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RCMServerConnection extends Thread implements RCMServerConsts
{
    private static Logger s_logger = Logger.getLogger(RCMServerConnection.class);
    /**
     * Maps command name to handler Class and is shared by every connection thread; s_types maps a
     * file extension to its MIME type.
     */
    private static Hashtable s_handlers = new Hashtable();
    private static Hashtable s_types = new Hashtable();
    private static ResourceHandler s_rb;

    private static final int BUF_SIZE = 2048;

    private Socket m_socket;
    private byte[] m_buf;

    /**
     * Runs once, before any connection is built, so handlers are registered before the first
     * request is parsed.
     */
    static
    {
        init();
    }

    public RCMServerConnection(String name, Socket socket)
    {
        super(name);
        m_socket = socket;
    }

    public void run()
    {
        // The buffer is created per connection and is used only when streaming file contents.
        m_buf = new byte[BUF_SIZE];
        try
        {
            handleRequest(m_socket);
        }
        catch (IOException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Error in handleRequest", e);
            }
        }
    }

    /**
     * Register a handler for the given report command
     *
     * @param handler the class that will do the handling
     * @param command the command to deal with (without the separator)
     */
    public static void registerCommand(Class handler, String command)
    {
        // A class that does not implement RCMHandler is ignored without notice, and registering
        // the same command again replaces the earlier class.
        if (RCMHandler.class.isAssignableFrom(handler))
        {
            s_handlers.put(command, handler);
        }
    }

    private void handleRequest(Socket s) throws IOException
    {
        InputStream in = s.getInputStream();
        String request = getRawRequest(in);
        if (request == null)    // connection closed before a complete request line
        {
            s.close();
            return;
        }

        boolean tryFileRequest = false;
        boolean handledOK = false;

        if (request.startsWith("GET ")) // it is an HTTP GET request
        {
            tryFileRequest = true;
            // For example, "GET /export_csv?id=1 HTTP/1.0" skips the slash (ind 5) and cuts at the
            // next space, giving "export_csv?id=1"; "GET /index.html HTTP/1.0" gives "index.html".
            int ind = (request.length() > 4 && request.charAt(4) == '/') ? 5 : 4;
            int end = request.indexOf(' ', ind);
            if (end == -1)
            {
                end = request.length();
            }
            request = request.substring(ind, end);
            // The command is the text before the first '?', and the parameters are everything
            // after it.
            ind = request.indexOf(SEPARATOR);
            if (ind != -1)
            {
                String command = request.substring(0, ind).trim();
                if (command.endsWith("%20"))  // strip an encoded trailing space
                {
                    command = command.substring(0, command.length() - 3);
                }
                RCMHandler handler = getHandler(command);
                if (handler != null)
                {
                    tryFileRequest = false;
                    String parameters = request.substring(ind + 1);

                    // A handler that returns false gets the generic error page.
                    handledOK = handler.handleRequest(this, command, parameters);
                }
            }
        }

        // Reached when there was no '?' or no handler, so the whole path, query included, is
        // treated as a file name.
        if (tryFileRequest)
        {
            handledOK = handleFileRequest(request);
        }

        if (!handledOK)
        {
            generateError();
        }
    }

    private boolean handleFileRequest(String request)
    {
        return sendFile(request);
    }

    private RCMHandler getHandler(String command)
    {
        // A new instance is made per request. A construction failure is logged and returns null,
        // so the request then falls back to file serving.
        Class c = (Class) s_handlers.get(command);
        try
        {
            if (c == null)
            {
                return null;
            }
            return (RCMHandler) c.newInstance();
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.error("Construction error in handler for command " + command, e);
            }
        }
        return null;
    }

    private void generateError()
    {
        generateReply(null,
                      SISystemInfo.getSystemInfo().formatFullAppName(getString("UnableToProcessCommand")));
    }

    /**
     * Send the contents of a file across the currently connected socket
     *
     * @param file the filename
     * @return true if no error occurred, false otherwise
     */
    private boolean sendFile(String file)
    {
        boolean ret;
        // An empty path, or any path containing "..", is refused and leads to the error page.
        if (file.length() == 0 || file.indexOf("..") != -1)   // refuse paths leaving the served directory
        {
            ret = false;
        }
        else
        {
            // Resolved relative to REL_PATH; a null result means not found, which also leads to
            // the error page.
            File sendFile = FileFind.findFile(REL_PATH + file);
            ret = sendFile != null;
            if (ret)
            {
                try
                {
                    m_socket.setSoTimeout(TIMEOUT);
                    m_socket.setTcpNoDelay(true);
                    PrintStream socketOut = new PrintStream(m_socket.getOutputStream());
                    generateMIMEHeaders(sendFile, socketOut);
                    sendFileContents(sendFile, socketOut);
                    socketOut.close();
                    m_socket.close();
                }
                catch (IOException e)
                {
                    ret = false;
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.error("Error sending file " + sendFile, e);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Closes the socket on success and on write failure, so it must be called at most once per
     * connection. A null title becomes the application name, and the HTML_Body pattern receives
     * the message as {0} and the application name as {1}.
     */
    protected void generateReply(String title, String message)
    {
        try
        {
            // A failure here is only logged; the reply is still attempted.
            m_socket.setSoTimeout(TIMEOUT);
            m_socket.setTcpNoDelay(true);
        }
        catch (SocketException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.error("Error setting socket options in generateReply", e);
            }
        }

        try
        {
            PrintStream socketOut = new PrintStream(m_socket.getOutputStream());

            if (title == null)
            {
                title = SISystemInfo.getSystemInfo().getAppName(1);
            }

            String head = MessageFormat.format(getString("HTML_Head"), title);
            String tail = getString("HTML_Tail");

            message = MessageFormat.format(getString("HTML_Body"), message,
                                           SISystemInfo.getSystemInfo().getAppName(1));
            // Content-length is taken from these exact bytes, so the header matches what is
            // written.
            byte[] page = (head + message + tail).getBytes();
            generateMIMEHeaders(page.length,
                                new Date().getTime(),
                                "text/html",
                                socketOut);
            // Each header line already ends with CRLF; this extra CRLF closes the header block
            // before the body.
            socketOut.write(EOL);
            socketOut.write(page);
            socketOut.close();
            m_socket.close();
        }
        catch (IOException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.error("Error sending reply", e);
            }
            try
            {
                m_socket.close();
            }
            catch (IOException closeError)
            {
                // nothing more can be done with this connection
            }
        }
    }

    /**
     * Generate HTML HEAD/header information
     *
     * @param target the file to generate the information for
     * @param out    the socket to write to
     * @throws IOException if an error occurred
     */
    private void generateMIMEHeaders(File target, PrintStream out) throws IOException
    {
        // Length and last-modified time come from the file, and the type comes from its extension.
        generateMIMEHeaders(target.length(), target.lastModified(), getType(target), out);
    }

    /**
     * Writes only the header lines; the caller must write the blank EOL line before sending the
     * body.
     */
    private void generateMIMEHeaders(long length, long modifiedTime, String type, PrintStream out) throws IOException
    {
        out.print("HTTP/1.0 200 OK");
        out.write(EOL);
        out.print("Server: 3NS Report Command Server");
        out.write(EOL);
        out.print("Date: " + new Date());
        out.write(EOL);
        out.print("Content-length: " + length);
        out.write(EOL);
        out.print("Last Modified: " + new Date(modifiedTime));
        out.write(EOL);
        out.print("Content-type: ");
        out.print(type);
        out.write(EOL);
    }

    /**
     * Get the MIME type of a file
     *
     * @param target the filename to return the MIME type for
     * @return the required MIME type for the target
     */
    private static String getType(File target)
    {
        // Only the text after the last dot counts, and matching is case-sensitive. For example,
        // "logo.jpg" gives image/jpeg, while "logo.JPG", "readme" and unknown extensions give
        // content/unknown.
        int ind = target.getName().lastIndexOf('.');
        String ext = (ind == -1) ? "" : target.getName().substring(ind + 1);
        if (s_types.containsKey(ext))
        {
            return (String) s_types.get(ext);
        }

        return "content/unknown";
    }

    /**
     * Send the file contents accross the currently connected socket
     *
     * @param target the file to send
     * @param out    the socket to send the data accross
     * @throws IOException if an error occurred
     */
    private void sendFileContents(File target, PrintStream out) throws IOException
    {
        // This blank line ends the headers written just before.
        out.write(EOL);
        InputStream input = new FileInputStream(target);
        try
        {
            int read;
            // Copies in chunks of up to 2048 bytes until read signals end of file.
            while ((read = input.read(m_buf)) > 0)
            {
                out.write(m_buf, 0, read);
            }
        }
        finally
        {
            input.close();
        }
    }

    /**
     * Reads one byte at a time until CR, without consuming the LF. It returns null if the stream
     * ends first, even after partial input, and throws once 2048 bytes arrive without a CR; run
     * then logs that exception.
     */
    private String getRawRequest(InputStream in) throws IOException
    {
        byte[] localbuf = new byte[RCMServerConnection.BUF_SIZE];
        int pos = 0;
        int read;
        while (true)
        {
            switch (read = in.read())
            {
                case -1:
                    return null;
                case '\r':
                    return new String(localbuf, 0, pos);
                default:
                    if (pos >= localbuf.length)
                    {
                        throw new IOException("Request line exceeds " + localbuf.length + " bytes");
                    }
                    localbuf[pos++] = (byte) read;
                    break;
            }
        }
    }

    private static String getString(String key)
    {
        return s_rb.getString(key);
    }

    private static void init()
    {
        s_types.put("", "content/unknown");
        s_types.put("gif", "image/gif");
        s_types.put("jpg", "image/jpeg");
        s_types.put("jpeg", "image/jpeg");
        s_types.put("htm", "text/html");
        s_types.put("html", "text/html");

        // s_rb must be set here before getString is used by any reply.
        s_rb = ResourceHandler.getResourceHandler(RCMServerConnection.class.getName());

        // Registration must come after s_rb is set, because the registering classes may build
        // replies that need these resources.
        WebcacheHandler.registerCommands();
        HistoricalLoggingHandler.registerCommands();
    }

}
