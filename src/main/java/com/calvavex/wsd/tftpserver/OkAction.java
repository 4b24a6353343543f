package com.calvavex.wsd.tftpserver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Validates the dialog textboxes if the entries are valid and sets the server 
 *  options to match the dialog box options.
 */
class OkAction extends AbstractAction {
    /** Stores the dialog associated with this user action. */
    private final OptionsDlg dialog;

    /**
     * Constructs an action for the "OK" command.
     *
     * @param dialog the dialog associated with this user action.
     * @param caption the caption of the OK button.
     */
    OkAction(OptionsDlg dialog, String caption) {
        super(caption);

        this.dialog = dialog;
    }

    /**
     * Performs the action when the button is pressed.
     *
     * @param e the action event object.
     */
    public void actionPerformed(ActionEvent e) {
        // The action is disabled while validating. If validation fails, the dialog stays open and
        // the button is enabled again for another try.
        setEnabled(false);
        dialog.updateSettings();
        setEnabled(true);
    }
}
