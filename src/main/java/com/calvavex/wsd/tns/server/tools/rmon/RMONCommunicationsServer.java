package com.calvavex.wsd.tns.server.tools.rmon;

import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.tools.rmon.addresstranslation.RMONAddressTranslator;
import com.calvavex.wsd.tns.server.tools.rmon.help.RMONHelpLauncher;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The RMONCommunicationsServer class is responsible for managing client
 * connections. Whenever a client connects, the RMONCommunicationsServerConnection
 * class is instantiated and a thread is created for it to run in. The only
 * function of this class is to instantiate RMONCommunicationsServerConnection
 * objects and start threads for them in response to client connection attempts.
 *
 */
public class RMONCommunicationsServer implements RMONCommunicationsServerInterface
    {
    private static Logger s_logger = Logger.getLogger(RMONCommunicationsServer.class.getName());
    //
    public static final int PORT_NOT_INITIALISED = -1;
    //
    private Vector m_servicingComponents;
    private int m_maximumClientRequestSize;
    //
    protected int m_localPort = PORT_NOT_INITIALISED;
    protected ServerSocket m_serverSocket;
    //
    CFRef m_ref = new CFRef();

    public RMONCommunicationsServer()
        {
        // The servicing components must exist before the maximum request size is computed from
        // them, and listening starts last, so the size is already set before any client can
        // connect.
        m_servicingComponents = getServicingComponents();
        setMaximumClientRequestSize();
        //
        startListening();
        }



    /**
     * This function determines the size of the largest request that
     * RMONCommunicationsServerConnection will encounter and sets
     * m_maximumClientRequestSize to that value.
     */
    private void setMaximumClientRequestSize()
        {
        // Starts from zero and keeps the largest size any component reports; with an empty
        // component list it stays zero.
        m_maximumClientRequestSize = 0;
        for(int i = 0; i < m_servicingComponents.size(); i++)
            {
            RMONServicingComponentInterface component = (RMONServicingComponentInterface)m_servicingComponents.elementAt(i);
            int componentMaximumClientRequestSize = component.getMaximumClientRequestSize();
            if(componentMaximumClientRequestSize > m_maximumClientRequestSize)
                {
                m_maximumClientRequestSize = componentMaximumClientRequestSize;
                }
            }
        }



    public int getMaximumClientRequestSize()
        {
        return m_maximumClientRequestSize;
        }



    public int getLocalPort()
        {
        return m_localPort;
        }
        
        
        
	/**
	 * Return the wrapper class for this component.
	 */
    public CFComponent getComponent()
        {
        // Every call creates a new wrapper, and all of them share the same m_ref.
        return new RMONCommunicationsServerWrapper(m_ref, this);
        }
        
        
        

    public void zeroRef()
        {
	}
	
	
	
    /**
     * This function accepts a character identifying the servicing component's type.
     * It returns a reference to the servicing component whose type matches the
     * char passed in.
     *
     * @param clientRequestIdentifier   The caller supplied char identifying the
     * servicing component they want returned.
     *
     * @return          A reference to the caller requested servicing compoent,
     * or null if there is no servicing components registered matching the char
     * passed in.
     */
    public RMONServicingComponentInterface getServicingComponentForClientRequestIdentifier(byte clientRequestIdentifier)
        {
        // The first component with a matching identifier wins, so if two share an identifier the
        // earlier one in m_servicingComponents is used.
        RMONServicingComponentInterface servicingComponent = null;
        //
        for(int i = 0; i < m_servicingComponents.size(); i++)
            {
            RMONServicingComponentInterface thisComponent = (RMONServicingComponentInterface)m_servicingComponents.elementAt(i);
            //
            if(thisComponent.getClientRequestIdentifier() == clientRequestIdentifier)
                {
                servicingComponent = thisComponent;
                break;
                }
            }
            
        return servicingComponent;
        }



    /**
     * The only function this function performs is to instantiate
     * a RMONCommunicationsServerConnection object and run it in a separate
     * thread whenever a client connects.
     */
    public void startListening()
        {
        try
            {
            // Port 0 lets the system pick any free port, so clients must learn it through
            // getLocalPort.
            m_serverSocket = new ServerSocket(0);
            }
        catch(IOException ioe)
            {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to start server socket", ioe);
            // On failure m_localPort keeps PORT_NOT_INITIALISED, m_serverSocket stays null and no
            // accept thread is started.
            return;
            }

        m_localPort = m_serverSocket.getLocalPort();
        
        if (s_logger.isEnabledFor(Level.INFO))
            s_logger.log(Level.INFO, "RMONCommunicationsServer listening on port: " + m_localPort);
        
        CMThread RMONCommunicationsThread = new CMThread("RMONCommunicationsThread",
            new CMRunnable()
                {
                public void CMRun()
                    {
                    boolean socketException = false;

                    // Any IOException from accept ends this loop for good, including the one
                    // accept throws when shutdown closes the socket.
                    while(!socketException)
                        {
                        try
                            {
                            Socket clientSocket = m_serverSocket.accept();
                            // Each client gets its own thread, so a slow client does not hold up
                            // the accepting of others.
                            CMThread connectionProcessingThread = new CMThread("RMONCommunicationsServerConnection", new RMONCommunicationsServerConnection(clientSocket));
                            connectionProcessingThread.start();
                            }
                        catch(IOException ioe)
                            {
                            socketException = true;
                            try
                                {
                                m_serverSocket.close();
                                }
                            catch(IOException closeException)
                                {
                                if (s_logger.isEnabledFor(Level.ERROR))
                                    s_logger.log(Level.ERROR, "Error closing server socket");
                                }
                            }
                        }
                    }
                });
        RMONCommunicationsThread.start();
        }



    /**
     * This function instantiates all of the servicing components for the
     * RMON class. These components are responsible for processing RMON
     * requests from clients. These servicing components must be accessed
     * through the RMONServicingComponentInterface in order to abstract
     * this class from the types of requests it may encounter.
     * All currently implemented RMON request types are added to m_servicingComponents.
     * To implement additional request types, simply create a new servicing
     * component class and add it to the vector.
     *
     * @return          The vector of servicing components.
     */
    private Vector getServicingComponents()
        {
        Vector ret = new Vector();

        // The order here decides which component wins when two identifiers are equal.
        ret.add(new RMONAddressTranslator());
        ret.add(new RMONHelpLauncher());

        return ret;
        }

    public void shutdown()
        {
        try
            {
            // Closing the socket makes the blocked accept throw, which stops the accept thread.
            if(m_serverSocket != null)
                {
                m_serverSocket.close();
                }
            }
        catch(IOException ioe)
            {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Exception closing server socket", ioe);
            }
        }
    }
