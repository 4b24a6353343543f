package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * The constructor shows the chooser modally. Read the results afterwards with getSoundName and
 * getSoundPath; both stay null if the user cancels.
 */
public class SoundAlertChooserDialog extends JFileChooser {

  static final String SOUND_EXTENSION = "wav";
  static final String OPEN_DLG_TITLE = "Select Sound File";
  static final String SAVEAS_DLG_TITLE = "NOT USED FOR ALERTS";

  private String m_title = null;
  private String m_soundName = null;
  private String m_soundPath = null;
  private boolean m_bAsyncOpCompleted = false;

  //
  // The SoundAlertChooser resource handler, shared by all dialogs.
  //
  private static ResourceHandler s_rh = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.alerts.SoundAlertChooser");

  /**
   * SoundAlertChooserDialog constructor
   *
   *
   * @param parentFrame Frame to be used as the parent for this dialog
   * @param open Indicates if we're displaying an open dialog or a save as dialog
   * @param path Current path to display
   * @param initialFileName The initial file name; currently ignored
   * */
  public SoundAlertChooserDialog(JFrame parentFrame, boolean open,
      File path, String initialFileName) {

    // Set the current directory to what was passed in.
    setCurrentDirectory(path);

    // the title of the dialog depends on if we're loading or saving.
    m_title = open ? OPEN_DLG_TITLE : SAVEAS_DLG_TITLE;

    // add the sound file filter for the sound extension
    setFileFilter(new SoundExtensionFilter(this));
    // The custom view shows the sound icon and type label only for files whose extension is the
    // sound extension.
    setFileView(new SoundFileView(this));

    setMultiSelectionEnabled(false);

    // Show the dialog and allow the user to make a selection
    int returnVal = showDialog(parentFrame, m_title);

    // Any result other than approve leaves both the name and the path null.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = getSelectedFile();
      m_soundPath = file.getAbsolutePath();
      m_soundName = file.getName();
      // Strip off the extension
      int extLoc = m_soundName.lastIndexOf(".");
      // The name loses its extension, e.g. "alarm.wav" becomes "alarm".
      if (extLoc != -1) {
        m_soundName = m_soundName.substring(0, extLoc);
      }

      // ensure we append a sound extension to the path
      // The extension is added only when the file name has no dot at all, e.g. "alarm" becomes
      // "alarm.wav".
      if (extLoc == -1) {
        m_soundPath = m_soundPath + ".";
        m_soundPath = m_soundPath+SOUND_EXTENSION;
      }
    }

  }

  private void initDialog(JFrame parentFrame, String[] soundList){

  }


  /**
   * Return the sound name selected on the dialog
   * @return The sound name indicated by the selection on the dialog.
   */
  public String getSoundName() {
    return m_soundName;
  }

  /**
   * Return the sound path selected on the dialog
   * @return The sound path indicated by the selection on the dialog.
   */
  public String getSoundPath() {
    return m_soundPath;
  }

  /**
   * Get the title of this dialog
   * @return The dialog title
   */
  private String getTitle() {
    return m_title;
  }

  //
  // Start Private classes
  //

  private static class SoundExtensionFilter extends FileFilter
  {
    private final SoundAlertChooserDialog chooser;

    private SoundExtensionFilter(SoundAlertChooserDialog chooser)
    {
      this.chooser = chooser;
    }

    public boolean accept(File f)
    {
        boolean acceptFile = false;

        // Get the full file name
        String fileName = f.getName();

        // Find the dot that starts the extension
        int dotIndex = fileName.lastIndexOf('.');
        // A leading dot (".wav") or a trailing dot ("alarm.") does not count as an extension.
        if ((dotIndex > 0) && (dotIndex < fileName.length() - 1)) {
            // Get the extension part of the name
            String extension = fileName.substring(dotIndex+1).toLowerCase();
            // The extension is lowercased before comparison, so "ALARM.WAV" is accepted.
            if (extension.equals(chooser.SOUND_EXTENSION)) {
              acceptFile = true;
            }
        }
        return acceptFile;
    }

    //The description of this filter
    public String getDescription() {
        return "Alert Sound Files";
    }
  }

  private static class SoundFileView extends FileView{
    ImageIcon m_soundIcon;
    private final SoundAlertChooserDialog chooser;

    private SoundFileView(SoundAlertChooserDialog chooser){
      this.chooser = chooser;
      // The icon is loaded once per view from the resource handler shared by all dialogs.
      m_soundIcon = s_rh.getImage("atlas_hot.gif");
    }
    // Return null to accept default file name
    public String getName(File f){
      return null;
    }

    // return null to accept the default description value
    public String getDescription(File f){
      return null;
    }

    // Return null to accept the default traversable decision
    public Boolean isTraversable(File f){
      return null;
    }

    // Return the type of file described
    public String getTypeDescription(File f){
      String extension = getExtension(f);
      String type = null;

      // Files without an extension get null, which keeps the default description.
      if (extension != null){
        if (extension.equals(chooser.SOUND_EXTENSION)) {
          type = "Alert Sound File";
        }
        else {
          // return null so the default type description is displayed.
          type = null;
        }
      }
      return type;
    }

    //
    // Return an icon based on the extensions
    //
    public Icon getIcon(File f){
      String extension = getExtension(f);
      Icon icon = null;

      if (extension != null){
        if (extension.equals(chooser.SOUND_EXTENSION)) {
          icon = m_soundIcon;
        }
        else {
          // return null so the default icon is displayed.
          icon = null;
        }
      }
      return icon;
    }

    private String getExtension(File f){
      String ext = null;
      String fileName = f.getName();
      int dotIndex = fileName.lastIndexOf('.');

      // Uses the same extension rule as SoundExtensionFilter, so the filter and the view agree.
      if ((dotIndex > 0) && (dotIndex < fileName.length() - 1))
      {
        ext = fileName.substring(dotIndex + 1).toLowerCase();
      }
      return ext;
    }
  }

}
