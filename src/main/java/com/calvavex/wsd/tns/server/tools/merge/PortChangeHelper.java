package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Helper class that finds the state of data for a number of DRPortInfo
 * objects. This class can easily be expanded to provide an arbitrary number
 * of attributes by implementing the PortAttribute interface and adding a new
 * case to the switch in the getState() method.
 *
 */
public class PortChangeHelper
{
	/**
	 * Both arrays must be non-null; each is kept as passed, without a copy.
	 */
	private DRPortInfo[] m_ports1;
	private DRPortInfo[] m_ports2;

	/**
	 * Signals that a state is mixed, ie a previous value and a current value
	 * were different.
	 *
	 * As this is returned as a long value, it may be desireable, especially
	 * in test cases, to compare to this value instead of hardcoding it.
	 */
	static public final int MIXED = -98;

	/**
	 * Signals that a state is unknown. Ie, one of the port sets is empty.
	 *
	 * As this is returned as a long value, it may be desireable, especially
	 * in test cases, to compare to this value instead of hardcoding it.
	 */
	static public final int UNKNOWN_AT_END = -99;

	public PortChangeHelper(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		m_ports1 = ports1;
		m_ports2 = ports2;
	}

	/**
	 * Gets the state for the attribute indicated by the passed int.
	 * @param mode The mode to get state for: 1 speed, 2 duplex mode,
	 * 4 resilience mode, 8 trunk ID.
	 * @return The state, or MIXED or UNKNOWN_AT_END
	 */
	public long getState(int mode)
	{
		long state = 0L;

		// Only the single values 1, 2, 4 and 8 are handled. Any other mode, including a
		// combination such as 3, leaves the state at 0.
		switch(mode)
		{
			case 1:
				state = getState(new PortAttribute() {
					public long getAttribute(DRPortInfo port)
					{
						return port.getEgressSpeed();
					}
				});
				break;
			case 2:
				state = getState(new PortAttribute() {
					public long getAttribute(DRPortInfo port)
					{
						return port.getDuplexMode();
					}
				});
				break;
			case 4:
				state = getState(new PortAttribute() {
					public long getAttribute(DRPortInfo port)
					{
						return port.getResilienceMode();
					}
				});
				break;
			case 8:
				state = getState(new PortAttribute() {
					public long getAttribute(DRPortInfo port)
					{
						return port.getTrunkID();
					}
				});
				break;
			default:
				break;
		}
		return state;
	}

	private long getState(PortAttribute helper)
	{
		long attr = MIXED;    //default starting case

		// If either set is empty, this returns before any attribute is read.
		if (m_ports1.length == 0 || m_ports2.length == 0)
		{
			//Case that a trunk is completely removed
			attr = UNKNOWN_AT_END;
			return attr;
		}

		boolean beenSet = false;

		for (int i = 0; i < m_ports1.length; i++)
		{
			// The first port always seeds attr because beenSet is still false. Every later port is
			// compared with that first value.
			if (attr != helper.getAttribute(m_ports1[i]) && beenSet)
			{
				//state changed
				attr = MIXED;
				break;
			}
			else
				attr = helper.getAttribute(m_ports1[i]);
			beenSet = true;
		}

		// If the first set already disagrees, the second set is never read.
		if (beenSet && attr == MIXED)
		{
			return attr;
		}


		// beenSet is already true here, so every port in the second set must match the first set's
		// common value. For example, speeds {100,100} and {100} give 100, but {100,100} and {1000}
		// give MIXED.
		for (int i = 0; i < m_ports2.length; i++)
		{
			if (attr != helper.getAttribute(m_ports2[i]) && beenSet)
			{
				//state changed
				attr = MIXED;
				break;
			}
			else
				attr = helper.getAttribute(m_ports2[i]);
			beenSet = true;
		}

		return attr;
	}

	/**
	 * Interface to represent a single attribute getting method
	 */
	private interface PortAttribute
	{
		public long getAttribute(DRPortInfo info);
	}
}
