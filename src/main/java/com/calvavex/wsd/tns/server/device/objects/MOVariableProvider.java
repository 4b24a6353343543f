/*
 * Supplies the text for alert placeholders such as $device$ or $eventSeverity$. The abstract base
 * builds a table of the supported variables from resource bundle strings and resolves the two
 * device placeholders itself. The nested setup and live providers first call the base
 * expandVariable and handle a name themselves only when it returns null. setup fills in fixed
 * sample values and the current time, while live takes them from one Event and its health object.
 * Both share the date and time formats set up in the base constructor.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.device.Importance;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.debug.DebugConstantsIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.alerts.VariableProvider;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResUtil;
import com.calvavex.wsd.tns.util.y2k.Y2kTools;

import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

public abstract class MOVariableProvider 
	implements DebugConstantsIfc, SDConstantsIfc  {

	protected HealthObjectIfc m_ho;
	protected ClientHealthObjectIfc m_cho;
	protected Vector varList;
	/**
	 * Field initializers run before the constructor body, so the bundle is already loaded when
	 * createVariableList reads it.
	 */
	protected ResourceBundle b = ResUtil.getBundle(
		"com/calvavex/wsd/tns/server/device/device",new TaskResult());	
	protected DateFormat m_dateFormat;
	protected DateFormat m_timeFormat;
	
	public MOVariableProvider() {
		super();
		varList = new Vector();
		// varList must already exist here, because createVariableList appends rows to it.
		createVariableList();
		m_dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		m_timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		m_dateFormat.setTimeZone(TimeZone.getDefault());
		m_timeFormat.setTimeZone(TimeZone.getDefault());

		Y2kTools.dateFormatAdjust(m_dateFormat);

	}

	public MOVariableProvider(HealthObjectIfc ho) {
		this();
		m_ho = ho;
		// ho must be non-null, since it is dereferenced here at once.
		m_cho = ho.toClientHealthObject();
		}

	/**
	 * @return the table of supported variables; the first row holds the column headers
	 */
	public Vector getVariableList() {
		return varList;
		}

/**
 * Builds the table of variables with their descriptions and tooltips.
 */
