package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * Utilization from byte counts alone. Packet counts and the framing-bits flag are accepted but
 * never change the octet figure.
 */
public class SimpleUtilizationCalculator
        extends AbstractUtilizationCalculator
        implements UtilizationCalculator {

    /**
     * A single instance is created when the class loads and is handed out by getInstance.
     */
    private final static SimpleUtilizationCalculator m_theInst = new SimpleUtilizationCalculator();

    /**
     *
     * @return a SimpleUtilizationCalculator
     */
    public static UtilizationCalculator getInstance() {
        return m_theInst;
    }

    /**
     * Assumes that the pktsDelta parameter is irrelevant
     * @param ifSpeed the speed of the interface
     * @param bytesDelta byte count at end of time period minus byte count at
     * start of time period
     * @param pktsDelta packet count at end of time period minus packet count at
     * start of time period
     * @param includeFramingBits indicates if the framingBits should be factored
     * into the calculation
     * @param timeDelta end of time period minus start of time period
     * @return the utilization
     */
    public double calculateUtilization(long ifSpeed,
                                       long bytesDelta,
                                       long pktsDelta,
                                       boolean includeFramingBits,
                                       double timeDelta) {
        return super.calculateUtilization(ifSpeed,
                                          bytesDelta,
                                          pktsDelta,
                                          includeFramingBits,
                                          timeDelta,
                                          false);
    }

    /**
     * Assumes that the pktsRateOfChange parameter is irrelevant
     * @param ifSpeed the speed of the interface
     * @param bytesRateOfChange rate of change of the byte count
     * @param pktsRateOfChange rate of change of the packet count
     * @param includeFramingBits whether to include framing bits or not
     * @return the utilization
     */
    public double calculateUtilization(long ifSpeed,
                                       double bytesRateOfChange,
                                       double pktsRateOfChange,
                                       boolean includeFramingBits) {
        return super.calculateUtilization(ifSpeed,
                                          bytesRateOfChange,
                                          pktsRateOfChange,
                                          includeFramingBits,
                                          false);
    }

    /**
     * This implementation just returns bytesDelta
     */
    protected double getOctetDelta(double bytesDelta,
                                   double pktsDelta,
                                   boolean includeFramingBits) {
        // Packets and framing are ignored. For example, bytesDelta 1500 and pktsDelta 10 give 1500
        // whether or not includeFramingBits is set.
        return bytesDelta;
    }

    /**
     * This implementation just returns bytesRateOfChange
     */
    protected double getOctetRate(double bytesRateOfChange,
                                  double pktsRateOfChange,
                                  boolean includeFramingBits) {
        // As with getOctetDelta, a byte rate of 200.0 stays 200.0 for any packet rate or framing
        // flag.
        return bytesRateOfChange;
    }

}
