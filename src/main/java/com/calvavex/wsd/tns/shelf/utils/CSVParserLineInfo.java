package com.calvavex.wsd.tns.shelf.utils;

/**
 * getLineTokens builds this with the readLine index plus 1, so index 0 is line 1. The text is null
 * for the end-of-file entry.
 */
public class CSVParserLineInfo implements java.io.Serializable
{  
  /** The line number in a CSV input file, line 1 is the first line. Not line 0 as files
  * start at 0.*/
  private int m_lineNum;   
  
  /** Actual line text from CSV file (excluding the new line character)*/
  private String m_line;
  
  /**
  * @param lineNum line number where line was found in CSV file
  * @param line the full line text from the csv file
  */
  public CSVParserLineInfo(int lineNum, String line)
  {
    m_lineNum = lineNum;
    m_line = line; 
  }
  
  /** get the line number. line numbers start at 1.
  * @return The number of the line obtained from the CSVParser*/
  public int getLineNum()
  {  
    return m_lineNum;   
  }
  
    /**
  * Get the line String from the CSVParser
  *@return a csv line
  */
  public String getLine()
  {  
    return m_line;   
  }

  /**
  * Allow the user to alter the actual line, this is here to allow the updated line to
  * updated after it has been read in by the CSVParser object
  * @param newLine the full line text to be set to the file
  */
  public void setLine(String newLine)
  {  
    // Changes only this object; the line held by CSVParser stays as read.
    m_line = newLine;   
  }
}
