package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.PortMonitor;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 *	Ethernet port related health monitor base.
 *	Checks the value of ethernet port link ERRORS.
 */
public abstract class AbstractEtherErrorMonitor extends PortMonitor implements RMONDatasourceClientListenerIfc {
	/* resources */
	static final String[] S_UNITS = { "% all frames" };
	/**
	 * Assigned in setParent; monitorGetHealth throws NullPointerException before then.
	 */
	private MapMonitorHealthCalculatorIfc m_healthCalc;
	private DatasourceClientIfc m_client;

	/**
	 *	Ethernet error data packaging class. Documented where declared.
	 */
	public static class ErrorData extends AbstractMonitorData {
		/* Etherror data */
		public double errors;
		public double pkts;
		public double runts;
		public double collisions;

		/**
		 *	Documented where declared at parent level.
		 */
		public ErrorData(final Ifc monitor) {
			super(monitor);
		}

		/**
		 *	Documented where declared at parent level. Inserts data and
		 *	returns the enumeration of the remaining components.
		 */
		public Enumeration refresh(final Vector data) {
			final Enumeration bag = super.refresh(data);

			errors = Double.valueOf((String)bag.nextElement()).doubleValue();
			pkts = Double.valueOf((String)bag.nextElement()).doubleValue();
			runts = Double.valueOf((String)bag.nextElement()).doubleValue();
			collisions = Double.valueOf((String)bag.nextElement()).doubleValue();

			return bag;
		}

		/**
		 *	Documented where declared.
		 *
		 *	@see		AbstractMonitorData#formExplainParams
		 */
		public Vector formExplainParams() {
			final Vector params = super.formExplainParams();

			/* add component specific params */
			params.addElement(new Double(errors).toString());
			params.addElement(new Double(pkts).toString());
			params.addElement(new Double(runts).toString());
			params.addElement(new Double(collisions).toString());

			return params;
		}
	}



	/* property keys */
	private static final String RATIO_RUNTS_ERRORS = "RATIO_RUNTS_ERRORS";
	private static final String RATIO_COLLISIONS_RUNTS = "RATIO_COLLISIONS_RUNTS";

	/**
	 * Both ratios stay 0 until setProperty sets them. With zero ratios any positive runt count
	 * picks the runts wording, and it is ".goodrunts" unless collisions are negative.
	 */
	private double m_ratioRuntsToErrors;
	private double m_ratioCollisionsToRunts;

	/**
	 *	[OVERRIDE]
	 *	Sets new required ratio property.
	 */
	public void setProperty(final String name, final String value) {
		// name must not be null. A value that is not a number throws NumberFormatException and
		// leaves the ratio unchanged. Other names go to the parent.
		if (name.equals(RATIO_RUNTS_ERRORS)) {
			m_ratioRuntsToErrors = new Double(value).doubleValue();
		} else if (name.equals(RATIO_COLLISIONS_RUNTS)) {
			m_ratioCollisionsToRunts = new Double(value).doubleValue();
		} else {
			super.setProperty(name, value);
		}
	}

	/**
	 *	[OVERRIDE]
	 *	Keeps the monitor aware of the parent.
	 */
	public void setParent(final BaseHealthObjectIfc parent) {
		// Both fields are assigned only here, after the parent is set; the calculator class is
		// cached statically across instances.
		super.setParent(parent);

		/* construct health calc */
		m_healthCalc =
			HealthCalculatorFactory.getMapMonitorHealthCalculator(
				this,
				(
					(etherErrorHealthCalculatorClass != null) ?
						etherErrorHealthCalculatorClass
						:
						(etherErrorHealthCalculatorClass =
							loadClass("com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators.EtherErrorHealthCalculator"))
				)
			);

		/* construct source client for getting data */
		m_client =
			constructDatasourceClient(
				getAddress(getPortInfo()),
				getMgmtInfo(),
				getPortInfo(),
				(ErrorData)getData());
	}

	/**
	 *	Constructs monitor object.
	 */
	public AbstractEtherErrorMonitor() {
		this("com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherError");
	}

	/**
	 *	Constructs monitor object.
	 */
	public AbstractEtherErrorMonitor(final String reportID) {
		// S_UNITS is shared by every report ID.
		super(reportID, S_UNITS);
	}

