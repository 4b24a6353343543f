package com.calvavex.wsd.tns.util.help;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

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
public abstract class AbstractHelpCompiler implements HelpCompilerIfc
{
  /**
   * Compiles the indicated resource file into a properties file.
   *
   * @param inputFileName String representing the resource file to be parsed
   * @return boolean - true if the compile succeeded, otherwise false.
   */
  public abstract boolean compileFile(String inputFileName);
  /**
   * Returns true when the property file must be regenerated before it is read.
   */
  public abstract boolean isOutOfDate(String resourceFileName);

  /**
   * Checks to see if the new file is newer than the old file (indicating a modification and that
   * the old file should be regenerated).
   *
   * @param newFileName - the file to check for newer-ness.
   * @param oldFileName - the file that is older, and may be out of date.
   * @return boolean - true if the newFile is newer than the old file, otherwise false.
   */
  protected boolean isNewerThan(String newFileName, String oldFileName){
    File f = new File (newFileName);
    File g = new File(oldFileName);

    // lastModified returns 0 for a missing file. So a missing newFileName is never newer, and any
    // existing newFileName is newer than a missing oldFileName.
    long f_time = f.lastModified();
    long g_time = g.lastModified();

    // Equal timestamps count as not newer.
    if (f_time > g_time) return true;
    else return false;

  }

  /**
   * This method writes the hash table out to fileName.
   *
   * @param fileName - the name of the file that will be written (ie, "com/calvavex/.../xxx.props")
   * @param inputTable - a Hashtable containing the contents of the file to be written.
   * @return boolean - true if the write was successfull, false otherwise.
   */
  protected boolean writeFile(String fileName, Hashtable inputTable) {
    boolean isOK = true;

    BufferedWriter outputBuf = null;
    try {
      // FileWriter truncates an existing file, so a failed run can leave the previous contents
      // lost.
      FileWriter outputStream = new FileWriter(fileName);
      outputBuf = new BufferedWriter(outputStream);
    }
    catch (IOException e) {
      System.out.println("IOException trying to open output file '" + fileName + "'");
      System.out.println(e);
      isOK = false;
    }

    if (isOK) {
      String helpID = null;
      String helpFile = null;
      // Hashtable key order is unspecified, so the line order in the written file is not stable
      // between runs.
      Enumeration e = inputTable.keys();
      while (e.hasMoreElements()) {
        String id = (String) e.nextElement();
        String name = (String) inputTable.get(id);
        try {
          // Each entry is written as id=name on its own line. For example, key "a" with value "b"
          // gives the line a=b.
          outputBuf.write(id + '=' + name);
          outputBuf.newLine();
        }
        catch (IOException er) {
          System.out.println("IOException trying to write to targetBuf");
          System.out.println(er);
          er.printStackTrace();
          isOK = false;
          // Writing stops at the first failure, so the file may hold only some entries. The stream
          // is still closed below.
          break;
        }
      }
    }

    try {
      if (outputBuf != null) {
        outputBuf.close();
      }

    } catch (IOException er) {
      System.out.println("Error trying to close streams");
      System.out.println(er);
      er.printStackTrace();
      // A failed close also makes the result false, because buffered lines may not have reached
      // the file.
      isOK = false;
    }
    return isOK;
  }
}
