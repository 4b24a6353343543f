package com.calvavex.wsd.tns.server.tools.vlan.reporter;

import com.calvavex.wsd.tns.server.commands.vlan.configuration.DevicePortInformation;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.PortInformation;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStage;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A helper class providing methods common to VLAN configuration report clients.
 */
abstract public class VLANConfigurationReportClient implements ReporterClientIfc
{
   /**
    * Action codes for getResultDescription. Any value other than CREATE_ACTION picks the edit
    * wording there.
    */
   public static final int CREATE_ACTION = 1;

   public static final int EDIT_ACTION = 2;

   /**
    * Looked up once per client instance from the component factory. Subclasses use it to turn node
    * IDs into node info for report rows.
    */
   protected DBDatabaseAccessInterface m_database;

   protected static ResourceHandler s_resourceHandler = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/vlan/reporter/VLANConfigurationReportClient" //$NON-NLS-1$
                                                                                          );

   protected VLANConfigurationReportClient()
   {
      m_database = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
                                                                                                     "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", //$NON-NLS-1$
                                                                                                     false);
   }

   /**
    * @see com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc#getRepeatCount(java.lang.String, com.calvavex.wsd.tns.server.tools.reporter.RepeatContext)
    */
   public int getRepeatCount(String id, RepeatContext context)
   {
      // No report section repeats, so every id gives a count of zero.
      return 0;
   }

   /**
    * Creates an element to display to the user describing the ports
    * for which a specific device needs to be manually configured.
    *
    * @param devicePortInformation The device / port data.
    * @return list of strings describing the ports to the user; empty if no ports need to be shown.
    */
   protected List createManualConfigurationElement(DevicePortInformation devicePortInformation)
   {
      // A port entry with a null DRPortInfo is treated as unknown. Each unknown port becomes a
      // "Port_Unknown" line naming the item it connects to. The known ports are compacted into one
      // array and summarised together.
      PortInformation[] portInfoList = devicePortInformation.getPorts();
      DRPortInfo[] portList = new DRPortInfo[portInfoList.length];
      ArrayList unknownPortDescriptionList = new ArrayList();
      int unknownPortCount = 0;

      for (int i = 0; i < portInfoList.length; i++)
      {
         portList[i] = portInfoList[i].getPort();

         if (portList[i] == null)
         {
            unknownPortCount++;
            Object[] params =
            { portInfoList[i].getItemThatPortIsConnectedTo().getDisplayName()};
            String unknownPortDescr = MessageFormat.format(s_resourceHandler.getString("Port_Unknown"), //$NON-NLS-1$
                                                           params);

            // Several unknown ports on the same connected item give identical text, so only the
            // first copy is kept. The count still includes every unknown port, so the compacted
            // array below has the right size.
            if (!unknownPortDescriptionList.contains(unknownPortDescr))
            {
               unknownPortDescriptionList.add(unknownPortDescr);
            }
         }
      }

      if (unknownPortCount > 0)
      {
         DRPortInfo[] oldPortList = portList;
         // For example, 5 ports with 2 unknown give a compacted array of 3.
         int newListSize = oldPortList.length - unknownPortCount;

         // When every port is unknown, portList becomes null. No port summary is built and only
         // the unknown-port lines follow the lead-in.
         if (newListSize > 0)
         {
            portList = new DRPortInfo[newListSize];

            // newListCount advances only on non-null entries. This keeps the original port order
            // and fills exactly newListSize slots.
            for (int i = 0, newListCount = 0; i < oldPortList.length; i++)
            {
               if (oldPortList[i] != null)
               {
                  portList[newListCount] = oldPortList[i];

                  newListCount++;
               }
            }
         }
         else
         {
            portList = null;
         }
      }

      String[] portSummary =  null;

      if (portList != null)
      {
         portSummary = DRTools.getPortsSummary(portList);
      }

      ArrayList configList;

      if (portSummary != null)
      {
         // The capacity is one lead-in phrase plus one entry per summary line.
         configList = new ArrayList(portSummary.length + 1);
         // Add a lead-in phrase
         configList.add(s_resourceHandler.getString("ManualConfigLead")); //$NON-NLS-1$

         for (int i = 0; i < portSummary.length; i++)
         {
            configList.add(portSummary[i]);
         }
      }
      else
      {
         // No valid ports were found.
         configList = new ArrayList();
      }

      if (unknownPortDescriptionList.size() > 0)
      {
         // The lead-in must appear once, at the head. It is added here only when no summary lines
         // have already put it there.
         if (configList.size() == 0)
         {
            // Add a lead-in phrase
            configList.add(s_resourceHandler.getString("ManualConfigLead")); //$NON-NLS-1$
         }

         configList.addAll(unknownPortDescriptionList);
      }

      return configList;
   }

   /**
    * Gets and returns a User Interface-friendly description of the result status
    * for the configuration of a node.
    *
    * @param device The device whose result is to be described.
    * @param action Must be either {@link #CREATE_ACTION} or {@link #EDIT_ACTION}.
    * @param numberOfDevices the number of devices participating in the operation.
    * @return A description of the result of the configuration of the device.
    */
   protected String getResultDescription(DRNodeID device,
                                         int action,
                                         int numberOfDevices)
   {
      // The status comes from the completion map and the failing stage from the stage results,
      // both keyed by the device ID. A status/stage pair not matched below leaves this null.
      String resultDescription = null;
      VLANConfigurationReporter configReporter = VLANConfigurationReporter.getInstance();
      // True by default. Success, abort, cancel and failures in the database-update stage clear
      // it, so those descriptions never get the multi-device failure suffix.
      boolean appendFailureSuffix = true;
      String productName = SISystemInfo.getSystemInfo().getAppName(0);
      // Each array supplies the localized action word as {0} and the product name as {1} to the
      // message patterns below.
      Object[] actionVerb =
      { s_resourceHandler.getString((action == CREATE_ACTION) ? "Create_Verb" : "Edit_Verb"), productName};
      Object[] actionPresentParticiple =
      { s_resourceHandler.getString((action == CREATE_ACTION) ? "Create_PresentParticiple" : "Edit_PresentParticiple"), productName}; //$NON-NLS-1$ //$NON-NLS-2$
      Object[] actionPastParticiple =
      { s_resourceHandler.getString((action == CREATE_ACTION) ? "Create_PastParticiple" : "Edit_PastParticiple"), productName}; //$NON-NLS-1$ //$NON-NLS-2$

      VLANConfigurationStatus status = (VLANConfigurationStatus) configReporter.getCompletionStatusMap().get(device);
      VLANConfigurationReporter.VLANStageResult stageResult = (VLANConfigurationReporter.VLANStageResult) configReporter.getConfigurationStageResults().get(device);

      if (status == VLANConfigurationStatus.SUCCESS)
      {
         resultDescription = s_resourceHandler.getString("Result_Success"); //$NON-NLS-1$
         appendFailureSuffix = false;
      }
      else if (status == VLANConfigurationStatus.SNMP_ERROR)
      {
         // A failed stage other than the three checked leaves the description null. That case is
         // handled by the empty-string fallback at the end.
         if (stageResult.m_failedStage == VLANConfigurationStage.RESIZING_DEVICE)
         {
            resultDescription = s_resourceHandler.getString("Result_Failure_SNMP_DeviceCheck"); //$NON-NLS-1$
         }
         else if (stageResult.m_failedStage == VLANConfigurationStage.CONFIGURING_DEVICE)
         {
            resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Failure_SNMP_Configure"), //$NON-NLS-1$
                                                     actionPresentParticiple);
         }
         else if (stageResult.m_failedStage == VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE)
         {
            resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Failure_SNMP_Retrieval"), //$NON-NLS-1$
                                                     actionPastParticiple);
            appendFailureSuffix = false;
         }
      }
      else if (status == VLANConfigurationStatus.TIMEOUT_ERROR)
      {
         if (stageResult.m_failedStage == VLANConfigurationStage.RESIZING_DEVICE)
         {
            resultDescription = s_resourceHandler.getString("Result_Failure_Timeout_DeviceCheck"); //$NON-NLS-1$
         }
         else if (stageResult.m_failedStage == VLANConfigurationStage.CONFIGURING_DEVICE)
         {
            resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Failure_Timeout_Configure"), //$NON-NLS-1$
                                                     actionPresentParticiple);
         }
         else if (stageResult.m_failedStage == VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE)
         {
            resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Failure_Timeout_Retrieval"), //$NON-NLS-1$
                                                     actionPastParticiple);
            appendFailureSuffix = false;
         }
      }
      else if (status == VLANConfigurationStatus.GENERAL_ERROR)
      {
         if (stageResult.m_failedStage == VLANConfigurationStage.RESIZING_DEVICE)
         {
            resultDescription = s_resourceHandler.getString("Result_Failure_DeviceCheck"); //$NON-NLS-1$
         }
         else if (stageResult.m_failedStage == VLANConfigurationStage.CONFIGURING_DEVICE)
         {
            resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Failure_Configure"), //$NON-NLS-1$
                                                     actionPresentParticiple);
         }
         else if (stageResult.m_failedStage == VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE)
         {
            resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Failure_Retrieval"), //$NON-NLS-1$
                                                     actionPastParticiple);
            appendFailureSuffix = false;
         }
      }
      else if (status == VLANConfigurationStatus.DEVICE_CONFIGURATION_CHANGED)
      {
         resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Failure_DeviceChange"), //$NON-NLS-1$
                                                  actionVerb);
      }
      else if (status == VLANConfigurationStatus.ABORTED)
      {
         resultDescription = s_resourceHandler.getString("Result_Failure_Aborted"); //$NON-NLS-1$
         appendFailureSuffix = false;
      }
      else if (status == VLANConfigurationStatus.ERROR_CANT_REMOVE_TRUNK_FROM_DEFAULT_VLAN)
      {
         resultDescription = s_resourceHandler.getString("Result_Failure_Remove_Trunk"); //$NON-NLS-1$
      }
      else if (status == VLANConfigurationStatus.ERROR_INVALID_VLAN_NAME)
      {
         resultDescription = s_resourceHandler.getString("Result_Failure_Invalid_VLAN_Name"); //$NON-NLS-1$
      }
      else if (status == VLANConfigurationStatus.CANCELLED)
      {
         // Stage results can be absent for a device that never started a stage. The checks run in
         // order: a completed stage at configuration or later, then a started configuring stage,
         // then the plain cancelled text.
         if (stageResult != null)
         {
            if ((stageResult.m_completedStage != null) && (stageResult.m_completedStage.isConfigurationStageOrLater()))
            {
               resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Cancelled_Retrieval"), //$NON-NLS-1$
                                                        actionPastParticiple);
            }
            else if ((stageResult.m_startedStage != null)
                     && (stageResult.m_startedStage == VLANConfigurationStage.CONFIGURING_DEVICE))
            {
               resultDescription = MessageFormat.format(s_resourceHandler.getString("Result_Cancelled_Configure"), //$NON-NLS-1$
                                                        actionPastParticiple);
            }
            else
            {
               resultDescription = s_resourceHandler.getString("Result_Cancelled"); //$NON-NLS-1$
            }
         }
         else
         {
            resultDescription = s_resourceHandler.getString("Result_Cancelled"); //$NON-NLS-1$
         }

         appendFailureSuffix = false;
      }

      // The suffix is added only when more than one device took part. With a single device, a
      // failure description is shown without it.
      if (appendFailureSuffix && (resultDescription != null) && (numberOfDevices > 1))
      {
         // Append the action-specific failure suffix
         resultDescription = new StringBuffer().append(resultDescription)
                                               .append((action == CREATE_ACTION) ? s_resourceHandler.getString("Result_Failure_Create_Suffix") : s_resourceHandler.getString("Result_Failure_Edit_Suffix")) //$NON-NLS-1$ //$NON-NLS-2$
                                               .toString();
      }

      // The method never returns null. An unmatched status or stage gives an empty string and logs
      // an error.
      if (resultDescription == null)
      {
         resultDescription = ""; //$NON-NLS-1$

         if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
         {
            Logger.getLogger(getClass()).log(Level.ERROR, "Unable to determine result description"); //$NON-NLS-1$
         }
      }

      return resultDescription;
   }

   /**
    * Gets and returns a User Interface-friendly description of the VLAN
    * being edited or created.
    *
    * @param vlanName The name of the VLAN.
    * @param vlanID The ID of the VLAN.
    * @return a User Interface-friendly description of the VLAN being edited or created.
    */
   protected String getVLANDescription(DRVLANName vlanName,
                                       DRDot1QVLANID vlanID)
   {
      // The ID is boxed so MessageFormat can fill {1}. The name goes through DRTools.getVLANName
      // before being used as {0}.
      Object[] params =
      { DRTools.getVLANName(vlanName.toString()),new Integer(vlanID.intValue())};

      return MessageFormat.format(s_resourceHandler.getString("VLANDescription"), //$NON-NLS-1$
                                  params);
   }

   /**
    * This class is used to group various pieces of data related to the
    * VLAN configuration of a node. An array (1 entry per node configured)
    * of these is used to describe what configuration (if any) should be
    * done on an individual node.
    */
   public class VLANConfigurationData
   {
      /**
       * The node whose data this object describes.
       */
      public DRNodeInfo m_deviceInfo;

      /**
       * Element that describes the work done to the device in a single
       * configuration iteration, or contains a device and list of ports
       * that require manual configuration. Can be <code>null</code>.
       */
      public List m_configurationElement;

      /**
       * String describing the results of the configuration.
       */
      public String m_result;
   }
}
