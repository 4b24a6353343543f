package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import org.apache.log4j.Logger;

/**
 * Handles the main window options held in the application settings.
 */
public class OptionsWindowHandler extends OptionsHandler
{
    /**
     * s_logger is not used anywhere in this class.
     */
    private static Logger s_logger = Logger.getLogger(OptionsWindowHandler.class.getName());

    /////////////////////////////
    // STATIC CLASS ATTRIBUTES
    /////////////////////////////
    /** Default X position. */
    static final int DEFAULT_X_POS = 10;
    /** Default Y position. */
    static final int DEFAULT_Y_POS = 10;
    /** Default X size. */
    static final int DEFAULT_X_SIZE = 1015;
    /** Default Y size. */
    static final int DEFAULT_Y_SIZE = 650;

    /**
     * Loads the window options, falling back to defaults and writing them
     * back when any of them is missing or invalid.
     */
    public OptionsWindowHandler()
    {
        // Set when any setting is missing or cannot be parsed. The constructor then writes the
        // whole set back, so the next load finds complete values.
        boolean bErr = false ;

        SIAppInfo info = SIAppInfo.getAppInfo( "bt" );        

        // Show the toolbar?
        try
        {
            // Any value other than "true" hides the toolbar. An exception from the lookup instead
            // shows the toolbar and marks the settings for rewrite.
            if( info.getProperty( "Window", "showToolbar" ).equals( "true" ) )
                m_showToolbar = true ;
            else
                m_showToolbar = false ;
        }
        catch( Exception e )
        {
            bErr = true ;
            m_showToolbar = true ;
        }

        // Is the window maximised?
        try
        {
            // Any value other than "true" means not maximised. An exception gives the same result
            // and also marks the settings for rewrite.
            if( info.getProperty( "Window", "ismax" ).equals( "true" ) )
                m_ismax = true ;
            else
                m_ismax = false ;;
        }
        catch( Exception e )
        {
            bErr = true ;
            m_ismax = false ;
        }

        // Get the x,y and size info.
        try
        {
            // All five values share one try block. If any one fails to parse, all five go back to
            // defaults, even those already read. Integer.valueOf rejects non-numeric text and text
            // outside the int range.
            m_posx      = Integer.valueOf( info.getProperty( "Window", "posx" ) ).intValue() ;
            m_posy      = Integer.valueOf( info.getProperty( "Window", "posy" ) ).intValue() ;
            m_sizex     = Integer.valueOf( info.getProperty( "Window", "sizex" ) ).intValue() ;
            m_sizey     = Integer.valueOf( info.getProperty( "Window", "sizey" ) ).intValue() ;
            m_treeWidth = Integer.valueOf( info.getProperty( "Window", "treeWidth" ) ).intValue() ;
            
        }
        catch( Exception e )
        {
            bErr = true ;
            m_posx = DEFAULT_X_POS ;
            m_posy = DEFAULT_Y_POS ;
            m_sizex = DEFAULT_X_SIZE ;
            m_sizey = DEFAULT_Y_SIZE ;
            m_treeWidth = DEFAULT_TREEWIDTH ;
        }

        // update() writes all seven keys, not only the ones that failed.
        if( bErr )
            update() ;
    }

    /**
     * Writes the current window options back to the application settings.
     */
    public void update()
    {
        // The formats written here must match what the constructor parses: "true" or "false", and
        // decimal integers.
        SIAppInfo info = SIAppInfo.getAppInfo( "bt" );        
        // Show the toolbar?
        if( m_showToolbar == true )
            info.setProperty( "Window", "showToolbar", "true" ) ;
        else
            info.setProperty( "Window", "showToolbar", "false" ) ;;

        if( m_ismax == true )
            info.setProperty( "Window", "ismax", "true" ) ;
        else
            info.setProperty( "Window", "ismax", "false" ) ;
        
        info.setProperty( "Window", "posx", String.valueOf( m_posx ) ) ;
        info.setProperty( "Window", "posy", String.valueOf( m_posy ) ) ;
        info.setProperty( "Window", "sizex", String.valueOf( m_sizex ) ) ;
        info.setProperty( "Window", "sizey", String.valueOf( m_sizey ) ) ;
        info.setProperty( "Window", "treeWidth", String.valueOf( m_treeWidth ) ) ;
   }

    /** Default width of the navigation tree */
    final static int DEFAULT_TREEWIDTH = 150;

    /////////////////////////////
    // PUBLIC INSTANCE CLASS ATTRIBUTES
    /////////////////////////////
    /** Whether the toolbar is shown */
    public boolean m_showToolbar;
    /** Whether the main window is maximised */
    public boolean m_ismax;
    /** Coordinates of top-left corner of the main active window */
    public int m_posx, m_posy;
    /** Dimensions of the main active window */
    public int m_sizex, m_sizey;
    /** Width of the navigation tree */
    public int m_treeWidth;



    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE & CONSTANTS
    /////////////////////////////////////////
    public static final String IMPL_NAME =  "com.calvavex.wsd.tns.server.commands.options.OptionsWindowHandler";

 }
