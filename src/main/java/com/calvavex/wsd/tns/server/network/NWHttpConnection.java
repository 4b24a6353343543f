package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.util.Base64;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Downloads a page from a device's web server. Each download runs as an NWHttpDownloadEvent on
 * a queue of its own, and the result reaches the client as an NWHttpEvent on the system queue.
 * The response data holds the whole HTTP response, status line included. Error codes: 0 success,
 * 1 unknown, 2 file not found, 3 connection refused, 4 timeout, 5 incomplete page.
 */
public class NWHttpConnection implements NWHttpDownloadEventInterface
{
    private static Logger s_logger = Logger.getLogger(NWHttpConnection.class.getName());

    public static final int HTTP_OK = 0;
    public static final int HTTP_UNKNOWN_ERROR = 1;
    public static final int HTTP_FILE_NOT_FOUND = 2;
    public static final int HTTP_CONNECTION_REFUSED = 3;
    public static final int HTTP_TIMEOUT = 4;
    public static final int HTTP_INCOMPLETE_PAGE = 5;

    private static final int HTTP_PORT = 80;

    /**
     * Starts a download.
     *
     * @param host the device's address
     * @param file the path, optionally followed by the protocol and extra header lines
     * @param user the user name, or "" for none
     * @param password the password
     * @param script data posted to the page, or null for a GET
     * @param timeout the timeout in milliseconds
     * @param retries the number of further tries after a timeout or refused connection
     * @param client receives the NWHttpEvent
     * @param clientData handed back on the event
     * @return true if the download was started
     */
    public boolean downloadData(String host, String file, String user, String password,
        String script, int timeout, int retries, NWHttpEventInterface client, Object clientData)
    {
        URL url;
        try
        {
            url = new URL("http", host, HTTP_PORT, file);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "NWHttpConnection: bad address " + host, e);
            return false;
        }
        String authentication = null;
        if (user != null && user.length() > 0)
        {
            authentication = Base64.getEncoder().encodeToString(
                (user + ":" + (password == null ? "" : password)).getBytes());
        }
        CMCommandQueue queue = new CMCommandQueue("NWHttpConnection " + host);
        new NWHttpDownloadEvent(this, queue, url, authentication, script, timeout, retries,
            client, clientData).execute();
        return true;
    }

    /**
     * Starts a download from a node, with the node's HTTP user and its inherited timeout and
     * retries.
     */
    public boolean downloadData(DRNodeInfo nodeInfo, String file, String script,
        NWHttpEventInterface client, Object clientData)
    {
        String user = "";
        String password = "";
        DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
        if (mgmtInfo != null && mgmtInfo.getHttpUser() != null)
        {
            user = mgmtInfo.getHttpUser();
            password = mgmtInfo.getHttpPassword();
        }
        InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance()
            .getDeviceRetryTimeoutValue(nodeInfo.getIpAddressAt(0), true);
        return downloadData(nodeInfo.getIpAddressAt(0).toString(), file, user, password, script,
            retryTimeout.getHttpTelnetTimeout(), retryTimeout.getHttpTelnetRetries(), client,
            clientData);
    }

    /**
     * Runs on the download's own queue: fetches the page, stops the queue and sends the result.
     */
    public void handleDownloadDataEvent(NWHttpDownloadEvent event)
    {
        int errorCode = HTTP_UNKNOWN_ERROR;
        String response = null;
        for (int attempt = 0; attempt <= Math.max(0, event.getRetries()); attempt++)
        {
            try
            {
                response = fetch(event);
                errorCode = HTTP_OK;
                int eol = response.indexOf('\r');
                String statusLine = (eol == -1) ? response : response.substring(0, eol);
                if (statusLine.indexOf(" 404") != -1)
                {
                    errorCode = HTTP_FILE_NOT_FOUND;
                }
                break;
            }
            catch (ConnectException e)
            {
                errorCode = HTTP_CONNECTION_REFUSED;
            }
            catch (InterruptedIOException e)
            {
                errorCode = HTTP_TIMEOUT;
            }
            catch (FileNotFoundException e)
            {
                errorCode = HTTP_FILE_NOT_FOUND;
                break;
            }
            catch (Exception e)
            {
                errorCode = HTTP_INCOMPLETE_PAGE;
                break;
            }
        }
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "NWHttpConnection: " + event.getUrl() + " gave " + errorCode);
        ((CMCommandQueue) Thread.currentThread()).stopCommandQueue();
        new NWHttpEvent(event.getClient(), event.getData(), response, errorCode).execute();
    }

    /**
     * Sends the request and reads the response until the server closes the connection.
     */
    private String fetch(NWHttpDownloadEvent event) throws Exception
    {
        URL url = event.getUrl();
        String file = url.getFile();
        String script = event.getScript();
        boolean post = (script != null && script.length() > 0);
        StringBuffer request = new StringBuffer(post ? "POST " : "GET ");
        request.append(file);
        if (file.indexOf(" HTTP/") == -1)
        {
            request.append(" HTTP/1.0\r\nHost: ").append(url.getHost());
        }
        request.append("\r\n");
        if (event.getAuthentication() != null)
        {
            request.append("Authorization: Basic ").append(event.getAuthentication()).append("\r\n");
        }
        if (post)
        {
            request.append("Content-Length: ").append(script.getBytes().length).append("\r\n\r\n");
            request.append(script);
        }
        else
        {
            request.append("\r\n");
        }

        Socket socket = new Socket();
        try
        {
            socket.connect(new java.net.InetSocketAddress(url.getHost(), url.getPort()),
                event.getTimeout());
            socket.setSoTimeout(event.getTimeout());
            OutputStream out = socket.getOutputStream();
            out.write(request.toString().getBytes());
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                data.write(buffer, 0, count);
            }
            return data.toString();
        }
        finally
        {
            socket.close();
        }
    }
}
