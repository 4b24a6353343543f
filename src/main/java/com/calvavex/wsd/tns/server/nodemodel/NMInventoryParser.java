package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds name-value pairs read from inventory files. Lookups that miss an exact key fall back to
 * pattern matching over the stored keys, and the outcome is cached in the same table.
 */
public class NMInventoryParser {

    //
    // members
    //
    private static Logger s_logger = Logger.getLogger(NMInventoryParser.class.getName());
    /**
     * Keys are names. Values are either the parsed String or the s_null marker for a cached failed
     * lookup.
     */
    private                Hashtable m_valTable = new Hashtable();

    //
    // constants
    //
    private static final char TOKEN_COMMENT = '#'; // everything past this is treated as a comment
    private static final char TOKEN_QUOTE   = '\"'; 
    private static final int  PARSER_SCANNING   = 1;
    private static final int  PARSER_GETSTRING  = 2;
    private static final int  PARSER_ERROR      = 3;
    /**
     * Hashtable rejects null values, so this marker stands in for "looked up, not found". It is
     * compared by identity only.
     */
    private static final Object s_null = new Object(); // place holder for null values

    //
    // Methods
    //

    /**
     *
     * Append another inventory to this one
     */

    public void append( NMInventoryParser obj ) {

        Enumeration eValTable;

        // Entries from obj overwrite entries with the same key here, and obj's cached-miss markers
        // are copied across too.
        eValTable = obj.m_valTable.keys();

        while( eValTable.hasMoreElements()) {

            String key = (String)eValTable.nextElement();
            this.m_valTable.put( key, obj.m_valTable.get( key ) );

        } // end while stuff to append

    } // end append a parser


    /**
     *
     * Parse an inventory file of quoted name-value pairs, one pair per line,
     * adding each pair to the table as it is read.
     *
     * @param fileName
     *                file containing the name-value pairs
     * @exception java.io.FileNotFoundException
     *                        File could not be found
     * @exception java.io.IOException
     *                        IO error occurred
     */


    public void parse( String fileName ) throws FileNotFoundException, IOException, NMInvSyntaxException {

        // Reported in syntax exceptions and incremented at the end of each line read, empty or not.
        int lineNum        = 1;
        int parserState    = PARSER_SCANNING;

        InputStream inStream = null;


        // A null stream leaves the table unchanged and parse returns normally.
        inStream = FileFind.findInputStream( fileName );


        if(inStream != null) {


            BufferedReader invReader = new BufferedReader(new InputStreamReader( inStream ));
            String s;
            try {

            while(((s = invReader.readLine() ) != null ) && ( parserState != PARSER_ERROR )) {

                int currPos       = 0;             // Position in string
                boolean bKeepParsingLine = true; // loop until exhausted line
                boolean bCheckStrings    = true; // when true check for syntax of strings at end


                char    currChar  = (char)0;  
                String  currString = "";
                int     numStrings = 0;
                // Only the first two strings are stored, but numStrings keeps counting so a line
                // with three strings is still rejected.
                String[] stringVals = new String[2];

                // A quoted string never continues onto the next line, because an unterminated one
                // throws at the end of the line.
                parserState = PARSER_SCANNING;

                // An empty line must be skipped here, since charAt(0) below would throw on it.
                if( s.length() == 0 ) {

                    lineNum++; // inc line number
                    continue; // no content in line; can skip past this

                } // end case empty string

                do {

                    // There is no escape character, so every quote toggles string state and values
                    // cannot contain a quote.
                    currChar = s.charAt( currPos );  // get the character

                    switch( currChar ) {

                        case TOKEN_QUOTE:

                            switch( parserState ) {

                                case PARSER_SCANNING: // Found the start of a String

                                    parserState = PARSER_GETSTRING;

                                    break;

                                case PARSER_GETSTRING: // Found the end of a string

                                    // Save the string here

                                    parserState = PARSER_SCANNING;

									if( numStrings < stringVals.length ) {

										stringVals[numStrings] = currString;

									}

									numStrings++;

                                    currString = "";

                                    break;

                                default:
                                    break;

                            } // end switch on parser states

                            break;

                        // This is checked before the parser state, so '#' ends the line even
                        // inside quotes. For example, "a" "b#c" fails as an incomplete string.
                        case TOKEN_COMMENT:

                            bKeepParsingLine = false; // ignore the rest of the string
                            bCheckStrings    = false;
                            break;

                        default:

                            switch( parserState ) {

                                case PARSER_GETSTRING: // Get the string

                                    currString = currString + currChar;
                                    break;

                                case PARSER_SCANNING: // Outside string

                                    // readLine has already removed line terminators, so only space
                                    // and tab are accepted between strings.
                                    if( (currChar != ' ' ) && (currChar != '\t')) { // anything but white space is error, because has to be string

                                        parserState = PARSER_ERROR;

                                        throw new NMInvSyntaxException( lineNum, "Illegal Characters Found." );


                                    } // end case white space

                                    break;

                                default: // unknown ; shouldn't ever get here
                                    break;


                            } // end switch on parser states

                            break;

                    } // end switch on current character

                    currPos++;

                    // Once a comment has cleared this flag it stays cleared, so the rest of the
                    // line is never read.
                    if( bKeepParsingLine ) {

                        bKeepParsingLine = ( currPos < s.length() );

                    } // end case could be more to parse

                } while( bKeepParsingLine );  // end loop parsing line



                // End of line

                switch( parserState ) {

                    case PARSER_SCANNING:

                        // After a comment the two-string check and the put are both skipped, so a
                        // comment-only line adds nothing.
                        if( bCheckStrings ) {

                            // Ok - here we check that two strings and only two strings make up
                            // the line

                            if( numStrings != 2 ) {


                                parserState = PARSER_ERROR;

                                throw new NMInvSyntaxException( lineNum, "Incorrect number of strings present on line (Each Line must contain two strings)" );

                            } // end case error

                            // put onto value table

                            m_valTable.put( stringVals[0], stringVals[1] );

                        } // end case no error ; assume comment


                        break;

                    case PARSER_GETSTRING:

                        // Found end of line but string hasn't been terminated

                        parserState = PARSER_ERROR;

                        // The line ended while still inside quotes, for example "name" "val.
                        throw new NMInvSyntaxException( lineNum, "Incomplete string (All Strings must be enclosed by quotes)" );

                    default:

                        // ignore it

                        break;

                } // end switch on scanning state

                lineNum++; // inc line number
                
            } // end while reading
            } finally {
                invReader.close();
            }

            
        }      // end if inStream not null
    
    } // parse() 


