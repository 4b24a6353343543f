package com.calvavex.wsd.tns.util.debugger;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

import java.io.IOException;

/**
 * Contract of the debug logger component; NAME is the key used with the component factory.
 */
public interface DGDebuggerInterface extends CFComponent
{
  String NAME = "com.calvavex.wsd.tns.util.debugger.DGDebugger";

  /**
   * Lower value means more severe. logInfo echoes a message to stdout when its level is at or
   * below the configured traceLevel.
   */
  int INFO = 4;
  int WARNING = 3;
  int ERROR = 2;
  int FATAL = 1;

  /**
   * Open this log in another log file
   */
  public void openLog( String logFilename )
     throws IOException;

  /**
   * Has log been opened for this object?
   */
  public boolean isLogOpen();

  /**
   * Log informational message to the log file
   * @param source object sending message
   * @param eventLevel level associated with message
   * @param message message to log
   */
  public void logInfo( Object source, int eventLevel, String message )
         throws IOException;

  /**
   * Value of debug flag
   */
  public boolean getIsDebugOn();

  CFComponent getComponent();

  void zeroRef();

  public boolean getIsDiagOn();
}
