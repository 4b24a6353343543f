/*
 * Checks that the component factory can build a debugger from its class name, then writes through
 * that instance and through the static logging call, reporting progress on standard output.
 */
package com.calvavex.wsd.tns.server.framework.compfactory;

import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.debugger.DGDebuggerInterface;

import java.io.IOException;

public class CFTest {
  public static void main(String[] args) {
    System.out.println("\nStarting component creation tests...");
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    // A non-null result that does not implement the interface makes this cast throw
    // ClassCastException.
    DGDebuggerInterface debugger = (DGDebuggerInterface)cf.getComponent(
      "com.calvavex.wsd.tns.util.debugger.DGDebugger", false);
    if (debugger != null) {
        try {
          debugger.openLog("cftestdebug.log");
          debugger.logInfo(cf, 4, "Does this work?");
          debugger.logInfo(cf, 2, "Cool, it does!");
        } catch (IOException e) {
          System.out.println("Can't write to debug log file");
        }

        // Runs even if opening or writing the log failed, because the catch only prints a message.
        DGDebugger.log(cf, 1, "Even the static stuff does!");
 
        System.out.println("Finish component creation tests...");
    } else {
        System.out.println("Component Factory returned \"null\"");
    }
  }

}
