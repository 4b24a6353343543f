package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.client.alerts.mechanisms.PlaySound;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The SoundAlert class represents the Sound Alert type.
 * This is one of several alert types, each of which extends <code>BaseAlert</code>.
 */

public class SoundAlert
    extends BaseAlert
    implements LayoutConstantsIfc {


    private static Logger s_logger = Logger.getLogger(SoundAlert.class.getName());

    JLabel soundLabel = new JLabel();
    JTextField soundSelector = new JTextField();
    JButton browseButton = new JButton();
    JButton testButton = new JButton();

    private String soundFile;
    private String preserveSoundFile;
    ResourceBundle resBundle = AlertUtil.getResBundle();
    private JDialog m_dialog = null;
    private File m_initialDir = new File("C:");


    //
    // BaseAlert abstract methods (overrides)
    //   from/to file
    //   fire
    //   getType
    //   populatePanel
    //   createPanel
    //

    /**
     * Reads info for a single alert from the alerts
     * property file.
     *
     * @param filename property file name and location
     */

    public void readAlert(String filename) {

        // The ID prefixes each key, and "<id>SoundFile" must match the key writeAlert uses.
        String id = getID();
        setName(PropertyManager.getProperty(filename, id + "Name"));
        setEnabled(PropertyManager.getProperty(filename, id + "Enabled"));
        soundFile = PropertyManager.getProperty(filename, id + "SoundFile");

    }


    /**
     * Writes alert info to the alert file.
     *
     * @param out the open stream for writing
     */

    public void writeAlert(FileOutputStream out) throws IOException {

        String id = getID();

        out.write((id + "Name=" + getName() + "\n").getBytes());
        out.write((id + "Enabled=" + isEnabled() + "\n").getBytes());

        // The path is written through AlertUtil.doubleSlash rather than raw, while readAlert takes
        // the stored value as it is.
        String soundOut = AlertUtil.doubleSlash(soundFile);
        out.write((id + "SoundFile=" + soundOut + "\n").getBytes());

    }


    /**
     * This fires the alert itself, which issues the sound.
     *
     * @return false if the sound could not be played
     */

    public boolean fireAlert(Component parent) {

        // A sound that cannot be played gives false rather than an exception. Only IOException is
        // caught.
        try {
            PlaySound.play(soundFile);
        }
        catch (IOException e) {
            return false;
        }
        return true;

    }


    /**
     * Returns the type of this alert.
     *
     * @return the alert type name
     */

    public String getType() {

        return "Sound";

    }


    /**
     * This populates an existing panel. This is used in cases like alert edit where
     * the panel has already been created but data must be changed to that of a
     * selected alert.
     *
     * @param dialog the dialog owner for this panel
     */

    public void populatePanel(JDialog dialog) {

        // Stores the dialog first, because validation messages and the file chooser take their
        // owner from it.
        m_dialog = dialog;
        populatePanel();

    }


    /**
     * This populates an existing panel. This is used in cases like alert edit where
     * the panel has already been created but data must be changed to that of a
     * selected alert.
     */

    public void populatePanel() {

        soundSelector.setText(soundFile);

    }


    /**
     * Creates a brand new panel.
     *
     * @param dialog the dialog owner for this panel
     */

    protected void createPanel(JDialog dialog) {

        // m_dialog must be set here: browseClicked casts its parent to Frame, and updateMembers
        // shows errors over its owner.
        m_dialog = dialog;
        alertConfigPanel = new JPanel();

        //Initialize components
        soundLabel.setText(ResourceFormatter.get(resBundle, "Sound"));
        browseButton.setText(ResourceFormatter.get(resBundle, "Browse..."));
        testButton.setText(ResourceFormatter.get(resBundle, "Test..."));

        //Use constraints
        alertConfigPanel.setLayout(new GridBagLayout());

        //Add components
        LayoutUtil.constrain(alertConfigPanel, soundLabel, 0, 0, 1, 1, 2, 18,
            0.0, 0.0, 52, 10, 0, 5);
        LayoutUtil.constrain(alertConfigPanel, soundSelector, 1, 0, 1, 1, 2, 11,
            1.0, 0.0, 50, 0, 0, 5);
        LayoutUtil.constrain(alertConfigPanel, browseButton, 2, 0, 1, 1, 2, 18,
            0.0, 0.0, 48, 0, 0, 5);
        LayoutUtil.constrain(alertConfigPanel, testButton, 2, 1, 1, 1, 0, 14,
            0.0, 1.0, 10, 0, 5, 5);

        //Add listeners
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testClicked(e);
            }
        });
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseClicked(e);
            }
        });

    }


    //
    // methods specific to Sound Alerts
    //

    private void testClicked(ActionEvent e) {

        // Same test pattern as popup alerts: the field is validated and played, then the stored
        // sound file is restored.
        testButton.setEnabled(false);
        preserveMembers();
        if (updateMembers())
            fireAlert();
        restoreMembers();
        testButton.setEnabled(true);

    }


    private void browseClicked(ActionEvent e) {

        // The dialog's parent must be a Frame, or the cast fails. The chooser opens in the
        // directory of the last pick.
        FileChooserDialog openAlertDlg =
            new FileChooserDialog((Frame)(m_dialog.getParent()),
            resBundle.getString("SoundFileChooserTitle"),
            0,
            m_initialDir.getPath(),
            resBundle.getString("SoundFileFilter"),
            null);
        String openName = openAlertDlg.getFilePathAndName();
        String openPath = openAlertDlg.getDirectory();
        // A null name means nothing was chosen, so the field and the start directory stay
        // unchanged.
        if (openName != null) {
            soundSelector.setText(openName);
            m_initialDir = new File(openPath);
        }

    }


    /**
     * Stores the data in form fields.
     *
     * @return boolean true if form entry is acceptable
     */

    public boolean okClicked(String name) {

        // Name and ID are set before validation, so they change even when this returns false.
        alertName = name;
        alertID = createID(name);
        return updateMembers();

    }


    private boolean updateMembers() {

        String tempSound = soundSelector.getText();

        // sound file must be existing wav file
        String errStr = null;
        // Checks run in order (empty, then extension, then readability), and only the first
        // failure is reported. The length test rejects a bare ".wav" (4 characters); "a.wav" (5)
        // passes. The extension match ignores case.
        if (tempSound.equals(""))
            errStr = ResourceFormatter.get(resBundle, "SoundError");
        else if (!tempSound.toLowerCase().endsWith(".wav") ||
                tempSound.length() < 5)
            errStr = ResourceFormatter.get(resBundle, "SoundFormatError");
        else {
            // make sure it's accessible
            java.io.File file = new java.io.File(tempSound);
            // A missing file and an unreadable one both give the "doesn't exist" message.
            if (!file.canRead()) {
                errStr = ResourceFormatter.get(resBundle, "SoundFileDoesntExist");
            }
        }

        // On failure the stored sound file is untouched and focus goes back to the text field.
        if (errStr != null) {
            OptionPane.showMessageDialog(m_dialog.getOwner(), errStr);
            soundSelector.requestFocus();
            return false;
        }
        soundFile = tempSound;
        return true;

    }


    private void preserveMembers() {

        preserveSoundFile = soundFile;

    }


    private void restoreMembers() {

        soundFile = preserveSoundFile;

    }


    //
    // Diagnostics
    //

    protected void dumpAlert() {

        // The guard means the log strings are built only when DEBUG is enabled.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "\nSound Alert");
            s_logger.log(Level.DEBUG, "-----------");
            s_logger.log(Level.DEBUG, "Name:         " + alertName);
            s_logger.log(Level.DEBUG, "Enabled:      " + alertEnabled);
            s_logger.log(Level.DEBUG, "ID:           " + alertID);
            s_logger.log(Level.DEBUG, "SoundFile:    " + soundFile + "\n");
        }

    }

}
