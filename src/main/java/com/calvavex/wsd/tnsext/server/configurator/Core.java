package com.calvavex.wsd.tnsext.server.configurator;

import com.calvavex.wsd.tnsext.server.configurator.processor.Request;
import com.calvavex.wsd.tnsext.server.configurator.processor.RequestProcessor;
import com.calvavex.wsd.tnsext.server.configurator.processor.TongaThreadGroup;
import com.calvavex.wsd.tnsext.server.configurator.util.Pathnames;

import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A Core represents the central processor for requests coming into the B&R server.
 * Requests get sent to the appropriate queue where the Core is waiting.
 * When a request is added there, the Core retrieves & processes it.
 */
public class Core implements Runnable {

	/**
	 * Logger
	 */
	private static Logger s_logger =
		Logger.getLogger(Core.class.getName());


	/**
	 * Maps the names of various RequestProcessor objects
	 * to their instances.
	 */
	protected Hashtable m_processors = new Hashtable() ;

	/**
	 * Pointer to the current request.
	 */
	protected Request m_curRequest = null ;

	/**
	 * LinkedList of requests that are currently queued up.
	 */
	protected LinkedList m_requests  = new LinkedList() ;

	/**
	 * List of listeners.
	 */
	protected LinkedList m_listeners = new LinkedList() ;

	/**
	 * True if the request was completely processed, false otherwise.
	 */
	protected boolean m_complete = false ;

	/**
	 * True if the core is alive; False when it needs to escape the processing loop.
	 */
	protected boolean m_running = true ;

	/**
	 * Whether it will write to file or not.
	 */
	protected boolean m_writeToFile = true ;
	
	/**
	 * Singleton to the core. 
	 */

	protected static Core theCore = null ;
	/**
	 * Monitor for getCore() only, so that just one Core and one core thread are ever created.
	 */
	protected static Object synch = new Object() ;


	/* ************************************************************ */


	/**
	 * Override this if we ever use subclasses.
	 */
	public void run() {
		// Runs on the core thread before any request is taken, so a subclass can fill m_processors
		// before the first lookup.
		loadRequestProcessors() ;
		RequestProcessor curProcessor = null ;
		while ( m_running ) {
			// m_requests is both the queue and the monitor; processRequest() and shutdown() notify
			// on this same object.
			synchronized(m_requests) {
				// wait for new request
				while( m_requests.size() == 0 ) {
					try {
						// wait() releases the lock while idle. The size check is repeated after
						// every wakeup. Shutdown is noticed here only while the queue is empty;
						// otherwise the outer loop sees it after the current request.
						m_requests.wait() ;
						// stop if we're shutting down
						if ( !m_running )
							return ;
					} catch ( InterruptedException e ) {}
				 }

				// There's a request here
				m_curRequest = (Request)m_requests.removeFirst() ;
			}
			// Lookup and processing run outside the lock, so producers can keep queueing while a
			// processor is loaded or running.
			try {
				curProcessor = getRequestProcessor(m_curRequest) ;
			}
            catch ( IllegalAccessException e ) {
            	// An access or instantiation failure ends run(), so the core thread stops and any
            	// later requests stay queued; an unknown class skips only this request.
            	if (s_logger.isEnabledFor(Level.INFO)) {
					String msg ="An IllegalAccessException  occurred processing a request: " +
						e.getMessage() ;
            		
					s_logger.log(Level.DEBUG, msg, e) ;                	
                }
            	return ;
            }
            catch ( InstantiationException e ) {
               	if (s_logger.isEnabledFor(Level.INFO)) {
               		String msg = "An InstantiationException occurred processing a request: " +
						e.getMessage() ;
               		
                    s_logger.log(Level.DEBUG, msg , e );
                }
            	return;
            }
			catch ( ClassNotFoundException e ) {
				if (s_logger.isEnabledFor(Level.INFO)) {
					String msg = "An ClassNotFoundException occurred processing a request: " +
								  e.getMessage() ;
					s_logger.log(Level.DEBUG, msg, e );
            	}
            	continue;
			}

			// A null processor skips only this request; the loop then waits for the next one.
			if ( curProcessor == null ) {
                if ( s_logger.isEnabledFor(Level.DEBUG))
                	s_logger.log(Level.DEBUG, "Processor not found: " + m_curRequest.getRequestProcessor());

				continue ;
			}

			//process this request & loop again
			curProcessor.processRequest(m_curRequest) ;
		}
	}


	/**
	 * Loads a named processor.
	 */
	protected RequestProcessor getRequestProcessor(Request request) throws
			IllegalAccessException, InstantiationException, ClassNotFoundException {

		// The processor name is a simple class name under getBasePackage() + ".processor.", e.g.
		// "Foo" loads com.calvavex.wsd.tnsext.server.configurator.processor.Foo. The class needs an
		// accessible no-arg constructor and must implement RequestProcessor. One instance per name
		// is cached and reused.
		if ( m_processors.get(request.getRequestProcessor()) == null ) {
			Class processor = Class.forName( getBasePackage() + ".processor." +
				request.getRequestProcessor() ) ;

			m_processors.put( request.getRequestProcessor(), processor.newInstance() ) ;
		}
		return (RequestProcessor)m_processors.get(request.getRequestProcessor()) ;
	}


	/**
	 * Adds a request from another thread to this Core's request LinkedList and notifies
	 * the waiting thread using the attached monitor for requests.  We have at least one
	 * request when that thread wakes up and checks.
	 */
	public void processRequest( Request request ) {
		synchronized(m_requests) {
			m_requests.add(request) ;
			// Only the core thread waits on m_requests, so notify() is enough to wake it.
			m_requests.notify() ;
		}
	}


	/**
	 * Extending classes can override this as necessary.
	 */
	protected void loadRequestProcessors() {}


	/**
	 * Stops the processing loop.
	 */
	public synchronized void shutdown() {
		m_running = false ;
		this.notify() ;
		// wake the processing thread waiting for requests
		synchronized(m_requests) {
			// The core thread waits on m_requests, not on this, so it must be woken there to see
			// m_running turn false.
			m_requests.notify() ;
		}
	}


	/* ************************************************************ */


	/**
	 * Get base package of "-extended areas".
	 */
	public static String getBasePackage() {
		return "com.calvavex.wsd.tnsext.server.configurator" ;
	}

	/**
	 * Get base path of "-extended areas".
	 */
	public static String getBaseDataPath() {
		return Pathnames.getTNSDataDirPath();
	}

	/**
	 *	Get Singleton Core
	 */
	public static Core getCore() {
		// The first call creates the Core and starts its processing thread in the Tonga thread
		// group. Later calls return that same instance.
		synchronized(synch) {
			if ( theCore == null ) {
				theCore = new Core() ;

				// create thread for processing requests.
				Thread coreThread = new Thread( TongaThreadGroup.getInstance(),
												theCore, "BR Backup & restore core thread" ) ;

				coreThread.start() ;
			}
		}
		return theCore ;
	}
}
