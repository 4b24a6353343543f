package com.calvavex.wsd.tns.server.tools.vlan.reporter;

import com.calvavex.wsd.tns.server.commands.vlan.configuration.DevicePortInformation;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateIPInterfaceData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStage;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class that receives notifications from the VLAN configuration
 * process.
 */
public class VLANConfigurationReporter implements VLANConfigurationProgressSink
{
   /**
    * Built lazily in getInstance. The report clients and the configuration process share this one
    * instance, so its state always belongs to the most recent start call.
    */
   private static VLANConfigurationReporter s_instance;

   /**
    * The VLAN being created.
    */
   private CreateVLANData m_vlanBeingCreated;

   /**
    * The IP interfaces being created (if any).
    */
   private CreateIPInterfaceData[] m_ipInterfacesBeingCreated;

   /**
    * The details of the edit VLAN operations being performed.
    */
   private EditVLANsData[] m_vlansBeingEdited;

   /**
    * The devices & ports that must be manually configured in order
    * to complete the VLAN configuration, or <code>null</code>
    * if no such ports exist.
    */
   private DevicePortInformation[] m_devicesToBeManuallyConfigured;

   /**
    * Map of {@link DRNodeID} to {@link VLANStageResult}.
    */
   private HashMap m_configurationStageResults = new HashMap();

   /**
    * Map of {@link DRNodeID} to {@link VLANConfigurationStatus}.
    */
   private Map m_deviceToStatusMap;

   /**
    * Map of device {@link DRNodeID} to {@link ArrayList} of {@link VLANCreatedDuringEdit}.
    * Only applies to the edit VLAN operation.
    */
   private HashMap m_editOperationVLANsCreated = new HashMap();

   /**
    * Returns a singleton instance of the class.
    *
    * @return the singleton instance.
    */
   public static synchronized VLANConfigurationReporter getInstance()
   {
      // The method is synchronized, so overlapping first calls still build only one instance.
      if (s_instance == null)
      {
         s_instance = new VLANConfigurationReporter();
      }

      return s_instance;
   }

   /**
    * Private constructor.
    */
   private VLANConfigurationReporter()
   {}

   /**
    * Called when the user initiates a VLAN creation operation to allow this class
    * to begin processing notifications from the VLAN configuration process.
    *
    * @param vlanBeingCreated The VLAN being created.
    * @param createIPInterfaceData The IP interfaces being created (if any).
    * @param devicesToBeManuallyConfigured Devices that have a port that needs
    * to be manually configured, or <code>null</code>.
    */
   public void startVLANCreateReport(CreateVLANData vlanBeingCreated,
                                     CreateIPInterfaceData[] createIPInterfaceData,
                                     DevicePortInformation[] devicesToBeManuallyConfigured)
   {
      // reset must run first so that nothing from an earlier create or edit shows up in this
      // report. The fields are set before registering, so any notification that arrives after
      // registration sees this operation's data.
      reset();
      m_vlanBeingCreated = vlanBeingCreated;
      m_ipInterfacesBeingCreated = createIPInterfaceData;
      m_devicesToBeManuallyConfigured = devicesToBeManuallyConfigured;

      // Register as a VLANConfigurationProgressSink
      CFComponentFactory.getComponentFactory().registerSink(this, "VLANConfigurationProgressSink", null); //$NON-NLS-1$
   }

   /**
    * Called when the user initiates a VLAN mapping edit operation to allow this class
    * to begin processing notifications from the VLAN configuration process.
    *
    * @param vlansBeingEdited The DR objects representing the data entered into
    * the edit VLANs dialog. One per device being operated on.
    * @param devicesToBeManuallyConfigured Devices that have a port that needs
    * to be manually configured, or <code>null</code>.
    */
   public void startVLANEditReport(EditVLANsData[] vlansBeingEdited,
                                   DevicePortInformation[] devicesToBeManuallyConfigured)
   {
      // Same order as the create case: clear, store, then register for progress notifications.
      reset();
      m_vlansBeingEdited = vlansBeingEdited;
      m_devicesToBeManuallyConfigured = devicesToBeManuallyConfigured;

      // Register as a VLANConfigurationProgressSink
      CFComponentFactory.getComponentFactory().registerSink(this, "VLANConfigurationProgressSink", null); //$NON-NLS-1$
   }

   /**
    * Resets the object to its default state. Called at the start of a new VLAN
    * mapping edit or create operation.
    */
   private void reset()
   {
      // The two maps are cleared in place rather than replaced. A map returned earlier by
      // getConfigurationStageResults or getVLANsCreatedDuringEdit is therefore emptied too. The
      // status map goes back to null, which means "not complete" until configurationComplete or
      // configurationCancelled supplies one.
      m_configurationStageResults.clear();
      m_editOperationVLANsCreated.clear();
      m_deviceToStatusMap = null;
      m_vlanBeingCreated = null;
      m_vlansBeingEdited = null;
      m_ipInterfacesBeingCreated = null;
      m_devicesToBeManuallyConfigured = null;
   }

