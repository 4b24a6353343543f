/*
 * Holds one test outcome: a status code from ServiceMonConstantsIfc, a comment, a response time
 * and a service flag. The constructors default to OK, an empty comment, time 0 and flag 0, and
 * testers set the time afterwards.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

public class ServiceMonResult implements ServiceMonConstantsIfc {

    /**
     * Stays 0 unless a tester sets it; PingClient sets it only for OK replies.
     */
    private long m_timeRequired = 0L;
    private int m_result;
    private String m_comment;
    private int m_serviceFlag;

    public ServiceMonResult() {
	this(OK, "");
    }

    public ServiceMonResult(int result) {
	this(result, "");
    }

    public ServiceMonResult(int result, String comment) {
	m_result = result;
	m_comment = comment;
	m_serviceFlag = 0;
    }

    public long getTimeRequired() {
	return m_timeRequired;
    }

    public int getResult() {
	return m_result;
    }

    public String getComment() {
	return m_comment;
    }
    public int getServiceFlag() {
	return m_serviceFlag ;
    }
    public void setTimeRequired(long time) {
	m_timeRequired = time;
    }
    public void setResult(int result) {
	m_result = result;
    }
    public void setComment(String comment) {
	m_comment = comment;
    }

    public void setServiceFlag(int flag) {
	m_serviceFlag = flag;
    }
}
