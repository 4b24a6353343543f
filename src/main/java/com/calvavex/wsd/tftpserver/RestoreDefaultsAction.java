package com.calvavex.wsd.tftpserver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the dialog box options to the default values.
 */
class RestoreDefaultsAction extends AbstractAction {
    /** Stores the dialog associated with this user action. */
    private final OptionsDlg dialog;

    /**
     * Constructs an action for the "Defaults" command.
     *
     * @param dialog the dialog associated with this user action.
     * @param caption the caption of the restore defaults button.
     */
    RestoreDefaultsAction(OptionsDlg dialog, String caption) {
        super(caption);

        this.dialog = dialog;
    }

    /**
     * Performs the action when the button is pressed.
     *
     * @param e the action event object.
     */
    public void actionPerformed(ActionEvent e) {
        // The action is disabled during the call, so the button cannot re-enter it. Only the
        // retry, timeout and checkbox fields are reset; the directory is kept.
        setEnabled(false);
        dialog.restoreDefaults();
        setEnabled(true);
    }
}
