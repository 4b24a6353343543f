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
 *	Checks the value of ethernet port link BROADCASTS.
 */
public abstract class AbstractEtherBcastMonitor extends PortMonitor implements RMONDatasourceClientListenerIfc {
	/* resources */
	private static final String[] S_UNITS = { "broadcasts/s" };
	/**
	 * Null until setParent runs. isInitialised checks for null, but the find, start and stop
	 * methods call it directly and throw NullPointerException before then.
	 */
	private DatasourceClientIfc m_client;

	/**
	 *	Ethernet broadcast data packaging class. Documented where declared.
	 */
	public class BcastData extends AbstractMonitorData {
		/* Etherbroadcast data */
		public double bcasts;
		public double pkts;

		/**
		 *	Documented where declared at parent level.
		 */
		public BcastData(final Ifc monitor) {
			super(monitor);
		}

		/**
		 *	Documented where declared at parent level. Inserts data and
		 *	returns the enumeration of the remaining components.
		 */
		public Enumeration refresh(final Vector data) {
			final Enumeration bag = super.refresh(data);

			// Values are read in a fixed order after the parent's share: broadcasts, then packets.
			// A missing element throws NoSuchElementException, and a non-numeric string throws
			// NumberFormatException.
			bcasts = Double.valueOf((String)bag.nextElement()).doubleValue();
			pkts = Double.valueOf((String)bag.nextElement()).doubleValue();

			// The remaining elements are left unread so a subclass can go on consuming them.
			return bag;
		}

		/**
		 *	Documented where declared.
		 *
		 *	@see		AbstractMonitorData#formExplainParams
		 */
		public Vector formExplainParams() {
			// Broadcasts and packets are appended in the same order refresh reads them, after the
			// parent's params, so positional parameters stay aligned.
			final Vector params = super.formExplainParams();

			/* add component specific params */
			params.addElement(new Double(bcasts).toString());
			params.addElement(new Double(pkts).toString());

			return params;
		}
	}



	/**
	 *	[OVERRIDE]
	 *	Keeps the monitor aware of the parent.
	 */
	public void setParent(final BaseHealthObjectIfc parent) {
		// The parent is set first; the client is then built from the port and management info read
		// afterwards. Each call replaces any earlier client.
		super.setParent(parent);

		/* construct source client for getting data */
		m_client =
			constructDatasourceClient(
				getAddress(getPortInfo()),
				getMgmtInfo(),
				getPortInfo(),
				(BcastData)getData());
	}

	/**
	 *	Constructs monitor object.
	 */
	public AbstractEtherBcastMonitor() {
		super(
			"com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherBcast",
			S_UNITS);
	}

	/**
	 *	Constructs the data source client.
	 */
	protected abstract DatasourceClientIfc constructDatasourceClient(
		final DRIpAddress		address,
		final DRMgmtInfo		mgmtInfo,
		final DRPortInfo		portInfo,
		final BcastData			data);

	/* health calculator class, loaded on first use */
	private static Class etherBcastHealthCalculatorClass = null;

	/**
	 *	[OVERRIDE]
	 *	Creates health calculator.
	 */
	protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator() {
		// The class is resolved once and cached in a static field shared by all instances. A
		// missing class surfaces as NoClassDefFoundError, an Error rather than a checked
		// exception.
		return HealthCalculatorFactory.getMapMonitorHealthCalculator(
				this,
				(
					(etherBcastHealthCalculatorClass != null) ?
						etherBcastHealthCalculatorClass
						:
						(etherBcastHealthCalculatorClass =
							loadClass("com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators.EtherBcastHealthCalculator"))
				)
			);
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
		return new BcastData(this);
	}

