package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

/**
 * Checks an NFS server with an RPC null-procedure call over TCP.
 */
public class NFSTester extends TcpTester
		implements ServiceMonConstantsIfc {

    /**
    * Uses the standard NFS port 2049.
    */
    public NFSTester(String host, TesterCallback cb) {
        this(host, 2049, cb);
    }


    public NFSTester(String host, int port, TesterCallback cb) {
        super(host, port, cb);
    }


    /**
    * Sends an ONC RPC call to the NFS program and checks that the reply
    * is an accepted reply.
    * @throws ProtocolException if the remote server closes the connection or
    * 	does not answer with an accepted RPC reply
    * @throws IOException if the connection fails.
    */

    protected ServiceMonResult talkToServer(DataOutputStream send, DataInputStream reply)
    		throws ProtocolException, IOException {

        //record marker: last fragment, 40 bytes
        send.writeInt(0x80000028);
        //transaction ID
        send.writeInt(0);
        //message type: call
        send.writeInt(0);
        //RPC version
        send.writeInt(2);
        //NFS program number
        send.writeInt(100003);
        //program version
        send.writeInt(2);
        //procedure 0 (null procedure)
        send.writeInt(0);
        //credentials: flavour none, length 0
        send.writeInt(0);
        send.writeInt(0);
        //verifier: flavour none, length 0
        send.writeInt(0);
        send.writeInt(0);

        // The 40 bytes in the record marker are the ten 4-byte words after it; adding a field
        // means changing the marker.
        try {
        // Both values are read only to move past them.
        int fragHeader = reply.readInt();//record marker, ignored
        int xid = reply.readInt();//transaction ID, ignored
        int type = reply.readInt();

        // Message type 1 is a reply; anything else fails.
        if (type != 1) {
            //Want 1 - reply
            throw new ProtocolException();
        }

        //reply stat
        int replyStatus = reply.readInt();

        // Passing needs only reply status 0, accepted; later fields of the reply are left unread.
        if (replyStatus != 0) {
            //Want 0 - accepted
            throw new ProtocolException();
        }

    } catch (EOFException e) {
    // A connection closed mid-reply becomes a ProtocolException, like a wrong answer.
    throw new ProtocolException("Unexpected EOF");
    }

        return new ServiceMonResult(OK);
    }

}
