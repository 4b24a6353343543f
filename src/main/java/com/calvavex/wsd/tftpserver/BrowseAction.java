package com.calvavex.wsd.tftpserver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Displays a directory browser and sets the directory textbox to the
 *  user selected directory.
 */
class BrowseAction extends AbstractAction {
    /** Stores the dialog associated with this user action. */
    private final OptionsDlg dialog;

    /**
     * Constructs an action for the "Browse" command.
     *
     * @param dialog the dialog associated with this user action.
     * @param caption the caption of the browse button.
     */
    BrowseAction(OptionsDlg dialog, String caption) {
        super(caption);

        this.dialog = dialog;
    }

    /**
     * Performs the action when the button is pressed.
     *
     * @param e the action event object.
     */
    public void actionPerformed(ActionEvent e) {
        // The action is disabled while the browser runs, so its button cannot start it twice. The
        // directory field changes only if a directory was chosen.
        setEnabled(false);
        dialog.browseForTransferDirectory();
        setEnabled(true);
    }
}
