package com.calvavex.wsd.tns.util.debugger;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.ms.wfc.win32.Windows;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Debug logger. trace prints to stdout only; logInfo writes to the file set by openLog, keeps only
 * sources whose names match the configured prefixes, and echoes to stdout at or below traceLevel.
 */
public class DGDebugger implements DGDebuggerInterface
{
  /**
   * Trace informational message to the terminal
   * @param source object sending message
   * @param traceLevel level associated with message
   * @param message message to log
   */
  public static void trace( Object source, int traceLevel, String message )
  {
    String src = "null";
    // A String source is used as the name itself, any other object gives its class name, and null
    // gives "null".
    if( src.getClass().isInstance( source ) )
      src = (String)source;
    else if( source != null )
      src = source.getClass().getName();
    String eventLevel = "";

    // Unknown levels get an empty label but are still printed.
    switch( traceLevel )
    {
    case INFO:
      eventLevel = "Info";
      break;

    case WARNING:
      eventLevel = "Warning";
      break;

    case ERROR:
      eventLevel = "Error";
      break;

    case FATAL:
      eventLevel = "Fatal";
      break;

    default:
      break;
    }
    System.out.println( "-DG- Trace Output - " + eventLevel + " : " + message + " : " + src );
  }

  private static final String PROP_FILE = "com/calvavex/wsd/tns/util/debugger/debug.props";
  private FileWriter m_log;
  public CFRef m_ref = new CFRef();
  /**
   * Count of live instances, raised in the constructor and lowered in finalize; log does nothing
   * while it is zero.
   */
  static int s_inst = 0;
  public static final boolean isDebugOn = false;
  public static boolean isDiagOn = false;
  public static boolean isMessageBoxOn = false;
  private int m_traceLevel;

  /**
   * Number of components to debug
   */
  private int m_numDebug;

  /**
   * Names of components to debug
   */
  private Vector m_incDebug;

  protected ResourceBundle m_rb;

  /**
  * Open this log in another log file
  */
  public void openLog( String logFilename )
     throws IOException
  {
    // The previous file gets an end marker and is closed before the new one is opened.
    if( m_log != null )
    {
      // Closing previous log file
      Calendar rightNow = Calendar.getInstance();
      m_log.write( "Log ended : " + rightNow.getTime() + "\r\n" );
      m_log.close();
    }

    // FileWriter with only a file name overwrites an existing file.
    m_log = new FileWriter( logFilename );

    // Opening new log file
    Calendar rightNow = Calendar.getInstance();
    m_log.write( "Log started : " + rightNow.getTime() + "\r\n" );
    m_log.flush();
  }

  /**
   * Has log been opened for this object?
   */
  public boolean isLogOpen()
  {
    boolean retVal = false;

    if( m_log == null )
      retVal = false;
    else
      retVal = true;

    return retVal;
  }

  /**
   * Log informational message to the log file
   * @param source object sending message
   * @param eventLevel level associated with message
   * @param message message to log
   */
  public static void log( Object source, int eventLevel, String message )
  {
    DGDebuggerInterface debugger = null;

    // IOExceptions from logging are dropped, so log never throws to its callers.
    if (s_inst != 0) 
    {
      debugger = (DGDebuggerInterface)CFComponentFactory.
                 getComponentFactory().getComponent( NAME, false );

      if( debugger != null )
      {
        try
        {
          debugger.logInfo( source, eventLevel, message );
        }
        catch( IOException e) 
        {
        }

        debugger = null;
      }
    }
  }

