package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
  * This class is the parser for EOS CLI commands. It is tailored for use with those particular commands,
  * however new functions can be added where needed. It uses the rather useful OROMatcher routines.
  *
  */

public class EOSCLIParser
{
	/**
	 * StringVector object created in the constructors.  This Vector
	 * contains the CLI Output to be processed.
	 */
	private StringVector m_buffer;

	/**
	 * integer object used to track where in the buffer it is
	 * currently being used.
	 */
	private int m_position;

	/**
	 * Constructor, default.  This just initialises the buffer but doesn't do anything else.
	 */
	public EOSCLIParser()
	{
		// m_position starts at 0 through its field default.
		m_buffer = new StringVector();
	}

	/**
	 * Constructor.  This class MUST be created with an associated buffer to work on, OR
	 * one can be generated from a sub section of this one. The form of the buffer is a String Vector.
	 * In this version it is expected that this has the headers and footers (---) removed. This must be
	 * done outside this class as it is expected that we will be picking out sections from the file using
	 * another scheme. 
	 *
	 * @param buffer the StringVector passed in that is going to form the basis of the search.
	 */
	public EOSCLIParser(StringVector buffer)
	{
		// The caller's vector is kept as the buffer itself, so later changes to it are seen by
		// this parser.
		m_buffer = buffer;
		m_position = 0;
	}

