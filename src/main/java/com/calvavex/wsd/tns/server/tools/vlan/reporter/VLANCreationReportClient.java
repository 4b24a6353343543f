package com.calvavex.wsd.tns.server.tools.vlan.reporter;

import com.calvavex.wsd.tns.server.commands.vlan.configuration.DevicePortInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.TableInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateIPInterfaceData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.IPInterface;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Client for the <i>VLAN Creation Report</i>.
 */
public class VLANCreationReportClient extends VLANConfigurationReportClient
{
   /**
    * @see com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc#getTableData(java.lang.String, com.calvavex.wsd.tns.server.tools.reporter.TableInfo[], java.util.List)
    */
   public Vector[] getTableData(String id,
                                TableInfo[] tables,
                                List deviceSelection)
   {
      // There are always two tables. Index 0 holds the configuration results and index 1 the
      // manual configuration rows. Each is an empty Vector rather than null when there is nothing
      // to show.
      Vector[] tableData = new Vector[2];
      Vector configurationTable = null;
      Vector manualConfigurationTable = null;
      VLANConfigurationReporter configReporter = VLANConfigurationReporter.getInstance();

      // Table 1 - The Configuration table.
      Map completionStatusMap = configReporter.getCompletionStatusMap();

      if ((completionStatusMap != null) && (completionStatusMap.size() > 0))
      {
         // One row per device in the completion map. The map's size is passed as the device count,
         // so the failure suffix appears only for multi-device runs.
         configurationTable = new Vector(completionStatusMap.size());
         Iterator compIterator = completionStatusMap.keySet().iterator();

         while (compIterator.hasNext())
         {
            VLANConfigurationData configData = new VLANConfigurationData();
            DRNodeID device = (DRNodeID) compIterator.next();
            configData.m_deviceInfo = m_database.getNodeInfo(device);
            configData.m_result = getResultDescription(device, CREATE_ACTION, completionStatusMap.size());
            configData.m_configurationElement = createVLANConfigurationElement(device);

            configurationTable.add(configData);
         }
      }

      // Table 2 - The Manual Configuration table.
      DevicePortInformation[] manualConfigDetails = configReporter.getManualConfigurationDetails();

      // Null or empty when no port needs manual configuration.
      if ((manualConfigDetails != null) && (manualConfigDetails.length > 0))
      {
         manualConfigurationTable = new Vector(manualConfigDetails.length);

         for (int i = 0; i < manualConfigDetails.length; i++)
         {
            VLANConfigurationData configData = new VLANConfigurationData();
            configData.m_deviceInfo = m_database.getNodeInfo(manualConfigDetails[i].getNodeID());
            // Manual rows leave m_result null; only the port description list is filled.
            configData.m_configurationElement = createManualConfigurationElement(manualConfigDetails[i]);

            manualConfigurationTable.add(configData);
         }
      }

      // Create and return the table data.
      tableData[0] = (configurationTable != null) ? configurationTable : new Vector();
      tableData[1] = (manualConfigurationTable != null) ? manualConfigurationTable : new Vector();

      return tableData;
   }