    /**
     *
     * Get a value from the inventory table
     *
     * @param key
     *                key representing value to get
     */


    public String getInventoryValue( String key ) {

        String retVal = null;
        Object value  = null;

        if( key == null ) {

            return null;

        } // end case null
        
        // An exact hit, including a cached s_null marker, skips pattern matching entirely.
        value = m_valTable.get( key );

        if( value == null ) { // key doesn't exist; do regular expression matching

            Enumeration e  = m_valTable.keys();

            while( e.hasMoreElements() ) {

                String     currKey    = (String)e.nextElement();
                // The requested key is the pattern and each stored key is the text. A hit counts
                // only when the matched text equals the whole requested key.
                REStringEx currTarget = new REStringEx( key );
                String     matchStr   = currTarget.substring( currKey );

                if( matchStr != null ) {

                    if( matchStr.equals( key ) && ( m_valTable.get( currKey ) != s_null )) {

                        // found it

                        retVal = (String)m_valTable.get( currKey );

                        // The first accepted key wins. Hashtable enumeration order is unspecified,
                        // so when several keys match, which one is used is not fixed.
                        break;

                    } // end case found match
 
                }

            } // end loop looking for match

            // put the key and value (null or not) 

            m_valTable.put( key, (retVal == null ? s_null : retVal ));


        }
        else { // key exists

            // The miss marker is turned back into null for callers.
            if( value != s_null ) {

                retVal = (String)value;

            } // end case not a null value

        } // end case could be in inventory

        return retVal;

    } // getInventoryValue

    
    /**
     * Test harness. The lookups in finally run whether or not the parse succeeded.
     */
    static public void main( String args[] ) {

        NMInventoryParser testObj = null;

        // initialise logging

        LoggingConfigurator.getInstance().initialiseLogging();

        s_logger.log(Level.DEBUG, "NMInventoryParser: test suite\n");

        testObj = new NMInventoryParser();

        try {

            testObj.parse( "c:\\temp\\foo.txt" );

        } // end try parsing
        catch( java.io.FileNotFoundException e1 ) {

            s_logger.log(Level.DEBUG, "File Specified Could Not Be Found\n");

        } // end catch couldn't find inventory
        catch( java.io.IOException e2 ) {

            s_logger.log(Level.DEBUG, "File Specified Could Not Be Found\n");

        } // end catch IO error
        catch( NMInvSyntaxException e3 ) {
            
            s_logger.log(Level.DEBUG, "A syntax Error occurred: " + e3.getMessage() );

        } // end catch syntax error
        finally {

            testObj.getInventoryValue( "string1" );
            testObj.getInventoryValue( "stongy"  );
            testObj.getInventoryValue( "ttttt"   );

        } // end 

        try {

            // Any exception from constructing the factory is logged.
            new NMElementFactory();

        } // end try processing
        catch( Exception e ) {

            if( s_logger.isEnabledFor( Level.ERROR )) {
                s_logger.log( Level.ERROR, "NMInventoryParser: NMElementFactory could not be constructed", e );
            }

        } // end 

    } // end static test harness


} // end class NMInventoryParser