	/**
	 * Constructor. This reads an unstripped buffer from the CLI. Its OK if its a block read, and we preprocess
	 * it, getting rid of trailing and leading wightspace, and breaking the buffer itself down into lines.
	 *
	 * @param buffer the String passed in that is going to form the basis of the search.
	 * @param errors the error messages that, if found, will indicate some kind of failure. These are errors 
	 * that would indicate that the subsequent text wasn't worth processing.
	 * @param specmsg the special messages that, if found, will be reported back to the caller. This may
	 * be useful if the subsequent data processing of the CLI output renders no connections. 
	 * @param ignore is the list of strings that identifies if a line is to be ignored because its 
	 * insignificant to the processing needed and would only confuse the parsing.
	 */
	public EOSCLIParser(String buffer, StringVector errors, StringVector specmsg, StringVector ignore)
		throws CLIParserKnownErrorFoundException, CLIParserSpecialMessageException
	{
		// Create a string buffer to hold what ends up in the m_buffer
		StringBuffer lineBuffer = new StringBuffer();
		boolean ignoreLine = false;

		// Set once the end of the input is reached. A final newline adds no empty line: "ab\n"
		// gives just "ab", while "ab\n\n" gives "ab" and "". An empty input string fails at the
		// first charAt, so it needs at least one character.
		boolean bufferProcessed = false;
		
		m_buffer = new StringVector();

		// Keep a track of where we are in the ever growing buffer
		int currentPos = 0;
		
		// Iterate through the whole buffer (possibly holding several thousand characters)
		while (bufferProcessed == false)
		{
			// Prepare the line buffer 
			lineBuffer.setLength(0);
			// Cleared for each line so that one ignored line does not hide the next.
			ignoreLine = false;
			
			// Fetch the next character from the buffer
			char currentChar = buffer.charAt(currentPos);

			// Pull out characters until we hit the end of the line, or the end of the buffer!
			while (currentChar != '\n' && currentPos < buffer.length())
			{
				// Feed the character into the line buffer
				lineBuffer.append(currentChar);

				// Advance to the next character to process
				currentPos++;
				// Stops reading past the end. currentChar keeps the last character, so the loop
				// exits through the position test.
				if (currentPos < buffer.length())
				{
					currentChar = buffer.charAt(currentPos);
				}
			}

			// If its the end of the buffer, then so be it
			if (currentPos >= buffer.length() - 1)
			{
				// We have processed the work, so we need to terminate it
				bufferProcessed = true;
			}

			// We know that the character in currentChar is an '\n', or that we are at the end
			// of the buffer. We can now progress to the next character
			currentPos++;

			// This is about the cleanest way I could find of getting a NLT. If I remove the \n now,
			// any NLT I'm generating will also be removed! 
			String currentLine = lineBuffer.toString();

			// Matching is done one line at a time, so a pattern split across two lines is never
			// seen.
			int lineLength = currentLine.length();

			// Now we want to try to figure out some of the occurances of the errors, and cause a 
			// premature explosion
			for (int i = 0; i < errors.size(); i++)
			{
				// Errors are checked before special messages and ignores. A line holding an error
				// therefore throws even if it also holds a special message or ignore text. i is
				// the index of the first matching entry.
				String errorString = errors.elementAt(i);
				int errorStringLength = errorString.length();
				
				// We need to scan the buffer length, and compare the result likewise to the string
				for (int j = 0; j<=((lineLength - errorStringLength)); j++)
				{
					// Exact, case-sensitive comparison of a same-length slice of the line.
					if (errorString.compareTo(currentLine.substring(j, j+errorStringLength)) == 0)
					{
						// Throw the description of the failure, as this clearly isn't worth processing
						throw new CLIParserKnownErrorFoundException(i);
					}
				}
			}

			// Check the special messages now. 
			for (int i = 0; i < specmsg.size(); i++)
			{
				// Throwing here abandons construction, so no lines after this one are read.
				String errorString = specmsg.elementAt(i);
				int errorStringLength = errorString.length();
				
				// We need to scan the buffer length, and compare the result likewise to the sring
				for (int j = 0; j<=((lineLength - errorStringLength)); j++)
				{
					if (errorString.compareTo(currentLine.substring(j, j+errorStringLength)) == 0)
					{
						// Throw this message straight back to the calling class
						throw new CLIParserSpecialMessageException(i);
					}
				}
			}
				
			// We have checked the error, so we can now check whether the line is one to ignore
			for (int i = 0; i < ignore.size(); i++)
			{
				String ignoreString = ignore.elementAt(i);
				int ignoreStringLength = ignoreString.length();
				
				// We need to scan the buffer length, and compare the result likewise to the sring
				for (int j = 0; j<=((lineLength - ignoreStringLength)); j++)
				{
					if (ignoreString.compareTo(currentLine.substring(j, j+ignoreStringLength)) == 0)
					{
						// Flag this line as one to ignore
						ignoreLine = true;
						// Leaves only the inner scan. The remaining ignore entries are still
						// tried, but cannot change the result.
						break;
					}
				}
			}

			// Matching above sees the untrimmed line. Empty lines are kept as empty strings, which
			// parseTable skips.
			if (ignoreLine == false)
			{
				// Trim the line, getting rid of trailing and leading whitespace
				String addLine = currentLine.trim();
				
				// We have an interesting line.
				// Create a string, and place the line buffer in it. Add to the current m_buffer
				m_buffer.addElement(addLine);
			}
		}

		// Set the buffer start position.
		m_position = 0;
	}