   /**
    * Creates a <code>List</code> of strings that describe what action has been performed on
    * the specific device as part of the VLAN creation operation.
    *
    * @param device The device whose configuration element is to be created.
    * @return the <code>List</code> of strings describing the actions performed to
    * the specified device as part of the VLAN creation operation.
    */
   private List createVLANConfigurationElement(DRNodeID device)
   {
      // Line order is: tagged lead and summary, untagged lead and summary, then an IP interface
      // lead with one "address, conjunctive, mask" line per interface.
      ArrayList configDescriptionList = new ArrayList();
      VLANConfigurationReporter configReporter = VLANConfigurationReporter.getInstance();
      CreateVLANData createVLANData = configReporter.getVLANCreationDetails();

      // Add statements describing the tagged ports (if any) which will become part
      // of the new VLAN.
      DRPortID[] taggedPorts = createVLANData.getTaggedPortsForDevice(device);

      // The lead-in is added only when there is at least one port. A null summary leaves the
      // lead-in standing alone.
      if ((taggedPorts != null) && (taggedPorts.length > 0))
      {
         configDescriptionList.add(s_resourceHandler.getString("TaggedPortsLead")); //$NON-NLS-1$

         String[] portSummary = DRTools.getPortsSummary(taggedPorts);

         if (portSummary != null)
         {
            for (int i = 0; i < portSummary.length; i++)
            {
               configDescriptionList.add(portSummary[i]);
            }
         }
      }

      // Add statements describing the untagged ports (if any) which will become part
      // of the new VLAN.
      DRPortID[] untaggedPorts = createVLANData.getUntaggedPortsForDevice(device);

      if ((untaggedPorts != null) && (untaggedPorts.length > 0))
      {
         configDescriptionList.add(s_resourceHandler.getString("UntaggedPortsLead")); //$NON-NLS-1$

         String[] portSummary = DRTools.getPortsSummary(untaggedPorts);

         if (portSummary != null)
         {
            for (int i = 0; i < portSummary.length; i++)
            {
               configDescriptionList.add(portSummary[i]);
            }
         }
      }

      // Add a statement describing the IP interface (if any) which has been created for the VLAN.
      CreateIPInterfaceData[] interfaceData = configReporter.getIPInterfacesBeingCreated();

      if ((interfaceData != null) && (interfaceData.length > 0))
      {
         for (int i = 0; i < interfaceData.length; i++)
         {
            // Only entries for this device are used. Several matching entries each add their own
            // lead-in line.
            if (interfaceData[i].getNodeID().equals(device))
            {
               configDescriptionList.add(s_resourceHandler.getString("IPInterfaceLead")); //$NON-NLS-1$
               IPInterface[] interfaces = interfaceData[i].getIpInterfaces();

               for (int j = 0; j < interfaces.length; j++)
               {
                  StringBuffer ipInterfaceDescription = new StringBuffer();
                  ipInterfaceDescription.append(interfaces[j].getIpAddress());
                  ipInterfaceDescription.append(s_resourceHandler.getString("IPInterfaceConjunctive")); //$NON-NLS-1$
                  ipInterfaceDescription.append(interfaces[j].getSubnetMask());

                  configDescriptionList.add(ipInterfaceDescription.toString());
               }
            }
         }
      }

      return configDescriptionList;
   }

   /**
    * @see com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc#getArguments(java.lang.String, com.calvavex.wsd.tns.server.tools.reporter.RepeatContext, int)
    */
   public Object[] getArguments(String id,
                                RepeatContext context,
                                int tableIndex)
   {
      Object[] args = null;
      VLANConfigurationReporter configReporter = VLANConfigurationReporter.getInstance();

      // Only "vlandescr" and "vlanmanualdescr" produce an argument, each a single formatted
      // string. Any other id returns null.
      if (id.equals("vlandescr")) //$NON-NLS-1$
      {
         args = new Object[1];

         args[0] = getVLANDescription(configReporter.getVLANCreationDetails().getVLANName(),
                                      configReporter.getVLANCreationDetails().getVLANID());
      }
      else if (id.equals("vlanmanualdescr")) //$NON-NLS-1$
      {
         args = new Object[1];
         // The VLAN description is formatted first and then passed as an
         // argument to the outer message.
         Object[] params =
         { SISystemInfo.getSystemInfo().getAppName(0),
                          getVLANDescription(configReporter.getVLANCreationDetails().getVLANName(),
                                             configReporter.getVLANCreationDetails().getVLANID())};
         args[0] = MessageFormat.format(s_resourceHandler.getString("VLANCreationManualConfigDescription"), //$NON-NLS-1$
                                        params);
      }

      return args;
   }
}
