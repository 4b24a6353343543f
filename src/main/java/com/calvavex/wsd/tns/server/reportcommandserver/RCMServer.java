/*
 * A thread that loads optional properties from RCMServer.properties, then tries to bind a server
 * socket on the configured port, falling back through up to 15 alternate port keys. Once bound, it
 * accepts connections in a loop and starts an RCMServerConnection thread for each one. When a
 * fallback port succeeds, that port is written back to the properties file as RCM_Current_Port. If
 * no port can be bound, or accept later fails, it shows a warning dialog naming the application.
 */
package com.calvavex.wsd.tns.server.reportcommandserver;

import com.calvavex.wsd.tns.client.map.client.BTClient;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.JOptionPane;

public class RCMServer extends Thread
{
    /**
     * Used whenever a port property is absent, unparsable or zero.
     */
    private static final int DEFAULT_PORT = 21700;

    private ServerSocket m_serversocket;
    private int m_port;
    private Properties m_props = new Properties();

    public RCMServer()
    {
        super(BaseThreadGroup.getInstance(), "Report Command Server");
        try
        {
            // An IOException while opening or loading leaves the properties empty, so every port
            // lookup falls back to DEFAULT_PORT.
            BufferedInputStream bis = new BufferedInputStream(FileFind.findInputStream("/com/calvavex/wsd/tns/server/reportcommandserver/RCMServer.properties"));
            try
            {
                m_props.load(bis);
            }
            finally
            {
                bis.close();
            }
        }
        catch (IOException f)
        {
            // if there's no file no need to report failure
        }
    }

    /**
     * Static so that HistoricalLoggingHandler can build URLs without a server instance. It reads
     * through the resource handler for this class name, and only a missing key falls back to the
     * default; a non-numeric value throws NumberFormatException out of this method.
     */
    protected static int getRCMPortNumber()
    {
        try
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler(RCMServer.class.getName());
            return Integer.parseInt(rb.getString("RCM_Current_Port"));
        }
        catch (MissingResourceException mre)
        {
            return DEFAULT_PORT;
        }
    }

    /**
     * For example, " 21701 " trims to 21701, while an absent key, "abc" or "0" all give
     * defaultPort.
     */
    private int getPortNumber(String propKey, int defaultPort)
    {
        int portNumber = 0;

        String strVal = null;

        if (m_props != null)
        {
            strVal = m_props.getProperty(propKey);
        }

        if (strVal != null)
        {
            try
            {
                strVal = strVal.trim();
                portNumber = Integer.parseInt(strVal);
            }
            catch (NumberFormatException nfe)
            {
                // Don't do anything - just get out of here.
            }
        }

        if (portNumber == 0)
        {
            portNumber = defaultPort;
        }

        return portNumber;
    }

    public void run()
    {
        boolean createdSocket = false;
        int currentPort = 0;

        final String propertyKey = "RCM_Current_Port";

        m_port = getPortNumber(propertyKey, DEFAULT_PORT);

        try
        {
            // Remembers the first port tried so the fallback loop does not retry it.
            currentPort = m_port;
            m_serversocket = new ServerSocket(m_port);
            createdSocket = true;
        }
        catch (IOException e)
        {
            // fail to create the socket, try another one.
        }
        catch (Exception e)
        {
            // fail to create the socket, try another one.
        }

        int i = 0;

        // Tries keys RCM_Port0 to RCM_Port14 in order. A missing key resolves to 21700, which is
        // skipped if it equals currentPort. For example, with 21700 busy and RCM_Port0 absent,
        // RCM_Port0 is skipped, and an RCM_Port1 of 21705 is tried next.
        while (!createdSocket && i < 15)
        {
            final String newPropertyKey = "RCM_Port" + Integer.toString(i);
            m_port = getPortNumber(newPropertyKey, DEFAULT_PORT);

            if (m_port != currentPort)
            {
                try
                {
                    m_serversocket = new ServerSocket(m_port);
                    // Set before the file save, so any exception while saving is swallowed and the
                    // bound socket is still used.
                    createdSocket = true;

                    if (m_props != null)
                    {
                        // Stores the working port under the primary key, so the next start tries
                        // it first and getRCMPortNumber can report it.
                        m_props.setProperty(propertyKey, Integer.toString(m_port));

                        File propertiesFile = FileFind.findFile("/com/calvavex/wsd/tns/server/reportcommandserver/RCMServer.properties");
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(propertiesFile));

                        try
                        {
                            m_props.store(bos, "Report Command Server Properties File");
                            bos.flush();
                        }
                        finally
                        {
                            bos.close();
                        }
                    }
                }
                catch (IOException e)
                {
                    // fail to create the socket, try another one.
                }
                catch (Exception e)
                {
                    // fail to create the socket, try another one.
                }
            }
            i++;
        }

        Socket s;

        // If no socket was bound, the body does nothing and the loop ends at once. Otherwise each
        // accepted socket gets its own thread, named after the socket, and the loop ends only when
        // accept throws and the server socket is closed.
        do
        {
            if (createdSocket)
            {
                try
                {
                    s = m_serversocket.accept();
                    RCMServerConnection sc = new RCMServerConnection(s.toString(), s);
                    sc.start();
                }
                catch (IOException e)
                {
                    try
                    {
                        m_serversocket.close();
                        createdSocket = false;
                    }
                    catch (IOException fc)
                    {
                        createdSocket = false;
                    }
                }
            }
        }
        while (createdSocket);

        if (!createdSocket)
        {
            String errorString = "";

            if (m_props != null)
            {
                // ERROR_MESSAGE may override the pattern; its {0} is filled with the application
                // name.
                errorString = m_props.getProperty("ERROR_MESSAGE", "{0}: unable to start the report command server.");
            }

            Object[] params = {SISystemInfo.getSystemInfo().getAppName(0)};
            errorString = MessageFormat.format(errorString, params);

            // Problem creating the socket, notify the user in a dialog box.
            OptionPane optionPane = new OptionPane();

            optionPane.showMessageDialog(BTClient.getFactory().getActiveFrame(), errorString, JOptionPane.WARNING_MESSAGE);
        }
    }

    public static void main(String[] argv)
    {
        // Logging is initialized before the server thread starts so that startup messages are
        // captured.
        LoggingConfigurator.getInstance().initialiseLogging();
        RCMServer s = new RCMServer();
        s.start();
    }
}
