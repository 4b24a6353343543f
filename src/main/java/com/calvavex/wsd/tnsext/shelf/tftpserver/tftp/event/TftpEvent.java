package com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event;

import java.net.InetAddress;
import java.util.EventObject;

/**
 * An event of the TFTP server. The event ID tells what happened: 1 request received, 2 request
 * being processed (argument: file name), 3 request completed, 4 error in a request (argument: the
 * message), 5 size of the file being sent (argument: bytes), 6 transfer progress (argument: bytes
 * transferred so far), 9 server socket error, 10 server started, 11 server stopped. The type is
 * 100 for a read, 101 for a write and 105 for anything else. Server events carry no address.
 */
public class TftpEvent extends EventObject
{
    private int m_eventID;
    private int m_type;
    private InetAddress m_address;
    private String m_arg;

    /**
     * Creates an event.
     *
     * @param source the server thread that sends the event
     * @param eventID what happened
     * @param type the kind of request
     * @param address the client, or null for a server event
     * @param arg the argument of the event, or null
     */
    public TftpEvent(Object source, int eventID, int type, InetAddress address, String arg)
    {
        super(source);
        m_eventID = eventID;
        m_type = type;
        m_address = address;
        m_arg = arg;
    }

    public int getEventID()
    {
        return m_eventID;
    }

    public int getType()
    {
        return m_type;
    }

    public InetAddress getAddress()
    {
        return m_address;
    }

    public String getArg()
    {
        return m_arg;
    }
}
