/*
 * Holds the live-update connection settings (browser use, proxy address and port, authentication
 * with its user name and password) stored under "options.liveupdate" in the "bt" app info store.
 * The constructor reads each key in its own try block, so one failed read does not stop the
 * others. When Use_Browser cannot be read, loadBrowserSettings fills the fields from
 * SIBrowserInfo, or with direct-connection values if that fails, and writes them straight back
 * through update(). update() writes every setting back, storing port -1 as an empty string.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SIBrowserInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptionsLiveUpdateHandler extends OptionsHandler
{
    private static Logger s_logger;
    
    public OptionsLiveUpdateHandler()
    {
        // read the stored live update settings
        SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );

        try
        {
            // new String on a null result throws, so a missing key lands in the catch and loads
            // the browser settings. Any present value other than "true" means no browser.
            String value = new String( appInfo.getProperty( "options.liveupdate", "Use_Browser" ) );
            if ( value.equals( "true" ) )
            {
                m_bUseBrowser = true;
            }
            else
            {
                m_bUseBrowser = false;
            }
        }
        catch( Exception e )
        {
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log( Level.DEBUG, "Failed to get \"browser loaded\" from SIAppInfo...Loading browser settings", e );
            }
            // loadBrowserSettings has already stored its values, so the reads below normally get
            // those same values back.
            loadBrowserSettings();
        }

        try
        {
            String value = new String( appInfo.getProperty( "options.liveupdate", "Use_Proxy" ) );
            if ( value.equals( "true" ) )
            {
                m_bUseProxy = true;
            }
            else
            {
                m_bUseProxy = false;
            }
        }
        catch( Exception e )
        {
            // On failure m_bUseProxy keeps its current value: false for a new object, or whatever
            // loadBrowserSettings set.
            if( s_logger.isEnabledFor(Level.DEBUG) )
            {
                s_logger.log( Level.DEBUG, "Failed to get \"use proxy\" from SIAppInfo...Loading browser settings", e );
            }
        }

        try
        {
            m_proxyServer = new String( appInfo.getProperty( "options.liveupdate", "Proxy_Address" ) );
        }
        catch( Exception e )
        {
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log( Level.DEBUG, "Failed to get proxy server from SIAppInfo" );
            }
            // A missing address becomes an empty string rather than null, so update() can copy it.
            m_proxyServer = "";
        }

        // Two failures end at -1: a missing key throws in the outer block, and an unparsable value
        // throws in the inner one. Example: "8080" gives 8080, while "" (what update() stores for
        // -1) gives -1 again, so -1 survives a round trip.
        try
        {
            String value = new String ( appInfo.getProperty( "options.liveupdate", "Proxy_Port" ) );
            try
            {
                m_proxyPort = Integer.parseInt( value );
            }
            catch( Exception e )
            {
                if( s_logger.isEnabledFor( Level.DEBUG ) )
                {
                    s_logger.log( Level.DEBUG, "Couldn't convert proxy port to int in SIAppInfo", e);
                }
                m_proxyPort = -1;
            }
        }
        catch( Exception e )
        {
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log( Level.DEBUG, "Failed to get proxy port from SIAppInfo", e );
            }
            m_proxyPort = -1;
        }

        try
        {
            String value = new String( appInfo.getProperty( "options.liveupdate", "Use_Authentication" ) );
            if( value.equals( "true" ) )
            {
                m_bUseAuthentication = true;
            }
            else
            {
                m_bUseAuthentication = false;
            }
        }
        catch( Exception e )
        {
            // As with Use_Proxy, a failed read leaves m_bUseAuthentication unchanged.
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log( Level.DEBUG, "Failed to get \"use authentication\" from SIAppInfo", e );
            }
        }

        try
        {
            m_proxyUsername = new String( appInfo.getProperty( "options.liveupdate", "Proxy_Username" ) );
        }
        catch (Exception e)
        {
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log( Level.DEBUG, "Failed to get proxy username from SIAppInfo" );
            }
            // A missing user name or password becomes an empty string rather than null.
            m_proxyUsername = "";
        }

        try
        {
            m_proxyPassword = new String( appInfo.getProperty( "options.liveupdate", "Proxy_Password" ) );
        }
        catch( Exception e )
        {
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log( Level.DEBUG, "Failed to get proxy password from SIAppInfo" );
            }
            m_proxyPassword = "";
        }
    }

    public void update()
    {
        // write the settings to the application info
        SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );
        if ( m_bUseBrowser )
        {
            appInfo.setProperty( "options.liveupdate", "Use_Browser", "true" );
        }
        else
        {
            appInfo.setProperty( "options.liveupdate", "Use_Browser", "false" );
        }

        if ( m_bUseProxy )
        {
            appInfo.setProperty( "options.liveupdate", "Use_Proxy", "true" );
        }
        else
        {
            appInfo.setProperty( "options.liveupdate", "Use_Proxy", "false" );
        }

        appInfo.setProperty( "options.liveupdate", "Proxy_Address", new String( m_proxyServer ) );

        // -1 is stored as an empty string rather than "-1".
        if ( m_proxyPort != -1 )
        {
            appInfo.setProperty( "options.liveupdate", "Proxy_Port", Integer.toString( m_proxyPort ) );
        }
        else
        {
            appInfo.setProperty( "options.liveupdate", "Proxy_Port", "" );
        }

        if ( m_bUseAuthentication )
        {
            appInfo.setProperty( "options.liveupdate", "Use_Authentication", "true" );
        }
        else
        {
            appInfo.setProperty( "options.liveupdate", "Use_Authentication", "false" );
        }

        appInfo.setProperty( "options.liveupdate", "Proxy_Username", new String( m_proxyUsername ) );
        appInfo.setProperty( "options.liveupdate", "Proxy_Password", new String( m_proxyPassword ) );
    }

    /**
     * m_bUseBrowser takes the result of SIBrowserInfo.load(). The proxy address and port are
     * copied only when the browser uses a proxy, and the credentials only when it uses
     * authentication; otherwise they are blanked, with port -1. Any exception falls back to a
     * direct connection with every flag off and every string empty.
     */
    private void loadBrowserSettings()
    {
        SIBrowserInfo browserSettings = new SIBrowserInfo(); 

        try
        {
            m_bUseBrowser = browserSettings.load();
            m_bUseProxy = browserSettings.getUseProxy();
            m_bUseAuthentication = browserSettings.getUseAuthentication();

            if ( m_bUseProxy )
            {
                m_proxyServer = browserSettings.getProxyServer();
                m_proxyPort = browserSettings.getProxyPort();
            }
            else
            {
                m_proxyServer = "";
                m_proxyPort = -1;
            }

            if ( m_bUseAuthentication )
            {
                m_proxyUsername = browserSettings.getProxyUsername();
                m_proxyPassword = browserSettings.getProxyPassword();
            }
            else
            {
                m_proxyUsername = "";
                m_proxyPassword = "";
            }
        }
        catch( Exception e )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR, "Could not get browser settings - use a direct connection instead"  , e);
            }
            
            m_bUseBrowser = false;
            m_bUseProxy = false;
            m_proxyServer = "";
            m_proxyPort = -1;
            m_bUseAuthentication = false;
            m_proxyUsername = "";
            m_proxyPassword = "";
        }

        // persist the loaded settings
        update();
    }

    public String m_server;
    public String m_directory;
    public boolean m_bUseBrowser;
    public boolean m_bUseProxy;
    public String m_proxyServer;
    /**
     * -1 means no port, both when read and when written.
     */
    public int m_proxyPort;
    public boolean m_bUseAuthentication;
    public String m_proxyUsername;
    public String m_proxyPassword;
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler";
    /**
     * Same default that OptionsGeneralHandler uses for the Allow_Options key of this section.
     */
    public static final boolean DEF_ALLOW_OPTIONS = true;

    static 
    {
        s_logger = Logger.getLogger( classForName("com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler" ) );
    }

    /**
     * Turns a missing class into NoClassDefFoundError while the static initializer sets s_logger.
     */
    static Class classForName( String s )
    {
        try
        {
            return Class.forName( s );
        }
        catch( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
