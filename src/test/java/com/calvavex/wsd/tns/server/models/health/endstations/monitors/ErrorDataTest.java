package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import static org.junit.Assert.assertEquals;

import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.calculators.SimpleMapMonitorHealthCalculator;

import org.junit.Test;

/**
 * The end-station errors monitors keep their polled error and packet rates in ErrorData and get
 * their health from the monitor layer's default calculator, which must map the error percentage.
 */
public class ErrorDataTest {

    /** The rate of change between two samples of a counter taken some seconds apart. */
    private static double rate(long first, long second, double seconds) {
        return (second - first) / seconds;
    }

    @Test
    public void errorPercentageOfPolledRatesGivesHealth() {
        ErrorData data = new ErrorData();
        data.threshold = 10;
        HealthMap map = new HealthMap("(0,0) (100,100)");
        MapMonitorHealthCalculatorIfc calculator = new SimpleMapMonitorHealthCalculator();

        // 50 errors in 2000 packets over 10 s: 5 errors/s of 200 packets/s is 2.5 %, a quarter of
        // the 10 % threshold
        data.setErrorRate(rate(100, 150, 10));
        data.setPacketRate(rate(40000, 42000, 10));
        assertEquals(2.5, data.getValue(), 1e-9);
        assertEquals(25, calculator.calculateHealth(data, map).getValue());

        // errors with no packets count as 100 %, which caps the health
        data.setErrorRate(rate(150, 160, 10));
        data.setPacketRate(rate(42000, 42000, 10));
        assertEquals(125, calculator.calculateHealth(data, map).getValue());
    }
}
