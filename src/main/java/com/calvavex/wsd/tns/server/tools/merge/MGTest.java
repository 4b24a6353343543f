/*
 * Runs a merge of a temporary map database into a user map database from the command line. main
 * picks the temporary database name, and the constructor starts the controller, opens or creates
 * both databases, then requests the discovery merge. Each merge result arrives through a callback,
 * which starts the next stage, so discovery, sizing and topology run strictly in that order on the
 * system queue. The final callback saves the user database and ends the process.
 */
package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MGTest implements MGMergeToolEventInterface
{

	//Public Methods

	public static void main(String args[])
	{
		// turn on logging
	    LoggingConfigurator.getInstance().initialiseLogging();

		// Zero or one argument is accepted; any other count only logs the usage text, and the test
		// does not run.
		if ((args.length != 0) && (args.length != 1))
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Error in command line syntax:");
				s_logger.log(Level.DEBUG, "\tcom.coms.wsd.tns.server.nodemodel.tool.MGTest");
			}
		}
		else
		{
			// The optional argument names the temporary database; otherwise the relative default
			// path is used.
			s_tempDbName = ((args.length == 0) ? TEMP_DATABASE : args[0]);
			new MGTest();
		}
	}

	//Private Methods
	
	/*
	 * Constructor 
	 */
	public MGTest()
	{
		// The whole run starts from the constructor; later stages continue from merge-tool
		// callbacks.
		runTest();
	}

	/*
	 * Starts the test.
	 */
	private void runTest()
	{
		initialise();
		startTesting();		
	}
	
	/*
	 * Initialise helper components and user database.
	 */
	private void initialise()
	{
		m_cr = CRController.getController();
		m_cr.startup();
		
		m_systemQueue = m_cr.getSystemQueue();
		m_cf = CFComponentFactory.getComponentFactory();

		// create and open the user database
		m_userDb = (DBDatabaseAccessInterface) m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
																		                         	     	false);
		// Any result other than 1001 from openDatabase leads to creating a new database under the
		// same name.
		if (m_userDb.openDatabase(USER_DATABASE) != 1001)
		{
			// database could not be opened, create a new one
			m_userDb.newDatabase(USER_DATABASE);
		}	
	}
	
	/*
	 * Starts the test.
	 */
	private void startTesting()
	{
		// create and open the temporary database
		m_tempDb = (DBDatabaseAccessInterface) m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
				                                                	     true);
		// The temporary database is requested with true as the second getComponent argument,
		// unlike the user database.
		if (m_tempDb.openDatabase(s_tempDbName) != 1001)
		{
			// database could not be opened, create a new one
			m_tempDb.newDatabase(s_tempDbName);
		}
		
		testMergeDiscovery();
	}
	
	
	private void testMergeDiscovery()
	{
		MGMergeToolInterface mt = (MGMergeToolInterface) m_cf.getComponent("com.calvavex.wsd.tns.server.tools.merge.MGMergeTool",
																		                   	false);
		
		// The result arrives in handleMergeDiscoveryEvent.
		mt.mergeDiscovery(this, null, m_systemQueue, m_userDb, m_tempDb, null);
	}	

   public void handleMergeDiscoveryEvent(MGMergeDiscoveryEvent event)
   {
      // A negative result is only logged; the next stage runs regardless, as in the two handlers
      // below.
      if (event.getResult() < 0)
      {
         if (s_logger.isEnabledFor(Level.DEBUG))
         s_logger.log(Level.DEBUG, "Failed to merge discovery data.");
      }

      testMergeSizing();
   }

   private void testMergeSizing()
   {
      MGMergeToolInterface mt = (MGMergeToolInterface) m_cf.getComponent("com.calvavex.wsd.tns.server.tools.merge.MGMergeTool",
            false);

      mt.mergeSizing(this, null, m_systemQueue, m_userDb, m_tempDb);
   }

   public void handleMergeSizingEvent(MGMergeSizingEvent event)
   {
      if (event.getResult() < 0)
      {
         if (s_logger.isEnabledFor(Level.DEBUG))
         {
            s_logger.log(Level.DEBUG, "Failed to merge sizing data.");
         }
      }

      testMergeTopology();
   }

   private void testMergeTopology()
   {
      MGMergeToolInterface mt = (MGMergeToolInterface) m_cf.getComponent("com.calvavex.wsd.tns.server.tools.merge.MGMergeTool",
            false);

      mt.mergeTopology(this, null, m_systemQueue, m_userDb, m_tempDb);
   }

   public void handleMergeTopologyEvent(MGMergeTopologyEvent event)
   {
      if (event.getResult() < 0)
      {
         if (s_logger.isEnabledFor(Level.DEBUG))
         s_logger.log(Level.DEBUG, "Failed to merge topology data.");
      }

      // The user database is saved only after the topology stage, the last in the chain.
      m_userDb.saveDatabase();

      if (s_logger.isEnabledFor(Level.DEBUG))
      s_logger.log(Level.DEBUG, "Completed testing database merge.");

      // The process ends here with status 0 whatever the stage results were, so this callback must
      // stay the last stage.
      Runtime.getRuntime().exit(0);
   }

	//constants

	private static Logger s_logger = Logger.getLogger(MGTest.class.getName());



	final static String USER_DATABASE = "72_network.map";
	final static String TEMP_DATABASE = "..\\..\\..\\..\\..\\..\\maps\\72_network.map";

	//private data

	private CRController m_cr;
	private CMCommandQueue m_queue;
	private CMCommandQueue m_systemQueue;
	private CFComponentFactory m_cf;
	
	private DBDatabaseAccessInterface m_userDb;
	private DBDatabaseAccessInterface m_tempDb;
	private static String s_tempDbName;

	//inner classes

	class RunTest extends CMCommand
	{
		public RunTest(CMCommandQueue queue)
		{
			super(queue);
		}

		/**
		 * Lets the test be queued as a command; it performs the same steps the constructor does.
		 */
		public void runCommand()
		{
			runTest();
		}
	}
}
