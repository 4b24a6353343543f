package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;

import java.awt.event.ActionEvent;

/**
 * Action that takes all of the gui components and exports the whole data structure of
 * each row in comma separated value format.
 */
public class ExportAsCsvAction extends AbstractEventAction {

	public ExportAsCsvAction() {
		super(1);
	}

	public void actionPerformed(ActionEvent e) {
		if (m_parentFrame instanceof EventBrowser) {
			ExportAsCsvDialog dlg = new ExportAsCsvDialog(m_parentFrame);
			String absFilename = dlg.getAbsoluteFileName();
			// A null file name leaves nothing to export.
			if (absFilename != null) {
				ExportAsCsv exporter = new ExportAsCsv(absFilename);
				int exportOption = dlg.getExportOption();
				switch (exportOption) {
					// Option 1 queries every non-hidden event from any source. Any other option
					// exports the browser's current list as it stands.
					case ExportAsCsvDialog.ALL:
						// Build a generic filter - selecting all events
						BasicEventFilter filter = new BasicEventFilter();
						filter.clear();
						filter.setShowHidden(false);
						// Do not filter on the event source
						filter.setEventSourceFilter(null);
						exporter.exportForFilter(filter);
						break;
					default:
						exporter.exportEventList(m_eventList);
						break;
				}				
			}
		}
	}
}
