/*
 * Compares two version strings by their first delimited token as an integer and then by up to a
 * given number of following tokens as text, returning one of the VERSION_ constants, where newer
 * or older describes the first argument relative to the second. The four-argument compareVersions
 * drives this, calling compareMajorVersions once and compareMinorVersions per revision until one
 * differs; the two-argument form uses a dot and one revision. main is an interactive loop that
 * reads inputs from standard input and logs the outcome.
 */
package com.calvavex.wsd.tns.shelf.calc;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Compares delimited version strings made of a numeric major version
 * followed by minor revisions.
 *
 */
public class VersionComparator
{
   /**
    * Used only by main, for its prompts and results.
    */
   private static Logger s_logger
      = Logger.getLogger(VersionComparator.class.getName());
   
   /**
    * OLDER is 2 rather than a negative value, so results cannot be read as compareTo-style signs.
    */
   public static final int VERSION_NEWER   = 1;
   public static final int VERSION_SAME    = 0;
   public static final int VERSION_OLDER   = 2;
   public static final int VERSION_ERROR   = -1;
   
   private static final String DEFAULT_DELIM = ".";
   private static final int DEFAULT_NUM_REVISIONS = 1;
   
   public static int compareVersions(String version1, String version2)
   {
      return compareVersions(version1, version2, DEFAULT_DELIM, 
         DEFAULT_NUM_REVISIONS);
   }
   
   public static int compareVersions(
      String version1, 
      String version2, 
      String delim, 
      int numRevisions)
   {
      int result = VERSION_ERROR;
      
      // StringTokenizer treats each character of delim as a separator and skips empty tokens, so
      // "1..2" gives tokens 1 and 2; an empty version gives no tokens and the result stays
      // VERSION_ERROR.
      StringTokenizer tokens1 = new StringTokenizer(version1, delim);
      StringTokenizer tokens2 = new StringTokenizer(version2, delim);
      
      if (tokens1.hasMoreElements() && tokens2.hasMoreElements())
      {
         result = compareMajorVersions(
            tokens1.nextToken(),
            tokens2.nextToken());
         // Any nonzero major result, including VERSION_ERROR from a non-integer major, ends the
         // comparison before the minors are read.
         if (result != 0)
         {
            return result;
         }

         StringBuffer minor1 = null;
         StringBuffer minor2 = null;
         
         // A missing token on either side becomes an empty buffer, which the minor comparison pads
         // with zeros, so "2" against "2.1" compares "0" with "1" and gives VERSION_OLDER. Tokens
         // beyond numRevisions are ignored, and a numRevisions of 0 or less keeps the major
         // result.
         for (int i = 0; i < numRevisions && result == 0; i++)
         {
            minor1 = new StringBuffer();
            minor2 = new StringBuffer();
            if (tokens1.hasMoreElements())
            {
               minor1.append(tokens1.nextToken());
            }
            if (tokens2.hasMoreElements())
            {
               minor2.append(tokens2.nextToken());
            }
            result = compareMinorVersions(minor1, minor2);
         }
      }
      
      
      
      return result;
   }
 
   
   