	/**
	 *	Implements callback handler.
	 */
	public void dataSourceFetchComplete(
			final DatasourceClientIfc	source,
			final boolean				fetchSuccess,
			final Exception				fetchError) {
		// Monitoring starts only after a successful fetch. On failure fetchError is not used and
		// the monitor goes to state 3, unknown.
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
			// The checked exception is turned into an Error. The message is kept, but the cause is
			// not attached.
			throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}
	}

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
	 *	Returns the current raw monitored broadcasts value for the port.
	 */
	public Object monitorGetRawValue(
		final AbstractMonitorData	data,
		final boolean				format)
	{
		final double bcasts = ((BcastData)data).bcasts;

		Object value = null;

		// The negated test sends NaN as well as anything below 1 to the text form, e.g. 0.4 gives
		// "< 1 broadcasts/s". An unformatted request always gets the Double.
		if (format && !(bcasts >= 1.0D)) {
			value =
				new StringBuffer()
					.append("< 1 ").append(S_UNITS[0])
					.toString();
		} else {
			value = new Double(bcasts);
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
	 *	Documented where declared.
	 */
	public String monitorGetExplainText(final AbstractMonitorData data) {
		String text = null;
		final HealthValue health = monitorGetHealth(data);

		// Returns null when health is not available.
		if (health.isAvailable()) {
			final int value = health.getValue();
			final BcastData bdata = (BcastData)data;
			final double percent = getEtherBcastPercent(bdata.bcasts, bdata.pkts);

			// Severe is tested first, so a value of 100 or more never falls through to the warning
			// branch.
			if (value >= 100) {
				text =
					ResUtil.get(
						getResourceBundle(),
						"explain.severe",
						Formatter.format(bdata.bcasts),
						Formatter.format(percent));
			} else if (value >= getWarningHealth(bdata)) {
				text =
					ResUtil.get(
						getResourceBundle(),
						"explain.warning",
						Formatter.format(bdata.bcasts),
						Formatter.format(percent));
			} else {
				text =
					ResUtil.get(
						getResourceBundle(),
						"explain.ok",
						Formatter.format(bdata.bcasts),
						Formatter.format(percent));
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
			final BcastData bdata = (BcastData)data;

			// Only result 0 (severe, event level 2) and result 1 (warning, level 1) raise an
			// event; any other result does nothing.
			switch (getMOEvent().check(health, getWarningHealth(data))) {
				case 0 : {
					/* severe */
					final double percent = getEtherBcastPercent(bdata.bcasts, bdata.pkts);

					final String msg =
						ResUtil.get(
							getResourceBundle(),
							"eventDescr.severe",
							Formatter.format(bdata.bcasts),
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
					final double percent = getEtherBcastPercent(bdata.bcasts, bdata.pkts);

					final String msg =
						ResUtil.get(
							getResourceBundle(),
							"eventDescr.warning",
							Formatter.format(bdata.bcasts),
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
		// Only the unknown state returns to normal; other states are left unchanged.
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
		// Goes unknown whatever the current state; the error is not used.
		setState(STATE_SELF_DISABLED);
	}

	/**
	 *	[OVERRIDE]
	 *	If any of the data sources I am attached to is deleted I go unknown.
	 */
	public void dataSourceDeleted(final RMONDatasourceClientIfc source) {
		// Only a normal monitor goes unknown; other states are kept.
		if (getState() == STATE_WORKING) {
			setState(STATE_SELF_DISABLED);
		}
	}

	/**
	 *	Returns the percentage of numerator over denominator, capped at 100.
	 * 	Returns 100 if there is no denominator but a positive numerator.
	 *
	 *	@param		numerator		the fraction numerator
	 *	@param		denominator		the fraction denominator
	 *	@return		the %
	 */
	private	double getEtherBcastPercent(
			final double numerator,
			final double denominator) {
		double percent = 0.0D;

		// Example: 50 over 200 gives 25, and 300 over 200 gives 150, capped to 100. A zero,
		// negative or NaN denominator gives 100 for a positive numerator, else 0.
		if (denominator > 0.0D) {
			percent = 100.0D * numerator/denominator;

			if (percent > 100.0D) {
				percent = 100.0D;
			}
		} else if (numerator > 0.0D) {
			percent = 100.0D;
		}

		return percent;
	}
}
