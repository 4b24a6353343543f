package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Keeps a most-recent-first list of {map name, file path} pairs, persisted in the
 * "options.recentmaps" section.
 */
public class OptionsRecentMapsHandler extends OptionsHandler
{
    //===========================================================================================
    private static Logger s_logger = Logger.getLogger(((OptionsRecentMapsHandler.handlerClass == null) ? (handlerClass = loadClass("com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler")) : OptionsRecentMapsHandler.handlerClass).getName());

    //===========================================================================================
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler";

    public static final String RECENTMAPS_SECTION = "options.recentmaps";

    /**
     * The key for slot i is formed by appending i to these names, for example "recentMapName0" and
     * "recentMapFilePath3".
     */
    public static final String RECENT_MAP_COUNT = "recentMapCount";
    public static final String RECENT_MAP_NAME = "recentMapName";
    public static final String RECENT_MAP_FILEPATH = "recentMapFilePath";

    //===========================================================================================
    
    /**
     * Maximum no. of map names.
     */
    private int m_maxFileNameCount = 4;
    
    /**
     * List of map name and corresponding file path.
     */
    private List mapNamePairs = new Vector(m_maxFileNameCount);

    //===========================================================================================
    public OptionsRecentMapsHandler()
    {
        super();
        boolean bErr = false;

        SIAppInfo info = SIAppInfo.getAppInfo("bt");
        // Any failure is swallowed. A missing or non-numeric count makes parseInt throw before any
        // pair is loaded, which leaves the list empty and the limit at 4.
        try
        {
            // Parse max history count value.
            int maxFileNameCount = Integer.parseInt(info.getProperty(RECENTMAPS_SECTION, RECENT_MAP_COUNT));
            // A count outside 1..19 is ignored, and that many slots are read using the current
            // limit.
            setMaxMapCount(maxFileNameCount);
            for (int i = 0; i < m_maxFileNameCount; i++)
            {
                // Parse the map-file-path pairs.
                String mapName = info.getProperty(RECENTMAPS_SECTION, RECENT_MAP_NAME + i);
                String mapNameAndPath = info.getProperty(RECENTMAPS_SECTION, RECENT_MAP_FILEPATH + i);                
                // A slot is skipped if either half is missing. Loaded pairs are appended, so the
                // stored most-recent-first order is kept.
                if(mapName != null && mapNameAndPath != null)
                {
                    addMapNamePair(mapName, mapNameAndPath, false);
                }
            }
        }
        catch(Exception e){}
    }

    //===========================================================================================
    public void update()
    {
        SIAppInfo info = SIAppInfo.getAppInfo("bt");
            try
            {
                // Update max history count in SIAppInfo
                info.setProperty(RECENTMAPS_SECTION, RECENT_MAP_COUNT, Integer.toString(m_maxFileNameCount));

                // Update map-file-path pairs in SIAppInfo
                int count = 0;            
                for (Iterator iterator = mapNamePairs.iterator();iterator.hasNext();)
                { 
                    String mapNamePair[] = (String[])iterator.next();
                    info.setProperty(RECENTMAPS_SECTION, RECENT_MAP_NAME + count, mapNamePair[0]);
                    info.setProperty(RECENTMAPS_SECTION, RECENT_MAP_FILEPATH + count, mapNamePair[1]);
                    count++;                                
                }        
            }
            catch (Exception e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Failed to update recent map list in SIAppInfo", e);
                }
            }        
    }

    /**
     * Returns a copy of all map name pairs in a List.
     * @return java.util.List
     */
    public List getMapNameHistory()
    {
        // A new Vector is returned, so callers cannot change the list itself, but the String[]
        // pairs are shared with it.
        return new Vector(mapNamePairs);
    }

    /**
     * Returns the most recent map name pair.
     * @return array of two strings - map name, map file path
     */
    public String[] getMostRecentMapNamePair()
    {
        for (Iterator iterator = mapNamePairs.iterator();iterator.hasNext();)
        {
            return (String [])mapNamePairs.iterator().next();       
        }
        return (String []) null;
    }

    /**
     * Sets the maximum history count to the specified value
     * @param count int
     */
    public void setMaxMapCount(int count)
    {
        // The accepted range is 1 to 19 inclusive.
        if(count > 0 && count < 20) // out-of-range values are ignored
            m_maxFileNameCount = count;
    }

    /**
     * Adds a map name - file path pair to the list
     * @param mapName java.lang.String 
     * @param mapFilePath java.lang.String 
     */
    public void addMapNamePair(String mapName, String mapFilePath)
    {
        // Public additions go to the front and become the most recent entry.
        addMapNamePair(mapName, mapFilePath, true);
    }
        
    /**
     * Adds a map name - file path pair to the list
     * @param mapName java.lang.String 
     * @param mapFilePath java.lang.String 
     * @param addAtStart boolean Indicates whether to add this pair at the beginning of the list, or at the end.
     */
    synchronized private void addMapNamePair(String mapName, String mapFilePath, boolean addAtStart)
    {
        String mapNamePair[] = new String[2];
        
        // An existing entry with the same file path, compared ignoring case, is removed first.
        // Re-adding a map therefore moves it to the new position and takes the new name instead of
        // duplicating it.
        for (Iterator iterator = mapNamePairs.iterator();iterator.hasNext();)
        {
            String pairToCompare[] = (String[])iterator.next();
            if(pairToCompare[1].equalsIgnoreCase(mapFilePath))
               iterator.remove();
        }        
        
        mapNamePair[0] = mapName;
        mapNamePair[1] = mapFilePath;
        // At the limit the oldest entry, at the end, is dropped. For example, with a limit of 4
        // and 4 entries, adding a fifth new path evicts the last one. A re-added path has already
        // been removed above, so it evicts nothing.
        while(mapNamePairs.size() >= m_maxFileNameCount)
        {
            mapNamePairs.remove(mapNamePairs.size() - 1);   
        }
        if(addAtStart)
            mapNamePairs.add(0, mapNamePair);
        else
            mapNamePairs.add(mapNamePair);        
    }    

    //==========================================================================================
    static Class handlerClass;

    //==========================================================================================
    static Class loadClass(String className)
    {
        // Wraps the checked ClassNotFoundException in an Error so it can be used from a static
        // field initializer.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
