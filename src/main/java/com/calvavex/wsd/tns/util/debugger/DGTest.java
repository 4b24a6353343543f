/*
 * Exercises DGDebugger directly. It builds one from its resource bundle, opens debug.log, and logs
 * one entry at each level. It then reopens into debug2.log, which stamps and closes the first
 * file, and logs four more. Entries are written only if the source class name starts with a
 * configured prefix or numDebug is -1.
 */
package com.calvavex.wsd.tns.util.debugger;

import java.io.IOException;
import java.util.Calendar;

public class DGTest 
{
  public DGTest()
  {
  }

  public static void main( String[] args )
  {
    System.out.println( "Tests started." );

    DGDebugger debugger = new DGDebugger();

    Calendar rightNow = Calendar.getInstance();

    try {
      // openLog must come first, since logInfo returns silently while no log is open.
      debugger.openLog( "debug.log" );
    }
    catch( IOException e ) 
    {
      System.out.println( "Can't open file for logging.\n" );
      return;
    }

    try {
      debugger.logInfo( debugger, DGDebuggerInterface.INFO, "One banana" );
      debugger.logInfo( rightNow, DGDebuggerInterface.WARNING, "Two banana" );
      debugger.logInfo( debugger, DGDebuggerInterface.ERROR, "Three banana" );
      debugger.logInfo( rightNow, DGDebuggerInterface.FATAL, "Four" );
    }
    catch( IOException e ) 
    {
      System.out.println( "Can't write to file" );
      return;
    }

    try  
    {
      // A failure here is reported but does not end the run.
      debugger.openLog( "debug2.log" );
    }
    catch( IOException e ) 
    {
      System.out.println( "Can't open file 2 for logging.\n" );
    }

    try {
      debugger.logInfo( debugger, DGDebuggerInterface.INFO, "One fish" );
      debugger.logInfo( rightNow, DGDebuggerInterface.WARNING, "Two fish" );
      debugger.logInfo( debugger, DGDebuggerInterface.ERROR, "Red fish" );
      debugger.logInfo( rightNow, DGDebuggerInterface.FATAL, "Blue fush" );
    }
    catch( IOException e ) 
    {
      System.out.println( "Can't write to file" );
      return;
    }

    // The static log looks the debugger up in the component factory rather than using this local
    // instance; s_inst is already nonzero from the constructor.
    DGDebugger.log( debugger, DGDebuggerInterface.INFO, "Static one...." );
    DGDebugger.trace( null, DGDebuggerInterface.INFO, "Static trace..." );

    System.out.println( "Tests completed." );
  }
}
