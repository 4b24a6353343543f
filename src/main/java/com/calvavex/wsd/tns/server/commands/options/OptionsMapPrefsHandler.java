/*
 * Holds nine on/off map display preferences, loading them from the "options.mapprefs" section of
 * the "bt" application info when constructed and writing them back through update(). The
 * constructor reads each key in turn, treating only the exact value "true" as on, and falls back
 * to the matching *_DEFVALUE constant when a key is missing or empty. If any key fell back, the
 * constructor itself calls update(), so the whole section is rewritten with the values it read
 * plus the defaults. After construction the fields can be changed and update() called to store
 * them.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import org.apache.log4j.Logger;

public class OptionsMapPrefsHandler extends OptionsHandler
{
    //===========================================================================================
    private static Logger s_logger = Logger.getLogger(((OptionsMapPrefsHandler.handlerClass == null)? (handlerClass = loadClass("com.calvavex.wsd.tns.server.commands.options.OptionsMapPrefsHandler")): OptionsMapPrefsHandler.handlerClass).getName());

    /**
     * Each flag starts at its default, is replaced by the constructor with the stored value when
     * one exists, and is what update() writes back as "true" or "false".
     */
    public boolean   m_showEndStations = SHOW_ES_DEFVALUE;
    public boolean   m_showTrunkingSymbols = SHOW_TRUNKING_DEFVALUE;
    public boolean   m_showDuplexSymbols = SHOW_DUPLEX_DEFVALUE;
    public boolean   m_showResilienceSymbols = SHOW_RESILIENCE_DEFVALUE;
    public boolean   m_showUndiscoveredSubnets = SHOW_UNDISCOVERED_SUBNETS_DEFVALUE;
    public boolean   m_groupBySubnet = GROUP_BY_SUBNET_DEFVALUE;
    public boolean   m_showWANLinks = SHOW_WAN_LINKS_DEFVALUE;
    public boolean   m_showVPNTunnels = SHOW_VPN_TUNNELS_DEFVALUE;
    public boolean   m_showBackgroundImages = SHOW_BACKGROUND_IMAGES_DEFVALUE;
    
    //===========================================================================================
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsMapPrefsHandler";

    /**
     * Both the constructor and update() read and write every key under this section, so renaming
     * it leaves values stored under the old name unread.
     */
    public static final String MAPPREFS_SECTION = "options.mapprefs";

    /**
     * There is one key per field, and each key is listed separately in the constructor and in
     * update(), so adding or renaming a setting means changing both places.
     */
    public static final String SHOW_ES_KEY = "showEndStations";
    public static final String SHOW_TRUNKING_KEY = "showTrunkingSymbols";
    public static final String SHOW_DUPLEX_KEY   = "showDuplexSymbols";
    public static final String SHOW_RESILIENCE_KEY = "showResilienceSymbols";
    public static final String SHOW_UNDISCOVERED_SUBNETS_KEY = "showUndiscoveredSubnets";
    public static final String GROUP_BY_SUBNET_KEY = "groupBySubnet";
    public static final String SHOW_WAN_LINKS_KEY = "showWANLinks";
    public static final String SHOW_VPN_TUNNELS_KEY = "showVPNTunnels";
    public static final String SHOW_BACKGROUND_IMAGES_KEY = "showBackgroundImages";

    /**
     * Fallbacks used when a key is absent or empty: end stations, undiscovered subnets, subnet
     * grouping, WAN links, VPN tunnels and background images default on, while trunking, duplex
     * and resilience symbols default off.
     */
    public static final boolean SHOW_ES_DEFVALUE = true;
    public static final boolean SHOW_TRUNKING_DEFVALUE = false;
    public static final boolean SHOW_DUPLEX_DEFVALUE = false;
    public static final boolean SHOW_RESILIENCE_DEFVALUE = false;
    public static final boolean SHOW_UNDISCOVERED_SUBNETS_DEFVALUE = true;
    public static final boolean GROUP_BY_SUBNET_DEFVALUE = true;
    public static final boolean SHOW_WAN_LINKS_DEFVALUE = true;
    public static final boolean SHOW_VPN_TUNNELS_DEFVALUE = true;
    public static final boolean SHOW_BACKGROUND_IMAGES_DEFVALUE = true;
    
    //===========================================================================================
    public OptionsMapPrefsHandler()
    {
        super();

        // This is set when at least one key had no usable value, and it triggers the write-back at
        // the end of the constructor.
        boolean bErr = false;
        
        // It is looked up under the same "bt" name that update() uses.
        SIAppInfo info = SIAppInfo.getAppInfo("bt");
        String showEsVal = info.getProperty(MAPPREFS_SECTION, SHOW_ES_KEY);
        // Null and the empty string both count as missing, and any other value is parsed.
        if (showEsVal != null && showEsVal.length() > 0)
        {
            // Only the exact lowercase "true" turns a flag on, so "TRUE", "yes" or "1" all give
            // false rather than falling back to the default.
            if(showEsVal.equals("true"))
            {
                m_showEndStations = true;
            }
            else
            {
                m_showEndStations = false;
            }   
        }
        else
        {
            // A missing key is recorded and the field gets its default, which is also the value
            // the field already held from its initializer.
            bErr = true;
            m_showEndStations = SHOW_ES_DEFVALUE;
        }
        
        // The same read pattern repeats for each remaining key, and only the key and the target
        // field differ.
        String showTrunkingVal = info.getProperty(MAPPREFS_SECTION, SHOW_TRUNKING_KEY);
        if (showTrunkingVal != null && showTrunkingVal.length() > 0)
        {
            if (showTrunkingVal.equals("true"))
            {
                m_showTrunkingSymbols = true;
            }
            else
            {
                m_showTrunkingSymbols = false;
            }   
        }
        else
        {
            bErr = true;
            m_showTrunkingSymbols = SHOW_TRUNKING_DEFVALUE;
        }
        
        String showDuplexVal = info.getProperty(MAPPREFS_SECTION, SHOW_DUPLEX_KEY);
        if (showDuplexVal != null && showDuplexVal.length() > 0)
        {
            if (showDuplexVal.equals("true"))
            {
                m_showDuplexSymbols = true;
            }
            else
            {
                m_showDuplexSymbols = false;
            }   
        }
        else
        {
            bErr = true;
            m_showDuplexSymbols = SHOW_DUPLEX_DEFVALUE;
        }
        
        String showResVal = info.getProperty(MAPPREFS_SECTION, SHOW_RESILIENCE_KEY);
        if (showResVal != null && showResVal.length() > 0)
        {
            if (showResVal.equals("true"))
            {
                m_showResilienceSymbols = true;
            }
            else
            {
                m_showResilienceSymbols = false;
            }   
        }
        else
        {
            bErr = true;
            m_showResilienceSymbols = SHOW_RESILIENCE_DEFVALUE;
        }
        
        String showUndiscoveredSubnets = info.getProperty(MAPPREFS_SECTION, SHOW_UNDISCOVERED_SUBNETS_KEY);
        if (showUndiscoveredSubnets != null && showUndiscoveredSubnets.length() > 0)
        {
            if (showUndiscoveredSubnets.equals("true"))
            {
                m_showUndiscoveredSubnets = true;
            }
            else
            {
                m_showUndiscoveredSubnets = false;
            }   
        }
        else
        {
            bErr = true;
            m_showUndiscoveredSubnets = SHOW_UNDISCOVERED_SUBNETS_DEFVALUE;
        }
        
        String groupBySubnet = info.getProperty(MAPPREFS_SECTION, GROUP_BY_SUBNET_KEY);
        if (groupBySubnet != null && groupBySubnet.length() > 0)
        {
            if (groupBySubnet.equals("true"))
            {
                m_groupBySubnet = true;
            }
            else
            {
                m_groupBySubnet = false;
            }   
        }
        else
        {
            bErr = true;
            m_groupBySubnet = GROUP_BY_SUBNET_DEFVALUE;
        }
        
        String showWANLinks = info.getProperty(MAPPREFS_SECTION, SHOW_WAN_LINKS_KEY);
        if (showWANLinks != null && showWANLinks.length() > 0)
        {
            if (showWANLinks.equals("true"))
            {
                m_showWANLinks = true;
            }
            else
            {
                m_showWANLinks = false;
            }
        }
        else
        {
            bErr = true;
            m_showWANLinks = SHOW_WAN_LINKS_DEFVALUE;
        }
        
        String showVPNTunnels = info.getProperty(MAPPREFS_SECTION, SHOW_VPN_TUNNELS_KEY);
        if (showVPNTunnels != null && showVPNTunnels.length() > 0)
        {
            if (showVPNTunnels.equals("true"))
            {
                m_showVPNTunnels = true;
            }
            else
            {
                m_showVPNTunnels = false;
            }
        }
        else
        {
            bErr = true;
            m_showVPNTunnels = SHOW_VPN_TUNNELS_DEFVALUE;
        }
        
        String showBackgroundImages = info.getProperty(MAPPREFS_SECTION, SHOW_BACKGROUND_IMAGES_KEY);
        if (showBackgroundImages != null && showBackgroundImages.length() > 0)
        {
            if (showBackgroundImages.equals("true"))
            {
                m_showBackgroundImages = true;
            }
            else
            {
                m_showBackgroundImages = false;
            }
        }
        else
        {
            bErr = true;
            m_showBackgroundImages = SHOW_BACKGROUND_IMAGES_DEFVALUE;
        }
        
        // The write-back happens only when something was missing. For example, if only
        // showVPNTunnels is absent, update() stores all nine keys: the eight values read stay
        // unchanged and showVPNTunnels is written as "true".
        if (bErr)
        {
            update();
        }            
    }
    
    //===========================================================================================
    public void update()
    {
        // Every flag is written unconditionally as lowercase "true" or "false", the exact form the
        // constructor accepts, so saving and then loading again reproduces the same values.
        SIAppInfo info = SIAppInfo.getAppInfo("bt");
        
        if (m_showEndStations)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_ES_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_ES_KEY, "false");
        }
        
        if (m_showTrunkingSymbols)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_TRUNKING_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_TRUNKING_KEY, "false");
        }
        
        if (m_showDuplexSymbols)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_DUPLEX_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_DUPLEX_KEY, "false");
        }
        
        if (m_showResilienceSymbols)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_RESILIENCE_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_RESILIENCE_KEY, "false");
        }
        
        if (m_showUndiscoveredSubnets)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_UNDISCOVERED_SUBNETS_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_UNDISCOVERED_SUBNETS_KEY, "false");
        }
        
        if (m_groupBySubnet)
        {
            info.setProperty(MAPPREFS_SECTION, GROUP_BY_SUBNET_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, GROUP_BY_SUBNET_KEY, "false");
        }
        
        if (m_showWANLinks)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_WAN_LINKS_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_WAN_LINKS_KEY, "false");
        }
        
        if (m_showVPNTunnels)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_VPN_TUNNELS_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_VPN_TUNNELS_KEY, "false");
        }
        
        if (m_showBackgroundImages)
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_BACKGROUND_IMAGES_KEY, "true");
        }
        else
        {
            info.setProperty(MAPPREFS_SECTION, SHOW_BACKGROUND_IMAGES_KEY, "false");
        }
    }

    //==========================================================================================
    static Class handlerClass;

    //==========================================================================================
    static Class loadClass(String className)
    {
        // The checked ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError so
        // this call can be used inside the static logger initializer.
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
