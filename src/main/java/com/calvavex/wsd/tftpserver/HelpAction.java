package com.calvavex.wsd.tftpserver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the help file to the dialog box topic.
 */
class HelpAction extends AbstractAction {
    /** Stores the dialog associated with this user action. */
    private final OptionsDlg dialog;

    /**
     * Constructs an action for the "Help" command.
     *
     * @param dialog the dialog associated with this user action.
     * @param caption the caption of the help button.
     */
    HelpAction(OptionsDlg dialog, String caption) {
        super(caption);

        this.dialog = dialog;
    }

    /**
     * Performs the action when the button is pressed.
     *
     * @param e the action event object.
     */
    public void actionPerformed(ActionEvent e) {
        // The action is disabled while the help topic is opened. The topic name comes from the
        // resource bundle.
        setEnabled(false);
        dialog.showHelp();
        setEnabled(true);
    }
}
