/*
 * Options handler for the device management method, held as one of three codes and persisted as
 * the strings 0, 1 and 2 in the application properties; the constructor loads the value and update
 * stores it.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

public class OptionsDeviceManagementHandler extends OptionsHandler {
  public int m_deviceManagement;

  public static final String IMPL_NAME =
    "com.calvavex.wsd.tns.server.commands.options."
    + "OptionsDeviceManagementHandler";
        
  public static final int WEB = 0;
  public static final int TELNET = 1;
  public static final int ADMIN_APP = 2;

  public OptionsDeviceManagementHandler() {
    SIAppInfo info = SIAppInfo.getAppInfo("bt");
    try {
        String dman = new String(info.getProperty("options.devicemanagement", "DeviceManagement"));
        // Any string other than 0, 1 or 2 leaves the field at its default 0, which is WEB, and any
        // exception while reading also falls back to WEB.
        if (dman.equals("0"))
            m_deviceManagement = WEB;
        else if (dman.equals("1"))
            m_deviceManagement = TELNET;
        else if (dman.equals("2"))
            m_deviceManagement = ADMIN_APP;
    } catch (Exception e) {
        m_deviceManagement = WEB;
    } 
  }

  public void update() {
    SIAppInfo info = SIAppInfo.getAppInfo("bt");

    // Writes the code back as its string, for example TELNET as 1; any value outside the three
    // codes is stored as 0.
    if (m_deviceManagement == WEB)
        info.setProperty("options.devicemanagement",
          "DeviceManagement", "0");
    else if (m_deviceManagement == TELNET)
        info.setProperty("options.devicemanagement",
          "DeviceManagement", "1");
    else if (m_deviceManagement == ADMIN_APP)
        info.setProperty("options.devicemanagement",
          "DeviceManagement", "2");
    else
        info.setProperty("options.devicemanagement",
          "DeviceManagement", "0");
  }
}
