/*
 * Computes an interface's utilization from its speed and its byte and packet counts.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface UtilizationCalculator {

    /**
     * Uses count differences over an elapsed time.
     */
    public double calculateUtilization(long ifSpeed,
                                       long bytesDelta,
                                       long pktsDelta,
                                       boolean includeFramingBits,
                                       double timeDelta);

    /**
     * Uses rates of change instead, so no time span is passed.
     */
    public double calculateUtilization(long ifSpeed,
                                       double bytesRateOfChange,
                                       double pktsRateOfChange,
                                       boolean includeFramingBits);

}
