package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.AbstractEtherErrorIfaceMibIIMonitor;

/**
 * This class extends the abstract class <code>AbstractEtherErrorIfaceMibIIMonitor</code> to monitor
 * details of the modem's connection errors.
 *
 */
public class ModemConnectionErrorsMonitor extends AbstractEtherErrorIfaceMibIIMonitor {
	/**
	 * Resource bundle path passed to the superclass.
	 */
	private static final String m_resources =
		"com/coms/wsd/tns/server/models/ras1500/health/monitors/ModemConnectionErrors";

	public ModemConnectionErrorsMonitor() {
		super(m_resources);
	}

	/** Method isVisibleToClient.
	 * @param clientTypes
	 * @return boolean
	 * @see BaseHealthObjectIfc#isVisibleToClient(int)
	 */
	public boolean isVisibleToClient(int clientTypes) {
		// Visible to every client type, whatever clientTypes holds.
		return(true);
	}
}
