package com.calvavex.wsd.tns.client.dialogs.stickysettings;

import com.calvavex.wsd.tns.client.map.client.BTClient;
import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.shelf.gui.GUIStickySettings;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

/**
 * Contains utilities & access to different sticky setting repositories.
 * Uses the Singleton design pattern.<br>
 * Property file repositories are : 
 * <ul>
 *  <li>System wide properties. This holds values which persist  application shutdown (for all maps),</li>
 *  <li>Map wide properties. This holds values specific to each map, which change when the user switches between maps.</li>
 * </ul>
 */
public class ApplicationGuiStickySettings extends GUIStickySettings
{
    /**
     * The repository for all settings. They will persist even if the application shutsdown, and will effect & be accessible by all maps.
     */
    private static ApplicationGuiStickySettings s_systemSettings = null;
    /**
     * The current whole map sticky settings
     */
    private static ApplicationGuiStickySettings s_mapSettings = null;
    /**
     * The settings to use when a new map is created
     */
    private static ApplicationGuiStickySettings s_newMapSettings = null;
    /**
     * To which map is s_mapSettings applicable
     */
    private static Atlas s_currentAtlas;
    /**
     * The filename (under the base bottle top directory) of the file which contains the system wide properties.
     */
    private static final String SYS_PROPS;
    /**
     * The extention to the map file name to determine the per map property file name.
     */
    private static final String PROPS_EXT;
    /**
     * The filename (under the base bottle top directory) of the file which contain property defaults used when a new map is created.
     */
    private static final String NEW_MAP_PROPS;
    
    static
    {
        ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.stickysettings.StickySettings");
        SYS_PROPS = rb.getString( "IDS_STRING_systemWideProperties" );
        PROPS_EXT = rb.getString( "IDS_STRING_propertyExt" );
        NEW_MAP_PROPS = rb.getString( "IDS_STRING_newMapProperties" );
    }

    /**
     * Constructs a property file of the specified name
     * @param filename the file name for the property file
     */
    private ApplicationGuiStickySettings( String filename )
    {
        super(filename);
    }

    /**
     * Returns the system wide singleton repository.
     * @return the repository for all settings. They will persist even if the application shutsdown, and will effect & be accessible by all maps.
     */
    public static synchronized ApplicationGuiStickySettings getSystemSettings()
    {
        // Created lazily on first use. The method is synchronized, so concurrent callers share a
        // single instance.
        if (s_systemSettings == null)
        {
            String tempdir = SISystemInfo.getSystemInfo().getBottletopBaseDir();
            s_systemSettings = new ApplicationGuiStickySettings(tempdir + java.io.File.separator + SYS_PROPS);
        }

        return s_systemSettings;
    }
    
    /**
     * Returns the current whole map singleton repository.
     * @return The current repository for settings specific to the current map.
     */
    public static synchronized ApplicationGuiStickySettings getMapSettings()
    {
        boolean construct = s_mapSettings == null;
        
        // if a map no longer exists then map-wide settings become invalid
        if ( !construct )
        {
            // The map settings are rebuilt whenever the active frame's atlas is no longer the one
            // they were loaded for.
            construct = BTClient.getFactory()!= null && ( s_currentAtlas == null ? BTClient.getFactory().getActiveFrame().getAtlas() != null : !s_currentAtlas.equals( BTClient.getFactory().getActiveFrame().getAtlas() ) );        
        }

        if ( construct )
        {
            // 1. Determine the name of the per map property file.
            if (BTClient.getFactory()!= null)
            {
                // Without a factory, the previously remembered atlas is kept.
                s_currentAtlas = BTClient.getFactory().getActiveFrame().getAtlas();
            }
    
            boolean newMap = true;

            String loc;

            if ( s_currentAtlas != null )
            {
                if (s_currentAtlas.getFilePath() != null)
                {
                    loc = s_currentAtlas.getFilePath();
                    newMap = false;
                }
                else
                {
                    // An unsaved map has no file path. Its settings are named after Untitled.map
                    // in the default map directory, and newMap stays true so they start from the
                    // new-map defaults.
                    loc = SISystemInfo.getSystemInfo().getDefaultMapDir();
                    loc += java.io.File.separator + "Untitled.map";
                }
                // For example "net.map" becomes "net." and then "net." + PROPS_EXT. This assumes a
                // three-letter extension.
                loc = newExtension( stripExtension(loc) );
                s_mapSettings = new ApplicationGuiStickySettings(loc);
            }
            else
            {
                // no atlas is known, so a default file name is used
                s_mapSettings = new ApplicationGuiStickySettings("unknown");
            }
    
            if (newMap)
            {
                // Maps without a file, including the "unknown" fallback, are seeded from the
                // new-map defaults.
                s_mapSettings.setValuesFromStickySettings(getNewMapSettings());
            }
        }
        return s_mapSettings;
    }


    /**
     * Strips the last 3 characters (a 3 letter extension) from a filename, leaving the preceding period
     * @param path 	the file name which is to have its extension removed
     * @return 		the path with the file extension removed
     */
    private static String stripExtension(String path)
    {
        // The path must be at least 3 characters long, otherwise substring throws
        // StringIndexOutOfBoundsException.
        return path.substring(0, path.length() - 3);
    }

    /**
     * Appends <code>PROPS_EXT</code> to the path.
     * @param path 	The file path to which PROPS_EXT is to be appended
     * @return 		A new path consisting of <code>path</code> plus <code>PROPS_EXT</code>
     */
    private static String newExtension( String path )
    {
        return new String( path + PROPS_EXT );
    }
    
    /**
     * Returns the singleton repository of sticky settings to use when the user creates a new map.
     * @return the repository to base new map setting from
     */
    private static synchronized ApplicationGuiStickySettings getNewMapSettings()
    {
        if (s_newMapSettings == null)
        {
            String tempdir = SISystemInfo.getSystemInfo().getBottletopBaseDir();
            s_newMapSettings = new ApplicationGuiStickySettings(tempdir + java.io.File.separator + NEW_MAP_PROPS);
        }
    
        return s_newMapSettings;
    }
    
    /**
     * Unless this is the system or new map repository, copies these values into the new map settings
     * and saves them, before saving the current properties.
     * @return true 	If the persistance was successful
     */
    public boolean saveProperties()
    {
        boolean ret = true;
        
        // if this instance is last map settings and no map are loaded then there new map settings
        // are the same instance so don't save them twice
        if ( getSystemSettings() != this)
        {
            ApplicationGuiStickySettings newMapSettings = getNewMapSettings();
            if (newMapSettings != this)
            {
                newMapSettings.setValuesFromStickySettings( this );
                ret = newMapSettings.saveProperties();
            }
        }
        if (ret)
        {
            ret = super.saveProperties();
        }
        return ret;
    }     
}