	/**
	 * Function to find the section specified by the passed in string and return it.  The gauge is the
	 * header string passed in.  So, to find the section, searching for the regular expression:
	 * ^-+ *HEADER *-+$.  If we're successful, adjust the buffer position so that the next call to this
	 * function continues where we left off.
	 *
	 * @param headerString The string that identifies the section start.
	 *
	 * @return a special section object.
	 */
	public EOSCLISection parseSection(String headerString)
		throws CLIParserNoSectionException
	{
		EOSCLISection returnSection = new EOSCLISection();

		// We are good to go, so lets set up for Regular Expressions
		boolean inSection = false;
		boolean sectionFound = false;
		PatternMatcher patternMatcher = new Perl5Matcher();
		PatternCompiler patternCompiler = new Perl5Compiler();

		Pattern headerPattern = null;
		Pattern separatorPattern = null;

		// headerString goes into the pattern unescaped, so characters such as '(' or '.' act as
		// regex syntax. It must form a valid Perl5 pattern.
		String headerMatchString = "^-+ *" + headerString + " *-+$";
		// Any line that starts and ends with dashes counts as a boundary, including the next
		// section's header.
		String separatorMatchString = "^-+.*-+$";

		try
		{
			headerPattern = patternCompiler.compile(headerMatchString);
			separatorPattern = patternCompiler.compile(separatorMatchString);
		}
		catch (MalformedPatternException mpe)
		{
		}

		returnSection.clearContents();

		int line;
		// The scan starts at m_position. The header line and the closing boundary are not added to
		// the section.
		for (line = m_position; line < m_buffer.size(); line++)
		{
			String currentLine = m_buffer.elementAt(line);

			if (inSection)
			{
				if (patternMatcher.matches(currentLine, separatorPattern))
				{
					// Found the next boundary!
					inSection = false;

					// m_position is left on the boundary line, so when it is the next section's
					// header, a following parseSection can still find it.
					break; // The for statement
				}
				else
				{
					returnSection.addLine(currentLine);
				}
			}
			else if (patternMatcher.matches(currentLine, headerPattern))
			{
				// Found the correct section! Accumulate from here on in, this line will be ignored
				inSection = true;
				sectionFound = true;
			}
		}

		// Make sure that the section header was actually found
		if (!sectionFound)
		{
			// No section definition was found, so throw an exception to this effect
			throw new CLIParserNoSectionException();
		}

		// Update m_position, so that the next call to parseSection() continues from here
		m_position = line;

		// Return the found data
		return returnSection;
	}

	/**
	 * Function to find and return a single setting. The setting is identified by looking for the text
	 * pattern "= VALUE". Hopefully most of the interesting cases will be covered! I'm using the 
	 * regular expression "= *.+ *$" to find the value. I'm checking to see if I have a bang embedded 
	 * in name, before the = sign. As bangs seem to trickle into many parameter names, assume that 
	 * everything up until the first "=" isn't important.
	 *
	 * @param setting the String that identifies the setting start.
	 *
	 * @return the particular instance of the single setting type associated with this call.
	 */
	public EOSCLISingleSetting parseSingleSetting(String setting)
		throws CLIParserNotASettingException
	{
		EOSCLISingleSetting returnSetting = new EOSCLISingleSetting();
		PatternMatcher patternMatcher = new Perl5Matcher();
		PatternCompiler patternCompiler = new Perl5Compiler();

		Pattern valuePattern = null;
		Pattern bangPattern = null;

		// contains finds the leftmost '=', so the value is everything after the first '=' on the
		// line. For example, "Mode = A=B" gives "A=B", and "X == 5" gives "5".
		String valueMatchString = "= *.+ *$";
		// The bang is searched for across the whole line, so a '!' in the value is also picked up.
		// For example, "Rate!kbps = 10" gives bang "kbps".
		String bangMatchString = "![^ ]*";

		try 
		{
			valuePattern = patternCompiler.compile(valueMatchString)	;
			bangPattern = patternCompiler.compile(bangMatchString)	;
		}
		catch (MalformedPatternException mpe) 
		{
		}
		
		MatchResult theMatchResult;

		// Only the line at m_position is read, and m_position is not advanced, so repeated calls
		// read the same line. setting is not consulted.
		String thisExpression = m_buffer.elementAt(m_position);
		String foundBang;
		
		// First of all, does this line have an "="?
		if (thisExpression.indexOf("=") == -1)
		{
			throw new CLIParserNotASettingException(thisExpression);
		}

		// ".+" needs at least one character after the '='. So "X =" throws, while "X = " matches
		// and gives an empty value.
		if (patternMatcher.contains(thisExpression, valuePattern))
		{
			theMatchResult = patternMatcher.getMatch();
			String foundValue = theMatchResult.toString();

			// Go through the string until we find something that isn't a space or an equals sign
			int i;
			for (i = 0; i < foundValue.length(); i++)
			{
				if (foundValue.charAt(i) != ' ' && foundValue.charAt(i) != '=')
				{
					break;
				}
			}

			// Now, strip the trailing spaces and equals signs
			foundValue = foundValue.substring(i, foundValue.length());

			for (i = foundValue.length() - 1; i >= 0; i--)
			{
				if (foundValue.charAt(i) != ' ' && foundValue.charAt(i) != '=')
				{
					break;
				}
			}
			foundValue = foundValue.substring(0, i+1);
			// Get a wash of the bang
			if (patternMatcher.contains(thisExpression, bangPattern))
			{
				theMatchResult = patternMatcher.getMatch();

				foundBang = theMatchResult.toString();

				// Go through the string until we find something that isn't a space or a bang
				int j;
				for (j = 0; j < foundBang.length(); j++)
				{
					if (foundBang.charAt(j) != ' ' && foundBang.charAt(j) != '!')
					{
						break;
					}
				}

				// Now, strip the trailing spaces and bangs
				foundBang = foundBang.substring(j, foundBang.length());

				for (i = foundBang.length() - 1; i >= 0; i--)
				{
					if (foundBang.charAt(i) != ' ' && foundBang.charAt(i) != '!')
					{
						break;
					}
				}
				// A bare "!" is reduced to an empty string, not null. null means no '!' was found
				// at all.
				foundBang = foundBang.substring(0, i+1);
			}
			else
			{
				// If no bang is found, no test for bang can be made. Just ensure that its null
				foundBang = null;
			}

			// Set the new setting. It is affected by the bang flag if present.
			returnSetting.setBang(foundBang);
			returnSetting.setValue(foundValue);
		}
		else
		{
			// Nothing that looks like a setting was found. Throw the appropriate exception
			throw new CLIParserNotASettingException(thisExpression);
		}

		// Return the found data
		return returnSetting;
	}

