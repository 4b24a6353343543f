package com.calvavex.wsd.tns.util.managementplatform;

import java.util.Iterator;
import java.util.Vector;

/**
 * Text helpers for subclasses that build trap contents.
 */
public abstract class ManagementPlatformEventForwarder implements ManagementPlatformEventAbstractor
{

    /**
     * The result is at most maximumLength long, counting the extender: "abcdefghij" with "..." and
     * 8 gives "abcde...". The extender must not be longer than maximumLength.
     */
    protected String enforceMaximumLength( String value, String extenderValue, int maximumLength )
    {
        if ( value.length() > maximumLength )
        {
            value = value.substring( 0, maximumLength - extenderValue.length() );
            value = value + extenderValue;
        }
        return value;
    }

    /**
     * Wraps text at spaces into lines of at most width characters and drops leading spaces on each
     * line. A word longer than width is cut.
     */
    protected String enforceColumnWidth( String string, int width )
    {
        Vector newlines = new Vector();
        char[] chars = string.toCharArray();
        int startIndex = 0;
        int index = startIndex;
        int stopIndex = startIndex;
        boolean keepGoing = true;

        while ( keepGoing )
        {
            // Leading spaces never start a line.
            while ( startIndex < chars.length && chars[startIndex] == ' ' )
                startIndex++;
            stopIndex = startIndex;
            index = startIndex + width;

            // What is left fits, so it becomes the last line.
            if ( index >= chars.length )
            {
                keepGoing = false;
                char[] newlinearray = new char[chars.length - startIndex];
                System.arraycopy( chars, startIndex, newlinearray, 0, chars.length - startIndex );
                newlines.add( newlinearray );
            }
            else
            {
                // Start from the end (width) back to the beginning of the sub-string.
                // Look for a space and append the full line up to the space if atleast
                // one space is found.
                // If no space is found, then just append the full line (words will be cut)
                // Note: we will need to repeat the algorithm until we reach the end
                // and possibly beyond (i.e. less than width).
                while ( index >= 0 )
                {
                    if ( chars[index] == ( ' ' ) || index == stopIndex )
                    {
                        if ( index == stopIndex )
                        {
                            // No space in the window, so the line is cut at width and the word is
                            // split.
                            index = stopIndex + width;
                        }

                        // append from "startIndex" for "index-startIndex" number
                        // of characters (always less due to space test)
                        // reset startindex to index afterwards and move on.
                        char[] newlinearray = new char[( index - startIndex )];
                        System.arraycopy( chars, startIndex, newlinearray, 0, ( index - startIndex ) );
                        newlines.add( newlinearray );
                        startIndex = chars[index] == ' ' ? index + 1 : index; // move passed space for next word
                        break;
                    }
                    else if ( chars[index] == ( '\n' ) || ( chars[index] == ( 'n' ) && chars[index - 1] == ( '\\' ) ) )
                    {
                        // A newline, either real or written as a backslash followed by n, restarts
                        // the width count just after it.
                        stopIndex = index + 1;
                        index = index + 2 + width;
                        if ( index > chars.length )
                        {
                            keepGoing = false;
                            char[] newlinearray = new char[chars.length - startIndex];
                            System.arraycopy( chars, startIndex, newlinearray, 0, chars.length - startIndex );
                            newlines.add( newlinearray );
                            break;
                        }
                    }
                    index--;
                }
            }
        }

        // Lines are joined with "\n", with no trailing newline.
        StringBuffer sb = new StringBuffer( width * newlines.size() );
        Iterator iter = newlines.iterator();

        while ( iter.hasNext() )
        {
            char[] line = (char[]) iter.next();
            sb.append( line );
            if ( iter.hasNext() )
            {
                sb.append( "\n" );
            }
        }

        return sb.toString();
    }

    /**
     * Every pass searches from the start again, so string_to_remove must be non-empty and must not
     * occur in replacementString, or the loop never ends.
     */
    protected String replaceString( String allThisInfo, String string_to_remove, String replacementString )
    {
        int lengthOfString = string_to_remove.length();
        String front = null;
        String back = null;
        String tmpString = null;
        int loc = -1;

        while ( true )
        {
            loc = allThisInfo.indexOf( string_to_remove );
            if ( loc != -1 )
            {
                front = allThisInfo.substring( 0, loc );
                back = allThisInfo.substring( loc + lengthOfString );
                tmpString = front;
                tmpString = tmpString + replacementString;
                allThisInfo = tmpString + back;
            }
            else
            {
                break; // Exit out of while loop when you fiish replacing string_to_remove
            }
        }
        return allThisInfo;
    }

    /**
     * Name first, value second.
     */
    protected String[] createVarbind( String varbindName, String varbindValue )
    {
        String[] varbind = { varbindName, varbindValue };
        return varbind;
    }
}
