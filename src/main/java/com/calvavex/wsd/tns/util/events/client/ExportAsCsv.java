package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.events.MonitoredObjectEventTableModel;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.shelf.data.TagRemover;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Exports the whole data structure of each row of an event list in comma
 * separated value format.
 */
public class ExportAsCsv implements EventListListener {

	/**
	 * Logger for exporting as CSV
	 */
	private static Logger s_logger = Logger.getLogger(ExportAsCsv.class.getName());
	
	/**
	 * These buffers are shared by every instance. They are only appended or searched through
	 * toString, and must never be modified.
	 */
	protected static final StringBuffer EMPTY_FIELD = new StringBuffer("");
	protected static final StringBuffer SEPARATOR = new StringBuffer(",");
	protected static final StringBuffer NEWLINE = new StringBuffer("\n");
	protected static final StringBuffer DQUOTES = new StringBuffer("\"");
	protected static final StringBuffer REMEDY_TAG = new StringBuffer("<remedy>");
	
	protected ResourceBundle m_bundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.util.events.client.browser");
	private String m_absFilename;
	private EventTableModel m_eventList;
	
	public ExportAsCsv(String filename) {
		m_absFilename = filename;
	}
	
	public void exportForFilter(BasicEventFilter filter) {
		// Fetch the event list and get a callback so that we can build the
		// data structure for the event list and store it to the file as CSV.
		
		// First build an event list and retrieve it for the specified filter supplied.
		m_eventList = new MonitoredObjectEventTableModel(HealthClientManager.getInstance().getEventServer());
		m_eventList.setFilter(filter);
		
		// This object needs to be a listener for when the event list is retrieved.
		m_eventList.addEventListListener(this);
		// The export is asynchronous. The file is written only when the model sends notification
		// type 3.
		m_eventList.update(); // Callback will be invoked when its ready
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Retrieve the event list for filter:\n" + filter.getFilterDescription()); 
	}
	
	public void exportEventList(EventTableModel eventList) {
		// The specified event list is exported directly
		m_eventList = eventList;
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Use specified event list - export as CSV"); 
			
		StringBuffer data = buildCsvData();
		writeToFile(data);
	}
	
	private void eventListRetrieved() {
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Got notification - export as CSV"); 
		StringBuffer data = buildCsvData();
		writeToFile(data);
	}
	
	private void writeToFile(StringBuffer csvData) {
		try {
			// Any existing file is overwritten. Write failures are logged, not thrown.
			FileOutputStream fo = new FileOutputStream(m_absFilename);
			PrintWriter pw = new PrintWriter(fo);
			pw.print(csvData.toString()); pw.flush(); pw.close();
			if (pw.checkError() && s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Could not write CSV data to " + m_absFilename);
		}
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Could not write CSV data to " + m_absFilename, e);
		}
	}

	/**
	 * Each model column is followed by a separator, and the explanation is the last field with no
	 * trailing comma. Header and data rows keep the same layout.
	 */
	private StringBuffer buildCsvData() {
		// With the data model retrieved we can write the data to the file - run through column names
		// and rows adding the data field separator as appropriate.
		StringBuffer csvData = new StringBuffer();
		int colCount = m_eventList.getColumnCount();
		for (int col = 0; col < colCount; col++) {
			csvData.append(m_eventList.getColumnName(col)).append(SEPARATOR);	
		}
		csvData.append(m_bundle.getString("IDS_LABEL_EXPL_COLUMN"));
		csvData.append(NEWLINE);
		
		// Now rows - building one string buffer.
		for (int row = 0; row < m_eventList.getRowCount(); row++) {
			for (int col = 0; col < colCount; col++) {
				csvData.append(csvFormat(m_eventList.getAsStringValueAt(row, col))).append(SEPARATOR);
			}

			// Now we need to retrieve the explanation for each row.
			EventSource eventSrc = m_eventList.getEventAt(row).getSource();
			StringBuffer explanation = null;
			if (eventSrc != null) {
				ClientHealthExplainerIfc explainer = eventSrc.getClientHealthExplainer();
				if (explainer != null) {
					ComplexString complexExplain = explainer.getExplainText();
					if (complexExplain != null) {
						if (complexExplain.toString() == null) {
							if (s_logger.isEnabledFor(Level.WARN))
								s_logger.log(Level.WARN, "complexExplain.toString in NULL");
						}
						else {
							StringBuffer explain = new StringBuffer(complexExplain.toString());
							String converted = insertNewLinesAfterTagsWhereRequired(explain); 
							explanation = csvFormat(TagRemover.removeTags(converted));
						}
					}
				}
			}
			
			if (explanation == null) {
				explanation = EMPTY_FIELD;
			}
			csvData.append(explanation);
				csvData.append(NEWLINE);
		}
		
		return csvData;
	}

	/**
	 * Inserts a newline after every "<remedy>" tag, so "a<remedy>b" becomes "a<remedy>\nb". The
	 * search resumes after the inserted text, so no tag is matched twice.
	 */
	private String insertNewLinesAfterTagsWhereRequired(StringBuffer explain) {
		int currentIndex = 0;
		while (explain.indexOf(REMEDY_TAG.toString(), currentIndex) != -1) {
			currentIndex = explain.indexOf(REMEDY_TAG.toString(), currentIndex) +
							REMEDY_TAG.toString().length();
			explain.insert(currentIndex, NEWLINE.toString());
		}
		
		// Finally return
		return explain.toString();
	}

	/**
	 * Format the fields as comma separated value.
	 * - quotes around fields containing separators, newlines or quotes
	 * - doubling up quotes
	 * @param field The field to process
	 * @return The newly formatted string containing any required escape characters.
	 */
	private static StringBuffer csvFormat(String field) {
		// Fields with a comma, newline or quote are quoted, with inner quotes doubled: say "hi",
		// ok becomes "say ""hi"", ok". Other fields are returned unchanged.
		StringBuffer newField = new StringBuffer();
		boolean treatmentRequired = 
					field.indexOf(SEPARATOR.toString()) != -1 ||
					field.indexOf(NEWLINE.toString()) != -1 ||
					field.indexOf(DQUOTES.toString()) != -1;
		
		if (treatmentRequired) {
			// Double up every quote character
			for (int i = 0; i < field.length(); i++) {
				char c = field.charAt(i);
				if (c == '"') {
					newField.append(DQUOTES);
				}
				newField.append(c);
			}
			
			newField.insert(0, DQUOTES).append(DQUOTES);
			
			return newField;
		}
		
		return new StringBuffer(field);
	}
	
	/**
	 * Switch on the event type to perform the required operation.
	 */
	public void eventListChanged(EventListEvent event) {
		switch (event.getType()) {
			case EventListEvent.UPDATE_END:
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Got event list - now export the data"); 
				// Removed before exporting, so a later notification from the same model does not
				// write the file again.
				m_eventList.removeEventListListener(this);
				eventListRetrieved(); 
				break;
		}
	}
}
