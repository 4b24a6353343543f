/*
 * Script template that fills the MAC_LIST token with a caller-supplied string and leaves every
 * other token to HTScript, which drops it with an error log.
 */
package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HTStage2Script extends HTScript
{
    private static Logger       s_logger;

    static
    {
        s_logger = Logger.getLogger( HTStage2Script.class.getName() );
    }

    static final String MAC_LIST_TOKEN = "MAC_LIST";
    String              m_macList;

    public HTStage2Script( String templateFile, String macList )
    {
        super(templateFile);
        
        // Make sure this string is correctly formatted to substitute all tokens.
        m_macList = macList;
    }

    /**
     * The whole text between the markers must equal "MAC_LIST" exactly, so spaces or a line break
     * inside the marked section send it down the unsupported path.
     */
    protected String substituteToken( String token )
    {
        String script = "";

        if ( token.equals( MAC_LIST_TOKEN ) )
        {
            script = m_macList;
        }
        else
        {
            script = super.substituteToken( token );
        }

        return script;
    }

    public static void main( String args[] )
    {
        LoggingConfigurator.getInstance().initialiseLogging();

        HTStage2Script  script;
        String             file;
        String             macList;
        String             data;
        
        file = "\\tns\\dev\\com\\coms\\wsd\\tns\\server\\models\\httphostextension\\HTTP_HOST_EXT_STAGE2.SCR";
        // Sample list in the "{...}, {...}" form that macSortedListToString produces.
        macList = "{0.32.138.1.194.195}, {0.32.138.3.217.140}, {8.0.143.19.161.113}, {8.0.143.17.41.178}";
        
        script = new HTStage2Script(file, macList);
        data = script.getData();

        s_logger.log(Level.DEBUG, data);
    }
}
