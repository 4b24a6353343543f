/*
 * Runs a ping check for one host by handing host, listener and timeout to one PingClient shared by
 * every PingTester. The result arrives later through the listener.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PingTester extends ServiceTester implements ServiceMonConstantsIfc {

    private static Logger s_logger = Logger.getLogger(PingTester.class.getName());

    private static PingClient s_pingClient = new PingClient();

    public PingTester(String host, TesterCallback pcb) {
	setHost(host);
	setListener(pcb);
    }

    public void test() {
	try {
	    s_pingClient.sendPing(getHost(), getListener(), getTimeout());
	} catch (Error e) {
	    if (s_logger.isEnabledFor(Level.DEBUG)) { s_logger.log(Level.DEBUG, "ping failed!", e);}
	    getListener().serviceMonTestFinished(new ServiceMonResult(CONNECTION_ERROR));
	}
    }

}
