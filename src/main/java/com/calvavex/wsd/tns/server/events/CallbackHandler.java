package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

/**
 * CallbackHandler.  Helper class which allows the scheduling of callbacks.
 *
 */
public abstract class CallbackHandler {
    private CMCommand m_callback = null;
    /**
     * This is static and reassigned by every constructor, so all handlers share the scheduler
     * fetched last.
     */
    private static SHSchedulerInterface s_timer;
    /**
     * Constructor.
     *
     */
    public CallbackHandler() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        s_timer = (SHSchedulerInterface)cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
    }

    /**
     * Schedules a callback.
     *
     * @param seconds The delay in seconds before the callback runs
     */
    public void callbackLater(int seconds) {
        // Only one run is pending per handler, because an existing command is unscheduled first
        // and the delay restarts. The delay is seconds * 1000 ms: 5 gives 5000, and values above
        // 2147483 overflow the int.
        if (m_callback == null)
            newCallback();
        else
            s_timer.unscheduleCallback(m_callback);
        s_timer.scheduleCallback(m_callback, seconds * 1000, false);
    }

    /**
     * Cancel a scheduled callback if any.
     */
    public void cancelCallback() {
        // m_callback is cleared, so isCallbackScheduled() returns false after cancelling, and
        // callbackLater creates a new command.
        if (m_callback != null) {
            s_timer.unscheduleCallback(m_callback);
            m_callback = null;
        }
    }

    /**
     * Callback method which is invoked when the callback that's
     * been set runs.
     */
    public abstract void callbackReceived();

    /**
     * Has a timer has run or is running.
     *
     * @return Whether this handler is waiting on a timer
     *          to run or currently in it's handler method.
     */
    public boolean isCallbackScheduled() {
        return m_callback != null;
    }

    private void newCallback() {
        m_callback = new CMCommand(CRController.getController().getSystemQueue()) {
            public void runCommand() {
                // The work moves from the system queue onto the event processor thread.
                EventServerToolkit.getEventService().runOnEventProcessorThread(
                        new Runnable() {
                    public void run() {
                        // m_callback is cleared before callbackReceived runs, so the handler can
                        // call callbackLater from inside it and get a new command.
                        m_callback = null;
                        callbackReceived();
                    }
                });
            }
        };
    }
}
