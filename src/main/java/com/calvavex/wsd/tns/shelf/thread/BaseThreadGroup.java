package com.calvavex.wsd.tns.shelf.thread;

/**
 * Threads in this group pass every uncaught throwable to one shared ExceptionHandler instead of
 * the default ThreadGroup printing.
 */
public class BaseThreadGroup extends ThreadGroup  
{
  /** Singleton field.*/
  private static BaseThreadGroup s_this = null;  
  
  /** Threads uncaught exception are passed on to this handler.*/
  private static ExceptionHandler s_exceptionHandler = null;

  /** The constructor is private so that only the instance created via the getInstance() method
  * can exist.*/
  private BaseThreadGroup() 
  {
    super("3NS Base Thread Group");
  }

  /** Public call for the singleton class. 
  * @return A singleton version of this class.*/
  public static synchronized BaseThreadGroup getInstance() 
  {
    if (s_this == null) 
    {
      // The handler is made before the instance, so uncaughtException never finds it unset.
	  s_exceptionHandler = new ExceptionHandler();
      s_this = new BaseThreadGroup();
	}
	return s_this;
  }

  /** Abstract ThreadGroup implmentation that is called by the JVM when an uncaught Exception passes
  * up to the current ThreadGroup. Just passes info to the ExceptionHandler object defined above.
  * @param t The thread the exception was thrown on.
  * @param e The exception that was not caught.*/
  public void uncaughtException(Thread t, Throwable e)
  {
    s_exceptionHandler.handle(t,e);
  }

}
