package com.calvavex.wsd.tns.util.help;

import com.calvavex.wsd.tns.util.resource.PropertyManager;

public abstract class AbstractHelpUtil
{
   /**
    * classDir must be non-empty, because its first character is read. For example, classDir
    * "/com/calvavex/x" with classFile "Foo" gives the key "com_calvavex_x_Foo".
    */
   protected static int lookupHelpID(String classDir, String classFile, String propertyFile, 
                int defaultHelpID, HelpCompilerIfc compiler)
   {
      int helpID = defaultHelpID;
      // Strip a leading slash and turn the package path into a key prefix.
      if (classDir.charAt(0) == '/')
      {
         classDir = classDir.substring(1);
      }
      classDir = classDir.replace('/', '_');
      
      // Construct the property key      
      String propertyKey = classDir + "_" + classFile;
      boolean canGetProperties = true;
         
      // Get the corresponding properties file and resource
      if (compiler.isOutOfDate(propertyFile)) {
         // If output file doesn't exist or is out-of date, try to compile it.
         canGetProperties = compiler.compileFile(propertyFile);
      }
  
      // If compiling fails, the property file is not read and defaultHelpID is returned.
      if (canGetProperties) {
         Integer i = PropertyManager.getInteger(propertyFile, propertyKey);
         // A missing key also leaves defaultHelpID in place.
         if (i != null) helpID = i.intValue();
      }
  
      return helpID;  
        
   }     
        
   /**
    * Looks up the help topic id and opens the help file at that topic.
    *
    * @param classDir 
    * @param classFile 
    * @param propertyFile 
    * @param helpFile 
    * @param defaultHelpID 
    * @param compiler 
    */
   protected static void callHelp(String classDir, String classFile, String propertyFile, 
                String helpFile, int defaultHelpID, HelpCompilerIfc compiler)
   {  
      
      int helpID = lookupHelpID(classDir, classFile, propertyFile, 
                defaultHelpID, compiler);
      
      HelpCaller.callHelp(helpID, helpFile);   
        
   }

   protected static void callHelpFinder(String propertyFile, String helpFile
                                      , HelpCompilerIfc compiler) {
      
      // Try to lookup to help index id, to force a compile of the .props file.      
      lookupHelpID("bob", "harry", propertyFile, 0, compiler);
      HelpCaller.callHelpFinder(helpFile);
      
   }
   
   
   protected static void callHelpIndex(String propertyFile, String helpFile, HelpCompilerIfc compiler)
   {
      // Try to lookup to help index id, to force a compile of the .props file.      
      lookupHelpID("bob", "harry", propertyFile, 0, compiler);
      
      HelpCaller.callHelpIndex(helpFile);
   }
        
   
}
