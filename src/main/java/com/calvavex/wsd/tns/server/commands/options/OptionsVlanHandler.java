/*
 * Holds two VLAN settings from section options.vlans of the bt app info. One is whether only
 * unique VLANs are shown, stored as "yes" or "no". The other is whether only configured switches
 * are used, stored as "0" or "1". The constructor reads both with fallbacks, and update() writes
 * the fields back in the same text forms.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

/**
 * Where the options are stored and handled for the VLAN Dialog.
 */
public class OptionsVlanHandler extends OptionsHandler
{
    /** Fully qualified name of this class. */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler";

    // bt options settings
    public static final String SHOW_UNIQUE_VLANS = "VlanDisplay";
    public static final String SHOW_CONFIGURED_SWITCHES_ONLY = "ConfiguredOnly";
    public static final String APP_INFO = "bt";

    // ConfiguredOnly values
    public static final int CONFIGURED_SWITCHES_ONLY = 0;
    public static final int CONFIGURED_AND_INFER_MEMBERS = 1;

    /**
     * The stored text forms come from the int constants, so reading and writing stay in step: 0 is
     * stored and matched as "0".
     */
    public static final String CONFIGURED_SWITCHES_ONLY_STRING =
        String.valueOf(CONFIGURED_SWITCHES_ONLY);
    public static final String CONFIGURED_AND_INFER_MEMBERS_STRING =
        String.valueOf(CONFIGURED_AND_INFER_MEMBERS);

    // VlanDisplay values
    public static final String YES = "yes";
    public static final String NO = "no";

    // data members
    public boolean m_vlanDisplayUniqueOnly;
    public int m_showConfiguredSwitchesOnly;

    //***********************************************************************
    //
    //  Function:  OptionsVlanHandler
    //
    //  Description:
    //      Constructor
    //
    //***********************************************************************
    public OptionsVlanHandler()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo(APP_INFO);

        // m_vlanDisplayUniqueOnly -- "yes" or "no"
        try {
            // Only the exact text "yes" gives true. "no", "YES" or any other text gives false, and
            // an exception from reading the property also gives false.
            m_vlanDisplayUniqueOnly = appInfo.getProperty("options.vlans", SHOW_UNIQUE_VLANS).equals(YES);
        }
        catch(Exception e)
        {
            m_vlanDisplayUniqueOnly = false;
        }

        // m_showConfiguredSwitchesOnly -- "0" or "1"
        try
        {
            String displayOption = new String(appInfo.getProperty("options.vlans", SHOW_CONFIGURED_SWITCHES_ONLY));
            // A value that is neither "0" nor "1", such as "2", matches no branch. The field then
            // keeps its Java default of 0, CONFIGURED_SWITCHES_ONLY, while a read exception gives
            // 1 instead.
            if (displayOption.equals(CONFIGURED_SWITCHES_ONLY_STRING))
            {
                m_showConfiguredSwitchesOnly  = CONFIGURED_SWITCHES_ONLY;
            }
            else if (displayOption.equals(CONFIGURED_AND_INFER_MEMBERS_STRING))
            {
                m_showConfiguredSwitchesOnly  = CONFIGURED_AND_INFER_MEMBERS;
            }
        }
        catch (Exception e)
        {
            // use default value
            m_showConfiguredSwitchesOnly = CONFIGURED_AND_INFER_MEMBERS;
        }
    }

    //***********************************************************************
    //
    //  Function:  update
    //
    //  Description:
    //      updates the AppInfo properties in the SIAppInfo
    //
    //***********************************************************************
    public void update()
    {
        // VlanDisplay is always written, but ConfiguredOnly is written only when the field is 0 or
        // 1. Any other value leaves the stored property as it was.
        SIAppInfo appInfo = SIAppInfo.getAppInfo(APP_INFO);

        // set AppInfo VLAN Display option
        appInfo.setProperty("options.vlans", SHOW_UNIQUE_VLANS, (m_vlanDisplayUniqueOnly ? YES : NO));

        // set the Configured Switches property
        if (m_showConfiguredSwitchesOnly == CONFIGURED_SWITCHES_ONLY)
        {
            appInfo.setProperty("options.vlans", SHOW_CONFIGURED_SWITCHES_ONLY, CONFIGURED_SWITCHES_ONLY_STRING);
        }
        else if (m_showConfiguredSwitchesOnly == CONFIGURED_AND_INFER_MEMBERS)
        {
            appInfo.setProperty("options.vlans", SHOW_CONFIGURED_SWITCHES_ONLY, CONFIGURED_AND_INFER_MEMBERS_STRING);
        }
    }
}
