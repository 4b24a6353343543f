/*
 * Test callback that logs each finished result at DEBUG with its label and response time, then
 * counts it through Test.receivedResponse.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class TcpCB implements TesterCallback, ServiceMonConstantsIfc {
    private static Logger s_logger = Logger.getLogger(TcpCB.class.getName());

    /**
     * Label put at the start of every log line.
     */
    String m_text;

    public TcpCB(String text) {
	m_text = text;
    }

    /**
     * OK, TIMEOUT, CONNECTION_ERROR and PROTOCOL_ERROR log and then count. SERVICE_ERROR and any
     * unknown status end in the thrown Error, so receivedResponse is not reached for them.
     */
    public void serviceMonTestFinished(ServiceMonResult result) {
	int status = result.getResult();
	long responseTime = result.getTimeRequired();
	switch (status) {
	case OK:
	    s_logger.log(Level.DEBUG, new StringBuffer().append(m_text).append(": Ok: Response time = ").append(responseTime).toString());
	    break;
	case TIMEOUT:
	    s_logger.log(Level.DEBUG, new StringBuffer().append(m_text).append(": Timeout: Response time = ").append(responseTime).toString());
	    break;
	case CONNECTION_ERROR:
	    s_logger.log(Level.DEBUG, new StringBuffer().append(m_text).append(": Connection error: Response time = ").append(responseTime).toString());
	    break;
	case PROTOCOL_ERROR:
	    s_logger.log(Level.DEBUG, new StringBuffer().append(m_text).append(": Protocol error: Response time = ").append(responseTime).toString());
	    break;
	case SERVICE_ERROR:
	    s_logger.log(Level.DEBUG, new StringBuffer().append(m_text).append(": Service Error - response time = ").append(responseTime).toString());
	    // Deliberately falls through to the default case.
	default:
	    throw new Error(new StringBuffer().append("Unexpected test status value (").append(status).append(")").toString());
	}
	Test.receivedResponse();
    }

}
