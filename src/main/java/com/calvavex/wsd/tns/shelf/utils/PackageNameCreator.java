package com.calvavex.wsd.tns.shelf.utils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PackageNameCreator 
{  
  /** Class logger object.*/
  private static Logger s_logger = Logger.getLogger(PackageNameCreator.class.getName());
  
  /** Underscore character; used to replace invalid characters.*/
  private static final char UNDERSCORE = '_';
  
  /** Used to create a valid java package name out of the current input name. This allows the 
  * input package name to be any valid text string and get one that can be used to create JavaBeans
  * class names.
  * @param current The current input text that has to be turned into a valid java package name.
  * @return A Java version of the current string.
  */
  public static String createJavaPackageName(String current)
  {
    // Null or "" yields "" rather than an exception.
    if ((current == null) || (current.equals(""))) 
	{
      if (s_logger.isEnabledFor(Level.ERROR)) 
        s_logger.log(Level.WARN,"Null or empty package name");
      return "";
    } 
    
    StringBuffer sb = new StringBuffer();
    //handle package name as lowercase only
    String currentLowerCase = current.toLowerCase();

    int i = 0;
    char c = currentLowerCase.charAt(i);
    // A digit or other non-start character gets an underscore prefix and is then itself replaced
    // by the loop, since i is not advanced. "9 Lives" gives ___lives.
    if (Character.isJavaIdentifierStart(c)) 
	{
      sb.append(c);
      i++;
    } 
	else if (Character.isJavaIdentifierPart(c)) 
	{
      sb.append(UNDERSCORE);  // prefix an underscore before an invalid start character
    }

    while (i < currentLowerCase.length()) 
	{
      c = currentLowerCase.charAt(i++);
      // Digits after the first character are replaced too, as is '.', so com.ab1 gives com_ab_.
      sb.append(Character.isJavaIdentifierStart(c) ? c : UNDERSCORE); // replace invalid characters
    }

    return sb.toString();
  }
  
}
