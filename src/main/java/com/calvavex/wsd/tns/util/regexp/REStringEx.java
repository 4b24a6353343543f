package com.calvavex.wsd.tns.util.regexp;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 *-----------------------------------------------------------------------------
 * This class exists to provide an extended set of REGEX functions that are not
 * normally available as part of the String Class.
 *-----------------------------------------------------------------------------
 *
 */
public class REStringEx
{
   private static Logger s_logger = Logger.getLogger(REStringEx.class.getName());
   private String m_string;

    /**
     * Constructs a ReStringEx object from a character array
     */
   public REStringEx(char[] value)
   {
      // Initialise
      m_string = new String(value);

   } // end REStringEx

    /**
     * Constructs a ReStringEx object from a String
     */
   public REStringEx(String value)
   {
      // Initialise
      m_string = new String(value);

   } // end REStringEx

   /**
    * Returns the index within this string of the first occurrence of 
    * the specified substring. 
    *<br>
    * @param regExp the substring.
    *<br>
    * @return  the index of the first occurrence of the substring 
    *          argument within this string, or <code>-1</code> if the
    *                substring does not occur.
    */
   public int index(String regExp)
   {
      // A new compiler and matcher are created on every call, so the pattern is compiled each
      // time. A malformed pattern returns -1, the same as no match.
      Pattern pattern = null;
      int retVal = -1;
      PatternCompiler compiler = new Perl5Compiler();
      PatternMatcher matcher = new Perl5Matcher();

      try
      {
         pattern = compiler.compile(regExp);
      }
      catch(MalformedPatternException mpe)
      {
         return -1;
      }
      // Go find the regular expression pattern in the input string
      if (matcher.contains(m_string, pattern))
      {
         // getMatch() returns information about the matching string region of
         // a regualar expression pattern match.
         MatchResult matchInfo = matcher.getMatch();
         // Start offset of the whole match (group 0). For example, "con" in "offcontesty" gives 3.
         retVal = matchInfo.beginOffset(0);
      }
      return retVal;

   } // end index

   /**
    * Returns the substring of this string that matches the regular
    * expression "substring".
    *<br>
    * @param regExp the substring.
    *<br>
    * @return  the substring matching the regular expression.
    * 	otherwise null.
    */
   public String substring(String regExp)
   {
      // A malformed pattern and no match both return null.
      Pattern pattern = null;
      String retString = null;
      PatternCompiler compiler = new Perl5Compiler();
      PatternMatcher matcher = new Perl5Matcher();

      try
      {
         pattern = compiler.compile(regExp);
      }
      catch(MalformedPatternException mpe)
      {
         return retString;
      }
      // Go find the regular expression pattern in the input string
      if (matcher.contains(m_string, pattern))
      {
         // getMatch() returns information about the matching string region of
         // a regualar expression pattern match.
         MatchResult matchInfo = matcher.getMatch();
         int subStrStart = matchInfo.beginOffset(0);
         int subStrEnd = matchInfo.endOffset(0);
         // Group 0 offsets cover the whole matched text. With "offcon.*" against "offcontesty"
         // they are 0 and 11, which is the entire string.
         retString = m_string.substring(subStrStart, subStrEnd);
      }
      return retString;

   } // end substring

   /**
    * Replaces the regular expression 'regExpPattern' in the current
    * string with 'substString'.
    *<br>
    * @param regExpPattern the patttern to search for.
    * @param substString the new substring that will replace regExPattern.
    *<br>
    * @return  the string with the substitutions applied,
    *          or null if the pattern is malformed.
    */
   public String substitute(String regExpPattern, String substString)
   {
      Pattern pattern = null;
      String retString = null;
      PatternCompiler compiler = new Perl5Compiler();
      PatternMatcher matcher = new Perl5Matcher();

      try
      {
         pattern = compiler.compile(regExpPattern);
      }
      catch(MalformedPatternException mpe)
      {
         return retString;
      }
      // Replace every match of the pattern in the input string
      retString = Util.substitute(matcher, pattern,
                                  new Perl5Substitution(substString),
                                  m_string, Util.SUBSTITUTE_ALL);
      // Util.substitute called with SUBSTITUTE_ALL replaces every match. Perl5Substitution expands
      // $1-style group references found in substString.
      return retString;

   } // end substitute

   // Unit test
   public static void main(String[] args)
   {
      // Logging is configured first so that the DEBUG results below can be written.
      LoggingConfigurator.getInstance().initialiseLogging();

      String srcStr = "offcontesty";
      String regExp = "offcon.*";
      REStringEx testStr = new REStringEx(srcStr);
      String matchStr = testStr.substring(regExp);
      boolean matchFound = false;

      if (matchStr != null)
      {
         // The greedy ".*" consumes the rest of the input, so a correct match equals the whole
         // source string.
         if (matchStr.equals(srcStr))
         {
            matchFound = true;
         }
      }

      if (matchFound == true)
      {
         s_logger.log(Level.DEBUG, "got a match!");
      }
      else
      {
         s_logger.log(Level.DEBUG, "no match found");
      }

  } // end main
   
   
}
