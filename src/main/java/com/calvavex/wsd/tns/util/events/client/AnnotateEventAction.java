package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

public class AnnotateEventAction extends AbstractEventAction
{
	public void actionPerformed(ActionEvent e)
	{
		// The selector must return a non-null array here.
		int numSelected = m_selector.getSelectedEvents().length;
		if(numSelected == 0) {
			// This probably shouldn't happen, but handle it gracefully anyway
			return;
		}
		
		String text = m_selector.getSelectedEvents()[0].getAnnotation();
		if(text == null) {
			text = "";
		}
		
		// See what message to display, if there are multiple Events selected
		if(numSelected > 1) {
			for(int i = 1; i < numSelected; ++i) {
				String annotation = m_selector.getSelectedEvents()[i].getAnnotation();
				if(annotation == null) {
					text = "";
					break;
				} else if(!annotation.equals(text)) {
					text = "";
					break;
				}
			}
		}
		
		// text is never null here, so the dialog's embedded-help branch is not reached from this
		// action.
		AnnotateDialog dlg = new AnnotateDialog(m_parentFrame, text);
		dlg.show();
		if(!dlg.okPressed()) {
			return;
		}

		// Fetches the selection again and gives every selected event the same text.
		m_eventList.annotate(m_selector.getSelectedEvents(), dlg.getText());
	}
}
