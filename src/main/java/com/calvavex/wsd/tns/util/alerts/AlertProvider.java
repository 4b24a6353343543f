/*
 * Supplies the alert list and fires alerts by one ID or a vector of IDs.
 */
package com.calvavex.wsd.tns.util.alerts;

import java.util.Vector;

public interface AlertProvider
{
	Vector getAlertList();
	
	void fireAlert(VariableProvider vp, String alertID);
	
	void fireAlert(VariableProvider vp, Vector alertIDs);
}
