package com.calvavex.wsd.tns.server.commands.findnode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * FindRequest that has 1 string parameter that is a regular expression. 
 * 
 * Derived classes will set the parameter and the interface for the 
 * command to request these find types can accept a string.
 * 
 * The string represents a single regular expression. The expression can either 
 * be matched correctly or incorrectly. E.g. an IP address compared with
 * an expected string using the regular expression "10.3.12.*".
 * 
 */
public abstract class FindRequestWithSingleRegularExpressionParameter extends FindRequestWithSingleStringParameter {
  // Initialise logging
  private static Logger s_logger = Logger.getLogger(FindRequestWithSingleRegularExpressionParameter.class.getName());

  // Regular Expression matching members
  private PatternMatcher m_matcher = null;
  private Pattern m_pattern = null;

  // The following helps us have a valid object for handling errors
  FindRequestWithSingleRegularExpressionParameter(String value) {
    this(value, null);
  }

  FindRequestWithSingleRegularExpressionParameter(String value, FindOptions parameters) {
    // A null parameters argument becomes default options here: case-insensitive, with the default
    // filter.
    super(value, (parameters != null ? parameters:new FindOptions()));
  }

  /**
   * Sub classes should call this before attempting to match on the whole string
   * They need to check the return value
   *
   * @return boolean - True if object this call successfully intialized itself.
   *                   False if it does not.
   */
  boolean initializeRegularExpression() {
    // The pattern is built only on the first call, and later calls reuse m_matcher and m_pattern.
    if(m_matcher == null) {
      // Prepare the regular expression
      PatternCompiler compiler    = new Perl5Compiler();
      m_matcher                   = new Perl5Matcher();
      String value = prepareValueForPatternGeneration(compiler, m_matcher);

      // The value has now been changed to allow us to build a correct
      // pattern for comparison with a string
      try {
        // A failed compile is logged and reported by returning false. Callers must not go on to
        // doesStringMatchPattern after that.
        m_pattern = compiler.compile(value);
      }
      catch(MalformedPatternException mpe) {
        if(s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR,
                       "Bad pattern (user entered pattern) - ",
                       mpe);
        }
        return false;
      }
    }    
    return true;
  }

  /**
   * Checks if the pattern matches.
   *
   * It will treat a null string as an empty string and 
   * will return the correct case sensitive check for a string.
   *
   * @param string Value of the string to check against the pattern
   *
   * @return boolean - True if the string matches the pattern used by this object.
   */
  boolean doesStringMatchPattern(String string) {
    // A null string is matched as "". It matches only patterns that accept empty text, such as
    // "*".
    String matchString = string;
    if(matchString == null) {
      matchString = "";
    }

    // Lowercased to line up with the pattern, which prepareValueForPatternGeneration lowercased
    // when case-insensitive.
    if(!getOptions().isCaseSensitive()) {
      matchString = matchString.toLowerCase();
    }
    
    return m_matcher.matches(matchString, m_pattern);
  }

  /**
   * Turns the user's wildcard text into a Perl5 pattern. Regex characters are escaped first, then
   * '?' becomes '.' and '*' becomes '.*'. Example: "a.b*" becomes "a\.b.*". The backslash step
   * must run first, or it would double the escapes added by the steps after it.
   */
  private String prepareValueForPatternGeneration(PatternCompiler compiler, PatternMatcher matcher) {
    Pattern pattern = null;
    String value = getParameter();

    // The names in the DB are stored in the  db where a \ is a \\.
    // If we input a string in the find dialog we do not need to do this.
    // To make find work with all '\' characters we need to add an \ before
    // every single one.
    String repThis = "\\\\";
    Perl5Substitution repWith = new Perl5Substitution("\\\\\\\\");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('' -> '\\') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are '.' chars then here we are making them usable as a char
    repThis = "\\.";
    repWith.setSubstitution("\\\\.");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('.' -> '\\.') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are '(' chars then here we are making them usable as a '('
    repThis = "\\(";
    repWith.setSubstitution("\\\\(");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('(' -> '\\(') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are ')' chars then here we are making them usable as a ')'
    repThis = "\\)";
    repWith.setSubstitution("\\\\)");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern (')' -> '\\)') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are '[' chars then here we are making them usable as a '['
    repThis = "\\[";
    repWith.setSubstitution("\\\\[");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('[' -> '\\[') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are ']' chars then here we are making them usable as a ']'
    repThis = "\\]";
    repWith.setSubstitution("\\\\]");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern (']' -> '\\]') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are '^' chars then here we are making them usable as '^'
    repThis = "\\^";
    repWith.setSubstitution("\\\\^");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('^' -> '\\^') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are '$' chars then here we are making them usable as '$'
    repThis = "\\$";
    // '$' gets one more backslash than the other escapes, so that it is not read as a group
    // reference in the substitution text.
    repWith.setSubstitution("\\\\\\$");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('$' -> '\\$') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are '+' chars then here we are making them usable as '+'
    repThis = "\\+";
    repWith.setSubstitution("\\\\+");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('+' -> '\\+') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // If there are '|' chars then here we are making them usable as '|'
    repThis = "\\|";
    repWith.setSubstitution("\\\\|");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('|' -> '\\|') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // The names in the DB should be able to match a '?' to a char
    value = value.replace('?','.');

    // The names in the DB should be able to match a '*' to a list of chars
    repThis = "\\*";
    // '*' is converted last, and the steps above never escape it, so the '.' in ".*" stays a
    // wildcard.
    repWith.setSubstitution(".*");
    try {
      pattern = compiler.compile(repThis);
    }
    catch(MalformedPatternException mpe) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "Bad pattern ('*' -> '.*') - ",
                     mpe);
      }
    }
    value = Util.substitute(matcher, pattern, repWith, value, Util.SUBSTITUTE_ALL);

    // Lowercases the finished pattern. Together with the lowercased subject in
    // doesStringMatchPattern, this makes matching case-insensitive.
    if(!getOptions().isCaseSensitive()) {
      value = value.toLowerCase();
    }

    return value;
  }
}
