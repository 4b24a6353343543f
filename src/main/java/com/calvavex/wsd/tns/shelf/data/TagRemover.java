package com.calvavex.wsd.tns.shelf.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A utility class that strips HTML-like tags out of strings.
 */
public class TagRemover
{
    private static Logger s_logger = Logger.getLogger(TagRemover.class.getName());

    /** Tag start character. */
    public static final char LESS_THAN_CHAR = '<';

    /** Tag end character. */
    public static final char MORE_THAN_CHAR = '>';

    /**
     * Returns a version of the passed-in string with tags removed.
     * Any characters surrounded by LESS_THAN_CHAR/MORE_THAN_CHAR will be stripped out,
     * together with the enclosing characters.
     * Nested tags are not supported.  Embedded tags are acceptable, but will
     * be stripped out.
     * @param taggedString the string to parse
     * @return the passed in string with all tags removed.
     * @see #LESS_THAN_CHAR
     * @see #MORE_THAN_CHAR
     */
    public static String removeTags(String taggedString)
    {
        // A '>' outside a tag passes through unchanged. Text after a '<' that is never closed is
        // dropped, so "a<b" gives "a". A null argument fails when the StringReader is built.
        StringBuffer plainString = new StringBuffer();
        StringBuffer tempBuff = new StringBuffer();
        StringReader reader = new StringReader(taggedString);
        int charAsInt = 0;
        boolean isTag = false;
        try
        {
            while ( (charAsInt = reader.read()) != -1)
            {
                if (!isTag)
                {
                    // The opening '<' then falls into the tag branch below, so it goes into
                    // tempBuff rather than the output.
                    isTag = (charAsInt == LESS_THAN_CHAR);
                }
                else if (charAsInt == LESS_THAN_CHAR)
                {
                    // If we have a nested tag, we will just dump everything up
                    // to now and start appending from here.
                    plainString.append(tempBuff);
                    // For "<a<b>c" the result is "<ac": the first "<a" is kept as text, and only
                    // "<b>" is removed.
                    tempBuff = new StringBuffer();
                }
                if (!isTag)
                {
                    plainString.append( (char) charAsInt);
                }
                else
                {
                    tempBuff.append( (char) charAsInt);
                    if (charAsInt == MORE_THAN_CHAR)
                    {
                        isTag = false;
                        // A completed tag is discarded. Tag text reaches the output only when
                        // another '<' arrives before its '>'.
                        tempBuff = new StringBuffer();
                    }
                }
            }
            reader.close();
        }
        catch (IOException ioe)
        {
            // If reading fails, the text gathered up to that point is still returned.
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Can't remove tags from string:\n" + taggedString,ioe);
        }
        return plainString.toString();
    }

    /**
     * Simple test method - useful sometimes to check changes.
     * @param args command arguments
     */
    public static void main(String[] args)
    {
        // Reads lines until an empty line or end of input. Results are logged at DEBUG, so they
        // show only when that level is enabled for this logger.
        boolean stop = false;
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        while (!stop)
        {
            s_logger.log(Level.DEBUG, "Enter string to test:");
            try
            {
                String s = br.readLine();
                if (s == null || s.equals(""))
                {
                    stop = true;
                }
                else
                {
                    s_logger.log(Level.DEBUG, "Before: " + s + "\nAfter: " + removeTags(s));
                }
            }
            catch (IOException ie)
            {
                s_logger.log(Level.DEBUG, ie.getMessage());
                stop = true;
            }
        }
    }
}
