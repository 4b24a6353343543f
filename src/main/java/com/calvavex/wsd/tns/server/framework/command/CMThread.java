package com.calvavex.wsd.tns.server.framework.command;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This class wraps a thread in the shared base thread group, with a
 * name and the system default priority, running a <code>CMRunnable</code>.
 * 
 */
public class CMThread extends Thread implements CMRunnable {

	/**
	 * Log4j variables
	 */
	private static Logger s_logger = Logger.getLogger(
			CMThread.class.getName());
	
	
	/**
	 * This variable holds the name of the thread. The purpose of this is mainly
	 * for the debugging and reporting of what threads are running in the system.
	 */
	String m_name = null;
	
	/**
	 * The runnable object which has been passed at construction.
	 * This is the object which will be on the receiving end of the runnable interface.
	 */
	CMRunnable m_runnable;
	
	
	/**
	 * The normal system thread priority.
	 * This deliberately uses the Thread class values so that mapping of the values to
	 * the Java Thread priorities is convenient.
	 */
	public static final int BT_NORM = 5;
	/**
	 * BT_NORM, BT_MAX and BT_MIN equal Thread.NORM_PRIORITY, MAX_PRIORITY and MIN_PRIORITY (5, 10
	 * and 1). BT_OTHER has the same value as BT_LOW, 3.
	 */
	public static final int BT_HIGH = 7;
	public static final int BT_LOW = 3;
	// The use of MIN and MAX are by manual definition, not that field constants.
	public static final int BT_MAX = 10;
	public static final int BT_MIN = 1;
	public static final int BT_OTHER = 3;
	
	/**
	 * The text for the normal priority is "BT", not "BT_NORM". BT_OTHER has no text.
	 */
	public static final String BT_NORM_TEXT = "BT";
	public static final String BT_HIGH_TEXT = "BT_HIGH";
	public static final String BT_LOW_TEXT = "BT_LOW";
	public static final String BT_MAX_TEXT = "BT_MAX";
	public static final String BT_MIN_TEXT = "BT_MIN";
	
	/**
	 * A constructor for the thread. The name is used to name the thread.
	 * This version of the constructor is for where the subclass of CMThread
	 * wishes to inherit this class, and does not need to implement CMRunnable.
	 * @param <code>String name</code> Name for the thread within the system.
	 */
	public CMThread(String name) {
		
		// Every CMThread joins the shared base thread group, so its priority is capped by that
		// group's maximum.
		super(BaseThreadGroup.getInstance(), name);
		// Once the thread is constructed we carry on with standard methods.
		commonConstructor(name, this);
	}
	

	/**
	 * A constructor for the thread for a user of CMThread
	 * which does not want to inherit CMThread but rather define
	 * it's own run method, through the CMRunnable interface.
	 * @param <code>String name</code> Name for the thread within the system.
	 * @param <code>CMRunnable r</code> The instance of the object containing the run override.
	 */
	public CMThread(String name, CMRunnable r) {
		
		// Here r's CMRun is what run calls. This class's own empty CMRun is not used on this path.
		super(BaseThreadGroup.getInstance(), name);
		// Once the thread is constructed we carry on with standard methods.
		commonConstructor(name, r);
	}
	
	
	/**
	 * This method is a common method, called by all of the constructors for this class
	 * and subclasses which use the CMRunnable interface.
	 * It should not be overriden.
	 * 
	 * This method establishes the system-defined defaults of the thread.
	 * @param <code>name</code> Thread name which was specified in the constructor.
	 * @param <code>r</code> The object being run - which determines how the run method
	 * is invoked.
	 */
	protected void commonConstructor(String name, CMRunnable r) {
		
		m_name = name;
		m_runnable = r;
		
		int priority = BT_NORM;
		// Thread.setPriority limits the value to the thread group's maximum, so the priority read
		// back and logged below can be lower than BT_NORM.
		setPriority(priority);
		
		priority = getPriority();
		
		if ( s_logger.isEnabledFor(Level.INFO) ) {
			s_logger.log(Level.INFO, "New thread - \"" + name + "\" - " + "" +
					"Priority = " + priority );
		}
	}
	
	
	/**
	 * This class should not override this method, member of Runnable.
	 */
	public void run() {

		// The level is read once, so the entry and exit messages both appear or neither does. They
		// are gated on DEBUG but logged at INFO.
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		if ( loggingDebug ) {
			s_logger.log(Level.INFO, "Thread \"" + m_name +
					"\" run method entered at priority " + getPriority() );
		}
		
		// The thread will exit after this method returns.
		m_runnable.CMRun();
		
		
		if ( loggingDebug ) {
			s_logger.log(Level.INFO,  "Thread \"" + m_name +
					"\" run method exiting at priority " + getPriority() );
		}
	}
	
	
	/**
	 * This method is defined as a stub to ensure that subclasses of this class needn't
	 * always override this method if they use the CMRunnable interface methodology.
	 * The method is declared public so that the CMRunnable interface can be used
	 * by these classes. 
	 */
	public void CMRun() {}
		
}
