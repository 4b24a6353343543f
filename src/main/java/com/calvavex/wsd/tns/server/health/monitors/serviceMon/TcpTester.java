/*
 * Runs a TCP service check on a pool thread. test queues a DoTCPServiceTest, whose run times
 * doTest with a StopWatch and passes the result to the listener. doTest opens a socket with the
 * configured timeout and lets talkToServer, which subclasses such as SMTPTester override, exchange
 * data. It then drains and closes the connection and turns exceptions into status codes.
 * talkToServer sets m_bTextFound, and doTest reads it to tell a silent server from one that
 * stalled mid-reply.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import com.calvavex.wsd.tns.util.time.StopWatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpTester extends ServiceTester implements ServiceMonConstantsIfc {

    protected static final String UNEXPECTED_EOF = "Unexpected EOF";

    private int m_port;
    private boolean m_bTextFound = false;

    public TcpTester(String host, int port, TesterCallback tcb) {
	setHost(host);
	setPort(port);
	setListener(tcb);
    }


    public void setPort(int port) {
	m_port = port;
    }

    public int getPort() {
	return m_port;
    }

    public boolean isTextFound() {
	return m_bTextFound;
    }

    public void setTextFound(boolean found) {
	m_bTextFound = found;
    }



    public void test() {
	ServiceMonToolkit.getPoolDaemon().addTask(new DoTCPServiceTest(this, getListener()));
    }

    /**
     * Default check: a successful connect alone counts as OK.
     */
    protected ServiceMonResult talkToServer(DataOutputStream send, DataInputStream reply) throws ProtocolException, IOException {
	return new ServiceMonResult(OK);
    }


    protected ServiceMonResult doTest() {
	ServiceMonResult result = null;
	int reason = OK;
	Socket socket = null;

	try {
	    // Reset here so a flag from an earlier run does not affect this run's timeout handling.
	    setTextFound(false);
	    // The constructor connects at once and is not bound by the read timeout set on the next
	    // line.
	    socket = new Socket(getHost(), getPort());
	    socket.setSoTimeout(getTimeout());

	    DataOutputStream send = new DataOutputStream(socket.getOutputStream());
	    DataInputStream reply = new DataInputStream(socket.getInputStream());
	    // If talkToServer throws, result stays null and the reason set in the catch is used at the
	    // end.
	    result = talkToServer(send, reply);


            // ----- Clear all of the remaining data from reply DataInputStream.

            int bytesLeft = reply.available();
            byte[] b = new byte[bytesLeft];
            reply.read(b);

            //Close DataOutputStream & DataInputStream.
            send.close();
            reply.close();

            //Shutdown input & output on socket.
            socket.shutdownInput();
            socket.shutdownOutput();

            //Close socket.
            socket.close();

    }catch (ProtocolException e) {
            reason = PROTOCOL_ERROR;
	} catch (UnknownHostException e) {
	    reason = CONNECTION_ERROR;
	} catch (InterruptedIOException e) {
	    // A read timeout after text arrived means a stalled reply, so PROTOCOL_ERROR; with no text
	    // it is TIMEOUT. SocketTimeoutException is an InterruptedIOException.
	    if (isTextFound()) {
		reason = PROTOCOL_ERROR;
	    } else {
		reason = TIMEOUT;
	    }
	} catch (IOException e) {
	    //Connection refused.
	    reason = CONNECTION_ERROR;
	} finally {
	    // Closes again in case an exception skipped the close above; closing an already closed
	    // socket has no effect.
	    if (socket != null) {
		try {
		    socket.close();
		} catch (IOException e) {
		    // ignore
		}
	    }
	}

	// If talkToServer returned, its result stands even when the cleanup after it threw. Otherwise
	// the status from the catch is used.
	if (result == null) {
	    result = new ServiceMonResult(reason);
	}

	return result;

    }

    /**
     * Runnable queued on the shared pool, holding the listener reference taken when test was
     * called.
     */
    private class DoTCPServiceTest implements Runnable, ServiceMonConstantsIfc {

	private TcpTester m_tester;
	private TesterCallback m_listener;

	public DoTCPServiceTest(TcpTester tester, TesterCallback listener) {
	    m_tester = tester;
	    m_listener = listener;
	}

	public void run() {
	    StopWatch stopWatch = new StopWatch(true);
	    ServiceMonResult result = m_tester.doTest();
	    stopWatch.stop();
	    // Timeouts and failed connects report DEFAULT_TIMEOUT, 10000, whatever timeout was
	    // configured or time spent. Other results report the measured time.
	    if ((result.getResult() == TIMEOUT) || (result.getResult() == CONNECTION_ERROR)) {
		// timeout or connection error
		result.setTimeRequired(DEFAULT_TIMEOUT);
	    } else {
		result.setTimeRequired(stopWatch.getTime());
	    }
	    m_listener.serviceMonTestFinished(result);
	}
    }
}
