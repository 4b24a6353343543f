/*
 * Base for a single service check. It holds host, listener and timeout, and each subclass
 * implements test to start the check and report through the listener. The timeout starts at
 * DEFAULT_TIMEOUT, 10000, which TcpTester passes to Socket.setSoTimeout as milliseconds.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

public abstract class ServiceTester {

    protected static final  int DEFAULT_TIMEOUT = 10000;

    private TesterCallback m_listener;
    private int m_timeOut = DEFAULT_TIMEOUT;
    private String m_host;

    public abstract void test();

    public int getTimeout() {
	return m_timeOut;
    }

    public String getHost() {
	return m_host;
    }

    public TesterCallback getListener() {
	return m_listener;
    }

    public void setTimeout(int timeOut) {
	m_timeOut = timeOut;
    }

    public void setHost(String host) {
	m_host = host;
    }


    public void setListener(TesterCallback listener) {
	m_listener = listener;
    }

}