   /**
    * A major that Integer.parseInt rejects, such as "v1" or one beyond int range, gives
    * VERSION_ERROR; a leading minus sign parses, so "-1" is older than "0".
    */
   private static int compareMajorVersions(String major1, String major2)
   {
      int result = VERSION_ERROR;
      
      int majorVer1 = 0;
      int majorVer2 = 0;
      try
      {
         majorVer1 = Integer.parseInt(major1);
         majorVer2 = Integer.parseInt(major2);
      }
      catch(NumberFormatException nfe)
      {
         return result;
      }
      
      if (majorVer1 > majorVer2)
      {
         result = VERSION_NEWER;
      }
      else if (majorVer2 > majorVer1)
      {
         result = VERSION_OLDER;
      }
      else if (majorVer2 == majorVer1)
      {
         result = VERSION_SAME;
      }
      
      return result;
   }
   
   
   /**
    * Pads the shorter buffer with trailing zeros to equal length and compares the text, so minors
    * behave like decimal fractions: "5" against "10" becomes "50" against "10" and gives
    * VERSION_NEWER. Non-digit characters compare by character code, both buffers are changed in
    * place, and this never returns VERSION_ERROR.
    */
   private static int compareMinorVersions(
      StringBuffer minor1, 
      StringBuffer minor2)
   {
      int result = VERSION_ERROR;
      
      int minor1Length = minor1.length();
      int minor2Length = minor2.length();
      
      if (minor1Length > minor2Length)
      {
         for (int i = 0; i < minor1Length - minor2Length; i++)
         {
            minor2.append("0");
         }
      }
      else if (minor2Length > minor1Length)
      {
         for (int i = 0; i < minor2Length - minor1Length; i++)
         {
            minor1.append("0");
         }
      }
     
      int minorComp = minor1.toString().compareTo(minor2.toString());
      
      if (minorComp > 0)
      {
         result = VERSION_NEWER;
      }
      else if (minorComp < 0)
      {
         result = VERSION_OLDER;
      }
      else if (minorComp == 0)
      {
         result = VERSION_SAME;
      }
      
      return result;
   } 
   
   /**
    * Used for testing only.
    * @param args
    */
   public static void main(String[] args)
   {
      // Setup logging
      LoggingConfigurator loggingConfig = LoggingConfigurator.getInstance();
      loggingConfig.initialiseLogging();

      // Result of the latest round, which the switch below maps to a log message.
      int result = VERSION_ERROR;
                                  
      boolean stop = false;
      String ver1 = "";
      String ver2 = "";
      String numMinorStr = "";
      // Kept across rounds, so a line that does not parse as an integer reuses the previous count,
      // starting from DEFAULT_NUM_REVISIONS.
      int numMinor = DEFAULT_NUM_REVISIONS;
      
      BufferedReader br = 
         new BufferedReader (new InputStreamReader(System.in));
      
      while(!stop)
      {
         s_logger.log(Level.DEBUG, "Enter num minor versions:");
          
         try
         {
           // A read error is ignored, leaving the value from the previous round in place.
           numMinorStr = br.readLine();
         }
         catch (IOException ie)
         {
         }
         
         try
         {
            numMinor = Integer.parseInt(numMinorStr);
         }
         catch(NumberFormatException nfe)
         {
         }
         
         s_logger.log(Level.DEBUG, "Enter first version:");
          
         try
         {
           ver1 = br.readLine();
         }
         catch (IOException ie)
         {
         }  

         s_logger.log(Level.DEBUG, "Enter second version:");
          
         try
         {
           ver2 = br.readLine();
         }
         catch (IOException ie)
         {
         }
         
         // Two empty version lines end the loop; a single empty version still goes to
         // compareVersions and yields VERSION_ERROR.
         if (ver1.equals("") && ver2.equals(""))
         {
            s_logger.log(Level.DEBUG, "Finished");
            stop = true;
         }
         else
         {
            
            result = compareVersions(ver1, ver2, DEFAULT_DELIM, numMinor);
            
            switch(result)
            {
               case VERSION_ERROR:
                  s_logger.log(Level.DEBUG, "Failed to compare versions");
                  break;
               case VERSION_SAME:
                  s_logger.log(Level.DEBUG, "Version 1 is same as version 2");
                  break;
               case VERSION_NEWER:
                  s_logger.log(Level.DEBUG, "Version 1 is newer");
                  break;
               case VERSION_OLDER:
                  s_logger.log(Level.DEBUG, "Version 1 is older");
                  break;
               default:
                  s_logger.log(Level.DEBUG, "Return code unknown");
                  break;
            }
         
         }
         s_logger.log(Level.DEBUG, "*************************************");
      } 
   }

} // end class VersionComparator
