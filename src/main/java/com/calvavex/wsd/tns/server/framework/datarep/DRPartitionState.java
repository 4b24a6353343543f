package com.calvavex.wsd.tns.server.framework.datarep;

/** <h2>Description</h2>
 *
 * DRPartitionState
 * This interface defines partition state constants.
 *
 *
*/
public interface DRPartitionState
{
	/**
	 * Plain int codes, and nothing checks that a value is one of them.
	 */
	public static final int UNPARTITIONED = 0;
	public static final int PARTITIONED = 1;

}