	/**
	 * Create a human readable version of the data that has been fed into this class, just as a test
	 * to prove what was read in, and how its been represented.
	 *
	 * @return a human readable version of all the lines that were passed into this test. Newlines are
	 * added as the "\n" character.
	 */
	public String getBufferContents()
	{
		// Every line, including the last, is followed by "\n". An empty buffer gives "".
		String bufferContents = "";

		for (int i = 0; i < m_buffer.size(); i++)
		{
			bufferContents += m_buffer.elementAt(i) + "\n";
		}

		return bufferContents;
	}

	/**
	 * Allow other classes within this package to parse specific sections of data within a section.
	 * Basically, this section extracts the data from the section specified, and then creates a new
	 * EOSCLIParser object with which to explore it. Note, the current position moves past the
	 * parsed section.
	 *
	 * @param sectionHeader the string that identifies the subsection to search for.
	 *
	 * @return the Parser object which has pulled in this section of the previous text.
	 */
	public EOSCLIParser parseSectionParser(String sectionHeader)
		throws CLIParserNoSectionException
	{
		EOSCLISection section = null;

		section = parseSection(sectionHeader);
		
		// The new parser starts at the first line of the section. This parser's position has
		// already moved onto the boundary after it.
		return new EOSCLIParser(section.getContents());
	}

	/**
	 * Function to find and return a multi setting. The setting is identified by looking at the contents
	 * by trying to read it in from the Value section, which is actually a single setting. The 
	 * point of this function is to accept the string where it is in a comma separated list. This will
	 * happen for both enumerated types, and TCS Address lists.
	 *
	 * THIS DOESNT WORK IF YOU TRY TO CREATE AN ARRAY OF ARRAYS. 
	 *
	 * @param setting the String that identifies the setting start.
	 *
	 * @return the particular instance of the multi setting type associated with this call.
	 */
	public EOSCLIMultiSetting parseMultiSetting(String setting)
		throws CLIParserNotASettingException
	{
		EOSCLIMultiSetting returnMultiSetting = new EOSCLIMultiSetting();
		EOSCLISingleSetting theSingleSetting = new EOSCLISingleSetting();

		// Get the line that was created from parseSetting(setting)
		theSingleSetting = parseSingleSetting(setting);

		// ',', '(' and ')' all split the value and are dropped, and empty tokens are skipped.
		// Spaces are kept, so "(A, B)" gives "A" and " B". Nested lists are flattened.
		StringTokenizer theTokenizer = new StringTokenizer(theSingleSetting.getValue(), ",()");

		String theToken;

		while (theTokenizer.hasMoreTokens())
		{
			theToken = theTokenizer.nextToken();

			returnMultiSetting.addValue(theToken);
		}

		// Return the found data
		return returnMultiSetting;
	}

