/*
 * Manual driver. main loads a device name from the DevicesAndPorts bundle and starts one ping test
 * with a 5000 timeout and a logging TcpCB. receivedResponse exits the JVM once the response count
 * reaches N_TESTS.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import org.apache.log4j.Logger;


public class Test {

    private static Logger s_logger = Logger.getLogger(Test.class.getName());

    private static final int N_TESTS = 48;

    private static int m_nResponses = 0;

    public static void main(String[] args) {
	ResourceHandler bundle = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.server.health.monitors.serviceMon.DevicesAndPorts" );

	// Ping
	PingTester ping1 = new PingTester(bundle.getString("PING_DEVICE"), new TcpCB("Ping 1 - to Working Device"));
	ping1.setTimeout(5000);
	ping1.test();

    }

    /**
     * System.exit(0) runs only when the count equals exactly 48.
     */
    public static void receivedResponse() {
        m_nResponses++;
	if (m_nResponses == N_TESTS) {
	    System.exit(0);
	}
    }


}
