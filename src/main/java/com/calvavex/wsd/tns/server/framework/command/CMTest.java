package com.calvavex.wsd.tns.server.framework.command;

import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides test cases for the Framework queuing mechanism
 * that must be complied with so that it can run in a way which is
 * stable.
 * 
 * The testing must thus be stress-type testing, where the bounds and
 * thread failures should be revealed, if they exist.
 * 
 */
public class CMTest extends CMCommand implements CMEventInterface {

	/**
	 * Log4j variables
	 */
	private static Logger s_logger = Logger.getLogger(
			CMTest.class.getName());
	
	
	/**
	 * Override of CMCommand which only logs that it was called.
	 */
	public void runCommand() {
		s_logger.log(Level.DEBUG, "Well, I've been called back, and I guess I could call " +
				" something from here...");
	}
	
	/**
	 * Default constructor.
	 */
	public CMTest() {
	}
	
	/**
	 * Test version for the <code>CMEventInterface</code>
	 * @see CMEventInterface#handleCommand(CMEvent)
	 */
	public void handleCommand(CMEvent command) {
		s_logger.log(Level.DEBUG, "Handled command...");
		// This is null unless setData was called. For the event below it is "Hello world!".
		s_logger.log(Level.DEBUG, command.getData());
	}
	
	/**
	 * Constructor with queue specification.
	 * @param q The queue on which this command should run.
	 */
	public CMTest( CMCommandQueue q ) {
		super(q);
	}
	
	/**
	 * <ul>
	 * <b>Test cases</b>
	 * 	<li>System, creation and shutdown</li>
	 * 	<li>System, creation and shutdown with separate test queue</li>
	 * 	<li>As for system queue, with multiple commands executed</li>
	 * 	<li>With event</li>
	 * <br>
	 * <b>Testing not yet done, but required</b>
	 *  <li>Should test with multiple threads on queue</li> 
	 *	<li>Shutdown of these multiple commands should work</li>
	 *	<li>Multiple commands should be executed</li>
	 * </ul>
	 * <br>
	 * @param args The command line arguments - ignored!
	 */
	public static void main( String [] args ) {
		
		LoggingConfigurator.getInstance().initialiseLogging();
		s_logger.log(Level.DEBUG, "\nTests started.\n");
		
		s_logger.log(Level.DEBUG, "Queue Specified tests.\n");
		
		// A private queue needs no controller, so this first test can run before the controller is
		// started.
		CMCommandQueue q = new CMCommandQueue("q");
		
		CMTest cp = new CMTest(q);
		cp.execute();
		// execute only queues the command. The sleep gives the queue thread time to run it before
		// the next stage, and any exception from the sleep is ignored.
		try { Thread.sleep( 3000 ); } catch ( Exception e ) {}
		
		s_logger.log(Level.DEBUG, "System queue tests.\n");
		
		String username = "TestClient";
		
		CRController cr = CRController.getController();
		if ( cr == null ) {
			s_logger.log(Level.DEBUG, "Failed to get controller.");
			System.exit(1);
		} 
		s_logger.log(Level.DEBUG, "Got controller");
		
		// The system queue tests need a started controller. Each failed setup step exits with
		// status 1.
		if ( ! cr.startup() ) {
			s_logger.log(Level.DEBUG, "Controller startup failed.");
			System.exit(1);
		}
		s_logger.log(Level.DEBUG, "Controller startup OK.");
		
		CRContextInfo id = null;
		try {
			// A failed connect is logged and leaves id null, which then exits below.
			id = cr.connect( username );
		} catch ( Exception e ) {
			s_logger.log(Level.DEBUG, "Remote Exception occurred in call to CRController.connect()", e);
		}
		if ( id == null ) {
			s_logger.log(Level.DEBUG, "Access denied to user.");
			System.exit(1);
		}
		s_logger.log(Level.DEBUG, "User connected.");
		
		// The no-argument constructor reads the system queue at construction, so this command is
		// created only after the controller has started.
		CMTest cp2 = new CMTest();
		cp2.execute();
		try { Thread.sleep( 3000 ); } catch ( Exception e ) {}

		// Event example with user-specified listener and system queue
		CMEvent ec = new CMEvent(new CMTest());
		ec.setData("Hello world!");
		ec.execute();

		// Nothing waits after the event is queued, so this message may be logged before the event
		// is handled.
		s_logger.log(Level.DEBUG, "\nTest finished.\n");		
	}
}
