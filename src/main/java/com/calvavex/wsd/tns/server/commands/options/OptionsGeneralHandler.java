/*
 * Holds the general options from the "bt" app info store in public fields, mostly under
 * "options.general", plus Allow_Options from "options.liveupdate". The constructor reads every key
 * through getBooleanProperty or getStringProperty. These fall back to the given default and clear
 * m_bReadOk; if any read fell back, the constructor calls update() at once so the defaults get
 * stored. update() writes the fields back and hands this handler to OptionsGeneralMux for its
 * sinks. When m_transMacs differs from its value at construction, it also reports name and
 * display-name changes for every database node.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptionsGeneralHandler extends OptionsHandler 
{
    private static Logger s_logger;
	
	public boolean m_showWelcome;
    public boolean m_bAllowOptions;
    public boolean m_showDevRegDlg;
	public boolean m_showPopup;
	public String m_mapFilesDir;
	public String m_sampleMapFilesDir;
	public boolean m_transMacs;
	/**
	 * Snapshot of the transMacs key taken at construction; update() compares m_transMacs against
	 * it and never refreshes it.
	 */
	public boolean m_transMacsOld;
    public boolean m_showAPInfo;
    public boolean m_showMapLayoutPreserved;
    public String m_dontShowMeAgainMessages;
    
    /**
     * Set true before the reads, and only the two read helpers clear it; it decides whether the
     * constructor writes the store back.
     */
    private boolean m_bReadOk;
    
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler";

	public OptionsGeneralHandler() 
	{        
	    SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );
	    m_bReadOk = true;
	    
		m_showWelcome = getBooleanProperty( appInfo, "options.general", "showWelcome", true );
		m_showPopup = getBooleanProperty( appInfo, "options.general", "showPopup", false );
		m_transMacs = getBooleanProperty( appInfo, "options.general", "transMacs", false );
		m_transMacsOld = getBooleanProperty( appInfo, "options.general", "transMacs", false );
        m_showMapLayoutPreserved = getBooleanProperty( appInfo, "options.general", "showMapLayoutPreserved", true );
        m_showAPInfo = getBooleanProperty( appInfo, "options.general", "showAPInfo", true );
        m_bAllowOptions = getBooleanProperty( appInfo, "options.liveupdate", "Allow_Options", true );
        m_showDevRegDlg = getBooleanProperty( appInfo, "options.general", "showRegistrationDialog", true );
        m_mapFilesDir = getStringProperty( appInfo, "options.general", "mapFilesDir", SISystemInfo.getSystemInfo().getDefaultMapDir() );
        m_sampleMapFilesDir = getStringProperty( appInfo, "options.general", "sampleMapFilesDir", SISystemInfo.getSystemInfo().getSampleMapDir() );
        m_dontShowMeAgainMessages = getStringProperty( appInfo, "options.general", "dontShowMeAgainMessages", "" );
        
        // Any fallback, such as an exception or an empty string value, rewrites all keys. update()
        // then also notifies the sinks, but normally skips the node branch because both transMacs
        // fields came from the same key.
        if( !m_bReadOk )
        {
            update();
        }
	}
    
    /**
     * Only the exact string "true" gives true; any other present value, such as "True", gives
     * false without counting as a failure. An exception, such as equals on a null result, returns
     * the default and clears m_bReadOk.
     */
    private boolean getBooleanProperty( SIAppInfo appInfo, String section, String subSection, boolean defaultVal )
    {
        boolean retVal = defaultVal;
        
        try
        {
            retVal = appInfo.getProperty( section, subSection ).equals( Boolean.TRUE.toString() );
        }
        catch( Exception e )
        {   
            m_bReadOk = false;
        }
        
        return retVal;
    }
    
    /**
     * An exception is logged at ERROR. A null or empty result returns the default and clears
     * m_bReadOk, so a stored empty dontShowMeAgainMessages makes every construction write the
     * store back.
     */
    private String getStringProperty( SIAppInfo appInfo, String section, String subSection, String defaultVal )
    {
        String retVal = null;
        
        try
        {
            retVal = appInfo.getProperty( section, subSection );
        }
        catch( Exception e )
        {
            if( s_logger.isEnabledFor(Level.ERROR) )
            {
                s_logger.log( Level.ERROR, "Failed to get property: " + subSection + " from SIAppInfo", e );
            }
        }
        
        if( retVal == null || retVal.length() <= 0 )
        {
            retVal = defaultVal;
            m_bReadOk = false;
        }
        
        return retVal;
    }
    
	public void update()
	{
	    SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );
	    
		appInfo.setProperty( "options.general", "showWelcome", Boolean.toString(m_showWelcome) );
		appInfo.setProperty( "options.general", "showPopup", Boolean.toString(m_showPopup) );
		appInfo.setProperty( "options.general", "transMacs", Boolean.toString(m_transMacs) );
        appInfo.setProperty( "options.general", "showAPInfo", Boolean.toString(m_showAPInfo) );
        appInfo.setProperty( "options.general", "showMapLayoutPreserved", Boolean.toString(m_showMapLayoutPreserved) );        
        appInfo.setProperty( "options.liveupdate", "Allow_Options", Boolean.toString( m_bAllowOptions ) );
        appInfo.setProperty( "options.general", "showRegistrationDialog", Boolean.toString( m_showDevRegDlg ) );
		appInfo.setProperty( "options.general", "mapFilesDir", new String( m_mapFilesDir ) );
		appInfo.setProperty( "options.general", "sampleMapFilesDir", new String( m_sampleMapFilesDir ) );
		appInfo.setProperty( "options.general", "dontShowMeAgainMessages", new String( m_dontShowMeAgainMessages ) );
		
        CFComponentFactory componentFactory = CFComponentFactory.getComponentFactory();
		OptionsGeneralMux om = new OptionsGeneralMux( componentFactory, null, null );
		om.optionsChanged( this );

		// Example: false was stored at construction and a caller sets m_transMacs true, so
		// update() sees true != false and refreshes the names. A second update() on the same
		// object with no further change still sees true != false and refreshes again.
		if( m_transMacs != m_transMacsOld )
        {
			// Fetches every node from the database component and sends them as one batch name
			// change, then one display-name change per node. Each element must be a DRMapItemInfo
			// or the cast throws.
			DBItemChangeSinkMux guiSink = new DBItemChangeSinkMux( CFComponentFactory.getComponentFactory(), CRController.getController().getSystemQueue(), null );
			DBDatabaseAccessInterface dbAccess = (DBDatabaseAccessInterface) componentFactory.getComponent( "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );
			Vector dbNodes = dbAccess.getAllNodeInfos();
			guiSink.mapItemNameChanged( dbNodes );
			for( int i = 0; i < dbNodes.size(); i++ )
            {
				guiSink.mapItemDisplayNameChanged( (DRMapItemInfo) dbNodes.get( i ) );
            }
		}
	}

	static
    {
        s_logger = Logger.getLogger( classForName( "com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler" ) );
    }

    /**
     * Turns a missing class into NoClassDefFoundError while the static initializer sets s_logger.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException _ex)
        {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }
}
