/*
 * Defines three integer severity levels, from 0 for OK up to 2 for poor.
 */
package com.calvavex.wsd.tns.server.events;

/**
 * Miscellaneous event server constants.
 *
 */
public interface EventConstantsIfc {
	public static final int SEVERITY_OK = 0;
	public static final int SEVERITY_WARNING = 1;
	public static final int SEVERITY_POOR = 2;
}
