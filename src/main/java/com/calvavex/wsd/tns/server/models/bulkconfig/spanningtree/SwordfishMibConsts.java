/*
 * Names an STA status attribute and its enabled and disabled string values.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

public interface SwordfishMibConsts {

	/*-------------------------------------------------------------------------------
	 | Public Constants.
	 *-------------------------------------------------------------------------------*/
	public static final String STA_STATUS = "systemSTAStatus";

	public static final String STA_ENABLED = "enabled";
	public static final String STA_DISABLED = "disabled";
}