	/**
	 * Function to find and return a table.  The table is identified by looking at the contents
	 * of the section passed in as the headers StringVector.  A table is defined as a list of words that
	 * appear to have a defined (ISH) relationship between them.  Each line of text is broken down to
	 * figure out where a particular word is going to be on the next line, which is inspected to see if 
	 * there is some data there. The difficulty with this is that words can be longer than would appear
	 * in an idealised world. In terms of the routine we have numbers that spill out of fields.
	 *
	 * @param headers the StringVector that identifies the table by the headings that go over it.
	 *
	 * @return the EOSCLITable holding the column strings of each row.
	 */
	public EOSCLITable parseTable(StringVector headers)
		throws CLIParserMissingHeaderException
	{
		EOSCLITable returnTable = new EOSCLITable();
		Pattern insignificantLinePattern = null;

		PatternMatcher thePatternMatcher = new Perl5Matcher();
		PatternCompiler thePatternCompiler = new Perl5Compiler();
		Vector headerStartPositions = new Vector();
		Vector columnData = new Vector();
		
		// matches() tests the whole line, so this pattern only skips lines that are a single
		// letter or digit.
		String insignificant = "[0-9a-zA-Z]";
		
		try 
		{
			insignificantLinePattern = thePatternCompiler.compile(insignificant);
		}
		catch (MalformedPatternException mpe) 
		{
		}
		
		// The first non-empty line from m_position is the heading. If there is none, an empty
		// table is returned with no headers, and m_position is left unchanged.
		int line;

		// First of all, find the heading line
		for (line = m_position; line < m_buffer.size(); line++)
		{
			String currentLine = m_buffer.elementAt(line);
			
			// The first non-empty line must be the heading line
			if (currentLine.length() != 0)
			{
				break;
			}
		}

		// If we're at the end of the file, return sharpish!
		if (line == m_buffer.size())
		{
			// Look, we didn't find it! The table got skipped over!
			return returnTable;
		}
		else
		{
			// Work through the headers vector.  Mark a position in the headings line for the
			//start of each word
			for (int i = 0; i < headers.size(); i++)
			{
				// indexOf takes the first occurrence in the heading line, so a header that also
				// appears inside an earlier heading word gets that earlier position.
				int foundPos = m_buffer.elementAt(line).indexOf(headers.elementAt(i));

				if (foundPos == -1)
				{
					// The expected header wasn't found!
					throw new CLIParserMissingHeaderException(headers.elementAt(i));
				}

				headerStartPositions.addElement(new Integer(foundPos));
			}
		}

		line++;

		// Go to the next line and store this information in the EOSCLITable.
		returnTable.setHeaders(headers);
		
		// Every remaining line of the buffer is treated as a table row, and m_position ends at the
		// buffer size.
		for (; line < m_buffer.size(); line++)
		{	
			int end;

			// Skip over all blank lines (Check for hyphens too?)
			if (m_buffer.elementAt(line).length() == 0)
			{
				continue;
			}

			if (thePatternMatcher.matches(m_buffer.elementAt(line), insignificantLinePattern))
			{
				continue;
			}

			// If the end of the line is less then the beginning of the header, then just put
			// a blank on the list and continue as normal
			end = m_buffer.elementAt(line).length();

			// Empty the column data vector
			columnData = new Vector();


			// Starting at the last column, create the column data.  Take from the first position in the
			// array to the end of the line
			for (int j = headers.size() - 1; j >= 0; j--)
			{
				// Columns are sliced right to left. Column j runs from its header start to the
				// start of the column to its right, or to the line end for the last column. For
				// example, with "Name" at 0 and "Rate" at 10, "alpha     200" gives "alpha" and
				// "200". Headers must be listed left to right.
				if (((Integer)headerStartPositions.elementAt(j)).intValue() <= end)
				{				
					// If we're in the right bit of the line, we can start reading data!
					String stripLine = m_buffer.elementAt(line);
					stripLine = stripLine.substring(((Integer)headerStartPositions.elementAt(j)).intValue(), end);
			
					// Now that we've got the bit we're intested in, and we know its on the right line,
					// lets just check to make sure its actually a start of a word.
					int i;
					for (i = 0; i < stripLine.length(); i++)
					{
						if (stripLine.charAt(i) != ' ')
						{
							break;
						}
					}
					stripLine = stripLine.substring(i, stripLine.length());

					// Lets work back from the end of the line for this word.
					for (i = stripLine.length() - 1; i >= 0; i--)
					{
						if (stripLine.charAt(i) != ' ')
						{
							break;
						}
					}
					stripLine = stripLine.substring(0, i+1);
			
					// The last column is appended first and the others are inserted at 0, so the
					// row ends up in header order.
					if (j == headers.size() - 1)
					{
						columnData.addElement(stripLine);
					
						// The header start position is going to be the new end position for the next
						// data, assuming that the header becomes part of a token. This means that 
						// the data item will get associated with the same dictionary element as 
						// the heading above it.
						end = ((Integer)headerStartPositions.elementAt(j)).intValue();
					}
					else
					{
						// Insert, not add. Before, we've had one last item in the vector. If its inserted
						// correctly, thats OK.
						columnData.insertElementAt(stripLine, 0);
			
						// The header start position is going to be the new end position for the next
						// data, assuming that the header becomes part of a token. This means that 
						// the data item will get associated with the same dictionary element as 
						// the heading above it.
						end = ((Integer)headerStartPositions.elementAt(j)).intValue();
					}
				}
				else
				{
					// A column starting beyond the end of the row becomes null, and end is not
					// moved, so for "alpha" with Rate at 10, Rate is null and Name is "alpha".
					// Callers must handle null cells.
					if (j == headers.size() - 1)
					{
						columnData.addElement(null);
					}
					else
					{
						columnData.insertElementAt(null, 0);
					}
				}
			}

			// Take the data from the columnData vector, and place it in the EOSCLITable, as
			//a particular row.
			returnTable.addRow(columnData);
		}

		// Now, we have processed everything, its position to reset our line counter so that  
		// subsequent calls to parseTable() wont parse exactly the same bit of the buffer.
		m_position = line;

		// Return the table.
		return returnTable;
	}