   /**
    * Called from a VLAN configuration iteration to indicate that a VLAN
    * was successfully created during an edit VLANs operation.
    *
    * @see com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink#vlanCreatedDuringEditOperation(DRNodeID, DRDot1QVLANID, DRVLANName, List, List)
    */
   public void vlanCreatedDuringEditOperation(DRNodeID deviceID,
                                              DRDot1QVLANID vlanID,
                                              DRVLANName vlanName,
                                              List taggedPorts,
                                              List untaggedPorts)
   {
      // Success and failure are recorded the same way, so the report lists every VLAN whose
      // creation was attempted.
      addDetailsOfVLANCreatedDuringEdit(vlanID, vlanName, taggedPorts, untaggedPorts, deviceID);
   }

   /**
    * Called from a VLAN configuration iteration to indicate that a VLAN
    * was <b>not</b> successfully created during an edit VLANs operation.
    *
    * @see com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink#failedToCreateVLANDuringEditOperation(DRNodeID, DRDot1QVLANID, DRVLANName, List, List)
    */
   public void failedToCreateVLANDuringEditOperation(DRNodeID deviceID,
                                                     DRDot1QVLANID vlanID,
                                                     DRVLANName vlanName,
                                                     List taggedPorts,
                                                     List untaggedPorts)
   {
      addDetailsOfVLANCreatedDuringEdit(vlanID, vlanName, taggedPorts, untaggedPorts, deviceID);
   }

   private void addDetailsOfVLANCreatedDuringEdit(DRDot1QVLANID vlanID,
                                                  DRVLANName vlanName,
                                                  List taggedPorts,
                                                  List untaggedPorts,
                                                  DRNodeID deviceID)
   {
      // Every call appends a new entry, so the same VLAN reported twice for one device appears
      // twice. The port lists are stored by reference as passed in.
      VLANCreatedDuringEdit newVLAN = new VLANCreatedDuringEdit();
      newVLAN.m_descriptor = new VLANDescriptor(vlanID, vlanName);
      newVLAN.m_taggedPorts = taggedPorts;
      newVLAN.m_untaggedPorts = untaggedPorts;

      // A device's list is created on its first reported VLAN, sized for one entry.
      List vlanList = (List) m_editOperationVLANsCreated.get(deviceID);

      if (vlanList == null)
      {
         vlanList = new ArrayList(1);
         vlanList.add(newVLAN);
         m_editOperationVLANsCreated.put(deviceID, vlanList);
      }
      else
      {
         vlanList.add(newVLAN);
      }
   }

   /**
    * @see com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink#configurationStarting(DRNodeID[])
    */
   public void configurationStarting(DRNodeID[] devicesToBeConfigured)
   {
      // Ignore
   }

   /**
    * @see com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink#configurationComplete(DRNodeID[], Map)
    */
   public void configurationComplete(DRNodeID[] devicesConfigured,
                                     Map deviceToStatusMap)
   {
      // The caller's map is kept by reference. A null map here leaves the report looking
      // incomplete.
      m_deviceToStatusMap = deviceToStatusMap;
   }

   /**
    * @see com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink#configurationCancelled(Map)
    */
   public void configurationCancelled(Map deviceToStatusMap)
   {
      // Cancellation supplies its own status map. Devices marked CANCELLED in it are worded from
      // their stage results.
      m_deviceToStatusMap = deviceToStatusMap;
   }

   /**
    * @see com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink#stageStarting(VLANConfigurationStage, DRNodeID)
    */
   public void stageStarting(VLANConfigurationStage stage,
                             DRNodeID deviceID)
   {
      // Holds only the stage most recently entered; a later stage overwrites it.
      VLANStageResult stageResult = getStageResult(deviceID);
      stageResult.m_startedStage = stage;
   }

   /**
    * @see com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationProgressSink#stageComplete(VLANConfigurationStage, DRNodeID, VLANConfigurationStatus)
    */
   public void stageComplete(VLANConfigurationStage stage,
                             DRNodeID deviceID,
                             VLANConfigurationStatus status)
   {
      // m_status always reflects the latest stage. An error sets m_failedStage and leaves
      // m_completedStage at the last stage that succeeded; a success moves m_completedStage and
      // leaves m_failedStage untouched.
      VLANStageResult stageResult = getStageResult(deviceID);
      stageResult.m_status = status;

      if (status.isError())
      {
         stageResult.m_failedStage = stage;
      }
      else
      {
         stageResult.m_completedStage = stage;
      }
   }

