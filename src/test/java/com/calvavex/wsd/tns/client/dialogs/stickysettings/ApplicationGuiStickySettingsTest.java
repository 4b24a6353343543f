/*
 * Checks that system sticky settings are written under the application's Home property. Home is
 * pointed at an empty temporary folder, one value is saved, and exactly one entry is expected
 * there. In finally the old Home is put back and the folder is emptied and removed, whatever the
 * outcome.
 */
package com.calvavex.wsd.tns.client.dialogs.stickysettings;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.io.File;

import static org.junit.Assert.assertTrue;
import org.junit.Test;

/**
 * The system-wide sticky settings are saved in a file inside the install folder.
 */
public class ApplicationGuiStickySettingsTest {

    @Test
    public void systemSettingsAreSavedInsideTheInstallFolder() throws Exception {
        // createTempFile reserves a unique name; deleting that file and making a directory with
        // its name gives an empty folder.
        File home = File.createTempFile("stickyhome", "");
        home.delete();
        home.mkdirs();
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        String oldHome = appInfo.getProperty(SIAppInfo.ENV_SECTION, "Home");
        appInfo.setProperty(SIAppInfo.ENV_SECTION, "Home", home.getPath());
        try {
            ApplicationGuiStickySettings settings = ApplicationGuiStickySettings.getSystemSettings();
            settings.setStringValue(ApplicationGuiStickySettingsTest.class, "key", "value");
            assertTrue(settings.saveProperties());
            // One entry means the save wrote its file directly in Home.
            assertTrue(home.list().length == 1);
        } finally {
            appInfo.setProperty(SIAppInfo.ENV_SECTION, "Home", oldHome);
            File[] files = home.listFiles();
            // The folder has to be empty before home.delete can remove it, so its files go first.
            for (int i = 0; i < files.length; i++) files[i].delete();
            home.delete();
        }
    }
}
