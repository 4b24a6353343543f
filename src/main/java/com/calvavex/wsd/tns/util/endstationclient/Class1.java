/*
 * Drives a manual end-station poll from a small command table. The constructor starts the
 * controller, queues an InitialiseEvent and calls testEndStation directly. Whichever call to
 * testEndStation runs first only fetches the end-station component and returns; the next call
 * walks m_test, turning each RANGE or SUBNET row into a span of addresses and polling every
 * address in it. Replies come back through handleEndStationEvent, which only logs them.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Class1 implements ESEndStationEventInterface {
    private static Logger s_logger =
        Logger.getLogger(Class1.class.getName());
    
    private static final String RANGE = "RANGE";
    private static final String SUBNET = "SUBNET";
    private static final String REPEAT = "REPEAT";
    private static final String SLEEP = "SLEEP";
    private static final String EXIT = "EXIT";
    /**
     * Each row is a command name followed by its arguments: RANGE start end, SUBNET address mask,
     * REPEAT count, SLEEP milliseconds, or EXIT.
     */
    private String[][] m_test = { {SUBNET, "203.0.113.0", "255.255.255.128"} };

    private CMCommandQueue m_queue;
    /**
     * Null until the first testEndStation call fetches it from the component factory, and that
     * call then returns without polling.
     */
    private ESEndStationInterface m_esIF;

    public static void main(String[] args) {
        final LoggingConfigurator lc = LoggingConfigurator.getInstance();
        lc.initialiseLogging();

        // All the work happens in the constructor.
        Class1 tester = new Class1();
    }

    public Class1() {
        CRController cr = CRController.getController();
        cr.startup();
        m_queue = cr.getSystemQueue();
        // With the direct call below, testEndStation runs twice: the first run only fetches the
        // component and the second does the polling.
        InitialiseEvent event = new InitialiseEvent(m_queue);
        event.execute();

        this.testEndStation();
    }

    public void testEndStation() {
        if (m_esIF == null) {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            m_esIF = (ESEndStationInterface)cf.getComponent(
                            "com.calvavex.wsd.tns.util.endstationclient.ESEndStation", false);
                            
             return;
        }

        try {
            CMCommandQueue.sleep(3000L);
        } catch (Exception e) {
        }

        // These objects are reused across rows, so each SUBNET or RANGE row overwrites the
        // previous span.
        DRIpAddress startAddress = new DRIpAddress();
        DRIpAddress endAddress = new DRIpAddress();
        DRIpAddress subnetAddress = new DRIpAddress();
        DRIpAddress subnetMask = new DRIpAddress();
        DRIpAddress temp = new DRIpAddress();
        for (int i=0; i<m_test.length; i++) {
            if (m_test[i][0].equals(RANGE)) {
                startAddress.setValue(m_test[i][1]);
                endAddress.setValue(m_test[i][2]);
            } else if (m_test[i][0].equals(SUBNET)) {
                subnetAddress.setValue(m_test[i][1]);
                subnetMask.setValue(m_test[i][2]);
                temp.setAsInt(subnetAddress.getAsInt());
                temp.normalise(subnetMask);
                temp.increment();
                startAddress.setAsInt(temp.getAsInt());
                endAddress.setAsInt(subnetAddress.getAsInt() | (~subnetMask.getAsInt()));
                endAddress.decrement();
            } else if (m_test[i][0].equals(REPEAT)) {
                // REPEAT restarts the table from row 0, because i = -1 becomes 0 after i++. A
                // positive count is stored back minus one, so with "2" the rows before it run
                // three times in all before the row reads "0" and is skipped. A negative count is
                // never changed, so the table repeats without end.
                int numToGo = Integer.parseInt(m_test[i][1]);
                if (numToGo == 0) {
                    continue;
                } else if (numToGo > 0) {
                    m_test[i][1] = "" + --numToGo;
                }
                i = -1;
                continue;
            } else if (m_test[i][0].equals(SLEEP)) {
                try {
                    Thread.sleep(Integer.parseInt(m_test[i][1]));
                } catch (InterruptedException iex) {
                }
                continue;
            } else if (m_test[i][0].equals(EXIT)) {
                CFComponentFactory.getComponentFactory().shutdown();
                System.exit(0);
            }

            // Only RANGE and SUBNET rows reach this loop, since REPEAT and SLEEP continue and EXIT
            // ends the process. The loop leaves startAddress past endAddress, so each span is
            // polled once.
            while (startAddress.compareTo(endAddress) <= 0) {
                // A fresh copy is made per poll because the event and the pending request keep the
                // address they are given, while startAddress keeps being incremented.
                DRIpAddress pollAddress = new DRIpAddress();
                pollAddress.setAsInt(startAddress.getAsInt());
                // Passes retries 3, a 3000 ms timeout handed on to the server, and false for a
                // full rather than NetBIOS-only query.
                m_esIF.pollNode(this, m_queue, pollAddress, 3, 3000, false);
                startAddress.increment();
            }
        }
    }

    public void handleEndStationEvent(ESEndStationEvent event) {
        boolean bServerTimedOut = event.getServerTimedOut();
        // A timed-out request carries no station data, so only the timeout is logged.
        if (bServerTimedOut) {
            s_logger.log(Level.DEBUG, "End Station Server Timed Out");
            return;
        }

        int esType = event.getEndStationType();
        int osMajorVer = event.getOSMajorVer();
        int osMinorVer = event.getOSMinorVer();
        String machineName = event.getMachineName();
        DRMacAddress macAddress = event.getMacAddress();
        DRIpAddress addr = event.getAddress();
        String address;
        String macStr;

        // A missing address or MAC is logged as "<UNKNOWN>" instead of being dereferenced.
        if (addr != null) {
            address = addr.toString();
        } else {
            address = "<UNKNOWN>";
        }

        if (macAddress != null) {
            macStr = macAddress.toString();
        } else {
            macStr = "<UNKNOWN>";
        }

        s_logger.log(Level.DEBUG, "EndStation response: " + address);
        s_logger.log(Level.DEBUG, "Type: " + esType);
        s_logger.log(Level.DEBUG, "OS Major Ver: " + osMajorVer);
        s_logger.log(Level.DEBUG, "OS Minor Ver: " + osMinorVer);
        if (machineName != null && machineName.length() > 0) {
        	 s_logger.log(Level.DEBUG, "Machine Name: " + machineName);
        }
        if (macStr.length() > 0) {
       	 	 s_logger.log(Level.DEBUG, "Mac Address: " + macStr);
        }
    }

    /**
     * Command wrapper that lets testEndStation be run through the command queue.
     */
    class InitialiseEvent extends CMCommand {
        public InitialiseEvent(CMCommandQueue queue) {
            super(queue);
        }
        public void runCommand() {
            testEndStation();
        }
    }
}