private void createVariableList() {

	// The first row holds the column headers, and every row has three cells: name, short
	// description and tooltip text.
	String[][] cols = {	
		{"Variable", "Description", "@Long description"},
		{"$date$", ResUtil.get(b,"alert.descr.date"),
			ResUtil.get(b,"alert.tip.date")},
		{"$time$", ResUtil.get(b,"alert.descr.time"),
			ResUtil.get(b,"alert.tip.time")},
		{"$device$", ResUtil.get(b,"alert.descr.name"),
			ResUtil.get(b,"alert.tip.name")},
		{"$ipAddr$", ResUtil.get(b,"alert.descr.ip"),
			ResUtil.get(b,"alert.tip.ip")},
		{"$importance$", ResUtil.get(b,"alert.descr.importance"),
			ResUtil.get(b,"alert.tip.importance")},
		{"$eventSeverity$", ResUtil.get(b,"alert.descr.eventSeverity"),
			ResUtil.get(b,"alert.tip.eventSeverity")},
		{"$eventDescription$", ResUtil.get(b,"alert.descr.eventDescr"),
			ResUtil.get(b,"alert.tip.eventDescr")},
		{"$eventExplanation$",ResUtil.get(b,"alert.descr.eventExpl"),
			ResUtil.get(b,"alert.tip.eventExpl")},
		};


	for (int i = 0; i < cols.length; i++) {
		// Each row is sized and filled by the header's width, so every row must have at least as
		// many cells as the header.
		Vector row = new Vector(cols[0].length);
		for (int j = 0; j < cols[0].length; j++) {
			row.addElement(cols[i][j]);
			}
		varList.addElement(row);		
		}

	}

	String expandVariable(String var) {

		String val = null;

		if (val != null)
			return val;
		

		// Any name other than $device$ or $ipAddr$ returns null, which tells the subclasses to
		// resolve it themselves.
		if (var.equals("$device$")) {

			/* device */

			if (m_ho != null) {
				val = m_ho.getItemName();
				}
		     	else {
				// With no health object, a sample name from the bundle is used so that an alert
				// can be previewed.
				val =  ResUtil.get(b,"alert.test.name");
				}

			}

		     /* ip address */

		     else if (var.equals("$ipAddr$")) {

			if (m_ho != null) {				
				// Only the first address in the node's address list is reported.
				val = ((DRIpAddressInfo)
					m_ho.getNodeInfo().getIpAddresses().firstElement())
					.getIpAddress().toString();
			}
		     	else {
				val =  ResUtil.get(b,"alert.test.ip");
				}

			}
	
		return val;
		}


	public static class setup extends MOVariableProvider
		implements VariableProvider {


           /**
            * @param cho com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc
            */
           public setup(ClientHealthObjectIfc cho) {
                // The argument must also implement HealthObjectIfc, or this cast throws
                // ClassCastException.
                super((HealthObjectIfc) cho);
		}


            /**
             * Leaves m_ho null, so $device$ and $ipAddr$ expand to the bundle's sample text.
             */
            public setup()  {
		super();
		}


	/**
	 *
	 * @param var java.lang.String variable name 
	 */
	public String expandVariable(String var) {

		// A non-null result means the base class has already resolved a device placeholder.
		String val = super.expandVariable(var);

		if (val != null)
			return val;

		// $date$
		if (var.equals("$date$"))
			val = m_dateFormat.format(new Date());

		// $time$
		else if (var.equals("$time$"))
			val = m_timeFormat.format(new Date());

		// $importance$
		else if (var.equals("$importance$"))
			val = Importance.MAJOR.toString();

		// $eventName$
		else if (var.equals("$eventName$")) {
			val =  ResUtil.get(b,"alert.test.event");
			}


		// $eventSeverity$
		else if (var.equals("$eventSeverity$"))
			val = Severity.EVENT.toString();

		// $eventDescription$
		else if (var.equals("$eventDescription$")) {
			val =  ResUtil.get(b,"alert.test.eventDescr");
			}

		// $eventExplanation$
		else if (var.equals("$eventExplanation$")) {
			val =  ResUtil.get(b,"alert.test.eventExpl");
			}


		/* unknown */

		if (val == null) {
			// An unrecognised name is logged and expands to an empty string.
			Debug.log(this, 2, "AlertUnrecognisedVariable", var);
			val = "";
	    		}

		return val;

		}
	}


	public static class live extends MOVariableProvider
		implements VariableProvider {

		/**
		 * Supplies the time, severity, description and source for every event-related placeholder.
		 */
		private Event m_event;


            public live(HealthObjectIfc ho, Event event)  {
                super(ho);
		m_event = event;
		}


	/**
	 *
	 * @param var java.lang.String variable name 
	 */
	public String expandVariable(String var) {

		String val = super.expandVariable(var);

		if (val != null)
			return val;


		// $date$
		if (var.equals("$date$"))
			val = m_dateFormat.format(m_event.getTime());

		// $time$
		else if (var.equals("$time$"))
			val = m_timeFormat.format(m_event.getTime());

		// $importance$
		else if (var.equals("$importance$"))
			val = ((MonitoredObjectEventSource) m_event.getSource())
				.getImportance().toString();

		// $eventName$
		else if (var.equals("$eventName$")) 
			val = ((MonitoredObjectEventSource) m_event.getSource())
				.getEventName();


		// $eventSeverity$
		else if (var.equals("$eventSeverity$"))
			val = m_event.getSeverity().toString();

		// $eventDescription$
		else if (var.equals("$eventDescription$"))
			val = m_event.getDescription();

		// $eventExplanation$
		else if (var.equals("$eventExplanation$"))  {
			// The source's explain parameters are turned into readable text by the client health
			// object obtained in the base constructor.
			String params = ((MonitoredObjectEventSource) m_event.getSource())
	 			.getExplainParams(); 

			val = m_cho.getExplainText(params);
			}


		/* unknown */

		if (val == null) {
			Debug.log(this, 2, "AlertUnrecognisedVariable",
				 new Object[] {var, m_ho.getName()});
			// Here an unrecognised name is left as it is in the output, where setup gives an empty
			// string. The log entry also includes the health object's name.
			val = var;
			/* debugging friendly ! */
	    		}

		return val;

		}
	}

}
