package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * Describes one logical column of a network data source by its name. The
 * descriptors are fixed instances: data values and rows find their column by
 * comparing descriptors, and toString gives the name for lookups by name.
 *
 * @see MIBColumnDesc
 */
public class ColumnDesc
{
	/**
	 * The name of the column.
	 */
	protected String m_name;

	public ColumnDesc(String name)
	{
		m_name = name;
	}

	/**
	 * Returns the name of the column.
	 */
	public String toString()
	{
		return m_name;
	}
}
