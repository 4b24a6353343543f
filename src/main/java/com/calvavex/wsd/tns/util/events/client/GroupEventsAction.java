package com.calvavex.wsd.tns.util.events.client;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * This class handles the "Tools->GroupEventsBy..." menu option.
 */
public class GroupEventsAction extends AbstractEventAction {

    /**
     * Constructor
     */

    public GroupEventsAction() {

        super(1);
    }

    /**
     * @param event
     *            The passed event
     */
    public void actionPerformed(ActionEvent event) {
        /**
         * Handle to the component that fired the event
         */
        Component submittingComponent;
        /**
         * A dialog box to solicit the users option for condensing the alarms
         */
        GroupEventsDialog dialog;

        // Handle to get the source of the component that raised the event.
        // If it is possible to disable it, then do so to prevent the
        // user from attempting, for example, to bring up two filter dialogs
        Object objAlarm = event.getSource();

        // The source may not be a Component, for example when the action is invoked from code;
        // then there is nothing to disable or enable again.
        if (objAlarm instanceof Component) {
            submittingComponent = (Component) objAlarm;
            // Disable so user cant bring up two filter dialogs
            submittingComponent.setEnabled(false);
        } else {
            submittingComponent = null;
        }

        // This builds the dialog anew, disposing one an earlier call built. Disabling the source
        // while it is shown stops the user from opening it a second time.
        dialog = GroupEventsDialog.getInstance(m_parentFrame, m_eventList, m_selector);
        // Open the dialog for user to make a selection
        dialog.show();

        // Re-enable the component that raised the event
        if (submittingComponent != null) {
            // The source is enabled again once show() returns.
            submittingComponent.setEnabled(true);
        }
    }
}
