/*
 * Serializable record for one administrative application: its id, whether it is installed, its
 * command line, version and command name, all held in public fields that the constructor sets.
 */
package com.calvavex.wsd.tns.server.commands.options;

public class AdminApplicationInfo implements java.io.Serializable {
    public int m_appId;
    public boolean m_bInstalled;
    public String m_commandLine;
    public String m_version;
    public String m_commandName;

    public static final int ADMIN_APP_DEVICE_VIEW = 1;
    public static final int ADMIN_APP_NJACK = 2;
    public static final int ADMIN_APP_SWITCH_MANAGER = 3;
    public static final int ADMIN_APP_ROUTER_MANAGER = 4;
    public static final int ADMIN_APP_WLAN_TOOL = 5;
    /**
     * ADMIN_MAX equals the highest id, so the defined ids run from 1 to 5.
     */
    public static final int ADMIN_MAX = 5;

    public AdminApplicationInfo(int id,
                        boolean bInstalled,
                        String commandLine,
                        String version,
                        String commandName) {
        m_appId = id;
        m_bInstalled = bInstalled;
        m_commandLine = commandLine;
        m_version = version;
        m_commandName = commandName;
     }
}
