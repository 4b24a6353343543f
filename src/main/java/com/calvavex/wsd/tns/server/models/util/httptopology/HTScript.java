/*
 * Template script whose marked tokens are all dropped: substituteToken logs each token as
 * unsupported and returns an empty string. getData runs the substitution once and keeps the
 * result. HTStage2Script builds on this class to fill in real values.
 */
package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Script read from a template file, with the tokens between the replace
 * markers substituted.
 */
public class HTScript extends HTFileTokenSubstituter
{
    private static Logger     s_logger;

    static
    {
        s_logger = Logger.getLogger( HTScript.class.getName() );
    }

    private String            m_templateFile;
    private String            m_data;

    public HTScript(String templateFile)
    {
        m_templateFile = templateFile;
        m_data = null;
    }

    /**
     * Subclasses call this for tokens they do not handle, so the error log and the empty
     * replacement apply to those tokens too.
     */
    protected String substituteToken(String token)
    {
        String              data = "";

        // The default is not to support the substitution of a token.
        String              msg;
        
        msg = "Token not supported: " + token + ".";

        if ( s_logger.isEnabledFor( Level.ERROR ) )
        {
            s_logger.log( Level.ERROR, msg );            
        }

        return data;
    }

    public String getData()
    {
        // A null result from a read failure is not cached, so the next call reads the file again.
        if ( m_data == null )
        {
            m_data = substituteTokens(m_templateFile);            
        }

        return m_data;
    }

    public static void main(String args[])
    {
        LoggingConfigurator.getInstance().initialiseLogging();

        HTScript  script;
        String             file;
        String             data;

        file = "\\tns\\dev\\com\\coms\\wsd\\tns\\server\\models\\httpfdb\\HTTP_FDB_STAGE1.SCR";
        
        script = new HTScript(file);
        data = script.getData();

        s_logger.log(Level.DEBUG, data);
    }
}
