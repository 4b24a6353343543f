/*
 * Client-facing command contract for bulk configuration. It runs a configuration template over a
 * map selection, either now or at a given time, and asks which nodes support a set of feature
 * templates. Each method returns nothing and delivers its outcome as an event to the supplied
 * ServerEventHandler, rather than as a return value.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

import java.util.Date;

public interface ConfigurationInterface extends ServerCmdInterface
{
    /**
     * Fully qualified name of ConfigurationSrvCommand, the implementing class, kept as a string.
     */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand";

    public void startConfiguration(Selection mapSelection,
                                   ConfigurationTemplate configuration,
                                   ConfigurationTemplateType templateType,
                                   String templateName,
                                   ServerEventHandler eventHandler) throws ServerException;

    /**
     * Like startConfiguration but with a start time; the implementation treats a null startTime as
     * run now.
     */
    public void scheduleConfiguration(Date startTime,
                                      Selection mapSelection,
                                      ConfigurationTemplate configuration,
                                      ConfigurationTemplateType templateType,
                                      String templateName,
                                      ServerEventHandler eventHandler) throws ServerException;

    /**
     * The reply reports, for each requested node ID, its software and hardware support.
     */
    public void getSupportedDevices(DRNodeID[] nodeIDs,
                                    FeatureTemplate[] featureTemplates,
                                    ServerEventHandler eventHandler) throws ServerException;
}
