package com.calvavex.wsd.tns.util.debugger;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

import java.io.IOException;

/**
 * Forwards each call to the wrapped DGDebugger; each cast needs the wrapped component to be a
 * DGDebugger, or a ClassCastException is thrown. zeroRef comes from CFComponentWrapper.
 */
public class DGDebuggerWrapper extends CFComponentWrapper implements DGDebuggerInterface
{
  /**
   * Open this log in another log file
   */
  public void openLog( String logFilename )
         throws IOException
  {
    ((DGDebugger)m_component).openLog( logFilename );
  }

  /**
   * Has log been opened for this object?
   */
  public boolean isLogOpen()
  {
    return ((DGDebugger)m_component).isLogOpen();
  }

  /**
   * Package-private, so instances come from DGDebugger.getComponent.
   */
  DGDebuggerWrapper( CFRef _componentRef, CFComponent _component )
  {
    super( _componentRef, _component );
  }

  /**
   * Log informational message to the log file
   * @param source object sending message
   * @param eventLevel level associated with message
   * @param message message to log
   */
  public void logInfo( Object source, int eventLevel, String message )
         throws IOException
  {
    ((DGDebugger)m_component).logInfo( source, eventLevel, message );
  }

  /**
   * Value of debug flag
   */
  public boolean getIsDebugOn()
  {
    return ((DGDebugger)m_component).getIsDebugOn();
  }

  public CFComponent getComponent()
  {
    // Returns a new wrapper made by the debugger, not this one.
    return ((DGDebugger)m_component).getComponent();
  }

  public boolean getIsDiagOn()
  {
    return ((DGDebugger)m_component).getIsDiagOn();
  }

  public void shutdown()
  {
    ((DGDebugger)m_component).shutdown();
  }
}
