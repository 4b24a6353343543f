/*
 * Help lookups call compileFile only when isOutOfDate returns true.
 */
package com.calvavex.wsd.tns.util.help;

public interface HelpCompilerIfc
{

   public boolean compileFile(String propertyFile);
   public boolean isOutOfDate(String propertyFile);
}
