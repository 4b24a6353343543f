/*
 * A shared base for health objects that sit in a client-visible parent/child tree. It caches each
 * object's health value together with a timestamp in seconds. Subclasses supply fresh values
 * through getLiveHealth. When a computed value changes the object's health state, the client
 * parent is told and schedules its own deferred recompute, so changes climb the tree. Enabling and
 * disabling run on the shared monitoring queue. Many query methods simply ask the client parent.
 * Mutators that do not apply to client objects only log an error.
 */
package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.middleware.health.HealthStatesIfc;
import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.config.settings.VolatileSettings;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is a skeletal implementation of ClientHealthObjectIfc.
 */

public abstract class AbstractClientHealthObject extends
		AbstractHealthObject implements ClientHealthObjectIfc {

	private static Logger s_logger = Logger
			.getLogger(AbstractClientHealthObject.class.getName());

	/**
	 * All instances share one monitoring queue. Enable, disable and deferred health updates are
	 * run through it, which serialises them with other monitoring work.
	 */
	private static final CMCommandQueue s_monitoringThread = SDToolkit
			.getMonitoringQueue();

	private VolatileSettings m_volatileSettings = null;

	/**
	 * -1 means "not set", so getEnabledConfig falls back to getDefaultEnabledConfig. Otherwise 0
	 * means disabled and 2 means enabled.
	 */
	private int m_enabledConfig = -1;

	private HealthValue m_healthCache = null;

	/**
	 * The state starts as UNAVAILABLE, so the first computed state that differs notifies the
	 * parent.
	 */
	private int m_lastHealthState = HealthStatesIfc.UNAVAILABLE;

	/**
	 * The time the cache was last filled, in seconds since the epoch, as used by useCachedHealth.
	 */
	private long m_healthTimestamp = 0L;

	/**
	 * Set while a deferred update command is pending, so repeated requests schedule only one
	 * command.
	 */
	private boolean m_requestedUpdateHealth = false;

	/**
	 * Returns null when there is no parent, and also when the parent is not a client health
	 * object; the second case is logged.
	 */
	protected ClientHealthObjectIfc getClientParent() {
		ClientHealthObjectIfc parent = null;
		try {
			parent = (ClientHealthObjectIfc) getParent();
		} catch (ClassCastException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				Object[] p = { "ClientHealthObject" };
				s_logger.log(Level.ERROR, Debug.getDebugMessage("BadParentType",
						p), e);
			}
		}
		return parent;
	}

	public VolatileSettings getVolatileSettings() {
		return m_volatileSettings;
	}

	public void setVolatileSettings(VolatileSettings settings) {
		m_volatileSettings = settings;
	}

	public void healthBarOpened() {
		if (s_logger.isEnabledFor(Level.ERROR)) {
			Object[] p = { "healthBarOpened" };
			s_logger.log(Level.ERROR, Debug.getDebugMessage(
					"MethodShouldBeImplementedByChild", p));
		}
	}

	public void healthBarClosed() {
		if (s_logger.isEnabledFor(Level.ERROR)) {
			Object[] p = { "healthBarClosed" };
			s_logger.log(Level.ERROR, Debug.getDebugMessage(
					"MethodShouldBeImplementedByChild", p));
		}
	}

	/**
	 * Mode 4 includes every child whatever its visibility. The matches are copied into an array of
	 * exact size. For example, three children with two visible give a two-element array. The
	 * result is null only when getChildren returns null.
	 */
	public ClientHealthObjectIfc[] getClientVisibleChildren(byte childType,
			int mode) {
		HealthObjectIfc[] children = (HealthObjectIfc[]) getChildren(childType);
		ClientHealthObjectIfc[] newChildren = null;
		if (children != null) {
			int nChildren = children.length;
			ClientHealthObjectIfc[] vis = new ClientHealthObjectIfc[nChildren];
			int nVis = 0;
			for (int c = 0; c < nChildren; ++c) {
				if (children[c].isVisibleToClient(mode)
						|| mode == 4) {
					vis[nVis++] = (ClientHealthObjectIfc) children[c];
				}
			}
			newChildren = new ClientHealthObjectIfc[nVis];
			System.arraycopy(vis, 0, newChildren, 0, nVis);
			return newChildren;
		} else {
			return null;
		}
	}

	public int getEnabledConfig() {
		if (m_enabledConfig == -1) {
			return getDefaultEnabledConfig();
		} else {
			return m_enabledConfig;
		}
	}

	protected int getDefaultEnabledConfig() {
		// A root object defaults to disabled (0) and any child defaults to enabled (2).
		return (getParent() == null) ? 0 : 2;
	}

	protected void setEnabledConfig(int config) {
		m_enabledConfig = config;
	}

	public void enableMonitoring() {
		// When already running on the monitoring queue the work is done inline; otherwise it is
		// wrapped in a command executed through that queue.
		if (Thread.currentThread() == s_monitoringThread) {
			doEnableMonitoring();
		} else {
			new CMCommand(s_monitoringThread) {
				public void runCommand() {
					doEnableMonitoring();
				}
			}.execute();
		}
	}

	private void doEnableMonitoring() {
		// The configuration is marked enabled even when an ancestor blocks the start. Monitoring
		// then actually starts only if every client-type ancestor reports isEnabled. Ancestors of
		// other types are skipped but still walked through.
		if (getEnabledConfig() == 0) { // otherwise the setting was done
										// prior to this command being
										// run
			setEnabledConfig(2);
			boolean start = true;

			// check all my parents and see if they are enabled
			BaseHealthObjectIfc ifc = getParent();
			while (start && ifc != null) {
				if (ifc instanceof ClientHealthObjectIfc) {
					if (!(((ClientHealthObjectIfc) ifc).isEnabled())) {
						start = false;
					}
				}
				ifc = ifc.getParent();
			}

			if (start && shouldStartMonitoring()) {
				startMonitoring();
			}
		}
	}

	public void disableMonitoring() {

		if (Thread.currentThread() == s_monitoringThread) {
			doDisableMonitoring();
		} else {
			new CMCommand(s_monitoringThread) {
				public void runCommand() {
					doDisableMonitoring();
				}
			}.execute();
		}
	}

	/**
	 * Acts only when currently enabled (2). It sets disabled and stops monitoring with SHUTDOWN,
	 * so a repeated disable does nothing.
	 */
	protected void doDisableMonitoring() {
		if (getEnabledConfig() == 2) { // otherwise the setting was done
										// prior to this command being
										// run
			setEnabledConfig(0);
			stopMonitoring(SHUTDOWN);
		}
	}

	public boolean shouldStartMonitoring() { // called by the parent
		return (getEnabledConfig() == 2);
	}

	public void startMonitoring() { /* to be defined by child */
	}

	public void stopMonitoring() {
	}

	/**
	 * Builds the ancestor names from the root down, comma-separated, without this object's own
	 * name. For a parent Port1 under Switch, the loop gives "Port1" and then "Switch, Port1".
	 */
	public String getNameContext() {
		String s = "";
		HealthObjectIfc me = (HealthObjectIfc) getParent();
		while (me != null) {
			if (!s.equals(""))
				s = ", " + s;
			s = me.getName() + s;
			me = (HealthObjectIfc) me.getParent();
		}
		return s;
	}

	public HealthItemDetails getHealthItemDetails() {
		return new HealthItemDetails(getName(), getType());
	}

	/**
	 * The rate is inherited from the client parent. Without one, an error is logged and 0 is
	 * returned.
	 */
	public int getRefreshRate() {
		ClientHealthObjectIfc parent = getClientParent();
		if (parent != null) {

			return parent.getRefreshRate();
		} else {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				Object[] p = { getName() };
				s_logger.log(Level.ERROR, Debug.getDebugMessage("NullParent", p));
			}
			return 0;
		}
	}

	protected void setRefreshRate(byte childType, int rate) {
		ClientHealthObjectIfc[] children = (ClientHealthObjectIfc[]) getChildren(childType);
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				children[i].setRefreshRate(rate);
			}
		}
	}

	/**
	 * Pushes the rate down to the unit, port and monitor children of this object.
	 */
	public void setRefreshRate(int rate) {
		setRefreshRate(CHILD_UNIT, rate);
		setRefreshRate(CHILD_PORT, rate);
		setRefreshRate(CHILD_MONITOR, rate);
	}

	public void setDefaultRefreshRate() {
		ClientHealthObjectIfc parent = getClientParent();
		if (parent != null) {
			parent.setDefaultRefreshRate();
		}
	}

	public boolean isDefaultRefreshRate() {
		ClientHealthObjectIfc parent = getClientParent();
		if (parent != null) {
			return parent.isDefaultRefreshRate();
		} else {
			return false;
		}
	}

	public boolean isStressed() {
		HealthValue hv = getHealth();
		// Stressed means working, available, and at or above the warning level.
		boolean stressed = hv.isWorking() && hv.isAvailable();
		if (stressed) {
			stressed = (hv.getValue() >= getWarningHealth());
		}
		return stressed;
	}

	private long getSecsNow() {
		return System.currentTimeMillis() / 1000;
	}

	protected boolean useCachedHealth(HealthTolerance tolerance) {
		// CACHE always accepts a stored value and LIVE never does. Any other tolerance accepts it
		// while its age in seconds is below tolerance.value(). For example, a value cached at 1000
		// s, read at 1004 s with tolerance 5, gives 4 < 5, so the cache is used.
		return (tolerance == HealthTolerance.CACHE || ((tolerance != HealthTolerance.LIVE) && (getSecsNow()
				- m_healthTimestamp < tolerance.value())));
	}

	/**
	 * Refresh the health cache, store the data, and return the new health
	 */
	protected HealthValue updateCachedHealth() {
		HealthValue hv;
		// A disabled object gets a fixed HealthValue(0, 4, false) without calling getLiveHealth.
		if (!isEnabled()) {
			hv = new HealthValue(0, 4, false);
		} else {
			hv = getLiveHealth();
		}
		m_healthCache = hv;
		m_healthTimestamp = getSecsNow();
		// Updating the state may notify the client parent, so a refresh can trigger recomputes
		// further up the tree.
		setLastHealthState(getHealthState(hv));
		return hv;
	}

	protected void clearCachedHealth() {
		m_healthCache = null;
	}

	public HealthValue getHealth() {
		return getHealth(HealthTolerance.CACHE);
	}

	protected abstract HealthValue getLiveHealth();

	public HealthValue getHealth(HealthTolerance tolerance) {
		HealthValue hv = m_healthCache;

		// An empty cache forces a refresh whatever the tolerance, so getHealth() with CACHE
		// refreshes only after the cache has been cleared.
		if ((hv == null) || !useCachedHealth(tolerance)) {
			hv = updateCachedHealth();
		}
		return hv;
	}

	/**
	 * Set the cached health to null and schedule a call to all the relevent
	 * releated object to make sure the cached value is accurate.
	 */
	protected void updateCachedHealthLater() {
		m_healthCache = null;

		// schedule an update if one is not pending
		if (!m_requestedUpdateHealth) {
			m_requestedUpdateHealth = true;
			new CMCommand(SDToolkit.getMonitoringQueue()) {
				public void runCommand() {
					// The flag is cleared as soon as the command runs, so a request arriving after
					// that schedules a new command. The refresh is skipped if something already
					// refilled the cache in the meantime.
					m_requestedUpdateHealth = false;
					if (m_healthCache == null) {
						updateCachedHealth();
					}
				}
			}.execute();
		}
	}

	public void setLastHealthState(int state) {
		// Only a real change notifies the parent, which keeps identical recomputes from cascading
		// upward.
		if (state != m_lastHealthState) {
			m_lastHealthState = state;
			healthStateHasChanged(state);
		}
	}

	public int getLastHealthState() {
		return m_lastHealthState;
	}

	/**
	 * Notifies the client parent that this object's health state has changed.
	 */
	protected void healthStateHasChanged(int newState) {
		// The parent relays to it's parent if the state has changed
		ClientHealthObjectIfc cho = getClientParent();
		if (cho != null)
			cho.childHealthStateHasChanged();
	}

	/**
	 * Called when a child's health state has changed
	 */
	public void childHealthStateHasChanged() {
		// A child's change only clears this object's cache and schedules a recompute. If that
		// recompute changes this object's state, it relays to its own parent in turn.
		updateCachedHealthLater();
	}

	// -- methods calling parents ---//
	public boolean monitoringEnabled() {
		return getClientParent().monitoringEnabled();
	}

	public boolean eventsEnabled() {
		return getClientParent().eventsEnabled();
	}

	/** Returns is this items events are currently enabled */
	public boolean isGeneratingEvents() {
		return false;
	}

	public boolean isCoreDevice() {
		return getClientParent().isCoreDevice();
	}

	public boolean isFullyMonitored() { // called by other classes to find out
										// how much monitoring this component
										// has
		return getClientParent().isFullyMonitored();
	}

	public int getMonitoringType() {
		return getClientParent().getMonitoringType();
	}

	public Vector getAttachedAlerts() {
		return getClientParent().getAttachedAlerts();
	}

	public String getItemName() {
		return getClientParent().getItemName();
	}

	public String getItemType() {
		return getClientParent().getItemType();
	}

	/**
	 * The stressed monitors of this object and of its units and ports, as the what's wrong list
	 * shows them.
	 */
	public ClientHealthObjectIfc[] getCurrentStressedObjects() {
		// Unit subtrees are searched first, then port subtrees, then this object's own monitors.
		// Only monitors are tested for stress; units and ports are only descended into.
		Vector stressed = new Vector();
		addStressedObjects(this, stressed);
		ClientHealthObjectIfc[] objects = new ClientHealthObjectIfc[stressed.size()];
		stressed.copyInto(objects);
		return objects;
	}

	private static void addStressedObjects(ClientHealthObjectIfc ho, Vector stressed) {
		byte[] types = { CHILD_UNIT, CHILD_PORT, CHILD_MONITOR };
		for (int t = 0; t < types.length; ++t) {
			ClientHealthObjectIfc[] children = ho.getClientVisibleChildren(types[t], WHATS_WRONG);
			for (int c = 0; children != null && c < children.length; ++c) {
				if (types[t] != CHILD_MONITOR) {
					addStressedObjects(children[c], stressed);
				} else if (children[c].isStressed()) {
					stressed.addElement(children[c]);
				}
			}
		}
	}

	/** Client objects explain themselves without parameters. */
	public String formExplainParams() {
		return null;
	}

	/** Client objects have one threshold, not a fuzzy band. */
	public boolean hasFuzzyThresholds() {
		return false;
	}

	/**
	 * Maps a health value to a health state: -1 for a missing or disabled
	 * value, 3 when unavailable, 2 at full load, 1 at or above the warning
	 * level, otherwise 0.
	 */
	public int getHealthState(HealthValue health) {
		// The 100 test comes before the warning test, so full load maps to POOR even when the
		// warning level is at or below 100. For example, with a warning level of 70, a value of 85
		// gives WARN and 100 gives POOR.
		int state = HealthStatesIfc.GOOD;
		if (health == null || health.getState() == STATE_FORCED_DISABLED) {
			state = HealthStatesIfc.NOT_MONITORING;
		} else {
			if (!health.isAvailable()) {
				state = HealthStatesIfc.UNAVAILABLE;
			} else if (health.getValue() >= 100) {
				state = HealthStatesIfc.POOR;
			} else if (health.getValue() >= getWarningHealth()) {
				state = HealthStatesIfc.WARN;
			}
		}
		return state;
	}

	// ---- Methods not allowed in this object -------//
	private void badClientCall() {
		if (s_logger.isEnabledFor(Level.ERROR)) {
			s_logger.log(Level.ERROR, Debug
					.getDebugMessage("IllegalClientHealthObjectMethod"));
		}
	}

	public void setEventsEnabled(boolean enabled) {
		badClientCall();
	}

	public void setIsCoreDevice(boolean isCore) {
		badClientCall();
	}

	public void applyMonitoringType(int monitorintType) {
		badClientCall();
	}

	public void setAttachedAlerts(Vector alertIDs) {
		badClientCall();
	}

	public void addAlerts(Vector alertID) {
		badClientCall();
	}

	public void removeAlerts(Vector alertID) {
		badClientCall();
	}

	public ClientHealthObjectIfc.FuzzyThreshold getCustomFuzzyThreshold() {
		badClientCall();
		return null;
	}

	public ClientHealthObjectIfc.FuzzyThreshold getDefaultFuzzyThreshold() {
		badClientCall();
		return null;
	}

	public Vector getVariableList() {
		badClientCall();
		return null;
	}

	public String expandVariable(String key) {
		badClientCall();
		return null;
	}

	public void setUnitsString(String s) {
		badClientCall();
	}

	/**
	 * Default is objects are not directional. Otherwise this method is overide
	 * in subclasses where appropriate.
	 */

	public boolean isDirectional() {
		return false;
	}
}
