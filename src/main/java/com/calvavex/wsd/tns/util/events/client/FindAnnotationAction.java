package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * This class handles the "Filtering->Find Annotation" menu option.
 */
public class FindAnnotationAction extends AbstractEventAction {

	/**
	 * Constructor
	 */

	public FindAnnotationAction() {

		super(1);
	}

	/**
	 * @param event
	 *            The passed event
	 */
	public void actionPerformed(ActionEvent event) {
		/**
		 * The filter dialog box to allow updating of the criteria
		 */
		FilterDialog dlg = new FilterDialog(m_displayInfo, m_parentFrame, m_eventList.getFilter());

		// The filter is read only after show() returns; the OK state decides whether it is
		// applied.
		dlg.show();

		// Cancel or closing the window leaves the list's filter and its view unchanged, with no
		// refresh.
		if (dlg.okPressed() == true) {
			// Set the new filter settings
			m_eventList.setFilter(dlg.getBasicEventFilter());
		} else {
			return;
		}
		// The list is refreshed only after a new filter has been set.
		m_eventList.update();
	}

}
