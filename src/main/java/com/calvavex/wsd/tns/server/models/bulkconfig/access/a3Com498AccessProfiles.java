/*
 * Applies a switch access-profiles template to a device in two asynchronous stages that share the
 * template, target, callback data and queue saved in fields. applyFeatureTemplate first asks the
 * parent container's user-accounts interface for the map from community strings to access rights.
 * Its callback hands that map to handleCommunityAccess. That method turns each table row into
 * attributes on one NWRequest through the overridable build methods and sends them with
 * setDataAsync. If the send succeeds, checkReadCommunity may replace the read community with the
 * write community, in memory and in the database. Each branch ends by calling completed(), and
 * problems are reported as ConfigureFeatureErrorEvents rather than thrown.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.access;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchAccessProfilesFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchAccessProfilesInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchUserAccountsInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//=============================================================================
//
//  Overview:   Provides feature configuration of the a3Com 498
//              Access Profiles feature of a device.
//
//=============================================================================
public class a3Com498AccessProfiles
    extends ConfigureFeatureElement
    implements ConfigureSwitchAccessProfilesInterface, a3Com498AccessProfilesConsts
{
  private static Logger            s_logger = Logger.getLogger(a3Com498AccessProfiles.class.getName());
  /**
   * The state of the application in progress is stored in these fields by applyFeatureTemplate.
   * The asynchronous callbacks read it, and so do subclasses when they raise errors. A new call
   * overwrites it.
   */
  protected SwitchAccessProfilesFTemplate m_template;
  protected ConfigureFeatureEventInterface m_target;
  protected Object                 m_cbData;
  protected CMCommandQueue         m_queue;

  /**
   * Disables device access and then cancels all outstanding network requests. applyFeatureTemplate
   * re-enables access at its start.
   */
  public void cancel(NMElementEventInterface clientObj)
  {
    disableDeviceAccess();
    cancelAllNWRequests();
  }

  public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
  {
    // Access is re-enabled before any request is built, because cancel disables it.
    enableDeviceAccess();
    // The template must be a SwitchAccessProfilesFTemplate; any other type throws
    // ClassCastException here.
    m_template = (SwitchAccessProfilesFTemplate)template;
    m_target   = target;
    m_cbData   = cbData;
    m_queue    = queue;

    // Work is only done when the template has enabled attributes and its access table is enabled.
    // Otherwise the application logs at ERROR level and completes at once.
    if (template.hasEnabledAttributes() && m_template.getAccessTable().isEnabled())
    {
      // Assumes the parent container returns a non-null object implementing the user-accounts
      // interface.
      ConfigureSwitchUserAccountsInterface userAccountsIf = (ConfigureSwitchUserAccountsInterface)
      m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchUserAccountsInterface","*");


      String snmpWrite = m_nodeInfo.getMgmtInfo().getSnmpWrite();
      // The current write community is passed to the lookup along with the callback data and
      // queue.
      userAccountsIf.getCommunityStringsToAccessRights(new CommunityAccessEventInterface() {
        public void handleCommunityAccessEvent(CommunityAccessEvent event)
        {
          // On success, handleCommunityAccess takes over and is responsible for calling
          // completed(). On failure, the error is reported and the application completes here.
          if (event.wasSuccessful())
          {
            handleCommunityAccess(event.getCommunityAccessTable());
          }
          else
          {
            FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.ACCESS_PROFILES_USER_COMMUNITY_STRINGS_FAILUE, null);
            ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err);
            ev.execute();
            completed();
          }
        }
      },
      m_cbData, m_queue,snmpWrite);
    }
    else
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR,"No access table attributes are applicable");
      }
      completed();
    }
  }

  /**
   * Builds a single request that holds one attribute for each enabled access column of each row
   * whose level is known, then sends it. The community map goes to setDataAsync as its final
   * argument. The reply handler reads a Hashtable back from event.getData() and uses it for the
   * read-community check.
   */
  private void handleCommunityAccess(Hashtable communityAccessMap)
  {
    TableAttribute accessTable   = m_template.getAccessTable();
    NWRequest      req           = createRequest();
    // indexValue is set for every row that reaches the builders, because rows with an unknown
    // level leave through continue first. bChanged becomes true as soon as any builder returns
    // true. bSshIsInError limits the not-licensed error to once per call.
    String         indexValue    = "";
    boolean        bChanged      = false;
    boolean        bSshIsInError = false;

    for(int i=0;i<accessTable.getRowCount();i++)
    {
      Map row = accessTable.getRow(i);
      IntegerAttribute accessLevel = (IntegerAttribute)row.get(SwitchAccessProfilesFTemplate.ACCESS_LEVEL);
      // Map the template access level onto the device's security index
      switch (accessLevel.getValue())
      {
        // Template levels 5, 2 and 3 map to device indexes "5", "3" and "1". For example, a row
        // with level 2 writes its attributes at index "3".
        case  5 :
        {
          indexValue = SECURITY_INDEX_SECURITY;
          break;
        }

        case  2 :
        {
          indexValue = SECURITY_INDEX_MANAGER;
          break;
        }

        case  3 :
        {
          indexValue = SECURITY_INDEX_MONITOR;
          break;
        }

        // Any other level is logged at INFO and the whole row is skipped, including all of its
        // access columns.
        default:
        {
          if (s_logger.isEnabledFor(Level.INFO))
          {
            s_logger.log(Level.INFO, "\n unknown accessLevel="+accessLevel.getValue());
          }
          continue;
        }
      }

      // A column is written only when its attribute is enabled, and its boolean value chooses
      // enable or disable. Attributes are added in the order SNMP, console, telnet, web, SSH.
      BooleanAttribute boolAttrs = (BooleanAttribute)row.get(SwitchAccessProfilesFTemplate.SNMP_ACCESS);
      if (boolAttrs.isEnabled())
      {
        // Because |= does not short-circuit, every builder is still called after bChanged has
        // become true.
        bChanged |= buildSNMPRequest(req, boolAttrs.getValue(), indexValue);
      }

      boolAttrs = (BooleanAttribute)row.get(SwitchAccessProfilesFTemplate.CONSOLE_ACCESS);
      if (boolAttrs.isEnabled())
      {
        bChanged |= buildConsoleRequest(req, boolAttrs.getValue(), indexValue);
      }

      boolAttrs = (BooleanAttribute)row.get(SwitchAccessProfilesFTemplate.TELNET_ACCESS);
      if (boolAttrs.isEnabled())
      {
        bChanged |= buildTelnetRequest(req, boolAttrs.getValue(), indexValue);
      }

      boolAttrs = (BooleanAttribute)row.get(SwitchAccessProfilesFTemplate.WEB_ACCESS);
      if (boolAttrs.isEnabled())
      {
        bChanged |= buildWebRequest(req, boolAttrs.getValue(), indexValue);
      }

      boolAttrs = (BooleanAttribute)row.get(SwitchAccessProfilesFTemplate.SSH_ACCESS);
      if (boolAttrs.isEnabled())
      {
        // Check that SSH is licensed
        DRLicensedFeatureInfo switchLogin = m_nodeInfo.getLicensedFeature(DRLicensedFeatureType.SWITCH_LOGIN);
        // SSH is refused only when a SWITCH_LOGIN licence entry exists and is not ACTIVE. A node
        // with no such entry (null) goes on to buildSSHRequest.
        if ((switchLogin != null) && (switchLogin.getState() != DRLicensedFeatureState.ACTIVE))
        {
          // However many rows enable SSH, only one not-licensed error is raised per call.
          if (!bSshIsInError)
          {
            FeatureConfigurationError error = new FeatureConfigurationError(FeatureConfigurationErrorType.ACCESS_PROFILES_SSH_NOT_LICENSED,null);
            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
            bSshIsInError = true;
          }
        }
        else
        {
          bChanged |= buildSSHRequest(req, boolAttrs.getValue(), indexValue);
        }
      }
    }

    // If no builder added anything, nothing is sent and the application completes straight away.
    if (bChanged)
    {
      setDataAsync(req,
                   new NWSnmpEventInterface()
                   {
                     public void handleSnmpEvent(NWSnmpEvent event)
                     {
                       NWRequest req    = event.getRequest();
                       // When the reply contains any error, handleRequestError reports it and the
                       // read community is not checked.
                       if (!req.getRequestContainsAnyError())
                       {
                         Hashtable communityAccessMap = (Hashtable)event.getData();
                         String snmpRead = m_nodeInfo.getMgmtInfo().getSnmpRead();
                         // The write has just succeeded, so the read community is checked against
                         // the new per-level SNMP settings.
                         checkReadCommunity(communityAccessMap,snmpRead);
                         completed();
                       }
                       else
                       {
                         handleRequestError(req, m_target, m_cbData, m_queue);
                         completed();
                       }
                     }
                   },communityAccessMap);
    }
    else completed();
  }

  /**
   * Looks up the read community's access level in the map and finds the first row whose level name
   * matches it. If that row explicitly sets SNMP access to false, an error carrying both
   * communities is raised. The read community is then replaced by the write community, both in
   * memory and in the database. Example: the map holds the read community as "monitor" and a
   * level-3 row has SNMP enabled with value false. The error fires, and snmpRead becomes the write
   * community.
   */
  private void checkReadCommunity(Hashtable communityAccessMap, String snmpRead)
  {
    TableAttribute accessTable = m_template.getAccessTable();

    String readAccess = (String)communityAccessMap.get(snmpRead);
    // A read community that is absent from the map leaves everything unchanged.
    if (readAccess != null)
    {
      for(int i=0;i<accessTable.getRowCount();i++)
      {
        Map row = accessTable.getRow(i);
        IntegerAttribute intAttr = (IntegerAttribute)row.get(SwitchAccessProfilesFTemplate.ACCESS_LEVEL);
        String accessLevel = null;
        switch (intAttr.getValue())
        {
          case  5 :
          {
            accessLevel = SECURITY_LEVEL_SECURITY;
            break;
          }

          case  2 :
          {
            accessLevel = SECURITY_LEVEL_MANAGER;
            break;
          }

          case  3 :
          {
            accessLevel = SECURITY_LEVEL_MONITOR;
            break;
          }

          default:
          {
            break;
          }
        }

        // An unknown level leaves accessLevel null, so that row can never match.
        if ((accessLevel != null) && readAccess.equals(accessLevel))
        {
          BooleanAttribute boolAttr = (BooleanAttribute)row.get(SwitchAccessProfilesFTemplate.SNMP_ACCESS);
          // A column that was not enabled in the template does not count. Only an enabled SNMP
          // attribute with the value false triggers the change.
          if (boolAttr.isEnabled() && !boolAttr.getValue())
          {
            DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo();
            FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.ACCESS_PROFILES_READ_COMMUNITY_STRING, 
                                                                          new Object[] {mgmtInfo.getSnmpRead(),mgmtInfo.getSnmpWrite()});

            ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err);
            ev.execute();

            mgmtInfo.setSnmpRead(mgmtInfo.getSnmpWrite());
            updateDBCommunities(mgmtInfo.getSnmpRead(), mgmtInfo.getSnmpWrite());
          }
          // The search stops at the first matching row, whether or not it raised the error.
          break;
        }
      }
    }
  }

  /**
   * Saves the communities on the node's database record. snmpDefault is 0 when both communities
   * equal the device type's defaults. Otherwise it is 2, and the pair is also stored as the
   * specified communities. Example: with type defaults A and B, passing A, B stores 0, while
   * passing B, B stores 2 plus the specified pair. Returns true only when a record with management
   * info was saved.
   */
  private boolean updateDBCommunities(String readCommunity, String writeCommunity)
  {
    DBDatabaseAccessInterface dba = m_parentContainer.getDatabase();
    boolean bChanged = false;
    if (dba != null)
    {
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
  
      // The record is read fresh from the database by node id, so the in-memory m_nodeInfo is not
      // the object being saved.
      DRNodeInfo node   = (DRNodeInfo)dba.getMapItem((DRNodeID)m_nodeInfo.getId());
      if (node != null)
      {
        // dt and dtInfo are used without null checks. The device-types component must therefore
        // exist, and so must an entry for the node's sysObjectID.
        DTDeviceTypeInfo dtInfo = dt.getDeviceType(node.getSysObjectID());
  
        // 2 = specified communities, 0 = device type defaults
        int snmpDefault = 2;
  
        // equals is called on the arguments, so neither community may be null.
        if (readCommunity.equals(dtInfo.getSnmpReadCommunity()) && writeCommunity.equals(dtInfo.getSnmpWriteCommunity()))
        {
          snmpDefault = 0;
        }
  
        DRMgmtInfo mgmtInfo = node.getMgmtInfo();
        if (mgmtInfo != null)
        {
          mgmtInfo.setSnmpDefault(snmpDefault);
          if (snmpDefault == 2)
          {
            mgmtInfo.setSnmpSpecifiedRead(readCommunity);
            mgmtInfo.setSnmpSpecifiedWrite(writeCommunity);
          }
  
          mgmtInfo.setSnmpRead(readCommunity);
          mgmtInfo.setSnmpWrite(writeCommunity);
          dba.setMapItem(node);
          bChanged = true;
        }
      }
    }

    return bChanged;
  }

  /**
   * Reports the end of the application through the inherited completed, using the saved target,
   * callback data and queue.
   */
  private void completed()
  {
    completed(m_target, m_cbData, m_queue);
  }
  
  /**
   * Each builder adds one attribute, named by a constant, at the row's security index with the
   * value "enable" or "disable". It returns the result of addAttribute, which the caller ORs into
   * its changed flag. Subclasses override these builders to refuse columns their device cannot
   * handle.
   */
  protected boolean buildSSHRequest(NWRequest req, boolean enabled, String index)
  {
    String value = enabled?SECURITY_ENABLE:SECURITY_DISABLE;
    return req.addAttribute(SECURITY_SSH_ENABLE, 0, index, value, 0);
  }

  protected boolean buildWebRequest(NWRequest req, boolean enabled, String index)
  {
    String value = enabled?SECURITY_ENABLE:SECURITY_DISABLE;
    return req.addAttribute(SECURITY_WEB_ENABLE, 0, index, value, 0);
  }

  protected boolean buildTelnetRequest(NWRequest req, boolean enabled, String index)
  {
    String value = enabled?SECURITY_ENABLE:SECURITY_DISABLE;
    return req.addAttribute(SECURITY_TELNET_ENABLE, 0, index, value, 0);
  }

  protected boolean buildConsoleRequest(NWRequest req, boolean enabled, String index)
  {
    String value = enabled?SECURITY_ENABLE:SECURITY_DISABLE;
    return req.addAttribute(SECURITY_CONSOLE_ENABLE, 0, index, value, 0);
  }

  protected boolean buildSNMPRequest(NWRequest req, boolean enabled, String index)
  {
    String value = enabled?SECURITY_ENABLE:SECURITY_DISABLE;
    return req.addAttribute(SECURITY_SNMP_ENABLE, 0, index, value, 0);
  }
}
