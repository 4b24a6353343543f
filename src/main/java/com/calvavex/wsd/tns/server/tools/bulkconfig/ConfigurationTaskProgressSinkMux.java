/*
 * Fans out each configuration task progress event to every sink in the inherited m_sinks list,
 * adding itself as the source argument. Each public method mirrors one
 * ConfigurationTaskProgressSink callback without the source parameter. All of them follow one
 * pattern: walk m_sinks by index, cast each element and forward the arguments unchanged. The
 * constructor hands the factory, command queue and finished interface to the base class under the
 * fixed name ConfigurationTaskSink.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

/**
 *  Multiplexer for the ConfigurationTaskProgressSink class
 *
 *
 */
public class ConfigurationTaskProgressSinkMux
    extends CFSinkMultiplexer
{
    /**
     * Package-private, so only code in this package can create the multiplexer.
     */
    ConfigurationTaskProgressSinkMux(
                                    CFComponentFactory componentFactory,
                                    CMCommandQueue commandQueue,
                                    CFFinishedInterface finishedInterface)
    {
        super(
             componentFactory,
             "ConfigurationTaskSink",
             commandQueue,
             finishedInterface);
    }

    public void taskStarted(
                           TSTaskID task,
                           DRNodeInfo[] targets,
                           ConfigurationTemplateType templateType,
                           boolean isScheduled)
    {
        // Sinks are called synchronously, in index order, on the caller's thread, and an empty
        // list makes the call do nothing. An element that is not a ConfigurationTaskProgressSink
        // raises ClassCastException. Any exception from a sink stops delivery to the sinks after
        // it.
        for (int i = 0; i < m_sinks.size(); i++)
        {
            ((ConfigurationTaskProgressSink) m_sinks.elementAt(i)).taskStarted(
                                                                              this,
                                                                              task,
                                                                              targets,
                                                                              templateType,
                                                                              isScheduled);
        }
    }

    public void sizingDevice(
                            TSTaskID task,
                            DRNodeID device)
    {
        // The device ID is passed through as given; the multiplexer adds only itself as the
        // source.
        for (int i = 0; i < m_sinks.size(); i++)
        {
            ((ConfigurationTaskProgressSink) m_sinks.elementAt(i)).sizingDevice(
                                                                               this,
                                                                               task,
                                                                               device);
        }
    }

    public void deviceProgress(
                              TSTaskID task,
                              DRNodeID deviceID,
                              int cumCompletePC)
    {
        // The percentage is forwarded unchecked, so any range rule must be kept by the caller; a
        // value of 40 reaches every sink as 40.
        for (int i = 0; i < m_sinks.size(); i++)
        {
            ((ConfigurationTaskProgressSink) m_sinks.elementAt(i)).deviceProgress(
                                                                                 this,
                                                                                 task,
                                                                                 deviceID,
                                                                                 cumCompletePC);
        }
    }

    public void completedDevice(
                               TSTaskID task,
                               DRNodeID deviceID,
                               boolean success)
    {
        // A false success flag is relayed like any other value, and nothing here stops or alters
        // later events after a failed device.
        for (int i = 0; i < m_sinks.size(); i++)
        {
            ((ConfigurationTaskProgressSink) m_sinks.elementAt(i)).completedDevice(
                                                                                  this,
                                                                                  task,
                                                                                  deviceID,
                                                                                  success);
        }
    }

    public void taskCompleted(TSTaskID task)
    {
        // The size is read again on every pass, so the loop bound follows the list's current
        // length rather than a count taken at the start.
        for (int i = 0; i < m_sinks.size(); i++)
        {
            ((ConfigurationTaskProgressSink) m_sinks.elementAt(i)).taskCompleted(
                                                                                this,
                                                                                task);
        }
    }

    public void reportAvailable(
                               TSTaskID task,
                               GeneratedReport report)
    {
        // Every sink gets the same report reference, not a copy made here.
        for (int i = 0; i < m_sinks.size(); i++)
        {
            ((ConfigurationTaskProgressSink) m_sinks.elementAt(i)).reportAvailable(
                                                                                  this,
                                                                                  task,
                                                                                  report);
        }
    }
}
