package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public class EthernetUtilizationCalculator extends AbstractUtilizationCalculator implements UtilizationCalculator
{
	/**
	 * Single shared instance, handed out by getInstance.
	 */
	private static final EthernetUtilizationCalculator m_theInst = new EthernetUtilizationCalculator();

	/**
	 * Octets each packet occupies on the wire beyond those counted: the gap always, and the
	 * preamble when framing is included.
	 */
	public static final int ETHERNET_INTERPACKET_GAP_BYTES = 12;
	public static final int FRAMING_BYTES_PER_PACKET = 8;

    public static UtilizationCalculator getInstance()
    {
        return m_theInst;
    }

    public double calculateUtilization(long ifSpeedBits, long ifInOctetDelta, long ifInUcastPktDelta, boolean includeFramingBits, double timeElapsedSeconds)
    {
		return super.calculateUtilization(ifSpeedBits, ifInOctetDelta, ifInUcastPktDelta, includeFramingBits, timeElapsedSeconds, true);
    }

    public double calculateUtilization(long ifSpeedBits, double ifInOctetRate, double ifInUcastPktRate, boolean includeFramingBits)
    {
		return super.calculateUtilization(ifSpeedBits, ifInOctetRate, ifInUcastPktRate, includeFramingBits, true);
    }

	/**
	 * Only the unicast packet delta adds per-packet overhead.
	 */
	protected double getOctetDelta(double actualOctetDelta, double uCastPktDelta, boolean includeFramingBits)
	{
		// Determine number of octets that were on the wire based on the number of
		// octets that we actually saw. Every packet adds the interpacket gap (12 octets);
		// when framing bits are included, the preamble (8 octets) is added as well.
		double expectedOctetDelta;

		if (includeFramingBits)
		{
			// For 1000 octets and 10 packets, this gives 1000 + 20 * 10 = 1200. Without framing it
			// gives 1000 + 12 * 10 = 1120.
			expectedOctetDelta = actualOctetDelta + (ETHERNET_INTERPACKET_GAP_BYTES + FRAMING_BYTES_PER_PACKET) * uCastPktDelta;
		}
		else
		{
			expectedOctetDelta = actualOctetDelta + ETHERNET_INTERPACKET_GAP_BYTES * uCastPktDelta;
		}

		return expectedOctetDelta;
	}

    protected double getOctetRate(double ifInOctetRateOfChange, double ifInUcastPktRateOfChange, boolean includeFramingBits)
    {
    	// Determine number of octets per second that were on the wire based on the rate of octets that we actually saw.
		// Every packet adds the interpacket gap (12 octets); when framing bits are included, the preamble (8 octets) is added as well.
		double expectedOctetRateOfChange = 0.0;
		if (!includeFramingBits)
		{
			expectedOctetRateOfChange = ifInOctetRateOfChange + (ETHERNET_INTERPACKET_GAP_BYTES * ifInUcastPktRateOfChange);
		}
		else
		{
			// The rate form of the same sum. For 500 octets/s and 4 packets/s, this gives 500 + 20
			// * 4 = 580.
			expectedOctetRateOfChange = ifInOctetRateOfChange + ((ETHERNET_INTERPACKET_GAP_BYTES + FRAMING_BYTES_PER_PACKET) * ifInUcastPktRateOfChange);
		}

		return expectedOctetRateOfChange;
    }
}
