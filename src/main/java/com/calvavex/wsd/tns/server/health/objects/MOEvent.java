package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.server.events.EventConstantsIfc;

import java.util.Enumeration;
import java.util.Vector;

/*--------------------------------------------------------------------
 * MonitoredObjectEvent is a class describing an event of
 * the given type/class that occured in the context of
 * some monitored object (or health object).
 *
 * In order to filter duplicated results, for each
 * event we have suppress/rearm mechanism.
 * The event fires if condition is true for some number
 * of consequtive polls and time period and then it can be
 * fired again if condition was false for the configured rearm
 * number of polls and time period after the last reported occurence.
 *
 *---------------------------------------------------------------------
 */

public class MOEvent implements EventConstantsIfc, HealthObjectConstsIfc {

    HealthObjectIfc m_ho;
    String m_type;
    /**
     * There are separate suppress states for severe and warning so that the two levels fire and
     * rearm independently.
     */
    SuppressInfo m_warningSuppressInfo;
    SuppressInfo m_severeSuppressInfo;

    /*--------------------------------------------------------------------
     * The following constamts can be returned from the
     * check method:
     * FIRE_SEVERE - the reported value reached severe threshold,
     * FIRE_WARNING- the reported value reached warning threshold, but not severe threshold
     * FIRE_NONE - nothing to report
     */
    public static final int FIRE_SEVERE = 0;
    public static final int FIRE_WARNING = 1;
    public static final int FIRE_NONE = 2;

    public MOEvent(HealthObjectIfc ho, String type) {
        m_ho = ho;
        m_type = type;
        m_warningSuppressInfo = new SuppressInfo();
        m_severeSuppressInfo = new SuppressInfo();
        // Makes a severe firing also disarm warning, so the same rise does not report warning on a
        // later poll.
        m_severeSuppressInfo.addDependent(m_warningSuppressInfo);
    }

    public HealthObjectIfc getOrigin() {
        return m_ho;
    }

    public String getType() {
        return m_type;
    }

    public void reset() {
        m_severeSuppressInfo.reset();
        m_warningSuppressInfo.reset();
    }

    /**
     * Severe triggers at 100 and warning at warningThreshold. The severe check runs first, so only
     * one level is returned per poll.
     */
    public int check(int percentValue, int warningThreshold) {
        int fire = FIRE_NONE;

        if (doCheckTrigger(percentValue, 100, m_ho.getSevereHysteresis(), m_severeSuppressInfo)) {
            fire = FIRE_SEVERE;
        } else if (doCheckTrigger(percentValue, warningThreshold,
                m_ho.getWarningHysteresis(), m_warningSuppressInfo)) {
            // A warning that fires at 100 or more is reported as severe, and severe is disarmed so
            // it does not fire again on the next poll.
            if (percentValue >= 100) {
                fire = FIRE_SEVERE;
                m_severeSuppressInfo.disarm();
            } else {
                fire = FIRE_WARNING;
            }
        }

        return fire;
    }

    /*--------------------------------------------------------------------
     * SuppressInfo is a helper structure used by
     * doCheckTrigger method. It helps to make synchronization
     * of corresponding trigger variables easier.
     * Not very OOP ;-)
     */
    private class SuppressInfo {
        long riseTime;
        long fallTime;
        int risePolls;
        int fallPolls;
        /**
         * When armed, the state waits for a rise; when disarmed, it waits for a fall below the
         * hysteresis band before rearming.
         */
        boolean armed;
        private Vector m_vDependents;

        private void disarmDependents() {
            SuppressInfo depInfo;
            for (Enumeration e = m_vDependents.elements(); e.hasMoreElements();) {
                depInfo = (SuppressInfo) e.nextElement();
                depInfo.disarm();
            }
        }

        public void reset() {
            resetRise();
            resetFall();
            armed = true;
        }

        public SuppressInfo() {
            resetRise();
            resetFall();
            m_vDependents = new Vector();
            armed = true;
        }

        public void resetRise() {
            riseTime = 0;
            risePolls = 0;
        }

        public void addDependent(SuppressInfo other) {
            m_vDependents.addElement(other);
        }

        public void resetFall() {
            fallTime = 0;
            fallPolls = 0;
        }

        public void disarm() {
            armed = false;
            resetRise();
            resetFall();
            disarmDependents();
        }
    }

    /**
     * Seconds resolution, so a suppress or rearm time is measured in whole seconds.
     */
    private long getSecsNow() {
        return System.currentTimeMillis() / 1000;
    }

    private boolean doCheckTrigger(int value, int condition, int hyster,
            SuppressInfo info) {
        boolean ret = false;

        if (info.armed) {
            // check for firing (which disarms)
            if (value >= condition) {
                // A value of 0 means no rise is in progress. The first qualifying poll stamps the
                // start, so elapsed time counts from that poll.
                if (info.riseTime == 0) {
                    info.riseTime = getSecsNow();
                }

                long sub = getSecsNow() - info.riseTime;

                info.risePolls++;

                boolean pollSatsfied = true;
                boolean timeSatisfied = true;

                // Suppress polls of 0 or 1 let the event fire on the first poll at or above the
                // threshold.
                if (info.risePolls < m_ho.getEventSuppressPolls()) {
                    pollSatsfied = false;
                }

                if ((m_ho.getEventSuppressTime() > 0)
                        && (sub < m_ho.getEventSuppressTime())) {
                    timeSatisfied = false;
                }

                if (pollSatsfied && timeSatisfied) {
                    ret = true;
                    info.disarm();
                }
            } else {
                // reset rising counters
                info.resetRise();
            }
        } else {
            // check for arming
            if (value < condition * (100 - hyster) / 100) {
                if (info.fallTime == 0) {
                    info.fallTime = getSecsNow();
                }

                long sub = getSecsNow() - info.fallTime;

                info.fallPolls++;

                boolean pollSatsfied = true;
                boolean timeSatisfied = true;

                if (info.fallPolls < m_ho.getEventRearmPolls()) {
                    pollSatsfied = false;
                }

                if ((m_ho.getEventRearmTime() > 0)
                        && (sub < m_ho.getEventRearmTime())) {
                    timeSatisfied = false;
                }

                if (pollSatsfied && timeSatisfied) {
                    info.armed = true; // re-arm
                }
            } else {
                // reset fall counters
                info.resetFall();
            }
        }

        return ret;
    }
}