	/**
	 *	Constructs the data source client.
	 */
	protected abstract DatasourceClientIfc constructDatasourceClient(
		final DRIpAddress		address,
		final DRMgmtInfo		mgmtInfo,
		final DRPortInfo		portInfo,
		final ErrorData			data);

	/**
	 *	Returns the percentage of numerator over denominator, capped at 100.
	 * 	Returns 100 if there is no denominator but a positive numerator.
	 *
	 *	@param		numerator		the fraction numerator
	 *	@param		denominator		the fraction denominator
	 *	@return		the %
	 */
	static public double getEtherErrorPercent(
			final double numerator,
			final double denominator) {
		double percent;

		// Example: 3 errors over 600 packets gives 0.5, and 900 over 600 is capped to 100. A zero,
		// negative or NaN denominator gives 100 for a positive numerator, else 0.
		if (denominator > 0.0D) {
			percent = 100.0D * numerator/denominator;

			if (percent > 100.0D) {
				percent = 100.0D;
			}
		} else if (numerator > 0.0D) {
			percent = 100.0D;
		} else {
			percent = 0.0D;
		}

		return percent;
	}

	/**
	 *	[OVERRIDE]
	 *	Triggers my data client to begin looking for the data.
	 */
	public void monitorFindSources() {
		m_client.dscFindSource();
	}

	/**
	 *	[OVERRIDE]
	 *	Constructs the monitor data for this monitor.
	 */
	public AbstractMonitorData monitorNewMonitorData() {
		return new ErrorData(this);
	}

	/**
	 *	Implements callback handler.
	 */
	public void dataSourceFetchComplete(
			final DatasourceClientIfc	source,
			final boolean				fetchSuccess,
			final Exception				fetchError) {
		if (fetchSuccess) {
			monitorStartSources();
		} else {
			/* unknown */
			setState(STATE_SELF_DISABLED);
		}
	}

