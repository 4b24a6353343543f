package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ComplexStringUtil;

/**
 * Builds ComplexStrings for placement in correlator event descriptions.
 */
public class CorrelationStringUtil {

    /**
     * Converts the description of an event into the description of the
     * chronic version of that event.
     * @param cs The original description
     * @return The description for the chronic event
     */
    public static ComplexString convertToChronicString(ComplexString cs) {
        // Try to find first suffix that's not used
        ComplexString ret = ComplexStringUtil.addSuffix(cs, ".chronic");
        // The reference comparison treats getting cs back unchanged as the sign that ".chronic"
        // was already present. Only one fallback suffix is tried.
        if (ret == cs) { // if first suffix already there
            ret = ComplexStringUtil.addSuffix(cs, ".chronic2");
        }
        return ret;
    }

    /**
     * Converts the description of an event into the description of the
     * device-down event which is to suppress it.
     * @param cs The original description
     * @return The description for the device-down event
     */
    public static ComplexString convertToDeviceDownEventDescription(ComplexString cs) {
        return ComplexStringUtil.addSuffix(cs, ".devicedown");
    }

    /**
     * @param cs The explanation text from the Health event
     * @return true if the explanation includes the phrase indicating that the
     * good runts were consistent with collision errors
     */
    public static boolean isExplanationForCollisionConsistentErrors(
            ComplexString cs) {
        // The check looks for the explanation key, not for display text.
        return ComplexStringUtil.contains(cs, "explain.goodrunts");
    }

    /**
     * This class has static helpers only and cannot be instantiated.
     */
    private CorrelationStringUtil() {
    }
}