	/**
	 * Function to find and return a list of words in a structure. The thing will look something like
	 * this:
	 * Name: AA Users: 2
	 * 1 1 0 1	 
	 * Name: AB Users: 2
	 * 1 1 0 1
	 * Name: AC Users: 3
	 * 1 1 0 1
	 * Name: AD Users: 1
	 * 0 1 1 0	
	 *
	 * Basically the word following the "Name: " phrase is taken as the unique name identifier of the
	 * appropriate row, with the word following "Users: " taken as the user count of that row. The
	 * words on the following lines are stored as the parameters of the row.
	 *
	 * @return the list of names, user counts and parameters found.
	 */
	public EOSCLIList parseList()
		throws CLIParserBadListException
	{
		EOSCLIList returnList = new EOSCLIList();

		PatternMatcher thePatternMatcher = new Perl5Matcher();
		PatternCompiler thePatternCompiler = new Perl5Compiler();
		Pattern namePattern = null;
		Pattern usersPattern = null;
		Pattern badNamePattern = null;

		// Lines before the first title line are skipped without error.
		boolean validEntry = false;

		// The match includes the 6-character "Name: " prefix: "Name: AA Users: 2" matches "Name:
		// AA".
		String nameMatchString = "^Name: [^ ]+";
		String usersMatchString = "Users: [^ ]+";
		// Once an entry has started, any line that contains "Name" but does not begin with a title
		// throws.
		String badNameMatchString = "Name";

		int names = 0; // Accumulate the number of names that've been processed
		
		try 
		{
			namePattern = thePatternCompiler.compile(nameMatchString);
			usersPattern = thePatternCompiler.compile(usersMatchString);
			badNamePattern = thePatternCompiler.compile(badNameMatchString);
		}
		catch (MalformedPatternException mpe) 
		{
		}

		int line;

		for (line = m_position; line < m_buffer.size(); line++)
		{
			String currentLine = m_buffer.elementAt(line);
			
			// We are either looking at a title line, such as in:
			// Name: AA Users: 3
			// or a descriptor line, which lists the parameters for the item on the title line.
			// Something like:
			// 1 1 1 1 
			if (thePatternMatcher.contains(currentLine, namePattern))
			{

				// Found a new name and number of users entry. This will be the beginning
				// of a new item in the list
				MatchResult theMatchResult = thePatternMatcher.getMatch();

				// We want to copy the data that follows "Name: "
				validEntry = true;

				String foundName;
				// names counts the titles seen so far, and parameter tokens go to item names - 1.
				// Several data lines after one title therefore build up under that one item.
				names++;

				// Unless it all looks wrong, do something extra here
				if (theMatchResult.toString().length() > 6)
				{
					// 6 is the length of "Name: ".
					foundName = theMatchResult.toString().substring(6, theMatchResult.length());
				}
				else
				{
					foundName = "";
				}

				// Lets get rid of any leading and trailing white space
				foundName = foundName.trim();
				
				// Now, create a new item in the List, using this text.
				returnList.addItem(foundName);

				// "Users:" must be on the same line as "Name:", or the whole parse throws.
				if (thePatternMatcher.contains(currentLine, usersPattern))
				{
					theMatchResult = thePatternMatcher.getMatch();

					// Get the number of users, and likewise, feed it to the parser data
					String foundUsers;

					// Unless it all looks wrong, do something extra here
					if (theMatchResult.toString().length() > 7)
					{
						// 7 is the length of "Users: ", so "Users: 2" gives "2".
						foundUsers = theMatchResult.toString().substring(7, theMatchResult.length());
					}
					else
					{
						foundUsers = "";
					}

					// This, too, will have leading and trailing whitespace
					foundUsers = foundUsers.trim();

					returnList.addUsers(foundUsers);
				}
				else
				{
					// We have to have found users on the line!
					throw new CLIParserBadListException();
				}
			}
			else if (validEntry)
			{
				// Look for another title in the line. If another is found, throw an exception. This
				// may indicate that a title is missing at this position, and the file just doesnt
				// look right.
				if (thePatternMatcher.contains(currentLine, badNamePattern))
				{
					// Copped - this should be looking just like a nice set crossbars.
					throw new CLIParserBadListException();
				}
				// OK, Lets assume that we have actually got a new list member, with its element
				// data following. 
				  
				// Pass the currentLine String into a tokenizer.  This allows us to get at individual
				//words. I have chosen to go this way rather than Regular expression, as it gives me
				//finer control over the operation of the whole process.
				StringTokenizer theTokenizer = new StringTokenizer(currentLine);

				// Parse this and pull out the words.  Add them to the elements vector.
				String theToken;
				
				// Tokens are split on whitespace and kept in the order they appear on the line.
				while (theTokenizer.hasMoreTokens())
				{
					// Throw an exception is names is less than 1. This will happen if its presented
					// with a bad list of something that doesn't really look like this.
					if (names < 1)
					{
						throw new CLIParserBadListException();
					}
					
					// Get the next token from the tokenizer.
					theToken = theTokenizer.nextToken();

					// Add this token to the next parameter structure
					returnList.addParameter(names - 1, theToken);
				}
			}
		}

		// Now, we have processed everything, its position to reset our line counter so that  
		// subsequent calls to parseList() wont parse exactly the same bit of the buffer.
		m_position = line;

		// Return the list.
		return returnList;
	}
}
