/*
 * Copies a text file while replacing each section between <REPLACE> and </REPLACE> with the result
 * of substituteToken, which subclasses override; the base version returns the token unchanged, so
 * only the markers vanish. substituteTokens reads the file line by line and hands each line to
 * parseLine. parseLine flips m_searchToken between the two markers and gathers token text in
 * m_substituteToken. That state lives in fields and survives from line to line, so a token may
 * span lines, and one instance should process one file at a time.
 */
package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HTFileTokenSubstituter
{
    private static Logger   s_logger;

    static
    {
        s_logger = Logger.getLogger( HTFileTokenSubstituter.class.getName() );
    }

    static final String     REPLACE_START = "<REPLACE>";
    static final String     REPLACE_END   = "</REPLACE>";
    static final String     EOL           = "\r\n";

    private BufferedReader  m_input;
    private String          m_searchToken;
    private String          m_substituteToken;
    
    /**
     * Hook for subclasses: it receives the raw text between the markers, line breaks included, and
     * returns its replacement.
     */
    protected String substituteToken(String token)
    {
        return token;
    }

    public String substituteTokens(String file)
    {
        String              data = "",
                            line;

        // Resets the parse state so that a previous call which ended inside a token does not carry
        // into this one.
        m_searchToken = REPLACE_START;
        m_substituteToken = "";

        try
        {
            m_input = new BufferedReader(new FileReader(file));

            if ( (line = m_input.readLine()) != null )
            {
                while ( line != null )
                {
                    data = data + parseLine(line);
                    line = m_input.readLine();
                }

                // The file ended inside an open token, so its collected text is appended as it
                // stands, without calling substituteToken.
                if ( m_searchToken.equals(REPLACE_END) )
                {
                    data = data + m_substituteToken;
                    if ( s_logger.isEnabledFor( Level.ERROR ) )
                    {
                        s_logger.log( Level.DEBUG, "Failed to locate the end of the last string to be substituted." );
                    }
                }
            }
        }
        catch (IOException e)
        {
            // Any read failure, including a missing file, makes the whole result null, while an
            // empty file gives an empty string.
            data = null;

            String              msg  = "Reading file: " + file + ".";
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR, msg );
            }
        }
        finally
        {
            if ( m_input != null )
            {
                try
                {
                    m_input.close();
                }
                catch (IOException e)
                {
                    // Nothing more can be done if the close fails.
                }
                m_input = null;
            }
        }

        return data;
    }

    /**
     * Returns the line's output text, and each output line ends in "\r\n" whatever the input used.
     * For example, "ab<REPLACE>X</REPLACE>cd" yields "ab" + substituteToken("X") + "cd\r\n".
     */
    private String parseLine(String line)
    {
        String          data     = "";
        int             startPos = 0,
                        endPos   = 0;
      
        while ( endPos != -1 )
        {
            endPos = line.indexOf(m_searchToken, startPos);
            
            if ( m_searchToken.equals(REPLACE_START) )
            {
                if ( endPos == -1 )
                {                    
                    data = data + line.substring(startPos) + EOL;
                }
                else
                {
                    data = data + line.substring(startPos, endPos);
                    startPos = endPos + REPLACE_START.length();

                    m_searchToken = REPLACE_END;
                }
            }
            else
            {
                if ( endPos == -1 )
                {
                    // The line ended inside a token, so its rest and a line break join the token
                    // text and the search for the end marker goes on in the next line.
                    m_substituteToken = m_substituteToken + line.substring(startPos) + EOL;
                }
                else
                {
                    m_substituteToken = m_substituteToken + line.substring(startPos, endPos);

                    data = data + substituteToken(m_substituteToken);
                    m_substituteToken = "";

                    startPos = endPos + REPLACE_END.length();

                    m_searchToken = REPLACE_START;
                }
            }
        }

        return data;
    }

    
    
    public static void main(String args[])
    {
        LoggingConfigurator.getInstance().initialiseLogging();

        HTFileTokenSubstituter tokenSubstituter;
        String                 data,
                               file = "\\tns\\dev\\com\\calvavex\\wsd\\tns\\server\\models\\util\\httptopology\\TEST1.SCR";
        
        tokenSubstituter = new HTFileTokenSubstituter();
        data = tokenSubstituter.substituteTokens(file);

        s_logger.log(Level.DEBUG, data);
    }
}