	/**
	 *	Loads a java class object.
	 */
	private static Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch (final ClassNotFoundException cnfe) {
			// Turned into an Error; the original exception is not kept as the cause.
			throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/* health calculator class, loaded on first use */
	private static Class etherErrorHealthCalculatorClass = null;

	/**
	 *	[OVERRIDE]
	 *	Monitor method to begin monitoring the data sources.
	 */
	protected void monitorStartSources() {
		m_client.dscStartMonitoring();
	}

	/**
	 *	[OVERRIDE]
	 *	Monitor method to stop monitoring the data sources.
	 */
	protected void monitorStopSources() {
		m_client.dscStopMonitoring();
	}

	/**
	 *	[OVERRIDE]
	 *	Returns the current raw monitored error value for the port.
	 */
	public Object monitorGetRawValue(
		final AbstractMonitorData	data,
		final boolean				format)
	{
		final ErrorData edata = (ErrorData)data;
		// The percentage, not the error count, is the raw value: errors over packets.
		final double percent = getEtherErrorPercent(edata.errors, edata.pkts);

		Object value = null;

		// NaN and percentages below 1 print as "< 1 % all frames" when formatted, e.g. 0.5.
		if (format && !(percent >= 1.0D)) {
			value =
				new StringBuffer()
					.append("< 1 ").append(S_UNITS[0])
					.toString();
		} else {
			value = new Double(percent);
		}

		return value;
	}

	/**
	 *	[OVERRIDE]
	 *	Whether I am initialized or not.
	 */
	protected boolean isInitialised() {
		return ((m_client != null) && m_client.dscIsInitialised());
	}

	/**
	 *	[OVERRIDE]
	 *	Monitor method that calculates the health for error.
	 * 
	 * 	@see		MapMonitorHealthCalculatorIfc
	 */
	public HealthValue monitorGetHealth(final AbstractMonitorData data) {
		// Uses the calculator built in setParent, together with the current health map.
		return m_healthCalc.calculateHealth(data, getHealthMap());
	}

	/**
	 *	[OVERRIDE]
	 *	Documented where declared.
	 */
	public String monitorGetExplainText(final AbstractMonitorData data) {
		String text = null;
		final HealthValue health = monitorGetHealth(data);

		if (health.isAvailable()) {
			final int value = health.getValue();
			final ErrorData edata = (ErrorData)data;
			final double percent = getEtherErrorPercent(edata.errors, edata.pkts);
			// An empty suffix selects the base explain keys.
			String msgKey = "";
			double runts;

			// Example: runts ratio 0.5, 60 errors and 40 runts gives 40 > 30, so runts count.
			// Collision ratio 2 with 50 collisions gives 50 < 80, so ".badrunts".
			if (edata.runts > (edata.errors * m_ratioRuntsToErrors)) {
				if (edata.collisions < (edata.runts * m_ratioCollisionsToRunts)) {
					msgKey = ".badrunts";
				} else {
					msgKey = ".goodrunts";
				}

				// Runts as a percentage of errors, not capped: 30 of 60 gives 50, and 90 of 60
				// gives 150. With no errors the value is 100.
				runts =
					(edata.errors > 0.0D) ?
						edata.runts/edata.errors * 100.0D : 100.0D;
			} else {
				// Below the runts ratio, the runt percentage passed to the text is 0.
				runts = 0;
			}

			// The order is fixed for the resource placeholders: error percent, errors, packets,
			// runt percent.
			final Object[] params =
				{
					Formatter.format(percent),
					Formatter.format(edata.errors),
					Formatter.format(edata.pkts),
					Formatter.format(runts)
				};

			if (value >= 100) {
				text = ResUtil.get(getResourceBundle(), "explain.severe" + msgKey, params);
			} else if (value >= getWarningHealth(edata)) {
				text = ResUtil.get(getResourceBundle(), "explain.warning" + msgKey, params);
			} else {
				// The ok text never takes the runts suffix.
				text = ResUtil.get(getResourceBundle(), "explain.ok", params);
			}
		}

		return text;
	}

	/**
	 *	[OVERRIDE]
	 *	Checks health and triggers the right MO event.
	 */
	public void monitorCheckForEvents() {
		final AbstractMonitorData data = monitorGetMonitorData();
		final HealthValue value = monitorGetHealth(data);

		if (value.isAvailable()) {
			final int health = value.getValue();
			final ErrorData edata = (ErrorData)data;

			// Result 0 raises a severe event at level 2 and result 1 a warning at level 1. Their
			// messages carry only the error percent; others raise nothing.
			switch (getMOEvent().check(health, getWarningHealth(data))) {
				case 0 : {
					/* severe */
					final double percent = getEtherErrorPercent(edata.errors, edata.pkts);

					final String msg =
						ResUtil.get(
							getResourceBundle(),
							"eventDescr.severe",
							Formatter.format(percent));

					eventTrigger(
						getMOEvent(),
						2,
						msg,
						data.formExplainParams());

					break;
				}
				case 1 : {
					/* warning */
					final double percent = getEtherErrorPercent(edata.errors, edata.pkts);

					final String msg =
						ResUtil.get(
							getResourceBundle(),
							"eventDescr.warning",
							Formatter.format(percent));

					eventTrigger(
						getMOEvent(),
						1,
						msg,
						data.formExplainParams());

					break;
				}
			}
		}
	}

	/**
	 *	[OVERRIDE]
	 *	When new data has been appeared I set myself back to normal if unknown.
	 */
	public void monitorNewPolledData(final DatasourceClientIfc source) {
		// Only unknown returns to normal.
		if (getState() == STATE_SELF_DISABLED) {
			setState(STATE_WORKING);
		}
	}

	/**
	 *	[OVERRIDE]
	 *	If there is no data for any of the data sources I go unknown.
	 */
	public void dataSourceNoDataReturned(
			final DatasourceClientIfc	source,
			final Exception				error) {
		// Goes unknown regardless of state; the error is ignored.
		setState(STATE_SELF_DISABLED);
	}

	/**
	 *	[OVERRIDE]
	 *	If any of the data sources I am attached to is deleted I go unknown.
	 */
	public void dataSourceDeleted(final RMONDatasourceClientIfc source) {
		// Only a normal monitor goes unknown when a source is deleted.
		if (getState() == STATE_WORKING) {
			setState(STATE_SELF_DISABLED);
		}
	}
}
