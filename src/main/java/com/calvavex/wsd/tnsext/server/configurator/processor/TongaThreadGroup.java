/*
 * Lazily creates a single shared thread group, together with one ExceptionHandler, on the first
 * getInstance call. Any exception that escapes a thread in the group is passed to that handler.
 * Creation is unsynchronized, so the first call should come from one thread.
 */
package com.calvavex.wsd.tnsext.server.configurator.processor;

import com.calvavex.wsd.tns.shelf.thread.ExceptionHandler;

public class TongaThreadGroup extends ThreadGroup {

  private static TongaThreadGroup s_this = null;
  private static ExceptionHandler s_exceptionHandler = null;
  
  private TongaThreadGroup() {
    super("BR Backup & restore thread group");
  }
  
  public static TongaThreadGroup getInstance() {
    if (s_this == null) {
      s_this = new TongaThreadGroup();
      s_exceptionHandler = new ExceptionHandler();
    }
    return s_this;
  }
  
  public void uncaughtException(Thread thread, Throwable exception) {
    s_exceptionHandler.handle(thread, exception);
  }  
} // TongaThreadGroup
