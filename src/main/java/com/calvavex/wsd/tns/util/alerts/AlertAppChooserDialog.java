/*
 * Shows a modal Swing file chooser straight from the constructor and records the path and base
 * name of the file the user approves. The nested filter and file view apply the same extension
 * rule: a case-insensitive "exe" after a dot that is neither the first nor the last character. The
 * view gives matching files a custom icon and type label, and returns null everywhere else so the
 * look-and-feel decides. Callers read the results through the getters once construction returns.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class AlertAppChooserDialog extends JFileChooser
{
   static final String ALERT_APP_EXTENSION = "exe";
   static final String OPEN_DLG_TITLE = "Select Application File";
   static final String SAVEAS_DLG_TITLE = "NOT USED FOR ALERTS";
   private String m_title = null;
   private String m_alertAppName = null;
   private String m_alertAppPath = null;
   private boolean m_bAsyncOpCompleted = false;

   private static ResourceHandler s_rh =
      ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.alerts.AlertAppChooser");

   public AlertAppChooserDialog(JFrame parentFrame, boolean openAtlas, File path, String initialFileName) {

      setCurrentDirectory(path);

      // Passing false for openAtlas selects the placeholder title.
      m_title = openAtlas ? OPEN_DLG_TITLE : SAVEAS_DLG_TITLE;
      setFileFilter(new AlertAppExtensionFilter());
      setFileView(new AlertAppFileView());
      setMultiSelectionEnabled(false);

      // Blocks until the user closes the chooser; the string serves as both the approve button
      // text and the dialog title.
      int returnVal = showDialog(parentFrame, m_title);

      // On cancel or error both result fields stay null.
      if (returnVal == JFileChooser.APPROVE_OPTION) { 
        File file = getSelectedFile();
        m_alertAppPath = file.getAbsolutePath();
        m_alertAppName = file.getName();
        // Only the last extension is stripped, so "notify.v2.exe" gives the name "notify.v2" and
        // ".exe" gives an empty name.
        int extLoc = m_alertAppName.lastIndexOf(".");
        if (extLoc != -1)
           m_alertAppName = m_alertAppName.substring(0,extLoc);

        // A file name with no dot gets ".exe" added, e.g. "C:\tools\notify" becomes
        // "C:\tools\notify.exe".
        if (extLoc == -1) {
           m_alertAppPath += ".";
           m_alertAppPath += ALERT_APP_EXTENSION;
        }
      }
   }

   private void initDialog(JFrame parentFrame, String[] alertAppList) {
   }

   /**
    * Holds null until a selection is approved.
    */
   public String getAlertAppName() {
      return m_alertAppName;
   }

   public String getAlertAppPath() {
      return m_alertAppPath;
   }

   private String getTitle() {
      return m_title;
   }

   /**
    * Matches on the extension after the last dot, case-insensitively: "RUN.EXE" is accepted, while
    * ".exe" (dot first) and "run." (dot last) are rejected.
    */
   private static class AlertAppExtensionFilter extends FileFilter {
      public boolean accept(File file) {
         boolean acceptFile = false;
         String name = file.getName();
         int dotIndex = name.lastIndexOf('.');
         if (dotIndex > 0 && dotIndex < (name.length() - 1)) {
            String extension = name.substring(dotIndex+1).toLowerCase();
            if (extension.equals(ALERT_APP_EXTENSION))
               acceptFile = true;
         }
         return acceptFile;
      }

      public String getDescription() {
         return "Alert Application Files";
      }
   }

   private static class AlertAppFileView extends FileView {
      ImageIcon m_alertAppIcon = null;

      /**
       * The icon is loaded once for each view, here, and then reused for every matching file.
       */
      private AlertAppFileView() {
         super();
         m_alertAppIcon = s_rh.getImage("atlas_hot.gif");
      }

      
      public String getName(File f) {
         return null; //let the L&F FileView figure this out
      }
    
      public String getDescription(File f) {
         return null; //let the L&F FileView figure this out
      }
    
      public Boolean isTraversable(File f) {
         return null; //let the L&F FileView figure this out
      }

      /**
       * Non-matching files get null, which leaves the look-and-feel's default in place.
       */
      public String getTypeDescription(File f) {
        String extension = getExtension(f);
        String type = null;

        if (extension != null) {
           if (extension.equals(ALERT_APP_EXTENSION))
              type = "Alert Application File";
        }
        return type;
      }

      public Icon getIcon(File f) {
        String extension = getExtension(f);
        Icon icon = null;

        if (extension != null) {
           if (extension.equals(ALERT_APP_EXTENSION))
              icon = m_alertAppIcon;
        }
        return icon;
      }

      /**
       * Uses the filter's dot-position rule and lowercases the result, so callers compare against
       * the lowercase constant.
       */
      private String getExtension(File file) {
         String ext = null;
         String name = file.getName();
         int dotIndex = name.lastIndexOf('.');
         if (dotIndex > 0 && dotIndex < (name.length() - 1))
            ext = name.substring(dotIndex+1).toLowerCase();

         return ext;
      }
   }
}
