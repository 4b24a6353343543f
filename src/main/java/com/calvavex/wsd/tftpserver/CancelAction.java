package com.calvavex.wsd.tftpserver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Discards any changes to the dialog box options and return.
 */
class CancelAction extends AbstractAction {
    /** Stores the dialog associated with this user action. */
    private final OptionsDlg dialog;

    /**
     * Constructs an action for the "Cancel" command.
     *
     * @param dialog the dialog associated with this user action.
     * @param caption the caption of the cancel button.
     */
    CancelAction(OptionsDlg dialog, String caption) {
        super(caption);

        this.dialog = dialog;
    }

    /**
     * Performs the action when the button is pressed.
     *
     * @param e the action event object.
     */
    public void actionPerformed(ActionEvent e) {
        setEnabled(false);
        // Closes without touching the server options or the accepted flag, so showOptions reports
        // false.
        dialog.dispose();
        setEnabled(true);
    }
}