   /**
    * Gets the stage result for a device. If one doesn't exist a new result
    * is created and returned (having been added to our result list, of course),
    * otherwise the existing result is returned.
    *
    * @param deviceID The ID of the device whose result should be retrieved.
    * @return the stage result for the specified device.
    */
   private VLANStageResult getStageResult(DRNodeID deviceID)
   {
      // Created on first use, so stageStarting and stageComplete both work whichever arrives first
      // for a device.
      VLANStageResult stageResult = (VLANStageResult) m_configurationStageResults.get(deviceID);

      if (stageResult == null)
      {
         stageResult = new VLANStageResult();
         stageResult.m_device = deviceID;
         m_configurationStageResults.put(deviceID, stageResult);
      }

      return stageResult;
   }

   /**
    * This class is used to group various status-related information for
    * VLAN configuration on a specific node.
    */
   public class VLANStageResult
   {
      /**
       * The device this result belongs to.
       */
      public DRNodeID m_device;

      /**
       * The overall completion status for the last iteration on the node.
       */
      public VLANConfigurationStatus m_status;

      /**
       * The configuration stage that the VLAN configuration progressed to
       * within the iteration.
       */
      public VLANConfigurationStage m_startedStage;

      /**
       * The configuration stage in which the VLAN configuration
       * failed, or <code>null</code> if no stage failed.
       */
      public VLANConfigurationStage m_failedStage;

      /**
       * The configuration stage that completed successfully.
       */
      public VLANConfigurationStage m_completedStage;
   }

   /**
    * Gets the details of the VLAN being created. Will be <code>null</code> if
    * this is an edit VLANs operation.
    *
    * @return the details of the VLAN being created, or <code>null</code> if no
    * VLAN is being created.
    */
   public CreateVLANData getVLANCreationDetails()
   {
      return m_vlanBeingCreated;
   }

   /**
    * Gets the details of the IP interface(s) being created (if any).
    *
    * @return the details of the IP interface(s) being created (if any).
    */
   public CreateIPInterfaceData[] getIPInterfacesBeingCreated()
   {
      return m_ipInterfacesBeingCreated;
   }

   /**
    * Gets the details of the VLANs being edited.
    *
    * @return the details of the VLANs being edited. Will be
    * <code>null</code> if this is a create VLAN operation.
    */
   public EditVLANsData[] getVLANEditDetails()
   {
      return m_vlansBeingEdited;
   }

   /**
    * Gets the devices & ports that must be manually configured in order
    * to complete the VLAN configuration, or <code>null</code>
    * if no such ports exist.
    *
    * @return the devices & ports that must be manually configured in order
    * to complete the VLAN configuration (if any). Will be <code>null</code>
    * if no such ports exist.
    */
   public DevicePortInformation[] getManualConfigurationDetails()
   {
      return m_devicesToBeManuallyConfigured;
   }

   /**
    * The result status for each device involved in the operation, or <code>null</code>
    * if the operation is not yet complete.
    *
    * @return map of {@link DRNodeID} to {@link VLANConfigurationStatus}.
    */
   public Map getCompletionStatusMap()
   {
      // Null from reset until configurationComplete or configurationCancelled is called.
      return m_deviceToStatusMap;
   }

   /**
    * Gets the configuration stage results that correspond to each
    * node involved in the operation.
    *
    * @return Map of {@link DRNodeID} to {@link VLANStageResult}.
    */
   public final Map getConfigurationStageResults()
   {
      // Returns the live map, not a copy; reset clears it in place.
      return m_configurationStageResults;
   }

   /**
    * Gets the details of every VLAN whose creation was attempted during an
    * edit VLANs operation.
    *
    * @return map of device {@link DRNodeID} to {@link List} of
    * {@link VLANCreatedDuringEdit}; empty if no VLANs were created.
    */
   public Map getVLANsCreatedDuringEdit()
   {
      // Returns the live map, not a copy; reset clears it in place.
      return m_editOperationVLANsCreated;
   }

   /**
    * This class is used to store details of a VLAN created during the
    * <i>Edit VLANs</i> operation.
    */
   public class VLANCreatedDuringEdit
   {
      /**
       * The descriptor (name & ID) of the created VLAN.
       */
      public VLANDescriptor m_descriptor;

      /**
       * The ports that are mapped to the created VLAN and need
       * tagging.
       */
      public List m_taggedPorts;

      /**
       * The ports that are mapped to the created VLAN and need
       * untagging.
       */
      public List m_untaggedPorts;
   }
}
