/*
 * Declares the callbacks that listeners to a bulk configuration task receive. The first arrives
 * when the task starts and carries its target nodes, template type and scheduled flag. Per-device
 * calls follow for sizing, progress and completion with a success flag, and the last ones report
 * task completion and a generated report. Every callback takes the forwarding multiplexer as its
 * first argument, so a listener attached to several multiplexers can tell the sources apart.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

/**
 *  The configuration task uses this interface to send out notification of progress, completion / failure
 *
 *
 */
public interface ConfigurationTaskProgressSink
{
    public void taskStarted(
                           ConfigurationTaskProgressSinkMux source,
                           TSTaskID task,
                           DRNodeInfo[] targets,
                           ConfigurationTemplateType templateType,
                           boolean isScheduled);

    public void sizingDevice(
                            ConfigurationTaskProgressSinkMux source,
                            TSTaskID task,
                            DRNodeID deviceID);

    public void deviceProgress(
                              ConfigurationTaskProgressSinkMux source,
                              TSTaskID task,
                              DRNodeID deviceID,
                              int cumPercentageComplete);

    public void completedDevice(
                               ConfigurationTaskProgressSinkMux source,
                               TSTaskID task,
                               DRNodeID deviceID,
                               boolean success);

    public void taskCompleted(
                             ConfigurationTaskProgressSinkMux source,
                             TSTaskID task);

    /**
     * The multiplexer passes the same report reference to each listener; it does not copy it per
     * listener.
     */
    public void reportAvailable(
                               ConfigurationTaskProgressSinkMux source,
                               TSTaskID task,
                               GeneratedReport report);
}
