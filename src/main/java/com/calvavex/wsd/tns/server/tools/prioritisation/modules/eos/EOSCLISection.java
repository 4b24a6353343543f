package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.Vector;

/**
  * This class is used to store sections of the CLI output. The contents of the section are
  * a list of lines, which are assumed to be correctly processed, and ready for simple interrogation. 
  * The parser object EOSCLIParser can be called to process a section at a time.
  *
  */
public class EOSCLISection
{
	/**
	 * The list of strings which make up the contents of the section. This is the Vector to which
	 * all lines that the parser considers to be part of the section are added.
	 */
	private Vector m_contents = new Vector();

	/**
	 * Package only creator.
	 */
	EOSCLISection()
	{
	}

	/**
	 * Set the contents to a known state. This just wipes the list of currently held strings. Its
	 * possible that this is more appropriate for adding sections now!
	 */
	public void clearContents()
	{
		// This is what lets a section be filled again from empty.
		m_contents.removeAllElements();
	}

	/**
	 * Method to look in the contents list of the section without needing to access the vector
	 * directly. This generates a StringVector which is populated with the strings
	 * held in the section.
	 *
	 * @return a StringVector containing all the strings of data that have been loaded. 
	 */
	public StringVector getContents()
	{
		// A new StringVector is built on every call. parseSectionParser passes it to a new parser,
		// which starts at its first line.
		return new StringVector(m_contents);
	}

	/**
	 * Add to the contents of the section. This adds a single line to the internal 
	 * contents Vector. This will only occur when the parser knows that the contents
	 * define the section.
	 *
	 * @param line the line of text to add to the section.
	 */
	public void addLine(String line)
	{
		// Lines are kept in the order parseSection reads them, excluding the header and the
		// closing boundary.
		m_contents.addElement(line);
	}
}
