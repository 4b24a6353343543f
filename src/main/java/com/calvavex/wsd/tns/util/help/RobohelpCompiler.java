package com.calvavex.wsd.tns.util.help;

import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class contains code that will compile up the help topic id file.
 * <p>
 * The help topic file is the file contained within the help file, and contains the actual topic
 * ids that map to each topic.
 * This compiling is done automatically when attempting to determine a new help topic id, or when a
 * help resource file is updated.
 * <p>
 * Each resource file is parsed into a unique property file.  For example, com/calvavex/packing/boxmanager/boxmanager.props
 * will correspond to com/calvavex/packing/boxmanager/boxmanager.hh
 */
public class RobohelpCompiler extends AbstractHelpCompiler implements HelpCompilerIfc
{
   /**
    * Extension of the source file that a property file is compiled from, given without the dot.
    */
   public static String SUFFIX = "hh";

  /**
   * The property file counts as out of date unless it is strictly newer than its .hh file next to
   * it. For example, props at time 1000 with hh at 2000 is out of date, and equal times also count
   * as out of date. A property file that cannot be found is always out of date.
   */
  public boolean isOutOfDate(String propertyFile) {
    boolean isOK = true;

    String sourceFile = FileFind.findFileName(propertyFile);

    if (sourceFile != null) {
      int suffixLoc = sourceFile.lastIndexOf(".");
      // The part up to and including the last dot is kept, so "x.props" maps to "x.hh".
      String chmName = sourceFile.substring(0, suffixLoc + 1) + SUFFIX;
      isOK = !(isNewerThan(sourceFile, chmName));
    }

    return isOK;

  }

  public boolean compileFile(String propertyFile) {
    System.out.println("Compiling up help properties file '" + propertyFile + "'");
    boolean isOK = false;

    // propertyFile must contain a dot. Without one, lastIndexOf gives -1 and substring throws.
    int suffixLoc = propertyFile.lastIndexOf(".");
    String suffix = propertyFile.substring(suffixLoc);

    String chmName = propertyFile.substring(0, suffixLoc+1) + SUFFIX;  // hh extension
    String hmName = FileFind.findFileName(chmName);

    if (hmName == null) {
      System.out.println("Couldn't find source file '" + chmName + "'");
    }
    else {

      // This strips "hh" and its dot from the found path, so the property file is written beside
      // the .hh file. For example, "/r/a/x.hh" with suffix ".props" gives "/r/a/x.props".
      String propertyBase = hmName.substring(0, hmName.length() - SUFFIX.length() - 1);
      propertyFile = propertyBase + suffix;
      isOK = compileFile(hmName, propertyFile);

    }
    return isOK;

  }

   /**
    * This method compiles up the indicated resource file into a properties file.
    *
    * @param inputFileName String representing the resource file to be parsed
    * @param missingPropFileName String representing the properties file to be written
    * @return boolean - true if the compile succeeded, otherwise false.
    */
   public boolean compileFile(String inputFileName, String missingPropFileName)
   {
      boolean isOK = true;

      BufferedReader propBuf = null;
      Hashtable propTable = new Hashtable();
      // Open the input file
      try {
        FileReader inputStream = new FileReader(inputFileName);
        propBuf = new BufferedReader(inputStream);
      }
      catch (FileNotFoundException e) {
        DGDebugger.log(this, 2,
                       "Couldn't find source file '" + inputFileName +
                       "' needed to compile help topic file '" +
                       missingPropFileName + "'");

        System.out.println("Couldn't open input file");
        isOK = false;
      }


      if (isOK) {
        String helpID = null;
        String helpFile = null;
        String inputLine = null;
        do {
          try {
            inputLine = propBuf.readLine();
          }
          catch (IOException e) {
            System.out.println("IOException trying to read line");
            isOK = false;
          }

          if (inputLine != null) {

            StringTokenizer st = new StringTokenizer(inputLine);
            // expect exactly three tokens
            if (st.countTokens()==3) {
              st.nextToken();   // skip the first token
              helpID = st.nextToken();
              helpFile = st.nextToken();
              propTable.put(helpID, helpFile);
            }

          }

        }
        while (inputLine != null);
      }

      try {
        if (propBuf != null) {
          propBuf.close();
        }
      }
      catch (IOException er) {
        System.out.println("Error trying to close streams");
        System.out.println(er);
        er.printStackTrace();
        isOK = false;
      }

      // The output file is only written when reading and closing both succeeded. A failed compile
      // therefore leaves any existing property file untouched.
      if (isOK) {
        isOK = writeFile(missingPropFileName, propTable);
      }

      return isOK;
   }


}
