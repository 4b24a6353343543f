package com.calvavex.wsd.tns.help;

import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*******************************************************************************
 *
 *  Description: Utility to aid in Help initialisation, help context calling,
 *               and Contents/Index/Finder menu actions
 *  ============================================================================
 */
public class HelpUtil
{
    /**
     * Logger for this class; messages are built only when DEBUG is enabled.
     */
    private static Logger s_logger = Logger.getLogger ( HelpUtil.class.getName() );

    /**
     * Passed as the third argument of every context help call below.
     */
    private static final int FALLBACK_ID = -1;

    private static HelpUtility s_helpUtility;

    static {
        s_helpUtility = null;
    }

    /**
     * Initialise Help for use.
     *
     * @return HelpUtility created for the application.
     */
    public static HelpUtility InitHelpInstance()
    {
        // The first call reads the help locations and sets up the default help system. Later calls
        // return the cached instance without doing this again.
        if ( s_helpUtility == null ){
            try {
                ResourceHandler rb =
                        ResourceHandler.getResourceHandler ( "com.calvavex.wsd.tns.help.HelpUtil" );
                String helpFileLocation =
                        rb.getString ( "IDS_HelpFile" );
                String topicsFileLocation =
                        rb.getString ( "IDS_TopicsFile" );
                HelpUtility.initDefaultHelpSystem ( helpFileLocation, topicsFileLocation );
            }
            catch ( MissingResourceException mre ){
                // A missing resource key skips the default help system setup and is logged only at
                // DEBUG. The instance below is still created.
                if ( s_logger.isEnabledFor ( Level.DEBUG ) )
                    s_logger.log ( Level.DEBUG, "Error reading from HelpUtil.properties: " + mre.getMessage(), mre );
            }
            // Assigned outside the try, so a missing key still yields a non-null instance. Any
            // other exception propagates and leaves the field null.
            s_helpUtility = new HelpUtility();
        }
        return s_helpUtility;
    }

    /**
     * Show the help page associated with the given context ID.
     *
     * @param packageName The package name, part of the context string.
     * @param topicName   The topic name, part of the context string.
     */
    public static void callHelp ( String packageName, String topicName )
    {
        if ( s_logger.isEnabledFor ( Level.DEBUG ) )
            s_logger.log ( Level.DEBUG, "Calling help for package" +
                    " \"" + packageName + "\", topic" +
                    " \"" + topicName + "\"" );

        if ( InitHelpInstance() != null ){
            s_helpUtility.callHelp ( packageName, topicName, FALLBACK_ID );
        }
        else {
            // Help could not be initialised, so help is never called.
            if ( s_logger.isEnabledFor ( Level.DEBUG ) ) {
                s_logger.log ( Level.DEBUG, "callHelp - An error occured while initialising the HelpUtility. " );
                s_logger.log ( Level.DEBUG, "           Help was never called." );
            }
        }
    }

    /**
     * Bring up the Help Finder.
     */
    public static void callHelpFinder()
    {
        // InitHelpInstance stores the instance in s_helpUtility itself, so its return value is not
        // needed here.
        if ( s_helpUtility == null )
            InitHelpInstance();
        s_helpUtility.callHelpFinder();
    }

    /**
     * Bring up the Help Index.
     */
    public static void callHelpIndex()
    {
        if ( s_helpUtility == null )
            InitHelpInstance();
        s_helpUtility.callHelpIndex();
    }

    /**
     * Bring up the Help Contents.
     */
    public static void callHelpContents()
    {
        if ( s_helpUtility == null )
            InitHelpInstance();
        s_helpUtility.callHelpContents();
    }

}
