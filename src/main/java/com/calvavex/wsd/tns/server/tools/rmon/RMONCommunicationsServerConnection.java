/*
 * Serves one accepted RMON client socket on its own thread. The constructor looks up the
 * communications server through the component factory. CMRun then reads chunks into a buffer sized
 * to the largest request any servicing component reports. It uses the first byte of each chunk to
 * pick a servicing component, passes that component the remaining bytes, and writes back any
 * non-null reply. The loop ends on end of stream or an IOException, and the socket is closed in
 * both cases.
 */
package com.calvavex.wsd.tns.server.tools.rmon;

import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The RMONCommunicationsServerConnection class is responsible for servicing
 * requests sent by an RMON client over a single client socket.
 *
 */
public class RMONCommunicationsServerConnection implements CMRunnable
    {
    private static Logger s_logger = Logger.getLogger(RMONCommunicationsServerConnection.class.getName());
    //
    private static final int CLIENT_REQUEST_IDENTIFIER_INDEX = 0;
    /**
     * The identifier takes one byte at index 0, so the payload length is the read length minus
     * one; for example, a read of 8 bytes leaves 7, which is exactly the translation level plus
     * six MAC bytes that the address translator expects.
     */
    private static final int CLIENT_REQUEST_IDENTIFIER_LENGTH = 1;
    //
    protected Socket m_clientSocket;
    /**
     * Looked up by NAME from the component factory in the constructor; it is left unset when no
     * factory is available.
     */
    protected RMONCommunicationsServerInterface m_communicationsServer;


    /**
     * Created by the server's accept loop once for each accepted socket, before the connection's
     * thread starts.
     */
    RMONCommunicationsServerConnection(Socket clientSocket)
        {
        m_clientSocket = clientSocket;
        //
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        if(cf != null)
            m_communicationsServer = (RMONCommunicationsServerInterface)cf.getComponent(RMONCommunicationsServerInterface.NAME, false);
        else
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to retrieve component factory");
        }


    /**
     * This method continuously polls the socket for data until either
     * an EOF is encountered or an exception is thrown.
     */
    public void CMRun()
        {
        boolean exceptionThrown = false;
        boolean EOFEncountered = false;
        // Allocated once and reused for every read, so any single read fills at most the largest
        // size reported across the servicing components.
        byte[] clientRequestBuffer = new byte[m_communicationsServer.getMaximumClientRequestSize()];

        while(!exceptionThrown && !EOFEncountered)
            {
            try
                {
                // Each read is handled as one whole request; read blocks until bytes arrive and
                // returns -1 at end of stream.
                int clientRequestLength = m_clientSocket.getInputStream().read(clientRequestBuffer);

                if(clientRequestLength != -1)
                    {
                    byte clientRequestType = clientRequestBuffer[CLIENT_REQUEST_IDENTIFIER_INDEX];
                    // The address translator answers to identifier 1; an unmatched identifier is
                    // logged and the loop goes back to reading.
                    RMONServicingComponentInterface servicingComponent = m_communicationsServer.getServicingComponentForClientRequestIdentifier(clientRequestType);
                    if(servicingComponent != null)
                        {
                        int strippedClientRequestLength = clientRequestLength - CLIENT_REQUEST_IDENTIFIER_LENGTH;
                        // A fresh array of the exact payload length keeps the component from
                        // seeing stale bytes left in the shared buffer by an earlier, longer read.
                        byte[] strippedClientRequestBuffer = new byte[strippedClientRequestLength];
                        //
                        System.arraycopy(clientRequestBuffer, CLIENT_REQUEST_IDENTIFIER_LENGTH, strippedClientRequestBuffer, 0, strippedClientRequestLength);
                        //
                        byte[] clientResponse = servicingComponent.processClientRequest(strippedClientRequestBuffer);
                        
                        // A null reply means the component has nothing to send back.
                        if(clientResponse != null)
                            m_clientSocket.getOutputStream().write(clientResponse);
                        }
                    else
                        if (s_logger.isEnabledFor(Level.ERROR))
                            s_logger.log(Level.ERROR, "Unrecognized RMON client request");
                    }
                else
                    {
                    if (s_logger.isEnabledFor(Level.INFO))
                        s_logger.log(Level.INFO, "SocketInputStream.read() returned EOF");
                    this.closeClientSocket();
                    EOFEncountered = true;
                    }
                }
            catch(IOException ioe)
                {
                // An IOException from either the read or the write ends this connection.
                this.closeClientSocket();
                exceptionThrown = true;
                }
            }
        }



    /**
     * Close failures are only logged, because the connection is ending anyway.
     */
    private void closeClientSocket()
        {
        try
            {
            m_clientSocket.close();
            }
        catch(IOException closeException)
            {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error closing socket", closeException);
            }
        }
    }
