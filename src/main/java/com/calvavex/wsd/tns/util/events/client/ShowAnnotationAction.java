package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * Action to show annotation for the selected event.
 * At the moment only support one selected event for this action.
 *
 */
public class ShowAnnotationAction extends AbstractEventAction implements TaskCallback {
    
    public ShowAnnotationAction() {
        super(2);
    }
    /**
     * Shows the annotation for the selected event.
     */
    public void actionPerformed(ActionEvent e) {
        // Only the first selected event is used, so the selection must hold at least one event.
        // Completion arrives through taskComplete on this object.
        m_eventList.getAnnotation(m_selector.getSelectedEvents()[0], this);
    }
    
    //// The TaskCallback interface
    
    /** The getAnnotation call is complete. */
    public void taskComplete(Object result, Exception problem) {
        String annotation;
        // The dialog always opens; on failure it shows the exception message instead of the
        // annotation.
        if (problem == null) {
            // Success:
            annotation = (String)result;
        } else {
            // Failure:
            annotation = problem.getMessage();
        }
        AnnotateDialog dlg = new AnnotateDialog(m_parentFrame, annotation);
        dlg.show();
    }
}