  /**
   * Construct - read the debug settings from the resource bundle
   */
  public DGDebugger()
  {
  	s_inst++;
  	m_incDebug = new Vector();
  	m_rb = ResourceBundle.getBundle( "com.calvavex.wsd.tns.util.debugger.Debugger" );
  	
  	// numDebug gives how many keys incDebug1..incDebugN are read, counting from 1. For example,
  	// numDebug=2 reads incDebug1 and incDebug2.
  	String nDebug = ResourceFormatter.getStringOrNull( m_rb, "numDebug", true );

  	if( nDebug != null )
  	{
  		m_numDebug = Integer.valueOf( nDebug ).intValue();
  	}
  	else
  	{
  		m_numDebug = 0;
  	}

  	int i;
  	for( i = 1 ; i <= m_numDebug ; i++ )
  		m_incDebug.addElement( m_rb.getString( "incDebug" + Integer.toString( i ) ) );

  	String level = ResourceFormatter.getStringOrNull( m_rb, "traceLevel", true );

  	if( level != null )
  	{
  		m_traceLevel = Integer.valueOf( level ).intValue();
  	}
  	else
  	{
  		m_traceLevel = 0;
  	}

    String diag = ResourceFormatter.getStringOrNull( m_rb, "isDiagOn", true );

    if( diag == null ) diag = "";

    // Only the exact lowercase "yes" or "y" turns the flag on. These flags are static, so the last
    // instance built sets them for all.
    if( diag.equals( "yes" ) ||
        diag.equals( "y" ) )
    {
      isDiagOn = true;
    }
    else
    {
      isDiagOn = false;
    }

    String msgBox = ResourceFormatter.getStringOrNull( m_rb, "isMessageBoxOn", true );

    if( msgBox == null ) msgBox = "";

    if( msgBox.equals( "yes" ) ||
        msgBox.equals( "y" ) )
    {
      isMessageBoxOn = true;
    }
    else
    {
      isMessageBoxOn = false;
    }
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
  	if( m_log == null )
  	{
  		return;
  	}

  	// If a specific filter then use it to filter events
  	//
  	String src = "null";
  	if( src.getClass().isInstance( source ) )
  		src = (String)source;
  	else if( source != null )
  		src = source.getClass().getName();

  	boolean filtered = false;

  	// numDebug of -1 logs every source. Otherwise a source is logged only if its name starts with
  	// one of the prefixes, so 0 prefixes logs nothing.
  	if( m_numDebug != -1 )
  	{
  		int i;
  		for( i = 0 ; i < m_incDebug.size() ; i++ )
  		{
  			if( m_incDebug.elementAt( i ) != null )
  			{
  				if( src.startsWith( (String)m_incDebug.elementAt( i ) ) )
  				{
  					filtered = true;
  				}
  			}
  		}
  	}
  	else
  	{
  		filtered = true; // debug all
  	}

  	if( filtered == false )
  	{
  		return; // skip and return
  	}

  	String eventLevelStr = "";

  	switch( eventLevel )
  	{
  		case INFO:
  			eventLevelStr = "Info";
  			break;

  		case WARNING:
  			eventLevelStr = "Warning";
  			break;

  		case ERROR:
  			eventLevelStr = "Error";
  			break;

  		case FATAL:
  			eventLevelStr = "Fatal";
  			break;

  		default:
  			break;
    }

    // Dump to the file
    //
    m_log.write( eventLevelStr + " : " + message + " : " + src + "\r\n" );

    // Dump to the tracer if required
    //
    if( eventLevel <= m_traceLevel )
    {
      System.out.println( "-DG- " + eventLevelStr + " : " + message + " : " + src );
    }

    // Flushed after every message so the file is up to date even if it is never closed.
    m_log.flush();
  }

  public boolean getIsDebugOn()
  {
    return isDebugOn;
  }

  /**
   * Pop up a message window when the program invokes this method.
   * @param source
   * @param eventLevel
   * @param message
   */
  public static void MessageBox( Object source, int eventLevel, String message)
  {
    if( !isMessageBoxOn )
      return;

    String src = "null";

    if( src.getClass().isInstance( source ) )
    {
      src = (String)source;
    }
    else if( source != null )
    {
      src = source.getClass().getName();
    }

    String eventLevelStr = "";

    switch( eventLevel )
    {
    case INFO:
      eventLevelStr = "Info";
      break;

    case WARNING:
      eventLevelStr = "Warning";
      break;

    case ERROR:
      eventLevelStr = "Error";
      break;

    case FATAL:
      eventLevelStr = "Fatal";
      break;

    default:
      break;
    }

    String cr = "\n";

    String displayMsg = eventLevelStr + cr +
                        src + cr +
                        message + cr;

    ResourceBundle rb =
        ResourceBundle.getBundle( "com/calvavex/wsd/tns/client/dialogs/Dialog" );

    // The application window, found by its title from the Dialog bundle, is used as the parent of
    // the box.
    int titleRef = Windows.FindWindow( null,
                                       rb.getString( "IDS_LABEL_APPNAME" ) );

    Windows.MessageBox( titleRef, // parent window
                        displayMsg, // message
                        eventLevelStr, // title
                        0 ); // OK button for return value
  }

  public CFComponent getComponent()
  {
    return new DGDebuggerWrapper( m_ref, this );
  }

  public void zeroRef()
  {
    CFComponentFactory.getComponentFactory().dereferenceComponent( DGDebuggerInterface.NAME, this );
  }

  public void shutdown()
  {
  }

  protected void finalize()
              throws Throwable
  {
  	// Lowered first so that log stops routing to instances being collected.
  	s_inst--;

  	// Closing previous log file
  	Calendar rightNow = Calendar.getInstance();
  	m_log.write( "Log ended : " + rightNow.getTime() + "\r\n" );
  	m_log.close();
  }

  public boolean getIsDiagOn()
  {
    return isDiagOn;
  }
}
